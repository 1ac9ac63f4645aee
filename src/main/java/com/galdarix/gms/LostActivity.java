/*
 * Runs the forgot-password screen. One button asks for a verification code for the entered mobile
 * number and starts a countdown that locks the button. The other submits phone, code and a
 * twice-typed new password to reset the password. The countdown lives in a Handler that reposts
 * itself each second and shares the time field with the click handler; a failed code request or
 * the screen's destruction removes the pending message.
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

public class LostActivity extends BaseActivity {

    @ViewInject(R.id.code_btn)
    Button codeBtn;
    @ViewInject(R.id.regist_phone)
    EditText phoneEdt;
    @ViewInject(R.id.regist_code)
    EditText codeEdt;
    @ViewInject(R.id.regist_pwd)
    EditText pwdEdt;
    @ViewInject(R.id.regist_pwd2)
    EditText pwd2Edt;
    @ViewInject(R.id.text_title)
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost);
        x.view().inject(this);
        title.setText("忘记密码");
    }

    /**
     * Each message lowers time by one, then either reposts itself a second later showing the new
     * count or, at zero, re-enables the button and restores its default look; starting from 59 the
     * button unlocks after 59 ticks, about 59 seconds.
     */
    Handler hanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            time--;
            if (time == 0) {
                codeBtn.setClickable(true);
                codeBtn.setBackgroundResource(R.drawable.register_code_btn_default);
                codeBtn.setTextColor(getResources().getColor(R.color.app_style_color));
                codeBtn.setText(getString(R.string.activity_regist_code));
            } else {
                codeBtn.setText(time + "秒");
                hanlder.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
    /**
     * Seconds left in the countdown; reset to 59 on each code request before the first tick is
     * posted.
     */
    int time = 59;

    @Event(value = {R.id.register_btn, R.id.code_btn, R.id.content_back})
    private void onClick2(View view) {

        switch (view.getId()) {
            case R.id.register_btn:   //注册确定 忘记密码确定

                // All four fields must be non-empty before anything is sent.
                if (TextUtils.isEmpty(phoneEdt.getText()) ||
                        TextUtils.isEmpty(codeEdt.getText()) ||
                        TextUtils.isEmpty(pwdEdt.getText()) ||
                        TextUtils.isEmpty(pwd2Edt.getText())) {
                    HaierUtils.toast(getApplicationContext(), "请将信息填写完整");
                    return;
                }

                // The new password must match its confirmation exactly.
                if (!pwdEdt.getText().toString().equals(pwd2Edt.getText().toString())) {
                    HaierUtils.toast(getApplicationContext(), getString(R.string.activity_regist_toast_pwd_alert));
                    return;
                }

                showPrograssDialog("找回");
                // The phone number fills both of the first two arguments; on success the screen
                // closes, otherwise the server error is shown.
                HttpRequestControll.httpLost(this, phoneEdt.getText().toString(), phoneEdt.getText().toString(), codeEdt.getText().toString(), pwdEdt.getText().toString(), new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse response) {
                        closeDialog();
                        if (response.success) {
                            toast("找回成功");
                            finish();
                        } else {
                            toast(response.errorMsg);
                        }
                    }
                });
                break;
            case R.id.code_btn: //发送验证码
                Log.e("code_btn", "code_btn");
                // An empty or invalid number stops here, before the button is locked or any
                // request is made.
                if (TextUtils.isEmpty(phoneEdt.getText()) || !HaierUtils.isMobileNum(phoneEdt.getText().toString())) {
                    HaierUtils.toast(getApplicationContext(), getString(R.string.activity_regist_toast_text));
                    return;
                }

                // view is the code button itself, so it stays unclickable until the countdown ends
                // or the request fails.
                view.setClickable(false);
                view.setBackgroundResource(R.drawable.register_code_btn_pressed);
                codeBtn.setTextColor(getResources().getColor(R.color.app_input_color));
                time = 59;
                codeBtn.setText(time + "秒");
                // The countdown starts before the request goes out, so the button stays locked
                // while waiting for the server.
                hanlder.sendEmptyMessageDelayed(0, 1000);

                showPrograssDialog("发送验证码");
                HttpRequestControll.httpCode(this, phoneEdt.getText().toString(), new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse response) {
                        closeDialog();
                        if (response.success) {
                            toast("发送成功");
                        } else {
                            HaierUtils.toast(getApplicationContext(), response.errorMsg);
                            // On failure the pending tick is removed and the button restored at
                            // once, so the user can retry without waiting.
                            hanlder.removeMessages(0);
                            codeBtn.setClickable(true);
                            codeBtn.setBackgroundResource(R.drawable.register_code_btn_default);
                            codeBtn.setTextColor(getResources().getColor(R.color.app_style_color));
                            codeBtn.setText(getString(R.string.activity_regist_code));
                        }
                    }
                });
                break;
            case R.id.content_back:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued tick so the handler no longer updates the button after the screen is
        // gone.
        hanlder.removeMessages(0);
    }
}
