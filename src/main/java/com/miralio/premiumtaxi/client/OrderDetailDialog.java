/*
 * Shows an order's details and lets the customer edit the route request, contacts, passenger,
 * flight, remark, payment type and estimated waiting, while service date, pickup, destination, car
 * type and addition icons are display only. Submitting compares each edited value with mOrder and
 * builds an HTML summary of the changes for a confirmation dialog. Only on confirm are the new
 * values copied into mOrder, the service date possibly moved forward, and the order sent by PUT
 * with cond=change_order. The dialog is itself the APITaskListener for that request, so
 * onTaskPreExecute and onTaskPostExecute drive its progress display and handle the result.
 */
package com.miralio.premiumtaxi.client;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miralio.premiumtaxi.syncabdata.APIManager;
import com.miralio.premiumtaxi.syncabdata.APITaskListener;
import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.MyConfirmDialog;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.MyHtmlTagHandler;
import com.miralio.premiumtaxi.syncabdata.model.Order;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailDialog extends DialogFragment implements APITaskListener {
    public interface OrderDetailListener {
        void onChanged(Order order);
    }
    /**
     * Receives the saved order after a successful change; it is not restored when the system
     * recreates the dialog, so it may be null.
     */
    private OrderDetailListener mListener;

    private MainApplication app;
    private Order mOrder;
    /**
     * Kept as a field because onSubmit needs it to turn payment codes into display names for the
     * change summary.
     */
    private MyEnumeration.PaymentType enumPayment;
    private TextInputEditText input_route;
    private TextInputEditText input_contact, input_phone, input_passenger, input_passenger_phone, input_flight, input_remark;
    private TextInputEditText input_payment, input_waiting;
    private ProgressBar mProgressBar;
    private Button button_submit;

    /**
     * Fields are set directly. The order is also kept in the arguments, so a dialog that the
     * system recreates gets it back in onCreateView; the listener is not kept.
     */
    public static OrderDetailDialog getInstance(Order order, OrderDetailListener listener) {
        OrderDetailDialog dialog = new OrderDetailDialog();
        dialog.mListener = listener;
        dialog.mOrder = order;
        dialog.setArguments(MainApplication.orderArguments(order));
        return dialog;
    }

    public OrderDetailDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = inflater.inflate(R.layout.dialog_order_detail, container, false);
        app = (MainApplication) getActivity().getApplication();
        // A recreated dialog has lost its fields, so the order is read back from the arguments
        // getInstance saved.
        if (mOrder == null) mOrder = app.getOrder(getArguments());

        SparseArray<String> ESTIMATE_WAITING_CHOICE = MyEnumeration.getEstimateWaitingChoice(getResources());
        enumPayment = new MyEnumeration.PaymentType(getResources());
        // Car type and payment display names come from these enumeration helpers, built from the
        // current resources.
        MyEnumeration.Car_Type enumCarType = new MyEnumeration.Car_Type(getResources());

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

        TextView text_service_date = (TextView) view.findViewById(R.id.text_service_date);
        // Formatted with the Traditional Chinese locale as abbreviated month, day of month,
        // abbreviated weekday and 24-hour hour:minute; a null date leaves the layout's text in
        // place.
        if (mOrder.ServiceDate != null) {
            String strServiceDate = String.format(Locale.TRADITIONAL_CHINESE,
                    "%tb %td %ta %tR",
                    mOrder.ServiceDate, mOrder.ServiceDate, mOrder.ServiceDate, mOrder.ServiceDate);
            text_service_date.setText(strServiceDate);
        }
        ((TextView) view.findViewById(R.id.text_pickup)).setText(mOrder.PickUp);
        ((TextView) view.findViewById(R.id.text_destination)).setText(mOrder.Destination);
        ((TextView) view.findViewById(R.id.text_car_type)).setText(enumCarType.getDisplayName(mOrder.CarType));

        ImageView img_addition1 = (ImageView) view.findViewById(R.id.img_addition1);
        ImageView img_addition2 = (ImageView) view.findViewById(R.id.img_addition2);
        ImageView img_addition3 = (ImageView) view.findViewById(R.id.img_addition3);
        ImageView img_addition4 = (ImageView) view.findViewById(R.id.img_addition4);
        // Addition is read as codes each followed by a semicolon, and each of the four icons is
        // shown when its code appears; for example "1;3;" shows icons 1 and 3 and hides 2 and 4.
        if (mOrder.Addition.contains("1;")) {
            img_addition1.setVisibility(View.VISIBLE);
        } else {
            img_addition1.setVisibility(View.GONE);
        }
        if (mOrder.Addition.contains("2;")) {
            img_addition2.setVisibility(View.VISIBLE);
        } else {
            img_addition2.setVisibility(View.GONE);
        }
        if (mOrder.Addition.contains("3;")) {
            img_addition3.setVisibility(View.VISIBLE);
        } else {
            img_addition3.setVisibility(View.GONE);
        }
        if (mOrder.Addition.contains("4;")) {
            img_addition4.setVisibility(View.VISIBLE);
        } else {
            img_addition4.setVisibility(View.GONE);
        }

        input_route = (TextInputEditText) view.findViewById(R.id.input_route);
        input_route.setText(mOrder.RouteRequest);

        input_contact = (TextInputEditText) view.findViewById(R.id.input_person);
        input_contact.setText(mOrder.ContactPerson);

        input_phone = (TextInputEditText) view.findViewById(R.id.input_phone);
        input_phone.setText(mOrder.ContactPhone);

        input_passenger = (TextInputEditText) view.findViewById(R.id.input_passenger);
        input_passenger.setText(mOrder.Passenger);

        input_passenger_phone = (TextInputEditText) view.findViewById(R.id.input_passenger_phone);
        input_passenger_phone.setText(mOrder.PassengerPhone);

        input_flight = (TextInputEditText) view.findViewById(R.id.input_flight);
        input_flight.setText(mOrder.FlightNumber);

        input_remark = (TextInputEditText) view.findViewById(R.id.input_remark);
        input_remark.setText(mOrder.Remark);

        input_payment = (TextInputEditText) view.findViewById(R.id.input_payment);
        // The payment code is held in the view's tag, and onSubmit reads it back from the tag
        // rather than from the text.
        input_payment.setTag(mOrder.PaymentType);
        // The choices are keyed by the four MyEnumeration.PaymentType codes, each mapped to its
        // display name.
        SparseArray<String> PAYMENT_CHOICE = new SparseArray<>();
        PAYMENT_CHOICE.append(MyEnumeration.PaymentType.Cash, enumPayment.getDisplayName(MyEnumeration.PaymentType.Cash));
        PAYMENT_CHOICE.append(MyEnumeration.PaymentType.Visa, enumPayment.getDisplayName(MyEnumeration.PaymentType.Visa));
        PAYMENT_CHOICE.append(MyEnumeration.PaymentType.Master, enumPayment.getDisplayName(MyEnumeration.PaymentType.Master));
        PAYMENT_CHOICE.append(MyEnumeration.PaymentType.UnionPay, enumPayment.getDisplayName(MyEnumeration.PaymentType.UnionPay));
        DataFactory.setChoiceInput(getFragmentManager(),
                PAYMENT_CHOICE,
                input_payment, getString(R.string.lib_caption_order_PaymentType));

        input_waiting = (TextInputEditText) view.findViewById(R.id.input_waiting);
        DataFactory.setChoiceInput(getFragmentManager(),
                ESTIMATE_WAITING_CHOICE,
                input_waiting, getString(R.string.lib_caption_order_EstimateWaiting));
        // The waiting code also travels in the tag; the shown text is its label from
        // ESTIMATE_WAITING_CHOICE, which is null when the code has no entry.
        input_waiting.setTag(mOrder.EstimateWaiting);
        input_waiting.setText(ESTIMATE_WAITING_CHOICE.get(mOrder.EstimateWaiting));

        // Cancel
        Button button_cancel = (Button) view.findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        // Submit
        button_submit = (Button) view.findViewById(R.id.button_submit);
        button_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // This only opens a confirmation; nothing is sent until the user confirms there.
                onSubmit();
            }
        });

        return view;
    }


    /**
     * Every editable value is read up front into finals so the confirmation callback can use them
     * after the user answers; payment and waiting come from the view tags as Integer.
     */
    private void onSubmit() {
        final String route = input_route.getText().toString();
        final String person = input_contact.getText().toString();
        final String phone = input_phone.getText().toString();
        final String passenger = input_passenger.getText().toString();
        final String passenger_phone = input_passenger_phone.getText().toString();
        final String flight = input_flight.getText().toString();
        final String remark = input_remark.getText().toString();

        final Integer payment = (Integer) input_payment.getTag();
        final Integer waiting = (Integer) input_waiting.getTag();

        // Each changed field appends a block made of its bold caption, the old value in red
        // strikethrough and then the new value. Estimated waiting is never compared, so a change
        // there alone adds nothing; with no changes at all the summary is empty but the
        // confirmation still appears.
        String message = "";
        if (!route.equals(mOrder.RouteRequest)) {
            // 變更路線
            message += String.format("<b>%s</b><br/><font color='red'><strike>%s</strike></font><br/>%s<br/><br/>",
                    getString(R.string.lib_caption_order_RouteRequest),
                    mOrder.RouteRequest,
                    route);
        }

        if (!person.equals(mOrder.ContactPerson)) {
            // 變更現場聯絡人
            message += String.format("<b>%s</b><br/><font color='red'><strike>%s</strike></font><br/>%s<br/><br/>",
                    getString(R.string.lib_caption_order_ContactPerson),
                    mOrder.ContactPerson,
                    person);
        }
        if (!phone.equals(mOrder.ContactPhone)) {
            // 變更現場聯絡人電話
            message += String.format("<b>%s</b><br/><font color='red'><strike>%s</strike></font><br/>%s<br/><br/>",
                    getString(R.string.lib_caption_order_ContactPhone),
                    mOrder.ContactPhone,
                    phone);
        }
        if (!passenger.equals(mOrder.Passenger)) {
            // 變更乘客姓名
            message += String.format("<b>%s</b><br/><font color='red'><strike>%s</strike></font><br/>%s<br/><br/>",
                    getString(R.string.lib_caption_order_Passenger),
                    mOrder.Passenger,
                    passenger);
        }
        if (!passenger_phone.equals(mOrder.PassengerPhone)) {
            // 變更乘客電話
            message += String.format("<b>%s</b><br/><font color='red'><strike>%s</strike></font><br/>%s<br/><br/>",
                    getString(R.string.lib_caption_order_PassengerPhone),
                    mOrder.PassengerPhone,
                    passenger_phone);
        }
        if (!flight.equals(mOrder.FlightNumber)) {
            // 變更航班號碼
            message += String.format("<b>%s</b><br/><font color='red'><strike>%s</strike></font><br/>%s<br/><br/>",
                    getString(R.string.lib_caption_order_FlightNumber),
                    mOrder.FlightNumber,
                    flight);
        }
        if (!remark.equals(mOrder.Remark)) {
            // 變更備註
            message += String.format("<b>%s</b><br/><font color='red'><strike>%s</strike></font><br/>%s<br/><br/>",
                    getString(R.string.lib_caption_order_Remark),
                    mOrder.Remark,
                    remark);
        }
        // Both the old and new payment codes are shown by display name rather than as raw numbers.
        if (!payment.equals(mOrder.PaymentType)) {
            // 變更付款方式
            message += String.format("<b>%s</b><br/><font color='red'><strike>%s</strike></font><br/>%s<br/><br/>",
                    getString(R.string.lib_caption_order_PaymentType),
                    enumPayment.getDisplayName(mOrder.PaymentType),
                    enumPayment.getDisplayName(payment));
        }

        Spanned msg = Html.fromHtml(message, null, new MyHtmlTagHandler());
        MyConfirmDialog.getInstance()
                .setAction(new MyConfirmDialog.MyConfirmListener() {
                    @Override
                    public void onConfirm(boolean confirm) {
                        // mOrder is changed only here, after the user confirms; declining leaves
                        // it exactly as loaded.
                        if (confirm) {
                            mOrder.EstimateWaiting = waiting;
                            mOrder.RouteRequest = route;
                            mOrder.ContactPerson = person;
                            mOrder.ContactPhone = phone;
                            mOrder.Passenger = passenger;
                            mOrder.PassengerPhone = passenger_phone;
                            mOrder.FlightNumber = flight;
                            mOrder.Remark = remark;
                            mOrder.PaymentType = payment;

                            Calendar calendar = Calendar.getInstance();
                            // A Pending order whose service time has already passed gets a new
                            // time three minutes from now; for example, a service time of 10:00
                            // confirmed at 10:20 becomes 10:23. Orders in any other status keep
                            // their date.
                            if (calendar.getTime().after(mOrder.ServiceDate) &&
                                    mOrder.Status.equals(MyEnumeration.OrderStatus.Pending)) {
                                // 已經過了服務時間 改成3分後服務
                                calendar.add(Calendar.MINUTE, 3);
                                mOrder.ServiceDate = calendar.getTime();
                            }

                            // The URL takes the form apiUrl +
                            // Order/{Id}?cond=change_order&param=android; the task tag
                            // change_order is passed along, and the callbacks come back to this
                            // dialog.
                            String url = app.getApiUrl() + "Order/";
                            url += String.valueOf(mOrder.Id);
                            url += "?cond=change_order&param=android";

                            new APIManager.PutJSONTask(OrderDetailDialog.this,
                                    url,
                                    app.getApiAuth(),
                                    "change_order"
                            ).execute(
                                    mOrder.toJSON()
                            );
                        }
                    }
                })
                .setTitle(app.getString(R.string.alert_confirm_change_detail))
                .setMessage(msg)
                .show(getFragmentManager(), null);
    }


    @Override
    public void onTaskPreExecute(String tag) {
        // Hands the submit button and progress bar to showProgress for the length of the request;
        // the result callback makes the same call with false.
        app.showProgress(true, button_submit, mProgressBar);
    }
    @Override
    public void onTaskPostExecute(String tag, String error, JSONArray array, JSONObject obj) {
        app.showProgress(false, button_submit, mProgressBar);

        // On error the dialog stays open, and mOrder goes back to the values it was loaded with.
        if (error != null) {
            // 存檔錯誤
            mOrder.resetValue();
            app.showAlert(getActivity(), app.getString(R.string.title_error), error);
        } else {
            // 存檔成功
            app.updatePending(null);
            app.showAlert(getActivity(), app.getString(R.string.action_change), app.getString(R.string.lib_alert_submit_success));
            // After the pending data is refreshed and the success alert is shown, the listener
            // gets the same mOrder object, now holding the confirmed values, and the dialog closes
            // only after that.
            if (mListener != null) {
                mListener.onChanged(mOrder);
            }
            dismiss();
        }
    }
}
