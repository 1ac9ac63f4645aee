package com.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galdarix.gms.R;

/**
 * Centred yes/no alert: as SAlertDialog, plus setNo, run by the view's cancel_button after the
 * dialog closes.
 */
public class SAlertDialog2 extends SAlertDialog {

    View.OnClickListener noListener;

    public SAlertDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setNo(View.OnClickListener noListener) {
        this.noListener = noListener;
    }

    @Override
    protected int gravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void bindButtons() {
        bind(R.id.confirm_button, yesListener);
        bind(R.id.cancel_button, noListener);
    }
}
