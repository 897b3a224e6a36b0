/*
 * Drives the account screens end to end under Robolectric against the server from
 * TestSupport.server, entering each flow through the splash screen and home menu as the app does.
 * Helpers chain the splash, the home menu and the login links to reach a screen, fill EditTexts,
 * and wait for alert and picker dialogs through ShadowAlertDialog and ShadowDialog. Each test then
 * checks up to three places: the activity's own state (field errors, visibility, finishing), the
 * member held by MainApplication and in default SharedPreferences, and the row the server stored.
 * The server is made once for the class, and each test creates its own member through
 * TestSupport.newMember.
 */
package com.miralio.premiumtaxi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miralio.premiumtaxi.server.ApiServer;
import com.miralio.premiumtaxi.syncabdata.APIManager;
import com.miralio.premiumtaxi.syncabdata.APITaskListener;
import com.miralio.premiumtaxi.syncabdata.MyChangePasswordDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** Issue 9: log in (also by device), register, reset the password, and the profile, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Created once in servers and shared by every test, which read stored rows and sent codes from
     * it through row and getCode.
     */
    private static ApiServer sServer;

    /**
     * Runs before any test in the class, so the server exists before the first screen calls the
     * API.
     */
    @BeforeClass
    public static void servers() {
        sServer = TestSupport.server();
    }

    private MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    /** The app's start: the splash (a guest taps it, a member waits for the favorites), then the home screen. */
    private MainActivity start() {
        // The click on the background image may not finish the splash at once, so the test polls
        // isFinishing before reading the next intent.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.image_background).performClick();
        TestSupport.waitUntil("the home screen", splash::isFinishing);
        // The home screen is built from the very intent the splash started, so whatever extras the
        // splash put on it reach MainActivity.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** The home screen's options menu as the member state shows it. */
    private static Menu menu(MainActivity main) {
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        return menu;
    }

    /** From the home screen's menu item (login or profile) to the activity it starts. */
    private <T extends Activity> T fromMenu(int item, Class<T> screen) {
        MainActivity main = start();
        // Asserting visibility first makes a test fail here when the member state hides the item,
        // rather than clicking a hidden item.
        assertTrue(menu(main).findItem(item).isVisible());
        shadowOf(main).clickMenuItem(item);
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** From the login screen's link to the activity it starts. */
    private <T extends Activity> T fromLogin(int link, Class<T> screen) {
        LoginActivity login = fromMenu(R.id.action_login, LoginActivity.class);
        // Each link starts its screen from the login activity, so the intent is read from the
        // login shadow, not from the home screen's.
        login.findViewById(link).performClick();
        return Robolectric.buildActivity(screen, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    /** A finger lifted on a picker field. */
    private static void touch(Activity a, int id) {
        // Down time and event time are the same instant, and x and y are 0; only the ACTION_UP has
        // to reach the field's touch handling.
        long t = SystemClock.uptimeMillis();
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Waits for the next alert dialog, a new one after shown, and returns it. */
    private static AlertDialog alert(final AlertDialog shown) {
        // The identity check against shown skips a dialog left over from an earlier step, and
        // passing null accepts any alert that is showing.
        TestSupport.waitUntil("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != shown
                && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Picks an item of the single-choice dialog shown next. */
    private static void pick(String item) {
        AlertDialog dialog = alert(null);
        // Items are matched with equals against the list's items, so the text must match exactly,
        // such as a country name.
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (item.equals(dialog.getListView().getItemAtPosition(i))) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        // On no match the failure reports how many items the list held.
        fail("No item " + item + " among " + dialog.getListView().getCount());
    }

    /** Answers OK to the confirmation shown next. */
    private static void confirm() {
        alert(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the OK click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void signIn(JSONObject member) {
        TestSupport.logIn(app(), member);
    }

    private String stored() {
        // Returns the member JSON that MainApplication keeps under PREF_MEMBER, or null when
        // nothing is stored, as after logout.
        return PreferenceManager.getDefaultSharedPreferences(app()).getString(MainApplication.PREF_MEMBER, null);
    }

    //==================================== LoginActivity ====================================//
    @Test
    public void loginWithPhoneAndPassword() throws Exception {
        JSONObject member = TestSupport.newMember("secret1");
        LoginActivity login = fromMenu(R.id.action_login, LoginActivity.class);
        type(login, R.id.input_login, member.getString("Phone"));
        type(login, R.id.input_password, "secret1");
        login.findViewById(R.id.button_login).performClick();
        // The login completes asynchronously, so the test polls until the screen finishes.
        TestSupport.waitUntil("login", login::isFinishing);
        assertEquals(member.getInt("Id"), (int) app().member.Id);
        assertEquals(member.getInt("Id"), new JSONObject(stored()).getInt("Id"));
    }

    @Test
    public void loginRefusesBadInput() throws Exception {
        LoginActivity login = fromMenu(R.id.action_login, LoginActivity.class);
        // Step one leaves the login field empty, so the required-field error appears on it.
        type(login, R.id.input_password, "secret1");
        login.findViewById(R.id.button_login).performClick();
        assertEquals(login.getString(R.string.lib_alert_field_required), error(login, R.id.input_login));

        type(login, R.id.input_login, "91234567");
        // A two-character password is refused with an error on the password field itself.
        type(login, R.id.input_password, "ab");
        login.findViewById(R.id.button_login).performClick();
        assertEquals(login.getString(R.string.error_invalid_password), error(login, R.id.input_password));

        // A well-formed but wrong password reaches the server, and the alert text names the typed
        // phone.
        type(login, R.id.input_password, "wrong-password");
        login.findViewById(R.id.button_login).performClick();
        assertEquals("Wrong password for 91234567", message(alert(null)));
        // No order was booked on this new device, so there is no device sign-in.
        assertEquals(View.GONE, login.findViewById(R.id.button_device).getVisibility());
        assertFalse(login.isFinishing());
        assertNull(app().member);
    }

    @Test
    public void deviceLoginFindsTheMemberWhoBookedOnThisDevice() throws Exception {
        JSONObject member = TestSupport.newMember("secret1");
        signIn(member);
        // The order must carry the GCM id, so the test waits until the app has one.
        TestSupport.waitUntil("the GCM id", () -> !app().getGCM_Id().isEmpty());
        // The member books as BookingActivity does: the order carries this device's GCM id.
        app().newBooking.Member = member.getInt("Id");
        app().newBooking.GCM_Id = app().getGCM_Id();
        app().newBooking.ServiceDate = new Date();
        // A one-element array lets the anonymous listener set the flag that the lambda below
        // polls.
        final boolean[] posted = new boolean[1];
        new APIManager.PostJSONTask(new APITaskListener() {
            @Override
            public void onTaskPreExecute(String tag) {
            }

            @Override
            public void onTaskPostExecute(String tag, String error, JSONArray array, JSONObject object) {
                // Only a null error counts as posted; on an error the flag stays false and the
                // wait keeps polling.
                posted[0] = error == null;
            }
        }, app().getApiUrl() + "Order/", app().getApiAuth(), "post_order").execute(app().newBooking.toJSON());
        TestSupport.waitUntil("the order", () -> posted[0]);
        // Logging out makes the menu show the login item again, so fromMenu can open
        // LoginActivity.
        app().onMemberLogout();

        final LoginActivity login = fromMenu(R.id.action_login, LoginActivity.class);
        final View device = login.findViewById(R.id.button_device);
        // The button shows up after a delay, so the test polls its visibility before clicking.
        TestSupport.waitUntil("the device button", () -> device.getVisibility() == View.VISIBLE);
        device.performClick();
        // The dialog lists members by phone, and picking one signs in at once, since the asserts
        // that follow don't wait.
        pick(member.getString("Phone"));
        assertTrue(login.isFinishing());
        assertEquals(member.getInt("Id"), (int) app().member.Id);
        assertEquals(member.getString("Phone"), new JSONObject(stored()).getString("Phone"));
    }

    //==================================== RegisterActivity ====================================//
    @Test
    public void registerCreatesTheMemberAndLogsIn() throws Exception {
        RegisterActivity register = fromLogin(R.id.text_register, RegisterActivity.class);
        // Submitting the empty form marks name, phone and password as required in one pass.
        register.findViewById(R.id.button_confirm).performClick();
        assertEquals(register.getString(R.string.lib_alert_field_required), error(register, R.id.input_name));
        assertEquals(register.getString(R.string.lib_alert_field_required), error(register, R.id.input_phone));
        assertEquals(register.getString(R.string.lib_alert_field_required), error(register, R.id.input_password));

        // The phone varies with nanoTime: a remainder of 1234567 gives 51234567, an eight-digit
        // number starting with 5.
        String phone = String.valueOf(50000000 + (int) (System.nanoTime() % 10000000));
        type(register, R.id.input_name, "New Member");
        type(register, R.id.input_phone, phone);
        type(register, R.id.input_email, "new@example.com");
        type(register, R.id.input_password, "pw1");
        // The confirmation is mismatched first to raise the error on the confirm field, and the
        // next step fixes it.
        type(register, R.id.input_confirm_password, "pw2");
        register.findViewById(R.id.button_confirm).performClick();
        assertEquals(register.getString(R.string.lib_alert_password_confirm_not_match), error(register, R.id.input_confirm_password));

        type(register, R.id.input_confirm_password, "pw1");
        touch(register, R.id.input_country);
        // The picked country is read back as 853 from the server row below.
        pick("澳門");
        register.findViewById(R.id.button_confirm).performClick();
        TestSupport.waitUntil("registration", register::isFinishing);
        JSONObject row = sServer.row("Member", app().member.Id);
        assertEquals(phone, row.getString("Phone"));
        assertEquals(853, row.getInt("Country"));
        assertEquals("pw1", row.getString("Password"));
        assertEquals(phone, new JSONObject(stored()).getString("Phone"));
    }

    //==================================== PasswordActivity ====================================//
    @Test
    public void passwordResetBySms() throws Exception {
        JSONObject member = TestSupport.newMember("forgotten");
        resetPassword(R.id.input_phone, R.id.button_phone, member.getString("Phone"));
        assertEquals(member.getInt("Id"), (int) app().member.Id);
    }

    @Test
    public void passwordResetByEmail() throws Exception {
        JSONObject member = TestSupport.newMember("forgotten");
        resetPassword(R.id.input_email, R.id.button_email, member.getString("Email"));
        assertEquals(member.getInt("Id"), (int) app().member.Id);
    }

    /**
     * Shared by the SMS and email tests. The input and button pick the channel, and to is both the
     * typed value and the key for reading the sent code from the server.
     */
    private void resetPassword(int input, int button, String to) {
        final PasswordActivity reset = fromLogin(R.id.text_forget_password, PasswordActivity.class);
        type(reset, input, to);
        reset.findViewById(button).performClick();
        // The reset asks for confirmation before it sends the code.
        confirm();
        TestSupport.waitUntil("the code field", () -> reset.findViewById(R.id.input_verify).getVisibility() == View.VISIBLE);
        // The code is read from the server under the same phone or email it was sent to.
        type(reset, R.id.input_verify, sServer.getCode(to));
        reset.findViewById(R.id.button_verify).performClick();
        // A right code finishes the screen and signs the member in, which the callers then check.
        TestSupport.waitUntil("the login", reset::isFinishing);
    }

    //==================================== ProfileActivity ====================================//
    @Test
    public void profileEditsAreSaved() throws Exception {
        JSONObject member = TestSupport.newMember("secret1");
        signIn(member);
        ProfileActivity profile = fromMenu(R.id.action_profile, ProfileActivity.class);
        type(profile, R.id.input_name, "Renamed Member");
        type(profile, R.id.input_email, "renamed@example.com");
        touch(profile, R.id.input_country);
        pick("中國");
        touch(profile, R.id.input_sex);
        pick(profile.getString(R.string.title_sex_female));
        touch(profile, R.id.input_birthday);
        // The birthday field opens its picker as a dialog, so the test waits for a
        // DatePickerDialog to become the latest dialog.
        TestSupport.waitUntil("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March and the row below reads
        // 1990-03-04T00:00:00.
        picker.updateDate(1990, 2, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        profile.findViewById(R.id.fab).performClick();
        // Saving asks for confirmation first, and the success alert follows.
        confirm();
        assertEquals(profile.getString(R.string.lib_alert_save_success), message(alert(null)));

        JSONObject row = sServer.row("Member", member.getInt("Id"));
        assertEquals("Renamed Member", row.getString("Name"));
        assertEquals("renamed@example.com", row.getString("Email"));
        // Picking 中國 stores 86, and the female choice stores Sex 1.
        assertEquals(86, row.getInt("Country"));
        assertEquals(1, row.getInt("Sex"));
        assertEquals("1990-03-04T00:00:00", row.getString("Birthday"));
    }

    @Test
    public void profileVerifiesPhoneAndEmailWithCodes() throws Exception {
        JSONObject member = TestSupport.newMember("secret1");
        signIn(member);
        final ProfileActivity profile = fromMenu(R.id.action_profile, ProfileActivity.class);
        profile.findViewById(R.id.button_verify_phone).performClick();
        confirm();
        // The code field appears only after the server has sent the code, so the test polls for
        // it.
        TestSupport.waitUntil("the phone code field", () -> profile.findViewById(R.id.layout_phone).getVisibility() == View.VISIBLE);
        type(profile, R.id.input_phone_code, sServer.getCode(member.getString("Phone")));
        profile.findViewById(R.id.button_phone_code).performClick();
        // The layout hides again once the code is accepted, which marks the phone as verified.
        TestSupport.waitUntil("the verified phone", () -> profile.findViewById(R.id.layout_phone).getVisibility() == View.GONE);

        profile.findViewById(R.id.button_verify_email).performClick();
        confirm();
        TestSupport.waitUntil("the email code field", () -> profile.findViewById(R.id.layout_email).getVisibility() == View.VISIBLE);
        type(profile, R.id.input_email_code, sServer.getCode(member.getString("Email")));
        profile.findViewById(R.id.button_email_code).performClick();
        TestSupport.waitUntil("the verified email", () -> profile.findViewById(R.id.layout_email).getVisibility() == View.GONE);

        JSONObject row = sServer.row("Member", member.getInt("Id"));
        assertEquals(member.getString("Phone"), row.getString("VerifiedPhone"));
        assertEquals(member.getString("Email"), row.getString("VerifiedEmail"));
    }

    @Test
    public void profileChangesThePasswordAndRefusesAWrongOldOne() throws Exception {
        JSONObject member = TestSupport.newMember("citybus+77");
        signIn(member);
        ProfileActivity profile = fromMenu(R.id.action_profile, ProfileActivity.class);
        // A wrong current password is refused by the server, and the stored password stays as
        // created.
        AlertDialog refused = changePassword(profile, "not-mine", "secret2");
        assertEquals("The current password is not correct", message(refused));
        assertEquals("citybus+77", sServer.row("Member", member.getInt("Id")).getString("Password"));

        assertEquals(profile.getString(R.string.lib_alert_save_success), message(changePassword(profile, "citybus+77", "secret2")));
        assertEquals("secret2", sServer.row("Member", member.getInt("Id")).getString("Password"));
        // After a change, the password line on the profile starts with the title_password_changed
        // text.
        assertTrue(((TextView) profile.findViewById(R.id.text_password)).getText().toString()
                .startsWith(profile.getString(R.string.title_password_changed)));
    }

    private AlertDialog changePassword(ProfileActivity profile, String old, String password) {
        // The alert showing before the click is kept, so alert waits for a newer one rather than
        // returning it.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        profile.findViewById(R.id.button_password).performClick();
        // The change dialog is a fragment added later, so the test polls the fragment manager for
        // it.
        TestSupport.waitUntil("the dialog", () -> profile.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MyChangePasswordDialog));
        MyChangePasswordDialog fragment = (MyChangePasswordDialog) profile.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyChangePasswordDialog).findFirst().get();
        TextView title = fragment.getDialog().findViewById(android.R.id.title);
        // The title must be shown and equal lib_action_change_password; a hidden title compares as
        // "" and fails.
        assertEquals(profile.getString(R.string.lib_action_change_password), title.isShown() ? title.getText().toString() : "");
        View dialog = fragment.getView();
        ((EditText) dialog.findViewById(R.id.input_password)).setText(old);
        ((EditText) dialog.findViewById(R.id.input_password_new)).setText(password);
        ((EditText) dialog.findViewById(R.id.input_password_confirm)).setText(password);
        dialog.findViewById(R.id.button_submit).performClick();
        return alert(before);
    }

    @Test
    public void logoutReturnsToGuest() throws Exception {
        signIn(TestSupport.newMember("secret1"));
        ProfileActivity profile = fromMenu(R.id.action_profile, ProfileActivity.class);
        profile.findViewById(R.id.button_logout).performClick();
        confirm();
        // Logout finishes the profile and clears both the member and its stored JSON, and a fresh
        // start then shows a guest menu without the profile item.
        assertTrue(profile.isFinishing());
        assertNull(app().member);
        assertNull(stored());
        assertFalse(menu(start()).findItem(R.id.action_profile).isVisible());
    }
}
