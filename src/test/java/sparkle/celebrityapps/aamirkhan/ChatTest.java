/*
 * Drives ChatActivity end to end under Robolectric: the name prompt, sign-in, sending messages,
 * the ad counter kept in preferences, the side each row aligns to, and the loading dialog closing
 * when there are no messages.
 */
package sparkle.celebrityapps.aamirkhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sparkle.celebrityapps.aamirkhan.Activities.ChatActivity;
import sparkle.celebrityapps.aamirkhan.Models.ChatMessage;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;

/**
 * The fans' chat.
 */
public class ChatTest extends AppTest {

    /**
     * Builds the row for position through the adapter and reports whether its rl_parent block is
     * pinned to the right edge. The test expects this for the user's own messages and not for
     * others'.
     */
    private static boolean alignedRight(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) row.findViewById(R.id.rl_parent).getLayoutParams();
        return params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0;
    }

    @Test
    public void nameSignInSendAndList() throws Exception {
        ChatActivity chat = Robolectric.setupActivity(ChatActivity.class);
        // Once the screen is set up, the latest dialog is the name prompt.
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(nameDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // An empty name is refused with a toast, and the prompt stays open.
        assertEquals("Please provide your user name.", ShadowToast.getTextOfLatestToast());
        assertTrue(nameDialog.isShowing());
        ((EditText) nameDialog.findViewById(R.id.et_user_name)).setText("Ann");
        click(nameDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        ListView list = (ListView) chat.findViewById(R.id.list_chat);
        // The list gets its adapter after sign-in, whose answer comes in on the main looper.
        settle(() -> list.getAdapter() != null);
        assertEquals("Ann", PreferenceManager.getDefaultSharedPreferences(chat).getString("userName", ""));

        int before = list.getAdapter().getCount();
        EditText input = (EditText) chat.findViewById(R.id.et_chat_input);
        // Whitespace only: the row count must not change.
        input.setText("   ");
        click(chat.findViewById(R.id.btn_send));
        assertEquals(before, list.getAdapter().getCount());
        for (int sent = 1; sent <= 5; sent++) {
            input.setText("Hello " + sent);
            click(chat.findViewById(R.id.btn_send));
            assertEquals("", input.getText().toString());
            // The expected AD_PREFERENCE after each send is 2, 3, 4, 5, then back to 1 on the
            // fifth.
            assertEquals(sent == 4 ? 5 : sent == 5 ? 1 : sent + 1, AppUtils.getIntPreference(chat, "AD_PREFERENCE", 0));
        }
        assertEquals(before + 5, list.getAdapter().getCount());
        View mine = list.getAdapter().getView(before + 4, null, list);
        assertEquals("Hello 5", ((TextView) mine.findViewById(R.id.message_text)).getText().toString());
        assertEquals("Ann", ((TextView) mine.findViewById(R.id.message_user)).getText().toString());
        assertTrue(alignedRight(list, before + 4));

        for (int i = 0; i < 100; i++) {
            // Messages from another user are written straight to the database reference, with no
            // send click.
            FirebaseDatabase.getInstance().getReference().push().setValue(new ChatMessage("Hi " + i, "Bob", "bob-uid"));
        }
        // After 100 more messages on top of the earlier ones, the test expects exactly 100 rows.
        assertEquals(100, list.getAdapter().getCount());
        // Row 99 holds one of Bob's messages, so it must not be right-aligned.
        assertTrue(!alignedRight(list, 99));

        // With the name kept and no messages at all, the loading dialog still closes.
        ((List<?>) ReflectionHelpers.getField(FirebaseDatabase.getInstance(), "values")).clear();
        // The name is already saved here; the latest dialog must already be closed even though no
        // message exists.
        Robolectric.setupActivity(ChatActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
