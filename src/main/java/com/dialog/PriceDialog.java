/*
 * Asks for a price in an editable field and passes the entered text to the listener when confirm
 * is pressed. Title, prefilled text and button texts replace the layout defaults only when
 * non-empty, and the confirm label is then set to a fixed text regardless.
 */
package com.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.gms.R;
import com.util.Comm;
import com.util.HaierUtils;
import com.widget.SAlertDialog2;

public class PriceDialog {
    Context context;
    AlertClickListener alertClickListener;
    String title;
    String alertText;
    String yesText;
    String noText;

    public PriceDialog(Context context, AlertClickListener alertClickListener) {
        this.context = context;
        this.alertClickListener = alertClickListener;
    }


    public void showDialog() {

        final SAlertDialog2 dialog = new SAlertDialog2(context, R.style.AlertDialogCustom);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_price, null);
        TextView titleView = (TextView) view.findViewById(R.id.text_dialog_title);
        final EditText text_alert = (EditText) view.findViewById(R.id.alert_text);
        TextView cancelView = (TextView) view.findViewById(R.id.cancel_button);
        TextView confirmView = (TextView) view.findViewById(R.id.confirm_button);
        // Null or empty values leave the layout's own texts in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(alertText)) {
            // alertText, when set, becomes editable starting text in the input field.
            text_alert.setText(alertText);
        }
        if (!TextUtils.isEmpty(noText)) {
            cancelView.setText(noText);
        }
        if (!TextUtils.isEmpty(yesText)) {
            confirmView.setText(yesText);
        }
        // Runs after the yesText check, so the confirm button ends with this label either way.
        confirmView.setText("抢单");

        dialog.setView(view);
        // Width is Comm.pWidth less 40 dp converted to pixels by dip2px.
        dialog.setLp(new ViewGroup.LayoutParams(Comm.pWidth - HaierUtils.dip2px(context, 40), ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setYes(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("text", text_alert.getText().toString());
                // Raw text is passed on, so an empty or non-numeric entry reaches the listener as
                // typed; parsing is left to it.
                alertClickListener.onBack(text_alert.getText().toString());
            }
        });
        dialog.setNo(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel handler only logs; the listener is not called.
                Log.e("text", text_alert.getText().toString());


            }
        });
        dialog.show();


    }

    public interface AlertClickListener {
        /**
         * price is the field's text, not a parsed number.
         */
        void onBack(String price);
    }

}
