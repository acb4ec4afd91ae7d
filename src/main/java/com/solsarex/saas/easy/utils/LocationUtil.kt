package com.solsarex.saas.easy.utils

import android.content.Context
import android.location.LocationManager

/**
 * Device location settings.
 */
object LocationUtil {

    /** Whether location is switched on (GPS or network provider). */
    fun isOpenLocation(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
