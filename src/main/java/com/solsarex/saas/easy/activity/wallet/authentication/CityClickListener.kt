/*
 * Loads the cities of the chosen province on click and passes them to CityObserver, which also
 * gets the shared dialog reference so it can close that dialog.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import android.support.v7.app.AlertDialog
import android.view.View
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.WalletService
import kotlin.jvm.internal.Ref

internal class CityClickListener(val activity: AuthenticationActivity, val dialog: Ref.ObjectRef<AlertDialog?>) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With no province code there is nothing to query, so a click does nothing.
        if (activity.mProvince?.shortNo.isNullOrEmpty()) {
            return
        }

        // The !! is safe here because the check above returns when the code is null or empty.
        WalletService.getBankAreaList(activity.mProvince?.shortNo!!)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(CityObserver(this))
    }
}
