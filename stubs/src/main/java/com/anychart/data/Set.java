// Stand-in for the AnyChart library (not served): a table of data rows that series read through mappings.
package com.anychart.data;

import com.anychart.chart.common.dataentry.DataEntry;

import java.util.ArrayList;
import java.util.List;

public class Set {
    private final List<DataEntry> rows = new ArrayList<>();

    private Set() {
    }

    public static Set instantiate() {
        return new Set();
    }

    public void data(List<DataEntry> data) {
        rows.clear();
        rows.addAll(data);
    }

    /** A view of the rows with fields renamed, given as "{ x: 'x', value: 'value2' }". */
    public Mapping mapAs(String mapping) {
        return new Mapping(this, mapping);
    }

    List<DataEntry> rows() {
        return rows;
    }
}
