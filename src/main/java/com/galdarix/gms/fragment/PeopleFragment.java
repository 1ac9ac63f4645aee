/*
 * Shows the signed-in user's profile tab: labels are filled from values stored in preferences, and
 * each resume fetches fresh amounts and account status from the server. onCreateView binds the
 * annotated views and click handler, then init fills the labels. onResume calls getData, whose
 * status response writes user id, status and name back to preferences and reruns init so the
 * labels follow. The click handler opens the password, wallet, verification or about screens, but
 * first refuses any account with a stored network id.
 */
package com.galdarix.gms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dialog.TTAlertDialog;
import com.galdarix.gms.AboutOursActivity;
import com.galdarix.gms.AuthActivity;
import com.galdarix.gms.ChangePwdActivity;
import com.galdarix.gms.R;
import com.galdarix.gms.UserInfoActivity;
import com.galdarix.gms.WalletActivity;
import com.model.FragmentPeopleData;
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

public class PeopleFragment extends BaseFragment {

    @ViewInject(R.id.user_img)
    CircleImageView userImage;
    @ViewInject(R.id.people_auth)
    TextView peopleAuthText;
    @ViewInject(R.id.people_user)
    TextView peopleNameText;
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


    FragmentPeopleData peopleData;

    /**
     * Image load settings: 1024x1024 with radius 5, centre-crop for both placeholder and image,
     * and the default avatar while loading and on failure.
     */
    ImageOptions op =  new ImageOptions.Builder().setSize(1024,1024).setRadius(5)
            .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)// 预加载的图片ScaleType.
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLoadingDrawableId(R.mipmap.user_img_default).setFailureDrawableId(R.mipmap.user_img_default).build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come before init, because init reads the injected views.
        View root = inflater.inflate(R.layout.fragment_people, null);
        x.view().inject(this, root);
        init();
        return root;
    }

    /**
     * Bound by xUtils to seven rows. A non-empty stored network id blocks them all with a toast.
     * Rows with no case below (fearter, realmebi, realtime) do nothing after that check.
     */
    @Event({R.id.people_content_anth, R.id.people_content_mywallet, R.id.people_content_fearter,
            R.id.people_content_pwd, R.id.people_content_realmebi,R.id.people_content_ours,R.id.people_content_realtime})
    private void onContentCkick(View v) {
        if (!TextUtils.isEmpty(PreferenceUtils.getString(getActivity(), Const.LOGIN_BAS_NET_WORK_ID, ""))){
            toast("服务商账号不能操作");
            return;
        }
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.people_content_pwd:
                intent.setClass(getActivity(), ChangePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.people_content_mywallet:
                intent.setClass(getActivity(), WalletActivity.class);
                startActivity(intent);
                break;
            case R.id.people_content_anth:
                // Status "2" opens the user info screen with the stored name and phone. Status "3"
                // shows the stored mark in a dialog whose confirm button opens AuthActivity. Any
                // other value, empty included, goes straight to AuthActivity.
                String userStatus = PreferenceUtils.getString(getActivity(), Const.LOGIN_USER_STATUS, "");
                if ("2".equals(userStatus)) {//已认证
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    intent.putExtra("userName", PreferenceUtils.getString(getActivity(),Const.LOGIN_USER_NAME,""));
                    intent.putExtra("userPhone", PreferenceUtils.getString(getActivity(), Const.LOGIN_PHONE, ""));
                    startActivity(intent);
                } else if ("3".equals(userStatus)) {//认证失败
                    TTAlertDialog ttAlertDialog = new TTAlertDialog(getActivity(), "失败原因", PreferenceUtils.getString(getActivity(), Const.LOGIN_USER_MARK, ""),
                            "再次认证", "取消", new TTAlertDialog.AlertClickListener() {
                        @Override
                        public void onBack(boolean isOk) {
                            if (isOk) {
                                startActivity(new Intent(getActivity(), AuthActivity.class));
                            }
                        }
                    });
                    ttAlertDialog.showDialog();
                } else {
                    intent.setClass(getActivity(), AuthActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.people_content_ours:
                intent.setClass(getActivity(), AboutOursActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Rebuilds the labels from preferences alone, so it can run again after getData stores new
     * values. Only status "2" gets the verified background; "1", "3" and anything else share the
     * other background, each with its own text.
     */
    private void init() {

        userImage.setImageResource(R.mipmap.user_img_default);

        String userStatus = PreferenceUtils.getString(getActivity(), Const.LOGIN_USER_STATUS, "");
        if ("2".equals(userStatus)) {
            peopleAuthText.setText("已认证");
            peopleAuthText.setBackgroundResource(R.drawable.people_auth_yes);
        } else if ("1".equals(userStatus)) {
            peopleAuthText.setText("认证中");
            peopleAuthText.setBackgroundResource(R.drawable.people_auth_no);
        } else if ("3".equals(userStatus)) {
            peopleAuthText.setText("认证失败");
            peopleAuthText.setBackgroundResource(R.drawable.people_auth_no);
        } else {
            peopleAuthText.setText("未认证");
            peopleAuthText.setBackgroundResource(R.drawable.people_auth_no);
        }
        peopleNameText.setText(PreferenceUtils.getString(getActivity(),Const.LOGIN_USER_NAME,""));
        peoplePhoneText.setText(PreferenceUtils.getString(getActivity(),Const.LOGIN_PHONE,""));
        people_net_name.setText(PreferenceUtils.getString(getActivity(), Const.USER_NET_NAME, "") + "   ");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so amounts and status refresh whenever the tab
        // comes back.
        getData();
    }

    /**
     * The outer catch covers only the code that sets up the two requests; each callback has its
     * own catch.
     */
    private void getData() {
        try {

            HttpRequestControll.httpPeolpleAmount(getActivity(), new HttpRequestUtil.HttpRonspontCallBack() {
                @Override
                public void callBack(HttpResponse result) {
                    try {
                        if (result.success) {
                            JSONObject obj = new JSONObject(result.backData);
                            // text1 is cash plus frozen, text2 frozen, text3 cash, each to two
                            // decimals in the default locale. For example cashAmout 12.5 and
                            // frozenAmout 3 give "15.50", "3.00" and "12.50". A missing key makes
                            // getDouble throw, the inner catch logs it, and the old texts stay.
                            people_text1.setText(String.format("%.2f",(obj.getDouble("cashAmout") + obj.getDouble("frozenAmout"))));
                            people_text2.setText(String.format("%.2f",(obj.getDouble("frozenAmout"))));
                            people_text3.setText(String.format("%.2f",(obj.getDouble("cashAmout"))));
                        } else {
                            toast(result.errorMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            String phone  = PreferenceUtils.getString(getActivity(), Const.LOGIN_PHONE, "");
            // code is the phone minus its last two characters, for example "12345678901" gives
            // "123456789". A stored phone shorter than two characters makes substring throw; the
            // outer catch logs it and the status request is not sent.
            String code  = phone.substring(0,phone.length()-2);
            HttpRequestControll.httpBasNetWork(getActivity(),code,phone, new HttpRequestUtil.HttpRonspontCallBack() {
                @Override
                public void callBack(HttpResponse result) {
                    // Runs before any check, so the dialog closes on failure and on parse errors
                    // too.
                    closeDialog();
                    try {
                        if (result.success) {
                            if (!isEmpty(result.content)) {
                                JSONObject object = new JSONObject(result.content);
                                if (object.has("netWork")){
                                    object = object.getJSONObject("netWork");
                                    // Storing this id is what makes onContentCkick refuse every
                                    // row; this callback never clears it when netWork is absent.
                                    PreferenceUtils.putString(getActivity(),Const.LOGIN_BAS_NET_WORK_ID,object.getString("basNetworkId"));
                                }
                                object = new JSONObject(result.content);
                                // A response without auth_status throws here, after the network id
                                // may already be stored, so the user fields stay unchanged and
                                // init is not rerun.
                                object = object.getJSONObject("auth_status");
                                PreferenceUtils.putString(getActivity(), Const.LOGIN_USER_ID, object.getString("user_id"));
                                PreferenceUtils.putString(getActivity(), Const.LOGIN_AUTH, object.getString("auth_status"));
                                // The same auth_status value goes to both keys; init and the click
                                // handler read this one.
                                PreferenceUtils.putString(getActivity(), Const.LOGIN_USER_STATUS, object.getString("auth_status"));
                                JSONObject info = new JSONObject(result.content).optJSONObject("user_info");
                                // optString yields an empty string for a missing USER_NAME, so a
                                // user_info object without it blanks the stored name.
                                if (info != null) PreferenceUtils.putString(getActivity(), Const.LOGIN_USER_NAME, info.optString("USER_NAME"));
                                init();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
