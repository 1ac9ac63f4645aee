/*
 * Asks the user to confirm re-authorization in a plain Dialog built from dialog_reauth_view,
 * Comm.pWidth minus 100 pixels wide and 160 dp high. Each of the two buttons closes the dialog and
 * then reports the choice through AlertClickListener: 0 for no and 1 for yes.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.gms.R;
import com.util.Comm;
import com.util.HaierUtils;

/**
 * Description :授权对话框
 *
 */
public class AuthDialog {

    Context context;
    AlertClickListener alertClickListener;

    public interface AlertClickListener {
        void onBack(int mark);
    }

    public AuthDialog(Context context, AlertClickListener alertClickListener) {
        this.context = context;
        this.alertClickListener = alertClickListener;
    }

    public void showDialog() {
        try {
            final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_reauth_view, null);
            View no = view.findViewById(R.id.no);
            // Both buttons cancel the dialog before calling onBack, so the dialog is already
            // closed when the listener runs.
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    alertClickListener.onBack(0);
                }
            });
            View yes = view.findViewById(R.id.yes);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    alertClickListener.onBack(1);
                }
            });
            // dip2px turns 160 dp into pixels for this device so the height scales with screen
            // density, while the width is given in raw pixels.
            dialog.setContentView(view, new ViewGroup.LayoutParams(Comm.pWidth - 100, HaierUtils.dip2px(context, 160.0F)));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
