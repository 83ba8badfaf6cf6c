/*
 * Shows a list of photo addresses full screen in a ViewPager, starting at the position given in
 * the intent. The image addresses and their source page addresses come from the intent as two
 * lists that are paired by index. The pager adapter gets both lists and the mode once, in
 * onCreate. loadMore asks the service for the page of photos at an offset, using photoType as the
 * request type. It adds each result to both lists together and then hands the grown lists back to
 * the adapter. A subclass must set photoType and mode in its constructor, because onCreate and
 * loadMore read them later.
 */
package sparkle.celebrityapps.aamirkhan.Activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import sparkle.celebrityapps.aamirkhan.Models.Photos;
import sparkle.celebrityapps.aamirkhan.Models.PhotosRequest;
import sparkle.celebrityapps.aamirkhan.Models.PhotosResponse;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;
import sparkle.celebrityapps.aamirkhan.Utils.PagingListener;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiClient;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiInterface;
import sparkle.celebrityapps.aamirkhan.adapters.FullscreenPagerAdapter;

/**
 * Pages through the photos full screen from the tapped one, and fetches more near the end.
 */
public class FullScreenActivity extends AppCompatActivity implements PagingListener {
    /**
     * The request type and pager mode; FullScreenLiveActivity changes both.
     */
    String photoType = "image";
    /**
     * Read only once, when the adapter is built in onCreate, so changing it afterwards does not
     * affect the pager.
     */
    int mode = 0;
    /**
     * Entry i here and entry i in sourceList belong to the same photo, and loadMore keeps that
     * pairing.
     */
    ArrayList<String> photoList;
    ArrayList<String> sourceList;
    FullscreenPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        photoList = getIntent().getStringArrayListExtra("photoList");
        sourceList = getIntent().getStringArrayListExtra("sourceList");
        adapter = new FullscreenPagerAdapter(this, photoList, sourceList, mode);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // With no "position" extra the pager opens on index 0, the first photo.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public void loadMore(int offset) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The offset is sent as text, with "3" as celebrity_id and an empty keyword, and the reply
        // arrives later in one of the two callbacks below.
        apiService.getPhotos(AppUtils.getApiKey(), new PhotosRequest(photoType, "3", String.valueOf(offset), "")).enqueue(new Callback<PhotosResponse>() {
            @Override
            public void onResponse(Call<PhotosResponse> call, Response<PhotosResponse> response) {
                // An unsuccessful reply is ignored, so the lists and the pager stay as they were.
                if (response.isSuccessful()) {
                    // Each photo adds one entry to each list at the same index, so 20 paired
                    // entries become 30 after a page of 10.
                    for (Photos photo : response.body().getPhotos()) {
                        photoList.add(photo.getImage_url());
                        sourceList.add(photo.getSource_page_url());
                    }
                    // The adapter is told once, after the whole page has been added, and not once
                    // per photo.
                    adapter.updateUrls(photoList, sourceList);
                }
            }

            @Override
            public void onFailure(Call<PhotosResponse> call, Throwable t) {
                // A failed call is only logged and is not retried, so the pager just stops
                // growing.
                t.printStackTrace();
            }
        });
    }
}
