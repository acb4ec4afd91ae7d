// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, a vendor AAR): not served.
package com.rt.printerlibrary.observer;

import com.rt.printerlibrary.connect.PrinterInterface;

import java.util.ArrayList;
import java.util.List;

/** The registered PrinterObservers; the printer tells them its connection state. */
public final class PrinterObserverManager {
    private static final PrinterObserverManager INSTANCE = new PrinterObserverManager();
    private final List<PrinterObserver> observers = new ArrayList<>();

    private PrinterObserverManager() {
    }

    public static PrinterObserverManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(PrinterObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public synchronized void remove(PrinterObserver observer) {
        observers.remove(observer);
    }

    public synchronized void clear() {
        observers.clear();
    }

    public void notifyState(PrinterInterface printerInterface, int state) {
        List<PrinterObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (PrinterObserver o : copy) o.printerObserverCallback(printerInterface, state);
    }
}
