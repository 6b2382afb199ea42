package io.draveza.service.main.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.draveza.service.main.data.ScreenInfo;
import io.draveza.service.main.data.Session;

/**
 * Builds the screens and keeps the images taken in dev mode (screens, tappable views, the app
 * icon) as PNG until the next upload takes them.
 */
public class ScreenManager {
    private static ScreenManager instance;
    private final Set<String> saved = new HashSet<>();
    private final Map<String, String> images = new HashMap<>();

    public static synchronized ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    /**
     * A new session takes its images again.
     */
    public synchronized void reset() {
        saved.clear();
    }

    /**
     * A user screen needs the activity it is shown in; a title screen stands alone.
     */
    public ScreenInfo createScreen(String activityName, String userScreenId, int orientation, boolean isTitle) {
        if (!isTitle && TextUtils.isEmpty(activityName)) {
            return null;
        }
        return new ScreenInfo(activityName, userScreenId, orientation, isTitle);
    }

    public ScreenInfo createActivityScreen(Context context, int orientation) {
        return createScreen(context.getClass().getCanonicalName(), null, orientation, false);
    }

    public ScreenInfo createTitleScreen(String userScreenId, int orientation) {
        return createScreen(null, userScreenId, orientation, true);
    }

    public boolean needsScreenShot(String screenId) {
        return !contains(screenId);
    }

    public boolean containsObject(String screenName, String key) {
        return contains(screenName + "::" + key);
    }

    public void saveScreenImage(ScreenInfo screen) {
        saveImage(screen.getScreenId(), screen.getScreenImage());
    }

    public void saveObjectImage(Session objectInfo) {
        saveImage(objectInfo.getScreenId() + "::" + objectInfo.getKey(), objectInfo.getImage());
    }

    // Encoded at once: the callers recycle the bitmap right after.
    public synchronized void saveImage(String name, Bitmap image) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        images.put(name, Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        saved.add(name);
    }

    public synchronized Map<String, String> takeImages() {
        Map<String, String> taken = new HashMap<>(images);
        images.clear();
        return taken;
    }

    private synchronized boolean contains(String name) {
        return saved.contains(name);
    }
}
