/*
 * Wraps wallet HTTP endpoints as RxJava Flowables. Each method gets a Retrofit WalletApi proxy
 * from HttpUtils.retrofit for a host, calls one endpoint, and sets the result's threading. Methods
 * that send JSON first fill a JSONObject and wrap its string as a UTF-8 application/json
 * RequestBody; the others pass their arguments straight to the API. Most calls go to
 * Constant.BASE_URL, while the three OCR methods use their own hosts and return their bean bare
 * rather than inside ResponseData. The object keeps no fields, so no call depends on an earlier
 * one here.
 */
package com.solsarex.saas.easy.http.service

import android.text.TextUtils

import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.wallet.AgreementData
import com.solsarex.saas.easy.bean.wallet.Balance
import com.solsarex.saas.easy.bean.wallet.BankArea
import com.solsarex.saas.easy.bean.wallet.BankCardInfo
import com.solsarex.saas.easy.bean.wallet.BankCardInfoEntity
import com.solsarex.saas.easy.bean.wallet.BankInfo
import com.solsarex.saas.easy.bean.wallet.BillListData
import com.solsarex.saas.easy.bean.wallet.BusinessLicenseInfo
import com.solsarex.saas.easy.bean.wallet.IdCardInfo
import com.solsarex.saas.easy.bean.wallet.IncomeExpandRecord
import com.solsarex.saas.easy.bean.wallet.PersonalApply
import com.solsarex.saas.easy.bean.wallet.RebateEntity
import com.solsarex.saas.easy.bean.wallet.RebateHeadEntity
import com.solsarex.saas.easy.bean.wallet.TodayTrading
import com.solsarex.saas.easy.bean.wallet.UploadResult
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.common.flowable.RxHelper
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.http.api.WalletApi
import com.solsarex.saas.easy.utils.AesEncryptionUtil
import com.solsarex.saas.entity.wallet.BankBranch

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

/**
 * As a Kotlin object there is one shared instance, and since nothing is cached, every method
 * builds a fresh WalletApi proxy per call.
 */
object WalletService {
    /**
     * Sends the file as a multipart form, with upload2Yl sent as the text "true" or "false"; it
     * defaults to false, so one-argument callers send "false".
     */
    fun uploadImage(file: File, upload2Yl: Boolean = false): Flowable<ResponseData<List<UploadResult>?>> {
        val requestBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // The file part is tagged multipart/form-data rather than an image type; the form field
        // name "file" is fixed by the server.
        val imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        //file : 不可改 / upload2Yl : true：上传结果上送至银联 false：不上送
        requestBodyBuilder.addFormDataPart("file", file.name, imageBody)
                .addFormDataPart("upload2Yl", upload2Yl.toString())
        // parts() pulls the built form apart into its individual MultipartBody.Part entries, which
        // is the shape WalletApi.uploadImage receives.
        val requestBody = requestBodyBuilder.build().parts()
        // Threading comes from the RxHelper.ioMainThread() transformer here, whereas every other
        // method calls subscribeOn and observeOn inline.
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).uploadImage(requestBody)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * subscribeOn(io) moves the request off the caller's thread, and observeOn(mainThread) hands
     * results back where views may be touched; every following method repeats this pair.
     */
    fun getTodayTrading(): Flowable<ResponseData<TodayTrading>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).getTodayTrading()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * bankName is forwarded as given, with no trimming or empty check, so any filtering is left to
     * the server.
     */
    fun getBankList(bankName: String?): Flowable<ResponseData<ListBean<BankInfo>>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).getBankList(bankName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * ylBankBranchName defaults to null, so callers that search only by city and bank code can
     * leave it out.
     */
    fun getBankBranchList(cityName: String?, bankCode: String?, ylBankBranchName: String? = null): Flowable<ResponseData<ListBean<BankBranch>>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).getBankBranchList(cityName, bankCode, ylBankBranchName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The card number is passed through unchanged to look up which bank issued it.
     */
    fun getBankCode(card_no: String?): Flowable<ResponseData<BankInfo>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).getBankCode(card_no).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getBankAreaList(shortNo: String?): Flowable<ResponseData<ListBean<BankArea>>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).getBankAreaList(shortNo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Posts a base64-style image string for bank card recognition and returns BankCardInfoEntity
     * directly, not wrapped in ResponseData.
     */
    @Throws(JSONException::class)
    fun getCardInfo(image: String?): Flowable<BankCardInfoEntity> {
        val jsonObject = JSONObject()
        // With Android's JSONObject, putting a null value removes the key, so a null image yields
        // a body with no "image" field at all; the same holds for every nullable put below.
        jsonObject.put("image", image)
        // configure is stored as a string, so the body carries it escaped, for example
        // {"image":"…","configure":"{\"card_type\":true}"}, unlike the ID card call, which nests a
        // real object.
        jsonObject.put("configure", "{\"card_type\":true}")
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        // Uses its own host instead of Constant.BASE_URL, so whatever HttpUtils sets up for that
        // host decides the headers this request carries.
        return HttpUtils.retrofit("https://yhk.market.alicloudapi.com").create(WalletApi::class.java).getCardInfo(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 身份证 ocr识别
     *
     * @param image 图片
     * @param slide 识别正反面
     */
    @Throws(JSONException::class)
    fun getIdenticationInfo(image: String?, slide: String): Flowable<IdCardInfo> {
        //body
        val jsonObject = JSONObject()
        jsonObject.put("image", image)
        //配置
        val configObject = JSONObject()
        // The slide argument goes under the key "side", inside a nested object, so the body looks
        // like {"image":…,"configure":{"side":"…"}}.
        configObject.put("side", slide)
        jsonObject.put("configure", configObject)
        //body内容
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        // Separate host again; callers read IdCardInfo fields directly, since there is no
        // ResponseData status wrapper.
        return HttpUtils.retrofit("https://cardnumber.market.alicloudapi.com").create(WalletApi::class.java)
                .getIdenticationInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 营业执照 ocr识别
     *
     * @param image 图片
     */
    @Throws(JSONException::class)
    fun getBusinessLicenseInfo(image: String?): Flowable<BusinessLicenseInfo> {
        //body
        val jsonObject = JSONObject()
        jsonObject.put("image", image)
        //body内容
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        // No configure block is sent for business licenses; only the image key is in the body.
        return HttpUtils.retrofit("https://bizlicense.market.alicloudapi.com").create(WalletApi::class.java)
                .getBusinessLicenseInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取发送短信的验证码
     */
    fun getAuthenticationSmsCode(mobile: String?): Flowable<ResponseData<Any>> {
        // mobile is sent unchanged to request the SMS code that personalApply later sends back as
        // sms_code.
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).getAuthenticationSmsCode(mobile).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 注册钱包接口
     */
    fun register(): Flowable<ResponseData<TodayTrading>> {
        // Takes no arguments; the response is typed as TodayTrading data inside ResponseData.
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).register()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 申请入驻
     */
    fun personalApply(personalApply: PersonalApply): Flowable<ResponseData<PersonalApply>> {
        // Copies every PersonalApply field into snake_case keys; any null field is dropped from
        // the body rather than sent as JSON null.
        val jsonObject = JSONObject()
        jsonObject.put("id_card_number", personalApply.idCardNumber)
        jsonObject.put("id_card_name", personalApply.idCardName)
        jsonObject.put("id_card_valid_time", personalApply.idCardValidTime)
        // Only the password is run through AesEncryptionUtil.encrypt before sending; ID numbers,
        // names and account numbers go as plain values.
        jsonObject.put("password", AesEncryptionUtil.encrypt(personalApply.password)) //密码加密 AES
        jsonObject.put("mobile_number", personalApply.mobileNumber)
        jsonObject.put("sms_code", personalApply.smsCode)
        jsonObject.put("settle_acct_name", personalApply.settleAcctName)
        jsonObject.put("settle_acct_bank_code", personalApply.settleAcctBankCode)
        jsonObject.put("settle_acct_bank_branch_code", personalApply.settleAcctBankBranchCode)
        // The key is settle_acct_bank_no, but its value comes from settleAcctBankAcctNo, so
        // renaming either side must keep this pairing.
        jsonObject.put("settle_acct_bank_no", personalApply.settleAcctBankAcctNo)
        jsonObject.put("settle_acct_bank_address_code", personalApply.settleAcctBankAddressCode)
        jsonObject.put("id_card_copy_path", personalApply.idCardCopyPath)
        jsonObject.put("id_card_national_path", personalApply.idCardNationalPath)
        // Both the stored path and a media id are sent for each side of the ID card, as taken from
        // the upload results.
        jsonObject.put("id_card_copy_media_id", personalApply.idCardCopyMediaId)
        jsonObject.put("id_card_national_media_id", personalApply.idCardNationalMediaId)
        jsonObject.put("xw_front_image_id", personalApply.xwFrontImageId)
        jsonObject.put("xw_back_image_id", personalApply.xwBackImageId)
        jsonObject.put("invite_code", personalApply.invite_code)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).personalApply(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取申请资料详情
     */
    fun getApplyDetail(applyId: String?): Flowable<ResponseData<PersonalApply>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).getApplyDetail(applyId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取协议url
     */
    fun xwAgreement(id_card_number: String?, id_card_name: String?, mobile_number: String?,
                    xw_front_image_id: String?, xw_back_image_id: String?): Flowable<ResponseData<AgreementData>> {
        // Sends the identity fields plus the two xw image ids to fetch agreement data; null
        // arguments leave their keys out of the body.
        val jsonObject = JSONObject()
        jsonObject.put("id_card_number", id_card_number)
        jsonObject.put("id_card_name", id_card_name)
        jsonObject.put("mobile_number", mobile_number)
        jsonObject.put("xw_front_image_id", xw_front_image_id)
        jsonObject.put("xw_back_image_id", xw_back_image_id)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).xwAgreement(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 流水表头文件
     */
    fun getRebateHead(): Flowable<ResponseData<RebateHeadEntity>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).getRebateHead()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 返利流水列表
     *
     * @param startDate 开始时间
     * @param endDate   结束时间
     */
    fun getRebateList(start: Int, limit: Int, startDate: String?, endDate: String?): Flowable<ResponseData<ListBean<RebateEntity>>> {
        // start and limit page through results and are forwarded without range checks; the date
        // strings are sent in whatever format the caller passes.
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).getRebateList(start, limit, startDate, endDate).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 流水统计列表
     */
    fun getBillList(start: Int, limit: Int, start_date: String?, end_date: String?, biz_type: String?, trade_status: String?, biz_status: String?, keyword: String?): Flowable<ResponseData<BillListData>> {
        // Every filter is forwarded as given, and there is no local validation of the paging
        // values or the date strings.
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).getBillList(start, limit, start_date, end_date, biz_type, trade_status, keyword, biz_status).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 流水详情
     */
    fun getBillDetail(statements_id: String?): Flowable<ResponseData<IncomeExpandRecord>> {
        // statements_id identifies one record from the bill list.
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).getBillDetail(statements_id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取余额
     */
    fun getBalance(): Flowable<ResponseData<Balance>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).getBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 我的银行卡列表
     */
    fun getMyBankList(): Flowable<ResponseData<ListBean<BankCardInfo>>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).getMyBankList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 添加银行卡
     */
    fun addBank(name: String, userType: String, cusId: String, mchId: String?, bankCode: String, bankAcctNo: String, mobileNumber: String, smsCode: String): Flowable<ResponseData<Any>> {
        val jsonObject = JSONObject()
        // userType and cusId are non-null Strings, so only emptiness is checked, and an empty
        // value leaves its key out.
        if (userType.isNotEmpty()) {
            jsonObject.put("bank_acct_type", userType)
        }
        if (cusId.isNotEmpty()) {
            jsonObject.put("cusId", cusId)
        }
        // mchId may be null, so TextUtils.isEmpty covers both null and "". For example,
        // userType="", cusId="C1", mchId=null sends cusId but neither bank_acct_type nor mchId.
        if (!TextUtils.isEmpty(mchId)) {
            jsonObject.put("mchId", mchId)
        }
        // These five keys are always written because their parameters are non-null Strings, though
        // they may hold empty text.
        jsonObject.put("bank_code", bankCode)
        jsonObject.put("name", name)
        jsonObject.put("bank_acct_no", bankAcctNo)
        jsonObject.put("mobile_number", mobileNumber)
        jsonObject.put("sms_code", smsCode)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).addBank(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 删除银行卡
     */
    fun delBank(settle_acct_id: String?, pwd: String?): Flowable<ResponseData<Any>> {
        val jsonObject = JSONObject()
        jsonObject.put("settle_acct_id", settle_acct_id)
        // The payment password is AES-encrypted before it goes into the body beside the account
        // id.
        jsonObject.put("pwd", AesEncryptionUtil.encrypt(pwd))
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).delBank(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 设为默认银行卡
     */
    fun setDefaultBank(settle_acct_id: String?): Flowable<ResponseData<Any>> {
        // The account id alone selects the card; the response carries no typed payload.
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).setDefaultBank(settle_acct_id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 取消默认银行卡
     */
    fun cancelDefaultBank(settle_acct_id: String?): Flowable<ResponseData<Any>> {
        // Mirrors setDefaultBank with the same single id.
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).cancelDefaultBank(settle_acct_id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取费率
     */
    fun getRateAmount(amount: String?): Flowable<ResponseData<Any>> {
        // The amount goes over as a string, so no number parsing or rounding happens here.
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).getRateAmount(amount).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 提现申请
     */
    @Throws(JSONException::class)
    fun withdrawals(amount: String, settleAcctId: String, password: String, charged: String): Flowable<ResponseData<Any>> {
        val jsonObject = JSONObject()
        jsonObject.put("settle_acct_id", settleAcctId)
        // The password is put into the body exactly as the caller supplies it.
        jsonObject.put("password", password)
        jsonObject.put("amount", amount)
        // The caller's charged value goes under rate_amount, for example the fee from
        // getRateAmount for the same amount.
        jsonObject.put("rate_amount", charged)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).withdrawals(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 重置支付密码短信验证码
     */
    fun resetPwdSmsCode(): Flowable<ResponseData<Any>> {
        // Requests the SMS code whose value resetPayPwd later sends as validate_code.
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).resetPwdSmsCode().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 重置支付密码
     */
    fun resetPayPwd(pwd: String?, validate_code: String?, confirm_pwd: String?): Flowable<ResponseData<Any>> {
        val jsonObject = JSONObject()
        // pwd and confirm_pwd are each encrypted separately, while validate_code goes unchanged;
        // no match check happens before sending.
        jsonObject.put("pwd", AesEncryptionUtil.encrypt(pwd))
        jsonObject.put("validate_code", validate_code)
        jsonObject.put("confirm_pwd", AesEncryptionUtil.encrypt(confirm_pwd))
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(Constant.BASE_URL).create(WalletApi::class.java).resetPayPwd(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
