/*
 * Resets a forgotten password. The user enters a phone number, asks for a verification code, then
 * submits that code with a new password typed twice. xUtils injects the views and routes clicks on
 * the back, code and submit buttons to onClick2. The code button starts a countdown driven by the
 * Handler field, which reposts itself each second and re-enables the button when time reaches
 * zero. A failed code request cancels the countdown at once, and onDestroy removes pending ticks
 * so none run after the screen is gone.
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

public class ForgetActivity extends BaseActivity {

    @ViewInject(R.id.title_text)
    TextView title;
    @ViewInject(R.id.forget_phone)
    EditText phoneEdt;
    @ViewInject(R.id.forget_code)
    EditText codeEdt;
    @ViewInject(R.id.forget_pwd2)
    EditText pwd2Edt;
    @ViewInject(R.id.forget_pwd)
    EditText pwdEdt;
    @ViewInject(R.id.code_btn)
    Button codeBtn;

    /**
     * Each message is one tick. It lowers time and then either shows the remaining seconds and
     * schedules the next tick, or, at zero, restores the button.
     */
    Handler hanlder = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            time--;
            if (time == 0){
                codeBtn.setClickable(true);
                codeBtn.setBackgroundResource(R.drawable.register_code_btn_default);
                codeBtn.setTextColor(getResources().getColor(R.color.app_style_color));
                codeBtn.setText(getString(R.string.activity_regist_code));
            }else{
                codeBtn.setText(new StringBuilder().append(time).append("秒").toString());
                hanlder.sendEmptyMessageDelayed(0,1000);
            }

        }
    };

    /**
     * Seconds left in the countdown. It is reset to 59 on each code request, so the button shows
     * 59, then 58 after the first tick, and is restored on the 59th tick.
     */
    int time = 59;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        // Injection must run after setContentView so the annotated fields resolve against this
        // layout. The title is used right after.
        x.view().inject(this);
        title.setText(getString(R.string.activity_forget_title));
    }

    @Event(value = { R.id.back_button, R.id.code_btn ,R.id.forgeter_btn}
    )
    private void onClick2(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.code_btn: // 验证码
                Log.e("code_btn","code_btn");
                // A code is requested only for a non-empty number that HaierUtils accepts as a
                // mobile number.
                if (TextUtils.isEmpty(phoneEdt.getText()) || !HaierUtils.isMobileNum(phoneEdt.getText().toString())){
                    HaierUtils.toast(getApplicationContext(),getString(R.string.activity_regist_toast_text));
                }else {
                    // The button is disabled and the countdown started before the request goes
                    // out, so repeated taps cannot send more requests while the countdown runs.
                    v.setClickable(false);
                    v.setBackgroundResource(R.drawable.register_code_btn_pressed);
                    codeBtn.setTextColor(getResources().getColor(R.color.app_input_color));
                    time = 59;
                    codeBtn.setText(new StringBuilder().append(time).append("秒").toString());
                    hanlder.sendEmptyMessageDelayed(0,1000);
                    HttpRequestControll.httpCode(this, phoneEdt.getText().toString(), new HttpRequestUtil.HttpRonspontCallBack() {
                        @Override
                        public void callBack(HttpResponse result) {
                            if (result.success){
                                HaierUtils.toast(getApplicationContext(),getString(R.string.http_code_success));
                            }else {
                                HaierUtils.toast(getApplicationContext(),result.errorMsg);
                                // On failure the pending tick is removed and the button restored
                                // at once, so the user can retry without waiting.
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
            case R.id.forgeter_btn: //下一步
                // All four fields must be filled and the two passwords must be equal before the
                // reset request is sent.
                if (TextUtils.isEmpty(phoneEdt.getText())||TextUtils.isEmpty(codeEdt.getText())
                        ||TextUtils.isEmpty(pwdEdt.getText())||TextUtils.isEmpty(pwd2Edt.getText())){
                    HaierUtils.toast(getApplicationContext(),getString(R.string.activity_regist_toast_alert));
                }else if (!pwdEdt.getText().toString().equals(pwd2Edt.getText().toString())){
                    HaierUtils.toast(getApplicationContext(),getString(R.string.activity_regist_toast_pwd_alert));
                }else {
                    HttpRequestControll.httpLost(this, phoneEdt.getText().toString(), phoneEdt.getText().toString(), codeEdt.getText().toString(), pwdEdt.getText().toString(), new HttpRequestUtil.HttpRonspontCallBack() {
                        @Override
                        public void callBack(HttpResponse result) {
                            try {
                                // Only a successful reset closes the screen. A failure shows the
                                // server message and keeps the entries for another try.
                                if (result.success){
                                    HaierUtils.toast(getApplicationContext(),getString(R.string.http_forget_success));
                                    finish();
                                }else {
                                    HaierUtils.toast(getApplicationContext(),result.errorMsg);
                                }
                            }catch (Exception e ){
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the queued tick stops the countdown from touching the button after the activity
        // is destroyed.
        hanlder.removeMessages(0);
    }
}
