/*
 * Shows a searchable list of bank branches for one city and bank, and returns the tapped branch to
 * the calling activity. start passes the city name, bank code and current selection id as extras,
 * and onCreate copies them into fields that onCreateAdapter and onLoad read. Every edit of the
 * search box calls onLoad, which queries WalletService with the city, bank code and search text
 * and hands the result to onLoadSuccess. A tap puts the chosen BankBranch under "data" and
 * finishes with RESULT_OK.
 */
package com.solsarex.saas.easy.activity.wallet.bank

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.BankBranchAdapter
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.common.base.activity.ListActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.common.mvp.IPageView
import com.solsarex.saas.easy.http.service.WalletService
import com.solsarex.saas.easy.view.ClearEditText
import com.solsarex.saas.entity.wallet.BankBranch

/**
 * 功能描述： 支行选择
 */
class BankBranchSelectActivity : ListActivity<BankBranchAdapter, BankBranch>() {

    companion object {
        fun start(activity: Activity, cityName: String?, bankCode: String?, selectId: String?) {
            val intent = Intent(activity, BankBranchSelectActivity::class.java)
            intent.putExtra("city_name", cityName)
            intent.putExtra("bank_code", bankCode)
            intent.putExtra("select_id", selectId)
            // The caller gets the picked branch in onActivityResult under request code 4151, so it
            // must match on that same number.
            activity.startActivityForResult(intent, 4151)
        }
    }

    private var cityName: String? = null
    private var bankCode: String? = null
    private var mSelectId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the fields are already set if the base
        // class calls onCreateAdapter or onLoad during its own setup.
        cityName = intent.getStringExtra("city_name")
        bankCode = intent.getStringExtra("bank_code")
        mSelectId = intent.getStringExtra("select_id")
        super.onCreate(savedInstanceState)
    }


    override fun onCreateAdapter(): BankBranchAdapter {
        val adapter = BankBranchAdapter(list)
        // Passes the caller's selection id on to the adapter; it is null when the caller gave
        // none.
        adapter.mselectId = mSelectId
        return adapter
    }

    override fun onInit(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.toolbar_title).text = "支行选择"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            finish()
        }

        findViewById<ClearEditText>(R.id.et_search).setHint("请输入支行名称")

        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // Each text change reloads with isLoadMore false, so every keystroke sends a new
                // request with the whole current text.
                onLoad(false)

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

    }

    override fun onLoad(isLoadMore: Boolean) {
        // isLoadMore is not read here, so each call asks for the full list filtered by the city,
        // the bank code and the search box text.
        WalletService.getBankBranchList(cityName, bankCode, findViewById<ClearEditText>(R.id.et_search).text.toString())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListBean<BankBranch>>() {
                    override fun showPageView(): IPageView {
                        return this@BankBranchSelectActivity
                    }

                    override fun onSucceed(t: ListBean<BankBranch>?) {
                        onLoadSuccess(t!!.list)
                    }

                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val intent = Intent()

        // The BankBranch goes straight into the extra, so it has to be a type that putExtra
        // accepts, such as Parcelable or Serializable.
        intent.putExtra("data", list.get(position))

        setResult(Activity.RESULT_OK, intent)

        finish()
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_bank_branch_select
    }
}
