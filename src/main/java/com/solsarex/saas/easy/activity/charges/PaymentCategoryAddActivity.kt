/*
 * Form for creating a new income or expense category, started for a result through start().
 * Submitting first checks that the name is not empty. The income radio button then decides whether
 * addReceivedType or addPayType is called, with the switch state sent as a "0"/"1" flag. A
 * non-null response sets RESULT_OK and closes the screen, so the caller learns a category was
 * added.
 */
package com.solsarex.saas.easy.activity.charges

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.service.ChargeService
import com.solsarex.saas.easy.utils.ToastUtils

class PaymentCategoryAddActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_category_add)
        initView()
    }

    private fun initView() {
        val toolbar_title = findViewById<TextView>(R.id.toolbar_title)
        toolbar_title.text = "新增类别"
        val toolbar_back = findViewById<ImageView>(R.id.toolbar_back)
        toolbar_back.setOnClickListener { finish() }

        val sv_state = findViewById<Switch>(R.id.sv_state)
        // The label changes only when the switch is toggled; its first text comes from the layout.
        sv_state.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                val tv_state = findViewById<TextView>(R.id.tv_state)
                tv_state.text = "启用"
            } else {
                val tv_state = findViewById<TextView>(R.id.tv_state)
                tv_state.text = "禁用"
            }
        }

        val tv_confirm = findViewById<TextView>(R.id.tv_confirm)
        tv_confirm.setOnClickListener {
            // Nothing is sent unless the name passes checkData.
            if (checkData())
                addPayment()
        }
    }

    private fun addPayment() {
        val rb_income = findViewById<RadioButton>(R.id.rb_income)
        // Both branches send the same name and flag and differ only in the service call.
        if (rb_income.isChecked) {
            ChargeService.addReceivedType(
                    findViewById<EditText>(R.id.et_category_name).text.toString(),
                    if (findViewById<Switch>(R.id.sv_state).isChecked) "0" else "1"
            ).observe(this) {
                // A null response leaves the form open with no result set, so the user can try
                // again.
                if (it != null) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

        } else {
            ChargeService.addPayType(
                    findViewById<EditText>(R.id.et_category_name).text.toString(),
                    if (findViewById<Switch>(R.id.sv_state).isChecked) "0" else "1"
            ).observe(this) {
                if (it != null) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    private fun checkData(): Boolean {
        val et_category_name = findViewById<EditText>(R.id.et_category_name).text
        // Only an empty field is rejected; a name of only spaces, such as " ", passes and is sent
        // as it is.
        if (et_category_name.isNullOrEmpty()) {
            ToastUtils.showShort("请输入类别名称")
            return false
        }
        return true
    }

    companion object {
        /**
         * Does nothing for a null activity; the caller's onActivityResult must check request code
         * 4135 to pick up this result.
         */
        fun start(context:Activity?){
            context?.let {
                val intent = Intent(context, PaymentCategoryAddActivity::class.java)
                context.startActivityForResult(intent,4135)
            }

        }
    }
}
