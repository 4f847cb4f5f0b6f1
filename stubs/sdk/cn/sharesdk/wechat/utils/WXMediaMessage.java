// Stand-in for the WeChat SDK's WXMediaMessage (as ShareSDK's wechat utils hand it on).
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
