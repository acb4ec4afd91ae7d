/*
 * Adds a new customer or edits an existing one on a single screen. onCreate reads the customer and
 * a flag from the intent, then calls setData. setData fills the fields, decides which controls are
 * visible or editable, and wires the delete, save and phone-change buttons. Save checks the name,
 * builds the state from the switch, posts it through CustomerService, signals on Bus and returns
 * the customer as the result. onResume reloads the customer from the server, using either a
 * deep-link id or the current id, and runs setData again.
 */
package com.solsarex.saas.easy.activity.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Html
import android.view.View

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.customer.CustomerInfo
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.rx_bus.send
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog

import kotlinx.android.synthetic.main.activity_edit_customer.*

import rx.bus.Bus

class EditOrAddCustomerActivity : BaseActivity() {
    /**
     * Null means add mode. Save fills it for a new customer, and the server detail replaces it in
     * onResume.
     */
    var customerInfo: CustomerInfo? = null
    /**
     * When false, the open switch is hidden and save always sends state "0".
     */
    private var isShowOpen = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_customer)
        // The safe cast leaves null, and so add mode, when the extra is missing or is not a
        // CustomerInfo.
        customerInfo = intent.getSerializableExtra("object_name") as? CustomerInfo
        setData()
    }

    /**
     * This runs again after every server reload, so listeners are reassigned and field text is
     * overwritten each time.
     */
    private fun setData() {
        toolbar_title.text = if (customerInfo == null) "新增客户" else "编辑用户"
        toolbar_back.setOnClickListener { finish() }
        isShowOpen = intent.getBooleanExtra("object_boolean", true)
        ll_open.visibility = if (isShowOpen) View.VISIBLE else View.GONE
        et_name.setText(customerInfo?.name)
        et_phone.setText(customerInfo?.phone)
        // A customer with orders keeps a locked name, shows the tip and gets no delete button.
        // State "0" shows as the switch turned on.
        if (customerInfo?.hadOrder == true) {
            switch_used.isChecked = customerInfo?.state == "0"
            tv_tips.visibility = View.VISIBLE
            et_name.isEnabled = false
        } else {
            if (customerInfo != null) {
                switch_used.isChecked = customerInfo?.state == "0"
                tv_delete.visibility = View.VISIBLE
            }
            // Only when the name is editable does its label get the required marker.
            tv_name_desc.text = Html.fromHtml("客户名称<font color='#ed5138'>＊</font>")
        }
        tv_delete.setOnClickListener {
            val dialog = ConfirmCommonDialog.newInstance(3, null)
            dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
                override fun onClick() {
                    // On success it signals DEL_CUSTOMER, shows the deleted name and closes the
                    // screen.
                    CustomerService.delCustom(customerInfo?.custom_id).observe(this@EditOrAddCustomerActivity) {
                        Bus.get().send(BusConstants.DEL_CUSTOMER)
                        ToastUtils.show("已删除\"" + customerInfo?.name + "\"")
                        finish()
                    }
                }
            })
            dialog.show(supportFragmentManager, "deleteCustomer")
        }
        tv_save.setOnClickListener {
            // The name must be at least 2 characters, so "A" is rejected and nothing is sent.
            if (et_name.text.isNullOrEmpty()) {
                ToastUtils.show("请输入客户名称")
                return@setOnClickListener
            } else if (et_name.text.length < 2) {
                ToastUtils.show("客户名称必须大于等于2个字符")
                return@setOnClickListener
            }
            if (customerInfo == null) {
                customerInfo = CustomerInfo()
                customerInfo?.custom_id = null
            }
            // Example: with the switch off, a hidden open row still gives "0", while a shown open
            // row gives "1".
            customerInfo?.state = if (switch_used.isChecked || !isShowOpen) "0" else "1"
            customerInfo?.phone = et_phone.text.toString()
            customerInfo?.name = et_name.text.toString()

            CustomerService.saveCustom(customerInfo?.custom_id, customerInfo?.name, customerInfo?.phone, customerInfo?.state)
                    .observe(this@EditOrAddCustomerActivity) {
                        // Keeps the id the server returns, so a newly added customer carries its
                        // id back to the caller.
                        customerInfo?.custom_id = it?.custom_id
                        Bus.get().send(BusConstants.MODIFY_CUSTOMER)
                        val intent = Intent()
                        intent.putExtra("object_name", customerInfo)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
        }

        tv_modify_phone.setOnClickListener {
            CustomerModifyPhoneActivity.start(this, customerInfo)
        }

        // A certified customer shows its certificate name and id number, and its phone can only
        // change through the modify button.
        if (customerInfo?.isCerted == true) {
            tv_real_name.text = customerInfo?.cert_name
            tv_auth_num.text = customerInfo?.cert_id_card
            et_phone.isEnabled = false
            et_phone.setTextColor(ContextCompat.getColor(this, R.color.color_88))

        } else {
            tv_modify_phone.visibility = View.GONE
            ll_real_name.visibility = View.GONE
            ll_auth_num.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // A deep link whose URI starts with this prefix gives the customer id in its "id" query
        // parameter. The return skips the normal refresh below.
        if (intent.data?.toString()?.startsWith("zhimadikuaijizhang") == true) {
            customerInfo = CustomerInfo()
            customerInfo?.custom_id = intent.data?.getQueryParameter("id")
            Bus.get().send(BusConstants.MODIFY_CUSTOMER)
            CustomerService.getCustomDetail(customerInfo?.custom_id)
                    .observe(this) { info ->
                        this.customerInfo = info
                        setData()
                    }
            return
        }

        // Example: if the user changed "Li" to "Lin" without saving, the reload restores "Li" and
        // then the check below puts "Lin" back.
        if (!customerInfo?.custom_id.isNullOrEmpty()) {
            val oldName = customerInfo?.name.orEmpty()
            val oldPhone = customerInfo?.phone.orEmpty()
            val editedName = et_name.text.toString()
            val editedPhone = et_phone.text.toString()
            CustomerService.getCustomDetail(customerInfo?.custom_id).observe(this) {
                this.customerInfo = it
                setData()
                // Keep text the user typed but has not saved yet.
                if (editedName != oldName) et_name.setText(editedName)
                if (editedPhone != oldPhone) et_phone.setText(editedPhone)
            }
        }

    }
}
