package com.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Compares the server's app version with this build and offers the new package's download.
 */
public class UpdateManager {
    private final Activity activity;
    private String path;

    public interface CancalListion {
        void onlick();
    }

    /** The listener would answer a "later" choice, which a forced update (the only kind asked for) does not offer. */
    public UpdateManager(Activity activity, CancalListion listion) {
        this.activity = activity;
    }

    /** True when the server's version is newer than this build's versionCode. */
    public boolean isUpdate(int serverVersion, String path, boolean force) {
        this.path = path;
        try {
            int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            return serverVersion > current;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void showNoticeDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("版本更新")
                .setMessage("发现新版本，请更新后使用")
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(path)));
                    }
                })
                .show();
    }
}
