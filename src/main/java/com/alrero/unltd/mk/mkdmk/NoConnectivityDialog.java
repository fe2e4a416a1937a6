package com.alrero.unltd.mk.mkdmk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Tells that there is no internet connection, with an OK button that closes it.
 */
public class NoConnectivityDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.no_connectivity)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
