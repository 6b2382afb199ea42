/*
 * Reads Android framework internals by reflection to find which views have listeners, which menu
 * item title or dialog message type applies, and which dialog the window manager is showing.
 * getViewField and getFieldObject are the shared field readers. The listener checks chain them:
 * they read ListenerInfo from the View, then one or more named fields from it. Failures are caught
 * and turn into null, false or an empty string; some are also reported through
 * ErrorReporter.reportException.
 */
package io.draveza.service.main.error;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ViewReflector {

    /**
     * ListenerInfo field names; hasAnyListener returns true when any one of them is set.
     */
    private static String[] listenerFields = new String[] {"mOnClickListener", "mOnTouchListener", "mOnLongClickListener"};
    private static String touchListenerField = "mOnTouchListener";
    /**
     * Field names read from a menu item; the last non-null field gives the title.
     */
    private static String[] menuItemFields = new String[] {"mItemData"};

    /**
     * Reaches WindowManagerGlobal through the WindowManagerImpl field mGlobal and walks its list
     * of root views. For each view whose class name contains PhoneWindow$DecorView, it takes the
     * owning Window and that window's callback. It returns a Dialog callback, or null when none
     * matches or any reflective step fails.
     */
    public static Dialog findDialogForCallback(WindowManager windowManager) {
        Dialog dialog = null;
        try {
            Class<?> windowManagerImpl = Class.forName("android.view.WindowManagerImpl");
            Field mGlobalField = windowManagerImpl.getDeclaredField("mGlobal");
            mGlobalField.setAccessible(true);
            // Field.get throws IllegalArgumentException when windowManager is not a
            // WindowManagerImpl; the exception lands in the catch and the result stays null.
            Object mGlobal = mGlobalField.get(windowManager);
            Class<?> windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            Field mViews = windowManagerGlobal.getDeclaredField("mViews");
            mViews.setAccessible(true);
            Object views = mViews.get(mGlobal);
            // Only an ArrayList is handled; any other type leaves the result null.
            if (views instanceof ArrayList) {
                ArrayList<?> viewsArray = (ArrayList<?>)views;
                // the last matching dialog wins
                for (int i = 0; i < viewsArray.size(); i++) {
                    Object decorView = viewsArray.get(i);
                    Class<?> concreteDecorView = Class.forName(decorView.getClass().getName());
                    if(concreteDecorView.toString().contains("PhoneWindow$DecorView")) {
                        // this$0 holds an inner class's enclosing instance, here the object that
                        // owns the decor view.
                        Field decorParent = concreteDecorView.getDeclaredField("this$0");
                        decorParent.setAccessible(true);
                        Object parentInstance = decorParent.get(decorView);
                        if (parentInstance instanceof Window) {
                            Window window = (Window)parentInstance;
                            if (window.getCallback() instanceof android.support.v7.app.AlertDialog
                                    || window.getCallback() instanceof DatePickerDialog
                                    || window.getCallback() instanceof TimePickerDialog) {
                                // skip alert and picker dialogs
                            } else if (window.getCallback() instanceof Dialog) {
                                dialog = (Dialog)window.getCallback();
                            }
                        } else if (parentInstance instanceof PopupWindow) {

                        }
                    }
                }
            }
        } catch (Exception ex) {
            ErrorReporter.reportException("getDialogForCallback", ex);
        }
        return dialog;
    }

    /**
     * Looks the field up on android.view.View itself. A subclass's getDeclaredField would not see
     * View's private fields, so this works for any view.
     */
    private static Object getViewField(View view, String fieldName) {
        try {
            Class<?> viewClass = Class.forName("android.view.View");
            Field field = viewClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(view);
        } catch (Exception e) {
            ErrorReporter.reportException("getViewFieldObject", e);
            return null;
        }
    }

    /**
     * Searches only the target's runtime class, so a field declared in a superclass is not found;
     * that case is reported and gives null.
     */
    private static Object getFieldObject(Object target, String fieldName) {
        try {
            Field field = target.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            ErrorReporter.reportException("getFieldObject", e);
            return null;
        }
    }

    /**
     * Scans every field declared on Dialog and returns the simple class name of the obj of the
     * first Message field whose obj is set. It returns an empty string if no such field exists or
     * any read fails.
     */
    public static String getDialogMessageType(Dialog dialog) {
        try {
            Class<?> dialogClass = Class.forName("android.app.Dialog");
            Field[] fields = dialogClass.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                fields[i].setAccessible(true);
                Object fieldObject = fields[i].get(dialog);
                if (fieldObject instanceof Message) {
                    Message alertMessage = (Message)fieldObject;
                    if (alertMessage.obj != null) {
                        return alertMessage.obj.getClass().getSimpleName();
                    }
                }
            }
        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * Returns the toString of mItemData, or an empty string when that field is missing or null. A
     * missing field is reported inside getFieldObject, not thrown.
     */
    public static String getMenuItemTitle(Object menuItem) {
        String value = "";
        try {
            for (int i = 0; i < menuItemFields.length; i++) {
                Object field = getFieldObject(menuItem, menuItemFields[i]);
                if (field != null) {
                    value = field.toString();
                }
            }
        } catch (Exception ex) {
            ErrorReporter.reportException("getMenuItemTitle", ex);
        }
        return value;
    }

    /**
     * True when the support ViewPager class loads and has a public method named
     * addOnPageChangeListener; false when the class cannot be loaded.
     */
    public static boolean hasPageChangeListener() {
        try {
            long beginAt = System.nanoTime();
            Method[] methods = Class.forName("android.support.v4.view.ViewPager").getMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals("addOnPageChangeListener")) {
                    long durationNanos = System.nanoTime() - beginAt;
                    Utils.formatNanos(durationNanos);
                    return true;
                }
            }
        } catch (Exception ex) { }
        return false;
    }

    /**
     * Returns false when ListenerInfo is null or cannot be read. Otherwise it returns true as soon
     * as the click, touch or long-click listener field is set.
     */
    public static boolean hasAnyListener(View target) {
        try {
            Object listenerInfo = getViewField(target, "mListenerInfo");
            if (listenerInfo == null) {
                return false;
            }
            for (int i = 0; i < listenerFields.length; i++) {
                Object field = getFieldObject(listenerInfo, listenerFields[i]);
                if (field != null) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ErrorReporter.reportException("checkListener", ex);
        }
        return false;
    }

    /**
     * Follows the same path as hasAnyListener but checks only the touch listener field.
     */
    public static boolean hasTouchListener(View target) {
        try {
            Object listenerInfo = getViewField(target, "mListenerInfo");
            if (listenerInfo == null) {
                return  false;
            }
            Object touchListener = getFieldObject(listenerInfo, touchListenerField);
            if (touchListener != null) {
                return true;
            }
        } catch (Exception ex) {
            ErrorReporter.reportException("checkListener", ex);
        }
        return false;
    }

    /**
     * Calls getAccessibilityDelegate by reflection on the view's runtime class. If the method is
     * missing, inaccessible or throws, null is returned and nothing is reported.
     */
    public static View.AccessibilityDelegate findAccessibilityDelegate(View view) {
        View.AccessibilityDelegate accessibilityDelegate = null;
        try {
            final Method method = view.getClass().getMethod("getAccessibilityDelegate");
            accessibilityDelegate = (View.AccessibilityDelegate)method.invoke(view);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException
                noEx) {

        }
        return accessibilityDelegate;
    }
}
