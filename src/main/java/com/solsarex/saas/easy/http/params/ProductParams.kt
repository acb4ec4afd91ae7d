package com.solsarex.saas.easy.http.params

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 商品入参
 */
data class ProductParams(
        var product_id:String? = null,
        var price:String? = null,
        @SerializedName("package")
        var packageValue:String? = null,
        var weight:String? = null
) : Serializable
