package com.solsarex.saas.easy.utils.print

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import com.solsarex.saas.easy.utils.SpUtils

/**
 * The phone's Bluetooth adapter and the receipt printer chosen in the print settings
 * (SpUtils "sp_printer_address").
 */
object BluetoothUtil {

    /** The Bluetooth adapter, or null when the phone has none. */
    fun getBTAdapter(): BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    /** The saved printer, or null when there is no adapter or no printer was chosen. */
    fun getDevice(adapter: BluetoothAdapter?): BluetoothDevice? {
        val address = SpUtils.getString("sp_printer_address")
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) return null
        return adapter.getRemoteDevice(address)
    }
}
