/*
 * Lets the user edit a PackageUseRecordFilterParams received through the "intent_object_data"
 * extra and returns it to the caller under the same key. The date pickers and the reset button
 * update both the params object and the two date labels. The search button copies the labels back
 * into the params before setResult and finish, so the labels decide the returned dates. The
 * customer row opens CustomerManageActivity for a result with request code 0, which
 * onActivityResult matches.
 */
package com.solsarex.saas.easy.activity.voucher_center

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.customer.CustomerManageActivity
import com.solsarex.saas.easy.bean.customer.CustomerInfo
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.http.params.PackageUseRecordFilterParams
import com.solsarex.saas.easy.utils.DatePickerDialogUtils
import com.solsarex.saas.easy.utils.OnDateSetListener
import com.solsarex.saas.easy.widget.roundview.RoundTextView

class PackageUseRecordFilterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_package_use_record_filter)


        //标题
        val toolbar_title= findViewById<TextView>(R.id.toolbar_title)
        toolbar_title.text="搜索"

        // 头部取消按钮
        val toolbar_back=findViewById<ImageView>(R.id.toolbar_back)
        toolbar_back.setOnClickListener {
            finish()
        }

        // as? gives null when the extra is absent or of another type; every later access uses ?.,
        // so with null the date edits are dropped and the result extra is null.
        packageUseRecordFilterParams = intent.getSerializableExtra("intent_object_data") as? PackageUseRecordFilterParams

        //开始日期
        findViewById<LinearLayout>(R.id.ll_start_date).setOnClickListener {
            // The label's current text is passed as the picker's starting value, and the callback
            // writes the chosen string into both the params and the label so they stay in step.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String){
                    packageUseRecordFilterParams?.startDate = date
                    findViewById<TextView>(R.id.tv_start_date).text = date
                }
            }, findViewById<TextView>(R.id.tv_start_date).text.toString())
        }

        //结束日期
        findViewById<LinearLayout>(R.id.ll_end_date).setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String){
                    packageUseRecordFilterParams?.endDate = date
                    findViewById<TextView>(R.id.tv_end_date).text = date
                }
            }, findViewById<TextView>(R.id.tv_end_date).text.toString())
        }

        //客户
        findViewById<LinearLayout>(R.id.ll_customer).setOnClickListener {
            val intent = Intent(this, CustomerManageActivity::class.java)
            intent.putExtra("object_name", 5)
            // Request code 0 is the one the when branch in onActivityResult handles.
            startActivityForResult(intent, 0)
        }

        //重置
        findViewById<RoundTextView>(R.id.tv_reset).setOnClickListener {
            // Replaces the params with a new default instance and shows its dates in the labels;
            // nothing is returned to the caller until search is tapped.
            packageUseRecordFilterParams = PackageUseRecordFilterParams()
            findViewById<TextView>(R.id.tv_start_date).text = packageUseRecordFilterParams?.startDate
            findViewById<TextView>(R.id.tv_end_date).text = packageUseRecordFilterParams?.endDate
        }

        //显示数据
        findViewById<TextView>(R.id.tv_start_date).text = packageUseRecordFilterParams?.startDate
        findViewById<TextView>(R.id.tv_end_date).text = packageUseRecordFilterParams?.endDate
        //搜索
        findViewById<RoundTextView>(R.id.tv_search).setOnClickListener {
            // The labels are read back because they hold the last picked or reset values, and this
            // overwrites whatever dates the params held.
            packageUseRecordFilterParams?.startDate = findViewById<TextView>(R.id.tv_start_date).text.toString()
            packageUseRecordFilterParams?.endDate = findViewById<TextView>(R.id.tv_end_date).text.toString()

            //更新参数体
            setResult(Activity.RESULT_OK, Intent().putExtra("intent_object_data", packageUseRecordFilterParams))
            finish()
        }
    }

    private var packageUseRecordFilterParams: PackageUseRecordFilterParams? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored before the request code is examined.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            0 -> {
                val customer = data?.getSerializableExtra("object_name") as? CustomerInfo
            }
        }
    }

}
