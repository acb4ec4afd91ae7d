// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.listener.CustomListener): not served.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Given the inflated custom layout (setLayoutRes) so the caller can bind its own views. */
public interface CustomListener {
    void customLayout(View v);
}
