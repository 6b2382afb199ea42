// Stand-in for FinestWebView's com.thefinestartist.finestwebview.FinestWebViewActivity: a WebView on the
// URL it is started with.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FinestWebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setBuiltInZoomControls(getIntent().getBooleanExtra("builtInZoomControls", false));
        webView.getSettings().setDisplayZoomControls(getIntent().getBooleanExtra("displayZoomControls", true));
        // Only a bare WebView is shown, without the toolbar FinestWebView puts above the page.
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
