/*
 * Gives fragments one shared progress dialog that is shown on request and later cancelled.
 */
package com.galdarix.app.fragment;

import android.support.v4.app.Fragment;

import com.galdarix.gms.R;
import com.widget.SPrograssDialog;

public  class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    /**
     * Holds at most one dialog; a non-null value means one is already shown.
     */
    SPrograssDialog dialog;


    public void showPrograssDialog(String msg) {
        // If a dialog already exists this call does nothing, so the new message is not applied.
        if (dialog == null) {
            dialog = new SPrograssDialog(getActivity(), R.style.AlertDialogCustom);
            dialog.setDialogText(msg);
            dialog.show();
        }
    }

    public void showPrograssDialog() {
        if (dialog == null) {
            dialog = new SPrograssDialog(getActivity(), R.style.AlertDialogCustom);
            dialog.show();
        }
    }

    public void showPrograssDialog(boolean isCancelable) {
        if (dialog == null) {
            dialog = new SPrograssDialog(getActivity(), R.style.AlertDialogCustom);
            dialog.setIsCancelable(isCancelable);
            dialog.show();
        }
    }

    /**
     * destroy dialog
     */
    public void closeDialog() {
        try {
            if (dialog != null) {
                dialog.cancel();
                // Cleared so the next show call creates a new dialog.
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
