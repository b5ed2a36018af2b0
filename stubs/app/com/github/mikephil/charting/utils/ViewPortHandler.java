/* Stand-in for MPAndroidChart ViewPortHandler (not served): the type the chart jobs take; only the members this app calls. */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {

    public ViewPortHandler() {
    }
}
