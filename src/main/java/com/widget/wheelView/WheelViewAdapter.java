package com.widget.wheelView;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView adapter interface
 */
public interface WheelViewAdapter {

    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Returns view for specified item by index recycling a view
     * @param index the item index
     * @param cachedView the view for recycling
     * @param parent the viewGroup parent
     * @return concrete item view
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Returns the view shown at positions that have no item, reusing cachedView when given.
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * The observer is notified when the adapter's data changes, and must be removed through the
     * matching unregister method.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);

}
