package com.solsarex.saas.easy.app

import android.app.Application
import android.util.Log
import com.blankj.utilcode.util.Utils
import com.rt.printerlibrary.printer.RTPrinter
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.WXUtils
import io.reactivex.plugins.RxJavaPlugins

/**
 * The application: keeps the app-wide context ([instance]), applies the backend address stored by
 * the debug domain switcher (SpUtils "base_url") to [Constant.BASE_URL], registers the app with
 * WeChat (WXUtils.wxApi), starts the activity tracking of utilcode (ActivityUtils.getTopActivity),
 * holds the receipt printer ([rtPrinter]) and logs Rx errors that reach no onError instead of
 * crashing.
 */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        SpUtils.getString("base_url").let { if (it.isNotEmpty()) Constant.BASE_URL = it }
        WXUtils.registerApp(this)
        Utils.init(this)
        RxJavaPlugins.setErrorHandler { Log.e("MainApplication", "undelivered Rx error", it) }
    }

    companion object {
        @JvmStatic
        lateinit var instance: MainApplication
            private set

        /** The receipt printer; RDPrintUtils gives it the Bluetooth or Wi-Fi connection. */
        @JvmStatic
        val rtPrinter: RTPrinter<*> = RTPrinter<Any>()

        /** Whether the splash has already run in this process. */
        private var hotRun = false

        @JvmStatic
        fun isHotRun(): Boolean = hotRun

        @JvmStatic
        fun setHotRun(hotRun: Boolean) {
            this.hotRun = hotRun
        }
    }
}
