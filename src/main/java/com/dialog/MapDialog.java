/*
 * Builds and shows the choice sheet. Each button closes the sheet and hands its mark and the
 * address to the listener; the dialog itself launches nothing.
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
 * 选择地图: a sheet offering the map apps for an address. The caller opens the chosen app:
 * mark 1 = Baidu map, 2 = AMap.
 */
public class MapDialog {
    Context context;
    String address;
    MapClickListener listener;

    public MapDialog(Context context, String address, MapClickListener listener) {
        this.context = context;
        this.address = address;
        this.listener = listener;
    }

    public void showDialog() {
        try {
            // A new sheet is built on each call, so calling showDialog twice shows two sheets.
            final SAlertDialog dialog = new SAlertDialog(context, R.style.AlertDialogCustom);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_map, null);
            view.findViewById(R.id.map_baidu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is cancelled first. listener must not be null, since this runs on
                    // click, outside the try below.
                    dialog.cancel();
                    listener.onBack(1, address);
                }
            });
            view.findViewById(R.id.map_amap).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    listener.onBack(2, address);
                }
            });
            dialog.setView(view);
            // The width is Comm.pWidth less 10dp, turned into pixels by HaierUtils.dip2px; the
            // height wraps the content.
            dialog.setLp(new ViewGroup.LayoutParams(Comm.pWidth - HaierUtils.dip2px(context, 10), ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.show();
        } catch (Exception e) {
            // A failure while building leaves no sheet shown and only prints the trace.
            e.printStackTrace();
        }
    }

    /**
     * mark is 1 for the map_baidu view and 2 for map_amap.
     */
    public interface MapClickListener {
        void onBack(int mark, String address);
    }
}
