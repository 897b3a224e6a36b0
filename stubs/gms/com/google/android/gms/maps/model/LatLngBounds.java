// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    private LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    // Inclusive on every edge; a box whose west edge lies east of its east edge crosses the 180th meridian.
    public boolean contains(LatLng point) {
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && containsLongitude(southwest.longitude, northeast.longitude, point.longitude);
    }

    public LatLng getCenter() {
        double west = southwest.longitude;
        double east = northeast.longitude;
        double longitude = west <= east ? (west + east) / 2 : (west + east + 360.0) / 2;
        return new LatLng((southwest.latitude + northeast.latitude) / 2, longitude);
    }

    private static boolean containsLongitude(double west, double east, double longitude) {
        if (west <= east)
            return west <= longitude && longitude <= east;
        return west <= longitude || longitude <= east;
    }

    public static final class Builder {
        private double mSouth = Double.POSITIVE_INFINITY;
        private double mNorth = Double.NEGATIVE_INFINITY;
        private double mWest = Double.NaN;
        private double mEast = Double.NaN;

        // Grows the box east or west, whichever is shorter, as the real builder does.
        public Builder include(LatLng point) {
            mSouth = Math.min(mSouth, point.latitude);
            mNorth = Math.max(mNorth, point.latitude);
            double longitude = point.longitude;
            if (Double.isNaN(mWest)) {
                mWest = longitude;
                mEast = longitude;
            } else if (!containsLongitude(mWest, mEast, longitude)) {
                if ((mWest - longitude + 360.0) % 360.0 < (longitude - mEast + 360.0) % 360.0)
                    mWest = longitude;
                else
                    mEast = longitude;
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(mWest))
                throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(mSouth, mWest), new LatLng(mNorth, mEast));
        }
    }
}
