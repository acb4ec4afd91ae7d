// Stand-in for Android-PickerView's wheel (com.contrarywind.view.WheelView), which layouts for
// the picker (dialog_date_select) hold with the ids year/month/day/hour/min/second: not served.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.NumberPicker;

/**
 * One wheel of a date picker, drawn by the platform NumberPicker: shows the numbers of its
 * range with a unit label (2024年). Turning it (or {@link #select}) tells the change listener.
 */
public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /** Shows min..max, each value followed by label; keeps the value inside the range. */
    public void setRange(int min, int max, String label) {
        int value = getValue();
        setDisplayedValues(null);
        setMinValue(min);
        setMaxValue(max);
        String[] shown = new String[max - min + 1];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = (min + i) + (label == null ? "" : label);
        }
        setDisplayedValues(shown);
        setValue(Math.max(min, Math.min(max, value)));
    }

    /** Turns the wheel to value as a user would: the change listener is told. */
    public void select(int value) {
        int old = getValue();
        setValue(value);
        OnValueChangeListener listener = changeListener;
        if (listener != null && old != getValue()) listener.onValueChange(this, old, getValue());
    }

    private OnValueChangeListener changeListener;

    @Override
    public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
        changeListener = onValueChangedListener;
        super.setOnValueChangedListener(onValueChangedListener);
    }
}
