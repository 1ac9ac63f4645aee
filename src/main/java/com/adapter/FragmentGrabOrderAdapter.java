/*
 * Binds a list of FragmentOrderDataModel rows to item_fragment_grab_order views, with one
 * clickable area per row reported to an IOnItemGrabClickListener. Callers supply the data with
 * setOrderData. getView reuses views through a ViewHolder stored in the view tag, then fills the
 * texts, source icon and price from the model at that position.
 */
package com.adapter;

import android.content.Context;
import android.text.TextUtils;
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

import java.util.List;

/**
 * @Description: 抢单
 */

public class FragmentGrabOrderAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * Width in pixels applied to each row's item_right view in getView.
	 */
	private int mRightWidth = 0;
	
	private IOnItemGrabClickListener mListener = null;
	
	List<FragmentOrderDataModel> orderData;
	public List<FragmentOrderDataModel> getOrderData() {
		return orderData;
	}

	public void setOrderData(List<FragmentOrderDataModel> orderData) {
		this.orderData = orderData;
	}
	
	// "抢单"按钮点击事件接口
	public interface IOnItemGrabClickListener {		
		public void onGrabClick(View v, int position);
	}
	
	public FragmentGrabOrderAdapter(Context ctx, int rightWidth, IOnItemGrabClickListener listener) {		
		this.mContext = ctx;
		this.mRightWidth = rightWidth;
		this.mListener = listener;		
	}

	public int getCount() {
		// orderData starts unset, so setOrderData must receive a non-null list before the list
		// widget asks for the count.
		return orderData.size();
	}

	public Object getItem(int position) {
		// Always null; rows are read from orderData directly, so callers that need the model use
		// getOrderData().get(position).
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder item;
		
		// Child views are looked up only when a new row is inflated; recycled rows return with
		// their ViewHolder in the tag, so the lookups run once per view.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_grab_order,parent,false);
			item = new ViewHolder();
			item.item_left = convertView.findViewById(R.id.item_left);
			item.item_right = convertView.findViewById(R.id.item_right);
			
			item.grabView = convertView.findViewById(R.id.grab_order_content);			
			item.orderNoText = (TextView) convertView.findViewById(R.id.order_no);
			item.orderFrom = (ImageView) convertView.findViewById(R.id.order_from_img);
			item.orderDateText = (TextView) convertView.findViewById(R.id.order_date);
			item.orderUserText = (TextView) convertView.findViewById(R.id.order_user);
			item.orderTypeText = (TextView) convertView.findViewById(R.id.order_type);
			item.orderPickUpAddressText = (TextView) convertView.findViewById(R.id.order_pickup_address);
			item.orderUserAddressText = (TextView) convertView.findViewById(R.id.order_user_address);
			item.orderPrice = (TextView) convertView.findViewById(R.id.order_price);
			
			convertView.setTag(item);
		}else{
			item = (ViewHolder) convertView.getTag();
		}

		final int thisPosition = position;
		Log.e("position", position + "");
		FragmentOrderDataModel oi = this.orderData.get(position);
		// Applied on every bind, so a recycled row always gets a full-width left part and a right
		// part exactly mRightWidth pixels wide.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		item.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		item.item_right.setLayoutParams(lp2);

		// A new listener capturing this position is set on each bind, so a recycled view reports
		// the row it shows now, not the one it was created for.
		item.grabView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mListener != null)
					mListener.onGrabClick(v, thisPosition);

			}
		});
		
		item.orderNoText.setText(oi.serviceNo);
		item.orderDateText.setText(oi.serviceDate);
		item.orderUserText.setText(oi.username + "(" + oi.userPhone + ")");
		item.orderTypeText.setText(oi.serviceType);
		item.orderUserAddressText.setText("上门:" + oi.userAddress);
		item.orderPickUpAddressText.setText("提货:" + oi.pickupAddress);
		// Only these three source values change the icon.
		if("天猫".equals(oi.orderFrom)){
			item.orderFrom.setImageResource(R.drawable.order_order_from_tm);
		}
		if("极有家".equals(oi.orderFrom)){
			item.orderFrom.setImageResource(R.drawable.order_order_from_jyj);
		}
		if("其他".equals(oi.orderFrom)){
			item.orderFrom.setImageResource(R.drawable.order_order_from_others);
		}
		// A null or empty price shows "¥  0.00"; any other value is appended exactly as given,
		// with no number formatting.
		if (TextUtils.isEmpty(oi.price)) {
			item.orderPrice.setText("¥  0.00");
		} else {
			item.orderPrice.setText("¥  " + oi.price);
		}

		return convertView;
	}
		
	/**
	 * Caches the child views found at inflation so rebinding skips findViewById.
	 */
	private class ViewHolder{
		View item_left;
		View item_right;
		View grabView;
		
		TextView orderNoText;
		ImageView orderFrom;
		TextView orderDateText;
		TextView orderUserText;
		TextView orderTypeText;
		TextView orderUserAddressText;
		TextView orderPickUpAddressText;
		TextView orderPrice;		
	}	
}
