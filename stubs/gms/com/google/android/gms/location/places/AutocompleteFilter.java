// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
}
