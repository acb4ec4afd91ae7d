/*
 * Exposes user-account, region lookup, cash-out, invite-code, advert and account-cancellation
 * requests as RxJava Flowables. Every method follows one path: get a Retrofit instance from
 * HttpUtils for Constant.BASE_URL, create a UserApi proxy, call the matching endpoint and compose
 * the shared RxHelper.ioMainThread transformer. The object holds no state of its own. Nothing is
 * sent until a caller subscribes, except in userInfo, which also subscribes internally so the
 * result is written to SpUtils.
 */
package com.solsarex.saas.easy.http.service

import android.annotation.SuppressLint

import com.solsarex.saas.easy.app.Constant
import com.solsarex.saas.easy.bean.Advertise
import com.solsarex.saas.easy.bean.AreaSelectBean
import com.solsarex.saas.easy.bean.HomeBean
import com.solsarex.saas.easy.bean.IndexAdvertBean
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.bean.TokenBean
import com.solsarex.saas.easy.bean.UserBean
import com.solsarex.saas.easy.bean.WithDrawBean
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.common.flowable.RxHelper
import com.solsarex.saas.easy.http.HttpUtils
import com.solsarex.saas.easy.http.api.UserApi
import com.solsarex.saas.easy.http.params.FeedbackSaveParams
import com.solsarex.saas.easy.http.params.UserInfoSaveParams
import com.solsarex.saas.easy.utils.SpUtils

import io.reactivex.Flowable

object UserService {

    fun userIndex(): Flowable<ResponseData<HomeBean>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserApi::class.java)
            .userIndex()
            .compose(RxHelper.ioMainThread())
    }

    /**
     * The Disposable returned by the internal subscribe is dropped, so the unused-result lint
     * check is silenced. That subscription starts a request as soon as userInfo is called,
     * separately from any subscriber to the returned Flowable.
     */
    @SuppressLint("CheckResult")
    fun userInfo(): Flowable<ResponseData<UserBean>> {
        val flowable = HttpUtils.retrofit(Constant.BASE_URL).create(UserApi::class.java)
            .userInfo()
            .compose(RxHelper.ioMainThread())
        // Cache the fetched user info locally
        flowable.subscribe {
            // Both the response and its data may be null; the safe call then hands null to
            // SpUtils.put under the key sp_user_info instead of throwing.
            SpUtils.put("sp_user_info",it?.data)
        }
        return flowable
    }

    /**
     * Returns the same UserBean wrapper as userInfo, but nothing is written to SpUtils here.
     */
    fun mine():Flowable<ResponseData<UserBean>>{
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserApi::class.java)
            .mine()
            .compose(RxHelper.ioMainThread())
    }

    fun saveUserInfo(params: UserInfoSaveParams):Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserApi::class.java)
            .saveUserInfo(params)
            .compose(RxHelper.ioMainThread())
    }

    fun feedback(params: FeedbackSaveParams):Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserApi::class.java)
            .feedback(params)
            .compose(RxHelper.ioMainThread())
    }

    fun getProvinceList(): Flowable<ResponseData<ListBean<AreaSelectBean>>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserApi::class.java)
            .getProvinceList()
            .compose(RxHelper.ioMainThread())
    }

    /**
     * The pid argument is forwarded to UserApi unchanged, including null; getTownList below does
     * the same with its own pid.
     */
    fun getCityList(pid:String?): Flowable<ResponseData<ListBean<AreaSelectBean>>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserApi::class.java)
            .getCityList(pid)
            .compose(RxHelper.ioMainThread())
    }

    fun getTownList(pid:String?): Flowable<ResponseData<ListBean<AreaSelectBean>>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserApi::class.java)
            .getTownList(pid)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Unlike the other methods, the result is the raw String body with no ResponseData wrapper, so
     * callers must parse it themselves; location is passed by named argument.
     */
    fun getPoiList(location:String?): Flowable<String> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserApi::class.java)
            .getPoiList(location = location)
            .compose(RxHelper.ioMainThread())
    }

    fun refreshToken():Flowable<ResponseData<TokenBean>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserApi::class.java)
            .refreshToken()
            .compose(RxHelper.ioMainThread())
    }

    fun cashOut(): Flowable<ResponseData<WithDrawBean>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserApi::class.java)
            .cashOut()
            .compose(RxHelper.ioMainThread())
    }

    /**
     * The amount stays a String end to end and is forwarded without parsing or validation.
     */
    fun saveCashOut(amount:String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserApi::class.java)
            .saveCashOut(amount)
            .compose(RxHelper.ioMainThread())
    }

    fun inputCode(invite_code:String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserApi::class.java)
            .inputCode(invite_code)
            .compose(RxHelper.ioMainThread())
    }

    fun indexAdvert(): Flowable<ResponseData<IndexAdvertBean>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserApi::class.java)
            .indexAdvert()
            .compose(RxHelper.ioMainThread())
    }

    fun getAdvert2(): Flowable<ResponseData<Advertise>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserApi::class.java)
            .getAdvert2()
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Both phone and code are forwarded as given, nullable, in that order.
     */
    fun userCancel(phone:String?,code:String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(Constant.BASE_URL).create(UserApi::class.java)
            .userCancel(phone,code)
            .compose(RxHelper.ioMainThread())
    }
}
