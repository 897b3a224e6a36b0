/*
 * Shows strings as a checkbox list and reports the checked indices through a listener. The caller
 * chains getInstance, setAction, setTitle and setChoiceItem before showing it, and onCreateDialog
 * needs both the items and the index list set. The index list passed in is edited in place as
 * boxes are toggled, so the caller's list holds those edits even after Cancel. OK passes that same
 * list to onSelected, and pausing the host closes the dialog.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import java.util.List;

public class MyMultiChoiceDialog extends DialogFragment
{
    public interface MyMultiChoiceListener
    {
        void onSelected(List<Integer> selectedItems);
    }

    private MyMultiChoiceListener mListener;
    private String mTitle;
    private String[] mChoiceItems;
    private List<Integer> mSelectedItems;

    public static MyMultiChoiceDialog getInstance()
    {
        return new MyMultiChoiceDialog();
    }

    public MyMultiChoiceDialog setAction(MyMultiChoiceListener listener)
    {
        mListener = listener;
        return this;
    }

    public MyMultiChoiceDialog setTitle(String title)
    {
        mTitle = title;
        return this;
    }

    /**
     * Both references are stored as given; selectedItems must be mutable because toggling a box
     * adds to it or removes from it.
     */
    public MyMultiChoiceDialog setChoiceItem(String[] choiceItems, List<Integer> selectedItems)
    {
        mChoiceItems = choiceItems;
        mSelectedItems = selectedItems;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Turns the index list into per-row flags. For example, items {"A","B","C"} with selected
        // [2] give {false,false,true}.
        boolean[] checked = new boolean[mChoiceItems.length];
        for (int i = 0; i < mChoiceItems.length; i++)
        {
            checked[i] = mSelectedItems.contains(i);
        }
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mTitle);
        builder.setMultiChoiceItems(mChoiceItems, checked, new DialogInterface.OnMultiChoiceClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked)
            {
                if (isChecked)
                {
                    mSelectedItems.add(which);
                }
                else if (mSelectedItems.contains(which))
                {
                    // Integer.valueOf forces remove(Object), which removes the value; remove(int)
                    // would drop by position instead. With which=0 and list [2,0], the value 0 is
                    // removed and [2] is left.
                    mSelectedItems.remove(Integer.valueOf(which));
                }
            }
        });
        builder.setPositiveButton(R.string.lib_action_ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                mListener.onSelected(mSelectedItems);
            }
        });
        // Cancel only closes the dialog; it does not undo toggles already written into
        // mSelectedItems.
        builder.setNegativeButton(R.string.lib_action_cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });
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
