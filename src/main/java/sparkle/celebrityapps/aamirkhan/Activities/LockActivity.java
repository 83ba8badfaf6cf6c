/*
 * Lets the user set up a pattern lock screen: a background image and nine thumbnail images, each
 * picked from bundled assets or the gallery, plus a toggle that starts or stops LockscreenService.
 * Every image is written as a PNG into a folder on external storage named after the app_name
 * string: img_101 to img_109 for the thumbnails and img_110 for the background. Glide reads those
 * files back with caching off, so a rewrite shows at once. One request code from 101 to 110
 * travels from the click handler through the source dialog and the asset picker or gallery result,
 * down to the save and display helpers, where it picks both the file and the view. The stored
 * pattern_code decides which bottom bar is shown and whether turning the lock on starts the
 * service or first sends the user to PatternActivity.
 */
package sparkle.celebrityapps.aamirkhan.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.meg7.widget.SvgImageView;

import io.paperdb.Paper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import sparkle.celebrityapps.aamirkhan.Models.LockBackground_Object;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.LockscreenService;
import sparkle.celebrityapps.aamirkhan.adapters.LockBackgroundAdapter;

/**
 * Also serves as the click listener for every button and thumbnail registered in initViews, so
 * onClick dispatches on the view id.
 */
public class LockActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * lockButton and unlockButton are shown one at a time: lockButton is visible while the lock is
     * on and tapping it turns the lock off, and unlockButton does the reverse.
     */
    ImageView mainImage, changePasswordButton, setImageButton, setPasswordButton, lockButton, unlockButton,
            setBackgroundFirstButton, setImageFirstButton, disableSystemLockButton;
    /**
     * Thumbnails 1 to 9 pair with request codes 101 to 109 and with the files img_101.png to
     * img_109.png.
     */
    SvgImageView thumbnail1, thumbnail2, thumbnail3, thumbnail4, thumbnail5, thumbnail6, thumbnail7, thumbnail8,
            thumbnail9;
    /**
     * bottomFirstLayout is the bar used before a pattern exists and bottomLayout the one used
     * after; both are hidden while the asset picker in recyclerContainer is open.
     */
    LinearLayout changePasswordLayout, bottomFirstLayout, bottomLayout;
    RelativeLayout setImageContainer, recyclerContainer, cancelEmojiLayout;
    /**
     * Read once in onCreate; null means no pattern has been saved yet. Nothing here reads it
     * again, so a pattern saved on another screen shows up only after this activity is recreated.
     */
    String patternCode;

    RecyclerView recyclerView;
    LockBackgroundAdapter adapter;
    /**
     * List bound to the current adapter; it is the same object as loadedBackgrounds, because both
     * asset loaders return that list.
     */
    private List<LockBackground_Object> backgroundList;

    /**
     * Items the user tapped in the picker, collected by applySelectedBackgrounds before each one
     * is decoded and applied.
     */
    ArrayList<LockBackground_Object> selectedBackgrounds = new ArrayList<>();
    /**
     * Shared buffer that whichever asset loader ran last clears and refills, so the adapter and
     * applySelectedBackgrounds read the same entries and flags.
     */
    private ArrayList<LockBackground_Object> loadedBackgrounds = new ArrayList<>();
    TextView lockStatusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        //toolbar code
        Toolbar toolbar = (Toolbar) findViewById(R.id.patternlock_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        // Overlay permission is requested only on API 25 (N_MR1) and above. Request code 1234 has
        // no case in onActivityResult, so coming back from that settings screen only triggers the
        // panel reset there when the result is OK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            if (!Settings.canDrawOverlays(LockActivity.this)) {
                Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(i, 1234);
            }
        }


        // Paper must be initialized before any book() read, and initViews depends on patternCode,
        // so these two lines must come before initViews.
        Paper.init(this);
        patternCode = Paper.book().read("pattern_code");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_AppImage);

        // Horizontal strip for the asset picker; its adapter is attached later, in
        // showImageSourceDialog.
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(LockActivity.this);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(horizontalLayoutManager);


        // initViews must run first, because loadSavedImages loads into the thumbnail fields that
        // initViews assigns.
        initViews();
        loadSavedImages();

        // switch_button defaults to false when it was never written, so a fresh install shows the
        // lock as off.
        boolean switchstatus = Paper.book().read("switch_button", false);

        // Restores the toggle from the stored flag alone; nothing here checks whether
        // LockscreenService is actually running.
        if (switchstatus == true) {

            lockButton.setVisibility(View.VISIBLE);
            unlockButton.setVisibility(View.GONE);
            lockStatusText.setText("Pattern Lock ON");

        } else if (switchstatus == false) {
            unlockButton.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.GONE);
            lockStatusText.setText("Pattern Lock OFF");
        }
    }

    private void initViews() {

        mainImage = (ImageView) findViewById(R.id.iv_main);
        // Background file written by SaveBackgroundTask. Unlike the thumbnails, no placeholder is
        // set for it.
        String uri = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/img_110.png";
        File f = new File(uri);

        // Both the disk and memory caches are off, so a background rewritten under the same file
        // name is read again instead of served from cache.
        Glide.with(this)
                .load(f)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(mainImage);


        // Kept local because only its click matters; it shares a handler with iv_setbg_first.
        ImageView setBackground = (ImageView) findViewById(R.id.iv_setbg);
        setBackground.setOnClickListener(this);

        changePasswordButton = (ImageView) findViewById(R.id.iv_changepassword);
        changePasswordButton.setOnClickListener(this);

        thumbnail1 = (SvgImageView) findViewById(R.id.img1);
        thumbnail2 = (SvgImageView) findViewById(R.id.img2);
        thumbnail3 = (SvgImageView) findViewById(R.id.img3);
        thumbnail4 = (SvgImageView) findViewById(R.id.img4);
        thumbnail5 = (SvgImageView) findViewById(R.id.img5);
        thumbnail6 = (SvgImageView) findViewById(R.id.img6);
        thumbnail7 = (SvgImageView) findViewById(R.id.img7);
        thumbnail8 = (SvgImageView) findViewById(R.id.img8);
        thumbnail9 = (SvgImageView) findViewById(R.id.img9);

        setImageButton = (ImageView) findViewById(R.id.iv_setimage);
        setPasswordButton = (ImageView) findViewById(R.id.iv_setpassword);
        unlockButton = (ImageView) findViewById(R.id.iv_unlock);
        lockButton = (ImageView) findViewById(R.id.iv_lock);
        lockStatusText = (TextView) findViewById(R.id.txt_lock);

        setBackgroundFirstButton = (ImageView) findViewById(R.id.iv_setbg_first);
        setImageFirstButton = (ImageView) findViewById(R.id.iv_setimage_first);
        disableSystemLockButton = (ImageView) findViewById(R.id.iv_disable_systemlock);

        changePasswordLayout = (LinearLayout) findViewById(R.id.ll_changepassword);
        recyclerContainer = (RelativeLayout) findViewById(R.id.rl_setRecycler);
        cancelEmojiLayout = (RelativeLayout) findViewById(R.id.rl_cancel_emoji);
        cancelEmojiLayout.setOnClickListener(this);
        setImageContainer = (RelativeLayout) findViewById(R.id.rl_setimage1);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        bottomFirstLayout = (LinearLayout) findViewById(R.id.ll_bottom_first);

        // Thumbnails start out clickable. disableImageClicks turns them off after the background
        // dialog opens, and enableImageClicks turns them back on from the set-image buttons.
        disableSystemLockButton.setOnClickListener(this);
        setImageFirstButton.setOnClickListener(this);
        thumbnail1.setOnClickListener(this);
        thumbnail1.setClickable(true);
        thumbnail2.setOnClickListener(this);
        thumbnail2.setClickable(true);
        thumbnail3.setOnClickListener(this);
        thumbnail3.setClickable(true);
        thumbnail4.setOnClickListener(this);
        thumbnail4.setClickable(true);
        thumbnail5.setOnClickListener(this);
        thumbnail5.setClickable(true);
        thumbnail6.setOnClickListener(this);
        thumbnail6.setClickable(true);
        thumbnail7.setOnClickListener(this);
        thumbnail7.setClickable(true);
        thumbnail8.setOnClickListener(this);
        thumbnail8.setClickable(true);
        thumbnail9.setOnClickListener(this);
        thumbnail9.setClickable(true);
        setPasswordButton.setOnClickListener(this);
        setImageButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        unlockButton.setOnClickListener(this);
        setBackgroundFirstButton.setOnClickListener(this);


        // No pattern yet, so the first-time bar is shown. INVISIBLE keeps bottomLayout's space in
        // the layout, while GONE in the other branch frees the space of bottomFirstLayout.
        if (patternCode == null) {
            bottomFirstLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
        } else {
            bottomFirstLayout.setVisibility(View.GONE);
            bottomFirstLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Thumbnails and both background buttons all lead into showImageSourceDialog, each with
        // its own request code.
        switch (v.getId()) {
            case R.id.iv_setbg:
            case R.id.iv_setbg_first:
                // Code 110 selects the background path everywhere downstream: the CelebLockImage
                // asset folder, SaveBackgroundTask and the file img_110.png.
                showImageSourceDialog(110);
                // Runs right after the dialog is shown, because show() does not block, so the
                // thumbnails stay locked until a set-image button is tapped again.
                disableImageClicks();

                break;

            case R.id.iv_changepassword:

                if (patternCode == null) {
                    Toast.makeText(this, "Please Set your Password", Toast.LENGTH_LONG).show();
                } else {
                    Intent changePassword = new Intent(LockActivity.this, ChangePasswordActivity.class);
                    // finish() comes before startActivity so this screen leaves the back stack,
                    // and Back on the next screen does not return here.
                    finish();
                    startActivity(changePassword);
                }
                break;

            case R.id.iv_setpassword:

                // The flag is written as true before any pattern exists, so the toggle reads as on
                // when this screen opens again.
                Paper.book().write("switch_button", true);
                Intent setpatternlock = new Intent(LockActivity.this, PatternActivity.class);
                finish();
                startActivity(setpatternlock);
                break;

            case R.id.iv_setimage:
            case R.id.iv_setimage_first:

                // Only re-enables the thumbnails and reloads their saved images; the user then
                // taps a thumbnail to choose a source for it.
                enableImageClicks();
                Toast lockTost = Toast.makeText(this, "Please tap on heart!", Toast.LENGTH_LONG);
                lockTost.setGravity(Gravity.CENTER, 0, 0);
                lockTost.show();

                loadSavedImages();
                break;

            // Thumbnail n uses request code 100 + n. For example, img4 gives 104, which later
            // names img_104.png and picks thumbnail4 in showBitmapOnView.
            case R.id.img1:
                showImageSourceDialog(101);
                break;

            case R.id.img2:
                showImageSourceDialog(102);
                break;

            case R.id.img3:
                showImageSourceDialog(103);
                break;

            case R.id.img4:
                showImageSourceDialog(104);
                break;

            case R.id.img5:
                showImageSourceDialog(105);
                break;

            case R.id.img6:
                showImageSourceDialog(106);
                break;

            case R.id.img7:
                showImageSourceDialog(107);
                break;

            case R.id.img8:
                showImageSourceDialog(108);
                break;

            case R.id.img9:
                showImageSourceDialog(109);
                break;

            case R.id.iv_disable_systemlock:
                showSystemLockDialog();
                break;

            case R.id.rl_cancel_emoji:
                // Closes the picker without choosing anything and restores the bar that matches
                // whether a pattern exists.
                recyclerContainer.setVisibility(View.INVISIBLE);
                cancelEmojiLayout.setVisibility(View.INVISIBLE);

                if (patternCode == null) {
                    bottomFirstLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.iv_unlock:

                // Turning the lock on: with no saved pattern the user is sent to PatternActivity
                // and the service is not started, yet the flag and the toggle are still set to on.
                Paper.book().write("switch_button", true);

                if (patternCode == null) {
                    Intent setpattern = new Intent(LockActivity.this, PatternActivity.class);
                    finish();
                    startActivity(setpattern);
                } else {
                    Log.e("@pattern", "pattern saved, starting the lock");
                    startService(new Intent(this, LockscreenService.class));
                }
                unlockButton.setVisibility(View.GONE);
                lockStatusText.setText("Pattern Lock ON");
                lockButton.setVisibility(View.VISIBLE);

                break;

            case R.id.iv_lock:

                // Turning the lock off stores false and stops LockscreenService, so the next
                // onCreate shows the lock as off.
                Paper.book().write("switch_button", false);
                stopService(new Intent(this, LockscreenService.class));
                lockButton.setVisibility(View.GONE);
                lockStatusText.setText("Pattern Lock OFF");
                unlockButton.setVisibility(View.VISIBLE);

                break;

            default:
                break;
        }
    }

    //Image clicks disable
    private void disableImageClicks() {

        // setClickable(false) stops taps from reaching onClick, while the listeners stay attached
        // for enableImageClicks to reuse.
        thumbnail1.setClickable(false);
        thumbnail2.setClickable(false);
        thumbnail3.setClickable(false);
        thumbnail4.setClickable(false);
        thumbnail5.setClickable(false);
        thumbnail6.setClickable(false);
        thumbnail7.setClickable(false);
        thumbnail8.setClickable(false);
        thumbnail9.setClickable(false);
    }

    //Image clicks enable
    private void enableImageClicks() {
        // Restores the clickable flag cleared by disableImageClicks; the listeners were never
        // removed.
        thumbnail1.setClickable(true);
        thumbnail2.setClickable(true);
        thumbnail3.setClickable(true);
        thumbnail4.setClickable(true);
        thumbnail5.setClickable(true);
        thumbnail6.setClickable(true);
        thumbnail7.setClickable(true);
        thumbnail8.setClickable(true);
        thumbnail9.setClickable(true);
    }

    //Show system lock dialog
    private void showSystemLockDialog() {
        // Only explains and links; the app does not change the system lock itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Disable System lock");
        builder.setMessage("Please set your system lock NONE");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system screen for choosing a screen lock through the SET_NEW_PASSWORD
                // action, where the user can pick none.
                startActivity(new Intent("android.app.action.SET_NEW_PASSWORD"));
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.show();
    }

    //Load previously saved images
    private void loadSavedImages() {
        // Reloads all nine thumbnails from img_101.png to img_109.png with set_default_image as
        // the placeholder. It is called from onCreate, from the set-image buttons and from every
        // thumbnail source pick, so it always runs after initViews.
        File mainFileChooser = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/img_101.png");

        // Caching is off for the same reason as the background: a thumbnail file rewritten under
        // the same name must be read again.
        Glide.with(this)
                .load(mainFileChooser)
                .placeholder(R.drawable.set_default_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(thumbnail1);

        File chooser2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/img_102.png");

        Glide.with(this)
                .load(chooser2)
                .placeholder(R.drawable.set_default_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(thumbnail2);

        File chooser3 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/img_103.png");

        Glide.with(this)
                .load(chooser3)
                .placeholder(R.drawable.set_default_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(thumbnail3);

        File chooser4 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/img_104.png");

        Glide.with(this)
                .load(chooser4)
                .placeholder(R.drawable.set_default_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(thumbnail4);

        File chooser5 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/img_105.png");

        Glide.with(this)
                .load(chooser5)
                .placeholder(R.drawable.set_default_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(thumbnail5);

        File chooser6 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/img_106.png");

        Glide.with(this)
                .load(chooser6)
                .placeholder(R.drawable.set_default_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(thumbnail6);

        File chooser7 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/img_107.png");

        Glide.with(this)
                .load(chooser7)
                .placeholder(R.drawable.set_default_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(thumbnail7);

        File chooser8 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/img_108.png");

        Glide.with(this)
                .load(chooser8)
                .placeholder(R.drawable.set_default_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(thumbnail8);

        File chooser9 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/img_109.png");

        Glide.with(this)
                .load(chooser9)
                .placeholder(R.drawable.set_default_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(thumbnail9);
    }


    //Load saved images with the lock default image
    private void loadDefaultImages() {
        // Reads the same nine files as loadSavedImages but with defaultlockimg as the placeholder;
        // it is used when the background dialog gets a choice. The thumbnail fields are first
        // bound again to the same view ids.
        thumbnail1 = (SvgImageView) findViewById(R.id.img1);
        thumbnail2 = (SvgImageView) findViewById(R.id.img2);
        thumbnail3 = (SvgImageView) findViewById(R.id.img3);
        thumbnail4 = (SvgImageView) findViewById(R.id.img4);
        thumbnail5 = (SvgImageView) findViewById(R.id.img5);
        thumbnail6 = (SvgImageView) findViewById(R.id.img6);
        thumbnail7 = (SvgImageView) findViewById(R.id.img7);
        thumbnail8 = (SvgImageView) findViewById(R.id.img8);
        thumbnail9 = (SvgImageView) findViewById(R.id.img9);

        File img1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/img_101.png");
        File img2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/img_102.png");
        File img3 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/img_103.png");
        File img4 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/img_104.png");
        File img5 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/img_105.png");
        File img6 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/img_106.png");
        File img7 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/img_107.png");
        File img8 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/img_108.png");
        File img9 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name) + "/img_109.png");

        Glide.with(this)
                .load(img1)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(thumbnail1);

        Glide.with(this)
                .load(img2)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(thumbnail2);

        Glide.with(this)
                .load(img3)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(thumbnail3);

        Glide.with(this)
                .load(img4)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(thumbnail4);

        Glide.with(this)
                .load(img5)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(thumbnail5);

        Glide.with(this)
                .load(img6)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(thumbnail6);

        Glide.with(this)
                .load(img7)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(thumbnail7);

        Glide.with(this)
                .load(img8)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(thumbnail8);

        Glide.with(this)
                .load(img9)
                .placeholder(R.drawable.defaultlockimg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(thumbnail9);
    }


    //Show image source dialog to choose image from source
    private void showImageSourceDialog(final int requestCode) {

        // Items are matched by their text further down, so renaming a label here must be copied
        // into those equals checks.
        final CharSequence[] options = {"Choose from App", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(LockActivity.this);
        builder.setTitle("Add Photo!");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Runs for every item, Cancel included, before the choice is handled: 110 reloads
                // the thumbnails with the defaultlockimg placeholder, and any other code uses
                // set_default_image.
                if (requestCode == 110) {
                    loadDefaultImages();
                } else {
                    loadSavedImages();
                }

                if (options[item].equals("Choose from App")) {
                    // Asset picker: opens the strip and hides both bottom bars until a pick or the
                    // cancel button brings one back.
                    recyclerContainer.setVisibility(View.VISIBLE);
                    cancelEmojiLayout.setVisibility(View.VISIBLE);

                    bottomFirstLayout.setVisibility(View.INVISIBLE);
                    bottomLayout.setVisibility(View.INVISIBLE);

                    // If listing the assets throws, backgroundList keeps its previous value, which
                    // is null on first use, and the adapter receives that.
                    try {
                        if (requestCode == 110) {
                            backgroundList = loadAppImageList();
                        } else {
                            backgroundList = loadCelebImageList();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    //set adapter
                    adapter = new LockBackgroundAdapter(LockActivity.this, backgroundList);
                    // A new adapter is built for each pick, and the listener set next captures
                    // this call's requestCode, so it has to be attached to this adapter.
                    recyclerView.setAdapter(adapter);

                    //set on item click listener for adapter
                    setAdapterClickListener(requestCode);

                } else if (options[item].equals("Choose from Gallery")) {

                    // Gallery pick: the chosen content Uri comes back in onActivityResult under
                    // the same request code.
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, requestCode);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Lists the CelebLockImage asset folder, used for backgrounds, into loadedBackgrounds as
     * asset-relative paths such as CelebLockImage/ followed by the file name. It returns the
     * shared list rather than a copy, and an empty folder gives an empty list.
     */
    private List<LockBackground_Object> loadAppImageList() throws IOException {

        String[] assetList = getAssets().list("CelebLockImage");

        // Clearing first means entries from an earlier thumbnail pick never mix into this list.
        loadedBackgrounds.clear();

        for (String fileName : assetList) {
            LockBackground_Object image = new LockBackground_Object();
            image.emoji_path = "CelebLockImage/" + fileName;
            loadedBackgrounds.add(image);
        }

        return loadedBackgrounds;
    }


    /**
     * Negative positions are ignored. After toggleSelection, applySelectedBackgrounds reads each
     * item's isSelected flag and applies the pick at once, so one tap both selects and applies.
     */
    private void setAdapterClickListener(final int requestCode) {
        adapter.setOnItemClickListener(new LockBackgroundAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position > -1) {
                    adapter.toggleSelection(position);
                    applySelectedBackgrounds(requestCode);
                }
            }
        });
    }

    /**
     * Does the same as loadAppImageList, but for the CelebImage folder used by the thumbnails, and
     * refills the same shared list.
     */
    private List<LockBackground_Object> loadCelebImageList() throws IOException {

        String[] assetList = getAssets().list("CelebImage");

        loadedBackgrounds.clear();

        for (String fileName : assetList) {
            LockBackground_Object image = new LockBackground_Object();
            image.emoji_path = "CelebImage/" + fileName;
            loadedBackgrounds.add(image);
        }

        return loadedBackgrounds;
    }

    /**
     * Copies every flagged item into selectedBackgrounds, then decodes and applies each collected
     * path with the given requestCode. For example, a tap in the picker opened for 105 adds that
     * item, and loadAssetBitmap then writes img_105.png and shows the image on thumbnail5.
     */
    private void applySelectedBackgrounds(int requestCode) {
        for (int count = 0; count < loadedBackgrounds.size(); count++) {
            if (loadedBackgrounds.get(count).isSelected == true) {
                selectedBackgrounds.add(loadedBackgrounds.get(count));
            }
            // The flag is reset for every item, selected or not, so no selection carries over into
            // the next tap.
            loadedBackgrounds.get(count).isSelected = false;
        }

        if (selectedBackgrounds.size() > 0) {
            for (int count = 0; count < selectedBackgrounds.size(); count++) {
                String emojiPath = selectedBackgrounds.get(count).emoji_path;
                if (emojiPath != null && emojiPath.length() != -1) {
                    loadAssetBitmap(emojiPath, requestCode);
                }
            }
        }
    }

    /**
     * Decodes an asset path into a Bitmap and routes it: 110 saves it as the background off the
     * main thread and closes the picker, while other codes save and show it right away on this
     * thread. The only caller ignores the return value.
     */
    private Bitmap loadAssetBitmap(String imagePath, int requestCode) {
        try {


            // get input stream
            InputStream stream = getAssets().open(imagePath);

            // load image as Drawable
            Drawable drawable = Drawable.createFromStream(stream, null);
            // The cast relies on the asset decoding to a BitmapDrawable, as plain raster images
            // such as PNG or JPEG do.
            Bitmap selectedImageBitmap = ((BitmapDrawable) drawable).getBitmap();
            if (requestCode == 110) {
                // SaveBackgroundTask shows a progress dialog, writes the file and then reloads
                // mainImage from img_110.png.
                new SaveBackgroundTask().execute(selectedImageBitmap);
                recyclerContainer.setVisibility(View.INVISIBLE);
                cancelEmojiLayout.setVisibility(View.INVISIBLE);

                if (patternCode == null) {
                    bottomFirstLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }

            } else {
                // saveBitmapToFile also closes the picker and restores the bottom bar; the bitmap
                // is shown directly rather than read back from disk.
                saveBitmapToFile(selectedImageBitmap, requestCode);
                showBitmapOnView(selectedImageBitmap, requestCode);
            }

            Log.e("@loadbm", "" + selectedImageBitmap);

            // Reached only when decoding and routing finish without an IOException.
            stream.close();
        } catch (IOException ex) {
            return null;
        }

        return null;
    }

    private void showBitmapOnView(Bitmap selectedImageBitmap, int requestCode) {
        // Codes 101 to 109 map to thumbnails 1 to 9; 110 and any other code fall to default and
        // change nothing.
        switch (requestCode) {
            case 101:
                thumbnail1.setImageBitmap(selectedImageBitmap);
                break;

            case 102:
                thumbnail2.setImageBitmap(selectedImageBitmap);
                break;

            case 103:
                thumbnail3.setImageBitmap(selectedImageBitmap);
                break;

            case 104:
                thumbnail4.setImageBitmap(selectedImageBitmap);
                break;

            case 105:
                thumbnail5.setImageBitmap(selectedImageBitmap);
                break;

            case 106:
                thumbnail6.setImageBitmap(selectedImageBitmap);
                break;

            case 107:
                thumbnail7.setImageBitmap(selectedImageBitmap);
                break;

            case 108:
                thumbnail8.setImageBitmap(selectedImageBitmap);
                break;

            case 109:
                thumbnail9.setImageBitmap(selectedImageBitmap);
                break;
            default:
                break;
        }
    }

    private void saveBitmapToFile(Bitmap selectedImageBitmap, int requestCode) {

        // Writes the bitmap as a PNG to img_ plus the requestCode, so 107 becomes img_107.png,
        // which loadSavedImages later reads for thumbnail7.
        File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name));

        // mkdirs creates the app folder on first use and does nothing when it already exists.
        direct.mkdirs();

        File f = new File(direct, "img_" + requestCode + ".png");
        Log.e("@fApp", "" + f);

        try {
            // createNewFile leaves an existing file in place; the FileOutputStream below then
            // truncates and overwrites it.
            f.createNewFile();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // The whole PNG is built in memory first and then written in a single call.
            selectedImageBitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);

            byte[] bitmapData = bos.toByteArray();


            FileOutputStream fos = new FileOutputStream(f);
            fos.write(bitmapData);
            fos.flush();
            fos.close();

            // The panel reset runs only after a successful write; if an exception is thrown, the
            // picker stays open.
            recyclerContainer.setVisibility(View.INVISIBLE);
            cancelEmojiLayout.setVisibility(View.INVISIBLE);
            if (patternCode == null) {
                bottomFirstLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the picked gallery Uri, shows it on the matching thumbnail and writes it to img_
     * plus requestCode .png the same way saveBitmapToFile does. It leaves the panels alone,
     * because onActivityResult resets them afterwards.
     */
    private void handleGalleryResult(Intent data, int requestCode) {
        Bitmap bitmap = null;

        if (data != null) {
            try {
                // If decoding throws, bitmap stays null and the early return below skips the
                // write.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                showBitmapOnView(bitmap, requestCode);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Nothing could be decoded, so there is nothing to save.
        if (bitmap == null) {
            return;
        }

        File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                getResources().getString(R.string.app_name));

        direct.mkdirs();

        // Same naming rule as the asset path, so a gallery pick for 102 replaces img_102.png.
        File f = new File(direct, "img_" + requestCode + ".png");
        Log.e("@f", "" + f);

        try {
            f.createNewFile();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);

            byte[] bitmapData = bos.toByteArray();


            FileOutputStream fos = new FileOutputStream(f);
            fos.write(bitmapData);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled pick changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Codes 101 to 109 all go to handleGalleryResult with the same code; data is
                // checked here and again inside it.
                case 101:
                    if (data != null) {
                        handleGalleryResult(data, 101);
                    }
                    break;

                case 102:
                    if (data != null) {
                        handleGalleryResult(data, 102);
                    }
                    break;

                case 103:
                    if (data != null) {
                        handleGalleryResult(data, 103);
                    }
                    break;

                case 104:
                    if (data != null) {
                        handleGalleryResult(data, 104);
                    }
                    break;

                case 105:
                    if (data != null) {
                        handleGalleryResult(data, 105);
                    }
                    break;

                case 106:
                    if (data != null) {
                        handleGalleryResult(data, 106);
                    }
                    break;

                case 107:
                    if (data != null) {
                        handleGalleryResult(data, 107);
                    }
                    break;

                case 108:
                    if (data != null) {
                        handleGalleryResult(data, 108);
                    }
                    break;

                case 109:
                    if (data != null) {
                        handleGalleryResult(data, 109);
                    }
                    break;

                case 110:
                    if (data != null) {
                        try {
                            // The background is decoded on the main thread and written by
                            // SaveBackgroundTask. A decode failure is only logged, so mainImage
                            // keeps its current image.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                            new SaveBackgroundTask().execute(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    break;
            }

            // Runs for every OK result, including 1234 from the overlay settings screen. It hides
            // the picker and restores the bar that fits the current patternCode.
            recyclerContainer.setVisibility(View.INVISIBLE);
            cancelEmojiLayout.setVisibility(View.INVISIBLE);
            if (patternCode == null) {
                bottomFirstLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Writes a bitmap to img_110.png off the main thread behind a progress dialog, then reloads
     * mainImage from that file. Only bitmaps[0] is used, and bFile carries the path from the
     * background step to the main-thread step.
     */
    private class SaveBackgroundTask extends AsyncTask<Bitmap, Void, Void> {
        File bFile;
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            saveBackgroundImage(bitmaps);
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the screen is blocked while the file is written;
            // showSavedBackground dismisses it.
            progressDialog = new ProgressDialog(LockActivity.this);
            progressDialog.setMessage("Please wait setting background image...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showSavedBackground(aVoid);
        }

        /**
         * Does the same PNG write as saveBitmapToFile, with the name fixed to img_110.png. An
         * exception is only logged, and onPostExecute still reloads whatever file is there.
         */
        protected Void saveBackgroundImage(Bitmap[] bitmaps) {
            File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                    getResources().getString(R.string.app_name));

            direct.mkdirs();

            // bFile is assigned before the try block, so it is never null by the time
            // showSavedBackground reads it.
            bFile = new File(direct, "img_110" + ".png");
            Log.e("@f", "" + bFile);

            try {
                bFile.createNewFile();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                bitmaps[0].compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);

                byte[] bitmapData = bos.toByteArray();


                FileOutputStream fos = new FileOutputStream(bFile);
                fos.write(bitmapData);
                fos.flush();
                fos.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the main thread, because onPostExecute calls it.
         */
        protected void showSavedBackground(Void aVoid) {
            super.onPostExecute(aVoid);
            // Caching is off, so the rewritten file replaces the old background instead of a
            // cached copy being shown.
            Glide.with(LockActivity.this)
                    .load(bFile)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(mainImage);

            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        finish();
        return true;
    }
}
