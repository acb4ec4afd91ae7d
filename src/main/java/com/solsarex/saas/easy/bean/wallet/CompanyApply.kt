/*
 * Holds one company application as a single mutable, serializable object: top-level contact, login
 * and status fields, plus three nested groups for the business license, the legal person's ID card
 * and the settlement account. Every field has a default, so an instance can be created empty and
 * filled in step by step, and every string starts as null.
 */
package com.solsarex.saas.easy.bean.wallet

import java.io.Serializable

class CompanyApply :Serializable{
    /**
     * A non-null Int that starts at 1, so it has a value even if never set.
     */
    var organizationType: Int = 1
    var defaultHost: String? = null
    var outRequestNo: String? = null//商家订单号
    var applicationStatus: String? = null
    var failureMsgs: String? = null
    var contactEmail: String? = null
    var contactMobileNumber: String? = null
    var shortName: String? = null
    /**
     * The nested classes also implement Serializable, because serializing the outer object
     * serializes every non-null object these fields reference.
     */
    var businessLicense: BusinessLicense? = null
    var legalPersonIdCard: LegalPersonIdCard? = null
    var settleAcct: SettleAcct? = null
    var password: String? = null//登录密码
    var smsCode: String? = null//短信验证码
    var mchId: String? = null//商编
    var transTime:String? = null
    var xwFrontImageId: String? = null
    var xwBackImageId: String? = null

    class BusinessLicense :Serializable{
        var businessLicenseNumber: String? = null//营业执照号码
        var businessLicenseCompanyName: String? = null//公司名称
        var businessLicenseCompanyAddress: String? = null//公司地址
        var businessLicenseValidTime: String? = null//有效期
        var businessLicenseCopyMediaId: String? = null//营业执照复印件id
        var businessLicenseCopyPath: String? = null//营业执照复印件路径
    }
    class LegalPersonIdCard :Serializable{
        var legalPersonIdCardName: String? = null//个人姓名
        var legalPersonIdCardType: Int = 1//证件类型  1-身份证
        var legalPersonIdCardNumber: String? = null//证件号码
        var legalPersonIdCardValidTime: String? = null//有效期
        var legalPersonIdCardCopyMediaId: String? = null//证件正面图id
        var legalPersonIdCardCopyPath: String? = null//证件正面图路径
        var legalPersonIdCardNationalMediaId: String? = null//证件反面图id
        var legalPersonIdCardNationalPath: String? = null//证件反面图路径
    }
    /**
     * The bank, area and branch codes are kept beside their display names.
     */
    class SettleAcct :Serializable{
        var settleAcctType: String? = null
        var settleAcctBankCode: String? = null//结算银行编码
        var settleAcctName: String? = null//户主姓名
        var settleAcctBankAddressCode: String? = null//开户行区域编码
        var settleAcctBankBranchCode: String? = null//结算银行支行编码
        var settleAcctBankAcctNo: String? = null//结算银行卡号
        var bankName: String? = null//结算银行总行名称
        var areaName: String? = null//结算银开户行区域名称
        var bankBranchName: String? = null//结算银行支行名称
    }

}
