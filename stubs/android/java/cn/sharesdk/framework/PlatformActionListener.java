// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformActionListener): not served.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Told how a share ended. */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
