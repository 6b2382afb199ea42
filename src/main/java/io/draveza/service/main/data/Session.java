package io.draveza.service.main.data;

import android.graphics.Bitmap;

/**
 * A view of a screen that the user can tap, kept under its key (its resource name, or in debug
 * mode a key built from its text).
 */
public class Session {
    final String screenId;
    final String key;
    final String objectType;
    final int width;
    final int height;
    final int top;
    final int left;
    String text;
    int position = -1;
    private Bitmap image;
    private boolean imageCaptured;

    public Session(String screenId, String key, String objectType, int width, int height, int top, int left) {
        this.screenId = screenId;
        this.key = key;
        this.objectType = objectType;
        this.width = width;
        this.height = height;
        this.top = top;
        this.left = left;
    }

    public String getScreenId() {
        return screenId;
    }

    public String getKey() {
        return key;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public boolean isImageCaptured() {
        return imageCaptured;
    }

    public void setImageCaptured(boolean imageCaptured) {
        this.imageCaptured = imageCaptured;
    }
}
