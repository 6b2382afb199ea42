// Stand-in for loplat's com.loplat.placeengine.Plengi (place engine, plain): a started or refreshed engine
// answers its listener, on the main thread, with a place built from the device's last known location (named
// by its coordinates, tagged with its provider, accuracy from 1 for an exact fix down to 0 at 100 m,
// threshold 0.5), or with an error when there is none. The settings it is given are kept.
package com.loplat.placeengine;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class Plengi {
    private static Plengi instance;

    private final Context context;
    private PlengiListener listener;
    private String uniqueUserId;
    private int monitoringType;
    private int moveScanPeriod;
    private int stayScanPeriod;
    private int trackingScanPeriod;

    private Plengi(Context context) {
        this.context = context;
    }

    public static synchronized Plengi getInstance(Context context) {
        // One engine per application (a test run makes a new application for each test).
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new Plengi(context.getApplicationContext());
        }
        return instance;
    }

    public void setListener(PlengiListener listener) {
        this.listener = listener;
    }

    public int init(String clientId, String clientSecret, String uniqueUserId) {
        this.uniqueUserId = uniqueUserId;
        return 1;
    }

    public int start() {
        return refreshPlace();
    }

    public int stop() {
        return 1;
    }

    public void setMonitoringType(int monitoringType) {
        this.monitoringType = monitoringType;
    }

    public void setScanPeriod(int moveScanPeriod, int stayScanPeriod) {
        this.moveScanPeriod = moveScanPeriod;
        this.stayScanPeriod = stayScanPeriod;
    }

    public void setScanPeriodTracking(int trackingScanPeriod) {
        this.trackingScanPeriod = trackingScanPeriod;
    }

    public int refreshPlace() {
        final PlengiResponse response = new PlengiResponse();
        response.type = 1;
        Location last = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        } catch (SecurityException e) {
            response.errorReason = e.getMessage();
        }
        if (last == null) {
            response.result = 2;
            if (response.errorReason == null) {
                response.errorReason = "no location";
            }
        } else {
            PlengiResponse.Place place = new PlengiResponse.Place();
            place.lat = last.getLatitude();
            place.lng = last.getLongitude();
            place.name = place.lat + "," + place.lng;
            place.tags = last.getProvider();
            place.accuracy = Math.max(0f, 1f - last.getAccuracy() / 100f);
            place.threshold = 0.5f;
            response.place = place;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.listen(response);
                }
            }
        });
        return 1;
    }
}
