/*
 * Builds a picture in one FrameLayout from a camera or gallery photo, a sticker from the
 * "CelebImage" assets, a frame drawable, and a caption whose font and colour can be changed.
 * onCreate fills the frame, font and colour adapters and the sticker row. A horizontal sticker row
 * and a single options grid share the screen, and showing one hides the other. Taps in the grid go
 * to onItemClick, which tells which adapter is showing by comparing it with the grid's adapter.
 * Camera and gallery results arrive in onActivityResult and are told apart by request code.
 * saveSelfie draws the whole layout into a bitmap, keeps it in static fields, writes it to the
 * cache and opens SaveSelfieActivity.
 */
package sparkle.celebrityapps.aamirkhan.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import sparkle.celebrityapps.aamirkhan.Models.FrameObject;
import sparkle.celebrityapps.aamirkhan.Models.SelfieEmoji_Object;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.AppStrings;
import sparkle.celebrityapps.aamirkhan.adapters.ColorAdapter;
import sparkle.celebrityapps.aamirkhan.adapters.FontAdapter;
import sparkle.celebrityapps.aamirkhan.adapters.FrameAdapter;
import sparkle.celebrityapps.aamirkhan.adapters.SelfieEmojiAdapter;

/**
 * Makes a picture with the celebrity: a photo from the camera or the gallery, a celebrity sticker,
 * a frame and a caption in a chosen font and colour. Done hands the picture to SaveSelfieActivity.
 */
public class SelfieActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Set by saveSelfie each time Done is tapped, replacing the previous picture.
     */
    public static Bitmap finalBitmap;
    public static String pendingName;
    /**
     * Set in onCreate to the most recently created instance.
     */
    public static Activity activity;

    /**
     * Whatever this layout draws is exactly what saveSelfie captures.
     */
    private FrameLayout canvasLayout;
    private ImageView photoView, stickerView, frameView;
    private EditText captionText;
    private RecyclerView stickerList;
    private GridView optionsGrid;
    /**
     * Grid positions in frameAdapter index this list directly, because the adapter was built from
     * it.
     */
    private ArrayList<FrameObject> frames = new ArrayList<>();
    /**
     * Positions in the sticker row index this list, which holds asset paths such as
     * "CelebImage/<name>".
     */
    private ArrayList<SelfieEmoji_Object> stickers = new ArrayList<>();
    private FrameAdapter frameAdapter;
    private FontAdapter fontAdapter;
    private ColorAdapter colorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfie);
        activity = this;
        canvasLayout = (FrameLayout) findViewById(R.id.selfie_canvas);
        photoView = (ImageView) findViewById(R.id.iv_photo);
        stickerView = (ImageView) findViewById(R.id.iv_sticker);
        frameView = (ImageView) findViewById(R.id.iv_frame);
        captionText = (EditText) findViewById(R.id.et_caption);
        stickerList = (RecyclerView) findViewById(R.id.rv_stickers);
        optionsGrid = (GridView) findViewById(R.id.gv_options);
        // One listener serves the frame, font and colour grids, since they all use this same
        // GridView.
        optionsGrid.setOnItemClickListener(this);
        // All seven buttons go to onClick, which switches on the view id.
        for (int id : new int[]{R.id.btn_camera, R.id.btn_gallery, R.id.btn_stickers, R.id.btn_frames, R.id.btn_fonts, R.id.btn_colors, R.id.btn_done}) {
            findViewById(id).setOnClickListener(this);
        }

        // Only these two frames exist, at grid positions 0 and 1.
        frames.add(new FrameObject(R.drawable.frame_gold));
        frames.add(new FrameObject(R.drawable.frame_blue));
        frameAdapter = new FrameAdapter(this, frames);
        fontAdapter = new FontAdapter(this);
        colorAdapter = new ColorAdapter(this);
        // The strings must be in a form that Color.parseColor accepts, and their order sets their
        // grid positions.
        colorAdapter.setColors(new ArrayList<>(Arrays.asList("#FFFFFF", "#000000", "#FF4081", "#FFEB3B", "#3F51B5")));
        // Both asset listings share one try block, so if listing "fonts" throws, the stickers are
        // not loaded either.
        try {
            ArrayList<String> fonts = new ArrayList<>();
            // The folder prefix is added because Typeface.createFromAsset takes a path relative to
            // the assets root.
            for (String name : getAssets().list("fonts")) {
                fonts.add("fonts/" + name);
            }
            fontAdapter.setFonts(fonts);
            for (String name : getAssets().list("CelebImage")) {
                SelfieEmoji_Object sticker = new SelfieEmoji_Object();
                sticker.emoji_path = "CelebImage/" + name;
                stickers.add(sticker);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        final SelfieEmojiAdapter stickerAdapter = new SelfieEmojiAdapter(this, stickers);
        // Each tap decodes the asset again and replaces the single sticker image, so only one
        // sticker shows at a time.
        stickerAdapter.setOnItemClickListener(new SelfieEmojiAdapter.SelfieEmojiClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // If opening the asset fails, the catch below leaves the current sticker
                    // unchanged.
                    InputStream stream = getAssets().open(stickers.get(position).emoji_path);
                    stickerView.setImageBitmap(BitmapFactory.decodeStream(stream));
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // Stickers scroll in one horizontal row.
        stickerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerList.setAdapter(stickerAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_camera:
                // Request code 1 makes onActivityResult read the camera's "data" extra, which is a
                // small bitmap because no output file is given.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
                break;
            case R.id.btn_gallery:
                // Any request code other than 1 is handled as a gallery pick, decoded from its
                // content URI.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 2);
                break;
            case R.id.btn_stickers:
                // The sticker row and the options grid take turns, and showOptions does the
                // reverse of this.
                stickerList.setVisibility(View.VISIBLE);
                optionsGrid.setVisibility(View.GONE);
                break;
            case R.id.btn_frames:
                showOptions(frameAdapter);
                break;
            case R.id.btn_fonts:
                showOptions(fontAdapter);
                break;
            case R.id.btn_colors:
                showOptions(colorAdapter);
                break;
            case R.id.btn_done:
                saveSelfie();
                break;
        }
    }

    /**
     * Swapping the grid's adapter is also what decides how onItemClick treats the next tap.
     */
    private void showOptions(BaseAdapter adapter) {
        optionsGrid.setAdapter(adapter);
        optionsGrid.setVisibility(View.VISIBLE);
        stickerList.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object adapter = parent.getAdapter();
        // Comparing by identity works because each adapter is created once and reused.
        if (adapter == frameAdapter) {
            // The frame is decoded at full resource size every time it is tapped.
            frameView.setImageBitmap(BitmapFactory.decodeResource(getResources(), frames.get(position).getThumbId()));
        } else if (adapter == fontAdapter) {
            captionText.setTypeface(Typeface.createFromAsset(getAssets(), fontAdapter.getFont(position)));
        } else {
            captionText.setTextColor(Color.parseColor(colorAdapter.getColor(position)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, leaves the current photo in place.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            photoView.setImageBitmap(requestCode == 1 ? (Bitmap) data.getExtras().get("data")
                    : MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the picture as shown, keeps it for SaveSelfieActivity and writes it to the cache file
     * "pic" that SaveSelfieActivity shows.
     */
    private void saveSelfie() {
        // The caret is hidden so it is not drawn into the picture, and it is shown again right
        // after drawing.
        captionText.setCursorVisible(false);
        // The bitmap takes the layout's current size, so the layout must already be measured with
        // a width and height above zero.
        finalBitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
        canvasLayout.draw(new Canvas(finalBitmap));
        captionText.setCursorVisible(true);
        pendingName = AppStrings.selfiePrefix + getString(R.string.celeb_name);
        try {
            // Each save overwrites the same "pic" file in the cache; PNG is lossless, so the
            // quality of 100 has no effect.
            FileOutputStream stream = new FileOutputStream(new File(getCacheDir(), "pic"));
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // SaveSelfieActivity is opened even if writing the file failed, though finalBitmap has
        // already been set.
        startActivity(new Intent(this, SaveSelfieActivity.class));
    }
}
