/*
 * Uploads one image file as a multipart request through UploadApi. The path overload resolves a
 * File with FileUtils.getFileByPath and hands it to the File overload. That overload wraps the
 * file in a RequestBody and names the form part "file", using the file's own name. It then
 * composes RxHelper.ioMainThread() onto the returned Flowable.
 */
package com.solsarex.saas.easy.http.service

import com.mob.tools.utils.FileUtils
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.common.flowable.RxHelper
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.http.api.UploadApi

import io.reactivex.Flowable

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object UploadService {
    fun image(path:String, type:String?=null):Flowable<ResponseData<Map<String, String>>> {
        val file = FileUtils.getFileByPath(path)
        return image(file, type)
    }
    fun image(file:File, type:String?=null):Flowable<ResponseData<Map<String, String>>> {
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        val api = HttpUtils.retrofit(Constant.BASE_URL).create(UploadApi::class.java)
        return api.image(body)
            .compose(RxHelper.ioMainThread())
    }
}
