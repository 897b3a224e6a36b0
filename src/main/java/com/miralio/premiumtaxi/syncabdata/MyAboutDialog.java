/*
 * Shows a titled About dialog with the app's version name and an OK button that closes it.
 * getInstance applies the dialog style before the fragment is shown, onCreateView fills the layout
 * and sets the title, and onPause dismisses the dialog so it is not kept when the host pauses.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class MyAboutDialog extends DialogFragment {

    /**
     * The style must be set before the dialog is created, which is why it is applied here rather
     * than in onCreateView.
     */
    public static MyAboutDialog getInstance() {
        MyAboutDialog dialog = new MyAboutDialog();
        dialog.setStyle(STYLE_NORMAL, R.style.AppTheme_TitledDialog);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lib_dialog_about, container, false);

        Button button_ok = (Button)view.findViewById(R.id.button_ok);
        button_ok.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView text = (TextView)view.findViewById(R.id.text_version);
        try
        {
            // If the package lookup fails, the version text keeps its layout default and the error
            // is only printed.
            PackageInfo pinfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            text.setText(String.format("%s: %s", getString(R.string.lib_title_version), pinfo.versionName));
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        getDialog().setTitle(R.string.lib_title_about_short);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the dialog on every pause, including rotation, so the caller must open it again.
        dismiss();
    }
}
