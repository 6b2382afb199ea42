// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor: the drawable
// resource a marker is shown with.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
