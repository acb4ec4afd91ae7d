// Stand-in for the Baidu Location SDK (com.baidu.location): not served. No location is ever reported.
package com.baidu.location;

/** A position fix (never produced by this stand-in). */
public class BDLocation {
    private double latitude, longitude;
    private float radius, direction;

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    public float getDirection() { return direction; }
}
