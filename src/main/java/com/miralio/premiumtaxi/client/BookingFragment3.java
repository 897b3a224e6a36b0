/*
 * Collects the contact, route, passenger, payment and flight details into the shared
 * app.newBooking. Fields are filled from the booking when the view is created and written back on
 * pause and before validation, so the booking always holds the latest input. The tunnel menu
 * rewrites the route text so it ends with the chosen tunnel. Country and payment are choice inputs
 * whose selected code is kept in the view tag. For SPT car types, the passenger, passenger phone
 * and flight fields are hidden.
 */
package com.miralio.premiumtaxi.client;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;

public class BookingFragment3 extends Fragment {
    private MainApplication app;

    private PopupMenu tunnelMenu;
    private TextInputEditText input_person, input_country, input_phone, input_route;
    private TextInputEditText input_passenger, input_passengerPhone, input_flight;
    private TextInputEditText input_payment;
    /**
     * Maps payment type codes to display names, used both for the choice list and for the field
     * text.
     */
    private MyEnumeration.PaymentType enumPayment;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        app = (MainApplication) getActivity().getApplication();
        // Created before restoreItemState runs, because that method needs it for the payment name.
        enumPayment = new MyEnumeration.PaymentType(getResources());

        View mRoot = inflater.inflate(R.layout.fragment_booking3, container, false);

        input_person = mRoot.findViewById(R.id.input_person);
        input_country = mRoot.findViewById(R.id.input_country);
        input_phone = mRoot.findViewById(R.id.input_phone);
        input_route = mRoot.findViewById(R.id.input_route);
        input_passengerPhone = mRoot.findViewById(R.id.input_passenger_phone);
        input_passenger = mRoot.findViewById(R.id.input_passenger);
        input_payment = mRoot.findViewById(R.id.input_payment);
        input_flight = mRoot.findViewById(R.id.input_flight);

        View button = mRoot.findViewById(R.id.button_route);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tunnelMenu.show();
            }
        });
        // The menu is anchored to the route button; the click listener above only runs later,
        // after this assignment.
        tunnelMenu = new PopupMenu(getActivity(), button);
        tunnelMenu.getMenuInflater().inflate(R.menu.menu_tunnel, tunnelMenu.getMenu());
        tunnelMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Drop any tunnel chosen before, then append the selected one
                String text = input_route.getText().toString()
                        .replace(getString(R.string.lib_tunnel_01), "")
                        .replace(getString(R.string.lib_tunnel_02), "")
                        .replace(getString(R.string.lib_tunnel_03), "")
                        .replace(getString(R.string.lib_tunnel_04), "")
                        .replace(getString(R.string.lib_tunnel_04), "")
                        .replace(getString(R.string.lib_tunnel_05), "")
                        .replace(getString(R.string.lib_tunnel_06), "")
                        .replace(getString(R.string.lib_tunnel_07), "")
                        .replace(getString(R.string.lib_tunnel_08), "")
                        .replace(getString(R.string.lib_tunnel_09), "")
                        .replace(getString(R.string.lib_tunnel_10), "")
                        .replace(getString(R.string.lib_tunnel_11), "")
                        .replace(getString(R.string.lib_tunnel_12), "")
                        .replace(getString(R.string.lib_tunnel_13), "");
                // Each pick removes any of the known tunnel names from the text and appends the
                // chosen title. For example, "X" plus tunnel one, followed by a pick of tunnel
                // two, becomes "X" plus tunnel two, as long as the menu titles match those
                // strings.
                text += item.getTitle();
                input_route.setText(text);
                return true;
            }
        });

        restoreItemState();

        // Payment choices are keyed by their type code, so the tag holds the code rather than the
        // name.
        SparseArray<String> items = new SparseArray<>();
        items.append(MyEnumeration.PaymentType.Cash, enumPayment.getDisplayName(MyEnumeration.PaymentType.Cash));
        items.append(MyEnumeration.PaymentType.Visa, enumPayment.getDisplayName(MyEnumeration.PaymentType.Visa));
        items.append(MyEnumeration.PaymentType.Master, enumPayment.getDisplayName(MyEnumeration.PaymentType.Master));
        items.append(MyEnumeration.PaymentType.UnionPay, enumPayment.getDisplayName(MyEnumeration.PaymentType.UnionPay));
        DataFactory.setChoiceInput(getFragmentManager(), items, input_payment, getString(R.string.lib_caption_order_PaymentType));

        DataFactory.setChoiceInput(getFragmentManager(), app.countries, input_country, getString(R.string.lib_caption_systemCountry));

        // SPT car types do not collect passenger or flight details; the hidden fields keep
        // whatever the booking held.
        if (app.isSPT(app.newBooking.CarType)) {
            input_passenger.setVisibility(View.GONE);
            input_passengerPhone.setVisibility(View.GONE);
            input_flight.setVisibility(View.GONE);
        }
        return mRoot;
    }

    @Override
    public void onPause() {
        super.onPause();
        saveItemState();
    }

    /**
     * Saves first so the current text is validated. Only the contact phone is required; when it is
     * empty, the field shows an error, takes focus, and false is returned.
     */
    public boolean isInputValid() {
        saveItemState();

        View focusView = null;
        input_phone.setError(null);
        if (TextUtils.isEmpty(app.newBooking.ContactPhone)) {
            input_phone.setError(getString(R.string.lib_alert_field_required));
            focusView = input_phone;
        }

        if (focusView != null) {
            focusView.requestFocus();
            return false;
        }

        return true;
    }

    protected void restoreItemState() {
        input_person.setText(app.newBooking.ContactPerson);

        // The tags carry the integer codes that saveItemState casts back; the text is only the
        // display name.
        input_country.setTag(app.newBooking.Country);
        input_country.setText(app.countries.get(app.newBooking.Country));
        input_phone.setText(app.newBooking.ContactPhone);
        input_route.setText(app.newBooking.RouteRequest);

        input_passengerPhone.setText(app.newBooking.PassengerPhone);
        input_passenger.setText(app.newBooking.Passenger);
        input_payment.setTag(app.newBooking.PaymentType);
        input_payment.setText(enumPayment.getDisplayName(app.newBooking.PaymentType));
        input_flight.setText(app.newBooking.FlightNumber);
    }

    protected void saveItemState() {
        // Views are read only while the fragment is attached.
        if (!isAdded()) return;

        app.newBooking.ContactPerson = input_person.getText().toString();

        // Relies on the country and payment tags holding Integer codes, set by restoreItemState or
        // by the choice inputs.
        app.newBooking.Country = (Integer) input_country.getTag();
        app.newBooking.ContactPhone = input_phone.getText().toString();
        app.newBooking.RouteRequest = input_route.getText().toString();

        app.newBooking.PassengerPhone = input_passengerPhone.getText().toString();
        app.newBooking.Passenger = input_passenger.getText().toString();
        app.newBooking.PaymentType = (Integer) input_payment.getTag();
        app.newBooking.FlightNumber = input_flight.getText().toString();
    }
}
