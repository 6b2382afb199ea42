// Stand-in for Google Play services' com.google.android.gms.maps.UiSettings: keeps which of the map's
// own controls are on; the stand-in map draws none.
package com.google.android.gms.maps;

public class UiSettings {
    boolean compassEnabled = true;
    boolean myLocationButtonEnabled = false;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
