// Stand-in for the AnyChart library (not served): a value axis of a chart, the side it is on and the scale it shows.
package com.anychart.core.axes;

import com.anychart.enums.Orientation;
import com.anychart.scales.Linear;

public class Axis {
    private Orientation orientation = Orientation.LEFT;
    private Linear scale;
    private final Labels labels = new Labels();

    public Axis orientation(Orientation orientation) {
        this.orientation = orientation;
        return this;
    }

    public Axis scale(Linear scale) {
        this.scale = scale;
        return this;
    }

    public Labels labels() {
        return labels;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    /** The scale shown, or null for the chart's own. */
    public Linear getScale() {
        return scale;
    }
}
