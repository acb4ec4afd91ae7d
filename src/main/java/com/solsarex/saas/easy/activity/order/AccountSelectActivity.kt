/*
 * Lets the user pick one account from a list and returns the choice to the activity that opened
 * this screen. start launches it for a result and passes the current account id under "object_id".
 * onInit sets up the list and gives that id to the adapter as selectId. onLoad asks the presenter
 * for accounts, which come back through returnAccountListResult. Tapping a row sends back that
 * account's id and name with RESULT_OK and closes the screen.
 */
package com.solsarex.saas.easy.activity.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.AccountSelectAdapter
import com.solsarex.saas.easy.bean.AccountBean
import com.solsarex.saas.easy.common.base.activity.ProgressActivity

class AccountSelectActivity : ProgressActivity() {

    companion object {
        fun start(context: Activity?, accountId: String?) {
            // If context is null, start returns at once and nothing is launched.
            val intent = Intent(context ?: return, AccountSelectActivity::class.java);
            intent.putExtra("object_id", accountId);
            // request code for the account selection result
            context?.startActivityForResult(intent, 4105);
        }
    }

    /**
     * onLoad calls through this field, so it must be assigned in onInit before any load runs.
     */
    private lateinit var presenter:AccountSelectPresenter
    override fun onCreateContentResId(): Int = R.layout.activity_account_select

    /**
     * The adapter holds this same list, so refreshes change it in place instead of replacing it.
     */
    private val accountList:ArrayList<AccountBean> = ArrayList();
    private val accountAdapter:AccountSelectAdapter by lazy {
        AccountSelectAdapter(accountList);
    }

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.toolbar_title).text = "结算账户";
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            finish();
        }
        presenter = AccountSelectPresenter(this);
        findViewById<RecyclerView>(R.id.rcy_account).layoutManager = LinearLayoutManager(this);
        findViewById<RecyclerView>(R.id.rcy_account).adapter = accountAdapter;
        // selectId is the id given to start, or null when none was passed.
        accountAdapter.selectId = intent.getStringExtra("object_id");
        accountAdapter.setOnItemClickListener { adapter, view, position ->
            val account = adapter.getItem(position) as AccountBean
            // This new Intent carries the result and is separate from the activity's own launch
            // intent.
            val intent = Intent();
            intent.putExtra("object_id",account.account_id)
            intent.putExtra("object_name",account.name)
            setResult(RESULT_OK,intent);
            finish()
        }
    }

    override fun onLoad() {
        presenter.getAccountList()
    }

    /**
     * Replaces the whole list, so a second load never duplicates rows, then tells the adapter to
     * redraw.
     */
    fun returnAccountListResult(list: ArrayList<AccountBean>) {
        accountList.clear()
        accountList.addAll(list);
        accountAdapter.notifyDataSetChanged()
    }

}
