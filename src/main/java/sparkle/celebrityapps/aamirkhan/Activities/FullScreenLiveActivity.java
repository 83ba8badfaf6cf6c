package sparkle.celebrityapps.aamirkhan.Activities;

/**
 * The full-screen pager for live photos.
 */
public class FullScreenLiveActivity extends FullScreenActivity {
    /**
     * These are set in the constructor, so they hold before the inherited onCreate builds the
     * adapter.
     */
    public FullScreenLiveActivity() {
        photoType = "live_image";
        mode = 1;
    }
}
