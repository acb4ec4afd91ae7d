// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): not served. Nothing is ever shared.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A share target (Wechat, WechatMoments). share() sends nothing: it records the request
 * (ShareSDK.lastShareParams) and then, on the main thread, reports
 * onError to the PlatformActionListener set by then.
 */
public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener platformActionListener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.platformActionListener = listener;
    }

    /**
     * Unlike ShareSDK, whose share() hands the params to the chosen platform and reports
     * onComplete, onError or onCancel, this stub sends nothing and always reports onError. It does
     * so on the main thread, to whichever listener is set when the posted task runs.
     */
    public void share(ShareParams params) {
        ShareSDK.lastShareParams = params;
        Log.i("ShareSDK", "stand-in: nothing sent to " + name + ": " + params.getTitle() + " " + params.getUrl());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (platformActionListener != null) {
                    platformActionListener.onError(Platform.this, ACTION_SHARE,
                            new UnsupportedOperationException("ShareSDK is not present: nothing was shared"));
                }
            }
        });
    }

    /** What a share carries. */
    public static class ShareParams {
        private String title, text, url, titleUrl;
        private Bitmap imageData;
        private int shareType;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getTitleUrl() { return titleUrl; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public Bitmap getImageData() { return imageData; }
        public void setImageData(Bitmap imageData) { this.imageData = imageData; }
        public int getShareType() { return shareType; }
        public void setShareType(int shareType) { this.shareType = shareType; }
    }
}
