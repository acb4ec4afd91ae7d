/*
 * Records an amount a customer owes, with a date, a note and up to three images, then saves it and
 * opens the saved record. A customer comes back from CustomerManageActivity under request code 0,
 * and images come back from PictureSelector under request code 188. Images are uploaded one at a
 * time: each successful upload appends to uploadImageList and starts the upload of the next entry
 * in selectImage until both lists are the same size. The next index to upload is always
 * uploadImageList.size, so position i in uploadImageList must match selectImage[i]. Commit sends
 * only the ids and urls of images already uploaded.
 */
package com.solsarex.saas.easy.activity.customer

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.PictureFileUtils
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.UploadImageAdapter
import com.solsarex.saas.easy.bean.UploadImageBean
import com.solsarex.saas.easy.bean.customer.CustomerInfo
import com.solsarex.saas.easy.bean.customer.ImageBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.params.SaveOwedParams
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.http.service.UploadService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.rx_bus.send
import com.solsarex.saas.easy.utils.DatePickerDialogUtils
import com.solsarex.saas.easy.utils.OnDateSetListener
import com.solsarex.saas.easy.utils.TimeUtil
import com.solsarex.saas.easy.utils.ToastUtils

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_add_owed_order.*

import rx.bus.Bus

class AddOwedOrderActivity : BaseActivity() {

    private var customerId: String? = null
    /**
     * Starts as TimeUtil.getDate(), is shown in tv_tdate at the end of onCreate, and is replaced
     * by the date picker's result.
     */
    private var date: String = TimeUtil.getDate()
    /**
     * Lazy so the adapter is built on first access, when uploadImageList (declared below) already
     * holds its list; this class only changes that list in place and never reassigns the field.
     */
    private val uploadImageAdapter by lazy {
        UploadImageAdapter(uploadImageList)
    }
    /**
     * Images that have finished uploading, in the same order as selectImage; localPath links each
     * entry back to its selection.
     */
    private var uploadImageList: ArrayList<UploadImageBean> = ArrayList()
    /**
     * Latest picker result; it is also handed back to the picker as the preselected set, so
     * deletions must remove entries here too.
     */
    private var selectImage: ArrayList<LocalMedia> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_owed_order)
        toolbar_title.text = "记欠款"
        toolbar_back.setOnClickListener { finish() }
        toolbar_more.visibility = View.VISIBLE
        toolbar_more.text = "查看历史"

        toolbar_more.setOnClickListener { OwedOrderListActivity.start(this) }

        tv_customer_name.setOnClickListener {
            val intent = Intent(this, CustomerManageActivity::class.java)
            // The chosen customer comes back as a CustomerInfo extra under the same key and is
            // read in onActivityResult under request code 0.
            intent.putExtra("object_name", 5)
            startActivityForResult(intent, 0)
        }
        tv_tdate.setOnClickListener {
            val listener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    this@AddOwedOrderActivity.date = date
                    tv_tdate.text = date
                }
            }
            // The current label text is passed in as the date the picker starts from.
            DatePickerDialogUtils.show(fragmentManager, listener, tv_tdate.text.toString())
        }

        tv_commit.setOnClickListener {
            // Both checks return early with a toast, so nothing is sent without a customer and an
            // amount; the amount text is sent unparsed.
            if (customerId.isNullOrEmpty()) {
                ToastUtils.show("请选择客户!")
                return@setOnClickListener
            }
            if (tv_amount.text.isNullOrEmpty()) {
                ToastUtils.show("请输入欠款金额!")
                return@setOnClickListener
            }
            val params = SaveOwedParams()
            params.amount = tv_amount.text.toString()
            params.custom_id = customerId
            params.date = date
            val list = ArrayList<ImageBean>()

            // Only finished uploads are included; an image whose upload is still running or has
            // failed is left out.
            for (image in uploadImageList) {
                val bean = ImageBean()
                bean.id = image.id
                bean.url = image.url
                list.add(bean)
            }
            params.images = list
            params.note = tv_note.text.toString()

            CustomerService.saveOwed(params).observe(this) {
                //发送更新
                Bus.get().send(BusConstants.MODIFY_OWED_ORDER)
                // The new record's id from the save response opens its details; if it is null the
                // extra is null.
                val intent = Intent(this, OwedOrderDetailsActivity::class.java)
                intent.putExtra("object_name", it?.id)
                startActivity(intent)
                finish()
            }
        }


        uploadImageAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_select) {
                judgePermission()
            } else if (view.id == R.id.iv_delete) {
                // Finds the selection whose raw path equals the deleted entry's localPath and
                // drops it, so the next picker call does not preselect it; if none matches, only
                // the uploaded entry is removed.
                for (i in 0 until selectImage.size) {
                    if (uploadImageList[position].localPath == getImagePrimaryPath(i)) {
                        selectImage.removeAt(i)
                        break
                    }
                }
                uploadImageList.removeAt(position)
                uploadImageAdapter.notifyDataSetChanged()
            }
        }
        uploadImageAdapter.setOnItemClickListener { adapter, view, position ->
            if (adapter.getItem(position) != null) {
                PictureSelector
                        .create(this@AddOwedOrderActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .openExternalPreview(position, this@AddOwedOrderActivity.uploadImageList)
            }
        }
        // Three columns, matching the limit of three images.
        rv_image.layoutManager = GridLayoutManager(this, 3)
        rv_image.adapter = uploadImageAdapter
        tv_tdate.text = date
    }


    @SuppressLint("CheckResult")
    private fun judgePermission() {
        // The picker preselects selectImage, so the limit counts them again. For example, 2
        // uploaded and 2 selected gives min(3, 3 - 2 + 2) = 3, while 2 uploaded with no selection
        // gives 1. An empty upload list keeps 3.
        var maxNum = 3
        if (uploadImageList.isNotEmpty() && uploadImageList.size > 0) {
            maxNum = if (selectImage.isNotEmpty() && selectImage.size > 0) {
                minOf(3, 3 - uploadImageList.size + selectImage.size)
            } else {
                3 - uploadImageList.size
            }
        }
        RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted) {
                        // Clears PictureSelector's cache directory before a new selection is made.
                        PictureFileUtils.deleteCacheDirFile(this)
                        // The picked images come back in onActivityResult under request code 188.
                        PictureSelector.create(this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(maxNum)// 最大图片选择数量 int
                                .minSelectNum(1)// 最小选择数量 int
                                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                                .previewImage(true)// 是否可预览图片 true or false
                                .isCamera(true)// 是否显示拍照按钮 true or false
                                .enableCrop(false)// 是否裁剪 true or false
                                .compress(true)// 是否压缩 true or false
                                .cropCompressQuality(80)// 裁剪压缩质量 int
                                .glideOverride(100, 100)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                                .withAspectRatio(1, 1)// 裁剪比例 int
                                .openClickSound(false)// 是否开启点击声音 true or false
                                .selectionMedia(selectImage)// 当前已选中的图片
                                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                                .forResult(188)
                    } else {
                        // Shown if either permission is refused; no picker opens.
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }
                }

    }

    /**
     * Returns the unprocessed path, used as the key that ties an uploaded entry to its selection.
     */
    private fun getImagePrimaryPath(position: Int): String {
        val media = selectImage[position]
        return media.path
    }

    /**
     * position indexes selectImage and becomes the uploaded entry's place. A missing file, a
     * failed upload or the activity being destroyed ends the chain, so later selections are not
     * uploaded.
     */
    private fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(file, "product")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    override fun onSucceed(t: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        // Assumes a successful response always has a body.
                        returnUploadImageResult(position, t!!)
                    }

                    override fun onFailed(e: Throwable?, code: Int, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                    }
                })

    }

    /**
     * Picks the file to upload: cut but not compressed gives cutPath, compressed gives
     * compressPath, and anything else gives path. In the else branch isCompressed is false, so a
     * cut image never reaches compressPath there. With crop off and compression on in the picker,
     * this is usually compressPath.
     */
    private fun getImagePath(position: Int): String {
        val media = selectImage[position]
        if (media.isCut) {
            if (!media.isCompressed) {
                return media.cutPath
            }
        }
        val imgPath: String
        if (media.isCompressed) {
            imgPath = media.compressPath
        } else {
            imgPath = if (media.isCut) {
                if (media.isCompressed) {
                    media.compressPath
                } else {
                    media.path
                }
            } else {
                media.path
            }
        }
        return imgPath
    }

    /**
     * The server's "url" fills both path and url, and its "id" fills both filename and id, with ""
     * if it is missing.
     */
    private fun returnUploadImageResult(position: Int, t: Map<String, String>) {
        val bean = UploadImageBean()
        bean.path = t["url"]
        bean.url = t["url"]
        bean.localPath = getImagePrimaryPath(position)
        bean.filename = t["id"] ?: ""
        bean.id = t["id"] ?: ""
        uploadImageList.add(bean)
        uploadImageAdapter.notifyDataSetChanged()

        // Upload the selected images one after another
        if (selectImage.size > uploadImageList.size) {
            // With three selected, the first success makes size 1 and uploads selectImage[1];
            // after the third, 3 > 3 fails and the chain stops.
            val size = uploadImageList.size
            uploadImageData(size, getImagePath(size))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or customer screen leaves the current state unchanged.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            0 -> if (data != null) {
                // A missing extra or one of another type is ignored.
                val customerInfo = data.getSerializableExtra("object_name") as? CustomerInfo
                if (customerInfo != null) {
                    customerId = customerInfo.custom_id
                    tv_customer_name.text = customerInfo.name
                }
            }
            188 -> {
                val images = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                if (images.isNotEmpty() && images.size > 0) {
                    // The new result replaces the whole selection and clears the uploaded list, so
                    // every image, including ones uploaded before, is uploaded again starting from
                    // index 0.
                    selectImage.clear()
                    selectImage.addAll(images)
                    uploadImageList.clear()
                    uploadImageAdapter.notifyDataSetChanged()
                    val position: Int = uploadImageList.size
                    uploadImageData(position, getImagePath(position))
                }
            }
        }

    }
}
