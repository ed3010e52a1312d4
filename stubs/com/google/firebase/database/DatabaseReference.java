// A small in-memory stand-in for the Firebase Realtime Database client (one tree per process),
// holding only the members this app calls.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, null, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(db, append(this.path, path));
    }

    /**
     * Applies the write at once and returns void, whereas Firebase returns a Task<Void> and writes
     * asynchronously.
     */
    public void setValue(Object value) {
        Object converted = convert(value);
        synchronized (db) {
            db.root = put(db.root, 0, converted);
        }
    }

    static List<String> append(List<String> base, String path) {
        List<String> result = new ArrayList<>(base);
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return List.copyOf(result);
    }

    // Writes value below node at path[i..]; returns the new node (null when it ends up empty).
    @SuppressWarnings("unchecked")
    private Object put(Object node, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<>();
        String key = path.get(i);
        Object child = put(map.get(key), i + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    // Turns a caller value into a tree value: null, String, Boolean, Long, Double or TreeMap (never empty).
    private static Object convert(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                putConverted(map, String.valueOf(e.getKey()), e.getValue());
            }
        } else {
            // A plain object is stored by its getters: getPlayerName() under "playerName".
            for (Method m : value.getClass().getMethods()) {
                String name = m.getName();
                if (name.startsWith("get") && name.length() > 3 && m.getParameterCount() == 0 && !name.equals("getClass")) {
                    try {
                        putConverted(map, Character.toLowerCase(name.charAt(3)) + name.substring(4), m.invoke(value));
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putConverted(TreeMap<String, Object> map, String key, Object value) {
        Object converted = convert(value);
        if (converted != null) {
            map.put(key, converted);
        }
    }
}
