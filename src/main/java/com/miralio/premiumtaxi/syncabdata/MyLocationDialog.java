/*
 * Shows a map dialog for choosing a place, either by panning the map under a fixed marker or by
 * picking an entry from a search panel fed by preset entries or Places autocomplete. Picking an
 * entry moves the camera, and each camera idle event starts a background geocode of the map centre
 * that fills the address field and re-enables OK. onPrediction, the idle listener and the OK
 * button share mLatLng, mAddress, mName and mPickedName, and OK passes them to the listener. The
 * builder setters must run before the view is created, because onCreateView reads
 * mCurrentLocation, mPreset and markerResId.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MyLocationDialog extends DialogFragment implements OnMapReadyCallback {
    /**
     * May stay null, in which case OK only dismisses the dialog.
     */
    private MyLocationListener mListener;
    private TextView mPromptText;
    private ProgressBar mProgressBar;
    private View mInputLayout;
    /**
     * Set only by setCurrentLocation, and only for a non-null location that HKLocation.isHongKong
     * accepts; when set, onCreateView inserts or refreshes a current-location preset entry.
     */
    private Location mCurrentLocation;
    private SupportMapFragment mMapFragment;
    private GoogleMap mMap;
    /**
     * Holds the caller's list itself, so the current-location entry added in onCreateView also
     * appears in the caller's list.
     */
    private ArrayList<HKLocation.Prediction> mPreset;
    private View mRootView;
    private EditText input_search;
    private EditText input_location;
    private Button button_ok;
    /**
     * Starting position from setLocation; afterwards cleared when a geocode starts and set to the
     * camera target when it ends.
     */
    private LatLng mLatLng;
    private String mAddress;
    private String mName;
    /**
     * Name from the last picked prediction, held until the next camera idle event copies it into
     * mName.
     */
    private String mPickedName;
    /**
     * 0 keeps the marker image from the layout; the pickup and destination factories set a
     * drawable.
     */
    private int markerResId = 0;
    private GoogleApiClient mGoogleApiClient;
    private Adapter mSearchAdapter;
    /**
     * Stays null when there are no presets, leaving the preset list empty and unfiltered.
     */
    private Adapter mPresetAdapter;

    /**
     * Loads details for an autocomplete pick and animates the map to the first place. The
     * resulting camera idle event then geocodes the new centre. The buffer is released on a failed
     * status and after the place is read, whether or not that succeeds.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(@NonNull PlaceBuffer places) {
            // A failed lookup only logs; the camera does not move, so no idle event re-enables OK
            // here.
            if (!places.getStatus().isSuccess()) {
                Log.e("", "Place query did not complete. Error: " + places.getStatus().toString());
                places.release();
                return;
            }
            try {
                // Any exception while reading the first place or moving the map is reported with a
                // snackbar instead of escaping the callback.
                Place place = places.get(0);
                HKLocation.animateMap(mMap, place.getLatLng(), HKLocation.ZOOM_LEVEL_IN);
            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.make(mRootView,R.string.lib_alert_map_unavailable,Snackbar.LENGTH_SHORT).show();
            } finally {
                places.release();
            }
        }
    };

    /**
     * Same as getInstance, but the centre marker shows the pickup icon.
     */
    public static MyLocationDialog getPickupInstance(GoogleApiClient googleApiClient) {
        MyLocationDialog dialog = getInstance(googleApiClient);
        dialog.markerResId = R.drawable.lib_ic_order_pickup;
        return dialog;
    }

    public static MyLocationDialog getDestinationInstance(GoogleApiClient googleApiClient) {
        MyLocationDialog dialog = getInstance(googleApiClient);
        dialog.markerResId = R.drawable.lib_ic_order_destination;
        return dialog;
    }

    /**
     * Leaves markerResId at 0, so the layout's own marker image is kept.
     */
    public static MyLocationDialog getInstance(GoogleApiClient googleApiClient) {
        MyLocationDialog dialog = new MyLocationDialog();
        dialog.mGoogleApiClient = googleApiClient;
        return dialog;
    }

    public MyLocationDialog setAction(MyLocationListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * A null or zero latitude counts as no location and leaves mLatLng unchanged, e.g. (22.3,
     * 114.2) sets it but (0.0, 114.2) does not; the longitude is not checked.
     */
    public MyLocationDialog setLocation(Double latitude, Double longitude) {
        if (latitude != null && latitude != 0) {
            mLatLng = new LatLng(latitude, longitude);
        }
        return this;
    }

    public MyLocationDialog setCurrentLocation(Location location) {
        if (location != null && HKLocation.isHongKong(location)) {
            mCurrentLocation = location;
        }
        return this;
    }

    public MyLocationDialog setPresetItem(ArrayList<HKLocation.Prediction> list) {
        mPreset = list;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back first closes an open search panel, and only a second press closes the dialog.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (mInputLayout.getVisibility() == View.VISIBLE)
                    mInputLayout.setVisibility(View.GONE);
                else
                    super.onBackPressed();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (getDialog().getWindow() != null)
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mRootView = inflater.inflate(R.layout.lib_dialog_location, container, false);

        // The map fragment is looked up in the host's fragment manager by id, and onDestroy
        // removes it from that same manager.
        mMapFragment = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.lib_map);
        mMapFragment.getMapAsync(this);

        // Ensures one current-location entry, marked by the pin icon, exists in the presets:
        // [home, office] becomes [Current location, home, office], while an existing pin entry is
        // updated in place instead of duplicated.
        if (mCurrentLocation != null) {
            if (mPreset == null)
                mPreset = new ArrayList<>();

            HKLocation.Prediction currentpin = null;
            for (HKLocation.Prediction l : mPreset) {
                if (l.IconId == R.drawable.lib_ic_pin_24dp) {
                    currentpin = l;
                    break;
                }
            }

            LatLng latlng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

            String secondary = "";
            HKDistrict district;
            // The district name becomes the secondary text; outside any known district it stays
            // empty.
            if ((district = HKDistrict.getDistrict(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude())) != null)
                secondary = getResources().getString(district.NameRes);
            if (currentpin != null) {
                currentpin.Latlng = latlng;
                currentpin.SecondaryText = secondary;
            } else
                mPreset.add(0, new HKLocation.Prediction(getString(R.string.lib_title_current_location), secondary, latlng, R.drawable.lib_ic_pin_24dp));
        }

        // With a null preset the search adapter runs in autocomplete mode; the preset adapter is
        // built only for a non-empty list and filters that list locally.
        mSearchAdapter = new Adapter(getContext(), mGoogleApiClient, null);
        if (mPreset != null && mPreset.size() > 0)
            mPresetAdapter = new Adapter(getContext(), mGoogleApiClient, mPreset);

        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar1);
        mPromptText = (TextView) mRootView.findViewById(R.id.text_prompt);
        // Only the search adapter drives the progress bar and prompt; the preset adapter skips
        // both because its references stay null.
        mSearchAdapter.setProgressBar(mProgressBar);
        mSearchAdapter.setPromptText(mPromptText);

        mInputLayout = mRootView.findViewById(R.id.layout_input);
        mInputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputLayout.setVisibility(View.GONE);
                hideSoftInput();
            }
        });
        if (markerResId > 0) {
            ((ImageView) mRootView.findViewById(R.id.image_marker)).setImageResource(markerResId);
        }

        ListView list_search = (ListView) mRootView.findViewById(R.id.list_search);
        ListView list_preset = (ListView) mRootView.findViewById(R.id.list_preset);

        list_search.setAdapter(mSearchAdapter);
        list_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                onPrediction(mSearchAdapter.getItem(i));
            }
        });

        list_preset.setAdapter(mPresetAdapter);
        list_preset.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                onPrediction(mPresetAdapter.getItem(i));
            }
        });

        input_search = (EditText) mRootView.findViewById(R.id.input_search);
        input_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke shows the progress bar and filters both lists; the search
                // adapter's publishResults hides the bar again.
                mProgressBar.setVisibility(View.VISIBLE);
                mPromptText.setText(null);
                mSearchAdapter.getFilter().filter(s);
                if (mPresetAdapter != null)
                    mPresetAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mRootView.findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputLayout.setVisibility(View.GONE);
                hideSoftInput();
            }
        });
        mRootView.findViewById(R.id.image_back1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRootView.findViewById(R.id.button_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field closes the panel; otherwise clearing the text fires onTextChanged
                // again with an empty query, which resets both lists.
                if (TextUtils.isEmpty(input_search.getText().toString())) {
                    mInputLayout.setVisibility(View.GONE);
                    hideSoftInput();
                } else
                    input_search.setText(null);
            }
        });

        input_location = (EditText) mRootView.findViewById(R.id.input_location);
        // Returning true consumes the touch, so the field opens the search panel instead of taking
        // focus or showing a keyboard.
        input_location.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mInputLayout.setVisibility(View.VISIBLE);
                return true;
            }
        });

        button_ok = (Button) mRootView.findViewById(R.id.button_ok);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK is disabled while a geocode runs, so the listener gets the values from the
                // last finished geocode.
                if (mListener != null)
                    mListener.onSelected(mLatLng, mAddress, mName);
                dismiss();
            }
        });

        // A null query publishes the whole preset list, so presets show before anything is typed.
        if (mPresetAdapter != null) {
            mPresetAdapter.getFilter().filter(null);
        }

        return mRootView;
    }

    /**
     * The dialog does not survive leaving the screen; any pause closes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The map fragment lives in the host's fragment manager, so it is removed explicitly when
        // this dialog is destroyed.
        if (mMapFragment != null)
            getFragmentManager()
                    .beginTransaction()
                    .remove(mMapFragment)
                    .commit();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setBuildingsEnabled(false);
        mMap.setIndoorEnabled(false);
        mMap.setTrafficEnabled(false);

        // Without a start location the map opens zoomed out on INIT_LOCATION. With one, the tag is
        // set first so the first idle event geocodes it, and the search panel is hidden.
        if (mLatLng == null) {
            HKLocation.moveMap(mMap, HKLocation.INIT_LOCATION, HKLocation.ZOOM_LEVEL_OUT);
        } else {
            HKLocation.moveMap(mMap, mLatLng, HKLocation.ZOOM_LEVEL_IN);
            input_location.setTag(1);
            mInputLayout.setVisibility(View.GONE);
        }

        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // the first idle event after the initial camera move is skipped unless a location was given
                if (input_location.getTag() == null) {
                    input_location.setTag(1);
                    return;
                }

                // mPickedName is used by exactly one idle event after a prediction is picked. Any
                // later camera move clears mName, so a name is only returned while the map still
                // sits on the picked place.
                if (mPickedName != null) {
                    mName = mPickedName;
                    mPickedName = null;
                } else
                    mName = null;
                // The geocode uses the camera centre, which is where the fixed marker image sits
                // over the map.
                final LatLng latLng = mMap.getCameraPosition().target;

                final HKDistrict district;
                // The district name is worked out on the UI thread before the task runs, so it can
                // serve both as a placeholder and as a fallback address.
                final String secondary = (district = HKDistrict.getDistrict(latLng)) != null ? getResources().getString(district.NameRes) : "";
                // The task runs on the shared thread pool; pre-execute clears the result and
                // post-execute stores it.
                new MyApplication.LocationCoderTask((MyApplication) getActivity().getApplication(), new MyApplication.LocationCoderTask.LocationCoderListener() {
                    @Override
                    public void onLocationCoderPreExecute() {
                        button_ok.setEnabled(false);

                        // Clearing these while the geocode runs keeps a stale position and address
                        // from pairing with a newer camera target.
                        mLatLng = null;
                        mAddress = null;
                        input_location.setText(secondary);
                    }

                    @Override
                    public void onLocationCoderPostExecute(String address, String error) {
                        button_ok.setEnabled(true);

                        // On error the position is still kept, the address falls back to the
                        // district name, and the field keeps the placeholder from pre-execute.
                        mLatLng = latLng;
                        if (error != null) {
                            mAddress = secondary;
                            // The snackbar is skipped when the root view is not shown on screen.
                            if (mRootView.isShown())
                                Snackbar.make(mRootView, error, Snackbar.LENGTH_LONG).show();
                        } else {
                            mAddress = address;
                            input_location.setText(address);
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, latLng);
            }
        });
    }

    /**
     * Disables OK until the next geocode finishes; the camera move started here triggers that
     * geocode through the idle listener.
     */
    private void onPrediction(HKLocation.Prediction prediction) {
        button_ok.setEnabled(false);
        mInputLayout.setVisibility(View.GONE);
        hideSoftInput();

        // Only predictions with IconId 0 pass their primary text on as a name; entries with an
        // icon, such as the current-location pin, give none.
        if (prediction.IconId == 0 && prediction.PrimaryText != null)
            mPickedName = prediction.PrimaryText.toString();
        else
            mPickedName = null;

        CharSequence placeId = prediction.PlaceId;
        // Entries with a place id are resolved through the Places API before the map moves, and
        // others move straight to their stored position.
        if (placeId != null)
            Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId.toString())
                    .setResultCallback(mUpdatePlaceDetailsCallback);
        else
            HKLocation.animateMap(mMap, prediction.Latlng, HKLocation.ZOOM_LEVEL_IN);
    }

    /**
     * An ArrayAdapter that ignores its own storage and serves mResultList, which only its filter
     * replaces; with a preset list it filters locally, otherwise it queries autocomplete.
     */
    public static class Adapter extends ArrayAdapter<HKLocation.Prediction> {
        private GoogleApiClient mGoogleApiClient;
        private ArrayList<HKLocation.Prediction> mResultList;
        private ProgressBar mProgressBar;
        private TextView mPromptText;
        private ArrayList<HKLocation.Prediction> mPresetList;
        private Filter mFilter;
        private boolean mPlaceUnavailable;

        Adapter(Context context, GoogleApiClient googleApiClient, ArrayList<HKLocation.Prediction> preset) {
            super(context, R.layout.lib_list_item, R.id.text1);
            mGoogleApiClient = googleApiClient;
            mPresetList = preset;
        }

        void setPromptText(TextView textView) {
            mPromptText = textView;
        }

        public void setProgressBar(ProgressBar progressBar) {
            mProgressBar = progressBar;
        }

        @Override
        public int getCount() {
            // Before the first publish there are no rows.
            return mResultList == null ? 0 : mResultList.size();
        }

        @Override
        public HKLocation.Prediction getItem(int i) {
            return mResultList.get(i);
        }

        @NonNull
        @Override
        public View getView(int i, View convertView, @NonNull ViewGroup viewgroup) {
            // super.getView inflates or reuses lib_list_item; both text views are then overwritten
            // from the prediction.
            View v = super.getView(i, convertView, viewgroup);
            HKLocation.Prediction item = getItem(i);

            TextView textView_name = (TextView) v.findViewById(R.id.text1);
            TextView textView_detail = (TextView) v.findViewById(R.id.text2);
            // An IconId of 0 leaves the name without a start drawable.
            textView_name.setCompoundDrawablesRelativeWithIntrinsicBounds(item.IconId, 0, 0, 0);
            textView_name.setText(item.PrimaryText);
            textView_detail.setText(item.SecondaryText);

            return v;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // One Filter per adapter: it runs the queries one at a time on its worker thread, drops
            // a waiting query when a newer one comes, and runs publishResults on the UI thread, so
            // the newest query is published last. getAutocomplete may block on await there.
            if (mFilter == null) mFilter = new Filter() {
                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {
                    // A null or all-whitespace query counts as empty.
                    boolean isEmpty = constraint == null || constraint.toString().trim().equals("");
                    FilterResults filterResults = new FilterResults();
                    ArrayList<HKLocation.Prediction> list = new ArrayList<>();
                    // Reset for every query so only a failure of this query shows the unavailable
                    // alert.
                    mPlaceUnavailable = false;

                    // Preset mode never queries autocomplete. An empty query returns the preset
                    // list itself; otherwise the pin entry is always kept and others match when
                    // either text contains the trimmed query, case-insensitively, e.g. " Cen"
                    // matches "Central".
                    if (mPresetList != null && mPresetList.size() > 0) {
                        Log.i("MyLocationDialog", "performFiltering.preset");
                        if (isEmpty) {
                            list = mPresetList;
                        } else {
                            for (HKLocation.Prediction item : mPresetList) {
                                if (item.IconId == R.drawable.lib_ic_pin_24dp
                                        || item.PrimaryText.toString().toLowerCase().contains(constraint.toString().trim().toLowerCase())
                                        || item.SecondaryText.toString().toLowerCase().contains(constraint.toString().trim().toLowerCase())
                                        )
                                    list.add(item);
                            }
                        }
                    } else if (!isEmpty) {
                        // Autocomplete mode runs only for a non-blank query, which is sent
                        // untrimmed; predictions with no secondary text are dropped.
                        ArrayList<AutocompletePrediction> autocompletePredictions = getAutocomplete(constraint);
                        if (autocompletePredictions != null)
                            for (AutocompletePrediction prediction : autocompletePredictions) {
                                CharSequence secondary = prediction.getSecondaryText(null);
                                if (!TextUtils.isEmpty(secondary))
                                    list.add(new HKLocation.Prediction(prediction));
                            }
                    }
                    filterResults.values = list;
                    filterResults.count = list.size();
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                    // Update the data adapter and notify data set changed
                    mResultList = (ArrayList<HKLocation.Prediction>) results.values;
                    // Rows are rebuilt from the new list before the prompt is updated.
                    notifyDataSetChanged();
                    if (mProgressBar != null)
                        mProgressBar.setVisibility(View.GONE);
                    if (mPromptText != null) {
                        mPromptText.setText(null);
                        // A prompt is shown only for a non-blank query: one format when there are
                        // results, another when there are none, and the unavailable alert when the
                        // autocomplete query failed.
                        if (constraint != null && !constraint.toString().trim().equals("")) {
                            if (results.count > 0) {
                                mPromptText.setText(String.format(getContext().getString(R.string.lib_formatter_search_result), constraint));
                            } else if (mPlaceUnavailable) {
                                mPromptText.setText(R.string.lib_alert_google_place_unavailable);
                            } else {
                                mPromptText.setText(String.format(getContext().getString(R.string.lib_formatter_search_result_none), constraint));
                            }
                        } else {
                            mPromptText.setText(null);
                        }
                    }
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // Override this method to display a readable result in the AutocompleteTextView when clicked
                    // Return the full address for the place description
                    if (resultValue instanceof HKLocation.Prediction) {
                        HKLocation.Prediction prediction = (HKLocation.Prediction) resultValue;
                        // Get the fully-qualified location description of this place
                        return prediction.SecondaryText;
                    } else {
                        return super.convertResultToString(resultValue);
                    }
                }
            };
            return mFilter;
        }

        private ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
            // The filter never sends a null query here, since blank queries are handled before
            // this call.
            if (constraint == null)
                return null;
            // With a disconnected client the method returns null without setting
            // mPlaceUnavailable, so the prompt shows the no-results text, not the unavailable
            // alert.
            if (mGoogleApiClient.isConnected()) {
                // Submit the query to the autocomplete API.
                PendingResult<AutocompletePredictionBuffer> results =
                        Places.GeoDataApi
                                .getAutocompletePredictions(
                                        mGoogleApiClient,
                                        constraint.toString(),
                                        HKLocation.HongKongBounds(),
                                        null
                                );

                // This method should have been called off the main UI thread.
                // Block and wait for at most 60s for a result from the API.
                AutocompletePredictionBuffer autocompletePredictions =
                        results.await(60, TimeUnit.SECONDS);
                // On a failed status the buffer is released here, since freezeAndClose is not
                // reached. The failure is marked for publishResults, which shows it on the UI
                // thread; this runs on the filter's worker thread.
                final Status status = autocompletePredictions.getStatus();
                if (!status.isSuccess()) {
                    mPlaceUnavailable = true;
                    Log.e("", "Error getting autocomplete prediction API call: " + status.toString());
                    autocompletePredictions.release();
                    return null;
                }

                // freezeAndClose copies the predictions into a plain list and closes the buffer,
                // so the list remains usable after this returns.
                return DataBufferUtils.freezeAndClose(autocompletePredictions);
            }
            return null;
        }
    }

    /**
     * Any exception, such as the fragment having no activity, is logged instead of thrown, since
     * this runs from click handlers.
     */
    public void hideSoftInput() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(input_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            input_search.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The address may be the district name when geocoding failed, and the name is null unless the
     * map still sits on a picked prediction with IconId 0.
     */
    public interface MyLocationListener {
        void onSelected(LatLng latlng, String address, String name);
    }
}
