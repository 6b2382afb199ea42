// Stand-in for Google Play services' com.google.android.gms.location.places.AutocompletePrediction: one
// place of the stand-in place list that matched the typed words.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public class AutocompletePrediction {
    private final String placeId;
    private final String fullText;

    AutocompletePrediction(String placeId, String fullText) {
        this.placeId = placeId;
        this.fullText = fullText;
    }

    /**
     * The place's name and address. The style would mark the matched words; plain text is given.
     */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return fullText;
    }

    public String getPlaceId() {
        return placeId;
    }
}
