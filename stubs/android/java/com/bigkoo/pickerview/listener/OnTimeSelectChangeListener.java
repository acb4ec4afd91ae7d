// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.listener.OnTimeSelectChangeListener): not served.
package com.bigkoo.pickerview.listener;

import java.util.Date;

/** Told the date on the wheels each time a wheel is turned. */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
