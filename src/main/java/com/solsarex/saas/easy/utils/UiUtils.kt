/*
 * Every helper that takes no context reads resources through MainApplication.instance, so these
 * helpers can run outside an activity but need that instance to be available first. The two status
 * bar setters change only the given activity's window and do nothing on API levels below the one
 * their call needs.
 */
package com.solsarex.saas.easy.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.WindowManager
import com.solsarex.saas.easy.app.MainApplication

/**
 * Screen helpers: the application context, dp to px, the status bar's colour, icon tone and height.
 */
object UiUtils {

    @JvmStatic
    fun getContext(): Context = MainApplication.instance

    @JvmStatic
    fun dp2px(dp: Float): Int = dp2px(getContext(), dp)

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
     * 0.5 = 28 px. A null context falls back to the application context.
     */
    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int =
            (dp * (context ?: getContext()).resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getStatusBarHeight(): Int {
        val resources = getContext().resources
        // Looks up the framework's own status_bar_height dimension by name; an id of 0 means no
        // such resource, and the method then returns 0.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun setStatusBarColor(activity: Activity, @ColorRes colorRes: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw the system bar backgrounds for the status bar colour to take
            // effect, so the flag is added before the colour is set.
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
        }
    }

    /** Dark status bar icons when [dark] (for a light status bar), light ones otherwise. */
    @JvmStatic
    fun setNativeLightStatusBar(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = activity.window.decorView
            val flags = decor.systemUiVisibility
            // Only the light-status-bar bit is set or cleared; every other system UI flag already
            // on the decor view is kept.
            decor.systemUiVisibility = if (dark) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
