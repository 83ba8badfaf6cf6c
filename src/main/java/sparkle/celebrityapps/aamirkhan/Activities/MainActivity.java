/*
 * Runs the app's main menu screen. onCreate first shows any pending notification dialog, then
 * finds the section buttons and layouts and makes this activity their single click listener, and
 * finally sends a device registration request to the backend. onClick routes by view id: most
 * entries open HomeActivity with an integer "SELECTEDVALUE" extra naming a section, and the rest
 * open their own activities with an enter/exit transition. Each time the window gains focus, the
 * central button scales up, and six section layouts grow outward from it until one of those reveal
 * animations has finished. Back needs two presses within two seconds, and that path shares a
 * stored "RateUsPreference" counter with the rate dialog.
 */
package sparkle.celebrityapps.aamirkhan.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import sparkle.celebrityapps.aamirkhan.HomeActivity;
import sparkle.celebrityapps.aamirkhan.Models.RegUserRequest;
import sparkle.celebrityapps.aamirkhan.Models.RegUserResponse;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;
import sparkle.celebrityapps.aamirkhan.Utils.ElasticInterpolator;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiClient;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiInterface;

/**
 * Main menu screen that opens the app's sections
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Views
     */
    private LinearLayout biographyLayout, musicLayout, videosLayout, photosLayout, filmographyLayout, patternLockLayout,
            dialoguesLayout, chatLayout, selfieLayout, quizLayout;
    private ImageButton abButton, biographyButton, chatButton, videosButton, photosButton, filmographyButton, dialoguesButton;
    //Logging purpose
    private final String logTag = MainActivity.class.getSimpleName();
    /**
     * True only between a first back press and the delayed reset 2000 ms later; a back press while
     * it is true closes the screen.
     */
    boolean exitPending = false;
    /**
     * Reread from preferences on every back press. A value of 0 means the user rated or declined,
     * so it is never incremented again and the prompt never returns; 1 is the starting value and
     * the "remind me later" value.
     */
    private int rateUsCount;
    /**
     * Stays false until any reveal animation ends. After that, focus gains still replay the button
     * scale and set the layouts visible, but skip the reveal.
     */
    boolean animationDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        showNotificationDialog();
        abButton = (ImageButton) findViewById(R.id.ab_button);
        biographyButton = (ImageButton) findViewById(R.id.biography_button);
        chatButton = (ImageButton) findViewById(R.id.chat_button);
        videosButton = (ImageButton) findViewById(R.id.videos_button);
        photosButton = (ImageButton) findViewById(R.id.photos_button);
        filmographyButton = (ImageButton) findViewById(R.id.filmography_button);
        dialoguesButton = (ImageButton) findViewById(R.id.dialogues_button);

        patternLockLayout = (LinearLayout) findViewById(R.id.patternlock_ll);
        patternLockLayout.setOnClickListener(this);
        abButton.setOnClickListener(this);
        biographyLayout = (LinearLayout) findViewById(R.id.biography_ll);
        musicLayout = (LinearLayout) findViewById(R.id.music_ll);
        videosLayout = (LinearLayout) findViewById(R.id.videos_ll);
        photosLayout = (LinearLayout) findViewById(R.id.photos_ll);
        filmographyLayout = (LinearLayout) findViewById(R.id.filmography_ll);
        dialoguesLayout = (LinearLayout) findViewById(R.id.dialogues_ll);
        chatLayout = (LinearLayout) findViewById(R.id.chat_ll);
        quizLayout = (LinearLayout) findViewById(R.id.quiz_ll);
        selfieLayout = (LinearLayout) findViewById(R.id.selfie_ll);

        // Every view registered here must have a matching case in onClick; a click on a view
        // without one does nothing.
        biographyLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        videosLayout.setOnClickListener(this);
        photosLayout.setOnClickListener(this);
        filmographyLayout.setOnClickListener(this);
        dialoguesLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        quizLayout.setOnClickListener(this);
        selfieLayout.setOnClickListener(this);

        biographyButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        videosButton.setOnClickListener(this);
        photosButton.setOnClickListener(this);
        filmographyButton.setOnClickListener(this);
        dialoguesButton.setOnClickListener(this);

        // Runs on every onCreate, including when the activity is recreated, so the registration
        // request can be sent more than once.
        registerDevice();
    }


    /**
     * Shows the stored notification message, if any, in a dialog and clears it
     */
    private void showNotificationDialog() {

        // An empty default means no message is waiting. Anything non-empty is shown exactly once,
        // because it is cleared before the dialog is displayed.
        String notificationPreference = AppUtils.getStringPreference(this, "NOTIFICATION_PREFERENCE", "");
        if (!notificationPreference.isEmpty()) {
            AlertDialog.Builder notificationDialog = new AlertDialog.Builder(this);
            notificationDialog.setIcon(R.mipmap.ic_launcher);
            notificationDialog.setTitle(getResources().getString(R.string.app_name));
            notificationDialog.setMessage(notificationPreference);
            notificationDialog.setCancelable(true);
            // Case-insensitive substring test: "New Update available" lowercases to "new update
            // available", where indexOf returns 4, so the dialog gets Update/Cancel buttons
            // instead of a single Ok.
            if (notificationPreference.toLowerCase().indexOf("update".toLowerCase()) > -1) {
                notificationDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final String appPackageName = getPackageName();
                        // The market: URI opens the store app. If nothing handles it,
                        // ActivityNotFoundException is caught and the web store page opens
                        // instead.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        dialog.cancel();
                    }
                });

                notificationDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
            } else {

                notificationDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
            }
            // Cleared before show(), so a message dismissed by back or an outside tap (the dialog
            // is cancelable) still never reappears.
            AppUtils.saveStringPreference(this, "NOTIFICATION_PREFERENCE", "");
            AlertDialog alertDialog = notificationDialog.create();
            alertDialog.show();
        }
    }

    /**
     * Sends the request only when both ANDROID_ID and the Firebase token are non-null and
     * non-empty. getToken() can return null before a token exists, and in that case nothing is
     * sent and this method does not retry.
     */
    public void registerDevice() {

        String deviceID = android.provider.Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String registerationID = FirebaseInstanceId.getInstance().getToken();

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        if(deviceID != null && !deviceID.isEmpty() && registerationID != null && !registerationID.isEmpty()) {

            RegUserRequest request = new RegUserRequest("user",
                    "android",
                    registerationID,
                    deviceID,
                    "3"
            );
            Call<RegUserResponse> apiResponseCall = apiInterface.getUser(AppUtils.getApiKey(), request);


            Log.d(logTag, "Token received");
            Log.d(logTag, "DeviceId:" + deviceID);

            // Runs asynchronously, so onCreate does not wait for it. Neither callback changes the
            // screen: a failure is only printed, and a success body is read without further
            // effect.
            apiResponseCall.enqueue(new Callback<RegUserResponse>() {
                @Override
                public void onResponse(Call<RegUserResponse> call, Response<RegUserResponse> response) {
                    if (response.isSuccessful()) {
                        RegUserResponse regUserResponse = response.body();

                        if(regUserResponse != null) {
                            regUserResponse.getStatus();
                        }

                    }

                }

                @Override
                public void onFailure(Call<RegUserResponse> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {

            Animation scaleUpAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);

            ElasticInterpolator interpolator = new ElasticInterpolator(0.2, 30);
            scaleUpAnimation.setInterpolator(interpolator);
            abButton.startAnimation(scaleUpAnimation);

            // Visibility is set on every focus gain, before the delayed reveal, so the views
            // already being animated are shown.
            filmographyLayout.setVisibility(View.VISIBLE);
            biographyLayout.setVisibility(View.VISIBLE);
            chatLayout.setVisibility(View.VISIBLE);
            videosLayout.setVisibility(View.VISIBLE);
            photosLayout.setVisibility(View.VISIBLE);
            dialoguesLayout.setVisibility(View.VISIBLE);

            if (!animationDone) {

                // animationDone is set only when an animation ends, about a second after starting.
                // A focus gain during that second therefore schedules another reveal that restarts
                // all six animations.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateRevealFrom(filmographyLayout, abButton);
                        animateRevealFrom(biographyLayout, abButton);
                        animateRevealFrom(chatLayout, abButton);
                        animateRevealFrom(videosLayout, abButton);
                        animateRevealFrom(photosLayout, abButton);
                        animateRevealFrom(dialoguesLayout, abButton);
                    }
                }, 16);
            }
        }
    }


    /**
     * Scales viewFrom from 0 to full size over 1000 ms, anchored at viewTo's centre. Both centres
     * are taken in window coordinates. Example: viewFrom at (100,400), 200x100, has its centre at
     * (200,450); viewTo at (300,200), 80x80, has its centre at (340,240). The pivot is then
     * (340-200)+100 = 240 and (240-450)+50 = -160, which is viewTo's centre measured from
     * viewFrom's top-left.
     */
    private void animateRevealFrom(final View viewFrom, View viewTo) {

        int[] loc = new int[2];
        viewFrom.getLocationInWindow(loc);
        int startX = loc[0] + viewFrom.getWidth() / 2;
        int startY = loc[1] + viewFrom.getHeight() / 2;

        final int[] loc2 = new int[2];
        viewTo.getLocationInWindow(loc2);
        int endX = loc2[0] + viewTo.getWidth() / 2;
        int endY = loc2[1] + viewTo.getHeight() / 2;

        // Scale up from the centre of viewTo, expressed in viewFrom's coordinates
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.ABSOLUTE,
                (endX - startX) + (viewFrom.getWidth() / 2), Animation.ABSOLUTE,
                (endY - startY) + (viewFrom.getHeight() / 2));
        scaleAnimation.setDuration(1000);

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // All six reveal animations run this, and the first one to finish already stops
                // later reveals.
                animationDone = true;
            }
        });
        viewFrom.startAnimation(scaleAnimation);


    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(MainActivity.this, HomeActivity.class);

        switch (v.getId()) {

            case R.id.patternlock_ll:
                startActivity(new Intent(this, LockActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case R.id.ab_button:
                i.putExtra("SELECTEDVALUE", 8);
                startActivity(i);
                break;
            case R.id.biography_ll:
            case R.id.biography_button:
                i.putExtra("SELECTEDVALUE", 1);
                startActivity(i);
                break;
            case R.id.music_ll:
                i.putExtra("SELECTEDVALUE", 3);
                startActivity(i);
                break;
            case R.id.videos_ll:
            case R.id.videos_button:
                i.putExtra("SELECTEDVALUE", 4);
                startActivity(i);
                break;
            case R.id.photos_ll:
            case R.id.photos_button:
                i.putExtra("SELECTEDVALUE", 2);
                startActivity(i);
                break;
            case R.id.filmography_ll:
            case R.id.filmography_button:
                i.putExtra("SELECTEDVALUE", 5);
                startActivity(i);
                break;
            case R.id.dialogues_ll:
            case R.id.dialogues_button:
                i.putExtra("SELECTEDVALUE", 6);
                startActivity(i);
                break;
            case R.id.chat_ll:
            case R.id.chat_button:
                startActivity(new Intent(this, ChatActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case R.id.quiz_ll:
                startActivity(new Intent(this, QuizActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case R.id.selfie_ll:
                startActivity(new Intent(this, SelfieActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
        }
    }

    @Override
    public void onBackPressed() {
         // Defaults to 1 when nothing is stored. Because it is reread on each press, a choice made
         // in the rate dialog between the two presses is seen by the second press.
         rateUsCount = AppUtils.getIntPreference
                (this, "RateUsPreference",
                        1);
        // The counter rises by one on each confirmed exit unless it is 0. Trace: 1 at first exit
        // becomes 2, then 3. In the next session the first press sees 3 and shows the prompt.
        if (exitPending) {
            if (rateUsCount != 0)
                AppUtils.saveIntPreference(MainActivity.this, "RateUsPreference", rateUsCount + 1);
            super.onBackPressed();
            return;
        } else {
            // The prompt is shown only on the first press of a back pair, once the counter has
            // reached 3 and until the user rates or declines.
            if (rateUsCount >= 3) {
                rateUs();
            }

            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // After 2000 ms the pending exit is dropped, and the next press counts as a new first
            // press, which can show the prompt again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
        return;
    }

    /**
     * Each button writes the counter. Rate Now and No, Thanks write 0, which stops prompting for
     * good; Remind me later writes 1, which restarts the count. Dismissing without a button leaves
     * the counter at 3 or more, so the prompt shows on the next first press.
     */
    private void rateUs(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rate " + getResources().getString(R.string.app_name));
        builder.setMessage("If you enjoy using " + getResources().getString(R.string.app_name) + " app, would you mind taking a moment to rate it? It won't take more than a minute. Thanks for your support!");
        builder.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The counter is zeroed before the store is opened, so choosing Rate Now ends the
                // prompts whichever store page opens.
                AppUtils.saveIntPreference(MainActivity.this, "RateUsPreference",0);
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

            }

        });

        builder.setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.saveIntPreference(MainActivity.this, "RateUsPreference",0);

            }
        });

        builder.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.saveIntPreference(MainActivity.this, "RateUsPreference",1);


            }
        });

        builder.show();

    }
}
