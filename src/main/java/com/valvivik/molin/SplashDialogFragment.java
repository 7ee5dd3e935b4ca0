package com.valvivik.molin;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * Full-screen splash over the game until dismissDialog(); there is no splash art, so it shows one
 * solid colour.
 */
public class SplashDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back must not close the splash, so dismissDialog() is the only way it goes away.
        setCancelable(false);
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_NoTitleBar_Fullscreen);
        View view = new View(getActivity());
        view.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        dialog.setContentView(view);
        return dialog;
    }

    /** Called on the UI thread, possibly after the activity is gone. */
    public void dismissDialog() {
        // Once the activity is gone or its state is saved, a plain dismiss() throws, so a detached
        // fragment is skipped and state loss is allowed.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
