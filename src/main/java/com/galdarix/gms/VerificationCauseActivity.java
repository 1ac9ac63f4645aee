/*
 * Lets the user pick one of six preset reasons, add free text and send both for the order named by
 * the "serviceNo" extra. initView tags each row in content with its index and routes its clicks to
 * onClick, which keeps a single checked row in pos. The submit button sends the chosen reason's
 * text along with the user id from preferences. On success the screen closes, and it first opens
 * the sign screen when serviceStatus matches one set status.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Const;
import com.util.HaierUtils;
import com.util.PreferenceUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VerificationCauseActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.back_button)
	View back_button;
	@ViewInject(R.id.title_text)
	TextView titleText;
	@ViewInject(R.id.content)
	LinearLayout content;
	@ViewInject(R.id.cause_edit)
	EditText cause_edit;
	String serviceNo;
	String serviceStatus;
	int[] ids = {
			R.string.activity_verification_cause1,
	        R.string.activity_verification_cause2,
	        R.string.activity_verification_cause3,
	        R.string.activity_verification_cause4,
	        R.string.activity_verification_cause5,
	        R.string.activity_verification_cause6};
	/**
	 * Check icons by row index. The array holds six, so content must have at most six children,
	 * matching ids.
	 */
	ImageView[] images = new ImageView[6];
	/**
	 * Index of the checked reason, -1 until the first pick. Submit refuses to send while it is
	 * negative.
	 */
	int pos=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification_cause);
		x.view().inject(this);
		serviceNo = getIntent().getExtras().getString("serviceNo");
		serviceStatus = getIntent().getExtras().getString("serviceStatus");
		Log.e("serviceStatus",""+serviceStatus);
		initView();
	}
	
	public void initView(){
		titleText.setText(getString(R.string.activity_cause_title));
		for(int i=0;i<content.getChildCount();i++){
			LinearLayout view = (LinearLayout)content.getChildAt(i);
			view.setTag(i);
			view.setOnClickListener(this);
			images[i]=(ImageView)view.getChildAt(0);
			TextView textView = (TextView) view.getChildAt(1);
			// Labels count from 0, so the first row reads "0." before its text.
			textView.setText("" + i +"."+getString(ids[i]));
		}
	}
	
	@Event(value={R.id.back_button,R.id.limit_btn},type=View.OnClickListener.class)
	private void btnClick(View v){
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.limit_btn:
			// The reason is sent as its string text, not its index, and cause_edit is sent even
			// when empty.
			if(pos>=0){
				HttpRequestControll.httpSendCause(PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_USER_ID, ""), serviceNo,  getString(ids[pos]), cause_edit.getText().toString(), new HttpRequestUtil.HttpRonspontCallBack() {
					@Override
					public void callBack(HttpResponse result) {
						if(result.success){
							HaierUtils.toast(getApplicationContext(), getString(R.string.activity_success_title));
							// The sign screen opens only for that status; finish runs in both
							// cases.
							if("待签收".equals(serviceStatus)){
								Intent intent = new Intent();
								intent.putExtra("serviceNo", serviceNo);
							    intent.setClass(VerificationCauseActivity.this,OperateSignActivity.class);
							    startActivity(intent);
							}
							finish();
						}else{
							HaierUtils.toast(getApplicationContext(), result.errorMsg);
						}
					}
				});
			}else{
				HaierUtils.toast(getApplicationContext(),getString(R.string.activity_verification_alert2));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		try {
			int tag = (Integer)v.getTag();
			// Unchecks the previous row before checking the new one, so exactly one icon shows as
			// checked. Tapping the same row again leaves it checked.
			if(pos>=0){
				images[pos].setImageResource(R.drawable.cause_image_uncheck);
				images[tag].setImageResource(R.drawable.cause_image_check);
				pos=tag;
			}else{
				images[tag].setImageResource(R.drawable.cause_image_check);
				pos=tag;
			}
			// The first reason asks for detail through the hint while the text box is empty.
			if(pos==0){
				if(TextUtils.isEmpty(cause_edit.getText())){
					cause_edit.setHint(getString(R.string.activity_verification_alert));
				}
				else 
				   cause_edit.setHint("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
