/*
 * Shows a feedback form where the user writes up to 120 characters and attaches images, then
 * submits both through FeedbackPresenter. Images chosen in the picker come back in
 * onActivityResult, which resets both lists and asks the presenter to upload the first one. Each
 * upload result arrives in returnUploadImageResult, which appends a tile and starts the next
 * upload, so files go up one at a time in selection order. selectImage holds the picker's
 * LocalMedia entries and uploadImageList the uploaded tiles, which are matched by original path;
 * both lists are handed to the presenter when the picker is reopened. Submitting sends the text
 * plus each uploaded image's id and url.
 */
package com.solsarex.saas.easy.activity.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextWatcher

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.UploadImageAdapter
import com.solsarex.saas.easy.bean.UploadImageBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.http.params.FeedbackSaveParams
import com.solsarex.saas.easy.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity() {

    companion object {
        /**
         * Returns without starting anything when context is null.
         */
        fun start(context: Context?) {
            val intent = Intent(context ?: return, FeedbackActivity::class.java)
            context?.startActivity(intent)
        }
    }

    // Created in initView; every upload, the picker launch and the final submit go through it.
    private lateinit var feedbackPresenter : FeedbackPresenter

    // Added to the current text length to build the counter label.
    private var num = 0
    /**
     * 图片列表适配器
     */
    private var uploadImageAdapter: UploadImageAdapter? = null
    /**
     * 图片上传列表
     */
    private var uploadImageList: ArrayList<UploadImageBean> = arrayListOf()

    /**
     * 选择的图片列表
     */
    private var selectImage = arrayListOf<LocalMedia>()

    // Character limit checked in afterTextChanged; the "/120" in the counter label is a separate
    // literal.
    private var mMaxNum = 120

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        initView()
    }

    private fun initView() {
        toolbar_title.text = "意见反馈"
        toolbar_back.setOnClickListener {
            finish()
        }

        feedbackPresenter = FeedbackPresenter(this)

        this.uploadImageAdapter = UploadImageAdapter(uploadImageList)
        rcy_image.layoutManager = GridLayoutManager(this , 3)
        rcy_image.adapter = uploadImageAdapter
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_select) {
                feedbackPresenter.judgePermission( uploadImageList, selectImage)
            } else if (view.id == R.id.iv_delete) {
                // Finds the LocalMedia whose original path equals the tile's localPath and drops
                // it, so the entries passed back to the picker as preselected stay in step with
                // the visible tiles.
                val length = selectImage.size
                for (i in 0 until length) {
                    val size = getImagePrimaryPath(i)
                    if (uploadImageList[position].localPath == size) {
                        selectImage.removeAt(i)
                        break
                    }
                }
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }

        // The preview opens at the tapped tile's index within uploadImageList.
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            if (adapter.getItem(position) != null) {
                //预览图片
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).openExternalPreview(position, uploadImageList)
            }
        }

        et_feedback.addTextChangedListener(object : TextWatcher {
            private var wordNum: CharSequence = ""
            private var selectionStart: Int = 0
            private var selectionEnd: Int = 0

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                wordNum = s
            }

            // The counter shows num plus the length, e.g. 37 characters gives "37/120". When the
            // text is longer than mMaxNum, it removes text from one before the cursor to the
            // selection end and then restores the cursor; e.g. typing a 121st character at the
            // end, with the cursor at 121, deletes the range 120..121.
            override fun afterTextChanged(s: Editable) {
                val total = "${num + s.length}/120"
                tv_text_number.text = total
                selectionStart = et_feedback.selectionStart
                selectionEnd = et_feedback.selectionEnd
                if (wordNum.length > mMaxNum) {
                    s.delete(selectionStart - 1, selectionEnd)
                    val position = selectionEnd
                    et_feedback.setText(s)
                    et_feedback.setSelection(position)
                }
            }
        })

        // Blocks empty submissions; images are optional.
        tv_submit.setOnClickListener {
            if (et_feedback.text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入内容")
                return@setOnClickListener
            }

            feedbackPresenter.feedback(buildParams())
        }


    }

    /**
     * 选中图片的原始路径
     * @param position
     */
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    // Picks which file to upload: the cut path when the image is cropped but not compressed, the
    // original path when it is neither, and the compressed path whenever it is compressed.
    private fun getImagePath(position: Int):String{
        return if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            selectImage[position].cutPath
        } else if (!selectImage[position].isCompressed && !selectImage[position].isCut) {
            selectImage[position].path
        } else if (selectImage[position].isCompressed) {
            selectImage[position].compressPath
        } else {
            selectImage[position].path
        }
    }

    // The server map's "url" fills both path and url, and "id" becomes filename (empty if absent).
    // localPath takes the original path of selectImage[position], which the delete handler matches
    // on. With e.g. 3 selected and 1 now uploaded, index 1 is uploaded next; the chain stops once
    // both counts are equal.
    fun returnUploadImageResult(position: Int , t: Map<String, String>) {
        val imageBean = UploadImageBean()
        imageBean.path = t["url"]
        imageBean.url = t["url"]
        imageBean.localPath = getImagePrimaryPath(position)
        imageBean.filename = t["id"] ?: ""
        uploadImageList.add(imageBean)
        uploadImageAdapter?.notifyDataSetChanged()

        if (selectImage.size > uploadImageList.size) {
            val index = uploadImageList.size
            feedbackPresenter.uploadImageData(index,getImagePath(index))
        }
    }

    // images stays unset when no tile is uploaded; each image sends its filename as id.
    private fun buildParams(): FeedbackSaveParams {
        val params = FeedbackSaveParams()
        params.content = et_feedback.text.toString()
        if (!uploadImageList.isNullOrEmpty()) {
            val images = arrayListOf<FeedbackSaveParams.FeedbackImage>()
            for (uploadImage in uploadImageList) {
                val productImage = FeedbackSaveParams.FeedbackImage()
                productImage.id = uploadImage.filename
                productImage.url = uploadImage.url
                images.add(productImage)
            }
            params.images = images
        }
        return params
    }

    // A non-empty result replaces everything. Earlier tiles are cleared, so re-picking uploads
    // again from index 0, because the picker was opened with the earlier selection preselected.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                val selectList: ArrayList<LocalMedia> = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                if (!selectList.isNullOrEmpty() && selectList.size > 0) {
                    //构建选中照片容器
                    selectImage.clear()
                    selectImage.addAll(selectList)
                    //构建上传图片容器
                    uploadImageList.clear()
                    uploadImageAdapter?.notifyDataSetChanged()
                    val index = uploadImageList.size
                    feedbackPresenter.uploadImageData(index,getImagePath(index))
                }
            }
        }
    }

}
