package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling body of the older home tab (fragment_main).
 */
public class MainScroll extends ScrollView {

    public MainScroll(Context context) {
        super(context);
    }

    public MainScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
