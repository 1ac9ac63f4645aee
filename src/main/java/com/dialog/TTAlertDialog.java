/*
 * Shows a general yes/no dialog from dialog_alert and reports true for confirm and false for
 * cancel. Title, message and both button texts are optional: each replaces the layout's text only
 * when non-empty, so passing null keeps the default.
 */
package com.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.gms.R;
import com.util.Comm;
import com.util.HaierUtils;
import com.widget.SAlertDialog2;

public class TTAlertDialog {
    Context context;
    AlertClickListener alertClickListener;
    String title;
    String alertText;
    String yesText;
    String noText;

    public TTAlertDialog(Context context, String title, String alertText, String yesText, String noText, AlertClickListener alertClickListener) {
        this.context = context;
        this.alertClickListener = alertClickListener;
        this.alertText=alertText;
        this.title=title;
        this.yesText=yesText;
        this.noText=noText;
    }


    public void showDialog() {

        final SAlertDialog2 dialog = new SAlertDialog2(context, R.style.AlertDialogCustom);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        TextView titleView=(TextView)view.findViewById(R.id.text_dialog_title);
        TextView alertView=(TextView)view.findViewById(R.id.alert_text);
        TextView cancelView=(TextView)view.findViewById(R.id.cancel_button);
        TextView confirmView=(TextView)view.findViewById(R.id.confirm_button);
        // Each check uses TextUtils.isEmpty, so both null and "" fall back to the layout text; a
        // null title with a given alertText shows the default title over the given message.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        if(!TextUtils.isEmpty(alertText)){
            alertView.setText(alertText);
        }
        if(!TextUtils.isEmpty(noText)){
            cancelView.setText(noText);
        }
        if(!TextUtils.isEmpty(yesText)){
            confirmView.setText(yesText);
        }
        dialog.setView(view);
        // Width is Comm.pWidth less 40 dp converted to pixels by dip2px; height wraps content.
        dialog.setLp(new ViewGroup.LayoutParams(Comm.pWidth - HaierUtils.dip2px(context, 40), ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setYes(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm reports true.
                alertClickListener.onBack(true);
            }
        });
        dialog.setNo(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports false.
                alertClickListener.onBack(false);

            }
        });
        dialog.show();


    }

    public interface AlertClickListener {
        /**
         * isSuccess is true for the confirm button and false for cancel.
         */
        void onBack(boolean isSuccess);
    }
}
