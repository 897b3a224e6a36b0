/*
 * Lets the user pick a moment from three wheels: a day list of mMaxDays dates starting at the
 * minimum date, hours 0 to 23 and minutes 0 to 59. The setters must be called before the view is
 * built, because onCreateView runs setupChoice, which fills in default dates, resets mCalendar to
 * midnight of the minimum day and builds the day labels. OK adds the picked day offset, hours and
 * minutes to that midnight and reports the result to the listener. Now reports the current time,
 * and cancel only dismisses.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyDateTimeDialog extends DialogFragment {
    private MyDateTimeListener mListener;
    private Locale mLocale;
    private Date mDate;
    private Date mMinDate;
    /**
     * Number of entries in the day wheel, counted from mMinDate; it must be at least 1, since 0
     * gives an empty choice list and a picker maximum of -1.
     */
    private int mMaxDays = 1;
    /**
     * Shared base for the OK result: setupChoice sets it to midnight of mMinDate, and the OK
     * handler adds the picked offsets to it.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private String mTitle;
    private String[] mChoice;
    /**
     * Pads minute values to two digits, e.g. 5 shows as "05".
     */
    private NumberPicker.Formatter mFormatter = new NumberPicker.Formatter() {
        @Override
        public String format(int i) {
            return String.format(Locale.TRADITIONAL_CHINESE, "%02d", i);
        }
    };

    public static MyDateTimeDialog getInstance(Locale locale) {
        MyDateTimeDialog myDateTimeDialog = new MyDateTimeDialog();
        myDateTimeDialog.mLocale = locale;
        return myDateTimeDialog;
    }

    public MyDateTimeDialog setAction(MyDateTimeListener listener) {
        mListener = listener;
        return this;
    }

    public MyDateTimeDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public MyDateTimeDialog setDate(Date date) {
        mDate = date;
        return this;
    }

    public MyDateTimeDialog setMinDate(Date minDate) {
        mMinDate = minDate;
        return this;
    }

    public MyDateTimeDialog setMaxDays(int maxDays) {
        mMaxDays = maxDays;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lib_dialog_datetime, container, false);
        // Must run before the pickers are set up, because it fills in default dates and builds
        // mChoice, which the day wheel and the preselection loop below read.
        setupChoice();
        final NumberPicker picker_day = (NumberPicker) view.findViewById(R.id.picker_day);
        final NumberPicker picker_hour = (NumberPicker) view.findViewById(R.id.picker_hour);
        final NumberPicker picker_min = (NumberPicker) view.findViewById(R.id.picker_min);

        // day picker
        picker_day.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker_day.setDisplayedValues(mChoice);
        picker_day.setMinValue(0);
        picker_day.setMaxValue(mChoice.length - 1);
        picker_day.setWrapSelectorWheel(false);

        // Uses the same pattern as setupChoice so the start date can be matched by its label. If
        // mDate lies outside the listed days, nothing matches and the wheel stays on the first
        // entry. The loop has no break, so with repeated labels the last match wins.
        String target = String.format(mLocale, "%tb %td %ta", mDate, mDate, mDate);
        for (int i = 0; i < mChoice.length; i++) {
            if (mChoice[i].equals(target)) {
                picker_day.setValue(i);
            }
        }

        // hour picker
        picker_hour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker_hour.setMinValue(0);
        picker_hour.setMaxValue(23);

        // minute picker
        picker_min.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker_min.setMinValue(0);
        picker_min.setMaxValue(59);
        picker_min.setFormatter(mFormatter);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDate);
        picker_hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        picker_min.setValue(calendar.get(Calendar.MINUTE));

        // title
        TextView textView = (TextView) view.findViewById(R.id.text_title);
        textView.setText(mTitle);

        // now
        textView = (TextView) view.findViewById(R.id.text_now);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    // Reports the current moment, which is not limited to the days offered in the
                    // wheel.
                    mListener.onTimeSet(Calendar.getInstance().getTime());
                }
            }
        });
        // cancel
        textView = (TextView) view.findViewById(R.id.text_cancel);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // ok
        textView = (TextView) view.findViewById(R.id.text_ok);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    // Example: day index 1, hour 8 and minute 5 turn midnight of the minimum day
                    // into 08:05 on the following day.
                    mCalendar.add(Calendar.DATE, picker_day.getValue());
                    mCalendar.add(Calendar.HOUR_OF_DAY, picker_hour.getValue());
                    mCalendar.add(Calendar.MINUTE, picker_min.getValue());
                    // Also overwrites mDate, so the chosen moment becomes the preselected one if
                    // the view is built again.
                    mDate = mCalendar.getTime();
                    mListener.onTimeSet(mDate);

                }
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    private void setupChoice() {

        if (mDate == null) {
            mDate = Calendar.getInstance().getTime();
        }

        // With no minimum set, the list starts on the preset or current day, so that day is the
        // first entry.
        if (mMinDate == null) {
            mMinDate = mDate;
        }

        // mCalendar is cut to midnight because the OK handler adds hours and minutes to it; tmpCal
        // keeps the time of day, but it only feeds labels, which show no time.
        mCalendar.setTime(mMinDate);
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);

        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTime(mMinDate);

        mChoice = new String[mMaxDays];
        // Each step adds one calendar day, e.g. mMaxDays 3 gives labels for the minimum day and
        // the next two.
        for (int i = 0; i < mMaxDays; i++) {
            Date date = tmpCal.getTime();
            mChoice[i] = String.format(mLocale, "%tb %td %ta", date, date, date);
            tmpCal.add(Calendar.DATE, 1);
        }
    }

    public interface MyDateTimeListener {
        void onTimeSet(Date date);
    }
}
