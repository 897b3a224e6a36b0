/*
 * Shows the signed-in member's past taxi orders for one month, chosen from a spinner that covers
 * the current month and the five before it. Choosing a month calls fetchData, which requests that
 * month's orders from the API in the background, parses them into mData and refreshes the list;
 * OrderAdapter reads mData directly, so null means no rows. Each row shows the car type, the extra
 * services, the payment icon and the rating, and offers dialogs to comment, take a survey, book
 * the same trip again, book the return trip or confirm a completed order. Dialogs that change an
 * order call fetchData again to reload its month, and both booking actions fill app.newBooking
 * before they open BookingActivity.
 */
package com.miralio.premiumtaxi.client;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.miralio.premiumtaxi.syncabdata.APIManager;
import com.miralio.premiumtaxi.syncabdata.APITaskListener;
import com.miralio.premiumtaxi.syncabdata.MyConfirmDialog;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.model.Order;

import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends Fragment {
    /**
     * Kept so fetch callbacks can show a Snackbar on it and check whether it is still on screen.
     */
    private View rootView;
    private MainApplication app;
    private OrderAdapter mAdapter;
    /**
     * Orders of the selected month; written only by fetch callbacks and onNothingSelected, and
     * read by OrderAdapter. Null and empty both give zero rows.
     */
    private List<Order> mData;
    private DateAdapter mDateAdapter;
    private ProgressBar progress_top;
    private View empty_view;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public HistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history, container, false);

        Spinner spinner = rootView.findViewById(R.id.spinner_history);
        progress_top = rootView.findViewById(R.id.progress_top);
        empty_view = rootView.findViewById(R.id.empty_view);

        // app is set in onAttach, which the fragment lifecycle runs before onCreateView, so it is
        // not null here.
        mDateAdapter = new DateAdapter(app);
        spinner.setAdapter(mDateAdapter);

        // The spinner also reports its first selection, position 0, so the current month is loaded
        // when the fragment opens.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Date date = mDateAdapter.getItem(position);
                fetchData(date);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // mAdapter is created further down, but this listener can only fire after
                // onCreateView has returned, so it is set by then.
                mData = null;
                mAdapter.notifyDataSetChanged();
            }
        });

        mAdapter = new OrderAdapter();

        RecyclerView recyclerView = rootView.findViewById(R.id.item_list);
        recyclerView.setAdapter(mAdapter);


        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the app's Application class to be MainApplication; its member, URLs and
        // locale are used throughout.
        app = (MainApplication) context.getApplicationContext();
    }

    private void fetchData(Date date) {
        // No request is made without a date or a signed-in member with a positive Id, so the list
        // keeps what it last showed.
        if (date == null || app.member == null || app.member.Id <= 0) {
            return;
        }

        // %tY gives the four-digit year and %tm the month as two digits, so a date in March adds
        // month=03 to the query.
        String uri = String.format(Locale.TRADITIONAL_CHINESE, "%sOrder?member=%d&year=%tY&month=%tm", app.getApiUrl(), app.member.Id, date, date);
        new APIManager.GetJSONArrayTask(new APITaskListener() {

            // Shows the top progress bar while the request runs; onTaskPostExecute hides it again
            // on both success and error.
            @Override
            public void onTaskPreExecute(@Nullable String tag) {
                progress_top.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTaskPostExecute(@Nullable String tag, @Nullable String error,
                                          @Nullable JSONArray results, @Nullable JSONObject statusResult) {
                progress_top.setVisibility(View.GONE);

                // On error mData and the list stay as they were, and the message is shown only
                // while the fragment's view is on screen.
                if (error != null) {
                    if (rootView.isShown()) {
                        Snackbar.make(rootView, error, Snackbar.LENGTH_LONG).show();
                    }

                    return;
                }

                try {
                    // Turns each JSON element into an Order; any parse or reflection failure
                    // leaves mData null, which the list shows as empty.
                    mData = Order.ArrayList(results, Order.class, app.getResources(), null);
                } catch (JSONException | IllegalAccessException | NoSuchMethodException | java.lang.InstantiationException | InvocationTargetException ex) {
                    ex.printStackTrace();
                    mData = null;
                }

                // Refreshes the rows first; the empty placeholder is then shown for a null or
                // empty result.
                mAdapter.notifyDataSetChanged();

                if (mData == null || mData.size() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                } else {
                    empty_view.setVisibility(View.GONE);
                }
            }
        }, uri, app.getApiAuth(), null).execute();
    }

    /**
     * Stores no items of its own: the count is fixed and each date is worked out from the current
     * time when it is asked for.
     */
    public class DateAdapter extends ArrayAdapter<Date> {
        private Calendar mCalendar;

        DateAdapter(Context context) {
            super(context, R.layout.lib_simple_list_item, R.id.text1);
        }

        @Override
        public int getCount() {
            // Six entries: position 0 is the current month and position 5 is five months back.
            return 6;
        }

        @Override
        public Date getItem(int position) {
            // A new Calendar each call starts from now, so an item is always counted back from
            // today. Position 2 on the 31st of a month gives the same day two months earlier, and
            // Calendar.add moves it to the last day if that month is shorter.
            mCalendar = Calendar.getInstance();
            mCalendar.add(Calendar.MONTH, 0 - position);
            return mCalendar.getTime();
        }

        @SuppressWarnings("ConstantConditions")
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // super.getView inflates lib_simple_list_item and fills text1 from getItem; that text
            // is then replaced with the full month name and year in the user's locale.
            View view = super.getView(position, convertView, parent);
            Date date = getItem(position);
            TextView txt = view.findViewById(R.id.text1);
            txt.setText(String.format(app.userLocale, "%tB %tY", date, date));
            return view;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            // The open dropdown uses the same layout and "month year" text as the closed spinner.
            return getView(position, convertView, parent);
        }
    }

    /**
     * Row count and contents come straight from the fragment's mData, so every change to mData
     * must be followed by notifyDataSetChanged.
     */
    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.order_list_content, parent, false);
            return new ViewHolder(view);
        }

        // Inner class to initialize the views of rows
        class ViewHolder extends RecyclerView.ViewHolder {
            final View mView;
            final TextView mIdView;
            final TextView mContentView;
            final TextView mTypeView;
            final ImageView mAddition1View;
            final ImageView mAddition2View;
            final ImageView mAddition3View;
            final ImageView mAddition4View;
            final ImageView mPaymentView;
            final Button mButton;
            final Button mButtonTrip;
            final Button mButtonStatus;
            final RatingBar mRating;
            /**
             * Set again on every bind, so the click listeners below, which read holder.mItem, act
             * on the order the row shows now.
             */
            Order mItem;

            ViewHolder(View view) {
                super(view);
                mView = view;
                mIdView = view.findViewById(R.id.id);
                mContentView = view.findViewById(R.id.content);
                mTypeView = view.findViewById(R.id.text_car_type);
                mAddition1View = view.findViewById(R.id.img_addition1);
                mAddition2View = view.findViewById(R.id.img_addition2);
                mAddition3View = view.findViewById(R.id.img_addition3);
                mAddition4View = view.findViewById(R.id.img_addition4);
                mPaymentView = view.findViewById(R.id.img_payment);
                mButton = view.findViewById(R.id.button_book);
                mButtonTrip = view.findViewById(R.id.button_book_trip);
                mButtonStatus = view.findViewById(R.id.button_book_status);
                mRating = view.findViewById(R.id.rating1);
            }

            @Override
            public String toString() {
                return super.toString() + " '" + mContentView.getText() + "'";
            }
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.mItem = mData.get(position);
            // SecondaryText and the order Id go on two lines in one TextView.
            String content = String.format(Locale.TRADITIONAL_CHINESE, "%s\r\nId: %d",
                    holder.mItem.SecondaryText, holder.mItem.Id);
            holder.mIdView.setText(holder.mItem.PrimaryText);
            holder.mContentView.setText(content);

            // Colour and short label are chosen separately: NT or LANTAU replaces the URBAN
            // colour, and SPT replaces the MPT label, so a row can change both or neither.
            int colorBG = getResources().getColor(R.color.colorURBAN);
            String shortType = getString(R.string.title_syncab_mpt_short);
            if (app.isNT(holder.mItem.CarType)) {
                colorBG = getResources().getColor(R.color.colorNT);
            } else if (app.isLANTAU(holder.mItem.CarType)) {
                colorBG = getResources().getColor(R.color.colorLANTAU);
            }
            if (app.isSPT(holder.mItem.CarType)) {
                shortType = getString(R.string.title_syncab_spt_short);
            }
            holder.mTypeView.setText(shortType);
            holder.mTypeView.setBackgroundColor(colorBG);

            // Addition is checked for the markers "1;" to "4;"; for example "1;3;" shows the first
            // and third icons and hides the other two.
            int show_addition1 = holder.mItem.Addition.contains("1;") ? View.VISIBLE : View.GONE;
            int show_addition2 = holder.mItem.Addition.contains("2;") ? View.VISIBLE : View.GONE;
            int show_addition3 = holder.mItem.Addition.contains("3;") ? View.VISIBLE : View.GONE;
            int show_addition4 = holder.mItem.Addition.contains("4;") ? View.VISIBLE : View.GONE;

            holder.mAddition1View.setVisibility(show_addition1);
            holder.mAddition2View.setVisibility(show_addition2);
            holder.mAddition3View.setVisibility(show_addition3);
            holder.mAddition4View.setVisibility(show_addition4);

            // paymentIcon stays 0 for any payment type other than Visa, Master or UnionPay, so the
            // payment icon is left empty.
            int paymentIcon = 0;
            if (holder.mItem.PaymentType == MyEnumeration.PaymentType.Visa) {
                paymentIcon = R.drawable.ic_payment_visa_small;
            } else if (holder.mItem.PaymentType == MyEnumeration.PaymentType.Master) {
                paymentIcon = R.drawable.ic_payment_master_small;
            } else if (holder.mItem.PaymentType == MyEnumeration.PaymentType.UnionPay) {
                paymentIcon = R.drawable.ic_payment_unionpay_small;
            }
            holder.mPaymentView.setImageResource(paymentIcon);

            // Reset first because holders are reused; an order with no Rating would otherwise show
            // the previous row's stars.
            holder.mRating.setRating(0);
            if (holder.mItem.Rating != null)
                holder.mRating.setRating(holder.mItem.Rating);

            // Tapping a row opens the comment dialog, and a saved comment reloads the month of
            // that order's ServiceDate. The survey prompt below may open at the same time.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderCommentDialog.getInstance(new OrderCommentDialog.OrderCommentListener() {

                        @Override
                        public void onCommentUpdated(@NonNull Order order) {
                            fetchData(order.ServiceDate);
                        }
                    }, holder.mItem).show(getFragmentManager(), null);

                    // Sets cal to exactly 24 hours before now; the survey is offered only for
                    // orders serviced after that point.
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.HOUR_OF_DAY, -24);
                    Log.i("survey", String.format("app.surveyId: %s, app.surveyTitle: %s (%tT)", app.surveyId, app.surveyTitle, cal.getTime()));
                    // All three must hold: the order has a ServiceDate inside the last 24 hours,
                    // and both a survey id and a survey title are set.
                    if (holder.mItem.ServiceDate != null && (cal.getTime().before(holder.mItem.ServiceDate)) &&
                            (!TextUtils.isEmpty(app.surveyId) && !TextUtils.isEmpty(app.surveyTitle))) {
                        MyConfirmDialog.getInstance().setAction(new MyConfirmDialog.MyConfirmListener() {

                            @Override
                            public void onConfirm(boolean result) {
                                if (result) {
                                    // The survey page gets the survey id, order Id and the order's
                                    // Member as query parameters and opens in whatever app handles
                                    // ACTION_VIEW.
                                    String url = String.format(Locale.TRADITIONAL_CHINESE, "%s?id=%s&order=%d&member=%d",
                                            MainApplication.SURVEY_URL, app.surveyId, holder.mItem.Id, holder.mItem.Member);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                }
                            }
                        })
                                .setTitle(app.surveyTitle)
                                .setPositiveText(app.getString(R.string.action_join))
                                .setNegativeText(app.getString(R.string.action_back))
                                .show(getFragmentManager(), null);
                    }
                }
            });

            // "Book again" copies car type, additions, payment type, pick-up and destination, with
            // their coordinates, from this order into app.newBooking once the user confirms.
            // app.updateBookingFee runs before these fields are copied.
            holder.mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyConfirmDialog.getInstance().setAction(new MyConfirmDialog.MyConfirmListener() {

                        @Override
                        public void onConfirm(boolean result) {
                            if (result) {
                                // noinspection ConstantConditions
                                app.updateBookingFee();

                                app.newBooking.CarType = holder.mItem.CarType;
                                app.newBooking.Addition = holder.mItem.Addition;
                                app.newBooking.PaymentType = holder.mItem.PaymentType;

                                app.newBooking.PickUp = holder.mItem.PickUp;
                                app.newBooking.PickUpGeoLAT = holder.mItem.PickUpGeoLAT;
                                app.newBooking.PickUpGeoLNG = holder.mItem.PickUpGeoLNG;

                                app.newBooking.Destination = holder.mItem.Destination;
                                app.newBooking.DestinationGeoLAT = holder.mItem.DestinationGeoLAT;
                                app.newBooking.DestinationGeoLNG = holder.mItem.DestinationGeoLNG;

                                startActivityForResult(new Intent(getActivity(), BookingActivity.class), MainApplication.REQUEST_BOOKING);
                            }
                        }
                    })
                            .setTitle(getString(R.string.action_book_again))
                            .setMessage(getString(R.string.alert_make_booking))
                            .show(getFragmentManager(), null);
                }
            });

            // The return trip copies the same fields but swaps the ends: the old destination
            // becomes the pick-up and the old pick-up becomes the destination.
            holder.mButtonTrip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyConfirmDialog.getInstance().setAction(new MyConfirmDialog.MyConfirmListener() {

                        @Override
                        public void onConfirm(boolean result) {
                            if (result) {
                                app.updateBookingFee();

                                app.newBooking.CarType = holder.mItem.CarType;
                                app.newBooking.Addition = holder.mItem.Addition;
                                app.newBooking.PaymentType = holder.mItem.PaymentType;

                                app.newBooking.PickUp = holder.mItem.Destination;
                                app.newBooking.PickUpGeoLAT = holder.mItem.DestinationGeoLAT;
                                app.newBooking.PickUpGeoLNG = holder.mItem.DestinationGeoLNG;

                                app.newBooking.Destination = holder.mItem.PickUp;
                                app.newBooking.DestinationGeoLAT = holder.mItem.PickUpGeoLAT;
                                app.newBooking.DestinationGeoLNG = holder.mItem.PickUpGeoLNG;

                                startActivityForResult(new Intent(getActivity(), BookingActivity.class), MainApplication.REQUEST_BOOKING);
                            }
                        }
                    })
                            .setTitle(getString(R.string.action_book_return))
                            .setMessage(getString(R.string.alert_make_booking))
                            .show(getFragmentManager(), null);
                }
            });

            // 客戶確認訂單
            holder.mButtonStatus.setVisibility(View.GONE);
            // The button is hidden first because holders are reused. It is shown only for a
            // Completed order whose ConfirmedStatus differs from Status and whose ServiceDate
            // falls in the last day, counted by calendar date.
            if (holder.mItem.Status == MyEnumeration.OrderStatus.Completed &&
                    !holder.mItem.Status.equals(holder.mItem.ConfirmedStatus)) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -1);
                if (holder.mItem.ServiceDate != null && cal.getTime().before(holder.mItem.ServiceDate)) {
                    holder.mButtonStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap does nothing unless the signed-in member owns the order; a
                            // confirmed change reloads the order's month.
                            if (app.member != null && app.member.Id.equals(holder.mItem.Member)) {
                                OrderConfirmDialog.getInstance(new OrderConfirmDialog.OrderConfirmListener() {

                                    @Override
                                    public void onConfirmed(@Nullable String result) {
                                        fetchData(holder.mItem.ServiceDate);
                                    }
                                }, holder.mItem)
                                        .show(getFragmentManager(), null);
                            }
                        }
                    });
                    holder.mButtonStatus.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Before the first successful load, or after a failed parse or an empty selection,
            // mData is null and the list has no rows.
            if (mData == null)
                return 0;
            return mData.size();
        }
    }
}
