/*
 * Shows the details of one cost record, whose id comes from the "object_name" extra, and can void
 * that record. onCreate reads the extras and sets up a horizontal thumbnail list. It wires the
 * revoke button to a confirmation dialog, then loads the record through ChargeService.getPayDetail
 * and fills the text views. Each image URL goes both into the adapter and into a LocalMedia list,
 * so a clicked position points to the same image in the preview.
 */
package com.solsarex.saas.easy.activity.charges

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.VerticalDividerItemDecoration
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.customer.ImageAdapter
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.kotlin_ext.observe
import com.solsarex.saas.easy.common.kotlin_ext.toNumber
import com.solsarex.saas.easy.http.service.ChargeService
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.rx_bus.send
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.UiUtils
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog
import kotlinx.android.synthetic.main.activity_income_charge_details.*
import rx.bus.Bus

class CostChargeDetailsActivity : BaseActivity() {

    private val adapter by lazy { ImageAdapter(this) }

    /**
     * Filled in the same order as the adapter's data, so a thumbnail's position also indexes its
     * preview image; it stays empty until the detail response arrives.
     */
    private val list = arrayListOf<LocalMedia>()

    private var canRevoke = true

    /**
     * Record id used by both the detail and revoke calls; it is null if the caller sent no
     * "object_name" extra.
     */
    var id_2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_income_charge_details)

        toolbar_title.text = "费用详情"
        toolbar_back.setOnClickListener { finish() }
        id_2 = intent.getStringExtra("object_name")
        // Callers that omit the flag get the revoke row shown.
        canRevoke = intent.getBooleanExtra("object_boolean", true)

        rv_image.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_image.setHasFixedSize(true)
        // A transparent 10dp divider serves only as spacing between thumbnails.
        rv_image.addItemDecoration(VerticalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.transparent))
                .size(UiUtils.dp2px(10f))
                .build())
        rv_image.adapter = adapter
        // The null check on getItem means only positions that hold data open the preview.
        adapter.setOnItemClickListener { adapter, view, position ->
            adapter.getItem(position)?.let {
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .openExternalPreview(position, list)
            }
        }

        tv_revoke.setOnClickListener {
            ConfirmCommonDialog.newInstance(2, null).apply {
                setRightListener(object : ConfirmCommonDialog.RightListener {
                    override fun onClick() {
                        // Finishing and posting MODIFY_COST happen only inside this callback, so
                        // any subscriber to that constant hears of the void before the screen
                        // closes.
                        ChargeService.revokeOther(id_2).observe(this@CostChargeDetailsActivity) {
                            Bus.get().send(BusConstants.MODIFY_COST)
                            ToastUtils.show("作废成功")
                            finish()
                        }
                    }
                })
                show(supportFragmentManager, "revokeOwed")
            }
        }

        rL_revoke.visibility = if (canRevoke) View.VISIBLE else View.GONE
        type_desc.text = "支出类别"
        ChargeService.getPayDetail(id_2).observe(this) {
            tv_customer_name.text = it?.payment_type_name
            tv_amount.text = it?.amount.toNumber()
            tv_tdate.text = it?.account_name
            tv_note.text = if (it?.note.isNullOrEmpty()) "无" else it?.note
            tv_create_time.text = it?.create_time
            // Inside the else branch, images is known to be non-null and non-empty, so the !!
            // cannot throw there.
            if (it?.images.isNullOrEmpty()) ll_images.visibility = View.GONE else adapter.addData(it?.images!!)

            // When images is null nothing is added, and the preview list stays empty.
            it?.images?.forEach {
                val m = LocalMedia()
                m.path = it.url
                list.add(m)
            }
        }

    }
}
