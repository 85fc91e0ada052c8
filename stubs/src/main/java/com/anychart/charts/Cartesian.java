// Stand-in for the AnyChart library (not served): a cartesian chart that keeps its title, scale, axes and column and line series.
package com.anychart.charts;

import com.anychart.core.Series;
import com.anychart.core.axes.Axis;
import com.anychart.data.Mapping;
import com.anychart.scales.Linear;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Cartesian {
    private boolean animation;
    private boolean crosshair;
    private String title = "";
    private final Linear yScale = Linear.instantiate();
    private final Map<Integer, Axis> yAxes = new TreeMap<>();
    private final List<Series> series = new ArrayList<>();

    public Cartesian() {
        yAxes.put(0, new Axis());
    }

    public void animation(Boolean enabled) {
        this.animation = enabled;
    }

    public void crosshair(Boolean enabled) {
        this.crosshair = enabled;
    }

    public void title(String title) {
        this.title = title;
    }

    /** The chart's value scale, which series and axes without a scale of their own use. */
    public Linear yScale() {
        return yScale;
    }

    /** The value axis of that index, made on first use. */
    public Axis yAxis(Number index) {
        Axis axis = yAxes.get(index.intValue());
        if (axis == null) {
            axis = new Axis();
            yAxes.put(index.intValue(), axis);
        }
        return axis;
    }

    public Series column(Mapping mapping) {
        Series s = new Series(Series.Type.COLUMN, mapping);
        series.add(s);
        return s;
    }

    public Series line(Mapping mapping) {
        Series s = new Series(Series.Type.LINE, mapping);
        series.add(s);
        return s;
    }

    public boolean isAnimation() {
        return animation;
    }

    public boolean isCrosshair() {
        return crosshair;
    }

    public String getTitle() {
        return title;
    }

    public List<Axis> getYAxes() {
        return new ArrayList<>(yAxes.values());
    }

    public List<Series> getSeries() {
        return series;
    }
}
