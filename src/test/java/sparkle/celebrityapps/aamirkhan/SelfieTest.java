/*
 * One Robolectric test brings a picture in through the gallery path of SelfieActivity, decorates
 * it with a sticker, frame, caption, font and colour, and follows it into SaveSelfieActivity to
 * save, share, retake and cancel. MediaStoreProvider is registered under the media store's
 * authority so that the row inserted for the saved file can be inspected. The test checks the
 * hand-over through the cache file "pic" and the static pendingName, then reads the static
 * savedImagePath after saving, so the steps must run in this order.
 */
package sparkle.celebrityapps.aamirkhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import sparkle.celebrityapps.aamirkhan.Activities.SaveSelfieActivity;
import sparkle.celebrityapps.aamirkhan.Activities.SelfieActivity;

/**
 * A picture with the celebrity, then save, share, retake or cancel.
 */
public class SelfieTest extends AppTest {

    /**
     * The device's media store, which takes the app's legacy file paths.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so inserts made through the activity's resolver reach the list the test reads;
         * index 0 is the first insert.
         */
        static final List<ContentValues> inserted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            // Ids count up from 1 with each insert, so the first insert gets id 1 and the next two
            // get 2 and 3.
            return ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Reports one row changed for any update, without storing anything.
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // No rows can be read back from this provider.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports image/jpeg.
            return "image/jpeg";
        }
    }

    private static void pick(SelfieActivity selfie, int buttonId, int position) {
        click(selfie.findViewById(buttonId));
        GridView options = (GridView) selfie.findViewById(R.id.gv_options);
        // No child view is passed, and the position doubles as the item id.
        options.performItemClick(null, position, position);
    }

    @Test
    public void pictureWithStickerFrameAndCaptionIsSavedSharedOrRetaken() throws Exception {
        SelfieActivity selfie = Robolectric.setupActivity(SelfieActivity.class);
        click(selfie.findViewById(R.id.btn_gallery));
        // The gallery was started for a result, so its intent is taken from that queue rather than
        // from plain starts.
        Intent gallery = shadowOf(selfie).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40 by 30 PNG, so decoding the picked uri yields a bitmap.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Opening the picked uri through the resolver returns these bytes.
        shadowOf(selfie.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // RESULT_OK with the uri as data, in the form a gallery returns.
        shadowOf(selfie).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(((ImageView) selfie.findViewById(R.id.iv_photo)).getDrawable() instanceof BitmapDrawable);

        RecyclerView stickers = (RecyclerView) selfie.findViewById(R.id.rv_stickers);
        settle(() -> stickers.findViewHolderForAdapterPosition(0) != null);
        // The sticker list is expected to hold 3 entries.
        assertEquals(3, stickers.getAdapter().getItemCount());
        click(stickers.findViewHolderForAdapterPosition(0).itemView);
        assertNotNull(((ImageView) selfie.findViewById(R.id.iv_sticker)).getDrawable());
        pick(selfie, R.id.btn_frames, 1);
        assertNotNull(((ImageView) selfie.findViewById(R.id.iv_frame)).getDrawable());
        EditText caption = (EditText) selfie.findViewById(R.id.et_caption);
        caption.setText("With my star");
        pick(selfie, R.id.btn_fonts, 0);
        pick(selfie, R.id.btn_colors, 2);
        assertEquals(0xFFFF4081, caption.getCurrentTextColor());

        click(selfie.findViewById(R.id.btn_done));
        assertEquals(SaveSelfieActivity.class.getName(), shadowOf(selfie).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Selfie With Aamir Khan", SelfieActivity.pendingName);
        // The composed picture is expected in the non-empty cache file "pic".
        assertTrue(new File(selfie.getCacheDir(), "pic").length() > 0);

        // Registered before SaveSelfieActivity starts, so its media store inserts land in
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ActivityController<SaveSelfieActivity> controller = Robolectric.buildActivity(SaveSelfieActivity.class).setup();
        SaveSelfieActivity save = controller.get();
        assertNotNull(((ImageView) save.findViewById(R.id.iv_show_image)).getDrawable());
        // A folder that cannot be made: nothing is written, recorded or announced as saved.
        File blocked = new File(Environment.getExternalStorageDirectory(), "Selfie With Aamir Khan");
        // A plain file takes the folder's name, so the folder cannot be created.
        blocked.createNewFile();
        save.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The failed save makes no insert and shows a failure toast.
        assertTrue(MediaStoreProvider.inserted.isEmpty());
        assertEquals("Sorry, your selfie could not be saved!", ShadowToast.getTextOfLatestToast());
        // Removed so that the second save can create the folder.
        blocked.delete();
        save.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        File saved = new File(SaveSelfieActivity.savedImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Selfie With Aamir Khan"), saved.getParentFile());
        assertTrue(saved.length() > 0);
        // The insert records the file's absolute path in the DATA column.
        assertEquals(saved.getAbsolutePath(), MediaStoreProvider.inserted.get(0).getAsString(MediaStore.MediaColumns.DATA));
        // The provider gives ids 2 and 3 to the next two inserts; registering an output stream for
        // each lets writes to those uris succeed.
        for (int i = 2; i <= 3; i++) {
            shadowOf(save.getContentResolver()).registerOutputStream(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i), new ByteArrayOutputStream());
        }

        click(save.findViewById(R.id.btn_share));
        Intent share = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        click(save.findViewById(R.id.btn_retake));
        // Retake goes back to SelfieActivity.
        assertEquals(SelfieActivity.class.getName(), shadowOf(save).getNextStartedActivity().getComponent().getClassName());

        SaveSelfieActivity again = Robolectric.setupActivity(SaveSelfieActivity.class);
        click(again.findViewById(R.id.btn_cancel));
        // Cancel is expected to finish both the new instance and the first SelfieActivity.
        assertTrue(again.isFinishing() && selfie.isFinishing());
    }
}
