/*
 * Second tab of the authentication flow: it edits the service types, service areas and years of
 * work held in AuthActivity's shared authData. Types and areas are picked in ServiceTypeActivity
 * and ServieAreaActivity. Their results replace the lists in authData, and init() then re-renders
 * both as comma-joined text. A text watcher copies the work-years field into authData on each
 * change. Next validates the data before switching to tab 2, and back switches to tab 0.
 */
package com.galdarix.gms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.gms.AuthActivity;
import com.galdarix.gms.LoginActivity;
import com.galdarix.gms.R;
import com.galdarix.gms.ServiceTypeActivity;
import com.galdarix.gms.ServieAreaActivity;
import com.model.AreaModel;
import com.model.AuthModel;
import com.model.SearviceModel;
import com.util.HaierUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AuthServiceFragment extends BaseFragment {

	@ViewInject(R.id.auth_service_type_text)
	TextView serviceTypeEdt;
	@ViewInject(R.id.auth_service_location_text)	
	TextView serviceLocEdt;
	@ViewInject(R.id.auth_work_time_text)
	EditText workTimeEdt;
	@ViewInject(R.id.auth_service_time_text)	
	TextView serviceTimeEdt;
	/**
	 * init() runs from onCreateView and again after each picker result; this flag makes the text
	 * watcher attach only once.
	 */
	boolean watching;
	
	
	public AuthServiceFragment() {
			super();
		}

		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_auth_service_message, null);
			x.view().inject(this,view);
			init();
			return view;
		}
		
	
	
		@Event(type = View.OnClickListener.class, value = { 
				R.id.login_text//已有账户，登录
				})
		private void loginClick(View v){
			try {
				startActivity(new Intent(getActivity(),LoginActivity.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Event(type = View.OnClickListener.class, value = {
				R.id.auth_content_service_type,
				R.id.auth_content_service_location,
				R.id.auth_content_service_time,
				R.id.auth_content_service_rang
				})
		private void contentClick(View v){
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.auth_content_service_type:
				intent.setClass(getActivity(),ServiceTypeActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.auth_content_service_location:
				intent.setClass(getActivity(),ServieAreaActivity.class);
				startActivityForResult(intent, 2);
				break;
			case R.id.auth_content_service_time:
				{
					List<String> options1Items = new ArrayList<String>();
					// The picker offers the strings "0" through "14".
					for(int i=0;i < 15;i++){
						options1Items.add(String.valueOf(i));
					}
					OptionsPickerView pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int option2, int options3, View v) {

						}
					}).build();
					pvOptions.setPicker(options1Items);
					pvOptions.show();
				}
				break;
				
			default:
				break;
			}
		}
				
	
	private void init(){
		try {
			
			AuthModel authData = ((AuthActivity)getActivity()).authData;
			
			// The names are joined with commas, and the trailing comma is dropped. An empty list
			// yields empty text, and the length check keeps deleteCharAt from running on an empty
			// buffer.
			StringBuffer searvice = new StringBuffer();

			for(SearviceModel model : authData.searvices){
				searvice.append(model.serviceName+",");
			}
			if(searvice.length()>0){
				searvice.deleteCharAt(searvice.length()-1);
			}
			serviceTypeEdt.setText(searvice.toString());
			
			StringBuffer area = new StringBuffer();

			for(AreaModel model : authData.area){
				area.append(model.areaName+",");
			}
			if(area.length()>0){
				area.deleteCharAt(area.length()-1);
			}
			serviceLocEdt.setText(area.toString());
			// On the first run this text is set before the watcher exists. On later runs the
			// watcher copies the same value back into workYear.
			workTimeEdt.setText(authData.workYear);
			
			// Each keystroke writes the field straight into authData.workYear, so no save step is
			// needed before changing tabs. The watcher is added once, not again on each result.
			if (watching) return;
			watching = true;
			workTimeEdt.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try {
						AuthModel authData = ((AuthActivity)getActivity()).authData;
						authData.workYear = s.toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Event(type = View.OnClickListener.class, value = { 
			R.id.auth_user_next_btn,//下一步
			R.id.auth_user_last_btn	//返回
			})
	private void nextBtnClick(View v){
		try {
			switch (v.getId()) {
			case R.id.auth_user_last_btn:
				((AuthActivity)getActivity()).setTab(0);
				break;
			case R.id.auth_user_next_btn:
				{
					
					AuthModel authData = ((AuthActivity)getActivity()).authData;
					// Checks run in order (areas, then services, then the work-years field), and
					// each has its own toast. The last check reads the EditText itself, not
					// authData.workYear.
					if(authData.area.size() == 0){
						HaierUtils.toast(getActivity(),getString(R.string.activity_auth_user_toase_alert5));
						return;
					}else if(authData.searvices.size() == 0){
						HaierUtils.toast(getActivity(),getString(R.string.activity_auth_user_toase_alert6));
						return;
					}else if(TextUtils.isEmpty(workTimeEdt.getText())){
						HaierUtils.toast(getActivity(),getString(R.string.activity_auth_user_toase_alert8));
						return;
					}
					
					((AuthActivity)getActivity()).setTab(2);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The branch depends on resultCode alone, not requestCode. Result 99 carries the comma
			// lists type and code; 98 carries the area list as JSON.
			if(resultCode == 99){
				AuthModel authData = ((AuthActivity)getActivity()).authData;
				String type = data.getExtras().getString("type");
				String code = data.getExtras().getString("code");
				// The list is rebuilt from scratch, pairing the name and code at the same index.
				// For example, "A,B" with "1,2" gives (A,1) and (B,2). If code has fewer parts,
				// the index error is caught below, leaving only the pairs added so far.
				authData.searvices.clear();
				String typeS[] = type.split(",");
				String codeS[] = code.split(",");
				for(int i=0;i < typeS.length;i++){
					SearviceModel model = new SearviceModel();
					model.serviceName = typeS[i];
					model.serviceCode = codeS[i];
					authData.searvices.add(model);
				}
				// Re-renders the joined text; the watching flag stops a second watcher from being
				// added.
				init();
			}
			if(resultCode == 98){
				AuthModel authData = ((AuthActivity)getActivity()).authData;
				String json = data.getExtras().getString("data");
				Log.e("ss=", json);
				// Replaces the whole area list with the list Gson parses from the returned JSON.
				authData.area = new Gson().fromJson(json, new TypeToken<List<AreaModel>>() {}.getType());
				init();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
