// Stand-in for BGAQRCode-Android 1.3 (cn.bingoogolapple.qrcode.core.QRCodeView): the served 1.1.9
// lacks Delegate.onCameraAmbientBrightnessChanged. The camera is a device this stand-in doesn't drive.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A scanner view with no camera behind it: it shows a dark box saying no camera is here, keeps
 * track of whether scanning was started, and hands a code delivered through
 * {@link #deliverScanResult} (a test, or any other source of scanned text) to the Delegate
 * while scanning is on.
 */
public class QRCodeView extends FrameLayout {

    private static final String TAG = "QRCodeView";
    private Delegate delegate;
    private boolean cameraOn;
    private boolean spotting;

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        TextView note = new TextView(context);
        note.setText("没有相机：扫码不可用");
        note.setTextColor(Color.WHITE);
        note.setGravity(Gravity.CENTER);
        addView(note, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** No camera is opened here; scanning only waits for deliverScanResult. */
    public void startCamera() {
        cameraOn = true;
        Log.i(TAG, "stand-in: no camera is opened; scanned text only arrives through deliverScanResult");
    }

    public void stopCamera() {
        cameraOn = false;
        spotting = false;
    }

    public void startSpotAndShowRect() {
        spotting = true;
    }

    public void stopSpotAndHiddenRect() {
        spotting = false;
    }

    /**
     * Hands scanned text to the Delegate as a decoded code, if the camera and scanning are on
     * and a Delegate is set. Returns whether it was delivered.
     */
    public boolean deliverScanResult(String result) {
        if (!cameraOn || !spotting || delegate == null) return false;
        delegate.onScanQRCodeSuccess(result);
        return true;
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
