/*
 * Keeps the app's current coordinates in one shared instance, saved as a "lat,lng" config string
 * that defaults to 37.5, 126.9. onCreate builds a Play Services client for location and Places,
 * which onResume connects and onPause disconnects. In AUTO mode, connecting or switching to AUTO
 * tries the last known fix and, lacking one, requests periodic updates; each fix is stored through
 * settingLatLng. autocompleteAddress suggests places biased toward a box around Korea, and
 * getPlaceInfo turns a place id into coordinates. Address text comes from a web request carrying
 * Base64-encoded coordinates.
 */
package com.selridor.restart916.houhou.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.selridor.restart916.houhou.ConfigKey;
import com.selridor.restart916.houhou.ConfigManager;
import com.selridor.restart916.houhou.Fragment.GetAddressListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:
 * 이 클래스는 Fused Location API 클라이언트를 생성하고 유지함.
 * 현재 위치 우선 또는 수동을 설정하며, 수동으로 설정한 경우, Places API를 통해
 * Auto completion을 지원함
 */
public class FusedLocationClient implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{
    private static final String TAG = FusedLocationClient.class.getSimpleName();

    /**
     * In milliseconds: updates are asked for about every 10 s and accepted no faster than every 5
     * s.
     */
    private final int LOCATION_INTERVAL = 10000;
    private final int LOCATION_FASTEST_INTERVAL = 5000;
    public static final int LOCATION_TYPE_AUTO = 0; //Use current GPS info.
    public static final int LOCATION_TYPE_MANUAL = 1; //사용자가 직접 위치 선정 허용.
    /**
     * Passed through getAddressString's addrType as the last path segment of the address request;
     * settingLatLng passes 0, which is none of these.
     */
    public static final int ADDRESS_ADMIN_AREA = 1;
    public static final int ADDRESS_LOCAL = 2;
    public static final int ADDRESS_SUBLOCAL = 4;

    private static FusedLocationClient singleton = new FusedLocationClient();

    /**
     * Stays AUTO until onCreate reads a saved type or setLocationLoadingType changes it;
     * setLocationLoadingType also persists the choice.
     */
    private int locationType = LOCATION_TYPE_AUTO;

    /**
     * Null until init or onCreate loads it; getLatLng and getLatLngInBackgound both handle null.
     */
    private LatLng currLatLng = null;
    private List<Address> addresses;

    private GoogleApiClient googleApiClient = null;
    private LocationRequest locationRequest = null;
    private Context context = null;
    private LocationListener locationListener = null;

    public static FusedLocationClient getInstance(){
        return singleton;
    }

    //저장된 위치만 불러온다.
    public void init(){
        // Loads the saved or default location without building the client, so getLatLng returns
        // the saved location even if onCreate never runs.
        loadCurrLocation(null);
    }

    //onCreate
    public void onCreate(Context context){
        // The last context passed is kept for toasts, permission checks, the destroyed-Activity
        // check and the analytics cast in getPlaceInfo.
        this.context = context;

        ConfigManager.instance().getConfigInBackground(ConfigKey.LOCATION_TYPE.getKeyValue(), new ConfigManager.OnGetConfigFinishListener() {
            @Override
            public void done(String value) {
                // Null means no saved type and keeps the current one; values other than 0 and 1
                // are ignored too.
                if(value != null){
                    switch(Integer.valueOf(value)){
                        case LOCATION_TYPE_AUTO:{
                            locationType = LOCATION_TYPE_AUTO;
                        }
                        break;
                        case LOCATION_TYPE_MANUAL:{
                            locationType = LOCATION_TYPE_MANUAL;
                        }
                        break;
                    }
                }
            }
        });

        // Runs before the Play Services check, so a location is loaded even when that check ends
        // onCreate early.
        loadCurrLocation(null);

        //Google Play Service가 사용 가능한 상태인지 체크한다.
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.context);
        // Returning here skips building the client; on a first call googleApiClient stays null, so
        // onResume, onPause and refreshGPSLocation do nothing.
        if (result != ConnectionResult.SUCCESS) {
            Log.e(TAG, "Google Play service is not available (status=" + result + ")");
            return;
        }

        // One listener instance is used both to request and to remove updates, so removal matches
        // what was registered; null fixes are dropped.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location == null) {
                    return;
                }

                settingLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        };

        // The Places APIs share this client, so getPlaceInfo and autocompleteAddress also need it
        // connected.
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        locationRequest = LocationRequest.create();
        // Balanced power accuracy; these settings only take effect when refreshGPSLocation falls
        // back to requestLocationUpdates.
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationRequest.setInterval(LOCATION_INTERVAL);
        locationRequest.setFastestInterval(LOCATION_FASTEST_INTERVAL);
    }

    public int getLocationType(){
        return locationType;
    }

    /**
     * Splits the saved "lat,lng" string on the comma, so "37.56,126.97" gives 37.56 and 126.97.
     * With nothing saved, it saves and uses 37.5, 126.9, so later loads find that value. A given
     * callback runs synchronously.
     */
    private void loadCurrLocation(OnGettingLatLngCallback callback) {
        String savedLoc = ConfigManager.instance().getConfig("LOCATION_STRING");
        if(savedLoc != null) {
            String[] latLng = savedLoc.split(",");
            currLatLng = new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
        }else{
            LatLng seoul = new LatLng(37.5, 126.9);
            saveCurrLocation(seoul);
            currLatLng = seoul;
        }
        if(callback != null){
            callback.onResult(currLatLng);
        }
    }

    private void saveCurrLocation(LatLng latLng) {
        // String.valueOf keeps Java's decimal form, so 37.5 and 126.9 become "37.5,126.9", the
        // format loadCurrLocation splits.
        String loaction = String.valueOf(latLng.latitude) + "," + String.valueOf(latLng.longitude);
        ConfigManager.instance().putConfig("LOCATION_STRING", loaction);
    }

    //onResume
    public void onResume(){
        if (googleApiClient != null) {
            // connect is asynchronous; onConnected follows on success and fetches a location in
            // AUTO mode.
            googleApiClient.connect();
        }
    }

    //onPause
    public void onPause(){
        if(googleApiClient == null) return;

        // Updates are removed while the client is still connected, since the location API needs a
        // connected client.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
            googleApiClient.disconnect();
        }
    }

    /**
     * Persists the choice. AUTO fetches a location at once (or at onConnected while the client is
     * not connected), MANUAL stops updates, and other values are ignored.
     */
    public void setLocationLoadingType(int type){
        switch (type) {
            case LOCATION_TYPE_AUTO: {
                locationType = LOCATION_TYPE_AUTO;
                // Saved as "0" or "1", the string onCreate parses back with Integer.valueOf.
                ConfigManager.instance().putConfig(ConfigKey.LOCATION_TYPE.getKeyValue(), String.valueOf(locationType));
                refreshGPSLocation();
            }
            break;
            case LOCATION_TYPE_MANUAL: {
                locationType = LOCATION_TYPE_MANUAL;
                ConfigManager.instance().putConfig(ConfigKey.LOCATION_TYPE.getKeyValue(), String.valueOf(locationType));
                // A client that is null or not connected has no updates to remove.
                if (googleApiClient != null && googleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
                }
            }
            break;
        }
    }

    public boolean isReadyToUse(){
        // Needs the context from onCreate; every failed check except the not-connected case shows
        // a toast.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            Toast.makeText(context, context.getString(com.selridor.restart916.houhou.R.string.required_googleplayservice_update), Toast.LENGTH_LONG).show();
            return false;
        }

        if(googleApiClient == null){
            Toast.makeText(context, "googleApiClient is null", Toast.LENGTH_LONG).show();
            return false;
        }

        // Starts connecting and reports false, so a later call can return true once the connection
        // completes.
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
            return false;
        }

        return true;
    }

    /**
     * Uses getLatLng, so it sends the stored location or the 37.5, 126.9 default.
     */
    public void getAddressString(int addrType, GetAddressListener listener) {
        getAddrByWeb(getLatLng(), addrType, listener);
    }

    public void getAddressString(LatLng latLng, int addrType, GetAddressListener listener){
        getAddrByWeb(latLng, addrType, listener);
    }


    /**
     * Results wait at most 3 seconds; a timeout arrives as an unsuccessful status and takes the
     * error branch, so callback runs only when the first place's coordinates are read.
     */
    public void getPlaceInfo(String placeId, final OnGettingPlaceInfoCallback callback) {
        Places.GeoDataApi.getPlaceById(googleApiClient, placeId)
                .setResultCallback(new ResultCallback<PlaceBuffer>() {
                    @Override
                    public void onResult(PlaceBuffer places) {
                        if (places.getStatus().isSuccess()) {
                            try {
                                // Reading get(0) or its coordinates can throw
                                // IllegalStateException; it becomes a toast and an analytics event
                                // instead of reaching the callback, and that event's cast needs
                                // the context to be an Activity.
                                LatLng placeLatLng = places.get(0).getLatLng();
                                callback.onResult(placeLatLng);
                            } catch (IllegalStateException exception) {
                                Toast.makeText(context, "주소 검색에 실패했호우..\n근처의 다른 주소를 선택해줘 호우!", Toast.LENGTH_SHORT).show();
                                GATrackerManager.addEventTracker((Activity)context, "errorCollector", "fusedLocation", exception + "");
                            }
                            // The buffer is released on both branches to free its data.
                            places.release();
                        } else {
                            Toast.makeText(context, "날씨 조회에 실패했어요. 나중에 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "There was an error, please try again");
                            places.release();
                        }
                    }
                }, 3, TimeUnit.SECONDS);
    }

    //한국 범위 안에서 입력한 주소의 자동완성 결과를 가져온다.
    public void autocompleteAddress(String query, final autocompleteAddressCallback callback){

        // Spans latitudes 32 to 39 and longitudes 124 to 131; the bounds bias predictions toward
        // this box, and the null filter leaves place types unrestricted.
        LatLngBounds BOUNDS_KOREA = new LatLngBounds(
                new LatLng(32, 124), new LatLng(39, 131));

        Places.GeoDataApi.getAutocompletePredictions(googleApiClient, query, BOUNDS_KOREA, null)
                .setResultCallback(new ResultCallback<AutocompletePredictionBuffer>(){
                    @Override
                    public void onResult(AutocompletePredictionBuffer autocompletePredictions) {

                        // Hidden first so the loading dialog closes on both failure and success.
                        HouLoadingAnimationDialog.instance().hide("autocompleteAddress callBack");
                        final Status status = autocompletePredictions.getStatus();
                        if (!status.isSuccess()) {
                            Toast.makeText(context, "주소 검색에 실패했어요. 나중에 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "Error getting autocomplete prediction API call: " + status.toString());
                            autocompletePredictions.release();
                            // Failure yields null while success yields a list, possibly empty, so
                            // callers must tell the two apart.
                            callback.onResult(null);
                            return;
                        }

                        Log.i(TAG, "Query completed. Received " + autocompletePredictions.getCount()
                                + " predictions.");
                        Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();
                        ArrayList<AutocompleteLocationInfo> results = new ArrayList<>();
                        while (iterator.hasNext()) {
                            // Predictions are copied into plain objects in the order returned; the
                            // buffer is released only after the loop because the predictions read
                            // from it.
                            AutocompletePrediction prediction = iterator.next();
                            AutocompleteLocationInfo locationInfo = new AutocompleteLocationInfo();
                            locationInfo.address = (String) prediction.getFullText(null);
                            locationInfo.placeId = prediction.getPlaceId();
                            results.add(locationInfo);
                        }
                        autocompletePredictions.release();
                        callback.onResult(results);
                    }
                }, 3, TimeUnit.SECONDS);
    }

    public interface autocompleteAddressCallback{
        void onResult(ArrayList<AutocompleteLocationInfo> results);
    }

    /**
     * Loads from config only when nothing is held yet; the callback runs synchronously in both
     * branches.
     */
    public void getLatLngInBackgound(OnGettingLatLngCallback callback){
        if(currLatLng == null) {
            loadCurrLocation(callback);
        }else{
            callback.onResult(currLatLng);
        }
    }

    public LatLng getLatLng(){
        // Same default as loadCurrLocation, but not saved.
        if(currLatLng == null) return new LatLng(37.5, 126.9);
        return currLatLng;
    }



    public interface OnGettingPlaceInfoCallback{
        void onResult(LatLng latLng);
    }

    public interface OnGettingLatLngCallback{
        void onResult(LatLng latLng);
    }

    /**
     * Each coordinate's decimal text, such as "37.5", is Base64-encoded URL-safe without padding
     * or line breaks so it fits in one path segment; the URL ends with the address type.
     */
    private void getAddrByWeb(LatLng latlng, final int type, final GetAddressListener listener){

        final String latStr = Base64.encodeToString(String.valueOf(latlng.latitude).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        final String lngStr = Base64.encodeToString(String.valueOf(latlng.longitude).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

        final String url = "https://api.weatherapp.example/GoogleCloudGeopoint/get/" +
                latStr +
                "/" + lngStr +
                "/" + type;

        Log.d(TAG, "getAddrByWeb url::"+url);
        new SimpleOkHttpClient().request(url, new SimpleOkHttpClient.OnOkHttpListener() {
            @Override
            public void onFinish(JSONObject jsonRst) {
                Log.d(TAG, "getAddrByWeb onFinish::"+jsonRst.toString());
                try {
                    // A response without a data string throws JSONException, which is only
                    // printed, so the listener is not called.
                    final String rstData = jsonRst.getString("data");
                    // Posting to the main looper runs the listener on the UI thread whatever
                    // thread onFinish is called on; with a null listener, as settingLatLng passes,
                    // nothing is delivered.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(listener != null){
                                listener.onGettingAddress(rstData);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTimeOut() {
                //ignore
            }
        });
    }


    @Override
    public void onConnected(Bundle connectionHint) {
        // MANUAL mode fetches nothing on connect and leaves the stored location as it is.
        if(locationType != LOCATION_TYPE_AUTO) return;

        refreshGPSLocation();
    }

    private void refreshGPSLocation(){
        // The location API needs a connected client; onConnected calls this again once connected.
        if (googleApiClient == null || !googleApiClient.isConnected()) return;

        // isDestroyed exists from API 17; a destroyed Activity context stops the fetch.
        if (context instanceof Activity && android.os.Build.VERSION.SDK_INT >= 17) {
            if (((Activity) context).isDestroyed()) return;
        }

        // From API 23 location permissions are granted at run time; both fine and coarse must be
        // held, otherwise the fetch returns without asking for them.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
              || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;
            }

            // getLastLocation gives null when no recent fix exists; updates are then requested,
            // and the first one arrives through locationListener into settingLatLng.
            Location fusedLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (fusedLocation == null) {
                Log.e("houhou", "fused location is null - start requestLocationUpdates");
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
                return;
            }

            settingLatLng(new LatLng(fusedLocation.getLatitude(), fusedLocation.getLongitude()));
        }else {
            Location fusedLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (fusedLocation == null) {
                Log.e("houhou", "fused location is null - start requestLocationUpdates");
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
                return;
            }
            settingLatLng(new LatLng(fusedLocation.getLatitude(), fusedLocation.getLongitude()));
        }
    }

    /**
     * Every fix, from getLastLocation or locationListener, ends here: it replaces currLatLng,
     * clears addresses, requests the address text for type 0 with no listener, and saves the value
     * for the next loadCurrLocation.
     */
    public void settingLatLng(LatLng latLng){
        if (latLng == null) {
            Log.e("houhou", "fused location is null");
            return;
        }

        currLatLng = latLng;
        addresses = null;
        getAddressString(0, null);

        saveCurrLocation(currLatLng);
        Log.e("houhou", "fused location=" + currLatLng.toString());
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.e(TAG, "FusedLocationClient onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e(TAG, "FusedLocationClient Connection Failed");
    }
}
