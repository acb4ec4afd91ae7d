// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, a vendor AAR): not served.
package com.rt.printerlibrary.enumerate;

/** A switched text setting. */
public enum SettingEnum {
    Enable, Disable
}
