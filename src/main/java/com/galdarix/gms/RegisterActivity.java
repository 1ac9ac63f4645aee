/*
 * Registers an account from a phone number, an SMS code and a password typed twice. The code
 * button checks the phone number, disables itself and runs a 59-second countdown driven by delayed
 * Handler messages while it requests a code. The register button requires all four fields and
 * matching passwords before calling httpRegist. The countdown value and handler are shared by the
 * click handler, handleMessage and onDestroy.
 */
package com.galdarix.gms;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.HaierUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RegisterActivity extends BaseActivity {
	
	//title
	@ViewInject(R.id.text_title)
	TextView title;
	@ViewInject(R.id.regist_phone)
	EditText phoneEdt;
	@ViewInject(R.id.regist_code)
	EditText codeEdt;
	@ViewInject(R.id.regist_pwd)
	EditText pwdEdt;
	@ViewInject(R.id.regist_pwd2)
	EditText pwd2Edt;
	
	@ViewInject(R.id.code_btn)
	Button codeBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		x.view().inject(this);
		
		title.setText(getString(R.string.activity_regist_title));
	}
	@Event(value={R.id.content_back,R.id.code_btn,R.id.register_btn})
	private void onClick2(View v){
		switch (v.getId()) {
		case R.id.content_back:
			finish();
			break;
		case R.id.code_btn:
			Log.e("code_btn", "code_btn");
			// The number must be non-empty and pass isMobileNum; otherwise only a toast is shown
			// and no countdown or request starts.
			if(TextUtils.isEmpty(phoneEdt.getText()) || !HaierUtils.isMobileNum(phoneEdt.getText().toString())){
				HaierUtils.toast(this.getApplicationContext(), getString(R.string.activity_regist_toast_text));
			}else{
				//倒计时时间
				v.setClickable(false);
				v.setBackgroundResource(R.drawable.register_code_btn_pressed);
				codeBtn.setTextColor(getResources().getColor(R.color.app_input_color));
				// Reset and shown at once; the first tick, one second later, lowers it to 58.
				time = 59;
				
				codeBtn.setText(time + "秒");
				hanlder.sendEmptyMessageDelayed(0, 1000);
				//网络请求获取验证码
				showPrograssDialog("发送验证码");
			    // A success only toasts; the countdown keeps running until it reaches zero.
			    HttpRequestControll.httpCode(this, phoneEdt.getText().toString(), new HttpRequestUtil.HttpRonspontCallBack() {
					public void callBack(HttpResponse httpResponse) {
						closeDialog();
						if(httpResponse.success){
							
							toast("发送成功");
						}else{
							HaierUtils.toast(getApplicationContext(), httpResponse.errorMsg);
							
							// A failed send cancels the pending tick and restores the button, so
							// the user can ask again at once.
							hanlder.removeMessages(0);
							codeBtn.setClickable(true);
							codeBtn.setBackgroundResource(R.drawable.register_code_btn_default);
							codeBtn.setTextColor(getResources().getColor(R.color.app_style_color));
							codeBtn.setText(getString(R.string.activity_regist_code));
						}
					}
				}); 
			}
			break;
		case R.id.register_btn:

				// All four fields must be non-empty; the two passwords are then compared as exact
				// strings, with no trimming.
				if(TextUtils.isEmpty(phoneEdt.getText()) || TextUtils.isEmpty(codeEdt.getText()) || TextUtils.isEmpty(pwdEdt.getText()) || TextUtils.isEmpty(pwd2Edt.getText()) ){
					HaierUtils.toast(this.getApplicationContext(), getString(R.string.activity_regist_toast_alert));
				}else if(!pwdEdt.getText().toString().equals(pwd2Edt.getText().toString())){
					HaierUtils.toast(this.getApplicationContext(), getString(R.string.activity_regist_toast_pwd_alert));
				}else{
					showPrograssDialog("注册");
					HttpRequestControll.httpRegist(RegisterActivity.this, phoneEdt.getText().toString(), codeEdt.getText().toString(), pwdEdt.getText().toString(), new HttpRequestUtil.HttpRonspontCallBack() {
						
						@Override
						public void callBack(HttpResponse httpResponse) {
							closeDialog();
							if(httpResponse.success){
								// A successful registration only shows a toast; the screen stays
								// open.
								toast("注册成功");
							}else{
								toast(httpResponse.errorMsg);
							}
						}
					});
				}
			break;
		}
	}
	
	/**
	 * Seconds left on the code button, lowered by one on each handler tick.
	 */
	int time = 59 ;
	/**
	 * Each tick lowers time. At zero it restores the button; otherwise it shows the new value and
	 * posts the next tick one second later, so at most one tick is pending. Starting from 59, the
	 * button is restored about 59 seconds after the tap.
	 */
	Handler hanlder = new Handler(){
		public void handleMessage(Message msg) {
			time --;
			if(time == 0){
				//倒计时结束，恢复按钮
				codeBtn.setClickable(true);
				codeBtn.setBackgroundResource(R.drawable.register_code_btn_default);
				codeBtn.setTextColor(getResources().getColor(R.color.app_style_color));
				codeBtn.setText(getString(R.string.activity_regist_code));
			}else{
				codeBtn.setText(time + "秒");
				hanlder.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending tick so the handler does not update the button after the activity is
		// destroyed.
		hanlder.removeMessages(0);
	}	
}
