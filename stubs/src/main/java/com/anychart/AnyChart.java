// Stand-in for the AnyChart library (not served): makes charts.
package com.anychart;

import com.anychart.charts.Cartesian;

public final class AnyChart {

    private AnyChart() {
    }

    public static Cartesian cartesian() {
        return new Cartesian();
    }
}
