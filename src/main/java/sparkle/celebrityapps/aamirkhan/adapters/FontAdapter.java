/*
 * Lists asset font paths for a list-style widget, each row showing "Aa" drawn in that font.
 * setFonts copies the given paths in and refreshes the widget, and getView loads a Typeface from
 * the app's assets for every row it binds.
 */
package sparkle.celebrityapps.aamirkhan.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sparkle.celebrityapps.aamirkhan.R;

public final class FontAdapter extends BaseAdapter {

    private String className = getClass().getSimpleName();
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<String> fonts = new ArrayList<>();

    public FontAdapter(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int position) {
        return getFont(position);
    }

    public String getFont(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * If addAll throws, for example on a null list, the exception is swallowed, the list stays
     * cleared, and the widget is still notified.
     */
    public void setFonts(ArrayList<String> fonts) {
        try {
            this.fonts.clear();
            this.fonts.addAll(fonts);
        } catch (Exception e) {
        }
        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_item_text, null);

            holder = new FontViewHolder();
            holder.fontView = convertView.findViewById(R.id.txt_font_style);

            convertView.setTag(holder);
        } else {
            holder = (FontViewHolder) convertView.getTag();
        }

        // If the asset path cannot be loaded, createFromAsset throws and the catch leaves "Aa" in
        // whatever typeface the row had, which may belong to another font on a reused row.
        try {
            // Present the Font Style
            holder.fontView.setText("Aa");
            // A new Typeface is built from the asset on every bind; nothing is cached between
            // rows.
            holder.fontView.setTypeface(Typeface.createFromAsset(activity
                    .getAssets(), fonts.get(position)));

        } catch (Exception e) {
        }

        return convertView;
    }

    public class FontViewHolder {
        TextView fontView;
    }
}
