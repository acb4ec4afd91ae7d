package com.solsarex.saas.easy.http

import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

/**
 * Builds the Retrofit of one call: [baseUrl], every header of [headers] on each request (token,
 * app-id), String bodies as they are, other bodies by Gson, and Flowable results.
 */
object RetrofitProvider {

    private val gson = Gson()

    /** Reads a response declared as String as its plain text. */
    private object StringConverterFactory : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
                if (type == String::class.java) Converter<ResponseBody, String> { it.string() } else null
    }

    @JvmStatic
    fun newInstance(baseUrl: String?, headers: HashMap<String, String>): Retrofit {
        val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val request = chain.request().newBuilder()
                    headers.forEach { (name, value) -> request.header(name, value) }
                    chain.proceed(request.build())
                }
                .build()
        return Retrofit.Builder()
                .baseUrl(baseUrl ?: "")
                .client(client)
                .addConverterFactory(StringConverterFactory)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }
}
