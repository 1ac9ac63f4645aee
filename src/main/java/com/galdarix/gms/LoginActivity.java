/*
 * Drives the sign-in screen. On first run it shows a non-cancelable privacy dialog that renders a
 * local asset. It also restores saved credentials, asks for storage, location and camera
 * permissions, and reflects the stored agreement checkbox state. Pressing login needs the checkbox
 * ticked, then chains three asynchronous requests: an app version check that may divert to an
 * update dialog, the login itself, and a network-binding lookup whose response is written to
 * preferences before MainActivity opens. The permission helper keeps its listener in a field so
 * the later system result callback can reach it.
 */
package com.galdarix.gms;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.just.agentweb.AgentWeb;
import com.net.HttpRequestControll;
import com.net.HttpRequestUtil;
import com.net.HttpResponse;
import com.update.UpdateManager;
import com.util.Comm;
import com.util.Const;
import com.util.CustomDialog;
import com.util.HaierUtils;
import com.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.login_phone)
    EditText login_phone;
    @ViewInject(R.id.login_pwd)
    EditText login_pwd;
    @ViewInject(R.id.image_check)
    ImageView image_check;
    /**
     * Whether the agreement checkbox is ticked; login is refused while false. It is set from the
     * stored LOGIN_CHECK flag in onCreate and toggled by the image_check click.
     */
    boolean isCheck;

    /**
     * Each entry not yet held goes into one system request from onCreate; only a refused location
     * permission is reported to the user.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA"
    };


    /**
     * Listener of the most recent requestRuntimePermissions call; onRequestPermissionsResult
     * reports to it, so a second request made before the result arrives replaces the first
     * listener.
     */
    PermissionListener mListener;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // FIRST_RUN defaults to true, so the privacy dialog appears on every launch until a
        // successful login writes false.
        if (PreferenceUtils.getBoolean(getApplication(), Const.FIRST_RUN,true)) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            View policyView = getLayoutInflater().inflate(R.layout.logiso_dialog_privacy_policy,null);
            LinearLayout llContainer = (LinearLayout) policyView.findViewById(R.id.llContainer) ;
           // The policy text is a bundled asset loaded into a web view inside the dialog's
           // container, filling it both ways; it is final because both button listeners use it.
           final AgentWeb mAgentWeb=AgentWeb.with(this)
                    .setAgentWebParent(llContainer, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .createAgentWeb()
                    .ready()
                    .go("file:///android_asset/yinsishengming.txt");
            builder.setTitle("欢迎使用示例家居")
                    .setContentView(policyView)
                    .setLineShow(true)
                    .setPositive("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both buttons tear down the embedded web view before dismissing;
                            // agreeing only closes the dialog and does not write FIRST_RUN.
                            mAgentWeb.getWebLifeCycle().onDestroy();
                            dialog.dismiss();
                        }
                    })
                    .setNegative( new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mAgentWeb.getWebLifeCycle().onDestroy();
                            dialog.dismiss();
                            // Declining closes the login screen itself, not just the dialog.
                            LoginActivity.this.finish();
                        }
                    });
            CustomDialog customDialog=builder.create();
            // With outside touches and the back key both disabled, the two buttons are the only
            // way to close the dialog.
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
            customDialog.show();
        }

        // Binds the @ViewInject fields and the @Event handler; the fields are null before this
        // call, so the text and image setup below must come after it.
        x.view().inject(this);
        WindowManager wm = this.getWindowManager();
        // Screen width and height are kept in shared static fields for use by other screens.
        Comm.pWidth = wm.getDefaultDisplay().getWidth();
        Comm.pHeight = wm.getDefaultDisplay().getHeight();

        // Prefills the last used phone and password, each falling back to an empty string when
        // nothing is stored.
        login_phone.setText(PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_PHONE, ""));
        login_pwd.setText(PreferenceUtils.getString(getApplicationContext(), Const.LOGIN_PSW, ""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The granted callback does nothing; it may run once for each permission already held.
            requestRuntimePermissions(PERMISSIONS_STORAGE, new PermissionListener() {
                @Override
                public void granted() {
                }

                @Override
                public void denied(List<String> deniedPermission) {
                    for (String name : deniedPermission) {
                        if (name.equals("android.permission.ACCESS_FINE_LOCATION")) {
                            Toast.makeText(LoginActivity.this, "定位失败，请检查是否打开定位权限！", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
        // The checkbox starts unticked, with isCheck false, unless LOGIN_CHECK was stored as true.
        if (PreferenceUtils.getBoolean(getApplication(), Const.LOGIN_CHECK, false)) {
            isCheck = true;
            image_check.setImageResource(R.mipmap.cheeck_on_1);
        } else {
            image_check.setImageResource(R.mipmap.check_off_1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void getCode() {

    }

    /**
     * Callback pair for requestRuntimePermissions: granted may fire several times, once per
     * permission, while denied fires at most once per system result with every refused name.
     */
    public interface PermissionListener {

        void granted(); //权限通过

        void denied(List<String> deniedPermission); //权限拒绝

    }

    /**
     * 动态申请权限
     *
     * @param permissions 权限数组
     * @param listener    监听
     */
    public void requestRuntimePermissions(String[] permissions, PermissionListener listener) {
        // Saved before any check so the asynchronous system result reaches this same listener.
        this.mListener = listener;
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // Held permissions report granted at once, one call each; for example two held and two
            // missing gives two granted calls now and one system request for the other two.
            int granted = ContextCompat.checkSelfPermission(getApplication(), permission);
            if (granted != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            } else {
                mListener.granted();
            }
        }
        if (!deniedPermissions.isEmpty()) {
            // All missing permissions go out in a single request with code 1;
            // onRequestPermissionsResult does not look at the code.
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, calls neither callback.
        if (grantResults.length > 0) {
            List<String> deniedPermissions = new ArrayList<>();
            // permissions and grantResults are parallel arrays, so index i names the permission
            // being checked; grants call granted one by one while refusals are gathered for a
            // single denied call.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mListener.granted();
                } else {
                    deniedPermissions.add(permissions[i]);
                }
            }
            if (!deniedPermissions.isEmpty()) {
                mListener.denied(deniedPermissions);
            }
        }
    }

    /**
     * xUtils routes clicks from the two agreement links, login, register, forgot-password and the
     * checkbox image to this method.
     */
    @Event(value = {R.id.btn_login, R.id.login_register, R.id.login_forget_pwd, R.id.image_check,R.id.text_1,R.id.text_2})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_1:
                // Both agreement links open AgreementActivity; only the type extra differs, "2"
                // for text_1 and "1" for text_2.
                Intent intent = new Intent(getApplication(), AgreementActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.text_2:
                Intent intent1 = new Intent(getApplication(), AgreementActivity.class);
                intent1.putExtra("type", "1");
                startActivity(intent1);
                break;
            case R.id.btn_login:  //登陆
                // The agreement checkbox gates the whole chain, including the version check.
                if (!isCheck) {
                    toast("请先同意协议");
                    return;
                }

                //检查版本
                HttpRequestControll.httpAppVersion(getApplication(), new HttpRequestUtil.HttpRonspontCallBack() {
                    @Override
                    public void callBack(HttpResponse response) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("success", false);
                            // A failed version request shows its error and stops; no login request
                            // is sent.
                            if (response.success) {
                                // The content must be JSON with an int appVersion and a string
                                // path; a missing or mistyped key throws into the catch below,
                                // which shows the parse-failure message.
                                JSONObject version = new JSONObject(response.content);
                                UpdateManager updateManager = new UpdateManager(LoginActivity.this, new UpdateManager.CancalListion() {
                                    @Override
                                    public void onlick() {

                                    }
                                });

                                // When an update is needed only the update dialog is shown, and
                                // login does not go ahead on this tap.
                                if (updateManager.isUpdate(version.getInt("appVersion"), version.getString("path"), true)) {
                                    updateManager.showNoticeDialog();
                                } else {
                                    // The empty-field check runs only after the version check
                                    // passes, so a blank form still costs a version request.
                                    if (TextUtils.isEmpty(login_phone.getText()) || TextUtils.isEmpty(login_pwd.getText())) {
                                        HaierUtils.toast(getApplicationContext(), "请输入登录名或密码");
                                        return;
                                    }

                                    // This progress dialog is closed on every later path: when the
                                    // lookup responds, on a failed login, or on an exception.
                                    showPrograssDialog(true,"登录");
                                    //请求登陆
                                    HttpRequestControll.login(LoginActivity.this, login_phone.getText().toString(), login_pwd.getText().toString(), new HttpRequestUtil.HttpRonspontCallBack() {
                                        @Override
                                        public void callBack(HttpResponse response) {
                                            try {
                                                if (response.success) {  //登陆成功
                                                    // Clearing wipes every stored preference, including
                                                    // the saved password and LOGIN_CHECK, so needed keys
                                                    // are written again right after; FIRST_RUN false
                                                    // keeps the privacy dialog from coming back.
                                                    PreferenceUtils.clear(getApplication());
                                                    PreferenceUtils.putBoolean(getApplication(), Const.FIRST_RUN, false);
                                                    PreferenceUtils.putBoolean(getApplication(), Const.USER_FIRST_LOGIN, false);
                                                    PreferenceUtils.putString(getApplicationContext(), Const.LOGIN_PHONE, login_phone.getText().toString());
                                                    PreferenceUtils.putString(getApplicationContext(), Const.HTTP_COOKIE, response.cookie);

                                                    // Reset to empty so the key exists even when the
                                                    // lookup response carries no netWork object.
                                                    PreferenceUtils.putString(getApplicationContext(), Const.LOGIN_BAS_NET_WORK_ID, "");

                                                    //设置推送别名
                                                    JPushInterface.setAlias(getApplicationContext(), 0, login_phone.getText().toString());

                                                    //自动登陆绑定网点
                                                    String basName = login_phone.getText().toString();
                                                    // Drops the last two characters of the phone to form
                                                    // the lookup name, e.g. 12345678901 becomes
                                                    // 123456789; a one-character entry makes substring
                                                    // throw, which the outer catch reports as a parse
                                                    // failure.
                                                    basName = basName.substring(0, basName.length() - 2);

                                                    // The network-binding lookup sends both the trimmed
                                                    // name and the full phone; its response decides
                                                    // which values are stored and whether MainActivity
                                                    // opens.
                                                    HttpRequestControll.httpBasNetWork(getApplication(),basName, login_phone.getText().toString(), new HttpRequestUtil.HttpRonspontCallBack() {
                                                        @Override
                                                        public void callBack(HttpResponse response) {
                                                            // Closed before parsing so the dialog goes away
                                                            // whatever the response holds.
                                                            closeDialog();
                                                            try{
                                                                // A failed or empty response shows the server error
                                                                // text and keeps the login screen open.
                                                                if (response.success && !isEmpty(response.content)) {
                                                                    JSONObject object = new JSONObject(response.content);
                                                                    if (object.has("netWork")) {
                                                                        JSONObject netWork = object.getJSONObject("netWork");
                                                                        PreferenceUtils.putString(getApplicationContext(), Const.LOGIN_BAS_NET_WORK_ID, netWork.getString("basNetworkId"));
                                                                    }

                                                                    // auth_status is required: without it getJSONObject
                                                                    // throws and the catch shows the parse-failure
                                                                    // message, though the network id may already be
                                                                    // stored by then.
                                                                    JSONObject authStatus = object.getJSONObject("auth_status");
                                                                    PreferenceUtils.putString(getApplicationContext(), Const.LOGIN_USER_ID, authStatus.getString("user_id"));
                                                                    // The same auth_status value is saved under both
                                                                    // LOGIN_AUTH and LOGIN_USER_STATUS.
                                                                    PreferenceUtils.putString(getApplicationContext(), Const.LOGIN_AUTH, authStatus.getString("auth_status"));
                                                                    PreferenceUtils.putString(getApplicationContext(), Const.LOGIN_USER_STATUS, authStatus.getString("auth_status"));

                                                                    // user_info and its ATTRIBUTE4 field are optional;
                                                                    // when absent, LOGIN_USER_MARK stays unset after the
                                                                    // earlier clear.
                                                                    if (object.has("user_info")) {
                                                                        JSONObject userInfo = object.getJSONObject("user_info");
                                                                        if (userInfo.has("ATTRIBUTE4")) {
                                                                            PreferenceUtils.putString(getApplicationContext(), Const.LOGIN_USER_MARK, userInfo.getString("ATTRIBUTE4"));
                                                                        }
                                                                    }

                                                                    if ("1".equals(authStatus.getString("auth_status"))) {
                                                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                                                        startActivity(intent);
                                                                    } else {
                                                                        Intent intent = new Intent(getApplication(), MainActivity.class);
                                                                        startActivity(intent);
                                                                    }

                                                                    // Finishing removes the login screen so that going
                                                                    // back from MainActivity does not return here.
                                                                    LoginActivity.this.finish();
                                                                } else {
                                                                    toast(response.errorMsg);
                                                                }
                                                            }catch (Exception e){
                                                                e.printStackTrace();
                                                                toast("登录失败,数据解析失败");
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    // Any unsuccessful login response is shown as a
                                                    // wrong account or password, whatever error the
                                                    // server sent.
                                                    closeDialog();
                                                    toast("账号或密码错误");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                closeDialog();
                                                toast("登录失败,数据解析失败");
                                            }
                                        }
                                    });
                                }
                            } else {
                                toast(response.errorMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            toast("登录失败,数据解析失败");
                        }
                    }
                });

                break;
            case R.id.login_register:
              Intent intent2 = new Intent(this, RegisterActivity.class);
                startActivity(intent2);
                break;
            case R.id.login_forget_pwd:
                startActivity(new Intent(this, LostActivity.class));
                break;
            // Flips the agreement state and its image; the new state is not written to preferences
            // here.
            case R.id.image_check:
                if (isCheck) {
                    isCheck = false;
                    image_check.setImageResource(R.mipmap.check_off_1);
                } else {
                    isCheck = true;
                    image_check.setImageResource(R.mipmap.cheeck_on_1);
                }
                break;
        }
    }
}
