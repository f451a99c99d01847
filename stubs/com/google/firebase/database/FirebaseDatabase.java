// Stand-in for Firebase Realtime Database (the server is not here): the data tree in memory, and
// the value listeners told on the main thread, at once and after every change under their place.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    /**
     * This stub keeps one in-memory tree per process with no server or disk storage, unlike the
     * real database, which syncs with its backend.
     */
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final Map<String, Object> root = new HashMap<>();
    private final List<Object[]> watches = new ArrayList<>(); // {path, listener}

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    private static Object copy(Object value) {
        // Only maps are copied, so objects the real SDK would turn into child values are stored
        // here as the same instance.
        if (!(value instanceof Map)) return value;
        Map<String, Object> c = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) c.put(e.getKey().toString(), copy(e.getValue()));
        return c;
    }

    private static boolean overlaps(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    @SuppressWarnings("unchecked")
    synchronized Object read(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(key);
        }
        return copy(node instanceof Map && ((Map<?, ?>) node).isEmpty() ? null : node);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        List<Object[]> told = new ArrayList<>();
        for (Object[] w : watches) if (overlaps((String) w[0], path)) told.add(new Object[] {w[0], w[1], read((String) w[0])});
        String[] keys = path.split("/");
        Map<String, Object> node = root;
        List<Map<String, Object>> parents = new ArrayList<>();
        for (int i = 0; i < keys.length - 1; i++) {
            parents.add(node);
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) node.put(keys[i], next = new HashMap<String, Object>());
            node = (Map<String, Object>) next;
        }
        if (value == null) node.remove(keys[keys.length - 1]);
        else node.put(keys[keys.length - 1], copy(value));
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(keys[i]);
            node = parents.get(i);
        }
        for (Object[] t : told) {
            if (!Objects.equals(t[2], read((String) t[0]))) notify((String) t[0], (ValueEventListener) t[1]);
        }
    }

    private void notify(String path, ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(read(path));
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                boolean watching = false;
                for (Object[] w : watches) watching |= w[0].equals(path) && w[1] == listener;
                if (!watching) return;
            }
            listener.onDataChange(snapshot);
        });
    }

    synchronized void watch(String path, ValueEventListener listener) {
        watches.add(new Object[] {path, listener});
        notify(path, listener);
    }

    synchronized void unwatch(String path, ValueEventListener listener) {
        watches.removeIf(w -> w[0].equals(path) && w[1] == listener);
    }
}
