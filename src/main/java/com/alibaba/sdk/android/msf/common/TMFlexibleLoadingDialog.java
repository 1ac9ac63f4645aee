/*
 * A dialog that is only a spinner: no title bar, a ProgressBar as its whole content, on a
 * transparent window.
 */
package com.alibaba.sdk.android.msf.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading dialog: a spinner on a see-through window.
 */
public class TMFlexibleLoadingDialog extends Dialog {

	public TMFlexibleLoadingDialog(Context context) {
		super(context);
		// Must come before setContentView, because Android refuses window features once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
