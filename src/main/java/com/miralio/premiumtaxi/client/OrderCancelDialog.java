/*
 * Lets the user cancel an order, giving a reason and an optional comment. getInstance supplies the
 * order and the listener, and onCreateView fills the reason radio buttons and wires the two
 * buttons. Submit first shows a confirm dialog, and only a positive answer reaches postRequest.
 * postRequest marks the order cancelled and PUTs it, and separately POSTs a comment record that
 * holds the chosen reason. After a successful PUT the listener is told and the dialog closes.
 */
package com.miralio.premiumtaxi.client;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.miralio.premiumtaxi.syncabdata.APIManager;
import com.miralio.premiumtaxi.syncabdata.APITaskListener;
import com.miralio.premiumtaxi.syncabdata.MyApplication;
import com.miralio.premiumtaxi.syncabdata.MyConfirmDialog;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.MyHtmlTagHandler;
import com.miralio.premiumtaxi.syncabdata.model.Member_Comment;
import com.miralio.premiumtaxi.syncabdata.model.Order;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderCancelDialog extends DialogFragment {
    private MainApplication app;

    private Order mOrder;
    private RadioGroup mGroupCancel;
    private TextInputEditText mComment;
    private ProgressBar mProgressBar;
    private Button button_submit;

    private OrderCancelListener mListener;
    /**
     * Receives the order only after the server accepted the cancellation; it is not called on
     * failure or when the user backs out of the confirm dialog.
     */
    public interface OrderCancelListener {
        void onConfirm(Order order);
    }

    /**
     * Listener and order are set only here; the order is also kept in the arguments, so a dialog
     * that the system recreates gets it back in onCreateView. mOrder must be non-null, because
     * onSubmit and postRequest read it without checks.
     */
    public static OrderCancelDialog getInstance(OrderCancelListener listener, Order order) {
        OrderCancelDialog dialog = new OrderCancelDialog();
        dialog.mListener = listener;
        dialog.mOrder = order;
        dialog.setArguments(MainApplication.orderArguments(order));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_order_cancel, container, false);

        // app is taken from the activity here rather than in an attach callback, so it is valid
        // only once the view exists; onSubmit and postRequest rely on that.
        app = (MainApplication) getActivity().getApplication();
        if (mOrder == null) mOrder = app.getOrder(getArguments());

        // Get the UI components
        mGroupCancel = (RadioGroup) view.findViewById(R.id.group_cancel);
        mComment = (TextInputEditText) view.findViewById(R.id.input_comment);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

        // Preselecting the first button means an id is checked from the start, although the
        // default branch in postRequest also covers the case of no selection.
        mGroupCancel.check(R.id.radio_cancel0);

        // Each label comes from the same CancelReason constant that postRequest maps the button id
        // back to, so radio_cancel0 to radio_cancel4 must stay paired with the cases of that
        // switch.
        MyEnumeration.CancelReason cancel_reason = new MyEnumeration.CancelReason(getResources());
        ((RadioButton) view.findViewById(R.id.radio_cancel0))
                .setText(cancel_reason.getDisplayName(MyEnumeration.CancelReason.未指定));
        ((RadioButton) view.findViewById(R.id.radio_cancel1))
                .setText(cancel_reason.getDisplayName(MyEnumeration.CancelReason.等侯時間太長));
        ((RadioButton) view.findViewById(R.id.radio_cancel2))
                .setText(cancel_reason.getDisplayName(MyEnumeration.CancelReason.行程已取消));
        ((RadioButton) view.findViewById(R.id.radio_cancel3))
                .setText(cancel_reason.getDisplayName(MyEnumeration.CancelReason.已轉乘其他的士));
        ((RadioButton) view.findViewById(R.id.radio_cancel4))
                .setText(cancel_reason.getDisplayName(MyEnumeration.CancelReason.萁他原因));

        // Button - cancel
        Button button = (Button) view.findViewById(R.id.button_cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            dismiss();
            }
        });

        // Button - submit
        button_submit = (Button) view.findViewById(R.id.button_submit);
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmit();
            }
        });

        return view;
    }

    //************************************ Misc functions ***************************************//
    private void onSubmit() {
        // The confirm message shows the order's primary text in red, with the secondary text on
        // the line below; MyHtmlTagHandler is given to Html.fromHtml for the tags it does not
        // handle itself.
        String html = String.format("<font color='%s'>%s</font><br />%s",
                MyApplication.COLOR_RED, mOrder.PrimaryText, mOrder.SecondaryText);
        Spanned msg = Html.fromHtml(html, null, new MyHtmlTagHandler());
        MyConfirmDialog.getInstance()
                .setAction(new MyConfirmDialog.MyConfirmListener() {
                    @Override
                    public void onConfirm(boolean result) {
                        if (result) {
                            // Request
                            app.hideSoftInput(getActivity());
                            postRequest();
                        }
                    }
                })
                .setTitle(getString(R.string.alert_confirm_cancel_order))
                .setMessage(msg)
                .show(getFragmentManager(), null);
    }

    //************************************** Web Input ******************************************//
    private void postRequest() {
        // The comment record links the member, the order and the free text; the member is read
        // from app.member, so a signed-in member is assumed here.
        Member_Comment mCancel = new Member_Comment(getResources());
        mCancel.Member = app.member.Id;
        mCancel.Order = mOrder.Id;
        mCancel.Comment = mComment.getText().toString();

        // Maps the checked button id to a CancelReason; any id not listed, including -1 for no
        // selection, falls to the same reason as radio_cancel0.
        switch (mGroupCancel.getCheckedRadioButtonId()) {
            case R.id.radio_cancel1: // 等候時間太長
                mCancel.CancelReason = MyEnumeration.CancelReason.等侯時間太長;
                break;
            case R.id.radio_cancel2: // 行程已取消
                mCancel.CancelReason = MyEnumeration.CancelReason.行程已取消;
                break;
            case R.id.radio_cancel3: // 已轉乘其他的士
                mCancel.CancelReason = MyEnumeration.CancelReason.已轉乘其他的士;
                break;
            case R.id.radio_cancel4: // 萁他原因
                mCancel.CancelReason = MyEnumeration.CancelReason.萁他原因;
                break;
            default: // 未指定原因
                mCancel.CancelReason = MyEnumeration.CancelReason.未指定;
        }

        //---------------------------- Update the order to "customer cancelled" ---------------------------//
        mOrder.Status = MyEnumeration.OrderStatus.CustomerCancelled;
        mOrder.ConfirmedStatus = MyEnumeration.OrderStatus.CustomerCancelled;
        // For Id 42 this gives "<api>Order/42?cond=client_cancel&param=android". The cond value
        // picks the kind of update.
        String url = app.getApiUrl() + "Order/" + mOrder.Id + "?cond=client_cancel&param=android";
        new APIManager.PutJSONTask(new APITaskListener() {
            @Override
            public void onTaskPreExecute(String taskName) {
                app.showProgress(true, button_submit, mProgressBar);
            }

            @Override
            public void onTaskPostExecute(String taskName, String errorMsg, JSONArray resultArray, JSONObject resultObject) {
                app.showProgress(false, button_submit, mProgressBar);

                // Any non-null errorMsg, even an empty one, counts as a failure; the dialog then
                // stays open so the user can submit again.
                if (errorMsg != null) {
                    app.showAlert(getActivity(), app.getString(R.string.title_error), errorMsg);
                } else {
                    app.updatePending(null);

                    app.showAlert(getActivity(), app.getString(R.string.action_order_cancel),
                                                 app.getString(R.string.format_order_cancelled));
                    // The listener receives the same mOrder instance whose two status fields were
                    // set above.
                    if (mListener != null) mListener.onConfirm(mOrder);
                    dismiss();
                }
            }
        }, url, app.getApiAuth(), null).execute(mOrder.toJSON());

        //---------------------------- Save Member_Comment to the database ----------------------------//
        url = app.getApiUrl() + "Member_Comment/";
        // This record is posted with no listener, so its result is never checked or shown. It is
        // started right after the PUT, on the thread pool executor, so it does not wait for the
        // PUT and is sent even if the cancellation fails.
        new APIManager.PostJSONTask(null, url, app.getApiAuth(), null)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mCancel.toJSON());
    }
}
