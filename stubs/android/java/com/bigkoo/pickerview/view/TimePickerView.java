// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.view.TimePickerView): not served.
// Only the members the app calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker shown as a dialog at the bottom of the screen: wheels for year, month, day (and
 * hour, minute, second when the type asks for them) kept inside the range. Its own layout has
 * cancel/title/confirm; confirm gives the wheels' date to the OnTimeSelectListener. A caller's
 * layout (setLayoutRes) is handed to its CustomListener, which binds its own buttons. Turning a
 * wheel tells the OnTimeSelectChangeListener the new date.
 */
public class TimePickerView {

    private static final int[] WHEEL_IDS = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final Dialog dialog;
    private final WheelView[] wheels = new WheelView[6];
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private OnDismissListener onDismissListener;

    public TimePickerView(final TimePickerBuilder options) {
        this.options = options;
        LayoutInflater inflater = LayoutInflater.from(options.context);
        View root;
        if (options.layoutRes != 0) {
            root = inflater.inflate(options.layoutRes, null);
        } else {
            root = inflater.inflate(R.layout.pickerview_time, null);
            bindDefaultTopBar(root);
        }
        if (root.findViewById(R.id.year) == null && root instanceof ViewGroup) {
            inflater.inflate(R.layout.pickerview_wheels, (ViewGroup) root, true);
        }
        View wheelRow = root.findViewById(R.id.timepicker);
        if (options.bgColor != null && wheelRow != null) wheelRow.setBackgroundColor(options.bgColor);

        start.set(1900, 0, 1, 0, 0, 0);
        end.set(2100, 11, 31, 23, 59, 59);
        if (options.startDate != null) start.setTimeInMillis(options.startDate.getTimeInMillis());
        if (options.endDate != null) end.setTimeInMillis(options.endDate.getTimeInMillis());

        NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitRanges();
                if (options.timeSelectChangeListener != null) {
                    options.timeSelectChangeListener.onTimeSelectChanged(getDate());
                }
            }
        };
        for (int i = 0; i < 6; i++) {
            wheels[i] = root.findViewById(WHEEL_IDS[i]);
            wheels[i].setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            wheels[i].setWrapSelectorWheel(options.cyclic);
            wheels[i].setOnValueChangedListener(changed);
        }
        setDate(options.date != null ? options.date : Calendar.getInstance());

        // Unlike the library, which adds the picker to the activity's decor view unless isDialog
        // is set, this stub always shows it in a Dialog at the bottom of the screen. That is why
        // the builder's isDialog changes nothing.
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCanceledOnTouchOutside(options.cancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) onDismissListener.onDismiss(TimePickerView.this);
            }
        });
        if (options.customListener != null) options.customListener.customLayout(root);
    }

    private void bindDefaultTopBar(View root) {
        TextView cancel = root.findViewById(R.id.btnCancel);
        TextView submit = root.findViewById(R.id.btnSubmit);
        TextView title = root.findViewById(R.id.tvTitle);
        cancel.setText(options.cancelText);
        submit.setText(options.submitText);
        title.setText(options.titleText);
        if (options.titleSize > 0) title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.titleSize);
        if (options.titleColor != null) title.setTextColor(options.titleColor);
        if (options.submitColor != null) submit.setTextColor(options.submitColor);
        if (options.cancelColor != null) cancel.setTextColor(options.cancelColor);
        if (options.titleBgColor != null) root.findViewById(R.id.rv_topbar).setBackgroundColor(options.titleBgColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(getDate(), v);
                dismiss();
            }
        });
    }

    /** Value of wheel i as a Calendar field value (months are 0-based there, 1-based on the wheel). */
    private int field(int i) {
        return i == 1 ? wheels[i].getValue() - 1 : wheels[i].getValue();
    }

    /** Limits every wheel to what the range allows for the wheels before it. */
    private void fitRanges() {
        boolean atStart = true, atEnd = true;
        Calendar probe = Calendar.getInstance();
        probe.clear();
        for (int i = 0; i < 6; i++) {
            int min, max;
            switch (i) {
                case 0: min = start.get(Calendar.YEAR); max = end.get(Calendar.YEAR); break;
                case 1: min = 1; max = 12; break;
                case 2: max = probe.getActualMaximum(Calendar.DAY_OF_MONTH); min = 1; break;
                case 3: min = 0; max = 23; break;
                default: min = 0; max = 59;
            }
            int startValue = i == 1 ? start.get(FIELDS[i]) + 1 : start.get(FIELDS[i]);
            int endValue = i == 1 ? end.get(FIELDS[i]) + 1 : end.get(FIELDS[i]);
            if (atStart) min = Math.max(min, startValue);
            if (atEnd) max = Math.min(max, endValue);
            wheels[i].setRange(min, Math.max(min, max), options.labels[i]);
            atStart = atStart && wheels[i].getValue() == startValue;
            atEnd = atEnd && wheels[i].getValue() == endValue;
            probe.set(FIELDS[i], i == 2 ? 1 : field(i));
        }
    }

    /** Turns the wheels to this date (kept inside the range). */
    public void setDate(Calendar date) {
        Calendar c = date;
        if (c.before(start)) c = start;
        if (c.after(end)) c = end;
        int[] min = {start.get(Calendar.YEAR), 1, 1, 0, 0, 0};
        int[] max = {end.get(Calendar.YEAR), 12, 31, 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            wheels[i].setRange(min[i], max[i], options.labels[i]);
            wheels[i].setValue(i == 1 ? c.get(FIELDS[i]) + 1 : c.get(FIELDS[i]));
        }
        fitRanges();
    }

    /** The date on the wheels; hidden wheels count as 0 (the first of the month for the day). */
    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        for (int i = 0; i < 6; i++) {
            c.set(FIELDS[i], options.type[i] || i < 2 ? field(i) : i == 2 ? 1 : 0);
        }
        return c.getTime();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
