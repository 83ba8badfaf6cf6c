/*
 * Drives the now-playing screen for the shared player service. It shows the current song's title,
 * artist, duration and position, and offers play/pause, next, previous and seeking. The player is
 * fetched once in onViewCreated and held in two fields of different types, one for reading state
 * and seeking and one for transport commands. While the fragment is resumed, a receiver answers
 * the UPDATE_NOW_PLAYING broadcast by calling updateNowPlaying, and progressUpdater reposts itself
 * every 250 ms to move the seek bar and elapsed time. Next and previous taps also request an
 * interstitial ad that is shown once it loads.
 */
package sparkle.celebrityapps.aamirkhan.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.taishi.library.Indicator;

import sparkle.celebrityapps.aamirkhan.Models.PlayerServiceComponents;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;
import sparkle.celebrityapps.aamirkhan.Utils.MediaPlayerService;
import sparkle.celebrityapps.aamirkhan.Utils.PlaybackController;

public class NowPlayingFragment extends Fragment {
    public ImageView albumArt;
    MediaPlayerService mediaService;
    Indicator playingIndicator;
    Indicator pausedIndicator;
    PlaybackController playbackController;
    private TextView durationText;
    private TextView elapsedText;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private SeekBar progressBar;
    private ImageButton playPauseButton;
    private NowPlayingReceiver receiver;
    private InterstitialAd interstitialAd;
    private TextView titleText;
    private TextView artistText;
    /**
     * Lowered at the start of each progress tick and raised again only when the tick reschedules
     * itself. Starting from zero, it reads -1 at the check, so the chain keeps going.
     */
    private int tickCounter = 0;
    /**
     * Set by a play/pause tap so the next updateNowPlaying leaves the title, art and artist alone.
     * That call clears it again.
     */
    private boolean suppressUpdate = false;
    /**
     * True between onPause and onResume, and stops the progress ticks from rescheduling.
     */
    boolean isPaused = false;
    /**
     * Waits 250 ms before reading isPlaying and toggling, then flips the indicators at once. The
     * button image itself changes only when updateNowPlaying next runs.
     */
    private final View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NowPlayingFragment.this.suppressUpdate = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NowPlayingFragment.this.mediaService.isPlaying()) {
                        NowPlayingFragment.this.playbackController.pause();
                        NowPlayingFragment.this.showPausedIndicator();
                    } else {
                        NowPlayingFragment.this.playbackController.play();
                        NowPlayingFragment.this.showPlayingIndicator();
                    }
                }
            }, 250L);
        }
    };
    /**
     * Each run copies the player position into the seek bar and elapsed text, then reposts itself
     * after 250 ms unless the fragment is paused.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // With no player service there is nothing to read, and the chain ends here without
            // reposting.
            if (NowPlayingFragment.this.mediaService == null) {
                return;
            }
            long position = NowPlayingFragment.this.mediaService.getCurrentPosition();
            if (NowPlayingFragment.this.progressBar != null) {
                NowPlayingFragment.this.progressBar.setProgress((int) position);
                if (NowPlayingFragment.this.elapsedText != null && NowPlayingFragment.this.getActivity() != null) {
                    // The position is divided by 1000 before formatting, the same scale used for
                    // the duration text.
                    NowPlayingFragment.this.elapsedText.setText(AppUtils.formatDuration(NowPlayingFragment.this.getActivity(), position / 1000));
                }
            }
            NowPlayingFragment.this.tickCounter--;
            // A tick that stops because of a pause has already lowered the counter, so it is left
            // one lower for the next resume.
            if (NowPlayingFragment.this.tickCounter >= 0 || NowPlayingFragment.this.isPaused) {
                return;
            }
            NowPlayingFragment.this.tickCounter++;
            NowPlayingFragment.this.progressBar.postDelayed(NowPlayingFragment.this.progressUpdater, 250L);
        }
    };

    public static NowPlayingFragment newInstance() {
        NowPlayingFragment nowPlayingFragment = new NowPlayingFragment();
        nowPlayingFragment.setArguments(new Bundle());
        return nowPlayingFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_now_playing, viewGroup, false);
    }

    /**
     * Binds the views, picks up the player, sets up the toolbar and ad, and sets the initial play
     * state. It then calls setupButtons, which runs the first updateNowPlaying.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        PlayerServiceComponents playerServiceComponents = PlayerServiceComponents.getPlayerServiceComponents();
        // Both fields hold the same player object, seen through two types.
        this.playbackController = playerServiceComponents.getPlayer();
        this.mediaService = playerServiceComponents.getPlayer();
        this.albumArt = (ImageView) view.findViewById(R.id.album_art);
        this.nextButton = (ImageButton) view.findViewById(R.id.next);
        this.previousButton = (ImageButton) view.findViewById(R.id.previous);
        this.playPauseButton = (ImageButton) view.findViewById(R.id.playpausefloating);
        this.playingIndicator = (Indicator) view.findViewById(R.id.indicator1);
        this.pausedIndicator = (Indicator) view.findViewById(R.id.indicator2);
        this.titleText = (TextView) view.findViewById(R.id.song_title);
        this.artistText = (TextView) view.findViewById(R.id.song_artist);
        this.durationText = (TextView) view.findViewById(R.id.song_duration);
        this.elapsedText = (TextView) view.findViewById(R.id.song_elapsed_time);
        this.progressBar = (SeekBar) view.findViewById(R.id.song_progress);
        // A TextView scrolls as a marquee only while selected, if its layout enables one.
        this.titleText.setSelected(true);
        this.interstitialAd = new InterstitialAd(getContext());
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_inter));
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Only a layout that contains a toolbar gets an action bar, with an up arrow that acts as
        // Back and an empty title.
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NowPlayingFragment.this.getActivity().onBackPressed();
                }
            });
            actionBar.setTitle("");
        }
        if (this.playPauseButton != null) {
            // mediaService may be null here, in which case the screen starts in the paused state.
            if (this.mediaService != null && this.mediaService.isPlaying()) {
                this.playPauseButton.setImageResource(R.drawable.ic_pause_circle);
                showPlayingIndicator();
            } else {
                this.playPauseButton.setImageResource(R.drawable.ic_play_circle);
                showPausedIndicator();
            }
        }
        setupButtons();
    }

    private void showPlayingIndicator() {
        this.playingIndicator.setVisibility(View.VISIBLE);
        this.pausedIndicator.setVisibility(View.GONE);
    }

    private void showPausedIndicator() {
        this.pausedIndicator.setVisibility(View.VISIBLE);
        this.playingIndicator.setVisibility(View.GONE);
    }

    /**
     * Unregisters the receiver and sets isPaused, which ends the progress chain at its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.receiver != null) {
            getActivity().unregisterReceiver(this.receiver);
        }
        this.isPaused = true;
    }

    /**
     * Registers for UPDATE_NOW_PLAYING and restarts the progress ticks. onPause undoes the
     * registration, so the two must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.isPaused = false;
        if (this.receiver == null) {
            this.receiver = new NowPlayingReceiver();
        }
        IntentFilter intentFilter = new IntentFilter("UPDATE_NOW_PLAYING");
        getActivity().registerReceiver(this.receiver, intentFilter);
        if (this.progressBar != null) {
            this.progressBar.postDelayed(this.progressUpdater, 10L);
        }
    }

    /**
     * Refreshes the display and wires the seek bar before the three buttons get their listeners.
     */
    private void setupButtons() {
        updateNowPlaying();
        setupSeekBar();
        if (this.nextButton != null) {
            this.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The command runs 200 ms after the tap. The screen is not refreshed here; it
                    // changes when updateNowPlaying next runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NowPlayingFragment.this.playbackController.next();
                        }
                    }, 200L);
                    // Every tap requests a new interstitial and shows it as soon as it loads.
                    NowPlayingFragment.this.interstitialAd.loadAd(new AdRequest.Builder().build());
                    NowPlayingFragment.this.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            NowPlayingFragment.this.interstitialAd.show();
                        }
                    });
                }
            });
        }
        if (this.previousButton != null) {
            this.previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same flow as next: a delayed command, then an interstitial request.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NowPlayingFragment.this.playbackController.previous();
                        }
                    }, 200L);
                    NowPlayingFragment.this.interstitialAd.loadAd(new AdRequest.Builder().build());
                    NowPlayingFragment.this.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            NowPlayingFragment.this.interstitialAd.show();
                        }
                    });
                }
            });
        }
        if (this.playPauseButton != null) {
            this.playPauseButton.setOnClickListener(this.playPauseClickListener);
        }
    }

    private void setupSeekBar() {
        if (this.progressBar != null) {
            this.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // progressUpdater's setProgress also fires this callback with fromUser false,
                    // so only user drags seek. Progress is on the scale of getDuration, which sets
                    // the bar's max.
                    if (fromUser) {
                        NowPlayingFragment.this.mediaService.seekTo(progress);
                    }
                }
            });
        }
    }

    /**
     * Runs from setupButtons and from each UPDATE_NOW_PLAYING broadcast. It refreshes the text and
     * art, then restarts the progress chain.
     */
    public void updateNowPlaying() {
        // A screen opened before the player service exists has nothing to show.
        if (this.mediaService == null) {
            return;
        }
        if (!this.suppressUpdate) {
            if (this.albumArt != null) {
                this.albumArt.setImageResource(R.drawable.bg_music_profile_img);
            }
            if (this.titleText != null && this.mediaService.getSongTitle() != null) {
                this.titleText.setText(this.mediaService.getSongTitle());
                // Titles of up to 23 characters use 25sp, 30 or more use 18sp, and 24 to 29 grow
                // from 18. A 26-character title gets 26 - 24 + 18 = 20.
                if (this.mediaService.getSongTitle().length() <= 23) {
                    this.titleText.setTextSize(25.0f);
                } else if (this.mediaService.getSongTitle().length() >= 30) {
                    this.titleText.setTextSize(18.0f);
                } else {
                    this.titleText.setTextSize((this.mediaService.getSongTitle().length() - 24) + 18);
                }
            }
            if (this.artistText != null) {
                this.artistText.setText(this.mediaService.getArtistName());
            }
        }
        // The flag skips only one refresh.
        this.suppressUpdate = false;
        if (this.playPauseButton != null) {
            updatePlayPauseButton();
        }
        if (this.durationText != null && getActivity() != null) {
            this.durationText.setText(AppUtils.formatDuration(getActivity(), this.mediaService.getDuration() / 1000));
        }
        if (this.progressBar != null) {
            // The max is the duration on the player's scale, so setProgress and seekTo values
            // share that scale.
            this.progressBar.setMax((int) this.mediaService.getDuration());
            if (this.progressUpdater != null) {
                // Pending ticks are removed first so that repeated updates do not start parallel
                // chains.
                this.progressBar.removeCallbacks(this.progressUpdater);
            }
            this.progressBar.postDelayed(this.progressUpdater, 10L);
        }
    }

    /**
     * Assumes mediaService and playPauseButton are non-null, as updateNowPlaying checks before
     * calling.
     */
    public void updatePlayPauseButton() {
        if (this.mediaService.isPlaying()) {
            this.playPauseButton.setImageResource(R.drawable.ic_pause_circle);
            showPlayingIndicator();
        } else {
            this.playPauseButton.setImageResource(R.drawable.ic_play_circle);
            showPausedIndicator();
        }
    }

    /**
     * Registered only while the fragment is resumed, and each broadcast redraws the screen.
     */
    private class NowPlayingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NowPlayingFragment.this.updateNowPlaying();
        }
    }
}
