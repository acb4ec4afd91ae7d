// Stand-in for ShareSDK's WeChat moments platform (cn.sharesdk.wechat.moments.WechatMoments): not served.
package cn.sharesdk.wechat.moments;

/** Name of the WeChat moments share target. */
public final class WechatMoments {
    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
