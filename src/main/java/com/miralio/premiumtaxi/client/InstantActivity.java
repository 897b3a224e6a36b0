/*
 * Builds an instant taxi booking screen around the shared app.newBooking object held by the
 * application. Option cards show its payment, contact, remark and route fields and open
 * InstantOptionDialog, whose callback redraws them through setupOption. The pickup and destination
 * inputs open a location picker that writes coordinates and text back into the same booking.
 * Submitting runs confirmBooking's checks, then a confirmation dialog, then postBooking, which
 * stamps request-time fields and posts the booking as JSON. The inputs and the submit button do
 * nothing until setupInput has run, either straight from onCreate or after the reverse-geocoding
 * callback.
 */
package com.miralio.premiumtaxi.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralio.premiumtaxi.syncabdata.APIManager;
import com.miralio.premiumtaxi.syncabdata.APITaskListener;
import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.HKLocation;
import com.miralio.premiumtaxi.syncabdata.MyApplication;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.MyLocationDialog;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the geocoder listener so onLocationCoderPreExecute and onLocationCoderPostExecute
 * receive the result of the task started in onCreate.
 */
public class InstantActivity extends BaseActivity implements MyApplication.LocationCoderTask.LocationCoderListener {
    /**
     * card_addition and card_phone are fields because setupAddition and confirmBooking use them
     * later; the other cards are locals that only need a click listener in onCreate.
     */
    private View view_root, progressBar, btn_submit, card_addition, card_phone;
    private ImageView img_addition1, img_addition2, img_addition3, img_addition4;
    private TextInputEditText input_pickup, input_destination;
    private TextView text_person, text_phone, text_remark, text_route, text_payment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any input can open the location dialog.
        app.initPlacesAPI();

        setContentView(R.layout.activity_instant);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        view_root = findViewById(R.id.view_root);
        progressBar = findViewById(R.id.progressBar1);
        btn_submit = findViewById(R.id.button_submit);
        img_addition1 = findViewById(R.id.img_addition1);
        img_addition2 = findViewById(R.id.img_addition2);
        img_addition3 = findViewById(R.id.img_addition3);
        img_addition4 = findViewById(R.id.img_addition4);

        input_pickup = findViewById(R.id.input_pickup);
        input_destination = findViewById(R.id.input_destination);
        text_payment = findViewById(R.id.text_payment);
        text_person = findViewById(R.id.text_person);
        text_phone = findViewById(R.id.text_phone);
        text_remark = findViewById(R.id.text_remark);
        text_route = findViewById(R.id.text_route);

        card_addition = findViewById(R.id.card_addition);
        card_phone = findViewById(R.id.card_phone);
        View card_payment = findViewById(R.id.card_payment);
        View card_person = findViewById(R.id.card_person);
        View card_remark = findViewById(R.id.card_remark);
        View card_route = findViewById(R.id.card_route);

        // The five option cards all open the same InstantOptionDialog. Phone, remark and route
        // pass setDefaultView with the id of the dialog input to start on, while payment and
        // person pass none. Each callback re-runs setupOption so the cards show the booking as the
        // dialog left it.
        card_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstantOptionDialog.getInstance(new InstantOptionDialog.Listener() {
                    @Override
                    public void onOptionSet() {
                        setupOption();
                    }
                }).show(getSupportFragmentManager(), null);
            }
        });

        card_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstantOptionDialog.getInstance(new InstantOptionDialog.Listener() {
                    @Override
                    public void onOptionSet() {
                        setupOption();
                    }
                }).show(getSupportFragmentManager(), null);
            }
        });

        card_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstantOptionDialog.getInstance(new InstantOptionDialog.Listener() {
                    @Override
                    public void onOptionSet() {
                        setupOption();
                    }
                }).setDefaultView(R.id.input_phone).show(getSupportFragmentManager(), null);
            }
        });

        card_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstantOptionDialog.getInstance(new InstantOptionDialog.Listener() {
                    @Override
                    public void onOptionSet() {
                        setupOption();
                    }
                }).setDefaultView(R.id.input_remark).show(getSupportFragmentManager(), null);
            }
        });

        card_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstantOptionDialog.getInstance(new InstantOptionDialog.Listener() {
                    @Override
                    public void onOptionSet() {
                        setupOption();
                    }
                }).setDefaultView(R.id.input_route).show(getSupportFragmentManager(), null);
            }
        });

        // Fills the cards from the booking at once, since they do not depend on the geocoding
        // result.
        setupOption();

        // An empty pickup sends the device position to the geocoder and takes it as the pickup
        // coordinates; a pickup already chosen is kept. setupInput then waits for
        // onLocationCoderPostExecute, so the inputs and the submit button get no listeners until
        // geocoding returns.
        if (app.mLastLocation != null && TextUtils.isEmpty(app.newBooking.PickUp)) {
            app.newBooking.PickUpGeoLAT = app.mLastLocation.getLatitude();
            app.newBooking.PickUpGeoLNG = app.mLastLocation.getLongitude();
            // Start the task to fetch the address information.
            LatLng location = new LatLng(app.mLastLocation.getLatitude(), app.mLastLocation.getLongitude());
            new MyApplication.LocationCoderTask(app, this).execute(location);
        } else {
            setupInput();
        }
    }

    /**
     * Wires the waiting-time choice, the two location inputs and the submit button. It is called
     * from onCreate, or from onLocationCoderPostExecute once geocoding returns.
     */
    private void setupInput(){
        // Keys are the minutes named by each label (0, 15, 30). The input's tag starts as the
        // booking's EstimateWaiting, and postBooking reads the tag back as an Integer, so the tag
        // carries the chosen value into the booking.
        SparseArray<String> items = new SparseArray<>();
        items.append(0, getString(R.string.lib_title_now));
        items.append(15, getString(R.string.lib_title_can_late_15_min));
        items.append(30, getString(R.string.lib_title_can_late_30_min));
        TextInputEditText input_waiting = findViewById(R.id.input_waiting);
        input_waiting.setTag(app.newBooking.EstimateWaiting);
        DataFactory.setChoiceInput(getSupportFragmentManager(), items, input_waiting, getString(R.string.lib_title_order_service_date));

        ArrayList<HKLocation.Prediction> presets = app.favoritesPrediction;
        // Pickup presets default to the favourites. They are replaced by the overseas presets only
        // when the device position is known and HKLocation.isHongKong rejects it. The destination
        // picker always uses the favourites.
        if(app.mLastLocation != null && !HKLocation.isHongKong(app.mLastLocation)){
            presets = HKLocation.getOverseaPreset(getResources());
        }
        input_pickup.setText(app.newBooking.PickUp);
        Log.i("setupInput", String.valueOf(app.newBooking.PickUp));
        // A final copy is needed because the anonymous listener below cannot capture presets,
        // which is reassigned above.
        final ArrayList<HKLocation.Prediction> pickupPresets = presets;
        input_pickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLocationDialog.getPickupInstance(app.mGoogleApiClient)
                        .setAction(new MyLocationDialog.MyLocationListener() {
                            @Override
                            public void onSelected(LatLng latLng, String name, String address) {
                                // A null latLng leaves the booking unchanged. A place rejected by
                                // isHongKong shows an error and returns before any field is
                                // written, so the previous pickup stays. A non-empty address
                                // replaces the name in PickUp while the field shows both. For
                                // example, name "Station" with address "1 Road" stores "1 Road"
                                // and displays "Station (1 Road)".
                                if(latLng != null){
                                    input_pickup.setError(null);
                                    if(!HKLocation.isHongKong(latLng)) {
                                        String message = String.format("%s\r\n%s", name, getString(R.string.lib_alert_location_out_of_range));
                                        app.showError(InstantActivity.this, message);
                                        return;
                                    }
                                    app.newBooking.PickUpGeoLAT = latLng.latitude;
                                    app.newBooking.PickUpGeoLNG = latLng.longitude;
                                    app.newBooking.PickUp = name;
                                    input_pickup.setText(name);
                                    if(address != null && !TextUtils.isEmpty(address)){
                                        app.newBooking.PickUp = address;
                                        input_pickup.append(String.format(" (%s)", address));
                                    }
                                }
                            }
                        })
                        .setLocation(app.newBooking.PickUpGeoLAT, app.newBooking.PickUpGeoLNG)
                        .setCurrentLocation(app.mLastLocation)
                        .setPresetItem(pickupPresets)
                        .show(getSupportFragmentManager(), null);
            }
        });
        input_destination.setText(app.newBooking.Destination);
        input_destination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLocationDialog.getDestinationInstance(app.mGoogleApiClient)
                        .setAction(new MyLocationDialog.MyLocationListener() {
                            @Override
                            public void onSelected(LatLng latLng, String name, String address) {
                                // Mirrors the pickup handler but writes the Destination fields and
                                // clears the destination error.
                                if(latLng != null){
                                    input_destination.setError(null);
                                    if(!HKLocation.isHongKong(latLng)) {
                                        String message = String.format("%s\r\n%s", name, getString(R.string.lib_alert_location_out_of_range));
                                        app.showError(InstantActivity.this, message);
                                        return;
                                    }
                                    app.newBooking.DestinationGeoLAT = latLng.latitude;
                                    app.newBooking.DestinationGeoLNG = latLng.longitude;
                                    app.newBooking.Destination = name;
                                    input_destination.setText(name);
                                    if(address != null && !TextUtils.isEmpty(address)){
                                        app.newBooking.Destination = address;
                                        input_destination.append(String.format(" (%s)", address));
                                    }
                                }
                            }
                        })
                        .setLocation(app.newBooking.DestinationGeoLAT, app.newBooking.DestinationGeoLNG)
                        .setCurrentLocation(app.mLastLocation)
                        .setPresetItem(app.favoritesPrediction)
                        .show(getSupportFragmentManager(), null);
            }
        });
        // The submit button gets its listener only here, so it has no effect while geocoding is
        // still pending.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBooking();
            }
        });
    }

    /**
     * Everything is hidden first, so a car type that app.isMPT rejects leaves the whole card gone.
     * For accepted types, each icon shows when Addition contains its digit; for example, "13"
     * shows icons 1 and 3. Matching is by substring, not by exact value.
     */
    private void setupAddition(){
        card_addition.setVisibility(View.GONE);
        img_addition1.setVisibility(View.GONE);
        img_addition2.setVisibility(View.GONE);
        img_addition3.setVisibility(View.GONE);
        img_addition4.setVisibility(View.GONE);
        if(app.isMPT(app.newBooking.CarType)){
            card_addition.setVisibility(View.VISIBLE);
            if(app.newBooking.Addition.contains("1") ) img_addition1.setVisibility(View.VISIBLE);
            if(app.newBooking.Addition.contains("2")) img_addition2.setVisibility(View.VISIBLE);
            if(app.newBooking.Addition.contains("3")) img_addition3.setVisibility(View.VISIBLE);
            if(app.newBooking.Addition.contains("4")) img_addition4.setVisibility(View.VISIBLE);
        }
    }

    private void setupOption(){
        setupAddition();

        // The text and the icon are both cleared first, so a payment type other than the four
        // checked leaves the card blank. Cash shows text only; card types show an icon only.
        text_payment.setText(null);
        text_payment.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        if(app.newBooking.PaymentType == MyEnumeration.PaymentType.Cash) {
            text_payment.setText(R.string.title_cash);
        }else if(app.newBooking.PaymentType == MyEnumeration.PaymentType.Visa){
            text_payment.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_payment_visa_24dp, 0, 0, 0);
        }else if(app.newBooking.PaymentType == MyEnumeration.PaymentType.Master){
            text_payment.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_payment_master_24dp, 0, 0, 0);
        }else if(app.newBooking.PaymentType == MyEnumeration.PaymentType.UnionPay){
            text_payment.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_payment_unionpay_24dp, 0, 0, 0);
        }
        text_person.setText(app.newBooking.ContactPerson);
        // Shows the country code in parentheses before the number. For example, Country 852 and
        // ContactPhone "91234567" give "(852) 91234567".
        text_phone.setText(String.format(Locale.TRADITIONAL_CHINESE, "(%d) %s", app.newBooking.Country, app.newBooking.ContactPhone));
        text_remark.setText(app.newBooking.Remark);
        text_route.setText(app.newBooking.RouteRequest);
    }

    /**
     * Checks run in order and stop at the first failure: logged-in member, pickup coordinates,
     * destination coordinates, contact phone. A latitude of exactly 0 counts as missing, the same
     * as null. Each snackbar's OK action reopens the matching picker through performClick. Those
     * clicks work because submit, the only caller, is wired by setupInput.
     */
    private void confirmBooking() {
        if (app.member == null || app.member.Id == 0) {
            requestLogin();
        } else if (app.newBooking.PickUpGeoLAT == null || app.newBooking.PickUpGeoLAT == 0) {
            input_pickup.setError(getString(R.string.lib_validate_order_pickup_required));
            Snackbar.make(view_root, R.string.lib_validate_order_pickup_required, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            input_pickup.performClick();
                        }
                    })
                    .show();
        } else if (app.newBooking.DestinationGeoLAT == null || app.newBooking.DestinationGeoLAT == 0) {
            input_destination.setError(getString(R.string.lib_validate_order_destination_required));
            Snackbar.make(view_root, R.string.lib_validate_order_destination_required, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            input_destination.performClick();
                        }
                    })
                    .show();
        } else if (TextUtils.isEmpty(app.newBooking.ContactPhone)) {
            // There is no field error for the phone; the action clicks card_phone, which opens the
            // option dialog at the phone input.
            Snackbar.make(view_root, R.string.lib_validate_order_contact_phone_required, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            card_phone.performClick();
                        }
                    })
                    .show();
        } else {
            // Nothing is sent until the user confirms in BookingConfirmDialog.
            BookingConfirmDialog.getInstance(new BookingConfirmDialog.BookingConfirmListener() {
                @Override
                public void onConfirmed() {
                    postBooking();
                }
            }).show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Stamps request-time fields onto the shared booking just before sending. app.member is
     * non-null here because confirmBooking checked it. ServiceDate is the moment of posting, and
     * EstimateWaiting comes from the waiting input's tag.
     */
    private void postBooking() {
        app.newBooking.Member = app.member.Id;
        app.newBooking.GCM_Id = app.getGCM_Id();
        app.newBooking.Langague = app.getResources().getInteger(R.integer.order_language);
        app.newBooking.ServiceDate = Calendar.getInstance().getTime();
        app.newBooking.EstimateWaiting = (Integer) findViewById(R.id.input_waiting).getTag();
        app.newBooking.TripOrder_DATE = null;

        // Additions are dropped for car types that app.isMPT rejects, matching setupAddition,
        // which hides the addition card for those types.
        if (!app.isMPT(app.newBooking.CarType)) {
            app.newBooking.Addition = "";
        }

        // Posts the booking's JSON to the Order endpoint with the app's API auth, under the tag
        // "post_order".
        String url = app.getApiUrl() + "Order/";
        new APIManager.PostJSONTask(new APITaskListener() {
            @Override
            public void onTaskPreExecute(String tag) {
                // showProgress switches btn_submit and progressBar while the request runs, and the
                // call in onTaskPostExecute switches them back on both outcomes.
                app.showProgress(true, btn_submit, progressBar);
            }

            @Override
            public void onTaskPostExecute(String tag, String error, JSONArray jsonArray, JSONObject jsonObject) {
                app.showProgress(false, btn_submit, progressBar);
                // On error the alert is shown and the activity stays open with the booking intact,
                // so the user can submit again.
                if (error != null) {
                    app.showAlert(InstantActivity.this, getString(R.string.title_error), error);
                    return;
                }
                // On success the caller receives RESULT_BOOKING_SUCCESS and this screen closes.
                setResult(MainApplication.RESULT_BOOKING_SUCCESS);
                finish();
            }
        }, url, app.getApiAuth(), "post_order").execute(app.newBooking.toJSON());
    }

    /**
     * LoginActivity is started without finishing this activity, so the filled-in booking is still
     * here when the user comes back.
     */
    private void requestLogin() {
        Snackbar.make(view_root, R.string.lib_alert_login_required, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.lib_action_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(InstantActivity.this, LoginActivity.class));
                    }
                })
                .show();
    }

    @Override
    public void onLocationCoderPreExecute() {
        // The progress bar stays visible until onLocationCoderPostExecute hides it.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLocationCoderPostExecute(String address, String error) {
        progressBar.setVisibility(View.GONE);
        Log.i("onLocationCoder", String.valueOf(address));
        // The address is used only when there is no error and it is non-empty. Otherwise PickUp
        // stays empty, but the device coordinates stored in onCreate remain, so confirmBooking's
        // pickup check still passes. setupInput runs in both cases, so the screen becomes usable
        // either way.
        if(error == null && !TextUtils.isEmpty(address)) {
            app.newBooking.PickUp = address;
        }
        setupInput();
    }

}
