/*
 * Checks the start and end dates shown in the picker. When both checks pass, it closes the picker
 * and saves the dates on the activity and in the validity field.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import android.view.View
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.utils.TimeUtil
import com.solsarex.saas.easy.utils.ToastUtils
import java.text.SimpleDateFormat

internal class ConfirmDateClickListener(private val listener: DateLayoutListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        val start = listener.activity.mTvStart.text.toString()
        val end = listener.activity.mTvEnd.text.toString()
        // A start date later than the end date is rejected with a toast, and the picker stays
        // open.
        if (TimeUtil.dateStr2Stamp(start) > TimeUtil.dateStr2Stamp(end)) {
            ToastUtils.show("开始时间不能大于结束时间")
            return
        }
        val df = SimpleDateFormat("yyyy-MM-dd")
        val endl = df.parse(end).time
        val startl = df.parse(start).time
        // The span in milliseconds must be greater than this constant. Otherwise a toast asks for
        // the real ID validity period and nothing is saved.
        if ((endl - startl) > 889032704) {
            listener.activity.mPickView.dismiss()
            listener.activity.beginDate = start
            // The validity field shows both dates joined by a comma, for example
            // 2020-01-01,2030-01-01.
            listener.activity.endDate = end
            (listener.activity.findViewById(R.id.tv_dead_date) as TextView).text = listener.activity.beginDate + "," + listener.activity.endDate
        } else {
            ToastUtils.show("请输入真实的身份证有效期时间")
        }
    }
}
