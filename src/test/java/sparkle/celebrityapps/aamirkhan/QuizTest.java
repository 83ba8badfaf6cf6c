/*
 * One Robolectric test walks a three-question quiz across two QuizActivity instances: the answer
 * and score from the first instance are expected to carry over to the second, which resumes at
 * question 2. A correct answer adds 5 points and a wrong one adds none and also reveals the right
 * option. The last Next shows the result panel with its share and replay buttons. The helpers read
 * a text, the resource a background was inflated from and the text of a share intent.
 */
package sparkle.celebrityapps.aamirkhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sparkle.celebrityapps.aamirkhan.Activities.QuizActivity;

/**
 * The quiz.
 */
public class QuizTest extends AppTest {
    private QuizActivity quiz;

    /**
     * Each call replaces quiz with a fresh activity; questions arrive from the server, so the
     * helper waits until the given question is on screen before anything is clicked.
     */
    private QuizActivity start(String question) throws Exception {
        quiz = Robolectric.setupActivity(QuizActivity.class);
        settle(() -> question.contentEquals(text(R.id.tv_question)));
        return quiz;
    }

    private String text(int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    private int background(int id) {
        // Robolectric records the resource id that a drawable was created from, which lets the
        // test compare backgrounds with R.drawable constants.
        return shadowOf(quiz.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private String shared(int buttonId) {
        click(quiz.findViewById(buttonId));
        // The started activity is a chooser, so the share intent sits in its EXTRA_INTENT; if the
        // click starts nothing, this line throws.
        return ((Intent) shadowOf(quiz).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void answersAreMarkedScoredKeptAndReplayed() throws Exception {
        start("Question 1?");
        // Next without an answer is refused with a toast.
        click(quiz.findViewById(R.id.btn_next));
        assertEquals("Please attempt this question", ShadowToast.getTextOfLatestToast());
        click(quiz.findViewById(R.id.rl_option_second));
        assertEquals(R.drawable.round_corner_right_ans, background(R.id.rl_option_second));
        // One correct answer gives 5 points and 1 attempted.
        assertEquals("5", text(R.id.tv_score));
        assertEquals("1", text(R.id.tv_attempted));

        // A new activity opens at the second question and keeps the score of 5.
        start("Question 2?");
        assertEquals("5", text(R.id.tv_score));
        assertTrue(shared(R.id.btn_ask_friend).contains("Question 2?\n\nA. A2\nB. B2\nC. C2\nD. D2"));
        click(quiz.findViewById(R.id.rl_option_first));
        assertEquals(R.drawable.round_corner_wrong_ans, background(R.id.rl_option_first));
        // A wrong pick marks itself as wrong and the right option as right, and the score stays at
        // 5.
        assertEquals(R.drawable.round_corner_right_ans, background(R.id.rl_option_second));
        assertEquals("5", text(R.id.tv_score));
        click(quiz.findViewById(R.id.btn_next));
        assertEquals("Question 3?", text(R.id.tv_question));
        // Backgrounds are reset for the new question.
        assertEquals(R.drawable.round_corner_option, background(R.id.rl_option_first));
        click(quiz.findViewById(R.id.rl_option_second));
        click(quiz.findViewById(R.id.btn_next));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.rl_quiz_result_view).getVisibility());
        // 5 from question 1, 0 from question 2 and 5 from question 3 give 10.
        assertEquals("Your score: 10", text(R.id.tv_result_score));
        assertTrue(shared(R.id.btn_share_score).contains("I have scored 10 points"));

        click(quiz.findViewById(R.id.btn_replay_quiz));
        // Replay starts again at question 1 with the score back at 0.
        assertEquals("Question 1?", text(R.id.tv_question));
        assertEquals("0", text(R.id.tv_score));
        click(quiz.findViewById(R.id.btn_quit));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(quiz.isFinishing());

        // Before any question has loaded, asking a friend shares the invitation alone.
        offline();
        // Built without start, so nothing waits for a question to appear.
        quiz = Robolectric.setupActivity(QuizActivity.class);
        assertTrue(shared(R.id.btn_ask_friend).endsWith("please help me for below question...\n\n"));
    }
}
