/*
 * Shows the dialog_qd_alert confirm dialog and reports the user's choice, true for confirm and
 * false for cancel. The constructor stores title, message and button texts, while showDialog
 * leaves the views with the layout's own text.
 */
package com.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.gms.R;
import com.util.Comm;
import com.util.HaierUtils;
import com.widget.SAlertDialog2;

public class QDAlertDialog {
    Context context;
    AlertClickListener alertClickListener;
    String title;
    String alertText;
    String yesText;
    String noText;

    public QDAlertDialog(Context context, String title, String alertText, String yesText, String noText, AlertClickListener alertClickListener) {
        this.context = context;
        this.alertClickListener = alertClickListener;
        this.alertText=alertText;
        this.title=title;
        this.yesText=yesText;
        this.noText=noText;
    }


    public void showDialog() {

        final SAlertDialog2 dialog = new SAlertDialog2(context, R.style.AlertDialogCustom);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_qd_alert, null);
        TextView titleView=(TextView)view.findViewById(R.id.text_dialog_title);
        TextView alertView=(TextView)view.findViewById(R.id.alert_text);
        TextView cancelView=(TextView)view.findViewById(R.id.cancel_button);
        TextView confirmView=(TextView)view.findViewById(R.id.confirm_button);

        dialog.setView(view);
        // Width is Comm.pWidth less 40 dp converted to pixels by dip2px; height follows content.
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
        // Lets the Back key dismiss the dialog.
        dialog.setCancelable(true);
        dialog.show();


    }

    public interface AlertClickListener {
        /**
         * isSuccess is true for the confirm button and false for cancel.
         */
        void onBack(boolean isSuccess);
    }
}
