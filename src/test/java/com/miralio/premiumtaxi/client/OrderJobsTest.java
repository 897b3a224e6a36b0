/*
 * Runs the order jobs end to end: each test logs in a fresh member, posts orders the way the
 * booking screen does, moves them on through the server's driver calls, drives MainActivity, its
 * dialogs and the history tab, and then checks the map pins, the views or the rows the server
 * holds. Background requests normally run by themselves, and tests poll with
 * TestSupport.waitUntil. hold() makes the app's requests collect in held, release() runs them, and
 * refused() makes the server reject them, which lets a test place a reply after a dialog closes or
 * the screen is destroyed. The map, the activity and the controller are rebuilt together by
 * start() and recreate(), and freeVehicles frees each test's vehicles afterwards.
 */
package com.miralio.premiumtaxi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.miralio.premiumtaxi.server.ApiServer;
import com.miralio.premiumtaxi.syncabdata.APIManager;
import com.miralio.premiumtaxi.syncabdata.APITaskListener;
import com.miralio.premiumtaxi.syncabdata.HKLocation;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration.Car_Type;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration.OrderStatus;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration.PaymentType;
import com.miralio.premiumtaxi.syncabdata.model.Order;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Issue 11: the order jobs, run from MainActivity on orders booked for a fresh member and moved on
 * by the replacement server's driver side; each checks what the server then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Fixed coordinates for the booked pickup and destination; hasMarker matches pins to these
     * within 1e-6 degrees.
     */
    private static final LatLng PICKUP = new LatLng(22.3011, 114.1722);
    private static final LatLng DESTINATION = new LatLng(22.2791, 114.1832);
    /**
     * Spot an assigned vehicle is moved to, so its pin can be told apart from free vehicle pins.
     */
    private static final LatLng VEHICLE = new LatLng(22.3105, 114.2201);
    /**
     * One server for the whole class, set once before the first test.
     */
    private static ApiServer server;

    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    /**
     * Ids of every order posted through book(), read by freeVehicles after each test.
     */
    private final List<Integer> booked = new ArrayList<>();
    /**
     * Background parts of the app's requests collected while hold() is in force; release() drains
     * it.
     */
    private final List<Runnable> held = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Cached by markers(); set back to null whenever the activity is rebuilt, because a map from
     * an old fragment would show stale pins.
     */
    private GoogleMap map;

    @BeforeClass
    public static void servers() {
        server = TestSupport.server();
    }

    /** Ends the trips of the orders that hold a vehicle, so the vehicles are free for the next test. */
    @After
    public void freeVehicles() throws Exception {
        // Waits first, so a request still in flight cannot move an order after its status is read.
        TestSupport.settle();
        for (int id : booked) {
            int status = server.row("Order", id).getInt("Status");
            // Status is read once: an Assigned order is picked up here and then completed by the
            // next line, while a PickedUp order is only completed.
            if (status == OrderStatus.Assigned) server.pickup(id);
            if (status == OrderStatus.Assigned || status == OrderStatus.PickedUp) server.complete(id);
        }
    }

    //==================================== MainFragment ====================================//
    @Test
    public void guestSeesFreeVehiclesOnTheMap() throws Exception {
        start();
        JSONArray free = server.freeVehicleLocations();
        // A guest has no orders, so the pin count must equal the number of free vehicles, and each
        // one must have a pin.
        TestSupport.waitUntil("vehicle pins", () -> markers().size() == free.length());
        for (int i = 0; i < free.length(); i++) {
            JSONObject v = free.getJSONObject(i);
            assertTrue(hasMarker(new LatLng(v.getDouble("LocationLAT"), v.getDouble("LocationLNG"))));
        }
    }

    @Test
    public void memberSeesPendingListAndFirstOrderWithin45MinutesDrawn() throws Exception {
        // 44 minutes is inside the 45-minute window, so this order's pickup and destination are
        // drawn; the one at 120 minutes only adds to the count.
        int first = loginAndBook(44);
        book(in(Calendar.MINUTE, 120), "");
        start();
        TextView count = activity.findViewById(R.id.text_pending);
        TestSupport.waitUntil("pending count", () -> "2".contentEquals(count.getText()));
        TestSupport.waitUntil("first order drawn", () -> hasMarker(PICKUP) && hasMarker(DESTINATION));
        // Tapping the count opens the pending form.
        count.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pending_form).getVisibility());
        RecyclerView list = activity.findViewById(R.id.list_pending);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(first, (int) app.pending.get(0).Id);
    }

    @Test
    public void assignedAndPickedUpOrdersShowTheirVehicle() throws Exception {
        int id = loginAndBook(20);
        // assign returns the vehicle's id, which is needed to move it.
        int vehicle = TestSupport.assign(id);
        server.moveVehicle(vehicle, VEHICLE.latitude, VEHICLE.longitude);
        start();
        TestSupport.waitUntil("assigned vehicle shown", () -> hasMarker(VEHICLE));
        server.pickup(id);
        server.moveVehicle(vehicle, 22.3050, 114.1900);
        // Pause and resume make the screen reload, which draws the vehicle at its new spot.
        controller.pause().resume();
        TestSupport.waitUntil("picked-up vehicle shown", () -> hasMarker(new LatLng(22.3050, 114.1900)));
    }

    @Test
    public void orderWithFlightShowsFlightCard() throws Exception {
        login();
        // Only the flight number is posted; the origin, status and weather in the card come back
        // from the server for that number.
        book(in(Calendar.MINUTE, 120), "CX251");
        start();
        TestSupport.waitUntil("flight card", () -> activity.findViewById(R.id.card_flight).getVisibility() == View.VISIBLE);
        assertEquals("CX251", text(activity.findViewById(R.id.text_flight_number)));
        assertEquals("LHR", text(activity.findViewById(R.id.text_flight_origin)));
        assertTrue(text(activity.findViewById(R.id.text_flight_status)).startsWith("On time"));
        assertEquals("Light rain 12°C London", text(activity.findViewById(R.id.text_flight_weather)));
    }

    /** A refused cancel closed with Cancel only shows a toast; one left open keeps the order, so the user can still confirm. */
    @Test
    public void completedOrderAsksForConfirmation() throws Exception {
        // Ten minutes in the past and then taken through a whole trip, so MainActivity asks for
        // confirmation as soon as it starts.
        int id = loginAndBook(-10);
        trip(id);
        start();
        TestSupport.waitUntil("confirm dialog", () -> dialog(OrderConfirmDialog.class) != null);
        View confirm = dialog(OrderConfirmDialog.class).getView();
        ((RadioGroup) confirm.findViewById(R.id.group_confirm)).check(R.id.radio_confirm2);
        // The submit request waits in held, so Cancel can close the dialog before the request is
        // even sent.
        hold();
        confirm.findViewById(R.id.button_submit).performClick();
        confirm.findViewById(R.id.button_cancel).performClick();
        idle();
        // The held request runs while the server refuses it, so it fails after the dialog has
        // gone.
        refused(this::release);
        // Stops holding; later requests run normally again.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // With the dialog gone, the failure can only show as a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.title_error)));
        // The order is still unconfirmed, so a fresh activity shows the dialog again.
        start();
        TestSupport.waitUntil("confirm dialog again", () -> dialog(OrderConfirmDialog.class) != null);
        View again = dialog(OrderConfirmDialog.class).getView();
        ((RadioGroup) again.findViewById(R.id.group_confirm)).check(R.id.radio_confirm2);
        refused(() -> {
            again.findViewById(R.id.button_submit).performClick();
            // With the dialog still open, the refusal comes as an alert dialog instead of a toast.
            TestSupport.waitUntil("refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        });
        // The refused answer left the order Completed on the server.
        assertEquals(OrderStatus.Completed, server.row("Order", id).getInt("Status"));
        ((RadioGroup) again.findViewById(R.id.group_confirm)).check(R.id.radio_confirm1);
        again.findViewById(R.id.button_submit).performClick();
        // The accepting answer succeeds and the server records ConfirmedStatus Completed.
        TestSupport.waitUntil("confirmed on server", () -> server.row("Order", id).optInt("ConfirmedStatus") == OrderStatus.Completed);
        TestSupport.waitUntil("comment dialog", () -> dialog(OrderCommentDialog.class) != null);
    }

    /** 45 minutes: a later first order is not drawn. 30 minutes: a later assigned order is drawn without its vehicle. */
    @Test
    public void upcomingAndTrackingWindows() throws Exception {
        loginAndBook(46);
        start();
        // Waiting for every free vehicle pin gives the pending load time to finish before the
        // missing pickup pin is checked.
        TestSupport.waitUntil("free vehicles drawn", () -> markers().size() == server.freeVehicleLocations().length());
        assertFalse(hasMarker(PICKUP));

        // A second fresh member; 31 minutes is outside the 30-minute tracking window, even though
        // the order is assigned.
        int id = loginAndBook(31);
        server.moveVehicle(TestSupport.assign(id), VEHICLE.latitude, VEHICLE.longitude);
        start();
        TestSupport.waitUntil("order drawn", () -> hasMarker(PICKUP));
        // Gives a vehicle request time to come back, so the missing vehicle pin does not just mean
        // it came late.
        settle();
        assertFalse(hasMarker(VEHICLE));
        // The order still has a pin at HKLocation.INIT_LOCATION, while nothing sits at the
        // vehicle's real position.
        assertTrue(hasMarker(HKLocation.INIT_LOCATION));
    }

    /** A vehicle position that comes back after a reload emptied the pending list is dropped. */
    @Test
    public void vehiclePositionAfterTheOrderLeftIsDropped() throws Exception {
        int id = loginAndBook(20);
        TestSupport.assign(id);
        start();
        TestSupport.waitUntil("order drawn", () -> hasMarker(PICKUP));
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("main");
        // Lets earlier loads finish, so that after hold() the only held requests are those this
        // updatePending makes.
        TestSupport.settle();
        idle();
        hold();
        main.updatePending();
        // Running the reload delivers its reply, and the request that reply starts is held in
        // turn.
        release();
        // The one request left after the reload's reply; it is kept aside to run once the order
        // has gone.
        Runnable position = held.remove(0);
        server.pickup(id);
        server.complete(id);
        // The app's own PUT with cond=client_confirm confirms the finished trip, so the order is
        // no longer pending.
        new APIManager.PutJSONTask(new APITaskListener() {
            @Override
            public void onTaskPreExecute(String tag) {
            }

            @Override
            public void onTaskPostExecute(String tag, String error, JSONArray array, JSONObject js) {
            }
        }, app.getApiUrl() + "Order/" + id + "?cond=client_confirm&param=android", app.getApiAuth(), null).execute(app.pending.get(0).toJSON());
        // Still holding, so this reload waits until the next release runs it.
        main.updatePending();
        release();
        assertTrue(app.pending.isEmpty());
        // The late reply meets an empty pending list; the test passes when it is dropped without
        // an exception.
        position.run();
        idle();
    }

    //==================================== OrderMenuDialog ====================================//
    @Test
    public void menuShowsOrderAndRefreshes() throws Exception {
        login();
        // Posted with a flight number, so the menu shows a flight line.
        int id = book(in(Calendar.MINUTE, 120), "CX251");
        start();
        View menu = openMenu(id).getView();
        // book() posts the draft as a SYNCAB, which shows as the short MPT title.
        assertEquals(app.getString(R.string.title_syncab_mpt_short), text(menu.findViewById(R.id.text_car_type)));
        assertEquals("CX251", text(menu.findViewById(R.id.text_flight)));
        assertEquals("Id: " + id, text(menu.findViewById(R.id.text_id)));
        // The posted EstimateWaiting of 15 is formatted through lib_format_waiting at the end of
        // the content.
        assertTrue(text(menu.findViewById(R.id.content)).endsWith(String.format(app.getString(R.string.lib_format_waiting), 15)));
        // The posted Addition "1;3;" shows the first and third addition icons and hides the
        // second.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.img_addition1).getVisibility());
        assertEquals(R.drawable.ic_addition1, shadowOf(((ImageView) menu.findViewById(R.id.img_addition1)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, menu.findViewById(R.id.img_addition2).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.img_addition3).getVisibility());
        assertEquals(app.getOrderStatus(app.pending.get(0)), text(menu.findViewById(R.id.status_text)));
        TestSupport.assign(id);
        menu.findViewById(R.id.btn_refresh).performClick();
        // A throwaway Order set to Assigned gives the status text expected after the refresh.
        Order assigned = new Order(app.getResources());
        assigned.Status = OrderStatus.Assigned;
        TestSupport.waitUntil("refreshed status", () -> app.getOrderStatus(assigned).equals(text(menu.findViewById(R.id.status_text))));
    }

    /** What the menu offers by status, car type (MPT/SPT) and, for assigned orders, the 30-minute window. */
    @Test
    public void menuOffersActionsByOrderState() throws Exception {
        // SYNCAB is the MPT case and URBAN_TAXI the SPT case; the rest are label resources.
        int mpt = Car_Type.SYNCAB, spt = Car_Type.URBAN_TAXI, back = R.string.action_back, cancel = R.string.action_order_cancel;
        int date = R.string.action_order_change_date, detail = R.string.action_order_detail, ret = R.string.action_book_return;
        int journey = R.string.action_order_share_journey, location = R.string.action_order_share_location, message = R.string.action_order_message;
        // Each row holds status, car type, minutes from now, default button label, and then the
        // option list, or null when the option button must be hidden. Example: an assigned MPT
        // order 29 minutes ahead defaults to calling the driver and offers message and sharing; at
        // 31 minutes it defaults to changing the date.
        Object[][] cases = {
                {OrderStatus.Pending, mpt, 120, date, new int[] {detail, cancel, ret, back}},
                {OrderStatus.Pending, spt, 120, detail, new int[] {cancel, back}},
                {OrderStatus.Assigned, mpt, 29, R.string.action_order_call, new int[] {date, detail, cancel, ret, message, journey, location, back}},
                {OrderStatus.Assigned, spt, 29, R.string.action_order_call, new int[] {cancel, message, journey, location, back}},
                {OrderStatus.Assigned, mpt, 31, date, new int[] {detail, cancel, ret, back}},
                {OrderStatus.Assigned, spt, 31, cancel, null},
                {OrderStatus.PickedUp, mpt, 0, ret, new int[] {journey, location, back}},
                {OrderStatus.Completed, mpt, -30, R.string.action_order_rating, new int[] {ret, journey, location, back}},
                {OrderStatus.DriverCancelled, mpt, 0, R.string.action_book_again, null},
        };
        start();
        for (Object[] c : cases) {
            Order o = new Order(app.getResources());
            o.Status = (Integer) c[0];
            o.CarType = (Integer) c[1];
            o.ServiceDate = in(Calendar.MINUTE, (Integer) c[2]);
            // The menu is built from an Order that exists only in the test, so no server round
            // trip is involved.
            View menu = menuFor(o);
            // The case's values head every assertion message, so a failure names its row.
            String state = Arrays.toString(c);
            assertEquals(state, app.getString((Integer) c[3]), text(menu.findViewById(R.id.btn_default)));
            assertEquals(state, c[4] == null ? View.GONE : View.VISIBLE, menu.findViewById(R.id.btn_option).getVisibility());
            if (c[4] != null) {
                List<String> expected = new ArrayList<>();
                for (int res : (int[]) c[4]) expected.add(app.getString(res));
                assertEquals(state, expected, options(menu));
                // Closes the option list before the next case opens its own.
                ShadowAlertDialog.getLatestAlertDialog().dismiss();
            }
            // Back closes this menu before the next case shows another.
            menu.findViewById(R.id.btn_back).performClick();
            idle();
        }
    }

    @Test
    public void menuChangesTheTime() throws Exception {
        int id = loginAndBook(120);
        start();
        // A pending MPT order two hours ahead defaults to changing the date.
        openMenu(id).getView().findViewById(R.id.btn_default).performClick();
        idle();
        View picker = dialog(com.miralio.premiumtaxi.syncabdata.MyDateTimeDialog.class).getView();
        ((NumberPicker) picker.findViewById(R.id.picker_day)).setValue(1);
        ((NumberPicker) picker.findViewById(R.id.picker_hour)).setValue(10);
        ((NumberPicker) picker.findViewById(R.id.picker_min)).setValue(30);
        picker.findViewById(R.id.text_ok).performClick();
        idle();
        // The confirmation strikes out the one value being replaced.
        assertEquals(1, struck().length);
        confirm();
        Calendar want = Calendar.getInstance();
        want.add(Calendar.DATE, 1);
        want.set(Calendar.HOUR_OF_DAY, 10);
        want.set(Calendar.MINUTE, 30);
        // Built like the picked time in local time, with seconds written as 00 to match the string
        // the server stores.
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:00", Locale.US).format(want.getTime());
        TestSupport.waitUntil("time changed on server", () -> date.equals(server.row("Order", id).optString("ServiceDate")));
    }

    @Test
    public void menuSharesJourneyAndTrackingLink() throws Exception {
        int id = loginAndBook(20);
        int vehicle = TestSupport.assign(id);
        start();
        option(openMenu(id), R.string.action_order_share_journey);
        // Sharing the journey asks first; confirming sends the pickup confirmation to the server.
        confirm();
        TestSupport.waitUntil("pickup confirmed on server", () -> server.row("Order", id).optInt("ConfirmedStatus") == OrderStatus.PickedUp);
        String vrm = server.row("Order", id).getString("Vehicle_VRM");
        // The shared text includes the vehicle's registration read from the server.
        assertTrue(shared().contains(vrm));
        // A refresh that left before the PUT arrived may hold the order unconfirmed: reload once more.
        app.updatePending(null);
        TestSupport.waitUntil("pickup confirmed in the app", () -> app.pending.get(0).ConfirmedStatus == OrderStatus.PickedUp);
        option(openMenu(id), R.string.action_order_share_location);
        // The tracking key is id × vehicle + member id; for order 7, vehicle 2 and member 5 it is
        // 19.
        assertTrue(shared().contains("id=" + id + "&key=" + (id * vehicle + app.member.Id)));
    }

    @Test
    public void menuCancelsWithReason() throws Exception {
        int id = loginAndBook(120);
        start();
        option(openMenu(id), R.string.action_order_cancel);
        View cancel = dialog(OrderCancelDialog.class).getView();
        ((RadioGroup) cancel.findViewById(R.id.group_cancel)).check(R.id.radio_cancel2);
        ((EditText) cancel.findViewById(R.id.input_comment)).setText("Plans changed");
        cancel.findViewById(R.id.button_submit).performClick();
        idle();
        confirm();
        TestSupport.waitUntil("cancelled on server", () -> server.row("Order", id).optInt("Status") == OrderStatus.CustomerCancelled);
        TestSupport.waitUntil("comment on server", () -> find("Member_Comment", "Order", id) != null);
        JSONObject comment = find("Member_Comment", "Order", id);
        assertEquals(2, comment.getInt("CancelReason"));
        assertEquals("Plans changed", comment.getString("Comment"));
        assertEquals((int) app.member.Id, comment.getInt("Member"));
    }

    @Test
    public void menuMessagesTheDriver() throws Exception {
        int id = loginAndBook(20);
        TestSupport.assign(id);
        server.driverMessage(id, 1, null);
        start();
        option(openMenu(id), R.string.action_order_message);
        View messages = dialog(OrderMessageDialog.class).getView();
        ListView list = messages.findViewById(R.id.list_item);
        TestSupport.waitUntil("driver's message", () -> list.getAdapter().getCount() == 1);
        // A preset message; sending stores it with Sender 0 and CustomerMessage 1.
        messages.findViewById(R.id.text_message2).performClick();
        messages.findViewById(R.id.button_send).performClick();
        TestSupport.waitUntil("both messages", () -> list.getAdapter().getCount() == 2);
        JSONObject sent = find("Order_Message", "Sender", 0, id);
        assertEquals(1, sent.getInt("CustomerMessage"));
        // The driver's message is on the left (START) and the customer's on the right (END).
        assertEquals(Gravity.START, gravity(list.getAdapter().getView(0, null, list)));
        View right = list.getAdapter().getView(1, null, list);
        assertEquals(Gravity.END, gravity(right));
        // A recycled customer's row still draws the driver's message on the left.
        assertEquals(Gravity.START, gravity(list.getAdapter().getView(0, right, list)));
        // Closed before the messages are loaded.
        dialog(OrderMessageDialog.class).dismiss();
        // The message load waits in held, the dialog is dismissed before it, and the reply then
        // arrives for a dialog that has gone.
        hold();
        option(openMenu(id), R.string.action_order_message);
        dialog(OrderMessageDialog.class).dismiss();
        idle();
        release();
    }

    @Test
    public void menuCallsTheDriver() throws Exception {
        int id = loginAndBook(20);
        TestSupport.assign(id);
        start();
        // An assigned order inside 30 minutes defaults to calling the driver, which opens the
        // dialler with the vehicle's phone.
        openMenu(id).getView().findViewById(R.id.btn_default).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + server.row("Order", id).getString("Vehicle_PHONE"), dial.getDataString());
    }

    @Test
    public void menuBooksReturnAndAgain() throws Exception {
        int id = loginAndBook(120);
        start();
        OrderMenuDialog menu = openMenu(id);
        option(menu, R.string.action_book_return);
        confirm();
        assertBookingStarted();
        // A return trip starts from the old destination and links back to the original order
        // through TripOrderId.
        assertEquals("Central", app.newBooking.PickUp);
        assertEquals(id, (int) app.newBooking.TripOrderId);
        Order cancelled = app.pending.get(0);
        for (int status : new int[] {OrderStatus.DriverCancelled, OrderStatus.CustomerCancelled}) {
            // Cleared on every pass, so the return trip's fields cannot leak into the book-again
            // draft.
            app.resetBooking();
            // The pending order is edited in memory only, to get each cancelled status's menu.
            cancelled.Status = status;
            menuFor(cancelled).findViewById(R.id.btn_default).performClick();
            idle();
            confirm();
            assertBookingStarted();
            assertEquals("Tsim Sha Tsui", app.newBooking.PickUp);
            assertEquals("Central", app.newBooking.Destination);
            // Booking again keeps the route but does not link to the earlier order.
            assertEquals(null, app.newBooking.TripOrderId);
        }
    }

    @Test
    public void menuRatesCommentsAndNominates() throws Exception {
        int id = loginAndBook(120);
        // A completed order's default button opens the rating dialog.
        trip(id);
        start();
        openMenu(id).getView().findViewById(R.id.btn_default).performClick();
        idle();
        View comment = dialog(OrderCommentDialog.class).getView();
        ((RatingBar) comment.findViewById(R.id.rating1)).setRating(4);
        ((EditText) comment.findViewById(R.id.input_comment)).setText("Smooth ride");
        ((CheckBox) comment.findViewById(R.id.cb_nomination)).setChecked(true);
        comment.findViewById(R.id.button_submit).performClick();
        idle();
        confirm();
        TestSupport.waitUntil("rated on server", () -> server.row("Order", id).optInt("Rating") == 4);
        assertEquals("Smooth ride", server.row("Order", id).getString("Comment"));
        assertNotNull(find("Nomination", "Order", id));
    }

    /** Also what issue 4 asks: the changed values are shown struck out before saving. */
    @Test
    public void menuDetailShowsChangesStruckOutAndSaves() throws Exception {
        int id = loginAndBook(120);
        start();
        option(openMenu(id), R.string.action_order_detail);
        View detail = dialog(OrderDetailDialog.class).getView();
        ((EditText) detail.findViewById(R.id.input_person)).setText("Lee Siu Ming");
        ((EditText) detail.findViewById(R.id.input_remark)).setText("Gate 3");
        detail.findViewById(R.id.button_submit).performClick();
        idle();
        Spanned message = (Spanned) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        // The draft's contact person was the member's name, so that is the struck-out old value.
        StrikethroughSpan old = struck()[0];
        assertEquals(app.member.Name, message.subSequence(message.getSpanStart(old), message.getSpanEnd(old)).toString());
        assertTrue(message.toString().contains("Lee Siu Ming"));
        // The user closes the dialog while the change is being saved.
        hold();
        // The save is held; Cancel then closes the detail dialog before the request runs.
        confirm();
        detail.findViewById(R.id.button_cancel).performClick();
        idle();
        // The held save still runs after the dialog has closed, and the server takes both values.
        release();
        assertEquals("Lee Siu Ming", server.row("Order", id).optString("ContactPerson"));
        assertEquals("Gate 3", server.row("Order", id).getString("Remark"));
    }

    /** The order dialogs come back with their order when the system recreates the screen. */
    @Test
    public void orderDialogsKeepTheirOrderWhenRecreated() throws Exception {
        // A finished trip makes the confirm dialog open at start; a second assigned order with a
        // driver message feeds the other dialogs.
        int done = loginAndBook(-10);
        trip(done);
        int id = book(in(Calendar.MINUTE, 20), "");
        TestSupport.assign(id);
        server.driverMessage(id, 1, null);
        start();
        TestSupport.waitUntil("confirm dialog", () -> dialog(OrderConfirmDialog.class) != null);
        // Each dialog must come back after recreate still showing its own order: the route, the
        // Id, the pickup and the loaded messages.
        recreate();
        assertTrue(text(dialog(OrderConfirmDialog.class).getView().findViewById(R.id.text_content)).endsWith("Tsim Sha Tsui → Central"));
        dialog(OrderConfirmDialog.class).dismiss();
        openMenu(id);
        recreate();
        assertEquals("Id: " + id, text(dialog(OrderMenuDialog.class).getView().findViewById(R.id.text_id)));
        dialog(OrderMenuDialog.class).dismiss();
        option(openMenu(id), R.string.action_order_detail);
        recreate();
        assertEquals("Tsim Sha Tsui", text(dialog(OrderDetailDialog.class).getView().findViewById(R.id.text_pickup)));
        dialog(OrderDetailDialog.class).dismiss();
        option(openMenu(id), R.string.action_order_message);
        recreate();
        ListView list = dialog(OrderMessageDialog.class).getView().findViewById(R.id.list_item);
        TestSupport.waitUntil("driver's message", () -> list.getAdapter().getCount() == 1);
    }

    //==================================== HistoryFragment ====================================//
    @Test
    public void historyShowsOrdersByMonth() throws Exception {
        // One minute ago is this month, and the second order is one month back, so each month
        // lists one order.
        int now = loginAndBook(-1);
        int before = book(in(Calendar.MONTH, -1), "");
        RecyclerView list = history();
        TestSupport.waitUntil("this month", () -> listed(list, now));
        Spinner months = activity.findViewById(R.id.spinner_history);
        // Index 1 is the previous month and index 0 the current one.
        months.setSelection(1);
        TestSupport.waitUntil("previous month", () -> listed(list, before));
        months.setSelection(0);
        TestSupport.waitUntil("next month", () -> listed(list, now));
        // The user leaves while a month is loading.
        hold();
        // The month's load is held, the activity is destroyed, and the reply then arrives for a
        // screen that has gone.
        months.setSelection(1);
        // Laying out the spinner lets the new selection take effect before the load starts.
        layout(months);
        idle();
        controller.pause().stop().destroy();
        // Cleared, so nothing reuses the destroyed controller.
        controller = null;
        release();
    }

    @Test
    public void historyBooksAgainAndReturn() throws Exception {
        int id = loginAndBook(-1);
        RecyclerView list = history();
        TestSupport.waitUntil("order listed", () -> listed(list, id));
        // Booking again keeps the pickup; the trip button books the reverse route.
        row(list).findViewById(R.id.button_book).performClick();
        idle();
        confirm();
        assertBookingStarted();
        assertEquals("Tsim Sha Tsui", app.newBooking.PickUp);
        row(list).findViewById(R.id.button_book_trip).performClick();
        idle();
        confirm();
        assertBookingStarted();
        assertEquals("Central", app.newBooking.PickUp);
        assertEquals("Tsim Sha Tsui", app.newBooking.Destination);
    }

    @Test
    public void historyCommentsAndOffersSurvey() throws Exception {
        int id = loginAndBook(-30);
        trip(id);
        RecyclerView list = history();
        TestSupport.waitUntil("order listed", () -> listed(list, id));
        // Tapping a finished order first offers a survey; confirming opens the survey link built
        // with the order and member ids, and then the comment dialog.
        row(list).performClick();
        idle();
        assertEquals("Tell us about your ride", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirm();
        Intent survey = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, survey.getAction());
        assertEquals(MainApplication.SURVEY_URL + "?id=S2025&order=" + id + "&member=" + app.member.Id, survey.getDataString());
        View comment = dialog(OrderCommentDialog.class).getView();
        ((RatingBar) comment.findViewById(R.id.rating1)).setRating(5);
        ((EditText) comment.findViewById(R.id.input_comment)).setText("Thanks");
        comment.findViewById(R.id.button_submit).performClick();
        TestSupport.waitUntil("rated on server", () -> server.row("Order", id).optInt("Rating") == 5);
        assertEquals("Thanks", server.row("Order", id).getString("Comment"));
    }

    //==================================== Helpers ====================================//
    /** Logs a fresh member in as LoginActivity does. */
    private void login() throws Exception {
        // A new member for every login, so orders from other tests never share a member.
        JSONObject member = TestSupport.newMember("secret12");
        TestSupport.logIn(app, member);
        // Rebuilds the draft for the member just logged in.
        app.resetBooking();
    }

    private int loginAndBook(int minutes) throws Exception {
        login();
        return book(in(Calendar.MINUTE, minutes), "");
    }

    /** Books as BookingActivity.postBooking does: the draft (a SYNCAB), with Member, GCM_Id and Langague, POSTed to Order/. */
    private int book(Date when, String flight) {
        // Fills the app's own draft in place, posts its JSON, and then resets it.
        Order o = app.newBooking;
        o.ServiceDate = when;
        o.FlightNumber = flight;
        // Addition codes and waiting time the menu test checks afterwards.
        o.Addition = "1;3;";
        o.EstimateWaiting = 15;
        o.PaymentType = PaymentType.Visa;
        o.PickUp = "Tsim Sha Tsui";
        o.PickUpGeoLAT = PICKUP.latitude;
        o.PickUpGeoLNG = PICKUP.longitude;
        o.Destination = "Central";
        o.DestinationGeoLAT = DESTINATION.latitude;
        o.DestinationGeoLNG = DESTINATION.longitude;
        o.Member = app.member.Id;
        o.GCM_Id = app.getGCM_Id();
        o.Langague = app.getResources().getInteger(R.integer.order_language);
        // A one-element array so the callback can hand back the reply, which waitUntil polls for.
        final JSONObject[] reply = new JSONObject[1];
        new APIManager.PostJSONTask(new APITaskListener() {
            @Override
            public void onTaskPreExecute(String tag) {
            }

            @Override
            public void onTaskPostExecute(String tag, String error, JSONArray array, JSONObject js) {
                reply[0] = js;
            }
        }, app.getApiUrl() + "Order/", app.getApiAuth(), "post_order").execute(o.toJSON());
        TestSupport.waitUntil("order booked", () -> reply[0] != null);
        app.resetBooking();
        // Recorded for freeVehicles; optInt gives 0 when the reply has no Id.
        booked.add(reply[0].optInt("Id"));
        return reply[0].optInt("Id");
    }

    private void trip(int order) throws Exception {
        // Assign, pickup, then complete: the order the server moves an order through.
        TestSupport.assign(order);
        server.pickup(order);
        server.complete(order);
    }

    /**
     * Counted from now; negative amounts give times in the past.
     */
    private static Date in(int field, int amount) {
        Calendar cal = Calendar.getInstance();
        cal.add(field, amount);
        return cal.getTime();
    }

    private void start() {
        // Destroys the old activity first, so only one MainActivity is alive.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        map = null;
        // Runs the work setup posted to the main looper.
        idle();
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as replies and dialog changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system recreates MainActivity, as on a rotation, with its dialogs. */
    private void recreate() {
        controller.recreate();
        activity = controller.get();
        map = null;
        idle();
    }

    /** From now on the app's requests wait in held until release runs them. */
    private void hold() {
        // Stays in force until overrideExecutor(null); release() does not end it.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
    }

    /** Runs the action while the API server refuses every request. */
    private void refused(Runnable action) {
        // Credentials the server rejects; the finally block restores the ones the app sends.
        server.auth = "nobody:wrong";
        try {
            action.run();
        } finally {
            server.auth = "client:premiumtaxi";
        }
    }

    /** Runs the held requests in order, then their replies; requests those make stay held. */
    private void release() {
        // Copied and cleared first, because running a request can add new ones to held, and those
        // must wait for the next release.
        List<Runnable> now = new ArrayList<>(held);
        held.clear();
        for (Runnable r : now) r.run();
        // Delivers the replies those requests posted to the main looper.
        idle();
    }

    /** Lets pending requests finish. */
    private static void settle() {
        // A fixed 1.5-second wait, polled through waitUntil.
        long end = System.currentTimeMillis() + 1500;
        TestSupport.waitUntil("a while", () -> System.currentTimeMillis() > end);
    }

    private List<Marker> markers() {
        if (map == null) {
            Fragment main = activity.getSupportFragmentManager().findFragmentByTag("main");
            ((SupportMapFragment) main.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                }
            });
            idle();
        }
        return map.getMarkers();
    }

    private boolean hasMarker(LatLng at) {
        for (Marker m : markers()) {
            // Pins count as the same spot within 1e-6 degrees of latitude and longitude.
            if (Math.abs(m.getPosition().latitude - at.latitude) < 1e-6 && Math.abs(m.getPosition().longitude - at.longitude) < 1e-6) return true;
        }
        return false;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private <T extends Fragment> T dialog(Class<T> type) {
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Keeps the last match, so the most recently added dialog of that type wins; null when
            // there is none.
            if (type.isInstance(f)) found = type.cast(f);
        }
        return found;
    }

    /** Shows the menu of an order built here, as MainFragment.showOrder does. */
    private View menuFor(Order order) {
        OrderMenuDialog menu = OrderMenuDialog.getInstance(order);
        menu.show(activity.getSupportFragmentManager(), null);
        idle();
        return menu.getView();
    }

    /** Opens the pending list from the count above the tabs and taps the order. */
    private OrderMenuDialog openMenu(int id) throws Exception {
        // A reload that started before the server's last change may come back first.
        int status = server.row("Order", id).getInt("Status");
        TestSupport.waitUntil("order pending", () -> app.pending != null
                && app.pending.stream().anyMatch(o -> o.Id == id && o.Status == status));
        // Tapped only while hidden, so an open list is used as it is.
        if (activity.findViewById(R.id.pending_form).getVisibility() != View.VISIBLE) {
            activity.findViewById(R.id.text_pending).performClick();
        }
        RecyclerView list = activity.findViewById(R.id.list_pending);
        for (int i = 0; i < app.pending.size(); i++) {
            if (app.pending.get(i).Id == id) {
                // RecyclerView makes holders only on layout; without it the holder lookup gives
                // null.
                layout(list);
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        idle();
        return dialog(OrderMenuDialog.class);
    }

    private static void layout(View view) {
        // A fixed 480 × 800 exact size, so lists and spinners lay out the same in every test.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** The options the menu's option button lists. */
    private static List<String> options(View menu) {
        menu.findViewById(R.id.btn_option).performClick();
        idle();
        List<String> items = new ArrayList<>();
        // Reads the labels of the alert that the option button just opened.
        for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) items.add(item.toString());
        return items;
    }

    private void option(OrderMenuDialog menu, int label) {
        int index = options(menu.getView()).indexOf(app.getString(label));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    private static void confirm() {
        // Presses the positive button of the latest alert, which is the app's confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The struck-out parts of the latest confirmation's message. */
    private static StrikethroughSpan[] struck() {
        Spanned message = (Spanned) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        return message.getSpans(0, message.length(), StrikethroughSpan.class);
    }

    private void assertBookingStarted() {
        assertEquals(BookingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The text of the chooser the app started. */
    private String shared() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, which carries the shared text.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The row of a server table whose field holds the value (and, with order, whose Order is that id). */
    private static JSONObject find(String table, String field, int value, int... order) {
        // Scans ids from 1 up; the first missing id ends the scan with null, so rows are expected
        // to have no gaps.
        for (int id = 1; ; id++) {
            JSONObject row;
            try {
                row = server.row(table, id);
            } catch (ApiServer.ApiError e) {
                return null;
            }
            // The default of -1 keeps a row without the field from matching a wanted value of 0,
            // as Sender 0 is.
            if (row.optInt(field, -1) == value && (order.length == 0 || row.optInt("Order") == order[0])) return row;
        }
    }

    private static int gravity(View row) {
        // Keeps only the horizontal part of the gravity, with START and END left unresolved.
        return ((LinearLayout) row).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
    }

    private RecyclerView history() {
        start();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        return activity.findViewById(R.id.item_list);
    }

    private boolean listed(RecyclerView list, int id) {
        // Laying out the spinner delivers its selection before the list is read; exactly one row
        // must show and end with the order's Id.
        layout(activity.findViewById(R.id.spinner_history));
        idle();
        return list.getAdapter().getItemCount() == 1 && row(list) != null && text(row(list).findViewById(R.id.content)).endsWith("Id: " + id);
    }

    private static View row(RecyclerView list) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // Null until the list has a holder at position 0, which lets waitUntil keep polling.
        return holder == null ? null : holder.itemView;
    }
}
