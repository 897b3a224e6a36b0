/*
 * Runs the booking step where the user picks pickup and destination points and may save either one
 * as a named favorite. Each pick from a location dialog is checked against Hong Kong, then its
 * coordinates and address are written into the shared app.newBooking and setWarning rebuilds the
 * warning text. The warning lists missing points and, for NT or Lantau car types, endpoints
 * outside that service area. The favorite buttons require a logged-in member and a set point, ask
 * for a name, and POST the favorite to the API. The remark is copied back into newBooking on
 * pause, and restoreItemState refills the fields from it.
 */
package com.miralio.premiumtaxi.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miralio.premiumtaxi.syncabdata.APIManager;
import com.miralio.premiumtaxi.syncabdata.APITaskListener;
import com.miralio.premiumtaxi.syncabdata.HKDistrict;
import com.miralio.premiumtaxi.syncabdata.HKLocation;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.MyInputDialog;
import com.miralio.premiumtaxi.syncabdata.MyLocationDialog;
import com.miralio.premiumtaxi.syncabdata.model.Member_Favorite;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for the pickup, destination and remark inputs; it keeps no booking data of its own and
 * reads and writes app.newBooking directly.
 */
public class BookingFragment2 extends Fragment {
    /**
     * Shared application object that holds the booking in progress, the member, the location
     * client and the API settings.
     */
    private MainApplication app;
    /**
     * Progress indicator looked up in the host activity rather than in this fragment's layout, so
     * it is shared with other screens.
     */
    private View progressBar;

    /**
     * Label that shows the multi-line warning built by setWarning, or is hidden when there is
     * nothing to warn about.
     */
    private TextView text_location;
    private TextInputEditText input_pickup, input_destination, input_remark;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast requires the app's Application class to be MainApplication.
        app = (MainApplication) getActivity().getApplication();
        progressBar = getActivity().findViewById(R.id.progressBar1);

        // Outside Hong Kong, offer the oversea presets instead of the member's favorites
        final ArrayList<HKLocation.Prediction> mPickPreset =
                app.mLastLocation != null && !HKLocation.isHongKong(app.mLastLocation)
                        ? HKLocation.getOverseaPreset(getResources())
                        : app.favoritesPrediction;

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View mRoot = inflater.inflate(R.layout.fragment_booking2, container, false);

        text_location = mRoot.findViewById(R.id.text_location);
        input_remark = mRoot.findViewById(R.id.input_remark);

        input_pickup = mRoot.findViewById(R.id.input_pickup);
        input_pickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pickup dialog opens at the current pickup coordinates and the last known
                // location, and lists mPickPreset, which holds oversea presets or the member's
                // favorites.
                MyLocationDialog.getPickupInstance(app.mGoogleApiClient)
                        .setAction(new MyLocationDialog.MyLocationListener() {
                            @Override
                            public void onSelected(LatLng location, String shortAddress, String fullAddress) {
                                // A null location means nothing was chosen, so the booking and the
                                // field stay unchanged.
                                if (location != null) {
                                    // A point outside Hong Kong is rejected with the short address
                                    // followed by the range message, and the previous pickup is
                                    // kept.
                                    if (!HKLocation.isHongKong(location)) {
                                        String err = String.format("%s\r\n%s", shortAddress, getString(R.string.lib_alert_location_out_of_range));
                                        app.showError(getActivity(), err);
                                        return;
                                    }

                                    app.newBooking.PickUpGeoLAT = location.latitude;
                                    app.newBooking.PickUpGeoLNG = location.longitude;
                                    // PickUp starts as the short address and is replaced below
                                    // when a full address exists.
                                    app.newBooking.PickUp = shortAddress;
                                    input_pickup.setText(shortAddress);
                                    // With short "A" and full "B", the field shows "A (B)" while
                                    // the booking stores only "B".
                                    if (fullAddress != null && !TextUtils.isEmpty(fullAddress)) {
                                        app.newBooking.PickUp = fullAddress;
                                        input_pickup.append(String.format(" (%s)", fullAddress));
                                    }
                                    // The warning is rebuilt after every change, because the area
                                    // checks depend on both endpoints.
                                    setWarning();
                                }
                            }
                        })
                        .setLocation(app.newBooking.PickUpGeoLAT, app.newBooking.PickUpGeoLNG)
                        .setCurrentLocation(app.mLastLocation)
                        .setPresetItem(mPickPreset)
                        .show(getFragmentManager(), null);
            }
        });
        input_destination = mRoot.findViewById(R.id.input_destination);
        input_destination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike pickup, the destination dialog always lists the member's favorites, even
                // when the device is outside Hong Kong.
                MyLocationDialog.getDestinationInstance(app.mGoogleApiClient)
                        .setAction(new MyLocationDialog.MyLocationListener() {
                            @Override
                            public void onSelected(LatLng location, String shortAddress, String fullAddress) {
                                if (location != null) {
                                    if (!HKLocation.isHongKong(location)) {
                                        String err = String.format("%s\r\n%s", shortAddress, getString(R.string.lib_alert_location_out_of_range));
                                        app.showError(getActivity(), err);
                                        return;
                                    }

                                    app.newBooking.DestinationGeoLAT = location.latitude;
                                    app.newBooking.DestinationGeoLNG = location.longitude;
                                    app.newBooking.Destination = shortAddress;
                                    input_destination.setText(shortAddress);
                                    if (fullAddress != null && !TextUtils.isEmpty(fullAddress)) {
                                        app.newBooking.Destination = fullAddress;
                                        input_destination.append(String.format(" (%s)", fullAddress));
                                    }
                                    // The warning is recomputed now that the destination has
                                    // changed.
                                    setWarning();
                                }
                            }
                        })
                        .setLocation(app.newBooking.DestinationGeoLAT, app.newBooking.DestinationGeoLNG)
                        .setCurrentLocation(app.mLastLocation)
                        .setPresetItem(app.favoritesPrediction)
                        .show(getFragmentManager(), null);
            }
        });

        // The two buttons save the current pickup or destination as a member favorite.
        FloatingActionButton fab = mRoot.findViewById(R.id.fab_pickup);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePickup(view);
            }
        });
        fab = mRoot.findViewById(R.id.fab_destination);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDestination(view);
            }
        });

        return mRoot;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Copies the remark into the booking whenever the page is left, so it survives switching
        // steps.
        saveItemState();
    }

    /**
     * Refills the fields from newBooking; the address fields then show only the stored address,
     * not the "short (full)" form used at selection time.
     */
    protected void restoreItemState() {
        input_pickup.setText(app.newBooking.PickUp);
        input_destination.setText(app.newBooking.Destination);
        input_remark.setText(app.newBooking.Remark);
        setWarning();
    }

    /**
     * Views are read only while the fragment is attached.
     */
    protected void saveItemState() {
        if (!isAdded()) return;

        app.newBooking.Remark = input_remark.getText().toString();
    }

    /**
     * Shows a persistent prompt anchored to the remark field; pressing OK opens LoginActivity, and
     * the prompt stays until acted on.
     */
    private void requestLogin() {
        Snackbar.make(input_remark, R.string.lib_alert_login_required, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.lib_action_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                })
                .show();
    }

    /**
     * Builds the warning by adding one message per problem, each ending in CRLF. A latitude that
     * is null or 0 counts as not set. For example, with no pickup on an NT car type, the text
     * holds the pickup-required line plus whatever checkLocationNT returns.
     */
    private void setWarning() {
        String strError = "";

        if (app.newBooking.PickUpGeoLAT == null || app.newBooking.PickUpGeoLAT == 0) {
            strError += getString(R.string.lib_validate_order_pickup_required) + "\r\n";
        }
        if (app.newBooking.DestinationGeoLAT == null || app.newBooking.DestinationGeoLAT == 0) {
            strError += getString(R.string.lib_validate_order_destination_required) + "\r\n";
        }

        // Only NT and Lantau car types have area rules; other car types get only the
        // required-point messages.
        if (app.newBooking.CarType == MyEnumeration.Car_Type.SYNCAB_NT
                || app.newBooking.CarType == MyEnumeration.Car_Type.NT_TAXI) {
            strError += checkLocationNT();
        }
        if (app.newBooking.CarType == MyEnumeration.Car_Type.SYNCAB_LT
                || app.newBooking.CarType == MyEnumeration.Car_Type.LANTAU_TAXI) {
            strError += checkLocationLantau();
        }

        // An empty result hides the label so it takes no space in the layout.
        if (TextUtils.isEmpty(strError)) {
            text_location.setVisibility(View.GONE);
        } else {
            text_location.setText(strError);
            text_location.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the NT range message when neither endpoint lies in the NT area, or when either lies
     * in the HONGKONG area; otherwise it returns an empty string. For example, a pickup in NT and
     * a destination in HONGKONG still gets the message. If a district lookup throws, the stack
     * trace is printed and no NT message is added.
     */
    private String checkLocationNT() {
        String strError = "";

        try {
            HKDistrict fromDistrict = HKDistrict.getDistrict(app.newBooking.PickUpGeoLAT, app.newBooking.PickUpGeoLNG);
            HKDistrict toDistrict = HKDistrict.getDistrict(app.newBooking.DestinationGeoLAT, app.newBooking.DestinationGeoLNG);

            if (fromDistrict.Area != HKLocation.NT && toDistrict.Area != HKLocation.NT) {
                strError = getString(R.string.lib_alert_location_out_of_range_nt);
            }

            if (fromDistrict.Area == HKLocation.HONGKONG || toDistrict.Area == HKLocation.HONGKONG) {
                strError = getString(R.string.lib_alert_location_out_of_range_nt);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return strError;
    }

    /**
     * Both endpoints must be on Lantau; if either is not, the Lantau range message is returned. A
     * failing lookup prints its trace and adds nothing.
     */
    private String checkLocationLantau() {
        String strError = "";

        try {
            boolean fromLantau = HKDistrict.isLantau(app.newBooking.PickUpGeoLAT, app.newBooking.PickUpGeoLNG);
            boolean toLantau = HKDistrict.isLantau(app.newBooking.DestinationGeoLAT, app.newBooking.DestinationGeoLNG);

            if (!fromLantau || !toLantau) {
                strError += getString(R.string.lib_alert_location_out_of_range_lt);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return strError;
    }

    /**
     * Saving a favorite needs a logged-in member, meaning app.member is non-null with a non-zero
     * Id, and a pickup whose latitude is set.
     */
    private void savePickup(final View view) {
        if (app.member == null || app.member.Id == 0) {
            requestLogin();
            return;
        }

        input_pickup.setError(null);
        if (app.newBooking.PickUpGeoLAT == null || app.newBooking.PickUpGeoLAT == 0) {
            Snackbar.make(view, R.string.lib_validate_order_pickup_required, Snackbar.LENGTH_SHORT).show();
            return;
        }

        // The dialog message shows the pickup address, a blank line, then the name caption.
        String info = String.format("%s\r\n\r\n%s", app.newBooking.PickUp, getString(R.string.lib_caption_member_favorite_Name));
        MyInputDialog.getInstance()
                .setTitle(getString(R.string.lib_caption_member_favorite))
                .setMessage(info)
                .setInputHint(getString(R.string.lib_caption_member_favorite_Name))
                .setPositiveText(getString(R.string.action_save))
                .setNegativeText(getString(R.string.action_back))
                .setAction(new MyInputDialog.MyInputListener() {
                    @Override
                    public void onDone(String text) {
                        // The coordinates are read from newBooking when Done is pressed, so a
                        // pickup changed in the meantime is the one saved.
                        Member_Favorite favorite = new Member_Favorite(getResources());
                        favorite.Member = app.member.Id;
                        favorite.Name = text;
                        favorite.LocationLAT = app.newBooking.PickUpGeoLAT;
                        favorite.LocationLNG = app.newBooking.PickUpGeoLNG;
                        saveFavorite(view, favorite);
                    }
                })
                .show(getFragmentManager(), null);
    }

    /**
     * Mirrors savePickup for the destination: same login and set-point checks, and the same naming
     * dialog.
     */
    private void saveDestination(final View view) {
        if (app.member == null || app.member.Id == 0) {
            requestLogin();
            return;
        }

        input_destination.setError(null);
        if (app.newBooking.DestinationGeoLAT == null || app.newBooking.DestinationGeoLAT == 0) {
            Snackbar.make(view, R.string.lib_validate_order_destination_required, Snackbar.LENGTH_SHORT).show();
            return;
        }

        // The dialog message shows the destination address, a blank line, then the name caption.
        String info = String.format("%s\r\n\r\n%s", app.newBooking.Destination, getString(R.string.lib_caption_member_favorite_Name));
        MyInputDialog.getInstance()
                .setTitle(getString(R.string.lib_caption_member_favorite))
                .setMessage(info)
                .setInputHint(getString(R.string.lib_caption_member_favorite_Name))
                .setPositiveText(getString(R.string.action_save))
                .setNegativeText(getString(R.string.action_back))
                .setAction(new MyInputDialog.MyInputListener() {
                    @Override
                    public void onDone(String text) {
                        Member_Favorite favorite = new Member_Favorite(getResources());
                        favorite.Member = app.member.Id;
                        favorite.Name = text;
                        favorite.LocationLAT = app.newBooking.DestinationGeoLAT;
                        favorite.LocationLNG = app.newBooking.DestinationGeoLNG;
                        saveFavorite(view, favorite);
                    }
                })
                .show(getFragmentManager(), null);
    }

    /**
     * An empty name stops here with "name caption - required". Otherwise the favorite's JSON is
     * POSTed to the API base URL plus "Member_Favorite/" with the app's auth, and the progress
     * indicator is shown around the request.
     */
    private void saveFavorite(final View view, final Member_Favorite favorite) {
        if (TextUtils.isEmpty(favorite.Name)) {
            String err = String.format("%s - %s", getString(R.string.lib_caption_member_favorite_Name), getString(R.string.lib_alert_field_required));
            app.showError(getActivity(), err);
            return;
        }

        String url = app.getApiUrl() + "Member_Favorite/";
        new APIManager.PostJSONTask(new APITaskListener() {
            @Override
            public void onTaskPreExecute(String taskName) {
                app.showProgress(true, view, progressBar);
            }

            @Override
            public void onTaskPostExecute(String taskName, String errStr, JSONArray jList, JSONObject jItem) {
                app.showProgress(false, view, progressBar);
                // A non-empty error string from the task is shown as an alert; otherwise a long
                // snackbar confirms the save.
                if (!TextUtils.isEmpty(errStr)) {
                    app.showAlert(getActivity(), app.getString(R.string.title_error), errStr);
                } else {
                    Snackbar.make(view, R.string.lib_alert_save_success, Snackbar.LENGTH_LONG).show();
                }
            }
        }, url, app.getApiAuth(), null).execute(favorite.toJSON());
    }

}
