// Stand-in for FinestWebView's com.thefinestartist.finestwebview.FinestWebView: the builder opens
// FinestWebViewActivity on the URL with the zoom settings it was given.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Intent;

public class FinestWebView {
    public static class Builder {
        private final Activity activity;
        private boolean builtInZoomControls;
        private boolean displayZoomControls;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Ignored here; FinestWebView keeps it and shows the page in a swipe-to-refresh layout.
         */
        public Builder showSwipeRefreshLayout(boolean show) {
            return this;
        }

        public Builder webViewBuiltInZoomControls(boolean enabled) {
            builtInZoomControls = enabled;
            return this;
        }

        public Builder webViewDisplayZoomControls(boolean enabled) {
            displayZoomControls = enabled;
            return this;
        }

        public void show(String url) {
            activity.startActivity(new Intent(activity, FinestWebViewActivity.class)
                    .putExtra("url", url)
                    .putExtra("builtInZoomControls", builtInZoomControls)
                    .putExtra("displayZoomControls", displayZoomControls));
        }
    }
}
