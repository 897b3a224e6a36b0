/*
 * Shows a map that, depending on login and order state, shows either the whole fleet or one
 * tracked order. Guests, and members with no pending order due soon, get a marker for every
 * vehicle fetched from the tracking service. For members, the pending orders are refreshed through
 * the application object; the first order due within 45 minutes then becomes mOrder and is drawn
 * with pickup, destination and a live vehicle marker. The map arrives asynchronously, and most
 * drawing paths return early while mMap is null, so onMapReady repeats the onResume refresh. State
 * is shared between lifecycle callbacks, network callbacks and the host through mOrder, mMap,
 * mVehicleMarker and the application's pending list.
 */
package com.miralio.premiumtaxi.client;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.miralio.premiumtaxi.syncabdata.APIManager;
import com.miralio.premiumtaxi.syncabdata.APITaskListener;
import com.miralio.premiumtaxi.syncabdata.HKLocation;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.model.FlightStatus;
import com.miralio.premiumtaxi.syncabdata.model.Order;
import com.miralio.premiumtaxi.syncabdata.model.VehicleLocation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.google.android.gms.location.LocationServices.FusedLocationApi;

public class MainFragment extends Fragment implements OnMapReadyCallback, APITaskListener {

    /**
     * Host activity, set in onAttach and cleared in onDetach; it receives order actions such as
     * "confirm_status" and is also handed to the shared pending adapter.
     */
    private FragmentInteractionListener mListener;
    /**
     * Application object holding the member, the pending orders, the location API client and
     * display sizes; set in onAttach so it is ready before onCreateView runs.
     */
    private MainApplication app;
    private View rootView;
    private View progressBar,snackView;
    private View progress_pending, card_flight;
    private TextView text_pending, text_flight_weather, text_flight_number, text_flight_origin, text_flight_dest, text_flight_status;
    private View pending_form;
    /**
     * Set by popupPendingForm when the list is asked to be visible; onCreateView consumes it, so a
     * newly created view opens with the pending list shown.
     */
    private boolean showPending = false;

    private GoogleMap mMap;
    private Marker mVehicleMarker;
    /**
     * Order currently drawn on the map; null means the fleet view is shown. Set by updateUpcoming
     * or setOrder, and cleared when the pending list comes back empty.
     */
    private Order mOrder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call is removed from its old parent before a new one is
        // inflated in its place.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        try {
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
        } catch (InflateException e) {
        }

        // These two views are looked up in the activity's layout, not in rootView, so the host
        // layout must contain them.
        progress_pending = getActivity().findViewById(R.id.progress_pending);
        text_pending = (TextView) getActivity().findViewById(R.id.text_pending);

        // The adapter lives on the application object and is shared. Its listener is pointed at
        // the current host each time the view is created, and cleared in onDetach.
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.list_pending);
        listView.setAdapter(app.mPendingAdapter);
        app.mPendingAdapter.setListener(mListener);

        snackView = rootView.findViewById(R.id.snack_view);
        progressBar = rootView.findViewById(R.id.progressBar1);

        text_flight_weather = (TextView) rootView.findViewById(R.id.text_flight_weather);
        text_flight_number = (TextView) rootView.findViewById(R.id.text_flight_number);
        text_flight_origin = (TextView) rootView.findViewById(R.id.text_flight_origin);
        text_flight_dest = (TextView) rootView.findViewById(R.id.text_flight_dest);
        text_flight_status = (TextView) rootView.findViewById(R.id.text_flight_status);

        pending_form = rootView.findViewById(R.id.pending_form);
        pending_form.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pending_form.setVisibility(View.GONE);
            }
        });
        // The flag is reset after use, so a requested popup reopens only on the next view
        // creation, not on every one.
        if (showPending) {
            pending_form.setVisibility(View.VISIBLE);
            showPending = false;
        }

        card_flight = rootView.findViewById(R.id.card_flight);
        card_flight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current line limit is the toggle state: one line shows just the status, ten
                // lines also show the incident message appended below it.
                if (text_flight_status.getMaxLines() == 1) {
                    text_flight_status.setMaxLines(10);
                } else {
                    text_flight_status.setMaxLines(1);
                }
            }
        });

        Button button_book = (Button) rootView.findViewById(R.id.button_book);
        button_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pending_form.setVisibility(View.GONE);
                // The booking fee is refreshed before the car type dialog opens.
                app.updateBookingFee();
                CarTypeDialog dialog = CarTypeDialog.getInstance();
                dialog.show(getFragmentManager(), null);
            }
        });


        // The map is a child fragment inside fragment_main, and the map object arrives later in
        // onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the application class is MainApplication.
        app = (MainApplication) context.getApplicationContext();
        if (context instanceof FragmentInteractionListener) {
            mListener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // The adapter outlives this fragment, so its listener is cleared here to stop it calling
        // into a detached host.
        app.mPendingAdapter.setListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing member or an Id of 0 or less counts as a guest, who sees the fleet; members
        // refresh their orders, and that path falls back to the fleet when nothing is pending.
        if (app.member == null || app.member.Id <= 0) {
            populateVehicles();
        } else {
            updatePending();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Zoom is kept at 10 or closer, and the camera starts at the initial location zoomed out
        // until an order or a device fix moves it.
        mMap.setMinZoomPreference(10);
        mMap.setBuildingsEnabled(false);
        mMap.setIndoorEnabled(false);
        mMap.setTrafficEnabled(true);
        HKLocation.moveMap(mMap, HKLocation.INIT_LOCATION, HKLocation.ZOOM_LEVEL_OUT);
        // The first onResume ran before the map was ready, so its refresh is repeated now.
        if (isResumed()) onResume();
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only one permission is ever requested, so a granted result must have exactly one entry;
        // a denial does nothing.
        if (grantResults.length==1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUEST_LOCATION) {
                getLocation();
            }
        }
    }

    /**
     * Returns true only when location can be read right now. Below API 23 only the GPS provider is
     * checked. Otherwise fine location must already be granted; if it is not, an indefinite
     * snackbar asks, false is returned, and a later grant calls getLocation from
     * onRequestPermissionsResult.
     */
    private boolean mayRequestLocation() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return canRequestLocation();
        }

        if (app.checkSelfPermission(ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return canRequestLocation();
        }

        Snackbar.make(snackView, R.string.permission_location, Snackbar.LENGTH_INDEFINITE)
                .setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.M)
                    public void onClick(View v) {
                        // The fragment's own requestPermissions is used so that the result reaches
                        // this fragment's onRequestPermissionsResult.
                        requestPermissions(new String[]{ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                    }
                }).show();

        return false;
    }

    private boolean canRequestLocation() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled;
        // Only the GPS provider counts, so a device with just network location is treated as
        // having location off; a missing manager or a thrown exception also gives false.
        if (lm == null) return false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // With GPS off, the snackbar offers a shortcut to the system location settings, and the
        // caller skips getLocation.
        if (!gps_enabled) {
            Snackbar.make(snackView, R.string.permission_location, Snackbar.LENGTH_LONG)
                    .setAction(R.string.action_settings, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    }).show();
            return false;
        }

        return true;
    }

    /**
     * Coarse permission is enough here, unlike getLocation, which needs fine. The result is null
     * without permission and may also be null when the fused provider has no last fix.
     */
    private Location getLatestLocation() {
        if (ActivityCompat.checkSelfPermission(app, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(app, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        } else {
            return FusedLocationApi.getLastLocation(app.mGoogleApiClient);
        }
    }

    /**
     * Clearing the map removes every marker, including any order markers and mVehicleMarker, so
     * this runs only for the fleet view.
     */
    private void drawVehicleMarkers(JSONArray array) {
        if (mMap == null) return;
        mMap.clear();
        List<VehicleLocation> list = null;
        try {
            // If parsing fails the list stays null, no pins are drawn, and only the location step
            // below runs.
            list = VehicleLocation.ArrayList(array, VehicleLocation.class, getResources(), null);
        } catch (JSONException | IllegalAccessException | NoSuchMethodException | InvocationTargetException | java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        if (list != null) {
            for(VehicleLocation vehicle : list) {
                try {
                    BitmapDescriptor pin;
                    // The pin comes from two choices. isSPT picks the spt or mpt family, then
                    // isNT, isLANTAU or neither picks nt, lantau or urban. For example, a type for
                    // which isSPT is false and isLANTAU is true gets pin_mpt_lantau. isNT is
                    // tested first, so it wins if both match.
                    if (app.isSPT(vehicle.VehicleTYPE)) {
                        if (app.isNT(vehicle.VehicleTYPE)) {
                            pin = BitmapDescriptorFactory.fromResource(R.drawable.pin_spt_nt);
                        } else if (app.isLANTAU(vehicle.VehicleTYPE)) {
                            pin = BitmapDescriptorFactory.fromResource(R.drawable.pin_spt_lantau);
                        } else {
                            pin = BitmapDescriptorFactory.fromResource(R.drawable.pin_spt_urban);
                        }
                    } else {
                        if (app.isNT(vehicle.VehicleTYPE)) {
                            pin = BitmapDescriptorFactory.fromResource(R.drawable.pin_mpt_nt);
                        } else if (app.isLANTAU(vehicle.VehicleTYPE)) {
                            pin = BitmapDescriptorFactory.fromResource(R.drawable.pin_mpt_lantau);
                        } else {
                            pin = BitmapDescriptorFactory.fromResource(R.drawable.pin_mpt_urban);
                        }
                    }
                    mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(vehicle.LocationLAT, vehicle.LocationLNG))
                            .icon(pin));
                } catch (Exception e) {
                    e.printStackTrace();
                    mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(vehicle.LocationLAT, vehicle.LocationLNG)));
                }
            }
        }

        // Runs after every fleet redraw, so the permission and GPS prompts can reappear on each
        // refresh.
        if (mayRequestLocation()) {
            getLocation();
        }

    }

    /**
     * Turns on the my-location layer and centres on the last known fix at middle zoom. Without a
     * fix it only connects the location client if needed, so a later call can find one. mMap must
     * be set before this is called.
     */
    private void getLocation() {
        if (ActivityCompat.checkSelfPermission(app, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;

        Location location = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(app, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                location = FusedLocationApi.getLastLocation(app.mGoogleApiClient);
                mMap.setMyLocationEnabled(true);
            }
        } else {
            if (app.checkSelfPermission(ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                location = FusedLocationApi.getLastLocation(app.mGoogleApiClient);
                mMap.setMyLocationEnabled(true);
            }
        }
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            HKLocation.moveMap(mMap, latLng, HKLocation.ZOOM_LEVEL_MIDDLE);
        } else {
            if (!app.mGoogleApiClient.isConnected()) app.mGoogleApiClient.connect();
        }
    }

    /**
     * The result is dropped once the fragment is detached, because getResources would throw then,
     * and once a reload has cleared the tracked order.
     */
    private void getVehicleLocation(Integer Vehicle_ID) {
        // Asks for the position of one vehicle; the response is read as a single JSON object.
        String url = "https://gps.fleet-tracker.example/api/Vehicle_Location?vehicle=" + Vehicle_ID;
        new APIManager.GetJSONTask(new APITaskListener() {
            @Override
            public void onTaskPreExecute(String taskName) {

            }

            @Override
            public void onTaskPostExecute(String taskName, String error, JSONArray jArray, JSONObject js) {
                // Error-free results are drawn only while the fragment is attached and an order is
                // still tracked.
                if (error == null && js != null && isAdded() && mOrder != null) {
                    VehicleLocation location = new VehicleLocation(getResources(), js);
                    onVehicleLocationUpdated(location);
                }
            }
        }, url, app.getApiAuth(), "getVehicleLocation").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Refreshes without opening any order menu.
     */
    protected void updatePending(){
        updatePending(0);
    }

    /**
     * Once the fresh orders are in, opens the menu of the order with the Id orderId; 0 opens none.
     */
    protected void updatePending(final int orderId){
        // Guests have no orders, so the spinner is hidden and nothing is fetched.
        if(app.member == null || app.member.Id <= 0) {
            progress_pending.setVisibility(View.GONE);
            return;
        }
        progress_pending.setVisibility(View.VISIBLE);
        app.updatePending(new MainApplication.PendingUpdateCallback(){
            @Override
            public void onPendingUpdated() {
                progress_pending.setVisibility(View.GONE);
                // No pending orders: tracking stops, the badge and list are hidden, and the fleet
                // is shown instead.
                if (app.pending ==null || app.pending.size() <=0 ) {
                    mOrder = null;
                    text_pending.setVisibility(View.GONE);
                    pending_form.setVisibility(View.GONE);
                    populateVehicles();
                } else {
                    // The count is formatted with a fixed locale rather than the device default.
                    text_pending.setText(String.format(Locale.TRADITIONAL_CHINESE, "%d", app.pending.size()));
                    text_pending.setVisibility(View.VISIBLE);
                    updateFlightStatus();
                    updateUpcoming();
                }
                // This runs after the refresh, so showOrder compares against the updated mOrder
                // and opens the menu only if that order is being tracked.
                if (orderId > 0) showOrder(orderId);
            }
        });
    }

    /**
     * Hides the flight card when the application reports no status. When it reports one, the card
     * shows origin, destination, number and status text, and a weather line if a location string
     * came back.
     */
    private void updateFlightStatus() {
        app.updateFlight(new MainApplication.FlightUpdateCallback() {
            @Override
            public void onFlightUpdated(FlightStatus status, String location, String code) {
                if (status == null) {
                    card_flight.setVisibility(View.GONE);
                } else {
                    card_flight.setVisibility(View.VISIBLE);
                    text_flight_origin.setText(status.DepatureCityCode);
                    text_flight_dest.setText(status.ArrivalCityCode);
                    text_flight_number.setText(status.FlightNumber);
                    text_flight_status.setText(status.Status);
                    // The incident message goes on a second line, so the collapsed one-line view
                    // shows only the status.
                    text_flight_status.append("\r\n");
                    text_flight_status.append(status.IncidentMessage);
                    if (TextUtils.isEmpty(location)) {
                        text_flight_weather.setVisibility(View.GONE);
                    } else {
                        // The weather code is turned into an icon drawn at the end of the text.
                        int drawableId = app.getWeatherIconRes(code);
                        text_flight_weather.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,drawableId,0);
                        text_flight_weather.setText(String.format("%s %s", location, status.DepatureCity));
                        text_flight_weather.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Chooses what the map shows after a refresh: it keeps or picks the tracked order, or else
     * falls back to the fleet.
     */
    private void updateUpcoming() {
        if (mMap == null) return;
        if (mOrder == null) {
            // Show the first pending order only once it is due within 45 minutes
            if (app.pending != null && app.pending.size() > 0) {
                Calendar wait = Calendar.getInstance();
                wait.add(Calendar.MINUTE, 45);
                // Only the first pending order is checked, so the pending list's order decides
                // which one is tracked. Example: at 10:00 the limit is 10:45, so a 10:30 order is
                // tracked while an 11:00 one leaves the fleet view in place.
                Order first_order = app.pending.get(0);
                if (wait.getTime().after(first_order.ServiceDate)) {
                    mOrder = first_order;
                }
            }
            if (mOrder != null) {
                populateOrder();
            } else if (mMap != null){
                populateVehicles();
            }
        } else {
            // An already tracked order is swapped for its fresh copy with the same Id, so status
            // changes are seen; if that Id is no longer pending, the old copy is kept.
            if (app.pending != null && app.pending.size() > 0) {
                for (Order o : app.pending) {
                    if (o.Id.equals(mOrder.Id)) {
                        mOrder = o;
                        break;
                    }
                }
            }
            populateOrder();
        }
    }

    private void populateOrder() {
        if (mOrder == null) return;
        // The vehicle is fetched only for Assigned or PickedUp orders within 30 minutes of service
        // time. Example: at 09:00 the limit is 09:30, so a 09:20 order triggers a fetch and a
        // 10:00 one does not.
        if (mOrder.Status.equals(MyEnumeration.OrderStatus.Assigned) ||
                mOrder.Status.equals(MyEnumeration.OrderStatus.PickedUp)) {
            Calendar wait = Calendar.getInstance();
            wait.add(Calendar.MINUTE, 30);
            if (wait.getTime().after(mOrder.ServiceDate)) {
                getVehicleLocation(mOrder.Vehicle);
            }
        }

        // A cancelled or completed order whose status differs from ConfirmedStatus is sent to the
        // host with "confirm_status".
        if (mOrder.Status.equals(MyEnumeration.OrderStatus.CustomerCancelled) ||
                mOrder.Status.equals(MyEnumeration.OrderStatus.Completed)) {
            if (!mOrder.Status.equals(mOrder.ConfirmedStatus)) {
                if (mListener !=null) {
                    mListener.onInteraction("confirm_status", mOrder);
                }
            }
        }

        populateOrderMap();
    }

    /**
     * Redraws the order view: pickup and destination pins, a hidden vehicle placeholder whose icon
     * follows the order's car type, and a camera fitted to the points.
     */
    private void populateOrderMap() {
        if (mMap != null) {
            LatLng pickUp = new LatLng(mOrder.PickUpGeoLAT, mOrder.PickUpGeoLNG);
            LatLng destination = new LatLng(mOrder.DestinationGeoLAT, mOrder.DestinationGeoLNG);
            mMap.clear();
            mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_order_pickup))
                    .position(pickUp));
            mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_order_destination))
                    .position(destination));
            // The marker stays hidden at the initial location until onVehicleLocationUpdated sets
            // a real position and shows it.
            mVehicleMarker = mMap.addMarker(new MarkerOptions()
                    .position(HKLocation.INIT_LOCATION)
                    .visible(false));
            BitmapDescriptor icon;
            try {
                if (mOrder.CarType == MyEnumeration.Car_Type.SYNCAB_NT || mOrder.CarType == MyEnumeration.Car_Type.NT_TAXI) {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.syncab_nt_pin);
                } else if (mOrder.CarType == MyEnumeration.Car_Type.SYNCAB_LT || mOrder.CarType == MyEnumeration.Car_Type.LANTAU_TAXI) {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.syncab_lt_pin);
                } else {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.syncab_pin);
                }
                mVehicleMarker.setIcon(icon);
            } catch (Exception e) {
                e.printStackTrace();
            }

            LatLng current = null;
            Location location = getLatestLocation();
            // The device position is added to the bounds only when it lies in Hong Kong, so a fix
            // far away does not zoom the camera out.
            if (location!=null && HKLocation.isHongKong(location)) {
                current = new LatLng(location.getLatitude(), location.getLongitude());
            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(pickUp);
            builder.include(destination);
            if (current != null && HKLocation.isHongKong(current)) builder.include(current);
            LatLngBounds bounds = builder.build();
            HKLocation.moveMap(mMap, bounds, app.displayWidth, app.displayHeight, app.displayPadding);

            if (mayRequestLocation()) {
                getLocation();
            }
        }
    }

    /**
     * o must not be null, because its Id is read to open the menu; the list is hidden and the
     * order drawn before the menu opens.
     */
    protected void setOrder(Order o) {
        mOrder = o;
        pending_form.setVisibility(View.GONE);
        populateOrder();
        showOrder(mOrder.Id);
    }

    protected void showOrder(int id) {
        // Opens the menu only for the order that is currently tracked; any other id is ignored.
        if (mOrder==null || !mOrder.Id.equals(id)) return;
        OrderMenuDialog dialog = OrderMenuDialog.getInstance(mOrder);
        // Any action taken in the menu triggers a fresh pending refresh.
        dialog.setListener(new FragmentInteractionListener() {
            @Override
            public void onInteraction(String action, Order order) {
                updatePending();
            }
        });
        dialog.show(getFragmentManager(), null);
    }

    /**
     * -1 toggles the list and any other value is applied as given. Asking for VISIBLE also sets
     * showPending, so a newly created view reopens the list. An empty pending list forces GONE
     * whatever was asked.
     */
    protected void popupPendingForm(int visibility) {
        if (pending_form == null) return;
        if (app.pending ==null || app.pending.size() <=0 ) {
            pending_form.setVisibility(View.GONE);
        } else {
            if (visibility == -1) {
                if (pending_form.getVisibility() == View.VISIBLE) {
                    visibility = View.GONE;
                } else {
                    visibility = View.VISIBLE;
                }
            } else if (visibility == View.VISIBLE) {
                showPending = true;
            }
            pending_form.setVisibility(visibility);
        }
    }

    /**
     * pending_form is set in onCreateView, so this must not be called before the view exists.
     */
    protected boolean isPendingListShowing() {
        return pending_form.getVisibility() == View.VISIBLE;
    }

    /**
     * Fetches all fleet positions. The result is drawn only if the fragment is still attached,
     * since drawing needs its resources.
     */
    private void populateVehicles() {
        if (mMap == null) return;
        String url = "https://gps.fleet-tracker.example/api/Vehicle_Location?cond=passenger_query&val=android_client_app";
        new APIManager.GetJSONArrayTask(new APITaskListener() {
            @Override
            public void onTaskPreExecute(String taskName) {

            }

            @Override
            public void onTaskPostExecute(String taskName, String error, JSONArray jArray, JSONObject js) {
                if (error == null && jArray != null && MainFragment.this.isAdded()) {
                    drawVehicleMarkers(jArray);
                }
            }
        }, url, app.getApiAuth(), "populateVehicles").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Creates the vehicle marker if the order view has not made one. The icon is replaced only
     * when the reported type differs from the order's car type; otherwise the icon set in
     * populateOrderMap stays.
     */
    private void onVehicleLocationUpdated(VehicleLocation location) {
        if (mVehicleMarker == null) {
            mVehicleMarker = mMap.addMarker(new MarkerOptions()
                    .position(HKLocation.INIT_LOCATION)
                    .visible(false));
        }
        if (!location.VehicleTYPE.equals(mOrder.CarType)) {
            BitmapDescriptor icon;
            try {
                if (location.VehicleTYPE == MyEnumeration.Car_Type.SYNCAB_NT || location.VehicleTYPE == MyEnumeration.Car_Type.NT_TAXI) {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.syncab_nt_pin);
                } else if (location.VehicleTYPE == MyEnumeration.Car_Type.SYNCAB_LT || location.VehicleTYPE == MyEnumeration.Car_Type.LANTAU_TAXI) {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.syncab_lt_pin);
                } else {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.syncab_pin);
                }
                mVehicleMarker.setIcon(icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LatLng position = new LatLng(location.LocationLAT, location.LocationLNG);
        mVehicleMarker.setVisible(true);
        mVehicleMarker.setTitle(location.VehicleVRM);
        // %tR formats the report time as 24-hour hours and minutes, for example 14:05.
        mVehicleMarker.setSnippet(String.format("%tR", location.Created));
        mVehicleMarker.setPosition(position);

        // The camera fits pickup, vehicle and, when in Hong Kong, the device, with padding 150;
        // the destination is left out so the approach stays in view.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng pickUp = new LatLng(mOrder.PickUpGeoLAT, mOrder.PickUpGeoLNG);
        LatLng current = null;
        Location loc = getLatestLocation();
        if (loc !=null) {
            current = new LatLng(loc.getLatitude(), loc.getLongitude());
        }
        builder.include(pickUp);
        builder.include(position);
        if (current != null && HKLocation.isHongKong(current)) builder.include(current);
        LatLngBounds bounds = builder.build();
        HKLocation.moveMap(mMap, bounds, 150);
    }

    /**
     * Handles tasks that use this fragment itself as listener: the spinner is shown while they
     * run.
     */
    @Override
    public void onTaskPreExecute(String taskName) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTaskPostExecute(String taskName, String error, JSONArray jArray, JSONObject js) {
        // On error an alert shows the message; on success a toast shows and onResume reruns the
        // refresh for the current login state.
        progressBar.setVisibility(View.GONE);
        if (error != null) {
            app.showAlert(getActivity(), app.getString(R.string.title_error), error);
        } else {
            app.showToast(R.string.lib_alert_submit_success, Toast.LENGTH_SHORT);
            onResume();
        }
    }
}
