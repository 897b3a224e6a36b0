/*
 * Edits the app's shared in-progress booking (`app.newBooking`) in a dialog: payment type,
 * optional additions, contact person and phone, remark, route request and country. `onCreateView`
 * binds the widgets, then `setupInput` copies the booking's current values into them. The OK
 * button calls `setOption` to copy the widget values back into the same booking, notifies the
 * listener and dismisses. Back dismisses without writing anything. `setDefaultView` must be called
 * before the view is created, because `setupInput` reads it to pick the field that gets focus.
 */
package com.miralio.premiumtaxi.client;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.model.Order;

public class InstantOptionDialog extends DialogFragment {
    /**
     * Assigned in `onCreateView`, so `setupInput` and `setOption` can only run after the view
     * exists.
     */
    private MainApplication app;
    private Listener mListener;

    private PopupMenu tunnelMenu;
    private CheckBox cb_addition1, cb_addition2, cb_addition3, cb_addition4;
    private RadioGroup group_payment;
    private TextInputEditText input_person, input_country, input_phone, input_remark, input_route;
    /**
     * View id of the input to focus when the dialog opens; the default 0 matches no case in
     * `setupInput`, so no field is focused explicitly.
     */
    private int defaultViewId;

    interface Listener {
        void onOptionSet();
    }

    /**
     * The listener is stored straight on the instance rather than in fragment arguments; it may be
     * null, which the OK handler tolerates.
     */
    public static InstantOptionDialog getInstance(Listener listener) {
        InstantOptionDialog instance = new InstantOptionDialog();
        instance.mListener = listener;
        return instance;
    }

    /**
     * Returns this so it can be chained after `getInstance`; it only has an effect if called
     * before `onCreateView` runs `setupInput`.
     */
    public InstantOptionDialog setDefaultView( int id) {
        defaultViewId = id;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (MainApplication) getActivity().getApplication();

        View view = inflater.inflate(R.layout.dialog_instant_option, container, false);

        cb_addition1 = (CheckBox) view.findViewById(R.id.checkbox_addition1);
        cb_addition2 = (CheckBox) view.findViewById(R.id.checkbox_addition2);
        cb_addition3 = (CheckBox) view.findViewById(R.id.checkbox_addition3);
        cb_addition4 = (CheckBox) view.findViewById(R.id.checkbox_addition4);

        group_payment = (RadioGroup) view.findViewById(R.id.group_payment);

        input_person = (TextInputEditText) view.findViewById(R.id.input_person);
        input_country = (TextInputEditText) view.findViewById(R.id.input_country);
        input_phone = (TextInputEditText) view.findViewById(R.id.input_phone);
        input_remark = (TextInputEditText) view.findViewById(R.id.input_remark);
        input_route = (TextInputEditText) view.findViewById(R.id.input_route);

        // Runs after every widget field is assigned, because it reads and fills all of them.
        setupInput(view);

        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The booking is written before the listener fires, so `onOptionSet` sees the
                // updated values.
                setOption();
                if (mListener != null) mListener.onOptionSet();
                dismiss();
            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    private void setupInput(View view) {
        // Maps the stored payment value 0 to 3 onto a radio button; any other value leaves the
        // group unchecked.
        switch (app.newBooking.PaymentType) {
            case 0:
                group_payment.check(R.id.rb_payment0);
                break;
            case 1:
                group_payment.check(R.id.rb_payment1);
                break;
            case 2:
                group_payment.check(R.id.rb_payment2);
                break;
            case 3:
                group_payment.check(R.id.rb_payment3);
                break;
        }

        View row_addition = view.findViewById(R.id.row_addition);
        // Additions are shown only when `isMPT` holds for the booking's car type; each box is
        // checked if `Addition` contains its digit, e.g. "1;3;" checks boxes 1 and 3.
        if (app.isMPT(app.newBooking.CarType)) {
            cb_addition1.setChecked(app.newBooking.Addition.contains("1"));
            cb_addition2.setChecked(app.newBooking.Addition.contains("2"));
            cb_addition3.setChecked(app.newBooking.Addition.contains("3"));
            cb_addition4.setChecked(app.newBooking.Addition.contains("4"));
            row_addition.setVisibility(View.VISIBLE);
        } else
            row_addition.setVisibility(View.GONE);

        input_person.setText(app.newBooking.ContactPerson);
        input_phone.setText(app.newBooking.ContactPhone);
        input_remark.setText(app.newBooking.Remark);
        input_route.setText(app.newBooking.RouteRequest);

        // The country id travels in the view tag; `setOption` later casts the tag back to int, so
        // it must hold an Integer.
        input_country.setTag(app.newBooking.Country);
        DataFactory.setChoiceInput(getFragmentManager(), app.countries, input_country, getString(R.string.lib_caption_systemCountry));

        View btn_tunnel = view.findViewById(R.id.button_route);
        btn_tunnel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tunnelMenu.show();
            }
        });
        // `tunnelMenu` is created right after the button listener that shows it, and before any
        // click can reach that listener.
        tunnelMenu = new PopupMenu(getActivity(), btn_tunnel);
        tunnelMenu.getMenuInflater().inflate(R.menu.menu_tunnel, tunnelMenu.getMenu());
        tunnelMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Strips every occurrence of each known tunnel label from the route text, then
                // appends the chosen item's title, so picking a new tunnel replaces the previous
                // one. For example, text "A B" with label B present becomes "A " plus the new
                // title.
                String newText = input_route.getText().toString();
                newText = newText.replace(getString(R.string.lib_tunnel_01), "");
                newText = newText.replace(getString(R.string.lib_tunnel_02), "");
                newText = newText.replace(getString(R.string.lib_tunnel_03), "");
                newText = newText.replace(getString(R.string.lib_tunnel_04), "");
                newText = newText.replace(getString(R.string.lib_tunnel_04), "");
                newText = newText.replace(getString(R.string.lib_tunnel_05), "");
                newText = newText.replace(getString(R.string.lib_tunnel_06), "");
                newText = newText.replace(getString(R.string.lib_tunnel_07), "");
                newText = newText.replace(getString(R.string.lib_tunnel_08), "");
                newText = newText.replace(getString(R.string.lib_tunnel_09), "");
                newText = newText.replace(getString(R.string.lib_tunnel_10), "");
                newText = newText.replace(getString(R.string.lib_tunnel_11), "");
                newText = newText.replace(getString(R.string.lib_tunnel_12), "");
                newText = newText.replace(getString(R.string.lib_tunnel_13), "");
                newText += item.getTitle();
                input_route.setText(newText);
                return true;
            }
        });

        switch (defaultViewId) {
            case R.id.input_person:
                input_person.requestFocus();
                break;
            case R.id.input_phone:
                input_phone.requestFocus();
                break;
            case R.id.input_remark:
                input_remark.requestFocus();
                break;
            case R.id.input_route:
                input_route.requestFocus();
                break;
        }
    }

    /**
     * Copies widget values back into `app.newBooking`; if no radio button is checked,
     * `PaymentType` keeps its previous value.
     */
    private void setOption() {
        switch (group_payment.getCheckedRadioButtonId()) {
            case R.id.rb_payment0:
                app.newBooking.PaymentType = MyEnumeration.PaymentType.Cash;
                break;
            case R.id.rb_payment1:
                app.newBooking.PaymentType = MyEnumeration.PaymentType.Visa;
                break;
            case R.id.rb_payment2:
                app.newBooking.PaymentType = MyEnumeration.PaymentType.Master;
                break;
            case R.id.rb_payment3:
                app.newBooking.PaymentType = MyEnumeration.PaymentType.UnionPay;
                break;
        }
        // Rebuilt from scratch on every save; for a car type that fails `isMPT`, the field stays
        // empty. Checking boxes 2 and 4 yields "2;4;".
        app.newBooking.Addition = "";
        if (app.isMPT(app.newBooking.CarType)) {
            if (cb_addition1.isChecked())
                app.newBooking.Addition += "1;";
            if (cb_addition2.isChecked())
                app.newBooking.Addition += "2;";
            if (cb_addition3.isChecked())
                app.newBooking.Addition += "3;";
            if (cb_addition4.isChecked())
                app.newBooking.Addition += "4;";
        }

        app.newBooking.ContactPerson = input_person.getText().toString();
        app.newBooking.ContactPhone = input_phone.getText().toString();
        app.newBooking.Remark = input_remark.getText().toString();
        app.newBooking.RouteRequest = input_route.getText().toString();
        app.newBooking.Country = (int) input_country.getTag();
    }
}
