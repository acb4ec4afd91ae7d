// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, a vendor AAR): not served.
package com.rt.printerlibrary.setting

/** Settings of the lines that follow: alignment 0 left, 1 centre, 2 right. */
class CommonSetting {
    var align: Int = 0
}
