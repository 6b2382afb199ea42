package stubs.server;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the device for the tests and the start command: a GPS fix in Seoul (Jung-gu, near City Hall)
 * fed to Robolectric's location manager, and a sound device on which every media file plays for 0.3 s.
 */
public final class Device {
    public static final double LAT = 37.5663, LNG = 126.9779;

    public static void setUp(Context context) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
    }
}
