package io.draveza.service.main.key;

/**
 * A TDC project key, written like a DravezaAPI key. It runs the tracker in dev mode: screenshots
 * and the images of the tappable views are collected and uploaded too.
 */
public class TDCAPI extends DravezaAPI {
    public TDCAPI(String tdcProjectKey) {
        super(tdcProjectKey);
    }

    @Override
    public boolean isDevMode() {
        return true;
    }
}
