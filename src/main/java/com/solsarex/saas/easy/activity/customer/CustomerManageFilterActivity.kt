/*
 * Edits one show-disabled-customers flag. It arrives as the boolean extra "object_name" (false
 * when absent) and is shown in the switch. On save it goes back under the same key with RESULT_OK;
 * leaving by the back button sets no result, so the caller gets RESULT_CANCELED.
 */
package com.solsarex.saas.easy.activity.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.common.base.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_customer_filter.*

class CustomerManageFilterActivity : BaseActivity() {

    private var isShow: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_customer_filter)

        isShow = intent.getBooleanExtra("object_name", false)
        toolbar_title.text = "筛选"
        toolbar_back.setOnClickListener { finish() }
        switch_show_disable_customer.isChecked = isShow

        tv_save.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("object_name", switch_show_disable_customer.isChecked))
            finish()
        }
    }
}
