/*
 * Sends bill requests through the BillApi Retrofit interface and returns each reply as a Flowable
 * of ResponseData. These requests cover the bill list, bill detail, refund, home bill list and
 * collection records. Every method creates a BillApi from HttpUtils.retrofit(Constant.BASE_URL) on
 * each call, subscribes on the io scheduler and delivers results on the Android main thread, so
 * callers can update UI in their subscriber. Methods that need a body build an org.json JSONObject
 * and wrap its text as an application/json UTF-8 RequestBody. The object keeps no state between
 * calls.
 */
package com.solsarex.saas.easy.http.service

import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.wallet.BillListData
import com.solsarex.saas.easy.bean.wallet.IncomeExpandRecord
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.http.api.BillApi
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

object BillService {

    /**
     * A null startDate, endDate, storeId or keyWord passed to JSONObject.put removes that key, so
     * the body omits it.
     */
    fun getBillList(pageNo:Int, pageSize:Int, startDate:String?, endDate:String?, storeId:String?, type:String?,
                    receiptType: String?,dealType: String?,keyWord: String?): Flowable<ResponseData<BillListData>>{

        val jsonObject = JSONObject()
        jsonObject.put("pageNo",pageNo)
        jsonObject.put("pageSize",pageSize)
        jsonObject.put("startDate",startDate)
        jsonObject.put("endDate",endDate)
        jsonObject.put("storeId",storeId)
        jsonObject.put("keyWord",keyWord)

        // A non-empty type is sent as a one-element array, e.g. "1" becomes "bizType":["1"]; a
        // null or empty type leaves bizType out.
        if(!type.isNullOrEmpty()){
            val jsonArray = JSONArray()
            jsonArray.put(type)
            jsonObject.put("bizType",jsonArray)
        }
        // Empty or null receiptType and dealType are left out of the body, not sent as empty
        // strings.
        if(!receiptType.isNullOrEmpty()){
            jsonObject.put("tradeStatus",receiptType)
        }
        if(!dealType.isNullOrEmpty()){
            jsonObject.put("bizStatus",dealType)
        }

        val responseBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString())
        return HttpUtils.retrofit(Constant.BASE_URL).create(BillApi::class.java).getBillList(responseBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getBillDetail(id:String?): Flowable<ResponseData<IncomeExpandRecord>>{

        return HttpUtils.retrofit(Constant.BASE_URL).create(BillApi::class.java).getBillDetail(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The body carries only orderNo and pwd.
     */
    fun refund(orderNo:String?,pwd:String?,payType:Int?): Flowable<ResponseData<Any>>{
        val jsonObject = JSONObject()
        jsonObject.put("orderNo",orderNo)
        jsonObject.put("pwd",pwd)
        val responseBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString())
        return HttpUtils.retrofit(Constant.BASE_URL).create(BillApi::class.java).refundBill(responseBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The body holds only the integer type, e.g. {"type":2}.
     */
    fun getHomeBillList(type:Int): Flowable<ResponseData<BillListData>>{

        val jsonObject = JSONObject()
        jsonObject.put("type",type)
        val responseBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString())
        return HttpUtils.retrofit(Constant.BASE_URL).create(BillApi::class.java).getHomeBillList(responseBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * pageNo and pageSize are passed to the API as strings, e.g. 1 becomes "1"; the dates are
     * passed unchanged.
     */
    fun collectionRecord(startDate:String,endDate:String,pageNo:Int,pageSize:Int): Flowable<ResponseData<BillListData>>{

        return HttpUtils.retrofit(Constant.BASE_URL).create(BillApi::class.java).collectionRecord(startDate,endDate,pageNo.toString(),pageSize.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
