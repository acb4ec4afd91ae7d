// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting): not served. Only the members the app calls.
package com.github.mikephil.charting.data;

/** One point of a line: x and y. */
public class Entry {
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
