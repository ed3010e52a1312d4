// A small in-memory stand-in for the Firebase Realtime Database client (one tree per process),
// holding only the members this app calls.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final FirebaseDatabase db;
    final List<String> path;
    private final String orderBy;
    private final Integer limit;
    private final String equalTo;

    Query(FirebaseDatabase db, List<String> path, String orderBy, Integer limit, String equalTo) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(db, path, child, limit, equalTo);
    }

    /**
     * No check on count here, whereas Firebase throws IllegalArgumentException for a limit of zero
     * or less, or for a second limit.
     */
    public Query limitToLast(int count) {
        return new Query(db, path, orderBy, count, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderBy, limit, value);
    }

    /**
     * Calls onDataChange at once on the calling thread and never calls onCancelled, whereas
     * Firebase delivers the event asynchronously on the main thread.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot;
        synchronized (db) {
            snapshot = new DataSnapshot(select());
        }
        listener.onDataChange(snapshot);
    }

    // Returns a copy of what this query sees now: the node itself, or the matching children in order.
    private Object select() {
        Object node = db.root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        if (orderBy == null && limit == null && equalTo == null) {
            return DataSnapshot.copy(node);
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                if (equalTo == null || Objects.equals(orderValue(e.getValue()), equalTo)) {
                    children.add(Map.entry((String) e.getKey(), e.getValue()));
                }
            }
        }
        children.sort((a, b) -> {
            int c = compare(orderValue(a.getValue()), orderValue(b.getValue()));
            // Ties fall back to plain string order of keys, whereas Firebase sorts keys that parse
            // as 32-bit integers first, in numeric order.
            return c != 0 ? c : a.getKey().compareTo(b.getKey());
        });
        if (limit != null && children.size() > limit) {
            children = children.subList(children.size() - limit, children.size());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) {
            result.put(e.getKey(), DataSnapshot.copy(e.getValue()));
        }
        return result.isEmpty() ? null : result;
    }

    private Object orderValue(Object child) {
        return orderBy != null && child instanceof Map ? ((Map<?, ?>) child).get(orderBy) : null;
    }

    // Missing first, then Booleans, numbers, strings, maps.
    private static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }
}
