package sparkle.celebrityapps.aamirkhan.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c.l;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import sparkle.celebrityapps.aamirkhan.Models.News;
import sparkle.celebrityapps.aamirkhan.Models.NewsRequest;
import sparkle.celebrityapps.aamirkhan.Models.NewsResponse;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiInterface;

/**
 * Shows the news feed: one page at offset 0 on start, then further pages appended as the user
 * scrolls, with banner ad views mixed into the same list at positions 10 and 20.
 */
public class NewsFragment extends i {
    sparkle.celebrityapps.aamirkhan.adapters.NewsAdapter newsAdapter;
    ApiInterface apiService;
    ProgressDialog progressDialog;
    List<Object> newsItems;
    TextView noInternetText;
    View rootView;
    private sparkle.celebrityapps.aamirkhan.Utils.EndlessScrollListener scrollListener;
    private RecyclerView newsList;
    private final String TAG = VideosFragment.class.getSimpleName();

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_news, viewGroup, false);
        this.progressDialog = new ProgressDialog(m());
        this.progressDialog.setMessage(m().getResources().getString(R.string.loading_news, m().getResources().getString(R.string.celeb_name)));
        this.apiService = sparkle.celebrityapps.aamirkhan.WebServices.ApiClient.getClient().a(ApiInterface.class);
        this.newsList = (RecyclerView) this.rootView.findViewById(R.id.rv_news_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(m());
        this.newsList.setLayoutManager(linearLayoutManager);
        this.newsList.setHasFixedSize(true);
        this.newsList.setItemViewCacheSize(2000);
        this.newsList.setDrawingCacheEnabled(true);
        this.newsList.setDrawingCacheQuality(1048576);
        // The scroll listener passes the current item count as the next request offset, so the
        // offset equals how many items are already shown.
        this.scrollListener = new sparkle.celebrityapps.aamirkhan.Utils.EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView recyclerView) {
                // With no network, the scroll is ignored and no page is requested; a later scroll
                // can try again.
                if (AppUtils.isNetworkAvailable(NewsFragment.this.m())) {
                    NewsFragment.this.loadNews(totalItemsCount, recyclerView);
                }
            }
        };
        this.newsList.a(this.scrollListener);
        this.noInternetText = (TextView) this.rootView.findViewById(R.id.txt_nointernet_msg);
        if (AppUtils.isNetworkAvailable(m())) {
            this.noInternetText.setVisibility(8);
            loadInitialNews();
        } else {
            AppUtils.showAlertDialog(m(), m().getResources().getString(R.string.app_name), m().getResources().getString(R.string.no_internet));
            this.noInternetText.setVisibility(0);
        }
        return this.rootView;
    }

    public void loadNews(final int i, final RecyclerView recyclerView) {
        // The request offset is the item count passed in; "3" and the empty last field are sent as
        // they stand on every page.
        this.apiService.getNews(AppUtils.getAuthToken(), new NewsRequest("news", "3", String.valueOf(i), "")).a(new c.d<NewsResponse>() {
            @Override
            public void a(c.b_2<NewsResponse> call, l<NewsResponse> response) {
                // Paged loads never show the dialog, so this dismiss has no visible effect for
                // them.
                NewsFragment.this.progressDialog.dismiss();
                if (response.a()) {
                    final List<News> news = response.b().getNews();
                    // The adapter count is read before appending, so it is the first position of
                    // the new page.
                    final int startPosition = NewsFragment.this.newsAdapter.a();
                    NewsFragment.this.newsItems.addAll(news);
                    // The change notice is posted to the list's queue so it runs after this
                    // callback, outside any layout pass in progress.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            NewsFragment.this.newsAdapter.a(startPosition, news.size() - 1);
                        }
                    });
                }
            }

            @Override
            public void a(c.b_2<NewsResponse> call, Throwable throwable) {
                NewsFragment.this.progressDialog.dismiss();
                throwable.printStackTrace();
            }
        });
    }

    public void loadInitialNews() {
        this.progressDialog.show();
        this.apiService.getNews(AppUtils.getAuthToken(), new NewsRequest("news", "3", "0", "")).a(new c.d<NewsResponse>() {
            @Override
            public void a(c.b_2<NewsResponse> call, l<NewsResponse> response) {
                NewsFragment.this.progressDialog.dismiss();
                if (response.a()) {
                    List<News> news = response.b().getNews();
                    // The old adapter is detached before the item list is swapped, so it never
                    // draws from the new list.
                    NewsFragment.this.newsList.setAdapter(null);
                    NewsFragment.this.newsItems = new ArrayList();
                    NewsFragment.this.newsItems.addAll(news);
                    // Ad placeholders must be in the list before the adapter is built, so
                    // positions 10 and 20 exist when it first binds.
                    NewsFragment.this.insertAdPlaceholders();
                    // 16 dp on each side is subtracted from the list width below.
                    final int margin = AppUtils.dpToPx(NewsFragment.this.m(), 16);
                    NewsFragment.this.newsList.post(new Runnable() {
                        @Override
                        public void run() {
                            float density = NewsFragment.this.m().getResources().getDisplayMetrics().density;
                            // The computed size is not used; the banners below use the library's preset size
                            new com.google.android.gms.ads.d((int) (((((NewsFragment.this.newsList.getWidth() - NewsFragment.this.newsList.getPaddingLeft()) - NewsFragment.this.newsList.getPaddingRight()) - margin) - margin) / density), 150);
                            // Position 10 holds an AdView only if insertAdPlaceholders added one,
                            // which it does whenever the list had more than 10 items.
                            if (NewsFragment.this.newsItems.size() > 10) {
                                AdView adView = (AdView) NewsFragment.this.newsItems.get(10);
                                adView.setAdSize(com.google.android.gms.ads.d.g);
                                adView.setAdUnitId(NewsFragment.this.m().getResources().getString(R.string.ad_unit_id));
                                adView.a(new com.google.android.gms.ads.c_2.a_2().a());
                            }
                            if (NewsFragment.this.newsItems.size() > 20) {
                                AdView adView2 = (AdView) NewsFragment.this.newsItems.get(20);
                                adView2.setAdSize(com.google.android.gms.ads.d.g);
                                adView2.setAdUnitId(NewsFragment.this.m().getResources().getString(R.string.ad_unit_id));
                                adView2.a(new com.google.android.gms.ads.c_2.a_2().a());
                            }
                        }
                    });
                    NewsFragment.this.newsAdapter = new sparkle.celebrityapps.aamirkhan.adapters.NewsAdapter(NewsFragment.this.newsItems, NewsFragment.this.l());
                    NewsFragment.this.newsList.setAdapter(NewsFragment.this.newsAdapter);
                }
            }

            @Override
            public void a(c.b_2<NewsResponse> call, Throwable throwable) {
                NewsFragment.this.progressDialog.dismiss();
                throwable.printStackTrace();
                // On failure, the list is left with no adapter, so nothing is shown.
                NewsFragment.this.newsList.setAdapter(null);
            }
        });
    }

    // Reserves list positions 10 and 20 for banner ads
    private void insertAdPlaceholders() {
        // The second check runs on the size after the first insertion, which shifts later items by
        // one. With 25 news items, the list becomes 26 and then 27 entries, with ads at indexes 10
        // and 20; with exactly 20 news items, only the ad at 10 is added.
        if (this.newsItems.size() > 10) {
            AdView adView = new AdView(m());
            this.newsItems.add(10, adView);
        }
        if (this.newsItems.size() > 20) {
            AdView adView2 = new AdView(m());
            this.newsItems.add(20, adView2);
        }
    }

    @Override
    public void f() {
        super.f();
    }
}
