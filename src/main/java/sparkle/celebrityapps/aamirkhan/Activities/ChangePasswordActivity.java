/*
 * Gates a pattern change behind the current lock pattern. The screen shows a pattern grid whose
 * nine dot images and background come from PNG files in an app-named folder on external storage.
 * The user must redraw the pattern stored under "pattern_code" in the Paper store. A match opens
 * SetLockActivity to draw a replacement and closes this screen. A mismatch or an empty drawing
 * only shows a toast and leaves the grid for another try, and back presses do nothing here.
 */
package sparkle.celebrityapps.aamirkhan.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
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

public class ChangePasswordActivity extends AppCompatActivity {
    PatternLockView patternLockView;
    /**
     * Latest string from patternToString; each completed gesture overwrites it before the check
     * runs.
     */
    String drawnPattern;
    ImageView backgroundImage;
    /**
     * Nine grid image views, filled in loadImages from img_101.png to img_109.png in that order.
     */
    SvgImageView patternImage1;
    SvgImageView patternImage2;
    SvgImageView patternImage3;
    SvgImageView patternImage4;
    SvgImageView patternImage5;
    SvgImageView patternImage6;
    SvgImageView patternImage7;
    SvgImageView patternImage8;
    SvgImageView patternImage9;

    /**
     * Paper key of the stored current pattern, the same key ConfirmPassword writes once a new
     * pattern is confirmed.
     */
    String patternCodeKey = "pattern_code";
    String patternCodeKey1 = "pattern_code1";
    String emptyValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_background);
        loadImages();
        // Paper must be initialised with a context before Paper.book() is used on the next line.
        Paper.init(this);
        // Read once here, so the value is fixed for the life of this screen; with nothing stored
        // under the key the read gives null and no drawing can equal it.
        final String savedPattern = Paper.book().read(patternCodeKey);
        patternLockView = (PatternLockView) findViewById(R.id.pattern_lock_view1);
        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {

                // The comparison below is exact string equality, so the same dots must be drawn in
                // the same order as the stored pattern.
                drawnPattern = PatternLockUtils.patternToString(patternLockView, pattern);

                // The current pattern must be confirmed before a new one can be set
                if (drawnPattern != null && !drawnPattern.equals("")) {
                    if (drawnPattern.equals(savedPattern)) {
                        Toast.makeText(ChangePasswordActivity.this, "Please draw new pattern!", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ChangePasswordActivity.this, SetLockActivity.class);
                        // Finishing first takes this screen off the back stack, so leaving
                        // SetLockActivity does not return to the check.
                        finish();
                        startActivity(intent);
                    } else {
                        Toast.makeText(ChangePasswordActivity.this, "Invalid pattern drawn please enter your current pattern lock!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ChangePasswordActivity.this, "Plesae draw pattern", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCleared() {

            }
        });
    }

    /**
     * Binds the nine dot views and the background, then points Glide at files named img_101.png
     * through img_110.png under the external storage root plus the app name folder; files 101 to
     * 109 go to dots 1 to 9 and file 110 to the background.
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

        File fileSvg1 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_101.png");
        // Disk and memory caching are both turned off, so the image is decoded from the file on
        // each load and a replaced file shows the next time the screen opens; the placeholder is
        // shown while the file loads.
        Glide.with(this)
                .load(fileSvg1)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(patternImage1);

        File fileSvg2 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_102.png");
        Glide.with(this)
                .load(fileSvg2)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(patternImage2);

        File fileSvg3 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_103.png");
        Glide.with(this)
                .load(fileSvg3)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(patternImage3);

        File fileSvg4 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_104.png");
        Glide.with(this)
                .load(fileSvg4)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(patternImage4);

        File fileSvg5 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_105.png");
        Glide.with(this)
                .load(fileSvg5)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(patternImage5);

        File fileSvg6 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_106.png");
        Glide.with(this)
                .load(fileSvg6)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(patternImage6);

        File fileSvg7 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_107.png");
        Glide.with(this)
                .load(fileSvg7)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(patternImage7);

        File fileSvg8 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_108.png");
        Glide.with(this)
                .load(fileSvg8)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(patternImage8);

        File fileSvg9 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_109.png");
        Glide.with(this)
                .load(fileSvg9)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(patternImage9);

        File fileSvg10 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name)
                + "/"
                + "img_110.png");
        // The background uses its own placeholder rather than the dot placeholder used for the
        // grid.
        Glide.with(this)
                .load(fileSvg10)
                .placeholder(R.drawable.background_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(backgroundImage);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
