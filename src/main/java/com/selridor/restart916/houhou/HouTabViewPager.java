/*
 * Hosts a four-page ViewPager with a bottom bar of four image tabs, linking tab taps to pages and
 * page changes to the fragments' select and deselect hooks. onCreate builds the screen through
 * changeScene, starts a weather request, and then, once a background location arrives, writes the
 * location and push endpoint into the user-settings dataset and syncs it. The start page is
 * TAB_INFO when the "pushMsgCard_index" config is "1"; otherwise it is TAB_MAIN. onResume
 * registers two receivers: one refreshes the main or info page's cards when a web-service finish
 * broadcast arrives, and the other shows push messages in a dialog. onPause unregisters both. Back
 * must be pressed twice within two seconds to leave.
 */
package com.selridor.restart916.houhou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.push.PushManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;
import com.selridor.restart916.houhou.Dialog.CustomContentsDialog;
import com.selridor.restart916.houhou.Fragment.HouCommonFragment;
import com.selridor.restart916.houhou.Fragment.IntegratedViewPager;
import com.selridor.restart916.houhou.aws.UserSettings;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.selridor.restart916.houhou.util.GATrackerManager;
import com.selridor.restart916.houhou.util.HouLoadingAnimationDialog;
import com.selridor.restart916.houhou.util.HouWebService;
import com.selridor.restart916.houhou.util.ScalableLayout;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class HouTabViewPager extends FragmentActivity {

    private View mTabView; //메뉴 등등의 전체 View
    /**
     * Built anew on each onResume and registered for the two web-service finish actions. onPause
     * unregisters it.
     */
    private BroadcastReceiver receiver;

    /**
     * Assigned in changeScene. The receiver built in onResume reads the adapter back from it to
     * reach page fragments.
     */
    public ViewPager viewPager;
    /**
     * Read from the "pushMsgCard_index" config key in changeScene. While it is non-null,
     * onPageSelected stops right after deselecting the old page. changeScene clears it once the
     * start page is set.
     */
    private String pushMsgCardIndex = null;

    /**
     * Page positions match the adapter's getItem cases: 0 and 1 are IntegratedViewPager pages, 2
     * is the map and 3 is settings.
     */
    public static final int TAB_MAIN = 0;
    public static final int TAB_INFO = 1;
    public static final int TAB_MAP = 2;
    public static final int TAB_SETTINGS = 3;

    public static final String M_CURRENT_TAB = "M_CURRENT_TAB";
    private static final String TAG = "HouTabViewPager";

    /**
     * Found in changeScene. On touch-down the touch listener gives exactly one of these four its
     * active drawable and the rest their inactive ones.
     */
    public ImageView tabHomeBtn;
    public ImageView tabTimeBtn;
    public ImageView tabMapBtn;
    public ImageView tabSettingBtn;

    public HouTabViewPager() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // TAG is the same string, so this call and the one at the end of onCreate pass the same
        // key.
        HouLoadingAnimationDialog.instance().show(this, "HouTabViewPager");

        // Must run before saveAWSUserData, which asks this client for a location. onResume and
        // onStop resume and pause it afterwards.
        FusedLocationClient.getInstance().onCreate(this);
        // 기본 배경 화면 설정
        setContentView(R.layout.base_background);

        // 각종 로드 시작
        changeScene();

        // 날씨 정보 요청 및 결과 리스너
        WeatherServiceRequester.getInstance().request();
        // Returns at once; the save and sync happen later, off the location callback.
        saveAWSUserData();

        new CustomContentsDialog().setContext(this).build(null);

        HouLoadingAnimationDialog.instance().show(this, TAG);
    }

    /**
     * Waits for a background location. It then needs a push manager with push enabled, stores the
     * location and endpoint ARN in UserSettings, saves them on a worker thread, and syncs from
     * onPostExecute.
     */
    private void saveAWSUserData() {
        FusedLocationClient.getInstance().getLatLngInBackgound(new FusedLocationClient.OnGettingLatLngCallback() {
            @Override
            public void onResult(LatLng latLng) {
                final PushManager pushManager = AWSMobileClient.defaultMobileClient().getPushManager();
                // Without a push manager, or with push disabled, nothing is stored, so the
                // location is dropped as well.
                if (pushManager == null) {
                    Log.e(TAG, "saveAWSUserData pushManager is null");
                    return;
                }

                if (!pushManager.isPushEnabled()) {
                    Log.e(TAG, "saveAWSUserData pushManager::isPushEnabled is false");
                    return;
                }

                //AWS Dataset에 저장
                UserSettings.getInstance().setLocationData(latLng);
                // Both values must be set before saveToDataset runs in doInBackground, or the save
                // would miss them.
                UserSettings.getInstance().setEndPointArn(pushManager.getEndpointArn());

                // saveToDataset runs off the main thread. onPostExecute runs on the UI thread only
                // after it returns, so the sync always sees the saved records.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        return saveUserSettings(voids);
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        synchronizeDataset(aVoid);
                    }

                    protected Void saveUserSettings(Void... params) {
                        UserSettings.getInstance().saveToDataset();

                        return null;
                    }

                    protected void synchronizeDataset(@SuppressWarnings("unused") final Void nothing) {
                        UserSettings.getInstance().getDataset().synchronize(new Dataset.SyncCallback() {

                            @Override
                            public void onSuccess(Dataset dataset, List<Record> records) {
                                // On success the only action is a log line; no UI is updated.
                                Log.d(TAG, "onSuccess - dataset updated");
                            }

                            // A conflict keeps the location and endpoint just saved here. The other
                            // two callbacks only log and return false, so the sync ends there.
                            @Override
                            public boolean onConflict(Dataset dataset, List<SyncConflict> conflicts) {
                                Log.d(TAG, "onConflict - dataset conflict");
                                List<Record> resolved = new ArrayList<Record>();
                                // Each conflict becomes its local record, so two conflicts give a
                                // two-record list that is passed to resolve in one call.
                                for (SyncConflict conflict : conflicts) resolved.add(conflict.resolveWithLocalRecord());
                                dataset.resolve(resolved);
                                // Returning true tells the sync to go on with the records just
                                // resolved.
                                return true;
                            }

                            @Override
                            public boolean onDatasetDeleted(Dataset dataset, String datasetName) {
                                Log.d(TAG, "onDatasetDeleted - dataset deleted");
                                return false;
                            }

                            @Override
                            public boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames) {
                                Log.d(TAG, "onDatasetsMerged - datasets merged");
                                return false;
                            }

                            @Override
                            public void onFailure(DataStorageException dse) {
                                // Failures are logged only; there is no retry, so the dataset
                                // stays unsynced until a later save.
                                Log.e(TAG, "onFailure - " + dse.getMessage(), dse);
                            }
                        });
                    }
                }.execute();
            }
        });
    }

    // 각종 로드 시작
    private void changeScene() {
        // isDestroyed exists only from API 17, so on older devices this guard is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }

        // 통으로 쓰일 레이아웃 설정
        ScalableLayout sLayout = new ScalableLayout(this, 480, 800);

        // 전체 레이아웃 설정
        ScalableLayout.LayoutParams lpView = new ScalableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpView.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // Adds the scalable layout on top of the base_background set in onCreate, rather than
        // replacing it.
        this.addContentView(sLayout, lpView);

        // 전체 영역 LayoutInflater 설정
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent; it joins sLayout only at the end of this method, after every
        // listener is set.
        mTabView = inflater.inflate(R.layout.hou_tab_viewpager_activity, null);

        // 실제 컨텐츠 영역 ViewPager 설정
        viewPager = (ViewPager) mTabView.findViewById(R.id.realContent);
        // Kept final so the page listener can fetch fragments by position. getItem caches, so the
        // same instance comes back while the page is alive.
        final HouTabViewPagerAdapter adapter = new HouTabViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // ViewPager 하나 선택 될 때마다 각각 프레그먼트 반응 기능 구현
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The page last given onAfterSelectFragment. The next selection calls
            // onDeselectFragment on it before switching.
            private HouCommonFragment previousFragment;
            public void onPageScrollStateChanged(int state) {
            }
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            public void onPageSelected(int position) {
                // 선택되었을 때와 선택이 해제 되었을 때 각각 지정 함수를 호출

                if (previousFragment != null) {
                    // Runs before the pushMsgCardIndex check, so the old page is deselected even
                    // when the return below skips the new one.
                    previousFragment.onDeselectFragment();
                }

                // 푸쉬 메시지 발생시 초기 창 이동
                if (pushMsgCardIndex != null) {
                    // card로 이동함
                    return;
                }

                // Builds the fragment on the first call for a position, then returns the cached
                // one.
                HouCommonFragment fragment = adapter.getItem(position);
                fragment.onAfterSelectFragment();
                Log.d(TAG, "viewpager onPageSelected position : " + String.valueOf(position));

                // Updated only past the early return. So when a config of "1" makes the start jump
                // to TAB_INFO, this stays null and that page gets no onAfterSelectFragment.
                previousFragment = fragment;

                //Three Hourly 진입시 처리
                if (position == TAB_INFO){
                     ((IntegratedViewPager)fragment).setSwitchValue(true);
                    // Reached only for TAB_INFO, whose adapter page is an IntegratedViewPager,
                    // which is why the cast above holds.
                    GATrackerManager.addEventTracker(HouTabViewPager.this, "initView", "show", "InfoThreeHourly");
                }
            }
        });

        // Only the exact string "1" picks TAB_INFO; null or any other value keeps TAB_MAIN.
        pushMsgCardIndex = ConfigManager.instance().getConfig("pushMsgCard_index");
        int tabIndex = TAB_MAIN;
        if (pushMsgCardIndex != null && pushMsgCardIndex.equals("1")) {
            tabIndex = TAB_INFO;
        }

        // Keeps two pages on each side alive. From page 0, pages 0 to 2 are kept and page 3 may be
        // destroyed; from page 1 or 2, all four are kept.
        viewPager.setOffscreenPageLimit(2);
        // ViewPager 초기 위치 설정
        viewPager.setCurrentItem(tabIndex,false);
        // Cleared right after the start page is set, so later swipes and taps run the full
        // onPageSelected.
        pushMsgCardIndex = null;

        // 메뉴에 들어갈 이미지들 설정
        tabHomeBtn = (ImageView) mTabView.findViewById(R.id.hou_tab_homeBtn);
        tabTimeBtn = (ImageView) mTabView.findViewById(R.id.hou_tab_timeBtn);
        tabMapBtn = (ImageView) mTabView.findViewById(R.id.hou_tab_mapBtn);
        tabSettingBtn = (ImageView) mTabView.findViewById(R.id.hou_tab_settingBtn);

        // 시작 탭의 메뉴 이미지를 선택 상태로
        if (tabIndex == TAB_INFO) tabTimeBtn.setImageResource(R.drawable.hou_c_bt_time_active);
        else tabHomeBtn.setImageResource(R.drawable.hou_c_bt_home_active);

        // 메뉴를 누를 때와 떼었을 때에 대해 반응 구현
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            // On touch-down this only swaps drawables. Page switching is left to the click
            // listener.
            public boolean onTouch(View v, MotionEvent event) {


                // Matches the four tab ids; a touch on any other view changes nothing.
                int id = v.getId();    //클릭된 탭 구분
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {

                    // 클릭된 탭에 따라 바뀌는 메뉴 이미지를 클릭됐을 때로 변경
                    if (id == R.id.hou_tab_homeBtn) {
                        tabHomeBtn.setImageResource(R.drawable.hou_c_bt_home_active);
                        tabTimeBtn.setImageResource(R.drawable.hou_c_bt_time_unactive);
                        tabMapBtn.setImageResource(R.drawable.hou_c_bt_map_unactive);
                        tabSettingBtn.setImageResource(R.drawable.hou_c_bt_setup_unactive);
                    } else if (id == R.id.hou_tab_timeBtn) {
                        tabHomeBtn.setImageResource(R.drawable.hou_c_bt_home_unactive);
                        tabTimeBtn.setImageResource(R.drawable.hou_c_bt_time_active);
                        tabMapBtn.setImageResource(R.drawable.hou_c_bt_map_unactive);
                        tabSettingBtn.setImageResource(R.drawable.hou_c_bt_setup_unactive);
                    } else if (id == R.id.hou_tab_mapBtn) {
                        tabHomeBtn.setImageResource(R.drawable.hou_c_bt_home_unactive);
                        tabTimeBtn.setImageResource(R.drawable.hou_c_bt_time_unactive);
                        tabMapBtn.setImageResource(R.drawable.hou_c_bt_map_active);
                        tabSettingBtn.setImageResource(R.drawable.hou_c_bt_setup_unactive);
                    } else if (id == R.id.hou_tab_settingBtn) {
                        tabHomeBtn.setImageResource(R.drawable.hou_c_bt_home_unactive);
                        tabTimeBtn.setImageResource(R.drawable.hou_c_bt_time_unactive);
                        tabMapBtn.setImageResource(R.drawable.hou_c_bt_map_unactive);
                        tabSettingBtn.setImageResource(R.drawable.hou_c_bt_setup_active);
                    }
                }
                // Returning false lets the event reach the click listener. Returning true would
                // consume it, so tabs would light up but never change the page.
                return false;
            }
        };

        // Jumps straight to the page with smooth scrolling off, so it does not slide through the
        // pages in between.
        View.OnClickListener tabBtnClick = new View.OnClickListener() {
            public void onClick(View v) {
                // 클릭과 리프트 이벤트로 탭 클릭 기능 수행
                switch (v.getId()) {
                    case R.id.hou_tab_homeBtn:
                        viewPager.setCurrentItem(TAB_MAIN,false);
                        break;
                    case R.id.hou_tab_timeBtn:
                        viewPager.setCurrentItem(TAB_INFO,false);
                        break;
                    case R.id.hou_tab_mapBtn:
                        viewPager.setCurrentItem(TAB_MAP,false);
                        break;
                    case R.id.hou_tab_settingBtn:
                        viewPager.setCurrentItem(TAB_SETTINGS,false);
                        break;
                }
            }
        };

        // All four buttons share this listener, which tells them apart by view id.
        tabHomeBtn.setOnClickListener(tabBtnClick);
        tabTimeBtn.setOnClickListener(tabBtnClick);
        tabMapBtn.setOnClickListener(tabBtnClick);
        tabSettingBtn.setOnClickListener(tabBtnClick);

        tabHomeBtn.setOnTouchListener(touchListener);
        tabTimeBtn.setOnTouchListener(touchListener);
        tabMapBtn.setOnTouchListener(touchListener);
        tabSettingBtn.setOnTouchListener(touchListener);
        // Attached last, so the tab view only appears once its pager and buttons are fully wired.
        sLayout.addView(mTabView);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses in onStop but resumes in onResume, so on a pause without a stop the client is
        // resumed again without a matching pause.
        FusedLocationClient.getInstance().onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        FusedLocationClient.getInstance().onResume();
        Log.d(TAG, "==================onResume=================");
        // A new receiver on every resume. The field then always points at the instance onPause
        // must unregister.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive : " + intent.getAction());
                // Reads the adapter back from the pager, so changeScene must have run first.
                HouTabViewPagerAdapter adapter = (HouTabViewPagerAdapter) viewPager.getAdapter();
                // SERVICE_1P_FINISH refreshes position 0 and SERVICE_2P_FINISH refreshes position
                // 1. Both casts hold because the adapter puts an IntegratedViewPager at each of
                // these positions.
                if (intent.getAction().equals(HouWebService.SERVICE_1P_FINISH)) {
                    IntegratedViewPager integratedViewPager = ((IntegratedViewPager) adapter.getItem(TAB_MAIN));
                    // getItem returns null only for positions outside 0 to 3; otherwise it may
                    // build a fresh page just to refresh it.
                    if (integratedViewPager == null) {
                        return;
                    }
                    integratedViewPager.refreshCards();
                }
                if (intent.getAction().equals(HouWebService.SERVICE_2P_FINISH)) {
                    IntegratedViewPager integratedViewPager = ((IntegratedViewPager) adapter.getItem(TAB_INFO));
                    if (integratedViewPager == null) {
                        return;
                    }
                    integratedViewPager.refreshCards();
                }
            }
        };

        IntentFilter iff = new IntentFilter();
        iff.addAction(HouWebService.SERVICE_1P_FINISH);
        iff.addAction(HouWebService.SERVICE_2P_FINISH);
        // Registered as a system-wide receiver, separate from the local-broadcast one below.
        registerReceiver(receiver, iff);

        // AWS Push Notification 가 발생했을 때, 화면에 정보를 출력하기 위해 리스터 등록
        AWSMobileClient.defaultMobileClient().handleOnResume();
        // Local broadcasts with the "sns-notification" action go to notificationReceiver, but only
        // between onResume and onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver( notificationReceiver,
                new IntentFilter("sns-notification"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // onResume에서 등록한 리스너를 해제
        try {
            // Unregistering a receiver that is not registered throws. Only the not-registered
            // message is absorbed; any other IllegalArgumentException is rethrown.
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.w(TAG, "Tried to unregister the reciver when it's not registered");
            } else {
                // unexpected, re-throw
                throw e;
            }
        }

        // Pairs with handleOnResume and the local registration made in onResume.
        AWSMobileClient.defaultMobileClient().handleOnPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver( notificationReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the "data" bundle from the broadcast and asks PushListenerService for its text. It
     * shows that text in a dialog whose OK button has no listener, so OK only dismisses it.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            Log.d(TAG, "Received notification from local broadcast. Display it in a dialog.");
            Bundle data = i.getBundleExtra("data");

            String text = PushListenerService.getMessage(data);

            new AlertDialog.Builder(HouTabViewPager.this)
                    .setTitle(R.string.houhou_push)
                    .setMessage(text)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    };

    /**
     * Set by the first back press and cleared by a delayed task two seconds later. While it is
     * true, the next back press exits.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // Logged on every back press, including the one that exits.
        GATrackerManager.addEventTracker(this, "UX", "onClick_device", "onBackPressed");

        if (doubleBackToExitPressedOnce) {
            // The second press inside the window falls through to the default back behavior.
            super.onBackPressed();
            return;
        }

        onClickBackPressKey();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        GATrackerManager.addEventTracker(this, "UX", "onClick_device", "onHomePressed");
    }

    private void onClickBackPressKey() {
        // Must be set before the timer is posted, so a second press at any point in the next two
        // seconds sees it.
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getResources().getString(R.string.toast_back_button), Toast.LENGTH_SHORT).show();

        // The Handler is bound to the main thread, so the flag is written on the same thread
        // onBackPressed reads it. For example, presses at 0 s and 1.5 s exit, while presses at 0 s
        // and 2.5 s show the toast twice.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    private void advertiseSetting(String currentPage) {
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, including configuration restarts, so a recreated activity reads
        // whatever initialize leaves for these keys.
        super.onDestroy();

        // 푸시 메시지 카드 인덱스 값 초기화
        ConfigManager.instance().initialize("pushMsgCard_index");
        ConfigManager.instance().initialize("pushMsgCard_name");
        // Passes null to the weather requester's clearFinishListener.
        WeatherServiceRequester.getInstance().clearFinishListener(null);


    }
    //WIfi 스캐닝 허용여부 확인
    public void checkWiFiScanConditionInMashmallow(Activity activity) {

        // Does nothing below API 23. Above it, it warns when neither the network nor the GPS
        // provider is on, then requests fine and coarse location if either is missing. The answer
        // arrives in onRequestPermissionsResult under code 256.
        Log.d("alliance", "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);

        if(Build.VERSION.SDK_INT < 23) {
            return;
        }

        //checkLocationEnabled
        LocationManager locManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        boolean network_enabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gps_enabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // The warning does not stop the method; the permission check below still runs.
        if(!network_enabled && !gps_enabled) {
            // notify user
            Toast.makeText(activity,"Please turn on location settings.",Toast.LENGTH_SHORT).show();
        }

        //check Permission
        if( ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){

            // The rationale toast is shown alongside the request, not in place of it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Toast.makeText(activity, "You need to grant location permission.",Toast.LENGTH_SHORT).show();
            }

            // We can then request the required permission.
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    256);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode){
            case 256:
                // Only the first result, fine location, decides the toast. An empty array, as
                // after a cancelled request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(HouTabViewPager.this, "granted", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(HouTabViewPager.this, "denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
