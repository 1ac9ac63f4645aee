/*
 * Shows a custom alert dialog with a delete button and reports the list position it was built with
 * to a callback when that button is tapped.
 */
package com.galdarix.gms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.util.Comm;
import com.widget.SAlertDialog;

public class DeleteDialog {

    Context context;
    DeleteClickListener deleteClickListener;
    int position;

    public DeleteDialog(Context context, int position, DeleteClickListener deleteClickListener) {
        this.context = context;
        this.deleteClickListener = deleteClickListener;
        this.position = position;
    }


    public void showDialog() {

        try {
            final SAlertDialog dialog = new SAlertDialog(context, R.style.AlertDialogCustom);
            View photoView=LayoutInflater.from(context).inflate(R.layout.dialog_delete,null);
            photoView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is cancelled before the callback runs, so the listener handles
                    // the position once the dialog has been dismissed.
                    if(dialog!=null){
                        dialog.cancel();
                    }
                    deleteClickListener.onBack(position);

                }
            });
            dialog.setView(photoView);
            // Width comes from Comm.pWidth and height wraps the inflated layout; any exception
            // while building or showing is printed and swallowed.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(Comm.pWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setLp(lp);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback receives the position passed to the constructor, not one read from the dialog.
     */
    public interface DeleteClickListener {
         public void onBack(int position);

    }


}
