/*
 * Closes the dialog in the shared reference on click. The reference must be filled first, or the
 * assertion throws.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import android.support.v7.app.AlertDialog
import android.view.View
import kotlin.jvm.internal.Ref

internal class SampleDialogCloseListener(private val dialog: Ref.ObjectRef<AlertDialog?>) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.element!!.dismiss()
    }
}
