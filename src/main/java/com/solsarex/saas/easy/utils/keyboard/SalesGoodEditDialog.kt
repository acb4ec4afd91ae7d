/*
 * Shows a bottom dialog for editing one sales line item's quantity, weight and unit price with a
 * custom numeric keyboard, and passes the edited item back through onConfirm. showDialogForSales
 * does the setup: it stores the result of CloneObjectUtils.cloneObject, picks a layout, binds the
 * views, wires the keyboard callbacks, fills the fields and focuses a starting panel. touch
 * highlights one panel and attaches the keyboard to its field, and the text watchers call count to
 * keep the total current. onFinish validates the fields, writes them into the stored item and
 * hands it to the listener. showDialogForSales must run before show, because show reads lateinit
 * state that only that method sets.
 */
package com.solsarex.saas.easy.utils.keyboard

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.ProductBean
import com.solsarex.saas.easy.utils.CloneObjectUtils
import com.solsarex.saas.easy.utils.MoneyValueFilter
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.TransformUtil

/**
 * 销售商品编辑弹框，only for 销售
 *
 */

class SalesGoodEditDialog {
    /**
     * Used for inflating the dialog, resolving colours in touch and hiding the system keyboard in
     * show; reading it before showDialogForSales throws.
     */
    private lateinit var mContext: Activity
    /**
     * Stays null until initView builds it, so show and onFinish call it with a null check.
     */
    private var dialog: DialogPlus? = null
    /**
     * Holds the object from CloneObjectUtils.cloneObject, not the caller's argument; onFinish
     * writes the edits here and passes it to onConfirm.
     */
    private lateinit var item: ProductBean//商品
    private lateinit var tvGoodName: TextView//商品名称
    private lateinit var ivProductType: ImageView//商品类型图标
    private lateinit var llNumber: LinearLayout//数量
    private lateinit var tvNumber: TextView//数量title
    private lateinit var etNumber: EditText//数量值
    private lateinit var tvNumberUnit: TextView//数量单位
    private lateinit var llWeight: LinearLayout//重量
    private lateinit var tvWeight: TextView//重量title
    private lateinit var etWeight: EditText//重量值
    private lateinit var tvWeightUnit: TextView//重量单位
    private lateinit var llPrice: LinearLayout//单价
    private lateinit var tvPrice: TextView//单价title
    private lateinit var etPrice: EditText//单价
    private lateinit var tvPriceUnit: TextView//单价单位
    private lateinit var llTotal: LinearLayout//金额
    private lateinit var tvTotal: TextView//金额title
    private lateinit var tvTotalValue: TextView//金额值
    private lateinit var tvTotalUnit: TextView//金额单位
    private lateinit var keyBoardView: KeyBoardView_Base//键盘

    /**
     * onNext reads this helper's tag and compares it with the flagTouch values to choose the next
     * field.
     */
    private lateinit var keyboardHelperBase: KeyboardHelper_Base


    //region 弹框显示

    fun showDialogForSales(context: Activity, item: ProductBean): SalesGoodEditDialog {
        mContext = context
        this.item = CloneObjectUtils.cloneObject(item)
        val viewConfirm = when (TransformUtil.isCalibration(item.is_fixed)) {
            true -> View.inflate(context, R.layout.layout_keyboard_sales_calibration, null)//标定
            false -> View.inflate(context, R.layout.layout_keyboard_sales_fixed_or_bulk, null)//定装 or 散装 or anything
        }
        // Must run first: initKeyboard and setGoodData use the views and the helper that initView
        // assigns. initView also reads this.item, so the assignment above has to come before it.
        initView(viewConfirm)

        initKeyboard()
        // Filling the fields fires the text watchers, so count may run during this call.
        setGoodData()

        // Bulk goods have a hidden number panel, so focus starts on weight; all other goods start
        // on number.
        if (TransformUtil.isBulk(item.is_fixed)) {
            touch(flagTouch_2)
        } else {
            touch(flagTouch_1)
        }

        return this
    }

    //region 标志面板获取焦点触控位
    private val flagTouch_1 = "1"
    /**
     * Panel tags: "1" is number, "2" is weight and "3" is price.
     */
    private val flagTouch_2 = "2"
    private val flagTouch_3 = "3"
    //endregion


    /*
     * 面板要素初始化
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView(view: View) {
        tvGoodName = view.findViewById(R.id.tv_good_name)
        ivProductType = view.findViewById(R.id.iv_product_type)//商品类型图标
        //region 数量区域
        llNumber = view.findViewById(R.id.ll_number)
        tvNumber = view.findViewById(R.id.tv_number)
        etNumber = view.findViewById(R.id.et_number)
        tvNumberUnit = view.findViewById(R.id.tv_number_unit)
        //endregion
        //region 重量区域
        llWeight = view.findViewById(R.id.ll_weight)
        tvWeight = view.findViewById(R.id.tv_weight)
        etWeight = view.findViewById(R.id.et_weight)
        tvWeightUnit = view.findViewById(R.id.tv_weight_unit)
        //endregion
        //region 单价区域
        llPrice = view.findViewById(R.id.ll_price)
        tvPrice = view.findViewById(R.id.tv_price)
        etPrice = view.findViewById(R.id.et_price)
        tvPriceUnit = view.findViewById(R.id.tv_price_unit)
        //endregion
        //region 金额区域
        llTotal = view.findViewById(R.id.ll_total)
        tvTotal = view.findViewById(R.id.tv_total)
        tvTotalValue = view.findViewById(R.id.tv_total_value)
        tvTotalUnit = view.findViewById(R.id.tv_total_unit)
        //endregion
        //键盘相关
        keyBoardView = view.findViewById(R.id.keyboard_view)

        //region 软键盘
        keyboardHelperBase = KeyboardHelper_Base(mContext, keyBoardView)
        keyboardHelperBase.setXml(R.xml.keyboard_number)//自定义键盘布局
        //endregion

        //定装商品隐藏重量模块
        if (TransformUtil.isFixed(item.is_fixed)) {
            // Calibration goods hide neither panel, so they show both number and weight.
            llWeight.visibility = View.GONE
        }
        //散装商品隐藏数量模块
        if (TransformUtil.isBulk(item.is_fixed)) {
            llNumber.visibility = View.GONE
        }
        //region 控件监听
        //数量点击
        llNumber.setOnTouchListener { _, _ ->
            touch(flagTouch_1)
            // Returning false lets the touch still reach the EditText inside the panel.
            false//不拦截事件传递
        }
        //重量点击
        llWeight.setOnTouchListener { _, _ ->
            touch(flagTouch_2)
            false//不拦截事件传递
        }
        //单价点击
        llPrice.setOnTouchListener { _, _ ->
            touch(flagTouch_3)
            false//不拦截事件传递
        }
        //数字格式化
        val filters = arrayOf<InputFilter>(MoneyValueFilter().setDigits(2))
        etNumber.filters = filters
        etWeight.filters = filters
        etPrice.filters = filters
        tvTotalValue.filters = filters
        //数量，重量，单价变化实时计算
        etNumber.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The number only affects the total for fixed goods, because count uses weight for
                // every other type.
                if (TransformUtil.isFixed(item.is_fixed)) {
                    count()
                }
            }
        })
        etWeight.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs for every type; for fixed goods count ignores weight, so the total stays
                // the same.
                count()
            }
        })
        etPrice.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                count()
            }
        })
        //endregion

        //region 视图显示
        val builder = DialogPlus.newDialog(mContext).setContentHolder(ViewHolder(view)).setGravity(Gravity.BOTTOM).setCancelable(false)
        dialog = builder
                .setBackgroundColorResId(R.color.transparent)
                .setOnClickListener { dialog, view ->
                    when (view.id) {
                        R.id.iv_close -> dialog.dismiss()
                    }
                }.create()
        //endregion
    }

    //region 键盘点击事件
    private fun initKeyboard() {
        keyboardHelperBase.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
            override fun onFinish() {
                val number = NumberUtils.toString(etNumber)
                val weight = NumberUtils.toString(etWeight)
                val price = NumberUtils.toString(etPrice)

                //region 校验
                if (NumberUtils.toDouble(number) == 0.0 && !TransformUtil.isBulk(item.is_fixed)) {//定装、标定商品
                    ToastUtils.showShort("商品数量不能为0")
                    return
                }
                if (NumberUtils.toDouble(weight) == 0.0 && !TransformUtil.isFixed(item.is_fixed)) {//散装、标定商品
                    ToastUtils.showShort("商品重量不能为0")
                    return
                }
                //endregion

                item.packageValue = number
                item.weight = weight
                item.price = price
                //销售商品总金额
                item.amount = tvTotalValue.text.toString()

                // The dialog is dismissed even when no listener is set.
                onClickListener?.onConfirm(item)
                dialog?.dismiss()
            }

            override fun onSub() {
            }

            override fun onNext() {
                // Trace of the cycle: calibration goes 1→2→3→1, fixed goes 1→3→1 and bulk goes
                // 2→3→2. Each step skips any panel hidden in initView.
                when (keyboardHelperBase.tag) {
                    flagTouch_1 -> {
                        //标定商品 -> 重量
                        if (TransformUtil.isCalibration(item.is_fixed)) {
                            touch(flagTouch_2)
                        } else {
                            touch(flagTouch_3)
                        }
                    }
                    flagTouch_2 -> touch(flagTouch_3)
                    flagTouch_3 -> {
                        //散装商品 -> 重量
                        if (TransformUtil.isBulk(item.is_fixed)) {
                            touch(flagTouch_2)
                        } else {
                            touch(flagTouch_1)
                        }
                    }
                }

            }
        })
    }
    //endregion

    /**
     * 触控位
     * @param tag 标志面板获取焦点触控位
     */
    private fun touch(tag: String) {
        // Every panel is first reset to the unselected border and grey text, then only the
        // matching one is highlighted. A tag outside "1"–"3" leaves all three unselected and the
        // keyboard is not re-attached.
        llNumber.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4)
        tvNumber.setTextColor(ContextCompat.getColor(mContext, R.color.color_88))
        tvNumberUnit.setTextColor(ContextCompat.getColor(mContext, R.color.color_88))

        llWeight.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4)
        tvWeight.setTextColor(ContextCompat.getColor(mContext, R.color.color_88))
        tvWeightUnit.setTextColor(ContextCompat.getColor(mContext, R.color.color_88))

        llPrice.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4)
        tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_88))
        tvPriceUnit.setTextColor(ContextCompat.getColor(mContext, R.color.color_88))

        when (tag) {
            flagTouch_1 -> {
                llNumber.setBackgroundResource(R.drawable.shape_rec_str_2_26_r4)
                tvNumber.setTextColor(ContextCompat.getColor(mContext, R.color.color_2f))
                tvNumberUnit.setTextColor(ContextCompat.getColor(mContext, R.color.color_2f))

                keyboardHelperBase.attachTo(etNumber)
            }
            flagTouch_2 -> {
                llWeight.setBackgroundResource(R.drawable.shape_rec_str_2_26_r4)
                tvWeight.setTextColor(ContextCompat.getColor(mContext, R.color.color_2f))
                tvWeightUnit.setTextColor(ContextCompat.getColor(mContext, R.color.color_2f))

                keyboardHelperBase.attachTo(etWeight)
            }
            flagTouch_3 -> {
                llPrice.setBackgroundResource(R.drawable.shape_rec_str_2_26_r4)
                tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_2f))
                tvPriceUnit.setTextColor(ContextCompat.getColor(mContext, R.color.color_2f))

                keyboardHelperBase.attachTo(etPrice)
            }
        }
    }


    //region Data
    private fun setGoodData() {
        tvGoodName.text = item.name
        // Icon choice: "1" fixed, "2" bulk, and any other value, including null, calibration.
        when (item.is_fixed) {
            "1" -> ivProductType.setImageResource(R.mipmap.ic_good_fixed)
            "2" -> ivProductType.setImageResource(R.mipmap.ic_good_bulk)
            else -> ivProductType.setImageResource(R.mipmap.ic_good_calibration)
        }

        etNumber.setText(NumberUtils.toStringDecimal(item.packageValue))
        tvNumberUnit.text = item.unit_name

        etWeight.setText(NumberUtils.toStringDecimal(item.weight))
        tvWeightUnit.text = item.weight_unit_name

        etPrice.setText(NumberUtils.toStringDecimal(item.price))
        // The price unit is shown as yuan per sales unit.
        tvPriceUnit.text = "元/" + item.price_unit_name

        //销售：金额
        tvTotalValue.text = NumberUtils.toString(item.amount)

    }


    //数量、单价、重量变化，计算
    private fun count() {
        val number = NumberUtils.toString(etNumber)
        val weight = NumberUtils.toString(etWeight)
        val price = NumberUtils.toString(etPrice)

        // For fixed goods the total is number × price, for example 3 × 2.5 = 7.5. For other goods
        // it is weight × price, for example 1.2 × 10 = 12. NumberUtils.toStringDecimal formats the
        // result.
        val value = if (TransformUtil.isFixed(item.is_fixed)) {
            NumberUtils.mul(number, price)
        } else {
            NumberUtils.mul(weight, price)
        }

        tvTotalValue.text = NumberUtils.toStringDecimal(value)
    }
    //endregion

    fun show() {
        //隐藏本地软键盘
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
        // The system soft keyboard is hidden first so that only the custom keyboard in the dialog
        // is used for input.
        dialog?.show()
    }

    //region OnClickListener
    var onClickListener: OnClickListener? = null

    /**
     * Returns this so calls chain, for example showDialogForSales(activity,
     * item).setOnClickListener(listener).show().
     */
    fun setOnClickListener(onClickListener: OnClickListener): SalesGoodEditDialog {
        this.onClickListener = onClickListener
        return this
    }

    /**
     * The one callback, fired only after validation passes in onFinish.
     */
    interface OnClickListener {

        fun onConfirm(goodsItem: ProductBean)

    }
    //endregion
}
//endregion
