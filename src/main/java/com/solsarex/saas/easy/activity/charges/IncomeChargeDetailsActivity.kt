/*
 * Shows the details of one received charge, looked up by the id passed in the intent extras, and
 * lets the user preview its attached images and optionally void it. The getReceivedDetail callback
 * fills the text fields. It sends the image list to the adapter for the thumbnails and copies each
 * image URL into a LocalMedia list for the full-screen preview. The revoke row is shown only when
 * the "object_boolean" extra allows it. Voiding goes through a confirm dialog and then
 * revokeOther. On success it posts MODIFY_COST on the bus, shows a toast and closes the screen.
 */
package com.solsarex.saas.easy.activity.charges

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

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
import com.solsarex.saas.easy.widget.roundview.RoundTextView

import rx.bus.Bus

class IncomeChargeDetailsActivity : BaseActivity() {
    /**
     * Read from the "object_name" extra; the same value is sent to both getReceivedDetail and
     * revokeOther, and stays null if the extra is absent.
     */
    var id: String? = null
    private val adapter by lazy {
        ImageAdapter(this)
    }
    /**
     * Defaults to true when the "object_boolean" extra is missing; it only decides whether the
     * revoke row is visible.
     */
    private var canRevoke = true
    /**
     * Preview source filled in the same order as the adapter data, so a clicked thumbnail position
     * selects the same image in the preview.
     */
    private val list = ArrayList<LocalMedia>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_income_charge_details)
        val toolbar_title = findViewById<TextView>(R.id.toolbar_title)
        toolbar_title.text = "费用详情"
        val toolbar_back = findViewById<ImageView>(R.id.toolbar_back)
        toolbar_back.setOnClickListener { finish() }
        id = intent.getStringExtra("object_name")
        canRevoke = intent.getBooleanExtra("object_boolean", true)

        val rv_image = findViewById<RecyclerView>(R.id.rv_image)
        rv_image.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_image).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_image).addItemDecoration(VerticalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.transparent))
                .size(UiUtils.dp2px(10f))
                .build())
        findViewById<RecyclerView>(R.id.rv_image).adapter = adapter

        // The position indexes list, not the adapter; it points at the right image because both
        // are built from the same images array.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            if (item != null)
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .openExternalPreview(position, list)
        }

        val tv_revoke = findViewById<RoundTextView>(R.id.tv_revoke)
        tv_revoke.setOnClickListener {
            // Revoking only happens from the dialog's right button; closing the dialog any other
            // way sends no request.
            var dialog = ConfirmCommonDialog.newInstance(2, null)
            dialog.setRightListener(object :ConfirmCommonDialog.RightListener{
                override fun onClick() {
                    // Only the success callback runs these steps, so the bus event and finish()
                    // happen after the server accepts the revoke.
                    ChargeService.revokeOther(id).observe(this@IncomeChargeDetailsActivity) {
                        Bus.get().send(BusConstants.MODIFY_COST)
                        ToastUtils.show("作废成功")
                        finish()
                    }
                }

            })
            dialog.show(supportFragmentManager, "revokeOwed")
        }
        val rR_revoke = findViewById<RelativeLayout>(R.id.rL_revoke)
        // GONE rather than INVISIBLE, so the hidden row takes no layout space.
        rR_revoke.visibility = if(canRevoke) View.VISIBLE else View.GONE
        // The result may be null, so every field uses safe calls and a null result leaves the
        // fields empty.
        ChargeService.getReceivedDetail(id).observe(this) {
            val tv_customer_name = findViewById<TextView>(R.id.tv_customer_name)
            tv_customer_name.text = it?.payment_type_name
            val tv_amount = findViewById<TextView>(R.id.tv_amount)
            tv_amount.text = it?.amount.toNumber()
            val tv_tdate = findViewById<TextView>(R.id.tv_tdate)
            tv_tdate.text = it?.account_name
            val tv_note = findViewById<TextView>(R.id.tv_note)
            // Both a null and an empty note show the same placeholder text.
            tv_note.text = if (it?.note.isNullOrEmpty()) "无" else it?.note
            val tv_create_time = findViewById<TextView>(R.id.tv_create_time)
            tv_create_time.text = it?.create_time
            // With no images the whole image section is hidden; otherwise the images are added to
            // the adapter for the thumbnails.
            if (it?.images.isNullOrEmpty()) {
                val ll_images = findViewById<LinearLayout>(R.id.ll_images)
                ll_images.visibility = View.GONE
            }else{
                adapter.addData(it?.images!!)
            }
            // Runs in both branches and does nothing when images is null; each URL becomes a
            // LocalMedia path for the preview.
            it?.images?.forEach {
                val localMedia = LocalMedia()
                localMedia.path = it.url
                list.add(localMedia)

            }
        }
    }
}
