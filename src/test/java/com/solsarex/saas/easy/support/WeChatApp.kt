package com.solsarex.saas.easy.support

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Stand-in for the WeChat app on the test device: another program on the phone, which this host lacks. It is
 * only its package, "com.tencent.mm", signed with the certificate the served WeChat SDK checks for, read at run
 * time from the SDK's own class, so the app's install check passes as it does on a phone with WeChat.
 */
object WeChatApp {
    fun install() {
        val field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
        val certificate = field.apply { isAccessible = true }.get(null) as String
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
            signatures = arrayOf(Signature(certificate))
        })
    }
}
