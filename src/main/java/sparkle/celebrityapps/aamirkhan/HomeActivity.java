/*
 * Runs the app's main screen: a drawer menu whose clicks either swap a section fragment into
 * R.id.container or start another activity, plus a banner ad and the handlers for song playback
 * and downloads that SongsFragment asks for through SongPlaybackListener. onCreate must build the
 * views and the DrawerHolder before the menu adapter, and the adapter before the start-up switch
 * that marks a selected item. Playback saves the list through SongStorage, then starts and binds
 * MediaPlayerService or sends it a broadcast. Downloads go through DownloadManager, and their ids
 * are kept in pendingDownloads so the completion receiver can post a notification naming the song.
 * The receiver and the service binding last from onCreate to onDestroy.
 */
package sparkle.celebrityapps.aamirkhan;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sparkle.celebrityapps.aamirkhan.Activities.ChatActivity;
import sparkle.celebrityapps.aamirkhan.Activities.LockActivity;
import sparkle.celebrityapps.aamirkhan.Activities.QuizActivity;
import sparkle.celebrityapps.aamirkhan.Activities.SelfieActivity;
import sparkle.celebrityapps.aamirkhan.Models.PlayerServiceComponents;
import sparkle.celebrityapps.aamirkhan.Models.Songs;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;
import sparkle.celebrityapps.aamirkhan.Utils.MediaPlayerService;
import sparkle.celebrityapps.aamirkhan.Utils.SongStorage;
import sparkle.celebrityapps.aamirkhan.fragments.AlbumsFragment;
import sparkle.celebrityapps.aamirkhan.fragments.BiographyFragment;
import sparkle.celebrityapps.aamirkhan.fragments.ContactUsFragment;
import sparkle.celebrityapps.aamirkhan.fragments.DialoguesFragment;
import sparkle.celebrityapps.aamirkhan.fragments.LivePhotosFragment;
import sparkle.celebrityapps.aamirkhan.fragments.MoviesFragment;
import sparkle.celebrityapps.aamirkhan.fragments.NewsFragment;
import sparkle.celebrityapps.aamirkhan.fragments.PhotosFragment;
import sparkle.celebrityapps.aamirkhan.fragments.SongsFragment;
import sparkle.celebrityapps.aamirkhan.fragments.VideosFragment;
import sparkle.celebrityapps.navigationdrawer.toggle.DuoDrawerToggle;
import sparkle.celebrityapps.navigationdrawer.views.DuoDrawerLayout;
import sparkle.celebrityapps.navigationdrawer.views.DuoMenuView;

public class HomeActivity extends AppCompatActivity implements SongsFragment.SongPlaybackListener, DuoMenuView.OnMenuClickListener {
    /**
     * onCreate replaces this with the menuOptions string array, and the adapter gets the same list
     * object; its positions are the ones used by onOptionClicked, the start-up switch and the
     * adapter's icons.
     */
    private ArrayList<String> menuTitles = new ArrayList<>();
    private DrawerHolder drawerHolder;
    private AdView adBanner;
    private NavigationMenuAdapter menuAdapter;
    TextView headerText;
    DownloadManager downloadManager;
    /**
     * Maps the DownloadManager ids that downloadSong enqueues to their songs; the receiver ignores
     * any completion whose id is not in this map.
     */
    Map<Long, Songs> pendingDownloads;
    MediaPlayerService playerService;
    /**
     * Becomes true only when onServiceConnected runs, not when bindService is called, so playSongs
     * keeps taking the start-and-bind path until the connection arrives.
     */
    boolean isServiceBound;

    /**
     * Lollipop (API 21) and later get the drawable launcher icon and older versions the mipmap
     * one; the receiver uses the result as the small notification icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_sk_launcher : R.mipmap.ic_launcher;
    }

    /**
     * Receives the MediaPlayerService binder after playSongs calls bindService, and also stores
     * the service instance in the object returned by
     * PlayerServiceComponents.getPlayerServiceComponents().
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            playerService = binder.getService();
            PlayerServiceComponents.getPlayerServiceComponents().setPlayer(playerService);
            isServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // After a disconnect the flag is false, so the next playSongs starts and binds again;
            // playerService still holds its old reference.
            isServiceBound = false;
        }
    };

    /**
     * Both paths first persist the list and the song's index through SongStorage, because the
     * service reads them from storage rather than from the intent. If no service is bound yet, it
     * is started and bound; otherwise the "PlayNewAudio" broadcast tells the running service to
     * reload. The list is cast to ArrayList, so passing another List type throws
     * ClassCastException.
     */
    private void playSongs(List<Songs> songsList, int songIndex) {
        if (!isServiceBound) {
            SongStorage songStorage = new SongStorage(getApplicationContext());
            songStorage.saveSongs((ArrayList<Songs>) songsList);
            songStorage.saveIndex(songIndex);
            Intent playerIntent = new Intent(getApplicationContext(), MediaPlayerService.class);
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            SongStorage songStorage = new SongStorage(getApplicationContext());
            songStorage.saveSongs((ArrayList<Songs>) songsList);
            songStorage.saveIndex(songIndex);
            // Only receivers registered for this exact action string get this broadcast.
            Intent broadcastIntent = new Intent("com.example.audioplayer.PlayNewAudio");
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Runs for every DownloadManager completion broadcast. A missing id extra defaults to -1,
     * which matches no enqueued download.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Songs song = pendingDownloads.get(id);
            if (song != null) {
                Intent downloadsIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                // The download id, cast to int, is both the PendingIntent request code and the
                // notification id, so each finished download gets its own notification.
                // FLAG_ONE_SHOT lets the pending intent that opens the system downloads list fire
                // only once.
                PendingIntent piIntent = PendingIntent.getActivity(HomeActivity.this, (int) id, downloadsIntent, PendingIntent.FLAG_ONE_SHOT);
                // setSmallIcon is called twice, and each builder call overwrites the one before,
                // so the getNotificationIcon value is the one kept.
                Notification notification = new NotificationCompat.Builder(HomeActivity.this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker(getResources().getString(R.string.app_name))
                        .setWhen(0L)
                        .setAutoCancel(true)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(song.getSong() + " has been downloaded!"))
                        .setContentIntent(piIntent)
                        .setSmallIcon(getNotificationIcon())
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setContentText(song.getSong() + " has been downloaded!")
                        .build();

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify((int) id, notification);
            }
        }
    };

    private void downloadSong(Songs song, int quality) {
        // quality 0 selects the 128 kbps link, anything else the 320 kbps one
        String url;
        if (quality == 0) {
            url = song.getLink_128_kbps();
        } else {
            url = song.getLink_320_kbps();
        }
        // The extension of the chosen link sets both the file's suffix and its base name: an mp3
        // link is named after the song, any other link after its album title.
        String type = AppUtils.getFileExtension(url);
        String downloadSongName;
        if (type.equals("mp3")) {
            downloadSongName = song.getSong();
        } else {
            downloadSongName = song.getAlbums_title();
        }
        // Worked example: a song titled Song with an mp3 link at quality 0 becomes Song_128kbps,
        // saved as Song_128kbps.mp3 under the AamirKhan folder of the public downloads directory.
        downloadSongName += (quality == 0) ? "_128kbps" : "_320kbps";
        // Built from the same relative path as the download destination below, so a file already
        // at that spot skips the request and only shows a toast.
        File downloadedFile = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/AamirKhan//" + downloadSongName + "." + type);
        if (!downloadedFile.exists()) {
            Toast.makeText(this, "Downloading " + downloadSongName, Toast.LENGTH_SHORT).show();
            Uri song_url = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(song_url);
            // The download may use mobile data or Wi-Fi but not roaming, so DownloadManager holds
            // the request until such a network is available.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            request.setTitle("Aamir Khan downloading " + downloadSongName);
            request.setDescription("Downloading " + downloadSongName);
            request.setVisibleInDownloadsUi(true);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/AamirKhan//" + downloadSongName + "." + type);
            // The id is stored right after enqueue so downloadReceiver can match the completion to
            // this song.
            long downloadId = downloadManager.enqueue(request);
            pendingDownloads.put(downloadId, song);
        } else {
            Toast.makeText(this, "Song already downloaded.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        menuTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.menuOptions)));
        adBanner = (AdView) findViewById(R.id.ad_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adBanner.loadAd(adRequest);
        headerText = (TextView) findViewById(R.id.header_text);
        // DrawerHolder looks up its views in its field initializers, so it must be created after
        // setContentView and before the three setup calls that read it. setupMenu must also run
        // before the switch below calls menuAdapter.
        drawerHolder = new DrawerHolder();
        setupDrawer();
        setupMenu();
        setupDrawerToggle();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        pendingDownloads = new HashMap<>();
        // Registered here and unregistered in onDestroy, so completions are caught only while this
        // activity instance exists.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // With no saved state the launching intent's extras are read instead, so a caller can
        // choose the opening section through the SELECTEDVALUE extra.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        if (savedInstanceState == null || !savedInstanceState.containsKey("SELECTEDVALUE")) {
            // A recreated activity keeps the section that its saved state brought back.
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                showFragment(new BiographyFragment(), false);
            }
        }
        else {
            // SELECTEDVALUE counts from 1 and maps to menu positions: 1 is biography at 0, 2 is
            // photos at 1, 3 to 7 are positions 3 to 7, and 8 is biography with the drawer left
            // open. No value reaches position 2. Any other number shows no fragment and only
            // closes the drawer.
            int menu_id = savedInstanceState.getInt("SELECTEDVALUE");
            switch (menu_id) {
                case 1:
                    showFragment(new BiographyFragment(), false);
                    menuAdapter.setItemSelected(0, true);
                    setTitle(menuTitles.get(0));
                    break;
                case 2:
                    showFragment(new PhotosFragment(), false);
                    menuAdapter.setItemSelected(1, true);
                    setTitle(menuTitles.get(1));
                    break;
                case 3:
                    showFragment(AlbumsFragment.newInstance(), false);
                    menuAdapter.setItemSelected(3, true);
                    setTitle(menuTitles.get(3));
                    break;
                case 4:
                    showFragment(new VideosFragment(), false);
                    menuAdapter.setItemSelected(4, true);
                    setTitle(menuTitles.get(4));
                    break;
                case 5:
                    showFragment(new MoviesFragment(), false);
                    menuAdapter.setItemSelected(5, true);
                    setTitle(menuTitles.get(5));
                    break;
                case 6:
                    showFragment(new DialoguesFragment(), false);
                    menuAdapter.setItemSelected(6, true);
                    setTitle(menuTitles.get(6));
                    break;
                case 7:
                    showFragment(new NewsFragment(), false);
                    menuAdapter.setItemSelected(7, true);
                    setTitle(menuTitles.get(7));
                    break;
                case 8:
                    showFragment(new BiographyFragment(), false);
                    menuAdapter.setItemSelected(0, true);
                    setTitle(menuTitles.get(0));
                    drawerHolder.drawerLayout.openDrawer();
                    return;
            }
            // Case 8 returns before this close and the one after the else block, so its drawer
            // stays open; every other value closes it.
            drawerHolder.drawerLayout.closeDrawer();
        }
        // On the first branch this is the only close, so the screen opens with the drawer shut.
        drawerHolder.drawerLayout.closeDrawer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. The unbind happens only if the connection had
        // arrived, and because the service was also started with startService, unbinding alone
        // does not stop it.
        unregisterReceiver(downloadReceiver);
        if (isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Stores 1 while the activity is visible and 0 after onStop, under the key
        // isAcitivityRunning, through AppUtils preferences.
        AppUtils.saveIntPreference(this, "isAcitivityRunning", 1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppUtils.saveIntPreference(this, "isAcitivityRunning", 0);
    }

    public void setupDrawer() {
        setSupportActionBar(drawerHolder.toolbar);
    }

    public void setupDrawerToggle() {
        // The toggle links the toolbar's navigation button to the Duo drawer, and syncState sets
        // the button to match the drawer's current open or closed state.
        DuoDrawerToggle drawerToggle = new DuoDrawerToggle(this, drawerHolder.drawerLayout, drawerHolder.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerHolder.drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    public void setupMenu() {
        menuAdapter = new NavigationMenuAdapter(menuTitles);
        // This activity receives the menu's option, header and footer clicks.
        drawerHolder.menuView.setOnMenuClickListener(this);
        drawerHolder.menuView.setAdapter(menuAdapter);
    }

    /**
     * Replaces whatever is in R.id.container and adds a back stack entry only for forward
     * navigation. Every call in this class passes false, so pressing Back leaves the activity
     * instead of returning to an earlier section.
     */
    public void showFragment(Fragment fragment, boolean isForwardNavigation) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(isForwardNavigation) {
            transaction.addToBackStack(null);
        }
        transaction.replace(R.id.container, fragment).commit();
    }

    /**
     * Header and footer clicks in the drawer menu do nothing.
     */
    @Override
    public void onHeaderClicked() {

    }

    @Override
    public void onFooterClicked() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        // The width is logged once the window gains focus, when layout has given the header its
        // measured size.
        if (hasFocus) {
            Log.d("Home", "" + headerText.getWidth());
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The position indexes menuTitles and the adapter's icon array, so the cases must follow the
     * menuOptions order. Positions 8 to 11 open separate activities and leave the drawer, title
     * and selection unchanged.
     */
    @Override
    public void onOptionClicked(int position, Object objectClicked) {
        // Cases 0 to 7 and 12 follow one pattern: set the title, mark the item, replace the
        // fragment, close the drawer.
        switch (position) {
            case 0:
                setTitle(menuTitles.get(position));
                menuAdapter.setItemSelected(position, true);
                showFragment(new BiographyFragment(), false);
                drawerHolder.drawerLayout.closeDrawer();
                break;
            case 1:
                setTitle(menuTitles.get(position));
                menuAdapter.setItemSelected(position, true);
                showFragment(new PhotosFragment(), false);
                drawerHolder.drawerLayout.closeDrawer();
                break;
            case 2:
                setTitle(menuTitles.get(position));
                menuAdapter.setItemSelected(position, true);
                showFragment(new LivePhotosFragment(), false);
                drawerHolder.drawerLayout.closeDrawer();
                break;
            case 3:
                setTitle(menuTitles.get(position));
                menuAdapter.setItemSelected(position, true);
                showFragment(AlbumsFragment.newInstance(), false);
                drawerHolder.drawerLayout.closeDrawer();
                break;
            case 4:
                setTitle(menuTitles.get(position));
                menuAdapter.setItemSelected(position, true);
                showFragment(new VideosFragment(), false);
                drawerHolder.drawerLayout.closeDrawer();
                break;
            case 5:
                setTitle(menuTitles.get(position));
                menuAdapter.setItemSelected(position, true);
                showFragment(new MoviesFragment(), false);
                drawerHolder.drawerLayout.closeDrawer();
                break;
            case 6:
                setTitle(menuTitles.get(position));
                menuAdapter.setItemSelected(position, true);
                showFragment(new DialoguesFragment(), false);
                drawerHolder.drawerLayout.closeDrawer();
                break;
            case 7:
                setTitle(menuTitles.get(position));
                menuAdapter.setItemSelected(position, true);
                showFragment(new NewsFragment(), false);
                drawerHolder.drawerLayout.closeDrawer();
                break;
            case 8:
                Intent chatIntent = new Intent(HomeActivity.this, ChatActivity.class);
                startActivity(chatIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case 9:
                Intent customizeIntent = new Intent(HomeActivity.this, SelfieActivity.class);
                startActivity(customizeIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case 10:
                Intent quizIntent = new Intent(HomeActivity.this, QuizActivity.class);
                startActivity(quizIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case 11:
                Intent lockIntent = new Intent(HomeActivity.this, LockActivity.class);
                startActivity(lockIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case 12:
                setTitle(menuTitles.get(position));
                menuAdapter.setItemSelected(position, true);
                showFragment(new ContactUsFragment(), false);
                drawerHolder.drawerLayout.closeDrawer();
                break;
            case 13:
                try {
                    // Opens this app's details page in system settings; if no activity handles
                    // that action, falls back to the general list of applications.
                    Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    settingsIntent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(settingsIntent);
                } catch (ActivityNotFoundException e) {
                    Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(settingsIntent);
                }
                break;
            case 14:
                try {
                    // The share text is a line naming the celebrity app followed by its Play Store
                    // link built from the package name; any exception from building or sending it
                    // is swallowed.
                    String share = "\n" + "Shared via " + getResources().getString(R.string.celeb_name) + " App" + "\n";
                    share += "https://play.google.com/store/apps/details?id="+getPackageName();
                    AppUtils.shareText(this, share);
                } catch (Exception e) {

                }
                break;
            case 15:
                String appPackageName = getPackageName();
                try {
                    // The market: scheme needs a store app. Without one, ActivityNotFoundException
                    // sends the same package id to the web store page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            default:
                // Positions above 15 fall back to the biography fragment without changing the
                // title or the adapter's selection.
                showFragment(new BiographyFragment(), false);
                drawerHolder.drawerLayout.closeDrawer();
                break;
        }
    }

    @Override
    public void playSongList(List<Songs> songsList, int songIndex) {
        // SongsFragment calls this through SongPlaybackListener. The list must be an ArrayList,
        // because playSongs casts it.
        playSongs(songsList, songIndex);
    }

    @Override
    public void saveSong(Songs song, int quality) {
        // The quality value passes through unchanged: 0 picks the 128 kbps link, any other value
        // the 320 kbps link.
        downloadSong(song, quality);
    }

    /**
     * Its initializers run when the holder is constructed, and getMenuView is called on the drawer
     * found there. R.id.drawer must therefore exist in the current layout, or construction throws
     * NullPointerException.
     */
    private class DrawerHolder {
        private DuoDrawerLayout drawerLayout = (DuoDrawerLayout) findViewById(R.id.drawer);
        private DuoMenuView menuView = drawerLayout.getMenuView();
        private Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    }
}
