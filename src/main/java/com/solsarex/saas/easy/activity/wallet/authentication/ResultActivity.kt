/*
 * Shows where an identity check for a wallet application stands, using the type and application id
 * that start() puts in the intent. For type 1, initView asks WalletService for the application
 * detail, and the observer is tied to this activity's destroy. The returned status picks one of
 * four outcomes: close the screen, show the failure with an edit button, open
 * AuthenticationActivity, or show the under-review view. When a RESULT_OK result comes back for
 * request code 4149, the same fetch runs again.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.wallet.PersonalApply
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.WalletService
import com.solsarex.saas.easy.widget.roundview.RoundTextView

class ResultActivity: BaseActivity() {

    /**
     * Defaults to 0 when the "type" extra is missing, which routes to the company branch.
     */
    private var mType: Int = 0  //0:企业信息 1:个人信息

    /**
     * Passed unchanged to the detail request and to AuthenticationActivity.start, and stays null
     * when the extra is absent.
     */
    var mApplyId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            finish()
        }

        mType = intent.getIntExtra("type", 0)
        mApplyId = intent.getStringExtra("apply_id")

        if (mType == 1) getPersonalStatus() else getCompanyStatus()
    }

    //获取个人状态
    private fun getPersonalStatus() {
        WalletService.getApplyDetail(mApplyId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<PersonalApply?>() {
                override fun onSucceed(t: PersonalApply?) {
                    // Both state panels are hidden first, so a repeated fetch never leaves the
                    // previous outcome's panel showing.
                    findViewById<LinearLayout>(R.id.view_state_checking).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.view_state_fail).visibility = View.GONE
                    // The check is against "", so a null result or null status still shows the
                    // image; only an empty status hides it.
                    findViewById<ImageView>(R.id.img_state).visibility = if (t?.applicationStatus != "") View.VISIBLE else View.GONE
                     // On success the screen just closes without showing anything.
                     if (t?.applicationStatus == "succeeded") {  //审核成功
                         finish()
                    } else if (t?.applicationStatus == "failed") { //审核失败
                        findViewById<TextView>(R.id.toolbar_title).text = "审核失败"
                        findViewById<LinearLayout>(R.id.view_state_fail).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img_state).setImageResource(R.mipmap.ic_certification_state_02)
                        findViewById<TextView>(R.id.tv_fail_reason).text = "失败原因：${t?.failureMsgs}"
                        findViewById<RoundTextView>(R.id.tv_modify).setOnClickListener {
                            // Hands over the whole fetched application, so editing starts from its
                            // current values.
                            AuthenticationActivity.startEditPersonal(this@ResultActivity, t)
                        }
                    } else if (t?.applicationStatus == "") { //没提交认证信息
                         // An empty status means nothing was submitted, so this opens the personal
                         // form (type 1) with the same id and then closes this screen.
                         AuthenticationActivity.start(this@ResultActivity, 1, mApplyId)
                         finish()
                    }else {
                        findViewById<TextView>(R.id.toolbar_title).text = "提交成功"
                        findViewById<LinearLayout>(R.id.view_state_checking).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img_state).setImageResource(R.mipmap.ic_certification_state_01)
                        findViewById<TextView>(R.id.tv_submit_time).text = "提交时间：${t?.submitTime}"
                    }
                }
            })
    }

    //获取企业状态
    private fun getCompanyStatus() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return

        // Only this request code triggers a refresh; other results are ignored.
        if (requestCode == 4149) {
            if (mType == 1) getPersonalStatus() else getCompanyStatus()
        }
    }

    companion object {

        /**
         * type:0:企业 1:个人
         */
        fun start(context: Context?, type: Int, applyId: String?) {
            // A null context returns silently and nothing is started.
            val intent = Intent(context ?: return, ResultActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("apply_id", applyId)
            context?.startActivity(intent)
        }
    }

}
