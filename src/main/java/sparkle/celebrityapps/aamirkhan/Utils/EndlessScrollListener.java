package sparkle.celebrityapps.aamirkhan.Utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore once each time the list is scrolled to within a few items of its end; the next
 * call waits until the list has grown, or until loadFailed says that the page did not come.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Loading begins within five items of the end: with 20 items, a last visible position of 16
     * asks (16 + 5 > 20) and 15 does not.
     */
    private static final int VISIBLE_THRESHOLD = 5;
    private RecyclerView.LayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so no page is asked for until the list first holds items.
     */
    private boolean loading = true;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public EndlessScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // For a staggered grid, the furthest of the per-span last positions counts.
        int lastVisibleItemPosition = 0;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                lastVisibleItemPosition = Math.max(lastVisibleItemPosition, position);
            }
        } else {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        int totalItemCount = layoutManager.getItemCount();
        // Growth of the item count is the only thing that ends a load, so a page that adds no
        // items stops further requests.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Once loading is cleared, every later scroll near the end asks again, including right
        // after loadFailed.
        if (!loading && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    /**
     * Lets a later scroll request the same page again, after a load that was skipped or failed.
     */
    public void loadFailed() {
        // Undoes the increment, so the retry passes the same page number.
        currentPage--;
        loading = false;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
