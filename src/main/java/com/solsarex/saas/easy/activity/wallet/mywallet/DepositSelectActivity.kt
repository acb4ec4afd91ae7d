/*
 * Lists Account entries to deposit into. Tapping a row opens a dialog showing that account's bank,
 * holder name and number, with a button that copies the number to the clipboard. The dialog is an
 * AlertDialog whose content view, size and background are replaced after show().
 */
package com.solsarex.saas.easy.activity.wallet.mywallet

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.DepositAdapter
import com.solsarex.saas.easy.bean.wallet.Account
import com.solsarex.saas.easy.common.base.activity.ListActivity
import com.solsarex.saas.easy.utils.CommonUtils
import com.solsarex.saas.easy.utils.ToastUtils

/**
 * 选择充值方式
 */
class DepositSelectActivity : ListActivity<DepositAdapter, Account>() {

    override fun onCreateAdapter(): DepositAdapter {
        return DepositAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        val title = findViewById<TextView>(R.id.toolbar_title)
        title.text = "选择充值方式"
        val back = findViewById<ImageView>(R.id.toolbar_back)
        back.setOnClickListener { finish() }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_deposit_select
    }

    override fun onLoad(isLoadMore: Boolean) {
        val accounts = ArrayList<Account>()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Uses the activity's own adapter field rather than the parameter. getItem may return
        // null, which showDialog treats as a no-op.
        showDialog(this.adapter.getItem(position))
    }

    private fun showDialog(account: Account?) {
        if (account == null) return
        var dialog = AlertDialog.Builder(this)
                .create()
        val view = layoutInflater.inflate(R.layout.dialog_deposit, null)
        val close = view.findViewById<View>(R.id.view_close)
        close.setOnClickListener { dialog.dismiss() }
        val type = view.findViewById<TextView>(R.id.tv_bank)
        type.text = (account.bankName)
        val name = view.findViewById<TextView>(R.id.tv_account_name)
        name.text = (account.acctName)
        val no = view.findViewById<TextView>(R.id.tv_no)
        no.text = (account.acctNo)
        val copy = view.findViewById<View>(R.id.tv_copy);
        copy.setOnClickListener {
            CommonUtils.copyToBoard(this@DepositSelectActivity, account.acctNo)
            ToastUtils.show("复制成功")
        }
        // show() must come first, because the AlertDialog installs its own layout when it is
        // shown, and a content view set earlier would be overwritten.
        dialog.show()
        dialog.setContentView(view)
        dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // AlertDialog sets this flag when its content has no text field, which blocks the soft
        // keyboard; clearing it lets an input method attach.
        dialog.window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }
}
