/*
 * Fetches the province list on click and passes it to ProvinceObserver, which shows the selection
 * dialog.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import android.view.View
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.WalletService

internal class ProvinceClickListener(val activity: AuthenticationActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
            // This sends the fixed code "0", while CityClickListener sends the chosen province's
            // code.
            WalletService.getBankAreaList("0")
                    .compose(ResponseTransformer.transform())
                    .compose(activity.bindUntilDestroy())
                    .subscribe(ProvinceObserver(this))
    }
}
