/*
 * Shows an AlertDialog that holds a single EditText and returns the typed text through
 * MyInputListener. The chained setters only store values in fields, and onCreateDialog reads those
 * fields when it builds the dialog, so every setter must be called before the fragment is shown.
 * The positive button hides the soft keyboard and passes the current text to the listener. The
 * negative button only hides the keyboard. The dialog dismisses itself whenever the fragment
 * pauses.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class MyInputDialog extends DialogFragment {
    public interface MyInputListener {
        void onDone(String value);
    }

    private MyInputListener mListener;

    private String mTitle;
    private String mMessage;
    private String mHint;
    private String mValue;
    private String mPositive;
    private String mNegative;
    /**
     * Used as the message only when no plain String message has been set.
     */
    private Spanned mSpanned;

    private EditText mEditText;
    private boolean mMultiline = false;

    public static MyInputDialog getInstance() {
        return new MyInputDialog();
    }

    public MyInputDialog setAction(MyInputListener listener) {
        mListener = listener;
        return this;
    }

    public MyInputDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public MyInputDialog setMessage(String message) {
        mMessage = message;
        return this;
    }

    /**
     * If the String overload has also been set, the String message wins in onCreateDialog.
     */
    public MyInputDialog setMessage(Spanned spanned) {
        mSpanned = spanned;
        return this;
    }

    public MyInputDialog setInputHint(String hint) {
        mHint = hint;
        return this;
    }

    public MyInputDialog setValue(String value) {
        mValue = value;
        return this;
    }

    public MyInputDialog setMultiline(boolean multiline) {
        mMultiline = multiline;
        return this;
    }

    public MyInputDialog setPositiveText(String text) {
        mPositive = text;
        return this;
    }

    public MyInputDialog setNegativeText(String text) {
        mNegative = text;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        mEditText = new EditText(getActivity());
        mEditText.setText(mValue);
        mEditText.setHint(mHint);
        if (mMultiline) {
            mEditText.setSingleLine(false);
            // With this flag the Enter key inserts a new line in multiline mode instead of acting
            // as an editor action.
            mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        } else
            mEditText.setSingleLine();

        // An empty or null label is replaced by the OK or Cancel resource string, and that
        // replacement stays in the field.
        if (TextUtils.isEmpty(mPositive))
            mPositive = getString(R.string.lib_action_ok);
        if (TextUtils.isEmpty(mNegative))
            mNegative = getString(R.string.lib_action_cancel);

        builder.setTitle(mTitle);
        builder.setView(mEditText);
        builder.setPositiveButton(mPositive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The keyboard is hidden first, using the EditText's window token, so it does not
                // stay open after the dialog closes.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // The text is read when the button is clicked, so any edits made in the dialog are
                // included, and an empty field passes "".
                String inputText = mEditText.getText().toString();
                if (mListener != null)
                    mListener.onDone(inputText);
            }
        });
        builder.setNegativeButton(mNegative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // A plain message takes priority over the Spanned one; if neither is set, the dialog has
        // no message.
        if (mMessage != null)
            builder.setMessage(mMessage);
        else if (mSpanned != null)
            builder.setMessage(mSpanned);
        return builder.create();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog closes whenever the host pauses, and the listener is not called in that case.
        dismiss();
    }
}
