/*
 * Asks the user to confirm deleting one item and reports that item's position back. The position
 * given to the constructor is held unchanged. Pressing the delete button in dialog_delete cancels
 * the SAlertDialog and then calls onBack with that position, so the caller knows which row to
 * remove.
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
 * Description : 删除对话框
 */
public class DeleteDialog {

    Context context;
    DeleteClickListener deleteClickListener;
    int position;
    public interface DeleteClickListener {
        void onBack(int position);
    }

    public DeleteDialog(Context context, int position, DeleteClickListener deleteClickListener) {
        this.context = context;
        this.deleteClickListener = deleteClickListener;
        this.position = position;
    }

    public void showDialog() {
        try {
            SAlertDialog dialog = new SAlertDialog(context, R.style.AlertDialogCustom);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
            view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling first means the dialog is already closed when the listener acts
                    // on the position.
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    deleteClickListener.onBack(position);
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
