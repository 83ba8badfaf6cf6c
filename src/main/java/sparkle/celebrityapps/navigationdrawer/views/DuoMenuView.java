/*
 * Shows the drawer's options as a ListView and turns a row tap into an onOptionClicked call with
 * the row's position and the adapter's item at that position.
 */
package sparkle.celebrityapps.navigationdrawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The drawer's menu: lists its adapter's option views and reports the tapped option.
 */
public class DuoMenuView extends ListView {
    public DuoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnMenuClickListener {
        void onFooterClicked();

        void onHeaderClicked();

        void onOptionClicked(int position, Object objectClicked);
    }

    public void setOnMenuClickListener(final OnMenuClickListener listener) {
        // Replaces any earlier item click listener; listener must not be null, or the first tap
        // throws.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter at tap time, so it reflects the adapter's
                // current contents.
                listener.onOptionClicked(position, getAdapter().getItem(position));
            }
        });
    }
}
