/*
 * Lets the user build, edit or view a list of advance-payment cost rows and returns that list to
 * the caller. The launch type decides whether rows can be added, deleted and saved. The working
 * list comes from the saved instance state first, then from the launch intent, and gets one blank
 * row when empty. Tapping a row's type opens CostCategoryActivity and records the row index in
 * currentPosition, which onActivityResult later uses to write the chosen type back. Saving returns
 * the list only when every row has both a type id and an amount.
 */
package com.solsarex.saas.easy.activity.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.charges.CostCategoryActivity
import com.solsarex.saas.easy.bean.DisbursementBean
import com.solsarex.saas.easy.bean.charges.CostTypeBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.CastError
import com.solsarex.saas.easy.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_disbursement.*

import java.io.Serializable

/**
 * 垫付费用
 */
class DisbursementActivity : BaseActivity() {

    /**
     * Working list handed to the adapter through setNewData. It is saved and restored across
     * recreation under the same key that the launch intent and the result intent use.
     */
    var disbursementBeans: MutableList<DisbursementBean>? = null
    var type: Int = 0
    var adapter: DisbursementAdapter? = null
    /**
     * Index of the row whose cost type is being picked, with -1 meaning none. It is kept in the
     * instance state so that a pick returning after the activity is recreated still lands on the
     * right row.
     */
    var currentPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disbursement)

        // Instance state wins over the intent, so edits survive recreation. A missing value, or
        // one that is not a list, becomes null and falls through to the blank-row seeding below.
        disbursementBeans = (savedInstanceState?.getSerializable("disbursementBeans")
                ?: intent.getSerializableExtra("disbursementBeans")) as? MutableList<DisbursementBean>
        currentPosition = savedInstanceState?.getInt("currentPosition", -1) ?: -1
        type = intent.getIntExtra("type", 0)

        // 是否可编辑
        val canEdit = type == TYPE_ADD || type == TYPE_EDIT

        toolbar_back.setOnClickListener {
            finish()
        }

        // TYPE_DETALIS, or any value other than add or edit, gives the read-only detail title.
        toolbar_title.text = when (type) {
            TYPE_ADD -> "新增垫付费用"
            TYPE_EDIT -> "编辑垫付费用"
            else -> "垫付费用详情"
        }
        toolbar_save.text = "保存"

        if (canEdit) {
            toolbar_save.visibility = View.VISIBLE
            rl_add.visibility = View.VISIBLE
        } else {
            toolbar_save.visibility = View.GONE
            rl_add.visibility = View.GONE
        }

        adapter = DisbursementAdapter(canEdit)
        rv_data.layoutManager = LinearLayoutManager(this)
        rv_data.adapter = adapter
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_delete -> adapter.remove(position)
                R.id.ll_type -> {
                    // The index is recorded before the picker launches because the result arrives
                    // later in onActivityResult without any row position.
                    currentPosition = position
                    CostCategoryActivity.start(this, disbursementBeans?.get(position)?.payment_type_id, 0x1018)
                }
            }
        }

        // 初始化
        if (disbursementBeans.isNullOrEmpty()) {
            disbursementBeans = ArrayList()
            disbursementBeans?.add(DisbursementBean())
        }

        adapter?.setNewData(disbursementBeans)

        rl_add.setOnClickListener {
            disbursementBeans?.add(DisbursementBean())
            adapter?.notifyDataSetChanged()
        }

        // 保存
        toolbar_save.setOnClickListener {
            // 检验数据是否填写完整
            var check = true
            // Every row is checked and the loop does not stop early, so a toast is shown once per
            // incomplete row. For example, three rows with two missing amounts show two toasts,
            // and the screen stays open.
            adapter?.data?.forEachIndexed { position, disbursementBean ->
                if (disbursementBean.payment_type_id.isNullOrEmpty() || disbursementBean.amount.isNullOrEmpty()){
                    ToastUtils.show("请完善垫付费用信息")
                    check = false
                }
            }
            if (check) {
                val intent = Intent()
                disbursementBeans?.let { intent.putExtra("disbursementBeans", it as Serializable) }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("currentPosition", currentPosition)
        disbursementBeans?.let { outState.putSerializable("disbursementBeans", it as Serializable) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick leaves every row unchanged.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            0x1018 -> {
                if (data != null) {
                    val objectName = data.getSerializableExtra("object_name")
                    if (objectName != null) {
                        // Only a CostTypeBean result updates a row. Its name and id are copied
                        // into the row at currentPosition, and the whole list is redrawn.
                        if (objectName is CostTypeBean) {
                            disbursementBeans?.get(currentPosition)?.run {
                                payment_type_name = objectName.name
                                payment_type_id = objectName.payment_type_id
                                adapter?.notifyDataSetChanged()
                            }
                        }
                        CastError()
                    }
                }
            }
        }
    }

    companion object {
        // 新增
        const val TYPE_ADD = 0x00
        // 编辑
        const val TYPE_EDIT = 0x01
        // 详情
        const val TYPE_DETALIS = 0x02

        fun start(context: Activity, type: Int, disbursementBeans: MutableList<DisbursementBean>? = null) {
            val intent = Intent(context, DisbursementActivity::class.java)
            intent.putExtra("type", type)
            disbursementBeans?.let { intent.putExtra("disbursementBeans", it as Serializable) }
            // The caller must match 0x1028 in its own onActivityResult to read the returned
            // "disbursementBeans" extra. When no list is passed, the screen opens with one blank
            // row.
            context.startActivityForResult(intent, 0x1028)
        }
    }
}
