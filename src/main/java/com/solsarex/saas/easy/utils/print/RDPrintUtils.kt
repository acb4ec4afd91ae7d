/*
 * Prints sales receipts on an RT-library ESC printer reached over Bluetooth or WiFi. Each connect
 * overload first copies the shared printer object from MainApplication when this singleton holds
 * none. It then builds a transport interface from a factory, attaches it and opens the connection.
 * printRDOrderDetail builds one ESC command buffer for an OrderPrintBean, section by section, and
 * passes it to the same printer for asynchronous writing, so a connect call is expected before
 * printing. The rtPrinter field is the only state the connection and printing paths share.
 */
package com.solsarex.saas.easy.utils.print

import android.app.Activity
import android.bluetooth.BluetoothDevice
import com.rt.printerlibrary.bean.BluetoothEdrConfigBean
import com.rt.printerlibrary.bean.WiFiConfigBean
import com.rt.printerlibrary.cmd.EscCmd
import com.rt.printerlibrary.cmd.EscFactory
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum
import com.rt.printerlibrary.enumerate.SettingEnum
import com.rt.printerlibrary.factory.connect.BluetoothFactory
import com.rt.printerlibrary.factory.connect.WiFiFactory
import com.rt.printerlibrary.printer.RTPrinter
import com.rt.printerlibrary.setting.CommonSetting
import com.rt.printerlibrary.setting.TextSetting
import com.solsarex.saas.easy.activity.setting.PrintfSettingActivity
import com.solsarex.saas.easy.app.MainApplication
import com.solsarex.saas.easy.bean.OrderPrintBean
import com.solsarex.saas.easy.bean.ProductBean
import com.solsarex.saas.easy.utils.NumberUtils
import java.io.UnsupportedEncodingException

/**
 * Being an object, one instance serves every caller, so all screens share the single printer
 * reference kept here.
 */
object RDPrintUtils {

    /**
     * Null until a connect or print call copies MainApplication.rtPrinter in. Every later use goes
     * through safe calls, so while it stays null, connecting and sending do nothing.
     */
    private var rtPrinter: RTPrinter<Any>? = null

    /*蓝牙连接*/
    fun connect(activity: Activity, device: BluetoothDevice?) {
        // Fetched only when absent, so a printer already held by this object is kept.
        if (rtPrinter == null) {
            rtPrinter = MainApplication.rtPrinter as RTPrinter<Any>?
        }
        // A null device means no printer has been chosen, so instead of connecting, the printer
        // settings screen is opened from the given activity.
        if (device != null) {
            connectBluetooth(BluetoothEdrConfigBean(device))
        } else {
            PrintfSettingActivity.startActivity(activity)
        }
    }

    /*WiFi连接*/
    fun connect(ip: String, strPort: String) {
        // Same lazy fetch as the Bluetooth overload, written as an expression that reassigns the
        // current value when it is already set.
        rtPrinter = if (rtPrinter == null) {
            MainApplication.rtPrinter as RTPrinter<Any>?
        } else {
            rtPrinter
        }
        // strPort must hold a decimal integer. toInt throws NumberFormatException for anything
        // else, and that propagates to the caller before any connection is attempted.
        val port: Int = strPort.toInt()
        val wiFiConfigBean = WiFiConfigBean(ip, port)
        connectWifi(wiFiConfigBean)
    }

    private fun connectBluetooth(bluetoothEdrConfigBean: BluetoothEdrConfigBean) {
        // The interface is configured and attached to the printer before connect, since the
        // printer sends through whichever interface it holds. Connection exceptions are printed
        // and swallowed, and the method returns normally either way.
        val pi = BluetoothFactory().create()
        pi.setConfigObject(bluetoothEdrConfigBean)
        rtPrinter?.setPrinterInterface(pi)
        try {
            rtPrinter?.connect(bluetoothEdrConfigBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun connectWifi(wiFiConfigBean: WiFiConfigBean) {
        // Same steps as connectBluetooth, using the WiFi factory and the ip and port bean.
        val pi = WiFiFactory().create()
        pi.setConfigObject(wiFiConfigBean)
        rtPrinter?.setPrinterInterface(pi)
        try {
            rtPrinter?.connect(wiFiConfigBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*打印销售单*/
    fun printRDOrderDetail(detail: OrderPrintBean) {
        val utils = PrintUtils()
        // Commands pile up in escCmd and nothing reaches the printer until writeMsgAsync at the
        // end. The header command goes first, and GBK is set before any text so that the Chinese
        // labels are encoded with it.
        val escCmd: EscCmd = EscFactory().create()
        //初始化打印
        escCmd.append(escCmd.headerCmd)
        escCmd.setChartsetName("GBK")
        //左对齐
        var settings = CommonSetting()
        settings.align = 0
        escCmd.append(escCmd.getCommonSettingCmd(settings))
        //小票样式
        var setting = TextSetting()
        // One TextSetting is reused for every line, and its fields persist between appends. That
        // is why each section below sets align, bold and both double flags explicitly before
        // writing.
        setting.escFontType = ESCFontTypeEnum.FONT_B_9x24
        // sell_info may be null. Each %s argument taken from it then prints as the text null
        // rather than failing, because String.format renders a null argument that way.
        var sell_info = detail.sell_info
        try {
            //抬头
            setting.align = 1
            setting.isBold = SettingEnum.Enable
            setting.isDoubleHeight = SettingEnum.Enable
            setting.isDoubleWidth = SettingEnum.Enable
            escCmd.append(escCmd.getTextCmd(setting, "${detail.user_info?.company_name}销售单"))
            escCmd.append(escCmd.lfcrCmd)
            //客户
            setting.align = 0
            setting.isBold = SettingEnum.Disable
            setting.isDoubleHeight = SettingEnum.Enable
            setting.isDoubleWidth = SettingEnum.Enable
            escCmd.append(
                escCmd.getTextCmd(
                    setting, utils.appendAverageLager(
                        String.format("客户:%s", sell_info?.custom_name),
                        String.format("流水号:%s", sell_info?.trace_no)
                    )
                )
            )
            //日期
            setting.align = 0
            setting.isBold = SettingEnum.Disable
            setting.isDoubleHeight = SettingEnum.Disable
            setting.isDoubleWidth = SettingEnum.Disable
            escCmd.append(
                escCmd.getTextCmd(
                    setting,
                    String.format("日期:%s", sell_info?.date)
                )
            )
            escCmd.append(escCmd.lfcrCmd)
            //订单号
            escCmd.append(escCmd.getTextCmd(setting, String.format("订单号:%s", sell_info?.order_no)))
            escCmd.append(escCmd.lfcrCmd)
            //客户电话
            if (sell_info?.custom_phone.isNullOrEmpty().not()) {
                escCmd.append(
                    escCmd.getTextCmd(
                        setting,
                        String.format("客户手机号码:%s", sell_info?.custom_phone)
                    )
                )
                escCmd.append(escCmd.lfcrCmd)
            }
            //商品列表
            sell_info?.products?.let {
                // Runs only when products is non-null. The closing separator after the loop is
                // written in every case, so a null list still yields one dashed line.
                escCmd.append(escCmd.getTextCmd(setting, "------------------------------------------------"))
                escCmd.append(escCmd.lfcrCmd)
                for (i in it.indices) {
                    val bean: ProductBean = it[i]
                    //商品名称 小计
                    setting.align = 0
                    setting.isBold = SettingEnum.Disable
                    setting.isDoubleHeight = SettingEnum.Enable
                    setting.isDoubleWidth = SettingEnum.Enable
                    // The product name and its subtotal share one double-size line, arranged by
                    // PrintUtils.appendAverageLager.
                    escCmd.append(
                        escCmd.getTextCmd(
                            setting, utils.appendAverageLager(
                                String.format("%s", bean.name),
                                String.format("小计:%s", NumberUtils.toStringDecimal(bean.amount))
                            )
                        )
                    )
                    //商品明细
                    setting.align = 0
                    setting.isBold = SettingEnum.Disable
                    setting.isDoubleHeight = SettingEnum.Disable
                    setting.isDoubleWidth = SettingEnum.Disable
                    // is_fixed selects the detail row. "1" prints package quantity with unit_name
                    // plus price, and "2" prints weight with weight_unit_name plus price. Any
                    // other value, null included, prints all three through the three-argument
                    // appendAverage. For example, is_fixed "2" with weight_unit_name kg gives a 重量
                    // column ending in kg beside the 单价 column.
                    when (bean.is_fixed) {
                        "1" -> {
                            escCmd.append(
                                escCmd.getTextCmd(
                                    setting, utils.appendAverage(
                                        String.format(
                                            "数量:%s%s",
                                            NumberUtils.toStringDecimal(bean.packageValue),
                                            bean.unit_name
                                        ),
                                        String.format("单价:%s", NumberUtils.toStringDecimal(bean.price))
                                    )
                                )
                            )
                        }
                        "2" -> {
                            escCmd.append(
                                escCmd.getTextCmd(
                                    setting, utils.appendAverage(
                                        String.format(
                                            "重量:%s%s",
                                            NumberUtils.toStringDecimal(bean.weight),
                                            bean.weight_unit_name
                                        ),
                                        String.format("单价:%s", NumberUtils.toStringDecimal(bean.price))
                                    )
                                )
                            )
                        }
                        else -> {
                            escCmd.append(
                                escCmd.getTextCmd(
                                    setting, utils.appendAverage(
                                        String.format(
                                            "数量:%s%s",
                                            NumberUtils.toStringDecimal(bean.packageValue),
                                            bean.unit_name
                                        ),
                                        String.format("重量:%s%s", NumberUtils.toStringDecimal(bean.weight), bean.weight_unit_name),
                                        String.format("单价:%s", NumberUtils.toStringDecimal(bean.price))
                                    )
                                )
                            )
                        }
                    }
                }
            }
            // Closes the product section, with the text style left by the last detail row, which
            // is normal size.
            escCmd.append(escCmd.getTextCmd(setting, "------------------------------------------------"))
            escCmd.append(escCmd.lfcrCmd)
            //总金额
            setting.align = 0
            setting.isBold = SettingEnum.Disable
            setting.isDoubleHeight = SettingEnum.Enable
            setting.isDoubleWidth = SettingEnum.Enable
            // The three totals (total, received, owed) are printed at double height and width,
            // each followed by its own line feed.
            escCmd.append(
                escCmd.getTextCmd(
                    setting,
                    String.format("本单总金额:%s", NumberUtils.toStringDecimal(sell_info?.total_amount))
                )
            )
            escCmd.append(escCmd.lfcrCmd)
            escCmd.append(
                escCmd.getTextCmd(
                    setting,
                    String.format("本单实收:%s", NumberUtils.toStringDecimal(sell_info?.received_amount))
                )
            )
            escCmd.append(escCmd.lfcrCmd)
            escCmd.append(
                escCmd.getTextCmd(
                    setting,
                    String.format("本单欠款:%s", NumberUtils.toStringDecimal(sell_info?.owed_amount))
                )
            )
            escCmd.append(escCmd.lfcrCmd)

            setting.align = 0
            setting.isBold = SettingEnum.Disable
            setting.isDoubleHeight = SettingEnum.Disable
            setting.isDoubleWidth = SettingEnum.Disable
            escCmd.append(escCmd.getTextCmd(setting, "------------------------------------------------"))
            escCmd.append(escCmd.lfcrCmd)
            setting.align = 1
            setting.isBold = SettingEnum.Enable
            setting.isDoubleHeight = SettingEnum.Enable
            setting.isDoubleWidth = SettingEnum.Enable
            // The payment method is the only line besides the title printed with align 1, bold and
            // double size.
            escCmd.append(escCmd.getTextCmd(setting, String.format("支付方式:%s", sell_info?.account_name)))
            escCmd.append(escCmd.lfcrCmd)
            //分隔条
            setting.align = 0
            setting.isBold = SettingEnum.Disable
            setting.isDoubleHeight = SettingEnum.Disable
            setting.isDoubleWidth = SettingEnum.Disable
            // Text style is reset to normal before the separator, so the contact block below
            // prints small.
            escCmd.append(escCmd.getTextCmd(setting, "------------------------------------------------"))
            escCmd.append(escCmd.lfcrCmd)
            // 更多信息
            escCmd.append(escCmd.getTextCmd(setting, String.format("订货电话:%s", detail.user_info?.business_phone)))
            escCmd.append(escCmd.lfcrCmd)
            escCmd.append(escCmd.getTextCmd(setting, String.format("联系人:%s", detail.user_info?.contact_people)))
            escCmd.append(escCmd.lfcrCmd)
            // The address is trimmed of leading and trailing whitespace. A null address stays null
            // and prints as null.
            val strAddress = detail.user_info?.address?.trim()
            escCmd.append(escCmd.getTextCmd(setting, String.format("订货地址:%s", strAddress)))
            escCmd.append(escCmd.lfcrCmd)
            setting.align = 0
            setting.isBold = SettingEnum.Disable
            setting.isDoubleHeight = SettingEnum.Enable
            setting.isDoubleWidth = SettingEnum.Enable
            // The note is printed at double size, and two line feeds leave a blank line before the
            // footer.
            escCmd.append(escCmd.getTextCmd(setting, String.format("备注:%s", sell_info?.note)))
            escCmd.append(escCmd.lfcrCmd)
            escCmd.append(escCmd.lfcrCmd)
            //技术支持
            setting.align = 0
            setting.isBold = SettingEnum.Disable
            setting.isDoubleHeight = SettingEnum.Disable
            setting.isDoubleWidth = SettingEnum.Disable
            // The support footer is one string built by joining two format calls.
            escCmd.append(
                escCmd.getTextCmd(
                    setting,
                    String.format("技术支持:%s", "示例科技") + String.format(
                        "  服务热线:%s",
                        "400-000-0000"
                    )
                )
            )
            // Five line feeds advance the paper after the footer before allCutCmd issues the full
            // cut.
            escCmd.append(escCmd.lfcrCmd)
            escCmd.append(escCmd.lfcrCmd)
            escCmd.append(escCmd.lfcrCmd)
            escCmd.append(escCmd.lfcrCmd)
            escCmd.append(escCmd.lfcrCmd)
            escCmd.append(escCmd.allCutCmd)
            //发送数据
            if (rtPrinter == null) {
                rtPrinter = MainApplication.rtPrinter as RTPrinter<Any>?
            }
            // writeMsgAsync returns before the printer finishes, so this method reports nothing
            // about whether printing succeeded.
            rtPrinter?.writeMsgAsync(escCmd.appendCmds)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }
}
