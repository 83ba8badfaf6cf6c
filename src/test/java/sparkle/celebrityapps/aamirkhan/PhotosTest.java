/*
 * Robolectric tests that load the photo grid's first page, open one photo full screen and then
 * page in the rest, once for the plain photo list and once for the live photo list. browse drives
 * the grid and returns the intent that its tap started, and pageNearTheEnd launches the pager with
 * that intent. Both helpers depend on the replacement server's page size of 25 and on the tests'
 * expectation of 30 items in all, so the second page must add 5.
 */
package sparkle.celebrityapps.aamirkhan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import sparkle.celebrityapps.aamirkhan.Activities.FullScreenActivity;
import sparkle.celebrityapps.aamirkhan.Activities.FullScreenLiveActivity;

/**
 * The photo grids, a page at a time, and their full-screen pagers.
 */
public class PhotosTest extends AppTest {

    /**
     * Shows the grid's first page, taps its 22nd photo, then scrolls the grid to its end.
     */
    private static Intent browse(HomeActivity home) throws Exception {
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.rv_photos_list);
        // The first request answers one page of 25, so a count of exactly 25 shows that only the
        // first page has arrived.
        settle(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 25);
        grid.scrollToPosition(21);
        // RecyclerView binds only the rows near the visible area, so the holder for position 21
        // exists only after the scroll has been laid out; clicking before that would dereference
        // null.
        settle(() -> grid.findViewHolderForAdapterPosition(21) != null);
        click(grid.findViewHolderForAdapterPosition(21).itemView);
        // Read before scrolling, so the returned intent is the one the tap started.
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Scrolling far past the content's height takes the grid to its last row, which is
        // expected to fetch the page at offset 25; 25 plus the remaining 5 gives the 30 awaited
        // next.
        grid.scrollBy(0, 100000);
        settle(() -> grid.getAdapter().getItemCount() == 30);
        return intent;
    }

    private static void pageNearTheEnd(Intent intent) throws Exception {
        // The default is -1, so a missing extra fails here instead of passing as position 0.
        assertEquals(21, intent.getIntExtra("position", -1));
        ViewPager pager = (ViewPager) Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get().findViewById(R.id.pager);
        assertEquals(21, pager.getCurrentItem());
        // The pager is expected to grow to the same 30 items that the grid reached.
        settle(() -> pager.getAdapter().getCount() == 30);
    }

    @Test
    public void photosGridPagesAndOpensTheFullScreenPager() throws Exception {
        Intent intent = browse(home(2));
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/image/21.png", intent.getStringArrayListExtra("photoList").get(21));
        pageNearTheEnd(intent);
    }

    @Test
    public void livePhotosOpenTheLivePager() throws Exception {
        HomeActivity home = home(0);
        // After this call the grid's URLs come from the live_image list, as the assertion below on
        // the tapped URL checks.
        home.onOptionClicked(2, null);
        settle(() -> true);
        Intent intent = browse(home);
        assertEquals(FullScreenLiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/live_image/21.png", intent.getStringArrayListExtra("photoList").get(21));
        pageNearTheEnd(intent.setClass(home, FullScreenLiveActivity.class));
    }
}
