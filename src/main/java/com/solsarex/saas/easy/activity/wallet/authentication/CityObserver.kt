/*
 * Shows the fetched cities in a selection dialog with the current city marked. A tap on a row
 * stores that city, builds the area name and shows it, then closes both the selection dialog and
 * the outer dialog.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.BankAreaAdapter
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.wallet.BankArea
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.view.dialog.CommonSelectDialog

internal class CityObserver(private val listener: CityClickListener) : HttpObserver<ListBean<BankArea>>() {
        override fun onSucceed(t: ListBean<BankArea>?) {
            val selectDialog = CommonSelectDialog<BankArea>()
            val adapter = BankAreaAdapter(t!!.list)
            // Marks the row whose code matches the city already chosen, if there is one.
            adapter.mselectId = listener.activity.mCity?.shortNo
            selectDialog.adapter = adapter
            adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                with(listener.activity) {
                    mCity = adapter.data[position] as BankArea
                    // The area text is the province name followed directly by the city name, with
                    // no separator.
                    mAreaName = mProvince?.itemName + mCity?.itemName
                    (this.findViewById(R.id.tv_area) as TextView).text = mAreaName
                    selectDialog.dismiss()
                    // The outer dialog must be stored in the shared reference before this tap, or
                    // the non-null assertion throws.
                    listener.dialog.element!!.dismiss()
                }
            }
            selectDialog.show(listener.activity.supportFragmentManager, "bankarea")
        }
    }
