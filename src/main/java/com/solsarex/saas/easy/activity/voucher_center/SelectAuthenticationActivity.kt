/*
 * Lets the user pick personal or company certification, asks the server for a certification
 * address and opens the returned short URL in whatever app handles it, then closes. One shared
 * params object gets its fixed fields in onCreate, and each card click sets only cert_type before
 * requesting. The auth_type extra only picks the toolbar title.
 */
package com.solsarex.saas.easy.activity.voucher_center

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.CardView
import android.widget.ImageView
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.params.GetCertAddressParams
import com.solsarex.saas.easy.http.service.SignService

class SelectAuthenticationActivity : BaseActivity() {
    /**
     * Reused for every request; the two cards differ only in cert_type.
     */
    private var params = GetCertAddressParams()

    private var authType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_authentication)

        params.auth_type = "2"
        params.redirect_url = intent.getStringExtra("intent_object_data")
        // Zero, also the default when the extra is absent, shows the choose title; any other value
        // shows the modify title.
        authType = intent.getIntExtra("auth_type", 0)
        params.user_type = "1"

        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            finish()
        }

        findViewById<CardView>(R.id.cv_person).setOnClickListener {
            params.cert_type = "2"
            getCertAddress()
        }

        findViewById<CardView>(R.id.cv_company).setOnClickListener {
            params.cert_type = "1"
            getCertAddress()
        }

        if (authType == 0) {
            findViewById<TextView>(R.id.toolbar_title).text = "选择认证方式"
        } else {
            findViewById<TextView>(R.id.toolbar_title).text = "修改认证方式"
        }
    }

    private fun getCertAddress() {
        SignService.getCertAddress(params).observe(this) {
            if (it != null) {
                // A missing short_url returns from the observer without navigating, so this screen
                // stays open.
                openUrl(it.short_url ?: return@observe)
            }
        }
    }

    private fun openUrl(url: String) {
        val intent = Intent()
        val content_url = Uri.parse(url)
        // ACTION_VIEW lets the system choose an app for the URL, and finishing afterwards keeps
        // back navigation from returning here.
        intent.action = Intent.ACTION_VIEW
        intent.data = content_url
        startActivity(intent)
        finish()
    }


}
