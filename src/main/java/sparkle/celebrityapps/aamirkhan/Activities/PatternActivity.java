/*
 * Shows either a pattern-setup screen or a full-screen pattern lock, chosen in onCreate by whether
 * Paper's default book holds a value under patternKey. In setup, a drawn pattern of at least four
 * characters is written under patternConfirmKey, and then the ConfirmPassword activity and
 * LockscreenService are started. In lock mode, a layout is inflated into a RelativeLayout that is
 * added straight to the WindowManager as an overlay; the keyguard is then disabled, an AppHelper
 * monitor is started, and a thread keeps a clock updated. A drawn pattern equal to the stored one,
 * or an unlocked report from the monitor, finishes the activity, and onDestroy then removes the
 * overlay, stops the threads and re-enables the keyguard. windowManager is non-null only in lock
 * mode, and it guards both that cleanup and the restart of the monitor.
 */
package sparkle.celebrityapps.aamirkhan.Activities;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.meg7.widget.SvgImageView;

import io.paperdb.Paper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.LockscreenService;
import sparkle.celebrityapps.aamirkhan.Utils.AppHelper;

public class PatternActivity extends Activity implements AppHelper.LockStateListener {

    PatternLockView setPatternView;
    PatternLockView unlockPatternView;
    /**
     * Keys in Paper's default book. onCreate reads patternKey to choose lock mode, while the Set
     * button writes patternConfirmKey, so a save from this class alone does not switch the next
     * launch into lock mode.
     */
    String patternKey = "pattern_code";
    String patternConfirmKey = "pattern_code1";
    /**
     * setPattern starts empty, so pressing Set before drawing hits the empty check. savedPattern
     * becomes null when no pattern is stored, and unlockPattern holds the latest attempt in lock
     * mode.
     */
    String setPattern = "",savedPattern = "",unlockPattern;
    SvgImageView svgImage1,svgImage2,svgImage3,svgImage4,svgImage5,svgImage6,svgImage7,svgImage8,svgImage9;
    ImageView backgroundImage;
    TextView messageText;
    RelativeLayout mainLayout;
    /**
     * Assigned only in lock mode, so a null value marks the setup screen and makes onDestroy and
     * onRestart skip the overlay work.
     */
    public WindowManager windowManager;
    public RelativeLayout overlayLayout;
    private AppHelper lockMonitor;
    /**
     * Both threads post their UI updates through runOnUiThread and end when interrupted.
     * messageThread stays null until the first wrong pattern.
     */
    private Thread clockThread, messageThread;
    private KeyguardManager.KeyguardLock keyguardLock;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paper must be initialised before readSavedPattern and before any book write below.
        Paper.init(this);
        lockMonitor = new AppHelper();

        // Paper returns null for a missing key, which selects the setup branch. Any stored string
        // selects lock mode.
        savedPattern = readSavedPattern();
        if (savedPattern == null) {
            setContentView(R.layout.activity_pattern);
            loadViews();
            setPatternView = (PatternLockView) findViewById(R.id.pattern_lock_view);
            setPatternView.addPatternLockListener(new PatternLockViewListener() {
                @Override
                public void onStarted() {

                }

                @Override
                public void onProgress(List<PatternLockView.Dot> pattern) {

                }

                @Override
                public void onComplete(List<PatternLockView.Dot> pattern) {
                    // Only a completed pattern updates setPattern, so Set saves the last finished
                    // drawing, not one in progress, and clearing the view leaves the old value in
                    // place.
                    setPattern = PatternLockUtils.patternToString(setPatternView, pattern);
                }

                @Override
                public void onCleared() {

                }
            });
            Button button = (Button) findViewById(R.id.btn_save);
            button.setText("Set");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks give three outcomes: nothing drawn, too short, or saved. The
                    // length test counts characters of patternToString's output; with one digit
                    // per dot, dots 0,1,2 give "012" and are rejected, while 0,1,2,5 give "0125"
                    // and pass.
                    if (setPattern.equals(""))
                    {
                        Toast.makeText(PatternActivity.this,"Plesae draw pattern",Toast.LENGTH_SHORT).show();
                    }
                    else if (setPattern.length()<4)
                    {
                        Toast.makeText(PatternActivity.this,"you need to connect atleast 4 dots",Toast.LENGTH_SHORT).show();

                    }else {
                        // The pattern goes under the confirm key, then this screen is replaced by
                        // ConfirmPassword and LockscreenService is started. finish is called
                        // before startService, but both run within this same click.
                        Paper.book().write(patternConfirmKey, setPattern);
                        startActivity(new Intent(PatternActivity.this, ConfirmPassword.class));
                        finish();
                        startService(new Intent(PatternActivity.this, LockscreenService.class));
                    }
                }
            });
        }
        else {

            // No content view is set in this branch; what the user sees is the overlay added
            // below.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams localLayoutParams;
            // The overlay window type depends on the platform version. API 23 and 24 use
            // TYPE_TOAST, API 26 and up use TYPE_APPLICATION_OVERLAY, and any other falls
            // through to TYPE_SYSTEM_ERROR.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                localLayoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_TOAST,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.TRANSLUCENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                localLayoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.TRANSLUCENT);

            } else {
                localLayoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.TRANSLUCENT);

            }


            // The overlay is added through the application's WindowManager and built on the base
            // context, so it is not part of the activity's own view hierarchy and has to be
            // removed by hand in onDestroy.
            windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            overlayLayout = new RelativeLayout(getBaseContext());

            // The same parameters are applied to the activity window and to the overlay.
            getWindow().setAttributes(localLayoutParams);
            // Inflating into overlayLayout has to come before setupOverlay and loadImages, because
            // both find every view through overlayLayout. The listener on unlockPatternView below
            // also depends on setupOverlay having run.
            View.inflate(this, R.layout.activity_pattern_background, overlayLayout);
            windowManager.addView(overlayLayout, localLayoutParams);
            setupOverlay();
            // The keyguard is disabled and the lock monitor started only after the overlay is on
            // screen.
            disableKeyguard();
            startLockMonitor();
            loadImages();

        // Registered only in lock mode, after setupOverlay has filled unlockPatternView.
        unlockPatternView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {

               // The attempt is compared as a string with the stored pattern, so the same dots
               // must be drawn in the same order.
               unlockPattern = PatternLockUtils.patternToString(unlockPatternView, pattern);

                if (unlockPattern.equals(savedPattern)) {
                    // Stopping the monitor here mirrors onStop; onDestroy does not stop it itself.
                    stopLockMonitor();
                    // A match sends the user to the home screen and finishes the activity, whose
                    // onDestroy takes the overlay off the screen.
                    Intent localIntent = new Intent("android.intent.action.MAIN");
                    // An intent for the main action in the home category opens the launcher, and
                    // FLAG_ACTIVITY_NEW_TASK lets it start from this activity in its own task.
                    localIntent.addCategory("android.intent.category.HOME");
                    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(localIntent);
                    closeActivity();
                } else {

                    // The message stays until the next tick of the thread below, about three
                    // seconds later.
                    messageText.setText("Invalid pattern drawn!");
                    // Each wrong attempt replaces the thread that clears the message every 3
                    // seconds; the last one is interrupted in onDestroy.
                    if (messageThread != null) {
                        // Interrupting the previous thread keeps it from clearing this new message
                        // before its full wait is over. An interrupt during sleep lands in the
                        // empty catch and ends that thread.
                        messageThread.interrupt();
                    }
                    messageThread = new Thread(){
                        @Override
                        public void run() {
                            try {
                                while(!isInterrupted()){
                                    Thread.sleep(3000);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            messageText.setText("");
                                        }
                                    });
                                }
                            }catch (InterruptedException e){ }
                        }
                    };
                    messageThread.start();
                    // Clearing the drawn dots lets the user try again at once.
                    unlockPatternView.clearPattern();
                }
            }

            @Override
            public void onCleared() {

            }
        });

        }
    }

    /**
     * Returns null when nothing is stored under patternKey, which is what onCreate tests.
     */
    String readSavedPattern() {
        return Paper.book().read(patternKey);
    }

    /**
     * Finds the setup-mode views in the activity's content view, so it must run after
     * setContentView. The nine dot images and the background are then loaded from files with both
     * Glide caches bypassed, so a replaced file is picked up on the next load.
     */
    private void loadViews(){

        svgImage1 = (SvgImageView) findViewById(R.id.img1);
        svgImage2 = (SvgImageView) findViewById(R.id.img2);
        svgImage3 = (SvgImageView) findViewById(R.id.img3);
        svgImage4 = (SvgImageView) findViewById(R.id.img4);
        svgImage5 = (SvgImageView) findViewById(R.id.img5);
        svgImage6 = (SvgImageView) findViewById(R.id.img6);
        svgImage7 = (SvgImageView) findViewById(R.id.img7);
        svgImage8 = (SvgImageView) findViewById(R.id.img8);
        svgImage9 = (SvgImageView) findViewById(R.id.img9);
        backgroundImage = (ImageView)findViewById(R.id.iv_main);
        mainLayout = (RelativeLayout)findViewById(R.id.rl_main);

        // The images live in a folder named after the app on external storage, img_101 to img_109
        // for the nine dots and img_110 for the background. A missing file shows the bundled
        // placeholder given as the placeholder.
        File file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_101.png");
        File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_102.png");
        File file3 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_103.png");
        File file4 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_104.png");
        File file5 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_105.png");
        File file6 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_106.png");
        File file7 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_107.png");
        File file8 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_108.png");
        File file9 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_109.png");
        File file10 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_110.png");


     // The same chain loads each image into its view, with DiskCacheStrategy.NONE and skipMemoryCache(true) applied to every
     // one. Only the target view and the placeholder differ, and the placeholder is background_img
     // for the background and defaultlockimg for the dots.
     Glide.with(this).load(file10).placeholder(R.drawable.background_img).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(backgroundImage);
     Glide.with(this).load(file1).placeholder(R.drawable.defaultlockimg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(svgImage1);
     Glide.with(this).load(file2).placeholder(R.drawable.defaultlockimg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(svgImage2);
     Glide.with(this).load(file3).placeholder(R.drawable.defaultlockimg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(svgImage3);
     Glide.with(this).load(file4).placeholder(R.drawable.defaultlockimg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(svgImage4);
     Glide.with(this).load(file5).placeholder(R.drawable.defaultlockimg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(svgImage5);
     Glide.with(this).load(file6).placeholder(R.drawable.defaultlockimg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(svgImage6);
     Glide.with(this).load(file7).placeholder(R.drawable.defaultlockimg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(svgImage7);
     Glide.with(this).load(file8).placeholder(R.drawable.defaultlockimg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(svgImage8);
     Glide.with(this).load(file9).placeholder(R.drawable.defaultlockimg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(svgImage9);


    }

    /**
     * Points the image fields at the views inside overlayLayout and starts the clock. It runs only
     * in lock mode, so loadViews never fills these fields in the same run.
     */
    private void setupOverlay() {

        unlockPatternView = (PatternLockView) overlayLayout.findViewById(R.id.pattern_lock_view1);

        svgImage1 = (SvgImageView)overlayLayout.findViewById(R.id.img1);
        svgImage2 = (SvgImageView)overlayLayout.findViewById(R.id.img2);
        svgImage3 = (SvgImageView)overlayLayout.findViewById(R.id.img3);
        svgImage4 = (SvgImageView)overlayLayout.findViewById(R.id.img4);
        svgImage5 = (SvgImageView)overlayLayout.findViewById(R.id.img5);
        svgImage6 = (SvgImageView)overlayLayout.findViewById(R.id.img6);
        svgImage7 = (SvgImageView)overlayLayout.findViewById(R.id.img7);
        svgImage8 = (SvgImageView)overlayLayout.findViewById(R.id.img8);
        svgImage9 = (SvgImageView)overlayLayout.findViewById(R.id.img9);
        backgroundImage = (ImageView)overlayLayout.findViewById(R.id.iv_main);
        mainLayout = (RelativeLayout)overlayLayout.findViewById(R.id.rl_main);
        messageText = (TextView)overlayLayout.findViewById(R.id.txt_msg);

        final TextView timeText = (TextView) overlayLayout.findViewById(R.id.txt_time);
        final TextView dateText = (TextView) overlayLayout.findViewById(R.id.txt_date);
        // The font asset is loaded on each call and shared by the date, time and message texts.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Overlock-Regular.ttf");

        dateText.setTypeface(typeface);
        timeText.setTypeface(typeface);
        messageText.setTypeface(typeface);
        // This thread refreshes the clock once a second until onDestroy interrupts it. The date
        // below is set only once, so it does not roll over at midnight while the screen stays up.
        clockThread = new Thread(){
            @Override
            public void run() {
                try {
                    while(!isInterrupted()){
                        // The first tick comes after a one-second sleep, so the time text keeps
                        // its layout value until then. An interrupt during the sleep ends the loop
                        // through the catch.
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Date dt = new Date();
                                // The hh:mm a pattern gives a 12-hour clock with AM/PM, so 14:05
                                // shows as 02:05 PM.
                                SimpleDateFormat fmt = new SimpleDateFormat("hh:mm a");
                                String CurTime = fmt.format(dt);
                                timeText.setText(CurTime);

                            }
                        });
                    }
                }catch (InterruptedException e){ }
            }
        };
        clockThread.start();
        Calendar now = Calendar.getInstance();
        // The pattern gives the abbreviated weekday, the day of the month without a leading zero,
        // the abbreviated month and a four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy");
        dateText.setText(""+dateFormat.format(now.getTime()));

    }

    /**
     * Does the same loading as loadViews for the lock mode, using the same files and placeholders.
     * It must run after setupOverlay, because in this branch the image fields are null until then.
     */
    private void loadImages(){

        File file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_101.png");
        File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_102.png");
        File file3 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_103.png");
        File file4 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_104.png");
        File file5 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_105.png");
        File file6 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_106.png");
        File file7 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_107.png");
        File file8 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_108.png");
        File file9 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_109.png");
        File file10 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" +"img_110.png");


        Glide.with(this).load(file10).placeholder(R.drawable.background_img).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(backgroundImage);
        Glide.with(this).load(file1).placeholder(R.drawable.defaultlockimg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(svgImage1);
        Glide.with(this).load(file2).placeholder(R.drawable.defaultlockimg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(svgImage2);
        Glide.with(this).load(file3).placeholder(R.drawable.defaultlockimg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(svgImage3);
        Glide.with(this).load(file4).placeholder(R.drawable.defaultlockimg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(svgImage4);
        Glide.with(this).load(file5).placeholder(R.drawable.defaultlockimg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(svgImage5);
        Glide.with(this).load(file6).placeholder(R.drawable.defaultlockimg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(svgImage6);
        Glide.with(this).load(file7).placeholder(R.drawable.defaultlockimg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(svgImage7);
        Glide.with(this).load(file8).placeholder(R.drawable.defaultlockimg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(svgImage8);
        Glide.with(this).load(file9).placeholder(R.drawable.defaultlockimg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(svgImage9);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing on either screen, since super is not called.
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // These keys are reported as handled in onKeyDown so they do not reach the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_POWER
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume and power return false, home returns true, and any other key returns false.
        // super.dispatchKeyEvent is never called.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
            return false;
        } else {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_HOME) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes this activity to AppHelper.start. The activity is also an
     * AppHelper.LockStateListener, and its onLockStateChanged closes it.
     */
    public void startLockMonitor() {

        lockMonitor.start(this);
    }

    /**
     * Called from onStop and after a correct pattern. In the setup branch, lockMonitor is created
     * but never started, yet onStop still calls this.
     */
    public void stopLockMonitor() {

        lockMonitor.stop();
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

        // Only a change to unlocked has an effect; a locked report is ignored. Closing goes
        // through finish, so onDestroy takes care of the overlay.
        if (!isLocked) {
            closeActivity();
        }
    }

    @Override
    protected void onStop() {

        // The monitor pauses whenever the activity is stopped, even though the overlay stays
        // attached to the WindowManager until onDestroy.
        super.onStop();
        stopLockMonitor();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back in the foreground, the overlay watches the lock state again.
        if (windowManager != null) {
            startLockMonitor();
        }
    }

    private void disableKeyguard() {

        // Uses the KeyguardManager lock API. The system keyguard stays off until reenableKeyguard
        // runs in onDestroy.
        KeyguardManager km = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
        // The keyguard lock is kept so that onDestroy re-enables it.
        keyguardLock = km.newKeyguardLock("IN");
        keyguardLock.disableKeyguard();
    }

    private void closeActivity() {

        // The exit used by both the pattern match and the monitor callback; all teardown happens
        // in onDestroy.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (windowManager != null)
        {
            // The overlay is detached from the WindowManager first, then emptied. clockThread and
            // keyguardLock are both set in the lock branch, so they are non-null whenever
            // windowManager is.
            windowManager.removeView(overlayLayout);
            overlayLayout.removeAllViews();
            clockThread.interrupt();
            if (messageThread != null) {
                messageThread.interrupt();
            }
            // The keyguard is re-enabled only after the overlay and threads have been dealt with.
            keyguardLock.reenableKeyguard();
        }

    }
}
