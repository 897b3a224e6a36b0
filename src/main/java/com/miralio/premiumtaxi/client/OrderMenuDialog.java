/*
 * Shows one taxi order in a dialog and offers the actions that fit its status. onCreateView binds
 * the views, then setOrderContent fills them from the order, and setOrderMenu wires the main
 * button and builds an option list whose picked label is mapped back to a handler by comparing
 * text. Handlers open confirm, date-time, cancel, comment, detail or message dialogs, send PUT
 * requests to the order API, fill the shared app.newBooking draft before starting BookingActivity,
 * or launch share and dial intents. Results reach the host through the listener's onInteraction,
 * as a short event name plus an order. Refresh reloads the app's pending list and shows this order
 * again if it is still there.
 */
package com.miralio.premiumtaxi.client;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miralio.premiumtaxi.syncabdata.APIManager;
import com.miralio.premiumtaxi.syncabdata.APITaskListener;
import com.miralio.premiumtaxi.syncabdata.MyConfirmDialog;
import com.miralio.premiumtaxi.syncabdata.MyDateTimeDialog;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.MyHtmlTagHandler;
import com.miralio.premiumtaxi.syncabdata.MySingleChoiceDialog;
import com.miralio.premiumtaxi.syncabdata.model.Order;
import com.miralio.premiumtaxi.syncabdata.model.Vehicle;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host should chain setListener after getInstance; every callback checks the listener for
 * null, so events are dropped without one.
 */
public class OrderMenuDialog extends DialogFragment {

	/**
	 * Cast in onCreateView. Every renderer and handler uses it, so it must be set before
	 * setOrderContent or any click.
	 */
	private MainApplication app;

	/**
	 * These two views are swapped by app.showProgress while a refresh or a date-change request is
	 * running.
	 */
	private View action_view, progress_view;

	/**
	 * Set by getInstance, or taken from the arguments after recreation. On refresh it is replaced
	 * by the matching order from app.pending.
	 */
	private Order mOrder;
	private TextView mTitleView;
	private TextView mContentView;			
	private TextView mStatusView;
	private TextView mTypeView;
	private TextView mFlightView;
	private TextView mIdView;
	private ImageView mAddition1View;
	private ImageView mAddition2View;
	private ImageView mAddition3View;
	private ImageView mAddition4View;
	private ImageView mPaymentView;
	
	/**
	 * setOrderMenu reassigns its label and click handler for each status, and again on every
	 * refresh.
	 */
	private Button btn_default;
	private Button btn_option;

	/**
	 * Built by setOrderMenu only when the status has options. When it has none, btn_option is
	 * hidden, so a list left from an earlier status cannot be shown.
	 */
	private MySingleChoiceDialog optionDialog;
	
	/**
	 * Use this instead of the constructor so that the order reaches both the field and the
	 * arguments.
	 */
	public static OrderMenuDialog getInstance(Order order) {
		OrderMenuDialog dialog = new OrderMenuDialog();
		dialog.mOrder = order;
		// Kept in the arguments too, so a dialog that the system recreates gets it back.
		dialog.setArguments(MainApplication.orderArguments(order));
		return dialog;
	}

	private FragmentInteractionListener mListener;

	/**
	 * Returns this so the call can be chained after getInstance.
	 */
	public OrderMenuDialog setListener(FragmentInteractionListener listener) {
		mListener = listener;
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A transparent window background lets only the inflated layout's own shape show.
		if (getDialog().getWindow() != null) {
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		app = (MainApplication) getActivity().getApplication();
		// After the system recreates the fragment the field is null, so the order is looked up
		// from the arguments written by getInstance.
		if (mOrder == null) mOrder = app.getOrder(getArguments());

		View v = inflater.inflate(R.layout.dialog_order_menu, container, false);
		
		action_view = v.findViewById(R.id.action_view);
		progress_view = v.findViewById(R.id.progressBar1);
		progress_view.setVisibility(View.GONE);
		
		mTitleView = (TextView) v.findViewById(R.id.id);
		mContentView = (TextView) v.findViewById(R.id.content);
		mStatusView = (TextView) v.findViewById(R.id.status_text);
		
		mTypeView = (TextView) v.findViewById(R.id.text_car_type);
		mFlightView = (TextView) v.findViewById(R.id.text_flight);		
		mIdView = (TextView) v.findViewById(R.id.text_id);
		mAddition1View = (ImageView) v.findViewById(R.id.img_addition1);
		mAddition2View = (ImageView) v.findViewById(R.id.img_addition2);
		mAddition3View = (ImageView) v.findViewById(R.id.img_addition3);
		mAddition4View = (ImageView) v.findViewById(R.id.img_addition4);
		mPaymentView = (ImageView) v.findViewById(R.id.img_payment);		
		
		btn_default = (Button) v.findViewById(R.id.btn_default);
		btn_option = (Button) v.findViewById(R.id.btn_option);
		btn_option.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This stays null until setOrderMenu builds a list, so the button does nothing
				// before an order has been rendered.
				if (optionDialog != null) optionDialog.show(getFragmentManager(), null);
			}
		});

		View btn_refresh = v.findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				app.showProgress(true, action_view, progress_view);
				app.updatePending(new MainApplication.PendingUpdateCallback() {
					
					@Override
					public void onPendingUpdated() {
						app.showProgress(false, action_view, progress_view);
						// The order is matched by Id. If it is no longer pending, the old content
						// stays on screen and no menu is rebuilt.
						if (app.pending == null || app.pending.size() <= 0) return;
						for (Order o : app.pending) {
							if (o.Id.equals(mOrder.Id)) {
								mOrder = o;
								setOrderContent();
								setOrderMenu();
								break;
							}
						}
					}
				});
			}
		});
		
		View btn_back = v.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Without an order nothing is filled in, and no handler is set on the main button.
		if (mOrder != null) {
			setOrderContent();
			setOrderMenu();
		}

		return v;
	}

	private void setOrderContent() {
		mTitleView.setText(mOrder.PrimaryText);
		mContentView.setText(mOrder.SecondaryText);
		if (mOrder.EstimateWaiting != null) {
			// The sentinel -999 is tested before the sign checks. A negative value is shown as a
			// positive early count, so -5 formats 5 with the early string. A value of 10 uses the
			// waiting string, and 0 appends nothing.
			if (mOrder.EstimateWaiting.equals(-999)) {
				mContentView.append(String.format("\r\n(%s)", getString(R.string.lib_title_can_go_now)));
			} else if (mOrder.EstimateWaiting < 0) {
				mContentView.append("\r\n");
				mContentView.append(
						String.format(getString(R.string.lib_format_waiting_early),
								0 - mOrder.EstimateWaiting));
			} else if (mOrder.EstimateWaiting > 0) {
				mContentView.append("\r\n");
				mContentView.append(
						String.format(getString(R.string.lib_format_waiting),
								mOrder.EstimateWaiting));
			}
		}
		mStatusView.setText(app.getOrderStatus(mOrder));
		mIdView.setText(String.format("Id: %s", mOrder.Id.toString()));

		// The defaults are the URBAN colour and the MPT label. NT or LANTAU replaces only the
		// colour, and SPT replaces only the label, so both can apply at once.
		int color_type = getResources().getColor(R.color.colorURBAN);
		String type = getString(R.string.title_syncab_mpt_short);
		if (app.isNT(mOrder.CarType)) {
			color_type = getResources().getColor(R.color.colorNT);
		} else if (app.isLANTAU(mOrder.CarType)) {
			color_type = getResources().getColor(R.color.colorLANTAU);
		}

		if (app.isSPT(mOrder.CarType)) {
			type = getString(R.string.title_syncab_spt_short);
		}

		mTypeView.setText(type);
		mTypeView.setBackgroundColor(color_type);
		if(!TextUtils.isEmpty(mOrder.FlightNumber)) {
			mFlightView.setText(mOrder.FlightNumber);
			mFlightView.setVisibility(View.VISIBLE);
		} else {
			mFlightView.setVisibility(View.GONE);
		}

		// Addition is read as number-plus-semicolon tokens. For "1;3;", icons 1 and 3 show and
		// icons 2 and 4 are hidden.
		int addition1_visible = mOrder.Addition.contains("1;") ? View.VISIBLE : View.GONE;
		int addition2_visible = mOrder.Addition.contains("2;") ? View.VISIBLE : View.GONE;
		int addition3_visible = mOrder.Addition.contains("3;") ? View.VISIBLE : View.GONE;
		int addition4_visible = mOrder.Addition.contains("4;") ? View.VISIBLE : View.GONE;
		mAddition1View.setVisibility(addition1_visible);
		mAddition2View.setVisibility(addition2_visible);
		mAddition3View.setVisibility(addition3_visible);
		mAddition4View.setVisibility(addition4_visible);

		// Any other payment type keeps resource 0, which is what setImageResource then receives.
		int payment_icon = 0;
		if (mOrder.PaymentType == MyEnumeration.PaymentType.Visa) {
			payment_icon = R.drawable.ic_payment_visa_small;
		} else if (mOrder.PaymentType == MyEnumeration.PaymentType.Master) {
			payment_icon = R.drawable.ic_payment_master_small;
		} else if (mOrder.PaymentType == MyEnumeration.PaymentType.UnionPay) {
			payment_icon = R.drawable.ic_payment_unionpay_small;
		}
		mPaymentView.setImageResource(payment_icon);
	}
	
	/**
	 * Picks the main button and the option labels from Status, from CarType (through
	 * Vehicle.isSPT) and, for assigned orders, from how near the service time is. SPT orders are
	 * never offered a date change or a return booking.
	 */
	private void setOrderMenu() {
		// This is made visible again on every call, because some branches hide it and a refresh
		// can move the order into another branch.
		btn_option.setVisibility(View.VISIBLE);
		String[] optionItems = null;

		if (mOrder.Status.equals(MyEnumeration.OrderStatus.Pending)) {
			if (!Vehicle.isSPT(mOrder.CarType)) {
				btn_default.setText(R.string.action_order_change_date);
				btn_default.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onChangeDate();
					}
				});
				optionItems = new String[] { 
						app.getString(R.string.action_order_detail), 
						app.getString(R.string.action_order_cancel),
						app.getString(R.string.action_book_return),
						app.getString(R.string.action_back),
				};
			} else {
				btn_default.setText(R.string.action_order_detail);
				btn_default.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onViewDetail();
					}
				});
				optionItems = new String[] { 
						app.getString(R.string.action_order_cancel),
						app.getString(R.string.action_back),
				};
			}
		} else if (mOrder.Status.equals(MyEnumeration.OrderStatus.Assigned)) {
			// True when ServiceDate is before now plus 30 minutes. At 10:00, a 10:20 pickup makes
			// the main button call the driver, while a 10:45 pickup keeps the date-change or
			// cancel button.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MINUTE, 30);
			if (cal.getTime().after(mOrder.ServiceDate)) {
				btn_default.setText(R.string.action_order_call);
				btn_default.setOnClickListener(new View.OnClickListener() {
										
					@Override
					public void onClick(View v) {
						onPhone();
					}
				});			
				
				if (!Vehicle.isSPT(mOrder.CarType)) {
					optionItems = new String[] {
							app.getString(R.string.action_order_change_date),
							app.getString(R.string.action_order_detail),
							app.getString(R.string.action_order_cancel),
							app.getString(R.string.action_book_return),
							app.getString(R.string.action_order_message),
							app.getString(R.string.action_order_share_journey),
							app.getString(R.string.action_order_share_location),
							app.getString(R.string.action_back),
					};
				} else {
					optionItems = new String[] {
							app.getString(R.string.action_order_cancel),
							app.getString(R.string.action_order_message),
							app.getString(R.string.action_order_share_journey),
							app.getString(R.string.action_order_share_location),
							app.getString(R.string.action_back),
					};			
				}
			} else if (!Vehicle.isSPT(mOrder.CarType)) {
				btn_default.setText(R.string.action_order_change_date);
				btn_default.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onChangeDate();
					}
				});
				optionItems = new String[] { 
						app.getString(R.string.action_order_detail), 
						app.getString(R.string.action_order_cancel),
						app.getString(R.string.action_book_return),
						app.getString(R.string.action_back),
				};
			} else {
				// Cancel is the only action here, so the option button is hidden.
				btn_default.setText(R.string.action_order_cancel);
				btn_default.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onCancel();
					}
				});
				btn_option.setVisibility(View.GONE);
			}
		} else if (mOrder.Status.equals(MyEnumeration.OrderStatus.PickedUp)) {
			btn_default.setText(R.string.action_book_return);
			btn_default.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBookReturn();
				}
			});
			optionItems = new String[] {
					app.getString(R.string.action_order_share_journey),
					app.getString(R.string.action_order_share_location),
					app.getString(R.string.action_back),
			};
		} else if (mOrder.Status.equals(MyEnumeration.OrderStatus.Completed)) {
			btn_default.setText(R.string.action_order_rating);
			btn_default.setOnClickListener(new View.OnClickListener() {
									
				@Override
				public void onClick(View v) {
					onRating();
				}
			});
			optionItems = new String[] {
					app.getString(R.string.action_book_return),
					app.getString(R.string.action_order_share_journey),
					app.getString(R.string.action_order_share_location),
					app.getString(R.string.action_back),
			};	
		} else {
			// Every other status, DriverCancelled included, offers only booking again, with no
			// option list.
			btn_default.setText(R.string.action_book_again);
			btn_default.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBookAgain();
				}
			});
			btn_option.setVisibility(View.GONE);
		}
		
		// The selection is mapped back by label text, so every label must be unique and must equal
		// its string resource exactly. Labels that no list contains are simply never matched.
		if (optionItems != null) {
			final String[] choices = optionItems;
			optionDialog = MySingleChoiceDialog.getInstance()
				.setTitle(getString(R.string.action_option))
				.setChoiceItem(choices, -1)
				.setAction(new MySingleChoiceDialog.MySingleChoiceListener() {
					
					@Override
					public void onSelected(int choice) {
						if (choices[choice].equals(app.getString(R.string.action_order_change_date))) {
							onChangeDate();
						} else if (choices[choice].equals(app.getString(R.string.action_order_share_journey))) {
							onShareJourney(false);
						} else if (choices[choice].equals(app.getString(R.string.action_order_share_location))) {
							onShareJourney(true);
						} else if (choices[choice].equals(app.getString(R.string.action_order_cancel))) {
							onCancel();
						} else if (choices[choice].equals(app.getString(R.string.action_order_message))) {
							onMessage();
						} else if (choices[choice].equals(app.getString(R.string.action_order_call))) {
							onPhone();
						} else if (choices[choice].equals(app.getString(R.string.action_book_again))) {
							onBookAgain();
						} else if (choices[choice].equals(app.getString(R.string.action_book_return))) {
							onBookReturn();
						} else if (choices[choice].equals(app.getString(R.string.action_order_status_confirm))) {
							onConfirmStatus();
						} else if (choices[choice].equals(app.getString(R.string.action_order_rating))) {
							onRating();
						} else if (choices[choice].equals(app.getString(R.string.action_order_detail))) {
							onViewDetail();
						}
					}
				});
		}
	}
	
	/**
	 * Asks the user to confirm moving the order, showing the old date struck through in red above
	 * the new one. Each %t conversion takes its own argument, so each date is passed four times
	 * and formatted in the user's locale.
	 */
	private void onChangeDate(final Date date) {
		Spanned msg = Html.fromHtml(
				String.format(app.userLocale,
						"<font color='red'><strike>%tb %td %ta %tR</strike></font><br/>"
					+ "%tb %td %ta %tR", mOrder.ServiceDate, mOrder.ServiceDate,
					mOrder.ServiceDate, mOrder.ServiceDate, date, date, date, date),
				null, new MyHtmlTagHandler());
		MyConfirmDialog.getInstance()
				.setAction(new MyConfirmDialog.MyConfirmListener() {

					@Override
					public void onConfirm(boolean confirmed) {
						if (!confirmed)
							return;
						
						// The order is changed before the request so that toJSON sends the new
						// date, with the previous date kept in LastServiceDate.
						mOrder.LastServiceDate = mOrder.ServiceDate;
						mOrder.ServiceDate = date;

						// The URL has the form Order/{Id} with the change_order condition;
						// "change_date" is passed as the task name.
						String url = app.getApiUrl() + "Order/";
						url += mOrder.Id;
						url += "?cond=change_order&param=android";

						APIManager.PutJSONTask task = new APIManager.PutJSONTask(
								new APITaskListener() {

									@Override
									public void onTaskPreExecute(String taskName) {
										app.showProgress(true, action_view, progress_view);
									}

									@Override
									public void onTaskPostExecute(String taskName,
											String error, JSONArray jarray,
											JSONObject jobj) {
										app.showProgress(false, action_view, progress_view);
										if (error != null) {
											app.showAlert(getActivity(),
													app.getString(R.string.title_error),
													error);
											return;
										}
										// Only on success does the dialog dismiss, show the toast,
										// and send date_changed to the host with the updated
										// order. An error shows an alert and keeps the dialog
										// open.
										dismiss();
										app.showToast(R.string.lib_alert_submit_success,
												Toast.LENGTH_SHORT);
										if (mListener != null) {
											mListener.onInteraction("date_changed", mOrder);
										}
									}
								}, url, app.getApiAuth(), "change_date");
						task.execute(mOrder.toJSON());
					}
				})
				.setTitle(app.getString(R.string.alert_confirm_change_date))
				.setMessage(msg)
				.show(getFragmentManager(), null);
	}	
	
	/**
	 * The picker starts at the current service date and allows dates from now to seven days ahead.
	 * A picked date goes to the confirming overload above.
	 */
	private void onChangeDate() {
		MyDateTimeDialog.getInstance(app.userLocale)
				.setAction(new MyDateTimeDialog.MyDateTimeListener() {

					@Override
					public void onTimeSet(Date date) {
						onChangeDate(date);
					}
				})
				.setTitle(getString(R.string.action_order_change_date))
				.setDate(mOrder.ServiceDate)
				.setMinDate(Calendar.getInstance().getTime())
				.setMaxDays(7).show(getFragmentManager(), null);
	}
	
	/**
	 * Builds the share text by status. If the order is not yet picked up, it first asks the user
	 * to confirm pickup, marks ConfirmedStatus as PickedUp, sends that, then calls itself again,
	 * which now takes the picked-up branch.
	 */
	private void onShareJourney(final boolean shareLocation) {
		String msg = "";
		if (mOrder.Status.equals(MyEnumeration.OrderStatus.Completed)) {
			msg = String.format(app.getString(R.string.format_order_share_completed),
				mOrder.Destination);
		} else if (mOrder.Status.equals(MyEnumeration.OrderStatus.PickedUp)
				|| mOrder.ConfirmedStatus.equals(MyEnumeration.OrderStatus.PickedUp)) {
			if (mOrder.DURATION > 0) {
				// eta is DURATION divided by 50 in integer division, so 620 gives 12. Without a
				// positive DURATION, the plain message without an eta is used.
				int eta = mOrder.DURATION / 50;
				msg = String.format(app.getString(R.string.format_order_share_eta),
					mOrder.Destination, mOrder.Vehicle_VRM, eta);
			} else {
				msg = String.format(app.getString(R.string.format_order_share),
					mOrder.Destination);	
			}
		} else {
			MyConfirmDialog.getInstance()
					.setAction(new MyConfirmDialog.MyConfirmListener() {

						@Override
						public void onConfirm(boolean confirmed) {
							if (!confirmed) return;
			
							mOrder.ConfirmedStatus = MyEnumeration.OrderStatus.PickedUp;
							String pick_url = app.getApiUrl() + "Order/"
									+ mOrder.Id;
							pick_url += "?cond=client_pickedup&param=android";
							// The listener is null, so no progress or error is shown, and the
							// recursive call below does not wait for the reply.
							new APIManager.PutJSONTask(null, pick_url,
									app.getApiAuth(), null)
									.execute(mOrder.toJSON());
							
							onShareJourney(shareLocation);
						}
					})
					.setTitle(getString(R.string.action_order_share_location))
					.setMessage(getString(R.string.alert_confirm_order_pickup))
					.show(getFragmentManager(), null);
			return;
		}
		
		String action = app.getString(R.string.action_order_share_journey);
		// Sharing the location appends a tracking link built from the order fields, and the
		// chooser title changes to match.
		if (shareLocation) {
			String link = "http://tracking.example/TrackOrder.aspx?";
			link += "id=" + mOrder.Id;			
			link += "&key=";
			// tracking key derived from order, vehicle and member ids
			link += mOrder.Id * mOrder.Vehicle + mOrder.Member;
			msg += "\r\n\r\n";
			msg += String.format(app.getString(R.string.format_order_share_location), link);
			action = app.getString(R.string.action_order_share_location);
		}
		
		// The dialog closes before the share chooser opens.
		dismiss();
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "SynCab");
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		startActivity(Intent.createChooser(intent, action));
	}

	private void onCancel() {
		// On confirmation the host gets order_cancelled with the order passed back by the cancel
		// dialog, and then this dialog closes.
		OrderCancelDialog.getInstance(
				new OrderCancelDialog.OrderCancelListener() {

					@Override
					public void onConfirm(Order order) {
						onResume();
						if (mListener != null) {
							mListener.onInteraction("order_cancelled", order);
						}
						dismiss();
					}
				}, mOrder).show(getFragmentManager(), null);
	}
	
	private void onMessage() {
		// The message dialog is shown through this fragment's manager right after dismiss.
		dismiss();
		OrderMessageDialog.getInstance(mOrder).show(getFragmentManager(), null);
	}
	
	private void onPhone() {
		dismiss();
		// ACTION_DIAL only opens the dialer with the vehicle's number filled in; the user still
		// has to place the call.
		String uri = "tel:" + mOrder.Vehicle_PHONE;
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(uri));
		startActivity(intent);
	}
	
	/**
	 * Asks for confirmation, then refreshes the booking fee and copies the car type, extras,
	 * payment and route into the shared app.newBooking before starting BookingActivity.
	 */
	private void onBookAgain() {
		MyConfirmDialog.getInstance()
				.setAction(new MyConfirmDialog.MyConfirmListener() {

					@Override
					public void onConfirm(boolean confirmed) {
						if (!confirmed)
							return;
						dismiss();
						app.updateBookingFee();
						app.newBooking.CarType = mOrder.CarType;
						app.newBooking.Addition = mOrder.Addition;
						app.newBooking.PaymentType = mOrder.PaymentType;
						// Book again repeats the same journey, whatever ended the order.
						app.newBooking.PickUp = mOrder.PickUp;
						app.newBooking.PickUpGeoLAT = mOrder.PickUpGeoLAT;
						app.newBooking.PickUpGeoLNG = mOrder.PickUpGeoLNG;
						app.newBooking.Destination = mOrder.Destination;
						app.newBooking.DestinationGeoLAT = mOrder.DestinationGeoLAT;
						app.newBooking.DestinationGeoLNG = mOrder.DestinationGeoLNG;
						startActivity(new Intent(getActivity(),
								BookingActivity.class));
					}
				})
				.setTitle(getString(R.string.action_book_again))
				.setMessage(getString(R.string.alert_make_booking))
				.show(getFragmentManager(), null);		
	}
	
	/**
	 * Like booking again, but the route depends on how this order ended.
	 */
	private void onBookReturn() {
		MyConfirmDialog.getInstance()
				.setAction(new MyConfirmDialog.MyConfirmListener() {

					@Override
					public void onConfirm(boolean confirmed) {
						if (!confirmed)
							return;
						dismiss();
						app.updateBookingFee();
						app.newBooking.CarType = mOrder.CarType;
						app.newBooking.Addition = mOrder.Addition;
						app.newBooking.PaymentType = mOrder.PaymentType;
						// A driver-cancelled order is rebooked as the same trip. Any other order
						// becomes a return trip: pickup and destination are swapped, and
						// TripOrderId links the new booking to this order.
						if (mOrder.Status.equals(MyEnumeration.OrderStatus.DriverCancelled)) {
							app.newBooking.PickUp = mOrder.PickUp;
							app.newBooking.PickUpGeoLAT = mOrder.PickUpGeoLAT;
							app.newBooking.PickUpGeoLNG = mOrder.PickUpGeoLNG;
							app.newBooking.Destination = mOrder.Destination;
							app.newBooking.DestinationGeoLAT = mOrder.DestinationGeoLAT;
							app.newBooking.DestinationGeoLNG = mOrder.DestinationGeoLNG;
						} else {
							app.newBooking.TripOrderId = mOrder.Id;
							app.newBooking.PickUp = mOrder.Destination;
							app.newBooking.PickUpGeoLAT = mOrder.DestinationGeoLAT;
							app.newBooking.PickUpGeoLNG = mOrder.DestinationGeoLNG;
							app.newBooking.Destination = mOrder.PickUp;
							app.newBooking.DestinationGeoLAT = mOrder.PickUpGeoLAT;
							app.newBooking.DestinationGeoLNG = mOrder.PickUpGeoLNG;
						}
						startActivity(new Intent(getActivity(),
								BookingActivity.class));
					}
				})
				.setTitle(getString(R.string.action_book_return))
				.setMessage(getString(R.string.alert_make_booking))
				.show(getFragmentManager(), null);		
	}
	
	private void onConfirmStatus() {
		dismiss();
		// fm is kept in a final local so the nested callbacks can still show dialogs after this
		// one has been dismissed.
		final FragmentManager fm = getFragmentManager();
		OrderConfirmDialog.getInstance(
				new OrderConfirmDialog.OrderConfirmListener() {

					@Override
					public void onConfirmed(String action) {
						if (mListener != null) {
						    mListener.onInteraction("onConfirm", null);
						}
						// The host always receives onConfirm with no order. Only the
						// client_confirm action goes on to the comment dialog.
						if (action.equals("client_confirm")) {
							OrderCommentDialog.getInstance(
									new OrderCommentDialog.OrderCommentListener() {

										@Override
										public void onCommentUpdated(
												Order order) {
											onResume();
											if (mListener != null) {
												mListener.onInteraction("comment_updated", order);
											}
										}
									}, mOrder).show(fm, null);
						}
					}
				}, mOrder).show(fm, null);
	}
	
	private void onRating() {
		// The host is told comment_updated with the order that the comment dialog returns.
		dismiss();
		OrderCommentDialog.getInstance(
				new OrderCommentDialog.OrderCommentListener() {

					@Override
					public void onCommentUpdated(
							Order order) {
						if (mListener != null) {
							mListener.onInteraction("comment_updated", order);
						}
					}
				}, mOrder).show(getFragmentManager(), null);
	}
	
	private void onViewDetail() {
		// Order changes made in the detail dialog reach the host as order_changed with the
		// returned order.
		dismiss();
		OrderDetailDialog.getInstance(mOrder,
				new OrderDetailDialog.OrderDetailListener() {

					@Override
					public void onChanged(Order order) {
						onResume();
						if (mListener != null) {
							mListener.onInteraction("order_changed", order);
						}
					}
				}).show(getFragmentManager(), null);		
	}
}
