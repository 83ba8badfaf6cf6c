/*
 * Sets up the layout's web view once, in onCreate, with JavaScript enabled, and loads the page a
 * single time.
 */
package sparkle.celebrityapps.aamirkhan.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sparkle.celebrityapps.aamirkhan.R;

/**
 * Shows the page given in the extra "NewsUrl" inside the app, titled with "MoviesName" if given.
 */
public class WebViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        if (getIntent().getStringExtra("MoviesName") != null) {
            setTitle(getIntent().getStringExtra("MoviesName"));
        }
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("NewsUrl"));
    }
}
