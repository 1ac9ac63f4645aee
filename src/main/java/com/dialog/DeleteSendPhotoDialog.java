/*
 * Offers two actions for one photo, send or delete; either button closes the dialog and calls back
 * with an action code and the position given at construction.
 */
package com.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.gms.R;
import com.util.Comm;
import com.widget.SAlertDialog;

/**
 * 发送或删除图片
 *
 */
public class DeleteSendPhotoDialog {
    Context context;
    DeleteSendPhotoClickListener deleteSendPhotoClickListener;
    int position;

    public DeleteSendPhotoDialog(Context context, int position, DeleteSendPhotoClickListener deleteSendPhotoClickListener) {
        this.context = context;
        this.deleteSendPhotoClickListener = deleteSendPhotoClickListener;
        this.position = position;
    }

    public void showDialog() {
        try {
            final SAlertDialog dialog = new SAlertDialog(context, R.style.AlertDialogCustom);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_send_photo, null);
            view.findViewById(R.id.send_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    // Type 0 means the send button was tapped.
                    deleteSendPhotoClickListener.onBack(0, position);
                }
            });
            view.findViewById(R.id.delete_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    // Type 1 means the delete button; with position 2 the caller receives (1, 2).
                    deleteSendPhotoClickListener.onBack(1, position);
                }
            });
            dialog.setView(view);
            // Full Comm.pWidth wide, unlike the delete-only dialog, which leaves 10 dp.
            dialog.setLp(new ViewGroup.LayoutParams(Comm.pWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.show();

        } catch (Exception e) {
            // Failures while building or showing are printed and no dialog appears.
            e.printStackTrace();
        }
    }

    public interface DeleteSendPhotoClickListener {
        /**
         * type is 0 for send and 1 for delete; position comes back unchanged.
         */
        void onBack(int type, int position);
    }
}
