/*
 * Keeps a context and a click listener passed in at construction, for use when showDialog is
 * called.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * @Description 城市列表
 *
 */
public class CityDialog {

    Context context;
    View.OnClickListener lisClickListener;
    Dialog dialog;

    public CityDialog(Context context, View.OnClickListener lisClickListener) {
        this.context = context;
        this.lisClickListener = lisClickListener;
    }

    public void showDialog() {


    }

}
