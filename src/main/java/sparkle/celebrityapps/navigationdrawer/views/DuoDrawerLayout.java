/*
 * Wraps DrawerLayout so that callers can find the menu, and can open or close the start-edge
 * drawer without passing a gravity.
 */
package sparkle.celebrityapps.navigationdrawer.views;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The drawer screen: the content and a DuoMenuView that slides in from the start edge.
 */
public class DuoDrawerLayout extends DrawerLayout {
    public DuoDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Searches only direct children and returns the first DuoMenuView, or null when there is none.
     */
    public DuoMenuView getMenuView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof DuoMenuView) {
                return (DuoMenuView) getChildAt(i);
            }
        }
        return null;
    }

    public void openDrawer() {
        // START follows layout direction: the left edge in left-to-right layouts, the right edge
        // in right-to-left ones.
        openDrawer(GravityCompat.START);
    }

    public void closeDrawer() {
        closeDrawer(GravityCompat.START);
    }
}
