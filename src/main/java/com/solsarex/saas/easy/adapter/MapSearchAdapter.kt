/*
 * Lists Baidu map points of interest from a search, one row per PoiInfo. The name goes into
 * tv_address and the address into tv_area.
 */
package com.solsarex.saas.easy.adapter

import android.widget.TextView

import com.baidu.mapapi.search.core.PoiInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R

class MapSearchAdapter(data: List<PoiInfo>) : BaseQuickAdapter<PoiInfo, BaseViewHolder>(R.layout.item_map_search, data) {
    override fun convert(helper: BaseViewHolder, item: PoiInfo) {
        val tvAddress = helper.getView<TextView>(R.id.tv_address)
        tvAddress.text = item.name
        val tvAddressDetail = helper.getView<TextView>(R.id.tv_area)
        tvAddressDetail.text = item.address
    }
}
