package com.alibaba.sdk.android.msf.common.db;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.msf.common.GlobalUserInfo;
import com.alibaba.sdk.android.msf.dto.MsfUserDTO;
import com.util.Const;
import com.util.PreferenceUtils;

/**
 * The worker as the verification part knows him: the one saved by its own sign-in (LoginActivity),
 * else the app's signed-in worker. Reading or saving him makes his mobile GlobalUserInfo.mobile.
 */
public class PreHandler {

	private static final String FILE = "msf_user";
	private static final String KEY = "user";

	public static MsfUserDTO getUserDTO(Context context) {
		String saved = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, null);
		MsfUserDTO user;
		if (saved != null) {
			user = JSON.parseObject(saved, MsfUserDTO.class);
		} else {
			user = new MsfUserDTO();
			user.setMobile(PreferenceUtils.getString(context, Const.LOGIN_PHONE, null));
			user.setName(PreferenceUtils.getString(context, Const.LOGIN_USER_NAME, ""));
		}
		GlobalUserInfo.mobile = user.getMobile();
		return user;
	}

	public static void saveUserDTO(Context context, MsfUserDTO user) {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY, JSON.toJSONString(user)).apply();
		GlobalUserInfo.mobile = user.getMobile();
	}
}
