/*
 * Shows a weather card that picks a today or tomorrow label by clock hour and builds its pictures
 * and text from cached three-hour weather data. The view is inflated in onCreateView and filled at
 * once from the file cache. It is filled again each time the shared weather requester reports a
 * request finished by key. The listener is added when the view is created and removed in
 * onDestroy, so requester callbacks reach this card only between those points. The background
 * layout is exposed for sharing.
 */
package com.selridor.restart916.houhou.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selridor.restart916.houhou.MainCharWeatherData;
import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.ThreeHourDataSet;
import com.selridor.restart916.houhou.WeatherServiceRequester;
import com.selridor.restart916.houhou.util.CodeTimeChecker;
import com.selridor.restart916.houhou.util.CustomFontManager;
import com.selridor.restart916.houhou.util.GATrackerManager;
import com.selridor.restart916.houhou.util.HouFileManager;
import com.selridor.restart916.houhou.util.HouLoadingAnimationDialog;
import com.selridor.restart916.houhou.util.ScalableLayout;
import com.selridor.restart916.houhou.util.SetCardBackgroundImage;

import java.util.Calendar;

public class YesterdayTodayTomorrowCardFragment extends HouCommonFragment {
    private static final String TAG = YesterdayTodayTomorrowCardFragment.class.getSimpleName();

    /**
     * The views below stay null until initUI runs from onCreateView, and newRefreshImage writes
     * into them.
     */
    private View rootView = null;
    private TextView mainText = null;
    private TextView subText = null;
    private ImageView titleImage = null;
    private ImageView subCloudImage = null;
    private ImageView mainCharImage = null;
    private ImageView subArrowImage = null;
    private ImageView subRangeImage = null;
    /**
     * Card background layout, returned by getShareView as the view to share.
     */
    private ScalableLayout shareView;

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static YesterdayTodayTomorrowCardFragment newInstance() {
        YesterdayTodayTomorrowCardFragment fragment = new YesterdayTodayTomorrowCardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CodeTimeChecker.instance().setEndPoint("TEST","step.YesterdayTodayTomorrowCardFragment.01");

        // The views must be looked up before newRefreshImage, which writes into them.
        rootView = initUI(inflater, container);
        newRefreshImage();

        // Registered after the first fill so that later finished requests redraw the card; the
        // matching removal is in onDestroy.
        WeatherServiceRequester.getInstance().addFinishListener(finishListener);

        return rootView;
    }

    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the requester stops calling back into this fragment once it is destroyed.
        WeatherServiceRequester.getInstance().removeFinishListener(finishListener);
    }


    private View initUI(LayoutInflater inflater, ViewGroup container) {

        rootView = inflater.inflate(R.layout.card_yesterday_today_tomorrow, container, false);
        // Applies the shared card background to the new root before its child views are looked up.
        SetCardBackgroundImage.instance().set(rootView, getActivity());

        shareView = (ScalableLayout) rootView.findViewById(R.id.card_background);

        titleImage = (ImageView) rootView.findViewById(R.id.ytt_titleImage);
        mainText = (TextView) rootView.findViewById(R.id.ytt_mainDateText);

        mainCharImage = (ImageView) rootView.findViewById(R.id.ytt_mainCharImage);
        subCloudImage = (ImageView) rootView.findViewById(R.id.ytt_subCloudImage);
        subArrowImage = (ImageView) rootView.findViewById(R.id.ytt_subArrowImage);
        subText = (TextView) rootView.findViewById(R.id.ytt_subText);
        subRangeImage = (ImageView) rootView.findViewById(R.id.ytt_subRangeImage);

        // Both text views get the same custom font; the image views are not styled.
        CustomFontManager.instance().setJuaFont(mainText, subText);

        return rootView;
    }

    @Override
    public View getShareView() {
        return shareView;
    }

    /**
     * Only the request-key variant of onRequestFinish triggers a redraw; the MainCharWeatherData
     * variant does nothing here.
     */
    WeatherServiceRequester.OnFinishListener finishListener = new WeatherServiceRequester.OnFinishListener() {
        @Override
        public void onRequestFinish(MainCharWeatherData weatherData) {}

        @Override
        public void showAlert(String title, String message) {
            // Hides the loading dialog under a tag built from TAG; no alert is shown here.
            HouLoadingAnimationDialog.instance().hide(TAG + "showAlert");
            Log.d(TAG, "YesterdayTodayTomorrowCard::WeatherServiceRequester.showAlert");

        }

        @Override
        public void onRequestFinish(String key) {
            Log.d(TAG, "YesterdayTodayTomorrowCard::WeatherServiceRequester.OnFinishListener");
            newRefreshImage();
        }
    };

    private void newRefreshImage() {
        // The cached object is read from file on each call and cast to ThreeHourDataSet; a null
        // result leaves every view as it was.
        Object threeHourDataObject = new HouFileManager().getThreeHourDataObject(getActivity());

        if (threeHourDataObject != null) {
            ThreeHourDataSet data = (ThreeHourDataSet) threeHourDataObject;

            int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            // Hours 3 through 17 show the today title and range image; any other hour, such as 18
            // or 2, shows the tomorrow ones.
            if (3 <= nowHour && nowHour < 18) {
                titleImage.setImageResource(R.drawable.hou_card_yesterday_today_tomorrow_title_today);
                subRangeImage.setImageResource(R.drawable.hou_card_yesterday_today_tomorrow_txt_range_today);
            } else {
                titleImage.setImageResource(R.drawable.hou_card_yesterday_today_tomorrow_title_tomorrow);
                subRangeImage.setImageResource(R.drawable.hou_card_yesterday_today_tomorrow_txt_range_tomorrow);
            }

            mainText.setText(data.dayByDayDataSet.daybydayBubbleText);

            // Only the exact string "1" shows the range image; any other value hides it but keeps
            // its space in the layout.
            if (data.dayByDayDataSet.isShowMoreImage.equals("1")) {
                subRangeImage.setVisibility(View.VISIBLE);
            } else {
                subRangeImage.setVisibility(View.INVISIBLE);
            }

            // Drawables are found by name at run time, so each cloudCode value needs a drawable
            // with that suffix; a cloudCode of 2 resolves
            // hou_card_yesterday_today_tomorrow_cloud_2, and getIdentifier returns 0 when no such
            // drawable exists.
            String cloudImageName = "hou_card_yesterday_today_tomorrow_cloud_" + data.dayByDayDataSet.cloudCode;
            int cloudResID = getResources().getIdentifier(cloudImageName, "drawable", getActivity().getPackageName());
            subCloudImage.setImageResource(cloudResID);

            String arrowImageName = "hou_card_yesterday_today_tomorrow_temp_" + data.dayByDayDataSet.seasonTempString;
            int arrowResID = getResources().getIdentifier(arrowImageName, "drawable", getActivity().getPackageName());
            subArrowImage.setImageResource(arrowResID);

            // The main picture name joins timeValue, seasonString and tempString with underscores,
            // so each combination of the three needs its own drawable.
            String mainImageName = "hou_card_yesterday_today_tomorrow_main_" + data.dayByDayDataSet.timeValue + "_" + data.dayByDayDataSet.seasonString + "_" + data.dayByDayDataSet.tempString;
            int mainResID = getResources().getIdentifier(mainImageName, "drawable", getActivity().getPackageName());
            mainCharImage.setImageResource(mainResID);

            // Every "<br>" tag is removed, so the result text shows with no break at those points.
            String resultText = data.dayByDayDataSet.resultText.replace("<br>", "");

            subText.setText(resultText);
        } else {
            Log.d(TAG, "newRefreshImage: object is null");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
    }

    @Override
    public void onAfterSelectFragment() {
        super.onAfterSelectFragment();
        // Records a show event with the analytics tracker each time this card becomes the selected
        // fragment.
        GATrackerManager.addEventTracker(getActivity(), "initView", "show", "busTomorrowCardViewCell");
    }

    @Override
    public void onDeselectFragment() {
        super.onDeselectFragment();
    }
}
