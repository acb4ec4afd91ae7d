package com.solsarex.saas.easy.activity.wallet

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.wallet.authentication.AuthenticationActivity
import com.solsarex.saas.easy.activity.main.MainActivity
import com.solsarex.saas.easy.activity.wallet.authentication.ResultActivity
import com.solsarex.saas.easy.activity.wallet.mywallet.WalletActivity
import com.solsarex.saas.easy.common.base.activity.H5Activity
import com.solsarex.saas.easy.js_android.Android2Js
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.PHONE
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import com.solsarex.saas.easy.support.ShopRule.Companion.returnTo
import com.solsarex.saas.easy.support.ShopRule.Companion.row
import com.solsarex.saas.easy.support.ShopRule.Companion.tap
import com.solsarex.saas.easy.support.ShopRule.Companion.type
import com.solsarex.saas.easy.utils.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Wallet opening: the home wallet card registers an application and opens the introduction page,
 * whose script opens the personal real-name form. The form is filled through its views: ID photos from the camera
 * (uploaded; the outside OCR hosts are unreachable here, so the user types name and number), card number (the bank
 * is looked up), area and branch, pay password, the bank SMS code, the agreement link; the stand-in approves it, so
 * the status screen closes and the card then opens the wallet. The submit refuses an unticked agreement.
 */
@RunWith(RobolectricTestRunner::class)
class AuthenticationActivityTest {

    @get:Rule
    val rule = ShopRule()

    /** The home wallet card's first tap (register, introduction page), then the page's openAuthentication. */
    private fun form(): AuthenticationActivity {
        val main = launch(MainActivity::class.java)
        main.tap(R.id.view_wallet)
        val page = main.next() as H5Activity
        (shadowOf(page.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("androidProxy") as Android2Js).openAuthentication()
        return page.next() as AuthenticationActivity
    }

    /** Taps an upload box and answers the camera with a photo in the save file. */
    private fun AuthenticationActivity.photo(box: Int) {
        tap(box)
        val camera = shadowOf(this).nextStartedActivity
        FileUtils.getSaveFile(this).apply { parentFile?.mkdirs() }.outputStream()
                .use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(this).receiveResult(camera, Activity.RESULT_OK, null)
    }

    /** Picks row [row] of the area list the province or city field opened. */
    private fun AuthenticationActivity.pickArea(sheet: Dialog, field: Int, row: Int) {
        sheet.findViewById<View>(field).performClick()
        dialogView("bankarea").findViewById<RecyclerView>(R.id.rv).row(row).performClick()
    }

    @Test
    fun personalApplicationOpensTheWallet() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val form = form()
        form.photo(R.id.view_identity_card_positive)
        form.photo(R.id.view_identity_card_background)
        form.type(R.id.etv_name, "张三")
        form.type(R.id.etv_identity_card_no, "110101199001011234")
        form.type(R.id.etv_card_username, "张三")
        form.type(R.id.etv_card_no, "6222021234567890")
        assertEquals("中国工商银行", form.findViewById<TextView>(R.id.tv_bank_name).text.toString())
        form.tap(R.id.view_area)
        val sheet = ShadowDialog.getLatestDialog()
        form.pickArea(sheet, R.id.tv_province, 1)
        form.pickArea(sheet, R.id.tv_city, 0)
        assertEquals("浙江省杭州市", form.findViewById<TextView>(R.id.tv_area).text.toString())
        form.tap(R.id.view_branch)
        val branches = form.next()
        branches.findViewById<RecyclerView>(R.id.recycler_view).row(0).performClick()
        branches.returnTo(form)
        assertEquals("中国工商银行杭州西湖支行", form.findViewById<TextView>(R.id.tv_subbranch).text.toString())
        form.tap(R.id.view_pay_pwd)
        val pwd = form.next()
        pwd.tap(R.id.tv_confirm) // two empty fields give no pay password
        assertFalse(pwd.isFinishing)
        pwd.type(R.id.etv_pwd, ShopRule.PAY_PASSWORD)
        pwd.type(R.id.etv_pwd2, ShopRule.PAY_PASSWORD)
        pwd.tap(R.id.tv_confirm)
        pwd.returnTo(form)
        form.type(R.id.etv_phone, PHONE)
        form.tap(R.id.tv_get_code)
        form.type(R.id.etv_code, rule.server.lastSmsCode(PHONE))
        val protocol = form.findViewById<TextView>(R.id.tv_protocol)
        (protocol.text as Spanned).getSpans(0, protocol.text.length, ClickableSpan::class.java)[0].onClick(protocol)
        assertTrue(shadowOf(form).nextStartedActivity.getStringExtra("url")!!.contains("agreement/"))
        form.tap(R.id.view_protocol)
        form.tap(R.id.tv_confirm)

        assertTrue(form.isFinishing)
        val result = form.next()
        assertTrue(result is ResultActivity && result.isFinishing) // "succeeded" closes the status screen
        val main = launch(MainActivity::class.java)
        main.tap(R.id.view_wallet)
        assertTrue(main.next() is WalletActivity)
    }

    @Test
    fun submitNeedsTheAgreement() {
        val form = form()
        form.type(R.id.etv_name, "张三")
        form.tap(R.id.tv_confirm)

        assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
    }
}
