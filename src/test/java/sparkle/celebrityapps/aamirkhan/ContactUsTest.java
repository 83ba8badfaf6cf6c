/*
 * Checks the contact form's validation and sending against the replacement server, including an
 * answer that arrives after the form has been left. Also checks what the application sets up at
 * start: the serif font replacement and a media rescan of a file.
 */
package sparkle.celebrityapps.aamirkhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Typeface;
import android.support.design.widget.TextInputLayout;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import sparkle.celebrityapps.aamirkhan.Activities.MainActivity;
import sparkle.celebrityapps.aamirkhan.fragments.BiographyFragment;

/**
 * The contact form, and the application's start.
 */
public class ContactUsTest extends AppTest {
    private HomeActivity home;

    /**
     * Fills name, email, phone and comments in that order, then presses submit and runs what the
     * click posted.
     */
    private void fill(String name, String email, String phone, String comments) {
        int[] ids = {R.id.et_name, R.id.et_email, R.id.et_phone, R.id.et_comments};
        String[] values = {name, email, phone, comments};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) home.findViewById(ids[i])).setText(values[i]);
        }
        click(home.findViewById(R.id.submit_btn));
    }

    /**
     * Returns the error that the TextInputLayout shows, or null when there is none.
     */
    private CharSequence error(int layoutId) {
        return ((TextInputLayout) home.findViewById(layoutId)).getError();
    }

    @Test
    public void formIsValidatedThenSent() throws Exception {
        home = home(0);
        // Position 12 is Contact Us in the drawer's menu.
        home.onOptionClicked(12, null);
        settle(() -> home.findViewById(R.id.submit_btn) != null);
        // Clearing makes index 0 the first message this test sends.
        server.messages.clear();

        // A name of only a space counts as empty.
        fill(" ", "ann@example.com", "", "Hello");
        assertEquals("Please enter your name", error(R.id.input_layout_name));
        fill("Ann", "ann@", "", "Hello");
        // A valid name clears the earlier error on the name field.
        assertNull(error(R.id.input_layout_name));
        assertEquals("Please enter a valid email", error(R.id.input_layout_email));
        // An empty phone passes in the other cases; a phone with letters and punctuation fails.
        fill("Ann", "ann@example.com", "phone!", "Hello");
        assertEquals("Please enter a valid phone number", error(R.id.input_layout_phone));
        fill("Ann", "ann@example.com", "", " ");
        assertEquals("Please enter your comments", ShadowToast.getTextOfLatestToast());
        // Gives any request time to reach the server before checking that none was sent.
        Thread.sleep(300);
        assertTrue(server.messages.isEmpty());

        fill("Ann", "ann@example.com", "+91 98765 43210", "Hello");
        // The form is emptied once the server's answer arrives.
        settle(() -> ((EditText) home.findViewById(R.id.et_name)).getText().length() == 0);
        assertEquals("ann@example.com", server.messages.get(0).get("email").getAsString());
        assertEquals("+91 98765 43210", server.messages.get(0).get("phone").getAsString());
        assertEquals("", ((EditText) home.findViewById(R.id.et_comments)).getText().toString());

        // Leaving the form before its answer comes back: the server answers no request until then.
        Dialog sending;
        // Holding the server's lock keeps the request unanswered while the fragment is replaced,
        // so the answer arrives after the form is gone.
        synchronized (server) {
            fill("Bob", "bob@example.com", "", "Hi");
            sending = ShadowDialog.getLatestDialog();
            home.showFragment(new BiographyFragment(), false);
            home.getSupportFragmentManager().executePendingTransactions();
        }
        // The sending dialog must still close, and the second message must still be recorded.
        settle(() -> !sending.isShowing());
        assertEquals("bob@example.com", server.messages.get(1).get("email").getAsString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void applicationSetsTheFontAndRescansFiles() throws Exception {
        // Reads the font map that FontsOverride.setDefaultFont fills, under the lowercased name.
        Field fontMap = Typeface.class.getDeclaredField("sSystemFontMap");
        fontMap.setAccessible(true);
        Typeface serif = ((Map<String, Typeface>) fontMap.get(null)).get("serif");
        // The Robolectric shadow records the asset path as the family name.
        assertEquals("fonts/Overlock-Regular.ttf", ((ShadowLegacyTypeface) Shadow.extract(serif)).getFontDescription().getFamilyName());
        // A text label inside photos_ll on the first screen; its typeface must be the same asset
        // font.
        TextView label = (TextView) ((ViewGroup) Robolectric.setupActivity(MainActivity.class).findViewById(R.id.photos_ll)).getChildAt(1);
        assertEquals("fonts/Overlock-Regular.ttf", ((ShadowLegacyTypeface) Shadow.extract(label.getTypeface())).getFontDescription().getFamilyName());
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        ((MyApplication) RuntimeEnvironment.getApplication()).refreshMediaStore(song);
        // refreshMediaStore must hand the file's path to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(song.getAbsolutePath()));
    }
}
