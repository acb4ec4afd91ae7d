/*
 * Builds one screen that either creates a product or edits an existing one, chosen by whether a
 * product id arrives in the launching intent. The form's radio groups, unit grid, switch and
 * picker rows feed fields such as numberUnitId, categoryId and classifyId. On save these fields
 * and the widget states are validated and packed into ProductSaveParams for ProductAddPresenter.
 * The presenter calls back through the public return* methods to fill the unit grid, append a new
 * unit, populate the form for editing or close the screen after deletion. Results from the picker
 * screens arrive in onActivityResult and overwrite the matching id and label.
 */
package com.solsarex.saas.easy.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.ProductNumberUnitAdapter
import com.solsarex.saas.easy.bean.CategoryEditResultBean
import com.solsarex.saas.easy.bean.ProductDetailBean
import com.solsarex.saas.easy.bean.ProductNumberUnitBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.http.params.ProductSaveParams
import com.solsarex.saas.easy.utils.MoneyValueFilter
import com.solsarex.saas.easy.utils.NumberUtils
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.view.SpaceGridItemDecoration
import com.solsarex.saas.easy.view.dialog.AddCommonDialog

/**
 * 商品添加/编辑
 */

class ProductAddActivity : BaseActivity() {
    /**
     * Backing list shared with unitAdapter; every change to it is followed by notifyDataSetChanged
     * so the grid stays in step.
     */
    private val unitList = ArrayList<ProductNumberUnitBean>()
    private lateinit var unitAdapter: ProductNumberUnitAdapter
    private lateinit var presenter: ProductAddPresenter
    /**
     * Null or empty means add mode; any other value switches the whole screen to edit mode and is
     * sent back as product_id on save.
     */
    private var productId:String? = null

    companion object {
        /**
         * 不传productId为添加
         * 反之为编辑
         */
        fun start(context: Activity?, productId: String? ,categoryId:String?, categoryName: String?){
            // Only non-null keys are read later, but all three extras are always written, so a
            // null productId still yields add mode.
            val intent = Intent(context,ProductAddActivity::class.java)
            intent.putExtra("object_id",productId)
            intent.putExtra("categoryId",categoryId)
            intent.putExtra("categoryName",categoryName)
            // With a null context the safe call skips the launch entirely; the caller receives
            // results under request code 0x1001.
            context?.startActivityForResult(intent,0x1001)
        }
    }

    /**
     * Category id sent as cate_id; comes from the intent, the product detail or the category
     * picker result.
     */
    private var categoryId: String? = null
    private var numberUnitId:String? = null
    /**
     * Category id sent as category_id; it is required by checkData and can only be picked in add
     * mode.
     */
    private var classifyId:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_product_add)

        initView()
    }

    private fun initView(){
        // Must exist before any listener below calls it and before the initial load at the end of
        // this method.
        presenter = ProductAddPresenter(this)

        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            finish()
        }

        productId = intent.getStringExtra("object_id")

        //根据id判断是否是编辑还是新增
        if (productId.isNullOrEmpty()){
            // In add mode the read-only text views are hidden and the editable radio groups, unit
            // grid and add-unit row are shown; edit mode does the reverse.
            findViewById<TextView>(R.id.tv_product_attr).visibility = View.GONE
            findViewById<TextView>(R.id.tv_number_unit).visibility = View.GONE
            findViewById<TextView>(R.id.tv_weight_unit).visibility = View.GONE
            findViewById<RadioGroup>(R.id.rg_product_attr).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rcy_number_unit).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_add_unit).visibility = View.VISIBLE
            findViewById<RadioGroup>(R.id.rg_product_weight).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
            findViewById<TextView>(R.id.toolbar_title).text = "新增商品"

            findViewById<TextView>(R.id.tv_product_name_label).text = "商品名称*"
            findViewById<TextView>(R.id.tv_product_attr_label).text = "商品属性*"
            findViewById<TextView>(R.id.tv_number_label).text = "数量单位*"
            findViewById<TextView>(R.id.tv_weight_label).text = "重量单位*"
            findViewById<TextView>(R.id.tv_classify_label).text = "类目*"

            // The red asterisk marks fields that checkData requires when adding.
            findViewById<TextView>(R.id.tv_product_name_label).text = Html.fromHtml("商品名称<font color='#ff0000'>*</font>")
            findViewById<TextView>(R.id.tv_product_attr_label).text = Html.fromHtml("商品属性<font color='#ff0000'>*</font>")
            findViewById<TextView>(R.id.tv_number_label).text = Html.fromHtml("数量单位<font color='#ff0000'>*</font>")
            findViewById<TextView>(R.id.tv_weight_label).text = Html.fromHtml("重量单位<font color='#ff0000'>*</font>")
            findViewById<TextView>(R.id.tv_classify_label).text = Html.fromHtml("类目<font color='#ff0000'>*</font>")
        }else{
            findViewById<TextView>(R.id.tv_product_attr).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_number_unit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_weight_unit).visibility = View.VISIBLE
            findViewById<RadioGroup>(R.id.rg_product_attr).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rcy_number_unit).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_add_unit).visibility = View.GONE
            findViewById<RadioGroup>(R.id.rg_product_weight).visibility = View.GONE
            findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
            findViewById<TextView>(R.id.toolbar_title).text = "编辑商品"

            findViewById<TextView>(R.id.tv_product_name_label).text = "商品名称"
            findViewById<TextView>(R.id.tv_product_attr_label).text = "商品属性"
            findViewById<TextView>(R.id.tv_number_label).text = "数量单位"
            findViewById<TextView>(R.id.tv_weight_label).text = "重量单位"
            findViewById<TextView>(R.id.tv_classify_label).text = "类目"
        }

        val intentCategoryId = intent.getStringExtra("categoryId")
        // Both the id and the label are taken only when a non-empty categoryId was passed, so a
        // name alone is ignored.
        if (!intentCategoryId.isNullOrEmpty()){
            categoryId = intent.getStringExtra("categoryId")
            findViewById<TextView>(R.id.tv_category).text = intent.getStringExtra("categoryName")
        }

        findViewById<RadioGroup>(R.id.rg_product_attr).setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                // Fixed products need a number unit but no weight unit, so only the number section
                // stays visible and price is per piece.
                R.id.rb_fixed -> {
                    findViewById<LinearLayout>(R.id.ll_number).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_add_unit).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_weight).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_price_unit).text = "元/件"
                }
                R.id.rb_bulk -> {
                    findViewById<LinearLayout>(R.id.ll_number).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_add_unit).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_weight).visibility = View.VISIBLE
                    // Price label follows the weight group: rb_gram gives 斤, anything else,
                    // including no choice, gives 公斤.
                    findViewById<TextView>(R.id.tv_price_unit).text = "元/${if (findViewById<RadioButton>(R.id.rb_gram).isChecked)"斤" else "公斤"}"
                }
                // Calibration type needs both a number unit and a weight unit, so both sections
                // are shown.
                R.id.rb_calibration -> {
                    findViewById<LinearLayout>(R.id.ll_number).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_add_unit).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_weight).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_price_unit).text = "元/${if (findViewById<RadioButton>(R.id.rb_gram).isChecked)"斤" else "公斤"}"
                }
            }
        }

        // Units are laid out three per row with an 8dp gap.
        findViewById<RecyclerView>(R.id.rcy_number_unit).layoutManager = GridLayoutManager(this,3)

        //商品数量单位列表
        findViewById<RecyclerView>(R.id.rcy_number_unit).addItemDecoration(SpaceGridItemDecoration(UiUtils.dp2px(this, 8f), false))
        unitAdapter = ProductNumberUnitAdapter(unitList)
        findViewById<RecyclerView>(R.id.rcy_number_unit).adapter = unitAdapter


        unitAdapter.setOnItemClickListener { adapter, _, position ->
            if (!productId.isNullOrEmpty()) return@setOnItemClickListener

            val bean = adapter.getItem(position) as ProductNumberUnitBean
            numberUnitId = bean.unit_id

            // Only fixed products price per number unit; e.g. choosing a unit named 箱 gives 元/箱,
            // while bulk and calibration keep their weight-based label.
            if (getProductUnitType().equals("1")){
                findViewById<TextView>(R.id.tv_price_unit).text = "元/${bean.name}"
            }

            // The adapter marks the chosen cell by checkPosition; a full refresh clears the
            // previous highlight.
            unitAdapter.checkPosition = position
            unitAdapter.notifyDataSetChanged()
        }

        findViewById<RelativeLayout>(R.id.rl_add_unit).setOnClickListener {
            showAddUnitDialog()
        }

        findViewById<RadioGroup>(R.id.rg_product_weight).setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                // Kilogram maps to 公斤 and gram to 斤, matching weight_unit codes "1" and "2" used
                // in buildParams.
                R.id.rb_kilogram -> findViewById<TextView>(R.id.tv_price_unit).text = "元/公斤"
                R.id.rb_gram -> findViewById<TextView>(R.id.tv_price_unit).text = "元/斤"
            }
        }

        // 限制输入的金额最多两位小数
        val filters = ArrayList<InputFilter>()
        // Limits price input to two decimals, so the raw text sent as price carries at most two
        // fractional digits.
        filters.add(MoneyValueFilter().setDigits(2))
        findViewById<EditText>(R.id.et_price).filters = filters.toTypedArray()

        //选择类目
        findViewById<LinearLayout>(R.id.ll_classify).setOnClickListener {
            // The chosen classify returns through onActivityResult under 0x1020.
            ProductClassifyActivity.startActivity(this,0,"0")
        }

        //选择分类
        findViewById<LinearLayout>(R.id.ll_category).setOnClickListener {
            // The current categoryId is handed over so the picker can show it; the choice returns
            // under 0x1002.
            ProductCategorySelectActivity.start(this,categoryId)
        }

        // Label only; the saved state is read from the switch itself in buildParams.
        findViewById<Switch>(R.id.sv_open_state).setOnCheckedChangeListener { _, isChecked ->
            findViewById<TextView>(R.id.tv_open_state).text = if (isChecked) "在售" else "停售"
        }

        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            // On success the presenter calls returnDelProductResult, which closes the screen.
            presenter.delProduct(productId)
        }

        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            if (!checkData()) return@setOnClickListener

            // Nothing is sent unless every check in checkData passes.
            presenter.saveProduct(buildParams())
        }

        // Add mode loads the selectable units; edit mode loads the product and builds a one-item
        // unit list from it instead.
        if (productId.isNullOrEmpty()){
            //商品数量单位列表
            presenter.getProductUnitList()
        }else{
            presenter.getProductDetail(productId)
        }
    }

    /**
     * 弹出添加数量单位
     */
    private fun showAddUnitDialog(){
        // Dialog text goes to the presenter, which reports back through returnProductUnitResult.
        val dialog = AddCommonDialog.newInstance(0,null)
        dialog.setRightListener(object : AddCommonDialog.RightListener{
            override fun onClick(content: String) {
                presenter.saveProductUnit(content)
            }
        })

        dialog.show(supportFragmentManager,"addUnitDialog")
    }

    /**
     * 商品数量单位列表
     */
    fun returnProductUnitListResult(t: MutableList<ProductNumberUnitBean>){
        // Replaces the whole list rather than appending, so repeated loads do not duplicate units.
        unitList.clear()
        unitList.addAll(t)
        unitAdapter.notifyDataSetChanged()
    }

    /**
     * 新增商品数量单位
     */
    fun returnProductUnitResult(t: CategoryEditResultBean, unitName:String?){
        // The new unit takes its id from the server response and its name from what was typed; it
        // is appended but not selected.
        val bean = ProductNumberUnitBean()
        bean.unit_id = t.unit_id
        bean.name = unitName
        unitList.add(bean)
        unitAdapter.notifyDataSetChanged()
    }

    /**
     * 获取商品详情
     */
    fun returnProductDetailResult(t: ProductDetailBean?){
        // A null detail leaves the form in its empty edit-mode state.
        if (t == null) return
        findViewById<EditText>(R.id.et_product_name).setText(t.name)
        // Moves the cursor to the end of the loaded name.
        findViewById<EditText>(R.id.et_product_name).setSelection(this.findViewById<EditText>(R.id.et_product_name)
                .length())

        numberUnitId = t.unit_id
        categoryId = t.cate_id
        classifyId = t.category_id

        findViewById<TextView>(R.id.tv_category).text = t.cate_name

        // State "0" means on sale, the same mapping buildParams uses in reverse.
        findViewById<Switch>(R.id.sv_open_state).isChecked = t.state == "0"

        //商品属性
        disableRadioGroup(findViewById(R.id.rg_product_attr))
        disableRadioGroup(findViewById(R.id.rg_product_weight))

        val priceUnit:String?
        when {
            t.is_fixed() == "2" -> {
                findViewById<TextView>(R.id.tv_product_attr).text = "散装"
                findViewById<RadioButton>(R.id.rb_bulk).isChecked = true
                priceUnit = if (t.weight_unit == "1") "公斤" else "斤"
            }
            t.is_fixed() == "1" -> {
                findViewById<TextView>(R.id.tv_product_attr).text = "定装"
                findViewById<RadioButton>(R.id.rb_fixed).isChecked = true
                priceUnit = t.unit_name
            }
            else -> {
                findViewById<TextView>(R.id.tv_product_attr).text = "非标定"
                findViewById<RadioButton>(R.id.rb_calibration).isChecked = true
                priceUnit = if (t.weight_unit == "1") "公斤" else "斤"
            }
        }
        findViewById<TextView>(R.id.tv_price_unit).text = "元/$priceUnit"

        //个数单位
        findViewById<TextView>(R.id.tv_number_unit).text = t.unit_name
        val bean = ProductNumberUnitBean()
        bean.unit_id = t.unit_id
        bean.name = t.unit_name
        // In edit mode the unit list was never loaded, so the product's own unit lands at index 0
        // and is marked selected.
        unitList.add(bean)
        unitAdapter.checkPosition = 0
        unitAdapter.notifyDataSetChanged()

        //设置重量单位
        if (t.weight_unit == "1"){
            // Only codes "1" and "2" are mapped; any other weight_unit leaves both the weight
            // radio and label untouched.
            findViewById<RadioButton>(R.id.rb_kilogram).isChecked = true
            findViewById<TextView>(R.id.tv_weight_unit).text = "公斤"
        }else if (t.weight_unit == "2"){
            findViewById<RadioButton>(R.id.rb_gram).isChecked = true
            findViewById<TextView>(R.id.tv_weight_unit).text = "斤"
        }

        // A price whose value is 0.0 leaves the field empty instead of showing zero.
        if (NumberUtils.toDouble(t.price) != 0.0) {
            findViewById<EditText>(R.id.et_price).setText(NumberUtils.toStringDecimal(t.price))
        }

        // Hidden again because checking rb_fixed or rb_calibration above made it visible through
        // the attribute listener.
        findViewById<RelativeLayout>(R.id.rl_add_unit).visibility = View.GONE

        // The classify row is locked in edit mode: no click, no hint, no trailing icon, only the
        // stored name.
        findViewById<LinearLayout>(R.id.ll_classify).isEnabled = false
        findViewById<TextView>(R.id.tv_classify).hint = null
        findViewById<TextView>(R.id.tv_classify).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        findViewById<TextView>(R.id.tv_classify).text = t.category_name
    }

    /**
     * 删除商品
     */
    fun returnDelProductResult(){
        // Finishes without setting a result code.
        finish()
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast; categoryId is never
     * checked.
     */
    private fun checkData():Boolean {
        if (findViewById<EditText>(R.id.et_product_name).text.isNullOrEmpty()){
            ToastUtils.show("请输入商品名称")
            return false
        }
        if (getProductUnitType().equals("-1")){
            ToastUtils.showShort("请选择商品属性")
            return false
        }
        // A number unit is required only for fixed and calibration products; bulk products skip
        // this check.
        if (numberUnitId.isNullOrEmpty() && (findViewById<RadioButton>(R.id.rb_fixed).isChecked || findViewById<RadioButton>(R.id.rb_calibration).isChecked )){
            ToastUtils.show("请选择商品数量单位")
            return false
        }
        if (classifyId.isNullOrEmpty()){
            ToastUtils.showShort("请选择类目")
            return false
        }

        return true
    }

    /**
     * 编辑和新增商品的参数
     */
    private fun buildParams():ProductSaveParams{
        val productParams = ProductSaveParams()
        // Null in add mode, which the presenter can use to tell creation from update.
        productParams.product_id = productId
        productParams.name = findViewById<EditText>(R.id.et_product_name).text.toString().trim()
        productParams.is_fixed = getProductUnitType()
        // Types "0" and "1" carry the chosen number unit; bulk ("2") always sends "0".
        if (getProductUnitType().equals("0") || getProductUnitType().equals("1")){
            productParams.unit_id = numberUnitId
        }else{
            productParams.unit_id = "0"
        }

        // Fixed products ("1") leave weight_unit unset; the others send "2" for gram (斤) and "1"
        // otherwise.
        if (getProductUnitType().equals("0") || getProductUnitType().equals("2")){
            productParams.weight_unit = if (findViewById<RadioButton>(R.id.rb_gram).isChecked)"2" else "1"
        }
        productParams.price = findViewById<EditText>(R.id.et_price).text.toString()
        productParams.cate_id = categoryId
        // Switch on sends "0" (on sale), off sends "1".
        productParams.state = if (findViewById<Switch>(R.id.sv_open_state).isChecked)"0" else "1"
        productParams.category_id = classifyId

        return productParams
    }

    /**
     * 商品属性（0非标定，1定装，2散装）
     */
    private fun getProductUnitType():String{
        // Stays "-1" when no button is checked, which checkData rejects.
        var type = "-1"
        when(findViewById<RadioGroup>(R.id.rg_product_attr).checkedRadioButtonId){
            R.id.rb_fixed -> type = "1"
            R.id.rb_bulk -> type = "2"
            R.id.rb_calibration -> type = "0"
        }

        return type
    }

    /**
     * Disables each child button in turn, leaving the group itself enabled.
     */
    private fun disableRadioGroup(radioGroup: RadioGroup) {
        for (i in 0 until radioGroup.childCount) {
            val child = radioGroup.getChildAt(i)
            child.isEnabled = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed pickers leave all fields unchanged.
        if (resultCode != Activity.RESULT_OK) return
        when(requestCode){
            // Classify picker result: id and name come back as classifyId and classifyName.
            0x1020 -> {
                if (data != null){
                    classifyId = data.getStringExtra("classifyId")
                    findViewById<TextView>(R.id.tv_classify).text = data.getStringExtra("classifyName")
                }
            }
            // Category picker result uses the keys object_id and object_name.
            0x1002 -> {
                if (data != null){
                    categoryId = data.getStringExtra("object_id")
                    findViewById<TextView>(R.id.tv_category).text = data.getStringExtra("object_name")
                }
            }
        }
    }
}
