/*
 * Shows up to three uploaded images in item_upload_image cells, plus one extra cell for picking a
 * new image while editing. getItemCount adds that cell, and convert recognises it because its
 * position equals the data size. Changing isEdit alters both of these, so the caller must refresh
 * the adapter afterwards.
 */
package com.solsarex.saas.easy.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.UploadImageBean
import com.solsarex.saas.easy.utils.image.ImageLoader

class UploadImageAdapter(data: List<UploadImageBean>?) : BaseQuickAdapter<UploadImageBean, BaseViewHolder>(R.layout.item_upload_image, data) {

    // 图片最大数量
    private val selectMax = 3

    // 是否可编辑
    var isEdit = true

    override fun getItemViewType(position: Int): Int {
        // Returning the position gives each cell its own view type, so a holder is never reused
        // for a different position.
        return position
    }

    override fun convert(helper: BaseViewHolder, item: UploadImageBean?) {
        val imageView: RoundedImageView = helper.getView(R.id.iv_img)
        val deleteImageView: ImageView = helper.getView(R.id.iv_delete)
        val selectImageView: ImageView = helper.getView(R.id.iv_select)
        if (isEdit) {
            // Example: with two images, positions 0 and 1 show them and position 2 is the add
            // cell.
            if (mData.size == helper.layoutPosition) { // 最后一个添加图片的ImageView
                selectImageView.visibility = View.VISIBLE
                deleteImageView.visibility = View.GONE
                imageView.visibility = View.GONE
            } else {
                selectImageView.visibility = View.GONE
                deleteImageView.visibility = View.VISIBLE
                imageView.visibility = View.VISIBLE
                ImageLoader.getInstance().load(item?.url).into(imageView)
            }
            // Both clicks go to the adapter's child click listener; the delete icon is visible
            // only on image cells and the select icon only on the add cell.
            helper.addOnClickListener(R.id.iv_delete)
            helper.addOnClickListener(R.id.iv_select)
        } else {
            deleteImageView.visibility = View.GONE
            selectImageView.visibility = View.GONE
            imageView.visibility = View.VISIBLE
            ImageLoader.getInstance().load(item?.url).into(imageView)
        }
    }

    override fun getItemCount(): Int {
        return if (isEdit) {
            // With three images selectMax is reached, so no add cell is counted; with one image
            // there are two cells.
            if (mData.size < selectMax) {
                mData.size + 1
            } else {
                mData.size
            }
        } else {
            mData.size
        }
    }

}
