/*
 * Base for the app's fragments: it holds a single lazily created progress dialog, toast and
 * empty-text helpers, and lifecycle hooks. On resume it reports the page to the Umeng
 * MobclickAgent and starts listening for IM_ACTION broadcasts; onPause undoes both. Subclasses
 * override getMessage to react to those broadcasts.
 */
package com.galdarix.gms.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.gms.R;
import com.umeng.analytics.MobclickAgent;
import com.util.HaierUtils;
import com.widget.SPrograssDialog;

public class BaseFragment extends Fragment {
    /**
     * The only progress dialog. Each showPrograssDialog variant builds it only when it is null,
     * and closeDialog cancels it and nulls it so the next show builds a new one.
     */
    SPrograssDialog dialog;
    private Context mContext;
    private static final String TAG = "BaseActivity";
    public static final String IM_ACTION = "action.tt.cgs.message";

    /**
     * Calls getMessage() when an IM_ACTION broadcast arrives; registered while the fragment is
     * resumed.
     */
    private BroadcastReceiver ImReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals(IM_ACTION)) {
                    getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Empty hook that ImReceiver calls; subclasses override it to reload messages.
     */
    public void getMessage() {

    }

    /**
     * If a dialog is already showing, this call does nothing, so the text of the open dialog is
     * not changed.
     */
    public void showPrograssDialog(String value) {
        if (dialog == null) {
            dialog = new SPrograssDialog(getActivity(),
                    R.style.AlertDialogCustom);
            dialog.setDialogText(value);
            dialog.show();
        }
    }

    public void showPrograssDialog() {
        if (dialog == null) {
            dialog = new SPrograssDialog(getActivity(),
                    R.style.AlertDialogCustom);

            dialog.show();
        }
    }

    public void showPrograssDialog(boolean isCancel) {
        if (dialog == null) {
            dialog = new SPrograssDialog(getActivity(),
                    R.style.AlertDialogCustom);
            dialog.setIsCancelable(isCancel);
            dialog.show();
        }
    }

    public void showPrograssDialog(String value, boolean isCancel) {
        if (dialog == null) {
            dialog = new SPrograssDialog(getActivity(),
                    R.style.AlertDialogCustom);
            dialog.setIsCancelable(isCancel);
            dialog.setDialogText(value);
            dialog.show();
        }
    }

    public void closeDialog() {
        try {
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }



    public boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public void toast(String value) {
        HaierUtils.toast(getActivity(), value);
    }

    public void toastDataError() {
        HaierUtils.toast(getActivity(), "数据解析失败");
    }


    public void onResume() {
        super.onResume();
        Log.e("onResume", "onResume");
        // Every subclass reports under the same TAG page name.
        MobclickAgent.onPageStart(TAG); // 统计页面
        MobclickAgent.onResume(mContext); // 统计时长

        IntentFilter imFilter = new IntentFilter();
        imFilter.addAction(IM_ACTION);
        // Registered on each resume and unregistered in onPause, so the pair stays balanced across
        // lifecycle cycles.
        getActivity().registerReceiver(ImReceiver, imFilter);
    }

    public void onPause() {
        super.onPause();
        Log.e("onPause", "onPause");
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(mContext);
        getActivity().unregisterReceiver(ImReceiver);
    }

}
