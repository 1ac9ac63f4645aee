/*
 * Binds order rows to item_fragment_order views, each with a phone area and an operate button that
 * report the clicked position to two separate listeners. getView reuses views through a ViewHolder
 * in the tag and fills the order fields. It then picks the source icon and styles the date by the
 * result of DateUtils.mostAppointTime. Finally it labels the operate button from serviceStatus and
 * colors the left strip and status text for five known statuses. The list comes from setOrderData
 * and must be set before the list widget asks for its count.
 */
package com.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.gms.R;
import com.model.FragmentOrderDataModel;
import com.util.DateUtils;

import java.util.List;

/**
 * @Description: 订单
 */

public class FragmentOrderAdapter extends BaseAdapter {

	private Context mContext = null;
	private int mRightWidth = 0;
	
	/**
	 * Gets clicks on mobileView; when null, those clicks are ignored.
	 */
	private IOnIteMobileClickListener mListener = null;
	/**
	 * Gets clicks on operateView; when null, those clicks are ignored.
	 */
	private IOnIteOperateClickListener mListener2 = null;
	
	List<FragmentOrderDataModel> orderData;
	public List<FragmentOrderDataModel> getOrderData() {
		return orderData;
	}

	public void setOrderData(List<FragmentOrderDataModel> orderData) {
		this.orderData = orderData;
	}
	
	//拨打电话事件接口
	public interface IOnIteMobileClickListener {		
		public void onMobileClick(View v, int position);
	}
	
	//操作按钮点击事件接口
	public interface IOnIteOperateClickListener {		
		public void onOperateClick(View v, int position);
	}
	
	public FragmentOrderAdapter(Context ctx, int rightWidth, IOnIteMobileClickListener mListener, IOnIteOperateClickListener mListener2) {		
		this.mContext = ctx;
		this.mRightWidth = rightWidth;
		this.mListener = mListener;	
		this.mListener2 = mListener2;
	}

	public int getCount() {
		// Throws if setOrderData was never called, because orderData starts unset.
		return orderData.size();
	}

	public Object getItem(int position) {
		// Always null; use getOrderData().get(position) to reach the model.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder item;
		
		// Lookups run only when a view is inflated; recycled views reuse the holder stored in
		// their tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_order,parent,false);
			item = new ViewHolder();
			item.item_left = convertView.findViewById(R.id.item_left);
			item.item_right = convertView.findViewById(R.id.item_right);
			
			item.left_color_view = convertView.findViewById(R.id.left_color_view);
			
			item.mobileView = convertView.findViewById(R.id.mobile_content);
			item.operateView = convertView.findViewById(R.id.operate_content);
			item.operateNameText = (TextView)convertView.findViewById(R.id.operate_name);
			item.order_status = (TextView)convertView.findViewById(R.id.order_status);
			
			item.orderNoText = (TextView) convertView.findViewById(R.id.order_no);
			item.orderFrom = (ImageView) convertView.findViewById(R.id.order_from_img);
			item.orderDateText = (TextView) convertView.findViewById(R.id.order_date);
			item.orderUserText = (TextView) convertView.findViewById(R.id.order_user);
			item.orderTypeText = (TextView) convertView.findViewById(R.id.order_type);
			item.orderPickUpAddressText = (TextView) convertView.findViewById(R.id.order_pickup_address);
			item.orderUserAddressText = (TextView) convertView.findViewById(R.id.order_user_address);
			
			item.operateNameText = (TextView) convertView.findViewById(R.id.operate_name);
			
			convertView.setTag(item);
		}else{
			item = (ViewHolder) convertView.getTag();
		}

		final int thisPosition = position;
		Log.e("position", position + "");
		
		FragmentOrderDataModel oi = this.orderData.get(position);
		
		// Reapplied on every bind so a recycled row keeps a full-width left part and an
		// mRightWidth-pixel right part.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		item.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		item.item_right.setLayoutParams(lp2);

		//"电话"图标点击监听
		item.mobileView.setOnClickListener(new View.OnClickListener() {
			// Both listeners are replaced on each bind and capture the current position, so
			// recycled views report the row they now show.
			public void onClick(View v) {
				if (mListener != null)
					mListener.onMobileClick(v, thisPosition);
			}
		});
		
		//操作按钮点击监听
		item.operateView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mListener2 != null)
					mListener2.onOperateClick(v, thisPosition);
			}
		});		
		
		item.orderNoText.setText(oi.serviceNo);
		// "4PL-天猫" and "天猫" share one icon; only these four source values change the icon.
		if("4PL-天猫".equals(oi.orderFrom)){
			item.orderFrom.setImageResource(R.drawable.order_order_from_tm);
		}
		if("天猫".equals(oi.orderFrom)){
			item.orderFrom.setImageResource(R.drawable.order_order_from_tm);
		}
		if("极有家".equals(oi.orderFrom)){
			item.orderFrom.setImageResource(R.drawable.order_order_from_jyj);
		}
		if("其他".equals(oi.orderFrom)){
			item.orderFrom.setImageResource(R.drawable.order_order_from_others);
		}
		item.orderDateText.setText(oi.serviceDate);
		
		Log.e("order.require_appointment_time", oi.require_appointment_time + "");
		
		//根据最迟预约时间切换日期的背景和文字颜色
		if(DateUtils.mostAppointTime(oi.require_appointment_time)){
			item.orderDateText.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			item.orderDateText.setTextColor(mContext.getResources().getColor(R.color.app_text_color));
		}else{
			item.orderDateText.setBackgroundResource(R.drawable.order_date_bg);
			item.orderDateText.setTextColor(mContext.getResources().getColor(R.color.app_style_color));
		}
		
		item.orderUserText.setText(oi.username + "(" + oi.userPhone + ")");
		item.orderTypeText.setText(oi.serviceType);
		item.orderUserAddressText.setText("上门:" + oi.userAddress);
		item.orderPickUpAddressText.setText("提货:" + oi.pickupAddress);
		
		// Status to label: 待预约 gives 预约, 待提货 gives 提货, 待签收 gives 签收, and any other status, null
		// included, gives 详情.
		if("待预约".equals(orderData.get(position).serviceStatus)){
			item.operateNameText.setText("预约");
		}else if("待提货".equals(orderData.get(position).serviceStatus)){
			item.operateNameText.setText("提货");
		}else if("待签收".equals(orderData.get(position).serviceStatus)){
			item.operateNameText.setText("签收");
		}else{
			item.operateNameText.setText("详情");
		}
		
		// Example: status 待提货 displays "  (待提货)"; a null status becomes "  (null)" through string
		// concatenation.
		item.order_status.setText("  (" + orderData.get(position).serviceStatus + ")");
		// Five separate checks, of which at most one matches since the strings differ; an unlisted
		// status leaves the colors the view already had.
		if("待预约".equals(oi.serviceStatus)){
			item.left_color_view.setBackgroundColor(mContext.getResources().getColor(R.color.schedule_appoin));
			item.order_status.setTextColor(mContext.getResources().getColor(R.color.schedule_appoin));
		}
		if("待提货".equals(oi.serviceStatus)){
			item.left_color_view.setBackgroundColor(mContext.getResources().getColor(R.color.schedule_tihuo));
			item.order_status.setTextColor(mContext.getResources().getColor(R.color.schedule_tihuo));
		}
		if("待签收".equals(oi.serviceStatus)){
			item.left_color_view.setBackgroundColor(mContext.getResources().getColor(R.color.schedule_sign));
			item.order_status.setTextColor(mContext.getResources().getColor(R.color.schedule_sign));
		}
		if("问题件".equals(oi.serviceStatus)){
			item.left_color_view.setBackgroundColor(mContext.getResources().getColor(R.color.schedule_problem));
			item.order_status.setTextColor(mContext.getResources().getColor(R.color.schedule_problem));
		}
		if("已完成".equals(oi.serviceStatus)){
			item.left_color_view.setBackgroundColor(mContext.getResources().getColor(R.color.schedule_over));
			item.order_status.setTextColor(mContext.getResources().getColor(R.color.schedule_over));
		}
		return convertView;
	}
		
	/**
	 * Caches the child views found at inflation so rebinding skips findViewById.
	 */
	private class ViewHolder{
		View item_left;
		View item_right;		
		View left_color_view;		
		View mobileView;
		View operateView;
		TextView operateNameText;
		TextView order_status;
		
		TextView orderNoText;
		ImageView orderFrom;
		TextView orderDateText;
		TextView orderUserText;
		TextView orderTypeText;
		TextView orderUserAddressText;
		TextView orderPickUpAddressText;
	}	
}
