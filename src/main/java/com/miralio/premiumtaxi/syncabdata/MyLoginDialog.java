/*
 * Shows a titled login form in a dialog fragment, prefilled from the chained setters, and hands
 * the trimmed name and password to a listener. getInstance creates the fragment and stores the
 * listener. setLoginName and setPassword must run before the view is built, because onCreateView
 * copies the stored values into the fields only once. Submit clears old errors, marks each empty
 * field as required and focuses one of them. Only when both fields are filled does it call onLogin
 * and then dismiss. Pausing the host always closes the dialog.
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

public class MyLoginDialog extends DialogFragment
{
    public interface MyLoginListener
    {
        void onLogin(MyLoginDialog dialog, String loginName, String password);
    }

    private MyLoginListener mListener;
    private String mLogin;
    private String mPassword;

    /**
     * The listener may be null, in which case a valid submit just closes the dialog without
     * reporting anything.
     */
    public static MyLoginDialog getInstance(MyLoginListener listener)
    {
        MyLoginDialog dialog = new MyLoginDialog();
        dialog.setStyle(STYLE_NORMAL, R.style.AppTheme_TitledDialog);
        dialog.mListener = listener;
        return dialog;
    }

    /**
     * Returns this so calls can be chained after getInstance; the value reaches the field only
     * when onCreateView runs.
     */
    public MyLoginDialog setLoginName(String loginName)
    {
        mLogin = loginName;
        return this;
    }

    public MyLoginDialog setPassword(String password)
    {
        mPassword = password;
        return this;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // STYLE_NORMAL, set in getInstance, keeps the dialog's title area, so the title is set
        // here on the dialog itself.
        getDialog().setTitle(getString(R.string.lib_action_login));
        View view = inflater.inflate(R.layout.lib_dialog_login, container, false);
        final TextInputEditText input_login = (TextInputEditText) view.findViewById(R.id.input_login);
        final TextInputEditText input_password = (TextInputEditText) view.findViewById(R.id.input_password);
        input_login.setText(mLogin);
        input_password.setText(mPassword);
        Button btnCancel = (Button) view.findViewById(R.id.button_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        Button btnSubmit = (Button) view.findViewById(R.id.button_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reset errors.
                input_login.setError(null);
                input_password.setError(null);

                // Ends up pointing at the last empty field checked. Password is checked before
                // login name, so when both are empty the focus goes to the login field.
                View focusView = null;
                // Store values at the time of the login attempt.
                String loginName = input_login.getText().toString().trim();
                String password = input_password.getText().toString().trim();
                // Check that a password was entered.
                if (TextUtils.isEmpty(password))
                {
                    focusView = input_password;
                    input_password.setError(getString(R.string.lib_alert_field_required));
                }
                // Check that a login name was entered.
                if (TextUtils.isEmpty(loginName))
                {
                    focusView = input_login;
                    input_login.setError(getString(R.string.lib_alert_field_required));
                }
                if (focusView != null)
                {
                    focusView.requestFocus();
                }
                else
                {
                    if (mListener != null)
                    {
                        // The dialog itself is passed so the listener can tell which dialog
                        // answered; the callback runs before dismiss.
                        mListener.onLogin(MyLoginDialog.this, loginName, password);
                    }
                    dismiss();
                }
            }
        });
        return view;
    }

    /**
     * Closes the dialog whenever the host pauses, so coming back to the screen shows no dialog and
     * any typed text is dropped.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        dismiss();
    }
}
