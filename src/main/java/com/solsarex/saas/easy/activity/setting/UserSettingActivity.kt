/*
 * Shows and edits the user's profile. onCreate wires the listeners, then onLoad asks
 * UserSettingPresenter for the profile, which comes back through returnUserInfoResult to fill the
 * views, refresh SpUtils and post a bus event. Avatar, name and area are changed on other screens
 * whose results arrive in onActivityResult and update the held ids or labels. A picked avatar is
 * also sent to presenter.uploadImageData, whose reply lands in returnUploadImageResult. Save
 * collects the views and the held ids through buildParams, so whichever of the load callback or
 * the result handlers wrote an id last decides what is saved.
 */
package com.solsarex.saas.easy.activity.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import cn.evtatro.android.saas.sales.bean.utils.BigDecimalUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.activity.voucher_center.SelectAuthenticationActivity
import com.solsarex.saas.easy.activity.voucher_center.VoucherCenterActivity
import com.solsarex.saas.easy.bean.UserBean
import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.http.params.UserInfoSaveParams
import com.solsarex.saas.easy.rx_bus.BusConstants
import com.solsarex.saas.easy.rx_bus.send
import com.solsarex.saas.easy.utils.SpUtils
import com.solsarex.saas.easy.utils.image.ImageLoader
import com.solsarex.saas.easy.view.dialog.ConfirmCommonDialog
import kotlinx.android.synthetic.main.activity_user_setting.*
import rx.bus.Bus

@SuppressLint("SetTextI18n")
class UserSettingActivity : BaseActivity() {

    /**
     * Created in initView, so initView must run before onLoad and before any click handler.
     */
    private lateinit var presenter: UserSettingPresenter
    private var imagePath: String? = null
    /**
     * Sent as img_id on save; set from the loaded profile, then replaced by an upload's "id".
     */
    private var imageId: String? = null
    /**
     * Area ids sent on save; set from the loaded profile and overwritten by the area result
     * handled under request code 4112.
     */
    private var provinceId: String? = null
    private var cityId: String? = null
    private var townId: String? = null
    /**
     * Holds the last picked media; it is cleared and refilled on each non-empty pick and is passed
     * to presenter.judgePermission on each avatar tap.
     */
    private var selectImage: ArrayList<LocalMedia> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_setting)

        initView()

        onLoad()
    }

    private fun initView() {
        presenter = UserSettingPresenter(this)

        findViewById<TextView>(R.id.toolbar_title).text = "个人信息"

        toolbar_back.setOnClickListener {
            finish()
        }

        ll_avatar.setOnClickListener {
            presenter.judgePermission(selectImage)
        }

        ll_nick.setOnClickListener {
            // Launched with request 4096; the edited name comes back into tv_name in
            // onActivityResult and is sent to the server only when Save is tapped.
            UserNameEditActivity.start(this, tv_name.text.toString())
        }

        ll_location.setOnClickListener {
            AreaSelectActivity.startActivity(this)
        }

        tv_save.setOnClickListener {
            // Reads the views and held ids at tap time, so it includes any name, area or avatar
            // changes made since loading.
            presenter.saveUserInfo(buildParams())
        }

        ll_change_auth.setOnClickListener {
            // Falls back to a new UserBean when nothing is cached. If remaining_certification_num
            // is greater than 0, the authentication screen opens with auth_type 1; otherwise the
            // buy-package dialog is shown.
            val userInfo = SpUtils.get("sp_user_info", UserBean::class.java, UserBean())
            if (BigDecimalUtils.greaterOther(userInfo.remaining_certification_num, 0)) {
                val intent = Intent(this, SelectAuthenticationActivity::class.java)
                intent.putExtra("intent_object_data", "zhimadikuaijizhang://activity:8800/UserSetting")
                intent.putExtra("auth_type", 1)
                startActivity(intent)
            } else {
                showBuyPackageDialog()
            }
        }
    }

    private fun showBuyPackageDialog() {
        val confirmCommonDialog = ConfirmCommonDialog.newInstance(8, null)
        confirmCommonDialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                // The dialog's right button opens the voucher centre screen.
                val intent = Intent(this@UserSettingActivity, VoucherCenterActivity::class.java)
                startActivity(intent)
            }

        })
        confirmCommonDialog.show(supportFragmentManager, "BuyPackageDialog")
    }

    private fun onLoad() {
        presenter.getUserInfo()

    }

    /**
     * A null result leaves the screen unchanged. The ids are stored first, so a save right after
     * loading sends the same values back. MODIFY_USER_INFO_UPDATE is posted only after the SpUtils
     * cache has been written.
     */
    fun returnUserInfoResult(t: UserBean?) {
        if (t != null) {

            imageId = t.img_id
            provinceId = t.province_id
            cityId = t.city_id
            townId = t.town_id

            // 更新sp里缓存的个人资料
            SpUtils.put("sp_name", t.user_name)
            SpUtils.put("sp_avatar", t.img_url)
            SpUtils.put("sp_company", t.company_name)

            ImageLoader.getInstance()
                    .load(t.img_url)
                    .errorId(R.mipmap.ic_default_avatar)
                    .placeholderId(R.mipmap.ic_default_avatar)
                    .into(iv_avatar)

            tv_name.text = t.user_name
            tv_phone.text = t.phone
            tv_real_name.text = t.real_name
            tv_identity_number.text = t.id_number
            et_order_phone.setText(t.business_phone)
            et_contacts.setText(t.contact_people)
            et_gate_name.setText(t.company_name)
            tv_location.text = t.area_address
            et_address.setText(t.address)

            Bus.get().send(BusConstants.MODIFY_USER_INFO_UPDATE)
        }
    }

    /**
     * Reads the keys "url" and "id"; a missing key gives null. Only imageId reaches buildParams,
     * so the new avatar is saved to the profile only when Save is tapped.
     */
    fun returnUploadImageResult(t: Map<String, String>?) {
        if (t != null) {
            imagePath = t["url"]
            imageId = t["id"]
            ImageLoader.getInstance()
                    .load(imagePath)
                    .errorId(R.mipmap.ic_default_avatar)
                    .placeholderId(R.mipmap.ic_default_avatar)
                    .into(iv_avatar)
        }
    }


    /**
     * Cut and not compressed gives cutPath; compressed gives compressPath, whether cut or not;
     * otherwise the original path. For example, isCut=true with isCompressed=true gives
     * compressPath.
     */
    private fun getImagePath(position: Int): String {
        val image = selectImage[position]
        val imagePath: String
        imagePath = if (image.isCut && !image.isCompressed) {
            // 裁剪过
            image.cutPath
        } else {
            // 压缩过,或者没有压缩,或裁剪同时开启压缩过，则取压缩路径为准因为是先裁剪后压缩
            if (image.isCompressed) image.compressPath else image.path
        }
        return imagePath
    }


    /**
     * Text fields are read as strings, which are empty when blank. The ids can be null when
     * neither the profile nor a selection supplied them.
     */
    private fun buildParams(): UserInfoSaveParams {
        val params = UserInfoSaveParams()
        params.user_name = tv_name.text.toString()
        params.company_name = et_gate_name.text.toString()
        params.img_id = imageId
        params.business_phone = et_order_phone.text.toString()
        params.contact_people = et_contacts.text.toString()
        params.province_id = provinceId
        params.city_id = cityId
        params.town_id = townId
        params.address = et_address.text.toString()
        return params
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A non-OK result is ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                // Only the first picked item is uploaded, through getImagePath(0).
                val selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                if (selectList.isNotEmpty() && selectList.size > 0) {
                    selectImage.clear()
                    selectImage.addAll(selectList)
                    presenter.uploadImageData(getImagePath(0))
                }
            }

            // Same request code as UserNameEditActivity.start uses.
            4096 -> {
                data?.let {
                    tv_name.text = data.getStringExtra("object_name")
                }
            }

            // Reads the provinceId, cityId, townId and areaName extras; a missing extra becomes
            // null and overwrites the loaded id.
            4112 -> {
                data?.let {
                    provinceId = data.getStringExtra("provinceId")
                    cityId = data.getStringExtra("cityId")
                    townId = data.getStringExtra("townId")
                    tv_location.text = data.getStringExtra("areaName")
                }
            }
        }
    }

    companion object {
        fun start(context: Context?) {
            // A null context returns without starting anything.
            val intent = Intent(context ?: return, UserSettingActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
