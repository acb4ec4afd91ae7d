package com.solsarex.saas.easy.app

/**
 * App-wide settings. [BASE_URL] is the backend's address: the system property `easy.base_url`,
 * by default the backend replacement on this machine; [MainApplication] replaces it at start with
 * SpUtils "base_url" when the debug domain switcher stored one. The H5 pages live on that backend.
 */
object Constant {

    @JvmStatic
    var BASE_URL: String = System.getProperty("easy.base_url", "http://127.0.0.1:8080/")

    /** SpUtils key of the login token (HttpUtils sends it as the "token" header). */
    const val SP_TOKEN = "sp_token"

    val RECOMMEND_COURTEOUS get() = BASE_URL + "h5/recommendCourteous"
    val CUSTOMER_SERVICE_URL get() = BASE_URL + "h5/customerService"
    val ZHIFUTONG_INTRODUCE_URL get() = BASE_URL + "h5/zhifutongIntroduce"
    val GUO_LIANLIAN get() = BASE_URL + "h5/guoLianlian"
    val SIGN_INTRODUCE get() = BASE_URL + "h5/signIntroduce"
    val ONLINE_PAY_APPLY_INTRODUCE_URL get() = BASE_URL + "h5/onlinePayApplyIntroduce"
    val ONLINE_PAY_APPLY_URL get() = BASE_URL + "h5/onlinePayApply"
}
