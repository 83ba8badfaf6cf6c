/*
 * Builds a menu row in code: a horizontal LinearLayout holding a square icon and white title text.
 * Its background shows a translucent tint only while the row is selected. bind fills in the title
 * and the icon for one option.
 */
package sparkle.celebrityapps.navigationdrawer.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the drawer's menu: an icon and a title, highlighted while selected.
 */
public class DuoOptionView extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;

    public DuoOptionView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp in pixels: at a density of 2 this is 24, which also makes the icon 48 by 48 pixels
        // below.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        StateListDrawable background = new StateListDrawable();
        // Only the selected state has a drawable, so an unselected row draws no background.
        background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(0x33FF4081));
        setBackground(background);
        iconView = new ImageView(context);
        // The icon's side is twice the padding, so it scales with density as the padding does.
        addView(iconView, new LayoutParams(padding * 2, padding * 2));
        titleView = new TextView(context);
        titleView.setPadding(padding, 0, 0, 0);
        titleView.setTextColor(0xFFFFFFFF);
        addView(titleView);
    }

    /**
     * A row can be rebound to another option; each call overwrites both the title and the icon.
     */
    public void bind(String title, Drawable icon, Drawable selectorIcon) {
        titleView.setText(title);
        iconView.setImageDrawable(icon);
    }
}
