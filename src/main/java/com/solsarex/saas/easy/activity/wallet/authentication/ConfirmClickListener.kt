/*
 * Reads the authentication form of AuthenticationActivity into its apply objects, checks them in a
 * fixed order and, for the personal form, sends the application. Nothing happens until the user
 * has agreed to the protocol (mProtocolFlag). mType 1 fills mPersonApply; any other type fills
 * mCompanyApply and its nested legal-person, settlement-account and business-license objects. Each
 * failed check shows one toast, or showTipDialog when the card holder's name differs from the ID
 * name, and returns, so only the first problem is reported. Uploaded photo ids and the pay
 * password are not read here; they must already be on the apply objects.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import android.text.TextUtils
import android.view.View
import android.widget.EditText

import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.bean.wallet.CompanyApply
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.WalletService
import com.solsarex.saas.easy.utils.ToastUtils

class ConfirmClickListener(val activity: AuthenticationActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Checked before any field is read, so an unaccepted protocol leaves the apply objects
        // untouched.
        if (!activity.mProtocolFlag) {
            ToastUtils.show("请先同意用户协议")
            return
        }
        // Personal form: fields are copied from the views on every tap, overwriting earlier
        // values.
        if (activity.mType == 1) {
            activity.mPersonApply.idCardName = activity.findViewById<EditText>(R.id.etv_name).text.toString()
            activity.mPersonApply.idCardNumber = activity.findViewById<EditText>(R.id.etv_identity_card_no).text.toString()
            // Validity is stored as "begin,end", for example beginDate A and endDate B give "A,B".
            activity.mPersonApply.idCardValidTime = activity.beginDate + "," + (activity.endDate)
            activity.mPersonApply.settleAcctName = activity.findViewById<EditText>(R.id.etv_card_username).text.toString()
            activity.mPersonApply.settleAcctBankAcctNo = activity.findViewById<EditText>(R.id.etv_card_no).text.toString()
            // Bank, city and branch come from the pickers' selections. Each is null until picked,
            // and only the bank code is checked below.
            activity.mPersonApply.settleAcctBankCode = activity.mBankInfo?.bankCode
            activity.mPersonApply.settleAcctBankAddressCode = activity.mCity?.itemNo
            activity.mPersonApply.settleAcctBankBranchCode = activity.mBankBranch?.ylBankBranchCode
            activity.mPersonApply.mobileNumber = activity.findViewById<EditText>(R.id.etv_phone).text.toString()
            activity.mPersonApply.smsCode = activity.findViewById<EditText>(R.id.etv_code).text.toString()
            activity.mPersonApply.invite_code = activity.findViewById<EditText>(R.id.etv_invite_code).text.toString()

            /// 判断
            if (TextUtils.isEmpty(activity.mPersonApply.idCardName)) {
                ToastUtils.show("请填写本人身份证姓名")
                return
            }

            // Checks run in form order, and each failure shows its toast and returns, so the first
            // missing field ends the tap.
            if (TextUtils.isEmpty(activity.mPersonApply.idCardNumber)) {
                ToastUtils.show("请填写本人身份证号码")
                return
            }

            if (TextUtils.isEmpty(activity.mPersonApply.idCardValidTime)) {
                ToastUtils.show("请选择身份证有效期")
                return
            }

            // Photo media ids are not read from any view in this method; they must already be set
            // on mPersonApply.
            if (TextUtils.isEmpty(activity.mPersonApply.idCardCopyMediaId)) {
                ToastUtils.show("请上传身份证正面照片")
                return
            }

            if (TextUtils.isEmpty(activity.mPersonApply.idCardNationalMediaId)) {
                ToastUtils.show("请上传身份证反面照片")
                return
            }

            if (TextUtils.isEmpty(activity.mPersonApply.settleAcctName)) {
                ToastUtils.show("请填写持卡人姓名")
                return
            }

            if (TextUtils.isEmpty(activity.mPersonApply.settleAcctBankAcctNo)) {
                ToastUtils.show("请填写卡号")
                return
            }

            if (TextUtils.isEmpty(activity.mPersonApply.settleAcctBankCode)) {
                ToastUtils.show("请选择开户银行")
                return
            }

            // This check runs only after the bank fields pass. A holder name that differs from the
            // ID name opens showTipDialog instead of a toast.
            if (activity.mPersonApply.idCardName != activity.mPersonApply.settleAcctName) {
                activity.showTipDialog()
                return
            }

            // The password is not copied from a view in this method; it must already be set on
            // mPersonApply.
            if (TextUtils.isEmpty(activity.mPersonApply.password)) {
                ToastUtils.show("请设置支付密码")
                return
            }

            if (TextUtils.isEmpty(activity.mPersonApply.mobileNumber)) {
                ToastUtils.show("请填写开户银行手机号")
                return
            }

            if (TextUtils.isEmpty(activity.mPersonApply.smsCode)) {
                ToastUtils.show("请填写验证码")
                return
            }

            // In edit mode the request goes out only while cusId is empty, and
            // PersonalApplyEditSubscriber then finishes the page. Otherwise
            // PersonalApplySubscriber opens the result page.
            if (activity.mIsEdit) {
                if (TextUtils.isEmpty(activity.mPersonApply.cusId)) {
                    WalletService.personalApply(activity.mPersonApply)
                        .compose(ResponseTransformer.transform())
                        .compose(activity.bindUntilDestroy())
                        .subscribe(PersonalApplyEditSubscriber(this))
                }
            } else {
                WalletService.personalApply(activity.mPersonApply)
                    .compose(ResponseTransformer.transform())
                    .compose(activity.bindUntilDestroy())
                    .subscribe(PersonalApplySubscriber(this))
            }
        } else {
            // Company form: organization type 2. The nested objects are created when missing, so
            // the !! reads below find an object.
            activity.mCompanyApply.organizationType = 2
            activity.mCompanyApply.shortName = activity.findViewById<EditText>(R.id.etv_company_name).text.toString()
            activity.mCompanyApply.contactEmail = activity.findViewById<EditText>(R.id.etv_email).text.toString()

            if (activity.mCompanyApply.legalPersonIdCard == null) {
                activity.mCompanyApply.legalPersonIdCard = CompanyApply.LegalPersonIdCard()
            }
            activity.mCompanyApply.legalPersonIdCard!!.legalPersonIdCardName = activity.findViewById<EditText>(R.id.etv_name).text.toString()
            activity.mCompanyApply.legalPersonIdCard!!.legalPersonIdCardType = 1
            activity.mCompanyApply.legalPersonIdCard!!.legalPersonIdCardNumber = activity.findViewById<EditText>(R.id.etv_identity_card_no).text.toString()

            activity.mCompanyApply.legalPersonIdCard!!.legalPersonIdCardValidTime = activity.beginDate + "," + (activity.endDate)

            if (activity.mCompanyApply.settleAcct == null) {
                activity.mCompanyApply.settleAcct = CompanyApply.SettleAcct()
            }
            // Settlement account type "1" is set on every tap.
            activity.mCompanyApply.settleAcct!!.settleAcctType = "1"
            activity.mCompanyApply.settleAcct!!.settleAcctName = activity.findViewById<EditText>(R.id.etv_card_username).text.toString()
            activity.mCompanyApply.settleAcct!!.settleAcctBankAcctNo = activity.findViewById<EditText>(R.id.etv_card_no).text.toString()
            activity.mCompanyApply.settleAcct!!.settleAcctBankCode = activity.mBankInfo?.bankCode
            activity.mCompanyApply.settleAcct!!.settleAcctBankAddressCode = activity.mCity?.itemNo
            activity.mCompanyApply.settleAcct!!.settleAcctBankBranchCode = activity.mBankBranch?.ylBankBranchCode

            if (activity.mCompanyApply.businessLicense == null) {
                activity.mCompanyApply.businessLicense = CompanyApply.BusinessLicense()
            }
            activity.mCompanyApply.businessLicense?.let {
                it.businessLicenseNumber = activity.findViewById<EditText>(R.id.etv_business_license_no).text.toString()
            }

            activity.mCompanyApply.contactMobileNumber = activity.findViewById<EditText>(R.id.etv_phone).text.toString()
            activity.mCompanyApply.smsCode = activity.findViewById<EditText>(R.id.etv_code).text.toString()
            activity.mPersonApply.invite_code = activity.findViewById<EditText>(R.id.etv_invite_code).text.toString()
            //// 判断
            if (TextUtils.isEmpty(activity.mCompanyApply.shortName)) {
                ToastUtils.show("请填写公司名称")
                return
            }

            // From here the company checks follow their own order, which is not the personal
            // form's order.
            if (TextUtils.isEmpty(activity.mCompanyApply.legalPersonIdCard?.legalPersonIdCardName)) {
                ToastUtils.show("请填写本人身份证姓名")
                return
            }

            if (TextUtils.isEmpty(activity.mCompanyApply.legalPersonIdCard?.legalPersonIdCardNumber)) {
                ToastUtils.show("请填写本人身份证号码")
                return
            }

            if (TextUtils.isEmpty(activity.mCompanyApply.legalPersonIdCard?.legalPersonIdCardValidTime)) {
                ToastUtils.show("请选择身份证有效期")
                return
            }

            if (TextUtils.isEmpty(activity.mCompanyApply.legalPersonIdCard?.legalPersonIdCardCopyMediaId)) {
                ToastUtils.show("请上传身份证正面照片")
                return
            }

            if (TextUtils.isEmpty(activity.mCompanyApply.legalPersonIdCard?.legalPersonIdCardNationalMediaId)) {
                ToastUtils.show("请上传身份证反面照片")
                return
            }

            // The bank code is checked before the holder name and card number, and the password
            // before the card number.
            if (TextUtils.isEmpty(activity.mCompanyApply.settleAcct?.settleAcctBankCode)) {
                ToastUtils.show("请选择开户银行")
                return
            }

            if (TextUtils.isEmpty(activity.mCompanyApply.settleAcct?.settleAcctName)) {
                ToastUtils.show("请填写持卡人姓名")
                return
            }

            if (TextUtils.isEmpty(activity.mCompanyApply.password)) {
                ToastUtils.show("请设置支付密码")
                return
            }

            if (TextUtils.isEmpty(activity.mCompanyApply.settleAcct?.settleAcctBankAcctNo)) {
                ToastUtils.show("请填写卡号")
                return
            }

            // The license photo id must already be on businessLicense; this method sets only the
            // license number.
            if (TextUtils.isEmpty(activity.mCompanyApply.businessLicense?.businessLicenseCopyMediaId)) {
                ToastUtils.show("请上传营业执照")
                return
            }

            // The name comparison runs last for the company form, after every field check, and
            // opens showTipDialog on a mismatch.
            if (activity.mCompanyApply.legalPersonIdCard?.legalPersonIdCardName != activity.mCompanyApply.settleAcct?.settleAcctName) {
                activity.showTipDialog()
                return
            }

        }
    }
}
