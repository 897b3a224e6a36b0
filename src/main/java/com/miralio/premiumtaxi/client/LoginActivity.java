/*
 * Signs a member in by phone and password against the app's REST API, and also offers a quick
 * sign-in as a member already linked to this device. `onCreate` first starts a background lookup
 * by the device's GCM id; if the lookup returns members, the device button is shown. Choosing a
 * member from that list stores the member JSON in shared preferences and calls
 * `app.onMemberLogin`. A manual login validates the form, sends a GET request with this activity
 * as the task listener, and `onTaskPostExecute` stores the result and logs the member in the same
 * way. `onResume` closes the screen once a member is logged in.
 */
package com.miralio.premiumtaxi.client;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miralio.premiumtaxi.syncabdata.APIManager;
import com.miralio.premiumtaxi.syncabdata.APITaskListener;
import com.miralio.premiumtaxi.syncabdata.MySingleChoiceDialog;
import com.miralio.premiumtaxi.syncabdata.model.Member;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via phone/password.
 */
public class LoginActivity extends BaseActivity implements APITaskListener {
    /**
     * Null until the device lookup parses successfully; `promptDeviceMember` is reachable only
     * through `button_device`, which is shown only when this list is non-empty.
     */
    private List<Member> mDeviceMember;

    // UI references.
    private AutoCompleteTextView mLoginView;
    private EditText mPasswordView;
    private View mProgressView;
    private View mLoginFormView;
    /**
     * Made visible only once the device lookup yields at least one member.
     */
    private View button_device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before the layout is set, so the lookup runs while the form is being built.
        getDeviceLogin();

        setContentView(R.layout.activity_login);
        // Set up the login form.
        setupActionBar();
        mLoginView = (AutoCompleteTextView) findViewById(R.id.input_login);

        mPasswordView = (EditText) findViewById(R.id.input_password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // `IME_NULL` also covers the hardware enter key, so both it and the keyboard's Go
                // action submit the form.
                if (id == EditorInfo.IME_ACTION_GO || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        button_device = findViewById(R.id.button_device);
        button_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDeviceMember();
            }
        });

        Button mSignInButton = (Button) findViewById(R.id.button_login);
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        findViewById(R.id.text_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

        findViewById(R.id.text_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, PasswordActivity.class));
            }
        });

        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.login_progress);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes this screen whenever a member with a positive Id already exists, including one
        // who logged in on a screen opened from here.
        if (app.member != null && app.member.Id > 0) finish();
    }

    /**
     * Set up the {@link android.app.ActionBar}.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar() {
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid password, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {
        // Reset errors.
        mLoginView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String login = mLoginView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        // Check for a phone.
        if (TextUtils.isEmpty(login)) {
            mLoginView.setError(getString(R.string.lib_alert_field_required));
            focusView = mLoginView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // execute task to login
            String url;
            try {
                // Phone and password are URL-encoded as UTF-8 query parameters; Java always
                // supports UTF-8, so the catch branch is not expected to run.
                url = String.format("%sMember?phone=%s&password=%s", app.getApiUrl(),
                        URLEncoder.encode(login, "UTF-8"), URLEncoder.encode(password, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            // The tag "Member" and this activity as listener route the progress display and the
            // result to `onTaskPreExecute` and `onTaskPostExecute` below.
            new APIManager.GetJSONTask(LoginActivity.this, url, app.getApiAuth(), "Member").execute();
        }
    }

    private void promptDeviceMember() {
        // Labels are built in list order, so the position the dialog returns indexes straight back
        // into `mDeviceMember`.
        String[] items = new String[mDeviceMember.size()];
        for (int i = 0; i < mDeviceMember.size(); i++) {
            items[i] = mDeviceMember.get(i).Phone;
        }

        MySingleChoiceDialog.getInstance()
                .setAction(new MySingleChoiceDialog.MySingleChoiceListener() {
                    @Override
                    public void onSelected(int position) {
                        Member entry = mDeviceMember.get(position);
                        // Persists the member in the same preference key as a manual login, so
                        // both paths leave identical stored state before `onMemberLogin`.
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                .edit().putString(MainApplication.PREF_MEMBER, entry.toJSON().toString())
                                .apply();
                        // raise onLogin
                        app.onMemberLogin(entry);

                        finish();
                    }
                })
                .setTitle(getString(R.string.action_sign_in_device))
                .setChoiceItem(items, -1)
                .show(getSupportFragmentManager(), null);
    }

    private void getDeviceLogin() {
        // get member by device
        String param = String.format("gcm:%s;", app.getGCM_Id());
        String url = String.format("%sMember?cond=query_by_gcm&param=%s&login=%s&password=%s", app.getApiUrl(), param, "dummy", "dummy");
        // assign listener to get info
        APITaskListener listener = new APITaskListener() {
            @Override
            public void onTaskPreExecute(String tag) {

            }

            @Override
            public void onTaskPostExecute(String tag, String error, JSONArray jsonArray, JSONObject jsonObject) {
                if (error == null) {
                    Log.i("getDeviceLogin", jsonArray.toString());
                    try {
                        // If parsing throws, the exception is only printed and `mDeviceMember`
                        // keeps its earlier value, so the device button stays hidden.
                        mDeviceMember = Member.ArrayList(jsonArray, Member.class, getResources(), null);
                    } catch (JSONException | IllegalAccessException | InstantiationException
                            | NoSuchMethodException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    if (mDeviceMember != null && mDeviceMember.size() > 0) {
                        button_device.setVisibility(View.VISIBLE);
                    }
                } else {
                    Log.i("getDeviceLogin.Error", error);
                }
            }
        };

        // do get data task
        APIManager.GetJSONArrayTask task = new APIManager.GetJSONArrayTask(listener, url, app.getApiAuth(), null);
        // Runs on the thread pool executor, so it does not queue behind other tasks on the default
        // serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private boolean isPasswordValid(String password) {
        return password.length() >= 3;
    }

    @Override
    public void onTaskPreExecute(String tag) {
        app.showProgress(true, mLoginFormView, mProgressView);
    }

    @Override
    public void onTaskPostExecute(String tag, String error, JSONArray jsonArray, JSONObject jsonObject) {
        app.showProgress(false, mLoginFormView, mProgressView);

        // On error, the alert is shown and the form stays open for another try.
        if (error != null) {
            app.showAlert(this, app.getString(R.string.action_sign_in_short), error);
            return;
        }

        // A response with neither an error nor an object changes nothing, and the screen stays
        // open.
        if (jsonObject != null) {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .edit().putString(MainApplication.PREF_MEMBER, jsonObject.toString())
                    .apply();

            // raise onLogin
            app.onMemberLogin(jsonObject);

            finish();
        }
    }
}
