// Stand-in for the AnyChart library (not served): a linear value scale; bounds left unset follow the data.
package com.anychart.scales;

import com.anychart.enums.ScaleStackMode;

public class Linear {
    private Number minimum;
    private Number maximum;
    private String ticks;
    private ScaleStackMode stackMode;

    public static Linear instantiate() {
        return new Linear();
    }

    public Linear minimum(Number minimum) {
        this.minimum = minimum;
        return this;
    }

    public Linear maximum(Number maximum) {
        this.maximum = maximum;
        return this;
    }

    /** The ticks' settings, as "{ interval: 20 }". */
    public Linear ticks(String ticks) {
        this.ticks = ticks;
        return this;
    }

    public Linear stackMode(ScaleStackMode stackMode) {
        this.stackMode = stackMode;
        return this;
    }

    public Number getMinimum() {
        return minimum;
    }

    public Number getMaximum() {
        return maximum;
    }

    /** The tick interval the ticks' settings give, or 0 when they give none. */
    public double getTickInterval() {
        if (ticks == null) {
            return 0;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("interval\\s*:\\s*([0-9.]+)").matcher(ticks);
        return m.find() ? Double.parseDouble(m.group(1)) : 0;
    }

    public ScaleStackMode getStackMode() {
        return stackMode;
    }
}
