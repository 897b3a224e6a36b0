/*
 * Wraps a 24-hour TimePickerDialog in a dialog fragment. The picker starts at the hour and minute
 * of a given date, or at the current time when that date is null. getInstance stores the listener,
 * title and date. onCreateDialog reads them and hands the listener straight to the picker, which
 * reports the chosen time. Pausing the host closes the dialog.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class MyTimeDialog extends DialogFragment
{
    private Date mDate;
    private String mTitle;
    private TimePickerDialog.OnTimeSetListener mListener;

    public static MyTimeDialog getInstance(TimePickerDialog.OnTimeSetListener listener, String title, Date date)
    {
        MyTimeDialog dialog = new MyTimeDialog();
        dialog.mListener = listener;
        dialog.mTitle = title;
        dialog.mDate = date;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Only the time of day is used: a date at 14:05 opens the picker at 14 and 5, and its day
        // is ignored.
        Calendar cal = Calendar.getInstance();
        if (mDate != null)
        {
            cal.setTime(mDate);
        }

        // Create a new instance of TimePickerDialog and return it
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), mListener,
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
        // A null or empty title leaves the picker's own default title.
        if (mTitle != null && !mTitle.equals(""))
        {
            dialog.setTitle(mTitle);
        }
        return dialog;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        dismiss();
    }
}
