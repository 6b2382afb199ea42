package io.draveza.service.main.data;

import android.graphics.Bitmap;
import android.util.Size;

import java.util.HashMap;
import java.util.Map;

import io.draveza.service.main.AppConfig;
import io.draveza.service.main.error.Utils;

/**
 * One showing of a screen: an activity, a user screen (dialog, pager page) inside it, or a title
 * screen with no activity. Its id is built from the names and the orientation, so the same screen
 * shown again has the same id.
 */
public class ScreenInfo {
    final String activityName;
    final String userScreenId;
    final boolean title;
    final int orientation;
    final long startTime;
    private final String screenId;
    private final Map<String, Session> objects = new HashMap<>();
    private Size size = new Size(0, 0);
    private Bitmap screenImage;
    private boolean objectsCollected;

    public ScreenInfo(String activityName, String userScreenId, int orientation, boolean title) {
        this.activityName = activityName;
        this.userScreenId = userScreenId;
        this.orientation = orientation;
        this.title = title;
        this.startTime = AppConfig.getInstance().getCurrentTime();
        this.screenId = title ? Utils.buildKey(userScreenId, null, orientation) : Utils.buildKey(activityName, userScreenId, orientation);
    }

    public String getActivityName() {
        return activityName;
    }

    public String getUserScreenId() {
        return userScreenId;
    }

    public String getScreenId() {
        return screenId;
    }

    // Object images are kept under the screen id, so the id is the name too.
    public String getScreenName() {
        return screenId;
    }

    public boolean isTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getOrientation() {
        return orientation;
    }

    public Map<String, Session> getObjects() {
        return objects;
    }

    public Size getSize() {
        return size;
    }

    public void setSize(int width, int height) {
        size = new Size(width, height);
    }

    /**
     * A screen is captured once, or again when asked to (sendData).
     */
    public boolean needsCapture(boolean recapture) {
        return recapture || screenImage == null;
    }

    public Bitmap getScreenImage() {
        return screenImage;
    }

    public void setScreenImage(Bitmap screenImage) {
        this.screenImage = screenImage;
    }

    public boolean hasScreenShot() {
        return screenImage != null;
    }

    public boolean isObjectsCollected() {
        return objectsCollected;
    }

    public void setObjectsCollected(boolean objectsCollected) {
        this.objectsCollected = objectsCollected;
    }
}
