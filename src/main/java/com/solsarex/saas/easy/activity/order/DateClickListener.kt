/*
 * Opens the date picker for the order detail's tv_date field and writes the picked date string
 * back into that same field.
 */
package com.solsarex.saas.easy.activity.order

import android.view.View
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.utils.DatePickerDialogUtils
import com.solsarex.saas.easy.utils.OnDateSetListener

internal class DateClickListener(private val activity: OrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The field's current text is passed as the picker's starting value, so reopening it
        // starts from the last picked date.
        DatePickerDialogUtils.show(activity.fragmentManager, object : OnDateSetListener() {
            override fun onDateSet(date: String) {
                activity.findViewById<TextView>(R.id.tv_date).text = date
            }

        }, activity.findViewById<TextView>(R.id.tv_date).text.toString())
    }

}
