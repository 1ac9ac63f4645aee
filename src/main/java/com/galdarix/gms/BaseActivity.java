/*
 * Screens extending this get one progress dialog at a time, a toast shortcut and Umeng session and
 * page tracking on resume and pause.
 */
package com.galdarix.gms;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.util.HaierUtils;
import com.widget.SPrograssDialog;

/**
 * Base of the app's screens: one shared progress dialog, short messages and Umeng session
 * tracking.
 */
public class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";
    private SPrograssDialog progressDialog;

    public void showPrograssDialog(String value) {
        showPrograssDialog(false, value);
    }

    public void showPrograssDialog() {
        showPrograssDialog(false, null);
    }

    public void showPrograssDialog(boolean isCancel) {
        showPrograssDialog(isCancel, null);
    }

    public void showPrograssDialog(boolean isCancel, String value) {
        // While a dialog is open further calls do nothing, so a new text or cancel setting is
        // ignored until closeDialog has run.
        if (progressDialog == null) {
            progressDialog = new SPrograssDialog(this, R.style.AlertDialogCustom);
            progressDialog.setIsCancelable(isCancel);
            progressDialog.setDialogText(value);
            progressDialog.show();
        }
    }

    /** Closes the progress dialog if one is open; the next showPrograssDialog opens a new one. */
    public void closeDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public void toast(String value) {
        HaierUtils.toast(this, value);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the constant TAG, so every screen that keeps these methods reports
        // under the same page name.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog here keeps it from outliving the activity.
        closeDialog();
        super.onDestroy();
    }
}
