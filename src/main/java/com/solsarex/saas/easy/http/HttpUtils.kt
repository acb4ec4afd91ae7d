/*
 * Builds Retrofit clients for a given base URL, handing RetrofitProvider a header map built fresh
 * on every call from the stored token and a fixed app-id.
 */
package com.solsarex.saas.easy.http

import com.solsarex.saas.easy.utils.SpUtils
import retrofit2.Retrofit

object HttpUtils {


    fun retrofit(baseUrl: String?): Retrofit {

        return RetrofitProvider.newInstance(baseUrl, getHeadParams())

    }

    fun getHeadParams(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            this["token"] = SpUtils.getString("sp_token")
            this["app-id"] = "2"
        }
    }
}
