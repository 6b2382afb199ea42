package io.draveza.service.main.helper;

public class WebViewManager {
    private static WebViewManager instance;

    public static synchronized WebViewManager getInstance() {
        if (instance == null) {
            instance = new WebViewManager();
        }
        return instance;
    }

    /**
     * Nothing in the tracker registers a WebView area yet (code 19 is ignored), so no point lies in
     * one.
     */
    public boolean checkInPosition(float x, float y) {
        return false;
    }
}
