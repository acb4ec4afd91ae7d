// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, a vendor AAR): not served.
package com.rt.printerlibrary.factory.connect;

import com.rt.printerlibrary.connect.PrinterInterface;

/** Makes WiFi printer channels. */
public class WiFiFactory {
    public PrinterInterface create() {
        return new PrinterInterface("WiFi");
    }
}
