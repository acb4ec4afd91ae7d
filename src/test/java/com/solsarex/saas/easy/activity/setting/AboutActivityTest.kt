/*
 * Walks from the settings screen to the about screen and checks its two links in two different
 * ways. The agreement link is checked only through the intent it starts, by its target class and
 * its url extra. The privacy link is followed with next(), so the web screen really opens and its
 * title and the WebView's last loaded url can be read.
 */
package com.solsarex.saas.easy.activity.setting

import android.webkit.WebView
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.common.base.activity.H5Activity
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * About: 设置 → 关于 shows the app's version; the agreement and privacy links open
 * the web screen with their pages. The screen takes no input, so it has no mistake to catch.
 */
@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {

    @get:Rule
    val shop = ShopRule()

    @Test
    fun versionAndLinks() {
        val setting = ShopRule.launch(SettingActivity::class.java)
        setting.tap(R.id.tv_about_app)
        val about = setting.next() as AboutActivity
        // The version is compared as the whole shown text, including its leading V.
        assertEquals("V1.0.0.1", about.findViewById<TextView>(R.id.tv_version).text.toString())

        about.tap(R.id.tv_agreement)
        val agreement = shadowOf(about).nextStartedActivity
        assertEquals(H5Activity::class.java.name, agreement.component!!.className)
        assertEquals("http://api.app.example/agreement.html", agreement.getStringExtra("url"))
        about.tap(R.id.tv_privacy_policy)
        val privacy = about.next()
        assertEquals("隐私政策", privacy.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertEquals("http://api.app.example/privacy.html", shadowOf(privacy.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
