/*
 * Shows a read-only summary of the booking draft held in the shared application object,
 * app.newBooking, as the last booking step. onCreateView inflates the layout and caches each view,
 * then calls restoreItemState to copy every draft field into its label. When the car type is SPT,
 * it also hides the rows that only apply to other bookings. restoreItemState can show the first
 * pending notice from app.orderNews in an indefinite Snackbar, and tapping OK opens an alert and
 * removes that notice from the shared list.
 */
package com.miralio.premiumtaxi.client;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.model.ClientNews;

import java.util.Locale;

public class BookingFragment4 extends Fragment {

	/**
	 * Application singleton whose newBooking draft this fragment reads and whose orderNews list it
	 * also shrinks.
	 */
	private MainApplication app;
	/**
	 * Translators from stored car type and payment codes to display names, built from this
	 * fragment's resources, so they need an attached activity.
	 */
	private MyEnumeration.Car_Type enumCarType;
	private MyEnumeration.PaymentType enumPayment;
	private TextView text_serviceDate, text_tripDate, text_pickup, text_destination, text_route, text_carType;
	private TextView text_contact, text_phone, text_passenger, text_passengerPhone, text_flight, text_remark, text_payment;
	private ImageView img_addition1, img_addition2, img_addition3, img_addition4;
	private View layout_news;
	
	public BookingFragment4() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		app = (MainApplication)getActivity().getApplication();
		enumCarType = new MyEnumeration.Car_Type(getResources());
		enumPayment = new MyEnumeration.PaymentType(getResources());
        
		View view = inflater.inflate(R.layout.fragment_booking4, container, false);
		
		layout_news = view.findViewById(R.id.layout_news);
		img_addition1 = (ImageView)view.findViewById(R.id.img_addition1);
		img_addition2 = (ImageView)view.findViewById(R.id.img_addition2);
		img_addition3 = (ImageView)view.findViewById(R.id.img_addition3);
		img_addition4 = (ImageView)view.findViewById(R.id.img_addition4);
		text_serviceDate = (TextView)view.findViewById(R.id.text_service_date);
		text_tripDate = (TextView)view.findViewById(R.id.text_trip_date);
		text_pickup = (TextView)view.findViewById(R.id.text_pickup);
		text_destination = (TextView)view.findViewById(R.id.text_destination);
		text_route = (TextView)view.findViewById(R.id.text_route);
		text_carType = (TextView)view.findViewById(R.id.text_car_type);
		text_contact = (TextView)view.findViewById(R.id.text_contact);
		text_phone = (TextView)view.findViewById(R.id.text_phone);
		text_passenger = (TextView)view.findViewById(R.id.text_passenger);
		text_passengerPhone = (TextView)view.findViewById(R.id.text_passenger_phone);
		text_flight = (TextView)view.findViewById(R.id.text_flight_number);
		text_remark = (TextView)view.findViewById(R.id.text_remark);
		text_payment = (TextView)view.findViewById(R.id.text_payment);
		
		// Must run after every label and image field above is assigned, since restoreItemState
		// writes into all of them.
		restoreItemState();
		
		View row_trip_date = view.findViewById(R.id.row_trip_date);
		View row_addition = view.findViewById(R.id.row_addition);
		View row_passenger = view.findViewById(R.id.row_passenger);
		View row_passenger_phone = view.findViewById(R.id.row_passenger_phone);
		View row_flight = view.findViewById(R.id.row_flight);
		View line_addition = view.findViewById(R.id.line_addition);
		View line_flight = view.findViewById(R.id.line_flight);
		
		// CarTypeDialog clears the matching draft fields when switching to SPT, so for SPT these
		// trip-date, addition, passenger and flight rows would only show blanks and are hidden.
		if (app.isSPT(app.newBooking.CarType)) {
			row_trip_date.setVisibility(View.GONE);
			row_addition.setVisibility(View.GONE);
			row_passenger.setVisibility(View.GONE);
			row_passenger_phone.setVisibility(View.GONE);
			row_flight.setVisibility(View.GONE);
			line_addition.setVisibility(View.GONE);
			line_flight.setVisibility(View.GONE);
		}

        return view;
	}
	
	/**
	 * Refreshes every summary view from app.newBooking, so it can be called again after the draft
	 * changes; each label is overwritten, except for the extra lines appended under the service
	 * date.
	 */
	protected void restoreItemState() {
		
		// Addition holds option tokens, each ending in a semicolon; for example "2;4;" shows
		// images 2 and 4 and hides 1 and 3.
		if (app.newBooking.Addition.contains("1;"))
			img_addition1.setVisibility(View.VISIBLE);
		else img_addition1.setVisibility(View.GONE);
		if (app.newBooking.Addition.contains("2;"))
			img_addition2.setVisibility(View.VISIBLE);
		else img_addition2.setVisibility(View.GONE);
		if (app.newBooking.Addition.contains("3;"))
			img_addition3.setVisibility(View.VISIBLE);
		else img_addition3.setVisibility(View.GONE);
		if (app.newBooking.Addition.contains("4;"))
			img_addition4.setVisibility(View.VISIBLE);
		else img_addition4.setVisibility(View.GONE);
		// Clearing first stops a date from a previous call staying on screen when ServiceDate is
		// now null.
		text_serviceDate.setText(null);
		if (app.newBooking.ServiceDate != null) {
			// Formats as abbreviated month, day, short weekday and 24-hour time in the Traditional
			// Chinese locale, whatever the device locale is.
			text_serviceDate.setText(String.format(Locale.TRADITIONAL_CHINESE, "%tb %td %ta %tR", app.newBooking.ServiceDate, app.newBooking.ServiceDate, app.newBooking.ServiceDate, app.newBooking.ServiceDate));
			
			// EstimateWaiting of -999 selects the can-go-now line. Other negative values are shown
			// as positive in the early format, so -5 becomes 5. Positive values use the waiting
			// format, and zero adds no line.
			if (app.newBooking.EstimateWaiting.equals(-999))
				text_serviceDate.append(String.format("\r\n(%s)", getString(R.string.lib_title_can_go_now)));
			else if (app.newBooking.EstimateWaiting < 0) {
				text_serviceDate.append("\r\n");
				text_serviceDate.append(String.format(getString(R.string.lib_format_waiting_early), 0 - app.newBooking.EstimateWaiting));
			}
			else if (app.newBooking.EstimateWaiting > 0) {
				text_serviceDate.append("\r\n");
				text_serviceDate.append(String.format(getString(R.string.lib_format_waiting), app.newBooking.EstimateWaiting));
			}
		}
		text_tripDate.setText(null);
		if (app.newBooking.TripOrder_DATE != null)
			text_tripDate.setText(String.format(Locale.TRADITIONAL_CHINESE, "%tb %td %ta %tR", app.newBooking.TripOrder_DATE, app.newBooking.TripOrder_DATE, app.newBooking.TripOrder_DATE, app.newBooking.TripOrder_DATE));
		text_pickup.setText(app.newBooking.PickUp);
		text_destination.setText(app.newBooking.Destination);
		text_route.setText(app.newBooking.RouteRequest);
		text_carType.setText(enumCarType.getDisplayName(app.newBooking.CarType));
		text_contact.setText(app.newBooking.ContactPerson);
		text_phone.setText(app.newBooking.ContactPhone);
		text_passenger.setText(app.newBooking.Passenger);
		text_passengerPhone.setText(app.newBooking.PassengerPhone);
		text_flight.setText(app.newBooking.FlightNumber);
		text_remark.setText(app.newBooking.Remark);
		text_payment.setText(enumPayment.getDisplayName(app.newBooking.PaymentType));
		
		// show notice
		if (isVisible() && app.orderNews != null && app.orderNews.size() > 0) {
			String title = app.orderNews.get(0).Title;
			
			Snackbar.make(layout_news, title, Snackbar.LENGTH_INDEFINITE)
					.setAction(android.R.string.ok, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The list is checked again at click time because the notice may have
							// been removed or the list cleared since the Snackbar appeared.
							if (app.orderNews != null && app.orderNews.size() > 0) {
								ClientNews news = app.orderNews.get(0);
								app.showAlert(getActivity(), news.Title, news.Description);
								
								// Removing the shown notice lets the next restoreItemState call
								// show the following one, if any.
								app.orderNews.remove(news);
							}
						}
					})
					.show();
		}
		
	}
}
