/*
 * Keeps the order to verify in a private preferences file and the last location fix in a static
 * field. setOrder writes all four values in one edit that is applied asynchronously. Each getter
 * reads one value back and gives an empty string when it was never set. The location is held only
 * in memory, so it is null until a fix arrives in this process.
 */
package com.alibaba.sdk.android.msf.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.amap.api.location.AMapLocation;

/**
 * What the program hands to the verification part (HaierUtils.showTM) and the last location fix, kept for its screens.
 */
public class PrivateGlobal {
    private static final String FILE = "msf_private_global";
    private static AMapLocation alocation;

    public static void setOrder(Context context, String outerId, String orderIds, String tpId, String serviceType) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString("outerId", outerId)
                .putString("orderIds", orderIds)
                .putString("tpId", tpId)
                .putString("serviceType", serviceType)
                .apply();
    }

    private static String get(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // The empty default means callers get "" rather than null for a missing value.
        return sp.getString(key, "");
    }

    public static String getOuterId(Context context) {
        return get(context, "outerId");
    }

    public static String getOrderIds(Context context) {
        return get(context, "orderIds");
    }

    public static String getTpId(Context context) {
        return get(context, "tpId");
    }

    public static String getServiceType(Context context) {
        return get(context, "serviceType");
    }

    public static AMapLocation getAlocation() {
        return alocation;
    }

    public static void setAlocation(AMapLocation location) {
        alocation = location;
    }
}
