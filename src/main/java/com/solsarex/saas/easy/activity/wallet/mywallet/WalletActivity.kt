/*
 * Shows the user's wallet: a total balance split into settled and pending amounts, optional rebate
 * and profit panels, and entry points to rebate, bank card, withdraw and bill screens. onInit
 * styles the red toolbar, wires click listeners and prepares the eye icons. onLoad fetches a
 * Balance from WalletService, caches it in balance and calls setView. setView redraws every amount
 * from that cache, either in full or masked with asterisks depending on show. setView reads the
 * lateinit eye drawables, so iniDrawable must have run before it is first called.
 */
package com.solsarex.saas.easy.activity.wallet.mywallet

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.wallet.Balance
import com.solsarex.saas.easy.common.base.activity.ProgressActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.WalletService
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.StatusBarUtils
import com.solsarex.saas.easy.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_wallet.*

/**
 * Notes: 钱包
 */
class WalletActivity : ProgressActivity() {
    // True shows the amounts; false masks them. Flipping it only redraws from the cached balance,
    // with no new request.
    private var show = true
    // Last result of the balance request, null until one succeeds; while null, setView only
    // updates the eye icon.
    var balance: Balance? = null
    lateinit var drawableVisble: Drawable
    lateinit var drawableInisble: Drawable
    var state = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same red as the toolbar set in onInit, so the status bar and title bar read as
        // one strip.
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_ef2505))
    }


    override fun onCreateContentResId(): Int {
        return R.layout.activity_wallet
    }

    override fun onInit(savedInstanceState: Bundle?) {
        //标题
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ef2505))
        toolbar_title.text = "我的钱包"
        toolbar_title.setTextColor(ContextCompat.getColor(this, R.color.color_white))
        toolbar_back.setImageResource(R.mipmap.ic_back_white)
        toolbar_back.setOnClickListener {
            finish()
        }
        // Both toolbar actions are hidden even though their text and icon are set just below.
        toolbar_more.visibility = View.GONE
        toolbar_save.visibility = View.GONE
        toolbar_more.text = "资金说明"
        toolbar_save.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_tip, 0, 0, 0)
        initEvent()
        iniDrawable()
    }

    override fun onLoad() {
        // Only onSucceed is overridden; it replaces balance with the result, even a null one, and
        // then redraws.
        WalletService.getBalance().compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<Balance>() {
            override fun onSucceed(t: Balance?) {
                balance = t
                setView()
            }

        })
    }

    private fun initEvent() {
        // The toggle redraws from the cached balance, so hiding and showing amounts works offline
        // once loaded.
        tv_l_b.setOnClickListener {
            show = !show
            setView()

        }
        rl_bottom.setOnClickListener {
            setAdView()
            if (state == 1) {
                state = 2
            } else {
                state = 1
            }
        }
        c_rebate.setOnClickListener { startActivity(Intent(this@WalletActivity, RebateActivity::class.java)) }
        c_income.setOnClickListener { }
        // replaces the listener set on rl_bottom above
        rl_bottom.setOnClickListener { ToastUtils.show("敬请期待") }
        rl_bank.setOnClickListener { startActivity(Intent(this@WalletActivity, BankCardListActivity::class.java)) }
        tv_withdraw.setOnClickListener { startActivity(Intent(this@WalletActivity, WithdrawActivity::class.java)) }
        tv_charge.setOnClickListener { ToastUtils.show("敬请期待") }
        rl_bill.setOnClickListener { startActivity(Intent(this@WalletActivity, AccountActivity::class.java)) }
    }

    private fun iniDrawable() {
        // setCompoundDrawables in setView does not size drawables itself, so each icon gets bounds
        // equal to its minimum size here; without them the icon would draw at zero size.
        drawableVisble = resources.getDrawable(R.mipmap.ic_wallet_visible)
        drawableVisble.setBounds(0, 0, drawableVisble.minimumWidth, drawableVisble.minimumHeight)
        drawableInisble = resources.getDrawable(R.mipmap.ic_wallet_invisible)
        drawableInisble.setBounds(0, 0, drawableInisble.minimumWidth, drawableInisble.minimumHeight)
    }

    private fun setAdView() {
        if (state == 1) {
            tv_tips.text = "开通享更高收益"
            tv_tips.setTextColor(resources.getColor(R.color.color_d1));
            tv_ad.visibility = View.GONE
        } else {
            tv_tips.text = "活钱理财"
            tv_tips.setTextColor(resources.getColor(R.color.color_88));
            tv_ad.visibility = View.VISIBLE
        }
    }

    private fun setView() {
        // The eye icon follows show even before any balance has arrived.
        tv_l_b.setCompoundDrawables(null, null, if (show) drawableVisble else drawableInisble, null)
        balance?.apply {
            // The income row appears when either flag is 1, and the divider only when both are.
            // Example: isShowProfit 1 and isShowRebate 0 shows the row and c_income, and hides
            // c_rebate and v_line.
            if (isShowProfit == 1 || isShowRebate == 1) {
                ll_income.visibility = View.VISIBLE
                c_rebate.visibility = if (isShowRebate == 1) View.VISIBLE else View.GONE
                c_income.visibility = if (isShowProfit == 1) View.VISIBLE else View.GONE
                v_line.visibility = if (isShowProfit == 1 && isShowRebate == 1) View.VISIBLE else View.GONE
            } else {
                ll_income.visibility = View.GONE
            }
            if (show) {
                // The headline figure is settled plus pending, each also shown on its own line,
                // all to 2 decimal places.
                tv_b_num.text = NumberUtils.toString(NumberUtils.add(settledAmount, pendingAmount), 2)
                tv_balance.text = NumberUtils.toString(settledAmount, 2)
                tv_non_arrival.text = NumberUtils.toString(pendingAmount, 2)
                // A null rebate or profit leaves those text views holding whatever they showed
                // before.
                rebate?.apply {
                    tv_yesterday_rebate.text = "+${NumberUtils.toString(yesterdayRebate, 2)}"
                    tv_rebate_rate.text = "${NumberUtils.toString(rebateRatio, 2)}%"
                    tv_rebate.text = NumberUtils.toString(allRebate, 2)
                }
                profit?.apply {
                    tv_yesterday.text = "+${NumberUtils.toString(yesterdayProfit, 2)}"
                    tv_rate.text = "${NumberUtils.toString(profitRatio, 2)}%"
                    tv_profit.text = NumberUtils.toString(allProfit, 2)
                }
            } else {
                // Masked mode hides amounts but still shows both rates below; a null rebate or
                // profit reaches NumberUtils.toString as null through the safe call.
                tv_b_num.text = "*****"
                tv_balance.text = "****"
                tv_non_arrival.text = "****"

                tv_yesterday_rebate.text = "****"
                tv_rebate_rate.text = "${NumberUtils.toString(rebate?.rebateRatio, 2)}%"
                tv_rebate.text = "****"

                tv_yesterday.text = "****"
                tv_rate.text = "${NumberUtils.toString(profit?.profitRatio, 2)}%"
                tv_profit.text = "****"
            }

        }
    }
}
