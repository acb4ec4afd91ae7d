package com.solsarex.saas.easy.common.flowable

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import com.solsarex.saas.easy.activity.login.LoginPsdActivity
import com.solsarex.saas.easy.common.mvp.IPageView
import com.solsarex.saas.easy.utils.ToastUtils
import com.solsarex.saas.easy.utils.UiUtils
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

/**
 * Subscriber of a request (placed after ResponseTransformer): shows a loading dialog while it runs
 * when [showProgressDialog] names an activity, reports loading, content or error to the page view
 * [showPageView] names, hands the data to [onSucceed] (null when the server sent none), and on
 * failure calls [onApiException] (the server refused: its code and msg; an invalid token opens the
 * password login with the msg) or [onFailed] (no answer), which toasts the message unless
 * [showToast] is false. [onFinish] runs after either.
 */
abstract class HttpObserver<T> : Subscriber<T> {

    private var dialog: ProgressDialog? = null

    abstract fun onSucceed(t: T?)

    /** The activity that shows a loading dialog during the request, or null for none. */
    open fun showProgressDialog(): Context? = null

    /** Whether a failure's message is shown as a toast. */
    open fun showToast(): Boolean = true

    open fun showPageView(): IPageView? = null

    open fun onBefore() {}

    open fun onFinish() {}

    open fun onFailed(e: Throwable?, code: Int, errMsg: String?) {
        if (showToast() && !errMsg.isNullOrEmpty()) ToastUtils.show(errMsg)
    }

    /** The server answered with [code] other than success; [t] is the envelope's data. */
    open fun onApiException(context: Context?, code: Int?, errMsg: String?, t: T?) {
        if (code == ResponseTransformer.TOKEN_INVALID) LoginPsdActivity.startForInvalid(context ?: UiUtils.getContext(), errMsg)
        else onFailed(null, code ?: -1, errMsg)
    }

    override fun onSubscribe(s: Subscription) {
        onBefore()
        showPageView()?.showLoading()
        val context = showProgressDialog()
        if (context is Activity && !context.isFinishing) {
            dialog = ProgressDialog(context).apply {
                setMessage("加载中...")
                setCancelable(false)
                show()
            }
        }
        s.request(Long.MAX_VALUE)
    }

    override fun onNext(t: T) {
        dismiss()
        showPageView()?.showContent()
        onSucceed(if (t === ResponseTransformer.NO_DATA) null else t)
    }

    override fun onComplete() {
        dismiss()
        onFinish()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onError(e: Throwable) {
        dismiss()
        val errMsg = if (e is ApiException) e.message else "网络连接失败，请稍后重试"
        showPageView()?.showError(errMsg)
        if (e is ApiException) {
            onApiException(showProgressDialog(), e.code, errMsg, e.data as T?)
        } else {
            onFailed(e, -1, errMsg)
        }
        onFinish()
    }

    private fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
