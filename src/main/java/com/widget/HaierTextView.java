/*
 * A TextView whose three constructors each load a TrueType font file from the root of external
 * storage and apply it, so the typeface is set whichever constructor inflation or code uses.
 */
package com.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.TextView;

public class HaierTextView extends TextView {

	public HaierTextView(Context context) {
		super(context);
		// The path is the external storage directory joined with a fixed file name, and the file
		// is read again for every new instance.
		Typeface tf = Typeface.createFromFile(Environment.getExternalStorageDirectory()+ "/PingFang.ttf");
		setTypeface(tf);
	}
	public HaierTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface tf = Typeface.createFromFile(Environment.getExternalStorageDirectory()+ "/PingFang.ttf");
		setTypeface(tf);
	}
	public HaierTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Typeface tf = Typeface.createFromFile(Environment.getExternalStorageDirectory()+ "/PingFang.ttf");
		setTypeface(tf);
	}

}
