/*
 * Builds the settings screen: it inflates the layout, applies a custom font to its labels, shows a
 * notice taken from the config and wires two switches and several tappable rows. The switches read
 * and write the rain-alert and status-bar settings in ConfigManager. They store the localized true
 * and false strings rather than booleans, so trueStr and falseStr must be loaded before any switch
 * is set up. Tapping the morning or night row opens the push-time screen with a type extra, and
 * the other rows open web pages. Switch state is reloaded from the config when the view is built
 * and again on every resume.
 */
package com.selridor.restart916.houhou.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selridor.restart916.houhou.ApplicationClass;
import com.selridor.restart916.houhou.CommonConst;
import com.selridor.restart916.houhou.ConfigKey;
import com.selridor.restart916.houhou.ConfigManager;
import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.util.CustomFontManager;
import com.selridor.restart916.houhou.util.HouNotification;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.kyleduo.switchbutton.SwitchButton;
import com.onesignal.OneSignal;

public class SetupPageFragment extends HouCommonFragment {
    private static final String TAG = "SetupPageFragment";

    private View rootView;
    /**
     * Localized text saved as the value of an enabled setting; it is set in onCreateView, and
     * initSwitchButton compares stored values against it.
     */
    private String trueStr = null;
    /**
     * Localized text saved as the value of a disabled setting.
     */
    private String falseStr = null;
    private SwitchButton rainAlertSwit;
    private SwitchButton statusSwit;

    public static SetupPageFragment newInstance(){
        SetupPageFragment f = new SetupPageFragment();
        // The arguments bundle is empty; nothing in this fragment reads it.
        Bundle args = new Bundle(); f.setArguments(args); return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both strings must be read before initUI, because initUI calls initSwitchButton, which
        // saves them as defaults and compares stored values against them.
        trueStr = getActivity().getText(R.string.setup_true).toString();
        falseStr = getActivity().getText(R.string.setup_false).toString();

        rootView = initUI(inflater, container);

        // Each time the view is created, one screen view is sent to the app tracker under the
        // fragment's tag name.
        Tracker t = ((ApplicationClass) getActivity().getApplication()).getTracker(ApplicationClass.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.ScreenViewBuilder().build());

        return rootView;
    }

    private View initUI(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.setup_fragment, container, false);

        TextView notice = (TextView)rootView.findViewById(R.id.setup_noticeText);

        // Every label on the screen is gathered into one array so the custom font is applied in a
        // single call.
        TextView[] tvs = new TextView[]{
                notice,
                (TextView) rootView.findViewById(R.id.setup_title),
                (TextView) rootView.findViewById(R.id.setup_morningText),
                (TextView) rootView.findViewById(R.id.setup_nightText),
                (TextView) rootView.findViewById(R.id.setup_rainAlertText),
                (TextView) rootView.findViewById(R.id.setup_rainAlertSubText),
                (TextView) rootView.findViewById(R.id.setup_statusBarText),
                (TextView) rootView.findViewById(R.id.setup_statusBarSubText),
                (TextView) rootView.findViewById(R.id.setup_userInfoText),
                (TextView) rootView.findViewById(R.id.setup_whatHouText),
        };
        CustomFontManager.instance().setJuaFont(tvs);

        rainAlertSwit = (SwitchButton) rootView.findViewById(R.id.setup_rainAlertSwitch);
        statusSwit = (SwitchButton) rootView.findViewById(R.id.setup_statusBarSwitch);

        ImageView fbBtn = (ImageView) rootView.findViewById(R.id.setup_fbBtn);
        ImageView instaBtn = (ImageView) rootView.findViewById(R.id.setup_instaBtn);
        ImageView blogBtn = (ImageView) rootView.findViewById(R.id.setup_blogBtn);
        RelativeLayout morning_layout = (RelativeLayout) rootView.findViewById(R.id.setup_morning_layout);
        RelativeLayout night_layout = (RelativeLayout) rootView.findViewById(R.id.setup_night_layout);
        RelativeLayout userInfo_layout = (RelativeLayout) rootView.findViewById(R.id.setup_userInfoLayout);

        // The notice text uses HTML line breaks, and each "<br>" is turned into a newline so the
        // TextView shows the lines separately.
        notice.setText(ConfigManager.instance().getConfig(ConfigKey.SERVER_NOTICE.getKeyValue()).replace("<br>","\n"));

        initSwitchButton();
        /**
         * 클릭 이벤트
         */
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One shared listener dispatches on the clicked view's id. An id without a case
                // falls to default and does nothing.
                switch (v.getId()){
                    case R.id.setup_morning_layout:
                        // CLEAR_TOP together with SINGLE_TOP reuses a push-time screen already in
                        // the task instead of stacking a second one. The type extra 0 selects the
                        // morning time, and night uses 1.
                        Intent i = new Intent(getActivity(), SetUpPagePushTime.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        i.putExtra("type", 0);
                        getActivity().startActivity(i);
                        break;
                    case R.id.setup_night_layout:
                        Intent i2 = new Intent(getActivity(), SetUpPagePushTime.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        i2.putExtra("type", 1);
                        getActivity().startActivity(i2);
                        break;
                    case R.id.setup_userInfoLayout:
                        // This row and the three icon buttons below each open a fixed page in the
                        // app's web view helper.
                        CommonConst.finestWebView(getActivity(), "http://api.forecast.example/InAppUserInfoPolicy");
                        break;
                    case R.id.setup_fbBtn:
                        CommonConst.finestWebView(getActivity(), "http://links.example/facebook");
                        break;
                    case R.id.setup_instaBtn:
                        CommonConst.finestWebView(getActivity(), "http://links.example/instagram");
                        break;
                    case R.id.setup_blogBtn:
                        CommonConst.finestWebView(getActivity(), "http://links.example/blog");
                        break;
                    default:
                        break;
                }
            }
        };
        morning_layout.setOnClickListener(listener);
        night_layout.setOnClickListener(listener);
        userInfo_layout.setOnClickListener(listener);
        fbBtn.setOnClickListener(listener);
        instaBtn.setOnClickListener(listener);
        blogBtn.setOnClickListener(listener);

        return rootView;
    }

    /**
     * Shows a plain message with one OK button that only dismisses the dialog. Each switch change
     * calls it to confirm the new state.
     */
    private void showTextDialog(String str){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setPositiveButton(R.string.setup_popup_ok,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 대화상자 닫기
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setMessage(str);

        // 대화상자 보여주기
        alertDialogBuilder.show();
    }
    /**
     * Saves the default for a key that has no value and returns that same value, so the caller's
     * local variable and the saved config agree.
     */
    private String switchConfigInsert(String defaultValue, String key){
        ConfigManager.instance().putConfig(key, defaultValue);

        return defaultValue;
    }

    private void initSwitchButton() {
        // The listeners are detached first so that the setChecked calls below restore the saved
        // state without firing the change handler. Otherwise the handler would rewrite the config
        // and open a dialog.
        rainAlertSwit.setOnCheckedChangeListener(null);
        statusSwit.setOnCheckedChangeListener(null);

        String rainAlert = ConfigManager.instance().getConfig(ConfigKey.RAIN_ALERT.getKeyValue());
        String statusBarNotification = ConfigManager.instance().getConfig(ConfigKey.STATUS_BAR_NOTIFICATION.getKeyValue());

        // When no value is stored, rain alert defaults to on and the status-bar notification to
        // off, and both defaults are saved. For example, with neither key stored, the rain switch
        // ends up checked and the status switch unchecked.
        if(rainAlert == null) rainAlert = switchConfigInsert(trueStr, ConfigKey.RAIN_ALERT.getKeyValue());
        if(statusBarNotification == null) statusBarNotification = switchConfigInsert(falseStr, ConfigKey.STATUS_BAR_NOTIFICATION.getKeyValue());

        // A switch is on only when the stored string equals trueStr exactly, so any other stored
        // text reads as off.
        rainAlertSwit.setChecked(rainAlert.equals(trueStr));
        statusSwit.setChecked(statusBarNotification.equals(trueStr));

        CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each switch saves its new state, shows a matching confirmation dialog and
                // applies one side effect.
                switch (compoundButton.getId()){
                    case R.id.setup_rainAlertSwitch:
                        if(isChecked){
                            ConfigManager.instance().putConfig(ConfigKey.RAIN_ALERT.getKeyValue(), trueStr);
                            showTextDialog(getActivity().getText(R.string.setup_popup_rain_on).toString());
                            // The push service receives a tag with fixed "true" or "false" text,
                            // whatever localized strings are saved locally.
                            OneSignal.sendTag("userDefaultRainAlertPush", "true");
                        } else {
                            ConfigManager.instance().putConfig(ConfigKey.RAIN_ALERT.getKeyValue(),falseStr);
                            showTextDialog(getActivity().getText(R.string.setup_popup_rain_off).toString());
                            OneSignal.sendTag("userDefaultRainAlertPush", "false");
                        }
                        break;
                    case R.id.setup_statusBarSwitch:
                        if(isChecked){
                            ConfigManager.instance().putConfig(ConfigKey.STATUS_BAR_NOTIFICATION.getKeyValue(), trueStr);
                            // Turning the setting on shows the status-bar notification right away,
                            // and turning it off cancels it.
                            HouNotification.getInstance().show(getActivity());
                            showTextDialog(getActivity().getText(R.string.setup_popup_status_on).toString());
                        } else {
                            ConfigManager.instance().putConfig(ConfigKey.STATUS_BAR_NOTIFICATION.getKeyValue(), falseStr);
                            HouNotification.getInstance().cancel(getActivity());
                            showTextDialog(getActivity().getText(R.string.setup_popup_status_off).toString());
                        }
                        break;
                }
            }
        };

        // The listeners are attached only after both switches hold the saved state, so only user
        // changes reach the handler from here on.
        rainAlertSwit.setOnCheckedChangeListener(changeListener);
        statusSwit.setOnCheckedChangeListener(changeListener);
    }

    public void onAfterSelectFragment(){
        super.onAfterSelectFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings may change while the screen is hidden, so the switches are read again on every
        // resume. initSwitchButton detaches its listeners first, so this opens no dialogs.
        initSwitchButton();
    }
}
