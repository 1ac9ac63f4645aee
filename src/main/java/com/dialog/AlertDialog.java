/*
 * Shows a one-button message dialog: the text and button label given to the constructor fill the
 * dialog_alert layout inside an SAlertDialog that is Comm.pWidth wide, and pressing the button
 * reports the caller's mark back through AlertClickListener.
 */
package com.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.gms.R;
import com.util.Comm;
import com.widget.SAlertDialog;

/**
 * Description : 提示对话框
 */
public class AlertDialog {

    Context context;
    AlertClickListener alertClickListener;
    String alertContent;
    String buttonStr;
    /**
     * mark is passed unchanged to onBack, so one listener can tell apart several alerts it has
     * opened.
     */
    int mark;
    public interface AlertClickListener {
        void onBack(int mark);
    }

    public AlertDialog(Context context, int mark, String buttonStr, String alertContent, AlertClickListener alertClickListener) {
        this.context = context;
        this.alertClickListener = alertClickListener;
        this.mark = mark;
        this.buttonStr = buttonStr;
        this.alertContent = alertContent;
    }

    /**
     * Builds a fresh dialog on every call; if inflation or any view lookup throws, the trace is
     * printed and nothing is shown.
     */
    public void showDialog() {
        try {
            SAlertDialog dialog = new SAlertDialog(context, R.style.AlertDialogCustom);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
            Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
            confirm_button.setText(buttonStr);
            TextView alert_text = (TextView) view.findViewById(R.id.alert_text);
            alert_text.setText(alertContent);
            dialog.setYes(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertClickListener.onBack(mark);
                }
            });
            dialog.setView(view);
            dialog.setLp(new ViewGroup.LayoutParams(Comm.pWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
