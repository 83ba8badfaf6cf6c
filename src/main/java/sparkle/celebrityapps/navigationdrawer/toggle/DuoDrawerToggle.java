/*
 * Connects the toolbar's navigation button to the drawer through ActionBarDrawerToggle, which
 * opens or closes the drawer on a click and keeps the button in step with the drawer.
 */
package sparkle.celebrityapps.navigationdrawer.toggle;

import android.app.Activity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

import sparkle.celebrityapps.navigationdrawer.views.DuoDrawerLayout;

/**
 * The toolbar's menu button, which opens and closes the drawer.
 */
public class DuoDrawerToggle extends ActionBarDrawerToggle {
    public DuoDrawerToggle(Activity activity, DuoDrawerLayout drawerLayout, Toolbar toolbar,
                           int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        // The two resource ids are the accessibility descriptions for the open and closed drawer.
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }
}
