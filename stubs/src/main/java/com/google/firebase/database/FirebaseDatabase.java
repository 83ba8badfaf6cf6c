/* Replacement for the Firebase Realtime Database: one in-memory list of values in this process. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    final List<Object> values = new ArrayList<>();
    final List<Runnable> listeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this);
    }
}
