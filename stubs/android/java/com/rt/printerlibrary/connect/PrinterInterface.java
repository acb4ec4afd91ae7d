// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, a vendor AAR): not served.
package com.rt.printerlibrary.connect;

/** A connection channel (Bluetooth or network) and the printer it points at. */
public class PrinterInterface<T> {
    private final String kind;
    private T configObject;

    public PrinterInterface(String kind) {
        this.kind = kind;
    }

    public void setConfigObject(T configObject) {
        this.configObject = configObject;
    }

    @Override
    public String toString() {
        return kind;
    }
}
