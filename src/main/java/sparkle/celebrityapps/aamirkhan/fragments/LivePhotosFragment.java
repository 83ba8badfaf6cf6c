package sparkle.celebrityapps.aamirkhan.fragments;

/**
 * The live photos grid: the photos flow with the live request type, opening FullScreenLiveActivity.
 */
public class LivePhotosFragment extends PhotosFragment {
    public LivePhotosFragment() {
        // Set in the no-argument constructor, so a fragment recreated by the system keeps them.
        photoType = "live_image";
        mode = 1;
    }
}
