/*
 * Asks whether to delete a photo; tapping the delete button closes the dialog and hands the
 * position given at construction back to the caller.
 */
package com.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.gms.R;
import com.util.Comm;
import com.util.HaierUtils;
import com.widget.SAlertDialog;

/**
 * 是否删除图片
 *
 */
public class DeletePhotoDialog {
    Context context;
    DeletePhotoClickListener photoClickListener;
    /**
     * Returned unchanged through onBack, so the caller knows which photo to remove.
     */
    int position;

    public DeletePhotoDialog(Context context,int position, DeletePhotoClickListener photoClickListener) {
        this.context = context;
        this.photoClickListener = photoClickListener;
        this.position=position;
    }

    public void showDialog() {
        try {
            final SAlertDialog dialog = new SAlertDialog(context, R.style.AlertDialogCustom);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_photo, null);
            view.findViewById(R.id.delete_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        // Closed before the callback, so the caller's work runs with the dialog
                        // already gone.
                        dialog.cancel();
                    }
                    photoClickListener.onBack(position);
                }
            });
            dialog.setView(view);
            // Width is Comm.pWidth less 10 dp converted to pixels by dip2px; height follows
            // content.
            dialog.setLp(new ViewGroup.LayoutParams(Comm.pWidth - HaierUtils.dip2px(context, 10), ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.show();

        } catch (Exception e) {
            // Failures while building or showing are printed and no dialog appears.
            e.printStackTrace();
        }
    }

    public interface DeletePhotoClickListener {
        void onBack(int position);
    }
}
