// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, a vendor AAR): not served.
package com.rt.printerlibrary.enumerate;

/** ESC/POS fonts (FONT_B is the smaller one). */
public enum ESCFontTypeEnum {
    FONT_A_12x24, FONT_B_9x24
}
