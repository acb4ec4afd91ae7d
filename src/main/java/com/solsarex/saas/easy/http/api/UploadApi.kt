package com.solsarex.saas.easy.http.api

import com.solsarex.saas.easy.common.entity.ResponseData

import io.reactivex.Flowable

import okhttp3.MultipartBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Description:上传
 */
interface UploadApi {

    /**
     * 上传图片
     */
    @Multipart
    @POST("/fileUpload")
    fun image(@Part part:MultipartBody.Part): Flowable<ResponseData<Map<String,String>>>
}
