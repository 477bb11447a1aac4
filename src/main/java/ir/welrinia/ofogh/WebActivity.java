/*
 * Single-screen browser: loads the URL passed in the "url" extra into a WebView.
 */
package ir.welrinia.ofogh;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page of the "url" extra inside the app.
 */
public class WebActivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.webview);
        // Pages that need JavaScript would not run without this setting.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links followed on the page load in this WebView instead of
        // leaving the app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
