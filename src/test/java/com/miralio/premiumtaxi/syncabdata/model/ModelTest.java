/*
 * Robolectric tests of the data models, run with a plain Application. They cover an Order round
 * trip through its JSON form, the HTML a changed order field is shown with, how unknown
 * enumeration codes are shown, DataFactory validation between fields, point-in-district lookup and
 * geocoded place suggestions. Each test builds its models from JSONObjects using the application
 * Resources held in res. The geocoder test swaps Robolectric's Geocoder for NameGeocoder, whose
 * static found list it fills before the lookup.
 */
package com.miralio.premiumtaxi.syncabdata.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.HKDistrict;
import com.miralio.premiumtaxi.syncabdata.HKLocation;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.MyHtmlTagHandler;
import com.miralio.premiumtaxi.syncabdata.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Issue 4: the models on the wire, and the changed values the order dialogs show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelTest {
    /**
     * JUnit creates a new instance for each test, so this is read from the application set up for
     * that test.
     */
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void orderRoundTripKeepsDatesNullsAndMisspeltKeys() throws Exception {
        // The input holds zoneless dates, an explicit null for LastServiceDate, keys written as
        // Langague and DURATION, and a null Addition.
        JSONObject json = new JSONObject().put("Id", 7).put("ServiceDate", "2025-05-20T09:30:00")
                .put("TripOrder_DATE", "2025-05-21T18:05:00").put("LastServiceDate", JSONObject.NULL)
                .put("Langague", 1).put("DURATION", 1200).put("Addition", JSONObject.NULL).put("PickUpGeoLAT", 22.3193);
        Order order = new Order(res, json);
        JSONObject out = order.toJSON();
        assertEquals("2025-05-20T09:30:00", out.getString("ServiceDate"));
        assertEquals("2025-05-21T18:05:00", out.getString("TripOrder_DATE"));
        // isNull is also true for a key that is missing, so only has proves LastServiceDate is
        // written out; Rating may be absent or null.
        assertTrue(out.has("LastServiceDate") && out.isNull("LastServiceDate") && out.isNull("Rating"));
        // A null Addition comes back as an empty string, while LastServiceDate stays null.
        assertEquals("", out.getString("Addition"));
        assertEquals(1, out.getInt("Langague"));
        assertEquals(1200, out.getInt("DURATION"));
        assertEquals(22.3193, out.getDouble("PickUpGeoLAT"), 0);

        // Reading the output again must give the same JSON text, so reading and writing are
        // inverse on this data.
        Order back = new Order(res, out);
        assertEquals(order.ServiceDate, back.ServiceDate);
        assertEquals(out.toString(), back.toJSON().toString());
    }

    @Test
    public void changedFieldShowsTheOldValueStruckOut() throws Exception {
        Order order = new Order(res, new JSONObject().put("FlightNumber", "CX251"));
        // As OrderDetailDialog lists a changed field: caption, old value struck out in red, new value.
        Spanned shown = Html.fromHtml(String.format("<b>%s</b><br/><font color='red'><strike>%s</strike></font><br/>%s<br/><br/>",
                "Flight", order.FlightNumber, "CX253"), null, new MyHtmlTagHandler());
        // Exactly one struck span, and it covers only the old value.
        StrikethroughSpan[] struck = shown.getSpans(0, shown.length(), StrikethroughSpan.class);
        assertEquals(1, struck.length);
        assertEquals("CX251", shown.subSequence(shown.getSpanStart(struck[0]), shown.getSpanEnd(struck[0])).toString());
        // Each <br/> becomes a newline, so the two trailing breaks leave CX253 followed by two
        // newlines.
        assertTrue(shown.toString().endsWith("CX253\n\n"));
    }

    @Test
    public void enumerationsShowAnUnknownCodeAndTakeAClearedChoice() throws Exception {
        // A car type the server knows but this app does not shows as its number.
        Order order = new Order(res, new JSONObject().put("CarType", 99));
        // setSummary is what builds PrimaryText; it is given no Geocoder here because only the car
        // type text is checked.
        order.setSummary(null);
        assertTrue(order.PrimaryText.endsWith(" 99"));
        // Clearing every add-on stores "" in the field's tag; tapping it again reads the tag back.
        assertTrue(new MyEnumeration.OrderAddition(res).getSelectedIndex("").isEmpty());
    }

    /** A model with each value rule between two fields and against a bound; every field starts unset. */
    public static class Trip extends DataFactory {
        /**
         * With Passengers 9 and Adults 9 the test expects three errors: 9 is above maxValue 8, 9
         * is not greater than Adults, and Adults is not less than Passengers, so each side of a
         * two-field rule reports on its own.
         */
        @DataAttribute(greaterThenField = "Adults", minValue = "1", maxValue = "8") public Integer Passengers;
        @DataAttribute(lessThenField = "Passengers") public Integer Adults;
        @DataAttribute(lessThenField = "DropOff") public Date PickUp;
        @DataAttribute(greaterThenField = "PickUp") public Date DropOff;

        public Trip(Resources res) { super(res); }
        /**
         * The overrides do nothing or return fixed values, so Trip carries only the annotated
         * fields.
         */
        @Override public void setCreatedUser(Integer uid) { }
        @Override public void setModifiedUser(Integer uid) { }
        @Override public Integer getId() { return null; }
        @Override public void setSummary(Geocoder geoCoder) { }
        @Override public int getCaptionResId() { return 0; }
    }

    @Test
    public void validationTakesUnsetValuesOnEitherSideOfARule() {
        Trip trip = new Trip(res);
        trip.PickUp = new Date();
        // Only the drop-off, which must be set to be after the pickup, is reported.
        assertEquals(1, trip.getValidationError().size());
        trip.DropOff = trip.PickUp;
        trip.PickUp = null;
        // With DropOff set and PickUp cleared there is no error, and an unset Passengers with
        // minValue 1 raises none either.
        assertEquals(0, trip.getValidationError().size());
        trip.Passengers = 9;
        trip.Adults = 9;
        assertEquals(3, trip.getValidationError().size());
    }

    @Test
    public void districtLookupCountsTheVerticalEdgeOfARing() {
        // Due west of the lib_district_33 ring's edge along longitude 114.180994.
        assertEquals(R.string.lib_district_33, HKDistrict.getDistrict(22.545, 114.175).NameRes);
    }

    @Test
    @Config(shadows = NameGeocoder.class)
    public void geocodedSuggestionWithoutAStreetKeepsItsTitle() throws Exception {
        // The address has a feature name and one address line but no thoroughfare.
        Address hall = new Address(Locale.US);
        hall.setFeatureName("Town Hall");
        hall.setAddressLine(0, "1 Yuen Ho Road, Sha Tin");
        hall.setLatitude(22.3826);
        hall.setLongitude(114.1872);
        // Set before the lookup because the shadow returns whatever this holds at call time.
        NameGeocoder.found = Collections.singletonList(hall);
        // The Geocoder is built normally; the shadow from @Config answers its getFromLocationName.
        HKLocation.Prediction suggestion = HKLocation.getPrediction(res, new Geocoder(RuntimeEnvironment.getApplication()), "Town Hall").get(0);
        // The district string resource and the feature name, in brackets and joined by a colon;
        // trim removes surrounding whitespace.
        assertEquals("[" + res.getString(R.string.lib_district_50) + ":Town Hall]", suggestion.PrimaryText.toString().trim());
    }

    /** Robolectric's Geocoder answers no search by name in a box; this one answers with the addresses given. */
    @Implements(Geocoder.class)
    public static class NameGeocoder {
        /**
         * Shared by every shadow instance. It stays null until a test assigns it, and until then
         * getFromLocationName returns null.
         */
        static List<Address> found;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max, double south, double west, double north, double east) {
            return found;
        }
    }
}
