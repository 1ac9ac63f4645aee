/*
 * Shows the trucks in the host AuthActivity's shared authData.truck list, lets the user add or
 * remove them, and sends the whole authData for authentication. A new truck comes back from
 * AddCarActivity through onActivityResult and is appended to the list. A long press opens a
 * DeletePhotoDialog that removes one truck by its position. After each change a new CarAdapter is
 * built over the same list and HaierUtils recomputes the ListView height. The submit button first
 * checks fields that the earlier tabs stored in the same authData.
 */
package com.galdarix.gms.fragment;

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

import com.dialog.DeletePhotoDialog;
import com.google.gson.Gson;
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


	@ViewInject(R.id.car_list)
	ListView listView;
	CarAdapter carAdapter;
	/**
	 * Every row image loads at 320x240, with default_image shown while loading and on failure.
	 */
	ImageOptions imageOptions = new ImageOptions.Builder().setSize(320, 240)
		.setRadius(0).setLoadingDrawableId(R.mipmap.default_image)
		.setFailureDrawableId(R.mipmap.default_image).build();
	
	public AuthCarFragment() {
		super();
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_auth_car_message, null);
		// Injection must run before init(), which reads listView; it also binds the @Event click
		// handler below.
		x.view().inject(this, view);
		init();
		return view;
	}
	
	private void init(){
		
		// The fragment only works inside an AuthActivity, and the cast throws anywhere else.
		// authData is the one model that all tabs fill in.
		AuthModel	authData = ((AuthActivity)getActivity()).authData;
		carAdapter = new CarAdapter(authData.truck);
		listView.setAdapter(carAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position goes to the dialog, which hands it back in onBack as the index
				// to remove.
				showDeleteDialog(position);
				return false;
			}
		});
		// The height is measured after the adapter is set, so every current row is counted.
		HaierUtils.setListViewHeightBasedOnChildren(listView);
		
	}
	
	@Event(type = View.OnClickListener.class, value = { 
			R.id.auth_car_add_content,//添加车辆
			R.id.auth_car_limit_btn,//提交
			R.id.auth_user_last_btn,//返回
			R.id.login_text
			})
	private void OnClick(View v){
		try {
			switch (v.getId()) {
			case R.id.login_text:
				startActivity(new Intent(getActivity(),LoginActivity.class));
				break;
			case R.id.auth_user_last_btn:
				((AuthActivity)getActivity()).setTab(1);
				break;
			case R.id.auth_car_limit_btn:
				checkLimitData();
				break;
			case R.id.auth_car_add_content:
				Intent intent = new Intent(getActivity(),AddCarActivity.class);
				// Request code 1 is the one onActivityResult checks, together with result 99.
				startActivityForResult(intent,1);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void checkLimitData(){
		try {
			AuthModel	authData = ((AuthActivity)getActivity()).authData;
			Log.e("data=",new Gson().toJson(authData));
			
			// The name, card number and three photos from the first tab must all be non-empty.
			// After that, the area and service lists must each hold at least one entry. Both
			// failures show the same toast. If a list is null, the exception is caught below and
			// nothing is sent.
			if(TextUtils.isEmpty(authData.userName) || TextUtils.isEmpty(authData.userCardNo) ||
					TextUtils.isEmpty(authData.picZheng) || TextUtils.isEmpty(authData.picFan) || 
					TextUtils.isEmpty(authData.picShou)){
				HaierUtils.toast(getActivity(),getString(R.string.activity_auth_toase_alert));
				return;
			}else if(authData.area.size() == 0 || authData.searvices.size() == 0){
				HaierUtils.toast(getActivity(),getString(R.string.activity_auth_toase_alert));
				return;
			}
			
			
			// The whole authData goes out as JSON. On success the host activity is finished;
			// otherwise the server's errorMsg is shown. The host is held here, as this fragment
			// may have left it by the time the answer comes.
			final AuthActivity activity = (AuthActivity)getActivity();
			HttpRequestControll.httpAuth(getActivity(),new Gson().toJson(authData), new HttpRequestUtil.HttpRonspontCallBack() {
				@Override
				public void callBack(HttpResponse response) {
					if(response.success){
						HaierUtils.toast(activity,"认证成功");
						activity.finish();
					}else{
						HaierUtils.toast(activity,response.errorMsg);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	private void showDeleteDialog(final int position){
		try {
			
			new DeletePhotoDialog(getActivity(),position,new DeletePhotoDialog.DeletePhotoClickListener() {
				@Override
				public void onBack(int position) {
					try {
						AuthModel authData = ((AuthActivity)getActivity()).authData;
						// The position is an index into authData.truck because the adapter shows
						// that list directly, in order.
						authData.truck.remove(position);
						// The new adapter wraps the same list object, so the removal is already
						// reflected in it.
						carAdapter = new CarAdapter(authData.truck);
						listView.setAdapter(carAdapter);
						carAdapter.notifyDataSetChanged();
						HaierUtils.setListViewHeightBasedOnChildren(listView);
					} catch (Exception e) {
						e.printStackTrace();
					}
			
				}
			}).showDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	class CarAdapter extends BaseAdapter{

		
		public CarAdapter(List<Truck> data) {
			this.data = data;
		}
		
		/**
		 * This is the live authData.truck reference stored by the constructor, so edits to the
		 * list change what the rows show.
		 */
		List<Truck> data;

		@Override
		public int getCount() {
			return data.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder = null;
				// A recycled row keeps its ViewHolder in its tag, so the findViewById and sizing
				// work runs only for newly inflated rows.
				if (null != convertView) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_auth_car, null);
					holder = new ViewHolder();
					holder.image1 = (ImageView) convertView.findViewById(R.id.auth_card_image1);
					holder.image2 = (ImageView) convertView.findViewById(R.id.auth_card_image2);
					holder.carNum = (TextView) convertView.findViewById(R.id.car_num);//车牌号
					holder.cartype1 = (TextView) convertView.findViewById(R.id.car_type1);
					holder.cartype2 = (TextView) convertView.findViewById(R.id.car_type2);
					// Each image is a third of Comm.pWidth minus 30dp, with a 4:3 height. For
					// example, pWidth 1080 at density 3 gives 360 - 90 = 270 wide and 270*3/4 =
					// 202 high after integer division.
					int mWidth = Comm.pWidth/3 - HaierUtils.dip2px(getActivity(),30);
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(mWidth, mWidth*3/4);
					holder.image1.setLayoutParams(llp);
					holder.image2.setLayoutParams(llp);
					convertView.setTag(holder);
				}
				x.image().bind(holder.image1, data.get(position).photos1,imageOptions);
				x.image().bind(holder.image2, data.get(position).photos2,imageOptions);
				// type is a comma-separated string. Only when it has exactly five parts,
				// "a,b,c,d,e" gives "a    b" and "d    e", and part 2 is not shown. Any other
				// count leaves both type lines unchanged.
				String  str[] = data.get(position).type.split(",");
				if(str.length ==5){
					holder.cartype1.setText(str[0]+"    "+str[1]);
					holder.cartype2.setText(str[3]+"    "+str[4]);
				}
				holder.carNum.setText(data.get(position).license);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			ImageView image1,image2;
			TextView cartype1,cartype2,carNum;
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			Log.e("requestCode",""+requestCode);
			Log.e("resultCode",""+resultCode);
			// Result 99 carries the extras path1, path2, carNum and carType. The paths become
			// photos1 and photos2, which getView binds into the two images.
			if(requestCode == 1 && resultCode==99){
				Log.e("onActivityResult","onActivityResult");
				String path1 =  data.getExtras().getString("path1");
				String path2 =  data.getExtras().getString("path2");
				String carNum =  data.getExtras().getString("carNum");
				String carType =  data.getExtras().getString("carType");
				Truck truck = new Truck();
				truck.license = carNum;
				truck.photos1 = path1;
				truck.photos2 = path2;
				truck.type = carType;
				AuthModel	authData = ((AuthActivity)getActivity()).authData;
				authData.truck.add(truck);
				carAdapter = new CarAdapter(authData.truck);
				listView.setAdapter(carAdapter);
				carAdapter.notifyDataSetChanged();
				HaierUtils.setListViewHeightBasedOnChildren(listView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
