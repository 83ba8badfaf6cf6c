package sparkle.celebrityapps.aamirkhan.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Static helpers shared by the screens: network state, preferences, formatting, sharing and
 * alerts.
 */
public class AppUtils {

    /**
     * Sent in the "token" header of every web service call.
     */
    private static final String API_KEY = "celebrity-app-key";

    public static String getApiKey() {
        return API_KEY;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network at all.
        return info != null && info.isConnected();
    }

    /**
     * The text after the last dot, so "mp3" for ".../song.mp3"; empty when there is no dot.
     */
    public static String getFileExtension(String url) {
        // The url must not be null. "a/song.mp3" gives "mp3", and "a/song." gives "".
        int dot = url.lastIndexOf('.');
        return dot < 0 ? "" : url.substring(dot + 1);
    }

    public static int dpToPx(Context context, int dp) {
        // Scales by screen density and rounds; for example 16 dp at density 2.75 is 44 px, and 1
        // dp at 1.5 rounds to 2 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Seconds as "m:ss", or "h:mm:ss" from an hour up; negative values show as 0:00.
     */
    public static String formatDuration(Context context, long seconds) {
        // Negative input is clamped to 0, which shows as "0:00".
        seconds = Math.max(seconds, 0);
        long hours = seconds / 3600;
        if (hours > 0) {
            // For example 3725 s gives 1 h, 3725 / 60 % 60 = 2 min and 3725 % 60 = 5 s, so
            // "1:02:05".
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        // For example 125 s gives "2:05"; minutes are not padded when under an hour.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The service's "yyyy-MM-dd..." date as "05 Mar 2018"; other text is shown as it came.
     */
    public static String formatDate(String date) {
        // Null and anything shorter than "yyyy-MM-dd" are returned as they came.
        if (date == null || date.length() < 10) {
            return date;
        }
        try {
            // Only the first 10 characters are parsed, so a trailing time is ignored:
            // "2018-03-05T10:00:00" gives "05 Mar 2018". Locale.US keeps the month names in
            // English.
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(in.parse(date.substring(0, 10)));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * The address in a news_image value, which is either the address itself or an img tag.
     */
    public static String getImageUrl(String newsImage) {
        // A null value gives -1 and is returned as null.
        int start = newsImage == null ? -1 : newsImage.indexOf("src=\"");
        if (start < 0) {
            return newsImage;
        }
        // Skips the 5 characters of src=" so that `<img src="a.jpg">` gives "a.jpg". A closing
        // quote must follow the address.
        start += 5;
        return newsImage.substring(start, newsImage.indexOf('"', start));
    }

    public static int getIntPreference(Context context, String key, int defaultValue) {
        // Reads the same default preferences file that the save methods write.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void saveIntPreference(Context context, String key, int value) {
        // apply() writes to disk in the background, but the new value can be read back at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void saveStringPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A chooser is shown every time, so no default app is remembered.
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void showAlertDialog(Context context, String title, String message) {
        // The OK button has no listener, so pressing it only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
