/*
 * Changes the password by SMS code. The code button checks the phone number, disables itself and
 * starts a 59-second countdown driven by hanlder messages while it requests the code; a failed
 * request cancels the countdown. The register button checks that all fields are filled and the two
 * passwords match, then sends the code and the new password. onDestroy drops any pending countdown
 * message.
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

public class ChangePwdActivity extends BaseActivity {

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
        setContentView(R.layout.activity_change_pwd);
        x.view().inject(this);
        title.setText("修改密码");
    }

    @Event(value = {R.id.code_btn, R.id.register_btn, R.id.content_back}, type = View.OnClickListener.class)
    private void onClick2(View view) {
        switch (view.getId()) {
            case R.id.content_back:
                finish();
                break;
            case R.id.code_btn:
                Log.e("code_btn", "code_btn");
                // An empty field or a value that fails the mobile-number check gets a toast, and
                // no request is sent.
                if (TextUtils.isEmpty(phoneEdt.getText()) || !HaierUtils.isMobileNum(phoneEdt.getText().toString())) {
                    HaierUtils.toast(getApplicationContext(), getString(R.string.activity_regist_toast_text));
                    return;
                }
                // The button is disabled before the request so repeated taps cannot start a second
                // countdown or send.
                view.setClickable(false);
                view.setBackgroundResource(R.drawable.register_code_btn_pressed);
                codeBtn.setTextColor(getResources().getColor(R.color.app_input_color));
                // Resetting time makes each countdown start at 59, and the first tick arrives one
                // second later.
                time = 59;
                codeBtn.setText(time + "秒");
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
                            // A failed send cancels the countdown and restores the button at once.
                            hanlder.removeMessages(0);
                            codeBtn.setClickable(true);
                            codeBtn.setBackgroundResource(R.drawable.register_code_btn_default);
                            codeBtn.setTextColor(getResources().getColor(R.color.app_style_color));
                            codeBtn.setText(getString(R.string.activity_regist_code));
                        }
                    }
                });
                break;
            case R.id.register_btn:
                if (TextUtils.isEmpty(codeEdt.getText()) || TextUtils.isEmpty(pwdEdt.getText()) || TextUtils.isEmpty(pwd2Edt.getText())) {
                    HaierUtils.toast(getApplicationContext(), "请输入未填密码");
                    return;
                }
                // Compares the two entries as strings, so both must match exactly.
                if (!pwdEdt.getText().toString().equals(pwd2Edt.getText().toString())) {
                    HaierUtils.toast(getApplicationContext(), getString(R.string.activity_regist_toast_pwd_alert));
                    return;
                }
                showPrograssDialog("修改");
                // Only the code and the new password are sent; the phone number is not included in
                // this request.
                HttpRequestControll.httpChangePwd(this, codeEdt.getText().toString(), pwdEdt.getText().toString(), new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse response) {
                        closeDialog();
                        if (response.success) {
                            // Success only shows a toast; the screen stays open.
                            toast("修改成功");
                        } else {
                            toast(response.errorMsg);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Each message lowers time by one. At zero the button is restored; otherwise the remaining
     * seconds are shown and the next tick is posted a second later. From 59, the label runs 59秒,
     * 58秒 and so on down to 1秒, and the button is restored on the 59th tick.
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
     * Shared by the code click, which resets it, and the handler, which counts it down.
     */
    int time = 59;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so the handler no longer updates the button after the activity
        // is destroyed.
        hanlder.removeMessages(0);
    }
}
