package com.widget.wheelView;

import android.content.Context;

/**
 * Wheel adapter over the whole numbers minValue..maxValue (both included); index 0 is minValue.
 * setLastStr adds a unit after every number, e.g. "年" gives "2024年".
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private String lastStr = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void setLastStr(String lastStr) {
        this.lastStr = lastStr == null ? "" : lastStr;
        notifyDataChangedEvent();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return (minValue + index) + lastStr;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }
}
