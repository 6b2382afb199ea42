// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker: a marker on the
// stand-in map, shown as an image view (its content description is the title) that GoogleMap adds to
// the map's view; clicking that view is a click on the marker.
package com.google.android.gms.maps.model;

import android.widget.ImageView;

public class Marker {
    private final LatLng position;
    private final String title;
    private final ImageView view;

    public Marker(MarkerOptions options, ImageView view) {
        position = options.position;
        title = options.title;
        this.view = view;
        view.setContentDescription(title);
        if (options.icon != null) {
            setIcon(options.icon);
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        view.setImageResource(icon.resourceId);
    }
}
