/*
 * Shows the songs for one title under a collapsing toolbar, with banner ads interleaved every
 * tenth row. While attached, the fragment hides the activity's own toolbar. The host activity must
 * implement SongPlaybackListener, which onAttach enforces. Play and download choices that
 * SongsAdapter reports through onAction are forwarded to that listener. loadSongs fetches the
 * songs asynchronously, builds the mixed items list and configures each banner after the list is
 * posted. A bottom "now playing" bar is refreshed by updateNowPlaying on creation, on resume and
 * on each "UPDATE_NOW_PLAYING" broadcast received between onResume and onPause.
 */
package sparkle.celebrityapps.aamirkhan.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Activities.NowPlayingActivity;
import sparkle.celebrityapps.aamirkhan.Models.PlayerServiceComponents;
import sparkle.celebrityapps.aamirkhan.Models.Songs;
import sparkle.celebrityapps.aamirkhan.Models.SongsRequest;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;
import sparkle.celebrityapps.aamirkhan.Utils.MediaPlayerService;
import sparkle.celebrityapps.aamirkhan.Utils.PlaybackController;
import sparkle.celebrityapps.aamirkhan.Utils.SongAction;
import sparkle.celebrityapps.aamirkhan.Utils.SongActionListener;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiClient;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiInterface;
import sparkle.celebrityapps.aamirkhan.adapters.SongsAdapter;

public class SongsFragment extends Fragment implements View.OnClickListener, SongActionListener {

    ProgressDialog progressDialog;
    ApiInterface apiService;
    RecyclerView songsList;
    /**
     * The songs exactly as the server returned them, without ads; onAction searches this list when
     * starting playback.
     */
    List<Songs> songs;
    /**
     * The adapter's rows: every Songs entry plus an AdView at positions 0, 10, 20 and so on.
     */
    List<Object> items;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    InterstitialAd interstitialAd;
    /**
     * Read from the "param1" argument and used both as the toolbar title and as the song request
     * parameter.
     */
    private String title;
    private TextView noSongsText;
    private NowPlayingReceiver updateReceiver;

    View bottomDivider;
    RelativeLayout bottomNowPlaying;
    TextView songTitleText, songSingerText;
    ImageButton playPauseButton, nextButton, prevButton;
    RelativeLayout songPlayLayout;
    MediaPlayerService player;
    PlaybackController playbackController;

    /**
     * The host activity, set in onAttach and cleared in onDetach; play and save requests go
     * through it.
     */
    private SongPlaybackListener listener;

    public SongsFragment() {

    }

    public static SongsFragment newInstance(String title) {
        SongsFragment fragment = new SongsFragment();
        Bundle args = new Bundle();
        // Stores the title under "param1", the key onCreate reads back.
        args.putString("param1", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_music_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = view.findViewById(R.id.toolbar_music_list);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // When the activity has a support action bar, its toolbar is hidden so only this
        // fragment's collapsing toolbar shows; onDetach makes it visible again.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity.getSupportActionBar() != null) {
            Toolbar appBar = getActivity().findViewById(R.id.toolbar);
            appBar.setVisibility(View.GONE);
        }
        interstitialAd = new InterstitialAd(getContext());
        String interstitialId = getResources().getString(R.string.ad_unit_id_inter);
        interstitialAd.setAdUnitId(interstitialId);

        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);

        appBarLayout = view.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Whether the bar is fully collapsed, fully expanded or in between, every branch
                // sets the same title.
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                if (Math.abs(verticalOffset) == totalScrollRange) {
                    collapsingToolbar.setTitle(title);
                } else if (verticalOffset == 0) {
                    collapsingToolbar.setTitle(title);
                } else {
                    collapsingToolbar.setTitle(title);
                }
            }
        });

        apiService = ApiClient.getClient().create(ApiInterface.class);
        progressDialog = new ProgressDialog(getContext());
        // Reuses the loading_albums string, formatted with the celeb_name string, as the loading
        // message.
        String message = getResources().getString(R.string.loading_albums, getResources().getString(R.string.celeb_name));
        progressDialog.setMessage(message);

        noSongsText = view.findViewById(R.id.tv_no_song_available);
        // Stays hidden until the request ends; an unsuccessful status or a failed call shows it.
        noSongsText.setVisibility(View.GONE);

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
        if (player != null) {
            playbackController = playerServiceComponents.getPlayer();
            // With a player, the bar is filled now; otherwise the bar and divider start out GONE.
            updateNowPlaying();
        } else {
            bottomNowPlaying.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }

        songsList = view.findViewById(R.id.list_songs);
        songsList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        songsList.setLayoutManager(layoutManager);

        // When offline, only the alert appears: noSongsText stays hidden and no request is made.
        if (AppUtils.isNetworkAvailable(getContext())) {
            loadSongs(title);
        } else {
            String appName = getResources().getString(R.string.app_name);
            String noInternet = getResources().getString(R.string.no_internet);
            AppUtils.showAlertDialog(getActivity(), appName, noInternet);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so bar updates stop while the fragment is
        // paused.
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
        // Refreshes at once because broadcasts sent while the fragment was paused were missed.
        updateNowPlaying();
    }

    /**
     * Looks the player up again if it was missing, then hides the bar and divider unless a player
     * exists and is prepared. While playing, it shows the pause icon and the playing layout. While
     * paused, it shows the play icon and makes that layout INVISIBLE. Title and artist come from
     * the player.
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
            Log.d(SongsFragment.class.getSimpleName(), "music updated");
            if (player.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.ic_pause_circle);
                songPlayLayout.setVisibility(View.VISIBLE);
            } else {
                playPauseButton.setImageResource(R.drawable.ic_play_circle);
                songPlayLayout.setVisibility(View.INVISIBLE);
            }

            if (bottomNowPlaying.getVisibility() == View.GONE) {
                bottomNowPlaying.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
            }

            songTitleText.setText(player.getSongTitle());
            songSingerText.setText(player.getArtistName());
        }
    }

    /**
     * Posts a "getSongs" request for the title with the API key, and dismisses the progress dialog
     * first in both callbacks. On success, the songs become rows interleaved with ad placeholders
     * and a fresh SongsAdapter is installed. The banners are configured later, when the list
     * posts.
     */
    private void loadSongs(String title) {
        progressDialog.show();
        SongsRequest request = new SongsRequest("getSongs", title);
        Call<List<Songs>> call = apiService.getSongs(AppUtils.getApiKey(), request);
        call.enqueue(new Callback<List<Songs>>() {
            @Override
            public void onResponse(Call<List<Songs>> call, Response<List<Songs>> response) {
                progressDialog.dismiss();

                // A fragment that the user has already left has no activity to show the songs in.
                if (response.isSuccessful() && getActivity() != null) {
                    noSongsText.setVisibility(View.GONE);
                    songs = response.body();

                    // A separate list, so that inserting ads leaves songs, which onAction uses,
                    // free of AdView entries.
                    items = new ArrayList<>();
                    items.addAll(songs);

                    addAdPlaceholders();

                    // Posting defers the ad setup until after the adapter below is set. The null
                    // check skips it if the fragment has lost its activity by then.
                    songsList.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            // Uses the same stride of 10 as addAdPlaceholders, and items is not
                            // changed in between. So every index visited holds an AdView: 0, 10
                            // and 20 for 20 songs.
                            for (int i = 0; i < items.size(); i += 10) {
                                final AdView adView = (AdView) items.get(i);
                                adView.setAdSize(AdSize.SMART_BANNER);
                                String adUnitId = getActivity().getResources().getString(R.string.ad_unit_id);
                                adView.setAdUnitId(adUnitId);
                                adView.loadAd(new AdRequest.Builder().build());
                            }
                        }
                    });

                    // Passes this fragment as the SongActionListener, so row taps reach onAction.
                    SongsAdapter adapter = new SongsAdapter(getContext(), items, SongsFragment.this);
                    songsList.setAdapter(adapter);

                } else {
                    noSongsText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<Songs>> call, Throwable t) {
                progressDialog.dismiss();
                noSongsText.setVisibility(View.VISIBLE);
                t.printStackTrace();
            }
        });
    }

    // Puts an empty AdView at every tenth position of the list.
    private void addAdPlaceholders() {
        // Each insert shifts later rows down by one, so every block of ten rows is one ad followed
        // by nine songs, and the size bound grows as the loop runs. With 20 songs, inserts land at
        // 0 (size 21), 10 (size 22) and 20 (size 23). Then 30 is not below 23, giving ad, 9 songs,
        // ad, 9 songs, ad, 2 songs. An empty list gets no ads.
        for (int i = 0; i < items.size(); i += 10) {
            final AdView adView = new AdView(getContext());
            items.add(i, adView);
        }
    }

    /**
     * Every action first requests an interstitial and shows it once it loads. PLAY hands the host
     * only the songs whose 128 kbps link has an mp3 extension, plus the tapped song's index in
     * that filtered list. Any other action saves the song with quality 0 for the 128 kbps link or
     * 1 for the 320 kbps link.
     */
    @Override
    public void onAction(final Songs song, SongAction action) {
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });
        if (action == SongAction.PLAY) {
            List<Songs> mp3Songs = new ArrayList<>();
            // Filters songs rather than items, so AdView rows never reach the player.
            for (int i = 0; i < songs.size(); i++) {
                if (AppUtils.getFileExtension(songs.get(i).getLink_128_kbps()).equals("mp3")) {
                    mp3Songs.add(songs.get(i));
                }
            }
            // List.indexOf returns -1 when the tapped song is not among the mp3 songs.
            listener.playSongList(mp3Songs, mp3Songs.indexOf(song));
            // Fills the bottom bar from the tapped song's own fields instead of waiting for the
            // player.
            showSongInfo(song);
        } else {
            // When both links exist, the dialog's which maps directly: 0 "Medium quality" is the
            // 128 kbps link and 1 "High quality" is the 320 kbps link. With a single link, that
            // link's index is used without asking. With neither link, a toast is shown.
            if (!song.getLink_128_kbps().isEmpty() && !song.getLink_320_kbps().isEmpty()) {
                final CharSequence[] quality = new CharSequence[]{"Medium quality", "High quality"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.dialogStyle);
                builder.setTitle("Select song quality");
                builder.setItems(quality, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.saveSong(song, which);
                    }
                });
                builder.show();
            } else if (!song.getLink_128_kbps().isEmpty()) {
                listener.saveSong(song, 0);
            } else if (!song.getLink_320_kbps().isEmpty()) {
                listener.saveSong(song, 1);
            } else {
                Toast.makeText(getContext(), "Sorry, We are unable to download song!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showSongInfo(Songs song) {
        songTitleText.setText(song.getSong());
        songSingerText.setText(song.getSinger());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time if the host lacks SongPlaybackListener, so the failure appears
        // before any tap needs it.
        if (context instanceof SongPlaybackListener) {
            listener = (SongPlaybackListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement SongPlaybackListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the activity toolbar that onViewCreated hid.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity.getSupportActionBar() != null) {
            Toolbar appBar = getActivity().findViewById(R.id.toolbar);
            appBar.setVisibility(View.VISIBLE);
        }
        listener = null;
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
                // The ad request starts after the track change, and the listener shows the ad once
                // it loads. Each tap replaces the listener.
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
        }
    }

    /**
     * Implemented by the host activity. playSongList receives only mp3 songs and the start index
     * within that list. saveSong receives quality 0 for the 128 kbps link or 1 for the 320 kbps
     * link.
     */
    public interface SongPlaybackListener {
        void playSongList(List<Songs> songList, int songIndex);

        void saveSong(Songs song, int quality);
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
