package io.draveza.service.main.model;

import io.draveza.service.main.data.Session;

/**
 * A touch in screen coordinates, from where the finger went down to where it went up. Action 8193
 * is a tap; 8194 to 8197 are swipes up, down, left and right (8193 + Utils.getSwipeDirection).
 */
public class TouchEvent {
    private final int action;
    private final float startX;
    private final float startY;
    private final float endX;
    private final float endY;

    public TouchEvent(int action, float startX, float startY, float endX, float endY) {
        this.action = action;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public int getAction() {
        return action;
    }

    public float getX() {
        return endX;
    }

    public float getY() {
        return endY;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }

    /**
     * The window hook does not know which view was touched, so its touches carry no object; the
     * accessibility hook attaches one when the view is clicked.
     */
    public Session getSession() {
        return null;
    }
}
