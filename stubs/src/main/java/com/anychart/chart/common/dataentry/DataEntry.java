// Stand-in for the AnyChart library (not served): one data row, its values by field name.
package com.anychart.chart.common.dataentry;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataEntry {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setValue(String key, Number value) {
        values.put(key, value);
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    /** The value under the field, or null. */
    public Object getValue(String key) {
        return values.get(key);
    }
}
