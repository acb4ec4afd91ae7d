/*
 * Reacts to the outcome of a send-code request. On success it starts a one-second ticker on the
 * main thread that writes the remaining seconds into tv_get_code and restores the label once the
 * count runs out. On failure it only clears mIsCountDown. Its timer, countdown length and flag all
 * live on listener.activity.
 */
package com.solsarex.saas.easy.activity.wallet.authentication

import android.graphics.Color
import android.widget.TextView
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.common.flowable.HttpObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class SendCodeObserver(private val listener: GetCodeClickListener): HttpObserver<Any?>() {
    override fun onSucceed(t: Any?) {
        listener.activity.findViewById<TextView>(R.id.tv_get_code).setTextColor(Color.parseColor("#999999"))
        // Disposing the previous ticker first stops two countdowns from writing the label at once.
        listener.activity.mTimer?.dispose()
        listener.activity.mTimer = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The interval emits 0, 1, 2 and so on, starting after one second. With mTime
                    // 60, the label shows 60 down to 1, and tick 60 gives 0, which ends the count.
                    val remainder = listener.activity.mTime.minus(it)
                    if(remainder > 0){
                        listener.activity.findViewById<TextView>(R.id.tv_get_code).text = "${remainder}秒后重新获取"
                    }else{
                        listener.activity.mIsCountDown = false
                        // Disposing from inside its own subscriber stops further ticks.
                        listener.activity.mTimer?.dispose()
                        listener.activity.findViewById<TextView>(R.id.tv_get_code).setTextColor(Color.parseColor("#F03314"))
                        listener.activity.findViewById<TextView>(R.id.tv_get_code).text = "获取验证码"
                    }
                }
    }

    override fun onFailed(e: Throwable?, code: Int, errMsg: String?) {
        // Any ticker that is already running is left alone here.
        listener.activity.mIsCountDown = false
    }
}
