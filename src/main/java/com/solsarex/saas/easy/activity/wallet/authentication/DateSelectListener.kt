/*
 * Provides the picker's time-select callback as one shared object whose method does nothing with
 * the date or view.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import android.view.View
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Date

internal object DateSelectListener : OnTimeSelectListener {
    override fun onTimeSelect(date: Date?, v: View?) {
    }
}
