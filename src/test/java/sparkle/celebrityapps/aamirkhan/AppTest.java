package sparkle.celebrityapps.aamirkhan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        if (server == null) {
            server = new ReplacementServer(Paths.get("src/test/resources/test-data.json"));
            System.setProperty("celebrity.api.url", server.url());
        }
    }

    /**
     * Runs the main looper until the condition holds (the network answers come in on it).
     */
    protected static void settle(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the app");
    }
}
