package sparkle.celebrityapps.aamirkhan.Utils;

/**
 * Implemented by the full-screen photo screens: asked for the page that starts at offset.
 */
public interface PagingListener {
    /**
     * offset is where the requested page begins in the list.
     */
    void loadMore(int offset);
}
