/*
 * Shows a paged, pull-to-refresh list of sell orders, filtered by search text, a date range, a
 * received-state value and a revoke flag. Each fetch goes through OrderListPresenter, which calls
 * back returnOrderListResult. The filter values live in fields that getSellOrderList reads on
 * every request, so each filter change is followed by a reload from offset 0. Tapping a row's
 * revoke button asks SignService to send a signing SMS, and failure codes lead to follow-up
 * dialogs. The filter screen returns through onActivityResult, and openResumeLoad makes the next
 * onLoad skip one fetch so the list is not loaded twice.
 */
package com.solsarex.saas.easy.activity.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.customer.CollectionAdapter
import com.solsarex.saas.easy.activity.voucher_center.SelectAuthenticationActivity
import com.solsarex.saas.easy.activity.voucher_center.VoucherCenterActivity
import com.solsarex.saas.easy.adapter.OrderListAdapter
import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.AccountBean
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.OrderListBean
import com.solsarex.saas.easy.common.base.activity.H5Activity
import com.solsarex.saas.easy.common.base.activity.PullToRefreshActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.common.kotlin_ext.CastError
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.params.GetCertAddressParams
import com.solsarex.saas.easy.http.service.SignService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.rx_bus.RxBus
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.TimeUtil
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.view.dialog.CommonBottomSelectDialog
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_order_list.*

import rx.bus.Bus

class OrderListActivity : PullToRefreshActivity<OrderListAdapter, OrderListBean>(){

	/**
	 * 0 while the picker edits the start date and 1 while it edits the end date; the picker's
	 * change listener writes into whichever label this selects.
	 */
	var mCustomerDateIndex = 0
	/**
	 * The defaults use the same TimeUtil calls as the initial tv_date_select label in onInit, so
	 * the label and the first request agree.
	 */
	var startDate = TimeUtil.getPastDate(6)
	var endDate = TimeUtil.getDate()
	/**
	 * These are assigned only inside the layout callback of showCustomerDateDialog, so reading
	 * them before the picker is first built throws UninitializedPropertyAccessException.
	 */
	lateinit var mPickView: TimePickerView
	lateinit var mDateConfirmView: View
	lateinit var mDateCancelView: View
	lateinit var mTvStart: TextView
	lateinit var mStartLine: View
	lateinit var mTvEnd: TextView
	lateinit var mEndLine: View
	/**
	 * A null value sends no state filter. This value and its name travel to and from the filter
	 * screen packed into an AccountBean's account_id and name.
	 */
	private var receivedState: String? = null
	private var receivedStateName: String? = "全部"
	/**
	 * Set from the row whose revoke button was tapped and read later by
	 * showCustomerNeedSignTypeDialog, so it always holds the last tapped row's customer.
	 */
	var customerId:String?=null

	/**
	 * When true the request carries "1" for the revoke argument, otherwise null.
	 */
	private var isShowRevokeOrder: Boolean = false

	companion object {

		fun start(context: Context?) {
			// A null context returns here and nothing is started.
			val intent = Intent(context ?: return, OrderListActivity::class.java)
			context?.startActivity(intent)
		}
	}

	private lateinit var presenter: OrderListPresenter

	override fun getContentResId(): Int = R.layout.activity_order_list

	override fun onCreateAdapter(): OrderListAdapter = OrderListAdapter(list)

	override fun onInit(savedInstanceState: Bundle?) {
		toolbar_title.text = "订单管理"
		toolbar_back.setOnClickListener {
			finish()
		}
		presenter = OrderListPresenter(this)
		et_search.hint = "搜索客户名称、流水号"
		// Every edit starts a new fetch from offset 0 with no delay, so typing five characters
		// sends five requests.
		et_search.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				getSellOrderList(0)
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			}
		})
		tv_date_select.text = "${TimeUtil.getPastDate(6)} 至 ${TimeUtil.getDate()}"
		tv_date_select.setOnClickListener {
			showCustomerDateDialog()
		}

		// Only tv_revoke is handled. The position i is captured when the dialog opens and reused
		// in the success callback to flag that row.
		adapter.setOnItemChildClickListener { _, view, i ->
			when (view.id) {
				R.id.tv_revoke -> {
					val bean = adapter.data[i]
					customerId = bean.custom_id
					val html = Html.fromHtml("是否确定发送短信至号码:<br><font size='36px'><b>${bean.phone ?: "未知"}</b></font>" +
							"<br><br><font color='#888888' size='12px'>${bean.custom_name}</font>")

					val dialog = ConfirmCommonDialog.newInstance(11, null, html)
					dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
						override fun onClick() {
							SignService.sendSignUrl(bean.sell_id)
									.compose(ResponseTransformer.transform())
									.compose(bindUntilDestroy())
									.subscribe(object : HttpObserver<Any>() {
										override fun showProgressDialog(): Context = this@OrderListActivity
										override fun onSucceed(t: Any?) {
											ToastUtils.show("发送短信成功")
											// Flags the row locally and redraws it instead of
											// reloading the page.
											adapter.data[i].set_send_msg("1")
											adapter.notifyDataSetChanged()
										}

										override fun onFailed(e: Throwable?, code: Int, errMsg: String?) {
											when (code) {
												114,
												115 -> {
													// 115: the customer has not signed, otherwise the user
													showNotSignDialog(code == 115)
												}
												// 116 offers a package purchase, and 117 opens the
												// H5 page at Constant.SIGN_INTRODUCE with the stored
												// sp_token passed as token. Any other code gets no
												// dialog here.
												116 -> {
													showBuyPackageDialog()
												}
												117 -> {
													H5Activity.start(this@OrderListActivity, R.style.AppBaseTheme, Constant.SIGN_INTRODUCE, hashMapOf("token" to SpUtils.getString("sp_token")), "电子签名服务")
												}
											}
										}

										override fun showToast(): Boolean = true
									})

						}
					})
					dialog.show(supportFragmentManager, "send_msg")
				}
			}
		}

		// Bus events under SEND_ORDER_SIGN_MSG carry a sell id in it.any. Only the first row with
		// that sell_id is flagged, and the list is redrawn even when no row matches.
		Bus.get().with(this).take(BusConstants.SEND_ORDER_SIGN_MSG).subscribe {
			adapter.data.find { data -> data.sell_id == it.any }?.set_send_msg("1")
			adapter.notifyDataSetChanged()
		}

		tv_filter.visibility = View.VISIBLE
		tv_filter.setOnClickListener {

			val intent = Intent(this@OrderListActivity, OrderListFilterActivity::class.java)
			// The current filters go out under the same keys the result comes back on: object_name
			// for the revoke flag and intent_object_data for the AccountBean.
			intent.putExtra("object_name", isShowRevokeOrder)
			val bean = AccountBean().apply {
				account_id = receivedState
				name = receivedStateName
			}
			intent.putExtra("intent_object_data", bean)

			startActivityForResult(intent, 0)
		}
	}

	/**
	 * Cleared by onActivityResult so the next onLoad call is skipped once, then set back to true
	 * by that skipped call.
	 */
	private var openResumeLoad = true

	/**
	 * When the flag is off the call only re-arms it. Otherwise the offset comes from
	 * listData.getPageStart(isLoadMore).
	 */
	override fun onLoad(isLoadMore: Boolean) {
		if (openResumeLoad) {
			getSellOrderList(listData.getPageStart(isLoadMore))
		} else {
			openResumeLoad = true
		}
	}

	/**
	 * The page size is fixed at 20 and start is the offset, 0 for a fresh list. The current search
	 * text and every filter field go with each request.
	 */
	fun getSellOrderList(start: Int) {
		presenter.getSellOrderList(et_search.text.toString(), startDate, endDate, receivedState, if (isShowRevokeOrder) "1" else null, start, 20)
	}

	/**
	 * Called by the presenter, which hands the page to PullToRefreshActivity through
	 * onLoadSuccess.
	 */
	fun returnOrderListResult(t: ListBean<OrderListBean>) {
		onLoadSuccess(t)
	}

	override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
		super.onItemClick(adapter, view, position)
		val bean = adapter?.getItem(position) as OrderListBean
		// Opens the detail screen for the tapped row's sell_id, passing false as the third
		// argument.
		OrderDetailActivity.startActivity(this, bean.sell_id, false)
	}

	/**
	 * With isCustomer true, confirming leads to the choice of a customer verification method. With
	 * false, it opens SelectAuthenticationActivity with a redirect URI string that points back to
	 * the order list.
	 */
	fun showNotSignDialog(isCustomer: Boolean) {
		val dialog = ConfirmCommonDialog.newInstance(if (isCustomer) 9 else 10, null)
		dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
			override fun onClick() {
				if (isCustomer) {
					showCustomerNeedSignTypeDialog()
				} else {
					val intent = Intent(this@OrderListActivity, SelectAuthenticationActivity::class.java)
					intent.putExtra("intent_object_data", "zhimadikuaijizhang://activity:8800/OrderList")
					startActivity(intent)
				}
			}
		})
		dialog.show(supportFragmentManager, "BuyPackageDialog")
	}

	private fun showCustomerNeedSignTypeDialog() {

		// A new two-option bottom sheet is built on each call, and its items are added after show.
		val dialog = CommonBottomSelectDialog<String>()
		val adapter = CollectionAdapter()
		dialog.adapter = adapter
		dialog.show(supportFragmentManager, "commonBottomSelectDialog")

		adapter.addData(arrayListOf("发送实名认证短信", "立即实名认证"))

		adapter.setOnItemClickListener { _, _, position ->
			dialog.dismiss()

			// Both options share these params: the customer from the last tapped row, the same
			// redirect URI and user_type "2". Only auth_type differs.
			val params = GetCertAddressParams()
			params.custom_id = customerId
			params.redirect_url = "zhimadikuaijizhang://activity:8800/OrderList"
			params.user_type = "2"
			when(position){
				// Option 0 asks for confirmation, requests with auth_type "1" and only shows a
				// toast on success.
				0 -> {
					val confirmDialog = ConfirmCommonDialog.newInstance(5, null)
					confirmDialog.setRightListener(object : ConfirmCommonDialog.RightListener {
						override fun onClick() {

							params.auth_type = "1"
							SignService.getCertAddress(params)
									.observe(this@OrderListActivity) {
												ToastUtils.show("发送短信成功")

									}
						}
					})
					confirmDialog.show(supportFragmentManager, "send_msg")
				}
				// Option 1 requests with auth_type "2". If short_url is present it opens it
				// through an ACTION_VIEW intent and finishes this activity; a null short_url does
				// nothing.
				1 -> {
					params.auth_type = "2"
					SignService.getCertAddress(params)
							.observe(this@OrderListActivity) {
								val shortUrl = it?.short_url
								if(shortUrl!=null){
									val openUrl = {url:String ->
										val intent =  Intent();
										val content_url = Uri.parse(url);
										intent.action = Intent.ACTION_VIEW;
										intent.data = content_url;
										startActivity(intent)
										finish()
									}

									openUrl.invoke(shortUrl)
								}
							}
				}
			}
		}

	}

	/**
	 * Confirming opens VoucherCenterActivity to buy a package.
	 */
	fun showBuyPackageDialog() {
		val dialog = ConfirmCommonDialog.newInstance(8, null)
		dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
			override fun onClick() {
				startActivity(Intent(this@OrderListActivity, VoucherCenterActivity::class.java))
			}
		})
		dialog.show(supportFragmentManager, "BuyPackageDialog")
	}

	/**
	 * Turns the arrow up and resets editing to the start date. A new picker is built on each open,
	 * and both labels begin at today's date rather than at the current range.
	 */
	private fun showCustomerDateDialog() {
		tv_date_select.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.ic_triangle_up), null)
		mCustomerDateIndex = 0
		// The select listener does nothing, because values flow through
		// setTimeSelectChangeListener into the labels and are applied by the confirm button.
		mPickView = TimePickerBuilder(this, OnTimeSelectListener { _, _ ->

		})
				.setLayoutRes(R.layout.dialog_date_select, CustomListener { v ->
						mDateConfirmView = v.findViewById(R.id.tv_confirm)
						mDateCancelView = v.findViewById(R.id.tv_cancel)
						mTvStart = v.findViewById(R.id.tv_start_date)
						mTvEnd = v.findViewById(R.id.tv_end_date)
						mStartLine = v.findViewById(R.id.line_start)
						mEndLine = v.findViewById(R.id.line_end)

						mTvStart.text = TimeUtil.getDate()
						mTvEnd.text = TimeUtil.getDate()
						mTvStart.setTextColor(ContextCompat.getColor(this@OrderListActivity, R.color.color_26))
						mStartLine.setBackgroundColor(ContextCompat.getColor(this@OrderListActivity, R.color.color_26))
						mTvEnd.setTextColor(ContextCompat.getColor(this@OrderListActivity, R.color.color_2f))
						mEndLine.setBackgroundColor(ContextCompat.getColor(this@OrderListActivity, R.color.color_d1))
						// Tapping the label already being edited does nothing. Otherwise the
						// highlight moves and the wheel jumps to that label's date.
						mTvStart.setOnClickListener {
							if (mCustomerDateIndex != 0) {
								mCustomerDateIndex = 0
								mTvStart.setTextColor(ContextCompat.getColor(this@OrderListActivity, R.color.color_26))
								mStartLine.setBackgroundColor(ContextCompat.getColor(this@OrderListActivity, R.color.color_26))
								mTvEnd.setTextColor(ContextCompat.getColor(this@OrderListActivity, R.color.color_2f))
								mEndLine.setBackgroundColor(ContextCompat.getColor(this@OrderListActivity, R.color.color_d1))
								mPickView.setDate(TimeUtil.str2Calendar(mTvStart.text.toString()))
							}
						}

						mTvEnd.setOnClickListener {
							if (mCustomerDateIndex != 1) {
								mCustomerDateIndex = 1
								mTvEnd.setTextColor(ContextCompat.getColor(this@OrderListActivity, R.color.color_26))
								mEndLine.setBackgroundColor(ContextCompat.getColor(this@OrderListActivity, R.color.color_26))
								mTvStart.setTextColor(ContextCompat.getColor(this@OrderListActivity, R.color.color_2f))
								mStartLine.setBackgroundColor(ContextCompat.getColor(this@OrderListActivity, R.color.color_d1))
								mPickView.setDate(TimeUtil.str2Calendar(mTvEnd.text.toString()))
							}
						}

						// A start stamp greater than the end is rejected with a toast and the
						// picker stays open. Equal dates pass, so a single-day range such as start
						// equal to end is allowed.
						mDateConfirmView.setOnClickListener {
							val start = mTvStart.text.toString()
							val end = mTvEnd.text.toString()
							if (TimeUtil.dateStr2Stamp(start) > TimeUtil.dateStr2Stamp(end)) {
								ToastUtils.show("开始时间不能大于结束时间")
								return@setOnClickListener
							}
							mPickView.dismiss()
							startDate = start
							endDate = end
							tv_date_select.text = "$startDate 至 $endDate"
							getSellOrderList(0)
						}

						mDateCancelView.setOnClickListener {
							mPickView.dismiss()
						}
				})
				.setTimeSelectChangeListener { date ->
					val pattern = "yyyy-MM-dd"
					// The yyyy-MM-dd text is what the labels show and what confirm copies into
					// startDate and endDate.
					val sdf = SimpleDateFormat(pattern)
					val timeStr = sdf.format(date)
					if (mCustomerDateIndex == 0) {
						mTvStart.text = timeStr
					} else {
						mTvEnd.text = timeStr
					}
				}
				.setOutSideCancelable(false)
				.build()
		// Runs on confirm, on cancel or on any other dismissal and turns the arrow back down.
		mPickView.setOnDismissListener {
			tv_date_select.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@OrderListActivity, R.mipmap.ic_triangle_down), null)
		}
		mPickView.show()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// A cancelled filter screen leaves every filter as it was.
		if (resultCode != Activity.RESULT_OK) return
		when (requestCode) {
			0 -> {
				// A missing extra resets the revoke flag to false.
				isShowRevokeOrder = data?.getBooleanExtra("object_name", false) ?: false
				val serializableExtra = data?.getSerializableExtra("intent_object_data")
				// A payload that is not an AccountBean leaves receivedState and receivedStateName
				// unchanged.
				serializableExtra?.let {
					if (serializableExtra is AccountBean) {
						receivedState = serializableExtra.account_id
						receivedStateName = serializableExtra.name
					}
					CastError()
				}
				// Cleared before the reload so that the next onLoad skips its fetch, since this
				// block already fetches from offset 0.
				openResumeLoad = false
				getSellOrderList(0)
			}
		}
	}
}
