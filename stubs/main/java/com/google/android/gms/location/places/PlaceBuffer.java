// Stand-in for Google Play services' com.google.android.gms.location.places.PlaceBuffer: the places a
// look-up by id found.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.List;

public class PlaceBuffer {
    private final Status status;
    private final List<Place> places;

    PlaceBuffer(Status status, List<Place> places) {
        this.status = status;
        this.places = places;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * @throws IllegalStateException when there is no place at the index, e.g. the id was unknown
     */
    public Place get(int index) {
        if (index < 0 || index >= places.size()) {
            throw new IllegalStateException("No place at " + index + " of " + places.size());
        }
        return places.get(index);
    }

    public void release() {
        places.clear();
    }
}
