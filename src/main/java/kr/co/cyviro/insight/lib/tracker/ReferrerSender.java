/*
 * Sends install-referrer conversion data to a configured server endpoint through one process-wide
 * instance. saveReferrerToServer hands its arguments to an AsyncTask, which parses the referrer
 * string into a map and adds device, session and action fields. It then POSTs the result as a form
 * body and reads the response only to log it. When the network is down, it reposts itself on the
 * main thread after a second, counting attempts in a field shared by every call on the instance.
 */
package kr.co.cyviro.insight.lib.tracker;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import kr.co.cyviro.insight.CyviRoCore;
import kr.co.cyviro.insight.lib.config.BSConfig;
import kr.co.cyviro.insight.lib.util.BSUtils;
import kr.co.cyviro.insight.lib.util.Connectivity;
import kr.co.cyviro.push.Constants;
import kr.co.cyviro.push.HttpMethod;
import kr.co.cyviro.push.util.LogLevel;
import kr.co.cyviro.push.util.Logger;

import org.json.JSONObject;

/**
 * Every caller shares one instance, so retryCount is shared too.
 */
public class ReferrerSender {

    private static ReferrerSender instance;

    /**
     * The retry check compares retryCount + 1 against this value, so at most two delayed retries
     * follow the first offline attempt.
     */
    private int MAX_RETRY_COUNT_TO_CHECK_EXCEED = 3;

    /**
     * This is only ever incremented, never reset. Retries used by earlier calls therefore reduce
     * the retries left for later calls.
     */
    private int retryCount = 0;

    /**
     * The instance is created on the first call, and later calls return that same object.
     */
    public static ReferrerSender getInstance(){
        if(null == instance){
            instance = new ReferrerSender();
        }
        return instance;
    }

    /**
     * Returns the OS advertising ID, or an empty string when the info is null or the lookup
     * throws; the error is only logged.
     */
    private String getAdvertisingFromOs(final Context context) {
        String targetAdvertisingId = "";
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null) {
                targetAdvertisingId = info.getId();
            }
        } catch (Exception ex) {
            Logger.log(LogLevel.ERROR, "Exception:", ex.getMessage());
        }
        return targetAdvertisingId;
    }

    /**
     * 수신한 전환 정보를 서버로 전송해줍니다.
     * @param context
     * @param referrerString
     * @param action
     */
    public void saveReferrerToServer(final Context context, final String referrerString, final String action){
        // The work runs off the main thread because the advertising ID lookup and the HTTP call
        // block, and the advertising ID client refuses to run on the main thread.
        new AsyncTask(){
            @Override
            protected Object doInBackground(Object[] objs) {
                String result = "";
                // The values are read back from the execute arguments in the same order they are
                // passed at the end: context, referrer, action.
                Context context = (Context)objs[0];
                String referrerString = (String)objs[1];
                String action = (String)objs[2];
                try{
                    if(CyviRoCore.FLAG_OF_PRINT_LOG) {
                        Log.i("DEBUG_CYVIRO_REFERRER_SAVE", "START!!.");
                    }
                    if(Connectivity.isConnected(context)){
                        Map<String, String> referrerMap = BSUtils.parseReferrer(referrerString);
                        // A null or empty parse result ends the task before any config, session or
                        // network access.
                        if(null == referrerMap || referrerMap.size() <= 0){
                            if(CyviRoCore.FLAG_OF_PRINT_LOG) {
                                Log.i("DEBUG_CYVIRO_REFERRER_SAVE", "Referrer Data is Empty.");
                            }
                            return result;
                        }

                        BSConfig mConfig = BSConfig.getInstance(context);
                        // The document manager supplies the _ltvt value added to the payload.
                        DocumentManager manager = DocumentManager.getInstance(context, BSSession.getInstance(context, mConfig));
                        String referrerSaveUrl = mConfig.getReferrerSaveUrl();
                        // With no endpoint configured, nothing is sent, and the task returns the
                        // empty result.
                        if(null == referrerSaveUrl || referrerSaveUrl.equals("") ){
                            return result;
                        }
                        // Failures while sending are dropped silently
                        try{
                            String advertisingId = "";
                            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                            if(null != info) {
                                advertisingId = info.getId();
                            }
                            // These puts overwrite any parsed referrer keys of the same names, so
                            // device, session and action fields always come from this code.
                            referrerMap.put("deviceId", mConfig.getUuid());
                            referrerMap.put("advertisingId", advertisingId);
                            referrerMap.put("deviceTp", "ADR");
                            referrerMap.put("_ltvt", String.valueOf(manager.getLtvt()));
                            referrerMap.put("pfno", String.valueOf(mConfig.getPfno()));
                            referrerMap.put("action", action);
                            referrerMap.put("exceptClick", "Y");
                            referrerMap.put("from", "sdk");
                            JSONObject obj = new JSONObject(referrerMap);

                            StringBuilder sb = new StringBuilder();
                            sb.append("pfno=").append(mConfig.getPfno());
                            // The form body has two fields: pfno, plus the whole map as a
                            // URL-encoded JSON string in jsonData. Encoding keeps the JSON's
                            // quotes, ampersands and non-ASCII text from breaking the form syntax.
                            sb.append("&jsonData=").append(URLEncoder.encode(obj.toString(), "utf-8"));

                            if(CyviRoCore.FLAG_OF_PRINT_LOG) {
                                Log.i("DEBUG_CYVIRO_REFERRER_SAVE[URL]:", referrerSaveUrl);
                                Log.i("DEBUG_CYVIRO_REFERRER_SAVE[PARAMETER]:", obj.toString());
                                Log.i("DEBUG_CYVIRO_REFERRER_SAVE[REQUEST_URL]:", referrerSaveUrl+"?"+sb.toString());
                            }
                            URL url = new URL(referrerSaveUrl);
                            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                            urlConnection.setRequestMethod(HttpMethod.POST.toString());
                            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            urlConnection.setRequestProperty("Content-Length", Integer.toString(sb.toString().getBytes().length));
                            urlConnection.setRequestProperty("Content-Language", Constants.CONTENT_LANGUAGE_EN_US);
                            urlConnection.setUseCaches(false);
                            urlConnection.setDoInput(true);
                            urlConnection.setDoOutput(true);

                            // Send request
                            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                            // writeBytes keeps only the low byte of each char. The URL-encoded
                            // jsonData is plain ASCII, so it is written unchanged.
                            wr.writeBytes(sb.toString());
                            wr.flush();
                            wr.close();

                            // Get Response
                            InputStream is = urlConnection.getInputStream();
                            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                            String line;
                            StringBuilder response = new StringBuilder();
                            // The response is joined line by line with the platform line separator
                            // and is used only for the debug log.
                            while( (line = rd.readLine()) != null) {
                                response.append(line);
                                response.append(System.getProperty("line.separator"));
                            }
                            String responseText = response.toString();
                            rd.close();

                            if(CyviRoCore.FLAG_OF_PRINT_LOG) {
                                Log.i("DEBUG_CYVIRO_REFERRER_SAVE[response]:", responseText);
                            }
                        } catch (Exception ex){
                        }

                    } else {
                        if(CyviRoCore.FLAG_OF_PRINT_LOG) {
                            Log.i("DEBUG_CYVIRO_REFERRER_SAVE", "Network is not connected.");
                        }
                        // Worked example: offline with retryCount 0, 0+1<3 schedules a retry, and
                        // run raises it to 1. At 1, 1+1<3 schedules again, raising it to 2. At 2,
                        // 2+1<3 fails and the data is dropped, so there are three attempts in all.
                        if(retryCount + 1 < MAX_RETRY_COUNT_TO_CHECK_EXCEED){
                            // The delayed retry is posted on the main looper, and run starts a
                            // brand-new AsyncTask through saveReferrerToServer.
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.postDelayed((new Runnable(){
                                @Override
                                public void run() {
                                    if(CyviRoCore.FLAG_OF_PRINT_LOG) {
                                        Log.i("DEBUG_CYVIRO_REFERRER_SAVE", "RETRY CHECK ." + retryCount);
                                    }
                                    retryCount++;
                                    // This uses the outer method's parameters, not the values
                                    // unpacked from objs; both hold the same data.
                                    saveReferrerToServer(context, referrerString, action);
                                }
                            }), 1000);
                            return "";
                        } else {
                            if(CyviRoCore.FLAG_OF_PRINT_LOG) {
                                Log.i("DEBUG_CYVIRO_REFERRER_SAVE", "Give up the Save Referrer Data.");
                            }
                            return "";
                        }
                    }
                } catch(Exception ex) {
                    // Errors outside the send block, such as referrer parsing or config loading,
                    // are only printed; the task still returns the empty result.
                    ex.printStackTrace();
                }
                return result;
            }
        }.execute(context, referrerString, action, null);
    }
}
