/*
 * Second step of setting a lock pattern. It shows the same image-backed grid with the button
 * relabelled Confirm and compares the drawn pattern with the first attempt stored under
 * "pattern_code1" in the Paper store. On a match it sets the "switch_button" flag, stores the
 * pattern under "pattern_code" (the key ChangePasswordActivity checks), opens LockActivity, closes
 * itself and starts LockscreenService. A mismatch only shows a toast, so the user can redraw and
 * press Confirm again.
 */
package sparkle.celebrityapps.aamirkhan.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.meg7.widget.SvgImageView;

import io.paperdb.Paper;

import java.io.File;
import java.util.List;

import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.LockscreenService;

public class ConfirmPassword extends Activity{
    PatternLockView patternLockView;
    RelativeLayout mainLayout;
    ImageView backgroundImage;
    SvgImageView patternImage1;
    SvgImageView patternImage2;
    SvgImageView patternImage3;
    SvgImageView patternImage4;
    SvgImageView patternImage5;
    SvgImageView patternImage6;
    SvgImageView patternImage7;
    SvgImageView patternImage8;
    SvgImageView patternImage9;
    String drawnPattern = "";

    String patternCodeKey = "pattern_code";
    String patternCodeKey1 = "pattern_code1";
    String emptyValue = "";
    String placeholder = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern);
        // The button gets its click listener only once a pattern has been completed, so pressing
        // it before any drawing does nothing.
        Button save_pattern = (Button) findViewById(R.id.btn_save);
        save_pattern.setText("Confirm");
        loadImages();
        // Paper must be initialised before the read on the next lines.
        Paper.init(this);
        patternLockView = (PatternLockView) findViewById(R.id.pattern_lock_view);
        // Read once at creation, so the first attempt stays fixed while this screen is open.
        final String firstPattern = Paper.book().read(patternCodeKey1);
        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {

                // The click handler reads this field when the button is pressed, so the most
                // recent drawing is the one compared.
                drawnPattern = PatternLockUtils.patternToString(patternLockView, pattern);

                // The confirm button checks the latest drawn pattern against the first one
                save_pattern.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!drawnPattern.equals("") && drawnPattern != null) {
                            // Exact string match: the same dots in the same order as the first
                            // attempt.
                            if (drawnPattern.equals(firstPattern)) {
                                Toast.makeText(ConfirmPassword.this, "Your Pattern set successfully!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ConfirmPassword.this, LockActivity.class);
                                // Both writes are made before LockActivity is started, and the new
                                // pattern goes under the key ChangePasswordActivity reads as the
                                // current one.
                                Paper.book().write("switch_button", true);
                                Paper.book().write(patternCodeKey, drawnPattern);
                                startActivity(intent);
                                finish();
                                // finish() only schedules the close, so this activity's context is
                                // still usable to start the service here.
                                startService(new Intent(ConfirmPassword.this, LockscreenService.class));

                            } else {
                                Toast.makeText(ConfirmPassword.this, "The pattern do not match!", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(ConfirmPassword.this, "Please draw pattern!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onCleared() {

            }
        });
    }

    /**
     * Uses the same file layout as ChangePasswordActivity: img_101.png to img_109.png for the nine
     * dots and img_110.png for the background, all in the app-name folder on external storage.
     * Here the background is requested first, and the root layout is also bound.
     */
    private void loadImages() {
        patternImage1 = (SvgImageView) findViewById(R.id.img1);
        patternImage2 = (SvgImageView) findViewById(R.id.img2);
        patternImage3 = (SvgImageView) findViewById(R.id.img3);
        patternImage4 = (SvgImageView) findViewById(R.id.img4);
        patternImage5 = (SvgImageView) findViewById(R.id.img5);
        patternImage6 = (SvgImageView) findViewById(R.id.img6);
        patternImage7 = (SvgImageView) findViewById(R.id.img7);
        patternImage8 = (SvgImageView) findViewById(R.id.img8);
        patternImage9 = (SvgImageView) findViewById(R.id.img9);
        backgroundImage = (ImageView) findViewById(R.id.iv_main);
        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        File fileSvg1 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_101.png");
        File fileSvg2 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_102.png");
        File fileSvg3 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_103.png");
        File fileSvg4 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_104.png");
        File fileSvg5 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_105.png");
        File fileSvg6 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_106.png");
        File fileSvg7 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_107.png");
        File fileSvg8 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_108.png");
        File fileSvg9 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_109.png");
        File bg = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_110.png");
        // Disk and memory caching are off, so each open decodes the current file; the placeholder
        // shows until it loads.
        Glide.with(this)
                .load(bg)
                .placeholder(R.drawable.background_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(backgroundImage);


        Glide.with(this)
                .load(fileSvg1)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(patternImage1);


        Glide.with(this)
                .load(fileSvg2)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(patternImage2);

        Glide.with(this)
                .load(fileSvg3)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(patternImage3);
        Glide.with(this)
                .load(fileSvg4)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(patternImage4);
        Glide.with(this)
                .load(fileSvg5)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(patternImage5);
        Glide.with(this)
                .load(fileSvg6)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(patternImage6);
        Glide.with(this)
                .load(fileSvg7)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(patternImage7);
        Glide.with(this)
                .load(fileSvg8)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(patternImage8);
        Glide.with(this)
                .load(fileSvg9)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(patternImage9);
    }


}
