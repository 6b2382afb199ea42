/*
 * Every constructor ends up in the type-and-time one, so each message carries "type" and "time",
 * and then adds only the keys of its kind. Touch messages take their type from the TouchEvent's
 * action and their time from AppConfig when the message is built, not when the finger moved. A
 * crash message keeps the time the CrashEvent recorded.
 */
package io.draveza.service.main.data;

import java.util.HashMap;

import io.draveza.service.main.AppConfig;
import io.draveza.service.main.model.TouchEvent;

/**
 * One recorded event as the upload carries it: its type, its time and the fields of its kind.
 * Types: 4096 session reset, 4353 screen start, 4354 screen end, 4355 screen size, 4608
 * background, 8193 to 8197 touches, 8199/8200 keys, 8201/8202 keyboard, 20484 content event,
 * 20485 crash, 61440 tracker note.
 */
public class EventMessage extends HashMap<String, Object> {

    public EventMessage(int type, long time) {
        put("type", type);
        put("time", time);
    }

    /**
     * Width and height come from the screen's current size, which stays 0 by 0 until setSize has
     * been called.
     */
    public EventMessage(int type, long time, ScreenInfo screen) {
        this(type, time);
        put("screen", screen.getScreenId());
        put("activity", screen.activityName);
        put("userScreen", screen.userScreenId);
        put("title", screen.title);
        put("orientation", screen.orientation);
        put("start", screen.startTime);
        put("width", screen.getSize().getWidth());
        put("height", screen.getSize().getHeight());
    }

    public EventMessage(int type, long time, ContentEvent contentEvent) {
        this(type, time);
        put("object", contentEvent.objectName);
        put("event", contentEvent.eventName);
    }

    public EventMessage(int type, CrashEvent crashEvent) {
        this(type, crashEvent.time);
        put("stackTrace", crashEvent.stackTrace);
    }

    /**
     * The SessionEvent's type goes under "tag", because "type" already holds the message code.
     */
    public EventMessage(int type, long time, SessionEvent sessionEvent) {
        this(type, time);
        put("tag", sessionEvent.type);
        put("value", sessionEvent.value);
    }

    public EventMessage(TouchEvent touchEvent, int x, int y) {
        this(touchEvent.getAction(), AppConfig.getInstance().getCurrentTime());
        put("x", x);
        put("y", y);
    }

    /**
     * The object's key or path goes under "object", next to the touch point.
     */
    public EventMessage(TouchEvent touchEvent, String xPath, int x, int y) {
        this(touchEvent, x, y);
        put("object", xPath);
    }

    /**
     * A touch inside a secret view goes out without its place.
     */
    public EventMessage(TouchEvent touchEvent, boolean secret) {
        this(touchEvent.getAction(), AppConfig.getInstance().getCurrentTime());
        put("secret", secret);
    }

    /**
     * objectRect is left, top, width, height in that order; position is -1 unless set, and x and y
     * are the touch coordinates cut to int (120.7 becomes 120).
     */
    public EventMessage(Session objectInfo, TouchEvent touchEvent) {
        this(touchEvent, objectInfo.key, (int) touchEvent.getX(), (int) touchEvent.getY());
        put("objectType", objectInfo.objectType);
        put("objectRect", new int[] {objectInfo.left, objectInfo.top, objectInfo.width, objectInfo.height});
        put("text", objectInfo.text);
        put("position", objectInfo.position);
    }
}
