/*
 * Exposes a static front end over the BSTracker singleton for recording page views, goals, revenue
 * (order) details and session attributes keyed by short codes such as "pnc", "amt" or "mbr", and
 * for sending them with sendTransaction. Nearly every entry point first checks two shared static
 * flags: FLAG_CONTEXT_STATUS, set when startup gets no usable Context, and FLAG_SDK_LOCK_STATE.
 * When either is set the call returns at once with null, false or true. Startup runs init, which
 * applies manifest meta-data flags and then runs initStart and initEnd. Callers then bracket a
 * page with startPage and endPage, fill its maps with the set* methods, and send. Most setters
 * write to the current page map, and each ById twin writes to the map that getCurrentPageMapById
 * returns for a given pageId.
 */
package kr.co.cyviro.insight;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.Map;

import kr.co.cyviro.insight.lib.util.BSMap;
import kr.co.cyviro.insight.lib.util.SessionForWise;
import kr.co.cyviro.tracker.CyviRo;

public class CyviRoCore {
    public static final String SDK_VERSION = "21.2.16";

    /**
     * These are plain strings. setMember, setGender and setAge store whatever string they receive
     * under "mbr", "sex" and "age", so nothing checks incoming values against these constants.
     */
    public static final String MEMBER = "Y";
    public static final String NON_MEMBER = "N";

    public static final String GENDER_MALE = "M";
    public static final String GENDER_FEMALE = "F";
    public static final String GENDER_ETC = "U";

    /**
     * Each age bucket is one letter from A to G, in ascending order. For example, AGE_30_TO_39 is
     * "D" and AGE_60_OVER is "G".
     */
    public static final String AGE_0_TO_9 = "A";
    public static final String AGE_10_TO_19 = "B";
    public static final String AGE_20_TO_29 = "C";
    public static final String AGE_30_TO_39 = "D";
    public static final String AGE_40_TO_49 = "E";
    public static final String AGE_50_TO_59 = "F";
    public static final String AGE_60_OVER = "G";

    /**
     * Goal keys are passed as the key argument of setGoal, setGoalById and the putGoalData
     * overloads. Those methods accept any key string, so these constants are not enforced.
     */
    public static final String GOAL_1 = "g1";
    public static final String GOAL_2 = "g2";
    public static final String GOAL_3 = "g3";
    public static final String GOAL_4 = "g4";
    public static final String GOAL_5 = "g5";
    public static final String GOAL_6 = "g6";
    public static final String GOAL_7 = "g7";
    public static final String GOAL_8 = "g8";
    public static final String GOAL_9 = "g9";
    public static final String GOAL_10 = "g10";
    public static final String GOAL_11 = "g11";
    public static final String GOAL_12 = "g12";
    public static final String GOAL_13 = "g13";
    public static final String GOAL_14 = "g14";
    public static final String GOAL_15 = "g15";
    public static final String GOAL_16 = "g16";
    public static final String GOAL_17 = "g17";
    public static final String GOAL_18 = "g18";
    public static final String GOAL_19 = "g19";
    public static final String GOAL_20 = "g20";
    public static final String GOAL_21 = "g21";
    public static final String GOAL_22 = "g22";
    public static final String GOAL_23 = "g23";
    public static final String GOAL_24 = "g24";
    public static final String GOAL_25 = "g25";
    public static final String GOAL_26 = "g26";
    public static final String GOAL_27 = "g27";
    public static final String GOAL_28 = "g28";
    public static final String GOAL_29 = "g29";
    /**
     * GOAL_29 is followed directly by GOAL_31. The key "g30" is defined further down as
     * PUSH_ACCEPT, which setAcceptPushReceived writes with the value 1.
     */
    public static final String GOAL_31 = "g31";
    public static final String GOAL_32 = "g32";
    public static final String GOAL_33 = "g33";
    public static final String GOAL_34 = "g34";
    public static final String GOAL_35 = "g35";

    public static final String GOAL_36 = "g36";
    public static final String GOAL_37 = "g37";
    public static final String GOAL_38 = "g38";
    public static final String GOAL_39 = "g39";
    public static final String GOAL_40 = "g40";

    /**
     * These keys go into setCustomMvtTag, setGoalCustomMvtTag or setOrderCustomMvtTag, which write
     * page, goal or revenue data respectively. Each of those methods takes any key, so nothing
     * limits them to these three.
     */
    public static final String CUSTOM_MVT_TAG_1 = "mvt1";
    public static final String CUSTOM_MVT_TAG_2 = "mvt2";
    public static final String CUSTOM_MVT_TAG_3 = "mvt3";

    public static final String PUSH_ACCEPT = "g30";

    /**
     * These sub-type codes are stored under "pncSubTp" by setProductType, setGoalProductType,
     * setOrderProductType and their array and ById forms. Each of those writes only when a "pnc"
     * entry already exists in the same map.
     */
    public static final String PRODUCT_SUB_TYPE1 = "TYPE1";
    public static final String PRODUCT_SUB_TYPE2 = "TYPE2";
    public static final String PRODUCT_SUB_TYPE3 = "TYPE3";
    public static final String PRODUCT_SUB_TYPE4 = "TYPE4";
    public static final String PRODUCT_SUB_TYPE5 = "TYPE5";
    public static final String PRODUCT_SUB_TYPE6 = "TYPE6";
    public static final String PRODUCT_SUB_TYPE7 = "TYPE7";
    public static final String PRODUCT_SUB_TYPE8 = "TYPE8";
    public static final String PRODUCT_SUB_TYPE9 = "TYPE9";

    public static final String USER_ATTRIBUTE_1 = "uvp1";
    public static final String USER_ATTRIBUTE_2 = "uvp2";
    public static final String USER_ATTRIBUTE_3 = "uvp3";
    public static final String USER_ATTRIBUTE_4 = "uvp4";
    public static final String USER_ATTRIBUTE_5 = "uvp5";
    /**
     * MEMBER_CODE and USER_ATTRIBUTE_7 hold the same string, as do MEMBER_LEVEL and
     * USER_ATTRIBUTE_6. So setUserAttribute reaches the same case whichever name of a pair the
     * caller uses.
     */
    public static final String MEMBER_CODE = "memCd";
    public static final String MEMBER_LEVEL = "memLvl";
    public static final String USER_ATTRIBUTE_6 = "memLvl";
    public static final String USER_ATTRIBUTE_7 = "memCd";

    /**
     * init and initAtApplication set this to true when they receive no usable Context. From then
     * on almost every method returns immediately, and nothing in this class sets it back to false.
     */
    public static boolean FLAG_CONTEXT_STATUS = false;
    /**
     * When true, the guarded methods call iamLocked to log and then return the same neutral value
     * they use for a missing context. This class reads the flag but never assigns it.
     */
    public static boolean FLAG_SDK_LOCK_STATE = false;
    public static boolean FLAG_REFERRER_SENDER_STATUS = true;

    /**
     * applyMetaDataFlags can only turn these switches on, never off. Once a switch is true, a
     * later meta-data value of false does not clear it.
     */
    public static boolean FLAG_OF_FACEBOOK_INTEGRATION = false;
    public static boolean FLAG_OF_PRINT_LOG = false;
    public static boolean FLAG_DISABLE_TRAFFIC_LIMIT_FOR_WISE = false;

    /**
     * Holds the most recent intent that initWithIntent received with non-null extras. An intent
     * without extras leaves any earlier value in place.
     */
    public static Intent _initIntent;

    private static CyviRoCore tracker = null;

    /**
     * Creates the single CyviRoCore on first use. Only the instance method builder(String)
     * needs it; everything else is static.
     */
    public static CyviRoCore getTracker() {
        if (tracker == null) {
            tracker = new CyviRoCore();
        }
        return tracker;
    }

    /**
     * Every static method here reaches this same object through BSTracker.getInstance(). This
     * accessor just hands it to callers that need the tracker directly.
     */
    public static BSTracker getInstance() {
        return BSTracker.getInstance();
    }

    protected CyviRoCore() {

    }

    /**
     * Only logs the locked state. Each caller returns immediately after calling it, choosing its
     * own return value.
     */
    public static void iamLocked() {
        Log.i("DEBUG_CYVIRO_LOCKED", "Sdk is locked by System.");
    }

    /**
     * Reads the app's own manifest meta-data bundle through the PackageManager. It does nothing
     * when the context flag or the lock flag is set, and in the locked case it logs via iamLocked
     * first. init and initStart both call it, so it can run several times per startup, but
     * repeating it only re-applies the same true values.
     */
    protected static void applyMetaDataFlags(Context context) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        // Every exception is swallowed and the flags keep their current values. This covers a
        // failed package lookup, and also a NullPointerException when the app declares no
        // meta-data and metaData is therefore null.
        try {

            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA
            );

            Bundle metaData = appInfo.metaData;

            // Each key is applied only when present and true. For example, CyviRoLogState=false
            // leaves FLAG_OF_PRINT_LOG as it was, and CyviRoLogState=true sets it to true.
            if (metaData.containsKey("CyviRoLogState")) {
                boolean logState = metaData.getBoolean("CyviRoLogState");
                if (logState) {
                    FLAG_OF_PRINT_LOG = logState;
                }
            }

            if (metaData.containsKey("CyviRoFbSdkIntegrationStatus")) {
                boolean fbSdkIntegrationStatus = metaData.getBoolean("CyviRoFbSdkIntegrationStatus");
                if (fbSdkIntegrationStatus) {
                    FLAG_OF_FACEBOOK_INTEGRATION = fbSdkIntegrationStatus;
                }
            }

            if (metaData.containsKey("disableTrafficLimitForWise")) {
                boolean disableTrafficLimitForWise = metaData.getBoolean("disableTrafficLimitForWise");
                if (disableTrafficLimitForWise) {
                    FLAG_DISABLE_TRAFFIC_LIMIT_FOR_WISE = disableTrafficLimitForWise;
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * The intent must be non-null, because getExtras() is called on it before any check. Whether
     * or not its extras are kept in _initIntent, control always continues into init(context) and
     * its result is returned unchanged.
     */
    public static BSTracker initWithIntent(Context context, Intent intent) {
        Log.i("DEBUG_CYVIRO_INIT", "CyviRoCore.initWithIntent() called. ");
        if (intent.getExtras() != null) {
            _initIntent = intent;
            if (_initIntent.getExtras() != null) {
                Log.i("DEBUG_CYVIRO_CONTEXT", "CyviRoCore.initWithIntent : " + _initIntent.getExtras());
            } else {
                Log.i("DEBUG_CYVIRO_CONTEXT", "CyviRoCore.initWithIntent bundle data is null. ");
            }
        } else {
            Log.i("DEBUG_CYVIRO_CONTEXT", "CyviRoCore.initWithIntent bundle data is null. ");
        }
        Log.i("DEBUG_CYVIRO_INIT", "CyviRoCore.initWithIntent() --> CyviRoCore.init() redirection. ");
        return init(context);
    }

    /**
     * A null context, or one whose getApplicationContext() is null, sets FLAG_CONTEXT_STATUS and
     * returns null, which disables the whole class. Otherwise it applies meta-data flags, runs
     * initStart, and finishes the returned tracker with initEnd.
     */
    @JavascriptInterface
    public static BSTracker init(Context context) {
        Log.i("DEBUG_CYVIRO_INIT", "CyviRoCore.init() called. ");
        if (context == null || context.getApplicationContext() == null) {
            FLAG_CONTEXT_STATUS = true;
            Log.i("DEBUG_CYVIRO_CONTEXT", "CyviRoCore.FLAG_CONTEXT_STATUS : " + FLAG_CONTEXT_STATUS);
            return null;
        }

        // initStart applies the meta-data again. The second pass reads the same bundle and can
        // only re-set flags that are already true.
        applyMetaDataFlags(context);
        BSTracker tracker = initStart(context);
        // initEnd is called on the instance itself, not through the static initEnd. A null from
        // initStart, as when the context flag is set, skips this step.
        if (tracker != null) tracker.initEnd();
        return tracker;
    }

    /**
     * Checks neither flag, so it answers even when the class is disabled or locked.
     */
    public static boolean checkCyviroSDKInitState() {
        return BSTracker.getInstance().getFlagInit();
    }

    /**
     * Only the context flag is checked here, so a locked SDK still returns BSTracker's value.
     */
    public static String getFacebookIdMeta(){
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        return BSTracker.getInstance().getFacebookIdMeta();
    }

    /**
     * Applies meta-data flags and hands the context to BSTracker.initAtApplication. Unlike init,
     * it does not run initStart or initEnd. A null context disables the class as init does, but
     * writes no log line.
     */
    public static void initAtApplication(Context context){
        if(context != null){
            applyMetaDataFlags(context);
            BSTracker.getInstance().initAtApplication(context);
        }else{
            FLAG_CONTEXT_STATUS = true;
        }
    }

    /**
     * Like initStart, initPushSet, putInitData and initEnd, this is guarded only by the context
     * flag, so a set lock flag does not stop it.
     */
    public static void checkIntent(Intent intent){
        if (FLAG_CONTEXT_STATUS) {
            return;
        }
        BSTracker.getInstance().checkIntent(intent);
    }

    /**
     * Returns null when the context flag is set, and otherwise returns BSTracker's initStart
     * result. A caller that uses this instead of init must call initEnd itself afterwards.
     */
    @JavascriptInterface
    public static BSTracker initStart(Context context) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        applyMetaDataFlags(context);
        return BSTracker.getInstance().initStart(context);
    }

    @JavascriptInterface
    public static BSTracker initPushSet(String project, String pushKey) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        return BSTracker.getInstance().initPushSet(project, pushKey);
    }

    @JavascriptInterface
    public static void putInitData(String key, String value) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        BSTracker.getInstance().putInitData(key, value);
    }

    public static void checkReferrer() {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        BSTracker.getInstance().checkReferrer();
    }

    /**
     * This is the intent-taking form of checkReferrer above. Both forms stop on either flag before
     * delegating.
     */
    public static void checkReferrer(Intent intent) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        BSTracker.getInstance().checkReferrer(intent);
    }

    @JavascriptInterface
    public static void initEnd() {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        BSTracker.getInstance().initEnd();
    }

    /**
     * Disabled or locked calls return true, the same value trkContents and trkPageIdentity give in
     * those cases. Otherwise the result comes from BSTracker.sendTransaction(true).
     */
    @JavascriptInterface
    public static boolean sendTransaction() {
        if (FLAG_CONTEXT_STATUS) {
            return true;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return true;
        }

        if (FLAG_OF_PRINT_LOG) {
            // getCurrentPagePath is evaluated only when logging is on, so it costs nothing
            // otherwise.
            Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " sendTransaction ");
        }
        return BSTracker.getInstance().sendTransaction(true);
    }

    /**
     * The Object overload is for Java callers. The String overload below carries the JavaScript
     * bridge annotation. Both return null when disabled or locked, so callers must accept a null
     * BSMap.
     */
    public static BSMap startPage(Object object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }
        return BSTracker.getInstance().startPage(object);
    }

    @JavascriptInterface
    public static BSMap startPage(String pageId) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }
        return BSTracker.getInstance().startPage(pageId);
    }

    /**
     * endPage has the same two overloads and guards as startPage, and passes its argument
     * unchanged to BSTracker.
     */
    public static void endPage(Object object) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        BSTracker.getInstance().endPage(object);
    }

    @JavascriptInterface
    public static void endPage(String pageId) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        BSTracker.getInstance().endPage(pageId);
    }

    public static BSMap builder(Object object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }
        return BSTracker.getInstance().builder(object);
    }

    /**
     * This overload is the only instance method in the class, so callers reach it through
     * getTracker(). The Object overload above is static.
     */
    public BSMap builder(String pageId) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }
        return BSTracker.getInstance().builder(pageId);
    }

    /**
     * Fetches the current page map from BSTracker on every call. A false result from a disabled or
     * locked state makes the setGoalProductType family write nothing.
     */
    @JavascriptInterface
    public static boolean containsGoalData(String key) {
        if (FLAG_CONTEXT_STATUS) {
            return false;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return false;
        }

        return BSTracker.getInstance().getCurrentPageMap().containsGoalData(key);
    }

    @JavascriptInterface
    public static boolean containsGoalDataById(String pageId, String key) {
        if (FLAG_CONTEXT_STATUS) {
            return false;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return false;
        }

        return BSTracker.getInstance().getCurrentPageMapById(pageId).containsGoalData(key);
    }

    /**
     * Java callers passing boxed numbers land on this Object overload, as setGoal does with its
     * int. The String overload further down is the one annotated for the bridge.
     */
    public static BSMap putGoalData(String key, Object object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMap().putGoalData(key, object);
    }

    /**
     * getCurrentPageMapById(pageId) selects a page map other than the current one. Every ById
     * method in this class follows that same pattern as its current-page twin.
     */
    public static BSMap putGoalDataById(String pageId, String key, Object object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMapById(pageId).putGoalData(key, object);
    }

    @JavascriptInterface
    public static BSMap putGoalData(String key, String object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMap().putGoalData(key, object);
    }

    @JavascriptInterface
    public static BSMap putGoalDataById(String pageId, String key, String object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMapById(pageId).putGoalData(key, object);
    }

    @JavascriptInterface
    public static BSMap putGoalDataArray(String key, String[] object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMap().putGoalDataArray(key, object);
    }

    @JavascriptInterface
    public static BSMap putGoalDataArrayById(String pageId, String key, String[] object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMapById(pageId).putGoalDataArray(key, object);
    }

    /**
     * This reads page data for the current page. setProductType, and setExhibit through
     * getPageData, decide whether to write based on what is stored there.
     */
    @JavascriptInterface
    public static boolean containsPageData(String key) {
        if (FLAG_CONTEXT_STATUS) {
            return false;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return false;
        }

        return BSTracker.getInstance().getCurrentPageMap().containsPageData(key);
    }

    @JavascriptInterface
    public static boolean containsPageDataById(String pageId, String key) {
        if (FLAG_CONTEXT_STATUS) {
            return false;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return false;
        }

        return BSTracker.getInstance().getCurrentPageMapById(pageId).containsPageData(key);
    }

    /**
     * setProduct, setProductCategory, setContents, setPageIdentity, the search-keyword setters and
     * setCustomMvtTag all store through these putPageData overloads. Numeric values reach the
     * Object overload below through autoboxing.
     */
    @JavascriptInterface
    public static BSMap putPageData(String key, String object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMap().putPageData(key, object);
    }

    @JavascriptInterface
    public static BSMap putPageDataById(String pageId, String key, String object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMapById(pageId).putPageData(key, object);
    }

    public static BSMap putPageData(String key, Object object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMap().putPageData(key, object);
    }

    public static BSMap putPageDataById(String pageId, String key, Object object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMapById(pageId).putPageData(key, object);
    }

    /**
     * Returns the stored object as it is. setExhibit casts the result to String, so it relies on
     * "pnc" and "pi" having been stored as Strings, which setProduct and setPageIdentity do.
     */
    @JavascriptInterface
    public static Object getPageData(String key) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMap().getPageData(key);
    }

    @JavascriptInterface
    public static Object getPageDataById(String pageId, String key) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMapById(pageId).getPageData(key);
    }

    @JavascriptInterface
    public static String getPageDataString(String key) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMap().getPageDataString(key);
    }

    @JavascriptInterface
    public static String getPageDataStringById(String pageId, String key) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMapById(pageId).getPageDataString(key);
    }

    /**
     * Revenue data holds order details. It is filled by setOrderProduct, setOrderAmount,
     * setOrderNo, setOrderQuantity, setOrderSearchKeyword and their array and ById forms.
     */
    @JavascriptInterface
    public static boolean containsRevenueData(String key) {
        if (FLAG_CONTEXT_STATUS) {
            return false;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return false;
        }

        return BSTracker.getInstance().getCurrentPageMap().containsRevenueData(key);
    }

    @JavascriptInterface
    public static boolean containsRevenueDataById(String pageId, String key) {
        if (FLAG_CONTEXT_STATUS) {
            return false;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return false;
        }

        return BSTracker.getInstance().getCurrentPageMapById(pageId).containsRevenueData(key);
    }

    @JavascriptInterface
    public static BSMap putRevenueData(String key, String object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMap().putRevenueData(key, object);
    }

    @JavascriptInterface
    public static BSMap putRevenueDataById(String pageId, String key, String object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMapById(pageId).putRevenueData(key, object);
    }

    public static BSMap putRevenueData(String key, Object object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMap().putRevenueData(key, object);
    }


    public static BSMap putRevenueDataById(String pageId, String key, Object object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMapById(pageId).putRevenueData(key, object);
    }


    @JavascriptInterface
    public static BSMap putRevenueDataArray(String key, String[] object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMap().putRevenueDataArray(key, object);
    }

    @JavascriptInterface
    public static BSMap putRevenueDataArrayById(String pageId, String key, String[] object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMapById(pageId).putRevenueDataArray(key, object);
    }

    /**
     * This int[] overload serves setOrderAmountArray and setOrderQuantityArray. The String[]
     * overload above carries product codes, sub-types, categories and exhibits.
     */
    public static BSMap putRevenueDataArray(String key, int[] object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMap().putRevenueDataArray(key, object);
    }

    public static BSMap putRevenueDataArrayById(String pageId, String key, int[] object) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMapById(pageId).putRevenueDataArray(key, object);
    }

    /**
     * Each session write is followed by updateDocument, in that order. setMember, setGender,
     * setAge and setUserAttribute all come through here. setNotificationToken instead calls
     * BSTracker.putSessionData directly and does not trigger updateDocument.
     */
    @JavascriptInterface
    public static void putSessionData(String key, String value) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        BSTracker.getInstance().putSessionData(key, value);
        BSTracker.getInstance().updateDocument();
    }

    /**
     * Unlike putSessionData, this writes through the current page map and returns that map, or
     * null when disabled or locked.
     */
    @JavascriptInterface
    public static BSMap putSessionReferrer(String referrer) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return null;
        }

        return BSTracker.getInstance().getCurrentPageMap().putSessionReferrer(referrer);
    }

    /**
     * The int is autoboxed, so the call resolves to putGoalData(String, Object), which repeats
     * both flag checks. For example, setGoal(GOAL_3, 1) stores goal "g3" with Integer 1 on the
     * current page.
     */
    @JavascriptInterface
    public static void setGoal(String key, int val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (FLAG_OF_PRINT_LOG) {
            Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setGoal  " + key + "/" + val);
        }
        putGoalData(key, val);
    }

    /**
     * Does the same as setGoal but for the page map of pageId, and without the call-stack log
     * line.
     */
    @JavascriptInterface
    public static void setGoalById(String pageId, String key, int val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putGoalDataById(pageId, key, val);
    }

    /**
     * A false argument writes nothing, so it cannot clear an earlier acceptance. A true argument
     * stores goal "g30" with the value 1.
     */
    @JavascriptInterface
    public static void setAcceptPushReceived(boolean result) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (result) {
            putGoalData(PUSH_ACCEPT, 1);
        }
    }

    @JavascriptInterface
    public static void setAcceptPushReceivedById(String pageId, boolean result) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (result) {
            putGoalDataById(pageId, PUSH_ACCEPT, 1);
        }
    }

    /**
     * The String value selects the bridge-annotated putGoalData(String, String). Any key is
     * accepted, not only the CUSTOM_MVT_TAG constants.
     */
    @JavascriptInterface
    public static void setGoalCustomMvtTag(String key, String value) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putGoalData(key, value);
    }

    @JavascriptInterface
    public static void setGoalCustomMvtTagById(String pageId, String key, String value) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putGoalDataById(pageId, key, value);
    }

    /**
     * "pnc" is written even for a null or empty code, which overwrites any earlier goal product on
     * the current page.
     */
    @JavascriptInterface
    public static void setGoalProduct(String productCode) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putGoalData("pnc", productCode);

        // The exhibit lookup runs only for a non-empty code, wrapped as a one-element list. For
        // example, "P1" becomes getExhibit(["P1"]). A non-empty result is stored as goal
        // "exhibit", while a null or empty result leaves any earlier "exhibit" entry untouched.
        if (productCode != null && !productCode.equals("")) {
            String[] exhibitArray = SessionForWise.getInstance().getExhibit(Arrays.asList(productCode));
            if (exhibitArray != null && exhibitArray.length > 0) {
                putGoalDataArray("exhibit", exhibitArray);
            }
        }
    }

    @JavascriptInterface
    public static void setGoalProductById(String pageId, String productCode) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putGoalDataById(pageId, "pnc", productCode);

        if (productCode != null && !productCode.equals("")) {
            String[] exhibitArray = SessionForWise.getInstance().getExhibit(Arrays.asList(productCode));
            if (exhibitArray != null && exhibitArray.length > 0) {
                putGoalDataArrayById(pageId, "exhibit", exhibitArray);
            }
        }
    }

    /**
     * A null or empty array is still passed to putGoalDataArray for "pnc". Only the exhibit lookup
     * is skipped, and then all codes are looked up together in one call.
     */
    @JavascriptInterface
    public static void setGoalProductArray(String[] data) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putGoalDataArray("pnc", data);

        if (data != null && data.length > 0) {
            String[] exhibitArray = SessionForWise.getInstance().getExhibit(Arrays.asList(data));
            if (exhibitArray != null && exhibitArray.length > 0) {
                putGoalDataArray("exhibit", exhibitArray);
            }
        }
    }

    @JavascriptInterface
    public static void setGoalProductArrayById(String pageId, String[] data) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putGoalDataArrayById(pageId, "pnc", data);

        if (data != null && data.length > 0) {
            String[] exhibitArray = SessionForWise.getInstance().getExhibit(Arrays.asList(data));
            if (exhibitArray != null && exhibitArray.length > 0) {
                putGoalDataArrayById(pageId, "exhibit", exhibitArray);
            }
        }
    }

    /**
     * Order matters: the sub-type is stored only if a goal "pnc" already exists. So setGoalProduct
     * or setGoalProductArray must run first on the same page, or this call writes nothing.
     */
    @JavascriptInterface
    public static void setGoalProductType(String productSubType) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        // Both flags were already checked above, so at this point the result reflects only whether
        // "pnc" is present in the current page's goal data.
        if (containsGoalData("pnc")) {
            putGoalData("pncSubTp", productSubType);
        }
    }

    @JavascriptInterface
    public static void setGoalProductTypeById(String pageId, String productSubType) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (containsGoalDataById(pageId, "pnc")) {
            putGoalDataById(pageId, "pncSubTp", productSubType);
        }
    }

    @JavascriptInterface
    public static void setGoalProductTypeArray(String[] data) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (containsGoalData("pnc")) {
            putGoalDataArray("pncSubTp", data);
        }
    }

    @JavascriptInterface
    public static void setGoalProductTypeArrayById(String pageId, String[] data) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (containsGoalDataById(pageId, "pnc")) {
            putGoalDataArrayById(pageId, "pncSubTp", data);
        }
    }

    /**
     * Unlike the sub-type setters, the category is stored as "png" whether or not a product is
     * set.
     */
    @JavascriptInterface
    public static void setGoalProductCategory(String productCategory) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putGoalData("png", productCategory);
    }

    @JavascriptInterface
    public static void setGoalProductCategoryById(String pageId, String productCategory) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putGoalDataById(pageId, "png", productCategory);
    }

    @JavascriptInterface
    public static void setGoalProductCategoryArray(String[] data) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putGoalDataArray("png", data);
    }

    @JavascriptInterface
    public static void setGoalProductCategoryArrayById(String pageId, String[] data) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putGoalDataArrayById(pageId, "png", data);
    }

    /**
     * Delegates with an empty name. Through setProduct(String, String) this stores "" in "pncNm",
     * replacing any name set earlier for the page.
     */
    public static void setProduct(String productCode) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        setProduct(productCode, "");
    }

    public static void setProductById(String pageId, String productCode) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        setProductById(pageId, productCode, "");
    }

    @JavascriptInterface
    public static void setExhibit(String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        // Exhibit data needs a product code and the "PDV" page identity to be set first.

        String productCode = (String) getPageData("pnc");
        // Both casts assume String values. setProduct and setPageIdentity store them that way.
        String pageIdentity = (String) getPageData("pi");
        // "_N_" counts as unset, just like null and empty. In that case only an info log is
        // written and nothing is stored. That log and the one in the else branch are not gated by
        // FLAG_OF_PRINT_LOG.
        if (productCode == null || productCode.equals("") || productCode.equals("_N_")) {
            Log.i("DEBUG_CYVIRO_CALLSTACK", "Please set up product data before to set up exhibit data.");
            return;
        }

        // The comparison is exact and case-sensitive, so "pdv" fails. A working order is
        // setProduct("P1"), then setPageIdentity("PDV"), then setExhibit(val).
        if (pageIdentity != null && pageIdentity.equals("PDV")) {

            if (FLAG_OF_PRINT_LOG) {
                Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setExhibit  " + val);
            }
            putPageData("exhibit", val);
            // Records the product and exhibit pair in the same SessionForWise instance that the
            // goal and order product setters query with getExhibit.
            SessionForWise.getInstance().noteExhibit((String) getPageData("pnc"), val);

        } else {
            Log.i("DEBUG_CYVIRO_CALLSTACK", "Please set up page identity data before to set up exhibit data.");
        }

    }

    /**
     * Only the name is normalised, and val is stored as given. For example, setProduct("P1", null)
     * and setProduct("P1", "Undefined") both store "pnc"="P1" and "pncNm"="".
     */
    @JavascriptInterface
    public static void setProduct(String val, String name) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (FLAG_OF_PRINT_LOG) {
            Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setProduct  " + val + "/" + name);
        }

        if (name == null) {
            name = "";
        }

        // This runs after the null replacement, so name cannot be null here. The match ignores
        // letter case, so "UNDEFINED" is cleared as well.
        if (name.equalsIgnoreCase("undefined")) {
            name = "";
        }

        putPageData("pnc", val);
        putPageData("pncNm", name);
    }

    /**
     * Normalises the name the same way as setProduct(String, String), but targets pageId and
     * writes no call-stack log.
     */
    @JavascriptInterface
    public static void setProductById(String pageId, String val, String name) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (name == null) {
            name = "";
        }

        if (name.equalsIgnoreCase("undefined")) {
            name = "";
        }

        putPageDataById(pageId, "pnc", val);
        putPageDataById(pageId, "pncNm", name);
    }

    /**
     * Writes "pncSubTp" only when page data already holds "pnc", so setProduct must come first.
     * Otherwise the call is a silent no-op.
     */
    @JavascriptInterface
    public static void setProductType(String productSubType) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (containsPageData("pnc")) {
            putPageData("pncSubTp", productSubType);
        }
    }

    @JavascriptInterface
    public static void setProductTypeById(String pageId, String productSubType) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (containsPageDataById(pageId, "pnc")) {
            putPageDataById(pageId, "pncSubTp", productSubType);
        }
    }

    /**
     * Delegates with an empty name, so "pngNm" becomes "" even if a category name was stored
     * before.
     */
    public static void setProductCategory(String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        setProductCategory(val, "");
    }

    public static void setProductCategoryById(String pageId, String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        setProductCategoryById(pageId, val, "");
    }

    /**
     * Applies the same null and "undefined" name handling as setProduct, writing to "png" and
     * "pngNm".
     */
    @JavascriptInterface
    public static void setProductCategory(String val, String name) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (FLAG_OF_PRINT_LOG) {
            Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setProductCategory  " + val + "/" + name);
        }

        if (name == null) {
            name = "";
        }

        if (name.equalsIgnoreCase("undefined")) {
            name = "";
        }

        putPageData("png", val);
        putPageData("pngNm", name);
    }

    @JavascriptInterface
    public static void setProductCategoryById(String pageId, String val, String name) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (name == null) {
            name = "";
        }

        if (name.equalsIgnoreCase("undefined")) {
            name = "";
        }

        putPageDataById(pageId, "png", val);
        putPageDataById(pageId, "pngNm", name);
    }

    /**
     * Writes any key into revenue data through the String overload, not only the CUSTOM_MVT_TAG
     * constants.
     */
    @JavascriptInterface
    public static void setOrderCustomMvtTag(String key, String value) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putRevenueData(key, value);
    }

    @JavascriptInterface
    public static void setOrderCustomMvtTagById(String pageId, String key, String value) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putRevenueDataById(pageId, key, value);
    }

    /**
     * The log switch here is read through CyviRo rather than from this class directly. The exhibit
     * lookup matches setGoalProduct, but its result goes into revenue data.
     */
    @JavascriptInterface
    public static void setOrderProduct(String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (CyviRo.FLAG_OF_PRINT_LOG)
            Log.i("DEBUG_CYVIRO", "setOrderProduct : " + val);

        // set purchase product.
        putRevenueData("pnc", val);
        if (val != null && !val.equals("")) {
            String[] exhibitArray = SessionForWise.getInstance().getExhibit(Arrays.asList(val));
            if (exhibitArray != null && exhibitArray.length > 0) {
                putRevenueDataArray("exhibit", exhibitArray);
            }
        }
    }

    @JavascriptInterface
    public static void setOrderProductById(String pageId, String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        // set purchase product.
        putRevenueDataById(pageId, "pnc", val);
        if (val != null && !val.equals("")) {
            String[] exhibitArray = SessionForWise.getInstance().getExhibit(Arrays.asList(val));
            if (exhibitArray != null && exhibitArray.length > 0) {
                putRevenueDataArrayById(pageId, "exhibit", exhibitArray);
            }
        }
    }

    /**
     * A null array is allowed: the log loop is skipped, putRevenueDataArray receives null for
     * "pnc", and no exhibit lookup happens.
     */
    @JavascriptInterface
    public static void setOrderProductArray(String[] data) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (data != null) for (String item : data) {
            if (CyviRo.FLAG_OF_PRINT_LOG)
                Log.i("DEBUG_CYVIRO", "setOrderProductArray : " + item);
        }

        // set purchase product array.
        putRevenueDataArray("pnc", data);
        if (data != null && data.length > 0) {
            String[] exhibitArray = SessionForWise.getInstance().getExhibit(Arrays.asList(data));
            if (exhibitArray != null && exhibitArray.length > 0) {
                putRevenueDataArray("exhibit", exhibitArray);
            }
        }
    }

    @JavascriptInterface
    public static void setOrderProductArrayById(String pageId, String[] data) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        // set purchase product array.
        putRevenueDataArrayById(pageId, "pnc", data);
        if (data != null && data.length > 0) {
            String[] exhibitArray = SessionForWise.getInstance().getExhibit(Arrays.asList(data));
            if (exhibitArray != null && exhibitArray.length > 0) {
                putRevenueDataArrayById(pageId, "exhibit", exhibitArray);
            }
        }
    }

    /**
     * Requires a revenue "pnc" entry first, so setOrderProduct or setOrderProductArray must
     * precede this call.
     */
    @JavascriptInterface
    public static void setOrderProductType(String productSubType) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (containsRevenueData("pnc")) {
            putRevenueData("pncSubTp", productSubType);
        }
    }

    @JavascriptInterface
    public static void setOrderProductTypeById(String pageId, String productSubType) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (containsRevenueDataById(pageId, "pnc")) {
            putRevenueDataById(pageId, "pncSubTp", productSubType);
        }
    }

    @JavascriptInterface
    public static void setOrderProductTypeArray(String[] data) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (containsRevenueData("pnc")) {
            putRevenueDataArray("pncSubTp", data);
        }
    }

    @JavascriptInterface
    public static void setOrderProductTypeArrayById(String pageId, String[] data) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (containsRevenueDataById(pageId, "pnc")) {
            putRevenueDataArrayById(pageId, "pncSubTp", data);
        }
    }

    @JavascriptInterface
    public static void setOrderProductCategory(String productCategory) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putRevenueData("png", productCategory);
    }

    @JavascriptInterface
    public static void setOrderProductCategoryById(String pageId, String productCategory) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putRevenueDataById(pageId, "png", productCategory);
    }

    @JavascriptInterface
    public static void setOrderProductCategoryArray(String[] data) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putRevenueDataArray("png", data);
    }

    @JavascriptInterface
    public static void setOrderProductCategoryArrayById(String pageId, String[] data) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putRevenueDataArrayById(pageId, "png", data);
    }

    /**
     * The int is autoboxed into putRevenueData(String, Object) under "amt". For example,
     * setOrderAmount(15000) stores Integer 15000 for the current page.
     */
    @JavascriptInterface
    public static void setOrderAmount(int val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (CyviRo.FLAG_OF_PRINT_LOG)
            Log.i("DEBUG_CYVIRO", "setOrderAmount : " + val);

        // set purchase amount.
        putRevenueData("amt", val);
    }

    @JavascriptInterface
    public static void setOrderAmountById(String pageId, int val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        // set purchase amount.
        putRevenueDataById(pageId, "amt", val);
    }

    /**
     * data must be non-null: the log loop iterates it without a null check, so null throws before
     * anything is stored. setOrderQuantityArray behaves the same way.
     */
    @JavascriptInterface
    public static void setOrderAmountArray(int[] data) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        for (int item : data) {
            if (CyviRo.FLAG_OF_PRINT_LOG)
                Log.i("DEBUG_CYVIRO", "setOrderAmountArray : " + item);
        }

        // set purchase amount array.
        putRevenueDataArray("amt", data);
    }

    /**
     * This variant has no log loop, so data is passed to putRevenueDataArrayById unchanged, null
     * included.
     */
    @JavascriptInterface
    public static void setOrderAmountArrayById(String pageId, int[] data) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        // set purchase amount array.
        putRevenueDataArrayById(pageId, "amt", data);
    }

    /**
     * Stores the order number under "ordNo" in revenue data, with an optional log line gated
     * through CyviRo.
     */
    @JavascriptInterface
    public static void setOrderNo(String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (CyviRo.FLAG_OF_PRINT_LOG)
            Log.i("DEBUG_CYVIRO", "setOrderNo : " + val);

        // set purchase ordNo.
        putRevenueData("ordNo", val);
    }

    @JavascriptInterface
    public static void setOrderNoById(String pageId, String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        // set purchase ordNo.
        putRevenueDataById(pageId, "ordNo", val);
    }

    /**
     * Stores the quantity as a boxed int under "ea" in revenue data.
     */
    @JavascriptInterface
    public static void setOrderQuantity(int val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (CyviRo.FLAG_OF_PRINT_LOG)
            Log.i("DEBUG_CYVIRO", "setOrderQuantity : " + val);

        // set purchase quantity.
        putRevenueData("ea", val);
    }

    @JavascriptInterface
    public static void setOrderQuantityById(String pageId, int val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        // set purchase quantity.
        putRevenueDataById(pageId, "ea", val);
    }

    @JavascriptInterface
    public static void setOrderQuantityArray(int[] data) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        for (int item : data) {
            if (CyviRo.FLAG_OF_PRINT_LOG)
                Log.i("DEBUG_CYVIRO", "setOrderQuantityArray : " + item);
        }

        // set purchase quantity array.
        putRevenueDataArray("ea", data);
    }

    @JavascriptInterface
    public static void setOrderQuantityArrayById(String pageId, int[] data) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        // set purchase quantity array.
        putRevenueDataArrayById(pageId, "ea", data);
    }

    /**
     * Stores val under page key "cp" on the current page. trkContents builds on this.
     */
    @JavascriptInterface
    public static void setContents(String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (FLAG_OF_PRINT_LOG) {
            Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setContents  " + val);
        }
        putPageData("cp", val);
    }

    @JavascriptInterface
    public static void setContentsById(String pageId, String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putPageDataById(pageId, "cp", val);
    }

    /**
     * Sets "cp" and sends in one step. For example, trkContents("news") stores "cp"="news" and
     * returns BSTracker.sendTransaction(true). When disabled or locked it returns true without
     * storing anything.
     */
    public static boolean trkContents(String val) {
        if (FLAG_CONTEXT_STATUS) {
            return true;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return true;
        }

        setContents(val);
        return BSTracker.getInstance().sendTransaction(true);
    }

    /**
     * setExhibit accepts exhibit data only after this has stored exactly "PDV" under "pi".
     */
    @JavascriptInterface
    public static void setPageIdentity(String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if (FLAG_OF_PRINT_LOG) {
            Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setPageIdentity  " + val);
        }
        putPageData("pi", val);
    }

    @JavascriptInterface
    public static void setPageIdentityById(String pageId, String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putPageDataById(pageId, "pi", val);
    }

    /**
     * Same pattern as trkContents, but for page identity "pi".
     */
    public static boolean trkPageIdentity(String val) {
        if (FLAG_CONTEXT_STATUS) {
            return true;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return true;
        }

        setPageIdentity(val);
        return BSTracker.getInstance().sendTransaction(true);
    }

    /**
     * The same key "ikwd" is used in three maps: page data here, goal data in
     * setGoalSearchKeyword, and revenue data in setOrderSearchKeyword. Only the page form has a
     * ById twin.
     */
    @JavascriptInterface
    public static void setSearchKeyword(String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putPageData("ikwd", val);
    }

    @JavascriptInterface
    public static void setGoalSearchKeyword(String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putGoalData("ikwd", val);
    }

    @JavascriptInterface
    public static void setOrderSearchKeyword(String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putRevenueData("ikwd", val);
    }

    @JavascriptInterface
    public static void setSearchKeywordById(String pageId, String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putPageDataById(pageId, "ikwd", val);
    }

    /**
     * The result count is autoboxed and stored under "ikwdRs", beside the keyword in "ikwd".
     */
    @JavascriptInterface
    public static void setSearchKeywordResult(int val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putPageData("ikwdRs", val);
    }

    @JavascriptInterface
    public static void setSearchKeywordResultById(String pageId, int val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putPageDataById(pageId, "ikwdRs", val);
    }

    @JavascriptInterface
    public static void setSearchKeywordCategory(String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putPageData("ikwdGrp", val);
    }

    @JavascriptInterface
    public static void setSearchKeywordCategoryById(String pageId, String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putPageDataById(pageId, "ikwdGrp", val);
    }

    /**
     * Goes through putSessionData, so updateDocument follows the write.
     */
    @JavascriptInterface
    public static void setMember(String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putSessionData("mbr", val);
    }

    /**
     * Guarded only by the context flag, so the stored value is still returned while the SDK is
     * locked.
     */
    @JavascriptInterface
    public static String getMember() {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        return BSTracker.getInstance().getSessionStringData("mbr");
    }

    @JavascriptInterface
    public static void setGender(String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putSessionData("sex", val);
    }

    @JavascriptInterface
    public static String getGender() {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        return BSTracker.getInstance().getSessionStringData("sex");
    }

    @JavascriptInterface
    public static void setAge(String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putSessionData("age", val);
    }

    @JavascriptInterface
    public static String getAge() {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        return BSTracker.getInstance().getSessionStringData("age");
    }

    // Stores a USER_ATTRIBUTE_* value as session data; other keys are ignored.
    @JavascriptInterface
    public static void setUserAttribute(String attribute, String value) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        // attribute must be non-null, because a switch on a null String throws
        // NullPointerException. For example, setUserAttribute(USER_ATTRIBUTE_6, "gold") matches
        // the "memLvl" case and stores "gold" there.
        switch (attribute) {
            case "uvp1":
                putSessionData("uvp1", value);
                break;
            case "uvp2":
                putSessionData("uvp2", value);
                break;
            case "uvp3":
                putSessionData("uvp3", value);
                break;
            case "uvp4":
                putSessionData("uvp4", value);
                break;
            case "uvp5":
                putSessionData("uvp5", value);
                break;
            case "memLvl":
                putSessionData("memLvl", value);
                break;
            case "memCd":
                putSessionData("memCd", value);
                break;
        }
    }

    /**
     * The key is not checked, so any page-data key can be written this way, including ones other
     * setters use.
     */
    @JavascriptInterface
    public static void setCustomMvtTag(String key, String value) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putPageData(key, value);
    }

    @JavascriptInterface
    public static void setCustomMvtTagById(String pageId, String key, String value) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        putPageDataById(pageId, key, value);
    }

    /**
     * Stops on either flag, and otherwise passes the WebView straight to BSTracker.setWebView.
     */
    public static void setWebView(WebView wv) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        BSTracker.getInstance().setWebView(wv);
    }

    public static void injectStarted(WebView webView) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }
        // Uses "CyviRoFrameDefault" as the bridge name when none is given. injectRedirect
        // and injectFinished do the same.
        BSTracker.getInstance().injectStarted(webView, "CyviRoFrameDefault");
    }

    /**
     * This overload takes a caller-chosen bridge name in place of the default one.
     */
    public static void injectStarted(WebView webview, String bridgeName) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        BSTracker.getInstance().injectStarted(webview, bridgeName);
    }

    public static void injectRedirect(WebView webView) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        BSTracker.getInstance().injectRedirect(webView, "CyviRoFrameDefault");
    }

    public static void injectRedirect(WebView webView, String bridgeName) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }
        BSTracker.getInstance().injectRedirect(webView, bridgeName);
    }

    public static void injectFinished(WebView webView) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }
        BSTracker.getInstance().injectFinished(webView, "CyviRoFrameDefault");
    }

    public static void injectFinished(WebView webView, String bridgeName) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }
        BSTracker.getInstance().injectFinished(webView, bridgeName);
    }

    /**
     * Stops on either flag, and otherwise forwards both arguments to BSTracker.broadcastInstall.
     */
    public static void broadcastInstall(Context context, Intent intent) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        BSTracker.getInstance().broadcastInstall(context, intent);
    }

    /**
     * Calls BSTracker.putSessionData directly under "pdtk", so unlike the putSessionData in this
     * class no updateDocument follows.
     */
    public static void setNotificationToken(String val) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        BSTracker.getInstance().putSessionData("pdtk", val);
    }

    public static void analysisNotification(Intent intent) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        BSTracker.getInstance().analysisNotification(intent);
    }

    /**
     * The two intents are forwarded to BSTracker.injectExtra in the same order they arrive.
     */
    public static void injectExtra(Intent original, Intent copy) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        BSTracker.getInstance().injectExtra(original, copy);
    }

    /**
     * Return values differ by case: null when the context flag is set, and "" when locked, when
     * the map is null or lacks the key, or when any exception occurs. For example, with a map
     * {"src": "a"}, key "src" gives "a" and key "x" gives "".
     */
    public static String getLastestSessionReferrer(String key) {
        if (FLAG_CONTEXT_STATUS) {
            return null;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return "";
        }

        String resultStr = "";
        try {
            Map<String, Object> referrerMap = BSTracker.getInstance().getLastestSessionReferrer();
            // A non-String value makes this cast throw, and the catch below turns that into "".
            if (referrerMap != null && referrerMap.containsKey(key)) resultStr = (String) referrerMap.get(key);
        } catch (Exception e) {
        }
        return resultStr;
    }

    /**
     * Delegates with an empty value. The flag checks happen in the two-argument form.
     */
    public static void initSessionData(String key) {
        initSessionData(key, "");
    }

    public static void initSessionData(String key, String value) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        // Writes to SessionForWise rather than BSTracker. The log line after it is written
        // whenever this point is reached, regardless of FLAG_OF_PRINT_LOG.
        SessionForWise.getInstance().putInitSessionData(key, value);
        Log.i("DEBUG_CYVIRO", "RESET_INIT_DATA : key=" + key + " / value=" + value);
    }

    /**
     * Delegates with time 0. The lock check and the optional log happen in
     * setInternalEventWithTime.
     */
    @JavascriptInterface
    public static void setInternalEvent(String eventName) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        setInternalEventWithTime(eventName, 0);
    }

    @JavascriptInterface
    public static void setInternalEventWithTime(String eventName, int time) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        if (FLAG_SDK_LOCK_STATE) {
            iamLocked();
            return;
        }

        if(FLAG_OF_PRINT_LOG){
            Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setInnerEvent  " + eventName);
        }

        BSTracker.getInstance().setInternalEvent(eventName, time);
    }

    /**
     * Guarded only by the context flag. hourTime is passed to BSTracker unchanged.
     */
    @JavascriptInterface
    public static void extensionOfSessionTime(long hourTime) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        BSTracker.getInstance().extensionOfSessionTime(hourTime);
    }

    /**
     * Maps a (pageCategory, pageName) pair onto one of goals g11 to g20 with the value 1, using
     * CyviRo.setGoal. Matches are exact and case-sensitive: ("SA", "TP") sets g18, ("SA", "") sets
     * g12, and ("NP", "") matches no branch, so nothing is set.
     */
    @JavascriptInterface
    public static void setPaymentTypeForOllehTv(String pageCategory, String pageName) {
        if (FLAG_CONTEXT_STATUS) {
            return;
        }

        // Nulls are turned into "" before comparing. Any exception inside the try is swallowed, so
        // a failure leaves no trace.
        try {
            if (pageCategory == null) {
                pageCategory = "";
            }
            if (pageName == null) {
                pageName = "";
            }

            if (pageCategory.equals("HP") && pageName.equals("")) {
                CyviRo.setGoal(GOAL_11, 1);
            } else if (pageCategory.equals("SA") && pageName.equals("")) {
                CyviRo.setGoal(GOAL_12, 1);
            } else if (pageCategory.equals("DP") && pageName.equals("")) {
                CyviRo.setGoal(GOAL_13, 1);
            } else if (pageCategory.equals("CD") && pageName.equals("")) {
                CyviRo.setGoal(GOAL_14, 1);
            } else if (pageCategory.equals("NC") && pageName.equals("")) {
                CyviRo.setGoal(GOAL_15, 1);
            } else if (pageCategory.equals("NP") && pageName.equals("TP")) {
                CyviRo.setGoal(GOAL_16, 1);
            } else if (pageCategory.equals("HP") && pageName.equals("TP")) {
                CyviRo.setGoal(GOAL_17, 1);
            } else if (pageCategory.equals("SA") && pageName.equals("TP")) {
                CyviRo.setGoal(GOAL_18, 1);
            } else if (pageCategory.equals("DP") && pageName.equals("TP")) {
                CyviRo.setGoal(GOAL_19, 1);
            } else if (pageCategory.equals("CD") && pageName.equals("TP")) {
                CyviRo.setGoal(GOAL_20, 1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each method from here to the end returns the constant of the same name, giving bridge
     * callers a method to call for a value that is otherwise only a static field. None of them
     * checks either flag.
     */
    @JavascriptInterface
    public static String AGE_0_TO_9() {
        return CyviRoCore.AGE_0_TO_9;
    }

    @JavascriptInterface
    public static String AGE_10_TO_19() {
        return CyviRoCore.AGE_10_TO_19;
    }

    @JavascriptInterface
    public static String AGE_20_TO_29() {
        return CyviRoCore.AGE_20_TO_29;
    }

    @JavascriptInterface
    public static String AGE_30_TO_39() {
        return CyviRoCore.AGE_30_TO_39;
    }

    @JavascriptInterface
    public static String AGE_40_TO_49() {
        return CyviRoCore.AGE_40_TO_49;
    }

    @JavascriptInterface
    public static String AGE_50_TO_59() {
        return CyviRoCore.AGE_50_TO_59;
    }

    @JavascriptInterface
    public static String AGE_60_OVER() {
        return CyviRoCore.AGE_60_OVER;
    }

    @JavascriptInterface
    public static String CUSTOM_MVT_TAG_1() {
        return CyviRoCore.CUSTOM_MVT_TAG_1;
    }

    @JavascriptInterface
    public static String CUSTOM_MVT_TAG_2() {
        return CyviRoCore.CUSTOM_MVT_TAG_2;
    }

    @JavascriptInterface
    public static String CUSTOM_MVT_TAG_3() {
        return CyviRoCore.CUSTOM_MVT_TAG_3;
    }

    @JavascriptInterface
    public static String GENDER_ETC() {
        return CyviRoCore.GENDER_ETC;
    }

    @JavascriptInterface
    public static String GENDER_FEMALE() {
        return CyviRoCore.GENDER_FEMALE;
    }

    @JavascriptInterface
    public static String GENDER_MALE() {
        return CyviRoCore.GENDER_MALE;
    }

    /**
     * The getters appear in text order (GOAL_1, GOAL_10, GOAL_11 and so on). There is no GOAL_30
     * getter; "g30" comes from PUSH_ACCEPT().
     */
    @JavascriptInterface
    public static String GOAL_1() {
        return CyviRoCore.GOAL_1;
    }

    @JavascriptInterface
    public static String GOAL_10() {
        return CyviRoCore.GOAL_10;
    }

    @JavascriptInterface
    public static String GOAL_11() {
        return CyviRoCore.GOAL_11;
    }

    @JavascriptInterface
    public static String GOAL_12() {
        return CyviRoCore.GOAL_12;
    }

    @JavascriptInterface
    public static String GOAL_13() {
        return CyviRoCore.GOAL_13;
    }

    @JavascriptInterface
    public static String GOAL_14() {
        return CyviRoCore.GOAL_14;
    }

    @JavascriptInterface
    public static String GOAL_15() {
        return CyviRoCore.GOAL_15;
    }

    @JavascriptInterface
    public static String GOAL_16() {
        return CyviRoCore.GOAL_16;
    }

    @JavascriptInterface
    public static String GOAL_17() {
        return CyviRoCore.GOAL_17;
    }

    @JavascriptInterface
    public static String GOAL_18() {
        return CyviRoCore.GOAL_18;
    }

    @JavascriptInterface
    public static String GOAL_19() {
        return CyviRoCore.GOAL_19;
    }

    @JavascriptInterface
    public static String GOAL_2() {
        return CyviRoCore.GOAL_2;
    }

    @JavascriptInterface
    public static String GOAL_20() {
        return CyviRoCore.GOAL_20;
    }

    @JavascriptInterface
    public static String GOAL_21() {
        return CyviRoCore.GOAL_21;
    }

    @JavascriptInterface
    public static String GOAL_22() {
        return CyviRoCore.GOAL_22;
    }

    @JavascriptInterface
    public static String GOAL_23() {
        return CyviRoCore.GOAL_23;
    }

    @JavascriptInterface
    public static String GOAL_24() {
        return CyviRoCore.GOAL_24;
    }

    @JavascriptInterface
    public static String GOAL_25() {
        return CyviRoCore.GOAL_25;
    }

    @JavascriptInterface
    public static String GOAL_26() {
        return CyviRoCore.GOAL_26;
    }

    @JavascriptInterface
    public static String GOAL_27() {
        return CyviRoCore.GOAL_27;
    }

    @JavascriptInterface
    public static String GOAL_28() {
        return CyviRoCore.GOAL_28;
    }

    @JavascriptInterface
    public static String GOAL_29() {
        return CyviRoCore.GOAL_29;
    }

    @JavascriptInterface
    public static String GOAL_3() {
        return CyviRoCore.GOAL_3;
    }

    @JavascriptInterface
    public static String GOAL_31() {
        return CyviRoCore.GOAL_31;
    }

    @JavascriptInterface
    public static String GOAL_32() {
        return CyviRoCore.GOAL_32;
    }

    @JavascriptInterface
    public static String GOAL_33() {
        return CyviRoCore.GOAL_33;
    }

    @JavascriptInterface
    public static String GOAL_34() {
        return CyviRoCore.GOAL_34;
    }

    @JavascriptInterface
    public static String GOAL_35() {
        return CyviRoCore.GOAL_35;
    }

    @JavascriptInterface
    public static String GOAL_36() {
        return CyviRoCore.GOAL_36;
    }

    @JavascriptInterface
    public static String GOAL_37() {
        return CyviRoCore.GOAL_37;
    }

    @JavascriptInterface
    public static String GOAL_38() {
        return CyviRoCore.GOAL_38;
    }

    @JavascriptInterface
    public static String GOAL_39() {
        return CyviRoCore.GOAL_39;
    }

    @JavascriptInterface
    public static String GOAL_4() {
        return CyviRoCore.GOAL_4;
    }

    @JavascriptInterface
    public static String GOAL_40() {
        return CyviRoCore.GOAL_40;
    }

    @JavascriptInterface
    public static String GOAL_5() {
        return CyviRoCore.GOAL_5;
    }

    @JavascriptInterface
    public static String GOAL_6() {
        return CyviRoCore.GOAL_6;
    }

    @JavascriptInterface
    public static String GOAL_7() {
        return CyviRoCore.GOAL_7;
    }

    @JavascriptInterface
    public static String GOAL_8() {
        return CyviRoCore.GOAL_8;
    }

    @JavascriptInterface
    public static String GOAL_9() {
        return CyviRoCore.GOAL_9;
    }

    @JavascriptInterface
    public static String MEMBER() {
        return CyviRoCore.MEMBER;
    }

    @JavascriptInterface
    public static String MEMBER_CODE() {
        return CyviRoCore.MEMBER_CODE;
    }

    @JavascriptInterface
    public static String MEMBER_LEVEL() {
        return CyviRoCore.MEMBER_LEVEL;
    }

    @JavascriptInterface
    public static String NON_MEMBER() {
        return CyviRoCore.NON_MEMBER;
    }

    @JavascriptInterface
    public static String PRODUCT_SUB_TYPE1() {
        return CyviRoCore.PRODUCT_SUB_TYPE1;
    }

    @JavascriptInterface
    public static String PRODUCT_SUB_TYPE2() {
        return CyviRoCore.PRODUCT_SUB_TYPE2;
    }

    @JavascriptInterface
    public static String PRODUCT_SUB_TYPE3() {
        return CyviRoCore.PRODUCT_SUB_TYPE3;
    }

    @JavascriptInterface
    public static String PRODUCT_SUB_TYPE4() {
        return CyviRoCore.PRODUCT_SUB_TYPE4;
    }

    @JavascriptInterface
    public static String PRODUCT_SUB_TYPE5() {
        return CyviRoCore.PRODUCT_SUB_TYPE5;
    }

    @JavascriptInterface
    public static String PRODUCT_SUB_TYPE6() {
        return CyviRoCore.PRODUCT_SUB_TYPE6;
    }

    @JavascriptInterface
    public static String PRODUCT_SUB_TYPE7() {
        return CyviRoCore.PRODUCT_SUB_TYPE7;
    }

    @JavascriptInterface
    public static String PRODUCT_SUB_TYPE8() {
        return CyviRoCore.PRODUCT_SUB_TYPE8;
    }

    @JavascriptInterface
    public static String PRODUCT_SUB_TYPE9() {
        return CyviRoCore.PRODUCT_SUB_TYPE9;
    }

    @JavascriptInterface
    public static String PUSH_ACCEPT() {
        return CyviRoCore.PUSH_ACCEPT;
    }

    @JavascriptInterface
    public static String USER_ATTRIBUTE_1() {
        return CyviRoCore.USER_ATTRIBUTE_1;
    }

    @JavascriptInterface
    public static String USER_ATTRIBUTE_2() {
        return CyviRoCore.USER_ATTRIBUTE_2;
    }

    @JavascriptInterface
    public static String USER_ATTRIBUTE_3() {
        return CyviRoCore.USER_ATTRIBUTE_3;
    }

    @JavascriptInterface
    public static String USER_ATTRIBUTE_4() {
        return CyviRoCore.USER_ATTRIBUTE_4;
    }

    @JavascriptInterface
    public static String USER_ATTRIBUTE_5() {
        return CyviRoCore.USER_ATTRIBUTE_5;
    }

    /**
     * USER_ATTRIBUTE_6() returns the same string as MEMBER_LEVEL(), and USER_ATTRIBUTE_7() the
     * same as MEMBER_CODE().
     */
    @JavascriptInterface
    public static String USER_ATTRIBUTE_6() {
        return CyviRoCore.USER_ATTRIBUTE_6;
    }

    @JavascriptInterface
    public static String USER_ATTRIBUTE_7() {
        return CyviRoCore.USER_ATTRIBUTE_7;
    }
}
