/*
 * Shows a vertical feed of news items fetched from the web API, with banner ad views mixed into
 * the same list. onCreateView builds the list and an endless scroll listener, and when the network
 * is up it calls loadInitialNews. That call fetches offset 0, inserts ad placeholders, creates the
 * adapter and loads the ads. Later pages come from loadNews, which the scroll listener calls with
 * an offset that counts news items only. Each page is appended to the shared newsItems list that
 * the adapter reads, and the list is touched only in Retrofit's main-thread callbacks or in
 * runnables posted to the list.
 */
package sparkle.celebrityapps.aamirkhan.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import sparkle.celebrityapps.aamirkhan.Models.News;
import sparkle.celebrityapps.aamirkhan.Models.NewsRequest;
import sparkle.celebrityapps.aamirkhan.Models.NewsResponse;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;
import sparkle.celebrityapps.aamirkhan.Utils.EndlessScrollListener;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiClient;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiInterface;
import sparkle.celebrityapps.aamirkhan.adapters.NewsAdapter;

public class NewsFragment extends Fragment {
    NewsAdapter newsAdapter;
    ApiInterface apiService;
    ProgressDialog progressDialog;
    /**
     * Holds News objects and AdView placeholders side by side. The adapter is handed this same
     * list, so every append must be followed by a notify call. It stays null until the first page
     * arrives.
     */
    List<Object> newsItems;
    TextView noInternetText;
    View rootView;
    /**
     * Kept as a field so the network callbacks can report a failed load back to it.
     */
    private EndlessScrollListener scrollListener;
    private RecyclerView newsList;
    private final String TAG = NewsFragment.class.getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_news, viewGroup, false);
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setMessage(getActivity().getResources().getString(R.string.loading_news, getActivity().getResources().getString(R.string.celeb_name)));
        this.apiService = ApiClient.getClient().create(ApiInterface.class);
        this.newsList = (RecyclerView) this.rootView.findViewById(R.id.rv_news_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        this.newsList.setLayoutManager(linearLayoutManager);
        this.newsList.setHasFixedSize(true);
        // Up to 2000 off-screen item views are cached, so views scrolled away are kept instead of
        // rebound.
        this.newsList.setItemViewCacheSize(2000);
        this.newsList.setDrawingCacheEnabled(true);
        this.newsList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The next request's offset is how many news items are already shown: the list's count
        // less its ad views.
        this.scrollListener = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView recyclerView) {
                if (AppUtils.isNetworkAvailable(NewsFragment.this.getActivity())) {
                    for (Object item : NewsFragment.this.newsItems) {
                        // For example, 25 list entries of which 2 are AdViews give an offset of
                        // 23.
                        totalItemsCount -= item instanceof AdView ? 1 : 0;
                    }
                    // Relies on newsItems and newsAdapter, which are set only once the first page
                    // has loaded.
                    NewsFragment.this.loadNews(totalItemsCount, recyclerView);
                } else {
                    // Without a network, no request is made and the listener is told the load
                    // failed.
                    loadFailed();
                }
            }
        };
        this.newsList.addOnScrollListener(this.scrollListener);
        this.noInternetText = (TextView) this.rootView.findViewById(R.id.txt_nointernet_msg);
        // The first page is requested only with a connection. Otherwise an alert and the inline
        // message are shown and no request is made.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            this.noInternetText.setVisibility(View.GONE);
            loadInitialNews();
        } else {
            AppUtils.showAlertDialog(getActivity(), getActivity().getResources().getString(R.string.app_name), getActivity().getResources().getString(R.string.no_internet));
            this.noInternetText.setVisibility(View.VISIBLE);
        }
        return this.rootView;
    }

    /**
     * Requests the page that starts at offset and appends it to newsItems. Unlike the first load,
     * no ad placeholders are inserted into later pages.
     */
    public void loadNews(final int offset, final RecyclerView recyclerView) {
        this.apiService.getNews(AppUtils.getApiKey(), new NewsRequest("news", "3", String.valueOf(offset), "")).enqueue(new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                // Dismissed on every outcome, though only loadInitialNews shows the dialog.
                NewsFragment.this.progressDialog.dismiss();
                if (response.isSuccessful()) {
                    final List<News> news = response.body().getNews();
                    // Captured before the append: the adapter's current count is used as the
                    // position of the first inserted item.
                    final int startPosition = NewsFragment.this.newsAdapter.getItemCount();
                    // The page is appended and announced in one step posted to the list's queue,
                    // outside any layout pass, so no layout sees the new items before the notice.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            NewsFragment.this.newsItems.addAll(news);
                            NewsFragment.this.newsAdapter.notifyItemRangeInserted(startPosition, news.size());
                        }
                    });
                } else {
                    // A non-success HTTP status is reported to the scroll listener as a failed
                    // load, just as a network error is below.
                    NewsFragment.this.scrollListener.loadFailed();
                }
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable throwable) {
                NewsFragment.this.progressDialog.dismiss();
                throwable.printStackTrace();
                NewsFragment.this.scrollListener.loadFailed();
            }
        });
    }

    /**
     * Fetches offset 0, replaces newsItems with a fresh list holding that page plus ad
     * placeholders, and builds a new adapter over it. Any earlier items are dropped.
     */
    public void loadInitialNews() {
        this.progressDialog.show();
        this.apiService.getNews(AppUtils.getApiKey(), new NewsRequest("news", "3", "0", "")).enqueue(new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                NewsFragment.this.progressDialog.dismiss();
                // A fragment that the user has already left has no activity to show the page in.
                if (response.isSuccessful() && NewsFragment.this.getActivity() != null) {
                    List<News> news = response.body().getNews();
                    // Detaches the old adapter before its backing list is replaced.
                    NewsFragment.this.newsList.setAdapter(null);
                    NewsFragment.this.newsItems = new ArrayList<>();
                    NewsFragment.this.newsItems.addAll(news);
                    // Placeholders go in before the adapter is created, so its first layout
                    // already has the ads at their positions.
                    NewsFragment.this.insertAdPlaceholders();
                    final int margin = AppUtils.dpToPx(NewsFragment.this.getActivity(), 16);
                    // Posted so it runs after the list has been laid out and has a real width. By
                    // then the adapter set below is attached.
                    NewsFragment.this.newsList.post(new Runnable() {
                        @Override
                        public void run() {
                            // The user may have left between posting and running, and without an
                            // activity there are no resources to read.
                            if (NewsFragment.this.getActivity() == null) {
                                return;
                            }
                            float density = NewsFragment.this.getActivity().getResources().getDisplayMetrics().density;
                            // The computed size is not used; the banners below use the library's preset size
                            new AdSize((int) (((((NewsFragment.this.newsList.getWidth() - NewsFragment.this.newsList.getPaddingLeft()) - NewsFragment.this.newsList.getPaddingRight()) - margin) - margin) / density), 150);
                            if (NewsFragment.this.newsItems.size() > 10) {
                                // Relies on insertAdPlaceholders having put an AdView at index 10,
                                // and at 20 under the same size test.
                                AdView adView = (AdView) NewsFragment.this.newsItems.get(10);
                                adView.setAdSize(AdSize.SMART_BANNER);
                                adView.setAdUnitId(NewsFragment.this.getActivity().getResources().getString(R.string.ad_unit_id));
                                adView.loadAd(new AdRequest.Builder().build());
                            }
                            if (NewsFragment.this.newsItems.size() > 20) {
                                AdView adView = (AdView) NewsFragment.this.newsItems.get(20);
                                adView.setAdSize(AdSize.SMART_BANNER);
                                adView.setAdUnitId(NewsFragment.this.getActivity().getResources().getString(R.string.ad_unit_id));
                                adView.loadAd(new AdRequest.Builder().build());
                            }
                        }
                    });
                    NewsFragment.this.newsAdapter = new NewsAdapter(NewsFragment.this.newsItems, NewsFragment.this.getContext());
                    NewsFragment.this.newsList.setAdapter(NewsFragment.this.newsAdapter);
                }
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable throwable) {
                NewsFragment.this.progressDialog.dismiss();
                throwable.printStackTrace();
                // On failure the list is left with no adapter, and newsItems keeps its previous
                // contents.
                NewsFragment.this.newsList.setAdapter(null);
            }
        });
    }

    // Reserves list positions 10 and 20 for banner ads
    private void insertAdPlaceholders() {
        // The second test sees the list after the first insert. So 20 news items become 21 and
        // still get a second ad at index 20, 15 items get one ad, and 10 or fewer get none.
        if (this.newsItems.size() > 10) {
            AdView adView = new AdView(getActivity());
            this.newsItems.add(10, adView);
        }
        if (this.newsItems.size() > 20) {
            AdView adView = new AdView(getActivity());
            this.newsItems.add(20, adView);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
