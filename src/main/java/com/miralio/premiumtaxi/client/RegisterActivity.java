/*
 * Registration screen: it builds a form, checks the fields when the confirm button is pressed, and
 * posts the entered details as JSON to the API's Member/ endpoint through APIManager.PostJSONTask.
 * The task reports back through the APITaskListener callbacks with the action "register".
 * onTaskPreExecute swaps the form for a progress bar, and onTaskPostExecute swaps it back. It then
 * either shows the error text, or saves the returned member JSON, hands it to app.onMemberLogin
 * and closes the screen. The country field keeps its code as an Integer view tag rather than as
 * text.
 */
package com.miralio.premiumtaxi.client;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputEditText;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miralio.premiumtaxi.syncabdata.APIManager;
import com.miralio.premiumtaxi.syncabdata.APITaskListener;
import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.MyHtmlTagHandler;
import com.miralio.premiumtaxi.syncabdata.model.Member;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements APITaskListener {
    // UI references.
    private TextInputEditText input_name;
    private TextInputEditText input_country;
    private TextInputEditText input_phone;
    private TextInputEditText input_email;
    private TextInputEditText input_password;
    private TextInputEditText input_confirm_password;
    private View register_form;
    private View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Set up the register form.
        register_form = findViewById(R.id.register_form);
        progressBar = findViewById(R.id.progressBar1);
        input_name = (TextInputEditText) findViewById(R.id.input_name);
        input_country = (TextInputEditText) findViewById(R.id.input_country);
        input_phone = (TextInputEditText) findViewById(R.id.input_phone);
        input_email = (TextInputEditText) findViewById(R.id.input_email);
        input_password = (TextInputEditText) findViewById(R.id.input_password);
        input_confirm_password = (TextInputEditText) findViewById(R.id.input_confirm_password);

        // The code starts at 852 and is replaced by the system country only when that text parses
        // as an integer; non-numeric text is logged and ignored. Example: "44" gives 44, "abc"
        // keeps 852.
        int country_zipcode = 852;
        String sysCountry = app.GetCountryZipCode();
        if (!TextUtils.isEmpty(sysCountry))
            try {
                country_zipcode = Integer.parseInt(sysCountry);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        // Only a code that is a key in app.countries becomes the tag, so a parsed but unknown code
        // such as 999 still falls back to 852.
        if (app.countries.indexOfKey(country_zipcode) >= 0) {
            input_country.setTag(country_zipcode);
        } else {
            input_country.setTag(852);
        }
        DataFactory.setChoiceInput(getSupportFragmentManager(), app.countries, input_country, getString(R.string.lib_caption_systemCountry));

        Button confirmButton = (Button) findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptRegister();
            }
        });

        // The second terms string is wrapped in a coloured, underlined font tag; MyHtmlTagHandler
        // receives any tags that Html.fromHtml does not handle itself.
        String html = String.format("%s <font color='#3369E8'><u>%s</u></font>", getString(R.string.string_terms1), getString(R.string.string_terms2));
        TextView text_terms = (TextView) findViewById(R.id.text_terms);
        text_terms.setText(Html.fromHtml(html, null, new MyHtmlTagHandler()));
        // Tapping anywhere on the terms text, not only the underlined part, shows the full terms
        // in an alert.
        text_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.showAlert(RegisterActivity.this, getString(R.string.string_terms2), getString(R.string.terms_detail));
            }
        });
    }

    /**
     * Clears earlier errors, then validates. Any failure marks the field and cancels the request;
     * otherwise a Member is built and the network task starts. Checks run password, confirmation,
     * phone, name, and each failure overwrites focusView, so focus lands on the last failing field
     * in that order. For example, an empty phone and an empty name focus the name field.
     */
    private void attemptRegister() {
        input_name.setError(null);
        input_phone.setError(null);
        input_password.setError(null);
        input_confirm_password.setError(null);

        boolean cancel = false;
        View focusView = null;
        // Check for a valid password.
        if (TextUtils.isEmpty(input_password.getText().toString())) {
            input_password.setError(getString(R.string.lib_alert_field_required));
            focusView = input_password;
            cancel = true;
        } else if (input_password.getText().toString().length() < 3) {
            input_password.setError(getString(R.string.error_invalid_password));
            focusView = input_password;
            cancel = true;
        }
        // This runs even when the password already failed; two empty fields are equal, so then
        // only the required error shows.
        if (!input_password.getText().toString().equals(input_confirm_password.getText().toString())) {
            input_confirm_password.setError(getString(R.string.lib_alert_password_confirm_not_match));
            focusView = input_confirm_password;
            cancel = true;
        }
        // Check for a valid phone number.
        if (TextUtils.isEmpty(input_phone.getText().toString())) {
            input_phone.setError(getString(R.string.lib_alert_field_required));
            focusView = input_phone;
            cancel = true;
        }
        // Check for a valid name.
        if (TextUtils.isEmpty(input_name.getText().toString())) {
            input_name.setError(getString(R.string.lib_alert_field_required));
            focusView = input_name;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt register and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Email has no check above and may be empty; Country is cast from the tag, so the tag
            // must hold an Integer.
            Member member = new Member(getResources());
            member.Name = input_name.getText().toString();
            member.Country = (Integer) input_country.getTag();
            member.Phone = input_phone.getText().toString();
            member.Email = input_email.getText().toString();
            member.Password = input_password.getText().toString();

            String url = app.getApiUrl() + "Member/";
            // The action "register" given here is what onTaskPostExecute matches before logging
            // the member in.
            APIManager.PostJSONTask task = new APIManager.PostJSONTask(this, url, app.getApiAuth(), "register");
            task.execute(member.toJSON());
        }
    }

    @Override
    public void onTaskPreExecute(String action) {
        app.showProgress(true, register_form, progressBar);
    }

    @Override
    public void onTaskPostExecute(String action, String err_msg, JSONArray json_array, JSONObject json_obj) {
        app.showProgress(false, register_form, progressBar);

        if (err_msg != null) {
            // Error.
            app.showAlert(this, getString(R.string.title_error), err_msg);
            return;
        }

        // The response is stored under PREF_MEMBER as raw JSON text before app.onMemberLogin; a
        // null object or another action leaves the screen open with no message.
        if (action.equals("register") && json_obj != null) {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .edit()
                    .putString(MainApplication.PREF_MEMBER, json_obj.toString())
                    .apply();
            app.onMemberLogin(json_obj);
            this.finish();
        }
    }
}
