/*
 * Shows the signed-in user's profile and offers logout and re-authentication. onCreate fills the
 * name and avatar from the "userName" and "userImg" extras and the phone from stored preferences.
 * It then queries the server with basName and phone, and if a "user_info" object with USER_NAME
 * comes back, it overwrites the name and fills in service type and area. Each button leaves for
 * the login or the authentication screen and finishes this one.
 */
package com.galdarix.gms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.model.UserInfoModel;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.util.Const;
import com.util.PreferenceUtils;
import com.widget.CircleImageView;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
* 用户信息界面
*/
public class UserInfoActivity extends BaseActivity {
    @ViewInject(R.id.user_service_area)
    TextView serviceAreaText;
    @ViewInject(R.id.user_name)
    TextView nameText;
    @ViewInject(R.id.user_service_type)
    TextView serviceTypeText;
    @ViewInject(R.id.text_title)
    TextView titleText;//标题
    @ViewInject(R.id.user_phone)
    TextView phoneText;
    @ViewInject(R.id.user_img)
    CircleImageView userImg;//用户头像
    UserInfoModel userInfoModel;//用户信息
    /**
     * While the avatar loads, or when its URL fails, the local default image is shown.
     */
    ImageOptions op = new ImageOptions.Builder().setRadius(0)
            .setLoadingDrawableId(R.mipmap.user_img_default)
            .setFailureDrawableId(R.mipmap.user_img_default).build();//设置本地默认头像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        x.view().inject(this);
        titleText.setText(getString(R.string.activity_userinfo_title));//设置标题
        // Both extras are read with getString, which returns null for a missing key;
        // TextUtils.isEmpty below treats null like an empty string.
        String name = this.getIntent().getExtras().getString("userName");//用户昵称获取
        String imgPath = this.getIntent().getExtras().getString("userImg");//头像地址获取
        String phone = PreferenceUtils.getString(getApplication(), Const.LOGIN_PHONE, "");
        // An empty name or phone leaves the view's layout text unchanged, and an empty image path
        // binds nothing.
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }
        if (!TextUtils.isEmpty(phone)) {
            phoneText.setText(phone);
        }
        if (!TextUtils.isEmpty(imgPath)) {
            //直接显示默认URL地址
            x.image().bind(userImg, imgPath, op);
        }
        // basName is the phone without its last two characters, e.g. "12345678901" gives
        // "123456789". A shorter phone, the empty default included, gives "".
        String basName=phone.substring(0,Math.max(0,phone.length()-2));
        HttpRequestControll.httpBasNetWork(getApplication(),basName, phone, new HttpRequestUtil.HttpRonspontCallBack() {
            @Override
            public void callBack(HttpResponse response) {
                closeDialog();
                try {
                    if (response.success && !isEmpty(response.content)) {
                        JSONObject jsonObject = new JSONObject(response.content);
                        if (jsonObject.has("user_info")) {
                            jsonObject = jsonObject.getJSONObject("user_info");
                            // The name is set before the other two fields, so if ATTRIBUTE9 or
                            // SERVICE_AREA is absent, getString throws, the catch below prints it
                            // and only the name has changed.
                            if (jsonObject.has("USER_NAME")) {
                                nameText.setText(jsonObject.getString("USER_NAME"));
                                serviceTypeText.setText(jsonObject.getString("ATTRIBUTE9"));
                                serviceAreaText.setText(jsonObject.getString("SERVICE_AREA"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 事件点击方法
     *
     * @param v
     */
    @Event(value = {R.id.content_back, R.id.user_login_out,R.id.user_reauth_btn})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_back://退出
                finish();
                break;
            case R.id.user_login_out://退出登陆
                Intent intent = new Intent(getApplication(), LoginActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the task, so back cannot return
                // to a logged-in screen. Unlike clearUserAndLogin, this path does not clear stored
                // user data.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.user_reauth_btn://申请认证
                // Opens the authentication screen and finishes this one, so backing out of that
                // screen does not return here.
                startActivity(new Intent(getApplication(),AuthActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 清除用户信息并返回登录页
     *
     * @param type
     * @param title
     * @param message
     */
    private void clearUserAndLogin(int type, String title, String message) {
        // Stored user data is cleared before the login screen starts, and the new task flags then
        // drop every earlier screen from the back stack.
        PreferenceUtils.clearUser(getApplicationContext());
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

}
