/*
 * Shows the splash layout, waits about one second on an Rx interval timer, then routes by the
 * stored token. A missing or empty token opens the password login screen; otherwise the app's
 * hot-run flag is set and the main screen opens. The subscription is kept in timer so it can be
 * disposed after routing and again in onDestroy.
 */
package com.solsarex.saas.easy.activity.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import com.luck.picture.lib.permissions.RxPermissions
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.login.LoginPsdActivity
import com.solsarex.saas.easy.app.MainApplication
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.utils.SpUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {
    /**
     * Holds the interval subscription so both the tick handler and onDestroy can dispose it.
     */
    private var timer: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        start()
    }

    @SuppressLint("CheckResult")
    private fun checkPermissions() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    start()
                }
    }

    private fun start() {
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Ticks arrive at 0 s and 1 s with it = 0 and 1, so the remaining time is 1
                    // and then 0. Routing therefore happens on the second tick, about one second
                    // after start.
                    val mallRemainTime: Long = 1 - it
                    if (mallRemainTime <= 0) {
                        val token: String? = SpUtils.getString("sp_token")
                        if (token.isNullOrEmpty()) {
                            startActivity(Intent(this@SplashActivity, LoginPsdActivity::class.java))
                            finish()
                        } else {
                            if (!MainApplication.isHotRun()) {
                                MainApplication.setHotRun(true)
                            }
                            MainActivity.start(this)
                            finish()
                        }
                        // Disposing here stops later ticks from launching the next screen a second
                        // time.
                        timer?.dispose()
                    }
                }
    }

    override fun onDestroy() {
        timer?.dispose()
        super.onDestroy()
    }
}
