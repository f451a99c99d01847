// Stand-in for Firebase Realtime Database's DataSnapshot: a copy of the data at one place.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** null when nothing is stored, else the class filled from the stored children by field name. */
    public <T> T getValue(Class<T> type) {
        if (value == null || type.isInstance(value)) return type.cast(value);
        try {
            T result = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Field f;
                try {
                    f = type.getField(e.getKey().toString());
                } catch (NoSuchFieldException ignored) {
                    continue;
                }
                Object v = e.getValue();
                Class<?> t = f.getType();
                if (v instanceof Number && (t == double.class || t == Double.class)) v = ((Number) v).doubleValue();
                else if (v instanceof Number && (t == long.class || t == Long.class)) v = ((Number) v).longValue();
                else if (v instanceof Number && (t == int.class || t == Integer.class)) v = ((Number) v).intValue();
                f.set(result, v);
            }
            return result;
        } catch (ReflectiveOperationException | ClassCastException | IllegalArgumentException e) {
            throw new RuntimeException("Can't convert the stored value to " + type.getName(), e);
        }
    }
}
