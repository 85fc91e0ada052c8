// Stand-in for the AnyChart library (not served): a series of a cartesian chart, drawn as columns or as a line from a mapping.
package com.anychart.core;

import com.anychart.data.Mapping;
import com.anychart.scales.Linear;

public class Series {
    public enum Type {
        COLUMN, LINE
    }

    private final Type type;
    private final Mapping mapping;
    private Linear yScale;

    public Series(Type type, Mapping mapping) {
        this.type = type;
        this.mapping = mapping;
    }

    public Series yScale(Linear yScale) {
        this.yScale = yScale;
        return this;
    }

    public Type getType() {
        return type;
    }

    public Mapping getMapping() {
        return mapping;
    }

    /** The series' own scale, or null for the chart's. */
    public Linear getYScale() {
        return yScale;
    }
}
