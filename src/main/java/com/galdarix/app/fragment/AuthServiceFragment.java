/*
 * Shows the service step of the verification flow, where the user sets service type, service area
 * and years of work into the host AuthActivity's shared authData. Type and area are picked in
 * separate activities whose results come back through onActivityResult. Work years are copied into
 * authData on every text change. The next button moves to tab 2 only once all three are filled,
 * and the previous button returns to tab 0.
 */
package com.galdarix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dialog.WorkDateDialog;
import com.galdarix.gms.AuthActivity;
import com.galdarix.gms.LoginActivity;
import com.galdarix.gms.R;
import com.galdarix.gms.ServiceTypeActivity;
import com.galdarix.gms.ServieAreaActivity;
import com.model.AuthModel;
import com.util.HaierUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AuthServiceFragment extends BaseFragment{
	
	@ViewInject(R.id.auth_service_type_text)TextView serviceTypeEdt;
	@ViewInject(R.id.auth_service_location_text)TextView serviceLocEdt;
	@ViewInject(R.id.auth_service_time_text)TextView serviceTimeEdt;
	@ViewInject(R.id.auth_work_time_text)EditText workTimeEdt;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_auth_service_message, null);
		x.view().inject(this, view);
		init();
		return view;
	}

	@Event(type = View.OnClickListener.class,value={R.id.login_text})
	private void loginClick(View v){
		try {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Event(type = View.OnClickListener.class,value={R.id.auth_content_service_type,R.id.auth_content_service_location,
			R.id.auth_content_service_time,R.id.auth_content_service_rang})
	private void contentClick(View v){
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.auth_content_service_type:
			intent.setClass(getActivity(), ServiceTypeActivity.class);
			// Request codes 1 and 2 are never checked later. onActivityResult tells the two
			// results apart by result code instead.
			startActivityForResult(intent, 1);
			break;
		case R.id.auth_content_service_location:
			intent.setClass(getActivity(), ServieAreaActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.auth_content_service_time:
			WorkDateDialog workDateDialog = new WorkDateDialog(getActivity(), new WorkDateDialog.WorkDateClickListener() {
				@Override
				public void onBack(String week,String startTime,String endTime) {
				}
			});
			workDateDialog.showDialog();
			break;
		}
		
	}
	private void init() {
		try {
			AuthModel authData = ((AuthActivity)getActivity()).authData;
			serviceTypeEdt.setText(authData.service_type);
			// Shows the area's display text, while the code string is kept separately in
			// service_area.
			serviceLocEdt.setText(authData.service_area2);
			workTimeEdt.setText(authData.work_years);
			// The watcher is added after setText, so loading the saved value does not pass through
			// it.
			workTimeEdt.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try {
						AuthModel authData = ((AuthActivity)getActivity()).authData;
						// Keeps authData in step with the field as the user types, so the submit
						// step on the vehicle tab sees the latest value.
						authData.work_years = s.toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Event(type = View.OnClickListener.class,value={R.id.auth_user_last_btn,R.id.auth_user_next_btn})
	private void nextBtnClick(View v){
		try {
			switch (v.getId()) {
			case R.id.auth_user_last_btn:
				((AuthActivity)getActivity()).setTab(0);
				break;
			case R.id.auth_user_next_btn:
				AuthModel authData = ((AuthActivity)getActivity()).authData;
				if(TextUtils.isEmpty(authData.service_type)){
					HaierUtils.toast(getActivity(), getString(R.string.activity_auth_user_toase_alert5));
					return;
				}
				// Checks the area code string rather than the display text shown beside it.
				if(TextUtils.isEmpty(authData.service_area)){
					HaierUtils.toast(getActivity(), getString(R.string.activity_auth_user_toase_alert6));
					return;
				}
				// Reads the field itself, which matches authData.work_years because the watcher
				// copies every change.
				if(TextUtils.isEmpty(workTimeEdt.getText())){
					HaierUtils.toast(getActivity(), getString(R.string.activity_auth_user_toase_alert8));
					return;
				}
				((AuthActivity)getActivity()).setTab(2);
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
			// Result 99 carries the chosen service type, and result 98 carries the area's display
			// text and codes. Both checks run on every result, whatever the request code.
			if(resultCode == 99){
				AuthModel authData = ((AuthActivity)getActivity()).authData;
				authData.service_type = data.getExtras().getString("type");
				serviceTypeEdt.setText(authData.service_type);
			}
			if(resultCode == 98){
				AuthModel authData = ((AuthActivity)getActivity()).authData;
				authData.service_area2 = data.getExtras().getString("city");
				// The code string is the value the next button and submit step check; the city
				// text is only shown.
				authData.service_area = data.getExtras().getString("codes");
				serviceLocEdt.setText(authData.service_area2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
