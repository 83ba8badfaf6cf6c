/*
 * Covers the music section: the album list and its filter, an album's songs with their ad slot,
 * playback through MediaPlayerService controlled from the songs bar, NowPlayingActivity,
 * notification intents and audio focus, and saving songs through DownloadManager. Each test opens
 * section 3 and waits for the albums; openFirstAlbum then switches to the songs fragment and
 * stores its list in songs. The player test binds the screens to one hand-made service instance
 * and drives it with start commands whose ids rise from 1 to 9.
 */
package sparkle.celebrityapps.aamirkhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import sparkle.celebrityapps.aamirkhan.Activities.NowPlayingActivity;
import sparkle.celebrityapps.aamirkhan.Models.PlayerServiceComponents;
import sparkle.celebrityapps.aamirkhan.Models.Songs;
import sparkle.celebrityapps.aamirkhan.Utils.MediaPlayerService;
import sparkle.celebrityapps.aamirkhan.Utils.SongAction;
import sparkle.celebrityapps.aamirkhan.fragments.SongsFragment;

/**
 * Albums, songs (play and save) and the player.
 */
public class MusicTest extends AppTest {
    /**
     * Set by showAlbums and openFirstAlbum; the player test runs both again to get a new music
     * screen.
     */
    private HomeActivity home;
    private RecyclerView albums;
    private RecyclerView songs;

    @Before
    public void showAlbums() throws Exception {
        // ShadowMediaPlayer needs media info for each source it plays. Each of the six 128 kbps
        // URLs, for albums 1 to 2 and songs 1 to 3, is 180000 ms long with a 10 ms preparation
        // delay.
        for (int album = 1; album <= 2; album++) {
            for (int song = 1; song <= 3; song++) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/songs/" + album + "_" + song + "_128.mp3"),
                        new ShadowMediaPlayer.MediaInfo(180000, 10));
            }
        }
        home = home(3);
        albums = (RecyclerView) home.findViewById(R.id.list_albums);
        settle(() -> albums.getAdapter() != null && albums.findViewHolderForAdapterPosition(0) != null);
    }

    private void openFirstAlbum() throws Exception {
        // The songs list is looked up only once SongsFragment is shown, and rows up to position 3
        // must be bound because the tests tap rows 1 to 3.
        click(albums.findViewHolderForAdapterPosition(0).itemView);
        settle(() -> shown(home) instanceof SongsFragment && home.findViewById(R.id.list_songs) != null);
        songs = (RecyclerView) home.findViewById(R.id.list_songs);
        settle(() -> songs.getAdapter() != null && songs.findViewHolderForAdapterPosition(3) != null);
    }

    private TextView text(int id) {
        // Looks inside the bottom now-playing bar so that views with the same id elsewhere in the
        // screen are not picked up.
        return (TextView) home.findViewById(R.id.bottom_now_play).findViewById(id);
    }

    @Test
    public void albumsFilterByName() {
        // The filter applies as the text changes: album 2 leaves 1 of 3 rows and shows the clear
        // button, and clearing restores all 3 and hides the button.
        assertEquals(3, albums.getAdapter().getItemCount());
        EditText search = (EditText) home.findViewById(R.id.search_box);
        search.setText("album 2");
        assertEquals(1, albums.getAdapter().getItemCount());
        assertTrue(home.findViewById(R.id.clear_edit).isShown());
        click(home.findViewById(R.id.clear_edit));
        assertEquals("", search.getText().toString());
        assertEquals(3, albums.getAdapter().getItemCount());
        assertFalse(home.findViewById(R.id.clear_edit).isShown());
    }

    @Test
    public void albumSongsHaveAdSlotsAndPlayInTheService() throws Exception {
        openFirstAlbum();
        // Album 1 has 3 songs plus an ad slot at position 0, so position 2 holds Song 1.2.
        assertEquals(4, songs.getAdapter().getItemCount());
        assertEquals(1, songs.getAdapter().getItemViewType(0));
        assertEquals("Song 1.2", ((TextView) songs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_song_title)).getText().toString());
        // Now playing opened before the player service exists shows no song.
        PlayerServiceComponents.getPlayerServiceComponents().setPlayer(null);
        // With the shared player cleared, NowPlayingActivity finds no service and leaves the title
        // empty.
        TextView noSong = (TextView) Robolectric.setupActivity(NowPlayingActivity.class).findViewById(R.id.song_title);
        settle(() -> true);
        assertEquals("", noSong.getText().toString());

        // The service is created by hand and its binder registered, so a bind from the home screen
        // reaches this instance. The play tap both starts the service and sets it as the shared
        // player.
        ServiceController<MediaPlayerService> controller = Robolectric.buildService(MediaPlayerService.class).create();
        MediaPlayerService service = controller.get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(home, MediaPlayerService.class), service.onBind(null));
        click(songs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_song_play));
        Intent started = shadowOf(home).getNextStartedService();
        assertEquals(MediaPlayerService.class.getName(), started.getComponent().getClassName());
        assertTrue(service == PlayerServiceComponents.getPlayerServiceComponents().getPlayer());
        // Delivers the start intent captured from the tap with start id 1, and later commands use
        // ids 2 to 9.
        controller.withIntent(started).startCommand(0, 1);
        settle(service::isPlaying);
        assertEquals("Song 1.2", service.getSongTitle());
        // The duration is the 180000 ms registered for the URL.
        assertEquals(180000, service.getDuration());

        // The songs screen's bottom bar shows the song and drives the player.
        settle(() -> text(R.id.tv_song_title).isShown() && "Song 1.2".contentEquals(text(R.id.tv_song_title).getText()));
        assertEquals("Singer 2", text(R.id.tv_song_singer).getText().toString());
        click(home.findViewById(R.id.btn_play_pause));
        assertFalse(service.isPlaying());
        click(home.findViewById(R.id.btn_play_pause));
        assertTrue(service.isPlaying());
        click(home.findViewById(R.id.btn_song_next));
        settle(() -> "Song 1.3".equals(service.getSongTitle()) && service.isPlaying());
        click(home.findViewById(R.id.btn_song_prev));
        settle(() -> "Song 1.2".equals(service.getSongTitle()) && service.isPlaying());

        // NowPlayingActivity shows and controls the same song.
        NowPlayingActivity nowPlaying = Robolectric.setupActivity(NowPlayingActivity.class);
        settle(() -> "Song 1.2".contentEquals(((TextView) nowPlaying.findViewById(R.id.song_title)).getText()));
        assertEquals("Singer 2", ((TextView) nowPlaying.findViewById(R.id.song_artist)).getText().toString());
        // The duration of 180000 ms is shown as 3:00.
        assertEquals("3:00", ((TextView) nowPlaying.findViewById(R.id.song_duration)).getText().toString());
        click(nowPlaying.findViewById(R.id.playpausefloating));
        settle(() -> !service.isPlaying());
        click(nowPlaying.findViewById(R.id.next));
        settle(() -> "Song 1.3".equals(service.getSongTitle()) && service.isPlaying());
        click(nowPlaying.findViewById(R.id.previous));
        settle(() -> "Song 1.2".equals(service.getSongTitle()) && service.isPlaying());
        SeekBar seekBar = (SeekBar) nowPlaying.findViewById(R.id.song_progress);
        // Seek bar progress is in milliseconds, so 60000 moves playback to the one-minute mark.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60000, true);
        settle(() -> service.getCurrentPosition() >= 60000);

        // The notification's actions and the session reach the service through its intents.
        controller.withIntent(new Intent("com.example.audioplayer.ACTION_PAUSE")).startCommand(0, 2);
        assertFalse(service.isPlaying());
        controller.withIntent(new Intent("com.example.audioplayer.ACTION_PLAY")).startCommand(0, 3);
        assertTrue(service.isPlaying());
        controller.withIntent(new Intent("com.example.audioplayer.ACTION_PREVIOUS")).startCommand(0, 4);
        settle(() -> "Song 1.3".equals(service.getSongTitle()) && service.isPlaying());
        controller.withIntent(new Intent("com.example.audioplayer.ACTION_NEXT")).startCommand(0, 5);
        settle(() -> "Song 1.2".equals(service.getSongTitle()) && service.isPlaying());
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's id is the service's hashCode, and its title is the current song.
        assertEquals("Song 1.2", shadowOf(notifications).getNotification(service.hashCode()).extras.getString("android.title"));

        // A short focus loss pauses until the focus comes back; a song that the user paused stays
        // paused. After a lasting loss, short losses and a new playlist still reach the player.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlaying());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPlaying());
        controller.withIntent(new Intent("com.example.audioplayer.ACTION_PAUSE")).startCommand(0, 6);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(service.isPlaying());
        // After a lasting loss, a duck request is still handled without failing.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);

        // A new playlist from the songs list switches the running service to it.
        click(songs.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.btn_song_play));
        settle(() -> "Song 1.3".equals(service.getSongTitle()) && service.isPlaying());

        // A tap on a new music screen, not bound yet, starts the running service on that song.
        showAlbums();
        openFirstAlbum();
        click(songs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_song_play));
        // The new screen's start intent goes to the same controller, and the running service's
        // media player must then hold the 128 kbps URL of song 1.2.
        controller.withIntent(shadowOf(home).getNextStartedService()).startCommand(0, 7);
        assertEquals(DataSource.toDataSource("http://127.0.0.1/songs/1_2_128.mp3"),
                shadowOf((MediaPlayer) ReflectionHelpers.getField(service, "mediaPlayer")).getDataSource());

        // The shutdown alarm while a screen is bound leaves no alarm behind; once nothing is bound
        // it stops playback.
        controller.withIntent(new Intent("com.example.timber.shutdown")).startCommand(0, 8);
        assertNull(shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        // After onUnbind no screen is bound, so the next shutdown command stops the service
        // itself.
        controller.get().onUnbind(null);
        controller.withIntent(new Intent("com.example.timber.shutdown")).startCommand(0, 9);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void savePicksQualityDownloadsAndNotifies() throws Exception {
        openFirstAlbum();
        // Save on row 1 (Song 1.1) offers two qualities, and item 1, High quality, queues the 320
        // kbps URL.
        click(songs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_song_save));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        assertEquals("High quality", dialog.getListView().getAdapter().getItem(1).toString());
        shadowOf(dialog.getListView()).performItemClick(1);
        settle(() -> true);
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://127.0.0.1/songs/1_1_320.mp3", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // The toast names the song followed by its bitrate.
        assertEquals("Downloading Song 1.1_320kbps", ShadowToast.getTextOfLatestToast());

        // A completion broadcast for download id 0 leads to a notification, also with id 0, naming
        // the song.
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        settle(() -> true);
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Song 1.1 has been downloaded!", shadowOf(notifications).getNotification(0).extras.getString("android.text"));

        // A file already in Downloads/AamirKhan with the song name and bitrate makes saveSong at
        // quality 0 show a toast instead of queuing, so the request count stays 1.
        File saved = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/AamirKhan/Song 1.1_128kbps.mp3");
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        Gson gson = new Gson();
        home.saveSong(gson.fromJson("{song: 'Song 1.1', link_128_kbps: 'http://127.0.0.1/songs/1_1_128.mp3'}", Songs.class), 0);
        assertEquals("Song already downloaded.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(downloads).getRequestCount());

        ((SongsFragment) shown(home)).onAction(gson.fromJson("{song: 'x', link_128_kbps: '', link_320_kbps: ''}", Songs.class), SongAction.SAVE);
        // A song with empty links for both qualities gets the failure toast.
        assertEquals("Sorry, We are unable to download song!", ShadowToast.getTextOfLatestToast());
    }
}
