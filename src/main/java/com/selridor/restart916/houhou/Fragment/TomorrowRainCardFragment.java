/*
 * Shows the tomorrow-rain card. Its character image, date bubble text and sub text all come from a
 * three-hour data set cached in a file. The card is redrawn at creation, on callRefresh and
 * whenever the weather requester reports a finished request. The finish listener is registered
 * with WeatherServiceRequester in onCreateView and removed in onDestroy, so the shared requester
 * stops calling into a destroyed card. A rain button asks the user to confirm that it is raining
 * now. On yes, the card resolves the current address and sends the location, region id and device
 * id to the server, and either answer shows an image dialog.
 */
package com.selridor.restart916.houhou.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selridor.restart916.houhou.ApplicationClass;
import com.selridor.restart916.houhou.Dialog.BasicImageDialog;
import com.selridor.restart916.houhou.MainCharWeatherData;
import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.ThreeHourDataSet;
import com.selridor.restart916.houhou.WeatherServiceRequester;
import com.selridor.restart916.houhou.util.CodeTimeChecker;
import com.selridor.restart916.houhou.util.CustomFontManager;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.selridor.restart916.houhou.util.GATrackerManager;
import com.selridor.restart916.houhou.util.HouFileManager;
import com.selridor.restart916.houhou.util.HouLoadingAnimationDialog;
import com.selridor.restart916.houhou.util.ScalableLayout;
import com.selridor.restart916.houhou.util.SetCardBackgroundImage;
import com.selridor.restart916.houhou.util.SimpleOkHttpClient;
import com.google.android.gms.maps.model.LatLng;

public class TomorrowRainCardFragment extends HouCommonFragment {

    private static final String TAG = "TomorrowRainCardFragment";
    private TextView subText = null;
    private TextView mainDateText = null;
    private ImageView subRainBtnImage = null;
    private ImageView mainCharImage = null;
    /**
     * The card background layout, returned by getShareView for callers that capture the card.
     */
    private ScalableLayout shareView = null;

    private View rootView;

    public static TomorrowRainCardFragment newInstance() {
        TomorrowRainCardFragment f = new TomorrowRainCardFragment();
        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records a timing checkpoint under the "TEST" key as the card begins building.
        CodeTimeChecker.instance().setEndPoint("TEST", "step.TomorrowRainCardFragment.01");
        rootView = initUI(inflater, container);
        // The cached data is drawn before the listener is registered, so the card shows the last
        // saved values without waiting for a request.
        newRefreshImage();

        WeatherServiceRequester.getInstance().addFinishListener(weatherFinishListener);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WeatherServiceRequester.getInstance().removeFinishListener(weatherFinishListener);
    }

    private View initUI(LayoutInflater inflater, ViewGroup container) {
        this.rootView = inflater.inflate(R.layout.card_tomorrow_rain, container, false);

        // The shared background is applied before the child views are looked up.
        SetCardBackgroundImage.instance().set(rootView, getActivity());

        this.shareView = (ScalableLayout) rootView.findViewById(R.id.card_background);
        this.mainCharImage = (ImageView) rootView.findViewById(R.id.tomRain_mainCharImage);
        this.subRainBtnImage = (ImageView) rootView.findViewById(R.id.tomRain_subRainBtnImage);
        this.subText = (TextView) rootView.findViewById(R.id.tomRain_subText);
        this.mainDateText = (TextView) rootView.findViewById(R.id.tomRain_mainDateText);

        this.subRainBtnImage.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setPositiveButton("응 진짜 비와!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Report the current location as raining to the server
                        FusedLocationClient.getInstance().getAddressString(7, new GetAddressListener() {
                            public void onGettingAddress(String address) {
                                // The coordinates are read inside the callback, after the address
                                // lookup, rather than when the button is tapped.
                                LatLng latLng = FusedLocationClient.getInstance().getLatLng();
                                String regId = WeatherServiceRequester.getInstance().getRegId(address);
                                // Each coordinate is sent as Base64 of its decimal text, using the
                                // URL-safe alphabet with no line breaks and no padding, so no '/',
                                // '+' or '=' lands in the path. For example, a latitude of 37.5
                                // becomes "MzcuNQ".
                                String encodedLatitude = Base64.encodeToString(String.valueOf(latLng.latitude).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                                String encodedLongitude = Base64.encodeToString(String.valueOf(latLng.longitude).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                                // The device's ANDROID_ID from Settings.Secure is sent as the last
                                // path segment.
                                String androidId = Settings.Secure.getString(ApplicationClass.getContext().getContentResolver(), "android_id");

                                // The server reads the values by position: address / latitude /
                                // longitude / regId / androidId. The address is percent-encoded so
                                // that its spaces, slashes or Korean letters stay in one segment.
                                StringBuilder url = new StringBuilder("https://api.forecast.example/v3/RainBtnDatas/saveToRDS");
                                url.append("/");
                                url.append(Uri.encode(address));
                                url.append("/");
                                url.append(encodedLatitude);
                                url.append("/");
                                url.append(encodedLongitude);
                                url.append("/");
                                url.append(regId);
                                url.append("/");
                                url.append(androidId);
                                // Null is passed as the second argument, and this method reads no
                                // response.
                                new SimpleOkHttpClient().request(url.toString(), null);
                            }
                        });

                        // By the time the button is pressed the fragment may have no activity, and
                        // then the dialog is skipped. A null pointer thrown while building the
                        // dialog is only logged.
                        if (getActivity() != null) {
                            try {
                                new BasicImageDialog().setContext(getActivity())
                                        .setTag(TAG)
                                        .setMainImage(R.drawable.hou_card_rain_houbt_report_pop_yes_image)
                                        .setBtnActive(R.drawable.hou_card_rain_houbt_report_pop_yes_bt_active)
                                        .setBtnUnActive(R.drawable.hou_card_rain_houbt_report_pop_yes_bt_unactive)
                                        .show();
                            } catch (NullPointerException error) {
                                Log.d(TAG, "onClick: null pointer");
                            }
                        }

                        // The question dialog is dismissed after the follow-up image dialog is
                        // requested.
                        dialog.dismiss();

                    }
                });
                builder.setNegativeButton("잘못눌렀호우", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The "no" answer sends nothing to the server and only shows the matching
                        // image dialog, with the same detached-fragment guard as the positive
                        // button.
                        if (getActivity() != null) {
                            try {
                                new BasicImageDialog().setContext(getActivity())
                                        .setTag(TAG)
                                        .setMainImage(R.drawable.hou_card_rain_houbt_report_pop_no_image)
                                        .setBtnActive(R.drawable.hou_card_rain_houbt_report_pop_no_bt_active)
                                        .setBtnUnActive(R.drawable.hou_card_rain_houbt_report_pop_no_bt_unactive)
                                        .show();
                            } catch (NullPointerException error) {
                                Log.d(TAG, "onClick: null pointer");
                            }
                        }

                        dialog.dismiss();
                    }
                });
                builder.setMessage("지금 밖에 진짜 비와 호우?");
                builder.show();
            }
        });

        CustomFontManager.instance().setJuaFont(subText, mainDateText);

        return this.rootView;
    }

    public View getShareView() {
        return this.shareView;
    }

    private void newRefreshImage() {
        // The data set is read from a saved file rather than the network, so the card shows
        // whatever was last cached. A null result leaves the views unchanged and is only logged.
        ThreeHourDataSet dataSet = (ThreeHourDataSet) new HouFileManager().getThreeHourDataObject(ApplicationClass.getContext());
        if (dataSet != null) {
            // The drawable is chosen by name from popCode; for example, popCode 2 gives
            // "hou_card_rain_main_2". getIdentifier returns 0 when no drawable has that name.
            String resName = "hou_card_rain_main_" + dataSet.rainDataSet.popCode;

            int imgResource = ApplicationClass.getContext().getResources().getIdentifier(resName,"drawable",ApplicationClass.getContext().getPackageName());
            mainCharImage.setImageResource(imgResource);

            mainDateText.setText(dataSet.rainDataSet.bubbleText);
            subText.setText(dataSet.rainDataSet.subString);
        } else {
            Log.d(TAG, "newRefreshImage: object is null");
        }
    }

    /**
     * Public entry so other code can redraw the card from the cached file.
     */
    public void callRefresh() {
        newRefreshImage();
    }

    public void onAfterSelectFragment() {
        super.onAfterSelectFragment();
        // Each time the card is selected, a "show" event is logged with a fixed card label.
        GATrackerManager.addEventTracker(getActivity(), "initView", "show", "busRainCardViewCell");
    }

    public void onDeselectFragment() {
        super.onDeselectFragment();
    }

    /**
     * Created as a field initializer, so it exists before onCreateView registers it and is the
     * same object that onDestroy removes.
     */
    WeatherServiceRequester.OnFinishListener weatherFinishListener = new WeatherServiceRequester.OnFinishListener() {
        @Override
        public void onRequestFinish(MainCharWeatherData objectData) {

        }

        @Override
        public void onRequestFinish(String key) {
            Log.d(TAG, "TomorrowRainCard::WeatherServiceRequester.OnFinishListener");
            newRefreshImage();
        }

        @Override
        public void showAlert(String alertTitle, String alertMessage) {
            // Hides the loading dialog under a key built from the tag, and no alert is shown to
            // the user here.
            HouLoadingAnimationDialog.instance().hide(TAG + "showAlert");
            Log.d(TAG, "TomorrowRainCard::WeatherServiceRequester.showAlert");
        }
    };
}
