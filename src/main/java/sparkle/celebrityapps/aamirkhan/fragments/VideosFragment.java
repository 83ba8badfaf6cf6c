/*
 * Supplies a paged videos list for AdListFragment. Each request carries the offset, so scrolling
 * near the end fetches the next page after the items loaded so far.
 */
package sparkle.celebrityapps.aamirkhan.fragments;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import retrofit2.Call;
import sparkle.celebrityapps.aamirkhan.Models.VideosRequest;
import sparkle.celebrityapps.aamirkhan.Models.VideosResponse;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;
import sparkle.celebrityapps.aamirkhan.adapters.VideoListAdapter;

/**
 * The celebrity's videos, a page at a time; a tap plays one.
 */
public class VideosFragment extends AdListFragment<VideosResponse> {
    @Override
    Call<VideosResponse> request(int offset) {
        // The offset goes as a decimal string, for example "20" once 20 videos are shown.
        return apiService.getVideos(AppUtils.getApiKey(), new VideosRequest("videos", "3", String.valueOf(offset), ""));
    }

    @Override
    List<?> pageOf(VideosResponse body) {
        return body.getVideos();
    }

    @Override
    RecyclerView.Adapter createAdapter(List<Object> items) {
        return new VideoListAdapter(getActivity(), items);
    }

    @Override
    boolean isPaged() {
        // Makes AdListFragment attach the scroll listener and append later pages.
        return true;
    }
}
