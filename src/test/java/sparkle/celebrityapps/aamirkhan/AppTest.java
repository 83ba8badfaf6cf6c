package sparkle.celebrityapps.aamirkhan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webservice.ReplacementServer;

/**
 * Runs the app under Robolectric against the replacement web server, started once with the
 * tests' own data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The field is static, so the server starts once for every test class in the run.
        if (server == null) {
            server = new ReplacementServer(Paths.get("src/test/resources/test-data.json"));
            // Set before any test starts the app.
            System.setProperty("celebrity.api.url", server.url());
            // Retrofit answers on the main thread, as on a device, only when it sees Android's VM.
            System.setProperty("java.vm.name", "Dalvik");
        }
    }

    protected static HomeActivity home(int selectedValue) {
        return Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("SELECTEDVALUE", selectedValue)).setup().get();
    }

    protected static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected static void offline() {
        // With no active network the app sees itself offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Clicks the view and runs what the click posted.
     */
    protected static void click(View view) {
        view.performClick();
        // Runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (the network answers come in on it).
     */
    protected static void settle(Callable<Boolean> condition) throws Exception {
        // At most 250 rounds of 20 ms idle and 20 ms sleep, about ten seconds; the sleep gives the
        // network threads real time.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the app");
    }
}
