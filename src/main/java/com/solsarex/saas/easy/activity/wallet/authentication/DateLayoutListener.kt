/*
 * Builds the custom layout of the ID validity date picker. It stores the layout's confirm, cancel,
 * start, end and underline views on AuthenticationActivity and wires up their clicks.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.listener.CustomListener
import com.solsarex.saas.easy.R

/**
         * 自定义加载的layout
         */
        internal class DateLayoutListener(val activity: AuthenticationActivity): CustomListener {
            override fun customLayout(v: View?) {

                // The views are kept on the activity so the four click listeners, which receive
                // this listener, can reach them through activity.
                activity.mDateConfirmView = v!!.findViewById(R.id.tv_confirm) //确认
                activity.mDateCancelView = v.findViewById(R.id.tv_cancel)  //取消
                activity.mTvStart = v.findViewById(R.id.tv_start) as TextView
                activity.mTvEnd = v.findViewById(R.id.tv_end) as TextView
                activity.mStartLine = v.findViewById(R.id.line_start) as View
                activity.mEndLine = v.findViewById(R.id.line_end) as View

                // Start is shown as the active field: its text and line use color_26, while the
                // end field is grey. Both fields show the current begin and end dates.
                activity.mTvStart.text = activity.beginDate
                activity.mTvEnd.text = activity.endDate
                activity.mTvStart.setTextColor(activity.resources.getColor(R.color.color_26))
                activity.mStartLine.setBackgroundColor(activity.resources.getColor(R.color.color_26))
                activity.mTvEnd.setTextColor(Color.parseColor("#666666"))
                activity.mEndLine.setBackgroundColor(Color.parseColor("#666666"))

                activity.mTvStart.setOnClickListener(StartDateClickListener(this))
                activity.mTvEnd.setOnClickListener(EndDateClickListener(this))
                activity.mDateConfirmView.setOnClickListener(ConfirmDateClickListener(this))
                activity.mDateCancelView.setOnClickListener(CancelDateClickListener(this))
            }
        }
