/*
 * Shows the fine-dust card by inflating the card layout, asking AirDataManager for dust data
 * through a listener, and swapping drawables for the current reading and the forecast as each
 * callback arrives. onCreateView builds the views and then starts the first request, and
 * callRefresh repeats that request later. The view fields filled in initUI must exist before any
 * callback runs, since both setters write straight into them. The only state shared between the
 * methods is those view references, plus the card view handed out by getShareView.
 */
package com.selridor.restart916.houhou.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.data.AirDataManager;
import com.selridor.restart916.houhou.util.GATrackerManager;
import com.selridor.restart916.houhou.util.ScalableLayout;
import com.selridor.restart916.houhou.util.SetCardBackgroundImage;

public class AirCardFragment extends HouCommonFragment {

    private static final String TAG = AirCardFragment.class.getSimpleName();

    private View rootView;

    /**
     * The card_background view returned by getShareView; it stays null until onCreateView has run.
     */
    private ScalableLayout shareView;

    private ImageView airTextImage;
    private ImageView subAirTextImage;

    private ImageView mainCharImage;
    private ImageView subAirNextImage;

    /**
     * The argument bundle is left empty because the card reads all of its data from AirDataManager
     * rather than from arguments.
     */
    public static AirCardFragment newInstance() {
        AirCardFragment fragment = new AirCardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public AirCardFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up before the request is made so that the listener's setters find
        // their targets.
        rootView = initUI(inflater, container);

        refreshImage();

        return rootView;
    }

    private View initUI(LayoutInflater inflater, ViewGroup container) {
        View layout = inflater.inflate(R.layout.card_air, container, false);

        SetCardBackgroundImage.instance().set(layout, getActivity());

        shareView = (ScalableLayout) layout.findViewById(R.id.card_background);

        // 중앙
        mainCharImage = (ImageView) layout.findViewById(R.id.air_mainCharImage);
        subAirNextImage = (ImageView) layout.findViewById(R.id.air_subAirNextImage);

        // 하단
        airTextImage = (ImageView) layout.findViewById(R.id.air_airTextImage);
        subAirTextImage = (ImageView) layout.findViewById(R.id.air_subAirTextImage);

        return layout;
    }

    @Override
    public View getShareView() {
        return shareView;
    }

    private void refreshImage() {
        // With no activity attached, no request is made at all, so nothing on the card changes.
        if (getActivity() == null) {
            return;
        }

        // A fresh listener is built on every call. realTimePm10 feeds the character and text
        // images and forecastPm10 feeds the forecast image, so the two callbacks touch different
        // views and neither depends on the other.
        AirDataManager.OnDustDataFinishListener onDustDataFinishListener = new AirDataManager.OnDustDataFinishListener() {
            @Override
            public void realTimePm10(String value, String grade) {
                Log.d(TAG, "미세먼지 실황 수치 : " + value);
                // The value string, not the grade, is what gets matched to a drawable.
                setMainDustView(value);
            }

            @Override
            public void forecastPm10(String value) {
                Log.d(TAG, "미세먼지 예보 수치 : " + value);
                setNextDustView(value);
            }
        };
        AirDataManager.getInstance().request(onDustDataFinishListener);
    }

    /**
     * The check here is separate from the one in refreshImage because this runs from the listener,
     * not from the request call.
     */
    private void setMainDustView(String dustValue){
        if (getActivity() == null) {
            Log.e(TAG, "getActivity is null !!");
            return;
        }
        if (dustValue == null) {
            Log.e(TAG, "Dust value is null !!");
            return;
        }

        int charResId;
        int textResId;

        // Each matched string picks a character and text pair with the same index, for example
        // "매우나쁨" picks hou_card_air_main_4 and hou_card_air_txt_4.
        if (dustValue.equals("좋음")) {
            charResId = R.drawable.hou_card_air_main_0;
            textResId = R.drawable.hou_card_air_txt_0;
        } else if (dustValue.equals("나쁨")) {
            charResId = R.drawable.hou_card_air_main_3;
            textResId = R.drawable.hou_card_air_txt_3;

        } else if (dustValue.equals("매우나쁨")) {
            charResId = R.drawable.hou_card_air_main_4;
            textResId = R.drawable.hou_card_air_txt_4;
        } else {
            // 보통
            charResId = R.drawable.hou_card_air_main_1;
            textResId = R.drawable.hou_card_air_txt_1;

        }

        // Both images are set together so the character and the text always come from the same
        // index. Any string other than the three matched ones reaches here with index 1, so every
        // non-null value sets some image.
        mainCharImage.setImageResource(charResId);
        airTextImage.setImageResource(textResId);
    }

    /**
     * Uses the same grade mapping as setMainDustView but sets only the forecast image, for example
     * "나쁨" gives hou_card_air_forecast_3 and an unmatched string gives hou_card_air_forecast_1.
     */
    private void setNextDustView(String dustValue){
        if (getActivity() == null) {
            Log.e(TAG, "getActivity is null !!");
            return;
        }
        if (dustValue == null) {
            Log.e(TAG, "Dust value is null !!");
            return;
        }

        int charResId;

        if (dustValue.equals("좋음")) {
            charResId = R.drawable.hou_card_air_forecast_0;
        } else if (dustValue.equals("나쁨")) {
            charResId = R.drawable.hou_card_air_forecast_3;
        } else if (dustValue.equals("매우나쁨")) {
            charResId = R.drawable.hou_card_air_forecast_4;
        } else {
            // 보통
            charResId = R.drawable.hou_card_air_forecast_1;
        }
        subAirNextImage.setImageResource(charResId);
    }

    @Override
    public void callRefresh() {
        // The setters write into the view fields directly, so this relies on onCreateView having
        // run first.
        refreshImage();
    }

    @Override
    public void onAfterSelectFragment() {
        super.onAfterSelectFragment();
        String eventName = "busAirCardViewCell";
        // A show event is logged each time this card becomes the selected one.
        GATrackerManager.addEventTracker(getActivity(), "initView", "show", eventName);
    }

    @Override
    public void onDeselectFragment() {
        super.onDeselectFragment();
    }
}
