/*
 * Shows the outcome of a payment from a PayState passed as the serializable extra "state". start()
 * builds the launching intent. initView reads the extra back, closes the screen when it is absent,
 * and otherwise fills either the success view with merchant name and amount or the failure view
 * with an optional reason. The toolbar back icon is swapped for a close icon, and both it and
 * tv_back finish the activity.
 */
package com.solsarex.saas.easy.activity.wallet.mywallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.wallet.PayState
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.widget.roundview.RoundTextView

// 支付结果
class PayStateActivity : BaseActivity() {

    /** 启动支付结果页面 */
    companion object {
        /**
         * Returns without launching when context is null. A null state still launches, and
         * initView then closes the page.
         */
        fun start(context: Context?, state: PayState?) {
            val intent = Intent(context ?: return, PayStateActivity::class.java)
            intent.putExtra("state", state)
            context?.startActivity(intent)
        }
    }

    var state: PayState? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_state)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.toolbar_back).setImageResource(R.mipmap.ic_close_dialog)
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {finish()}
        // The extra is cast to PayState, so the sender must store a PayState under the key
        // "state", as start() does.
        if (intent.getSerializableExtra("state") != null){
            state = intent.getSerializableExtra("state") as PayState
        }
        // Without this return, the rest of initView would run on a finishing activity.
        if (state == null ){
            finish()
            return
        }
        // Only a state value of 1 counts as success. Every other value goes to the failure branch,
        // which swaps the icon and title, hides the name and shows tv_back.
        if(state != null && state?.state == 1){
            val name = state?.name
            findViewById<TextView>(R.id.tv_name).text = "您已向商家 $name 支付"
            val money = state?.money
            findViewById<TextView>(R.id.tv_money).text = "¥$money"
        }else{
                findViewById<ImageView>(R.id.iv_state).setImageResource(R.mipmap.ic_pay_state_fail)
                findViewById<TextView>(R.id.tv_state).text = "付款失败"
                findViewById<TextView>(R.id.tv_name).visibility  = View.INVISIBLE
                findViewById<RoundTextView>(R.id.tv_back).visibility  = View.VISIBLE
               // The reason row stays as the layout sets it unless msg is non-empty.
               if (state?.msg != null && state?.msg!!.isNotEmpty()){
                   findViewById<TextView>(R.id.tv_reason).visibility  = View.VISIBLE
                   findViewById<TextView>(R.id.tv_reason).text  = state?.msg !!
               }
        }
        findViewById<RoundTextView>(R.id.tv_back).setOnClickListener {  finish() }
    }
}
