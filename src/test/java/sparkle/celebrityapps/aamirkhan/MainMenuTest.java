/*
 * Checks the main menu activity: each tile's launch intent, the push message stored under
 * NOTIFICATION_PREFERENCE and shown once in a dialog, device registration sent to the test server,
 * and the Back flow with its RateUsPreference value. Section tiles pass a SELECTEDVALUE number
 * that HomeActivity reads to choose its section, title and drawer state. Preferences are written
 * before the activity is set up, because the dialog and registration checks all happen during
 * setup.
 */
package sparkle.celebrityapps.aamirkhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sparkle.celebrityapps.aamirkhan.Activities.ChatActivity;
import sparkle.celebrityapps.aamirkhan.Activities.LockActivity;
import sparkle.celebrityapps.aamirkhan.Activities.MainActivity;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;

/**
 * The main menu, the stored push message, registration and leaving with Back.
 */
public class MainMenuTest extends AppTest {

    private static Intent clickAndGetStarted(MainActivity activity, int id) {
        // performClick runs the tile's listener directly, and the next started activity is then
        // popped, so each call sees only its own launch.
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tilesOpenTheirSections() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Intent videos = clickAndGetStarted(activity, R.id.videos_button);
        // Videos is section 4, and HomeActivity built from that intent is titled Videos with its
        // drawer closed.
        assertEquals(4, videos.getIntExtra("SELECTEDVALUE", 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, videos).setup().get();
        assertEquals("Videos", home.getTitle().toString());
        assertFalse(((DrawerLayout) home.findViewById(R.id.drawer)).isDrawerOpen(GravityCompat.START));
        assertEquals(3, clickAndGetStarted(activity, R.id.music_ll).getIntExtra("SELECTEDVALUE", 0));
        Intent about = clickAndGetStarted(activity, R.id.ab_button);
        // About is section 8, and for it HomeActivity opens with the drawer open.
        assertEquals(8, about.getIntExtra("SELECTEDVALUE", 0));
        home = Robolectric.buildActivity(HomeActivity.class, about).setup().get();
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer)).isDrawerOpen(GravityCompat.START));
        assertEquals(LockActivity.class.getName(), clickAndGetStarted(activity, R.id.patternlock_ll).getComponent().getClassName());
        assertEquals(ChatActivity.class.getName(), clickAndGetStarted(activity, R.id.chat_button).getComponent().getClassName());
    }

    @Test
    public void storedUpdateMessageShowsOnceWithUpdateButton() throws Exception {
        AppUtils.saveStringPreference(RuntimeEnvironment.getApplication(), "NOTIFICATION_PREFERENCE", "Please Update the app");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The stored message is shown on start and the preference is reset to an empty string, so
        // the x default never comes back.
        assertEquals("Please Update the app", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("", AppUtils.getStringPreference(activity, "NOTIFICATION_PREFERENCE", "x"));
        // A message asking for an update gets a positive button that opens the store page for this
        // package.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("details?id=" + activity.getPackageName()));

        // Reset clears the latest dialog, so a second start with the emptied preference must show
        // none.
        ShadowDialog.reset();
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void plainMessageGetsOnlyOk() {
        AppUtils.saveStringPreference(RuntimeEnvironment.getApplication(), "NOTIFICATION_PREFERENCE", "New photos");
        Robolectric.setupActivity(MainActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Any other message gets only an Ok button, with the negative button hidden.
        assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void deviceRegistersWithTheService() throws Exception {
        // The Android id set here becomes device_id, and the users list is cleared first so that
        // entry 0 comes from this activity.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        server.users.clear();
        Robolectric.setupActivity(MainActivity.class);
        settle(() -> !server.users.isEmpty());
        JsonObject user = server.users.get(0);
        assertEquals("device-42", user.get("device_id").getAsString());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), user.get("registration_id").getAsString());
    }

    @Test
    public void backTwiceExits() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The first Back only shows a toast; the second finishes the activity and leaves
        // RateUsPreference at 2.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(2, AppUtils.getIntPreference(activity, "RateUsPreference", -1));
    }

    @Test
    public void rateUsPromptKeepsEachAnswer() {
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        int[] stored = {0, 0, 1};
        for (int i = 0; i < 3; i++) {
            // Each round sets RateUsPreference to 3, so Back shows the rate prompt. The positive
            // and negative buttons store 0, and the neutral button stores 1.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("RateUsPreference", 3).commit();
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            activity.onBackPressed();
            click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(buttons[i]));
            assertEquals(stored[i], AppUtils.getIntPreference(activity, "RateUsPreference", -1));
        }
    }
}
