// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting): not served. Only the members the app calls.
package com.github.mikephil.charting.components;

/** The chart's description text (not drawn by this stand-in's chart when disabled). */
public class Description extends ComponentBase {
}
