/*
 * A confirmation dialog shown before a booking is posted. It displays the fee for the order's car
 * type and offers a terms button that shows the service charge. Agree calls the listener and then
 * dismisses; cancel only dismisses.
 */
package com.miralio.premiumtaxi.client;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class BookingConfirmDialog extends DialogFragment{
	
	private MainApplication app;
	private BookingConfirmListener mListener;
	
	/**
	 * The listener is set through this factory as a plain field, not through fragment arguments.
	 */
	public static BookingConfirmDialog getInstance(BookingConfirmListener listener){
		BookingConfirmDialog dialog = new BookingConfirmDialog();
		dialog.mListener = listener;
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		app = (MainApplication) getActivity().getApplication();
		
		View view = inflater.inflate(R.layout.dialog_booking_confirm, container, false);
		
		TextView textFee = (TextView) view.findViewById(R.id.text_fee);
		// MPT types show bookingFee; every other type shows bookingFeeSPT.
		if(app.isMPT(app.newBooking.CarType)){
			textFee.setText(app.bookingFee);
		}else{
			textFee.setText(app.bookingFeeSPT);
		}
	
		Button terms = (Button)view.findViewById(R.id.button_terms);
		terms.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View view) {
				app.showAlert(getActivity(), getString(R.string.string_service_charge), app.serviceCharge);
			}
		});
		
		Button agree = (Button)view.findViewById(R.id.button_agree);
		agree.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is null-checked, and the dialog is dismissed either way.
				if(mListener != null){
					mListener.onConfirmed();
				}
				dismiss();
			}
		});
		
		Button cancel = (Button)view.findViewById(R.id.button_cancel);
		cancel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		return view;
	}
	
	interface BookingConfirmListener{
		void onConfirmed();
	}
}
