/*
 * Puts a full-screen overlay window over the screen that shows a pattern grid, a clock, the date
 * and ten images, and removes it once the user draws the pattern saved in Paper storage. onCreate
 * reads the saved pattern and stops at once if there is none. Otherwise it picks a window type by
 * API level, adds the overlay, fills it through initViews and then loadImages, and attaches a
 * listener that checks each finished drawing. Two background threads post UI updates to the main
 * looper: one refreshes the clock every second, and one clears the error message. When a window
 * was added, onDestroy removes it and interrupts both threads.
 */
package sparkle.celebrityapps.aamirkhan.Utils;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.meg7.widget.SvgImageView;

import io.paperdb.Paper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sparkle.celebrityapps.aamirkhan.R;

public class LockScreenInvokeService extends Service {
    /**
     * initViews must fill these nine slots and backgroundImage before loadImages runs, because
     * loadImages passes them to Glide as targets.
     */
    SvgImageView slotImage1, slotImage2, slotImage3,
            slotImage4, slotImage5, slotImage6,
            slotImage7, slotImage8, slotImage9;
    RelativeLayout mainLayout;
    ImageView backgroundImage;
    PatternLockView patternLockView;
    TextView messageText;

    /**
     * Holds the string form of the last finished drawing. A match needs the stored value to be in
     * exactly the form that PatternLockUtils.patternToString produces, since the two are compared
     * with equals.
     */
    String drawnPattern;
    /**
     * Paper key under which the saved pattern is read.
     */
    String patternKey = "pattern_code";
    String placeholder = "";
    /**
     * Read once in onCreate. A null or empty value ends the service without showing anything.
     */
    String savedPattern = "";

    /**
     * Set only after a pattern has been found. onDestroy takes a non-null value to mean that a
     * window, its views and the clock thread all exist and need tearing down.
     */
    public WindowManager windowManager;
    public RelativeLayout overlayLayout;
    /**
     * timeThread is started whenever the overlay is shown. textThread exists only after a first
     * wrong attempt, which is why it is null-checked both in the listener and in onDestroy.
     */
    private Thread timeThread, textThread;


    @Override
    public void onCreate() {
        super.onCreate();

        // Paper needs a context before book() can read anything.
        Paper.init(this);
        savedPattern = Paper.book().read(patternKey);

        // With no or an empty pattern, no window is added and windowManager stays null, which onDestroy
        // relies on.
        if (savedPattern == null || savedPattern.isEmpty()) {
            stopSelf();
        } else {
            final WindowManager.LayoutParams mParams;

            // Window type by API level, with the same flags in every branch. SDK 23 and 24 get
            // TYPE_TOAST, and SDK 26 and above get TYPE_APPLICATION_OVERLAY. SDK 25 and anything
            // below 23 fall through to TYPE_SYSTEM_ERROR, because the first test stops at N rather
            // than N_MR1.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                        PixelFormat.TRANSLUCENT);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                        PixelFormat.TRANSLUCENT);

            } else {

                mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                        PixelFormat.TRANSLUCENT);

            }

            windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
            // The layout is inflated into overlayLayout before addView. initViews searches this
            // same layout, so it has to run after inflation.
            overlayLayout = new RelativeLayout(getBaseContext());
            View.inflate(this, R.layout.activity_pattern_background, overlayLayout);
            windowManager.addView(overlayLayout, mParams);

            /* Init all views */
            initViews();
            /* Load all images */
            loadImages();

            // Only onComplete does any work. The other callbacks are left empty.
            patternLockView.addPatternLockListener(new PatternLockViewListener() {
                @Override
                public void onStarted() { }

                @Override
                public void onProgress(List<PatternLockView.Dot> list) { }

                @Override
                public void onComplete(final List<PatternLockView.Dot> list) {
                    drawnPattern = PatternLockUtils.patternToString(patternLockView, list);

                    if (drawnPattern.equals(savedPattern)) {
                        // A correct drawing stops the service, which leads to onDestroy removing
                        // the overlay and ending the threads.
                        stopSelf();
                    } else {
                        // Wrong drawing: show the error now, hand clearing over to a fresh timer
                        // thread, and reset the grid.
                        messageText.setText("Invalid pattern drawn!");

                        // The message is cleared 3 s after a wrong attempt and again every 3 s
                        // after that. Each wrong attempt replaces the previous such loop.
                        if (textThread != null) {
                            textThread.interrupt();
                        }
                        // An interrupt that arrives during sleep throws InterruptedException and
                        // ends the loop. One that arrives between sleeps is caught by the
                        // isInterrupted check. For example, with wrong attempts at 0 s and 2 s,
                        // the first thread is interrupted mid-sleep and exits, and the second one
                        // clears the text at 5 s.
                        textThread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    while (true) {
                                        if (isInterrupted()) break;
                                        Thread.sleep(3000);
                                        // The TextView may only be touched on the UI thread, so
                                        // each tick posts to a Handler on the main looper instead
                                        // of setting the text directly.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                messageText.setText("");
                                            }
                                        });
                                    }
                                } catch (InterruptedException e) {
                                }
                            }
                        };
                        textThread.start();

                        // Resets the grid so the next attempt starts empty. The error text stays
                        // until the thread clears it.
                        patternLockView.clearPattern();
                    }
                }

                @Override
                public void onCleared() {

                }
            });
        }
    }

    /**
     * Init all views in the overlay
     */
    private void initViews() {
        /* Init all slots in current view */
        patternLockView = overlayLayout.findViewById(R.id.pattern_lock_view1);
        // These lookups return null if activity_pattern_background lacks an id. Later code,
        // including the Glide calls and the listener, uses them without checks.
        slotImage1 = overlayLayout.findViewById(R.id.img1);
        slotImage2 = overlayLayout.findViewById(R.id.img2);
        slotImage3 = overlayLayout.findViewById(R.id.img3);
        slotImage4 = overlayLayout.findViewById(R.id.img4);
        slotImage5 = overlayLayout.findViewById(R.id.img5);
        slotImage6 = overlayLayout.findViewById(R.id.img6);
        slotImage7 = overlayLayout.findViewById(R.id.img7);
        slotImage8 = overlayLayout.findViewById(R.id.img8);
        slotImage9 = overlayLayout.findViewById(R.id.img9);

        backgroundImage = overlayLayout.findViewById(R.id.iv_main);

        mainLayout = overlayLayout.findViewById(R.id.rl_main);

        messageText = overlayLayout.findViewById(R.id.txt_msg);

        /* Time and date labels */
        final TextView timeText = overlayLayout.findViewById(R.id.txt_time);
        final TextView dateText = overlayLayout.findViewById(R.id.txt_date);

        // One asset font is shared by the date, time and message labels.
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Overlock-Regular.ttf");
        dateText.setTypeface(type);
        timeText.setTypeface(type);
        messageText.setTypeface(type);

        /* Set clock */
        timeThread = new Thread() {
            @Override
            public void run() {
                // Sleeping before the first update means the time label keeps its layout default
                // for about the first second. The interrupt sent from onDestroy ends the loop.
                try {
                    while (true) {
                        if (isInterrupted()) break;
                        Thread.sleep(1000);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Date d = new Date();
                                // "hh:mm a" gives 12-hour time with an AM/PM marker, so 14:05
                                // shows as "02:05 PM".
                                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                                String currentDateTimeString = sdf.format(d);
                                timeText.setText(currentDateTimeString);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        // Started here on every shown overlay, so timeThread is non-null whenever windowManager
        // is. onDestroy relies on this when it interrupts without a null check.
        timeThread.start();

        /* Set Date */
        Calendar calendar = Calendar.getInstance();
        Date datesetter = calendar.getTime();
        // The date is formatted once when the overlay is built and is not refreshed afterwards,
        // unlike the time.
        String todayDateString = new SimpleDateFormat("EEE, d MMM yyyy").format(datesetter);

        dateText.setText("" + todayDateString);
    }

    /**
     * Load images necessary into ImageViews
     */
    private void loadImages() {
        // Each path is the external storage root, then the app_name string as a folder, then a
        // fixed file name. img_101 to img_109 feed the nine slots in order, and img_110 feeds the
        // background.
        File imgFile1 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/img_101.png");
        File imgFile2 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/img_102.png");
        File imgFile3 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/img_103.png");
        File imgFile4 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/img_104.png");
        File imgFile5 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/img_105.png");
        File imgFile6 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/img_106.png");
        File imgFile7 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/img_107.png");
        File imgFile8 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/img_108.png");
        File imgFile9 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/img_109.png");
        File imgFileBG = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/img_110.png");

        // The background uses its own placeholder, while the slots share defaultlockimg. Skipping
        // both the disk and memory caches makes every load read the file again, so a file replaced
        // under the same name shows its new contents.
        Glide.with(this)
                .load(imgFileBG)
                .placeholder(R.drawable.background_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(backgroundImage);

        Glide.with(this)
                .load(imgFile1)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(slotImage1);
        Glide.with(this)
                .load(imgFile2)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(slotImage2);
        Glide.with(this)
                .load(imgFile3)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(slotImage3);
        Glide.with(this)
                .load(imgFile4)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(slotImage4);
        Glide.with(this)
                .load(imgFile5)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(slotImage5);
        Glide.with(this)
                .load(imgFile6)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(slotImage6);
        Glide.with(this)
                .load(imgFile7)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(slotImage7);
        Glide.with(this)
                .load(imgFile8)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(slotImage8);
        Glide.with(this)
                .load(imgFile9)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(slotImage9);
    }

    /**
     * Android creates services through a public no-argument constructor.
     */
    public LockScreenInvokeService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it. onCreate then
        // reads the pattern again and shows the overlay again if one is saved.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. The service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without a saved pattern, onCreate added no window, so there is nothing to remove and no
        // thread to interrupt. removeView detaches the window before its children are dropped.
        if (windowManager != null) {
            windowManager.removeView(overlayLayout);
            overlayLayout.removeAllViews();
            timeThread.interrupt();
            if (textThread != null) {
                textThread.interrupt();
            }
        }
    }
}
