// Stand-in for the Firebase Realtime Database class of the same name: a small in-memory database kept for the
// process. The data and the listeners belong to the running Application, so a new Application starts empty.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** Key order: keys that are 32-bit integers first (numerically), then the others as strings. */
    static final Comparator<String> KEYS = (a, b) -> {
        long x = intKey(a), y = intKey(b);
        return x == Long.MAX_VALUE && y == Long.MAX_VALUE ? a.compareTo(b) : Long.compare(x, y);
    };

    private final Application app;
    /** The whole tree: null, a leaf or a TreeMap ordered by KEYS. Stored maps are never changed, only replaced. */
    private Object root;
    private final List<Live> live = new ArrayList<>();

    private FirebaseDatabase(Application app) {
        this.app = app;
    }

    public static synchronized FirebaseDatabase getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || instance.app != app) instance = new FirebaseDatabase(app);
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    private static long intKey(String k) {
        if (!k.matches("0|-?[1-9][0-9]{0,9}")) return Long.MAX_VALUE;
        long v = Long.parseLong(k);
        return v == (int) v ? v : Long.MAX_VALUE;
    }

    static List<String> split(List<String> base, String path) {
        List<String> out = new ArrayList<>(base);
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return Collections.unmodifiableList(out);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    synchronized Object get(List<String> path) {
        Object n = root;
        for (String k : path) n = n instanceof Map ? ((Map<?, ?>) n).get(k) : null;
        return n;
    }

    /** Stores each value (already converted; null deletes) at its path, then posts a callback to every live
     *  listener whose result changed. */
    synchronized void write(Map<List<String>, Object> writes) {
        for (Map.Entry<List<String>, Object> w : writes.entrySet()) root = put(root, w.getKey(), 0, resolve(get(w.getKey()), w.getValue()));
        for (Live l : live) {
            if (!l.pending && !Objects.equals(l.last, l.query.result())) {
                l.pending = true;
                post(l::fire);
            }
        }
    }

    /** ServerValue.increment(d): the number stored there plus d (d where no number is stored). */
    private static Object resolve(Object now, Object value) {
        Object sv = value instanceof Map ? ((Map<?, ?>) value).get(".sv") : null;
        if (!(sv instanceof Map)) return value;
        long delta = (Long) ((Map<?, ?>) sv).get("increment");
        return now instanceof Long ? (Long) now + delta : delta;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> m = new TreeMap<>(KEYS);
        if (node instanceof Map) m.putAll((Map<String, Object>) node);
        Object child = put(m.get(path.get(i)), path, i + 1, value);
        if (child == null) m.remove(path.get(i));
        else m.put(path.get(i), child);
        return m.isEmpty() ? null : m;
    }

    /** Callbacks always run later on the main thread, with the data as it is when they run. */
    void listen(Query query, ValueEventListener listener, boolean once) {
        if (once) {
            post(() -> listener.onDataChange(new DataSnapshot(query.key(), query.result())));
            return;
        }
        Live l = new Live(query, listener);
        synchronized (this) {
            live.add(l);
        }
        post(l::fire);
    }

    /** The listener hears no more, and a callback already posted to it is dropped. */
    synchronized void unlisten(ValueEventListener listener) {
        live.removeIf(l -> l.listener == listener);
    }

    private final class Live {
        final Query query;
        final ValueEventListener listener;
        Object last;
        boolean pending = true, started;

        Live(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        void fire() {
            Object now;
            synchronized (FirebaseDatabase.this) {
                pending = false;
                if (!live.contains(this)) return;
                now = query.result();
                if (started && Objects.equals(now, last)) return;
                started = true;
                last = now;
            }
            listener.onDataChange(new DataSnapshot(query.key(), now));
        }
    }
}
