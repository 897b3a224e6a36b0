/*
 * Shows and edits the signed-in member held in app.member, and runs phone and email verification,
 * password change and sign-out. onCreate wires the inputs and buttons, and populateData copies
 * app.member into the form. Every server call is an APIManager task that reports back to
 * onTaskPreExecute and onTaskPostExecute, and the results are told apart by a task name string.
 * Choice and date inputs keep the real value in the view tag and show a label as text, and
 * postData reads those tags back. After each task the member is refreshed and the form is filled
 * again.
 */
package com.miralio.premiumtaxi.client;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miralio.premiumtaxi.syncabdata.APIManager;
import com.miralio.premiumtaxi.syncabdata.APITaskListener;
import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.MyChangePasswordDialog;
import com.miralio.premiumtaxi.syncabdata.MyConfirmDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity extends BaseActivity implements APITaskListener {

    private View progressBar;
    private FloatingActionButton fab;
    private View layout_phone, layout_email;
    private Button btnPhone, btnEmail, btnPhoneCode, btnEmailCode;
    private TextInputEditText input_name, input_country, input_phone, input_email, input_birthday, input_sex;
    private TextInputEditText input_phone_code, input_email_code;
    private TextView text_password;
    /**
     * Maps the stored Sex code to its label, so code 0 shows the male title and 1 the female
     * title. populateData uses it to turn the code into text, and it is also the option list given
     * to the sex choice input.
     */
    private SparseArray<String> sexChoice = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        sexChoice.put(0, app.getString(R.string.title_sex_male));
        sexChoice.put(1, app.getString(R.string.title_sex_female));

        progressBar = findViewById(R.id.progressBar1);
        layout_phone = findViewById(R.id.layout_phone);
        layout_email = findViewById(R.id.layout_email);

        input_name = (TextInputEditText) findViewById(R.id.input_name);
        input_country = (TextInputEditText) findViewById(R.id.input_country);
        input_phone = (TextInputEditText) findViewById(R.id.input_phone);
        input_email = (TextInputEditText) findViewById(R.id.input_email);
        input_birthday = (TextInputEditText) findViewById(R.id.input_birthday);
        input_sex = (TextInputEditText) findViewById(R.id.input_sex);

        input_phone_code = (TextInputEditText) findViewById(R.id.input_phone_code);
        input_email_code = (TextInputEditText) findViewById(R.id.input_email_code);

        text_password = (TextView) findViewById(R.id.text_password);

        // The country and sex inputs take their options from the same maps that populateData uses
        // to turn stored codes into labels.
        DataFactory.setChoiceInput(getSupportFragmentManager(), app.countries, input_country, app.getString(R.string.lib_caption_systemCountry));
        DataFactory.setDateInput(getSupportFragmentManager(), input_birthday, app.getString(R.string.lib_caption_member_Birthday));
        DataFactory.setChoiceInput(getSupportFragmentManager(), sexChoice, input_sex, app.getString(R.string.lib_caption_member_Sex));

        // populateData reads app.member fields directly, so a member must exist here. onResume
        // closes the screen when there is none, but that check only runs after onCreate.
        populateData();

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving goes through a confirm dialog, and only a positive answer calls postData.
                MyConfirmDialog.getInstance().setAction(new MyConfirmDialog.MyConfirmListener() {
                    @Override
                    public void onConfirm(boolean ok) {
                        if (ok) {
                            postData();
                        }
                    }
                }).setTitle(getString(R.string.title_activity_profile))
                        .setMessage(getString(R.string.lib_alert_confirm_save))
                        .show(getSupportFragmentManager(), null);
            }
        });

        btnPhone = (Button) findViewById(R.id.button_verify_phone);
        btnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyPhone();
            }
        });
        btnEmail = (Button) findViewById(R.id.button_verify_email);
        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyEmail();
            }
        });
        btnPhoneCode = (Button) findViewById(R.id.button_phone_code);
        btnPhoneCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyPhoneCode();
            }
        });
        btnEmailCode = (Button) findViewById(R.id.button_email_code);
        btnEmailCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyEmailCode();
            }
        });

        findViewById(R.id.button_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePassword();
            }
        });
        findViewById(R.id.button_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // This runs each time the activity comes back to the front. A missing member or an Id of 0
        // counts as no one signed in, so the screen closes.
        if (app.member == null || app.member.Id == 0) {
            finish();
        }
    }


    /**
     * Tags hold the raw values (country code, sex code, birthday Date) and the text holds the
     * formatted label. postData reads the tags, so each pair must be set together. %tF prints a
     * date as yyyy-MM-dd.
     */
    private void populateData() {
        input_name.setText(app.member.Name);
        input_phone.setText(app.member.Phone);
        input_email.setText(app.member.Email);
        input_country.setTag(app.member.Country);
        input_country.setText(app.countries.get(app.member.Country));
        input_sex.setTag(app.member.Sex);
        // SparseArray.get returns null for a code other than 0 or 1, which leaves the field blank.
        input_sex.setText(sexChoice.get(app.member.Sex));

        if (app.member.Birthday != null) {
            input_birthday.setTag(app.member.Birthday);
            input_birthday.setText(String.format("%tF", app.member.Birthday));
        } else {
            input_birthday.setTag(null);
            input_birthday.setText(null);
        }

        if (app.member.PasswordChanged != null) {
            // The same Date is passed twice because %tF (date) and %tR (24-hour hour:minute) each
            // use up one argument.
            text_password.setText(String.format("%s %tF %tR",
                    app.getString(R.string.title_password_changed),
                    app.member.PasswordChanged, app.member.PasswordChanged));
        } else {
            text_password.setText(null);
        }
    }


    /**
     * Phone is checked before name, so when both are empty the name field is flagged last and gets
     * focus. Email, country, birthday and sex are optional. When the form is valid, the edits are
     * written into app.member and the whole member is sent by PUT under the task name
     * "change_detail".
     */
    private void postData() {
        input_name.setError(null);
        input_phone.setError(null);

        View inputView = null;
        if (TextUtils.isEmpty(input_phone.getText().toString())) {
            inputView = input_phone;
            input_phone.setError(getString(R.string.lib_alert_field_required));
        }
        if (TextUtils.isEmpty(input_name.getText().toString())) {
            inputView = input_name;
            input_name.setError(getString(R.string.lib_alert_field_required));
        }

        if (inputView != null) {
            inputView.requestFocus();
        } else {
            // app.member is changed here, before the server replies, so the edits are in memory
            // whether or not the request succeeds.
            app.member.Name = input_name.getText().toString().trim();
            // The casts depend on the tags holding an Integer, or a Date for the birthday. These
            // tags are set by populateData and the choice and date inputs.
            app.member.Country = (Integer) input_country.getTag();
            app.member.Phone = input_phone.getText().toString().trim();
            app.member.Email = input_email.getText().toString().trim();
            app.member.Birthday = (Date) input_birthday.getTag();
            app.member.Sex = (Integer) input_sex.getTag();

            // The member Id forms the path, so Id 42 gives the API URL followed by "Member/42".
            String url = app.getApiUrl() + "Member/" + app.member.Id;
            APIManager.PutJSONTask task = new APIManager.PutJSONTask(this, url, app.getApiAuth(), "change_detail");
            task.execute(app.member.toJSON());
        }
    }


    /**
     * There are three cases: no phone on file, a phone equal to the one already verified, or
     * otherwise a confirmation that requests a code with the task "verify_phone". The checks use
     * the saved app.member.Phone and not the text in the input, so an edited number has to be
     * saved first.
     */
    private void verifyPhone() {
        String msg;
        if (TextUtils.isEmpty(app.member.Phone)) {
            msg = getString(R.string.lib_alert_member_phone_required);
            app.showAlert(this, getString(R.string.action_verify_phone), msg);
        } else if (app.member.Phone.equals(app.member.VerifiedPhone)) {
            msg = String.format(getString(R.string.format_verified_phone), app.member.VerifiedPhone);
            app.showAlert(this, getString(R.string.action_verify_phone), msg);
        } else {
            msg = String.format(getString(R.string.format_verify_phone_confirm), app.member.Phone);
            MyConfirmDialog.getInstance().setAction(new MyConfirmDialog.MyConfirmListener() {
                @Override
                public void onConfirm(boolean ok) {
                    if (ok) {
                        // cond picks the server action and val carries key:value pairs, each ended
                        // by ';'. For phone 12345678 this gives
                        // "Member?cond=verify_phone&val=phone:12345678;&param=android" after the
                        // API URL.
                        String url = String.format("%sMember?cond=verify_phone&val=phone:%s;&param=android",
                                app.getApiUrl(), app.member.Phone);
                        APIManager.GetJSONTask task = new APIManager.GetJSONTask(ProfileActivity.this, url, app.getApiAuth(), "verify_phone");
                        task.execute();
                    }
                }
            }).setTitle(getString(R.string.action_verify_phone))
                    .setMessage(msg)
                    .setPositiveText(getString(R.string.lib_action_ok))
                    .setNegativeText(getString(R.string.lib_action_cancel))
                    .show(getSupportFragmentManager(), null);
        }
    }


    /**
     * Follows the same three cases as verifyPhone, but checks Email against VerifiedEmail and uses
     * the task name "verify_email".
     */
    private void verifyEmail() {
        String msg;
        if (TextUtils.isEmpty(app.member.Email)) {
            msg = getString(R.string.lib_alert_member_email_required);
            app.showAlert(this, getString(R.string.action_verify_email), msg);
        } else if (app.member.Email.equals(app.member.VerifiedEmail)) {
            msg = String.format(getString(R.string.format_verified_email), app.member.VerifiedEmail);
            app.showAlert(this, getString(R.string.action_verify_email), msg);
        } else {
            msg = String.format(getString(R.string.format_verify_email_confirm), app.member.Email);
            MyConfirmDialog.getInstance().setAction(new MyConfirmDialog.MyConfirmListener() {
                @Override
                public void onConfirm(boolean ok) {
                    if (ok) {
                        String url = String.format("%sMember?cond=verify_email&val=phone:%s;&param=android",
                                app.getApiUrl(), app.member.Phone);
                        APIManager.GetJSONTask task = new APIManager.GetJSONTask(ProfileActivity.this, url, app.getApiAuth(), "verify_email");
                        task.execute();
                    }
                }
            }).setTitle(getString(R.string.action_verify_email))
                    .setMessage(msg)
                    .setPositiveText(getString(R.string.lib_action_ok))
                    .setNegativeText(getString(R.string.lib_action_cancel))
                    .show(getSupportFragmentManager(), null);
        }
    }


    /**
     * Hides the keyboard, then rejects an empty or whitespace-only code locally. Otherwise it
     * sends the typed code with the task "confirm_phone".
     */
    private void verifyPhoneCode() {
        app.hideSoftInput(this);

        input_phone_code.setError(null);
        if (TextUtils.isEmpty(input_phone_code.getText().toString().trim())) {
            input_phone_code.setError(getString(R.string.lib_alert_field_required));
            input_phone_code.requestFocus();
        } else {
            String url = String.format("%sMember?cond=confirm_phone&val=phone:%s;verify_code:%s;&param=android",
                    app.getApiUrl(), app.member.Phone, input_phone_code.getText().toString());
            APIManager.GetJSONTask task = new APIManager.GetJSONTask(ProfileActivity.this, url, app.getApiAuth(), "confirm_phone");
            task.execute();
        }
    }


    /**
     * Follows the same flow as verifyPhoneCode, using the email code field and the task
     * "confirm_email".
     */
    private void verifyEmailCode() {
        app.hideSoftInput(this);

        input_email_code.setError(null);
        if (TextUtils.isEmpty(input_email_code.getText().toString().trim())) {
            input_email_code.setError(getString(R.string.lib_alert_field_required));
            input_email_code.requestFocus();
        } else {
            String url = String.format("%sMember?cond=confirm_email&val=phone:%s;verify_code:%s;&param=android",
                    app.getApiUrl(), app.member.Phone, input_email_code.getText().toString());
            APIManager.GetJSONTask task = new APIManager.GetJSONTask(ProfileActivity.this, url, app.getApiAuth(), "confirm_email");
            task.execute();
        }
    }


    /**
     * The dialog returns the old and new passwords. The new one goes into member.Password and
     * travels in the PUT body, and the old one goes in the pass query parameter. The task name
     * "change_password" starts with "change", so the save-success branch shows its alert, and the
     * later equals check stamps PasswordChanged.
     */
    private void changePassword() {
        MyChangePasswordDialog.MyChangePasswordListener listener = new MyChangePasswordDialog.MyChangePasswordListener() {
            @Override
            public void onPasswordSet(String oldpass, String newpass) {
                app.member.Password = newpass;
                String url = String.format("%sMember/", app.getApiUrl()) + app.member.Id;
                try {
                    // URLEncoder escapes characters that would break the query, so "a&b" becomes
                    // "a%26b".
                    url += String.format("?pass=%s", URLEncoder.encode(oldpass, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this branch is not expected to
                    // run. If it does, the error is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
                APIManager.PutJSONTask task = new APIManager.PutJSONTask(ProfileActivity.this, url, app.getApiAuth(), "change_password");
                task.execute(app.member.toJSON());
            }
        };
        MyChangePasswordDialog.getInstance(listener).show(getSupportFragmentManager(), null);
    }


    /**
     * Only a confirmed sign-out calls app.onMemberLogout and then closes the screen.
     */
    private void logout() {
        MyConfirmDialog.getInstance().setAction(new MyConfirmDialog.MyConfirmListener() {
            @Override
            public void onConfirm(boolean ok) {
                if (ok) {
                    app.onMemberLogout();
                    finish();
                }
            }
        }).setTitle(getString(R.string.action_sign_out))
                .setMessage(getString(R.string.lib_alert_sign_out))
                .show(getSupportFragmentManager(), null);
    }


    /**
     * Shows progress in place of the save button and disables the verify and code buttons, so no
     * second verification starts from them while a task runs. The password and sign-out buttons
     * stay enabled.
     */
    @Override
    public void onTaskPreExecute(String task) {
        app.showProgress(true, fab, progressBar);

        btnEmail.setEnabled(false);
        btnEmailCode.setEnabled(false);
        btnPhone.setEnabled(false);
        btnPhoneCode.setEnabled(false);
    }


    /**
     * Progress, buttons and the updateMember call are reset before the error check, so a failed
     * request still re-enables the form. Dispatch goes by prefix, so "change_detail" and
     * "change_password" both reach the "change" branch. Verify results show the code entry layout
     * and confirm results hide it again.
     */
    @Override
    public void onTaskPostExecute(String task, String err, JSONArray response, JSONObject jsonObject) {
        app.showProgress(false, fab, progressBar);
        app.updateMember(app.member.Id);

        btnEmail.setEnabled(true);
        btnEmailCode.setEnabled(true);
        btnPhone.setEnabled(true);
        btnPhoneCode.setEnabled(true);

        // Returns before populateData, so after an error the form keeps what the user typed.
        if (err != null) {
            app.showError(this, err);
            return;
        } else if (task.startsWith("change")) {
            String msg = getString(R.string.lib_alert_save_success);
            app.showAlert(this, getString(R.string.title_activity_profile), msg);
        } else if (task.startsWith("verify_phone")) {
            layout_phone.setVisibility(View.VISIBLE);
            String msg = String.format(getString(R.string.format_verify_phone_sent), app.member.Phone);
            app.showAlert(this, getString(R.string.action_verify_phone), msg);
        } else if (task.startsWith("verify_email")) {
            layout_email.setVisibility(View.VISIBLE);
            String msg = String.format(getString(R.string.format_verify_email_sent), app.member.Email);
            app.showAlert(this, getString(R.string.action_verify_email), msg);
        } else if (task.startsWith("confirm_phone")) {
            String msg = String.format(getString(R.string.format_verified_phone), app.member.Phone);
            app.showAlert(this, getString(R.string.action_verify_phone), msg);
            layout_phone.setVisibility(View.GONE);
        } else if (task.startsWith("confirm_email")) {
            String msg = String.format(getString(R.string.format_verified_email), app.member.Email);
            app.showAlert(this, getString(R.string.action_verify_email), msg);
            layout_email.setVisibility(View.GONE);
        }

        // PasswordChanged is set to the current local time rather than read from the reply, so
        // populateData can show it right away.
        if (task.equals("change_password")) {
            app.member.PasswordChanged = Calendar.getInstance().getTime();
        }
        // Fills every field again from app.member, which replaces any unsaved text in the inputs.
        populateData();
    }
}
