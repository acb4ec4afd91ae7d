/*
 * Lets the user pick a bank from a searchable list grouped by pinyin initial, and returns the
 * chosen BankInfo to the caller. Each search edit calls onLoad, which fetches banks from
 * WalletService, fills in pinyin and index tags, and sorts them with "#" last. It then flattens
 * them into BankInfoMutiEntity rows, with a header row before each new tag. The flattened rows go
 * to onLoadSuccess, and the sorted but ungrouped data goes to the IndexBar, whose presses scroll
 * to the matching header. Tapping a bank row returns it under "bank_info" with RESULT_OK.
 */
package com.solsarex.saas.easy.activity.wallet.bank

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean
import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.BankSelectAdapter
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.wallet.BankInfo
import com.solsarex.saas.easy.bean.wallet.BankInfoMutiEntity
import com.solsarex.saas.easy.common.base.activity.ListActivity
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.WalletService
import com.solsarex.saas.easy.view.ClearEditText
import com.solsarex.saas.easy.view.IndexBar

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class BankSelectActivity : ListActivity<BankSelectAdapter, BankInfoMutiEntity>() {

    companion object {
        fun start(activity: Activity, selectCode: String?) {
            val intent = Intent(activity, BankSelectActivity::class.java)
            intent.putExtra("selectCode", selectCode)
            // The result comes back under request code 4150, and selectCode may be null when
            // nothing was chosen before.
            activity.startActivityForResult(intent, 4150)
        }
    }

    override fun onCreateAdapter(): BankSelectAdapter {
         val adapter = BankSelectAdapter(list)
         // The selection code is read from the intent here instead of being kept in a field.
         adapter.mSelectCode = intent.getStringExtra("selectCode")
         return adapter

    }

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.toolbar_title).text = "选择银行"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            finish()
        }

        findViewById<ClearEditText>(R.id.et_search).setHint("搜索银行名称")

        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                onLoad(false)

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = list[position]

        val info = item.t
        // Header rows carry no BankInfo in t, so tapping one does nothing and the screen stays
        // open.
        if (info != null) {
            val intent = Intent()

            intent.putExtra("bank_info", info)

            setResult(Activity.RESULT_OK, intent)

            finish()
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        WalletService.getBankList(findViewById<ClearEditText>(R.id.et_search).text.toString()).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListBean<BankInfo>>() {

                    override fun onSucceed(t: ListBean<BankInfo>?) {
                        val data = t!!.list

                        val indexBarDataHelper = IndexBarDataHelperImpl()

                        // convert and fillInexTag must run before sorting, because the comparator
                        // and the grouping loop both read each bean's baseIndexPinyin and
                        // baseIndexTag.
                        indexBarDataHelper.convert(data)

                        indexBarDataHelper.fillInexTag(data)

                        // "#" entries go to the end, the rest sort by pinyin
                        Collections.sort(data, object : Comparator<BaseIndexPinyinBean> {
                            // Two "#" beans compare equal, and Collections.sort is stable, so they
                            // keep their server order; for example tags B, #, A sort to A, B, #.
                            override fun compare(o1: BaseIndexPinyinBean, o2: BaseIndexPinyinBean): Int {
                                return if (o1.baseIndexTag == "#") {
                                    if (o2.baseIndexTag == "#") 0 else 1
                                } else if (o2.baseIndexTag == "#") {
                                    if (o1.baseIndexTag == "#") 0 else -1
                                } else
                                    o1.baseIndexPinyin.compareTo(o2.baseIndexPinyin)
                            }
                        })

                        // insert a header entry before each new index tag
                        var tag = ""
                        val dataList: MutableList<BankInfoMutiEntity> = ArrayList()
                        if (data != null) {
                            for (bankInfo in data) {
                                // tag starts as "", so the first bean always opens a group; for
                                // example tags A, A, B give the rows header A, bank, bank, header
                                // B, bank.
                                if (bankInfo.baseIndexTag != tag) {
                                    tag = bankInfo.baseIndexTag
                                    dataList.add(BankInfoMutiEntity(true, tag))
                                }
                                dataList.add(BankInfoMutiEntity(bankInfo))
                            }
                        }



                        onLoadSuccess(dataList)

                        findViewById<IndexBar>(R.id.index_bar).setNeedRealIndex(true)
                        findViewById<IndexBar>(R.id.index_bar).setSourceDatasAlreadySorted(true)
                        // The IndexBar gets the sorted BankInfo list rather than the header rows,
                        // and the already-sorted flag set above tells it to keep that order.
                        findViewById<IndexBar>(R.id.index_bar).setmSourceDatas(data)
                        findViewById<IndexBar>(R.id.index_bar).invalidate()

                        findViewById<IndexBar>(R.id.index_bar).setmOnIndexPressedListener(object : IndexBar.onIndexPressedListener {
                            override fun onMotionEventEnd() {

                            }

                            override fun onIndexPressed(index: Int, tag: String?) {

                                var indexOfF: Int = 0
                                // Scans every row and keeps the last header whose text equals the
                                // pressed tag; if none matches, the target stays 0 and the list
                                // scrolls to the top.
                                for ((index2,bean) in list.withIndex()) {
                                    if(bean.isHeader && bean.header == tag){
                                        indexOfF = index2
                                    }
                                }

                                val scroller = object : LinearSmoothScroller(this@BankSelectActivity) {
                                    override fun getVerticalSnapPreference(): Int {
                                        // SNAP_TO_START puts the header at the top of the screen
                                        // instead of only scrolling it into view.
                                        return SNAP_TO_START
                                    }
                                }
                                scroller.targetPosition = indexOfF
                                (findViewById<RecyclerView>(R.id.recycler_view).layoutManager as LinearLayoutManager).startSmoothScroll(scroller)

                            }

                        })

                    }

                    // Supplies this activity as the Context that HttpObserver asks for through
                    // this method.
                    override fun showProgressDialog(): Context {
                        return this@BankSelectActivity
                    }


                })

    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_bank_select
    }
}
