// Stand-in for ShareSDK's WeChat friends platform (cn.sharesdk.wechat.friends.Wechat): not served.
package cn.sharesdk.wechat.friends;

/** Name of the WeChat (friends) share target. */
public final class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
