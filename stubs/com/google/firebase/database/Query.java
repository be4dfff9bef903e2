// Stand-in for the Firebase Realtime Database class of the same name (part of a small in-memory database kept
// for the process): an ordered, filtered view of one location.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final String orderBy; // child path to order by; null = by key
    private final String equal;   // null = no filter
    private final int limit;      // < 0 = all

    Query(FirebaseDatabase db, List<String> path, String orderBy, String equal, int limit) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.equal = equal;
        this.limit = limit;
    }

    public Query orderByChild(String path) {
        return new Query(db, this.path, path, equal, limit);
    }

    public Query orderByKey() {
        return new Query(db, path, null, equal, limit);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderBy, value, limit);
    }

    public Query limitToLast(int limit) {
        return new Query(db, path, orderBy, equal, limit);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** What the query sees now: the node itself, or, when ordered or filtered, its chosen children in order
     *  (a LinkedHashMap, null when none is left). */
    @SuppressWarnings("unchecked")
    Object result() {
        Object node = db.get(path);
        if (!(node instanceof Map) || (orderBy == null && equal == null && limit < 0)) return node;
        List<Map.Entry<String, Object>> kids = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (orderBy != null) kids.sort(Comparator.comparing(e -> orderValue(e.getValue()), Query::compareValues));
        if (equal != null) kids.removeIf(e -> !equal.equals(text(orderBy == null ? e.getKey() : orderValue(e.getValue()))));
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : kids.subList(limit < 0 ? 0 : Math.max(0, kids.size() - limit), kids.size()))
            out.put(e.getKey(), e.getValue());
        return out.isEmpty() ? null : out;
    }

    private Object orderValue(Object child) {
        for (String k : FirebaseDatabase.split(List.of(), orderBy)) child = child instanceof Map ? ((Map<?, ?>) child).get(k) : null;
        return child;
    }

    private static String text(Object v) {
        return v instanceof String || v instanceof Number ? v.toString() : null;
    }

    /** Missing first, then false, true, numbers, strings, maps; equal ranks keep key order (the sort is stable). */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return ra == 4 ? ((String) a).compareTo((String) b) : 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        return v instanceof Number ? 3 : v instanceof String ? 4 : 5;
    }
}
