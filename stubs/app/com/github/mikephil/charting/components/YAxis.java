/* Stand-in for MPAndroidChart YAxis (not served): holds the AxisDependency enum the chart jobs take; only the members this app calls. */
package com.github.mikephil.charting.components;

public class YAxis {

    private final AxisDependency axisDependency;

    public YAxis() {
        this(AxisDependency.LEFT);
    }

    public YAxis(AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public enum AxisDependency {
        LEFT, RIGHT
    }
}
