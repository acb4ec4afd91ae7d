/*
 * Collects one income or expense record (category, amount, account, note and up to three photos)
 * and submits it through ChargeService, then opens the matching details screen. The category and
 * account pickers return through onActivityResult, which stores the chosen beans and redraws the
 * toggle through switchCostType. Photos are picked with PictureSelector, then uploaded one at a
 * time: each upload's success appends to uploadImageList and starts the next one, so
 * uploadImageList stays a prefix of selectImage in the same order. commit reads the stored beans
 * and the uploaded image ids.
 */
package com.solsarex.saas.easy.activity.charges

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.View
import cn.evtatro.android.saas.sales.bean.utils.BigDecimalUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.PictureFileUtils
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.order.AccountSelectActivity
import com.solsarex.saas.easy.adapter.UploadImageAdapter
import com.solsarex.saas.easy.bean.UploadImageBean
import com.solsarex.saas.easy.bean.charges.CostTypeBean
import com.solsarex.saas.easy.bean.customer.ImageBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.common.kotlin_ext.CastError
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.params.AddCostOrderParams
import com.solsarex.saas.easy.http.service.ChargeService
import com.solsarex.saas.easy.http.service.UploadService
import com.solsarex.saas.easy.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_add_cost.*
import java.io.File

/**
 * State lives in the fields and views below; costType decides which bean, service and details
 * screen commit uses.
 */
class AddCostActivity : BaseActivity() {

    /**
     * 0 selects the expense path (costTypeBean, savePay); 1 selects the income path
     * (incomeTypeBean, saveReceived).
     */
    private var costType: Int = 0
    /**
     * Set only from the 4105 picker result; commit refuses to submit while it is null or empty.
     */
    private var accountId: String? = null
    private var costTypeBean: CostTypeBean? = null
    private var incomeTypeBean: CostTypeBean? = null
    /**
     * Lazy, but it wraps the same list object that the upload code mutates, so
     * notifyDataSetChanged is enough to show changes.
     */
    private val uploadImageAdapter: UploadImageAdapter by lazy {
        UploadImageAdapter(uploadImageList)
    }

    /**
     * Uploaded images in upload order; index i corresponds to selectImage[i] until the user
     * deletes one.
     */
    private var uploadImageList: ArrayList<UploadImageBean> = ArrayList()
    /**
     * Latest picker selection, also passed back to the picker as preselected media.
     */
    private var selectImage = ArrayList<LocalMedia>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_cost)
        toolbar_title.text = "记费用"
        toolbar_back.setOnClickListener { finish() }
        toolbar_save.text = "查看历史"
        toolbar_save.visibility = View.VISIBLE
        toolbar_save.setOnClickListener { startActivity(Intent(this, ChangeListActivity::class.java)) }
        // The select icon opens the picker; the delete icon removes the photo from both lists so
        // their sizes and order stay aligned.
        uploadImageAdapter.setOnItemChildClickListener { adapter, view, position ->
            when {
                view.id == R.id.iv_select -> judgePermission()
                view.id == R.id.iv_delete -> {
                    // Matches on the original path stored as localPath, removing the first
                    // selected media with that path.
                    for (i in 0 until selectImage.size) {
                        if (uploadImageList[position].localPath == getImagePrimaryPath(i)) {
                            selectImage.removeAt(i)
                            break
                        }
                    }
                    uploadImageList.removeAt(position)
                    uploadImageAdapter.notifyDataSetChanged()
                    return@setOnItemChildClickListener
                }
            }
        }
        // Tapping a photo opens a full-screen preview starting at that item; a null item is
        // ignored.
        uploadImageAdapter.setOnItemClickListener { adapter, view, position ->
            adapter.getItem(position) ?: return@setOnItemClickListener
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .openExternalPreview(position, uploadImageList)
        }
        rv_image.layoutManager = GridLayoutManager(this, 3)
        rv_image.adapter = uploadImageAdapter
        // The chosen account comes back as request code 4105.
        tv_account.setOnClickListener {
            AccountSelectActivity.start(this@AddCostActivity, accountId)
        }
        tv_income.setOnClickListener {
            switchCostType(0)
        }
        tv_cost.setOnClickListener {
            switchCostType(1)
        }
        // 4119: income category, 4120: cost category
        tv_type.setOnClickListener {
            // Each mode preselects its own previously chosen category id in the picker.
            if (costType == 1) {
                CostCategoryActivity.start(this@AddCostActivity, incomeTypeBean?.payment_type_id, 4119)
            } else {
                CostCategoryActivity.start(this@AddCostActivity, costTypeBean?.payment_type_id, 4120)
            }
        }
        tv_commit.setOnClickListener { commit() }
    }

    /**
     * Checks run in this order and stop at the first failure: category for the current mode,
     * amount, then account.
     */
    private fun commit() {
        if (costType == 1) {
            if (incomeTypeBean?.payment_type_id.isNullOrEmpty()) {
                ToastUtils.show("请选择收入类别")
                return
            }
        }
        if (costType == 0) {
            if (costTypeBean?.payment_type_id.isNullOrEmpty()) {
                ToastUtils.show("请选择支出类别")
                return
            }
        }
        // The amount text is compared with 0 through BigDecimalUtils; when that check holds, the
        // user is asked to enter an amount.
        if (BigDecimalUtils.lessOrEqualsOther(tv_amount.text.toString(), 0)) {
            ToastUtils.show("请输入金额")
            return
        }
        if (accountId.isNullOrEmpty()) {
            ToastUtils.show("请选择支付方式")
            return
        }
        val params = AddCostOrderParams().apply {
            account_id = this@AddCostActivity.accountId
            amount = tv_amount.text.toString()
            // Only photos whose upload finished are sent, as id and url pairs.
            images = uploadImageList.map { ImageBean().apply { id = it.id;url = it.url } }.toMutableList()
            payment_type_id = if (costType == 1) incomeTypeBean?.payment_type_id else costTypeBean?.payment_type_id
            note = tv_note.text.toString()
        }
        if (costType == 0) {
            // On the result delivered through observe, the new order_id is passed under the
            // "object_name" extra and this screen closes, so Back does not return to a filled
            // form.
            ChargeService.savePay(params).observe(this) {
                val intent = Intent(this, CostChargeDetailsActivity::class.java)
                intent.putExtra("object_name", it?.order_id)
                startActivity(intent)
                finish()
            }
        } else {
            ChargeService.saveReceived(params).observe(this) {
                val intent = Intent(this, IncomeChargeDetailsActivity::class.java)
                intent.putExtra("object_name", it?.order_id)
                startActivity(intent)
                finish()
            }
        }

    }

    /**
     * Redraws the two-part toggle and the category row for mode i, showing the category already
     * stored for that mode, or the hint if none was chosen.
     */
    private fun switchCostType(i: Int) {
        costType = i
        tv_income.delegate.cornerRadius_TL = 180
        tv_income.delegate.cornerRadius_BL = 180
        tv_cost.delegate.cornerRadius_BR = 180
        tv_cost.delegate.cornerRadius_TR = 180
        // The selected side gets a color_26 background with white text; the other side is
        // transparent with color_26 text.
        if (i == 0) {
            tv_type_desc.text = "支出类别"
            tv_type.hint = "请选择支出类别"
            tv_type.text = costTypeBean?.name
            tv_income.delegate.setBackgroundColor(ContextCompat.getColor(this, R.color.color_26))
            tv_cost.delegate.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            tv_income.setTextColor(ContextCompat.getColor(this, R.color.white))
            tv_cost.setTextColor(ContextCompat.getColor(this, R.color.color_26))
            tv_income.requestLayout()
            tv_cost.requestLayout()
        } else {
            tv_type_desc.text = "收入类别"
            tv_type.hint = "请选择收入类别"
            tv_type.text = incomeTypeBean?.name
            tv_cost.delegate.setBackgroundColor(ContextCompat.getColor(this, R.color.color_26))
            tv_income.delegate.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            tv_cost.setTextColor(ContextCompat.getColor(this, R.color.white))
            tv_income.setTextColor(ContextCompat.getColor(this, R.color.color_26))
            tv_cost.requestLayout()
            tv_income.requestLayout()
        }
    }

    /**
     * The subscribe result is not kept; the grant arrives asynchronously and the picker result
     * comes back as CHOOSE_REQUEST.
     */
    @SuppressLint("CheckResult")
    private fun judgePermission() {
        // Images already selected are passed back as preselected and count against the limit, so
        // the limit stays at 3 however many of them have been uploaded, which keeps the total at
        // 3.
        val maxNum = if (uploadImageList != null && uploadImageList.size > 0) {
            if (selectImage != null && selectImage.size > 0) {
                3
            } else {
                // With one uploaded photo and no remembered selection, the picker allows 3 - 1 = 2
                // more.
                3 - uploadImageList.size
            }
        } else {
            3
        }

        val rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
                .subscribe { t: Boolean? ->
                    if (t!!) {
                        // The picker's cache directory is cleared before each new selection.
                        PictureFileUtils.deleteCacheDirFile(this)
                        PictureSelector.create(this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(maxNum)// 最大图片选择数量 int
                                .minSelectNum(1)// 最小选择数量 int
                                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                                .previewImage(true)// 是否可预览图片 true or false
                                .isCamera(true)// 是否显示拍照按钮 true or false
                                .enableCrop(false)// 是否裁剪 true or false
                                .compress(true)// 是否压缩 true or false
                                .cropCompressQuality(80)// 裁剪压缩质量 int
                                .glideOverride(100, 100)// glide 加载宽高 int
                                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义 int
                                .openClickSound(false)// 是否开启点击声音 true or false
                                .selectionMedia(selectImage)// 是否传入已选图片 List<LocalMedia> list
                                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验 true or false
                                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                                .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
                    } else {
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }
                }
    }

    /**
     * Original path of a selected media, used as the key that links an uploaded bean back to its
     * selection.
     */
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    /**
     * Uploads one file, tagged "product"; a missing file or a failed upload only shows a toast, so
     * the later images of the batch are not uploaded.
     */
    private fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }

        // The response is unwrapped by ResponseTransformer and the subscription is composed with
        // the base activity's bindUntilDestroy.
        UploadService.image(file, "product")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    // The response map is assumed non-null and must carry "url" and "id" keys.
                    override fun onSucceed(t: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        returnUploadImageResult(position, t!!)
                    }

                    override fun onFailed(e: Throwable?, code: Int, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                    }

                })
    }


    /**
     * Chooses the file that was actually produced: a cut but uncompressed image uses cutPath, any
     * compressed image uses compressPath, otherwise the original path.
     */
    private fun getImagePath(position: Int): String {
        val path = if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            //裁剪过
            selectImage[position].cutPath
        } else if (selectImage[position].isCompressed || selectImage[position].isCut && selectImage[position].isCompressed) {
            //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            selectImage[position].compressPath
        } else {
            //原图
            selectImage[position].path
        }
        return path
    }

    /**
     * Appends the uploaded result, then chains the next upload, so images go up strictly one after
     * another.
     */
    private fun returnUploadImageResult(position: Int, t: Map<String, String>) {
        val uploadImageBean = UploadImageBean().apply {
            // The server url is stored as both path and url, and the id as both filename and id,
            // with an empty string when the key is missing.
            path = t["url"]
            url = t["url"]
            // Keeps the original path so the delete handler can find the matching selectImage
            // entry.
            localPath = getImagePrimaryPath(position)
            filename = t["id"] ?: ""
            id = t["id"] ?: ""
        }
        uploadImageList.add(uploadImageBean)
        uploadImageAdapter.notifyDataSetChanged()
        // upload the next selected image, one at a time
        if (selectImage.size > uploadImageList.size) {
            // Example: with 3 selected and 1 uploaded, 3 > 1, so index 1 is uploaded next; after
            // the third upload 3 > 3 is false and the chain stops.
            uploadImageData(uploadImageList.size, getImagePath(uploadImageList.size))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled; cancelled pickers leave all state unchanged.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    4105 -> {
                        data?.apply {
                            // The picker returns the account id and its display name under
                            // separate extras.
                            accountId = getStringExtra("object_id")
                            tv_account.text = getStringExtra("object_name")
                        }
                    }
                    4119 -> {
                        data?.apply {
                            // A category is stored only if the extra is a CostTypeBean; otherwise
                            // CastError() is called and the mode does not change.
                            getSerializableExtra("object_name")?.let {
                                if (it !is CostTypeBean) {
                                    CastError()
                                } else {
                                    incomeTypeBean = getSerializableExtra("object_name") as CostTypeBean
                                    // Choosing an income category also switches the screen to
                                    // income mode.
                                    switchCostType(1)
                                }
                            }
                        }
                    }
                    4120 -> {
                        data?.apply {
                            getSerializableExtra("object_name")?.let {
                                if (it !is CostTypeBean) {
                                    CastError()
                                } else {
                                    costTypeBean = getSerializableExtra("object_name") as CostTypeBean
                                    // Choosing an expense category switches back to expense mode
                                    // (0).
                                    switchCostType(0)
                                }
                            }
                        }
                    }
                    PictureConfig.CHOOSE_REQUEST -> {
                        // An empty result is ignored, keeping the previous selection and uploads.
                        val tempSelect = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                        if (tempSelect != null && tempSelect.size > 0) {
                            // A new selection replaces the old one completely, and because the
                            // picker was given the old selection as preselected, every image is
                            // uploaded again from index 0.
                            selectImage.clear()
                            selectImage.addAll(tempSelect)
                            uploadImageList.clear()
                            uploadImageAdapter.notifyDataSetChanged()
                            uploadImageData(uploadImageList.size, getImagePath(uploadImageList.size))
                        }
                    }
                }
            }
        }
    }
}
