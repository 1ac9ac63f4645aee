/*
 * Shows the vehicle step of a multi-tab verification flow and submits the whole verification
 * request from here. The list is backed directly by the truck list inside the host AuthActivity's
 * shared authData. Adding a truck after AddCarActivity returns, or removing one after a long
 * press, edits that shared model and then rebinds the list and resets its height through
 * HaierUtils. The submit button checks that fields from earlier tabs are filled before sending
 * authData over HTTP, and finishes the activity on success.
 */
package com.galdarix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dialog.DeleteDialog;
import com.galdarix.gms.AddCarActivity;
import com.galdarix.gms.AuthActivity;
import com.galdarix.gms.LoginActivity;
import com.galdarix.gms.R;
import com.model.AuthModel;
import com.model.Truck;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Comm;
import com.util.HaierUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AuthCarFragment extends BaseFragment{
	
	@ViewInject(R.id.car_list)ListView listView;
	
	CarAdapter carAdapter;
	
	/**
	 * Shared image options for every truck photo: a 320 by 240 size, with the default image shown
	 * while loading and on failure.
	 */
	ImageOptions op = new ImageOptions.Builder().setSize(320,240).setRadius(0)
			.setLoadingDrawableId(R.drawable.default_image).setFailureDrawableId(R.drawable.default_image).build();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_auth_car_message, null);
		x.view().inject(this, view);
		init();
		return view;
	}
	
	private void init() {
		// Requires the host to be AuthActivity with authData and its truck list already set. A
		// different host makes this cast throw.
		AuthModel authData = ((AuthActivity)getActivity()).authData;
		carAdapter = new CarAdapter(authData.truck);
		listView.setAdapter(carAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showDeleteDialog(position);
				// Returning false leaves the long press unconsumed. The item click listener above
				// has an empty body.
				return false;
			}
		});
		HaierUtils.setListViewHeightBasedOnChildren(listView);
	}

	@Event(type = View.OnClickListener.class,value={R.id.auth_car_limit_btn,R.id.login_text,R.id.auth_user_last_btn,R.id.auth_car_add_content})
	private void OnClick(View v){
		try {
			switch (v.getId()) {
			case R.id.login_text:
				startActivity(new Intent(getActivity(), LoginActivity.class));
				break;
			case R.id.auth_user_last_btn:
				((AuthActivity)getActivity()).setTab(1);
				break;
			case R.id.auth_car_add_content:
				Intent intent = new Intent(getActivity(),AddCarActivity.class);
				// Request code 1 pairs with the check in onActivityResult, which also requires
				// result code 99.
				startActivityForResult(intent, 1);
				break;
			case R.id.auth_car_limit_btn:
				checkLimitData();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void checkLimitData(){
		try {
			AuthModel authData = ((AuthActivity)getActivity()).authData;
			// These identity fields belong to an earlier tab. Any that is null or empty stops the
			// submission with the same toast.
			if(TextUtils.isEmpty(authData.name) || TextUtils.isEmpty(authData.id_card)
					|| TextUtils.isEmpty(authData.id_photos1) || TextUtils.isEmpty(authData.id_photos2)
					|| TextUtils.isEmpty(authData.worker_photos) || TextUtils.isEmpty(authData.work_years)){
				HaierUtils.toast(getActivity(), getString(R.string.activity_auth_toase_alert));
				return;
			}
			// The service area checked here is the code string, not the display text kept in
			// service_area2.
			if(TextUtils.isEmpty(authData.service_area) || TextUtils.isEmpty(authData.service_type)){
				HaierUtils.toast(getActivity(), getString(R.string.activity_auth_toase_alert));
				return;
			}
			HttpRequestControll.httpAuth(authData, new HttpRequestUtil.HttpRonspontCallBack() {
				@Override
				public void callBack(HttpResponse result) {
					// On success the whole verification activity is finished. On failure the
					// server's error text is shown and the user stays on this tab.
					if(result.success){
						HaierUtils.toast(getActivity(), getString(R.string.http_auth_success));
						getActivity().finish();
					}else{
						HaierUtils.toast(getActivity(), result.errorMsg);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showDeleteDialog(final int position){
		try {
			DeleteDialog dialog = new DeleteDialog(getActivity(), position, new DeleteDialog.DeleteClickListener() {
				@Override
				public void onBack(int position) {
					try {
						AuthModel authData = ((AuthActivity)getActivity()).authData;
						// The position comes from the long-pressed row and matches the truck list
						// index, because the adapter maps rows one to one onto that list.
						authData.truck.remove(position);
						// A new adapter is built over the same shared list and reattached, then
						// the list height is reset for the shorter list.
						carAdapter = new CarAdapter(authData.truck);
						listView.setAdapter(carAdapter);
						carAdapter.notifyDataSetChanged();
						HaierUtils.setListViewHeightBasedOnChildren(listView);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			dialog.showDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			Log.e("requestCode", requestCode+"");
			Log.e("resultCode", resultCode+"");
			// A truck is added only when the request code is 1 and the result code is 99. Any
			// other result, including a cancelled screen, is ignored.
			if(requestCode == 1 && resultCode == 99){
				Log.e("onActivityResult", "onActivityResult");
				// The two photo paths, the plate number and the comma-joined type string become a
				// new Truck appended to the shared list.
				String path1 = data.getExtras().getString("path1");
				String path2 = data.getExtras().getString("path2");
				String carNum = data.getExtras().getString("carNum");
				String carType = data.getExtras().getString("carType");
				Truck t = new Truck();
				t.license = carNum;
				t.photos1 = path1;
				t.photos2 = path2;
				t.type = carType;
				AuthModel authData = ((AuthActivity)getActivity()).authData;
				authData.truck.add(t);
				carAdapter = new CarAdapter(authData.truck);
				listView.setAdapter(carAdapter);
				carAdapter.notifyDataSetChanged();
				HaierUtils.setListViewHeightBasedOnChildren(listView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class CarAdapter extends BaseAdapter{
		List<Truck> data;

		public CarAdapter(List<Truck> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for every row. getView reads the list directly instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder viewHolder;
				if(convertView == null){
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_auth_car, null);
					viewHolder = new ViewHolder();
					viewHolder.image1 = (ImageView) convertView.findViewById(R.id.auth_card_image1);
					viewHolder.image2 = (ImageView) convertView.findViewById(R.id.auth_card_image2);
					viewHolder.carNum = (TextView) convertView.findViewById(R.id.car_num);
					viewHolder.cartype1 = (TextView) convertView.findViewById(R.id.car_type1);
					viewHolder.cartype2 = (TextView) convertView.findViewById(R.id.car_type2);
					// Each photo is a third of Comm.pWidth minus 30dp, with a 4:3 height. For
					// example, a pWidth of 1080 with 30dp equal to 90px gives 360-90=270px wide
					// and 270*3/4=202px high.
					int width = Comm.pWidth/3-HaierUtils.dip2px(getActivity(), 30);
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, width*3/4);
					viewHolder.image1.setLayoutParams(p);
					viewHolder.image2.setLayoutParams(p);
					convertView.setTag(viewHolder);
				}else{
					viewHolder = (ViewHolder) convertView.getTag();
				}
				x.image().bind(viewHolder.image1, data.get(position).photos1,op);
				x.image().bind(viewHolder.image2, data.get(position).photos2,op);
				// The type string must split into exactly five comma-separated parts. Parts 0 and
				// 1 fill the first line and parts 3 and 4 the second. With any other count the
				// type texts are left unchanged, so a recycled row keeps the previous truck's
				// text.
				String[] types = data.get(position).type.split(",");
				if(types.length == 5){
					viewHolder.cartype1.setText(types[0]+"    "+types[1]);
					viewHolder.cartype2.setText(types[3]+"    "+types[4]);
				}
				viewHolder.carNum.setText(data.get(position).license);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
		class ViewHolder{
			ImageView image1;
			ImageView image2;
			TextView carNum;
			TextView cartype1;
			TextView cartype2;
		}
		
	}
	
}
