package com.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galdarix.gms.R;

/**
 * Dialog showing the caller's view in the caller's theme, sized by setLp and placed at the bottom
 * of the screen (a sheet). setYes wires the view's confirm_button: a tap closes the dialog and then
 * runs the listener. A cancel_button in the view, if any, just closes the dialog.
 */
public class SAlertDialog extends Dialog {

    View view;
    ViewGroup.LayoutParams lp;
    View.OnClickListener yesListener;

    public SAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setLp(ViewGroup.LayoutParams lp) {
        this.lp = lp;
    }

    public void setYes(View.OnClickListener yesListener) {
        this.yesListener = yesListener;
    }

    /** Where the window sits on the screen. */
    protected int gravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup.LayoutParams params = lp != null ? lp
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = params.width;
            attributes.height = params.height;
            attributes.gravity = gravity();
            window.setAttributes(attributes);
        }
        bindButtons();
    }

    protected void bindButtons() {
        bind(R.id.confirm_button, yesListener);
        bind(R.id.cancel_button, null);
    }

    /** Makes the view with id close the dialog and then run listener (if not null). */
    protected void bind(int id, final View.OnClickListener listener) {
        View button = view == null ? null : view.findViewById(id);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
