/* Replacement for a Firebase reference: push() makes a new child whose setValue stores a value. */
package com.google.firebase.database;

import java.util.ArrayList;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database) {
        super(database, Integer.MAX_VALUE);
    }

    public DatabaseReference push() {
        return new DatabaseReference(database);
    }

    /**
     * Appends; Firebase would overwrite this location.
     */
    public void setValue(Object value) {
        database.values.add(value);
        for (Runnable listener : new ArrayList<>(database.listeners)) {
            listener.run();
        }
    }
}
