// Stand-in for the Firebase Realtime Database class of the same name (part of a small in-memory database kept
// for the process). The in-memory database never fails, so none is made today.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
