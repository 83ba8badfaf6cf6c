/*
 * Shows a two-column staggered grid of photos fetched from the web API. The first page is loaded
 * at offset 0 and further pages as the user scrolls. Each page is spread over three lists kept in
 * step by index: the Photos objects, their image URLs and their source page URLs.
 * loadInitialPhotos fills all three and builds the adapter with mode. loadPhotos appends to them,
 * hands the URL lists to the adapter, and then announces the inserted range. The request type is
 * taken from photoType.
 */
package sparkle.celebrityapps.aamirkhan.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import sparkle.celebrityapps.aamirkhan.Models.Photos;
import sparkle.celebrityapps.aamirkhan.Models.PhotosRequest;
import sparkle.celebrityapps.aamirkhan.Models.PhotosResponse;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;
import sparkle.celebrityapps.aamirkhan.Utils.EndlessScrollListener;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiClient;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiInterface;
import sparkle.celebrityapps.aamirkhan.adapters.PhotosAdapter;

public class PhotosFragment extends Fragment {
    PhotosAdapter photosAdapter;
    private EndlessScrollListener scrollListener;
    private final String TAG = PhotosFragment.class.getSimpleName();
    ApiInterface apiService;
    ProgressDialog progressDialog;
    List<Photos> photos;
    /**
     * Parallel to photos: index i of each list describes the same photo.
     */
    ArrayList<String> imageUrls;
    ArrayList<String> sourcePageUrls;
    TextView noInternetText;
    private RecyclerView photosList;
    /**
     * The request type and adapter mode; LivePhotosFragment changes both.
     */
    String photoType = "image";
    int mode = 0;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_photos, viewGroup, false);
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setMessage(getActivity().getResources().getString(R.string.loading_photos, getActivity().getResources().getString(R.string.celeb_name)));
        this.apiService = ApiClient.getClient().create(ApiInterface.class);
        this.photosList = (RecyclerView) rootView.findViewById(R.id.rv_photos_list);
        this.photos = new ArrayList<>();
        this.imageUrls = new ArrayList<>();
        this.sourcePageUrls = new ArrayList<>();
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        this.photosList.setLayoutManager(staggeredGridLayoutManager);
        this.photosList.setHasFixedSize(true);
        this.photosList.setItemViewCacheSize(2000);
        this.photosList.setDrawingCacheEnabled(true);
        this.photosList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        this.scrollListener = new EndlessScrollListener(staggeredGridLayoutManager){

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView recyclerView) {
                if (AppUtils.isNetworkAvailable(PhotosFragment.this.getActivity())) {
                    // The list holds only photos, with no ad entries, so the listener's item count
                    // is used directly as the offset.
                    PhotosFragment.this.loadPhotos(totalItemsCount, recyclerView);
                } else {
                    loadFailed();
                }
            }
        };
        this.photosList.addOnScrollListener(this.scrollListener);
        this.noInternetText = (TextView) rootView.findViewById(R.id.txt_nointernet_msg);
        // The first page is requested only with a connection. Otherwise an alert and the inline
        // message are shown.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            this.noInternetText.setVisibility(View.GONE);
            loadInitialPhotos();
        } else {
            AppUtils.showAlertDialog(getActivity(), getActivity().getResources().getString(R.string.app_name), getActivity().getResources().getString(R.string.no_internet));
            this.noInternetText.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * Fetches the page at offset and appends it. A non-success status changes nothing.
     */
    public void loadPhotos(int offset, final RecyclerView recyclerView) {
        this.apiService.getPhotos(AppUtils.getApiKey(), new PhotosRequest(photoType, "3", String.valueOf(offset), "")).enqueue(new Callback<PhotosResponse>() {
            @Override
            public void onResponse(Call<PhotosResponse> call, Response<PhotosResponse> response) {
                PhotosFragment.this.progressDialog.dismiss();
                if (response.isSuccessful()) {
                    final List<Photos> photos = response.body().getPhotos();
                    // URLs are appended right away, while the Photos objects are added in the
                    // posted step, so the URL lists run one page ahead until that step runs.
                    for (Photos photo : photos) {
                        PhotosFragment.this.imageUrls.add(photo.getImage_url());
                        PhotosFragment.this.sourcePageUrls.add(photo.getSource_page_url());
                    }
                    PhotosFragment.this.photosAdapter.setLists(PhotosFragment.this.imageUrls, PhotosFragment.this.sourcePageUrls);
                    // Read after setLists, so it is taken from the adapter with the new URLs
                    // already handed over.
                    final int startPosition = PhotosFragment.this.photosAdapter.getItemCount();
                    // The page is appended and announced in one posted step, outside any layout
                    // pass, so no layout sees the new items before the notice.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            PhotosFragment.this.photos.addAll(photos);
                            PhotosFragment.this.photosAdapter.notifyItemRangeInserted(startPosition, photos.size());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<PhotosResponse> call, Throwable throwable) {
                throwable.printStackTrace();
                // Only transport failures reach the scroll listener as a failed load.
                PhotosFragment.this.scrollListener.loadFailed();
            }
        });
    }

    /**
     * Must succeed before loadPhotos can run, since it creates photosAdapter. It adds to the
     * existing lists and does not replace them.
     */
    public void loadInitialPhotos() {
        this.progressDialog.show();
        this.apiService.getPhotos(AppUtils.getApiKey(), new PhotosRequest(photoType, "3", "0", "")).enqueue(new Callback<PhotosResponse>() {
            @Override
            public void onResponse(Call<PhotosResponse> call, Response<PhotosResponse> response) {
                PhotosFragment.this.progressDialog.dismiss();
                if (response.isSuccessful()) {
                    List<Photos> photos = response.body().getPhotos();
                    PhotosFragment.this.photos.addAll(photos);
                    // Two passes over the same page keep imageUrls and sourcePageUrls aligned with
                    // photos.
                    Iterator<Photos> it = photos.iterator();
                    while (it.hasNext()) {
                        PhotosFragment.this.imageUrls.add(it.next().getImage_url());
                    }
                    Iterator<Photos> it2 = photos.iterator();
                    while (it2.hasNext()) {
                        PhotosFragment.this.sourcePageUrls.add(it2.next().getSource_page_url());
                    }
                    // The adapter receives the same list objects that loadPhotos later appends to.
                    PhotosFragment.this.photosAdapter = new PhotosAdapter(PhotosFragment.this.photos, PhotosFragment.this.getContext(), PhotosFragment.this.imageUrls, PhotosFragment.this.sourcePageUrls, mode);
                    PhotosFragment.this.photosList.setAdapter(PhotosFragment.this.photosAdapter);
                }
            }

            @Override
            public void onFailure(Call<PhotosResponse> call, Throwable throwable) {
                PhotosFragment.this.progressDialog.dismiss();
                // On failure no adapter is created and the grid stays empty.
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
