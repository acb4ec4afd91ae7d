// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.listener.OnTimeSelectListener): not served.
package com.bigkoo.pickerview.listener;

import java.util.Date;
import android.view.View;

/** Told the chosen date when the picker's own confirm button is pressed. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
