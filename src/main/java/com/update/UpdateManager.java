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
    private final CancalListion listion;
    private String path;
    private boolean force;

    public interface CancalListion {
        void onlick();
    }

    public UpdateManager(Activity activity, CancalListion listion) {
        this.activity = activity;
        this.listion = listion;
    }

    /** True when the server's version is newer than this build's versionCode; force leaves no "later" choice. */
    public boolean isUpdate(int serverVersion, String path, boolean force) {
        this.path = path;
        this.force = force;
        try {
            int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            return serverVersion > current;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("版本更新")
                .setMessage("发现新版本，请更新后使用")
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(path)));
                    }
                });
        if (!force) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listion.onlick();
                }
            });
        }
        builder.show();
    }
}
