/*
 * Drives the booking screens the way a user does: SplashActivity leads to MainActivity, whose book
 * button opens CarTypeDialog, which starts BookingActivity or InstantActivity. Dialogs, pickers
 * and map searches are filled through helpers. The order the server stored is then read back and
 * checked field by field. startFromCarType records the launched activity and its request in the
 * fields screen and request, so it must come before back() or returnToMain(). Nearly every UI step
 * ends by idling the main looper for 500 ms so that posted work and dialogs settle.
 */
package com.miralio.premiumtaxi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.miralio.premiumtaxi.server.ApiServer;
import com.miralio.premiumtaxi.syncabdata.HKLocation;
import com.miralio.premiumtaxi.syncabdata.MyDateTimeDialog;
import com.miralio.premiumtaxi.syncabdata.MyLocationDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Issue 10: the booking wizard, the instant taxi, CarTypeDialog and MyLocationDialog, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
    /**
     * Read when each test instance is built, which picks up the application Robolectric created
     * for that test.
     */
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() {
        // Only started here. Tests reach the server later through ApiServer.getInstance().
        TestSupport.server();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void carTypeDialogOpensTheInstantTaxiOrTheBookingAndResetsTheOtherKind() {
        ActivityController<MainActivity> main = startMain();
        FragmentActivity booking = startFromCarType(main.get(), R.id.view_mpt, BookingActivity.class);
        // Ticks add-on 1. The next assert checks that backing out keeps it as "1;".
        booking.findViewById(R.id.layout_addition1).performClick();
        back();
        assertEquals("1;", app.newBooking.Addition);

        // Opening the instant taxi resets the booking kind: CarType 2, Addition cleared,
        // ServiceDate set to now (checked within a minute).
        startFromCarType(main.get(), R.id.view_spt, InstantActivity.class);
        back();
        assertEquals(2, (int) app.newBooking.CarType);
        assertEquals("", app.newBooking.Addition);
        assertTrue(Math.abs(app.newBooking.ServiceDate.getTime() - System.currentTimeMillis()) < 60000);
        // Opening the booking again after the instant taxi switches CarType from 2 to 6.
        startFromCarType(main.get(), R.id.view_mpt, BookingActivity.class);
        assertEquals(6, (int) app.newBooking.CarType);
    }

    @Test
    public void bookingWizardPostsTheOrderChosenOnScreen() throws Exception {
        JSONObject member = login();
        ActivityController<MainActivity> main = startMain();
        BookingActivity booking = (BookingActivity) startFromCarType(main.get(), R.id.view_mpt, BookingActivity.class);

        // Page 1: car type, service time, waiting, return trip, add-ons
        tap(booking.findViewById(R.id.input_car_type));
        // Car type item 1 is posted as CarType 7 (see the asserts below) and shows the
        // img_syncab_nt picture.
        choose(1);
        tap(booking.findViewById(R.id.input_service_date));
        Calendar service = pickDateTime(booking, 2, 10, 30);
        tap(booking.findViewById(R.id.input_waiting));
        // Waiting item 5 is posted as EstimateWaiting 15.
        choose(5);
        // Ticking the checkbox enables the return-trip date field.
        booking.findViewById(R.id.checkbox_trip_date).performClick();
        tap(booking.findViewById(R.id.input_trip_date));
        Calendar back = pickDateTime(booking, 3, 18, 0);
        booking.findViewById(R.id.layout_addition1).performClick();
        // Tapping an add-on row shows its hint in an alert.
        assertEquals(app.getString(R.string.hint_addition1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        booking.findViewById(R.id.layout_addition4).performClick();
        // The checked add-on shows its icon as the end compound drawable.
        assertEquals(R.drawable.ic_addition4, shadowOf(((CheckBox) booking.findViewById(R.id.checkbox_addition4)).getCompoundDrawablesRelative()[2]).getCreatedFromResId());
        assertEquals("img_syncab_nt", booking.getResources().getResourceEntryName(shadowOf(((ImageView) booking.findViewById(R.id.img_car)).getDrawable()).getCreatedFromResId()));

        // Page 2: pickup and destination through the search, remark, pickup saved as a favorite
        next(booking);
        // The first search result for "Sha Tin" gives PickUp "Sha Tin Station" at latitude
        // 22.382778, as the order asserts show.
        pick(booking, page(booking, 1).findViewById(R.id.input_pickup), "Sha Tin");
        pick(booking, page(booking, 1).findViewById(R.id.input_destination), "Central");
        ((EditText) page(booking, 1).findViewById(R.id.input_remark)).setText("Two bags");
        // The pickup saved as a favorite keeps the pickup's latitude.
        JSONObject favorite = saveFavorite(booking, page(booking, 1).findViewById(R.id.fab_pickup), "Home");
        assertEquals(22.382778, favorite.getDouble("LocationLAT"), 1e-9);

        // Page 3: contact, country, route with a tunnel, passenger, flight, payment
        next(booking);
        View page3 = page(booking, 2);
        ((EditText) page3.findViewById(R.id.input_person)).setText("Chan Tai Man");
        tap(page3.findViewById(R.id.input_country));
        // Country item 2 is posted as 853.
        choose(2);
        ((EditText) page3.findViewById(R.id.input_route)).setText("Via ");
        // Item 1 of the route popup appends the tunnel 02 text to "Via ", giving the posted
        // RouteRequest.
        page3.findViewById(R.id.button_route).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 0);
        ((EditText) page3.findViewById(R.id.input_passenger)).setText("Mary");
        ((EditText) page3.findViewById(R.id.input_flight)).setText("CX 251");
        tap(page3.findViewById(R.id.input_payment));
        // Payment item 1 is posted as PaymentType 1.
        choose(1);

        // Page 4: the summary, then the confirm dialog with its fee and service charge
        next(booking);
        View page4 = page(booking, 3);
        assertEquals("Chan Tai Man", ((TextView) page4.findViewById(R.id.text_contact)).getText().toString());
        assertEquals(View.VISIBLE, page4.findViewById(R.id.img_addition4).getVisibility());
        assertEquals(R.drawable.ic_addition4, shadowOf(((ImageView) page4.findViewById(R.id.img_addition4)).getDrawable()).getCreatedFromResId());
        // The snackbar on the summary page must not cover the back or submit button.
        TestSupport.assertSnackbarLeavesClear(booking, booking.findViewById(R.id.btn_prev), booking.findViewById(R.id.button_submit));
        // That snackbar shows the title of the first order news item.
        assertEquals(app.orderNews.get(0).Title, snack(booking));
        assertEquals(View.GONE, booking.findViewById(R.id.btn_next).getVisibility());
        assertEquals(View.VISIBLE, booking.findViewById(R.id.button_submit).getVisibility());
        booking.findViewById(R.id.button_submit).performClick();
        BookingConfirmDialog confirm = dialog(booking, BookingConfirmDialog.class);
        // HK$10 is the same fee the car type dialog shows for this car kind.
        assertEquals("HK$10", ((TextView) confirm.getView().findViewById(R.id.text_fee)).getText().toString());
        confirm.getView().findViewById(R.id.button_terms).performClick();
        assertEquals(app.serviceCharge, shadowOf(latestAlert()).getMessage());
        confirm.getView().findViewById(R.id.button_agree).performClick();
        JSONObject order = returnToMain(main, booking);
        // The server's date format. Locale.US keeps the digits ASCII on any default locale.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        assertEquals(f.format(service.getTime()), order.getString("ServiceDate"));
        assertEquals(f.format(back.getTime()), order.getString("TripOrder_DATE"));
        assertEquals(7, order.getInt("CarType"));
        assertEquals(15, order.getInt("EstimateWaiting"));
        assertEquals("1;4;", order.getString("Addition"));
        assertEquals("Sha Tin Station", order.getString("PickUp"));
        assertEquals(22.382778, order.getDouble("PickUpGeoLAT"), 1e-9);
        assertEquals("Central Station", order.getString("Destination"));
        assertEquals("Two bags", order.getString("Remark"));
        assertEquals("Chan Tai Man", order.getString("ContactPerson"));
        assertEquals(853, order.getInt("Country"));
        assertEquals("Via " + app.getString(R.string.lib_tunnel_02), order.getString("RouteRequest"));
        assertEquals("Mary", order.getString("Passenger"));
        assertEquals("CX 251", order.getString("FlightNumber"));
        assertEquals(1, order.getInt("PaymentType"));
        // No phone was typed, so the contact phone defaults to the logged-in member's phone.
        assertEquals(member.getString("Phone"), order.getString("ContactPhone"));
    }

    @Test
    public void instantTaxiTakesTheCurrentLocationAndTheOptions() throws Exception {
        login();
        // Set before MainActivity starts, so the instant screen fills its pickup from this point.
        setLastLocation(22.4505, 114.1645);
        ActivityController<MainActivity> main = startMain();
        InstantActivity instant = (InstantActivity) startFromCarType(main.get(), R.id.view_spt, InstantActivity.class);
        TextView pickup = instant.findViewById(R.id.input_pickup);
        TestSupport.waitUntil("current address", () -> pickup.getText().length() > 0);
        // No street address is found, so the pickup is the district name in brackets.
        assertEquals("[" + app.getString(R.string.lib_district_61) + "]", pickup.getText().toString());

        instant.findViewById(R.id.button_submit).performClick();
        // Submitting without a destination is stopped with a snackbar that must leave the submit
        // button clear.
        TestSupport.assertSnackbarLeavesClear(instant, instant.findViewById(R.id.button_submit));
        pick(instant, instant.findViewById(R.id.input_destination), "Kowloon Station");
        tap(instant.findViewById(R.id.input_waiting));
        // Waiting item 2 is posted as EstimateWaiting 30.
        choose(2);
        instant.findViewById(R.id.card_phone).performClick();
        InstantOptionDialog options = dialog(instant, InstantOptionDialog.class);
        // The instant options hide the add-on row.
        assertEquals(View.GONE, options.getView().findViewById(R.id.row_addition).getVisibility());
        int[] payments = {R.id.rb_payment0, R.id.rb_payment1, R.id.rb_payment2, R.id.rb_payment3};
        // Each payment radio button shows the entry of enum_PaymentType at the same index.
        for (int i = 0; i < payments.length; i++) {
            assertEquals(app.getResources().getStringArray(R.array.enum_PaymentType)[i],
                    ((TextView) options.getView().findViewById(payments[i])).getText().toString());
        }
        options.getView().findViewById(R.id.rb_payment3).performClick();
        ((EditText) options.getView().findViewById(R.id.input_phone)).setText("61234567");
        ((EditText) options.getView().findViewById(R.id.input_remark)).setText("At the bus stop");
        options.getView().findViewById(R.id.btn_ok).performClick();
        idle();
        // The phone is displayed with the (852) prefix but posted as the bare number.
        assertEquals("(852) 61234567", ((TextView) instant.findViewById(R.id.text_phone)).getText().toString());

        // Rounded down to whole seconds because ServiceDate carries no milliseconds: 10:00:00.750
        // becomes 10:00:00.000, so an order made in the same second still passes.
        long before = System.currentTimeMillis() / 1000 * 1000;
        instant.findViewById(R.id.button_submit).performClick();
        BookingConfirmDialog confirm = dialog(instant, BookingConfirmDialog.class);
        assertEquals("HK$5", ((TextView) confirm.getView().findViewById(R.id.text_fee)).getText().toString());
        confirm.getView().findViewById(R.id.button_agree).performClick();
        JSONObject order = returnToMain(main, instant);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        assertTrue(f.parse(order.getString("ServiceDate")).getTime() >= before);
        assertTrue(order.isNull("TripOrder_DATE"));
        assertEquals(2, order.getInt("CarType"));
        assertEquals(22.4505, order.getDouble("PickUpGeoLAT"), 1e-9);
        assertEquals("[" + app.getString(R.string.lib_district_61) + "]", order.getString("PickUp"));
        assertEquals("Kowloon Station", order.getString("Destination"));
        assertEquals(30, order.getInt("EstimateWaiting"));
        assertEquals(3, order.getInt("PaymentType"));
        assertEquals("61234567", order.getString("ContactPhone"));
        assertEquals("At the bus stop", order.getString("Remark"));
        assertEquals("", order.getString("Addition"));

        // A pickup chosen before, with no destination yet, is kept when the screen opens again.
        instant = (InstantActivity) startFromCarType(main.get(), R.id.view_spt, InstantActivity.class);
        TextView again = instant.findViewById(R.id.input_pickup);
        TestSupport.waitUntil("current address", () -> again.getText().length() > 0);
        pick(instant, again, "Sha Tin");
        String chosen = app.newBooking.PickUp;
        // Leaving with a pickup chosen and no destination must not discard the pickup.
        back();
        startFromCarType(main.get(), R.id.view_spt, InstantActivity.class);
        assertEquals(chosen, app.newBooking.PickUp);
        assertEquals(22.382778, app.newBooking.PickUpGeoLAT, 1e-9);
    }

    @Test
    public void locationDialogOffersPresetsSearchesAndRefusesPointsOutsideHongKong() throws Exception {
        login();
        // A last location outside Hong Kong, so the pickup dialog offers the oversea presets.
        setLastLocation(22.1987, 113.5439);
        ActivityController<MainActivity> main = startMain();
        BookingActivity booking = (BookingActivity) startFromCarType(main.get(), R.id.view_mpt, BookingActivity.class);
        next(booking);
        View page2 = page(booking, 1);

        // Outside Hong Kong the pickup offers the oversea presets; a search without a match says so.
        page2.findViewById(R.id.input_pickup).performClick();
        View root = dialog(booking, MyLocationDialog.class).getView();
        ListView presets = root.findViewById(R.id.list_preset);
        // Six oversea presets are expected.
        TestSupport.waitUntil("presets", () -> presets.getCount() == 6);
        ((EditText) root.findViewById(R.id.input_search)).setText("Atlantis");
        TextView prompt = root.findViewById(R.id.text_prompt);
        TestSupport.waitUntil("no result", () -> prompt.getText().toString().equals(
                String.format(app.getString(R.string.lib_formatter_search_result_none), "Atlantis")));
        root.findViewById(R.id.button_clear).performClick();
        TestSupport.waitUntil("presets again", () -> presets.getCount() == 6);
        // Waits for the map's first address before picking, so the later enabled check reflects
        // the new point.
        View ok = mapReady(root);
        presets.performItemClick(null, 0, 0);
        TestSupport.waitUntil("address", () -> ok.isEnabled());
        // Robolectric's Geocoder finds nothing, so the address is the district's name.
        assertEquals("[" + app.getString(R.string.lib_district_11) + "]", ((TextView) root.findViewById(R.id.input_location)).getText().toString());
        ok.performClick();
        idle();
        assertEquals(app.getString(R.string.lib_title_oversea_preset_01), app.newBooking.PickUp);
        // The first oversea preset sets PickUp to its title and latitude 22.308315.
        assertEquals(22.308315, app.newBooking.PickUpGeoLAT, 1e-9);

        // The map dragged out of Hong Kong: the point is refused and the destination stays unset.
        page2.findViewById(R.id.input_destination).performClick();
        root = dialog(booking, MyLocationDialog.class).getView();
        // Dragged to the same outside point, the address is expected to be empty.
        drag(booking, root, 22.1987, 113.5439, "");
        root.findViewById(R.id.button_ok).performClick();
        // The refusal alert's message ends with the out-of-range text.
        assertTrue(shadowOf(latestAlert()).getMessage().toString().endsWith(app.getString(R.string.lib_alert_location_out_of_range)));
        assertEquals(null, app.newBooking.DestinationGeoLAT);

        // The favorite saved from page 2 becomes a preset of the destination.
        saveFavorite(booking, page2.findViewById(R.id.fab_pickup), "Airport");
        page2.findViewById(R.id.input_destination).performClick();
        root = dialog(booking, MyLocationDialog.class).getView();
        ListView favorites = root.findViewById(R.id.list_preset);
        TestSupport.waitUntil("favorite preset", () -> favorites.getCount() == 1);
        View ok2 = mapReady(root);
        favorites.performItemClick(null, 0, 0);
        TestSupport.waitUntil("address", () -> ok2.isEnabled());
        ok2.performClick();
        idle();
        assertEquals("Airport", app.newBooking.Destination);
        // The field shows the district in brackets followed by the favorite's name in parentheses.
        assertEquals("[" + app.getString(R.string.lib_district_11) + "] (Airport)", ((TextView) page2.findViewById(R.id.input_destination)).getText().toString());
    }

    @Test
    public void bookingChecksStopTheSubmitInOrder() throws Exception {
        ActivityController<MainActivity> main = startMain();
        BookingActivity booking = (BookingActivity) startFromCarType(main.get(), R.id.view_mpt, BookingActivity.class);
        next(booking);
        next(booking);
        next(booking);
        // With no member logged in, the login check stops the submit before any field is checked.
        submitExpecting(booking, R.string.lib_alert_login_required);
        login();
        // Logged in, the next check is the missing service date.
        submitExpecting(booking, R.string.lib_validate_order_service_date_required);
        clickSnackAction(booking);
        // The snackbar's action returns the wizard to the first page.
        assertEquals(0, ((ViewPager) booking.findViewById(R.id.view_pager)).getCurrentItem());

        tap(booking.findViewById(R.id.input_service_date));
        pickDateTime(booking, 1, 12, 0);
        booking.findViewById(R.id.checkbox_trip_date).performClick();
        tap(booking.findViewById(R.id.input_trip_date));
        // A return trip at 9:00 on the same day as a 12:00 service is earlier, which triggers the
        // next message.
        pickDateTime(booking, 1, 9, 0);
        next(booking);
        submitExpecting(booking, R.string.lib_validate_order_tripdate_before_date);
        booking.findViewById(R.id.btn_prev).performClick();
        idle();
        // Unticks the return trip so the date check passes and the pickup check is reached.
        booking.findViewById(R.id.checkbox_trip_date).performClick();
        next(booking);
        submitExpecting(booking, R.string.lib_validate_order_pickup_required);
        pick(booking, page(booking, 1).findViewById(R.id.input_pickup), "Ocean Park");
        submitExpecting(booking, R.string.lib_validate_order_destination_required);
        pick(booking, page(booking, 1).findViewById(R.id.input_destination), "Peak");

        // Page 3: the contact phone is required
        next(booking);
        EditText phone = page(booking, 2).findViewById(R.id.input_phone);
        // Clears a phone field that was otherwise filled in.
        phone.setText("");
        next(booking);
        booking.findViewById(R.id.button_submit).performClick();
        idle();
        // A missing phone sends the wizard back to the third page (index 2) and marks the field
        // with an error, with no snackbar.
        assertEquals(2, ((ViewPager) booking.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(app.getString(R.string.lib_alert_field_required), phone.getError().toString());
        phone.setText("98765432");
        next(booking);
        booking.findViewById(R.id.button_submit).performClick();
        // With every check passed, submit opens the confirm dialog.
        assertNotNull(dialog(booking, BookingConfirmDialog.class));
    }

    @Test
    public void ntAndLantauCarsWarnOfTripsOutsideTheirArea() throws Exception {
        login();
        ActivityController<MainActivity> main = startMain();
        BookingActivity booking = (BookingActivity) startFromCarType(main.get(), R.id.view_mpt, BookingActivity.class);
        tap(booking.findViewById(R.id.input_car_type));
        // Item 1 is the car shown as img_syncab_nt in the wizard test.
        choose(1);
        next(booking);
        TextView warning = page(booking, 1).findViewById(R.id.text_location);
        page(booking, 1).findViewById(R.id.input_pickup).performClick();
        drag(booking, dialog(booking, MyLocationDialog.class).getView(), 22.4505, 114.1645, "[" + app.getString(R.string.lib_district_61) + "]");
        dialog(booking, MyLocationDialog.class).getView().findViewById(R.id.button_ok).performClick();
        idle();
        pick(booking, page(booking, 1).findViewById(R.id.input_destination), "Central");
        // A destination in Central is outside this car's area, so the warning text is shown.
        assertEquals(app.getString(R.string.lib_alert_location_out_of_range_nt), warning.getText().toString());
        pick(booking, page(booking, 1).findViewById(R.id.input_destination), "Kowloon Station");
        // A destination in Kowloon Station hides the warning.
        assertEquals(View.GONE, warning.getVisibility());

        // A Lantau car: both ends must be on Lantau
        booking.findViewById(R.id.btn_prev).performClick();
        idle();
        tap(booking.findViewById(R.id.input_car_type));
        // Item 2 is the Lantau car. The points already chosen are off Lantau, so page 2 warns at
        // once.
        choose(2);
        next(booking);
        assertEquals(app.getString(R.string.lib_alert_location_out_of_range_lt), warning.getText().toString());
        pick(booking, page(booking, 1).findViewById(R.id.input_pickup), "Tung Chung");
        pick(booking, page(booking, 1).findViewById(R.id.input_destination), "Disneyland");
        assertEquals(View.GONE, warning.getVisibility());
    }

    //==================================== helpers ====================================//
    private JSONObject login() throws Exception {
        JSONObject member = TestSupport.newMember("secret");
        TestSupport.logIn(app, member);
        // Waits for favorites, the pending list and the MPT fee title, which startFromCarType
        // compares with the dialog text.
        TestSupport.waitUntil("favorites", () -> app.favorites != null && app.pending != null && !app.titleFeeMPT.isEmpty());
        return member;
    }

    private ActivityController<MainActivity> startMain() {
        FragmentActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Tapping the splash background starts MainActivity. That intent is used to build it, so
        // any extras carry over.
        splash.findViewById(R.id.image_background).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return main;
    }

    /**
     * Set by startFromCarType. back() and returnToMain() act on the screen opened last.
     */
    private Intent request;
    private ActivityController<? extends FragmentActivity> screen;

    private FragmentActivity startFromCarType(MainActivity main, int choice, Class<? extends FragmentActivity> expected) {
        main.findViewById(R.id.button_book).performClick();
        // Waits until CarTypeDialog is resumed before reading its views.
        CarTypeDialog carType = dialog(main, CarTypeDialog.class);
        String mpt = ((TextView) carType.getView().findViewById(R.id.text_mpt)).getText().toString();
        String spt = ((TextView) carType.getView().findViewById(R.id.text_spt)).getText().toString();
        assertEquals(app.titleFeeMPT, mpt);
        assertEquals(app.titleFeeSPT, spt);
        assertTrue(mpt, mpt.contains(app.getString(R.string.title_syncab_mpt_short)) && mpt.contains("HK$10"));
        assertTrue(spt, spt.contains(app.getString(R.string.title_syncab_spt)) && spt.contains("HK$5"));
        // A dialog that sets no title has no title bar.
        assertNull(carType.getDialog().findViewById(android.R.id.title));
        carType.getView().findViewById(choice).performClick();
        // The request is kept so returnToMain can hand the result back with the same intent.
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), request.getComponent().getClassName());
        screen = Robolectric.buildActivity(expected, request).setup();
        idle();
        return screen.get();
    }

    private void back() {
        screen.get().onBackPressed();
        // Runs the rest of the lifecycle so the activity is destroyed before the next one is
        // started.
        screen.pause().stop().destroy();
        idle();
    }

    /** Hands the booking's result to MainActivity, waits for the pending badge and returns the order as the server stored it. */
    private JSONObject returnToMain(ActivityController<MainActivity> main, FragmentActivity booking) {
        TestSupport.waitUntil("booking finished", () -> booking.isFinishing());
        assertEquals(MainApplication.RESULT_BOOKING_SUCCESS, shadowOf(booking).getResultCode());
        // Pauses first, so the result reaches MainActivity the way it would on returning to it,
        // and then resumes.
        main.pause();
        shadowOf(main.get()).receiveResult(request, shadowOf(booking).getResultCode(), null);
        main.resume();
        TextView badge = main.get().findViewById(R.id.text_pending);
        TestSupport.waitUntil("pending badge", () -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
        // Reads the row of the first pending order straight from the server, as the server stored
        // it.
        return ApiServer.getInstance().row("Order", app.pending.get(0).Id);
    }

    /** Saves a page-2 point as a favorite through its button, then reloads the favorites as the Favorites tab does. */
    private JSONObject saveFavorite(FragmentActivity activity, View fab, String name) {
        fab.performClick();
        AlertDialog nameDialog = latestAlert();
        ((EditText) shadowOf(nameDialog).getView()).setText(name);
        // The positive button saves the favorite. The success snackbar signals that the server
        // call returned.
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("saved", () -> snack(activity).equals(app.getString(R.string.lib_alert_save_success)));
        // The save does not refresh app.favorites by itself, so the list is loaded again before it
        // is read.
        app.updateFavorites(null, true);
        TestSupport.waitUntil("favorites", () -> app.favorites.size() == 1);
        return ApiServer.getInstance().row("Member_Favorite", app.favorites.get(0).Id);
    }

    private void setLastLocation(double lat, double lng) {
        // Grants the location permission so the app may read the last known location set below.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private void submitExpecting(BookingActivity booking, int message) {
        booking.findViewById(R.id.button_submit).performClick();
        idle();
        TestSupport.assertSnackbarLeavesClear(booking, booking.findViewById(R.id.button_submit));
        assertEquals(app.getString(message), snack(booking));
    }

    /** The text of the snackbar shown last, or "". */
    private static String snack(FragmentActivity activity) {
        // Collects every snackbar text view in the window and takes the last one found,
        // depth-first, as the latest.
        List<View> found = views(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text, new ArrayList<>());
        return found.isEmpty() ? "" : ((TextView) found.get(found.size() - 1)).getText().toString();
    }

    private static void clickSnackAction(FragmentActivity activity) {
        List<View> found = views(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_action, new ArrayList<>());
        // Throws IndexOutOfBoundsException when no snackbar action exists.
        found.get(found.size() - 1).performClick();
        idle();
    }

    /**
     * Walks the view tree depth-first, parent before children, and appends every view with the id
     * to found.
     */
    private static List<View> views(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), id, found);
        }
        return found;
    }

    /** Waits until the map is ready and the address of the point the dialog opened at is shown. */
    private static View mapReady(View root) {
        View ok = root.findViewById(R.id.button_ok);
        // The map is ready once input_location has a tag and the OK button is enabled.
        TestSupport.waitUntil("map", () -> root.findViewById(R.id.input_location).getTag() != null && ok.isEnabled());
        return ok;
    }

    /** The user drags the map of MyLocationDialog to a point and waits for its address. */
    private static void drag(FragmentActivity activity, View root, double lat, double lng, String address) {
        mapReady(root);
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.lib_map))
                .getMapAsync(map -> HKLocation.moveMap(map, new LatLng(lat, lng), HKLocation.ZOOM_LEVEL_IN));
        TextView location = root.findViewById(R.id.input_location);
        View ok = root.findViewById(R.id.button_ok);
        // Waits until OK is enabled and the field shows the expected address, which may be the
        // empty string.
        TestSupport.waitUntil("address " + address, () -> ok.isEnabled() && location.getText().toString().equals(address));
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 500 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // A down/up pair goes through the view's touch handling, where performClick only calls its
        // click listener.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    private static AlertDialog latestAlert() {
        // Idles first so a dialog opened by the previous step is the latest one.
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks an item of the latest single-choice dialog. */
    private static void choose(int index) {
        latestAlert().getListView().performItemClick(null, index, 0);
        idle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T dialog(FragmentActivity activity, Class<T> type) {
        // Polls for resumed fragments of the type and returns the last match in fragment-manager
        // order. Only resumed fragments count, so a dialog that is closing is skipped.
        List<Fragment> found = new ArrayList<>();
        TestSupport.waitUntil(type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed()) found.add(f);
            }
            return !found.isEmpty();
        });
        return (T) found.get(found.size() - 1);
    }

    private static Calendar pickDateTime(FragmentActivity activity, int day, int hour, int minute) {
        MyDateTimeDialog picker = dialog(activity, MyDateTimeDialog.class);
        // The day picker runs from 0 to 6.
        assertEquals(6, ((NumberPicker) picker.getView().findViewById(R.id.picker_day)).getMaxValue());
        ((NumberPicker) picker.getView().findViewById(R.id.picker_day)).setValue(day);
        ((NumberPicker) picker.getView().findViewById(R.id.picker_hour)).setValue(hour);
        ((NumberPicker) picker.getView().findViewById(R.id.picker_min)).setValue(minute);
        picker.getView().findViewById(R.id.text_ok).performClick();
        idle();
        // Builds the expected time as today at hour:minute:00.000 plus day days. Example: day 2,
        // 10, 30 gives 10:30:00 two days from today.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, day);
        return c;
    }

    private static View page(BookingActivity booking, int index) {
        for (Fragment f : booking.getSupportFragmentManager().getFragments()) {
            // Pages are found by class name: index 0 is BookingFragment1, index 3 is
            // BookingFragment4.
            if (f.getClass().getSimpleName().equals("BookingFragment" + (index + 1))) return f.getView();
        }
        // Throws AssertionError when no page fragment matches the index.
        throw new AssertionError("no page " + index);
    }

    private static void next(BookingActivity booking) {
        booking.findViewById(R.id.btn_next).performClick();
        idle();
    }

    /** Searches the Places stand-in in MyLocationDialog, takes the first result and confirms the map centre. */
    private static MyLocationDialog pick(FragmentActivity activity, View field, String query) {
        field.performClick();
        MyLocationDialog dialog = dialog(activity, MyLocationDialog.class);
        View root = dialog.getView();
        // Waits for the map's first address before searching, so the enabled check after the pick
        // refers to the chosen result.
        View ok = mapReady(root);
        ((EditText) root.findViewById(R.id.input_search)).setText(query);
        ListView results = root.findViewById(R.id.list_search);
        TestSupport.waitUntil("search results", () -> results.getCount() > 0);
        // Takes the first search result. OK becomes enabled once that point's address has arrived.
        results.performItemClick(null, 0, 0);
        TestSupport.waitUntil("address", () -> ok.isEnabled());
        ok.performClick();
        idle();
        return dialog;
    }
}
