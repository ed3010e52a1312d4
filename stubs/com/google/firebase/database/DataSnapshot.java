// A small in-memory stand-in for the Firebase Realtime Database client (one tree per process),
// holding only the members this app calls.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    // null, a leaf (String, Boolean, Long, Double), or a private LinkedHashMap copy in child order.
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return copy(value);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /**
     * No key check here, whereas Firebase throws DatabaseException on keys holding '.', '#', '$',
     * '[' or ']'.
     */
    public DataSnapshot child(String name) {
        Object node = value;
        for (String key : name.split("/")) {
            if (!key.isEmpty()) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
        }
        return new DataSnapshot(node);
    }

    // Deep copy of a tree value, maps becoming LinkedHashMaps in the same order.
    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            result.put((String) e.getKey(), copy(e.getValue()));
        }
        return result;
    }
}
