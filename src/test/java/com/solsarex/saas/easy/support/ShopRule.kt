package com.solsarex.saas.easy.support

import android.app.Activity
import android.content.Intent
import android.inputmethodservice.KeyboardView
import android.os.Looper
import android.view.View
import android.widget.EditText
import backend.BackendServer
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.wallet.PersonalApply
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.params.LoginParams
import com.solsarex.saas.easy.http.service.LoginService
import com.solsarex.saas.easy.http.service.WalletService
import com.solsarex.saas.easy.utils.MD5Utils
import com.solsarex.saas.easy.utils.SpUtils
import io.reactivex.Flowable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The tests' host: starts the backend replacement on a free loopback port, points the app at it, and (when
 * [phone] is given) registers that shop and stores its token as a password login does. With [trampoline] the
 * app's io and main-thread schedulers run inline, so a screen's calls are answered before the next line; [call]
 * needs them (the rule sets them while it registers).
 */
class ShopRule(private val phone: String? = PHONE, private val trampoline: Boolean = true) : ExternalResource() {
    lateinit var server: BackendServer

    override fun before() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        server = BackendServer.start()
        Constant.BASE_URL = server.url()
        made = 0
        phone?.let { SpUtils.put("sp_token", register(it, PASSWORD)); SpUtils.put("sp_phone", it) }
        if (!trampoline) {
            RxJavaPlugins.reset()
            RxAndroidPlugins.reset()
        }
    }

    override fun after() {
        server.stop()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /** Registers [phone] with the SMS code the backend logged and returns the token of a password login. */
    fun register(phone: String, password: String): String {
        call(LoginService.sendCode(phone))
        call(LoginService.userRegister(LoginParams().apply {
            this.phone = phone
            code = server.lastSmsCode(phone)
            this.password = password
            confirm_password = password
        }))
        val salt = MD5Utils.getSalt()
        return call(LoginService.loginPsd(LoginParams().apply {
            this.phone = phone
            this.salt = salt
            this.password = MD5Utils.encrypt(password, salt)
        }))!!.token!!
    }

    companion object {
        const val PHONE = "13800000001"
        const val PASSWORD = "abc123"

        /** Runs one of the app's service calls to its end: the envelope's data, or the [ApiException] thrown. */
        @Suppress("UNCHECKED_CAST")
        fun <T> call(flowable: Flowable<ResponseData<T>>): T? =
                (flowable.compose(ResponseTransformer.transform<T>()) as Flowable<Any>).blockingFirst()
                        .takeIf { it !== ResponseTransformer.NO_DATA } as T?

        /** The pay password of a wallet opened by [openWallet]. */
        const val PAY_PASSWORD = "135790"

        /**
         * Registers the shop's wallet application and submits a personal one in the shop's phone (ICBC card
         * 6222021234567890 of its 杭州西湖 branch, holder 张三) with the bank SMS code the backend logged, or
         * [code]: the stand-in approves it with the right code. Returns the application id.
         */
        fun openWallet(server: BackendServer, code: String? = null): String {
            val applyId = call(WalletService.register())!!.apply_id!!
            val phone = SpUtils.getString("sp_phone")
            call(WalletService.getAuthenticationSmsCode(phone))
            call(WalletService.personalApply(PersonalApply().apply {
                idCardName = "张三"
                settleAcctName = "张三"
                idCardNumber = "110101199001011234"
                idCardValidTime = "2015-01-01,2035-01-01"
                idCardCopyPath = "wallet/1.jpg"
                idCardNationalPath = "wallet/2.jpg"
                idCardCopyMediaId = "YL1"
                idCardNationalMediaId = "YL2"
                password = PAY_PASSWORD
                mobileNumber = phone
                smsCode = code ?: server.lastSmsCode(phone)
                settleAcctBankCode = "0102"
                settleAcctBankAcctNo = "6222021234567890"
                settleAcctBankAddressCode = "3310"
                settleAcctBankBranchCode = "102331000001"
            }))
            return applyId
        }

        /** Hands this finished screen's result back to [caller], which started it for a result. */
        fun Activity.returnTo(caller: Activity) {
            shadowOf(caller).receiveResult(intent, shadowOf(this).resultCode, shadowOf(this).resultIntent)
            idle()
        }

        /** Presses the key [code] of a custom keyboard, as a tap on it does. */
        fun KeyboardView.press(code: Int) {
            val listener = KeyboardView::class.java.getDeclaredMethod("getOnKeyboardActionListener")
            (listener.apply { isAccessible = true }.invoke(this) as KeyboardView.OnKeyboardActionListener).onKey(code, null)
        }

        /** Idles the main looper (and lets real threads finish when [trampoline] is off) for a moment. */
        fun idle(ms: Long = 0) {
            val end = System.currentTimeMillis() + ms
            do {
                shadowOf(Looper.getMainLooper()).idle()
                if (ms > 0) Thread.sleep(10)
            } while (System.currentTimeMillis() < end)
        }

        /** Starts [cls] as the app does (with [intent]'s extras) and lets its first calls finish. */
        fun <A : Activity> launch(cls: Class<A>, intent: Intent? = null): A {
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            idle()
            return activity
        }

        /** Stores a customer through the app's own call and returns it as the backend answered. */
        fun customer(name: String, phone: String, state: String = "0") =
                call(com.solsarex.saas.easy.http.service.CustomerService.saveCustom(null, name, phone, state))!!

        private var made = 0

        /** Sells one piece of a new product at [price] to [customId], [paid] of it in cash; returns the sell_id. */
        fun sale(customId: String?, price: String, paid: String = "0"): String {
            val products = com.solsarex.saas.easy.http.service.ProductService
            val unit = call(products.getProductUnitList())!!.list[0].unit_id
            call(products.saveProduct(com.solsarex.saas.easy.http.params.ProductSaveParams().apply {
                name = "白菜${++made}"; is_fixed = "1"; unit_id = unit; this.price = price; category_id = "101"; state = "0"
            }))
            val product = call(products.getProductList(null, "白菜$made", 0, 20))!!.list!!.last().product_id
            return call(com.solsarex.saas.easy.http.service.SalesService.saveSalesOrder(com.solsarex.saas.easy.http.params.SalesOrderParams(
                    account_id = "1", custom_id = customId, received_amount = paid,
                    products = arrayListOf(com.solsarex.saas.easy.http.params.ProductParams(product, price, "1")))))!!.sell_id!!
        }

        /** Row [i] of a list, laid out first so its view holder exists (tap it with performClick). */
        fun android.support.v7.widget.RecyclerView.row(i: Int): android.view.View {
            measure(0, 0)
            layout(0, 0, 1000, 2000)
            return findViewHolderForAdapterPosition(i)!!.itemView
        }

        /** The first laid-out row of a list holding a TextView that shows [label] (tap it with performClick). */
        fun android.support.v7.widget.RecyclerView.rowWith(label: String): android.view.View {
            row(0)
            fun View.shows(): Boolean = this is android.widget.TextView && this.text.toString() == label ||
                    this is android.view.ViewGroup && (0 until childCount).any { getChildAt(it).shows() }
            return (0 until adapter!!.itemCount).mapNotNull { findViewHolderForAdapterPosition(it)?.itemView }
                    .firstOrNull { it.shows() } ?: throw AssertionError("no row shows $label")
        }

        /** The view of the dialog fragment this activity showed under [tag]. */
        fun android.support.v4.app.FragmentActivity.dialogView(tag: String): android.view.View {
            supportFragmentManager.executePendingTransactions()
            return supportFragmentManager.findFragmentByTag(tag)!!.view!!
        }

        /** The screen this activity asked to open, started as the app would (or fails when it opened none). */
        fun Activity.next(): Activity {
            val intent = shadowOf(this).nextStartedActivity ?: throw AssertionError("${javaClass.simpleName} opened no screen")
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            return launch(cls, intent)
        }

        /** Starts the main screen and switches to its "我的" tab; returns that tab's fragment. */
        fun personTab(): com.solsarex.saas.easy.activity.main.PersonFragment {
            val main = launch(com.solsarex.saas.easy.activity.main.MainActivity::class.java)
            main.tap(com.solsarex.saas.easy.R.id.rb_person)
            return main.supportFragmentManager.fragments.filterIsInstance<com.solsarex.saas.easy.activity.main.PersonFragment>().single()
        }

        /** Puts [count] small pictures in the device's Pictures folder and grants storage and camera, as on a phone with photos. */
        fun photos(count: Int) {
            val dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).apply { mkdirs() }
            repeat(count) { java.io.File(dir, "photo$it.jpg").writeBytes(byteArrayOf(-1, -40, -1, it.toByte())) }
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                    .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
        }

        /** In the picture selector this screen opened, checks the pictures in [rows], taps "完成" and hands them back here. */
        fun Activity.choosePictures(vararg rows: Int) {
            val selector = next()
            fun View.all(): List<View> = listOf(this) + ((this as? android.view.ViewGroup)
                    ?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all() } } ?: emptyList())
            val views = selector.window.decorView.all()
            val list = views.filterIsInstance<android.widget.ListView>().single()
            rows.forEach { list.performItemClick(null, it, it.toLong()) }
            views.filterIsInstance<android.widget.TextView>().first { it.text.startsWith("完成") }.performClick()
            selector.returnTo(this)
        }

        /** Types [text] into this screen's EditText [id]. */
        fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

        /** Taps this screen's view [id] and lets the calls it starts finish. */
        fun Activity.tap(id: Int) {
            findViewById<View>(id).performClick()
            idle()
        }
    }
}
