/*
 * Prints an order when MainApplication.rtPrinter reports Connected; otherwise it starts a
 * Bluetooth connection and does not print on that call. Failures show toasts, and most of them
 * open the printer settings screen.
 */
package com.solsarex.saas.easy.utils.print

import android.app.Activity

import com.blankj.utilcode.util.ToastUtils
import com.rt.printerlibrary.enumerate.ConnectStateEnum
import com.solsarex.saas.easy.activity.setting.PrintfSettingActivity
import com.solsarex.saas.easy.app.MainApplication
import com.solsarex.saas.easy.bean.OrderPrintBean

import java.io.UnsupportedEncodingException

object PrintManyUtils {

    fun printRDOrderDetail(activity: Activity, detail: OrderPrintBean) {
        if (ConnectStateEnum.Connected == MainApplication.rtPrinter.connectState) {
            RDPrintUtils.printRDOrderDetail(detail)
        } else {
            try {
                val btDev = BluetoothUtil.getDevice(BluetoothUtil.getBTAdapter())
                RDPrintUtils.connect(activity!!, btDev)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                ToastUtils.showShort("编码错误！")
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showShort("连接失败，请重新连接！")
                // Any other failure, including a device lookup that throws, sends the user to
                // settings to pick a printer.
                PrintfSettingActivity.startActivity(activity!!)
            }
        }
    }

    fun checkBluetoothEnable(activity: Activity): Boolean {
        val mBluetoothAdapter = BluetoothUtil.getBTAdapter()
        val mBluetoothDevice = BluetoothUtil.getDevice(mBluetoothAdapter)
        // Checks run as adapter, enabled state, then device, so only the first failing condition
        // is reported; true means all three passed.
        if (mBluetoothAdapter == null) {
            ToastUtils.showShort("请打开蓝牙！")
            PrintfSettingActivity.startActivity(activity)
            return false
        } else if (!mBluetoothAdapter.isEnabled) {
            ToastUtils.showShort("请连接蓝牙！")
            PrintfSettingActivity.startActivity(activity)
            return false
        } else if (mBluetoothDevice == null) {
            ToastUtils.showShort("没找到蓝牙！")
            PrintfSettingActivity.startActivity(activity)
            return false
        }
        return true
    }

}
