// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, a vendor AAR): not served.
package com.rt.printerlibrary.enumerate;

/** Connection state of a printer. */
public enum ConnectStateEnum {
    NoConnect, Connecting, Connected
}
