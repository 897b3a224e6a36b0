/*
 * Asks the customer to confirm what to do with an order whose status is CustomerCancelled,
 * PickedUp or Completed, offering two or three radio choices whose labels come from a string array
 * picked by that status. On submit, the handler for the same status reads the checked choice,
 * updates the order's Status and ConfirmedStatus, records an action keyword in mAction and builds
 * a URL that carries that keyword as the cond query value. onSubmit then sends the whole order as
 * JSON in a PUT, except the pickup 'arrived' choice, which POSTs an Order_Message instead. On
 * success the dialog closes and the listener receives mAction, so mAction must be set before any
 * request starts.
 */
package com.miralio.premiumtaxi.client;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.miralio.premiumtaxi.syncabdata.APIManager;
import com.miralio.premiumtaxi.syncabdata.APITaskListener;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.model.Order;
import com.miralio.premiumtaxi.syncabdata.model.Order_Message;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderConfirmDialog extends DialogFragment {
    /**
     * Called once a request succeeds; the argument is the action keyword from mAction, such as
     * client_cancel or order_message, not text from the server.
     */
    public interface OrderConfirmListener {
        void onConfirmed(String message);
    }

    private OrderConfirmListener mListener;

    private MainApplication app;

    /**
     * Set by getInstance, or rebuilt from the arguments in onCreateView after the system recreates
     * the dialog; the confirm handlers change it in place before sending it.
     */
    private Order mOrder;
    private RadioGroup mRadioGroup;
    private ProgressBar progressBar;

    /**
     * Keyword of the last submitted choice; it is both the cond value in the request URL and the
     * value handed to the listener.
     */
    private String mAction;

    /**
     * Sets the listener and order into fields. The order is also kept in the arguments, so a
     * dialog that the system recreates gets it back in onCreateView; the listener is not kept.
     */
    public static OrderConfirmDialog getInstance(OrderConfirmListener listener, Order order) {
        OrderConfirmDialog dialog = new OrderConfirmDialog();
        dialog.mListener = listener;
        dialog.mOrder = order;
        dialog.setArguments(MainApplication.orderArguments(order));
        return dialog;
    }

    public OrderConfirmDialog() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window background is cleared so only the inflated layout's own background shows.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = inflater.inflate(R.layout.dialog_order_confirm, container, false);
        app = (MainApplication) getActivity().getApplication();
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        // A recreated dialog has lost its fields, so the order is read back from the arguments
        // getInstance saved; this must happen before mOrder is read below.
        if (mOrder == null) mOrder = app.getOrder(getArguments());

        mRadioGroup = (RadioGroup) view.findViewById(R.id.group_confirm);
        ((TextView) view.findViewById(R.id.text_content))
                .setText(String.format("%s\r\n%s", mOrder.PrimaryText, mOrder.SecondaryText));

        TextView title_confirm = (TextView) view.findViewById(R.id.text_confirm);
        RadioButton radio_1 = (RadioButton) view.findViewById(R.id.radio_confirm1);
        RadioButton radio_2 = (RadioButton) view.findViewById(R.id.radio_confirm2);
        RadioButton radio_3 = (RadioButton) view.findViewById(R.id.radio_confirm3);

        // The current status picks the title and option labels: CustomerCancelled and PickedUp use
        // two labels and hide the third radio, while Completed uses all three. Any other status
        // leaves the layout's own texts, and submitting then does nothing.
        if (mOrder.Status.equals(MyEnumeration.OrderStatus.CustomerCancelled)) {
            title_confirm.setText(R.string.title_order_confirm_cancel);
            String[] values = getResources().getStringArray(R.array.action_confirm_cancel);
            radio_1.setText(values[0]);
            radio_2.setText(values[1]);
            radio_3.setVisibility(View.GONE);
        } else if (mOrder.Status.equals(MyEnumeration.OrderStatus.PickedUp)) {
            title_confirm.setText(R.string.title_order_confirm_pickup);
            String[] values = getResources().getStringArray(R.array.action_confirm_pickup);
            radio_1.setText(values[0]);
            radio_2.setText(values[1]);
            radio_3.setVisibility(View.GONE);
        } else if (mOrder.Status.equals(MyEnumeration.OrderStatus.Completed)) {
            title_confirm.setText(R.string.title_order_confirm_complete);
            String[] values = getResources().getStringArray(R.array.action_confirm_complete);
            radio_1.setText(values[0]);
            radio_2.setText(values[1]);
            radio_3.setText(values[2]);
        }

        // Cancel
        Button button_cancel = (Button) view.findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });

        // Submit
        Button button_confirm = (Button) view.findViewById(R.id.button_submit);
        button_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The branch is chosen again from mOrder.Status at click time, so it matches the
                // labels set above; each handler maps radio 1, 2 and 3 to that status's options.
                if (mOrder.Status.equals(MyEnumeration.OrderStatus.CustomerCancelled)) {
                    // 取消指令
                    confirmCancel();
                } else if (mOrder.Status.equals(MyEnumeration.OrderStatus.PickedUp)) {
                    // 已接 要求指令
                    confirmPickup();
                } else if (mOrder.Status.equals(MyEnumeration.OrderStatus.Completed)) {
                    // 完成指令
                    confirmComplete();
                }
            }
        });

        return view;
    }


    /**
     * Radio 1 keeps the cancellation and radio 2 reposts the order as Pending; both copy the new
     * Status into ConfirmedStatus. With nothing checked, url stays empty, onSubmit returns at once
     * and the dialog stays open.
     */
    private void confirmCancel() {
        // 取消指令
        String url = "";
        if (mRadioGroup.getCheckedRadioButtonId() == R.id.radio_confirm1) {
            // 取消訂單
            mOrder.Status = MyEnumeration.OrderStatus.CustomerCancelled;
            mOrder.ConfirmedStatus = mOrder.Status;
            mAction = "client_cancel";
            url = app.getApiUrl() + "Order/" + mOrder.Id + "?cond=client_cancel&param=android";
        } else if (mRadioGroup.getCheckedRadioButtonId() == R.id.radio_confirm2) {
            // 重新發單
            mOrder.Status = MyEnumeration.OrderStatus.Pending;
            mOrder.ConfirmedStatus = mOrder.Status;
            mAction = "client_repost";
            url = app.getApiUrl() + "Order/" + mOrder.Id + "?cond=client_repost&param=android";
        }

        onSubmit(url);
    }

    /**
     * Radio 1 confirms the pickup through onSubmit. Radio 2 reports arrival as a separate
     * Order_Message POST and leaves the order itself unchanged. With nothing checked, neither
     * branch runs.
     */
    private void confirmPickup() {
        // 已接 要求指令
        if (mRadioGroup.getCheckedRadioButtonId() == R.id.radio_confirm1) {
            //確認已上車
            mOrder.ConfirmedStatus = MyEnumeration.OrderStatus.PickedUp;
            mAction = "client_pickedup";
            String url = app.getApiUrl() + "Order/" + mOrder.Id + "?cond=client_pickedup&param=android";
            onSubmit(url);

        } else if (mRadioGroup.getCheckedRadioButtonId() == R.id.radio_confirm2) {
            // 已降落
            Order_Message message = new Order_Message(getResources());
            message.CustomerMessage = MyEnumeration.CustomerMessage.Arrived;
            message.Sender = 0;
            message.Order = mOrder.Id;
            mAction = "order_message";

            String url = app.getApiUrl() + "Order_Message/";

            new APIManager.PostJSONTask(new APITaskListener() {
                @Override
                public void onTaskPreExecute(String taskName) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                @Override
                public void onTaskPostExecute(String taskName, String error, JSONArray jsonArray, JSONObject jsonObject) {
                    progressBar.setVisibility(View.GONE);

                    // No field of mOrder was changed for this choice, so the error path resets
                    // nothing; the dialog stays open for another try.
                    if (error != null) {
                        app.showAlert(getActivity(), app.getString(R.string.title_error), error);
                    } else {
                        // 存檔成功
                        app.showToast(R.string.lib_alert_submit_success, Toast.LENGTH_LONG);
                        dismiss();
                        if (mListener != null) {
                            mListener.onConfirmed(mAction);
                        }
                    }
                }
            }, url,
                app.getApiAuth(),
                null).execute(
                    message.toJSON()
            );
        }
    }

    /**
     * Radio 1 confirms completion and keeps Status as it is, radio 2 cancels and radio 3 reposts.
     * For example, radio 3 sets Status and ConfirmedStatus to Pending, mAction to client_repost
     * and the URL to apiUrl + Order/{Id}?cond=client_repost&param=android.
     */
    private void confirmComplete() {
        // 完成指令
        String url = "";
        if (mRadioGroup.getCheckedRadioButtonId() == R.id.radio_confirm1) {
            // 確認完成
            mOrder.ConfirmedStatus = mOrder.Status;
            mAction = "client_confirm";
            url = app.getApiUrl() + "Order/" + mOrder.Id + "?cond=client_confirm&param=android";
        } else if (mRadioGroup.getCheckedRadioButtonId() == R.id.radio_confirm2) {
            // 取消訂單
            mOrder.Status = MyEnumeration.OrderStatus.CustomerCancelled;
            mOrder.ConfirmedStatus = mOrder.Status;
            mAction = "client_cancel";
            url = app.getApiUrl() + "Order/" + mOrder.Id + "?cond=client_cancel&param=android";
        } else if (mRadioGroup.getCheckedRadioButtonId() == R.id.radio_confirm3) {
            // 重新發單
            mOrder.Status = MyEnumeration.OrderStatus.Pending;
            mOrder.ConfirmedStatus = mOrder.Status;
            mAction = "client_repost";
            url = app.getApiUrl() + "Order/" + mOrder.Id + "?cond=client_repost&param=android";
        }

        onSubmit(url);
    }


    /**
     * Sends mOrder, already carrying the status changes the handler made, as the PUT body to url.
     * An empty url means no choice was checked, and the call does nothing.
     */
    private void onSubmit(String url) {
        if (TextUtils.isEmpty(url)) return;

        new APIManager.PutJSONTask(new APITaskListener() {
            @Override
            public void onTaskPreExecute(String taskName) {
                progressBar.setVisibility(View.VISIBLE);
            }
            @Override
            public void onTaskPostExecute(String taskName, String error, JSONArray jsonArray, JSONObject jsonObject) {
                progressBar.setVisibility(View.GONE);

                // On error the dialog stays open so the user can retry. mOrder goes back to the
                // status it was loaded with, so a retry takes the same branch.
                if (error != null) {
                    // 存檔錯誤
                    mOrder.resetValue();
                    app.showAlert(getActivity(), app.getString(R.string.title_error), error);
                } else {
                    // 存檔成功
                    app.showToast(R.string.lib_alert_submit_success, Toast.LENGTH_LONG);
                    // The dialog is dismissed before the listener runs; the listener is null after
                    // the system recreates the dialog, and the guard then skips the callback.
                    dismiss();
                    if (mListener != null) {
                        mListener.onConfirmed(mAction);
                    }
                }
            }
        }, url,
            app.getApiAuth(),
            null).execute(
                mOrder.toJSON()
        );
    }
}
