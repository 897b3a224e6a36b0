/*
 * Shows a finished order and lets the user rate it, leave a comment and optionally nominate the
 * driver. onCreateView fills the views from mOrder and enables input only when the service date
 * falls within the last seven days. onResume may offer a survey for a completed order. onSubmit
 * routes a submit to a nomination PUT, a rating PUT, or the nomination followed by the rating.
 * Each request shows the progress bar and ends with an alert or a toast, and only the rating path
 * notifies the listener before closing.
 */
package com.miralio.premiumtaxi.client;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miralio.premiumtaxi.syncabdata.APIManager;
import com.miralio.premiumtaxi.syncabdata.APITaskListener;
import com.miralio.premiumtaxi.syncabdata.MyConfirmDialog;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.model.Order;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderCommentDialog extends DialogFragment {
    private MainApplication app;

    private Order mOrder;
    private TextInputEditText input_comment;
    private RatingBar ratingBar;
    private CheckBox cb_nominate;
    private View progressBar;

    private OrderCommentListener mListener;
    /**
     * Called only after the rating and comment PUT succeeds, with mOrder holding the values just
     * sent; a nomination on its own does not trigger it.
     */
    public interface OrderCommentListener {
        void onCommentUpdated(Order order);
    }

    /**
     * Listener and order are set only here; the order is also kept in the arguments, so a dialog
     * that the system recreates gets it back in onCreateView. mOrder must be non-null, because
     * the view setup reads it without checks.
     */
    public static OrderCommentDialog getInstance(OrderCommentListener listener, Order order) {
        OrderCommentDialog dialog = new OrderCommentDialog();
        dialog.mListener = listener;
        dialog.mOrder = order;
        dialog.setArguments(MainApplication.orderArguments(order));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_order_comment, container, false);

        app = (MainApplication) getActivity().getApplication();
        if (mOrder == null) mOrder = app.getOrder(getArguments());

        // Get the UI components
        TextView text_id = (TextView) view.findViewById(R.id.text_id);
        TextView text_content = (TextView) view.findViewById(R.id.text_content);
        TextView text_vrm = (TextView) view.findViewById(R.id.text_vrm);
        TextView text_comment = (TextView) view.findViewById(R.id.text_comment);

        // Fill up the data from the mOrder
        text_id.setText(mOrder.PrimaryText);
        text_content.setText(mOrder.SecondaryText);
        text_vrm.setText(String.format("%s (%s)", mOrder.Vehicle_VRM, mOrder.DriverNAME));

        // Fill up the rating component
        ratingBar = (RatingBar) view.findViewById(R.id.rating1);
        // A stored rating is shown even when input is disabled. When there is none, the bar keeps
        // its layout value unless editing is allowed, in which case it is set to 3 below.
        if (mOrder.Rating != null)
            ratingBar.setRating(mOrder.Rating);

        // Set up the Comment text field
        input_comment = (TextInputEditText) view.findViewById(R.id.input_comment);
        input_comment.setText(mOrder.Comment);

        // Set up the progress bar
        progressBar = view.findViewById(R.id.progressBar1);

        // Button - submit
        View button_submit = view.findViewById(R.id.button_submit);
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmit();
            }
        });

        // Checkbox
        cb_nominate = (CheckBox) view.findViewById(R.id.cb_nomination);
        cb_nominate.setText(String.format(app.getString(R.string.format_nomination), mOrder.DriverNAME));

        // Button - cancel
        Button button_cancel = (Button) view.findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Disabled input comment after 7 days limit
        Calendar expire = Calendar.getInstance();
        // expire is now minus seven days, and input is enabled only when ServiceDate is after that
        // instant. For a service eight days ago the check is false and the dialog is read-only;
        // for one six days ago it is true. A null ServiceDate also gives read-only.
        expire.add(Calendar.DATE, -7);
        boolean input_enabled;
        if (mOrder.ServiceDate != null && expire.getTime().before(mOrder.ServiceDate)) {
            input_enabled = true;
        } else {
            input_enabled = false;
        }

        // The edit-only views start hidden and are shown together when input is enabled. A
        // read-only dialog therefore shows the order details plus a rating bar and comment field
        // that stay disabled.
        text_comment.setVisibility(View.GONE);
        button_submit.setVisibility(View.GONE);
        cb_nominate.setVisibility(View.GONE);
        ratingBar.setEnabled(input_enabled);
        input_comment.setEnabled(input_enabled);
        button_submit.setEnabled(input_enabled);
        if (input_enabled) {
            text_comment.setVisibility(View.VISIBLE);
            button_submit.setVisibility(View.VISIBLE);
            cb_nominate.setVisibility(View.VISIBLE);
            if (mOrder.Rating == null)
                ratingBar.setRating(3);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only on first display, so the survey check is repeated, for
        // example, after returning from the browser.
        promptSurvey();
    }

    //************************************ Misc functions ***************************************//
    private void onNominate(final boolean finishAfterNomination) {
        // Asks the user to confirm the nomination of this driver, and passes finishAfterNomination
        // unchanged to postNominate, which decides whether the rating is saved afterwards. Backing
        // out does nothing, and the dialog stays open.
        String title = app.getString(R.string.action_nomination);
        String msg = String.format(app.getString(R.string.format_nomination_detail), mOrder.DriverNAME);
        MyConfirmDialog.getInstance().setTitle(title).setMessage(msg)
                .setPositiveText(app.getString(R.string.title_nominate))
                .setNegativeText(app.getString(R.string.action_back))
                .setAction(new MyConfirmDialog.MyConfirmListener() {
                    @Override
                    public void onConfirm(boolean result) {
                        if (result) {
                            postNominate(finishAfterNomination);
                        }
                    }
                })
                .show(getFragmentManager(), null);
    }

    private void onSubmit() {
        // There are three paths. If the box is ticked and the comment is empty, the user gets a
        // choice: the positive answer nominates and then closes without saving the rating, and the
        // negative answer just returns to the form. If the box is ticked and there is a comment,
        // the code nominates and then saves the rating and comment. If the box is unticked, it
        // saves the rating and comment only.
        if (cb_nominate.isChecked()) {
            if (TextUtils.isEmpty(input_comment.getText().toString())) {
                String title = app.getString(R.string.action_nomination);
                String msg = app.getString(R.string.format_order_completed);
                MyConfirmDialog.getInstance().setTitle(title).setMessage(msg)
                        .setPositiveText(app.getString(R.string.action_nominate))
                        .setNegativeText(app.getString(R.string.action_comment))
                        .setAction(new MyConfirmDialog.MyConfirmListener() {
                            @Override
                            public void onConfirm(boolean result) {
                                if (result) {
                                    onNominate(true);
                                }
                            }
                        })
                        .show(getFragmentManager(), null);
            } else {
                onNominate(false);
            }
        } else {
            postSubmit();
        }
    }

    //======================================= Prompt survey ===========================================//
    private void promptSurvey() {
        // Returns early unless the order's confirmed status is Completed and hasSurvey reports a
        // survey for this order; ConfirmedStatus is unboxed here.
        if (mOrder.ConfirmedStatus.intValue() != MyEnumeration.OrderStatus.Completed) return;
        if (!app.hasSurvey(mOrder)) return;

        MyConfirmDialog.getInstance().setAction(new MyConfirmDialog.MyConfirmListener() {
            @Override
            public void onConfirm(boolean result) {
                if (result) {
                    // For Id 42 and Member 7 the query ends with "&order=42&member=7"; the fixed
                    // locale makes %d format the numbers the same way on every device.
                    String url = String.format(Locale.TRADITIONAL_CHINESE,
                            "%s?id=%s&order=%d&member=%d",
                            MainApplication.SURVEY_URL, app.surveyId, mOrder.Id, mOrder.Member);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
            }
        }).setTitle(app.surveyTitle)
         .setPositiveText(app.getString(R.string.action_join))
         .setNegativeText(app.getString(R.string.action_back))
         .show(getFragmentManager(), null);

        app.surveyTitle = "";
    }

    //************************************** Web Input ******************************************//
    private void postNominate(final boolean finishAfterNomination) {
        // The nomination sends mOrder.toJSON() as it stands. postSubmit copies the rating bar and
        // comment into mOrder only later, so this request carries the order's earlier Rating and
        // Comment; the cond value selects the nomination update.
        String url = app.getApiUrl() + "Order/" + mOrder.Id;
        // Save the nomination
        String url_nominate = url + "?cond=nominate_driver&param=android";
        new APIManager.PutJSONTask(new APITaskListener() {
            @Override
            public void onTaskPreExecute(String taskName) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTaskPostExecute(String taskName, String errorMsg, JSONArray resultArray, JSONObject resultObject) {
                progressBar.setVisibility(View.GONE);

                // Here an empty errorMsg counts as success, unlike the non-null check in
                // OrderCancelDialog. On failure the dialog stays open and postSubmit is not run,
                // so in the chained path the rating and comment are not saved.
                if (!TextUtils.isEmpty(errorMsg)) {
                    app.showAlert(getActivity(), app.getString(R.string.title_error), errorMsg);
                } else {
                    app.showToast(R.string.lib_alert_submit_success, Toast.LENGTH_LONG);
                    // true comes from the empty-comment path and closes the dialog at once. false
                    // continues with postSubmit, so the rating PUT starts only after the
                    // nomination has succeeded.
                    if (finishAfterNomination) {
                        dismiss();
                    } else {
                        postSubmit();
                    }
                }
            }
        }, url_nominate, app.getApiAuth(), null).execute(mOrder.toJSON());
    }

    private void postSubmit() {
        // getRating returns a float, and Math.round maps 3.5 to 4 and 2.4 to 2. Both fields are
        // assigned before the request, so mOrder keeps them even if saving fails.
        mOrder.Rating = Math.round(ratingBar.getRating());
        mOrder.Comment = input_comment.getText().toString();

        String url = app.getApiUrl() + "Order/" + mOrder.Id;
        // Save the rating
        String url_rate = url + "?cond=rate_order&param=android";
        new APIManager.PutJSONTask(new APITaskListener() {
            @Override
            public void onTaskPreExecute(String taskName) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTaskPostExecute(String taskName, String errorMsg, JSONArray resultArray, JSONObject resultObject) {
                progressBar.setVisibility(View.GONE);

                // On failure the alert is shown and the dialog stays open with the edited values,
                // so submit can be tried again.
                if (!TextUtils.isEmpty(errorMsg)) {
                    app.showAlert(OrderCommentDialog.this.getActivity(), app.getString(R.string.title_error), errorMsg);
                } else {
                    app.showToast(R.string.lib_alert_save_success, Toast.LENGTH_LONG);
                    if (mListener != null) mListener.onCommentUpdated(mOrder);
                    dismiss();
                }
            }
        }, url_rate, app.getApiAuth(), null).execute(mOrder.toJSON());
    }
}
