/*
 * Closes the activity's date picker on click; the dates already chosen are not changed.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import android.view.View

internal class CancelDateClickListener(private val listener: DateLayoutListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.activity.mPickView.dismiss()
    }
}
