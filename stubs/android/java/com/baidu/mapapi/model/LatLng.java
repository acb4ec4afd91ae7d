// Stand-in for the Baidu Map SDK (com.baidu.mapapi): not served. The map shows no tiles and search finds no places.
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
