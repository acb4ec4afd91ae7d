// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, a vendor AAR): not served.
package com.rt.printerlibrary.printer;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.enumerate.ConnectStateEnum;
import com.rt.printerlibrary.observer.PrinterObserverManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A receipt printer with no device behind it. connect() always succeeds: the state becomes
 * Connected and the PrinterObservers are told state 1 (on the main thread). The bytes written
 * while connected are appended to {@link #getOutputFile()} (java.io.tmpdir/printer-output.bin),
 * so a print can be read back.
 */
public class RTPrinter<T> {
    private PrinterInterface printerInterface;
    private ConnectStateEnum connectState = ConnectStateEnum.NoConnect;

    /** The file every printed byte is appended to. */
    public static File getOutputFile() {
        return new File(System.getProperty("java.io.tmpdir"), "printer-output.bin");
    }

    public ConnectStateEnum getConnectState() {
        return connectState;
    }

    public void setPrinterInterface(PrinterInterface printerInterface) {
        this.printerInterface = printerInterface;
    }

    public void connect(T configObject) throws Exception {
        connectState = ConnectStateEnum.Connected;
        Log.i("RTPrinter", "stand-in: connected via " + printerInterface + "; printing goes to " + getOutputFile());
        final PrinterInterface channel = printerInterface;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PrinterObserverManager.getInstance().notifyState(channel, 1);
            }
        });
    }

    /** Appends the bytes to the output file (dropped, with a log line, when not connected). */
    public void writeMsgAsync(byte[] bytes) {
        if (connectState != ConnectStateEnum.Connected) {
            Log.w("RTPrinter", "stand-in: not connected, " + bytes.length + " bytes not printed");
            return;
        }
        try (FileOutputStream out = new FileOutputStream(getOutputFile(), true)) {
            out.write(bytes);
        } catch (IOException e) {
            Log.e("RTPrinter", "stand-in: could not write " + getOutputFile(), e);
        }
    }
}
