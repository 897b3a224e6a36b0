/*
 * Shows a platform date picker inside a support DialogFragment, set up through chained setters
 * before it is shown; onCreateDialog reads the stored date, title and listener to build the
 * picker, and the fragment closes itself on every pause.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class MyDateDialog extends DialogFragment {

    private String mTitle;
    /**
     * Starting date for the picker; when null, onCreateDialog falls back to the current date.
     */
    private Date mDate;
    private DatePickerDialog.OnDateSetListener mListener;

    public static MyDateDialog getInstance() {
        return new MyDateDialog();
    }

    public MyDateDialog setAction(DatePickerDialog.OnDateSetListener listener) {
        mListener = listener;
        return this;
    }

    public MyDateDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public MyDateDialog setDate(Date date) {
        mDate = date;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the current date as the default date in the dialog
        final Calendar calendar = Calendar.getInstance();

        if (mDate != null) {
            calendar.setTime(mDate);
        }

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), the same form DatePickerDialog takes, so no
        // adjustment is needed.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new MyDatePicker(getActivity(), mListener, year, month, day);

        // Keeps the platform's default title when none or an empty string was set.
        if (mTitle != null && !mTitle.equals("")) {
            datePickerDialog.setTitle(mTitle);
        }

        return datePickerDialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on every pause means the dialog does not stay open while the host is in the
        // background or being rotated.
        dismiss();
    }

    public static class MyDatePicker extends DatePickerDialog {

        MyDatePicker(Context context, DatePickerDialog.OnDateSetListener listener, int year, int month, int dayOfMonth) {
            super(context, listener, year, month, dayOfMonth);
        }

        /**
         * The empty body without a super call skips DatePickerDialog's own stop handling when the
         * dialog stops.
         */
        @Override
        protected void onStop() {
            // do nothing
        }
    }

}
