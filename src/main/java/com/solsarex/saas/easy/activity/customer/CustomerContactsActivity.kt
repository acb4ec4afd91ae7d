/*
 * Lets the user pick phone-book contacts to import as customers. onCreate reads a list of known
 * customers from the intent and loads the phone book off the main thread behind a loading dialog.
 * It drops entries whose phone matches a known customer and hands the rest to the adapter. The
 * shown items are the same objects that contacts holds, so rows checked in the list are what
 * tv_complete imports, before it posts IMPORT_CUSTOMER on the bus and closes.
 */
package com.solsarex.saas.easy.activity.customer

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.customer.CustomerInfo
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.common.kotlin_ext.observeSubThreadTask
import com.solsarex.saas.easy.common.kotlin_ext.removeWhen
import com.solsarex.saas.easy.common.kotlin_ext.runOnSubThread
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.utils.PhoneUtils
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.view.dialog.LoadingDialog
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.rx_bus.send

import kotlinx.android.synthetic.main.actiivity_customer_contacts.*

import rx.bus.Bus

class CustomerContactsActivity : BaseActivity() {

    /**
     * Holds the intent's list until loading succeeds, then the shown phone-book list; null when
     * the extra is absent or is not a MutableList.
     */
    var contacts: MutableList<CustomerInfo>? = null
    val adapter: CustomerContactsAdapter by lazy { CustomerContactsAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.actiivity_customer_contacts)
        contacts = intent.getSerializableExtra("object_name") as? MutableList<CustomerInfo>
        toolbar_title.text = "从通讯录导入"
        toolbar_back.setOnClickListener { finish() }
        rv_data.layoutManager = LinearLayoutManager(this)
        rv_data.adapter = adapter
        tv_complete.setOnClickListener {
            // Null contacts or no checked item stops here with a toast, so importCustom is never
            // called with an empty list.
            val checks = contacts?.filter { it.isChecked }
            if (checks == null || checks.isEmpty()) {
                ToastUtils.show("请选择联系人")
                return@setOnClickListener
            }
            checks.forEach { it.state = "0" }
            CustomerService.importCustom(checks.toMutableList()).observe(this) {
                Bus.get().send(BusConstants.IMPORT_CUSTOMER)
                finish()
            }
        }
        // 加载手机通讯录
        var dialog = LoadingDialog()
        dialog.initDialog(this)
        runOnSubThread {
            // An entry is removed when some known contact's phone equals its phone, and
            // TextUtils.equals counts two null phones as equal; with known phone A and phone-book
            // phones A and B, only B's entry stays. With null contacts nothing matches.
            PhoneUtils.getAllPhoneContacts(this).toMutableList()
                    .removeWhen { contacts?.find { c -> TextUtils.equals(it.phone, c.phone) } != null }
        }.observeSubThreadTask(this, dialog.dialog) {
            // An empty result keeps the intent's list in contacts and leaves the adapter empty.
            if (it.isEmpty()) {
                ToastUtils.show("暂无可用联系人")
            } else {
                contacts = it.toMutableList()
                adapter.addData(contacts!!)
            }
        }
    }
}
