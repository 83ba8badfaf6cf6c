/* Replacement for FirebaseUI list options: the row layout and the query whose values are listed. */
package com.firebase.ui.database;

import com.google.firebase.database.Query;

public class FirebaseListOptions<T> {
    final int layout;
    final Query query;
    final Class<T> modelClass;

    FirebaseListOptions(int layout, Query query, Class<T> modelClass) {
        this.layout = layout;
        this.query = query;
        this.modelClass = modelClass;
    }

    public static class Builder<T> {
        private int layout;
        private Query query;
        private Class<T> modelClass;

        public Builder<T> setLayout(int layout) {
            this.layout = layout;
            return this;
        }

        public Builder<T> setQuery(Query query, Class<T> modelClass) {
            this.query = query;
            this.modelClass = modelClass;
            return this;
        }

        /**
         * Nothing is checked here, while the FirebaseUI builder throws when no query was set.
         */
        public FirebaseListOptions<T> build() {
            return new FirebaseListOptions<>(layout, query, modelClass);
        }
    }
}
