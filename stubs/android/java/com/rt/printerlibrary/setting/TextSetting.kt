// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, a vendor AAR): not served.
package com.rt.printerlibrary.setting

import com.rt.printerlibrary.enumerate.ESCFontTypeEnum
import com.rt.printerlibrary.enumerate.SettingEnum

/** How a text block prints: alignment (0 left, 1 centre, 2 right), font, bold, double height/width. */
class TextSetting {
    var align: Int = 0
    var escFontType: ESCFontTypeEnum = ESCFontTypeEnum.FONT_A_12x24
    var isBold: SettingEnum = SettingEnum.Disable
    var isDoubleHeight: SettingEnum = SettingEnum.Disable
    var isDoubleWidth: SettingEnum = SettingEnum.Disable
}
