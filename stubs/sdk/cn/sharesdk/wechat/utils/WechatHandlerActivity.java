// Stand-in for ShareSDK's WechatHandlerActivity, the screen WeChat calls back. Intent extras:
//   "_wxobject_message_type" (int): 3 = get a message from WeChat, 4 = show a message from WeChat;
//   "_wxappextendobject_extInfo" (String): if present, the message carries a WXAppExtendObject
//   with this extInfo.
// onCreate hands the message to onGetMessageFromWXReq / onShowMessageFromWXReq, then finishes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    public static final String EXTRA_TYPE = "_wxobject_message_type";
    public static final String EXTRA_EXT_INFO = "_wxappextendobject_extInfo";
    public static final int TYPE_GET_MESSAGE = 3;
    public static final int TYPE_SHOW_MESSAGE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WXMediaMessage msg = new WXMediaMessage();
        if (intent.hasExtra(EXTRA_EXT_INFO)) {
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
            msg.mediaObject = obj;
        }
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        if (type == TYPE_GET_MESSAGE)
            onGetMessageFromWXReq(msg);
        else if (type == TYPE_SHOW_MESSAGE)
            onShowMessageFromWXReq(msg);
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
