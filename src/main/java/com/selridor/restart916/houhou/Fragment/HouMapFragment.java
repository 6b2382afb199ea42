/*
 * Shows a map of user markers, and tapping one highlights it and fills an info panel with weather
 * and two address lines for its position. onCreateView binds widgets from a static root view,
 * which is reused below Lollipop and inflated fresh on Lollipop and later. initMapView then finds
 * or adds the map fragment, retrying once after a short delay, and waits for getMapAsync, after
 * which initGoogleMap wires listeners, loads markers and may move the camera. Weather results come
 * back through weatherFinishListener, which is registered with the shared WeatherServiceRequester
 * in onCreateView and removed in onDestroyView. beforeMarker carries the highlighted marker across
 * marker clicks and map taps.
 */
package com.selridor.restart916.houhou.Fragment;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selridor.restart916.houhou.ApplicationClass;
import com.selridor.restart916.houhou.ConfigKey;
import com.selridor.restart916.houhou.ConfigManager;
import com.selridor.restart916.houhou.Dialog.ShowLocationAllow;
import com.selridor.restart916.houhou.MainCharWeatherData;
import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.WeatherServiceRequester;
import com.selridor.restart916.houhou.WeekData;
import com.selridor.restart916.houhou.data.HouMapUserDataManager;
import com.selridor.restart916.houhou.util.CustomFontManager;
import com.selridor.restart916.houhou.util.CustomTypefaceSpan;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.selridor.restart916.houhou.util.GATrackerManager;
import com.selridor.restart916.houhou.util.HouLoadingAnimationDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class HouMapFragment extends HouCommonFragment implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {
    final String logTag = HouMapFragment.class.getSimpleName();

    /**
     * Null until onMapReady stores it. initMapView uses it to choose between first setup and
     * reuse, and initGoogleMap, updateMapPos and loadUserData each check it for null before
     * touching the map.
     */
    private GoogleMap mMap = null;
    private SupportMapFragment mapFragment = null;

    /**
     * The marker last made active. onMapClick and the next onMarkerClick set it back to the
     * inactive pin, but neither clears the reference.
     */
    private Marker beforeMarker = null;

    /**
     * Static, so the inflated view outlives this fragment instance and can be handed to a later
     * one below Lollipop.
     */
    public static View rootView;
    public ImageView weatherImageView = null;
    public TextView addressTopTextView = null;
    public TextView addressBottomTextView = null;
    public TextView weatherTextView = null;

    private ImageView mapMainMyLocation = null;

    public RelativeLayout mapInfoLayout = null;
    public RelativeLayout mapFragmentLayout = null;

    public static HouMapFragment newInstance() {
        HouMapFragment fragment = new HouMapFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is made and the map setup,
        // tracker hit and weather listener below are all skipped.
        if (container == null) {
            return null;
        }

        // On Lollipop and later the view is always inflated again. Below that, a kept view must
        // first leave its old parent, because Android throws IllegalStateException when a view
        // that already has a parent is added to another.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            rootView = null;
        }
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeView(rootView);
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.map_main, container, false);
        }

        // initUI must run first, since initGoogleMap, reached from initMapView, uses
        // mapFragmentLayout, mapMainMyLocation and the text views it binds.
        initUI();
        initMapView(savedInstanceState);

        Log.i(logTag, "HouMapFragment::onCreateView");

        //for log
        Tracker tracker = ((ApplicationClass) getActivity().getApplication()).getTracker(ApplicationClass.TrackerName.APP_TRACKER);
        tracker.setScreenName(logTag);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Paired with removeFinishListener in onDestroyView.
        WeatherServiceRequester.getInstance().addFinishListener(weatherFinishListener);

        return rootView;
    }

    /**
     * Looks up widgets in the static rootView, so it must run after onCreateView has set rootView.
     */
    public void initUI() {
        weatherImageView = (ImageView) rootView.findViewById(R.id.weatherImage);
        addressTopTextView = (TextView) rootView.findViewById(R.id.addressTextTop);
        addressBottomTextView = (TextView) rootView.findViewById(R.id.addressTextBottom);
        weatherTextView = (TextView) rootView.findViewById(R.id.weatherText);

        mapInfoLayout = (RelativeLayout) rootView.findViewById(R.id.mapInfoLayout);
        mapFragmentLayout = (RelativeLayout) rootView.findViewById(R.id.mapFragmentLayout);

        mapMainMyLocation = (ImageView) rootView.findViewById(R.id.mapMain_myLocation);
    }

    @Override
    public void onAfterSelectFragment() {
        super.onAfterSelectFragment();
        //아래 코드 빠뜨리지 말기.
        GATrackerManager.addEventTracker(getActivity(), "initView", "show", "busSocialDataViewController");
    }

    @Override
    public void onDeselectFragment() {
        super.onDeselectFragment();
    }

    /**
     * Both SDK branches take the activity's support fragment manager, so the map fragment lives in
     * the activity under the tag "mapView". If that tag is not found, a transaction adding a new
     * SupportMapFragment into mapFragmentLayout is committed and null is returned. The commit runs
     * asynchronously, so the new fragment can only be found later, which is why initMapView
     * retries.
     */
    private SupportMapFragment getMapFragment() {
        FragmentManager fm = null;
        SupportMapFragment mapFragment = null;

        Log.d(logTag, "sdk: " + Build.VERSION.SDK_INT );
        Log.d(logTag, "release: " + Build.VERSION.RELEASE );

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.d(logTag, "using getFragmentManager");
            fm = getActivity().getSupportFragmentManager();
        } else {
            Log.d(logTag, "using getChildFragmentManager");
            fm = getActivity().getSupportFragmentManager();
        }
        mapFragment = (SupportMapFragment) fm.findFragmentByTag("mapView");
        if (mapFragment == null) {
            Log.d(logTag, "getActivity().getSupportFragmentManager() fail");
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.mapFragmentLayout, new SupportMapFragment(), "mapView")
                    .commit();
        }

        return mapFragment;
    }

    /**
     * Runs from onMapReady, and from initMapView for each later view while the map is kept. If
     * there is no map, it only hides the loading dialog.
     */
    private void initGoogleMap() {
        // Made visible before the null check, so the map area shows even when no map came through.
        mapFragmentLayout.setVisibility(View.VISIBLE);
        if (mMap == null) {
            HouLoadingAnimationDialog.instance().hide("initGoogleMap");
            return;
        }
        // Any non-null stored value for the location-allow key counts as consent, and the camera
        // then moves to the current position once the config arrives in the background.
        ConfigManager.instance().getConfigInBackground(ConfigKey.LOCATION_ALLOW.getKeyValue(), new ConfigManager.OnGetConfigFinishListener() {
            @Override
            public void done(String config) {
                boolean isLocationAllow = (config != null) ? true : false;
                if (isLocationAllow) {
                    updateMapPos();
                }
            }
        });

        // Markers are added later, when the user list arrives.
        loadUserData();

        mMap.setOnMapClickListener(this);
        mMap.setOnMarkerClickListener(this);

        // One-element arrays let the anonymous camera listener write into locals that must be
        // final, and they hold the latest camera target.
        final double[] mapLatitude = new double[1];
        final double[] mapLongitude = new double[1];

        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                mapLatitude[0] = cameraPosition.target.latitude;
                mapLongitude[0] = cameraPosition.target.longitude;
            }
        });

        // Only a click from the my-location button recenters the map.
        final View.OnClickListener myLocationClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.mapMain_myLocation:
                        updateMapPos();

                        break;
                }

            }
        };

        mapMainMyLocation.setOnClickListener(myLocationClickListener);

        //marker info popup 의 layout을 설정하지 않으면 기본 레이아웃을 사용한다.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            // Use default InfoWindow contents
            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }

        });
        // The Jua font and default texts are applied, and then the panel stays hidden until a
        // marker click fills it.
        TextView[] textViews = {addressTopTextView, addressBottomTextView, weatherTextView};

        CustomFontManager.instance().setJuaFont(textViews);

        addressTopTextView.setText("서울시 강남구");
        addressBottomTextView.setText("도곡동 타워팰리스");
        weatherTextView.setText("맑음맑음");
        mapInfoLayout.setVisibility(View.INVISIBLE);
    }

    public void initMapView(Bundle savedInstanceState) {

        // The map is obtained only once. A repeated onCreateView with a map already at hand sets
        // up the new view's button, panel and fonts through initGoogleMap in the else branch,
        // which adds the user markers again to the cleared map.
        if (mMap == null) {

            // A final copy, so the delayed Runnable can pass the saved state on.
            final Bundle bundle = savedInstanceState;

            mapFragment = getMapFragment();

            if (mapFragment == null) {
                // the map fragment was just added; retry after the transaction has run
                final Handler handler = new Handler();
                // The 10 ms delay gives the add transaction time to run. If the fragment is still
                // missing, initMapFragment hits a NullPointerException, shows the error toast and
                // logs an event.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mapFragment = getMapFragment();
                        if (mapFragment == null) {
                            Log.e(logTag, "getMapFragment return null too!!");
                        }
                        initMapFragment(bundle, "inner if()");
                    }
                }, 10);
            } else {
                initMapFragment(bundle, "outer if()");
            }
        } else {
            mMap.clear();
            initGoogleMap();
        }
    }

    /**
     * Drives the map fragment's onCreate and onResume by hand with the given state, then
     * initializes the maps library and requests the map asynchronously. The from argument only
     * labels the analytics error event.
     */
    private void initMapFragment(Bundle savedInstanceState, String from) {
        try {
            mapFragment.onCreate(savedInstanceState);
            mapFragment.onResume();
        } catch (NullPointerException npe) {
            Toast.makeText(getActivity(), "지도 초기화중 문제가 발생했호우!\n나중에 다시 시도 부탁해호우..", Toast.LENGTH_SHORT).show();
            GATrackerManager.addEventTracker(ApplicationClass.getContext(), "errorCollector", "initMapFragment(" + from + ")", "initMapFragment error");
            return;
        }

        try {
            // Failures here are only printed, and getMapAsync still runs.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Storing the map first lets initGoogleMap get past its null check.
                mMap = googleMap;
                initGoogleMap();
            }
        });
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (beforeMarker != null) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.hou_3p_sub_pin_unactive);

            beforeMarker.setIcon(icon);
        }
        mapInfoLayout.setVisibility(View.INVISIBLE);

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        String markerTitle = marker.getTitle();
        Log.d(logTag, "marker click" + markerTitle);
        if (!markerTitle.equals("userMarker")) {
            return true;
        }

        if (addressTopTextView == null || addressBottomTextView == null || weatherTextView == null) return false;

        // The old pin is deactivated before the new one is activated, so at most one pin shows
        // active. Clicking the same marker twice sets it inactive and then active again.
        if (beforeMarker != null) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.hou_3p_sub_pin_unactive);

            beforeMarker.setIcon(icon);
        }


        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.hou_3p_sub_pin_active);
        marker.setIcon(icon);

        beforeMarker = marker;

        LatLng position = marker.getPosition();


        // The weather result arrives later through weatherFinishListener, not here.
        try {
            requestWeatherAt(position);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Two lookups for the same position, passing 1 and 2, fill the top and bottom lines.
        // Either callback shows the panel, so it can appear with one line new and the other still
        // holding earlier text.
        FusedLocationClient.getInstance().getAddressString(position, 1, new GetAddressListener() {
            @Override
            public void onGettingAddress(String address) {
                addressTopTextView.setText(address);
                mapInfoLayout.setVisibility(View.VISIBLE);
            }
        });

        FusedLocationClient.getInstance().getAddressString(position, 2, new GetAddressListener() {
            @Override
            public void onGettingAddress(String address) {
                addressBottomTextView.setText(address);
                mapInfoLayout.setVisibility(View.VISIBLE);
            }
        });

        return true;
    }

    /**
     * ParseException passes to the caller, while UnsupportedEncodingException is only printed.
     */
    void requestWeatherAt(LatLng position) throws ParseException {
        try {
            WeatherServiceRequester.getInstance().requestMapWeather(position);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Location type 0, while no location consent is stored, shows the consent popup instead of
     * moving the camera. Every other case zooms to level 15 on the current position.
     */
    private void updateMapPos() {
        if (mMap == null) return;

        Log.i(logTag, "HouMapFragment::updateMapPos");
        final LatLng latLng = FusedLocationClient.getInstance().getLatLng();
        int locationType = FusedLocationClient.getInstance().getLocationType();
        if (locationType == 0) {
            if (ShowLocationAllow.instance().needsLocationConsent()) {
                ShowLocationAllow.instance().showPopup(getActivity());
            } else {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

            }
        } else {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

        }
    }

    /**
     * Each entry supplies "lat" and "long" Doubles for one marker, which starts with the inactive
     * pin. If the map is gone, the loop returns and later entries are skipped.
     */
    private void loadUserData() {
        HouMapUserDataManager.getInstance().request(new HouMapUserDataManager.OnUserDataFinishListener() {
            @Override
            public void onFinish(ArrayList<HashMap<String, Double>> userList) {
                Log.d(logTag, "onFinish: " + userList.size());

                for (HashMap<String, Double> userMap : userList) {
                    MarkerOptions opts = new MarkerOptions();
                    opts.position(new LatLng(userMap.get("lat"), userMap.get("long")));
                    opts.title("userMarker");
                    opts.icon(BitmapDescriptorFactory.fromResource(R.drawable.hou_3p_sub_pin_unactive));

                    if (mMap == null) return;
                    mMap.addMarker(opts);
                }
            }
        });
    }

    /**
     * The shared requester may call back after this fragment is detached, and getResources would
     * then throw, hence the isAdded guard.
     */
    WeatherServiceRequester.OnFinishListener weatherFinishListener = new WeatherServiceRequester.OnFinishListener() {
        @Override
        public void onRequestFinish(MainCharWeatherData weatherData) {
            if (!isAdded()) return;
            WeekData weekData = new WeekData(weatherData);
            // The wording comes from the image id for index 6, and the icon comes from index 7.
            String weatherWording = WeekData.getWeekWordingConverter(weekData.getImageId(getResources(), 6));

            String temperature = weatherData.t3h;


            // For wording "ab" and t3h "12", the text is "ab 12°" of length 6, so the span covers
            // index 5 to 6 and gives only the degree sign the sans-serif face.
            String resultWording = weatherWording + ' ' + temperature;
            resultWording += "\u00B0";
            Spannable span = new SpannableString(resultWording);
            span.setSpan(new CustomTypefaceSpan("sans-serif", Typeface.SANS_SERIF), resultWording.length() - 1, resultWording.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            weatherTextView.setText(span);

            int imageId = weekData.getImageId(getResources(), 7);


            weatherImageView.setImageResource(imageId);
        }

        // The string-key result and alerts are ignored here.
        @Override
        public void onRequestFinish(String key) throws ParseException {

        }

        @Override
        public void showAlert(String title, String msg) {

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the shared requester from updating widgets of a destroyed view.
        WeatherServiceRequester.getInstance().removeFinishListener(weatherFinishListener);
    }
}
