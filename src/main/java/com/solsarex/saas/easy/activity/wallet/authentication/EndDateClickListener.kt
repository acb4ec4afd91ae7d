/*
 * Switches the picker to edit the end date. It highlights the end field and its line, greys the
 * start field and its line, and loads the end date into the picker.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import android.graphics.Color
import android.view.View
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.utils.TimeUtil

internal class EndDateClickListener(private val listener: DateLayoutListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Index 1 means the end date is already selected, so a repeated click changes nothing.
        if (listener.activity.mCustomerDateIndex == 1) {
            return
        }
        listener.activity.mCustomerDateIndex = 1
        listener.activity.mTvEnd.setTextColor(listener.activity.resources.getColor(R.color.color_26))
        listener.activity.mEndLine.setBackgroundColor(listener.activity.resources.getColor(R.color.color_26))
        listener.activity.mTvStart.setTextColor(Color.parseColor("#666666"))
        listener.activity.mStartLine.setBackgroundColor(Color.parseColor("#666666"))
        // The picker takes its date from the end field's text, so it opens on the date shown
        // there.
        listener.activity.mPickView.setDate(TimeUtil.str2Calendar(listener.activity.mTvEnd.text.toString()))
    }
}
