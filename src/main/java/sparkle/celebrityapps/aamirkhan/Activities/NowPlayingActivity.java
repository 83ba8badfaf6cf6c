/*
 * Hosts the now-playing screen: onCreate inflates the layout and puts a new NowPlayingFragment
 * into its container view.
 */
package sparkle.celebrityapps.aamirkhan.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import sparkle.celebrityapps.aamirkhan.R;
import sparkle.celebrityapps.aamirkhan.fragments.NowPlayingFragment;

public class NowPlayingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_playing);

        NowPlayingFragment nowPlayingFragment = NowPlayingFragment.newInstance();
        // Runs on every onCreate, so after recreation the restored fragment is replaced by a fresh
        // instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, nowPlayingFragment).commit();
    }
}
