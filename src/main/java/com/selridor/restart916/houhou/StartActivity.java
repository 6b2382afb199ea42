/*
 * Splash screen that starts the app. onCreate draws the splash and initializes config, location
 * and alarm helpers, then reconciles push settings with OneSignal tags and asks the server for the
 * current version. The server reply drives the flow: an up-to-date build or a timeout calls
 * startHouHou, which after a delay opens the tutorial or the main tabs, while an older build gets
 * a blocking update dialog. Push settings live in two places, the local ConfigManager and the
 * OneSignal tags, and syncConfig with oneSignalMigration decides for each key which side supplies
 * the value.
 */
package com.selridor.restart916.houhou;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.push.PushManager;
import com.selridor.restart916.houhou.Dialog.ShowLocationAllow;
import com.selridor.restart916.houhou.data.HouMapUserDataManager;
import com.selridor.restart916.houhou.util.BadgeCountUtil;
import com.selridor.restart916.houhou.util.CodeTimeChecker;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.selridor.restart916.houhou.util.HouAlarmManager;
import com.selridor.restart916.houhou.util.ScalableLayout;
import com.selridor.restart916.houhou.util.SimpleOkHttpClient;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {

    private static final String TAG = StartActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        // initDatas runs before versionCheck, so ConfigManager.init(this) has been called before
        // versionCheck writes SERVER_NOTICE and before the server callback stores its values.
        initDatas();
        versionCheck();
    }

    private void initView() {
        setContentView(R.layout.start_activity);

        //View Size 초기화
        ScalableLayout scalableLayout = new ScalableLayout(this, 480.0f, 800.0f);
        ScalableLayout.LayoutParams ap = new ScalableLayout.LayoutParams(ScalableLayout.LayoutParams.WRAP_CONTENT, ScalableLayout.LayoutParams.WRAP_CONTENT);
        ap.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // addContentView places the scalable layout, built with the 480 by 800 size passed to its
        // constructor, on top of the inflated start_activity content instead of replacing it.
        this.addContentView(scalableLayout, ap);

        //Splash View 초기화
        ImageView splashBgIv = (ImageView) findViewById(R.id.splash_bgIv);
        ImageView splashBgCoveredIv = (ImageView) findViewById(R.id.splash_bgCoveredIv);
        ImageView splashMainIv = (ImageView) findViewById(R.id.splash_mainIv);

        //인트로 배경 결정
        int bgResId = R.drawable.splash_201804;

        // Only the covered background view receives the drawable chosen above; the plain
        // background and main image views keep what the layout assigns.
        splashBgCoveredIv.setImageResource(bgResId);
    }

    /**
     * Initializes shared singletons in a fixed order. Configuration comes first, since syncConfig
     * reads and writes it. Timing, the location helpers and the badge count follow, then
     * push-setting sync, location commits and the hourly alarm.
     */
    private void initDatas() {

        ConfigManager.instance().init(this);

        //GPS 초기화
        CodeTimeChecker.instance().setStartPoint();
        ShowLocationAllow.instance().init();
        FusedLocationClient.getInstance().init();

        BadgeCountUtil.initCount();

        syncConfig();
        HouMapUserDataManager.setServerCommitSwitch(HouMapUserDataManager.LOCATION_COMMIT_ON);

        HouAlarmManager alarmManager = new HouAlarmManager();
        // 1000L * 60 * 60 is 3,600,000 ms, one hour; the L suffix makes the product a long from
        // the first multiplication.
        alarmManager.setAlarm(this, 1000L * 60 * 60);

        // A Handler created on the main thread posts to that thread's queue, so even with a 0 ms
        // delay playEffect runs only after the current message, including this onCreate, has
        // finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playEffect();
            }
        }, 0);
    }

    /**
     * Waits 1.5 s, then opens the main tabs or the tutorial and finishes this activity, so Back
     * does not land on the splash. Nothing opens once Back has finished the splash.
     */
    private void startHouHou() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the splash already left the app.
                if (isFinishing()) return;

                // A null TUTORIAL value means nothing has been stored under that key yet;
                // TutorialImagePage stores "true" there when its finish button is pressed.
                String keyValue = ConfigManager.instance().getConfig(ConfigKey.TUTORIAL.getKeyValue());

                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity in
                // the task and drops the activities above it instead of stacking a new copy.
                Intent intent = new Intent(StartActivity.this, HouTabViewPager.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Log.d(TAG, "keyValue : " + keyValue);

                if (keyValue == null) {
                    intent = new Intent(StartActivity.this, TutorialActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }

                startActivity(intent);
                finish();
            }
        }, 1500);
    }

    /**
     * Reads this package's versionCode, seeds a default notice, then asks the server for config.
     * The reply stores the ad type and the notice and compares version codes; a timeout skips the
     * comparison and continues as if the build were up to date.
     */
    private void versionCheck() {
        PackageInfo packageInfo = null;

        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // versionCode is final so the anonymous listener below can read it when the reply arrives.
        final int versionCode = packageInfo.versionCode;

        // Seeding the notice here means a value exists even when the request times out, since
        // onTimeOut writes nothing.
        ConfigManager.instance().putConfig(ConfigKey.SERVER_NOTICE.getKeyValue(), "호우호우!");

        SimpleOkHttpClient simpleOkHttpClient = new SimpleOkHttpClient();
        simpleOkHttpClient.request("https://api.weather-service.example/ConfigValue/getConfigAnd", new SimpleOkHttpClient.OnOkHttpListener() {
            @Override
            public void onFinish(JSONObject jsonObj) {
                // optString falls back to the given default when a key is absent, so a reply
                // without adType_v2 stores "0".
                String adType = jsonObj.optString("adType_v2", "0");
                ConfigManager.instance().putConfig(ConfigKey.AD_TYPE.getKeyValue(), adType);

                String notice = jsonObj.optString("notice", "호우호우!");
                String message = jsonObj.optString("message", "호우호우가 최신 버전으로 업데이트 되었어요!\n지금 바로 업데이트하고 \n더 정확하고 안정적인 호우호우를 만나봐요~");
                String serverVersion = jsonObj.optString("version", "0");

                ConfigManager.instance().putConfig(ConfigKey.SERVER_NOTICE.getKeyValue(), notice);

                int serverVersionCode;
                try {
                    // A missing version yields "0" and a non-numeric one is caught below; both
                    // give 0, so any installed versionCode passes the check. Example: server " 120
                    // " trims and parses to 120; a local versionCode of 118 shows the update
                    // dialog, while 120 or more continues.
                    serverVersionCode = Integer.parseInt(serverVersion.trim());
                } catch (NumberFormatException e) {
                    serverVersionCode = 0;
                }

                if (versionCode >= serverVersionCode)
                    startHouHou();
                else if (!isFinishing()) {
                    // Not cancelable, so Back or an outside tap cannot dismiss it. Both buttons
                    // finish this activity, and the positive one first opens the store details URI
                    // built from this package's name.
                    new AlertDialog.Builder(StartActivity.this).setTitle("최신 버전이 존재합니다.").setMessage(message).setPositiveButton("지금 업데이트", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("market://details?id=" + getPackageName()));
                            startActivity(i);
                            finish();
                        }
                    }).setNegativeButton("업데이트안하면 못써용", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setCancelable(false).show();
                }
            }

            @Override
            public void onTimeOut() {
                // On timeout no version comparison is made and start-up continues to the next
                // screen.
                startHouHou();
            }
        }, 3, 3);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void playEffect() {
        SoundManager.playSound(this, R.raw.houhou2);
    }

    /**
     * Default push settings turn both daily pushes and the rain alert on, with the times taken
     * from string resources. The endpoint ARN is read from the AWS push manager only when push is
     * enabled and otherwise stays null. OneSignal returns the tags asynchronously, and the
     * callback either seeds both sides with defaults or reconciles each key.
     */
    private void syncConfig() {
        String morningDefaultOn = "true";
        String morningDefaultTime = getApplicationContext().getText(R.string.setup_morning_default_time).toString();
        String nightDefaultOn = "true";
        String nightDefaultTime = getApplicationContext().getText(R.string.setup_night_default_time).toString();
        String rainAlertDefaultOn = "true";

        PushManager pushManager = AWSMobileClient.defaultMobileClient().getPushManager();
        boolean isPushEnable = pushManager.isPushEnabled();
        String endPointArn = null;
        if (isPushEnable)
            endPointArn = pushManager.getEndpointArn();

        final String finalEndPointArn = endPointArn;

        OneSignal.getTags(new OneSignal.GetTagsHandler() {
            @Override
            public void tagsAvailable(JSONObject tags) {
                try {
                    // With no tags at all, every tag and its matching local config key get the
                    // defaults, and the status bar notification setting is stored as "false"
                    // locally only.
                    if (tags == null) {
                        Log.d(TAG, "최초 앱 시작...");
                        JSONObject etcJsonObj = new JSONObject();
                        etcJsonObj.put("userDefaultMorningPush", "true");
                        etcJsonObj.put("userDefaultMorningPushTime", morningDefaultTime);
                        etcJsonObj.put("userDefaultNightPush", "true");
                        etcJsonObj.put("userDefaultNightPushTime", nightDefaultTime);
                        etcJsonObj.put("userDefaultRainAlertPush", "true");
                        etcJsonObj.put("deviceType", "android");
                        // org.json's put with a null value removes the key, so with push disabled
                        // no EndPointArn tag is sent.
                        etcJsonObj.put("EndPointArn", finalEndPointArn);

                        OneSignal.sendTags(etcJsonObj);

                        ConfigManager.instance().putConfig(ConfigKey.MORNING_PUSH.getKeyValue(), "true");
                        ConfigManager.instance().putConfig(ConfigKey.MORNING_PUSH_TIME.getKeyValue(), morningDefaultTime);
                        ConfigManager.instance().putConfig(ConfigKey.NIGHT_PUSH.getKeyValue(), "true");
                        ConfigManager.instance().putConfig(ConfigKey.NIGHT_PUSH_TIME.getKeyValue(), nightDefaultTime);
                        ConfigManager.instance().putConfig(ConfigKey.RAIN_ALERT.getKeyValue(), "true");
                        ConfigManager.instance().putConfig(ConfigKey.DEVICE_TYPE.getKeyValue(), "android");
                        ConfigManager.instance().putConfig(ConfigKey.END_POINT_ARN.getKeyValue(), finalEndPointArn);
                        ConfigManager.instance().putConfig(ConfigKey.STATUS_BAR_NOTIFICATION.getKeyValue(), "false");
                    } else {
                        // optString with a null fallback turns a missing tag into null, which
                        // oneSignalMigration treats as empty.
                        String userDefaultMorningPush = tags.optString("userDefaultMorningPush", null);
                        String userDefaultMorningPushTime = tags.optString("userDefaultMorningPushTime", null);
                        String userDefaultNightPush = tags.optString("userDefaultNightPush", null);
                        String userDefaultNightPushTime = tags.optString("userDefaultNightPushTime", null);
                        String userDefaultRainAlertPush = tags.optString("userDefaultRainAlertPush", null);
                        String endPointArn = tags.optString("EndPointArn", null);

                        String morningPush = ConfigManager.instance().getConfig(ConfigKey.MORNING_PUSH.getKeyValue());
                        String morningPushTime = ConfigManager.instance().getConfig(ConfigKey.MORNING_PUSH_TIME.getKeyValue());
                        String nightPush = ConfigManager.instance().getConfig(ConfigKey.NIGHT_PUSH.getKeyValue());
                        String nightPushTime = ConfigManager.instance().getConfig(ConfigKey.NIGHT_PUSH_TIME.getKeyValue());
                        String rainAlert = ConfigManager.instance().getConfig(ConfigKey.RAIN_ALERT.getKeyValue());
                        String endPointArnLocal = ConfigManager.instance().getConfig(ConfigKey.END_POINT_ARN.getKeyValue());

                        // 로컬만 값이 있고, ONE 값이 없는 경우
                        // 그리고 로컬과 원시그널의 값이 다를 경우
                        oneSignalMigration("userDefaultMorningPush", userDefaultMorningPush, morningDefaultOn, ConfigKey.MORNING_PUSH.getKeyValue(), morningPush);
                        oneSignalMigration("userDefaultMorningPushTime", userDefaultMorningPushTime, morningDefaultTime, ConfigKey.MORNING_PUSH_TIME.getKeyValue(), morningPushTime);
                        oneSignalMigration("userDefaultNightPush", userDefaultNightPush, nightDefaultOn, ConfigKey.NIGHT_PUSH.getKeyValue(), nightPush);
                        oneSignalMigration("userDefaultNightPushTime", userDefaultNightPushTime, nightDefaultTime, ConfigKey.NIGHT_PUSH_TIME.getKeyValue(), nightPushTime);
                        oneSignalMigration("userDefaultRainAlertPush", userDefaultRainAlertPush, rainAlertDefaultOn, ConfigKey.RAIN_ALERT.getKeyValue(), rainAlert);
                        // For EndPointArn the fallback is the ARN read at the start of syncConfig,
                        // which is null when push is disabled.
                        oneSignalMigration("EndPointArn", endPointArn, finalEndPointArn, ConfigKey.END_POINT_ARN.getKeyValue(), endPointArnLocal);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reconciles one setting between a OneSignal tag and the local config. Each side that is empty
     * (null or "") is filled with defaultOn on its own. Only when both sides already hold a value
     * does the tag win. Example: tag "false" and local "true" gives local "false"; if both are
     * empty, defaultOn is sent and stored and nothing is compared.
     */
    private void oneSignalMigration(String oneSignalKey, String oneSignalValue, String defaultOn, String configKey, String configValue) {
        if (TextUtils.isEmpty(oneSignalValue)) {
            // 원시그널에 태그 값이 없을 경우 -> 기본값 전송
            OneSignal.sendTag(oneSignalKey, defaultOn);
        }

        if (TextUtils.isEmpty(configValue)) {
            // 설정 값이 없을 경우 -> 기본값 저장
            ConfigManager.instance().putConfig(configKey, defaultOn);
        }

        // 로컬 값이 없는 경우는 기본 값을 저장했기 때문에 아래 로직은 호출하지 않음
        if (!TextUtils.isEmpty(oneSignalValue) && !TextUtils.isEmpty(configValue)) { // 로컬과 원시그널의 값이 둘다 있을 경우 둘 중 하나 설정
            if (!oneSignalValue.equals(configValue)) {
                // 값이 다를 경우 원시그널 값을 로컬에 저장
                Log.d(TAG, "oneSignalMigration: " + configKey + "...");

                ConfigManager.instance().putConfig(configKey, oneSignalValue);
            }
        }
    }

    /**
     * Maps a switch type to its tag name and sends value under that tag. A null value, or a type
     * that matches none of the branches, sends nothing. Types 6 and 7 are compared as literals
     * rather than named constants.
     */
    private void sendOneSignalTag(int type, String value) {
        if (value == null)
            return;

        // 3 은 대응하는 태그가 없음
        String tagKey = null;
        if (type == CommonConst.SWITCHTYPE_MORNING)
            tagKey = "userDefaultMorningPush";
        else if (type == CommonConst.SWITCHTYPE_NIGHT)
            tagKey = "userDefaultNightPush";
        else if (type == CommonConst.SWITCHTYPE_RAINALERT)
            tagKey = "userDefaultRainAlertPush";
        else if (type == CommonConst.SWITCHTYPE_MORNING_TIME)
            tagKey = "userDefaultMorningPushTime";
        else if (type == CommonConst.SWITCHTYPE_NIGHT_TIME)
            tagKey = "userDefaultNightPushTime";
        else if (type == 6)
            tagKey = "deviceType";
        else if (type == 7)
            tagKey = "EndPointArn";

        if (tagKey != null)
            OneSignal.sendTag(tagKey, value);
    }
}
