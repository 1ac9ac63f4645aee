package com.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-height grid of the older screens; the same as TTGridView.
 */
public class HaierGridView extends TTGridView {

    public HaierGridView(Context context) {
        super(context);
    }

    public HaierGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HaierGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
