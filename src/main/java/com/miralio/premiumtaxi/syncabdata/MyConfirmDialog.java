/*
 * Builds a yes/no confirmation dialog from values set through chained setters, then reports the
 * button choice to the listener as true or false. Button labels default to the library's yes and
 * no strings.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;

public class MyConfirmDialog extends DialogFragment {

    public interface MyConfirmListener {
        public void onConfirm(boolean confirm);
    }

    /**
     * A null listener is allowed; the buttons then just close the dialog.
     */
    public MyConfirmListener mListener;
    private String mTitle, mMessage, mPositive, mNegative;
    private Spanned mSpanned;

    public static MyConfirmDialog getInstance() {
        return new MyConfirmDialog();
    }

    public MyConfirmDialog setAction(MyConfirmListener listener) {
        mListener = listener;
        return this;
    }

    public MyConfirmDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public MyConfirmDialog setMessage(String message) {
        mMessage = message;
        return this;
    }

    /**
     * A Spanned message is used only when no plain string message has been set.
     */
    public MyConfirmDialog setMessage(Spanned spanned) {
        mSpanned = spanned;
        return this;
    }

    public MyConfirmDialog setPositiveText(String text) {
        mPositive = text;
        return this;
    }

    public MyConfirmDialog setNegativeText(String text) {
        mNegative = text;
        return this;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Labels left unset fall back to yes and no here, when the dialog is built, not when the
        // setters run.
        if (mPositive == null) mPositive = getString(R.string.lib_action_yes);
        if (mNegative == null) mNegative = getString(R.string.lib_action_no);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mTitle)
                .setPositiveButton(mPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the callback, so a listener that opens
                        // another dialog does not stack it on this one.
                        dismiss();
                        if (mListener != null) mListener.onConfirm(true);
                    }
                })
                .setNegativeButton(mNegative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                        if (mListener != null) mListener.onConfirm(false);
                    }
                });
        // When both message kinds are set, the plain string wins; when neither is set, the dialog
        // has no message.
        if (mMessage != null) builder.setMessage(mMessage);
        else if (mSpanned != null) builder.setMessage(mSpanned);
        return builder.create();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing in onPause closes the dialog whenever its host pauses, without calling the
        // listener.
        dismiss();
    }
}
