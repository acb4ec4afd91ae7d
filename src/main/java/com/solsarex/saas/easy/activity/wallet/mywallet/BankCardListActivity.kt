/*
 * Shows the user's bank cards as a list loaded in one request, with an add-card footer and a
 * custom empty view. Tapping a row's menu stores that row's position in index and opens a bottom
 * dialog. Its actions read that position to either unbind the card through UnboundActivity or
 * toggle it as default on the server and then refresh. When a result comes back as RESULT_OK with
 * a non-negative "index" extra, that row is dropped locally without reloading.
 */
package com.solsarex.saas.easy.activity.wallet.mywallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.BankCardAdapter
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.wallet.BankCardInfo
import com.solsarex.saas.easy.common.base.activity.ListActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.WalletService
import com.solsarex.saas.easy.utils.BottomDialogUtils
import com.solsarex.saas.easy.utils.ToastUtils

class BankCardListActivity : ListActivity<BankCardAdapter, BankCardInfo>() {

    /**
     * Position of the row whose menu was last tapped, or -1 until then. The dialog handlers read
     * list[index], so it must be set before showSetDefaultDialog runs.
     */
    var index = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The footer carries the add-card button, so it stays below the last card however many
        // rows load.
        val view = layoutInflater.inflate(R.layout.layout_add_card, null)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        adapter.addFooterView(view)
        val addCard = view.findViewById<View>(R.id.tv_add_card)
        addCard.setOnClickListener { startActivity(Intent(this@BankCardListActivity, AddBankCardActivity::class.java)) }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_bank_card_list
    }

    override fun onCreateAdapter(): BankCardAdapter {
        return BankCardAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        val title = findViewById<TextView>(R.id.toolbar_title)
        title.text = "银行卡"
        val back = findViewById<ImageView>(R.id.toolbar_back)
        back.setOnClickListener { finish() }
    }

    /**
     * isLoadMore is ignored, so every load fetches the full card list. A null response body passes
     * a null list on to onLoadSuccess.
     */
    override fun onLoad(isLoadMore: Boolean) {
        WalletService.getMyBankList()
                .compose(ResponseTransformer.transform<ListBean<BankCardInfo>>())
                .compose(bindUntilDestroy<ListBean<BankCardInfo>>())
                .subscribe(object : HttpObserver<ListBean<BankCardInfo>>() {

                    override fun onSucceed(t: ListBean<BankCardInfo>?) {
                        onLoadSuccess(t?.list)
                    }
                })
    }

    override fun showListEmpty() {
        val view = View.inflate(this, R.layout.layout_bank_card_empty_view, null)
        val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = layoutParams
        view.visibility = View.VISIBLE
        adapter.setEmptyView(view)
    }

    private fun showSetDefaultDialog(isDefault: Int) {
        val dialog = BottomDialogUtils.showDialog(this, R.layout.dialog_set_default)
        val windowView = dialog.findViewById<View>(android.R.id.content)!!
        val tvSetDefault = windowView.findViewById<TextView>(R.id.tv_set_default)
        // isDefault == 1 marks the current default card, so the same button either cancels the
        // default or sets it.
        tvSetDefault.text = if (isDefault == 1) "取消默认" else "设为默认"
        val tvCancel = windowView.findViewById<View>(R.id.tv_cancel)
        tvCancel.setOnClickListener { dialog.dismiss() }
        val tvUnbind = windowView.findViewById<View>(R.id.tv_unbind)
        tvUnbind.setOnClickListener {
            val info = list[index]
            // Hands over the row position; onActivityResult removes the row at the "index" extra
            // it receives.
            UnboundActivity.start(this@BankCardListActivity, info.settleAcctId!!, index)
            dialog.dismiss()
        }
        tvSetDefault.setOnClickListener {
            val info = list[index]
            // The request is chosen by the card's current flag: a non-default card is set as
            // default, and the default card (1) has it cancelled. Either success reloads the list
            // so the new flags show.
            if (info.isDefault != 1) {
                WalletService.setDefaultBank(info.settleAcctId!!)
                        .compose(ResponseTransformer.transform<Any>())
                        .compose(bindUntilDestroy<Any>())
                        .subscribe(object : HttpObserver<Any>() {

                            override fun onSucceed(t: Any?) {
                                ToastUtils.show("设置成功")
                                refresh()
                            }
                        })
            } else {
                WalletService.cancelDefaultBank(info.settleAcctId!!)
                        .compose(ResponseTransformer.transform<Any>())
                        .compose(bindUntilDestroy<Any>())
                        .subscribe(object : HttpObserver<Any>() {

                            override fun onSucceed(t: Any?) {
                                ToastUtils.show("设置成功")
                                refresh()
                            }
                        })
            }
            // The dialog closes at once, not after the request answers. Only onSucceed is
            // overridden, so failures are left to HttpObserver.
            dialog.dismiss()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.tv_menu) {
            index = position
            // Only the menu child view opens the dialog; other child clicks are ignored.
            showSetDefaultDialog(list[index].isDefault)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val removePosition = data!!.getIntExtra("index", -1)
            // A missing extra gives -1, which is skipped. notifyDataSetChanged redraws every row
            // because the positions after the removed one shift.
            if (removePosition >= 0) {
                list.removeAt(removePosition)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
