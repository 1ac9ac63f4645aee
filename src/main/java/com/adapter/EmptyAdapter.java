/*
 * Supplies a list with exactly one row, inflated from a layout: the empty-order row by default, or
 * another layout passed in by a subclass. The row has no item behind it, and the code reuses a
 * recycled view as it is because the row shows nothing that varies.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdarix.gms.R;

/**
 * The one row shown when an order list has nothing to show.
 */
public class EmptyAdapter extends BaseAdapter {
	private Context mContext;
	private final int layout;

	public EmptyAdapter(Context ctx) {
		this(ctx, R.layout.item_empty_order);
	}

	/** For another list's empty row. */
	protected EmptyAdapter(Context ctx, int layout) {
		this.mContext = ctx;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false makes the row unselectable, and item click listeners ignore it.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
		}
		return convertView;
	}
}
