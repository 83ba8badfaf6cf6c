package sparkle.celebrityapps.aamirkhan.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c.l;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sparkle.celebrityapps.aamirkhan.Models.Photos;
import sparkle.celebrityapps.aamirkhan.Models.PhotosRequest;
import sparkle.celebrityapps.aamirkhan.Models.PhotosResponse;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiInterface;

/**
 * Photo grid: one page loads at offset 0, then more pages are appended on scroll. photos,
 * imageUrls and sourcePageUrls are kept in the same order, index by index.
 */
public class PhotosFragment extends i {
    sparkle.celebrityapps.aamirkhan.adapters.PhotosAdapter photosAdapter;
    private sparkle.celebrityapps.aamirkhan.Utils.EndlessScrollListener scrollListener;
    private final String TAG = PhotosFragment.class.getSimpleName();
    ApiInterface apiService;
    ProgressDialog progressDialog;
    List<Photos> photos;
    ArrayList<String> imageUrls;
    ArrayList<String> sourcePageUrls;
    TextView noInternetText;
    private RecyclerView photosList;

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void a(Bundle bundle) {
        super.a(bundle);
    }

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_photos, viewGroup, false);
        this.progressDialog = new ProgressDialog(m());
        this.progressDialog.setMessage(m().getResources().getString(R.string.loading_photos, m().getResources().getString(R.string.celeb_name)));
        this.apiService = sparkle.celebrityapps.aamirkhan.WebServices.ApiClient.getClient().a(ApiInterface.class);
        this.photosList = (RecyclerView) rootView.findViewById(R.id.rv_photos_list);
        this.photos = new ArrayList();
        this.imageUrls = new ArrayList<>();
        this.sourcePageUrls = new ArrayList<>();
        // Two columns laid out vertically, with staggered item heights.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, 1);
        this.photosList.setLayoutManager(staggeredGridLayoutManager);
        this.photosList.setHasFixedSize(true);
        this.photosList.setItemViewCacheSize(2000);
        this.photosList.setDrawingCacheEnabled(true);
        this.photosList.setDrawingCacheQuality(1048576);
        this.scrollListener = new sparkle.celebrityapps.aamirkhan.Utils.EndlessScrollListener(staggeredGridLayoutManager){

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView recyclerView) {
                // With no network, the scroll is ignored and no page is requested.
                if (AppUtils.isNetworkAvailable(PhotosFragment.this.m())) {
                    PhotosFragment.this.loadPhotos(totalItemsCount, recyclerView);
                }
            }
        };
        this.photosList.a(this.scrollListener);
        this.noInternetText = (TextView) rootView.findViewById(R.id.txt_nointernet_msg);
        if (AppUtils.isNetworkAvailable(m())) {
            this.noInternetText.setVisibility(8);
            loadInitialPhotos();
        } else {
            AppUtils.showAlertDialog(m(), m().getResources().getString(R.string.app_name), m().getResources().getString(R.string.no_internet));
            this.noInternetText.setVisibility(0);
        }
        return rootView;
    }

    public void loadPhotos(int i, final RecyclerView recyclerView) {
        // The offset is the number of items already loaded, as passed by the scroll listener.
        this.apiService.getPhotos(AppUtils.getAuthToken(), new PhotosRequest("image", "3", String.valueOf(i), "")).a(new c.d<PhotosResponse>() {
            @Override
            public void a(c.b_2<PhotosResponse> call, l<PhotosResponse> response) {
                PhotosFragment.this.progressDialog.dismiss();
                if (response.a()) {
                    final List<Photos> photos = response.b().getPhotos();
                    // Both URL lists are extended in the same loop so their indexes stay aligned
                    // with photos.
                    for (Photos photo : photos) {
                        PhotosFragment.this.imageUrls.add(photo.getImage_url());
                        PhotosFragment.this.sourcePageUrls.add(photo.getSource_page_url());
                    }
                    // The adapter gets the grown lists before the insert notice so the new
                    // positions bind to valid URLs.
                    PhotosFragment.this.photosAdapter.setLists(PhotosFragment.this.imageUrls, PhotosFragment.this.sourcePageUrls);
                    // The count is read before appending, so it marks where the new page starts.
                    final int startPosition = PhotosFragment.this.photosAdapter.a();
                    PhotosFragment.this.photos.addAll(photos);
                    // The notice is posted so it runs after this callback, outside any layout
                    // pass.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            PhotosFragment.this.photosAdapter.a(startPosition, photos.size() - 1);
                        }
                    });
                }
            }

            @Override
            public void a(c.b_2<PhotosResponse> call, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    public void loadInitialPhotos() {
        this.progressDialog.show();
        this.apiService.getPhotos(AppUtils.getAuthToken(), new PhotosRequest("image", "3", "0", "")).a(new c.d<PhotosResponse>() {
            @Override
            public void a(c.b_2<PhotosResponse> call, l<PhotosResponse> response) {
                PhotosFragment.this.progressDialog.dismiss();
                if (response.a()) {
                    List<Photos> photos = response.b().getPhotos();
                    // The same response fills all three lists in one order, so index i refers to
                    // the same photo in each.
                    PhotosFragment.this.photos.addAll(photos);
                    Iterator<Photos> it = photos.iterator();
                    while (it.hasNext()) {
                        PhotosFragment.this.imageUrls.add(it.next().getImage_url());
                    }
                    Iterator<Photos> it2 = photos.iterator();
                    while (it2.hasNext()) {
                        PhotosFragment.this.sourcePageUrls.add(it2.next().getSource_page_url());
                    }
                    // The adapter is created only after the first page succeeds. Paged loads
                    // depend on it, and the scroll listener requests them only after items are
                    // shown.
                    PhotosFragment.this.photosAdapter = new sparkle.celebrityapps.aamirkhan.adapters.PhotosAdapter(PhotosFragment.this.photos, PhotosFragment.this.l(), PhotosFragment.this.imageUrls, PhotosFragment.this.sourcePageUrls, 0);
                    PhotosFragment.this.photosList.setAdapter(PhotosFragment.this.photosAdapter);
                }
            }

            @Override
            public void a(c.b_2<PhotosResponse> call, Throwable throwable) {
                PhotosFragment.this.progressDialog.dismiss();
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void f() {
        super.f();
    }
}
