/*
 * Runs the three area-list requests for AreaSelectActivity and sends each result back to it. Every
 * request goes through ResponseTransformer.transform and activity.bindUntilDestroy, then
 * subscribes an HttpObserver whose progress dialog uses the activity as its Context. onSucceed
 * passes t?.list, which is null when the body is null, to the matching activity callback. The city
 * and town calls also pass back the tapped item's id and name.
 */
package com.solsarex.saas.easy.activity.setting

import android.content.Context

import com.solsarex.saas.easy.bean.AreaSelectBean
import com.solsarex.saas.easy.bean.ListBean
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer
import com.solsarex.saas.easy.http.service.UserService

class AreaSelectPresenter(private val activity: AreaSelectActivity) {

    fun getProvinceList() {
        UserService.getProvinceList()
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListBean<AreaSelectBean>>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(t: ListBean<AreaSelectBean>?) {
                        activity.returnProvinceListResult(t?.list)
                    }

                })
    }

    fun getCityList(pid: String?, name: String?) {
        UserService.getCityList(pid)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListBean<AreaSelectBean>>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(t: ListBean<AreaSelectBean>?) {
                        // Sending pid and name back lets the callback build its result or the next
                        // screen without keeping state from the tap.
                        activity.returnCityListResult(t?.list, pid, name)
                    }


                })
    }


    fun getTownList(pid: String?, name: String?) {
        UserService.getTownList(pid)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListBean<AreaSelectBean>>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(t: ListBean<AreaSelectBean>?) {
                        // pid here is the tapped city's id, which returnTownListResult stores as
                        // "cityId".
                        activity.returnTownListResult(t?.list, pid, name)
                    }

                })
    }

}
