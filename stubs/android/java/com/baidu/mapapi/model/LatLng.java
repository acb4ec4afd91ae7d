// Stand-in for the Baidu Map SDK (com.baidu.mapapi): not served. The map shows no tiles; search finds places of stubs/android/places.json.
package com.baidu.mapapi.model;

/** A coordinate. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
