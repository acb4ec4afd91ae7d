// Stand-in for the Baidu Location SDK (com.baidu.location): not served. No location is ever reported.
package com.baidu.location;

import android.content.Context;
import android.util.Log;

/** Location requests: start() finds no position, so the listeners are never called. */
public class LocationClient {
    private LocationClientOption locOption = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
    }

    public LocationClientOption getLocOption() { return locOption; }
    public void setLocOption(LocationClientOption option) { this.locOption = option; }

    public void start() {
        Log.i("LocationClient", "stand-in: no location service, no position will be reported");
    }

    public void stop() {
    }
}
