// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, a vendor AAR): not served.
package com.rt.printerlibrary.cmd;

/** Makes ESC/POS command builders. */
public class EscFactory {
    public EscCmd create() {
        return new EscCmd();
    }
}
