package sparkle.celebrityapps.aamirkhan.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import sparkle.celebrityapps.aamirkhan.R;

/**
 * Plays the YouTube video whose id comes in the extra "VideoId", in the embedded player page.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // The embedded player page needs JavaScript to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // autoplay=1 starts playback on load. If the "VideoId" extra is absent, string
        // concatenation puts "null" in the path.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("VideoId") + "?autoplay=1");
    }
}
