/*
 * Shows the outcome of a recharge described by a RechargeRecordBean passed in the launching
 * intent, switching the status row between failure and success and offering real-name
 * certification when the cached user is not certified. Three buttons decide where the user goes
 * next: rebuy returns RESULT_OK to the caller, check record opens the record list unless this
 * screen was opened from it, and certification opens SelectAuthenticationActivity. On each resume,
 * fresh user info from the server can hide the certification views that onCreate showed from the
 * cached profile.
 */
package com.solsarex.saas.easy.activity.voucher_center

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.UserBean
import com.solsarex.saas.easy.bean.recharges.RechargeRecordBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.common.kotlin_ext.toNumber
import com.solsarex.saas.easy.http.service.UserService
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.widget.roundview.RoundTextView

class RechargeResultActivity: BaseActivity() {

    /**
     * True when launched from the recharge record list; the check-record button then only finishes
     * instead of opening that list again.
     */
    private var isFromList = false
    private var rechargeRecordBean: RechargeRecordBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_result)

        isFromList = intent.getBooleanExtra("object_boolean", false)
        // The safe cast gives null when the extra is missing or of another type, and a null record
        // is treated as a failed recharge below.
        rechargeRecordBean = intent.getSerializableExtra("object_name") as? RechargeRecordBean

        findViewById<TextView>(R.id.toolbar_title).text = "充值结果"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            finish()
        }

        // A missing record and an unpaid record both take the failure branch, which hides both
        // certification views.
        if (rechargeRecordBean == null || !rechargeRecordBean!!.isPayed()) {
            //充值失败
            findViewById<TextView>(R.id.tv_state).text = "充值失败"
            findViewById<TextView>(R.id.tv_state).setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.icon_recharge_failure), null, null, null)
            findViewById<TextView>(R.id.tv_certification_prompt).visibility = View.GONE
            findViewById<RoundTextView>(R.id.tv_certification).visibility = View.GONE
        } else {
            //充值成功
            val userObject = UserBean()
            // Reads the cached user from preferences, falling back to an empty UserBean; only an
            // uncertified user changes the layout, swapping the rebuy button for the certification
            // prompt and button.
            val userinfo = SpUtils.get("sp_user_info", UserBean::class.java, userObject)
            if (!userinfo.isCertification()) {
                findViewById<RoundTextView>(R.id.tv_certification).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_certification_prompt).visibility = View.VISIBLE
                findViewById<RoundTextView>(R.id.tv_rebuy).visibility = View.GONE
            }
        }

        // With a null record the safe calls pass null to toNumber, so what is shown for amount and
        // counts depends on that extension.
        findViewById<TextView>(R.id.tv_amount).text = "¥" + rechargeRecordBean?.pay_amount.toNumber()
        findViewById<RoundTextView>(R.id.tv_package_desc).text = "订单号:  ${rechargeRecordBean?.order_sn}\n" +
                "套餐:  ${rechargeRecordBean?.sign_num.toNumber()}份电子签名+${rechargeRecordBean?.certification_num.toNumber()}个客户实名认证\n" +
                "支付方式:  ${rechargeRecordBean?.getPay_type_text()}"

        findViewById<RoundTextView>(R.id.tv_rebuy).setOnClickListener {
            // RESULT_OK tells an activity that started this screen for a result that the user
            // wants to buy again.
            setResult(Activity.RESULT_OK)
            finish()
        }

        findViewById<RoundTextView>(R.id.tv_check_record).setOnClickListener {
            if (!isFromList)
                startActivity(Intent(this, RechargeRecordActivity::class.java))
            finish()
        }

        findViewById<RoundTextView>(R.id.tv_certification).setOnClickListener {
            var intent = Intent(this, SelectAuthenticationActivity::class.java)
            intent.putExtra("intent_object_data", "zhimadikuaijizhang://activity:8800/voucherCenter")
            startActivity(intent)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the server's user info overrides the cached profile read in
        // onCreate; it only ever hides the certification views and never shows them.
        UserService.userInfo().observe(this, false) {
            if (it != null && it.isCertification()) {
                findViewById<RoundTextView>(R.id.tv_certification).visibility = View.GONE
                findViewById<TextView>(R.id.tv_certification_prompt).visibility = View.GONE
            }
        }
    }
}
