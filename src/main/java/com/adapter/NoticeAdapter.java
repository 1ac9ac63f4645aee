/*
 * Binds each NoticeModel to a notice row showing its title, time and content, with a dot that is
 * visible only while isRead is 0. setData swaps the backing list, and the rows change only once
 * the list is redrawn.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.gms.R;
import com.model.NoticeModel;

import java.util.List;

/**
 * Notice rows: title, time and content; an unread notice (isRead 0) shows its dot.
 */
public class NoticeAdapter extends BaseAdapter {
	private Context mContext;
	List<NoticeModel> data;

	public NoticeAdapter(Context ctx, List<NoticeModel> data) {
		this.mContext = ctx;
		this.data = data;
	}

	/**
	 * Replaces only the list reference and does not notify; notifyDataSetChanged afterwards
	 * redraws the rows from the new list.
	 */
	public void setData(List<NoticeModel> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notice, parent, false);
		}
		NoticeModel model = data.get(position);
		((TextView) convertView.findViewById(R.id.notice_title)).setText(model.title);
		((TextView) convertView.findViewById(R.id.notice_date)).setText(model.time);
		((TextView) convertView.findViewById(R.id.notice_content)).setText(model.content);
		// Visibility is set both ways because a recycled row may still show the dot of an earlier
		// unread notice. Any isRead other than 0 hides the dot.
		convertView.findViewById(R.id.image_point).setVisibility(model.isRead == 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
