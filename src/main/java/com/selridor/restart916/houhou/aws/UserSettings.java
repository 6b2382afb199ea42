/*
 * Keeps one shared copy of the user's location and endpoint ARN, seeded with fixed defaults, and
 * copies both to and from a synced dataset as strings. getInstance creates the object once and
 * registers a sign-in listener. Signing in loads the stored values over the current ones. Signing
 * out wipes the local synced data and then writes the in-memory values back into the dataset.
 */
package com.selridor.restart916.houhou.aws;

import android.util.Log;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.user.IdentityManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.google.android.gms.maps.model.LatLng;

/**
 * Holds the user's location and endpoint ARN and stores them in a synced
 * user dataset.
 */
public class UserSettings {
    private static final String LOG_TAG = UserSettings.class.getSimpleName();

    private static final String USER_SETTINGS_DATASET_NAME = "user_data";
    private static final String USER_SETTINGS_ENDPOINT_ARN = "endpoint_arn";
    private static final String USER_SETTINGS_LOCATION_LAT = "location_lat";
    private static final String USER_SETTINGS_LOCATION_LNG = "location_lng";

    private LatLng latLng;
    private String endPointArn;

    public void setLocationData(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setEndPointArn(String endPointArn) {
        this.endPointArn = endPointArn;
    }

    public void loadFromDataset() {
        Dataset dataset = getDataset();
        String latStr = dataset.get(USER_SETTINGS_LOCATION_LAT);
        String lngStr = dataset.get(USER_SETTINGS_LOCATION_LNG);
        if (latStr != null && lngStr != null) {

            // Both coordinates must be present; each is parsed as a float, and a non-numeric value
            // throws NumberFormatException.
            latLng = new LatLng(Float.parseFloat(latStr), Float.parseFloat(lngStr));
        }
        String endpointString = dataset.get(USER_SETTINGS_ENDPOINT_ARN);
        // A missing ARN leaves the current value in place, which is the empty string by default.
        if (endpointString != null) {
            endPointArn = endpointString;
        }
    }

    public void saveToDataset() {
        Dataset dataset = getDataset();

        // Values are stored as decimal strings, which loadFromDataset parses back.
        dataset.put(USER_SETTINGS_LOCATION_LAT, String.valueOf(latLng.latitude));
        dataset.put(USER_SETTINGS_LOCATION_LNG, String.valueOf(latLng.longitude));
        dataset.put(USER_SETTINGS_ENDPOINT_ARN, endPointArn);
    }

    public UserSettings() {
        // Defaults that stay in use until a dataset load replaces them.
        latLng = new LatLng(37.5, 126.9);
        endPointArn = "";
    }

    public Dataset getDataset() {
        // Opens the dataset named user_data through the default mobile client's sync manager,
        // creating it if it does not exist.
        return AWSMobileClient.defaultMobileClient().getSyncManager().openOrCreateDataset(USER_SETTINGS_DATASET_NAME);
    }

    private static UserSettings instance;

    /**
     * @return an instance of the UserSettings object
     */
    public static UserSettings getInstance() {
        // Later calls return the same object and add no further listener.
        if (instance != null) {
            return instance;
        }
        instance = new UserSettings();
        AWSMobileClient.defaultMobileClient().getIdentityManager().addSignInStateChangeListener(new IdentityManager.SignInStateChangeListener() {
            @Override
            public void onUserSignedIn() {
                Log.d(LOG_TAG, "load from dataset on user sign in");
                instance.loadFromDataset();
            }

            @Override
            public void onUserSignedOut() {
                Log.d(LOG_TAG, "wipe user data after sign out");
                // Data is wiped first, so the save below writes the in-memory values into an
                // emptied local store.
                AWSMobileClient.defaultMobileClient().getSyncManager().wipeData();
                instance.saveToDataset();
            }
        });
        return instance;
    }
}
