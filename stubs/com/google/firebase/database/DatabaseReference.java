// Stand-in for Firebase Realtime Database's DatabaseReference: one place in the in-memory tree.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference(database, "");
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public DatabaseReference getRef() {
        return this;
    }

    /**
     * This stub returns void, unlike the real setValue, which returns a Task<Void> for the write.
     */
    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.watch(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unwatch(path, listener);
    }
}
