/*
 * Lists Bluetooth devices by name and address and marks the device saved as the printer with a
 * selected icon. The saved address is read from SpUtils on every bind, so refreshing the list
 * after the stored printer changes updates the marks.
 */
package com.solsarex.saas.easy.adapter

import android.bluetooth.BluetoothDevice
import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solsarex.saas.easy.R
import com.solsarex.saas.easy.utils.SpUtils

class BluetoothDeviceAdapter(items: ArrayList<BluetoothDevice>) : BaseQuickAdapter<BluetoothDevice, BaseViewHolder>(R.layout.item_bluetooth_device, items) {

    override    fun convert(helper: BaseViewHolder, item: BluetoothDevice) {
            // With an empty name, tv_name is cleared.
            if (!TextUtils.isEmpty(item.name)) {
                // Clearing the text in the else branch stops a recycled row from showing the
                // previous device's name.
                helper.setText(R.id.tv_name, item.name)
            } else {
                helper.setText(R.id.tv_name, "")
            }
            helper.setText(R.id.tv_address, item.address)
            helper.setImageResource(R.id.iv_connect,
                    if (isConnected(item)) R.mipmap.ic_printer_selected else R.mipmap.ic_printer_un_select)
        }

    /**
     * Returns true only when a non-empty address is stored under "sp_printer_address" and exactly
     * equals this device's address.
     */
    private fun isConnected(device: BluetoothDevice): Boolean {
        val addr = SpUtils.getString("sp_printer_address")
        return !TextUtils.isEmpty(addr) && addr == device.address
    }

}
