// Stand-in for the Firebase Realtime Database class of the same name (part of a small in-memory database kept
// for the process): the data of a location or query at one moment.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value; // a leaf, a stored map, or a query's children in order; never changed

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        Object v = value;
        String k = key;
        for (String part : FirebaseDatabase.split(List.of(), path)) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(part) : null;
            k = part;
        }
        return new DataSnapshot(k, v);
    }

    public boolean exists() {
        return value != null;
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (value instanceof Map)
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) out.add(new DataSnapshot(e.getKey(), e.getValue()));
        return out;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public String getKey() {
        return key;
    }

    /** String, Long, Double, Boolean, a Map (a copy) or null. */
    public Object getValue() {
        return copy(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    private static Object copy(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put((String) e.getKey(), copy(e.getValue()));
        return m;
    }

    /** Numbers to the asked number type; a map to a bean by property name; otherwise a cast (which fails, as the
     *  real one does, on a wrong type). */
    @SuppressWarnings("unchecked")
    private static Object convert(Object v, Class<?> c) {
        if (v == null) return null;
        if (v instanceof Number) {
            Number n = (Number) v;
            if (c == Integer.class || c == int.class) return n.intValue();
            if (c == Long.class || c == long.class) return n.longValue();
            if (c == Double.class || c == double.class) return n.doubleValue();
            if (c == Float.class || c == float.class) return n.floatValue();
        }
        if (c == boolean.class) c = Boolean.class;
        if (!(v instanceof Map) || c.isAssignableFrom(LinkedHashMap.class)) return c.cast(copy(v));
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            Object bean = k.newInstance();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) setProperty(bean, e.getKey(), e.getValue());
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static void setProperty(Object bean, String name, Object v) throws ReflectiveOperationException {
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().startsWith("set") && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())
                    && DatabaseReference.propertyName(m.getName().substring(3)).equals(name)) {
                m.invoke(bean, convert(v, m.getParameterTypes()[0]));
                return;
            }
        }
        for (Field f : bean.getClass().getFields())
            if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers())) f.set(bean, convert(v, f.getType()));
    }
}
