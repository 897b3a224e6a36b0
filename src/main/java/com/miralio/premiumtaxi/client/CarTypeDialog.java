/*
 * Lets the user pick between the two service kinds, MPT and SPT, showing each one's fee title from
 * the application object. Each choice dismisses the dialog and adjusts the shared app.newBooking
 * draft so its car type matches the kind picked. It then starts that kind's booking flow with
 * request code REQUEST_BOOKING: BookingActivity for MPT and InstantActivity for SPT.
 */
package com.miralio.premiumtaxi.client;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miralio.premiumtaxi.syncabdata.MyEnumeration;

import java.util.Calendar;

public class CarTypeDialog extends DialogFragment {

	private MainApplication app;
	
	public CarTypeDialog() {
		super();
    }

    /**
     * Factory returning a fresh dialog with no arguments, since all state it uses comes from the
     * application object.
     */
    public static CarTypeDialog getInstance() {
    	return new CarTypeDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// transparent dialog background
    	if (getDialog().getWindow() != null)
    		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	
    	app = (MainApplication)getActivity().getApplication();
    	
    	View view = inflater.inflate(R.layout.dialog_car_type, container, false);
    	
    	((TextView)view.findViewById(R.id.text_mpt)).setText(app.titleFeeMPT);
    	((TextView)view.findViewById(R.id.text_spt)).setText(app.titleFeeSPT);
    	
    	view.findViewById(R.id.view_mpt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A car type that is already an MPT type is kept, so an earlier MPT choice
				// survives. Any other type falls back to SYNCAB.
				dismiss();
				
				// reset CarType if last time is SPT
				if (!app.isMPT(app.newBooking.CarType))
					app.newBooking.CarType = MyEnumeration.Car_Type.SYNCAB;
				
				startActivityForResult(new Intent(getActivity(), BookingActivity.class), MainApplication.REQUEST_BOOKING);
			}
		});
    	view.findViewById(R.id.view_spt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				
				// use the current time instead of a manually adjusted time
				app.newBooking.ServiceDate = Calendar.getInstance().getTime();
				// reset CarType if last time is MPT
				if (!app.isSPT(app.newBooking.CarType)) {
					// URBAN_TAXI is the default SPT type. The MPT-only fields below are cleared
					// only on this switch from a non-SPT type.
					app.newBooking.CarType = MyEnumeration.Car_Type.URBAN_TAXI;
					
		            // clear MPT-only fields when switching to SPT
		            app.newBooking.TripOrder_DATE = null;
		            app.newBooking.Addition = "";
		            app.newBooking.Passenger = "";
		            app.newBooking.PassengerPhone = "";
		            app.newBooking.FlightNumber = "";
				}
				
				// The SPT flow goes to a different activity but reuses the same request code, so
				// both choices return results under REQUEST_BOOKING.
				startActivityForResult(new Intent(getActivity(), InstantActivity.class), MainApplication.REQUEST_BOOKING);
			}
		});

        return view;
    }

}
