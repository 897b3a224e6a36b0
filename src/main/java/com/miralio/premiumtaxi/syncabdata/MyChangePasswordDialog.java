/*
 * Shows a titled dialog with fields for the current, new and confirm password, and validates them
 * when Submit is pressed. Only a form with no errors is passed to the listener, and then the
 * dialog closes. Cancel and onPause both dismiss without calling it.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class MyChangePasswordDialog extends DialogFragment {

    public interface MyChangePasswordListener {
        public void onPasswordSet(String password, String newPassword);
    }

    private MyChangePasswordListener mListener;

    /**
     * The listener is set directly on the instance, and the titled dialog style is applied before
     * the dialog is shown.
     */
    public static MyChangePasswordDialog getInstance(MyChangePasswordListener listener) {
        MyChangePasswordDialog dialog = new MyChangePasswordDialog();
        dialog.setStyle(STYLE_NORMAL, R.style.AppTheme_TitledDialog);
        dialog.mListener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getString(R.string.lib_action_change_password));

        View rootView = inflater.inflate(R.layout.lib_dialog_change_password, container, false);

        final TextInputEditText input_password = (TextInputEditText) rootView.findViewById(R.id.input_password);
        final TextInputEditText input_password_new = (TextInputEditText) rootView.findViewById(R.id.input_password_new);
        final TextInputEditText input_password_confirm = (TextInputEditText) rootView.findViewById(R.id.input_password_confirm);

        Button button_cancel = (Button) rootView.findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        Button button_submit = (Button) rootView.findViewById(R.id.button_submit);
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset errors.
                input_password.setError(null);
                input_password_new.setError(null);
                input_password_confirm.setError(null);

                // Store values at the time of the submit attempt.
                String password = input_password.getText().toString().trim();
                String password_new = input_password_new.getText().toString().trim();
                String password_confirm = input_password_confirm.getText().toString().trim();

                // Every check runs, so all failing fields show their error at once. focusView ends
                // on the last failing field in check order.
                View focusView = null;
                // Check that the current password was entered
                if (TextUtils.isEmpty(password)) {
                    input_password.setError(getString(R.string.lib_alert_field_required));
                    focusView = input_password;
                }
                // Check that the new password was entered
                if (TextUtils.isEmpty(password_new)) {
                    input_password_new.setError(getString(R.string.lib_alert_field_required));
                    focusView = input_password_new;
                }
                // Check that the confirmation was entered
                if (TextUtils.isEmpty(password_confirm)) {
                    input_password_confirm.setError(getString(R.string.lib_alert_field_required));
                    focusView = input_password_confirm;
                }
                // Two empty fields count as equal here, so an empty current and new password also
                // shows the same-as-origin error on the new field.
                if (password.equals(password_new)) {
                    input_password_new.setError(getString(R.string.lib_alert_password_same_as_origin));
                    focusView = input_password_new;
                }
                // If, for example, the current password is empty and the confirm text differs from
                // the new one, both fields show errors and focus goes to the confirm field.
                if (!password_new.equals(password_confirm)) {
                    input_password_confirm.setError(getString(R.string.lib_alert_password_confirm_not_match));
                    focusView = input_password_confirm;
                }
                if (focusView != null) {
                    // There was an error; don't submit and focus the last
                    // form field with an error.
                    focusView.requestFocus();
                } else {
                    // The listener gets the current and new passwords; the confirm value is only
                    // used in the check.
                    if (mListener != null) mListener.onPasswordSet(password, password_new);
                    dismiss();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed whenever its host pauses, so it never stays open across a pause.
        dismiss();
    }
}
