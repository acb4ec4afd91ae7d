/*
 * Lets the user pick a province, then a city, then a town, returning their ids and a joined name
 * through Activity results. The same screen is reused for each level: the "account_id" extra sets
 * type 0, 1 or 2. Type 0 fetches provinces in onLoad, while types 1 and 2 get their list in
 * "object_list". Tapping an item asks AreaSelectPresenter for the next level, and its callbacks
 * either finish with a result or start a deeper instance. onActivityResult passes a deeper
 * instance's result back up the chain until the first caller receives it.
 */
package com.solsarex.saas.easy.activity.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.adapter.AreaSelectAdapter
import com.solsarex.saas.easy.bean.AreaSelectBean
import com.solsarex.saas.easy.common.base.activity.ProgressActivity
import com.solsarex.saas.easy.utils.HanziToPinyin
import com.solsarex.saas.easy.utils.PingYinAreaComparator
import com.solsarex.saas.easy.widget.index_view.CharIndexView

import java.io.Serializable
import java.util.ArrayList
import java.util.Collections

class AreaSelectActivity : ProgressActivity() {
    /**
     * Assigned in onInit, so the tap handler and onLoad rely on onInit having run first.
     */
    private lateinit var presenter: AreaSelectPresenter
    override fun onCreateContentResId(): Int {
        return R.layout.activity_area_select
    }

    private val pingYinComparator by lazy { PingYinAreaComparator() }          //自定义拼音比较器
    /**
     * The adapter holds this same list object, and setAreaData clears and refills it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private var provinceList: MutableList<AreaSelectBean> = ArrayList()        //省份列表
    /**
     * Read from the "account_id" extra in onInit; it picks which request a tap triggers and
     * whether onLoad fetches anything.
     */
    private var type = 0  // 0表示需要去获取省份列表；1,2表示已经获得列表只需要设置

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    private val areaSelectAdapter: AreaSelectAdapter by lazy { AreaSelectAdapter(provinceList) }

    /**
     * 初始化
     */
    override fun onInit(savedInstanceState: Bundle?) {
        val mTitle: TextView = findViewById(R.id.toolbar_title)   //标题
        mTitle.text = "地区选择"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            finish()
        }

        presenter = AreaSelectPresenter(this)
        //初始化适配器参数
        findViewById<RecyclerView>(R.id.rcy_area).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_area).adapter = areaSelectAdapter
        areaSelectAdapter.setOnItemChildClickListener { adapter, _, position ->
            val bean: AreaSelectBean = adapter.getItem(position) as AreaSelectBean
            if (type == 0) {
                presenter.getCityList(bean.id, bean.name)
            } else if (type == 1) {
                presenter.getTownList(bean.id, bean.name)
            } else if(type ==2){
                // Deepest level: the province and city ids come from the launching intent, and the
                // town id from the tapped item.
                val intent = Intent()
                intent.putExtra("provinceId", getIntent().getStringExtra("provinceId"))
                intent.putExtra("cityId", getIntent().getStringExtra("cityId"))
                intent.putExtra("townId", bean.id)
                // The name grows one level at a time: picking province "A", then city "B", then
                // town "C" gives "A", then "AB", and finally "ABC".
                intent.putExtra("areaName", getIntent().getStringExtra("areaName") + bean.name)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        findViewById<CharIndexView>(R.id.char_view).setOnCharIndexChangedListener(object : CharIndexView.OnCharIndexChangedListener {

            override fun onCharIndexChanged(currentIndex: Char) {
                // An index of -1 means no item has that letter, so the list is not scrolled.
                var index = areaSelectAdapter.getPositionForSection(currentIndex.code)
                if (index != -1) {
                    findViewById<RecyclerView>(R.id.rcy_area).scrollToPosition(index)
                }
            }

            override fun onCharIndexSelected(currentIndex: String?) {
            }
        })

        // Types 1 and 2 arrive with their list already in "object_list", so they render at once
        // and onLoad fetches nothing.
        type = intent.getIntExtra("account_id", 0)
        if (type == 1 || type == 2) {
            var areaList = intent.getSerializableExtra("object_list") as ArrayList<AreaSelectBean>
            setAreaData(areaList)
        }
    }

    override fun onLoad() {
        if (type == 0)
            presenter.getProvinceList()
    }

    /**
     * 设置地区信息
     */
    private fun setAreaData(list: ArrayList<AreaSelectBean>) {
        var tempName: String
        // Both lists are cleared first, so a second call replaces the contents instead of adding
        // to them.
        provinceList.clear()
        listStr.clear()
        for (i in list.indices) {
            var bean = list[i]
            // Entries without a name are skipped, so they never reach the adapter or the index
            // bar.
            if (bean.name.isNullOrEmpty()) {
                continue
            }
            tempName = HanziToPinyin.getPinYin(bean.name)  // 拼音
            // Takes the first letter of the pinyin and upper-cases it; anything outside A–Z is
            // grouped under '#'.
            var firstChar = tempName.substring(0, 1)   //第一个字母
            firstChar = firstChar.toUpperCase()  //转换大写
            //匹配部分汉字，修正拼音排序
            if ((bean.name == "重庆") or (bean.name == "长沙") or (bean.name=="长春")) {
                bean.firstChar = 'C'
            } else if (firstChar.matches(Regex("[A-Z]"))) {
                bean.firstChar = firstChar[0]
            } else {
                bean.firstChar = '#'
            }
            provinceList.add(bean)
        }

        // Sorting happens before the letters are collected, so listStr follows display order, with
        // one entry per item, repeats included.
        Collections.sort(provinceList, pingYinComparator)  //拼音大小排序
        for (bean in provinceList) {
            bean.firstChar?.let { listStr.add(it) }
        }
        findViewById<CharIndexView>(R.id.char_view).setNewChar(listStr)    //设置索引导航条的数据
        findViewById<CharIndexView>(R.id.char_view).visibility = View.VISIBLE

        areaSelectAdapter.notifyDataSetChanged()
    }

    /**
     * 获取省份列表回调
     */
    fun returnProvinceListResult(areaList: ArrayList<AreaSelectBean>?) {
        if (areaList != null) {
            setAreaData(areaList)
        }
    }

    /**
     * 获取城市列表回调
     */
    fun returnCityListResult(cityList: ArrayList<AreaSelectBean>?, pId: String?, areaName: String?) {
        if (cityList != null) {
            // An empty city list means the province has no lower level, so the screen finishes at
            // once with only provinceId and areaName.
            if (cityList.isEmpty()) {
                var intent = Intent()
                intent.putExtra("provinceId", pId)
                intent.putExtra("areaName", areaName)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                // Otherwise a type-1 instance is started with request code 4113, and its answer
                // comes back through onActivityResult.
                AreaSelectActivity.startActivity(this, 1, cityList, pId, areaName)
            }
        }
    }

    /**
     * 获取镇乡列表回调
     */
    fun returnTownListResult(townList: ArrayList<AreaSelectBean>?, pId: String?, areaName: String?) {
        if (townList != null) {
            // An empty town list ends the chain at city level: provinceId comes from this screen's
            // intent, cityId is the tapped city, and no townId is set.
            if (townList.isEmpty()) {
                var intent = Intent()
                intent.putExtra("provinceId", getIntent().getStringExtra("provinceId"))
                intent.putExtra("cityId", pId)
                intent.putExtra("areaName", getIntent().getStringExtra("areaName") + areaName)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                // Starts a type-2 instance (request 4114) and passes along the province id, the
                // tapped city id and the name built so far.
                AreaSelectActivity.startActivity(this, 2, townList, getIntent().getStringExtra("provinceId"), pId, getIntent().getStringExtra("areaName") + areaName)
            }
        }
    }

    /**
     * 接收回调，再次回传到上一层
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If a child screen is cancelled, this screen stays open so another item can be picked.
        if (RESULT_OK != resultCode) {
            return
        }

        // Both request codes copy the same four extras, passing the deepest level's answer up one
        // step; extras the child never set arrive as null.
        when (requestCode) {
            4113 -> {  //选择城市返回
                if (data != null) {
                    var intent = Intent()
                    intent.putExtra("provinceId", data.getStringExtra("provinceId"))
                    intent.putExtra("cityId", data.getStringExtra("cityId"))
                    intent.putExtra("townId", data.getStringExtra("townId"))
                    intent.putExtra("areaName", data.getStringExtra("areaName"))
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
            4114 -> {   //选择镇返回
                if (data != null) {
                    var intent = Intent()
                    intent.putExtra("provinceId", data.getStringExtra("provinceId"))
                    intent.putExtra("cityId", data.getStringExtra("cityId"))
                    intent.putExtra("townId", data.getStringExtra("townId"))
                    intent.putExtra("areaName", data.getStringExtra("areaName"))
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    private var listStr: MutableList<Char> = ArrayList()  //字母表列表

    companion object {

        /**
         * 选择省份
         */
        fun startActivity(activity: Activity) {
            val intent = Intent(activity, AreaSelectActivity::class.java)
            intent.putExtra("account_id", "0")
            // Request code 4112 is not handled in onActivityResult here, so this result goes
            // straight to the calling activity.
            activity.startActivityForResult(intent, 4112)
        }

        /**
         * 选择城市
         */
        fun startActivity(activity: Activity, type: Int, cityList: List<AreaSelectBean>, provinceId: String?, areaName: String?) {
            val intent = Intent(activity, AreaSelectActivity::class.java)
            intent.putExtra("account_id", type)
            intent.putExtra("object_list", cityList as Serializable)
            intent.putExtra("provinceId", provinceId)
            intent.putExtra("areaName", areaName)
            activity.startActivityForResult(intent, 4113)
        }

        /**
         * 选择镇
         */
        fun startActivity(activity: Activity, type: Int, cityList: List<AreaSelectBean>, provinceId: String?, cityId: String?, areaName: String?) {
            val intent = Intent(activity, AreaSelectActivity::class.java)
            intent.putExtra("account_id", type)
            intent.putExtra("object_list", cityList as Serializable)
            intent.putExtra("provinceId", provinceId)
            intent.putExtra("cityId", cityId)
            intent.putExtra("areaName", areaName)
            activity.startActivityForResult(intent, 4114)
        }
    }


}
