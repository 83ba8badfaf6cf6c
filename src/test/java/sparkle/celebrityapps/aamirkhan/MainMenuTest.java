package sparkle.celebrityapps.aamirkhan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import sparkle.celebrityapps.aamirkhan.Activities.MainActivity;

public class MainMenuTest extends AppTest {
    @Test
    public void tilesOpenTheirSections() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.videos_ll).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("SELECTEDVALUE", 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        assertEquals("Videos", home.getTitle().toString());
    }
}
