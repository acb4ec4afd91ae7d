/*
 * Renders BankArea rows with a name and a radio-style image. The row whose shortNo equals
 * mselectId gets the selected image; the caller assigns mselectId before refreshing.
 */
package com.solsarex.saas.easy.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.wallet.BankArea

class BankAreaAdapter(data: List<BankArea>?) : BaseQuickAdapter<BankArea, BaseViewHolder>(R.layout.item_bank_area_select, data) {

    var mselectId: String? = null

    override fun convert(holder: BaseViewHolder, item: BankArea?) {
        val itemText = holder.getView<View>(R.id.tv_name) as TextView
        itemText.text = item?.itemName
        val imageView = holder.getView<ImageView>(R.id.img_select)
        // Because of the ?. call, a null item gives null, so when mselectId is also null that row
        // shows the selected image.
        if (item?.shortNo == mselectId) {
            imageView.setImageResource(R.mipmap.ic_button_select_02)
        } else {
            imageView.setImageResource(R.mipmap.ic_button_select_01)
        }
    }
}
