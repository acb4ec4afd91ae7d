/*
 * Runs a withdrawal screen: on creation it requests the user's bank cards and wallet balance in
 * parallel, then waits for input. The user picks normal or quick withdrawal, enters an amount on a
 * custom keyboard, and may choose a card from a bottom dialog. The keyboard's withdraw key checks
 * the amount and card, asks the server for the fee, opens a payment-password dialog and finally
 * submits the withdrawal. The click handlers and network callbacks share mType, bankCardInfo,
 * balance, mAdapter and dialog. mAdapter and balance stay null until their requests succeed.
 */
package com.solsarex.saas.easy.activity.wallet.mywallet

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.DialogBankCardAdapter
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.wallet.Balance
import com.solsarex.saas.easy.bean.wallet.BankCardInfo
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.WalletService
import com.solsarex.saas.easy.utils.AesEncryptionUtil
import com.solsarex.saas.easy.utils.BottomDialogUtils
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.StatusBarUtils
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.keyboard.KeyboardHelper_Base
import com.solsarex.saas.easy.utils.keyboard.PayPwdInputDialogUtil

import org.json.JSONObject

class WithdrawActivity : BaseActivity() {
    /**
     * Built only in getBankCardList's success callback, so it is null until the card list has
     * arrived.
     */
    var mAdapter: DialogBankCardAdapter? = null

    private lateinit var keyboardHelperBase:KeyboardHelper_Base
    /**
     * Mirrored into the adapter's selectPosition on every tap, so the highlighted row stays the
     * same when the dialog is opened again with the same adapter.
     */
    var mSelectPosition: Int = 0

    /**
     * Holds the most recently opened card-selection dialog so the adapter's item click can dismiss
     * it.
     */
    var dialog: AlertDialog? = null
    /**
     * 提现类型 （1=普通提现, 2=快速提现）
     */
    private var mType = 1

    /**
     * The card the withdrawal goes to. It is set from the card with isDefault == 1 when the list
     * loads, or by tapping a card. withDraw refuses to continue while it is null.
     */
    var bankCardInfo: BankCardInfo? = null
    var list: List<BankCardInfo>? = ArrayList()

    /**
     * Null until getBalance_2 succeeds; while null, the tv_all button does nothing.
     */
    var balance: Balance? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#fff5f5f5"))
        setContentView(R.layout.activity_withdraw)
        // The two requests run independently, and their callbacks may arrive in either order.
        initView()

        getBankCardList()

        getBalance_2()
    }

    private fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f5))
        val toolbar_title = findViewById<TextView>(R.id.toolbar_title)
        toolbar_title.text = "提现"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        val tv = findViewById<TextView>(R.id.toolbar_save)
        tv.visibility = View.VISIBLE
        tv.text = "转出说明"
        tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_tip_gray, 0, 0, 0)
        tv.setOnClickListener {
            // A new dialog and view are inflated on each tap, so nothing is kept between openings.
            val tipDialog = AlertDialog.Builder(this).create()
            val tipView = layoutInflater.inflate(R.layout.dialog_with_tip, null)
            val tvContent1 = tipView.findViewById<TextView>(R.id.tv_content1)
            val tvContent2 = tipView.findViewById<TextView>(R.id.tv_content2)

            //设置提示内容的样式
            val ss1 = SpannableString("每笔提现\n≤5万费用")
            val yellowSpan1 = ForegroundColorSpan(Color.parseColor("#ef2505"))
            // The span bounds come from indexOf, so they cover exactly the marked substring: in
            // "每笔提现\n≤5万费用" the match starts at 5 (four characters plus the newline) and ends at
            // 8.
            val index = ss1.indexOf("≤5万")
            ss1.setSpan(yellowSpan1, index, index + "≤5万".length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            tvContent1.text = ss1

            val ss2 = SpannableString("每笔提现\n>5万费用")
            val yellowSpan2 = ForegroundColorSpan(Color.parseColor("#ef2505"))
            val index2 = ss2.indexOf(">5万")
            ss2.setSpan(yellowSpan2, index2, index2 + ">5万".length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            tvContent2.text = ss2

            tipView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener { tipDialog.dismiss() }
            tipDialog.setView(tipView)
            tipDialog.show()
        }

        val ss = SpannableString("预计2小时内到账")
        val yellowSpan = ForegroundColorSpan(Color.parseColor("#ef2505"))
        // "2小时" starts at index 2 of "预计2小时内到账", so the span covers characters 2 to 5.
        val index = ss.indexOf("2小时")
        ss.setSpan(yellowSpan, index, index + "2小时".length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val tv_desc = findViewById<TextView>(R.id.tv_quick_desc)
        tv_desc.text = ss


        val view_normal = findViewById<LinearLayout>(R.id.view_normal)
        view_normal.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Icons are swapped only when the type actually changes; the chosen option gets
                // ic_button_select_02 and the other gets ic_button_select_01.
                if (mType != 1) {
                    mType = 1
                    findViewById<ImageView>(R.id.img_normal).setImageResource(R.mipmap.ic_button_select_02)
                    findViewById<ImageView>(R.id.img_quick).setImageResource(R.mipmap.ic_button_select_01)
                }
            }

        })


        val view_quick = findViewById<LinearLayout>(R.id.view_quick)
        view_quick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mType != 2) {
                    mType = 2
                    findViewById<ImageView>(R.id.img_quick).setImageResource(R.mipmap.ic_button_select_02)
                    findViewById<ImageView>(R.id.img_normal).setImageResource(R.mipmap.ic_button_select_01)
                }
            }

        })

        val view_bank = findViewById<RelativeLayout>(R.id.rl_bank)
        view_bank.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showBankCardSelectDialog()
            }

        })

        val view_all = findViewById<TextView>(R.id.tv_all)
        view_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (balance != null) {
                    val etv_amount = findViewById<EditText>(R.id.etv_amount)
                    // Fills the field with the raw string of settledAmount, not the
                    // NumberUtils-formatted text shown in tv_balance.
                    etv_amount.setText(balance?.settledAmount.toString())
                }
            }

        })

        initKeyboard()
    }

    /**
     * Sends the amount text exactly as typed. The server's reply gives the amount and fee, which
     * are shown to two places in the password dialog. The raw withdrawalsAmount is what gets
     * submitted.
     */
    private fun getRateAmount() {
        val etv_amount = findViewById<EditText>(R.id.etv_amount)
        WalletService.getRateAmount(etv_amount.text.toString())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        // If the response body is null, nothing is shown and no dialog opens.
                        if (t != null) {
                            val obj = JSONObject(t.toString())
                            // optString returns an empty string for a missing key rather than
                            // throwing.
                            val amountD = obj.optString("withdrawalsAmount")
                            val feeAmountD = obj.optString("rateAmount")


                            val amount = NumberUtils.toString(amountD, 2)
                            val fee = NumberUtils.toString(feeAmountD, 2)

                            val dialogUtil = PayPwdInputDialogUtil(this@WithdrawActivity, amount, 2, fee)
                            dialogUtil.withdrawType = mType
                            dialogUtil.show(object : PayPwdInputDialogUtil.OnDoneListener {
                                override fun onDone(pwd: String) {
                                    // withDraw calls getRateAmount only after checking that
                                    // bankCardInfo is set. The password is AES-encrypted before
                                    // sending, and the fee is passed as the two-decimal string.
                                    WalletService.withdrawals(amountD, bankCardInfo?.settleAcctId!!, AesEncryptionUtil.encrypt(pwd), NumberUtils.toString(feeAmountD, 2))
                                            .compose(ResponseTransformer.transform())
                                            .compose(bindUntilDestroy())
                                            .subscribe(object : HttpObserver<Any?>() {
                                                override fun onSucceed(t: Any?) {
                                                    if (balance != null) {
                                                        // Subtracts the typed amount from the in-memory
                                                        // balance just before finish() closes the screen.
                                                        balance?.settledAmount = NumberUtils.sub(balance?.settledAmount, findViewById<EditText>(R.id.etv_amount).text.toString()).toString()
                                                    }
                                                    ToastUtils.show("转出成功")
                                                    dialogUtil.dismiss()
                                                    finish()
                                                }

                                            })
                                }

                            })
                        }
                    }

                    // Supplies this activity as the Context that HttpObserver requests through
                    // showProgressDialog; the withdrawals observer does not override it.
                    override fun showProgressDialog(): Context {
                        return this@WithdrawActivity
                    }

                })
    }

    /**
     * Binds the custom keyboard (layout keyboard_withdraw) to the amount field. Its withdraw key
     * first checks for an empty amount, then for a missing card, and only then calls
     * getRateAmount.
     */
    private fun initKeyboard() {
        keyboardHelperBase = KeyboardHelper_Base(this,findViewById(R.id.keyboard_view))
        keyboardHelperBase.setXml(R.xml.keyboard_withdraw)
        keyboardHelperBase.attachTo(findViewById(R.id.etv_amount))
        keyboardHelperBase.setOnWithDrawListener(object : KeyboardHelper_Base.onWithDrawListener {
            override fun withDraw() {
                if (findViewById<EditText>(R.id.etv_amount).text.isNullOrEmpty()) {
                    ToastUtils.show("请输入提现金额")
                } else {
                    if (bankCardInfo == null) {
                        ToastUtils.show("请先选择到账银行卡")
                    } else {
                        getRateAmount()
                    }
                }
            }

        })
    }

    private fun showBankCardSelectDialog() {
        // Each call creates a fresh bottom dialog and overwrites the dialog field, but reuses the
        // shared mAdapter.
        dialog = BottomDialogUtils.showDialog(this, R.layout.dialog_pay_type_select)
        // android.R.id.content is the dialog's content root; the !! throws if the dialog or that
        // view is absent.
        val window = dialog?.findViewById<View>(android.R.id.content)!!
        val title = dialog?.findViewById<TextView>(R.id.tv_title)
        title?.text = "选择到账银行卡"

        window.findViewById<View>(R.id.view_close).setOnClickListener { dialog?.dismiss() }
        val rv = window.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(this)
        // If the card list has not arrived yet, mAdapter is still null and the RecyclerView shows
        // no rows.
        rv.adapter = mAdapter
    }

    private fun getBankCardList() {
        WalletService.getMyBankList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListBean<BankCardInfo>>() {
                    override fun onSucceed(t: ListBean<BankCardInfo>?) {
                        // The !! throws if the request succeeds with a null body.
                        list = t!!.list
                        mAdapter = DialogBankCardAdapter(list!!.toMutableList())
                        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                            // A tap updates the highlighted row, makes that card the target,
                            // relabels tv_bank when the card has an account number, and closes the
                            // dialog.
                            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                                mSelectPosition = position
                                mAdapter?.selectPosition = mSelectPosition
                                mAdapter?.notifyDataSetChanged()

                                bankCardInfo = mAdapter?.getItem(position)

                                if (!bankCardInfo?.bankAcctNo.isNullOrEmpty()) {
                                    val tv_bank = findViewById<TextView>(R.id.tv_bank)
                                    // The label is the bank name plus the last four characters of
                                    // bankAcctNo; for example, "6222020012345678" gives "(5678)".
                                    // The substring needs at least four characters.
                                    tv_bank.text = StringBuilder().append(bankCardInfo?.bankName).append("(").append(bankCardInfo?.bankAcctNo!!.substring(bankCardInfo?.bankAcctNo!!.length - 4)).append(")").toString()
                                }

                                dialog?.dismiss()
                            }

                        })

                        // Every card is checked, so if several have isDefault == 1, the last one
                        // in the list becomes the selected card.
                        for (bankCardInfo in list!!) {
                            if (bankCardInfo.isDefault == 1) {
                                this@WithdrawActivity.bankCardInfo = bankCardInfo
                                val tv_bank = findViewById<TextView>(R.id.tv_bank)
                                tv_bank.text = StringBuilder().append(bankCardInfo?.bankName).append("(").append(bankCardInfo?.bankAcctNo!!.substring(bankCardInfo?.bankAcctNo!!.length - 4)).append(")").toString()
                            }
                        }


                    }

                })
    }

    /**
     * Stores the balance, then shows settledAmount as the transferable amount and settledAmount
     * plus pendingAmount as the account balance, both formatted with NumberUtils.toString to two
     * places.
     */
    private fun getBalance_2() {
        WalletService.getBalance()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Balance?>() {
                    override fun onSucceed(t: Balance?) {
                        balance = t
                        findViewById<TextView>(R.id.tv_balance).text = StringBuilder().append("可转出金额:").append("¥").append(NumberUtils.toString(t?.settledAmount, 2)).toString()
                        findViewById<TextView>(R.id.tv_b_num).text = StringBuilder().append("账户余额:").append("¥").append(NumberUtils.toString(NumberUtils.add(t?.settledAmount, t?.pendingAmount), 2)).toString()
                    }
                })
    }
}
