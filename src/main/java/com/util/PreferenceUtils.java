package com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings and login data (keys in Const), kept in one SharedPreferences file.
 */
public class PreferenceUtils {
    private static final String NAME = "gms_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /** Removes every saved value. */
    public static void clear(Context context) {
        getPreferences(context).edit().clear().apply();
    }

    /**
     * Removes the signed-in user's data (session, password, profile), keeping the phone number
     * for the login screen and the first-run flags.
     */
    public static void clearUser(Context context) {
        getPreferences(context).edit()
                .remove(Const.HTTP_COOKIE)
                .remove(Const.LOGIN_PSW)
                .remove(Const.LOGIN_USER_ID)
                .remove(Const.LOGIN_USER_NAME)
                .remove(Const.LOGIN_USER_STATUS)
                .remove(Const.LOGIN_USER_MARK)
                .remove(Const.LOGIN_AUTH)
                .remove(Const.LOGIN_BAS_NET_WORK_ID)
                .remove(Const.USER_NET_NAME)
                .apply();
    }
}
