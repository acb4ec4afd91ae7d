// Stand-in for the Baidu Location SDK (com.baidu.location): not served. No location is ever reported.
package com.baidu.location;

/** Told each position fix. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
