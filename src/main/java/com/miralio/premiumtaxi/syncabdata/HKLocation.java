/*
 * Maps Hong Kong coordinates onto area codes and readable names, and moves a GoogleMap camera. A
 * point is first tested against one overall rectangle. It is then tested against hand-set
 * rectangles for the island and Kowloon, and anything else inside the overall rectangle counts as
 * NT. Geocoder lookups turn a coordinate into an address text, falling back to a bracketed
 * district name, and turn a typed keyword into Prediction rows limited to the same rectangle. The
 * camera helpers build CameraUpdate objects and print, rather than throw, any exception.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class HKLocation {

    /**
     * Zoom presets for the zoom argument of getCameraUpdate, animateMap and moveMap; a larger
     * value gives a closer view.
     */
    public static float ZOOM_LEVEL_IN = 17.0f;
    public static float ZOOM_LEVEL_MIDDLE = 14.0f;
    public static float ZOOM_LEVEL_OUT = 12.0f;

    /**
     * These fields are public and not final, so any reassignment is seen by every later caller.
     */
    public static LatLng INIT_LOCATION = new LatLng(22.282542, 114.161382);
    /**
     * Corners of the rectangle used by HongKongBounds, isHongKong and getArea, and also the search
     * box passed to Geocoder in getPrediction, so changing either one moves both the area test and
     * the search box.
     */
    public static LatLng HKlowerLeft = new LatLng(22.160862, 113.826640);
    public static LatLng HKupperRight = new LatLng(22.564724, 114.396555);

    /**
     * Codes returned by getArea; LANTAU is declared here, but getArea yields only 0 to 3.
     */
    public static int HONGKONG = 1;
    public static int KOWLOON = 2;
    public static int NT = 3;
    public static int LANTAU = 4;
    public static int OUT_OF_RANGE = 0;

    /**
     * Each sw/ne pair is the south-west and north-east corner of one rectangle, which hkgBounds
     * and klnBounds turn into LatLngBounds.
     */
    private static LatLng swHKG1 = new LatLng(22.245400, 114.113000);
    private static LatLng neHKG1 = new LatLng(22.294630, 114.148400);
    private static LatLng swHKG2 = new LatLng(22.227760, 114.141600);
    private static LatLng neHKG2 = new LatLng(22.293520, 114.200000);
    private static LatLng swHKG3 = new LatLng(22.193600, 114.191300);
    private static LatLng neHKG3 = new LatLng(22.296380, 114.228500);
    private static LatLng swHKG4 = new LatLng(22.203930, 114.224600);
    private static LatLng neHKG4 = new LatLng(22.285100, 114.261800);
    private static LatLng swKLN1 = new LatLng(22.326417, 114.078862);
    private static LatLng neKLN1 = new LatLng(22.364284, 114.117314);
    private static LatLng swKLN2 = new LatLng(22.364338, 114.102192);
    private static LatLng neKLN2 = new LatLng(22.383060, 114.142361);
    private static LatLng swKLN3 = new LatLng(22.313070, 114.120000);
    private static LatLng neKLN3 = new LatLng(22.366080, 114.148200);
    private static LatLng swKLN4 = new LatLng(22.291950, 114.148700);
    private static LatLng neKLN4 = new LatLng(22.354650, 114.192800);
    private static LatLng swKLN5 = new LatLng(22.300520, 114.193700);
    private static LatLng neKLN5 = new LatLng(22.357510, 114.216000);
    private static LatLng swKLN6 = new LatLng(22.292900, 114.214400);
    private static LatLng neKLN6 = new LatLng(22.344180, 114.237800);
    private static LatLng swKLN7 = new LatLng(22.285280, 114.232600);
    private static LatLng neKLN7 = new LatLng(22.324010, 114.250500);

    /**
     * Builds a new list on each call, so callers may change it freely; titles come from string
     * resources, the secondary text is empty and no icon is set.
     */
    public static ArrayList<Prediction> getOverseaPreset(Resources resource) {
        ArrayList<Prediction> presets = new ArrayList<>();
        presets.add(new Prediction(resource.getString(R.string.lib_title_oversea_preset_01), "", new LatLng(22.308315, 113.918470), 0));
        presets.add(new Prediction(resource.getString(R.string.lib_title_oversea_preset_02), "", new LatLng(22.303375, 114.181484), 0));
        presets.add(new Prediction(resource.getString(R.string.lib_title_oversea_preset_03), "", new LatLng(22.503026, 113.949498), 0));
        presets.add(new Prediction(resource.getString(R.string.lib_title_oversea_preset_04), "", new LatLng(22.307818, 114.212829), 0));
        presets.add(new Prediction(resource.getString(R.string.lib_title_oversea_preset_05), "", new LatLng(22.287745, 114.152224), 0));
        presets.add(new Prediction(resource.getString(R.string.lib_title_oversea_preset_06), "", new LatLng(22.300559, 114.167777), 0));
        return presets;
    }

    /**
     * Including both corners in a builder gives the smallest box around them, so the order of the
     * two include calls does not matter.
     */
    public static LatLngBounds HongKongBounds() {
        return new LatLngBounds.Builder().include(HKupperRight).include(HKlowerLeft).build();
    }

    /**
     * The list is rebuilt on every call, and isHKG only needs any one of these rectangles to
     * contain the point.
     */
    private static List<LatLngBounds> hkgBounds() {
        List<LatLngBounds> areas = new ArrayList<>();
        areas.add(new LatLngBounds.Builder().include(swHKG1).include(neHKG1).build());
        areas.add(new LatLngBounds.Builder().include(swHKG2).include(neHKG2).build());
        areas.add(new LatLngBounds.Builder().include(swHKG3).include(neHKG3).build());
        areas.add(new LatLngBounds.Builder().include(swHKG4).include(neHKG4).build());
        return areas;
    }

    private static List<LatLngBounds> klnBounds() {
        List<LatLngBounds> areas = new ArrayList<>();
        areas.add(new LatLngBounds.Builder().include(swKLN1).include(neKLN1).build());
        areas.add(new LatLngBounds.Builder().include(swKLN2).include(neKLN2).build());
        areas.add(new LatLngBounds.Builder().include(swKLN3).include(neKLN3).build());
        areas.add(new LatLngBounds.Builder().include(swKLN4).include(neKLN4).build());
        areas.add(new LatLngBounds.Builder().include(swKLN5).include(neKLN5).build());
        areas.add(new LatLngBounds.Builder().include(swKLN6).include(neKLN6).build());
        areas.add(new LatLngBounds.Builder().include(swKLN7).include(neKLN7).build());
        return areas;
    }

    /**
     * Returns true as soon as one rectangle contains the point, so overlapping rectangles do no
     * harm.
     */
    private static boolean isHKG(LatLng latlon) {
        for (LatLngBounds bound : hkgBounds()) {
            if (bound.contains(latlon)) return true;
        }
        return false;
    }

    private static boolean isKLN(LatLng latlon) {
        for (LatLngBounds bound : klnBounds()) {
            if (bound.contains(latlon)) return true;
        }
        return false;
    }

    /**
     * Only latitude and longitude are tested; altitude and accuracy are ignored.
     */
    public static boolean isHongKong( Location location ) {
        return HKLocation.HongKongBounds().contains(new LatLng(location.getLatitude(), location.getLongitude() ));
    }

    public static boolean isHongKong( LatLng latlon ) {
        return HKLocation.HongKongBounds().contains(latlon);
    }

    /**
     * The island check runs before Kowloon, so a point in both counts as HONGKONG. For example,
     * 22.2925, 114.17 lies in the second island box (lat 22.22776 to 22.29352, lon 114.1416 to
     * 114.2) and also in the fourth Kowloon box, yet the result is HONGKONG. A point inside the
     * overall rectangle but in no smaller box is NT, and a point outside it is OUT_OF_RANGE.
     */
    public static int getArea(LatLng latlon) {
        int area = OUT_OF_RANGE;
        if ( HongKongBounds().contains(latlon) ) {
            area = NT;
            if (isHKG(latlon)) area = HONGKONG;
            else if (isKLN(latlon)) area = KOWLOON;
        }
        return area;
    }

    /**
     * The boxed arguments are unboxed for LatLng, so a null lat or lon throws
     * NullPointerException.
     */
    public static int getArea(Double lat, Double lon) {
        return getArea(new LatLng(lat, lon));
    }

    /**
     * Reverse-geocodes to at most one result and formats it. With no geocoder, no result or an
     * empty format, it falls back to the district name in square brackets, and it returns an empty
     * string if the district lookup gives null. Geocoder I/O errors propagate to the caller.
     */
    public static String getAddressName(Resources resource, Geocoder geocoder, LatLng geo) throws Exception {
        String addressName = "";
        List<Address> geoAddresses = null;
        // Without a Geocoder backend the list stays null and only the district fallback is tried.
        if (Geocoder.isPresent()) {
            geoAddresses = geocoder.getFromLocation(geo.latitude, geo.longitude, 1);
        }
        if ( geoAddresses != null && !geoAddresses.isEmpty() ) {
            addressName = getAddressName(geoAddresses.get(0));
        }
        if ( addressName.equals("")) {
            HKDistrict district = HKDistrict.getDistrict(geo);
            if ( district != null )
                addressName = String.format("[%s]", resource.getString(district.NameRes));
        }
        return addressName;
    }

    public static String getAddressName(Address address) {
        String addressName = "";
        if (address.getMaxAddressLineIndex() >= 0) {
            addressName += String.format("%s", address.getAddressLine(0));
        }
        if (address.getMaxAddressLineIndex() >= 1) {
            addressName += String.format(" %s", address.getAddressLine(1));
        }
        // A leading "香港" is removed and the rest trimmed, except when the text begins with "香港仔",
        // where those characters are kept.
        if ( addressName.startsWith("香港")) {
            if ( !addressName.startsWith("香港仔") ) {
                addressName = addressName.substring(2).trim();
            }
        }
        // The thoroughfare is appended only when the text is non-empty and does not already
        // contain it, so it never appears twice.
        if ( addressName.equals("") || address.getThoroughfare() == null || addressName.contains(address.getThoroughfare()))
            return addressName;
        return addressName + " " + address.getThoroughfare();
    }

    /**
     * Returns an empty list for a null or empty keyword or when no Geocoder exists. Otherwise it
     * asks for up to ten results inside the HKlowerLeft to HKupperRight box.
     */
    static public List<Prediction> getPrediction(Resources resource, Geocoder geocoder, String keyword) throws Exception {
        List<Prediction> results = new ArrayList<>();
        if ( keyword == null || keyword.equals("")) return results;
        keyword = keyword.trim();
        List<Address> geoAddresses = null;
        if (Geocoder.isPresent()) {
            geoAddresses = geocoder.getFromLocationName(keyword, 10, HKlowerLeft.latitude, HKlowerLeft.longitude, HKupperRight.latitude, HKupperRight.longitude);
        }
        if ( geoAddresses != null ) {
            for(Address address: geoAddresses) {
                // Skips results without coordinates and those whose country code is set to
                // anything other than HK; a missing code is accepted.
                if ( address.hasLatitude() && address.hasLongitude() && (address.getCountryCode() == null || address.getCountryCode().equals("HK")))
                {
                    LatLng latlng = new LatLng(address.getLatitude(), address.getLongitude());
                    // Each kept result is tested again against HongKongBounds before it is added.
                    if (isHongKong(latlng)) {
                        String addressName = getAddressName(address);
                        String thoroughfare = address.getThoroughfare();
                        String districtName = "";
                        HKDistrict district = HKDistrict.getDistrict(latlng);
                        if ( district != null ) districtName = resource.getString(district.NameRes);
                        // The feature name joins the district label only when the address text
                        // does not already show it. With district "A" and feature "B" the label
                        // becomes "A:B", and with no district it is just "B".
                        if ( address.getFeatureName() != null && !addressName.contains(address.getFeatureName()) ) {
                            if ( !districtName.equals("")) districtName += ":";
                            districtName += address.getFeatureName();
                        }
                        String text = "";
                        // With label "A:B" and thoroughfare "C" the title is "[A:B] C"; with
                        // neither, the title is empty.
                        if ( !districtName.equals("") ) text += String.format("[%s] ", districtName);
                        if ( thoroughfare != null ) text += thoroughfare;
                        // The bracketed district text plus the thoroughfare, when there is one,
                        // becomes the title, and the formatted address becomes the second line.
                        results.add(new Prediction(text, addressName, latlng, 0));
                    }
                }
            }
        }
        return  results;
    }

    /**
     * Only target and zoom are set, so bearing and tilt keep the builder defaults.
     */
    public static CameraUpdate getCameraUpdate(LatLng geo, float zoom) {
        return CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(geo).zoom(zoom).build());
    }

    /**
     * Any exception from the map call is printed and dropped, so callers get no signal that the
     * camera did not move.
     */
    public static void animateMap(GoogleMap map, LatLng geo, float zoom) {
        try {
            map.animateCamera(HKLocation.getCameraUpdate(geo, zoom));
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * The outer catch also covers a null Location, whose getLatitude call would throw before the
     * inner try is reached.
     */
    public static void animateMap(GoogleMap map, Location geo, float zoom) {
        try {
            animateMap(map, new LatLng(geo.getLatitude(), geo.getLongitude()), zoom);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }


    /**
     * This form sizes the view from the map's own layout. The next overload takes an explicit
     * width and height in pixels, for use when the map has not yet been laid out.
     */
    public static void animateMap(GoogleMap map, LatLngBounds bound, int padding) {
        try {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bound, padding));
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public static void animateMap(GoogleMap map, LatLngBounds bound, int width, int height, int padding) {
        try {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bound, width, height, padding));
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Works like animateMap but jumps to the target without animation.
     */
    public static void moveMap(GoogleMap map, LatLng geo, float zoom) {
        try {
            map.moveCamera(HKLocation.getCameraUpdate(geo, zoom));
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public static void moveMap(GoogleMap map, Location geo, float zoom) {
        try {
            moveMap(map, new LatLng(geo.getLatitude(), geo.getLongitude()), zoom);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }


    public static void moveMap(GoogleMap map, LatLngBounds bound, int padding) {
        try {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bound, padding));
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public static void moveMap(GoogleMap map, LatLngBounds bound, int width, int height, int padding) {
        try {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bound, width, height, padding));
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one suggestion row; which fields are filled depends on the constructor used.
     */
    static public class Prediction {

        public LatLng Latlng;
        public String PlaceId;
        public CharSequence PrimaryText;
        public CharSequence SecondaryText;
        public int IconId = 0;

        /**
         * Filled from an autocomplete result: PlaceId is set but Latlng stays null. Passing null
         * to the text getters asks for plain text without styling.
         */
        public Prediction(AutocompletePrediction prediction) {
            PlaceId = prediction.getPlaceId();
            PrimaryText = prediction.getPrimaryText(null);
            SecondaryText = prediction.getSecondaryText(null);
        }

        /**
         * Local rows get a position and an icon but no PlaceId.
         */
        public Prediction(String title, String place, double lat, double lon, int icon ) {
            IconId = icon;
            PrimaryText = title;
            SecondaryText = place;
            Latlng = new LatLng(lat, lon);
        }
        public Prediction(String title, String place, LatLng latlng, int icon ) {
            IconId = icon;
            PrimaryText = title;
            SecondaryText = place;
            Latlng = latlng;
        }
    }
}
