package com.alibaba.sdk.android.msf.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builders for the part's alert dialogs, in the light or the dark device theme.
 */
public class DialogUtils {

	public static AlertDialog.Builder getAlertDialog(Context context, boolean light) {
		return new AlertDialog.Builder(context, light ? AlertDialog.THEME_DEVICE_DEFAULT_LIGHT
				: AlertDialog.THEME_DEVICE_DEFAULT_DARK);
	}
}
