/*
 * Shows a text description whose source depends on the "id" extra. An id of "0" shows the "delite"
 * extra directly. Any other id fetches the text from the server, and DeliteCallback writes it into
 * descriptionView. The pause and resume hooks also notify JPushInterface and MobclickAgent.
 */
package com.zalmevex.cdzy.model.map;

import android.os.Handler;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zalmevex.cdzy.base.view.BaseActivity;
import com.zalmevex.commons.libs.LoadingDialog;
import com.zalmevex.commons.util.HttpClient;
import com.zalmevex.cqjd.R;
import com.umeng.analytics.MobclickAgent;

public class DeliteActivity extends BaseActivity {

    /**
     * Package-private so that DeliteCallback, in the same package, can set the fetched text.
     */
    TextView descriptionView;

    String deliteId;

    @Override
    public int getLayout() {
        return R.layout.activity_delite;
    }
    @Override
    public void initData() {

    }
    @Override
    public void initView() {
        deliteId = getIntent().getStringExtra("id");
        setTitle(getIntent().getStringExtra("title"));
        descriptionView = (TextView) findViewById(R.id.textView);
        // equals is called on deliteId, so the intent must carry an "id" extra.
        if(deliteId.equals("0")){
            descriptionView.setText(getIntent().getStringExtra("delite"));
        }else{
            LoadingDialog.createDialog(this, "加载中,请稍后...");
            // The id is sent as the gid query parameter.
            String url = getString(R.string.base_url) + "map3D_getTransparentPolygonById?gid="+deliteId;
            // new Handler() binds to the looper of the thread running initView. HttpClient
            // receives it together with the callback.
            Handler mUIHandler=new Handler();
            HttpClient.getInstance().get(mUIHandler,url, new DeliteCallback(this));
        }
    }

    @Override
    protected void onPause() {
        // Both calls share one try block, so if JPush throws, the MobclickAgent call is skipped.
        // The printed exception does not stop super.onPause from running.
        try {
            JPushInterface.onPause(this);
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
    @Override
    protected void onResume() {
        try {
            JPushInterface.onResume(this);
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }
}
