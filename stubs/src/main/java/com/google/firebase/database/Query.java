/* Replacement for a Firebase query: the stored values, or the last n of them, with change listeners. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class Query {
    final FirebaseDatabase database;
    private final int limit;

    Query(FirebaseDatabase database, int limit) {
        this.database = database;
        this.limit = limit;
    }

    /**
     * Unchecked; Firebase rejects limits below 1.
     */
    public Query limitToLast(int limit) {
        return new Query(database, limit);
    }

    /**
     * The values in the order they were stored.
     */
    public List<Object> getValues() {
        List<Object> values = database.values;
        return new ArrayList<>(values.subList(Math.max(0, values.size() - limit), values.size()));
    }

    public void addListener(Runnable listener) {
        database.listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        database.listeners.remove(listener);
    }
}
