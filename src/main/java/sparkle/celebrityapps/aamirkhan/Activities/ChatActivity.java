/*
 * Runs a public fan chat on the Firebase Realtime Database. On each start it checks the network,
 * asks once for a display name, signs in anonymously, then binds a FirebaseListAdapter over the
 * last 100 messages at the database root. Sending pushes a ChatMessage with the text, stored name
 * and user id, and counts sends in a persisted preference so every fifth send loads and shows an
 * interstitial ad. The adapter listens from loadMessages until onStop, and rows become right or
 * left bubbles by comparing each message's uid with the signed-in user.
 */
package sparkle.celebrityapps.aamirkhan.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseListAdapter;
import com.firebase.ui.database.FirebaseListOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import sparkle.celebrityapps.aamirkhan.Models.ChatMessage;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;

public class ChatActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * SharedPreferences key for the display name; the name is written under it only after a
     * successful sign-in.
     */
    private final String userNameKey = "userName";
    private EditText messageInput;
    private ListView chatList;

    private FirebaseAuth firebaseAuth;
    private ProgressDialog progressDialog;

    private ImageButton sendButton;
    /**
     * Set from preferences in onStart or from the name dialog, and sent with every message.
     */
    private String userName;
    private FirebaseListAdapter<ChatMessage> messageAdapter;
    /**
     * Pixel sizes for 8, 36 and 14 dp, computed once in onCreate and reused for every bubble's
     * padding.
     */
    int smallPadding, largePadding, mediumPadding;

    /**
     * adCounter mirrors the AD_PREFERENCE value read on each send.
     */
    int counter, adCounter;

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.chat_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        firebaseAuth = FirebaseAuth.getInstance();

        // Created once here; an ad request is only made on the send that triggers an ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(ChatActivity.this.getResources().getString(R.string.ad_unit_id_inter));

        counter = 1;

        // Set background drawable
        getWindow().setBackgroundDrawableResource(R.drawable.background_img);
        smallPadding = AppUtils.dpToPx(ChatActivity.this, 8);
        largePadding = AppUtils.dpToPx(ChatActivity.this, 36);
        mediumPadding = AppUtils.dpToPx(ChatActivity.this, 14);

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the sign-in and loading dialogs stay up until hideProgress dismisses
        // them.
        progressDialog.setCancelable(false);

        messageInput = (EditText) findViewById(R.id.et_chat_input);
        sendButton = (ImageButton) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        chatList = (ListView) findViewById(R.id.list_chat);
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                // Trimmed, so a message of only spaces is dropped and the input is left as it is.
                String messageText = messageInput.getText().toString().trim();
                if (!messageText.isEmpty() && !messageText.equals("")) {
                    // Without a signed-in user nothing is pushed, but the ad counter below still
                    // advances and the input is still cleared.
                    if (firebaseAuth != null && firebaseAuth.getCurrentUser() != null) {

                        // Read the input field and push a new instance
                        // of ChatMessage to the Firebase database
                        String userId = firebaseAuth.getCurrentUser().getUid();
                        // push() creates a child with a generated unique key at the database root,
                        // the same node loadMessages queries.
                        FirebaseDatabase.getInstance().getReference().push().setValue(new ChatMessage(messageText, userName, userId));
                    }

                    // Trace with nothing stored: the read gives 1 and 2 is saved; the next sends
                    // save 3, 4 and 5; the send that reads 5 resets it to 1 and requests an ad.
                    // Ads therefore come on sends five, ten and so on, counted across sessions
                    // because the value is persisted.
                    adCounter = AppUtils.getIntPreference(this, "AD_PREFERENCE", 1);
                    AppUtils.getIntPreference(this, "AD_PREFERENCE", adCounter);

                    // Every fifth message loads an interstitial ad and resets the counter
                    if (adCounter % 5 == 0) {
                        AppUtils.saveIntPreference(ChatActivity.this, "AD_PREFERENCE", 1);
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                        // The listener shows the ad as soon as it has loaded; if loading fails
                        // nothing is shown.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                interstitialAd.show();
                                super.onAdLoaded();
                            }
                        });
                    } else {
                        AppUtils.saveIntPreference(ChatActivity.this, "AD_PREFERENCE", adCounter + 1);
                    }
                    Log.e("@pref", "" + adCounter);

                    // Clear the input
                    messageInput.setText("");
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read on every start, so a name saved earlier skips the dialog.
        userName = loadString(userNameKey, "");

        // Without a network the alert is shown and neither sign-in nor message loading starts on
        // this start.
        if (!AppUtils.isNetworkAvailable(ChatActivity.this))
            AppUtils.showAlertDialog(ChatActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
        else {
            if (userName.isEmpty() && userName.equals("")) {
                // No stored name: the dialog asks for one and then signs in, and the name is saved
                // only once sign-in succeeds.
                showNameDialog();
            } else {
                if (firebaseAuth != null) {
                    // A stored name whose session has ended signs in again before loading messages.
                    if (firebaseAuth.getCurrentUser() == null)
                        signIn();
                    else
                        loadMessages();
                }
            }
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the database subscription while the screen is hidden; the next onStart builds and
        // starts a fresh adapter when the user is signed in.
        if (messageAdapter != null) {
            messageAdapter.stopListening();
        }
    }

    /**
     * Modal name prompt: it cannot be dismissed from outside, and Cancel closes the whole chat
     * screen.
     */
    private void showNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialogStyle);
        View view = getLayoutInflater().inflate(R.layout.chat_user_name_dialog, null);
        builder.setView(view);
        builder.setCancelable(false);

        final EditText nameInput = (EditText) view.findViewById(R.id.et_user_name);

        builder.setTitle("Enter Your Name");
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });

        final AlertDialog dialog = builder.create();
        // The OK button is wired up after showing so an empty name keeps the dialog open
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The name stays only in memory here; signIn saves it to preferences after
                        // the anonymous sign-in succeeds.
                        userName = nameInput.getText().toString();
                        if (!userName.isEmpty() && !userName.equals("")) {
                            signIn();
                            dialogInterface.dismiss();
                        } else {
                            Toast.makeText(ChatActivity.this, "Please provide your user name.",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Shows the progress dialog and signs in anonymously; on success it saves the name and loads
     * messages, and on failure it shows a toast and closes the screen. The listener is bound to
     * this activity, so it is dropped if the activity stops first.
     */
    private void signIn() {
        progressDialog.setMessage("Logging in...");
        showProgress();

        firebaseAuth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<Object>() {
            @Override
            public void onComplete(Task<Object> task) {
                if (task.isSuccessful()) {
                    saveString(userNameKey, userName);
                    loadMessages();
                } else {
                    Toast.makeText(ChatActivity.this, "Authentication failed.",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }

                hideProgress();
            }
        });
    }

    /**
     * Shows at most the last 100 messages. The progress dialog is hidden once the messages have
     * loaded, even when there are none.
     */
    private void loadMessages() {
        progressDialog.setMessage("Loading Fan's Messages...");
        showProgress();

        // Queries the database root limited to its last 100 children, maps each child to
        // ChatMessage and renders every row with item_chat.
        FirebaseListOptions<ChatMessage> options = new FirebaseListOptions.Builder<ChatMessage>()
                .setLayout(R.layout.item_chat)
                .setQuery(FirebaseDatabase.getInstance().getReference().limitToLast(100), ChatMessage.class)
                .build();

        messageAdapter = new FirebaseListAdapter<ChatMessage>(options) {
            @Override
            public void onDataChanged() {
                hideProgress();
            }

            @Override
            protected void populateView(View view, ChatMessage model, int position) {
                TextView messageText = (TextView) view.findViewById(R.id.message_text);
                TextView messageUser = (TextView) view.findViewById(R.id.message_user);

                RelativeLayout parentLayout = (RelativeLayout) view.findViewById(R.id.rl_parent);
                RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.rl_main);
                LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.ll_bubble_title);
                TextView messageTime = (TextView) view.findViewById(R.id.message_time);

                if (firebaseAuth != null && firebaseAuth.getCurrentUser() != null) {
                    // Own messages are aligned right, others left
                    if (firebaseAuth.getCurrentUser().getUid().equals(model.getUid())) {
                        // Own message: a wide 36 dp left inset and a narrow 8 dp right inset push
                        // the bubble to the right.
                        mainLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        mainLayout.setPadding(largePadding, 0, smallPadding, 0);

                        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        parentLayout.setLayoutParams(layoutParams);
                        parentLayout.setPadding(mediumPadding, 0, smallPadding, mediumPadding);
                        titleLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                        LayoutParams messageTextLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        messageTextLayoutParams.addRule(RelativeLayout.BELOW, R.id.ll_bubble_title);
                        messageText.setLayoutParams(messageTextLayoutParams);

                        parentLayout.setBackground(getResources().getDrawable(R.drawable.right_chat_bubble));

                    } else {
                        // Mirror of the own-message case: 8 dp on the left and 36 dp on the right,
                        // with bubble, title and text aligned left.
                        LayoutParams layoutParamsMain = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        layoutParamsMain.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        mainLayout.setLayoutParams(layoutParamsMain);
                        mainLayout.setPadding(smallPadding, 0, largePadding, 0);

                        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        parentLayout.setLayoutParams(layoutParams);
                        parentLayout.setPadding(smallPadding, 0, mediumPadding, mediumPadding);

                        LayoutParams layoutParamsTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        layoutParamsTitle.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        titleLayout.setLayoutParams(layoutParamsTitle);

                        LayoutParams messageTextLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        messageTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        messageTextLayoutParams.addRule(RelativeLayout.BELOW, R.id.ll_bubble_title);
                        messageText.setLayoutParams(messageTextLayoutParams);

                        parentLayout.setBackground(getResources().getDrawable(R.drawable.left_chat_bubble));

                    }
                }

                messageText.setText(model.getMessageText());
                messageUser.setText(model.getMessageUser());
                // Formats the timestamp as a two-digit day, a short month name and 12-hour time
                // with an AM/PM marker.
                messageTime.setText(DateFormat.format("dd MMM hh:mm aa", model.getMessageTime()));
            }
        };

        // The adapter must be attached and started before rows appear; startListening opens the
        // database subscription that onStop ends.
        chatList.setAdapter(messageAdapter);
        messageAdapter.startListening();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    public void saveString(String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ChatActivity.this);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        // commit() writes synchronously, so the name is stored before the method returns.
        edit.commit();
    }

    /**
     * Returns defaultValue when the key was never saved, which onStart treats as no name yet.
     */
    public String loadString(String key, String defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ChatActivity.this);
        return preferences.getString(key, defaultValue);
    }
}
