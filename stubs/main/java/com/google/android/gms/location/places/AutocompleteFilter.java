// Stand-in for Google Play services' com.google.android.gms.location.places.AutocompleteFilter: the
// callers pass none, and the stand-in search filters by the bounds only.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
