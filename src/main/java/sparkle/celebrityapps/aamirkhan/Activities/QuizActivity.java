/*
 * Runs a multiple-choice quiz whose progress survives restarts. onCreate restores the question
 * index and raw score from shared preferences, loadQuiz fetches the question list in the
 * background, and showQuestion renders the item at that index. A tap on an option reaches
 * checkAnswer, which marks the tapped option right or wrong, detaches the option listeners,
 * advances and saves progress, and turns the next button fully opaque. nextQuestion then clears
 * the marks and shows the following item. Once the index passes the end of the list, showQuestion
 * switches to the result view and sets the saved progress back to zero.
 */
package sparkle.celebrityapps.aamirkhan.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import sparkle.celebrityapps.aamirkhan.Models.Quiz;
import sparkle.celebrityapps.aamirkhan.Models.QuizRequest;
import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.Utils.AppUtils;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiClient;
import sparkle.celebrityapps.aamirkhan.WebServices.ApiInterface;

public class QuizActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in onCreate but only loaded from nextQuestion, on every fifth question.
     */
    private InterstitialAd interstitialAd;

    private AdView adView;

    //interface from api
    private ApiInterface apiInterface;

    //list to store quiz items
    private List<Quiz> quizList;

    //index of quiz list item shown right now
    private int questionIndex;
    /**
     * Question now on screen. checkAnswer compares against its answer and shareQuestion reads its
     * text. It stays null until the first successful response is shown.
     */
    private Quiz currentQuiz;

    //score of quiz
    private int quizScore;

    //number and score of attempted questions (one score=5 points)
    private String attemptedValue, scoreValue;

    //all views from xml
    private TextView questionText, optionFirstText, optionSecondText, optionThirdText, optionFourthText,
            pointsText, attemptedText, scoreText, resultScoreText;
    private ImageButton nextButton, quitButton, askFriendButton, shareScoreButton, quitQuizButton, replayButton;

    private RelativeLayout optionFirstLayout, optionSecondLayout, optionThirdLayout, optionFourthLayout,
            quizLayout, resultLayout, headerPointLayout;

    private ImageView quizImage, resultIconFirst, resultIconSecond, resultIconThird, resultIconFourth;

    // dialog to show when user open quiz, and when data is retrieved from server, it will hide
    ProgressDialog progressDialog;

    /**
     * Binds the views and wires the click listeners, then restores progress and starts the load.
     * Without a network it instead shows a dialog that cannot be cancelled, and whose only button
     * finishes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
    
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        questionText = (TextView) findViewById(R.id.tv_question);

        android.support.v7.widget.Toolbar myToolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.quiz_toolbar);
        setSupportActionBar(myToolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        attemptedText = (TextView) findViewById(R.id.tv_attempted);
        scoreText = (TextView) findViewById(R.id.tv_score);
        pointsText = (TextView) findViewById(R.id.tv_points);
        resultScoreText = (TextView) findViewById(R.id.tv_result_score);

        nextButton = (ImageButton) findViewById(R.id.btn_next);
        quitButton = (ImageButton) findViewById(R.id.btn_quit);
        askFriendButton = (ImageButton) findViewById(R.id.btn_ask_friend);
        shareScoreButton = (ImageButton) findViewById(R.id.btn_share_score);
        quitQuizButton = (ImageButton) findViewById(R.id.btn_quit_quiz);
        replayButton = (ImageButton) findViewById(R.id.btn_replay_quiz);

        // The next button starts dimmed at 0.4 alpha. onClick reads alpha 1.0 as "this question
        // has been answered", so this dimming is what stops the user skipping ahead.
        nextButton.setAlpha(0.4f);
        nextButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        askFriendButton.setOnClickListener(this);
        quitQuizButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        shareScoreButton.setOnClickListener(this);

        optionFirstText = (TextView) findViewById(R.id.tv_option_first);
        optionSecondText = (TextView) findViewById(R.id.tv_option_second);
        optionThirdText = (TextView) findViewById(R.id.tv_option_third);
        optionFourthText = (TextView) findViewById(R.id.tv_option_fourth);

        resultIconFirst = (ImageView) findViewById(R.id.icon_result_first);
        resultIconSecond = (ImageView) findViewById(R.id.icon_result_second);
        resultIconThird = (ImageView) findViewById(R.id.icon_result_third);
        resultIconFourth = (ImageView) findViewById(R.id.icon_result_fourth);

        quizImage = (ImageView) findViewById(R.id.imageView);
        // The image, score, points and header views all lead to shareResult in onClick.
        quizImage.setOnClickListener(this);
        scoreText.setOnClickListener(this);
        pointsText.setOnClickListener(this);

        optionFirstLayout = (RelativeLayout) findViewById(R.id.rl_option_first);
        optionSecondLayout = (RelativeLayout) findViewById(R.id.rl_option_second);
        optionThirdLayout = (RelativeLayout) findViewById(R.id.rl_option_third);
        optionFourthLayout = (RelativeLayout) findViewById(R.id.rl_option_fourth);

        quizLayout = (RelativeLayout) findViewById(R.id.rl_quiz_view);
        resultLayout = (RelativeLayout) findViewById(R.id.rl_quiz_result_view);
        headerPointLayout = (RelativeLayout) findViewById(R.id.rl_header_point);
        headerPointLayout.setOnClickListener(this);

        // ad unit initialization
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_inter));
        // Retrofit service that loadQuiz uses to request the question list.
        apiInterface = ApiClient.getClient().create(ApiInterface.class);

        //initialize progress dialog
        progressDialog = new ProgressDialog(QuizActivity.this);
        String loading = getResources().getString(R.string.loading_quiz);
        progressDialog.setMessage(loading);

        //initialize question index and quiz score from shared pref
        questionIndex = AppUtils.getIntPreference(this, "questionNumber", 0);
        // Restoring both values lets a restarted activity resume where it stopped. For example,
        // questionNumber 7 and quizScore 4 show "7" attempted and "20" points.
        quizScore = AppUtils.getIntPreference(this, "quizScore", 0);

        attemptedValue=String.valueOf(questionIndex);
        // The displayed score is the raw count of correct answers times five.
        scoreValue= String.valueOf(quizScore * 5);
        //set initial views for attempted questions and score
        attemptedText.setText(attemptedValue);
        scoreText.setText(scoreValue);

        //check internet and load quiz
        if (AppUtils.isNetworkAvailable(this)){
            loadQuiz();
        }else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(QuizActivity.this, R.style.dialogStyle);
            dialog.setTitle(getResources().getString(R.string.app_name));
            dialog.setCancelable(false);
            dialog.setMessage(getResources().getString(R.string.no_internet));
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    QuizActivity.this.finish();
                }
            });


            // The dialog is only shown while the activity is not already finishing.
            if (!QuizActivity.this.isFinishing()) {
                dialog.show();
            }

        }
    }

    //set listeners for options for quiz
    private void setOptionListeners(QuizActivity quizActivity) {
        // Passing the activity routes option taps to onClick. checkAnswer passes null to detach
        // them, so each question accepts one answer only.
        optionFirstLayout.setOnClickListener(quizActivity);
        optionSecondLayout.setOnClickListener(quizActivity);
        optionThirdLayout.setOnClickListener(quizActivity);
        optionFourthLayout.setOnClickListener(quizActivity);
    }

    //make request for quiz list and show first question and options
    private void loadQuiz(){
        // Both callbacks below dismiss this dialog, whatever the outcome.
        progressDialog.show();

        // Sends the API key from AppUtils together with a QuizRequest built from the two literal
        // values.
        Call<List<Quiz>> call = apiInterface.getQuiz(AppUtils.getApiKey(), new QuizRequest("quiz", "3"));

        call.enqueue(new Callback<List<Quiz>>() {
            @Override
            public void onResponse(Call<List<Quiz>> call, Response<List<Quiz>> response) {

                progressDialog.dismiss();

                // When the response is unsuccessful or the body is null, the dialog closes and no
                // question is shown. Option listeners are attached only inside showQuestion, so
                // the options stay inactive.
                if (response.isSuccessful()) {
                    quizList = response.body();
                    if (quizList != null) {
                        // Starts from the restored index, not zero. If the saved index is already
                        // at or past the list size, the result view appears straight away.
                        showQuestion(quizList, questionIndex);
                    }

                }


            }

            // A network or parsing failure shows the same no-internet dialog as onCreate, and
            // pressing Ok finishes the activity.
            @Override
            public void onFailure(Call<List<Quiz>> call, Throwable t) {
                progressDialog.dismiss();
                AlertDialog.Builder dialog = new AlertDialog.Builder(QuizActivity.this, R.style.dialogStyle);
                dialog.setTitle(getResources().getString(R.string.app_name));
                dialog.setCancelable(false);
                dialog.setMessage(getResources().getString(R.string.no_internet));
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QuizActivity.this.finish();
                    }
                });


                if (!QuizActivity.this.isFinishing()) {
                    dialog.show();
                }

                t.printStackTrace();
            }
        });
    }

    @Override
    //quit on up button click
    public boolean onSupportNavigateUp() {
        showQuitDialog(this);
        // Only asks for confirmation here; the activity closes only from the dialog's Yes button.
        return super.onSupportNavigateUp();
    }

    //method to show question and options
    private void showQuestion(List<Quiz> quizList, int questionIndex){
        // An index inside the list shows that item. For example, with 10 questions, index 9 shows
        // the last one and index 10 shows the result.
        if (quizList.size() > questionIndex) {
            currentQuiz = quizList.get(questionIndex);
            questionText.setText(currentQuiz.getQuestion());
            optionFirstText.setText(currentQuiz.getOp1());
            optionSecondText.setText(currentQuiz.getOp2());
            optionThirdText.setText(currentQuiz.getOp3());
            optionFourthText.setText(currentQuiz.getOp4());
            setOptionListeners(this);

        } else {
            quizLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);

            // The result text fills a formatted string resource with the points, which are the raw
            // score times five.
            resultScoreText.setText(getResources()
                    .getString(R.string.quiz_result_score, String.valueOf(quizScore*5)));
            // Stored progress is zeroed so the next launch starts over. The in-memory score and
            // index stay as they are until replay resets them.
            AppUtils.saveIntPreference(this, "quizScore", 0);
            AppUtils.saveIntPreference(this, "questionNumber", 0);
        }
    }

    //invoked when next button is clicked. shows ad on each 5th item
    private void nextQuestion() {

        // checkAnswer has already incremented the index, so this fires after the 5th, 10th and
        // later answers. For example, right after answering question five the index is 5 and 5 % 5
        // == 0.
        if (this.questionIndex % 5 == 0) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
            // The ad is shown as soon as it finishes loading, even while the next question is
            // already on screen.
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {

                    interstitialAd.show();

                    super.onAdLoaded();
                }
            });

        }

        // Clears the previous answer's colours and icons, then dims the button again so the new
        // question must be answered first.
        resetOptionViews();
        nextButton.setAlpha(0.4f);

        showQuestion(quizList, this.questionIndex);
    }

    //reset views to default ones
    private void resetOptionViews() {
        optionFirstLayout.setBackgroundResource(R.drawable.round_corner_option);
        optionSecondLayout.setBackgroundResource(R.drawable.round_corner_option);
        optionThirdLayout.setBackgroundResource(R.drawable.round_corner_option);
        optionFourthLayout.setBackgroundResource(R.drawable.round_corner_option);

        // Resource id 0 clears the result icon.
        resultIconFirst.setImageResource(0);
        resultIconSecond.setImageResource(0);
        resultIconThird.setImageResource(0);
        resultIconFourth.setImageResource(0);
    }

    @Override
    //onclick listeners
    public void onClick(View v) {
        // A single dispatcher handles every clickable view registered in onCreate and
        // setOptionListeners.
        switch (v.getId()) {
            case R.id.btn_quit_quiz:
            case R.id.btn_quit:
                showQuitDialog(this);
                break;
            case R.id.btn_ask_friend:
                shareQuestion();
                break;
            case R.id.rl_option_first:
                // Each option passes its own layout, text and icon, so checkAnswer can mark
                // exactly the tapped option.
                checkAnswer(optionFirstLayout, optionFirstText.getText().toString(),resultIconFirst);
                break;
            case R.id.rl_option_second:
                //set next button visible and correct option in green layout
                checkAnswer(optionSecondLayout, optionSecondText.getText().toString(), resultIconSecond);
                break;
            case R.id.rl_option_third:
                checkAnswer(optionThirdLayout, optionThirdText.getText().toString(), resultIconThird);
                break;
            case R.id.rl_option_fourth:
                checkAnswer(optionFourthLayout, optionFourthText.getText().toString(),resultIconFourth);
                break;
            case R.id.imageView:
            case R.id.tv_points:
            case R.id.tv_score:
            case R.id.rl_header_point:
                shareResult();
                break;
            case R.id.btn_share_score:
                shareScore();
                break;
            case R.id.btn_next:
                //if case is prevented until alpha is 1, that means user has selected right or wrong answer
                if (nextButton.getAlpha() == 1.0f) {
                    nextQuestion();
                } else {

                    Toast.makeText(QuizActivity.this, "Please attempt this question", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_replay_quiz:
                // Replay zeroes only the in-memory counters, because showQuestion already reset
                // the stored ones when it showed the result. The quiz list already in memory is
                // reused without a new request.
                quizScore = 0;
                questionIndex = 0;
                attemptedValue=String.valueOf(questionIndex);
                scoreValue= String.valueOf(quizScore * 5);

                //set initial views for attempted questions and score
                attemptedText.setText(attemptedValue);
                scoreText.setText(scoreValue);

                resultLayout.setVisibility(View.GONE);
                quizLayout.setVisibility(View.VISIBLE);
                showQuestion(quizList, questionIndex);
                break;
        }
    }

    //share result of quiz
    private void shareResult() {
        // Builds a message with the app name, a store link made from the package name, the current
        // points, and a challenge line.
        String shareText;

        shareText = "\nShared via " + getResources().getString(R.string.celeb_name) + " App\n";
        shareText = shareText + "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n";
        shareText = shareText + " Hey, I have scored "+String.valueOf(quizScore * 5)+" points from interesting quiz of " + getResources().getString(R.string.celeb_name)+"\n\nCan you beat me?";

        AppUtils.shareText(this, shareText);
    }

    //share score of quiz
    private void shareScore() {
        // Builds the same text as shareResult but without the closing challenge line.
        String shareText;
        shareText = "\nShared via " + getResources().getString(R.string.celeb_name) + " App\n";
        shareText = shareText + "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n";
        shareText = shareText + " Hey, I have scored "+String.valueOf(quizScore * 5)+" points from interesting quiz of " + getResources().getString(R.string.celeb_name);
        AppUtils.shareText(this, shareText);
    }

    //share question and options
    private void shareQuestion() {
        StringBuilder builder = new StringBuilder();

        String shareText;
        shareText = "\nShared via " + getResources().getString(R.string.celeb_name) + " App\n ";

        builder.append(shareText+"https://play.google.com/store/apps/details?id="+getPackageName());

        builder.append(("\n"));
        builder.append(("\n"));
        builder.append("I am playing interesting celebrity quiz, please help me for below question...\n\n");
        // The question and its four lettered options are added only when a question with non-empty
        // text is loaded. Otherwise only the header and link are shared.
        if (currentQuiz != null && currentQuiz.getQuestion() != null && !currentQuiz.getQuestion().isEmpty()) {
            builder.append(currentQuiz.getQuestion());
            builder.append("\n\n");
            builder.append("A. ");
            builder.append(currentQuiz.getOp1());
            builder.append("\n");
            builder.append("B. ");
            builder.append(currentQuiz.getOp2());
            builder.append("\n");
            builder.append("C. ");
            builder.append(currentQuiz.getOp3());
            builder.append("\n");
            builder.append("D. ");
            builder.append(currentQuiz.getOp4());
        }

        AppUtils.shareText(this, builder.toString());
    }

    //check if entered answer is correct or not, show green on right answer and red-green on wrong answer
    private void checkAnswer(RelativeLayout layout, String answer, ImageView resultIcon) {
        // The match is on exact option text using String.equals. When no option text equals the
        // answer, only the tapped option is marked red and no green is shown.
        if (answer.equals(currentQuiz.getAnswer())) {
            layout.setBackgroundResource(R.drawable.round_corner_right_ans);
            resultIcon.setImageResource(R.drawable.ic_right_answer);

            //increase score as answer is right
            quizScore+=1;

        } else {
            layout.setBackgroundResource(R.drawable.round_corner_wrong_ans);
            resultIcon.setImageResource(R.drawable.ic_wrong_answer);
            // The option texts are read back from the views to find which one holds the correct
            // answer.
            String firstText = optionFirstText.getText().toString();
            String secondText = optionSecondText.getText().toString();
            String thirdText = optionThirdText.getText().toString();
            String fourthText = optionFourthText.getText().toString();

            //check which option is correct and show green color on that
            if (firstText.equals(currentQuiz.getAnswer())){
                resultIconFirst.setImageResource(R.drawable.ic_right_answer);
                optionFirstLayout.setBackgroundResource(R.drawable.round_corner_right_ans);

            }else if (secondText.equals(currentQuiz.getAnswer())){
                resultIconSecond.setImageResource(R.drawable.ic_right_answer);
                optionSecondLayout.setBackgroundResource(R.drawable.round_corner_right_ans);

            }else if (thirdText.equals(currentQuiz.getAnswer())){
                resultIconThird.setImageResource(R.drawable.ic_right_answer);
                optionThirdLayout.setBackgroundResource(R.drawable.round_corner_right_ans);

            }else if (fourthText.equals(currentQuiz.getAnswer())){
                resultIconFourth.setImageResource(R.drawable.ic_right_answer);
                optionFourthLayout.setBackgroundResource(R.drawable.round_corner_right_ans);
            }
        }

        //after answer is checked, onclick listeners will be removed
        setOptionListeners(null);

        //index of quiz question is incremented
        questionIndex+=1;

        //value is saved in shared pref so app can resume when restarted on next question
        AppUtils.saveIntPreference(this, "questionNumber", questionIndex);
        // Progress is saved after every answer, so leaving before pressing next still counts the
        // answer on the next launch.
        AppUtils.saveIntPreference(this, "quizScore", quizScore);

        //next button is enabled and made fully visible
        nextButton.setEnabled(true);
        // This exact alpha is the flag that the btn_next case in onClick checks.
        nextButton.setAlpha(1f);

        //total questions attempted is also updated, and score so that user remains aware of his score
        attemptedValue=String.valueOf(questionIndex);
        scoreValue= String.valueOf(quizScore * 5);

        //update views for attempted questions and score
        attemptedText.setText(attemptedValue);
        // The attempted count equals the new index. For example, after the third answer it shows 3
        // and, with two correct, 10 points.
        scoreText.setText(scoreValue);
    }

    
    //dialog on back button press and click on up button
    private void showQuitDialog(Activity activity) {
        // Yes finishes the activity and No only closes the dialog. The activity parameter is used
        // only for the check that it is not already finishing.
        AlertDialog.Builder dialog = new AlertDialog.Builder(QuizActivity.this,R.style.dialogStyle);
        dialog.setTitle(getResources().getString(R.string.warning));
        dialog.setMessage(getResources().getString(R.string.warning_msg));
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                QuizActivity.this.finish();
            }
        });


        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the quiz directly; it always goes through the confirmation dialog.
        showQuitDialog(this);
    }




}
