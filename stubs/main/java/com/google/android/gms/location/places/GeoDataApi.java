// Stand-in for Google Play services' Places.GeoDataApi: autocomplete and look-up by id over the
// stand-in place list, stubs/data/places.tsv (read from the working directory, the project's folder;
// columns id, name, province, city, dong, latitude, longitude, then others; '#' starts a comment line).
// A place matches when each typed word is in its name or address and it lies inside the given bounds.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class GeoDataApi {
    private static final String PLACES_FILE = "stubs/data/places.tsv";

    GeoDataApi() {
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
        List<String[]> rows = new ArrayList<>();
        Status status = new Status(read(client, rows));
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (String[] f : rows) {
            String fullText = f[1] + ", " + f[2] + " " + f[3] + " " + f[4];
            double lat = Double.parseDouble(f[5]);
            double lng = Double.parseDouble(f[6]);
            boolean matches = bounds == null
                    || (lat >= bounds.southwest.latitude && lat <= bounds.northeast.latitude
                    && lng >= bounds.southwest.longitude && lng <= bounds.northeast.longitude);
            for (String word : query.trim().split("\\s+")) {
                matches &= fullText.contains(word);
            }
            if (matches) {
                predictions.add(new AutocompletePrediction(f[0], fullText));
            }
        }
        return new PendingResult<>(new AutocompletePredictionBuffer(status, predictions));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String placeId) {
        List<String[]> rows = new ArrayList<>();
        Status status = new Status(read(client, rows));
        List<Place> places = new ArrayList<>();
        for (String[] f : rows) {
            if (f[0].equals(placeId)) {
                places.add(new Place(new LatLng(Double.parseDouble(f[5]), Double.parseDouble(f[6]))));
            }
        }
        return new PendingResult<>(new PlaceBuffer(status, places));
    }

    /**
     * Fills rows with the place list's rows, split into columns.
     *
     * @return null on success, else why there are none
     */
    private static String read(GoogleApiClient client, List<String[]> rows) {
        if (client == null || !client.isConnected()) return "client not connected";
        try {
            for (String line : Files.readAllLines(Paths.get(PLACES_FILE), StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\t"));
                }
            }
            return null;
        } catch (IOException e) {
            return "place list unreadable: " + e;
        }
    }
}
