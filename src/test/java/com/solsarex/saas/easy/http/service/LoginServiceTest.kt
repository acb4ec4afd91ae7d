package com.solsarex.saas.easy.http.service

import backend.BackendServer
import android.content.Context
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.LoginBean
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.params.LoginParams
import com.solsarex.saas.easy.utils.MD5Utils
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Account calls through LoginService against the backend replacement: register with the SMS code
 * the backend logged, then a password login (salted MD5) gives a token; a wrong password is an API
 * error whose server message reaches HttpObserver and the toast.
 */
@RunWith(RobolectricTestRunner::class)
class LoginServiceTest {

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        server = BackendServer.start()
        Constant.BASE_URL = server.url()
        LoginService.sendCode(PHONE).compose(ResponseTransformer.transform()).subscribe(observer { })
        val params = LoginParams().apply {
            phone = PHONE
            code = server.lastSmsCode(PHONE)
            password = "abc123"
            confirm_password = "abc123"
        }
        LoginService.userRegister(params).compose(ResponseTransformer.transform()).subscribe(observer { })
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

    private fun loginPsd(password: String): LoginParams = LoginParams().apply {
        phone = PHONE
        salt = MD5Utils.getSalt()
        this.password = MD5Utils.encrypt(password, salt)
    }

    @Test
    fun registeredPhoneLogsInWithPassword() {
        var token: String? = null
        LoginService.loginPsd(loginPsd("abc123")).compose(ResponseTransformer.transform())
                .subscribe(observer<LoginBean> { token = it?.token })
        assertFalse(token.isNullOrEmpty())
    }

    @Test
    fun wrongPasswordFailsWithServerMessage() {
        var failure: String? = null
        LoginService.loginPsd(loginPsd("wrong")).compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<LoginBean>() {
                    override fun onSucceed(t: LoginBean?) = throw AssertionError("logged in")
                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: LoginBean?) {
                        failure = "$code $errMsg"
                        super.onApiException(context, code, errMsg, t)
                    }
                })
        assertEquals("103 手机号或密码错误", failure)
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast())
    }

    companion object {
        private const val PHONE = "13800000001"
    }
}
