/*
 * Holds the fixed string values shared by the push code. PushConfig uses some of them: the
 * manifest meta-data key, and the XML tag and name-attribute values it reads from the decoded
 * configuration. The remaining values name preferences, a method and URL parameters.
 */
package kr.co.cyviro.push;

public class Constants {

    public static String ADVERTISING_REG_ID = "advertising_id";
    public static String DEVICE_REG_ID = "device_id";
    public static String PROPERTY_REG_ID = "registration_id";
    public static String PROPERTY_APP_VERSION = "appVersion";
    public static String PROPERTY_SENDER_ID = "kr.co.cyviro.push.senderId";
    public static String RESPONSE_CODE_SUCCESS = "RES001";
    /**
     * Key under which PushConfig looks up the compressed configuration in the application
     * manifest's meta-data.
     */
    public static String META_CYVIRO_KEY = "CyviRoKey";
    /**
     * PushConfig compares these with an element's name attribute, ignoring case: trkHost sets the
     * tracker host, appServiceNo sets profileNo and cusNo sets cusNo.
     */
    public static String PUSH_CONFIG_TARGET_URI = "trkHost";
    public static String PUSH_CONFIG_SERVICE_NO = "appServiceNo";
    public static String PUSH_CONFIG_CUSTOMER_NO = "cusNo";
    public static String CONTENT_LANGUAGE_EN_US = "en-US";
    public static String PREFERENCES_NAME = "CyviroPreferences";
    public static String IS_SENT_DEVICE_INFO_FOR_PUSH_IN_PREFERENCES = "_isSentDeviceInfoForWisePush";
    public static String METHOD_NAME_CHECK_SELF_PERMISSION = "checkSelfPermission";
    /**
     * Tag names of the elements PushConfig reads from the decoded configuration XML: string
     * entries for text values, integer entries for numbers.
     */
    public static String TAG_STRING = "string";
    public static String TAG_INTEGER = "integer";
    public static String URL_PARAMS_CUSTOMER_NO = "cusNo";
    public static String URL_PARAMS_PHONE_MODEL = "phone";
    public static String URL_PARAMS_OS = "os";
    public static String URL_PARAMS_PROFILE_NO = "pfno";
    public static String URL_PARAMS_DEVICE_ID = "deviceId";
    public static String URL_PARAMS_ADVERTISING_ID = "advertisingId";
    public static String URL_PARAMS_DEVICE_TP = "deviceTp";
    public static String URL_PARAMS_DEVICE_TP_ANDROID = "android";
    public static String URL_PARAMS_TELECOM = "teleCom";
    public static String URL_PARAMS_COUNTRY = "cntr";
    public static String URL_PARAMS_LANGUAGE = "lng";
    public static String URL_PARAMS_TIMEZONE = "tz";
    public static String URL_PARAMS_TOKEN = "token";

}
