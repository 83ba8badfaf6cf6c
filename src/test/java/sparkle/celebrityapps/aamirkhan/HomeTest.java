/*
 * Checks the home screen's drawer under Robolectric: opening it from the toolbar, the sixteen
 * options, the screen, intent or title each option gives, which row stays highlighted, and that
 * the shown section survives recreation. Also checks the biography section's loaded text, its
 * three links and its offline alert.
 */
package sparkle.celebrityapps.aamirkhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sparkle.celebrityapps.aamirkhan.Activities.ChatActivity;
import sparkle.celebrityapps.aamirkhan.Activities.LockActivity;
import sparkle.celebrityapps.aamirkhan.Activities.QuizActivity;
import sparkle.celebrityapps.aamirkhan.Activities.SelfieActivity;
import sparkle.celebrityapps.aamirkhan.Activities.WebViewActivity;
import sparkle.celebrityapps.aamirkhan.fragments.AlbumsFragment;
import sparkle.celebrityapps.aamirkhan.fragments.BiographyFragment;
import sparkle.celebrityapps.aamirkhan.fragments.ContactUsFragment;
import sparkle.celebrityapps.aamirkhan.fragments.DialoguesFragment;
import sparkle.celebrityapps.aamirkhan.fragments.LivePhotosFragment;
import sparkle.celebrityapps.aamirkhan.fragments.MoviesFragment;
import sparkle.celebrityapps.aamirkhan.fragments.NewsFragment;
import sparkle.celebrityapps.aamirkhan.fragments.PhotosFragment;
import sparkle.celebrityapps.aamirkhan.fragments.VideosFragment;
import sparkle.celebrityapps.navigationdrawer.views.DuoDrawerLayout;

/**
 * The drawer and its sixteen options, and the biography.
 */
public class HomeTest extends AppTest {

    @Test
    public void drawerOptionsOpenTheirSections() throws Exception {
        HomeActivity home = home(0);
        DuoDrawerLayout drawer = (DuoDrawerLayout) home.findViewById(R.id.drawer);
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        // The toolbar's ImageButton child is the navigation button that the drawer toggle sets up.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                click(toolbar.getChildAt(i));
            }
        }
        // computeScroll steps the drawer's slide each round until the drawer counts as fully open.
        settle(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });

        ListView menu = drawer.getMenuView();
        // Sixteen options, the last of them "Rate Us".
        assertEquals(16, menu.getAdapter().getCount());
        assertEquals("Rate Us", menu.getAdapter().getItem(15));
        // Scrolling the menu to its end and back builds rows again from recycled ones.
        menu.scrollListBy(10000);
        menu.scrollListBy(-10000);
        // Options 0 to 7 open these fragments, in this order.
        Class<?>[] fragments = {BiographyFragment.class, PhotosFragment.class, LivePhotosFragment.class, AlbumsFragment.class,
                VideosFragment.class, MoviesFragment.class, DialoguesFragment.class, NewsFragment.class};
        for (int i = 0; i < fragments.length; i++) {
            // A null view with the position as id reaches the menu's item click listener, and from
            // there onOptionClicked.
            menu.performItemClick(null, i, i);
            // Runs the main looper once so that the fragment transaction commits.
            settle(() -> true);
            assertEquals(fragments[i], shown(home).getClass());
            // The screen title becomes the option's label.
            assertEquals(menu.getAdapter().getItem(i), home.getTitle().toString());
            // Only the chosen option's row is highlighted.
            for (int row = 0; row < menu.getChildCount(); row++) {
                // Checks only the rows on screen: getFirstVisiblePosition turns a child index into
                // an adapter position.
                assertEquals(menu.getFirstVisiblePosition() + row == i, menu.getChildAt(row).isSelected());
            }
        }
        // Option 12 opens the contact form inside the same activity.
        menu.performItemClick(null, 12, 12);
        settle(() -> true);
        assertEquals(ContactUsFragment.class, shown(home).getClass());
        assertEquals("Contact Us", home.getTitle().toString());

        // Options 8 to 11 start separate activities, in this order.
        Class<?>[] screens = {ChatActivity.class, SelfieActivity.class, QuizActivity.class, LockActivity.class};
        for (int i = 0; i < screens.length; i++) {
            menu.performItemClick(null, 8 + i, 8 + i);
            // getNextStartedActivity takes each started intent off the shadow's queue, so each
            // round reads its own intent.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        menu.performItemClick(null, 13, 13);
        // Option 13 opens the app's page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        menu.performItemClick(null, 14, 14);
        // Option 14 starts a chooser; the share intent sits inside it under EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Shared via Aamir Khan App"));
        menu.performItemClick(null, 15, 15);
        // Option 15 opens the store page for this package.
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void theShownSectionOutlivesRecreation() {
        // SELECTEDVALUE 4 opens the videos section directly.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("SELECTEDVALUE", 4)).setup();
        assertEquals(VideosFragment.class, shown(controller.get()).getClass());
        // recreate destroys and rebuilds the activity with its saved state, as a rotation does;
        // the same fragment must come back.
        controller.recreate();
        assertEquals(VideosFragment.class, shown(controller.get()).getClass());
    }

    @Test
    public void biographyShowsTheDescriptionAndOpensLinks() throws Exception {
        HomeActivity home = home(1);
        TextView description = (TextView) home.findViewById(R.id.tv_description);
        // Waits until the description from the test data has loaded.
        settle(() -> description.getText().toString().startsWith("Test biography"));
        // Each link and its expected URL string are paired by index.
        int[] links = {R.id.biography_read_more, R.id.social_facebook, R.id.social_twitter};
        int[] urls = {R.string.url_wiki, R.string.url_facebook, R.string.url_twitter};
        for (int i = 0; i < links.length; i++) {
            click(home.findViewById(links[i]));
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            // The page's URL travels under the NewsUrl extra.
            assertEquals(home.getString(urls[i]), intent.getStringExtra("NewsUrl"));
        }
    }

    @Test
    public void biographyOfflineShowsTheAlert() {
        // With no active network, the biography shows the no-internet alert instead of loading.
        offline();
        home(1);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("No internet connection. Please check your network and try again.", message.getText().toString());
    }
}
