// Stand-in for the AnyChart library (not served): the side an axis is drawn on.
package com.anychart.enums;

public enum Orientation {
    LEFT
}
