/*
 * Exposes the SignApi endpoints as plain calls on a singleton object, so other code never touches
 * Retrofit directly. Every method takes the same path: it asks HttpUtils for a Retrofit instance
 * for Constant.BASE_URL, creates a SignApi proxy, calls the matching endpoint with its arguments
 * unchanged, and composes RxHelper.ioMainThread() onto the resulting Flowable. No state is kept
 * here between calls.
 */
package com.solsarex.saas.easy.http.service

import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.CustomerCertBean
import com.solsarex.saas.easy.bean.recharges.CertAddressBean
import com.solsarex.saas.easy.bean.recharges.PackageUseRecordBean
import com.solsarex.saas.easy.bean.recharges.PayInfoBean
import com.solsarex.saas.easy.bean.recharges.RechargePackageBean
import com.solsarex.saas.easy.bean.recharges.RechargeRecordBean
import com.solsarex.saas.easy.bean.recharges.UserPackageBean
import com.solsarex.saas.easy.common.entity.ListData
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.common.flowable.RxHelper
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.http.api.SignApi
import com.solsarex.saas.easy.http.params.GetCertAddressParams

import io.reactivex.Flowable

object SignService {

    /**
     * The SignApi proxy is created inside each method, not once for the object, so every call
     * builds a new one from whatever HttpUtils.retrofit returns.
     */
    fun getUserSignNum(): Flowable<ResponseData<UserPackageBean>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create<SignApi>(SignApi::class.java)
            .getUserSignNum()
            .compose(RxHelper.ioMainThread())
    }

    /**
     * The packages come back inside both ResponseData and ListData, so callers must unwrap both to
     * reach the RechargePackageBean items.
     */
    fun getServiceList(): Flowable<ResponseData<ListData<RechargePackageBean>>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create<SignApi>(SignApi::class.java)
            .getServiceList()
            .compose(RxHelper.ioMainThread())
    }

    /**
     * pay_type is required, but service_id may be null. This returns a PayInfoBean, while
     * saveOrderFree takes only service_id and returns a RechargeRecordBean.
     */
    fun saveOrder(service_id: String?, pay_type: String):Flowable<ResponseData<PayInfoBean>>{
        return HttpUtils.retrofit(Constant.BASE_URL).create<SignApi>(SignApi::class.java)
            .saveOrder(service_id, pay_type)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Both ids are nullable and passed through unchanged, so this code does not decide whether
     * either one may be omitted.
     */
    fun queryPay(pay_id:String?, order_id:String?):Flowable<ResponseData<RechargeRecordBean>>{
        return HttpUtils.retrofit(Constant.BASE_URL).create<SignApi>(SignApi::class.java)
            .queryPay(pay_id, order_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * All four filters default to null, so getOrderList() sends every filter as null. A caller
     * sets one, such as pay_status, by naming that argument.
     */
    fun getOrderList(pay_type:String? = null, pay_status:String? = null, start_date:String?=null, end_date:String?=null):
            Flowable<ResponseData<ListData<RechargeRecordBean>>>{
        return HttpUtils.retrofit(Constant.BASE_URL).create(SignApi::class.java)
            .getOrderList(pay_type,pay_status,start_date,end_date)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * The whole GetCertAddressParams object is handed to SignApi in one piece, unlike the other
     * methods here, which pass separate values.
     */
    fun getCertAddress(params: GetCertAddressParams): Flowable<ResponseData<CertAddressBean>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create<SignApi>(SignApi::class.java)
            .getCertAddress(params)
            .compose(RxHelper.ioMainThread())
    }

    fun checkCustomCert(custom_id: String?): Flowable<ResponseData<CustomerCertBean>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(SignApi::class.java)
            .checkCustomCert(custom_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * sign and signOwedOrder take the same file_id and key and both return a CustomerCertBean.
     * They differ only in the first id (sell_id here, id there) and in the endpoint they call.
     */
    fun sign(sell_id:String?, file_id:String?, key:String?):Flowable<ResponseData<CustomerCertBean>>{
        return HttpUtils.retrofit(Constant.BASE_URL).create(SignApi::class.java)
            .sign(sell_id, file_id, key)
            .compose(RxHelper.ioMainThread())
    }

    fun signOwedOrder(id:String?, file_id:String?, key:String?):Flowable<ResponseData<CustomerCertBean>>{
        return HttpUtils.retrofit(Constant.BASE_URL).create(SignApi::class.java)
            .signOwedOrder(id, file_id, key)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * send3rdCode and customSign share sign_id, and both have an Any payload, so callers can check
     * only the ResponseData wrapper.
     */
    fun send3rdCode(sign_id: String?, phone: String?):Flowable<ResponseData<Any>>{
        return HttpUtils.retrofit(Constant.BASE_URL).create(SignApi::class.java)
            .send3rdCode(sign_id, phone)
            .compose(RxHelper.ioMainThread())
    }

    fun customSign(sign_id: String?, code: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(SignApi::class.java)
            .customSign(sign_id, code)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * getSignList and getCertList take identical arguments and return PackageUseRecordBean lists,
     * differing only in the SignApi endpoint. start is a nullable Int that is passed through as
     * given.
     */
    fun getSignList(word: String?, start_date: String?, end_date: String?, start: Int?):
            Flowable<ResponseData<ListData<PackageUseRecordBean>>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(SignApi::class.java)
            .getSignList(word, start_date, end_date, start)
            .compose(RxHelper.ioMainThread())
    }

    fun getCertList(word: String?, start_date: String?, end_date: String?, start: Int?):
            Flowable<ResponseData<ListData<PackageUseRecordBean>>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(SignApi::class.java)
            .getCertList(word, start_date, end_date, start)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * This mirrors sendOwedSignUrl, keyed on sell_id rather than id, the same split as sign and
     * signOwedOrder.
     */
    fun sendSignUrl(sell_id:String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(SignApi::class.java)
            .sendSignUrl(sell_id)
            .compose(RxHelper.ioMainThread())
    }

    fun sendOwedSignUrl(id:String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(SignApi::class.java)
            .sendOwedSignUrl(id)
            .compose(RxHelper.ioMainThread())
    }

    fun saveOrderFree(service_id: String?): Flowable<ResponseData<RechargeRecordBean>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(SignApi::class.java)
            .saveOrderFree(service_id)
            .compose(RxHelper.ioMainThread())
    }
}
