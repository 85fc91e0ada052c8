// Stand-in for the Firebase Realtime Database's snapshot (not rebuilt): the data at one path of the in-memory tree when it was read.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                node = node instanceof TreeMap ? FirebaseDatabase.castNode(node).get(part) : null;
            }
        }
        return new DataSnapshot(node);
    }

    public boolean exists() {
        return value != null;
    }

    /** A text, Boolean, Long or Double for a leaf; a Map of the children for a node; null where nothing is stored. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof TreeMap) {
            for (Map.Entry<String, Object> entry : FirebaseDatabase.castNode(value).entrySet()) {
                children.add(new DataSnapshot(entry.getValue()));
            }
        }
        return children;
    }
}
