/*
 * Stand-in for the options of the Android-PickerView library's builders (not served by Maven): the look
 * options both pickers' builders collect.
 */
package com.bigkoo.pickerview;

import android.graphics.Color;

class PickerStyle {
    String cancelText = "取消";
    String submitText = "确定";
    int cancelColor = Color.parseColor("#057dff");
    int submitColor = Color.parseColor("#057dff");
    int titleColor = Color.BLACK;
    int titleBgColor = Color.parseColor("#f5f5f5");
    int bgColor = Color.WHITE;
    int textColorCenter = Color.DKGRAY;
    int titleSize = 17;
    int contentSize = 18;
    boolean outSideCancelable = true;
    boolean cyclic;
    boolean centerLabel;
}
