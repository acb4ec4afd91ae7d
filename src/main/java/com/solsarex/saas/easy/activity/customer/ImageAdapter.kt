/*
 * Shows a row per image: each bind first resets the delete icon and picture, then, when the item
 * has a url, loads it with rounded corners and shows the delete icon only if the adapter was built
 * with isEdit.
 */
package com.solsarex.saas.easy.activity.customer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.customer.ImageBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.utils.image.ImageLoader

class ImageAdapter(val activity: BaseActivity, val isEdit: Boolean = false) : BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.item_owned_order_image) {

    override fun convert(helper: BaseViewHolder, item: ImageBean?) {
        // Items without a url show an empty row with no delete icon.
        helper.setGone(R.id.iv_delete, false)
        // Clearing the drawable keeps a recycled row from showing the previous item's picture when
        // the new item has no url.
        helper.setImageDrawable(R.id.iv_flag, null)
        item?.url?.let {
            helper.setGone(R.id.iv_delete, isEdit)
            ImageLoader.getInstance().with(activity).radius(5f, 5f, 5f, 5f).load(it).shape(2).into(helper.getView(R.id.iv_flag))
            // Delete taps reach the host through the adapter's item child click listener, and only
            // rows with a url register it.
            helper.addOnClickListener(R.id.iv_delete)
        }
    }

}
