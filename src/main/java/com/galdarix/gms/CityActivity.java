/*
 * Lets the user step from a province list to a city list to an area list, each fetched with the
 * same service-area request, and then returns the chosen areas to the caller. The field mark
 * records the current level: 0 for provinces, 1 for cities and 2 for areas. Item clicks move mark
 * down a level, and the back button or key moves it up. Each move refetches the list for the new
 * level and replaces data with a fresh adapter. At the area level items toggle a selection flag,
 * and confirming returns the flagged ones as JSON.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.ServiceAreaAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.model.CityModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CityActivity extends BaseActivity{

	@ViewInject(R.id.content_back)
	View content_back;
	@ViewInject(R.id.text_title)
	TextView titleText;
	@ViewInject(R.id.country_lvcountry)
	ListView listView;
	@ViewInject(R.id.text_right)
	TextView text_right;

	/**
	 * Current list level (0 provinces, 1 cities, 2 areas); it also decides whether the fetch
	 * callback filters the response.
	 */
	int mark;

	/**
	 * Items picked at the upper levels; province is read when stepping back from areas, and both
	 * names go into the result.
	 */
	CityModel province;
	CityModel city;
	CityModel area;
	String locationCode;
	ServiceAreaAdapter cityadapter;
	List<CityModel> data=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		x.view().inject(this);
		text_right.setText("确定");
		initViews();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed to the on-screen back handler so it climbs one level instead of
		// closing, and returning true consumes the key.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			onClick(content_back);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Event(value={R.id.content_back,R.id.text_right},type=View.OnClickListener.class)
		private void onClick(View view){
		try{
		switch (view.getId()) {
		case R.id.content_back:
			// Only level 0 closes the screen; level 1 reloads the top list with code "0000", and
			// level 2 reloads the cities of the stored province.
			if(mark==0){
				finish();
			}
			if(mark==1){
				getDataFromHttp("0000", "0");
				mark=0;
			}
			if(mark==2){
				getDataFromHttp(province.area_code, "0");
				mark=1;
			}
			break;
		case R.id.text_right:
			// Only items flagged at the area level are returned; the result, code 98, carries the
			// province and city names plus those items serialized by Gson.
			List<CityModel> list=new ArrayList();
			 for(CityModel model:data){
				 if(model.isMark){
					 list.add(model);
				 }
			 }
			if(list.size()==0){
				toast("请选择区域");
			}else{
				Intent intent=new Intent();;
	 			intent.putExtra("prov", province.area_name);
	 			intent.putExtra("city", city.area_name);
				intent.putExtra("data",new Gson().toJson(list));
	 			setResult(98, intent);
	 			finish();
	 			
			}
         break;
		default:
			break;
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}



	private void initViews() {
		try{
		titleText.setText(getString(R.string.activity_city_title));
		listView.setAdapter(new ServiceAreaAdapter(getApplicationContext(), data));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				try{
					// At the area level a tap flips the item's flag and redraws, so several areas
					// can be chosen; at the upper levels a tap stores the item, advances mark
					// before fetching, and loads that item's children.
					if(mark==2){
						area=data.get(position);
						data.get(position).isMark=!data.get(position).isMark;
						cityadapter.setData(data);
						cityadapter.notifyDataSetChanged();
					}
					
				if(mark==1){
					mark=2;
					city=data.get(position);
					getDataFromHttp(city.area_code, "1");
					
					return;
					}
				if(mark==0){
					mark=1;
					province=data.get(position);
					getDataFromHttp(province.area_code, "1");
					}
				}catch(Exception e){
				}
			}
		});
		getDataFromHttp("0000", "0");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void getDataFromHttp(String code,final String type) {
		try {
			showPrograssDialog("加载");
			HttpRequestControll.httpServiceArea(getApplication(), code,
					new HttpRequestUtil.HttpRonspontCallBack() {

						@Override
						public void callBack(HttpResponse response) {
							closeDialog();
							try {
								if (response.success) {
									data = new Gson().fromJson(response.content,
											new TypeToken<List<CityModel>>() {
											}.getType());
								// At the area level, codes whose part after the fourth character
								// contains "00" are dropped; e.g. "110101" has suffix "01" and is
								// kept, while "110100" has suffix "00" and is removed.
								if(mark==2){
										List<CityModel> areas=new ArrayList<>();
									for(CityModel model:data){
										String suffix=model.area_code.substring(4);
										if(suffix.indexOf("00")<0){
										
										areas.add(model);}
									}
										data=areas;
								}
									// A new adapter is built on each response because data now
									// points to a new list; cityadapter is the one the area
									// toggles update.
									cityadapter = new ServiceAreaAdapter(getApplicationContext(), data);
									listView.setAdapter(cityadapter);
								}else{
									toast(response.errorMsg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
