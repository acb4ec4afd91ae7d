// Stand-in for Baidu OCR's camera screen (com.baidu.ocr.ui.camera.CameraActivity, never published): no camera or OCR here.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Would photograph a card into the "outputFilePath" extra. With no camera here it captures
 * nothing: it says so and closes with RESULT_CANCELED, leaving the file untouched.
 */
public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "没有相机：未拍摄", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
