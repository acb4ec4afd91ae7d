package com.solsarex.saas.easy.activity.online_pay

import android.content.Context
import com.solsarex.saas.easy.bean.OnlinePayTypeEntity
import com.solsarex.saas.easy.bean.ScanPayCheckEntity
import com.solsarex.saas.easy.bean.ScanPayEntity
import com.solsarex.saas.easy.bean.ScanPayParams
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.PayService
import io.reactivex.Flowable

/**
 * Online collection requests of ScanPayActivity and PayCodeActivity: the pay types on offer, the
 * collection itself (scanned auth code or payable QR) and the polled pay result. Each result goes
 * back to the host's `return…` method when the host is of the expected type.
 */
class ScanPayPresenter(private val activity: BaseActivity) {

    /**
     * Pay types the shop can collect with. [orderType] is the host's order type; nothing maps it to
     * the `is_need_bag` query, so that parameter is left out.
     */
    fun getOnlinePayTypeList(orderType: Int) {
        PayService.getOnlinePayTypeList(null)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<MutableList<OnlinePayTypeEntity>>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(data: MutableList<OnlinePayTypeEntity>?) {
                        if (activity is ScanPayActivity) {
                            activity.returnOnlinePayTypeListResult(data ?: mutableListOf())
                        }
                    }
                })
    }

    /** Collects for a sale (order type 0). */
    fun sellOnlinePay(params: ScanPayParams) = pay(PayService.sellOnlinePay(params))

    /** Collects the receipt of a sale (order type 1). */
    fun sellOnlineReceipt(params: ScanPayParams) = pay(PayService.sellOnlineReceipt(params))

    /** Collects a customer receipt (order types 2, 3 and 4). */
    fun receiptOnlinePay(params: ScanPayParams) = pay(PayService.receiptOnlinePay(params))

    private fun pay(request: Flowable<ResponseData<ScanPayEntity>>) {
        request.compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ScanPayEntity>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(data: ScanPayEntity?) {
                        if (activity is ScanPayActivity) {
                            activity.returnSellOnlinePayResult(data?.pay_method, data?.pay_id, data?.code_url)
                        }
                    }
                })
    }

    /**
     * One check of the pay result; it is polled every second, so it shows no dialog and no toast.
     */
    fun checkOnlinePayResult(payId: String?) {
        PayService.checkOnlinePayResult(payId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ScanPayCheckEntity>() {
                    override fun showToast(): Boolean = false

                    override fun onSucceed(data: ScanPayCheckEntity?) {
                        if (data == null) return
                        when (activity) {
                            is ScanPayActivity -> activity.returnCheckOnlinePayResult(data)
                            is PayCodeActivity -> activity.returnCheckOnlinePayResult(data)
                        }
                    }
                })
    }
}
