package com.solsarex.saas.easy.activity.online_pay

import android.app.Activity
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.common.base.activity.H5Activity

/**
 * The online-payment ("扫码收银") application pages: the introduction and the apply form are web
 * pages, shown in H5Activity with the request headers (token) and its JS bridge.
 */
class ScanPayApplyActivity {
    companion object {
        fun start(activity: Activity?, url: String, headers: HashMap<String, String>, title: String) {
            H5Activity.start(activity, R.style.AppBaseTheme, url, headers, title)
        }
    }
}
