/*
 * Supplies the movies list for AdListFragment: one request with fixed arguments, the movies from
 * its answer, and a MoviesAdapter to show them among the ads.
 */
package sparkle.celebrityapps.aamirkhan.fragments;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import retrofit2.Call;
import sparkle.celebrityapps.aamirkhan.Models.MoviesRequest;
import sparkle.celebrityapps.aamirkhan.Models.MoviesResponse;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;
import sparkle.celebrityapps.aamirkhan.adapters.MoviesAdapter;

/**
 * The filmography; a tap opens the movie's page.
 */
public class MoviesFragment extends AdListFragment<MoviesResponse> {
    @Override
    Call<MoviesResponse> request(int offset) {
        // Unpaged, so only the offset 0 load reaches this; the offset is not part of the request.
        return apiService.getMovies(AppUtils.getApiKey(), new MoviesRequest("movies", "3"));
    }

    @Override
    List<?> pageOf(MoviesResponse body) {
        return body.getMovies();
    }

    @Override
    RecyclerView.Adapter createAdapter(List<Object> items) {
        return new MoviesAdapter(items, getActivity());
    }
}
