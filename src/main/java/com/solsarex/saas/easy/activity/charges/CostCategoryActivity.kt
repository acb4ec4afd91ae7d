/*
 * Lets the user pick an income or expense cost category from a server list and returns the chosen
 * CostTypeBean to the caller. The caller's type extra, 4119 for income, decides the title, which
 * list ChargeService loads in onLoad and which add call the add dialog uses. The list lives in
 * incomeTypes, which the adapter, the loader and the add callback all share, and each of them
 * notifies the adapter after changing it. A tap sets RESULT_OK with the bean and finishes. The
 * manage button opens the category manager, and an OK result from it reloads the list.
 */
package com.solsarex.saas.easy.activity.charges

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.charges.CostTypeBean
import com.solsarex.saas.easy.common.base.activity.ProgressActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.http.service.ChargeService
import com.solsarex.saas.easy.view.dialog.AddCommonDialog
import com.solsarex.saas.easy.widget.roundview.RoundTextView

class CostCategoryActivity : ProgressActivity() {
    companion object {
        /**
         * Launches the picker for a result with type as the request code, so the caller's
         * onActivityResult sees that same value. A null activity returns without starting
         * anything.
         */
        fun start(context: Activity?, accountId: String?, type: Int) {
            Intent(context ?: return, CostCategoryActivity::class.java).apply {
                // object_id carries the currently selected category id and object_name carries the
                // type. onInit reads both back by these keys and defaults the type to 4119.
                putExtra("object_id", accountId)
                putExtra("object_name", type)


                if (type == 4119) { //收入
                    context?.startActivityForResult(this, type)
                } else {
                    context?.startActivityForResult(this, type)
                }
            }
        }
    }

    private val incomeTypes = arrayListOf<CostTypeBean>()
    private val incomeCategorySelectAdapter by lazy {
        IncomeCategorySelectAdapter(incomeTypes)
    }

    // 4119 selects income categories, any other value expense categories
    private var type: Int = 4119

    override fun onInit(savedInstanceState: Bundle?) {

        type = intent.getIntExtra("object_name", 4119)
        findViewById<TextView>(R.id.toolbar_title).text =
            if (type == 4119) "选择收入类别" else "选择支出类别"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.toolbar_more).visibility = View.VISIBLE
        findViewById<TextView>(R.id.toolbar_more).text = "管理"
        findViewById<TextView>(R.id.toolbar_more).setOnClickListener {
            PaymentCategoryManagerActivity.start(this)
        }

        findViewById<RecyclerView>(R.id.rcy_account).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_account).adapter = incomeCategorySelectAdapter
        // The incoming selected id is handed to the adapter. It is null when the caller passed
        // none.
        incomeCategorySelectAdapter.selectId = intent.getStringExtra("object_id")

        incomeCategorySelectAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as CostTypeBean
            // putExtra returns the Intent, so run yields it with the picked bean under object_name
            // for the caller.
            val intent = Intent().run {
                putExtra("object_name", bean)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        findViewById<RoundTextView>(R.id.tv_add).setOnClickListener {
            AddCommonDialog.newInstance(3, null).apply {
                setRightListener(object : AddCommonDialog.RightListener {
                    override fun onClick(content: String) {
                        // New categories go to the front of the shared list, so they appear at the
                        // top without a reload.
                        val addItem:(bean: CostTypeBean)->Unit = { bean->
                            incomeTypes.add(0, bean)
                            incomeCategorySelectAdapter.notifyDataSetChanged()
                        }
                        if(type == 4119)
                            ChargeService.addReceivedType(content, "0").observe(this@CostCategoryActivity) {
                                if(it != null) {
                                    // The response's id is copied into payment_type_id and the
                                    // typed text is used as the name, so the new bean matches the
                                    // listed ones. A null response adds nothing.
                                    it.payment_type_id = it.id
                                    it.name = content
                                    addItem(it)
                                }

                            }
                        else
                            ChargeService.addPayType(content, "0").observe(this@CostCategoryActivity) {
                                if(it != null) {
                                    it.payment_type_id = it.id
                                    it.name = content
                                    addItem(it)
                                }
                            }

                    }
                })
                show(supportFragmentManager, "addCostCategoryDialog")
            }
        }
    }

    override fun onLoad() {
        if (type == 4119) {
            ChargeService.getReceivedTypeList()
                .observe(this) {
                    // Clearing first makes each load replace the list. A null response or null
                    // list leaves it empty.
                    incomeTypes.clear()
                    it?.list?.let {
                        incomeTypes.addAll(it)
                    }
                    incomeCategorySelectAdapter.notifyDataSetChanged()
                }
        } else {
            ChargeService.getPayTypeList()
                .observe(this) {
                    incomeTypes.clear()
                    it?.list?.let {
                        incomeTypes.addAll(it)
                    }
                    incomeCategorySelectAdapter.notifyDataSetChanged()
                }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4134: returning from the category manager, reload the list
        if (resultCode == Activity.RESULT_OK && requestCode == 4134)
            // Any other request code, or a cancelled result, keeps the current list.
            onLoad()
    }


    override fun onCreateContentResId(): Int = R.layout.activity_cost_type_select
}
