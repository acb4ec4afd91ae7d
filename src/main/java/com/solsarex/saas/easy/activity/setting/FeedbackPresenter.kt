/*
 * Carries out the network and picker work for FeedbackActivity and reports back to it.
 * uploadImageData sends one file and, on success, hands the server's map to
 * returnUploadImageResult, which starts the next upload; a missing file or a failed request ends
 * that chain. judgePermission requests storage and camera permissions, then opens the multi-select
 * image picker, whose result the activity receives under PictureConfig.CHOOSE_REQUEST. feedback
 * posts the form and closes the activity on success. Every request is composed with the activity's
 * bindUntilDestroy.
 */
package com.solsarex.saas.easy.activity.setting

import android.Manifest
import android.annotation.SuppressLint

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.PictureFileUtils
import com.solsarex.saas.easy.bean.UploadImageBean
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.params.FeedbackSaveParams
import com.solsarex.saas.easy.http.service.UploadService
import com.solsarex.saas.easy.http.service.UserService
import com.solsarex.saas.easy.utils.ToastUtils

import io.reactivex.functions.Consumer

import java.io.File

class FeedbackPresenter(private val feedbackActivity: FeedbackActivity) {

    /**
     * 图片上传
     */
    fun uploadImageData(position: Int , imagePath: String) {
        // When the file is missing it shows a toast and returns, so no later image in the queue is
        // uploaded.
        val imageFile = File(imagePath)
        if (!imageFile.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // "product" is passed as the second argument of UploadService.image.
        UploadService.image(imageFile ,  "product")
                .compose(ResponseTransformer.transform())
                .compose(feedbackActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    override fun onSucceed(t: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        // position is the index into the activity's selectImage, used to pair the
                        // result with its local file.
                        feedbackActivity.returnUploadImageResult(position, t!!)
                    }

                    // Only shows a toast; returnUploadImageResult is not called, so the remaining
                    // images are not uploaded.
                    override fun onFailed(e: Throwable?, code: Int, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun judgePermission(uploadImageList: ArrayList<UploadImageBean>, selectImage: ArrayList<LocalMedia>) {
        // Picker limit: 3 when there are no tiles. With tiles and a selection it is 3 minus tiles
        // plus selected, e.g. 2 tiles and 2 selected entries give 3. With tiles but no selection
        // it is 3 minus tiles, e.g. 1 tile gives 2.
        var i = 3
        if (!uploadImageList.isNullOrEmpty() && uploadImageList.size > 0) {
            if (!selectImage.isNullOrEmpty() && selectImage.size > 0) {
                i = 3 - uploadImageList.size + selectImage.size
            } else {
                i = 3 - uploadImageList.size
            }
        }
        val maxSelectNum = i

        val rxPermission = RxPermissions(feedbackActivity)
        rxPermission
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(Consumer {
                    if (it) {
                        // Clears the picker's cache directory before each opening.
                        PictureFileUtils.deleteCacheDirFile(feedbackActivity)
                        PictureSelector.create(feedbackActivity)
                                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                                .minSelectNum(1)// 最小选择数量 int
                                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                                .previewImage(true)// 是否可预览图片 true or false
                                .isCamera(true)// 是否显示拍照按钮 true or false
                                .enableCrop(false)// 是否裁剪 true or false
                                .compress(true)// 是否压缩 true or false
                                .cropCompressQuality(80)// 裁剪压缩质量 int
                                .glideOverride(100, 100)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                                .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                                .openClickSound(false)// 是否开启点击声音 true or false
                                .selectionMedia(selectImage)// 是否传入已选图片 List<LocalMedia> list
                                .previewEggs(false)//预览图片 是否增强效果 true or false
                                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                                .forResult(PictureConfig.CHOOSE_REQUEST)// 结果回调onActivityResult code
                    } else {
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }
                })
    }

    fun feedback(params: FeedbackSaveParams) {
        UserService.feedback(params)
                .compose(ResponseTransformer.transform())
                .compose(feedbackActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // Supplies the activity as the host for HttpObserver's progress dialog.
                    override fun showProgressDialog() = feedbackActivity

                    override fun onSucceed(t: Any?) {
                        ToastUtils.showShort("提交成功")
                        // The screen closes only on success; failures fall to HttpObserver's own
                        // handling.
                        feedbackActivity.finish()
                    }

                })
    }

}
