/*
 * Wraps the customer, debt (owed) and receipt endpoints of CustomerApi as Flowable-returning
 * functions. Every function follows the same path. It asks HttpUtils for a Retrofit instance bound
 * to Constant.BASE_URL, creates the CustomerApi proxy from it, forwards its arguments, and
 * composes RxHelper.ioMainThread() onto the result. No state is kept in this object and no call
 * order is enforced here. Each result is a ResponseData wrapping the bean type named in the
 * signature, and paged endpoints wrap a ListData or a list bean.
 */
package com.solsarex.saas.easy.http.service

import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.OwedCustomerBean
import com.solsarex.saas.easy.bean.OwedOrderBean
import com.solsarex.saas.easy.bean.customer.CustomerBaseResult
import com.solsarex.saas.easy.bean.customer.CustomerInfo
import com.solsarex.saas.easy.bean.customer.CustomerOwedDetails
import com.solsarex.saas.easy.bean.customer.CustomerReceipt
import com.solsarex.saas.easy.bean.customer.CustomerReceiptsDetailBean
import com.solsarex.saas.easy.bean.recharges.CertAddressBean
import com.solsarex.saas.easy.common.entity.ListData
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.common.flowable.RxHelper
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.http.api.CustomerApi
import com.solsarex.saas.easy.http.params.CustomerReceiptParams
import com.solsarex.saas.easy.http.params.CustomerShareOrderParams
import com.solsarex.saas.easy.http.params.CustomerShareOrderResult
import com.solsarex.saas.easy.http.params.ImportCustomerParams
import com.solsarex.saas.easy.http.params.SaveOwedParams

import io.reactivex.Flowable

/**
 * Stateless singleton: the Retrofit instance and CustomerApi proxy are requested afresh inside
 * every function rather than held in a field, so a change to Constant.BASE_URL or HttpUtils is
 * picked up on the next call.
 */
object CustomerService {

     /**
      * is_owed and type default to null, so callers filtering only by word and is_show_ban can
      * omit them. All four values are forwarded positionally in the same order
      * CustomerApi.getCustomList declares them.
      */
     fun getCustomList(word:String?,is_show_ban:String?,is_owed:String?=null,type: String?=null): Flowable<ResponseData<ListData<CustomerInfo>>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .getCustomList(word, is_show_ban,is_owed, type).compose(RxHelper.ioMainThread())

     fun getOwedCustomList(word:String?): Flowable<ResponseData<ListData<CustomerInfo>>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .getOwedCustomList(word).compose(RxHelper.ioMainThread())


     fun saveCustom(custom_id:String?,name:String?,phone:String?,state:String?): Flowable<ResponseData<CustomerInfo>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .saveCustom(custom_id,name,phone,state).compose(RxHelper.ioMainThread())

     /**
      * The list is not sent bare: it is wrapped in ImportCustomerParams, so the request body is
      * that params object carrying the customers. An empty list is still forwarded unchanged.
      */
     fun importCustom(customs:List<CustomerInfo>): Flowable<ResponseData<Any>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .importCustom(ImportCustomerParams(customs)).compose(RxHelper.ioMainThread())

     fun getOwedDetail(id:String?): Flowable<ResponseData<CustomerOwedDetails>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .getOwedDetail(id).compose(RxHelper.ioMainThread())

     /**
      * The nullable params object is passed straight through; no null check happens here, so a
      * null argument reaches CustomerApi.saveReceipt as is.
      */
     fun saveReceipt(customs:CustomerReceiptParams?): Flowable<ResponseData<CustomerReceipt>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .saveReceipt(customs).compose(RxHelper.ioMainThread())

     /**
      * Like saveReceipt, forwards a possibly null params object untouched; the response carries
      * the resulting CustomerOwedDetails rather than just a status.
      */
     fun saveOwed(customs:SaveOwedParams?): Flowable<ResponseData<CustomerOwedDetails>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .saveOwed(customs).compose(RxHelper.ioMainThread())

     fun revokeOwed(id: String?): Flowable<ResponseData<Any>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .revokeOwed(id).compose(RxHelper.ioMainThread())

     fun delCustom(id: String?): Flowable<ResponseData<Any>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .delCustom(id).compose(RxHelper.ioMainThread())

     fun getCustomDetail(id: String?): Flowable<ResponseData<CustomerInfo>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .getCustomDetail(id).compose(RxHelper.ioMainThread())

     /**
      * start is passed by name, so it binds to CustomerApi's parameter called start even if that
      * method declares other parameters between id and start. The response is one ListData page of
      * owed records for the customer.
      */
     fun getCustomOwedDetail(id:String?,start:Int): Flowable<ResponseData<ListData<CustomerOwedDetails>>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .getCustomOwedDetail(id, start = start).compose(RxHelper.ioMainThread())

     /**
      * Same paging shape as getCustomOwedDetail, but the page holds CustomerReceipt entries.
      */
     fun getCustomReceiptDetail(id:String?,start:Int): Flowable<ResponseData<ListData<CustomerReceipt>>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .getCustomReceiptDetail(id, start = start).compose(RxHelper.ioMainThread())

     fun getCustomReceiptShare(params: CustomerShareOrderParams): Flowable<ResponseData<CustomerShareOrderResult>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .getCustomReceiptShare(params).compose(RxHelper.ioMainThread())

     /**
      * start_date and end_date are non-null Strings, unlike word, so a date range must always be
      * supplied. start is again bound by name, and the result is a single OwedOrderBean rather
      * than a ListData.
      */
     fun getOwedList(word:String?,start_date:String,end_date:String,start:Int): Flowable<ResponseData<OwedOrderBean>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .getOwedList(word,start_date,end_date, start = start).compose(RxHelper.ioMainThread())

     /**
      * Same arguments as getOwedList, but the response is parsed into OwedCustomerBean.
      */
     fun getCustomOwedList(word:String?,start_date:String,end_date:String,start:Int): Flowable<ResponseData<OwedCustomerBean>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .getCustomOwedList(word,start_date,end_date, start = start).compose(RxHelper.ioMainThread())

     /**
      * Shares the OwedCustomerBean response type with getCustomOwedList, so both lists are read
      * through the same bean structure.
      */
     fun getReceiptList(word:String?,start_date:String,end_date:String,start:Int): Flowable<ResponseData<OwedCustomerBean>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .getReceiptList(word,start_date,end_date, start = start).compose(RxHelper.ioMainThread())

     fun revokeReceipt(receiptId: String?): Flowable<ResponseData<Any>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .revokeReceipt(receiptId).compose(RxHelper.ioMainThread())

     fun changeCustomPhoneCheck(id:String?,code:String?): Flowable<ResponseData<CustomerBaseResult>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .changeCustomPhoneCheck(id,code).compose(RxHelper.ioMainThread())

     /**
      * key and redirect_url are bound by name to CustomerApi.changeCustomPhone, while custom_id,
      * code and phone go positionally. The response is a CertAddressBean rather than a customer
      * record.
      */
     fun changeCustomPhone(custom_id:String?,code:String?,phone:String?,key:String?,redirect_url:String?): Flowable<ResponseData<CertAddressBean>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .changeCustomPhone(custom_id,code,phone, key = key,redirect_url = redirect_url).compose(RxHelper.ioMainThread())

     /**
      * Fetches a single receipt by receipt_id, unlike getCustomReceiptDetail, which pages receipts
      * for a customer.
      */
     fun getReceiptDetail(receipt_id:String?): Flowable<ResponseData<CustomerReceiptsDetailBean>> =
            HttpUtils.retrofit(Constant.BASE_URL).create(CustomerApi::class.java)
                    .getReceiptDetail(receipt_id).compose(RxHelper.ioMainThread())
}
