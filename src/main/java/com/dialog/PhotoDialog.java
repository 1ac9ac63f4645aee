/*
 * Lets the user pick between two photo sources, the make_photo and photo buttons; tapping either
 * closes the dialog and reports the choice with the position given at construction.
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
 * 拍照或选择图片
 *
 */
public class PhotoDialog {
    Context context;
    PhotoClickListener photoClickListener;
    int position;
    boolean isGone;
    public PhotoDialog(Context context, boolean isGone, int position, PhotoClickListener photoClickListener) {
        this.context = context;
        this.photoClickListener = photoClickListener;
        this.position=position;
        this.isGone=isGone;
    }

    public void showDialog() {
        try {
            final SAlertDialog dialog = new SAlertDialog(context, R.style.AlertDialogCustom);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_make_photo, null);
            view.findViewById(R.id.make_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    // Type 0 comes from the make_photo button.
                    photoClickListener.onBack(0, position);
                }
            });
            view.findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    // Type 1 comes from the photo button; with position 4 the caller receives (1,
                    // 4).
                    photoClickListener.onBack(1, position);
                }
            });
            dialog.setView(view);
            // Width is the full Comm.pWidth; height follows content.
            dialog.setLp(new ViewGroup.LayoutParams(Comm.pWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.show();

        } catch (Exception e) {
            // Failures while building or showing are printed and no dialog appears.
            e.printStackTrace();
        }
    }

    public interface PhotoClickListener {
        /**
         * type is 0 or 1 as set by the buttons above; position is the constructor's value
         * unchanged.
         */
        void onBack(int type, int position);
    }
}
