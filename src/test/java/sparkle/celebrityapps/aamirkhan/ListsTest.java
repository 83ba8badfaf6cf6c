/*
 * Drives the home screen's list sections and checks their rows, ad slots, paging and the intents
 * their taps send. Each list test goes through open, which picks a section by number, waits for
 * the first bound row, and checks the item count and the view types at positions 10, 11 and 20.
 * The home field set there is what started() reads, so open or home must run before any started()
 * call. Paging is checked by scrolling far past the end and waiting for the count to grow from 27
 * to 32.
 */
package sparkle.celebrityapps.aamirkhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sparkle.celebrityapps.aamirkhan.Activities.VideoPlayerActivity;
import sparkle.celebrityapps.aamirkhan.Activities.WebViewActivity;
import sparkle.celebrityapps.aamirkhan.fragments.BiographyFragment;

/**
 * Videos, movies, dialogues and news, each with ad slots at 10 and 20.
 */
public class ListsTest extends AppTest {
    /**
     * Set by open or directly by a test; started() reads the next intent launched from this
     * activity, so it must be set first.
     */
    private HomeActivity home;

    /**
     * Opens the home screen at selectedValue, finds the list by listId and waits until it has an
     * adapter and a bound row 0. The count is the adapter's total, so it includes the two slots at
     * positions 10 and 20 that report view type 1, while an ordinary row such as 11 reports type
     * 0.
     */
    private RecyclerView open(int selectedValue, int listId, int count) throws Exception {
        home = home(selectedValue);
        RecyclerView list = (RecyclerView) home.findViewById(listId);
        // Reading a view holder before the rows are bound would give null, so the wait covers both
        // the adapter and row 0.
        settle(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(count, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(10));
        assertEquals(1, list.getAdapter().getItemViewType(20));
        assertEquals(0, list.getAdapter().getItemViewType(11));
        return list;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not bound, so callers use rows
     * near the top or wait for the row first.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Opens the video row's menu and taps its item at the position.
     */
    private static void popupItem(View row, int position) {
        // The menu shows in a popup window rather than in the row's view tree, so its content is
        // reached through the application's shadow.
        click(row.findViewById(R.id.videos_more_options));
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the ListView itself or a group whose first child is the
        // list, and both layouts are handled.
        ListView items = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
        // A fresh item view from the adapter is passed because the click handler receives a view,
        // and the position doubles as the item id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    /**
     * Each call pops one intent, so two calls in a row return two successive launches.
     */
    private Intent started() {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void videosPlayShareAndOpenInYouTube() throws Exception {
        RecyclerView list = open(4, R.id.rv_list, 27);
        assertEquals("Video 0", text(row(list, 0), R.id.video_title));
        assertEquals("02 Jan 2018", text(row(list, 0), R.id.video_published_date));
        // Tapping a row puts the video id in the VideoId extra, and the player built from that
        // same intent must load the embed URL for that id.
        click(row(list, 0));
        Intent play = started();
        assertEquals("vid0", play.getStringExtra("VideoId"));
        WebView player = (WebView) Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get().findViewById(R.id.web_view);
        assertTrue(shadowOf(player).getLastLoadedUrl().contains("/embed/vid0"));

        // Menu item 0 starts a chooser, and only the presence of its wrapped intent is checked.
        popupItem(row(list, 1), 0);
        assertTrue(started().getParcelableExtra(Intent.EXTRA_INTENT).toString().length() > 0);
        // With no YouTube app, only a browser takes the video.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that nothing resolves fails, so registering
        // this browser entry for the watch URL is what lets menu item 1 launch it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=vid1")), browser);
        popupItem(row(list, 1), 1);
        assertEquals("http://www.youtube.com/watch?v=vid1", started().getDataString());

        // Scrolling far past the end asks for the next page, which takes the count from 27 to 32.
        list.scrollBy(0, 100000);
        settle(() -> list.getAdapter().getItemCount() == 32);
    }

    @Test
    public void listOfflineShowsTheAlert() {
        offline();
        // Without network, section 6 shows the in-layout no-internet text and also an alert dialog
        // carrying the full message.
        home = home(6);
        assertTrue(home.findViewById(R.id.txt_nointernet_msg).isShown());
        assertEquals("No internet connection. Please check your network and try again.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void moviesShowTheirDetailsAndOpenTheirPage() throws Exception {
        RecyclerView list = open(5, R.id.rv_list, 24);
        View row = row(list, 1);
        assertEquals("Movie 1 (2001)", text(row, R.id.movies_name));
        assertEquals("2000-01-01 | Drama, Comedy", text(row, R.id.movies_genres));
        assertEquals("Director: Director 1", text(row, R.id.movies_director));
        assertEquals("Starring: Star A, Star B", text(row, R.id.movies_stars));
        assertEquals("Role: Lead", text(row, R.id.movies_role));
        // A rated movie shows its rating out of 5, while row 0 has no rating and shows N/A.
        assertEquals("3.8/5", text(row, R.id.movies_rating_text));
        assertEquals("N/A", text(row(list, 0), R.id.movies_rating_text));
        click(row);
        Intent page = started();
        // A movie tap opens WebViewActivity with the page URL in the NewsUrl extra, the same extra
        // the news rows use.
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://example.com/movies/1", page.getStringExtra("NewsUrl"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The web screen's title is the movie name alone, without the year shown in the row.
        assertEquals("Movie 1", web.getTitle().toString());
        assertEquals("http://example.com/movies/1", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void dialoguesShareTheQuote() throws Exception {
        RecyclerView list = open(6, R.id.rv_list, 24);
        // The dialogue text is shown wrapped in double quotes.
        assertEquals("\"Dialogue line 2\"", text(row(list, 2), R.id.dialogues_contents));
        click(row(list, 2).findViewById(R.id.dialogues_share));
        // The share button sends a chooser, so the actual share intent is read from its
        // EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the quoted line, a newline, and a store link whose id part is not
        // checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("\"Dialogue line 2\"\nShared Via Aamir Khan App https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void newsPagesAndOpensTheArticle() throws Exception {
        RecyclerView list = open(7, R.id.rv_news_list, 27);
        assertEquals("News 0", text(row(list, 0), R.id.news_title));
        click(row(list, 0));
        assertEquals("http://example.com/news/0", started().getStringExtra("NewsUrl"));
        list.scrollBy(0, 100000);
        settle(() -> list.getAdapter().getItemCount() == 32);
        // Position 27 holds News 25 because the ad slots at 10 and 20 push items back: positions 0
        // to 9 hold News 0 to 9, 11 to 19 hold News 10 to 18, and 21 to 27 hold News 19 to 25.
        list.scrollToPosition(27);
        settle(() -> list.findViewHolderForAdapterPosition(27) != null);
        assertEquals("News 25", text(row(list, 27), R.id.news_title));
    }

    @Test
    public void newsLeftBeforeItsFirstPage() throws Exception {
        Dialog loading;
        // The server answers no request until the news screen has been left.
        synchronized (server) {
            // Holding the server's lock lets the screen open and show its loading dialog, then be
            // replaced by the biography screen before any news reply can arrive.
            home = home(7);
            loading = ShadowDialog.getLatestDialog();
            home.showFragment(new BiographyFragment(), false);
            home.getSupportFragmentManager().executePendingTransactions();
        }
        // Once the lock is released, the reply reaches a screen that has been left, and its
        // loading dialog still has to close.
        settle(() -> !loading.isShowing());
        // The last settle lets any remaining queued work run before the test ends.
        settle(() -> true);
    }

    @Test
    public void newsPagesAgainAfterAnOfflineScroll() throws Exception {
        RecyclerView list = open(7, R.id.rv_news_list, 27);
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after going offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        offline();
        // An offline scroll to the end loads nothing, so the count stays at 27.
        list.scrollBy(0, 100000);
        settle(() -> true);
        assertEquals(27, list.getAdapter().getItemCount());
        shadowOf(network).setActiveNetworkInfo(online);
        // Scrolling back a little and then to the end again triggers the page request once more,
        // and now online it brings the count to 32.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        settle(() -> list.getAdapter().getItemCount() == 32);
    }
}
