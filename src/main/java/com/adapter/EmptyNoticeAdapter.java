package com.adapter;

import android.content.Context;

import com.galdarix.gms.R;

/**
 * The one row shown when there are no notices.
 */
public class EmptyNoticeAdapter extends EmptyAdapter {
	public EmptyNoticeAdapter(Context ctx) {
		super(ctx, R.layout.item_empty_notice);
	}
}
