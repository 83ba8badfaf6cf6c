/*
 * Streams a playlist in a background service, reading the song list and current index from
 * SongStorage and keeping the index saved there as the user skips. Control arrives from several
 * places: bound screens through LocalBinder, start intents from the notification buttons and the
 * shutdown alarm, two media sessions, the PlayNewAudio broadcast, call-state and audio-focus
 * listeners, and the noisy broadcast. Playback is asynchronous: preparePlayer resets the player
 * and calls prepareAsync, onPrepared marks it prepared and plays, and completion moves to the next
 * song with wrap-around. Most play and pause changes go through setState, which rebuilds the
 * notification, moves the service into or out of the foreground and broadcasts UPDATE_NOW_PLAYING.
 * A 300000 ms alarm restarts the service with a shutdown action that stops it while no screen is
 * bound; playing cancels the alarm, and pausing or skipping forward arms it again.
 */
package sparkle.celebrityapps.aamirkhan.Utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

import sparkle.celebrityapps.aamirkhan.Activities.NowPlayingActivity;
import sparkle.celebrityapps.aamirkhan.Models.Songs;
import sparkle.celebrityapps.aamirkhan.R;

//Service class MediaPlayerService
public class MediaPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,PlaybackController{

    /**
     * Last state given to setState; buildNotification reads it to choose between the play and
     * pause button, and it stays null until the first setState.
     */
    PlayerState state;
    //media player
    private MediaPlayer mediaPlayer;
    /**
     * True only from onPrepared until stopPlayback, onError, a permanent focus loss or a session
     * stop; the getters return false or -1 while it is false.
     */
    private boolean prepared = false;
    /**
     * Handed to every binding client; getService on it returns this running instance.
     */
    private final IBinder binder = new LocalBinder();
    // song list
    private ArrayList<Songs> songs = new ArrayList<>();
    //current position of the song.
    private int songIndex = -1;
    /**
     * Entry of songs at songIndex, or null until a start or PlayNewAudio finds a valid index;
     * preparePlayer then falls back to an empty data source.
     */
    private Songs currentSong;
    //handle incoming phone calls
    private boolean pausedByCall = false;
    // Set only when a transient focus loss paused playback, so a regained focus resumes that alone.
    private boolean pausedByFocusLoss = false;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private AudioManager audioManager;
    private AlarmManager alarmManager;
    /**
     * One PendingIntent used both to set and to cancel the alarm, so cancel always matches the
     * alarm that was set.
     */
    private PendingIntent shutdownIntent;
    /**
     * Lets cancelShutdown skip the cancel call when nothing is armed; since the same PendingIntent
     * is reused, each scheduleShutdown replaces the previous alarm instead of adding one.
     */
    private boolean shutdownScheduled;
    /**
     * One of STATE_STOPPED, STATE_PLAYING or STATE_PAUSED as last applied by setState; setState
     * compares it with the new value to decide whether to leave the foreground or cancel the
     * notification.
     */
    private int foregroundState = 0;
    /**
     * Id of the latest start; stopSelf(startId) stops the service only if no newer start has
     * arrived since.
     */
    private int startId = -1;
    private NotificationManagerCompat notificationManager;
    /**
     * True from onBind or onRebind until onUnbind; stopPlaybackService stops the service only
     * while this is false.
     */
    private boolean bound = false;
    /**
     * Exists only from Lollipop on; it handles media buttons and its token is attached to the
     * notification's MediaStyle.
     */
    private MediaSessionCompat timberSession;
    /**
     * Wall-clock time of the last user pause; it starts at 0, so before any pause isResumable is
     * true only while playing.
     */
    private long pausedAt;
    /**
     * Position saved by pause; resume seeks back to it before starting.
     */
    private int pausedPosition;
    private InterstitialAd interstitialAd;



    @Override
    public IBinder onBind(Intent arg0) {
        Log.d(MediaPlayerService.class.getSimpleName(),"onBind");
        // A bound screen keeps the service alive, so the pending shutdown alarm is dropped;
        // onUnbind arms it again.
        cancelShutdown();
        bound = true;
        return binder;
    }
    // remains the service in a started state since it is bound with the activity.
    @Override
    public void onRebind(Intent intent) {
        // Reached because onUnbind returns true; the alarm set at unbind is cancelled again.
        Log.d(MediaPlayerService.class.getSimpleName(), "onRebind");
        cancelShutdown();
        bound = true;
    }
    //called when service first created.
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(MediaPlayerService.class.getSimpleName(), "onCreate");

        // This first player has no listeners yet; preparePlayer attaches them before any data
        // source is set.
        mediaPlayer = new MediaPlayer();
        notificationManager=NotificationManagerCompat.from(this);
        // This local intent shadows the field; its action is the one handleIntent matches to shut
        // playback down.
        Intent shutdownIntent = new Intent(this, MediaPlayerService.class);
        shutdownIntent.setAction("com.example.timber.shutdown");
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Request code 0 and flags 0 give back the same PendingIntent for an equal intent, which
        // is what lets later cancel calls match.
        this.shutdownIntent = PendingIntent.getService(this, 0, shutdownIntent, 0);
        // Armed at once, so a service that is created but never plays is restarted with the
        // shutdown action after 300000 ms.
        scheduleShutdown();
        // Every later use of timberSession sits behind this same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initMediaSession();
        }

        //initialize the phone listener to handle incoming phone calls.
        initPhoneStateListener();

        // broadcast receiver or noise.
        registerNoisyReceiver();

        // receives requests to play a new song.
        registerPlayNewReceiver();
        interstitialAd = new InterstitialAd(this);
        // The ad unit is set here, but an ad is only requested after a notification next or
        // previous in handleIntent.
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_inter));
    }

    /**
     * Called when user choose to play a song.
     * retrieve song list and the song to be played.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(MediaPlayerService.class.getSimpleName(),"onStartCommannd");
        try {
            // Kept for stopSelf(startId) in onUnbind and stopPlaybackService.
            this.startId = startId;
            SongStorage storage = new SongStorage(getApplicationContext());
            // Playlist and index are reloaded from storage on every start, including starts caused
            // by notification buttons and the alarm.
            songs = storage.loadSongs();
            songIndex = storage.loadIndex();

            // An index of -1 or one past the end means nothing to play; stopSelf only requests a
            // stop, so the rest of the method still runs with whatever currentSong was set before.
            if (songIndex != -1 && songIndex < songs.size()) {
                currentSong = songs.get(songIndex);
            } else {
                stopSelf();
            }
        } catch (NullPointerException e) {
            stopSelf();
        }

        // Each start arms the alarm again; for the shutdown action itself handleIntent cancels it
        // straight away.
        scheduleShutdown();
        // Focus is requested on every start; a refusal requests a stop but does not return early.
        if (!requestAudioFocus()){
            stopSelf();
        }
        // mediaSessionManager is set only inside initRemoteSession, so this block runs on the
        // service's first start. A later start with no action, from a screen not yet bound, plays
        // the stored song as the PlayNewAudio broadcast does; other starts go through handleIntent.
        if (mediaSessionManager == null) {
            try {
                initRemoteSession();
                // Preparation is asynchronous; onPrepared later calls play, which sets PLAYING
                // again once sound actually starts.
                preparePlayer();
            } catch (RemoteException e) {
                e.printStackTrace();
                stopSelf();
            }
            // Setting PLAYING before preparation finishes puts the service in the foreground with
            // a notification at once; buildNotification reads currentSong, which is why a null
            // song skips this.
            if (currentSong != null) {
                setState(PlayerState.PLAYING);
            }
        } else if (intent == null || intent.getAction() == null) {
            // The receiver ignores the intent it is given and reloads the song and index from
            // storage.
            playNewReceiver.onReceive(this, intent);
        }
        // handleIntent returns at once for a null intent or one without an action, so only button
        // and alarm starts do anything here.
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * unbind the player service from the Activity
     * the player service will not stop immediately
     * instead the service still runs and listen to the playing song against the playback requested by the users.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // binder which will no longer active
        bound = false;
        //checks the size of your arrays or collections.
        if (songs != null && songs.size() > 0) {
            Log.d(MediaPlayerService.class.getSimpleName(), "onUnbind if");
            // With a playlist loaded the service keeps running after unbind, until the shutdown
            // alarm fires; the remote session stays for its transport controls until onDestroy.
            scheduleShutdown();
        } else {
            Log.d(MediaPlayerService.class.getSimpleName(), "onUnbind else");
            // Without a playlist there is nothing to keep running for; the start id keeps this
            // from stopping a newer start.
            stopSelf(startId);
        }
        // Returning true makes the system call onRebind, not onBind, on the next bind.
        return true;
    }

    // the media session maintain the playback state.
    private MediaSessionManager mediaSessionManager;
    /**
     * Remote session created once in initRemoteSession; updateMetadata writes to it, so it must
     * exist before that method runs.
     */
    private MediaSessionCompat mediaSession;
    /**
     * The callbacks send the session's transport controls to the same play, pause and skip methods
     * the bound screens use.
     */
    private void initMediaSession() {
        timberSession = new MediaSessionCompat(MediaPlayerService.this, "Timber");
        timberSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPause() {
                pause();
            }

            @Override
            public void onPlay() {
                play();
            }

            @Override
            public void onSeekTo(long pos) {

            }

            @Override
            public void onSkipToNext() {
                skipToNext();
            }

            @Override
            public void onSkipToPrevious() {
                skipToPrevious();
            }

            @Override
            public void onStop() {
                // Cleared first so isPlaying and the other getters report nothing while the
                // service is shutting down.
                prepared=false;
                pause();
                stopPlaybackService();
            }
        });
        timberSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
    }

    /**
     * Called when the service is destroyed.
     * release all resources currently hold by mediaplayer, removes all broadcast receivers.
     * and cancel phone state listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            Log.d(MediaPlayerService.class.getSimpleName(), "destroy media reset");
            // stopPlayback clears prepared and stops a playing player before reset and release
            // free it.
            stopPlayback();
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        // audioManager is set only in requestAudioFocus, so it is null if the service was never
        // started.
        if (audioManager != null) {
            abandonAudioFocus();
        }
        // Cancelled without checking shutdownScheduled, so a pending alarm cannot restart the
        // service after it is gone.
        alarmManager.cancel(shutdownIntent);
        if (phoneStateListener != null) {
            // LISTEN_NONE removes the call-state listener registered in initPhoneStateListener.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            timberSession.release();
        }
        if (mediaSession != null) {
            mediaSession.release();
        }
        // Both receivers are registered in onCreate, so both are registered here.
        unregisterReceiver(noisyReceiver);
        unregisterReceiver(playNewReceiver);
        //clear cached playlist
        new SongStorage(getApplicationContext()).clear();
    }


    @Override
    public void next() {
        // Neither method calls setState itself; the notification changes when onPrepared calls
        // play for the new song.
        skipToNext();
    }

    @Override
    public void previous() {
        skipToPrevious();
    }
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int buffer) {

    }

    /**
     * Called after MediaPlayer's playback of the current song has completed.
     * When playback completes the next song in the queue is prepared.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        //Invoked when playback of a media source has completed.
        skipToNext();
    }

    /**
     * Called if error occurred during playback.
     * @param what which specify the type of error occurred.
     * @param extra extra code specific to the error.
     * @return false is returned.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        //Invoked when there has been an error during an asynchronous operation.
        prepared=false;
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                //Bad interleaving means that a media has been improperly interleaved or not interleaved at all, e.g has all the video samples first then all the audio
                // samples.
                Log.d("MediaPlayer Error", "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK " + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.d("MediaPlayer Error", "MEDIA ERROR SERVER DIED " + extra);
                // Media server died. In this case, the application must release the MediaPlayer object and instantiate a new one.
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.d("MediaPlayer Error", "MEDIA ERROR UNKNOWN " + extra);
                break;
        }
        // Returning false tells MediaPlayer the error was not handled, so it also calls
        // onCompletion, which skips to the next song.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    /**
     * Called when media player is ready for playback.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
       // Set before play so isPlaying, getDuration and getCurrentPosition give real values as soon
       // as sound starts.
       prepared=true;
       play();
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    // managing audio focus events
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // After a permanent loss the player was released and set to null, so a new one is
            // prepared for currentSong; otherwise only a pause made by a transient loss is undone,
            // never a user pause, and the volume is restored after ducking.
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                if (mediaPlayer == null) preparePlayer();
                else if (pausedByFocusLoss && !mediaPlayer.isPlaying()) mediaPlayer.start();
                pausedByFocusLoss = false;
                mediaPlayer.setVolume(1.0f, 1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time.
                // Stop playback and release media player, playing, paused or still preparing
                prepared = false;
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
                mediaPlayer = null;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // Paused on the player directly, not through pause, so the state, notification
                    // and shutdown alarm stay unchanged.
                    mediaPlayer.pause();
                    pausedByFocusLoss = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.setVolume(0.1f, 0.1f);
                break;
        }
    }

    // requesting audio focus for playback
    private boolean requestAudioFocus() {
        // Also stores audioManager, which abandonAudioFocus and onDestroy rely on.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //Request audio focus for playback, this registers the afChangeListener which listens for changes in focus
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            //Focus gained
            return true;
        }
        // could not get audio focus.
        return false;
    }


    private boolean abandonAudioFocus() {
        // Removes the focus listener that requestAudioFocus registered.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    private void scheduleShutdown() {
        Log.v(MediaPlayerService.class.getSimpleName(), "Scheduling shutdown in 300000 ms");

        // 300000 ms is five minutes on the elapsed-time clock, which keeps counting during sleep,
        // and the alarm wakes the device to deliver the shutdown start.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
                        + 300000L, shutdownIntent);

        shutdownScheduled = true;
    }

    private void cancelShutdown() {
        Log.d(MediaPlayerService.class.getSimpleName(), "cancel shutdown");
        // The flag avoids a cancel call when nothing is pending.
        if (shutdownScheduled) {
            alarmManager.cancel(shutdownIntent);
            shutdownScheduled = false;
        }
    }

    /********************************************************************************************************
     * Playback mediaplayer  control the music playback
     ********************************************************************************************************/
        private void preparePlayer() {
            // The player can be null here after a permanent focus loss released it.
            if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
            // Listeners are attached on every call because a new instance may have just been
            // created.
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnInfoListener(this);
            // reset returns the player to its idle state, the only state that allows
            // setDataSource, whatever it was doing before.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                // sets the data source to file that is play or to be played
                String songUrl=currentSong!=null?currentSong.getLink_128_kbps():"";
                mediaPlayer.setDataSource(songUrl);
                // Either onPrepared or onError follows later.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                stopSelf();
            }
        }

        /**
         * Cancels the shutdown alarm and starts the player if it is not already playing;
         * setState(PLAYING) runs in every case, including when the player is null, since only the
         * start call is inside the if.
         */
        public void play() {
            cancelShutdown();
            if (mediaPlayer != null &&
                    !mediaPlayer.isPlaying())
                mediaPlayer.start();
                setState(PlayerState.PLAYING);
        }

    public boolean isPlaying() {
        // Reports false until onPrepared has run, even if a player exists.
        return ((mediaPlayer != null) && isPrepared()) ? mediaPlayer.isPlaying() : false;
    }

    public String getSongTitle() {
        return currentSong != null ? currentSong.getSong() : null;
    }

    public String getArtistName() {
        return currentSong != null ? currentSong.getSinger() : null;
    }


    public long getCurrentPosition() {
        // -1 means no prepared player.
        return (isPrepared() && mediaPlayer != null) ? mediaPlayer.getCurrentPosition() : -1;
    }



        public boolean isPrepared() {
            return prepared;
        }

        /**
         * Ignored before preparation; otherwise the position is clamped to the track, e.g. 5000 on
         * a 3000 ms track becomes 3000, and -200 becomes 0.
         */
        public void seekTo(long position) {
            if (isPrepared()) {
                if (position < 0) {
                    position = 0;
                } else if (mediaPlayer != null && position > mediaPlayer.getDuration()) {
                    position = mediaPlayer.getDuration();
                }
                mediaPlayer.seekTo((int) position);
            }
        }

    public long getDuration() {
        return (mediaPlayer != null && isPrepared()) ? mediaPlayer.getDuration() : -1;
    }

        /**
         * Marks the player unprepared and stops it only if it is playing; callers reset and
         * prepare it again afterwards.
         */
        private void stopPlayback() {
            prepared = false;
            if (mediaPlayer != null &&
                    mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }

        /**
         * Acts only while playing, so a second pause or a pause during preparation changes neither
         * the state nor the notification.
         */
        public void pause() {
            if (mediaPlayer != null &&
                    mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                pausedPosition = mediaPlayer.getCurrentPosition();
                handlePause(false, true);
            }
        }

    /**
     * pause is the only caller and passes isTransient false, so each user pause arms the alarm and
     * records pausedAt.
     */
    private void handlePause(boolean isTransient, boolean showNotification) {
        if (!isTransient) {
            scheduleShutdown();
            pausedAt = System.currentTimeMillis();
        }

        setState(PlayerState.PAUSED);
    }

    /**
     * For example, paused at time t, the service still counts as resumable up to t + 299999 ms, so
     * setState keeps a paused notification; from t + 300000 ms setState maps any non-playing state
     * to STATE_STOPPED and removes it.
     */
    public boolean isResumable() {
        return isPlaying() || System.currentTimeMillis() - pausedAt < 300000L;
    }

    /**
     * Used for call end, the notification play button and the remote session's play; it seeks to
     * pausedPosition first so playback continues where pause left it.
     */
    private void resume() {
        if (mediaPlayer != null &&
                !mediaPlayer.isPlaying()) {
            // Playing cancels the automatic shutdown, as in play.
            cancelShutdown();
            mediaPlayer.seekTo(pausedPosition);
            mediaPlayer.start();
            setState(PlayerState.PLAYING);
        }
    }

    /**
     * Needs a non-empty songs list; the index wraps from last to first, e.g. with 3 songs index 2
     * becomes 0 and index 0 becomes 1.
     */
    private void skipToNext() {
        if (songIndex == songs.size() - 1) {
            //if last in playlist
            songIndex = 0;
            currentSong = songs.get(songIndex);
        } else {
            //get next in playlist
            currentSong = songs.get(++songIndex);
        }
        // Saving the index means a later start or PlayNewAudio reloads the same song.
        new SongStorage(getApplicationContext()).saveIndex(songIndex);
        // The alarm is armed here and cancelled again by play once onPrepared runs for the new
        // song.
        scheduleShutdown();
        // The old song is stopped and the player reset before preparePlayer sets the new source.
        stopPlayback();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        preparePlayer();
    }

    /**
     * Wraps from first to last, e.g. with 3 songs index 0 becomes 2.
     */
    private void skipToPrevious() {

        if (songIndex == 0) {
            //if first in playlist
            //set index to the last of audioList
            songIndex = songs.size() - 1;
            currentSong = songs.get(songIndex);
        } else {
            //get previous in playlist
            currentSong = songs.get(--songIndex);
        }
        new SongStorage(getApplicationContext()).saveIndex(songIndex);
        stopPlayback();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        preparePlayer();
    }


    /********************************************************************************************************
     * Handle Incoming phone calls
     ********************************************************************************************************/
    //Handle incoming phone calls
        private void initPhoneStateListener() {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    switch (state) {
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                        case TelephonyManager.CALL_STATE_RINGING:
                            // pausedByCall is set whenever a player exists, playing or not, so the
                            // next idle state calls resume.
                            if (mediaPlayer != null) {
                                pause();
                                pausedByCall = true;
                            }
                            break;
                        case TelephonyManager.CALL_STATE_IDLE:
                            // Phone idle. Start playing
                            if (mediaPlayer != null) {
                                if (pausedByCall) {
                                    pausedByCall = false;
                                    resume();
                                }
                            }
                            break;
                    }
                }
            };
            //Register PhoneStateListener
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


    /**
     * Gives clients in the same process a direct reference to the service.
     */
    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            // Return this instance of LocalService so clients can call public methods
            return MediaPlayerService.this;
        }
    }


        private void initRemoteSession() throws RemoteException {
            // A non-null manager marks that the session exists; onStartCommand tests the same
            // field to detect the first start.
            if (mediaSessionManager == null) {
                mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
                // Built on the application context and made active at once, with metadata set from
                // currentSong before the callbacks.
                mediaSession = new MediaSessionCompat(getApplicationContext(), "AudioPlayer");
                mediaSession.setActive(true);
                mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
                updateMetadata();
                    mediaSession.setCallback(new MediaSessionCompat.Callback() {
                        @Override
                        public void onPlay() {
                            super.onPlay();
                            // resume already sets PLAYING when it starts the player; the second
                            // setState also refreshes the notification when resume did nothing.
                            resume();
                            setState(PlayerState.PLAYING);
                        }

                        @Override
                        public void onPause() {
                            super.onPause();
                            pause();
                            setState(PlayerState.PAUSED);

                        }

                        @Override
                        public void onSkipToNext() {
                            super.onSkipToNext();
                            // setState(PLAYING) runs while the new song is still preparing;
                            // onPrepared sets it again through play.
                            skipToNext();
                            updateMetadata();
                            setState(PlayerState.PLAYING);
                        }

                        @Override
                        public void onSkipToPrevious() {
                            super.onSkipToPrevious();
                            skipToPrevious();
                            updateMetadata();
                            setState(PlayerState.PLAYING);
                        }

                        @Override
                        public void onStop() {
                            super.onStop();
                            // Stops the service outright, even while bound, after
                            // stopPlaybackService has removed the notification.
                            pause();
                            stopPlaybackService();
                            stopSelf();
                        }

                        @Override
                        public void onSeekTo(long pos) {
                            super.onSeekTo(pos);
                        }
                    });
            }

        }

    /**
     * Takes down the notification and foreground status and deactivates timberSession, but stops
     * the service only while no client is bound.
     */
    private void stopPlaybackService() {
        clearForeground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            timberSession.setActive(false);
        }
        if (!bound) {
            stopSelf(startId);
        }
    }

    private void clearForeground() {
        stopForeground(true);
        // Uses hashCode as the id, the same id setState posts under.
        notificationManager.cancel(hashCode());
        foregroundState = STATE_STOPPED;
    }




        /**
         * Writes into mediaSession, so it may run only after initRemoteSession; with no current
         * song the text fields are empty strings.
         */
        private void updateMetadata() {
            Bitmap profileImage= BitmapFactory.decodeResource(getResources(), R.drawable.profile_image);
            mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, profileImage)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST,currentSong!=null?currentSong.getSinger():"")
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM,currentSong!=null?currentSong.getAlbums_title():"")
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE,currentSong!=null?currentSong.getSong():"")
                    .build());
        }

    //NOTIFICATION

        private static final int STATE_STOPPED = 0;
        /**
         * Foreground states used by setState, apart from PlayerState: STOPPED shows no
         * notification, PLAYING runs in the foreground, PAUSED posts a notification without
         * foreground status.
         */
        private static final int STATE_PLAYING = 1;
        private static final int STATE_PAUSED = 2;
    /**
     * Requires a non-null currentSong, since title and subtitle are read from it without checks.
     */
    private Notification buildNotification() {

        int notificationIcon = R.drawable.ic_pause_circle;
        // The subtitle is the singer alone or, when the album title is not empty, singer and album
        // joined by " - ", e.g. "A - B".
        String artistName = TextUtils.isEmpty(currentSong.getAlbums_title()) ? currentSong.getSinger() : currentSong.getSinger() + " - " + currentSong.getAlbums_title();

        PendingIntent pendingPlayIntent = null;
        // Playing shows the pause action (1) and paused shows the play icon with the play action
        // (0); any other state leaves the middle button with no intent.
        if (state == PlayerState.PLAYING) {
            pendingPlayIntent = getActionIntent(1);
        } else if (state == PlayerState.PAUSED) {
            notificationIcon = R.drawable.ic_play_circle;
            pendingPlayIntent = getActionIntent(0);
        }

        Intent nowPlayingIntent = new Intent(this, NowPlayingActivity.class);
        // Tapping the notification opens NowPlayingActivity; FLAG_UPDATE_CURRENT reuses one
        // PendingIntent.
        PendingIntent clickIntent = PendingIntent.getActivity(this, 0, nowPlayingIntent, PendingIntent.FLAG_UPDATE_CURRENT);



        Bitmap profileImage= BitmapFactory.decodeResource(getResources(), R.drawable.profile_image);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(profileImage)
                .setContentIntent(clickIntent)
                .setContentTitle(currentSong.getSong())
                .setContentText(artistName)
                .setColor(getResources().getColor(R.color.colorAccent))
                .setWhen(System.currentTimeMillis())
                .addAction(R.drawable.ic_previous_circle, "previous", getActionIntent(3))
                .addAction(notificationIcon, "pause", pendingPlayIntent)
                .addAction(R.drawable.ic_next_circle, "next", getActionIntent(2));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Hides the timestamp set by setWhen.
            builder.setShowWhen(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(timberSession.getSessionToken())
                    .setShowActionsInCompactView(0, 1, 2, 3));
        }

        return builder.build();
    }
    /**
     * PLAYING maps to STATE_PLAYING, anything else to STATE_PAUSED while isResumable holds and
     * otherwise to STATE_STOPPED.
     */
    private void setState(PlayerState playerState) {
        this.state=playerState;
        final int newState;
        if (state==PlayerState.PLAYING){
            newState = STATE_PLAYING;
        } else if (isResumable()) {
            newState = STATE_PAUSED;
        } else {
            newState = STATE_STOPPED;
        }

        Notification notification = null;
        final int notifyId = hashCode();
        //Cancel or create notification before startForeground and stopForeground
        if (foregroundState != newState) {
            // Leaving PLAYING ends foreground status; from Lollipop on a pause keeps the
            // notification, while older versions remove it and the notify below posts it again.
            if (foregroundState == STATE_PLAYING) {
                // Remove notification on pause or stop
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    boolean removeNotification = newState == STATE_STOPPED;
                    stopForeground(removeNotification);
                } else {
                    boolean removeNotification = newState == STATE_STOPPED ||
                            newState == STATE_PAUSED;
                    stopForeground(removeNotification);
                }
            } else if (newState == STATE_STOPPED) {
                // A paused notification was never a foreground one, so it is cancelled directly.
                notificationManager.cancel(notifyId);
            }
        }

        // The notification is rebuilt on every call, also when the state has not changed, so the
        // title follows the current song.
        if (newState == STATE_PLAYING) {
            notification = buildNotification();
            startForeground(notifyId, notification);
        } else if (newState == STATE_PAUSED) {
            notification = buildNotification();
            notificationManager.notify(notifyId, notification);
        }

        foregroundState = newState;
        // Sent on every call so open screens can refresh what they show.
        sendBroadcast(new Intent("UPDATE_NOW_PLAYING"));
    }

        private int getNotificationIcon() {
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.drawable.ic_sk_launcher : R.mipmap.ic_launcher;
        }
        /**
         * Maps 0 to play, 1 to pause, 2 to next and 3 to previous, each a start of this service
         * handled by handleIntent; any other number gives null.
         */
        private PendingIntent getActionIntent(int actionNumber) {
            Intent intent = new Intent(this, MediaPlayerService.class);
            switch (actionNumber) {
                case 0:
                    intent.setAction("com.example.audioplayer.ACTION_PLAY");
                    return PendingIntent.getService(this, actionNumber, intent, 0);
                case 1:
                    intent.setAction("com.example.audioplayer.ACTION_PAUSE");
                    return PendingIntent.getService(this, actionNumber, intent, 0);
                case 2:
                    intent.setAction("com.example.audioplayer.ACTION_NEXT");
                    return PendingIntent.getService(this, actionNumber, intent, 0);
                case 3:
                    intent.setAction("com.example.audioplayer.ACTION_PREVIOUS");
                    return PendingIntent.getService(this, actionNumber, intent, 0);
                default:
                    break;
            }
            return null;
        }

        private void handleIntent(Intent intent) {
            // A start with no intent or no action is handled in onStartCommand.
            if (intent == null || intent.getAction() == null)
                return;

            String action = intent.getAction();
            // Actions are compared ignoring case.
            if (action.equalsIgnoreCase("com.example.audioplayer.ACTION_PLAY")) {
                resume();
            } else if (action.equalsIgnoreCase("com.example.audioplayer.ACTION_PAUSE")) {
                pause();
            } else if (action.equalsIgnoreCase("com.example.audioplayer.ACTION_NEXT")) {
                skipToNext();
                // After a next or previous from the notification an interstitial is requested and
                // shown as soon as it loads; each request sets a new listener in place of the
                // last.
                interstitialAd.loadAd(new AdRequest.Builder().build());

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        interstitialAd.show();
                    }
                });

            } else if (action.equalsIgnoreCase("com.example.audioplayer.ACTION_PREVIOUS")) {
                skipToPrevious();
                interstitialAd.loadAd(new AdRequest.Builder().build());

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        interstitialAd.show();
                    }
                });
            }  else if (action.equalsIgnoreCase("com.example.audioplayer.ACTION_STOP")) {

            } else if ("com.example.timber.shutdown".equals(action)) {
                // The alarm has fired; the one that onStartCommand has just set again is cancelled,
                // so nothing is pending any more.
                cancelShutdown();
                // The alarm started the service with this action; playback stops, and the service
                // stops too unless a client is bound.
                stopPlaybackService();
            }
        }




    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //pause audio on ACTION_AUDIO_BECOMING_NOISY
            pause();
            // setState runs even when pause did nothing, so the notification is refreshed either
            // way.
            setState(PlayerState.PAUSED);
        };

    };

    /**
     * Reloads the playlist and index from storage, restarts the player on that song, and sets
     * PLAYING before preparation completes; onStartCommand also calls it directly.
     */
    private BroadcastReceiver playNewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            songs = new SongStorage(getApplicationContext()).loadSongs();
            songIndex = new SongStorage(getApplicationContext()).loadIndex();
            if (songIndex != -1 && songIndex < songs.size()) {
                //index is in a valid range
                currentSong = songs.get(songIndex);
            } else {
                stopSelf();
            }
            stopPlayback();
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            // The player is stopped and reset before preparePlayer loads the new song.
            preparePlayer();
            updateMetadata();
            setState(PlayerState.PLAYING);
        }
    };

    private void registerNoisyReceiver() {
        // This broadcast is sent when audio output is about to move to the speaker, for example
        // when headphones are unplugged.
        IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, noisyFilter);
    }

    private void registerPlayNewReceiver() {
        //Register playNewMedia receiver
        IntentFilter filter = new IntentFilter("com.example.audioplayer.PlayNewAudio");
        // Receives the PlayNewAudio broadcast until onDestroy unregisters it.
        registerReceiver(playNewReceiver, filter);
    }

}
