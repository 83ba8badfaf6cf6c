/*
 * Loads a list from the web service through a Retrofit call that each subclass supplies, turns the
 * answer into a page with pageOf and shows it in a RecyclerView through the subclass's adapter.
 * When online, onCreateView starts the first load at offset 0; its answer builds the item list
 * with banner ads inserted and sets the adapter. When isPaged is true, an EndlessScrollListener
 * asks for the next page at offset loaded, and later pages are appended without ads. A failed
 * later page is handed back to the listener so a later scroll can request it again.
 */
package sparkle.celebrityapps.aamirkhan.fragments;

import android.app.ProgressDialog;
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
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;
import sparkle.celebrityapps.aamirkhan.Utils.EndlessScrollListener;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiClient;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiInterface;

/**
 * A list loaded from the web service, with banner ad views at positions 10 and 20 as the list
 * adapters expect. A paged list asks for the next page on scroll.
 */
abstract class AdListFragment<T> extends Fragment {
    ApiInterface apiService;
    ProgressDialog progressDialog;
    RecyclerView list;
    /**
     * Page items and AdView objects mixed together; the adapter receives this same list.
     */
    List<Object> items;
    /**
     * Items loaded from the service so far, ad views left out: the next page's offset.
     */
    int loaded;
    EndlessScrollListener scrollListener;
    /**
     * Builds the call for the page that starts at offset.
     */
    abstract Call<T> request(int offset);

    abstract List<?> pageOf(T body);

    abstract RecyclerView.Adapter createAdapter(List<Object> items);

    /**
     * Subclasses return true to get the scroll listener and later pages.
     */
    boolean isPaged() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        apiService = ApiClient.getClient().create(ApiInterface.class);
        list = (RecyclerView) rootView.findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        if (isPaged()) {
            scrollListener = new EndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // Offline, the page is given back to the listener so the next scroll tries
                    // again.
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        load(loaded);
                    } else {
                        loadFailed();
                    }
                }
            };
            list.addOnScrollListener(scrollListener);
        }
        TextView noInternetText = (TextView) rootView.findViewById(R.id.txt_nointernet_msg);
        if (AppUtils.isNetworkAvailable(getActivity())) {
            progressDialog.show();
            load(0);
        } else {
            AppUtils.showAlertDialog(getActivity(), getString(R.string.app_name), getString(R.string.no_internet));
            noInternetText.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    private void load(final int offset) {
        request(offset).enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                progressDialog.dismiss();
                // A null activity means the fragment is detached; show needs it for getString and
                // the AdView.
                if (response.isSuccessful() && getActivity() != null) {
                    show(pageOf(response.body()), offset);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                progressDialog.dismiss();
                t.printStackTrace();
                // An offset above 0 only happens in a paged list, where scrollListener exists; the
                // first load has nothing to rewind.
                if (offset > 0) {
                    scrollListener.loadFailed();
                }
            }
        });
    }

    private void show(List<?> page, int offset) {
        // Counts page items only, so ads never shift the offset: after a 20-item first page, the
        // next request asks for offset 20.
        loaded += page.size();
        if (offset > 0) {
            int start = items.size();
            items.addAll(page);
            // Later pages go after the existing rows, ads included, and only the new range is
            // announced to the adapter.
            list.getAdapter().notifyItemRangeInserted(start, page.size());
            return;
        }
        items = new ArrayList<>(page);
        // Ads go in only on the first page, at index 10 and then 20, each only if the list is
        // longer than that index. With 15 items, one ad lands at 10 and the list grows to 16, too
        // short for 20. With 25 items, ads land at 10 and 20, leaving 27 entries.
        for (int position = 10; position <= 20 && items.size() > position; position += 10) {
            AdView adView = new AdView(getActivity());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getString(R.string.ad_unit_id));
            adView.loadAd(new AdRequest.Builder().build());
            items.add(position, adView);
        }
        list.setAdapter(createAdapter(items));
    }
}
