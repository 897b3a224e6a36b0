/*
 * Lets a member regain access to their account with a verification code sent either by SMS to a
 * phone number or by email. phoneVerify and emailVerify each check their input and ask for
 * confirmation. They then call the Member endpoint to send a code, and on success they hide the
 * other channel and reveal the code field and verify button. onVerify picks the channel from
 * whether the phone field is still visible, confirms the code with the server, and on success
 * stores the returned member JSON in preferences, logs the member in and closes the activity.
 */
package com.miralio.premiumtaxi.client;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.miralio.premiumtaxi.syncabdata.APIManager;
import com.miralio.premiumtaxi.syncabdata.APITaskListener;
import com.miralio.premiumtaxi.syncabdata.MyConfirmDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class PasswordActivity extends BaseActivity {

    /**
     * These views are shown and hidden to move the screen from choosing a channel to entering the
     * received code.
     */
    private View progressBar, btn_phone, btn_email, btn_verify, text_or;
    private TextInputEditText input_email, input_phone, input_verify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        progressBar = findViewById(R.id.progressBar1);
        input_phone = findViewById(R.id.input_phone);
        input_email = findViewById(R.id.input_email);
        input_verify = findViewById(R.id.input_verify);
        text_or = findViewById(R.id.text_or);

        btn_phone = findViewById(R.id.button_phone);
        btn_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneVerify();
            }
        });

        btn_email = findViewById(R.id.button_email);
        btn_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailVerify();
            }
        });

        btn_verify = findViewById(R.id.button_verify);
        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVerify();
            }
        });
    }

    private void phoneVerify() {
        // Validate phone
        final String phone = input_phone.getText().toString();
        // An empty phone stops here with an alert and no request. The confirmation dialog is only
        // reached with non-empty input.
        if (TextUtils.isEmpty(phone)) {
            app.showAlert(this, getString(R.string.action_verify_phone), getString(R.string.lib_alert_member_phone_required));
            return;
        }

        String message = String.format(getString(R.string.format_verify_phone_confirm), phone);
        MyConfirmDialog.getInstance().setAction(new MyConfirmDialog.MyConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                if (confirm) {
                    // Request a verification code by SMS
                    String url = String.format("%sMember?cond=verify_code_sms&val=phone:%s;&param=android", app.getApiUrl(), Uri.encode(phone));
                    new APIManager.GetJSONTask(new APITaskListener() {
                        @Override
                        public void onTaskPreExecute(String action) {
                            // Progress is switched on before the request and switched off in
                            // onTaskPostExecute whether or not the request failed.
                            app.showProgress(true, btn_phone, progressBar);
                        }

                        @Override
                        public void onTaskPostExecute(String action, String errorMsg, JSONArray data, JSONObject singleItem) {
                            app.showProgress(false, btn_phone, progressBar);

                            if (errorMsg != null) {
                                app.showToast(errorMsg, Toast.LENGTH_SHORT);
                            } else {
                                // Hiding the email row leaves the phone field visible, which is
                                // what sends onVerify down the SMS branch.
                                text_or.setVisibility(View.GONE);
                                input_email.setVisibility(View.GONE);
                                btn_email.setVisibility(View.GONE);

                                input_verify.setVisibility(View.VISIBLE);
                                btn_verify.setVisibility(View.VISIBLE);
                                input_verify.requestFocus();

                                String message = String.format(getString(R.string.format_verify_phone_sent), phone);
                                app.showAlert(PasswordActivity.this, getString(R.string.action_password_reset), message);
                            }
                        }
                    }, url, app.getApiAuth(), "verify_phone").execute();
                }
            }
        })
        .setTitle(getString(R.string.action_verify_phone))
        .setMessage(message)
        .setPositiveText(getString(R.string.lib_action_ok))
        .setNegativeText(getString(R.string.lib_action_cancel))
        .show(getSupportFragmentManager(), null);
    }

    private void emailVerify() {
        // Validate email
        final String email = input_email.getText().toString();
        if (TextUtils.isEmpty(email)) {
            app.showAlert(this, getString(R.string.action_verify_email), getString(R.string.lib_alert_member_email_required));
            return;
        }

        String message = String.format(getString(R.string.format_verify_email_confirm), email);
        MyConfirmDialog.getInstance().setAction(new MyConfirmDialog.MyConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                if (confirm) {
                    // Request a verification code by email
                    String url = String.format("%sMember?cond=verify_code_email&val=email:%s;&param=android", app.getApiUrl(), Uri.encode(email));
                    new APIManager.GetJSONTask(new APITaskListener() {
                        @Override
                        public void onTaskPreExecute(String action) {
                            app.showProgress(true, btn_email, progressBar);
                        }

                        @Override
                        public void onTaskPostExecute(String action, String errorMsg, JSONArray data, JSONObject singleItem) {
                            app.showProgress(false, btn_email, progressBar);

                            if (errorMsg != null) {
                                app.showToast(errorMsg, Toast.LENGTH_SHORT);
                            } else {
                                text_or.setVisibility(View.GONE);
                                // Hiding the phone field is what makes onVerify take the email
                                // branch, since onVerify only tests input_phone's visibility.
                                input_phone.setVisibility(View.GONE);
                                btn_phone.setVisibility(View.GONE);

                                input_verify.setVisibility(View.VISIBLE);
                                btn_verify.setVisibility(View.VISIBLE);
                                input_verify.requestFocus();

                                String message = String.format(getString(R.string.format_verify_email_sent), email);
                                app.showAlert(PasswordActivity.this, getString(R.string.action_password_reset), message);
                            }
                        }
                    }, url, app.getApiAuth(), null).execute();
                }
            }
        })
        .setTitle(getString(R.string.action_verify_email))
        .setMessage(message)
        .setPositiveText(getString(R.string.lib_action_ok))
        .setNegativeText(getString(R.string.lib_action_cancel))
        .show(getSupportFragmentManager(), null);
    }

    private void onVerify() {
        String url;

        // Validate verification code
        final String verifyCode = input_verify.getText().toString();
        final String phone = input_phone.getText().toString();
        final String email = input_email.getText().toString();
        // An empty code returns silently, without an alert.
        if (TextUtils.isEmpty(verifyCode)) {
            return;
        } else if (input_phone.getVisibility() == View.VISIBLE) {
            // Phone and email are read again here, so an edit made after the code was sent is the
            // value that gets confirmed.
            if (TextUtils.isEmpty(phone)) {
                app.showAlert(this, getString(R.string.action_verify_phone), getString(R.string.lib_alert_member_phone_required));
                return;
            } else {
                // Both the contact and the code are encoded. Phone "+1 555" with code "1234" gives
                // val=phone:%2B1%20555;verify_code:1234;.
                url = String.format("%sMember?cond=confirm_code_sms&val=phone:%s;verify_code:%s;&param=android", app.getApiUrl(), Uri.encode(phone), Uri.encode(verifyCode));
            }
        } else {
            if (TextUtils.isEmpty(email)) {
                app.showAlert(this, getString(R.string.action_verify_email), getString(R.string.lib_alert_member_email_required));
                return;
            } else {
                url = String.format("%sMember?cond=confirm_code_email&val=email:%s;verify_code:%s;&param=android", app.getApiUrl(), Uri.encode(email), Uri.encode(verifyCode));
            }
        }

        // Confirm the verification code
        new APIManager.GetJSONTask(new APITaskListener() {
            @Override
            public void onTaskPreExecute(String action) {
                app.showProgress(true, btn_verify, progressBar);
            }

            @Override
            public void onTaskPostExecute(String action, String errorMsg, JSONArray data, JSONObject singleItem) {
                app.showProgress(false, btn_verify, progressBar);

                if (errorMsg != null) {
                    app.showToast(errorMsg, Toast.LENGTH_SHORT);
                } else if (singleItem != null) {
                    // Save data to preferences and log the member in
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background. The member JSON is therefore readable from preferences before
                    // onMemberLogin runs and the activity finishes.
                    pref.edit().putString(MainApplication.PREF_MEMBER, singleItem.toString()).apply();

                    app.onMemberLogin(singleItem);
                    finish();
                }
            }
        }, url, app.getApiAuth(), null).execute();
    }

}
