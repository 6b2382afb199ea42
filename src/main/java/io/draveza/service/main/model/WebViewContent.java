package io.draveza.service.main.model;

import android.app.Activity;
import android.webkit.WebView;

/**
 * What setContent sends with code 19; the handler does not use it yet.
 */
public class WebViewContent {
    public WebViewContent(Activity activity, WebView webView) {
    }
}
