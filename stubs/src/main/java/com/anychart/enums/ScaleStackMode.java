// Stand-in for the AnyChart library (not served): how a scale stacks the series drawn on it.
package com.anychart.enums;

public enum ScaleStackMode {
    VALUE
}
