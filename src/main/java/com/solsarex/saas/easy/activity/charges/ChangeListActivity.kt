/*
 * Shows charge records (income, cost and order entries) grouped by date and filtered by a date
 * range, an account, an income/cost type and a category. Each filter control writes its choice
 * into the activity fields startDate, endDate, accountId, type and category and then calls
 * getList. getList sends all five to ChargeService.getAmountDetailList, flattens the grouped
 * response into the sticky-header list and refreshes the three totals. getList also runs on every
 * onResume and on each MODIFY_COST bus event. The account panel loads its accounts on first
 * opening, and the custom date picker is rebuilt each time it is shown.
 */
package com.solsarex.saas.easy.activity.charges

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.order.OrderDetailActivity
import com.solsarex.saas.easy.adapter.OrderStateSelectAdapter
import com.solsarex.saas.easy.adapter.charges.ChargeListGroupAdapter
import com.solsarex.saas.easy.bean.AccountBean
import com.solsarex.saas.easy.bean.charges.ChargeDetails
import com.solsarex.saas.easy.bean.charges.CostTypeBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.changeIconColor
import com.solsarex.saas.easy.common.kotlin_ext.ifNotNullOrEmpty
import com.solsarex.saas.easy.common.kotlin_ext.normalSetting
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.service.ChargeService
import com.solsarex.saas.easy.http.service.SalesService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.utils.TimeUtil
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.view.dialog.CommonBottomSelectDialog
import com.solsarex.saas.easy.widget.roundview.RoundTextView

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_charge_list.*

import rx.bus.Bus

class ChangeListActivity : BaseActivity() {

	/**
	 * Feeds rv_data and its sticky header decoration; clicks are routed by order_type in onCreate.
	 */
	private val chargeListGroupAdapter by lazy { ChargeListGroupAdapter(this) }
	private val accountAdapter by lazy { AccountAdapter(this) }
	/**
	 * "0" is the all-accounts value, the same id given to the "全部" entry that
	 * controlAccountTypeView prepends to the account list.
	 */
	private var accountId: String? = null

	/**
	 * Set by showSelectTypeDialog: "0" for all, "1" for income, "2" for cost; category is null for
	 * all categories and is reset to null whenever type changes.
	 */
	var type = "0"
	var category: String? = null

	/**
	 * These lateinit views are assigned only inside showCustomerDateDialog, and the listeners that
	 * use them exist only after that method builds the picker.
	 */
	private lateinit var mPickView: TimePickerView

	private lateinit var mDateConfirmView: View
	private lateinit var mDateCancelView: View
	/**
	 * 0 while the picker edits the start date, 1 while it edits the end date.
	 */
	private var mCustomerDateIndex = 0
	private lateinit var mTvStart: TextView
	private lateinit var mTvEnd: TextView
	private lateinit var mStartLine: View
	private lateinit var mEndLine: View
	/**
	 * Date strings sent to getAmountDetailList and shown in the picker's start and end fields.
	 */
	private var startDate = TimeUtil.getDate()
	private var endDate = TimeUtil.getDate()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_charge_list)
		UiUtils.setStatusBarColor(this, R.color.color_2a)
		UiUtils.setNativeLightStatusBar(this, false)

		// With no extras the screen starts on all accounts, labelled "全部".
		accountId = intent.getStringExtra("id") ?: "0"
		tv_pay_type.text = intent.getStringExtra("name") ?: "全部"

		// Back closes the account panel first when it is open; only a second press finishes the
		// activity.
		iv_back.setOnClickListener {
			if (ll_type.visibility == View.GONE) {
				finish()
			} else {
				controlAccountTypeView()
			}
		}
		tv_pay_type.setOnClickListener { controlAccountTypeView() }
		ll_type.setOnClickListener { controlAccountTypeView() }
		tv_time.setOnClickListener {
			showCustomerDateDialog(null, false)
		}

		// The listener keeps the index i it was created with; the last child opens the custom
		// range picker, and indices 0, 2, 4 and 6 pick today, yesterday, this week and this month.
		val count = ll_date.childCount
		for (i in 0 until count) {
			val child = ll_date.getChildAt(i)
			if (child is RoundTextView) {
				child.setOnClickListener {
					if (i == ll_date.childCount - 1) {
						showCustomerDateDialog(child, true)
					} else {
						// A preset replaces any custom range, so the custom range label is hidden.
						tv_time.visibility = View.GONE
						resetDateItemBackground(child)
						when (i) {
							0 -> {
								startDate = TimeUtil.getDate()
								endDate = TimeUtil.getDate()
							}
							2 -> {
								startDate = TimeUtil.getYesteday()
								endDate = TimeUtil.getYesteday()
							}
							4 -> {
								startDate = TimeUtil.getFirstDayOfWeek()
								endDate = TimeUtil.getLastDayOfWeek()
							}
							6 -> {
								startDate = TimeUtil.getFirstDayOfMonth()
								endDate = TimeUtil.getLastDayOfMonth()
							}
						}
						getList()
					}
				}
			}
		}

		// Zero totals show until the first response arrives from getList.
		tv_income.text =
			Html.fromHtml("<font color='#2f2f2f' size='32px'><b>0</b></font><br>收入")
		tv_cost.text = Html.fromHtml("<font color='#2f2f2f' size='32px'><b>0</b></font><br>支出")
		tv_count.text = Html.fromHtml("<font color='#2f2f2f' size='32px'><b>0</b></font><br>笔数")

		rv_account.run {
			adapter = accountAdapter
			layoutManager = LinearLayoutManager(this@ChangeListActivity)
			setHasFixedSize(true)
			addItemDecoration(
				HorizontalDividerItemDecoration.Builder(this@ChangeListActivity)
					.color(ContextCompat.getColor(this@ChangeListActivity, R.color.color_dd))
					.size(UiUtils.dp2px(1f))
					.build()
			)
		}

		// Single selection: every account is unchecked, the clicked one is checked, and then the
		// panel closes and the list reloads for that account_id.
		accountAdapter.setOnItemClickListener { _, _, position ->
			accountAdapter.data.forEach { it.isChecked = false }
			accountAdapter.getItem(position)?.isChecked = true
			accountAdapter.notifyDataSetChanged()
			accountId = accountAdapter.getItem(position)?.account_id
			tv_pay_type.text = accountAdapter.getItem(position)?.name
			controlAccountTypeView()
			getList()
		}

		val headersDecor1 =
			StickyRecyclerHeadersDecoration(chargeListGroupAdapter)
		rv_data.addItemDecoration(headersDecor1)
		rv_data.normalSetting(LinearLayoutManager(this), chargeListGroupAdapter, true, false)
		// Pull-to-refresh reloads with loading set to false.
		rv_data.setDefaultOnRefreshListener { getList(false) }

		// order_type "3" opens income details, "4" opens cost details and "2" opens the order; any
		// other type does nothing.
		chargeListGroupAdapter.onItemClickListener = {
			if (it.order_type == "3") {
				Intent(this, IncomeChargeDetailsActivity::class.java).apply {
					putExtra("object_name", it.order_id)
					startActivity(this)
				}
			} else if (it.order_type == "4") {
				Intent(this, CostChargeDetailsActivity::class.java).apply {
					putExtra("object_name", it.order_id)
					startActivity(this)
				}
			} else if (it.order_type == "2") {
				OrderDetailActivity.startActivity(this, it.order_id, false)
			}
		}

		// Reloads when a cost is changed elsewhere and MODIFY_COST is posted.
		Bus.get().with(this).take(BusConstants.MODIFY_COST).subscribe {
			getList()
		}

		tv_type.setOnClickListener {
			showSelectTypeDialog()
		}

		tv_category.setOnClickListener {
			showCategoryDialog()
		}
	}

	/**
	 * Every return to this screen reloads, and the first load after onCreate also comes from here.
	 */
	override fun onResume() {
		super.onResume()
		getList()
	}

	/**
	 * Fetches received types when type is "1" and pay types otherwise; when the result is null or
	 * empty, no dialog is shown.
	 */
	private fun showCategoryDialog() {
		val callBack: (MutableList<CostTypeBean>)->Unit = { list ->
			CommonBottomSelectDialog<CostTypeBean>().run {
				val adapter = CategorySelectAdapter()
				this.adapter = adapter
				// The fetched list is a fresh mutable copy, so inserting "全部" with a null id at 0
				// keeps dialog positions equal to list indices, and picking it clears the
				// category.
				list.add(0, CostTypeBean().also {
					it.name = "全部"
					it.payment_type_id = null
				})
				adapter.addData(list)
				adapter.setOnItemClickListener { _, _, position ->
					category = list[position].payment_type_id
					this@ChangeListActivity.tv_category.text =
							if (type == "1") "收入类型: ${list[position].name}"
							else "支出类型: ${list[position].name}"
					getList()
					dismiss()
				}
				show(supportFragmentManager, "CategorySelectDialog")
			}
		}

		if (type == "1") {
			ChargeService.getReceivedTypeList().observe(this) {
				it?.list?.ifNotNullOrEmpty { list ->
					callBack(list.toMutableList())
				}
			}
		} else {
			ChargeService.getPayTypeList().observe(this) {
				it?.list?.ifNotNullOrEmpty { list ->
					callBack(list.toMutableList())
				}
			}
		}
	}

	/**
	 * Positions map directly: 0 to "0", 1 to "1", 2 to "2". The category filter is cleared because
	 * the categories differ per type, and it is hidden when both types are shown.
	 */
	private fun showSelectTypeDialog() {
		CommonBottomSelectDialog<String>().run {
			val list = arrayListOf(
					"全部",
					"收入",
					"支出"
			)
			val adapter = OrderStateSelectAdapter(list)
			this.adapter = adapter
			adapter.setOnItemClickListener { _, _, position ->
				type = when (position) {
					1 -> "1"
					2 -> "2"
					else -> "0"
				}
				this@ChangeListActivity.tv_type.text = "收支类型: ${list[position]}"
				category = null
				this@ChangeListActivity.tv_category.text =
						if (type == "1") "收入类型: 全部"
						else "支出类型: 全部"
				this@ChangeListActivity.tv_category.visibility = if (type == "0") View.GONE else View.VISIBLE
				getList()
				dismiss()
			}
			show(supportFragmentManager, "commonBottomSelectDialog")
		}
	}

	/**
	 * loading is passed on to observe; only pull-to-refresh passes false.
	 */
	private fun getList(loading: Boolean = true) {
		ChargeService.getAmountDetailList(
				startDate,
				endDate,
				accountId,
				type,
				category
		).observe(this, loading) {
			run {
				val list = mutableListOf<ChargeDetails>()
				// Each group carries a date and its records; copying the date into every record's
				// local_date keeps the grouping in the flat list. Example: groups {A: [x, y]} and
				// {B: [z]} become [x(A), y(A), z(B)].
				it?.list?.forEach { list2 ->
					list2.list?.forEach { details ->
						details.local_date = list2.date
					}
					list2.list?.let { list3 ->
						list.addAll(list3)
					}
				}
				chargeListGroupAdapter.addAll(list, true)
				tv_income.text = Html.fromHtml(
					"<font color='#2f2f2f' size='32px'><b>${it?.total_in_amount}</b></font><br>收入"
				)
				tv_cost.text = Html.fromHtml(
					"<font color='#2f2f2f' size='32px'><b>${it?.total_out_amount}</b></font><br>支出"
				)
				tv_count.text = Html.fromHtml(
					"<font color='#2f2f2f' size='32px'><b>${it?.total_count}</b></font><br>笔数"
				)
			}
		}
	}

	/**
	 * Clears the background of every RoundTextView in ll_date, then highlights only the given one;
	 * requestLayout is called so the delegate's color change is shown.
	 */
	fun resetDateItemBackground(view: RoundTextView) {
		val count = ll_date.childCount
		for (i in 0 until count) {
			val childView = ll_date.getChildAt(i)
			if (childView is RoundTextView) {
				childView.delegate.backgroundColor =
					ContextCompat.getColor(this, R.color.transparent)
				childView.requestLayout()
			}
		}
		view.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_26)
		view.requestLayout()
	}

	/**
	 * Toggles the account panel and flips the arrow on tv_pay_type: up while the panel is open,
	 * down when it is closed.
	 */
	private fun controlAccountTypeView() {
		if (ll_type.visibility == View.GONE) {
			// Accounts are fetched only while the adapter is empty; later openings reuse the
			// loaded data.
			if (accountAdapter.data == null || accountAdapter.data.isEmpty()) {
				SalesService.getAllAccountList().observe(this) {
					// With no accounts the panel stays closed and a toast is shown.
					if (it?.list.isNullOrEmpty()) {
						ToastUtils.show("没有可用账户!")
					} else {
						ll_type.visibility = View.VISIBLE
						tv_pay_type.setCompoundDrawablesRelativeWithIntrinsicBounds(
								null,
								null,
								ContextCompat.getDrawable(this, R.mipmap.ic_triangle_up)?.changeIconColor(this, R.color.white),
								null
						)
						it?.list?.let {
							// Prepends the all-accounts entry with id "0" and checks the entry
							// matching the current accountId, so the starting filter appears
							// selected.
							it.add(0, AccountBean().also {
								it.name = "全部"
								it.account_id = "0"
							})
							it.find { it.account_id == accountId }?.isChecked = true
							accountAdapter.addData(it)
						}
					}

				}
			} else {
				tv_pay_type.setCompoundDrawablesRelativeWithIntrinsicBounds(
						null,
						null,
						ContextCompat.getDrawable(this, R.mipmap.ic_triangle_up)?.changeIconColor(this, R.color.white),
						null
				)
				ll_type.visibility = View.VISIBLE
			}
		} else {
			tv_pay_type.setCompoundDrawablesRelativeWithIntrinsicBounds(
					null,
					null,
					ContextCompat.getDrawable(this, R.mipmap.ic_triangle_down)?.changeIconColor(this, R.color.white),
					null
			)
			ll_type.visibility = View.GONE
		}
	}

	/**
	 * isShowTime is true only from the shortcut row, where confirming also shows tv_time and
	 * highlights dateButton; from tv_time it is called with null and false to edit the current
	 * range.
	 */
	private fun showCustomerDateDialog(dateButton: RoundTextView?, isShowTime: Boolean) {
		tv_time.setCompoundDrawablesWithIntrinsicBounds(
			null,
			null,
			ContextCompat.getDrawable(this, R.mipmap.ic_triangle_up),
			null
		)
		// Each opening starts on the start-date tab, and the picker is rebuilt so it reads the
		// current startDate and endDate.
		mCustomerDateIndex = 0
		// The builder's own select callback is empty; dates reach the two text fields through
		// setTimeSelectChangeListener, and confirm reads them back from there.
		mPickView = TimePickerBuilder(
			this@ChangeListActivity
		) { _, _ ->
		}
			.setLayoutRes(R.layout.dialog_date_select) { v ->
				mDateConfirmView = v.findViewById(R.id.tv_confirm)
				mDateCancelView = v.findViewById(R.id.tv_cancel)
				mTvStart = v.findViewById(R.id.tv_start_date)
				mTvEnd = v.findViewById(R.id.tv_end_date)
				mStartLine = v.findViewById(R.id.line_start)
				mEndLine = v.findViewById(R.id.line_end)
				mTvStart.text = startDate
				mTvEnd.text = endDate
				mTvStart.setTextColor(ContextCompat.getColor(this, R.color.color_26))
				mStartLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_26))
				mTvEnd.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
				mEndLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_d1))

				//define action
				mTvStart.setOnClickListener {
					// Switching tabs moves the highlight and sets the wheel to that tab's date.
					if (mCustomerDateIndex != 0) {
						mCustomerDateIndex = 0
						mTvStart.setTextColor(ContextCompat.getColor(this, R.color.color_26))
						mStartLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_26))
						mTvEnd.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
						mEndLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_d1))
						mPickView.setDate(TimeUtil.str2Calendar(mTvStart.text.toString()))
					}
				}
				mTvEnd.setOnClickListener {
					if (mCustomerDateIndex != 1) {
						mCustomerDateIndex = 1
						mTvEnd.setTextColor(ContextCompat.getColor(this, R.color.color_26))
						mEndLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_26))
						mTvStart.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
						mStartLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_d1))
						mPickView.setDate(TimeUtil.str2Calendar(mTvEnd.text.toString()))
					}
				}
				mDateConfirmView.setOnClickListener {
					val start = mTvStart.text.toString()
					val end = mTvEnd.text.toString()
					// Equal dates pass, so a single-day range is allowed; when start is later than
					// end, the dialog stays open and nothing changes.
					if (TimeUtil.dateStr2Stamp(start) > TimeUtil.dateStr2Stamp(end)) {
						ToastUtils.show("开始时间不能大于结束时间")
						return@setOnClickListener
					}
					mPickView.dismiss()
					// The fields change only after the check passes, so a cancelled or rejected
					// edit leaves the current range as it was.
					startDate = start
					endDate = end
					if (isShowTime) {
						tv_time.visibility = View.VISIBLE
						if (dateButton != null) {
							resetDateItemBackground(dateButton)
						}
					}
					tv_time.text = "$startDate 至 $endDate"
					getList()
				}

				//取消
				mDateCancelView.setOnClickListener { mPickView.dismiss() }
			}
			.setTimeSelectChangeListener { date ->
				val text = SimpleDateFormat("yyyy-MM-dd").format(date)
				// Each wheel change is formatted as yyyy-MM-dd and written into whichever tab is
				// active.
				if (mCustomerDateIndex == 0) {
					mTvStart.text = text
				} else {
					mTvEnd.text = text
				}
			}
			.setOutSideCancelable(false)
			.build()
		// Runs on both confirm and cancel, putting tv_time's arrow back to down.
		mPickView.setOnDismissListener {
			tv_time.setCompoundDrawablesWithIntrinsicBounds(
				null,
				null,
				ContextCompat.getDrawable(this, R.mipmap.ic_triangle_down),
				null
			)
		}
		mPickView.show()
	}
}
