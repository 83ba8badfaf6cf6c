/*
 * Supplies the drawer's option views. Each position pairs a title from the list shared with
 * HomeActivity with an icon from a fixed array, and every view built is recorded at its position
 * so setItemSelected can highlight the chosen one. The title list must follow the icon order.
 */
package sparkle.celebrityapps.aamirkhan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import sparkle.celebrityapps.navigationdrawer.views.DuoOptionView;

public class NavigationMenuAdapter extends BaseAdapter {
    private ArrayList<String> menuTitles = new ArrayList<>();
    private ArrayList<DuoOptionView> menuItemViews = new ArrayList<>();
    /**
     * Sixteen icons in menu order. getView indexes this array by position, so a seventeenth title
     * would throw ArrayIndexOutOfBoundsException.
     */
    private int[] menuIcons = {R.drawable.ic_menu_biography, R.drawable.ic_menu_photos, R.drawable.ic_live_photos, R.drawable.ic_music, R.drawable.ic_menu_videos, R.drawable.ic_menu_movies, R.drawable.ic_menu_dialogues, R.drawable.ic_news, R.drawable.ic_chat, R.drawable.ic_selfie, R.drawable.ic_quiz, R.drawable.ic_lock, R.drawable.ic_contact_us, R.drawable.ic_menu_settings, R.drawable.ic_menu_share, R.drawable.ic_rate_us};

    public NavigationMenuAdapter(ArrayList<String> menuTitles) {
        this.menuTitles = menuTitles;
    }

    @Override
    public int getCount() {
        return menuTitles.size();
    }

    @Override
    public Object getItem(int position) {
        return menuTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only views built so far are affected. With isSelected true, the chosen index is selected and
     * every other view cleared; with false, the chosen one is cleared and every other view
     * selected. Empty slots are skipped.
     */
    void setItemSelected(int selectIdx, boolean isSelected) {
        for (int i = 0; i < menuItemViews.size(); i++) {
            if (menuItemViews.get(i) == null) {
                continue;
            }
            if (i == selectIdx) {
                menuItemViews.get(i).setSelected(isSelected);
            } else {
                menuItemViews.get(i).setSelected(!isSelected);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String menuTitle = menuTitles.get(position);
        DuoOptionView view;
        if(convertView == null) {
            view = new DuoOptionView(parent.getContext());
        } else {
            view = (DuoOptionView) convertView;
        }
        // A recycled view is rebound to the new title and icon, so the position it showed before
        // has to be released below.
        view.bind(menuTitle, parent.getContext().getResources().getDrawable(menuIcons[position]), null);
        // menuItemViews holds each built view at the menu position it shows; a recycled view
        // leaves the position it showed before.
        int shownPosition = menuItemViews.indexOf(view);
        if (shownPosition >= 0) {
            menuItemViews.set(shownPosition, null);
        }
        while (menuItemViews.size() <= position) {
            menuItemViews.add(null);
        }
        menuItemViews.set(position, view);
        return view;
    }
}
