/*
 * Shows a single-choice list over either plain strings or styled Spanned text and reports the
 * tapped position. One of two setChoiceItem overloads supplies the items. Strings go straight to
 * the builder, while Spanned items are drawn through an inner adapter that inflates a row layout
 * for each item. A tap closes the dialog at once and passes the position to the listener, so there
 * is no OK button. Pausing the host closes it.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class MySingleChoiceDialog extends DialogFragment
{
    public interface MySingleChoiceListener
    {
        void onSelected(int which);
    }

    private String mTitle;
    private String[] mChoiceItems;
    private Spanned[] mSpannedItems;
    /**
     * Row checked when the list opens; AlertDialog treats -1 as no row checked.
     */
    private int mSelected;
    private MySingleChoiceListener mListener;

    public static MySingleChoiceDialog getInstance()
    {
        return new MySingleChoiceDialog();
    }

    public MySingleChoiceDialog setAction(MySingleChoiceListener listener)
    {
        mListener = listener;
        return this;
    }

    public MySingleChoiceDialog setTitle(String title)
    {
        mTitle = title;
        return this;
    }

    public MySingleChoiceDialog setChoiceItem(String[] choiceItems, int selected)
    {
        mChoiceItems = choiceItems;
        mSelected = selected;
        return this;
    }

    /**
     * Both overloads write mSelected, so the last call decides the initial row.
     */
    public MySingleChoiceDialog setChoiceItem(Spanned[] choiceItems, int selected)
    {
        mSpannedItems = choiceItems;
        mSelected = selected;
        return this;
    }

    /**
     * Reads mSpannedItems on every call rather than copying it, so the array set later by
     * setChoiceItem is the one shown. It reports zero rows while that array is unset.
     */
    private BaseAdapter mSpannedAdapter = new BaseAdapter()
    {
        @Override
        public int getCount()
        {
            if (mSpannedItems != null)
                return mSpannedItems.length;
            else
                return 0;
        }

        @Override
        public Object getItem(int i)
        {
            if (mSpannedItems != null)
                return mSpannedItems[i];
            else
                return null;
        }

        @Override
        public long getItemId(int i)
        {
            // Every row has ID 0, but the click listener receives the row position, so the
            // reported index does not depend on these IDs.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            // A recycled row view is reused and only refilled; a new one is inflated only when
            // none is supplied.
            if (view == null)
            {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.lib_filter_item, null);
            }

            Spanned s = mSpannedItems[i];
            TextView txt = (TextView) view.findViewById(R.id.lib_textView1);
            txt.setText(s);

            return view;
        }
    };

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // When both arrays are set, the Spanned branch below runs second and replaces these items.
        // When neither is set, no title and no list are given, because the title is set only
        // inside these branches.
        if (mChoiceItems != null)
        {
            builder.setTitle(mTitle).setSingleChoiceItems(mChoiceItems, mSelected, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Closes the dialog before calling the listener, so the listener's work does
                    // not run with this dialog still showing.
                    dialog.dismiss();
                    mListener.onSelected(which);
                }
            });
        }

        if (mSpannedItems != null)
        {
            builder.setTitle(mTitle).setSingleChoiceItems(mSpannedAdapter, mSelected, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    mListener.onSelected(which);
                }
            });
        }
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        dismiss();
    }
}
