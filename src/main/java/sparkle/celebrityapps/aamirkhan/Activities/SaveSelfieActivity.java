/*
 * Previews a selfie and lets the user share, save, retake or cancel it. The preview is decoded
 * from a cache file named "pic", while sharing and saving use the bitmap and name held in
 * SelfieActivity's static fields finalBitmap and pendingName. Saving writes a JPEG into a folder
 * under external storage and adds a media store entry. Sharing inserts the bitmap into the media
 * store and sends the returned URI through ACTION_SEND. A banner ad and an interstitial are also
 * requested on open.
 */
package sparkle.celebrityapps.aamirkhan.Activities;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.AppStrings;

public class SaveSelfieActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView selfieImage;
    ImageButton cancelButton, shareButton, retakeButton;
    Bitmap selfieBitmap;
    /**
     * Static, set by saveImage to the absolute path of the last file it wrote, so other classes
     * can read it.
     */
    public static String savedImagePath;
    private ProgressDialog progressDialog;
    private AdView adView;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_selfie);

        //load interstitial ad
        interstitialAd = new InterstitialAd(SaveSelfieActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_inter));
        
            // An interstitial is requested every time the screen opens and is shown as soon as it
            // loads.
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                    super.onAdLoaded();
                }
            });
        

        //set custom toolbar
        android.support.v7.widget.Toolbar myToolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.selfie_toolbar);
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        progressDialog = new ProgressDialog(this);
        //set dialog not cancelable
        progressDialog.setCancelable(false);
        
        selfieImage = (ImageView) findViewById(R.id.iv_show_image);
        cancelButton = (ImageButton) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        shareButton = (ImageButton) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);

        retakeButton = (ImageButton) findViewById(R.id.btn_retake);
        retakeButton.setOnClickListener(this);

        //initialize cache path and read file from cache, set it to imageview
        File cachepath = getBaseContext().getCacheDir();

        // The preview comes from the file "pic" in the app cache directory. If the file is
        // missing, the exception is only logged and the stream stays null.
        File imagePath = new File(cachepath, "pic");
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(imagePath);
            } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        selfieImage.setImageBitmap(bitmap);
        // The stream is closed only when it was opened, after decoding has finished.
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onClick(View v) {
        // The bitmap and name are read from SelfieActivity's static fields at each click, not
        // copied at creation.
        selfieBitmap = SelfieActivity.finalBitmap;
        String pendingName = SelfieActivity.pendingName;
        switch (v.getId()) {
            case R.id.btn_share:
                try {
                    shareImage(selfieBitmap,pendingName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_cancel:
                finish();
                // Cancel closes this screen and also the SelfieActivity instance held in its
                // static field, when one is set.
                if (SelfieActivity.activity != null){
                    SelfieActivity.activity.finish();
                }
                break;
            case R.id.btn_retake:
                onBackPressed();
                Intent selfieIntent = new Intent(SaveSelfieActivity.this, SelfieActivity.class);
                // Retake restarts SelfieActivity with NEW_TASK and CLEAR_TOP and then finishes
                // this screen.
                selfieIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(selfieIntent);
                SaveSelfieActivity.this.finish();
                break;
        }
    }


    /**
     * Shows a confirmation message and closes it after 1000 ms from a Timer task. The task also
     * cancels the timer, so the timer runs only once.
     */
    private void showSavedDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(SaveSelfieActivity.this);

        AlertDialog dialog = builder.create();

        dialog.setMessage("Your Selfie is saved to your phone Gallery!");

        dialog.show();

        builder.setCancelable(true);

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                dialog.dismiss(); // when the task active then close the dialog
                timer.cancel(); // also stop the timer thread
            }
        }, 1000); //display alert dialog for 1 second
    }

    private void shareImage(Bitmap bitmap,String pendingName) {
        // insertImage adds the bitmap to the media store under pendingName and returns the string
        // form of its URI, which is then attached as EXTRA_STREAM. Any exception is caught and
        // logged by the caller in onClick.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, pendingName, null);
        Uri uri = Uri.parse(path);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        startActivity(shareIntent);
    }


    /**
     * Writes the picture to the gallery folder and records it in the media store; false when the
     * picture could not be written, and then nothing is recorded.
     */
    private boolean saveImage(Bitmap bitmap) {
        Log.v("TAG","saveImageInCache is called");
        File sd = Environment.getExternalStorageDirectory();

        // The target folder is the external storage root plus AppStrings.selfiePrefix and the app
        // name. mkdirs creates it if it is missing.
        File dest = new File(sd.getAbsolutePath() + "/" + AppStrings.selfiePrefix +getResources().getString(R.string.app_name));
        dest.mkdirs();

        // The file name is the time in yyyyMMdd_HHmmss form plus ".jpg", so two saves within the
        // same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = dateFormat.format(new Date());
        String imageName = timeStamp + ".jpg";
        File file = new File(dest,imageName);
        File newFile = file;
        file.renameTo(newFile);

        SaveSelfieActivity.savedImagePath = file.getAbsolutePath();
        String uri = "file://" + file.getAbsolutePath();
        Log.d("cache uri=",uri);
        try {
            OutputStream outputStream = new FileOutputStream(file);
            // The JPEG is written at quality 100, which is the highest setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            // The scanner broadcast asks the media scanner to index the new file in addition to
            // the explicit insert below.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());

        // The entry stores the file path, the MIME type and the current time as DATE_TAKEN.
        this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return true;
    }

    //close activity on clicking up button in toolbar
    @Override
    public boolean onSupportNavigateUp() {
        // Up closes only this screen, unlike cancel, which also closes SelfieActivity.
        finish();
        return super.onSupportNavigateUp();
    }

    //add save button to toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate this activity's menu; this adds items to the action bar if it is present.
       
        getMenuInflater().inflate(R.menu.menu_quit_selfie, menu);

        // The inflated menu provides action_save, which is handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //save image when the save action of toolbar is clicked and show a confirmation
        int id = item.getItemId();
        if (id == R.id.action_save) {
            // Saves the same static bitmap that sharing uses, not the preview decoded from the
            // cache.
            selfieBitmap = SelfieActivity.finalBitmap;

            // A true result shows the timed confirmation and false shows a short toast.
            if (saveImage(selfieBitmap)) {
                showSavedDialog();
            } else {
                Toast.makeText(this, "Sorry, your selfie could not be saved!", Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
