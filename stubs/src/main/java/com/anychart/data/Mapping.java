// Stand-in for the AnyChart library (not served): the rows of a data set seen through a field mapping such as "{ x: 'x', value: 'value2' }".
package com.anychart.data;

import com.anychart.chart.common.dataentry.DataEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Mapping {
    private static final Pattern FIELD = Pattern.compile("(\\w+)\\s*:\\s*['\"]([^'\"]*)['\"]");
    private final Set set;
    private final Map<String, String> fields = new HashMap<>();

    Mapping(Set set, String mapping) {
        this.set = set;
        Matcher m = FIELD.matcher(mapping);
        while (m.find()) {
            fields.put(m.group(1), m.group(2));
        }
    }

    public int getRowCount() {
        return set.rows().size();
    }

    /** The row's value of the mapped field, or of the field of that name if the mapping has none. */
    public Object get(int row, String field) {
        DataEntry entry = set.rows().get(row);
        String source = fields.get(field);
        return entry.getValue(source != null ? source : field);
    }
}
