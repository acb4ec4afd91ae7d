// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): not served. Nothing is ever shared.
package cn.sharesdk.framework;

/** Gives the share targets; keeps the last share request so it can be read back. */
public final class ShareSDK {
    /** Params of the last share() call, or null. */
    public static volatile Platform.ShareParams lastShareParams;

    private ShareSDK() {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
