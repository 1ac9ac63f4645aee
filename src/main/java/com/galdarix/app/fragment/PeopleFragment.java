/*
 * Shows the signed-in user's profile summary and routes taps on its menu rows to other screens. On
 * creation it draws the verification badge from the cached status in preferences. On each resume
 * it fetches fresh user info, fills the views, and writes name, photo, status and net name back to
 * preferences. The auth-row click handler and init read that cached status, so a successful fetch
 * changes what they do next.
 */
package com.galdarix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galdarix.gms.AboutOursActivity;
import com.galdarix.gms.AuthActivity;
import com.galdarix.gms.R;
import com.galdarix.gms.SearchOrderActivity;
import com.galdarix.gms.SystemActivity;
import com.galdarix.gms.UserInfoActivity;
import com.galdarix.gms.WalletActivity;
import com.model.FragmentPeopleData;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Const;
import com.util.HaierUtils;
import com.util.PreferenceUtils;
import com.widget.CircleImageView;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PeopleFragment extends BaseFragment{

	@ViewInject(R.id.user_img)
	CircleImageView userImage;
	
	@ViewInject(R.id.people_user)
	TextView peopleNameText;
	
	@ViewInject(R.id.people_auth)
	TextView peopleAuthText; 
	@ViewInject(R.id.people_phone)
	TextView peoplePhoneText;
	@ViewInject(R.id.people_net_name)
	TextView people_net_name;
	
	@ViewInject(R.id.people_text1)
	TextView people_text1;
	@ViewInject(R.id.people_text2)
	TextView people_text2;
	@ViewInject(R.id.people_text3)
	TextView people_text3;
	
	/**
	 * Decodes at most 1024x1024 with corner radius 5 and center crop, showing the default user
	 * drawable while loading and on failure; used only when binding the fetched photo.
	 */
	ImageOptions op = new ImageOptions.Builder()
	.setSize(1024, 1024)
	.setRadius(5)
	.setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
	.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
	.setLoadingDrawableId(R.drawable.user_img_default)
	.setFailureDrawableId(R.drawable.user_img_default)
	.build(); 
	
	/**
	 * Last successfully parsed user-info response, replaced on every successful resume fetch.
	 */
	FragmentPeopleData peopleData;
	
	/**
	 * xUtils binds these six view ids to this handler during the inject call in onCreateView; one
	 * Intent is shared by the cases that fill it.
	 */
	@Event({R.id.people_content_anth,
			R.id.order_num_content,
			R.id.people_content_order,
			R.id.people_content_mywallet,
			R.id.people_content_ours,
			R.id.people_content_system
			})
	private void onContentCkick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
			case R.id.people_content_anth://点击认证
				String authStatus = PreferenceUtils.getString(getActivity(), Const.LOGIN_USER_STATUS, "");
				// Status "1" only shows a toast and opens nothing.
				if("1".equals(authStatus)){	
					HaierUtils.toast(getActivity(), "信息认证中");
				}else {
					// AuthActivity is the default target; statuses "0" and "4" switch it to
					// UserInfoActivity with the cached name, image and phone (empty string if
					// unset), and any other status, including empty, opens AuthActivity.
					intent.setClass(getActivity(), AuthActivity.class);
					if("0".equals(authStatus)||"4".equals(authStatus)){
						intent.setClass(getActivity(), UserInfoActivity.class);
						intent.putExtra("userName", PreferenceUtils.getString(getActivity(), Const.LOGIN_USER_NAME, ""));
						intent.putExtra("userImg", PreferenceUtils.getString(getActivity(), Const.LOGIN_USER_IMAGE, ""));
						intent.putExtra("userPhone", PreferenceUtils.getString(getActivity(), Const.LOGIN_PHONE, ""));
					}
					startActivity(intent);
				}
				break;
			case R.id.order_num_content:
				intent.setClass(getActivity(), SearchOrderActivity.class);
				// Both order rows open the same screen, told apart only by extra "p" (5 here, 4
				// below).
				intent.putExtra("p", 5);
				startActivity(intent);
				break;
			case R.id.people_content_order:
				intent.setClass(getActivity(), SearchOrderActivity.class);
				intent.putExtra("p", 4);
				startActivity(intent);
				break;
			case R.id.people_content_mywallet://点击我的账户
				intent = new Intent();
				intent.setClass(getActivity(), WalletActivity.class);
				startActivity(intent);
				break;
			case R.id.people_content_ours:
				startActivity(new Intent(getActivity(), AboutOursActivity.class));
				break;
			case R.id.people_content_system:
				startActivity(new Intent(getActivity(), SystemActivity.class));
				break;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Injection must run before init, because init touches the injected views.
		View view = inflater.inflate(R.layout.fragment_people, null);
		x.view().inject(this,view);
		init();
		return view;
	}
	private void setView() {
		
	}
	
	/**
	 * Only cached status "0" gets the yes badge; any other value, including the empty default,
	 * gets the no badge until the fetch replies.
	 */
	private void init() {
		userImage.setImageResource(R.drawable.user_img_default);
		String authStatus = PreferenceUtils.getString(getActivity(), Const.LOGIN_USER_STATUS, "");
		if("0".equals(authStatus)){
			peopleAuthText.setText("已认证");
			peopleAuthText.setBackgroundResource(R.drawable.people_auth_yes);
		}else{
			peopleAuthText.setText("未认证");
			peopleAuthText.setBackgroundResource(R.drawable.people_auth_no);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, keyed by the stored user id (empty string if none).
		HttpRequestControll.httpUserInfo(PreferenceUtils.getString(getActivity(), Const.LOGIN_USER_ID, ""), 
				new HttpRequestUtil.HttpRonspontCallBack() {
					
					@Override
					public void callBack(HttpResponse result) {
						// Any exception while parsing or binding is only printed, leaving the
						// remaining views with their earlier values.
						try {
							if(result.success){
								peopleData = new Gson().fromJson(result.content, FragmentPeopleData.class);
								if(!TextUtils.isEmpty(peopleData.userPhoto)){
									x.image().bind(userImage, peopleData.userPhoto, op); 
								}
								
								peopleNameText.setText(peopleData.userName);
								// The raw status is overwritten by the badge label a few lines
								// below in the same callback.
								peopleAuthText.setText(peopleData.authStatus);
								peoplePhoneText.setText(PreferenceUtils.getString(getActivity(), Const.LOGIN_PHONE, ""));
								// A present net name gets three trailing spaces; null or empty
								// shows nothing.
								people_net_name.setText((TextUtils.isEmpty(peopleData.netName)?"":(peopleData.netName+"   ")));
								// Caching the fresh status here is what the next init and auth-row
								// click read.
								PreferenceUtils.putString(getActivity(), Const.LOGIN_USER_STATUS, peopleData.authStatus);
								PreferenceUtils.putString(getActivity(), Const.LOGIN_USER_NAME, peopleData.userName);
								PreferenceUtils.putString(getActivity(), Const.LOGIN_USER_IMAGE, peopleData.userPhoto);
								PreferenceUtils.putString(getActivity(), Const.USER_NET_NAME, peopleData.netName);
								if("0".equals(peopleData.authStatus)){
									peopleAuthText.setText("已认证");
									peopleAuthText.setBackgroundResource(R.drawable.people_auth_yes);
								}else {
									peopleAuthText.setText("未认证");
									peopleAuthText.setBackgroundResource(R.drawable.people_auth_no);
								}
								people_text1.setText(peopleData.walletBalanc);
								// Null or empty monthly gains shows "0.00"; balance and order
								// count are shown as received.
								people_text2.setText(TextUtils.isEmpty(peopleData.gainsMonth)?"0.00":peopleData.gainsMonth);
								people_text3.setText(peopleData.orderNum);
							}else {
								HaierUtils.toast(getActivity(), result.errorMsg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
