// Stand-in for the MultiContactPicker library (not served): which contacts the picker lists, here only those with a phone number.
package com.wafflecopter.multicontactpicker;

public enum LimitColumn {
    PHONE
}
