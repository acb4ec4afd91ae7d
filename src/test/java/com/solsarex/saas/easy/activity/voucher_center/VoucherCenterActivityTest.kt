package com.solsarex.saas.easy.activity.voucher_center

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import backend.BackendServer
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.LoginBean
import com.solsarex.saas.easy.bean.recharges.RechargePackageBean
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.params.LoginParams
import com.solsarex.saas.easy.http.service.LoginService
import com.solsarex.saas.easy.utils.MD5Utils
import com.solsarex.saas.easy.utils.SpUtils
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * E-sign packages (job 18): the free trial package picked in the voucher center is ordered, its pay
 * result queried, and the result screen opens; the billing stand-in leaves it unpaid ("充值失败")
 * unless a test switches billing to paid.
 */
@RunWith(RobolectricTestRunner::class)
class VoucherCenterActivityTest {

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        server = BackendServer.start()
        Constant.BASE_URL = server.url()
        LoginService.sendCode(PHONE).compose(ResponseTransformer.transform()).subscribe(observer { })
        LoginService.userRegister(LoginParams().apply {
            phone = PHONE
            code = server.lastSmsCode(PHONE)
            password = "abc123"
            confirm_password = "abc123"
        }).compose(ResponseTransformer.transform()).subscribe(observer { })
        val salt = MD5Utils.getSalt()
        LoginService.loginPsd(LoginParams().apply {
            phone = PHONE
            this.salt = salt
            password = MD5Utils.encrypt("abc123", salt)
        }).compose(ResponseTransformer.transform()).subscribe(observer<LoginBean> { SpUtils.put("sp_token", it!!.token!!) })
    }

    @After
    fun tearDown() {
        server.stop()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    private fun <T> observer(block: (T?) -> Unit) = object : HttpObserver<T>() {
        override fun onSucceed(t: T?) = block(t)
    }

    /** Picks the free trial package, taps buy and opens the result screen the center started. */
    private fun takeFreeTrial(): RechargeResultActivity {
        val center = Robolectric.buildActivity(VoucherCenterActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val packages = center.findViewById<RecyclerView>(R.id.rv_recharge_data)
        packages.measure(0, 0)
        packages.layout(0, 0, 1080, 1200)
        val trial = (packages.adapter as RechargePackageAdapter).data.indexOfFirst { (it as RechargePackageBean).experience }
        packages.findViewHolderForAdapterPosition(trial)!!.itemView.performClick()
        center.findViewById<android.view.View>(R.id.tv_recharge).performClick()
        val result = shadowOf(center).nextStartedActivity
        assertEquals(RechargeResultActivity::class.java.name, result.component?.className)
        return Robolectric.buildActivity(RechargeResultActivity::class.java, result).setup().get()
    }

    @Test
    fun freeTrialStaysUnpaidWithTheBillingStandIn() {
        val result = takeFreeTrial()
        assertEquals("充值失败", result.findViewById<TextView>(R.id.tv_state).text.toString())
    }

    @Test
    fun freeTrialPaidShowsTheRechargedPackage() {
        server.store().billingPaid = true
        val result = takeFreeTrial()
        assertEquals("充值成功", result.findViewById<TextView>(R.id.tv_state).text.toString())
        assertEquals("¥0", result.findViewById<TextView>(R.id.tv_amount).text.toString())
    }

    companion object {
        private const val PHONE = "13800000072"
    }
}
