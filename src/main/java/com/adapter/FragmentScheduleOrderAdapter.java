/*
 * Binds order rows to item_fragment_schedule_order views for display only, with no click handling.
 * The list is passed to the constructor and can be replaced through setOrderData. getView reuses
 * views through a ViewHolder in the tag, fills the order fields and colors the left strip by
 * serviceStatus.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.gms.R;
import com.model.FragmentOrderDataModel;

import java.util.List;

/**
 * 类说明：订单状态颜色
 *
 * 待预约 schedule_appoin
 * 待提货 schedule_tihuo
 * 待签收 schedule_sign
 * 问题件 schedule_problem
 * 已完成 schedule_over
 */

public class FragmentScheduleOrderAdapter extends BaseAdapter {

	private Context mContext = null;
	
	List<FragmentOrderDataModel> orderData;
	
	public List<FragmentOrderDataModel> getOrderData() {
		return orderData;
	}

	public void setOrderData(List<FragmentOrderDataModel> orderData) {
		this.orderData = orderData;
	}
	
	public FragmentScheduleOrderAdapter(Context ctx, List<FragmentOrderDataModel> orderData) {		
		mContext = ctx;
		// The caller's list is stored as is, so the caller and adapter share one list.
		this.orderData = orderData;		
	}

	public int getCount() {
		// Throws if the list given to the constructor or setOrderData is null.
		return orderData.size();
	}

	public Object getItem(int position) {
		// Always null; rows are read through getOrderData().get(position).
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder item;
		
		// Child views are looked up once per inflated view; recycled views reuse the holder in
		// their tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_schedule_order,parent,false);
			item = new ViewHolder();
			
			item.left_color_view = convertView.findViewById(R.id.left_color_view);
			item.operateNameText = (TextView) convertView.findViewById(R.id.operate_name);
			
			item.orderNoText = (TextView) convertView.findViewById(R.id.order_no);
			item.orderDateText = (TextView) convertView.findViewById(R.id.order_date);
			item.orderUserText = (TextView) convertView.findViewById(R.id.order_user);
			item.orderTypeText = (TextView) convertView.findViewById(R.id.order_type);
			item.orderUserAddressText = (TextView) convertView.findViewById(R.id.order_user_address);
			
			convertView.setTag(item);
		}else{
			item = (ViewHolder) convertView.getTag();
		}

		FragmentOrderDataModel oi = this.orderData.get(position);

		item.orderNoText.setText(oi.serviceNo);
		item.orderDateText.setText(oi.serviceDate);
		item.orderUserText.setText(oi.username + "(" + oi.userPhone + ")");
		item.orderTypeText.setText(oi.serviceType);
		// The address is shown as is, with no label prefix.
		item.orderUserAddressText.setText(oi.userAddress);	
		
		// Only these five statuses set a strip color; any other status leaves the color the
		// recycled view already had.
		if("待预约".equals(oi.serviceStatus)){
			item.left_color_view.setBackgroundColor(mContext.getResources().getColor(R.color.schedule_appoin));
		}
		if("待提货".equals(oi.serviceStatus)){
			item.left_color_view.setBackgroundColor(mContext.getResources().getColor(R.color.schedule_tihuo));
		}
		if("待签收".equals(oi.serviceStatus)){
			item.left_color_view.setBackgroundColor(mContext.getResources().getColor(R.color.schedule_sign));
		}
		if("问题件".equals(oi.serviceStatus)){
			item.left_color_view.setBackgroundColor(mContext.getResources().getColor(R.color.schedule_problem));
		}
		if("已完成".equals(oi.serviceStatus)){
			item.left_color_view.setBackgroundColor(mContext.getResources().getColor(R.color.schedule_over));
		}

		return convertView;
	}
		
	/**
	 * Caches the child views found at inflation so rebinding skips findViewById.
	 */
	private class ViewHolder{
		View left_color_view;	
		TextView operateNameText;
		TextView orderNoText;
		TextView orderDateText;
		TextView orderUserText;
		TextView orderTypeText;
		TextView orderUserAddressText;			
	}	
}
