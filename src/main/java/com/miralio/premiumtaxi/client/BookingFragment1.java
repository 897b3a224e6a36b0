/*
 * Runs the first page of a taxi booking, where the user picks car type, service time, estimated
 * waiting, an optional return date and four add-on options. Every widget reads from and writes to
 * the shared draft `app.newBooking` held by `MainApplication`. `restoreItemState` copies the draft
 * into the widgets and `saveItemState` copies the widgets back into it. Change listeners save
 * first and then report `change_type` or `change_date` to the host activity. When `isSPT` is true
 * for the draft's car type, the page shows only a radio group of waiting minutes; otherwise it
 * shows the full form.
 */
package com.miralio.premiumtaxi.client;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration.Car_Type;

import java.util.Date;
import java.util.Locale;

// –– Fragment subclass ––
public class BookingFragment1 extends Fragment {
    /**
     * Assigned in `onAttach` and again in `onCreateView`, so it is ready before any view exists;
     * all state lives in its `newBooking` draft.
     */
    private MainApplication app;
    /**
     * Host activity. `onAttach` throws unless the context implements the interface, so the
     * listeners below call it without a null check.
     */
    private FragmentInteractionListener mListener;
    /**
     * Each input keeps its real value (an `Integer` code or a `Date`) in its tag and only a
     * display label in its text; `saveItemState` reads the tags.
     */
    private TextInputEditText input_serviceDate, input_waiting, input_carType, input_tripDate;
    /**
     * Map integer codes to display names, so a stored code can be shown as text.
     */
    private SparseArray<String> mWaitingChoice, mCarType;
    private CheckBox check_addition1, check_addition2, check_addition3, check_addition4;
    /**
     * Used only in SPT mode, where its three radio buttons set `EstimateWaiting` to 0, 15 or 30
     * minutes.
     */
    private RadioGroup group_service_date;

    public BookingFragment1() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        app = (MainApplication) getActivity().getApplication();
        View v = inflater.inflate(R.layout.fragment_booking1, container, false);

        group_service_date = (RadioGroup) v.findViewById(R.id.group_service_date);
        check_addition1 = (CheckBox) v.findViewById(R.id.checkbox_addition1);
        check_addition2 = (CheckBox) v.findViewById(R.id.checkbox_addition2);
        check_addition3 = (CheckBox) v.findViewById(R.id.checkbox_addition3);
        check_addition4 = (CheckBox) v.findViewById(R.id.checkbox_addition4);

        // 設置 add-on
        View add1 = v.findViewById(R.id.layout_addition1);
        // Tapping anywhere on the row flips its checkbox. Because `setChecked` fires the change
        // listener, rows 1 and 3 also show their hint.
        add1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_addition1.setChecked(!check_addition1.isChecked());
            }
        });
        // The hint appears only when the box becomes checked. `restoreItemState` runs after this
        // listener is attached, so a draft already containing "1;" also shows it during creation.
        check_addition1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    app.showAlert(getActivity(), getString(R.string.title_addition_hint), getString(R.string.hint_addition1));
            }
        });
        View add2 = v.findViewById(R.id.layout_addition2);
        add2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_addition2.setChecked(!check_addition2.isChecked());
            }
        });
        View add3 = v.findViewById(R.id.layout_addition3);
        add3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_addition3.setChecked(!check_addition3.isChecked());
            }
        });
        check_addition3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    app.showAlert(getActivity(), getString(R.string.title_addition_hint), getString(R.string.hint_addition3));
            }
        });
        View add4 = v.findViewById(R.id.layout_addition4);
        add4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_addition4.setChecked(!check_addition4.isChecked());
            }
        });

        input_carType = (TextInputEditText) v.findViewById(R.id.input_car_type);
        input_serviceDate = (TextInputEditText) v.findViewById(R.id.input_service_date);
        input_waiting = (TextInputEditText) v.findViewById(R.id.input_waiting);
        input_tripDate = (TextInputEditText) v.findViewById(R.id.input_trip_date);
        input_tripDate.setEnabled(app.newBooking.TripOrder_DATE != null);
        final CheckBox check_tripDate = (CheckBox) v.findViewById(R.id.checkbox_trip_date);
        check_tripDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking clears the tag as well as the text, so the next save writes a null
                // `TripOrder_DATE`.
                input_tripDate.setEnabled(isChecked);
                if (!isChecked) {
                    input_tripDate.setTag(null);
                    input_tripDate.setText(null);
                }
            }
        });
        // `setChecked` fires the listener only on a real change: true here re-enables the field,
        // and false on an unchecked box does nothing.
        check_tripDate.setChecked(app.newBooking.TripOrder_DATE != null);

        // Init car type data
        mCarType = new SparseArray<>();
        // Only these three car types are offered; `getDisplayName` supplies each label from
        // resources.
        Car_Type cType = new Car_Type(getResources());
        mCarType.append(Car_Type.SYNCAB, cType.getDisplayName(Car_Type.SYNCAB));
        mCarType.append(Car_Type.SYNCAB_NT, cType.getDisplayName(Car_Type.SYNCAB_NT));
        mCarType.append(Car_Type.SYNCAB_LT, cType.getDisplayName(Car_Type.SYNCAB_LT));

        mWaitingChoice = MyEnumeration.getEstimateWaitingChoice(getResources());

        // Must follow building both maps, since restore looks up display text in them.
        restoreItemState();

        // Car Type 的設定
        DataFactory.setChoiceInput(getFragmentManager(),
                mCarType,
                input_carType,
                getString(R.string.lib_caption_order_CarType),
                new DataFactory.DataInputListener() {
                    @Override
                    public void onDataSet() {
                        // Saving before notifying means the host sees the new car type in
                        // `newBooking` when the event arrives.
                        saveItemState();
                        mListener.onInteraction("change_type", null);
                    }
                });

        // Service Date Time 的設定
        DataFactory.setDateTimeInput(getFragmentManager(),
                app.userLocale,
                input_serviceDate,
                getString(R.string.lib_title_order_service_date),
                7,
                new DataFactory.DataInputListener() {
                    @Override
                    public void onDataSet() {
                        // Same save-then-notify order as the car type listener, reported as
                        // `change_date`.
                        saveItemState();
                        mListener.onInteraction("change_date", null);
                    }
                });
        // Estimated Waiting 的設定
        DataFactory.setChoiceInput(getFragmentManager(),
                mWaitingChoice,
                input_waiting,
                getString(R.string.lib_caption_order_EstimateWaiting));

        // Return Date 的設定
        DataFactory.setDateTimeInput(getFragmentManager(),
                app.userLocale,
                input_tripDate,
                getString(R.string.lib_title_order_return_date),
                7);

        // Attached after `restoreItemState` has already checked a button, so creating the view
        // sends no event. Later, changing the waiting minutes is reported as `change_date`.
        group_service_date.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                saveItemState();
                mListener.onInteraction("change_date", null);
            }
        });

        // The SPT layout hides the form and shows only the radio group. The other branch restores
        // the service date, waiting and group visibility; trip date, car type and add-ons keep
        // their layout defaults.
        if (app.isSPT(app.newBooking.CarType)) {
            check_tripDate.setVisibility(View.GONE);
            input_tripDate.setVisibility(View.GONE);
            input_carType.setVisibility(View.GONE);
            add1.setVisibility(View.GONE);
            add2.setVisibility(View.GONE);
            add3.setVisibility(View.GONE);
            add4.setVisibility(View.GONE);
            input_serviceDate.setVisibility(View.GONE);
            input_waiting.setVisibility(View.GONE);
            group_service_date.setVisibility(View.VISIBLE);
        } else {
            input_serviceDate.setVisibility(View.VISIBLE);
            input_waiting.setVisibility(View.VISIBLE);
            group_service_date.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Also set here so `app` exists before `onCreateView`.
        app = (MainApplication) context.getApplicationContext();
        if (context instanceof FragmentInteractionListener) {
            mListener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writes pending edits into the draft whenever the page leaves the foreground.
        saveItemState();
    }

    protected void restoreItemState() {
        if (app.isSPT(app.newBooking.CarType)) {
            // `EstimateWaiting` is compared as an object. Any value other than 15 or 30 is forced
            // to 0; for example, 45 selects `radio_min_0` and rewrites the draft to 0.
            if (app.newBooking.EstimateWaiting.equals(15)) {
                group_service_date.check(R.id.radio_min_15);
            } else if (app.newBooking.EstimateWaiting.equals(30)) {
                group_service_date.check(R.id.radio_min_30);
            } else {
                group_service_date.check(R.id.radio_min_0);
                app.newBooking.EstimateWaiting = 0;
            }
        } else {
            input_carType.setTag(app.newBooking.CarType);
            // An unknown code is absent from the `SparseArray`, so `get` returns null and the
            // field shows empty text.
            input_carType.setText(mCarType.get(app.newBooking.CarType));

            input_serviceDate.setTag(app.newBooking.ServiceDate);
            input_serviceDate.setText(null);
            input_waiting.setTag(app.newBooking.EstimateWaiting);
            input_waiting.setText(mWaitingChoice.get(app.newBooking.EstimateWaiting));

            // `Addition` is a string of "n;" tokens. For example, "1;3;" checks boxes 1 and 3, and
            // each check fires its row listener.
            check_addition1.setChecked(app.newBooking.Addition.contains("1;"));
            check_addition2.setChecked(app.newBooking.Addition.contains("2;"));
            check_addition3.setChecked(app.newBooking.Addition.contains("3;"));
            check_addition4.setChecked(app.newBooking.Addition.contains("4;"));
        }
        // Runs in both modes. It renders short month, two-digit day, short weekday and 24-hour
        // HH:mm in the Traditional Chinese locale, always passing the same `Date` for all four
        // conversions.
        if (app.newBooking.ServiceDate != null)
            input_serviceDate.setText(String.format(Locale.TRADITIONAL_CHINESE, "%tb %td %ta %tR", app.newBooking.ServiceDate, app.newBooking.ServiceDate, app.newBooking.ServiceDate, app.newBooking.ServiceDate));
        // Tag and text are reset on every restore, so a null return date leaves the field blank.
        input_tripDate.setTag(app.newBooking.TripOrder_DATE);
        input_tripDate.setText(null);
        if (app.newBooking.TripOrder_DATE != null)
            input_tripDate.setText(String.format(Locale.TRADITIONAL_CHINESE, "%tb %td %ta %tR", app.newBooking.TripOrder_DATE, app.newBooking.TripOrder_DATE, app.newBooking.TripOrder_DATE, app.newBooking.TripOrder_DATE));
    }

    protected void saveItemState() {
        // Skips the save when the fragment is not attached, because the widgets and `getActivity`
        // would not be usable then.
        if (!isAdded())
            return;

        if (app.isSPT(app.newBooking.CarType)) {
            // An unmatched id, such as -1 when nothing is checked, leaves `EstimateWaiting`
            // unchanged.
            switch (group_service_date.getCheckedRadioButtonId()) {
                case R.id.radio_min_0:
                    app.newBooking.EstimateWaiting = 0;
                    break;
                case R.id.radio_min_15:
                    app.newBooking.EstimateWaiting = 15;
                    break;
                case R.id.radio_min_30:
                    app.newBooking.EstimateWaiting = 30;
                    break;
            }
        } else {
            // Values come straight from the tags, so an empty tag writes null into the draft
            // field.
            app.newBooking.ServiceDate = (Date) input_serviceDate.getTag();
            app.newBooking.EstimateWaiting = (Integer) input_waiting.getTag();
            app.newBooking.TripOrder_DATE = (Date) input_tripDate.getTag();
            app.newBooking.CarType = (Integer) input_carType.getTag();

            // Rebuilt from empty in ascending order; for example, boxes 2 and 4 give "2;4;", the
            // same form `restoreItemState` parses.
            app.newBooking.Addition = "";
            if (check_addition1.isChecked())
                app.newBooking.Addition += "1;";
            if (check_addition2.isChecked())
                app.newBooking.Addition += "2;";
            if (check_addition3.isChecked())
                app.newBooking.Addition += "3;";
            if (check_addition4.isChecked())
                app.newBooking.Addition += "4;";
        }
    }
}
