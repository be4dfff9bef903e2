// Stand-in for the Firebase Realtime Database class of the same name (part of a small in-memory database kept
// for the process): a location that can be written.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static final int[] lastRandom = new int[12];
    private static long lastPushTime;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, null, -1);
    }

    /**
     * Keys are not checked here; the real method rejects paths containing '.', '#', '$', '[' or
     * ']'.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, FirebaseDatabase.split(path, pathString));
    }

    public DatabaseReference push() {
        return child(pushId());
    }

    public String getKey() {
        return key();
    }

    public Task<Void> setValue(Object value) {
        return write(Collections.singletonMap(path, store(value)));
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) writes.put(FirebaseDatabase.split(path, e.getKey()), store(e.getValue()));
        return write(writes);
    }

    /**
     * The write is applied at once, and the task always succeeds on a later main-loop turn; the
     * real task waits for the server and can fail, for example when security rules deny the write.
     */
    private Task<Void> write(Map<List<String>, Object> writes) {
        db.write(writes);
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        FirebaseDatabase.post(() -> done.setResult(null));
        return done.getTask();
    }

    /** 20 characters: 8 of time, then 12 random ones, counted up within the same millisecond; sorts after every
     *  earlier key. */
    private static synchronized String pushId() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now != lastPushTime) {
            for (int i = 0; i < 12; i++) lastRandom[i] = random.nextInt(64);
        } else {
            int i = 11;
            while (lastRandom[i] == 63) lastRandom[i--] = 0;
            lastRandom[i]++;
        }
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--, now >>>= 6) id[i] = PUSH_CHARS.charAt((int) (now & 63));
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(id);
    }

    /** The value as stored: String, Boolean, Long, Double, or a TreeMap of children (none empty); null deletes. */
    static Object store(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Double || v instanceof Float) return ((Number) v).doubleValue();
        if (v instanceof Number) return ((Number) v).longValue();
        if (ServerValue.TIMESTAMP.equals(v)) return System.currentTimeMillis();
        Map<String, Object> props = new LinkedHashMap<>();
        if (v instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) props.put(String.valueOf(e.getKey()), e.getValue());
        else if (v instanceof List) for (int i = 0; i < ((List<?>) v).size(); i++) props.put(String.valueOf(i), ((List<?>) v).get(i));
        else beanProperties(v, props);
        TreeMap<String, Object> m = new TreeMap<>(FirebaseDatabase.KEYS);
        for (Map.Entry<String, Object> e : props.entrySet()) {
            Object s = store(e.getValue());
            if (s != null) m.put(e.getKey(), s);
        }
        return m.isEmpty() ? null : m;
    }

    /** Public getters getX()/isX() (getters win), then public fields; all non-static. */
    private static void beanProperties(Object bean, Map<String, Object> out) {
        try {
            for (Method m : bean.getClass().getMethods()) {
                String n = m.getName();
                Class<?> r = m.getReturnType();
                int p = n.startsWith("get") ? 3 : n.startsWith("is") && (r == boolean.class || r == Boolean.class) ? 2 : 0;
                if (p == 0 || n.length() == p || m.getParameterCount() > 0 || Modifier.isStatic(m.getModifiers())
                        || m.getDeclaringClass() == Object.class) continue;
                out.put(propertyName(n.substring(p)), m.invoke(bean));
            }
            for (Field f : bean.getClass().getFields())
                if (!Modifier.isStatic(f.getModifiers()) && !out.containsKey(f.getName())) out.put(f.getName(), f.get(bean));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** getKeyId -> keyId, getURL -> url: the leading capitals lowered. */
    static String propertyName(String s) {
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length && Character.isUpperCase(c[i]); i++) c[i] = Character.toLowerCase(c[i]);
        return new String(c);
    }
}
