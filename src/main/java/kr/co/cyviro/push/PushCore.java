/*
 * Registers the app with Google Cloud Messaging on behalf of a push SDK and reports the device to
 * a push server. saveDiviceInfo(activity) is the entry point: it stores the activity and its
 * application context in static fields, then reads a preference flag to choose between an INSERT
 * run and an UPDATE run, which updateDeviceInfo executes in a background task. An INSERT first
 * requires network and Google Play Services, then fetches a GCM token with the sender id from the
 * manifest meta-data, reads the telephony device id and advertising id, and saves all three in
 * preferences. An UPDATE re-reads those saved values. Either way the values are posted as a form,
 * and a success response to an INSERT sets the flag so that later runs take the UPDATE path.
 */
package kr.co.cyviro.push;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import kr.co.cyviro.insight.lib.util.Connectivity;
import kr.co.cyviro.push.util.LogLevel;
import kr.co.cyviro.push.util.Logger;

/**
 *  Wisepush core logic: registers the device and sends its information to the push server.
 */
public class PushCore {

    /**
     * Copy of the preference flag, refreshed on each saveDiviceInfo call; false means the next run
     * is an INSERT.
     */
    private boolean _isSentDeviceInfoForWisePush = false;
    /**
     * Filled by the INSERT task from the GCM InstanceID, or by getToken from preferences.
     */
    private String _myToken = "";
    private String _deviceId = "";
    private int _profileNo = 0;
    private int _cusNo = 0;
    /**
     * Static and shared by every caller; stays null until setSenderId finds the meta-data entry,
     * and the INSERT task passes it as the token authorized entity.
     */
    private static String senderId;

    /**
     * Command strings passed to updateDeviceInfo; the task compares against the literal "INSERT",
     * so DEVICE_INSERT must keep that exact value for the INSERT branch to run.
     */
    private String DEVICE_INSERT = "INSERT";
    private String DEVICE_UPDATE = "UPDATE";
    /**
     * Starts null, unlike the other id fields, and keeps that value until an INSERT or
     * getAdvertisingId assigns it.
     */
    private String _advertisingId;

    /**
     * Created lazily on the first INSERT and then reused for the life of the process.
     */
    public static GoogleCloudMessaging _gcmForSdk;
    public static InstanceID _gcmInstanceId;


    /** Context of this Device */
    public static Context _contextForDevice;
    /**
     * Set together with _contextForDevice in saveDiviceInfo; the three getters read preferences
     * only when both are non-null, and checkPlayServices uses it to show a dialog or finish it.
     */
    public static Activity _mainActivity;

    /**
     * Single shared instance, created on the first getInstance call and returned unchanged
     * afterwards.
     */
    private static PushCore push;
    /**
     * Request code handed to the Play Services error dialog, so the host activity can recognise
     * the result in onActivityResult.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static PushCore getInstance() {
        if(push == null) {
            push = new PushCore();
        }

        return push;
    }

    /**
     * Static, so it needs _contextForDevice to be set first; marking the flag makes every later
     * saveDiviceInfo call take the UPDATE branch, and apply writes to disk asynchronously.
     */
    public static void successToSendDeviceInfo() {
        SharedPreferences prefs = _contextForDevice.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Constants.IS_SENT_DEVICE_INFO_FOR_PUSH_IN_PREFERENCES, true);
        editor.apply();
    }

    /** set senderId */
    public void setSenderId()
    {
        try {
            // The sender id comes from the application meta-data; if the package is not found,
            // or the manifest has no meta-data, senderId keeps its earlier value.
            Bundle metaData = _contextForDevice.getApplicationContext().getPackageManager()
                    .getApplicationInfo(_contextForDevice.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) senderId = metaData.getString(Constants.PROPERTY_SENDER_ID);

        }
        catch(PackageManager.NameNotFoundException exception)
        {
            // On a missing package the error is logged and senderId keeps its earlier value.
            Logger.log(LogLevel.ERROR, "Exception:", exception.getMessage(), exception);
        }
    }

    /**
     * This is my token ( gcm token ), read from the shared preferences
     * when the context and the main activity are set.
     *
     * @return String
     */
    public String getToken() {
        // Returns the cached token unchanged unless both the context and the activity are set;
        // when they are, a missing preference key yields "".
        if(_contextForDevice != null) {
            if(_mainActivity != null) {
                _myToken = _contextForDevice.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE)
                        .getString(Constants.PROPERTY_REG_ID, "");
            }
        }
        return _myToken;
    }

    /**
     * Same pattern as getToken, reading the stored telephony device id.
     */
    public String getDeviceId() {
        if(_contextForDevice != null) {
            if(_mainActivity != null) {
                _deviceId = _contextForDevice.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE)
                        .getString(Constants.DEVICE_REG_ID, "");
            }
        }
        return _deviceId;
    }

    /**
     * Same pattern as getToken, reading the stored advertising id.
     */
    public String getAdvertisingId() {
        if(_contextForDevice != null) {
            if(_mainActivity != null) {
                _advertisingId = _contextForDevice.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE)
                        .getString(Constants.ADVERTISING_REG_ID, "");
            }
        }
        return _advertisingId;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private int getAppVersion() {
        try {
            PackageInfo packageInfo = _contextForDevice.getPackageManager()
                    .getPackageInfo(_contextForDevice.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrows as an unchecked exception; inside the background task it is caught by the
            // outer catch and the request is not sent.
            throw new RuntimeException("Could not get package name: " + e.getMessage());
        }
    }

    /**
     * Check Google Play Service is valid.
     * @return true if Google Play Services are available
     */
    private boolean checkPlayServices() {
        // Uses the activity as context; only SUCCESS lets registration continue.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(_mainActivity);
        Logger.log(LogLevel.INFO, "resultCode:", resultCode + "");
        if(resultCode != ConnectionResult.SUCCESS) {
            // A recoverable problem, such as an outdated Play Services, shows the fix dialog and
            // returns false; the flag stays unset, so the next saveDiviceInfo call tries the
            // INSERT again.
            if(GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                //이용자가 올바르게 설치하고 업데이트하도록 통지해야 함
                GooglePlayServicesUtil.getErrorDialog(resultCode, _mainActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Logger.log(LogLevel.ERROR, "This device is not supported.");
                // An unrecoverable result closes the host activity.
                _mainActivity.finish();
            }
            return false;
        }
        return true;
    }

    /** Gets the current registration ID for application on GCM service, if there is one */
    private String getRegistrationId() {
        // Returns "" either when no token is stored or when the app version changed since storing.
        final SharedPreferences prefs = _contextForDevice.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);

        String registrationId = prefs.getString(Constants.PROPERTY_REG_ID, "");

        if (registrationId.isEmpty()) {
            //Not found registrationId
            Logger.log(LogLevel.ERROR, "Registration not found.");
            return "";
        }

        //Check if Application is Updated
        int registeredVersion = prefs.getInt(Constants.PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion();

        if(registeredVersion != currentVersion) {
            //Application Updated.
            //First Register again.
            Logger.log(LogLevel.ERROR, "App version changed.");
            return "";
        }

        return registrationId;
    }

    /** Stored GCM Regid in Shared Preferences */
    private void storeRegistrationId(String regid, String deviceId, String advertisingId) {
        // Saves the token, device id and advertising id together with the current version code,
        // under the keys the three getters read back.
        final SharedPreferences prefs = _contextForDevice.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        int appVersion = getAppVersion();
        Logger.log(LogLevel.DEBUG, "Saving regId on app version:", appVersion + "");
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(Constants.PROPERTY_REG_ID, regid);
        editor.putString(Constants.DEVICE_REG_ID, deviceId);
        editor.putString(Constants.ADVERTISING_REG_ID, advertisingId);

        editor.putInt(Constants.PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    /** Checks via ContextCompat whether READ_PHONE_STATE is granted, if checkSelfPermission is available */
    boolean hasReadPhoneStatePermission() {
        // Scans ContextCompat's declared methods for the name in Constants and calls
        // checkSelfPermission only when it is found; the result is false if it is not found, if
        // the permission is denied, or if anything throws.
        boolean hasPermission = false;

        try {
            for (Method method : ContextCompat.class.getDeclaredMethods()) {
                if(method.getName().equals(Constants.METHOD_NAME_CHECK_SELF_PERMISSION)) {
                    Logger.log(LogLevel.DEBUG, "android.Manifest.permission.READ_PHONE_STATE:", ContextCompat.checkSelfPermission(_contextForDevice, Manifest.permission.READ_PHONE_STATE) + "");

                    if (ContextCompat.checkSelfPermission(_contextForDevice, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        hasPermission = true;
                    } else {
                        hasPermission = false;
                    }
                    break;
                }
            }
            if(!hasPermission) {
                Logger.log(LogLevel.ERROR, "Method not found -->", Constants.METHOD_NAME_CHECK_SELF_PERMISSION);
            }
        } catch(Exception ex) {
            Logger.log(LogLevel.ERROR, "Exception:", ex.getMessage());
        }
        return hasPermission;
    }
    /**
     * Get device id
     * @return device id
     */
    private String getDeviceIdFromTelephonyService() {
        // Returns "" when the telephony service is missing, the permission check fails on API 23
        // or later, the id is null, or any exception occurs.
        String deviceId = "";
        try {
            final TelephonyManager tm = (TelephonyManager) _contextForDevice.getSystemService(Context.TELEPHONY_SERVICE);

            if(tm != null) {
                // Below API 23 permissions are granted at install time, so no runtime check is
                // made there.
                if(Build.VERSION.SDK_INT < 23) {
                    // A device without one (no telephony) gives "".
                    deviceId = tm.getDeviceId() != null ? tm.getDeviceId() : "";
                } else {
                    if(hasReadPhoneStatePermission()) {
                        deviceId = tm.getDeviceId() != null ? tm.getDeviceId() : "";
                    }
                }
            }
        } catch(Exception ex) {
            Logger.log(LogLevel.ERROR, "Exception:", ex.getMessage());
        }
        return deviceId;
    }

    /**
     * Get Advertising id
     * @return id
     */
    private String getAdvertisingFromOs() {
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and may not run on the main thread; here
        // it is only called from the background task, and any failure leaves "".
        String id = "";
        try {

            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(_contextForDevice);
            if (adInfo != null) {
                id = adInfo.getId();
            }

        } catch (Exception ex) {
            Logger.log(LogLevel.ERROR, "Exception:", ex.getMessage());
        }

        return id;
    }
    /**
     * Send Info to Wisepush server
     */
    public void saveDiviceInfo(Activity activity) {
        // With a null activity nothing is stored or sent.
        if(activity != null) {
            // The application context is used for preferences and system services; the activity
            // itself is kept separately for dialogs.
            _contextForDevice = activity.getApplicationContext();
            _mainActivity = activity;

            SharedPreferences sharedPreferencesTmp = _contextForDevice.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
            // The flag defaults to false, so a fresh install takes the INSERT branch.
            _isSentDeviceInfoForWisePush = sharedPreferencesTmp.getBoolean(Constants.IS_SENT_DEVICE_INFO_FOR_PUSH_IN_PREFERENCES, false);

            if (!_isSentDeviceInfoForWisePush) {
                //Have not sent information to wisepush server.
                if (Connectivity.isConnected(_contextForDevice)) {
                    // Must run before the INSERT task starts, since that task reads senderId.
                    setSenderId();
                    if(checkPlayServices()) {
                        updateDeviceInfo(DEVICE_INSERT);
                    } else {
                        Logger.log(LogLevel.WARN, "No valid Google Play Services APK found.");
                    }
                } else {
                    // Not Connected
                    Logger.log(LogLevel.WARN, "Network is not avaliable.");
                }
            } else {
                Logger.log(LogLevel.WARN, "This device had already sent information to server.");
                // The UPDATE branch skips the network and Play Services checks and resends the
                // stored values.
                updateDeviceInfo(DEVICE_UPDATE);
            }
        } else {
            Logger.log(LogLevel.WARN, "Activity is null.");
        }
    }

    /**
     * Sends the device information to the push server in a background task.
     */
    private void updateDeviceInfo(String cmd)
    {
        try {
            // The command travels to doInBackground as params[0]; the two trailing nulls are
            // passed along but not read.
            new AsyncTask<Object, Object, Object>() {

                @Override
                protected Object doInBackground(Object... params) {
                    String type = (String) params[0];
                    try {
                        PushConfig pushConfig = PushConfig.getInstance(_contextForDevice);
                        URL url;
                        HttpURLConnection con = null;
                        String urlParameters;
                        // The host is read before the branch, yet an INSERT still fetches and
                        // stores the token even when the host is empty and nothing is sent.
                        String host = pushConfig.getDeviceInfoSaveUrl();

                        if (type.equals("INSERT")) {

                            // Instantiate Gcm for SDK ( This is not app's Gcm. )
                            if( _gcmForSdk == null ) {
                                _gcmForSdk = GoogleCloudMessaging.getInstance(_contextForDevice);
                            }

                            // Instantiate GcmInstanceId for SDK ( This is not app's GcmInstanceId. )
                            if( _gcmInstanceId == null) {
                                _gcmInstanceId = InstanceID.getInstance(_contextForDevice);
                            }

                            // Get GcmInstanceId's Token
                            _myToken = _gcmInstanceId.getToken(senderId, "GCM");
                            // Both lookups return "" instead of throwing, so a device without
                            // telephony or an ad id still registers.
                            _deviceId = getDeviceIdFromTelephonyService();
                            _advertisingId = getAdvertisingFromOs();

                            //Store SDK's Registration ID in Shared Preferences
                            storeRegistrationId(_myToken, _deviceId, _advertisingId);

                        } else {
                            // The getters reread preferences here because saveDiviceInfo has
                            // already set the context and activity.
                            _myToken = getToken();
                            _deviceId = getDeviceId();
                            _advertisingId = getAdvertisingId();
                        }
                        // A null or empty host skips the request entirely and leaves the flag
                        // unchanged.
                        if (host != null && !host.equals("")) {
                            try {

                                StringBuilder postData = new StringBuilder();

                                // Builds an x-www-form-urlencoded body of key=value pairs joined
                                // by '&'; numeric fields are appended raw, so profile number 3
                                // gives "<profile key>=3&".
                                postData.append(Constants.URL_PARAMS_PROFILE_NO).append("=").append(pushConfig.getProfileNo()).append("&");
                                postData.append(Constants.URL_PARAMS_CUSTOMER_NO).append("=").append(pushConfig.getCusNo()).append("&");

                                // String values are URL-encoded as UTF-8, so a space becomes "+"
                                // and '&' or '=' inside a value cannot break the pair structure.
                                postData.append(Constants.URL_PARAMS_TOKEN).append("=").append(URLEncoder.encode(_myToken, "UTF-8")).append("&");
                                postData.append(Constants.URL_PARAMS_DEVICE_ID).append("=").append(URLEncoder.encode(_deviceId, "UTF-8")).append("&");
                                postData.append(Constants.URL_PARAMS_ADVERTISING_ID).append("=").append(URLEncoder.encode(_advertisingId, "UTF-8")).append("&");

                                postData.append(Constants.URL_PARAMS_TIMEZONE).append("=").append(URLEncoder.encode(pushConfig.getTz(), "UTF-8")).append("&");
                                postData.append(Constants.URL_PARAMS_COUNTRY).append("=").append(URLEncoder.encode(pushConfig.getCntr(), "UTF-8")).append("&");
                                postData.append(Constants.URL_PARAMS_LANGUAGE).append("=").append(URLEncoder.encode(pushConfig.getLng(), "UTF-8")).append("&");
                                postData.append(Constants.URL_PARAMS_PHONE_MODEL).append("=").append(URLEncoder.encode(pushConfig.getPhone(), "UTF-8")).append("&");
                                postData.append(Constants.URL_PARAMS_OS).append("=").append(URLEncoder.encode(pushConfig.getOs(), "UTF-8")).append("&");
                                postData.append(Constants.URL_PARAMS_TELECOM).append("=").append(URLEncoder.encode(pushConfig.getTelCom(), "UTF-8")).append("&");
                                // The device type pair is last and has no trailing '&'.
                                postData.append(Constants.URL_PARAMS_DEVICE_TP).append("=").append(Constants.URL_PARAMS_DEVICE_TP_ANDROID);


                                Logger.log(LogLevel.INFO, "parameters:", postData.toString());

                                urlParameters = postData.toString();

                                url = new URL(host);
                                con = (HttpURLConnection) url.openConnection();

                                // doOutput must be true below for getOutputStream to accept the
                                // body.
                                con.setRequestMethod(HttpMethod.POST.toString());
                                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                // The values are URL-encoded, so the body is pure ASCII: writeBytes
                                // sends one byte per char and Content-Length counts the same bytes.
                                con.setRequestProperty("Content-Length", Integer.toString(urlParameters.getBytes().length));
                                con.setRequestProperty("Content-Language", Constants.CONTENT_LANGUAGE_EN_US);
                                con.setUseCaches(false);
                                con.setDoInput(true);
                                con.setDoOutput(true);


                                //Send request
                                DataOutputStream wr = new DataOutputStream(
                                        con.getOutputStream());
                                wr.writeBytes(urlParameters);
                                wr.flush();
                                // Closing the writer finishes the body before getInputStream sends
                                // the request and waits for the reply.
                                wr.close();

                                //Get Response
                                BufferedReader rd = new BufferedReader(
                                        new InputStreamReader(con.getInputStream()));

                                String line;
                                StringBuilder response = new StringBuilder();
                                // readLine drops line endings, so each line is re-appended with
                                // the system separator; the result always ends with one when the
                                // body is non-empty.
                                while ((line = rd.readLine()) != null) {
                                    response.append(line);
                                    response.append(System.getProperty("line.separator"));
                                }

                                String responseStr = response.toString();
                                rd.close();
                                Logger.log(LogLevel.INFO, "Server Response", responseStr);
                                // Only an INSERT whose response text starts with the success code
                                // sets the flag; an UPDATE never changes it, and a failed INSERT
                                // is retried on the next call.
                                if (responseStr != null && responseStr.startsWith(Constants.RESPONSE_CODE_SUCCESS) && type.equals("INSERT")) {
                                    successToSendDeviceInfo();
                                }
                                Logger.log(LogLevel.INFO, "Server Request End.", "Editor.apply() called");

                            } catch (Exception ex) {
                                Logger.log(LogLevel.ERROR, "Exception:", ex.getMessage(), ex);
                            } finally {
                                // Runs after success and failure alike, releasing the connection
                                // even when writing or reading threw.
                                if (con != null) {
                                    con.disconnect();
                                }
                                Logger.log(LogLevel.INFO, "Server Request End. ==> Finally");
                            }

                        } else {
                            Logger.log(LogLevel.WARN, "host is null");
                        }
                    } catch(Exception ex) {
                        // Catches failures outside the request itself, such as a token fetch error
                        // or the exception from getAppVersion, so the task ends quietly.
                        Logger.log(LogLevel.ERROR, "host is null", "", ex);
                    }
                    // The return value is ignored, since the task defines no onPostExecute.
                    return "";
                }
            }.execute(cmd, null, null);
        } catch(Exception exception) {
        }
    }
}
