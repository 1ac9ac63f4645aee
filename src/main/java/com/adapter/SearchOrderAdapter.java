/*
 * Binds a list of order records to rows of a list view, one row per record, and reuses row views
 * through a holder stored on each view's tag. For each row, getView fills the text fields from the
 * record. It then picks a color for a side strip and the status text from the status string, and
 * an icon from the source string. The list can be swapped through setOrderData, and getCount and
 * getView read whichever list is current.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.gms.R;
import com.model.FragmentOrderDataModel;

import java.util.List;

public class SearchOrderAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Backing list shared by getCount and getView; it must be non-null before the list view asks
	 * for a count, or size() throws.
	 */
	List<FragmentOrderDataModel> orderData;

	public SearchOrderAdapter(Context ctx,
			List<FragmentOrderDataModel> orderData) {
		this.mContext = ctx;
		this.orderData = orderData;

	}

	public List<FragmentOrderDataModel> getOrderData() {
		return orderData;
	}

	/**
	 * Only the reference is replaced, so the list view shows the new rows only after
	 * notifyDataSetChanged is called.
	 */
	public void setOrderData(List<FragmentOrderDataModel> orderData) {
		this.orderData = orderData;
	}

	@Override
	public int getCount() {
		return orderData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id, so ids change when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder item = null;
		// Inflation and the findViewById lookups happen only for new views; a recycled view
		// carries its holder in its tag, so the lookups are skipped.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_activity_search_order, parent, false);
			item = new ViewHolder();

			item.left_color_view = convertView
					.findViewById(R.id.left_color_view);
			item.operateNameText = (TextView) convertView
					.findViewById(R.id.operate_name);
			item.order_status = (TextView) convertView
					.findViewById(R.id.order_status);
			item.orderFrom = (ImageView) convertView
					.findViewById(R.id.order_from_img);
			item.orderNoText = (TextView) convertView
					.findViewById(R.id.order_no);

			item.orderDateText = (TextView) convertView
					.findViewById(R.id.order_date);
			item.orderUserText = (TextView) convertView
					.findViewById(R.id.order_user);
			item.orderTypeText = (TextView) convertView
					.findViewById(R.id.order_type);
			item.orderUserAddressText = (TextView) convertView
					.findViewById(R.id.order_user_address);
			item.orderPickUpAddressText = (TextView) convertView
					.findViewById(R.id.order_pickup_address);

			convertView.setTag(item);
		} else {
			item = (ViewHolder) convertView.getTag();
		}
		Log.e("position", position + "");
		FragmentOrderDataModel order = orderData.get(position);

		item.orderNoText.setText(order.serviceNo);
		item.orderDateText.setText(order.serviceDate);
		// The name and phone are joined as name(phone), so a user "A" with phone "123" shows
		// "A(123)".
		item.orderUserText.setText(order.username + "(" + order.userPhone + ")");
		item.orderTypeText.setText(order.serviceType);
		item.orderUserAddressText.setText("上门:" + order.userAddress);
		item.orderPickUpAddressText.setText("提货:" + order.pickupAddress);

		// The status is wrapped as two spaces plus parentheses, so a status of "X" displays as "
		// (X)".
		item.order_status.setText("  (" + order.serviceStatus + ")");
		// The status is matched by exact string. Each match gives the side strip and the status
		// text the same color; any other status leaves both plain.
		item.left_color_view.setBackgroundColor(Color.TRANSPARENT);
		// Resetting the colors before the matching, as is also done for the strip just above, is
		// needed because a recycled row would otherwise keep the previous order's colors.
		item.order_status.setTextColor(mContext.getResources().getColor(R.color.app_text_color));
		if ("待预约".equals(order.serviceStatus)) {
			item.left_color_view.setBackgroundColor(mContext.getResources()
					.getColor(R.color.schedule_appoin));
			item.order_status.setTextColor(mContext.getResources().getColor(
					R.color.schedule_appoin));
		}
		if ("待提货".equals(order.serviceStatus)) {
			item.left_color_view.setBackgroundColor(mContext.getResources()
					.getColor(R.color.schedule_tihuo));
			item.order_status.setTextColor(mContext.getResources().getColor(
					R.color.schedule_tihuo));
		}
		if ("待签收".equals(order.serviceStatus)) {
			item.left_color_view.setBackgroundColor(mContext.getResources()
					.getColor(R.color.schedule_sign));
			item.order_status.setTextColor(mContext.getResources().getColor(
					R.color.schedule_sign));
		}
		if ("问题件".equals(order.serviceStatus)) {
			item.left_color_view.setBackgroundColor(mContext.getResources()
					.getColor(R.color.schedule_problem));
			item.order_status.setTextColor(mContext.getResources().getColor(
					R.color.schedule_problem));
		}
		if ("已完成".equals(order.serviceStatus)) {
			item.left_color_view.setBackgroundColor(mContext.getResources()
					.getColor(R.color.schedule_over));
			item.order_status.setTextColor(mContext.getResources().getColor(
					R.color.schedule_over));
		}
		// Both of these source values map to the same drawable; any other source shows none.
		item.orderFrom.setImageDrawable(null);
		// The icon is cleared just above for the same reason as the colors: recycled rows must not
		// keep another order's icon. The checks are independent exact matches, so at most one of
		// them applies.
		if ("4PL-天猫".equals(order.orderFrom)) {
			item.orderFrom.setImageResource(R.drawable.order_order_from_tm);
		}
		if ("天猫".equals(order.orderFrom)) {
			item.orderFrom.setImageResource(R.drawable.order_order_from_tm);
		}
		if ("极有家".equals(order.orderFrom)) {
			item.orderFrom.setImageResource(R.drawable.order_order_from_jyj);
		}
		if ("其他".equals(order.orderFrom)) {
			item.orderFrom.setImageResource(R.drawable.order_order_from_others);
		}
		return convertView;
	}

	/**
	 * Holds the child views of one row so that getView can reach them through the tag without
	 * searching the view tree again.
	 */
	private class ViewHolder {
		TextView operateNameText;
		TextView order_status;
		ImageView orderFrom;
		TextView orderNoText;

		TextView orderDateText;
		TextView orderUserText;
		TextView orderTypeText;
		TextView orderUserAddressText;
		TextView orderPickUpAddressText;

		View left_color_view;
	}
}
