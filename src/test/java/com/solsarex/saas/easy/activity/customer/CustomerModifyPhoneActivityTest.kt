package com.solsarex.saas.easy.activity.customer

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Shop
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.voucher_center.VoucherCenterActivity
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.support.ShopRule
import com.solsarex.saas.easy.support.ShopRule.Companion.call
import com.solsarex.saas.easy.support.ShopRule.Companion.customer
import com.solsarex.saas.easy.support.ShopRule.Companion.dialogView
import com.solsarex.saas.easy.support.ShopRule.Companion.launch
import com.solsarex.saas.easy.support.ShopRule.Companion.next
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Changing a certified customer's phone. Certification is a paid e-sign service and this shop
 * has no package, so no customer can become certified here; the test marks one as certified in the
 * backend's store, as one certified while the shop had a package. The old phone is verified by SMS
 * (an empty or wrong code is refused); the new phone's re-certification then ends at the app's "buy
 * a package" dialog (code 116), and the phone stays as it was.
 */
@RunWith(RobolectricTestRunner::class)
class CustomerModifyPhoneActivityTest {
    @get:Rule
    val shop = ShopRule()

    @Test
    fun newPhoneNeedsAPaidPackage() {
        RxJavaPlugins.setComputationSchedulerHandler { TestScheduler() }
        val id = customer("张三", "13900000001").custom_id!!
        shop.server.store().users.values.single().area(Shop::class.java).customers[id]!!.cert_status = "1"
        val edit = launch(EditOrAddCustomerActivity::class.java, Intent().putExtra("object_name", call(CustomerService.getCustomDetail(id))))
        assertEquals(false, edit.findViewById<EditText>(R.id.et_phone).isEnabled)
        edit.findViewById<TextView>(R.id.tv_modify_phone).performClick()
        val modify = edit.next() as CustomerModifyPhoneActivity
        assertEquals("13900000001", modify.findViewById<TextView>(R.id.tv_old_phone).text.toString())

        modify.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast())
        modify.findViewById<TextView>(R.id.tv_send_old_msg).performClick()
        modify.findViewById<EditText>(R.id.et_old_phone_msg).setText("x")
        modify.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        modify.findViewById<EditText>(R.id.et_old_phone_msg).setText(shop.server.lastSmsCode("13900000001"))
        modify.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals(View.VISIBLE, modify.findViewById<View>(R.id.et_new_phone).visibility)

        modify.findViewById<EditText>(R.id.et_new_phone).setText("13900000009")
        modify.findViewById<TextView>(R.id.tv_send_new_msg).performClick()
        modify.findViewById<EditText>(R.id.et_new_phone_msg).setText(shop.server.lastSmsCode("13900000009"))
        modify.findViewById<TextView>(R.id.tv_auth).performClick()
        val buy = modify.dialogView("BuyPackageDialog")
        assertEquals("商家实名认证次数不足,请先购买套餐!", buy.findViewById<TextView>(R.id.tv_message).text.toString())
        buy.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals(VoucherCenterActivity::class.java.name, shadowOf(modify).nextStartedActivity.component!!.className)
        assertEquals("13900000001", call(CustomerService.getCustomDetail(id))!!.phone)
    }
}
