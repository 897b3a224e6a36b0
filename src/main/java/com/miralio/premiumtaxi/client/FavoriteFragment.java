/*
 * Shows a member's saved favourite places on a map, lets the user pick one for a taxi booking's
 * pickup or destination, and creates, renames, moves or deletes favourites through the remote API.
 * The spinner holds the application's shared favourites list; selecting an entry stores it in
 * mFavorite and drops a pin on it. Whenever the camera stops, the map centre is reverse-geocoded
 * into the address label. Save and delete go through input and confirm dialogs and then an API
 * task. The task reports back to onTaskPostExecute, which reloads the favourites and uses
 * mSelectId to reselect the affected entry.
 */
package com.miralio.premiumtaxi.client;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.miralio.premiumtaxi.syncabdata.APIManager;
import com.miralio.premiumtaxi.syncabdata.APITaskListener;
import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.HKLocation;
import com.miralio.premiumtaxi.syncabdata.MyApplication;
import com.miralio.premiumtaxi.syncabdata.MyConfirmDialog;
import com.miralio.premiumtaxi.syncabdata.MyInputDialog;
import com.miralio.premiumtaxi.syncabdata.model.Member_Favorite;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteFragment extends Fragment implements OnMapReadyCallback, APITaskListener, PopupMenu.OnMenuItemClickListener
{
    private MainApplication app;

    /**
     * Content view passed with progress_center to app.showProgress while an API call runs.
     */
    private View mFavoriteView;
    private View rootView;
    private ProgressBar progress_top;
    private ProgressBar progress_center;
    private GoogleMap mMap;

    private PopupMenu menuFavorite;
    private Spinner spinner_favorite;
    private TextView text_address;

    /**
     * Favourite currently shown and edited. When the spinner has nothing selected it is a blank
     * instance whose Id is 0, which means not yet stored on the server.
     */
    private Member_Favorite mFavorite;
    /**
     * Id to reselect after the favourites reload. A value of 0 means select the first entry, or,
     * for a create, read the new id from the response.
     */
    private Integer mSelectId = 0;

    public FavoriteFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A reused rootView may still be attached to the container of an earlier call, so it is
        // detached before the layout is inflated again.
        if (rootView != null)
        {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeView(rootView);
        }
        try
        {
            // If inflation throws InflateException, the exception is swallowed and rootView keeps
            // the view from an earlier call.
            rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        }
        catch (InflateException e)
        {
        }

        mFavoriteView = rootView.findViewById(R.id.view_favorite);

        progress_top = (ProgressBar) rootView.findViewById(R.id.progress_top);
        progress_top.setVisibility(View.VISIBLE);
        // Reloads the shared favourites list and hides the top spinner once the reload reports
        // back.
        app.updateFavorites(new MainApplication.FavoriteUpdateCallback()
        {
            @Override
            public void onFavoriteUpdated()
            {
                progress_top.setVisibility(View.GONE);
            }
        }, true);

        progress_center = (ProgressBar) rootView.findViewById(R.id.progress_center);
        text_address = (TextView) rootView.findViewById(R.id.text_address);

        spinner_favorite = (Spinner) rootView.findViewById(R.id.spinner_favorite);
        // Uses the application-wide adapter, so the list persists across fragment instances and is
        // refreshed by app.updateFavorites.
        spinner_favorite.setAdapter(app.mFavoriteAdapter);
        spinner_favorite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                populateItem(app.mFavoriteAdapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                populateItem(null);
            }
        });

        FloatingActionButton button = (FloatingActionButton) rootView.findViewById(R.id.fab);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // menuFavorite is read when the button is clicked, so assigning it a few lines
                // below is still in time.
                menuFavorite.show();
            }
        });
        menuFavorite = new PopupMenu(getActivity(), button);
        menuFavorite.getMenuInflater().inflate(R.menu.menu_favorite, menuFavorite.getMenu());
        menuFavorite.setOnMenuItemClickListener(this);

        // The map arrives asynchronously in onMapReady. Until then mMap is null, which is why
        // populateItem checks it.
        SupportMapFragment mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
        mapFragment.getMapAsync(this);

        return rootView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // onAttach runs before onCreateView, so app is set before onCreateView uses it.
        app = (MainApplication) context.getApplicationContext();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;

        mMap.setBuildingsEnabled(false);
        mMap.setIndoorEnabled(false);
        mMap.setTrafficEnabled(false);

        // Starts zoomed in on the default location. populateItem later animates to the selected
        // favourite.
        HKLocation.moveMap(mMap, HKLocation.INIT_LOCATION, HKLocation.ZOOM_LEVEL_IN);

        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener()
        {
            @Override
            public void onCameraIdle()
            {
                // Each time panning or zooming stops, the new centre is geocoded in the
                // background, and the result becomes the label that saving and booking fall back
                // on.
                LatLng center = mMap.getCameraPosition().target;
                new MyApplication.LocationCoderTask(app, new MyApplication.LocationCoderTask.LocationCoderListener()
                {
                    @Override
                    public void onLocationCoderPreExecute()
                    {
                    }

                    @Override
                    public void onLocationCoderPostExecute(String address, String error)
                    {
                        if (error != null)
                        {
                            // Error Snackbars are shown only while the fragment's view is on
                            // screen.
                            if (rootView.isShown())
                            {
                                Snackbar.make(rootView, error, Snackbar.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            text_address.setText(address);
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, center);
            }
        });
    }

    private void populateItem(Member_Favorite item)
    {
        if (item == null)
        {
            // Falls back to a blank favourite, so later code can read mFavorite without a null
            // check.
            mFavorite = new Member_Favorite(getResources());
        }
        else
        {
            mFavorite = item;
        }

        if (mMap != null)
        {
            LatLng ptCenter = HKLocation.INIT_LOCATION;
            float zoom = HKLocation.ZOOM_LEVEL_OUT;
            // The map centres on the favourite only if it is saved and has a non-null, non-zero
            // latitude. For example, Id 5 at latitude 22.3 zooms in on that point, while Id 0
            // shows the default location zoomed out. The longitude is not checked.
            if (mFavorite.Id > 0 && mFavorite.LocationLAT != null && mFavorite.LocationLAT != 0)
            {
                ptCenter = new LatLng(mFavorite.LocationLAT, mFavorite.LocationLNG);
                zoom = HKLocation.ZOOM_LEVEL_IN;
            }
            // Clearing first keeps only one pin on the map.
            mMap.clear();
            mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin)).position(ptCenter));
            HKLocation.animateMap(mMap, ptCenter, zoom);
        }
    }

    private void setPickup()
    {
        app.hideSoftInput(getActivity());

        // Only a saved favourite (Id > 0) can be used. With a blank one, only the soft keyboard is
        // hidden.
        if (mFavorite != null && mFavorite.Id > 0)
        {
            app.newBooking.PickUpGeoLAT = mFavorite.LocationLAT;
            app.newBooking.PickUpGeoLNG = mFavorite.LocationLNG;
            // The pickup text is the favourite's secondary text, or the geocoded address label if
            // that text is empty.
            app.newBooking.PickUp = mFavorite.SecondaryText;
            if (TextUtils.isEmpty(app.newBooking.PickUp)) app.newBooking.PickUp = text_address.getText().toString();

            // The booking fields are already written before the dialog appears, so declining keeps
            // them. Confirming recalculates the fee and opens the booking screen.
            MyConfirmDialog.getInstance().setAction(new MyConfirmDialog.MyConfirmListener()
            {
                @Override
                public void onConfirm(boolean confirm)
                {
                    if (confirm)
                    {
                        app.updateBookingFee();
                        startActivity(new Intent(getActivity(), BookingActivity.class));
                    }
                }
            }).setTitle(getString(R.string.title_pickup_set)).setMessage(getString(R.string.alert_make_booking)).show(getFragmentManager(), null);
        }
    }

    private void setDestination()
    {
        app.hideSoftInput(getActivity());

        if (mFavorite != null && mFavorite.Id > 0)
        {
            // Works the same way as setPickup, but fills the booking's destination fields.
            app.newBooking.DestinationGeoLAT = mFavorite.LocationLAT;
            app.newBooking.DestinationGeoLNG = mFavorite.LocationLNG;
            app.newBooking.Destination = mFavorite.SecondaryText;
            if (TextUtils.isEmpty(app.newBooking.Destination)) app.newBooking.Destination = text_address.getText().toString();

            MyConfirmDialog.getInstance().setAction(new MyConfirmDialog.MyConfirmListener()
            {
                @Override
                public void onConfirm(boolean confirm)
                {
                    if (confirm)
                    {
                        app.updateBookingFee();
                        startActivity(new Intent(getActivity(), BookingActivity.class));
                    }
                }
            }).setTitle(getString(R.string.title_destination_set)).setMessage(getString(R.string.alert_make_booking)).show(getFragmentManager(), null);
        }
    }

    private void saveItem(final boolean create)
    {
        app.hideSoftInput(getActivity());

        if (mFavorite == null) mFavorite = new Member_Favorite(getResources());

        String title = getString(R.string.action_save);
        String value = mFavorite.Name;
        // A new save, or a save of a blank favourite, shows the "save new" title with an empty
        // field. Otherwise the current name is filled in for renaming.
        if (create || mFavorite.Id == 0)
        {
            title = getString(R.string.action_save_new);
            value = null;
        }

        String message = String.format("%s\r\n\r\n%s", text_address.getText().toString(), getString(R.string.lib_caption_member_favorite_Name));

        MyInputDialog.getInstance().setTitle(title).setMessage(message).setInputHint(getString(R.string.lib_caption_member_favorite_Name)).setValue(value).setPositiveText(getString(R.string.action_save)).setNegativeText(getString(R.string.action_back)).setAction(new MyInputDialog.MyInputListener()
        {
            @Override
            public void onDone(String value)
            {
                // For a create, a fresh favourite is built so the selected one is left alone.
                // Otherwise the current mFavorite is changed in place and keeps its Id, so
                // uploadItem sends an update.
                if (create) mFavorite = new Member_Favorite(getResources());

                mFavorite.Member = app.member.Id;
                mFavorite.Name = value;
                // The stored position is the map camera centre, not the pin, so panning before
                // saving moves the favourite.
                mFavorite.LocationLAT = mMap.getCameraPosition().target.latitude;
                mFavorite.LocationLNG = mMap.getCameraPosition().target.longitude;

                attemptToSave();
            }
        }).show(getFragmentManager(), null);
    }

    private void attemptToSave()
    {
        // An empty name aborts with an error before any confirm dialog or network call.
        if (TextUtils.isEmpty(mFavorite.Name))
        {
            String error = String.format("%s - %s", getString(R.string.lib_caption_member_favorite_Name), getString(R.string.lib_alert_field_required));
            app.showError(getActivity(), error);
            return;
        }

        String message = String.format("%s\r\n\r\n%s", mFavorite.Name, getString(R.string.lib_alert_confirm_save));

        MyConfirmDialog.getInstance().setAction(new MyConfirmDialog.MyConfirmListener()
        {
            @Override
            public void onConfirm(boolean confirm)
            {
                if (confirm) uploadItem(mFavorite);
            }
        }).setTitle(getString(R.string.action_favorite)).setMessage(message).show(getFragmentManager(), null);
    }

    private void deleteItem()
    {
        app.hideSoftInput(getActivity());

        // Nothing to delete when no favourite is selected or it was never saved.
        if (mFavorite == null || mFavorite.Id == 0) return;

        String message = String.format("%s\r\n\r\n%s", mFavorite.Name, getString(R.string.lib_alert_confirm_delete));

        MyConfirmDialog.getInstance().setAction(new MyConfirmDialog.MyConfirmListener()
        {
            @Override
            public void onConfirm(boolean confirm)
            {
                if (confirm) deleteItem(mFavorite.Id);
            }
        }).setTitle(getString(R.string.action_favorite)).setMessage(message).show(getFragmentManager(), null);
    }

    private void deleteItem(int id)
    {
        // Resetting to 0 makes the post-refresh handler select the first entry, because the
        // deleted id no longer exists.
        mSelectId = 0;

        String url = app.getApiUrl() + "Member_Favorite/" + id;
        // The action string "delete" is returned in onTaskPostExecute to choose the message and to
        // skip reading an id from the response.
        new APIManager.DeleteJSONTask(this, url, app.getApiAuth(), "delete").execute();
    }

    private void uploadItem(Member_Favorite item)
    {
        // For an update this id is reselected after the reload. For a create it is 0, so
        // onTaskPostExecute takes the id from the server response.
        mSelectId = item.Id;

        String url = app.getApiUrl() + "Member_Favorite/";
        if (item.Id > 0)
        {
            // PUT:update
            url = url + item.Id;
            APIManager.PutJSONTask task = new APIManager.PutJSONTask(this, url, app.getApiAuth(), "update");
            task.execute(item.toJSON());
        }
        else
        {
            // POST:create
            APIManager.PostJSONTask task = new APIManager.PostJSONTask(this, url, app.getApiAuth(), "create");
            task.execute(item.toJSON());
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Each menu entry maps to one action. Ids that are not listed do nothing.
        switch (item.getItemId())
        {
            case R.id.nav_favorite_pickup:
                setPickup();
                break;
            case R.id.nav_favorite_destination:
                setDestination();
                break;
            case R.id.nav_favorite_create:
                saveItem(true);
                break;
            case R.id.nav_favorite_save:
                saveItem(false);
                break;
            case R.id.nav_favorite_delete:
                deleteItem();
                break;
        }
        // Returns true for every item, so the click is always treated as handled.
        return true;
    }

    @Override
    public void onTaskPreExecute(String action)
    {
        app.showProgress(true, mFavoriteView, progress_center);
    }

    @Override
    public void onTaskPostExecute(String action, String error, JSONArray jsonArray, JSONObject jsonObject)
    {
        app.showProgress(false, mFavoriteView, progress_center);
        // The top spinner stays visible until the favourites reload below finishes.
        progress_top.setVisibility(View.VISIBLE);

        // Only a create leaves mSelectId at 0 without being a delete, so the new record's id is
        // read from the response. For example, a response with id 42 sets mSelectId to 42 for
        // reselection.
        if (mSelectId.equals(0) && !action.equals("delete")) mSelectId = DataFactory.getId(jsonObject);

        // The favourites are reloaded even when the call failed, so the list matches the server in
        // either case.
        app.updateFavorites(new MainApplication.FavoriteUpdateCallback()
        {
            @Override
            public void onFavoriteUpdated()
            {
                progress_top.setVisibility(View.GONE);

                if (mSelectId > 0)
                {
                    // Reselect
                    for (int i = 0; i < app.favorites.size(); i++)
                    {
                        // If no entry matches mSelectId, the spinner keeps its current selection.
                        if (app.favorites.get(i).Id.equals(mSelectId))
                        {
                            spinner_favorite.setSelection(i);
                            break;
                        }
                    }
                }
                else
                {
                    // First
                    spinner_favorite.setSelection(0);
                }

                // Populated explicitly because setSelection with an unchanged position may not
                // fire onItemSelected.
                populateItem((Member_Favorite) spinner_favorite.getSelectedItem());
            }
        }, true);

        // An error is shown as an alert and returns early, so the success Snackbar is skipped. The
        // reload started above still runs.
        if (!TextUtils.isEmpty(error))
        {
            // Alert
            app.showAlert(getActivity(), app.getString(R.string.title_error), error);
            return;
        }

        // Snackbar
        if (rootView.isShown())
        {
            // The success message depends on the action: "delete" shows the delete message, while
            // "create" and "update" both show the save message.
            int successMessage = action.equals("delete") ? R.string.lib_alert_delete_success : R.string.lib_alert_save_success;
            Snackbar.make(rootView, successMessage, Snackbar.LENGTH_LONG).show();
        }
    }
}
