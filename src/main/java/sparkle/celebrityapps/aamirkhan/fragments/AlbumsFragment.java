/*
 * Shows a searchable list of albums fetched from the web service, plus a bottom "now playing" bar
 * that mirrors and controls the shared media player. onViewCreated binds the views and looks up
 * the player from PlayerServiceComponents. It starts the album fetch only when a network is
 * available. A successful response builds an AlbumsAdapter, which afterTextChanged then filters as
 * the user types. The bar is refreshed by updateNowPlaying when the view is created, on every
 * resume, and whenever an "UPDATE_NOW_PLAYING" broadcast arrives while the fragment is resumed.
 */
package sparkle.celebrityapps.aamirkhan.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Activities.NowPlayingActivity;
import sparkle.celebrityapps.aamirkhan.Models.Albums;
import sparkle.celebrityapps.aamirkhan.Models.PlayerServiceComponents;
import sparkle.celebrityapps.aamirkhan.Models.QuizRequest;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;
import sparkle.celebrityapps.aamirkhan.Utils.MediaPlayerService;
import sparkle.celebrityapps.aamirkhan.Utils.PlaybackController;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiClient;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiInterface;
import sparkle.celebrityapps.aamirkhan.adapters.AlbumsAdapter;

public class AlbumsFragment extends Fragment implements TextWatcher, View.OnClickListener {

    RecyclerView albumList;
    ProgressDialog progressDialog;
    ApiInterface apiService;
    /**
     * Null until the album request succeeds, so any typing before then only toggles the clear
     * button.
     */
    AlbumsAdapter albumsAdapter;
    InterstitialAd interstitialAd;
    private EditText searchBox;
    private ImageButton clearButton;
    /**
     * Created on the first resume and reused afterwards, so onResume registers and onPause
     * unregisters the same instance.
     */
    private NowPlayingReceiver updateReceiver;
    TextView noInternetText;

    View bottomDivider;
    RelativeLayout bottomNowPlaying;
    TextView songTitleText, songSingerText;
    ImageButton playPauseButton, nextButton, prevButton;
    RelativeLayout songPlayLayout;
    /**
     * Comes from the PlayerServiceComponents singleton and is null while no player exists;
     * updateNowPlaying retries the lookup in that case.
     */
    MediaPlayerService player;
    /**
     * Comes from the same getPlayer() call as player, used here through its PlaybackController
     * type for the transport buttons.
     */
    PlaybackController playbackController;

    /**
     * Returns a fragment with an empty arguments bundle; onCreate reads nothing from it.
     */
    public static AlbumsFragment newInstance() {

        AlbumsFragment fragment = new AlbumsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_music_album, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the bar gets no updates while the fragment
        // is paused.
        if (updateReceiver != null)
            getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (updateReceiver == null) {
            updateReceiver = new NowPlayingReceiver();
        }
        IntentFilter intentFilter = new IntentFilter("UPDATE_NOW_PLAYING");
        getActivity().registerReceiver(updateReceiver, intentFilter);
        // Refreshes at once because broadcasts sent while the fragment was paused were never
        // received.
        updateNowPlaying();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        apiService = ApiClient.getClient().create(ApiInterface.class);
        progressDialog = new ProgressDialog(getContext());
        // The loading message is the loading_albums string formatted with the celeb_name string.
        String message = getResources().getString(R.string.loading_albums, getResources().getString(R.string.celeb_name));
        progressDialog.setMessage(message);

        searchBox = view.findViewById(R.id.search_box);
        searchBox.addTextChangedListener(this);

        clearButton = view.findViewById(R.id.clear_edit);
        clearButton.setOnClickListener(this);

        albumList = view.findViewById(R.id.list_albums);
        albumList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        albumList.setLayoutManager(layoutManager);

        interstitialAd = new InterstitialAd(getContext());
        String interstitialId = getResources().getString(R.string.ad_unit_id_inter);
        interstitialAd.setAdUnitId(interstitialId);

        noInternetText = view.findViewById(R.id.txt_nointernet_msg);

        bottomDivider = view.findViewById(R.id.bottom_divider);
        bottomNowPlaying = view.findViewById(R.id.bottom_now_play);
        songTitleText = view.findViewById(R.id.tv_song_title);
        songSingerText = view.findViewById(R.id.tv_song_singer);
        playPauseButton = view.findViewById(R.id.btn_play_pause);
        nextButton = view.findViewById(R.id.btn_song_next);
        prevButton = view.findViewById(R.id.btn_song_prev);
        songPlayLayout = view.findViewById(R.id.rl_song_play);

        bottomNowPlaying.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);

        PlayerServiceComponents playerServiceComponents = PlayerServiceComponents.getPlayerServiceComponents();
        player = playerServiceComponents.getPlayer();
        // Without a player there is nothing to show, so both the bar and its divider start out
        // GONE.
        if (player != null) {
            playbackController = playerServiceComponents.getPlayer();
            updateNowPlaying();
        } else {
            bottomNowPlaying.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }

        // Albums are requested only when a network is available. Otherwise the no-internet text
        // and an alert dialog appear, the list stays empty, and this fragment never retries.
        if (AppUtils.isNetworkAvailable(getContext())) {
            noInternetText.setVisibility(View.INVISIBLE);
            loadAlbums();
        } else {
            noInternetText.setVisibility(View.VISIBLE);
            String appName = getResources().getString(R.string.app_name);
            String noInternet = getResources().getString(R.string.no_internet);
            AppUtils.showAlertDialog(getActivity(), appName, noInternet);
        }
    }

    /**
     * Looks the player up again if it was missing, then hides the bar and divider unless a player
     * exists and is prepared. While playing, it shows the pause icon and the playing layout. While
     * paused, it shows the play icon and makes that layout INVISIBLE, so it keeps its space. Title
     * and artist are copied from the player on every call.
     */
    private void updateNowPlaying() {
        if (player == null) {
            PlayerServiceComponents playerServiceComponents = PlayerServiceComponents.getPlayerServiceComponents();
            player = playerServiceComponents.getPlayer();
            if (player != null) {
                playbackController = playerServiceComponents.getPlayer();
            }
        }

        if (player == null || !player.isPrepared()) {
            bottomDivider.setVisibility(View.GONE);
            bottomNowPlaying.setVisibility(View.GONE);
        } else {
            if (player.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.ic_pause_circle);
                songPlayLayout.setVisibility(View.VISIBLE);
            } else {
                playPauseButton.setImageResource(R.drawable.ic_play_circle);
                songPlayLayout.setVisibility(View.INVISIBLE);
            }

            // The bar and divider are always hidden together, so checking the bar alone decides
            // whether to reveal both.
            if (bottomNowPlaying.getVisibility() == View.GONE) {
                bottomNowPlaying.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
            }

            songTitleText.setText(player.getSongTitle());
            songSingerText.setText(player.getArtistName());
        }
    }

    /**
     * Shows the progress dialog, then posts a "getMovies" request with the API key and fills the
     * list asynchronously. Both callbacks dismiss the dialog first. When the HTTP status is
     * unsuccessful, the list is left as it was.
     */
    private void loadAlbums() {
        progressDialog.show();
        QuizRequest request = new QuizRequest("getMovies", "3");
        Call<List<Albums>> call = apiService.getAlbums(AppUtils.getApiKey(), request);
        call.enqueue(new Callback<List<Albums>>() {
            @Override
            public void onResponse(Call<List<Albums>> call, Response<List<Albums>> response) {
                progressDialog.dismiss();

                if (response.isSuccessful()) {
                    List<Albums> albums = response.body();
                    // A new adapter replaces any earlier one, and this instance is the one
                    // afterTextChanged filters.
                    albumsAdapter = new AlbumsAdapter(albums, getContext());
                    albumList.setAdapter(albumsAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<Albums>> call, Throwable t) {
                progressDialog.dismiss();
                t.printStackTrace();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the box directly rather than s. Empty text hides the clear button, and any other
        // text shows it.
        String text = searchBox.getText().toString();
        if (text.isEmpty() || text.length() <= 0) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        // Until the albums arrive there is no adapter, so typing only toggles the clear button.
        if (albumsAdapter != null)
            albumsAdapter.filter(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_now_play:
                startActivity(new Intent(getContext(), NowPlayingActivity.class));
                break;
            case R.id.btn_play_pause:
                // Picks the action from the player's current state: pause when it is playing, play
                // otherwise.
                if (player.isPlaying()) {
                    playbackController.pause();
                } else {
                    playbackController.play();
                }
                break;
            case R.id.btn_song_next:
                playbackController.next();
                // The ad request starts after the track change, and the listener shows the ad as
                // soon as it loads. Each tap replaces the listener.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        interstitialAd.show();
                    }
                });
                break;
            case R.id.btn_song_prev:
                playbackController.previous();
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        interstitialAd.show();
                    }
                });
                break;
            case R.id.clear_edit:
                // Setting empty text fires afterTextChanged, which hides the clear button and
                // passes the empty query to the adapter's filter.
                searchBox.setText("");
                break;
        }
    }

    /**
     * Refreshes the bottom bar on each "UPDATE_NOW_PLAYING" broadcast received between onResume
     * and onPause.
     */
    private class NowPlayingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateNowPlaying();
        }
    }
}
