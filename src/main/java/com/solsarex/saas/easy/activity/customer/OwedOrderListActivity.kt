/*
 * Shows a customer's debt records as a paged, searchable list filtered by date range, and lets the
 * user send a signing SMS for a record. The search box, the four date tabs and the custom date
 * picker all feed startDate, endDate and the search text into onLoad, which fetches a page and
 * updates the total-owed and count labels. Tapping a row's tv_revoke saves the customer id in
 * currentItem, confirms, then calls SignService.sendOwedSignUrl. Error codes from that call lead
 * to a signing dialog, a package purchase dialog or an H5 page. Bus events and successful sends
 * both mark the matching row as messaged.
 */
package com.solsarex.saas.easy.activity.customer

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.voucher_center.SelectAuthenticationActivity
import com.solsarex.saas.easy.activity.voucher_center.VoucherCenterActivity
import com.solsarex.saas.easy.adapter.OwedOrderListAdapter
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.OwedOrderBean
import com.solsarex.saas.easy.bean.OwedOrderListBean
import com.solsarex.saas.easy.common.base.activity.H5Activity
import com.solsarex.saas.easy.common.base.activity.PullToRefreshActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.common.kotlin_ext.CastError
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.common.mvp.IPageView
import com.solsarex.saas.easy.http.params.GetCertAddressParams
import com.solsarex.saas.easy.http.service.CustomerService
import com.solsarex.saas.easy.http.service.SignService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.TimeUtil
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.view.ClearEditText
import com.solsarex.saas.easy.view.dialog.CommonBottomSelectDialog
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog

import java.text.SimpleDateFormat

import rx.bus.Bus

/**
 * 客户欠款单列表
 */
class OwedOrderListActivity : PullToRefreshActivity<OwedOrderListAdapter, OwedOrderListBean>() {
    /**
     * Builds the adapter over the inherited list, which receives the rows that onLoadSuccess
     * delivers.
     */
    override fun onCreateAdapter(): OwedOrderListAdapter {
        return OwedOrderListAdapter(list)
    }

    /**
     * These are the query date range strings that onLoad sends. Both start as TimeUtil.getDate().
     * Only the first three tabs and the picker's confirm button change them.
     */
    var startDate = TimeUtil.getDate()
    var endDate = TimeUtil.getDate()

    /**
     * Each title's index matches the tab position handled in onTabSelected. Index 3 is the custom
     * range, which sets no dates by itself.
     */
    private val sTitle = arrayOf("今日", "近7天", "近30天", "自定义")

    /**
     * The picker views below are lateinit. They are assigned inside the setLayoutRes callback, so
     * they can be used only after showCustomerDateDialog has built the picker.
     */
    private lateinit var mPickView: TimePickerView
    /**
     * A value of 0 means wheel changes write to the start text, and 1 means they write to the end
     * text. The confirm button reads both texts.
     */
    private var mCustomerDateIndex = 0
    private lateinit var mTvStart: TextView
    private lateinit var mTvEnd: TextView
    private lateinit var mStartLine: View
    private lateinit var mEndLine: View
    private lateinit var mDateConfirmView: View
    private lateinit var mDateCancelView: View

    /**
     * Holds the custom_id of the last row whose tv_revoke was tapped.
     * showCustomerNeedSignTypeDialog reads it later as params.custom_id, so it must be set before
     * that dialog opens.
     */
    private var currentItem: String? = null

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.toolbar_title).text = "历史列表"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            finish()
        }

        findViewById<ClearEditText>(R.id.et_search).hint = "搜索客户名称"
        // Every edit reloads from the first page. onLoad reads the current search text itself, so
        // the watcher passes nothing.
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                onLoad(false)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })

        // Adds the tabs in sTitle order, so tab positions 0 to 3 line up with the cases in
        // onTabSelected.
        findViewById<TabLayout>(R.id.tb_layout).addTab(findViewById<TabLayout>(R.id.tb_layout).newTab().setText(sTitle[0]))
        findViewById<TabLayout>(R.id.tb_layout).addTab(findViewById<TabLayout>(R.id.tb_layout).newTab().setText(sTitle[1]))
        findViewById<TabLayout>(R.id.tb_layout).addTab(findViewById<TabLayout>(R.id.tb_layout).newTab().setText(sTitle[2]))
        findViewById<TabLayout>(R.id.tb_layout).addTab(findViewById<TabLayout>(R.id.tb_layout).newTab().setText(sTitle[3]))

        findViewById<TabLayout>(R.id.tb_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }

            // Tabs 0 to 2 end the range at TimeUtil.getDate(). Tab 1 starts at getPastDate(6) and
            // tab 2 at getPastDate(29), pairing with the 7-day and 30-day titles. Tab 3 leaves
            // both dates unchanged.
            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 -> {
                        startDate = TimeUtil.getDate()
                        endDate = TimeUtil.getDate()
                    }
                    1 -> {
                        startDate = TimeUtil.getPastDate(6)
                        endDate = TimeUtil.getDate()
                    }
                    2 -> {
                        startDate = TimeUtil.getPastDate(29)
                        endDate = TimeUtil.getDate()
                    }
                }
                // The custom date row is shown only for tab 3. Its label shows the range currently
                // kept, so on tab 3 it still reads the previous range until the picker is
                // confirmed.
                findViewById<RelativeLayout>(R.id.rl_date_select).visibility =
                        if (tab.position == 3) {
                            View.VISIBLE
                        } else View.GONE
                findViewById<TextView>(R.id.tv_date_select).text= "$startDate 至 $endDate"
                // The custom tab does not load here. It waits for the picker's confirm button,
                // which calls onLoad itself.
                if (tab.position != 3) onLoad(false)

            }
        })

        findViewById<TextView>(R.id.tv_date_select).setOnClickListener {
            // 时间选择器
            showCustomerDateDialog()
        }

        // Only tv_revoke child clicks are handled. Any other child view id falls through the when
        // without effect.
        adapter.setOnItemChildClickListener{adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int ->
            run {
                when (view.id) {
                    R.id.tv_revoke -> {
                        val itemData = adapter.getItem(position)
                        val bean = itemData as? OwedOrderListBean
                        // The customer id is saved now because a later 114 or 115 failure may lead
                        // to showCustomerNeedSignTypeDialog, which needs it.
                        currentItem = bean?.custom_id
                        // The phone number falls back to "未知" when the bean or its phone is null.
                        val content = "是否确定发送短信至号码:<br><font size='36px'><b>${
                        bean?.phone ?: "未知"}</b></font><br><br><font color='#888888' size='12px'>${bean?.custom_name}</font>"
                        val dialog = ConfirmCommonDialog.newInstance(11, null, Html.fromHtml(content))

                        dialog.setRightListener(object : ConfirmCommonDialog.RightListener{
                            override fun onClick() {
                                // The request is sent with the tapped record's id, not the
                                // customer id, and is bound to the activity's lifetime through
                                // bindUntilDestroy.
                                SignService.sendOwedSignUrl(bean?.id)
                                        .compose(ResponseTransformer.transform())
                                        .compose(bindUntilDestroy())
                                        .subscribe(object: HttpObserver<Any>() {
                                            override fun onSucceed(data: Any?) {
                                                ToastUtils.show("发送短信成功")
                                                // The row is looked up by the tapped bean's id when
                                                // the request returns, since the list may have reloaded.
                                                this@OwedOrderListActivity.adapter.data.firstOrNull { item -> item.id == bean?.id }?.is_send_msg = "1"
                                                this@OwedOrderListActivity.adapter.notifyDataSetChanged()
                                            }

                                            // Codes 114 and 115 both open showNotSignDialog, and
                                            // only 115 passes isCustomer = true. Code 116 opens
                                            // the purchase dialog. Code 117 opens the signing
                                            // introduction page with the stored token. Other codes
                                            // match no branch.
                                            override fun onFailed(t: Throwable?, code: Int, errorMsg: String?) {
                                                when (code) {
                                                    114, 115 -> showNotSignDialog(code == 115)
                                                    116 -> showBuyPackageDialog()
                                                    117 -> H5Activity.start(this@OwedOrderListActivity, R.style.AppBaseTheme,
                                                            Constant.SIGN_INTRODUCE, hashMapOf("token" to SpUtils.getString(Constant.SP_TOKEN)), "电子签名服务")
                                                }
                                            }

                                            override fun showToast() = true
                                        })
                            }
                        })
                        dialog.show(supportFragmentManager, "send_msg")
                    }
                }
            }
        }

        // 监听短信发送事件, 更新对应条目状态
        Bus.get().with(this).take(BusConstants.SEND_OWNER_ORDER_SIGN_MSG).subscribe{
            // Another screen can post the same send event. The row whose id equals the event
            // payload is marked "1", and rows that are not found are ignored.
            adapter.data.firstOrNull { item -> item.id == it.any }?.is_send_msg = "1"
             adapter.notifyDataSetChanged()
        }
    }

    /**
     * getPageStart(false) restarts paging and true continues it. The start value is stored on the
     * response before onLoadSuccess, so the base class receives the page offset that belongs to
     * this data.
     */
    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        CustomerService.getOwedList(findViewById<ClearEditText>(R.id.et_search).text.toString(), startDate, endDate, start)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object: HttpObserver<OwedOrderBean>() {
                    override fun onSucceed(data: OwedOrderBean?) {
                        data?.run {
                            data.setStart(start)
                            // The total and count labels are replaced by each response, including
                            // load-more pages.
                            findViewById<TextView>(R.id.tv_owed_amount).text =  "合计欠款：¥${NumberUtils.toStringDecimal(data.total_owed_amount)}"
                            findViewById<TextView>(R.id.tv_owed_count).text = "笔数：${data.count}"
                            onLoadSuccess(this@run)
                        }
                    }

                    // Returns the activity itself as the page view for this request.
                    override fun showPageView(): IPageView? = this@OwedOrderListActivity
                })
    }

    /**
     * Only OwedOrderListBean rows open the details screen, with the row id passed under
     * "object_name". Other item types are ignored.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val itemData = adapter?.getItem(position)
        itemData?.run {
            when (this) {
                is OwedOrderListBean -> {
                    startActivity(Intent(this@OwedOrderListActivity, OwedOrderDetailsActivity::class.java)
                            .putExtra("object_name", this.id)
                    )
                }
            }
        }
        CastError()
    }

    /**
     * isCustomer picks which dialog type is built. The right button then opens either the
     * customer's sign-type choice or SelectAuthenticationActivity, which receives the same
     * redirect string used below.
     */
    fun showNotSignDialog(isCustomer: Boolean) {
        val dialog = ConfirmCommonDialog.newInstance(if (isCustomer) 9 else 10, null)
        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                if (isCustomer) {
                    showCustomerNeedSignTypeDialog()
                } else {
                    val intent = Intent(this@OwedOrderListActivity, SelectAuthenticationActivity::class.java)
                    intent.putExtra("intent_object_data", "zhimadikuaijizhang://activity:8800/OwedOrderList")
                    startActivity(intent)
                }
            }
        })
        dialog.show(supportFragmentManager, "BuyPackageDialog")
    }

    /**
     * Offers two choices in a bottom sheet. The data is added after show, and each click dismisses
     * the sheet first.
     */
    private fun showCustomerNeedSignTypeDialog() {
        val dialog = CommonBottomSelectDialog<String>()
        val adapter = CollectionAdapter()
        dialog.adapter = adapter
        dialog.show(supportFragmentManager, "commonBottomSelectDialog")
        adapter.addData(arrayListOf("发送实名认证短信", "立即实名认证"))
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
            dialog.dismiss()
            // These params are built fresh on every click from currentItem. user_type and the
            // redirect are shared by both branches, and each branch sets its own auth_type.
            val params = GetCertAddressParams()
            params.custom_id = currentItem
            params.redirect_url = "zhimadikuaijizhang://activity:8800/OwedOrderList"
            params.user_type = "2"
            // Option 0 asks for confirmation before requesting with auth_type "1", then shows a
            // toast. Option 1 requests with auth_type "2" at once and opens the returned link.
            when (i) {
                0 -> {
                    val mDialog = ConfirmCommonDialog.newInstance(5, null)
                    mDialog.setRightListener(object : ConfirmCommonDialog.RightListener {
                        override fun onClick() {
                            params.auth_type = "1"
                            SignService.getCertAddress(params).observe(this@OwedOrderListActivity) {
                                ToastUtils.show("发送短信成功")
                            }
                        }
                    })
                    mDialog.show(supportFragmentManager, "send_msg")
                }
                1 -> {
                    params.auth_type = "2"
                    // Opens the url with an ACTION_VIEW intent, then finishes this activity, so
                    // returning from the browser does not land on this list.
                    val toWeb = { url: String ->
                        val intent = Intent()
                        val content_url = Uri.parse(url)
                        intent.action = "android.intent.action.VIEW"
                        intent.data = content_url
                        startActivity(intent)
                        finish()
                    }
                    // When the response or its short_url is null, nothing is opened and the
                    // activity stays.
                    SignService.getCertAddress(params).observe(this@OwedOrderListActivity) {bean ->
                        bean?.short_url?.let { toWeb(it) }
                    }

                }
            }
        }
    }

    /**
     * Shown for failure code 116. The right button opens VoucherCenterActivity and leaves this
     * list in place.
     */
    fun showBuyPackageDialog() {
        val dialog = ConfirmCommonDialog.newInstance(8, null)
        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                startActivity(Intent(this@OwedOrderListActivity, VoucherCenterActivity::class.java))
            }
        })
        dialog.show(supportFragmentManager, "BuyPackageDialog")
    }

    /**
     * Builds a new picker on every call. The label's arrow points up while the picker is open and
     * is restored by the dismiss listener. The index is reset to 0 to match the start-field
     * highlight colors set below.
     */
    private fun showCustomerDateDialog() {
        findViewById<TextView>(R.id.tv_date_select).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.ic_triangle_up), null)
        // 开始日期视作第一个
        mCustomerDateIndex = 0
        // The select listener does nothing, because values reach the texts through
        // setTimeSelectChangeListener and are applied only by the custom confirm button.
        mPickView = TimePickerBuilder(this@OwedOrderListActivity, OnTimeSelectListener { _, _ -> }).setLayoutRes(R.layout.dialog_date_select) {
            mDateConfirmView = it.findViewById(R.id.tv_confirm)
            mDateCancelView = it.findViewById(R.id.tv_cancel)
            mTvStart = it.findViewById(R.id.tv_start_date)
            mTvEnd = it.findViewById(R.id.tv_end_date)
            mStartLine = it.findViewById(R.id.line_start)
            mEndLine = it.findViewById(R.id.line_end)

            // Both fields start at today's date, not at the current startDate and endDate.
            mTvStart.text = TimeUtil.getDate()
            mTvEnd.text = TimeUtil.getDate()

            // These colors mark the start field as active, matching mCustomerDateIndex = 0.
            mTvStart.setTextColor(ContextCompat.getColor(this@OwedOrderListActivity, R.color.color_26))
            mStartLine.setBackgroundColor(ContextCompat.getColor(this@OwedOrderListActivity, R.color.color_26))
            mTvEnd.setTextColor(ContextCompat.getColor(this@OwedOrderListActivity, R.color.color_2f))
            mEndLine.setBackgroundColor(ContextCompat.getColor(this@OwedOrderListActivity, R.color.color_d1))

            //点击选择时间
            mTvStart.setOnClickListener {
                // Switching fields swaps the highlight and moves the wheel to that field's saved
                // text. Tapping the field that is already active does nothing.
                if (mCustomerDateIndex != 0) {
                    mCustomerDateIndex = 0
                    mTvStart.setTextColor(ContextCompat.getColor(this@OwedOrderListActivity, R.color.color_26))
                    mStartLine.setBackgroundColor(ContextCompat.getColor(this@OwedOrderListActivity, R.color.color_26))
                    mTvEnd.setTextColor(ContextCompat.getColor(this@OwedOrderListActivity, R.color.color_2f))
                    mEndLine.setBackgroundColor(ContextCompat.getColor(this@OwedOrderListActivity, R.color.color_d1))
                    //重置时间
                    mPickView.setDate(TimeUtil.str2Calendar(mTvStart.text.toString()))
                }
            }
            //结束时间
            mTvEnd.setOnClickListener {
                // This mirrors the start-field handler for index 1.
                if (mCustomerDateIndex != 1) {
                    mCustomerDateIndex = 1
                    mTvEnd.setTextColor(ContextCompat.getColor(this@OwedOrderListActivity, R.color.color_26))
                    mEndLine.setBackgroundColor(ContextCompat.getColor(this@OwedOrderListActivity, R.color.color_26))
                    mTvStart.setTextColor(ContextCompat.getColor(this@OwedOrderListActivity, R.color.color_2f))
                    mStartLine.setBackgroundColor(ContextCompat.getColor(this@OwedOrderListActivity, R.color.color_d1))

                    //重置时间
                    mPickView.setDate(TimeUtil.str2Calendar(mTvEnd.text.toString()))
                }
            }
            mDateConfirmView.setOnClickListener {
                val start = mTvStart.text.toString()
                val end = mTvEnd.text.toString()

                // The comparison is strict, so equal dates are accepted. A start one day after the
                // end shows a toast and keeps the picker open with nothing changed.
                if (TimeUtil.dateStr2Stamp(start) > TimeUtil.dateStr2Stamp(end)) {
                    ToastUtils.show("开始时间不能大于结束时间")
                    return@setOnClickListener
                } else {
                    // On a valid range, the picker is dismissed, the dates are copied, the label
                    // is refreshed and the list reloads from page one.
                    mPickView.dismiss()
                    startDate = start
                    endDate = end
                    findViewById<TextView>(R.id.tv_date_select).text = "$startDate 至 $endDate"
                    onLoad(false)
                }
            }
            // Cancel discards the edited texts. startDate and endDate keep their earlier values.
            mDateCancelView.setOnClickListener {
                mPickView.dismiss()
            }

        }.setTimeSelectChangeListener { date ->
            //格式化选中时间
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            //更新开始时间
            if (mCustomerDateIndex == 0) {
                // Each wheel change is written as yyyy-MM-dd into the field chosen by
                // mCustomerDateIndex. This is the format the confirm button passes to
                // dateStr2Stamp and on to onLoad.
                mTvStart.text = sdf.format(date)
            } else {
                //更新结束时间
                mTvEnd.text = sdf.format(date)
            }
        }.setOutSideCancelable(false).build()
        //关闭时恢复箭头方向
        mPickView.setOnDismissListener {
            // This runs on every dismissal, whether from confirm or cancel, because outside taps
            // do not cancel the picker.
            findViewById<TextView>(R.id.tv_date_select).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@OwedOrderListActivity, R.mipmap.ic_triangle_down), null)
        }
        mPickView.show()
    }

    override fun getContentResId(): Int {
        return R.layout.activity_owed_order_list;
    }


    companion object {
        /**
         * A null context returns early without starting anything.
         */
        fun start(context: Context?) {
            val intent = Intent(context ?: return, OwedOrderListActivity::class.java)
            context?.startActivity(intent)
        }
    }

}
