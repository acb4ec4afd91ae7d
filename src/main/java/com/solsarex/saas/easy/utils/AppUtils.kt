package com.solsarex.saas.easy.utils

import android.content.pm.ApplicationInfo

/**
 * The app's build facts: debuggable, version name and code (from the manifest).
 */
object AppUtils {

    @JvmStatic
    fun isDebug(): Boolean = UiUtils.getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    @JvmStatic
    fun getVersionName(): String = packageInfo().versionName ?: ""

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getVersionCode(): Int = packageInfo().versionCode

    private fun packageInfo() = UiUtils.getContext().let { it.packageManager.getPackageInfo(it.packageName, 0) }
}
