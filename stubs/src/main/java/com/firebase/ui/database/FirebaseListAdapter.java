/*
 * Replacement for the FirebaseUI list adapter: lists the query's values, one inflated row each,
 * and follows new values between startListening and stopListening.
 */
package com.firebase.ui.database;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseListAdapter<T> extends BaseAdapter {
    private final FirebaseListOptions<T> options;
    private List<Object> values = new ArrayList<>();
    private final Runnable listener = new Runnable() {
        @Override
        public void run() {
            values = options.query.getValues();
            notifyDataSetChanged();
            onDataChanged();
        }
    };

    public FirebaseListAdapter(FirebaseListOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        options.query.addListener(listener);
        // Values load at once on the calling thread, while FirebaseUI delivers data later and
        // asynchronously.
        listener.run();
    }

    public void stopListening() {
        options.query.removeListener(listener);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public T getItem(int position) {
        // Stored values must already be T, or this throws, while FirebaseUI parses snapshots into
        // the model class.
        return options.modelClass.cast(values.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(options.layout, parent, false);
        }
        populateView(view, getItem(position), position);
        return view;
    }

    /**
     * Called each time the query's values have been (re)loaded, rows or none.
     */
    public void onDataChanged() {
    }

    protected abstract void populateView(View view, T model, int position);
}
