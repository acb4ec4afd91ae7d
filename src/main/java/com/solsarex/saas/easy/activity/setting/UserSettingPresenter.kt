/*
 * Drives the user settings screen's network and media work for UserSettingActivity, reporting back
 * through the activity's return...Result methods. Loading, saving and avatar upload each build an
 * Rx chain from a service call through ResponseTransformer and the activity's bindUntilDestroy,
 * then subscribe an HttpObserver. A successful save calls getUserInfo again, so the screen reloads
 * the stored values. Avatar picking first asks for permissions, then opens the image picker, whose
 * result goes to the activity rather than to this class.
 */
package com.solsarex.saas.easy.activity.setting

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Context

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.PictureFileUtils
import com.solsarex.saas.easy.bean.UserBean
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.params.UserInfoSaveParams
import com.solsarex.saas.easy.http.service.UploadService
import com.solsarex.saas.easy.http.service.UserService
import com.solsarex.saas.easy.utils.ToastUtils

import java.io.File

class UserSettingPresenter(private val activity: UserSettingActivity) {

    /**
     * Fetches the current profile; a null body is passed to the activity unchanged.
     */
    fun getUserInfo() {
        UserService.userInfo()
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<UserBean>() {
                    override fun onSucceed(t: UserBean?) {
                        activity.returnUserInfoResult(t)
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    fun uploadImageData(imagePath: String) {
        val file = File(imagePath)
        // A missing file stops here with a toast, so no upload request is sent.
        if (file.exists().not()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // The file is uploaded under the "avatar" label; the response map goes to the activity,
        // while a failure only shows a toast and leaves the screen as it was.
        UploadService.image(file, "avatar")
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    override fun onSucceed(t: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        activity.returnUploadImageResult(t)
                    }

                    override fun onFailed(e: Throwable?, code: Int, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun judgePermission(selectImage: ArrayList<LocalMedia>) {
        // RxPermissions emits a single true only when both storage and camera are granted, so
        // refusing either one leads to the refusal toast.
        RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { permission ->
                    if (permission) {
                        // Clears the picker's cache directory before each new picking session.
                        PictureFileUtils.deleteCacheDirFile(activity)
                        // Allows exactly one image (min and max 1), with camera capture and
                        // compression but no cropping; selectImage is passed in as the current
                        // selection, and the pick comes back to the activity's result callback
                        // under request code 188.
                        PictureSelector.create(activity)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(1)
                                .minSelectNum(1)
                                .selectionMode(2)
                                .previewImage(true)
                                .isCamera(true)
                                .enableCrop(false)
                                .compress(true)
                                .cropCompressQuality(80)
                                .glideOverride(100, 100)
                                .withAspectRatio(1, 1)
                                .openClickSound(false)
                                .selectionMedia(selectImage)
                                .imageFormat(".JPEG")
                                .previewEggs(false)
                                .minimumCompressSize(100) //小于100kb的图片不压缩
                                .forResult(188)
                    } else {
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }
                }
    }

    fun saveUserInfo(params: UserInfoSaveParams) {
        UserService.saveUserInfo(params)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // Re-fetches the profile, then sets RESULT_OK so whatever started this screen
                    // sees a successful change once it finishes.
                    override fun onSucceed(t: Any?) {
                        getUserInfo()
                        ToastUtils.showShort("保存成功")
                        activity.setResult(RESULT_OK)
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }
}
