// Stand-in for Firebase Realtime Database's DatabaseError: a read the server refused. The
// in-memory database never refuses one.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public RuntimeException toException() {
        return new RuntimeException(message);
    }
}
