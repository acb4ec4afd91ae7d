/*
 * Subscribes response flowables and background tasks for an activity or fragment, each composed
 * with the host's bindUntilDestroy transformer. The observe overloads pass each ResponseData
 * through ResponseTransformer and hand the result to the block from an HttpObserver, whose
 * showProgressDialog gets a context only when showLoading is true. The observeSubThreadTask
 * overloads show an optional dialog on subscribe, dismiss it on completion, on error or when an
 * item arrives, and dispose the subscription once the dialog is dismissed. runOnSubThread and
 * runOnMainThread wrap one block call into a flowable whose result arrives on the Android main
 * thread.
 */
package com.solsarex.saas.easy.common.kotlin_ext

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context

import com.solsarex.saas.easy.common.base.activity.BaseActivity
import com.solsarex.saas.easy.common.base.fragment.BaseFragment
import com.solsarex.saas.easy.common.entity.ResponseData
import com.solsarex.saas.easy.common.flowable.HttpObserver
import com.solsarex.saas.easy.common.flowable.ResponseTransformer

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 订阅方法
 */
fun <T> Flowable<ResponseData<T>>.observe(activity: BaseActivity, showLoading: Boolean = true, block: (T?) -> Unit) {
    compose(ResponseTransformer.transform<T>())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<T>() {
                override fun onSucceed(t: T?) {
                    block(t)
                }

                override fun showProgressDialog(): Context? {
                    return if (showLoading) activity else null
                }
            })
}

/**
 * 订阅方法
 */
fun <T> Flowable<ResponseData<T>>.observe(activity: BaseFragment, showLoading: Boolean = true, block: (T?) -> Unit) {
    compose(ResponseTransformer.transform<T>())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<T>() {
                override fun onSucceed(t: T?) {
                    block(t)
                }

                override fun showProgressDialog(): Context? {
                    // A fragment's context is null while it is detached, so null can reach
                    // HttpObserver even with showLoading true.
                    return if (showLoading) activity.context else null
                }
            })
}

/**
 * 在子线程执行操作
 */
@SuppressLint("CheckResult")
fun <T> Flowable<T>.observeSubThreadTask(activity: BaseActivity, loading: Dialog? = null, block: ((T) -> Unit)? = null) {
    val dispose = this.compose(activity.bindUntilDestroy<T>())
            .doOnSubscribe { loading?.show() }
            .doOnComplete { loading?.dismiss() }
            .doOnError { loading?.dismiss() }
            .subscribe {
                loading?.dismiss()
                block?.invoke(it)
            }
    // Any dismissal of the dialog, including one by the user, disposes the subscription, so later
    // results no longer reach the block.
    loading?.setOnDismissListener {
        if (!dispose.isDisposed) {
            dispose.dispose()
        }
    }
}

/**
 * 在子线程执行操作
 */
@SuppressLint("CheckResult")
fun <T> Flowable<T>.observeSubThreadTask(activity: BaseFragment, loading: Dialog? = null, block: ((T) -> Unit)?) {
    // Unlike the activity overload, block has no default here, so callers must pass it, even as
    // null.
    val dispose = this.compose(activity.bindUntilDestroy<T>())
            .doOnSubscribe { loading?.show() }
            .doOnComplete { loading?.dismiss() }
            .doOnError { loading?.dismiss() }
            .subscribe {
                loading?.dismiss()
                block?.invoke(it)
            }
    loading?.setOnDismissListener {
        if (!dispose.isDisposed) {
            dispose.dispose()
        }
    }
}

/**
 * 在子线程执行操作，结果切换到UI线程
 */
fun <T> runOnSubThread(block: () -> T): Flowable<T> {
    // The block's result is emitted once and no completion is signalled; an exception thrown by
    // the block is passed to onError by Flowable.create.
    return Flowable.create<T>({ it.onNext(block()) }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
}

/**
 * 在UI线程执行操作
 */
fun <T> runOnMainThread(block: () -> T): Flowable<T> {
    return Flowable.create<T>({ it.onNext(block()) }, BackpressureStrategy.ERROR)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
}
