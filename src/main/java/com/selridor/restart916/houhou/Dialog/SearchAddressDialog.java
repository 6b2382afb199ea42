/*
 * Shows a chooser for how to pick the location used for weather, then follows one of two paths
 * that both end in requestWeatherInfo. The auto button runs a fine-location permission check
 * through TedPermission; once granted, it shows the location-consent popup, or, if consent is
 * already recorded, checks the location client and GPS before requesting. The manual button opens
 * a search dialog: Enter sends the typed text to FusedLocationClient's autocomplete and fills the
 * adapter, a tap highlights a row, and the select button resolves that row's place id to a LatLng
 * before requesting. The one shared instance keeps no per-dialog state; each show builds fresh
 * views and listeners.
 */
package com.selridor.restart916.houhou.Dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.WeatherServiceRequester;
import com.selridor.restart916.houhou.data.AirDataManager;
import com.selridor.restart916.houhou.data.HouAnimDataManager;
import com.selridor.restart916.houhou.data.PushCardDataManager;
import com.selridor.restart916.houhou.data.UltravioletDataManager;
import com.selridor.restart916.houhou.util.AutocompleteLocationInfo;
import com.selridor.restart916.houhou.util.CustomFontManager;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.selridor.restart916.houhou.util.GATrackerManager;
import com.selridor.restart916.houhou.util.HouLoadingAnimationDialog;
import com.selridor.restart916.houhou.util.HouWebService;
import com.google.android.gms.maps.model.LatLng;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAddressDialog
{
    private static final String TAG = "SearchAddressDialog";
    /**
     * Created eagerly as the sole instance; the private constructor keeps other code from making
     * more.
     */
    private static SearchAddressDialog sInstance = new SearchAddressDialog();
    
    
    public static SearchAddressDialog instance()
    {
        return sInstance;
    }

    private SearchAddressDialog()
    {
        
    }

    public void show(final Context context)
    {
        // With no context there is nothing to inflate the chooser from, so nothing is shown.
        if (context == null)
        {
            return;
        }

        final View view = LayoutInflater.from(context).inflate(R.layout.searching_type_select_dialog, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final ImageView selectAutoButton = (ImageView) view.findViewById(R.id.selectTypeAutoImageBtn);
        final ImageView selectManualButton = (ImageView) view.findViewById(R.id.selectTypeManualImageBtn);

        builder.setView(view);

        // Every later dismissal goes through this wrapper, and each button dismisses the chooser
        // only after its follow-up work has been started.
        final CheckActivityAlertDialog checkDialog = new CheckActivityAlertDialog(context, builder.create());
        checkDialog.getAlertDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkDialog.show();

        selectAutoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GATrackerManager.addEventTracker(context, "UX", "address_selector", "autoButton");

                PermissionListener permissionListener = new PermissionListener()
                {
                    @Override
                    public void onPermissionGranted()
                    {
                        // Permission alone is not enough: while no consent value is held, the
                        // consent popup is shown instead, and agreeing to it does not go on to
                        // GPS, so the user taps auto again to continue.
                        if(ShowLocationAllow.instance().needsLocationConsent())
                        {
                            ShowLocationAllow.instance().showPopup(context);
                            checkDialog.dismiss();
                        }
                        else
                        {
                            showTurnOnGPSNoticeDialog(context);
                            checkDialog.dismiss();
                        }
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions)
                    {
                        checkDialog.dismiss();
                    }
                };

                // Only ACCESS_FINE_LOCATION is requested; the chooser stays open until the
                // listener above gets the user's answer.
                new TedPermission(context)
                        .setPermissionListener(permissionListener)
                        .setRationaleMessage("실시간 위치를 사용하기 위해\n위치정보 권한이 필요합니다.")
                        .setDeniedMessage("권한이 없습니다.\n[설정] > [앱] > [호우호우] 에서\n권한을 허용해주세요.")
                        .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                        .check();
            }
        });

        selectManualButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GATrackerManager.addEventTracker(context, "UX", "address_selector", "manualButton");

                // The search dialog is opened before the chooser closes; if the location client is
                // not ready it returns without a dialog, so the user only sees the chooser close.
                showSearchingAddressManualDialog(context);
                checkDialog.dismiss();
            }
        });
    }

    private void showTurnOnGPSNoticeDialog(final Context context)
    {
        // When the location client is not ready, a toast asks the user to tap the live-location
        // option again and nothing else happens.
        if(!FusedLocationClient.getInstance().isReadyToUse())
        {
            Toast.makeText(context,"앗- 실시간 위치를 다시 한번 눌러줘호우!",Toast.LENGTH_SHORT).show();
            return;
        }

        // Loading type 0 is set on this device-location path; the manual path sets 1 after
        // resolving a place, so the two paths leave different types set before requestWeatherInfo.
        FusedLocationClient.getInstance().setLocationLoadingType(0);


        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        // Only the GPS provider is checked; if it is off, the user gets a notice dialog and no
        // request is made.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            requestWeatherInfo(context);
        }
        else
        {
            new BasicTextDialog(context, "실시간 현재 위치로 날씨를 확인하시려면\nGPS를 활성화 시켜주세요..!", TAG);
        }
    }

    //위치기반으로 날씨를 가져오기 위해 서버 리퀘스트 호출
    public void requestWeatherInfo(Context context)
    {
        // Each of the four data managers is emptied before the service is started or any request
        // is made.
        AirDataManager.getInstance().dataClear();
        HouAnimDataManager.getInstance().dataClear();
        PushCardDataManager.getInstance().dataClear();
        UltravioletDataManager.getInstance().dataClear();

        Intent serviceIntent = new Intent(context, HouWebService.class);
        context.startService(serviceIntent);

        HouLoadingAnimationDialog.instance().show(context,"requestWeatherInfo");
        // The requester is cleared before request() is called on it, so each call here starts from
        // a cleared requester.
        WeatherServiceRequester.getInstance().clear();
        WeatherServiceRequester.getInstance().request();
    }

    /**
     * Returns silently when the location client is not ready, since both autocomplete and the
     * later place lookup go through that client.
     */
    private void showSearchingAddressManualDialog(final Context context)
    {
        if(!FusedLocationClient.getInstance().isReadyToUse())
        {
            return;
        }

        final View view = LayoutInflater.from(context).inflate(R.layout.search_address_dialog, null, false);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final EditText text = (EditText) view.findViewById(R.id.searchEditText);
        text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_facebook_picker_magnifier, 0, 0, 0);
        
        final ListView listView = (ListView) view.findViewById(R.id.autoCompleteListView);
        final ImageView selectButton = (ImageView) view.findViewById(R.id.selectImageButton);
        final ImageView googleImageView = (ImageView) view.findViewById(R.id.googleImage);
        final ImageButton clearButton = (ImageButton) view.findViewById(R.id.clearEditTextButton);
        final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.searchRelativeLayout);
        // The adapter's selectedItem field is the only link between a tapped row and the select
        // button, which reads it when pressed.
        final AutocompleteLocationAdapter adapter = new AutocompleteLocationAdapter(context, R.layout.searching_address_result_item);

        listView.setAdapter(adapter);

        CustomFontManager.instance().setJuaFont(text);

        layout.setBackgroundResource(R.drawable.hou_1p_lpopup_barandroid_3p);

        adapter.setOnClickListener(new AutocompleteLocationAdapter.OnClickListener()
        {
            // Holds the last highlighted row view so its text can go back to grey when another row
            // is tapped; it lives as long as this listener, which is one dialog.
            View selectedView = null;
            @Override
            public void onClickItem(View v, int position)
            {
                Log.e(TAG, "AutocompleteLocationAdapter::onClick - " + String.valueOf(position));

                final AutocompleteLocationInfo locationInfo = adapter.getItem(position);
                Log.e(TAG, "AutocompleteLocationAdapter::onClick - place id : " + locationInfo.placeId);

                if(selectedView != null)
                {
                    TextView addressText = (TextView) selectedView.findViewById(R.id.addressText);
                    if(addressText != null)
                    {
                        addressText.setTextColor(ContextCompat.getColor(context, R.color.h_9E9D9D));
                    }
                }

               TextView addressText = (TextView) v.findViewById(R.id.addressText);
                if(addressText != null)
                {
                    addressText.setTextColor(ContextCompat.getColor(context, R.color.h_464647));
                }

                selectedView = v;

                // The position, not the view, is what the select button uses to fetch the item
                // from the adapter.
                adapter.selectedItem = position;

            }
        });

        // Clear, select and the google image start hidden; clear appears once text is typed, and
        // select and the image appear only after a non-empty search result.
        clearButton.setVisibility(View.GONE);
        selectButton.setVisibility(View.GONE);
        googleImageView.setVisibility(View.GONE);

        clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hiding select here matters because the adapter is emptied: any stored position
                // is then out of range, for example position 2 against a count of 0.
                clearButton.setVisibility(View.GONE);
                text.setText("");
                adapter.clear();
                selectButton.setVisibility(View.GONE);
                googleImageView.setVisibility(View.GONE);
            }
        });

        text.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Only decoration follows the text: a non-empty field drops the magnifier icon,
                // swaps the bar background and shows clear, and an empty one restores all three;
                // no search starts from typing.
                if(s.toString().length() > 0)
                {
                    text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    layout.setBackgroundResource(R.drawable.hou_1p_lpopup_bar_android_4p);
                    clearButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_facebook_picker_magnifier, 0, 0, 0);

                    layout.setBackgroundResource(R.drawable.hou_1p_lpopup_barandroid_3p);
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        text.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                Log.e(TAG,"onKey event - " + event.toString());

                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_ENTER:
                        // Enter sends both a down and an up event; acting only on ACTION_UP makes
                        // one search per press.
                        if(event.getAction() == KeyEvent.ACTION_UP)
                        {
                            String searchedAddress = text.getText().toString();
                            Log.e(TAG,"FusedLocationClient.getInstance().autocompleteAddress : " + searchedAddress);

                            HouLoadingAnimationDialog.instance().show(context,"autocompleteAddress searchEditText");

                            FusedLocationClient.getInstance().autocompleteAddress(searchedAddress, new FusedLocationClient.autocompleteAddressCallback()
                            {
                                @Override
                                public void onResult(ArrayList<AutocompleteLocationInfo> locationInfos)
                                {
                                    // Old results are removed before the new ones are checked, so
                                    // a null or empty result leaves the list empty.
                                    adapter.clear();

                                    // A null result also hides select and the image, while an
                                    // empty list returns and leaves them as they were.
                                    if (locationInfos == null)
                                    {
                                        Log.e(TAG, "FusedLocationClient::autocompleteAddress result null");
                                        selectButton.setVisibility(View.GONE);
                                        googleImageView.setVisibility(View.GONE);
                                        return;
                                    }

                                    if (locationInfos.size() <= 0)
                                    {
                                        Log.e(TAG, "FusedLocationClient::autocompleteAddress result size zero");
                                        return;
                                    }

                                    adapter.addAll(locationInfos);

                                    // Every row view the ListView currently holds is set to grey,
                                    // so no highlight from an earlier search stays on screen.
                                    int count = listView.getChildCount();

                                    for(int i = 0; i < count; i++)
                                    {
                                        TextView addressText = (TextView) listView.getChildAt(i).findViewById(R.id.addressText);
                                        if(addressText != null)
                                        {
                                            addressText.setTextColor(ContextCompat.getColor(context, R.color.h_9E9D9D));
                                        }
                                    }
                                    selectButton.setVisibility(View.VISIBLE);
                                    googleImageView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        // Returning false leaves Enter unconsumed, so the EditText still gets its
                        // default key handling.
                        return false;

                    default:
                        break;
                }
                return false;
            }
        });

        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        selectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int position = adapter.selectedItem;

                // A position outside 0 to count-1 means no valid row is chosen, for example 3 with
                // 3 items fails because 3 >= 3. On API 17 and up, a destroyed activity returns
                // before the toast; otherwise a failure toast is shown and the dialog closes.
                if (position < 0 || position >= adapter.getCount())
                {
                    if (context instanceof Activity)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        {
                            Activity activity = (Activity) context;
                            if (activity.isDestroyed())
                            {
                                return;
                            }
                        }
                    }
                    Toast.makeText(context, "위치설정에 실패했습니다. 다시한번 시도해주세요.", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();

                    return;
                }

                final AutocompleteLocationInfo locationInfo = adapter.getItem(position);

                // The place id is resolved to a LatLng asynchronously; the dialog is dismissed
                // right after this call, and the weather request starts only when the callback
                // runs.
                FusedLocationClient.getInstance().getPlaceInfo(locationInfo.placeId, new FusedLocationClient.OnGettingPlaceInfoCallback()
                {
                    @Override
                    public void onResult(LatLng location)
                    {
                        Log.e(TAG, "AutocompleteLocationAdapter::onClick - place latlng : " + location.toString());

                        // Type 1 and the coordinates are set before requestWeatherInfo so the
                        // request it starts sees the chosen place.
                        FusedLocationClient.getInstance().setLocationLoadingType(1);
                        FusedLocationClient.getInstance().settingLatLng(location);

                        requestWeatherInfo(context);
                    }
                });

                dialog.dismiss();
            }
        });
    }

    /**
     * Pieces joined in autocomplete into the request URL base/autocomplete/json followed by the
     * query string.
     */
    private static final String API_KEY = "YOUR_PLACES_API_KEY";
    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";

    /**
     * Blocking HTTP call to the Places autocomplete web service, limited to Korea by
     * components=country:kr, so it cannot run on the Android main thread. Returns null on a URL or
     * IO error, or if the response lacks a predictions array; otherwise returns the description of
     * each prediction, possibly none.
     */
    private ArrayList<String> autocomplete(String input)
    {
        ArrayList<String> resultList = null;

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try
        {
            StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);
            sb.append("?sensor=false&key=" + API_KEY + "&components=country:kr");
            // Input is URL-encoded as UTF-8, so a space becomes + and non-ASCII text becomes
            // percent escapes.
            sb.append("&input=" + URLEncoder.encode(input, "utf8"));

            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // Reads in 1024-char chunks until end of stream, appending only the count read each
            // time, so a last chunk of 300 chars adds exactly 300.
            while ((read = in.read(buff)) != -1)
            {
                jsonResults.append(buff, 0, read);
            }
        }
        catch (MalformedURLException e)
        {
            Log.e(TAG, "Error processing Places API URL", e);
            return resultList;
        }
        catch (IOException e)
        {
            Log.e(TAG, "Error connecting to Places API", e);
            return resultList;
        }
        finally
        {
            // Runs on success and on both error returns, so the connection is disconnected on
            // every path.
            if (conn != null)
            {
                conn.disconnect();
            }
        }

        try
        {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            // A missing predictions array throws before resultList is created, so null is
            // returned; a failure inside the loop returns the descriptions added so far.
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList<String>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++)
            {
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, "Cannot process JSON results", e);
        }

        return resultList;
    }
}
