// Stand-in for MPAndroidChart (not served): a chart's y axis and the room it leaves below the lowest value.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float spaceBottom = 0.1f;

    public float getSpaceBottom() {
        return spaceBottom;
    }

    /** Room below the lowest negative value, as a share of the value range (0.1 is 10 %). */
    public void setSpaceBottom(float spaceBottom) {
        this.spaceBottom = spaceBottom;
    }
}
