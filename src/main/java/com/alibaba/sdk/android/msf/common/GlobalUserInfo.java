package com.alibaba.sdk.android.msf.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The signed-in worker's mobile (set by PreHandler when the user is read or saved) and the device's
 * identity sent with each verification.
 */
public class GlobalUserInfo {

	private static final String TTID = "msf_android_1.0.0";

	public static String mobile;

	/** The channel the requests come from. */
	public static String getTtid() {
		return TTID;
	}

	/**
	 * The device id. Ordinary apps may not read the IMEI on Android 10 and later; the device's
	 * ANDROID_ID stands in for it then.
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm == null ? null : tm.getDeviceId();
			if (id != null) {
				return id;
			}
		} catch (Exception e) {
			// no permission to read it
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The SIM's subscriber id, or "" when it can't be read. */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm == null ? null : tm.getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}
}
