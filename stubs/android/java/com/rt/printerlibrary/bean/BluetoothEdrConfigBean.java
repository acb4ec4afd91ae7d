// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, a vendor AAR): not served.
package com.rt.printerlibrary.bean;

import android.bluetooth.BluetoothDevice;

/** Which Bluetooth printer to connect to. */
public class BluetoothEdrConfigBean {
    public BluetoothDevice mBluetoothDevice;

    public BluetoothEdrConfigBean(BluetoothDevice device) {
        this.mBluetoothDevice = device;
    }
}
