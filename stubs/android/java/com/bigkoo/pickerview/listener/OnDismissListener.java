// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.listener.OnDismissListener): not served.
package com.bigkoo.pickerview.listener;

/** Told when the picker closes; o is the picker. */
public interface OnDismissListener {
    void onDismiss(Object o);
}
