// Stand-in for the AnyChart library (not served): the labels of an axis, their padding and text format ("{%Value}" stands for the value).
package com.anychart.core.axes;

public class Labels {
    private String format = "{%Value}";
    private final float[] padding = new float[4];

    public Labels padding(Number top, Number right, Number bottom, Number left) {
        padding[0] = top.floatValue();
        padding[1] = right.floatValue();
        padding[2] = bottom.floatValue();
        padding[3] = left.floatValue();
        return this;
    }

    public Labels format(String format) {
        this.format = format;
        return this;
    }

    /** Top, right, bottom and left padding, in pixels. */
    public float[] getPadding() {
        return padding;
    }

    public String text(String value) {
        return format.replace("{%Value}", value);
    }
}
