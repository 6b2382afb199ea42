package com.selridor.restart916.houhou;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.util.Base64;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.push.PushManager;
import com.amazonaws.mobile.push.SnsTopic;
import com.selridor.restart916.houhou.util.CustomFontManager;
import com.selridor.restart916.houhou.util.SimpleOkHttpClient;
import com.crashlytics.android.Crashlytics;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.fsn.cauly.extras.CaulyAllianceManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class ApplicationClass extends Application {

    /**
     * One tracker per TrackerName, created on first request; every name uses the same tracking ID.
     */
    HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();
    CaulyAllianceManager caulyManager;

    private static Context context;
    private final static String APP_CODE = "YOUR_CAULY_APP_CODE";

    /**
     * synchronized so two threads asking for the same name cannot both create and store a tracker.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker = analytics.newTracker("YOUR_GA_TRACKING_ID");
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableExceptionReporting(true);

            trackers.put(trackerId, tracker);
        }
        return trackers.get(trackerId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getContext() is non-null for everything initialized below; it returns null
        // before onCreate runs.
        context = getApplicationContext();

        // 충돌 추적
        Fabric.with(this, new Crashlytics());

        // OneSignal 푸시 알림
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification) // 앱이 foreground 상태일 때 푸시 메시지를 수신하면 Notification 형태로 표시하도록 설정
                .unsubscribeWhenNotificationsAreDisabled(true) // 설정시 기기에서 알림 설정이 OFF인 경우 OneSignal 배정자에서도 수신자가 제거되어 비활성화
                .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                .init();

        CaulyAllianceManager.getInstance().init(this, APP_CODE);

        initializeApplication();

        CustomFontManager.instance().initFont(this);

        // Until this runs, ConfigManager reads return null and writes are dropped, so nothing
        // earlier in onCreate can rely on stored settings.
        ConfigManager.instance().init(this);

        initializeFresco();
    }

    /**
     * Memory cache is limited to 100 MB and 20 entries. The same disk config (25 MB under
     * getCacheDir()/houhou) is used for both main and small images, so they share one directory
     * and one size limit.
     */
    private void initializeFresco(){
        // Returns the same params object on every call, so the limits stay fixed for the life of
        // the process.
        Supplier<MemoryCacheParams> supplier = new Supplier<MemoryCacheParams>() {
            private MemoryCacheParams memoryCacheParams =
                    // 최대 100메가 - 캐싱할 수 있는 최대 크기(byte 단위)
                    // 20개 항목 제한 - 캐시의 항목 수
                    // 5메가 제한 - 제거 큐의 최대 크기
                    // 5개 항목 제한 - 제거 큐의 최대 항목수
                    // 5메가 제한 - 항목 하나의 최대 크기
                    new MemoryCacheParams(100 * 1024 * 1024, 20, 5 * 1024 * 1024, 5, 5 * 1024 * 1024);

            @Override
            public MemoryCacheParams get() {
                return memoryCacheParams;
            }
        };

        //캐시 설정
        // Fresco 1.x takes the Context here (the no-argument form exists only before 0.9).
        DiskCacheConfig cacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryName("houhou")
                .setBaseDirectoryPath(getCacheDir())
                .setMaxCacheSize(25 * 1024 * 1024)
                .build();

        //fresco init
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setEncodedMemoryCacheParamsSupplier(supplier)
                .setDownsampleEnabled(true)
                .setMainDiskCacheConfig(cacheConfig)
                .setSmallImageDiskCacheConfig(cacheConfig)
                // Java heap buffers: the default native memory chunks need libimagepipeline.so.
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build());
    }

    /**
     * Copies optional startingPageIndex and startingCardName from the push payload into
     * pushMsgCard_index and pushMsgCard_name. A key that is absent leaves the earlier stored value
     * unchanged.
     */
    private class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        /**
         * Callback method to handle in-app messages through the OneSignal API
         *
         * Params:
         *
         * @param result : The message received from the OneSignal API
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;

            Log.d(TAG, "notificationOpened : ");

            // additionalData is null when the push carries no custom data.
            if (data != null) {
                // A JSON read failure is logged and swallowed, so the index can be stored without
                // the name.
                try{
                    if (data.has("startingPageIndex")) {
                        Log.d(TAG, "OneSignal notification button with id " + data.getString("startingPageIndex") + " pressed");
                        ConfigManager.instance().putConfig("pushMsgCard_index", data.getString("startingPageIndex"));
                    }
                    if (data.has("startingCardName")) {
                        Log.d(TAG, "OneSignal notification button with id " + data.getString("startingCardName") + " pressed");
                        ConfigManager.instance().putConfig("pushMsgCard_name", data.getString("startingCardName"));
                    }
                    Log.d(TAG, "Full additionalData:\n" + data.toString());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Static, so the inner classes above can use it even though it is declared after them.
     */
    private static final String TAG = ApplicationClass.class.getSimpleName();

    /**
     * 앱 초기화
     * push 동작
     */
    private void initializeApplication() {
        // MobileClient must to be initialized as first AWS service, as it sets up credentials.
        AWSMobileClient.initializeMobileClientIfNecessary(getApplicationContext());

        // Register a listener to monitor any state changes in the AWS Mobile SDK push manager.
        PushManager.setPushStateListener(new PushManager.PushStateListener() {
            @Override
            public void onPushStateChange(PushManager pushManager, boolean isPushEnabled) {
                Log.d(TAG, "Push Notifications Enabled = " + isPushEnabled);
            }
        });

        // Bootstrap the AWS service that manages push notifications using an asynchronous
        // task in order not to lock up the app's user interface while the service
        // is being initialized.

        final PushManager pushManager = AWSMobileClient.defaultMobileClient().getPushManager();
        // Registration and the server upload below only run while push is not enabled. Once it is
        // enabled, later launches skip both.
        if(pushManager.isPushEnabled()) {
            Log.d(TAG,"Already Push Enabled");
        } else {
            // doInBackground runs off the main thread; onPostExecute runs back on the main thread.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    // Returns null on success, or an error message that onPostExecute only logs.
                    pushManager.registerDevice();
                    if (pushManager.isRegistered()) {
                        try {
                            pushManager.setPushEnabled(true);
                            SnsTopic topic = pushManager.getDefaultTopic();
                            // Subscribes only when the default topic is not already subscribed, so
                            // repeated runs do not subscribe twice.
                            if (!topic.isSubscribed()) {
                                pushManager.subscribeToTopic(pushManager.getDefaultTopic());
                                Log.d(TAG, "subscribeToTopic : " + topic.getDisplayName());
                            } else {
                                Log.d(TAG, "already subscribe Topic : " + topic.getDisplayName());
                            }

                            return null;
                        } catch (AmazonClientException e) {
                            Log.e(TAG, "Failed to change push notification status", e);
                            return e.getMessage();
                        }
                    } else {
                        return "Failed to register for push notifications.";
                    }
                }

                @Override
                protected void onPostExecute(final String errorMsg) {
                    // The server upload below still runs when only the topic step failed; without
                    // an endpoint it is skipped, and the next launch registers again.
                    if (errorMsg != null) {
                        Log.e(TAG, "Failed to update notification : " + errorMsg);
                    }

                    String uuid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    String endpointArn = pushManager.getEndpointArn();

                    Log.d(TAG, "uuid : " + uuid);
                    Log.d(TAG, "endPoint : " + endpointArn);
                    if (endpointArn == null) return;


                    // URL-safe, unpadded and unwrapped, so the ARN fits in one path segment.
                    // Example: "ab?" becomes "YWI_", where standard Base64 would give "YWI/".
                    String base64EndpointArn = Base64.encodeToString(endpointArn.getBytes(),Base64.URL_SAFE|Base64.NO_WRAP|Base64.NO_PADDING);
                    Log.d(TAG, "Base64 endPoint : " + base64EndpointArn);

                    try {
                        // URLEncoder leaves every URL-safe Base64 character as it is. "utf-8" is
                        // always supported, so the catch is not reached.
                        base64EndpointArn = URLEncoder.encode(base64EndpointArn, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    Log.d(TAG, "utf endPoint : " + base64EndpointArn);

                    // 푸시 엔드포인트 및 기기 타입 서버 등록
                    String addURL = "http://api.forecast-app.example/AwsPushController/updateUserEndpointArn/" + uuid + "/" + base64EndpointArn;
                    new SimpleOkHttpClient().request(addURL, null);

                    addURL = "http://api.forecast-app.example/AwsPushController/updateUserDeviceType/" + uuid+ "/" + "android";
                    new SimpleOkHttpClient().request(addURL, null);
                }

            }.execute();
        }

        Log.d(TAG, "initializeApplication finish");
    }


    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return context ;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //멀티덱스 사용
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so that classes in secondary dex files
        // can load during initialization.
        MultiDex.install(this);
    }
}
