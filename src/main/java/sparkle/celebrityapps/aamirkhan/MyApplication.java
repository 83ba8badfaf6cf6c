package sparkle.celebrityapps.aamirkhan;

import android.app.Application;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import sparkle.celebrityapps.aamirkhan.Utils.FontsOverride;

public final class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is initialised before the default font is replaced.
        Fabric.with(this, new Crashlytics());
        FontsOverride.setDefaultFont(this, "SERIF", "fonts/Overlock-Regular.ttf");
    }

    // Rescans the file, then tells the scanned media store entry's observers and broadcasts MEDIA_MOUNTED for it.
    public void refreshMediaStore(File song) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{song.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    // The media store entry's observers are told and MEDIA_MOUNTED broadcast when a uri
                    // comes back; only the branch with a non-null path catches exceptions from
                    // this.
                    if (path != null) {
                        if (uri != null) {
                            try {
                                getApplicationContext().getContentResolver().notifyChange(uri, null);
                                getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
                            } catch (Exception e) {

                            }
                        }
                    } else if (uri != null) {
                        getApplicationContext().getContentResolver().notifyChange(uri, null);
                        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
                    }
                }
            });
        } catch (Exception e) {

        }
    }
}
