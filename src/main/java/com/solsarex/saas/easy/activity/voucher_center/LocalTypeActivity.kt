package com.solsarex.saas.easy.activity.voucher_center

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.AccountSelectAdapter
import com.solsarex.saas.easy.bean.AccountBean
import com.solsarex.saas.easy.common.base.activity.ProgressActivity
import com.solsarex.saas.easy.common.kotlin_ext.CastError
import kotlinx.android.synthetic.main.activity_account_select.*
import java.io.Serializable

/**
 * Lists accounts passed in by the caller and returns the tapped one's id and name to the activity
 * that opened it through start.
 */
class LocalTypeActivity : ProgressActivity() {

    private val accountList = ArrayList<AccountBean>()
    /**
     * Lazy, so the adapter is built on first use in onInit and wraps the same accountList that
     * addData fills.
     */
    private val accountAdapter by lazy { AccountSelectAdapter(accountList) }

    override fun onInit(savedInstanceState: Bundle?) {

        toolbar_title.text = intent.getStringExtra("object_name")
        toolbar_back.setOnClickListener { finish() }

        rcy_account.layoutManager = LinearLayoutManager(this)
        rcy_account.adapter = accountAdapter
        // Passes the caller's current account id to the adapter; it may be null when none was
        // given.
        accountAdapter.selectId = intent.getStringExtra("object_id")
        // A tap sends back the account's id and name under the same extra keys start used, then
        // closes with RESULT_OK; the toolbar back button closes without setting a result.
        accountAdapter.setOnItemClickListener { adapter, _, position ->
            val accountBean = adapter.getItem(position) as AccountBean
            val intent = Intent()
            intent.putExtra("object_id", accountBean.account_id)
            intent.putExtra("object_name", accountBean.name)
            setResult(Activity.RESULT_OK, intent)
            finish()

        }
        // If no list arrived, the safe cast gives null and onInit returns, leaving the list empty.
        val tempList: MutableList<AccountBean> = intent.getSerializableExtra("intent_object_data") as? MutableList<AccountBean> ?: return
        accountAdapter.addData(tempList)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_account_select
    }

    override fun onLoad() {

    }

    companion object {
        fun start(context: Activity?, list: List<AccountBean>, accountId: String?, name: String?, requestCode: Int) {
            val intent = Intent(context ?: return, LocalTypeActivity::class.java)
            intent.apply {
                // The list is attached only when it is Serializable; otherwise the screen opens
                // empty.
                if (list is Serializable) {
                    putExtra("intent_object_data", list)
                }
                CastError()
                putExtra("object_id", accountId)
                putExtra("object_name", name)
            }
            // The choice reaches the caller's onActivityResult under requestCode.
            context?.startActivityForResult(intent, requestCode)
        }
    }

}
