/*
 * Exercises the pattern lock: choosing slot and background images from app pictures or the
 * gallery, setting, confirming and changing the pattern, and the overlay service and pattern
 * screen that unlock with the saved pattern. Each test starts from an empty Paper book with
 * overlay drawing allowed, so no saved pattern or switch state carries over between tests. draw
 * turns dot indices into one touch gesture, drawAndPress adds a fresh screen and its save button,
 * and the saved pattern is read back from pattern_code as its dot digits in order. Threads created
 * by the lock classes are collected around each step and must end once the screen or service is
 * destroyed.
 */
package sparkle.celebrityapps.aamirkhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import io.paperdb.Paper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sparkle.celebrityapps.aamirkhan.Activities.ChangePasswordActivity;
import sparkle.celebrityapps.aamirkhan.Activities.ConfirmPassword;
import sparkle.celebrityapps.aamirkhan.Activities.LockActivity;
import sparkle.celebrityapps.aamirkhan.Activities.PatternActivity;
import sparkle.celebrityapps.aamirkhan.Activities.SetLockActivity;
import sparkle.celebrityapps.aamirkhan.Utils.LockScreenInvokeService;
import sparkle.celebrityapps.aamirkhan.Utils.LockscreenService;

/**
 * The lock's images, its patterns and its overlay.
 */
public class LockTest extends AppTest {
    /**
     * The application used for Paper storage, broadcasts, and the started and stopped services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noPatternYet() {
        ShadowSettings.setCanDrawOverlays(true);
        Paper.init(app);
        // Destroying the book removes any pattern_code and switch_button an earlier test wrote.
        Paper.book().destroy();
    }

    /**
     * Draws the dots (0 to 8, row by row) with one finger; an empty pattern is a plain tap.
     */
    private static void draw(PatternLockView view, int... dots) {
        // A view that has not been laid out has width 0, which would put every dot at the origin.
        // This gives it an exact 300 by 300 layout, so each cell is 100 wide.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
        }
        long time = SystemClock.uptimeMillis();
        float cell = view.getWidth() / 3f;
        // An empty pattern becomes one point marked -1, which is touched at (1, 1) near the
        // corner, away from every dot's centre.
        int[] path = dots.length == 0 ? new int[]{-1} : dots;
        // Runs path.length + 1 steps: DOWN on the first dot, MOVE on each later one, and UP
        // repeating the last. For {0, 1, 2, 5} with 100-wide cells this gives DOWN (50,50), MOVE
        // (150,50), (250,50), (250,150), then UP (250,150).
        for (int i = 0; i <= path.length; i++) {
            // Math.min keeps the final UP step on the last dot instead of indexing past the array.
            int dot = path[Math.min(i, path.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = dot < 0 ? 1 : (dot % 3 + 0.5f) * cell;
            float y = dot < 0 ? 1 : (dot / 3 + 0.5f) * cell;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
        }
    }

    /**
     * Sets up a fresh screen, draws on the view with lockId, and presses btn_save only when the
     * layout has one; screens without that button act on the finished gesture alone.
     */
    private static <T extends Activity> T drawAndPress(Class<T> screen, int[] dots, int lockId) {
        T activity = Robolectric.setupActivity(screen);
        draw((PatternLockView) activity.findViewById(lockId), dots);
        if (activity.findViewById(R.id.btn_save) != null) {
            click(activity.findViewById(R.id.btn_save));
        }
        return activity;
    }

    /**
     * Pops the next launched activity's class name, or gives null when nothing was started.
     */
    private static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static File lockFile(String name) {
        // Saved lock images are checked as files in this folder on external storage.
        return new File(Environment.getExternalStorageDirectory(), "Aamir Khan/" + name);
    }

    /**
     * The live threads that the given class's own code started.
     */
    private static Set<Thread> threadsOf(Class<?> owner) {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matching the name prefix owner$ counts only threads whose class is nested or
            // anonymous inside owner; a plain Thread started by owner is not counted.
            if (thread.getClass().getName().startsWith(owner.getName() + "$")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    private static void assertEnded(Set<Thread> threads) throws InterruptedException {
        for (Thread thread : threads) {
            // Each thread gets up to two seconds to end, and one still alive after that fails the
            // test.
            thread.join(2000);
            assertFalse(thread.isAlive());
        }
    }

    private static boolean keyguardEnabled() {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        // Reads the enabled flag that Robolectric's shadow keeps for the keyguard lock, which the
        // lock code disables and enables again.
        return ((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard.newKeyguardLock("test"))).isEnabled();
    }

    private static void chooseSource(int option) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks an option in the latest source dialog: 0 opens the app's pictures and 1 the
        // gallery, as the steps that follow show.
        items.performItemClick(null, option, option);
    }

    @Test
    public void slotAndBackgroundImagesComeFromTheAppOrTheGallery() throws Exception {
        LockActivity lock = Robolectric.setupActivity(LockActivity.class);
        click(lock.findViewById(R.id.iv_setimage_first));
        // Tapping the first image slot before choosing a heart shows only a hint toast.
        assertEquals("Please tap on heart!", ShadowToast.getTextOfLatestToast());
        click(lock.findViewById(R.id.img3));
        chooseSource(0);
        RecyclerView pictures = (RecyclerView) lock.findViewById(R.id.recycler_AppImage);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rl_setRecycler).getVisibility());
        settle(() -> pictures.findViewHolderForAdapterPosition(1) != null);
        // The app picture list holds 3 items; tapping item 1 writes img_103.png and hides the list
        // again.
        assertEquals(3, pictures.getAdapter().getItemCount());
        click(pictures.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(lockFile("img_103.png").length() > 0);
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.rl_setRecycler).getVisibility());

        click(lock.findViewById(R.id.img5));
        chooseSource(1);
        // The gallery choice starts ACTION_GET_CONTENT for a result. The test registers a stream
        // for the returned URI from a bundled asset, then delivers RESULT_OK so that image is
        // written as img_105.png.
        Intent gallery = shadowOf(lock).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/5");
        shadowOf(lock.getContentResolver()).registerInputStream(picked, app.getAssets().open("CelebImage/celeb_1.png"));
        shadowOf(lock).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(lockFile("img_105.png").length() > 0);

        click(lock.findViewById(R.id.iv_setbg_first));
        chooseSource(0);
        settle(() -> pictures.findViewHolderForAdapterPosition(2) != null);
        click(pictures.findViewHolderForAdapterPosition(2).itemView);
        // The background takes the third app picture as img_110.png, and waiting on the file
        // length allows that write to finish later.
        settle(() -> lockFile("img_110.png").length() > 0);
    }

    @Test
    public void patternsAreSetConfirmedAndChanged() throws Exception {
        LockActivity lock = Robolectric.setupActivity(LockActivity.class);
        // With no saved pattern the switch reads off, and tapping unlock opens pattern setup and
        // stores switch_button as true.
        assertEquals("Pattern Lock OFF", ((TextView) lock.findViewById(R.id.txt_lock)).getText().toString());
        click(lock.findViewById(R.id.iv_unlock));
        assertEquals(PatternActivity.class.getName(), nextStarted(lock));
        assertTrue(Paper.book().read("switch_button", false));

        // An empty pattern and a 3-dot pattern are each rejected with a toast, so 4 dots is the
        // shortest pattern accepted.
        drawAndPress(PatternActivity.class, new int[0], R.id.pattern_lock_view);
        assertEquals("Plesae draw pattern", ShadowToast.getTextOfLatestToast());
        drawAndPress(PatternActivity.class, new int[]{0, 1, 2}, R.id.pattern_lock_view);
        assertEquals("you need to connect atleast 4 dots", ShadowToast.getTextOfLatestToast());
        // A 4-dot pattern moves on to confirmation and also starts LockscreenService.
        PatternActivity set = drawAndPress(PatternActivity.class, new int[]{0, 1, 2, 5}, R.id.pattern_lock_view);
        assertEquals(ConfirmPassword.class.getName(), nextStarted(set));
        assertEquals(LockscreenService.class.getName(), shadowOf(set).getNextStartedService().getComponent().getClassName());

        // Confirmation must repeat the same dots. On a match, the pattern is stored as the digits
        // 0125 and LockActivity is started again.
        drawAndPress(ConfirmPassword.class, new int[]{0, 1, 2, 4}, R.id.pattern_lock_view);
        assertEquals("The pattern do not match!", ShadowToast.getTextOfLatestToast());
        ConfirmPassword confirm = drawAndPress(ConfirmPassword.class, new int[]{0, 1, 2, 5}, R.id.pattern_lock_view);
        assertEquals("Your Pattern set successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(LockActivity.class.getName(), nextStarted(confirm));
        assertEquals("0125", Paper.book().read("pattern_code"));

        lock = Robolectric.setupActivity(LockActivity.class);
        click(lock.findViewById(R.id.iv_unlock));
        // No log line from any step so far may contain the saved pattern's digits.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse(line.msg.contains("0125"));
        }
        // The lock switch turns off: switch_button becomes false and LockscreenService is stopped.
        click(lock.findViewById(R.id.iv_lock));
        assertTrue(!Paper.book().read("switch_button", true));
        assertEquals(LockscreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        click(lock.findViewById(R.id.iv_changepassword));
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted(lock));

        // Changing the pattern first checks the current one; a wrong pattern gives a toast, the
        // right one opens SetLockActivity, and the new pattern passes through the same
        // confirmation before it replaces pattern_code.
        drawAndPress(ChangePasswordActivity.class, new int[]{3, 4, 5, 8}, R.id.pattern_lock_view1);
        assertEquals("Invalid pattern drawn please enter your current pattern lock!", ShadowToast.getTextOfLatestToast());
        ChangePasswordActivity change = drawAndPress(ChangePasswordActivity.class, new int[]{0, 1, 2, 5}, R.id.pattern_lock_view1);
        assertEquals(SetLockActivity.class.getName(), nextStarted(change));
        SetLockActivity newPattern = drawAndPress(SetLockActivity.class, new int[]{6, 7, 8, 5}, R.id.pattern_lock_view);
        assertEquals(ConfirmPassword.class.getName(), nextStarted(newPattern));
        drawAndPress(ConfirmPassword.class, new int[]{6, 7, 8, 5}, R.id.pattern_lock_view);
        assertEquals("6785", Paper.book().read("pattern_code"));
    }

    @Test
    public void overlayShowsOnScreenOffAndTheSavedPatternRemovesIt() throws Exception {
        ServiceController<LockScreenInvokeService> unset = Robolectric.buildService(LockScreenInvokeService.class).create();
        // With no saved pattern, the invoke service stops itself as soon as it is created.
        assertTrue(shadowOf(unset.get()).isStoppedBySelf());
        Paper.book().write("pattern_code", "0125");
        // With a pattern saved, LockscreenService disables the keyguard on creation and starts the
        // invoke service when the screen turns off.
        ServiceController<LockscreenService> lockService = Robolectric.buildService(LockscreenService.class).create();
        assertFalse(keyguardEnabled());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle(() -> true);
        assertEquals(LockScreenInvokeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Threads present before creation are recorded, so only the ones the overlay creates are
        // checked later.
        Set<Thread> before = threadsOf(LockScreenInvokeService.class);
        ServiceController<LockScreenInvokeService> controller = Robolectric.buildService(LockScreenInvokeService.class).create();
        LockScreenInvokeService overlay = controller.get();
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Creating the service adds exactly one view to the window manager.
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size());
        TextView time = (TextView) overlay.overlayLayout.findViewById(R.id.txt_time);
        // The date reads as a three-letter day, a day number, a three-letter month and a
        // four-digit year, while the time appears later as hh:mm with AM or PM.
        assertTrue(((TextView) overlay.overlayLayout.findViewById(R.id.txt_date)).getText().toString().matches("\\w{3}, \\d+ \\w{3} \\d{4}"));
        settle(() -> time.getText().toString().matches("\\d\\d:\\d\\d [AP]M"));

        PatternLockView patternView = (PatternLockView) overlay.overlayLayout.findViewById(R.id.pattern_lock_view1);
        // A wrong pattern shows a message in the overlay instead of unlocking.
        draw(patternView, 0, 1, 2, 4);
        assertEquals("Invalid pattern drawn!", ((TextView) overlay.overlayLayout.findViewById(R.id.txt_msg)).getText().toString());
        draw(patternView, 3, 4, 5, 8);
        // Threads created up to the wrong attempts are captured before the right pattern is drawn,
        // so their ending can be checked after destroy.
        Set<Thread> started = threadsOf(LockScreenInvokeService.class);
        started.removeAll(before);
        draw(patternView, 0, 1, 2, 5);
        // The saved pattern makes the service stop itself. Destroying it then removes its window
        // view, its threads must end, and destroying LockscreenService enables the keyguard again.
        assertTrue(shadowOf(overlay).isStoppedBySelf());
        controller.destroy();
        assertEquals(0, ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size());
        assertEnded(started);
        lockService.destroy();
        assertTrue(keyguardEnabled());
    }

    @Test
    public void patternScreenWithASavedPatternUnlocksOrCloses() throws Exception {
        Paper.book().write("pattern_code", "0125");
        Set<Thread> before = threadsOf(PatternActivity.class);
        ActivityController<PatternActivity> controller = Robolectric.buildActivity(PatternActivity.class).setup();
        PatternActivity screen = controller.get();
        // With a pattern saved, the pattern view is reached through the screen's overlayLayout.
        PatternLockView patternView = (PatternLockView) screen.overlayLayout.findViewById(R.id.pattern_lock_view1);
        draw(patternView, 0, 1, 2, 4);
        draw(patternView, 3, 4, 5, 8);
        Set<Thread> started = threadsOf(PatternActivity.class);
        started.removeAll(before);
        draw(patternView, 0, 1, 2, 5);
        // The right pattern launches the home category and finishes the screen, but the keyguard
        // stays disabled until the activity is destroyed.
        assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());
        assertFalse(keyguardEnabled());
        controller.pause().stop().destroy();
        assertEnded(started);
        assertTrue(keyguardEnabled());

        ActivityController<PatternActivity> other = Robolectric.buildActivity(PatternActivity.class).setup();
        // A second screen taken through stop and restart must still finish when the user-present
        // broadcast arrives.
        other.pause().stop().restart().start().resume();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        settle(other.get()::isFinishing);
    }
}
