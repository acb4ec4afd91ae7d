/*
 * Carries a personal account application as a serializable bean. Gson's SerializedName maps
 * several snake_case JSON keys to camelCase properties, while unannotated properties such as
 * invite_code use their own names as keys. Each side of the identity card is held both as a media
 * id and as a path.
 */
package com.solsarex.saas.easy.bean.wallet

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PersonalApply : Serializable{
    /**
     * 申请状态
     */
    @SerializedName("apply_status")
    var applicationStatus: String? = null
    /**
     * 区域名称
     */
    var areaName: String? = null
    /**
     * 银行分行名称
     */
    var bankBranchName: String? = null
    /**
     * 银行名称
     */
    var bankName: String? = null
    /**
     * 账号
     */
    @SerializedName("cus_id")
    var cusId: String? = null
    /**
     * 失败信息
     */
    @SerializedName("return_msg")
    var failureMsgs: String? = null
    /**
     * Has no SerializedName, so Gson reads it from the key idCardCopy rather than from a
     * snake_case key like its id_card_copy siblings.
     */
    var idCardCopy: String? = null
    @SerializedName("id_card_copy_media_id")
    var idCardCopyMediaId: String? = null //人像面图片
    @SerializedName("id_card_copy_path")
    var idCardCopyPath: String? = null //图片路径
    @SerializedName("id_card_name")
    var idCardName: String? = null //身份证名称
    /**
     * Also unannotated, so its JSON key is idCardNational.
     */
    var idCardNational: String? = null
    @SerializedName("id_card_national_media_id")
    var idCardNationalMediaId: String? = null //国标面图片id
    @SerializedName("id_card_national_path")
    var idCardNationalPath: String? = null //国标面图片路径
    @SerializedName("id_card_number")
    var idCardNumber: String? = null //身份证号码
    @SerializedName("id_card_valid_time")
    var idCardValidTime: String? = null //身份证有效期
    /**
     * 邀请码
     */
    var invite_code: String? = null
    @SerializedName("mobile_number")
    var mobileNumber: String? = null //手机号
    /**
     * 密码
     */
    var password: String? = null
    /**
     * 个人申请id
     */
    var personalApplyId: String? = null
    /**
     * Unannotated, unlike the other settle_acct fields below it, so Gson expects the camelCase key
     * settleAcctBankAcctNo.
     */
    var settleAcctBankAcctNo: String? = null //结算账户
    @SerializedName("settle_acct_bank_address_code")
    var settleAcctBankAddressCode: String? = null //区域code
    @SerializedName("settle_acct_bank_branch_code")
    var settleAcctBankBranchCode: String? = null //银行分行code
    @SerializedName("settle_acct_bank_code")
    var settleAcctBankCode: String? = null //银行code
    @SerializedName("settle_acct_name")
    var settleAcctName: String? = null //结算账户名称
    /**
     * 验证码
     */
    var smsCode: String? = null
    /**
     * 提交时间
     */
    var submitTime: String? = null
    @SerializedName("xw_back_image_id")
    var xwBackImageId: String? = null
    @SerializedName("xw_front_image_id")
    var xwFrontImageId: String? = null
}
