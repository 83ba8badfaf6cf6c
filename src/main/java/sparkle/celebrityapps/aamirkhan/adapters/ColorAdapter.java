/*
 * Backs a list-style widget with colour strings, drawing each one as the background of an
 * ImageView in a reused row. setColors replaces the contents and refreshes the widget, and getView
 * turns each string into a colour with Color.parseColor.
 */
package sparkle.celebrityapps.aamirkhan.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import sparkle.celebrityapps.aamirkhan.R;

public final class ColorAdapter extends BaseAdapter {

    private String className = getClass().getSimpleName();
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The adapter owns this list; setColors copies entries into it rather than keeping the
     * caller's list.
     */
    private ArrayList<String> colors = new ArrayList<>();

    public ColorAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return getColor(position);
    }

    public String getColor(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setColors(ArrayList<String> colors) {
        // If addAll throws, for example on a null list, the exception is swallowed: the list stays
        // cleared and the widget is still notified.
        try {
            this.colors.clear();
            this.colors.addAll(colors);
        } catch (Exception e) {
        }
        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder holder;
        // A row is inflated only when no view is offered for reuse. The holder is stored as the
        // tag so a reused row skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_item_color, null);

            holder = new ColorViewHolder();
            holder.colorView = convertView.findViewById(R.id.iv_color);

            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
        }

        // A string that parseColor rejects leaves the row's previous background, which on a reused
        // row is another entry's colour.
        try {
            // Present Color
            int colorInt = Color.parseColor(colors.get(position));
            holder.colorView.setBackgroundColor(colorInt);
        } catch (Exception e) {
        }

        return convertView;
    }

    public class ColorViewHolder {
        ImageView colorView;
    }
}
