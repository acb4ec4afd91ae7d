/*
 * Shows the fetched provinces in a selection dialog with the current province marked. A tap stores
 * that province, clears the city and updates both labels.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import com.chad.library.adapter.base.BaseQuickAdapter
import com.solsarex.saas.easy.adapter.BankAreaAdapter
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.wallet.BankArea
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.view.dialog.CommonSelectDialog

internal class ProvinceObserver(private val listener: ProvinceClickListener) : HttpObserver<ListBean<BankArea>>() {
        override fun onSucceed(t: ListBean<BankArea>?) {
            val selectDialog = CommonSelectDialog<BankArea>()
            val adapter = BankAreaAdapter(t!!.list)
            // Marks the row whose code matches the province already chosen, if there is one.
            adapter.mselectId = listener.activity.mProvince?.shortNo
            selectDialog.adapter = adapter
            adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                with(listener.activity) {
                    mProvince = adapter.data[position] as BankArea
                    // A city chosen under the previous province is cleared, and its label is reset
                    // to the prompt text.
                    mCity = null
                    mTvProvince?.text = mProvince?.itemName
                    mTvCity?.text = "请选择城市"
                    // Only the selection dialog is closed here; unlike the city picker, no outer
                    // dialog is dismissed.
                    selectDialog.dismiss()
                }
            }
            selectDialog.show(listener.activity.supportFragmentManager, "bankarea")
        }
    }
