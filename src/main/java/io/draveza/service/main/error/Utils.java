/*
 * Static helpers that each stand alone: dp conversion, network classification, swipe direction,
 * bitmap scaling and rasterizing, display size, random and device IDs, hashing, time-offset
 * formatting, screen keys, view filtering, recursive deletion and string escaping. Several methods
 * catch their own exceptions and return a default, or report through
 * ErrorReporter.reportException, instead of throwing. getSwipeDirection relies on dpToPx,
 * getDeviceId relies on sha1, and ErrorReporter.reportCritical relies on escapeString.
 */
package io.draveza.service.main.error;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;

import io.draveza.service.main.AppConfig;
import io.draveza.service.main.model.TouchEvent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Utils {
    private static final String TAG = "g";
    /**
     * Upper-case hex digits, indexed by nibble value 0 to 15.
     */
    protected final static char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public static int dpToPx(float dp) {
        // A density of -1 is treated as 1, so dp equals px. The cast truncates toward zero: 10dp
        // at density 2.75 gives 27.
        float scaleRate = AppConfig.getInstance().density;
        if (scaleRate == -1) scaleRate = 1;
        return (int) (dp * scaleRate);
    }

    public static int getNetworkType(Context context) {
        // 3 is the result when there is no active network. The codes are 2 for wifi, 4 for
        // ethernet, 1 for mobile with an unlisted subtype, 5, 6 or 7 for the subtype groups, and
        // 20 for any other type name.
        int networkType = 3;
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (null != activeNetwork) {
                String networkDetail = activeNetwork.getTypeName().toLowerCase(Locale.US);
                if(networkDetail.equals("wifi")) {
                    return 2;
                } else if (networkDetail.toLowerCase().equals("ethernet")) {
                    return 4;
                } else if (networkDetail.equals("mobile") || networkDetail.equals("cellular")) {
                    networkType = 1;
                    // For mobile, the subtype name refines the code. "edge" gives 5, "hspa" gives
                    // 6 and "lte" gives 7. "hspa+" fails the exact "hspa" test and reaches the 7
                    // group.
                    networkDetail = activeNetwork.getSubtypeName().toLowerCase(Locale.US);
                    if(networkDetail.equals("gsm") || networkDetail.equals("gprs") || networkDetail.equals("edge")) {
                        networkType = 5;
                    } else if(networkDetail.startsWith("cdma") || networkDetail.equals("umts") ||networkDetail.equals("1xrtt") || networkDetail.equals("ehrpd") || networkDetail.equals("hsupa") || networkDetail.equals("hsdpa") || networkDetail.equals("hspa")) {
                        networkType = 6;
                    } else if(networkDetail.equals("lte") || networkDetail.equals("umb") || networkDetail.equals("hspa+")) {
                        networkType = 7;
                    }
                } else {
                    networkType = 20;
                }
            }
        } catch (Exception ex) {
            // Any failure, including a missing permission, logs this hint and reports the error,
            // then returns whatever code had been reached so far.
            Log.e(TAG, "Please insert <uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" /> into your AndroidManifest.xml.");
            ErrorReporter.reportException("getNetworkStat", ex);
        }
        return networkType;
    }

    /**
     * Returns 0 for a move shorter than 10dp. Otherwise the dominant axis decides: 3 for leftward,
     * 4 for rightward, 1 for upward and 2 for downward. For example, at density 1, start (100,100)
     * and end (40,110) give dx 60, dy 10 and a distance of 60; the move is horizontal with the
     * start x larger, so the result is 3.
     */
    public static int getSwipeDirection(TouchEvent event) {
        try {
            float mSwipeDistanceX = Math.abs(event.getStartX() - event.getEndX());
            float mSwipeDistanceY = Math.abs(event.getStartY() - event.getEndY());
            int distance = (int)Math.sqrt((mSwipeDistanceX * mSwipeDistanceX) + (mSwipeDistanceY * mSwipeDistanceY));
            if (distance < dpToPx(10)) {
                return 0;
            }

            // When the horizontal and vertical distances are equal, the vertical branch decides.
            if (mSwipeDistanceX > mSwipeDistanceY) {
                if (event.getStartX() > event.getEndX()) {
                    return 3;
                } else {
                    return 4;
                }
            } else {
                if (event.getStartY() > event.getEndY()) {
                    return 1;
                } else {
                    return 2;
                }
            }
        } catch (Exception ex) {
            // no-op
        }
        return 0;
    }

    /**
     * Scales the image so its longer side is at most thumbnailMaxValue, keeping the aspect ratio.
     * For example, 800x600 with a max of 200 gives a ratio of 0.25 and a 200x150 result. A bitmap
     * already within the limit still goes through createScaledBitmap at its own size. On any
     * exception the input is returned as is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int thumbnailMaxValue) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > height) {
                // landscape
                if (thumbnailMaxValue < width) {
                    float ratio = (float) thumbnailMaxValue / width;
                    width = thumbnailMaxValue;
                    height = (int) (height * ratio);
                }
            } else {
                // portrait or square
                if (thumbnailMaxValue < height) {
                    float ratio = (float) thumbnailMaxValue / height;
                    height = thumbnailMaxValue;
                    width = (int) (width * ratio);
                }
            }
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (Exception ex) {
            return bitmap;
        }
    }

    /**
     * A BitmapDrawable's own bitmap object is returned directly. Any other drawable is drawn into
     * a new ARGB_8888 bitmap of its intrinsic size, or into a 1x1 bitmap when either intrinsic
     * size is not positive.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            if (((BitmapDrawable)drawable).getBitmap() != null) {
                return ((BitmapDrawable)drawable).getBitmap();
            }
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the whole canvas so that the drawable fills the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getDisplaySize(Display display) {
        Point point = new Point();
        // Below API 13 the point stays at (0,0); getDisplaySizeLegacy reads the deprecated width
        // and height instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(point);
        }
        return point;
    }

    /**
     * Joins the milliseconds since boot with a random int, which may be negative, so a result can
     * look like "123456-789".
     */
    public static String createRandomId() {
        Random random = new Random();
        StringBuilder id = new StringBuilder();
        id.append(SystemClock.elapsedRealtime());
        id.append(random.nextInt());
        return id.toString();
    }

    /**
     * Takes an offset in milliseconds and drops any remainder below a minute. For example,
     * 19800000 is 330 minutes and gives "+05:30", and -12600000 gives "-03:30".
     */
    public static String formatOffset(int offset) {
        int value = offset / (60 * 1000);
        int sign;
        if (value < 0) {
            // sign is an int that holds a char code, which %c accepts as a code point.
            sign = '-';
            value = -value;
        } else {
            sign = '+';
        }
        return String.format("%c%02d:%02d", sign, value / 60, value % 60);
    }

    public static String formatNanos(long nanos){
        // Converts to milliseconds as a double, so 1500000 gives "1.5ms".
        return nanos / 1e6 + "ms";
    }

    public static String sha1(String text) {
        try {
            // "SHA" names SHA-1. The hex comes from a BigInteger, so it is lower case and loses
            // leading zeros; it can be shorter than 40 characters.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA");
            byte[] digestBytes = messageDigest.digest(text.getBytes("UTF-8"));
            return new BigInteger(1, digestBytes).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String buildOrientationKey(String screenId, int orientation) {
        // Any orientation value other than portrait, including undefined, gets the landscape
        // suffix. For example, ("Home", ORIENTATION_PORTRAIT) gives "Home::$PORTRAIT$".
        return orientation == Configuration.ORIENTATION_PORTRAIT
                         ? (screenId + "::" + "$PORTRAIT$")
                         : (screenId + "::" + "$LANDSCAPE$");
    }

    /**
     * ("Main", "ab12", PORTRAIT) gives "Main::ab12::$PORTRAIT$". A null or empty user screen id
     * omits the middle part. Any orientation other than portrait counts as landscape.
     */
    public static String buildKey(String screenTitle, String userScreenId, int orientation) {
        String result = "";
        try {
            if (TextUtils.isEmpty(userScreenId)) {
                result = orientation == Configuration.ORIENTATION_PORTRAIT
                        ? (screenTitle + "::" + "$PORTRAIT$")
                        : (screenTitle + "::" + "$LANDSCAPE$");
            } else {
                result = orientation == Configuration.ORIENTATION_PORTRAIT
                        ? (screenTitle + "::" + userScreenId + "::" + "$PORTRAIT$")
                        : (screenTitle + "::" + userScreenId + "::" + "$LANDSCAPE$");
            }
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Removes, in place, each view whose context is not the same object as the given context.
     * After a removal, i steps back so that the element shifted into slot i is checked too. If an
     * exception occurs, the list may be left only partly filtered.
     */
    public static void filterViewsByContext(Context context, List<View> views) {
        if (views == null) {
            return;
        }
        try {
            for (int i = 0; i < views.size(); i++) {
                if (context != views.get(i).getContext()) {
                    views.remove(i);
                    i--;
                }
            }
        } catch (Exception ex) {
            ErrorReporter.reportException("initViewSensitives", ex);
        }
    }

    public static void deleteRecursive(File file) {
        try {
            // Children are deleted before their directory, since a directory must be empty to be
            // deleted. A directory whose listing returns null is left entirely in place.
            if (file.isDirectory()) {
                if (file.listFiles() == null) {
                    return;
                }
                for (File child : file.listFiles()) {
                    deleteRecursive(child);
                }
            }
            file.delete();
        } catch (Exception ex) {
            ErrorReporter.reportException("deleteDir", ex);
        }
    }

    /**
     * Coordinates are absolute screen positions, as getLocationOnScreen gives them, and the test
     * is strict, so a point exactly on an edge counts as outside. For example, a 100x50 view at
     * (10,20) contains (50,40) but not (10,40).
     */
    public static boolean isPointInView(float x, float y, View v) {
        try {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int viewLocationX = location[0];
            int viewLocationY = location[1];
            if (x > viewLocationX && x < (viewLocationX + v.getWidth())
                    && y > viewLocationY && y < (viewLocationY + v.getHeight())) {
                Rect r = new Rect();
                v.getDrawingRect(r);
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public static Point getDisplaySizeLegacy(Display display) {
        Point point = new Point();
        point.x = display.getWidth();
        point.y = display.getHeight();
        return point;
    }

    /**
     * The result is the SHA-1 hex of the chosen source plus the device model and OS release, so
     * the same source yields a different ID after an OS upgrade.
     */
    public static String getDeviceId(Context context) {
        String deviceIdSource = "";
        try {
            deviceIdSource = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // When ANDROID_ID is null, shorter than 15 characters or equal to this value, it is
            // replaced by 64 bits from a Random seeded with the build-derived digits, the same on
            // every call.
            if (deviceIdSource == null || deviceIdSource.toLowerCase().equals("9774d56d682e549c") || deviceIdSource.length() < 15) {
                // Fallback derived from build properties
                String fallbackDeviceId =
                        "35" +
                                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                                (Build.USER.length() % 10); // 13 digits
                // Each length is taken modulo 10, so every term is one digit. "35" plus 13 digits
                // makes a 15-digit number that fits in a long.
                Random primaryRandom = new Random(Long.parseLong(fallbackDeviceId));
                // BigInteger(64, random) is a non-negative value below 2^64, printed as up to 16
                // hex digits.
                deviceIdSource = new BigInteger(64, primaryRandom).toString(16);
            }
        } catch (Exception ex) {
            // no-op
        }
        return sha1(deviceIdSource + Build.MODEL + Build.VERSION.RELEASE);
    }

    /**
     * The order of replacements matters. Backslashes are doubled first, so the backslashes added
     * for quotes and newlines are not doubled again. "\r\n" is replaced before "\n", so it becomes
     * one \n rather than two. A lone \r is kept. For example, a"b becomes a\"b.
     */
    public static String escapeString(String text) {
        return text.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("\r\n", "\\n")
                .replace("\n", "\\n");
    }
}
