/*
 * Stand-in for ResourceUtils of the Alibaba Android SDK (not served by Maven): looks resources up by
 * name in the app's own resources (through the context given to AlibabaSDK.asyncInit).
 */
package com.alibaba.sdk.android.util;

import android.content.Context;

import com.alibaba.sdk.android.AlibabaSDK;

public class ResourceUtils {
    private static int get(String name, String type) {
        Context context = AlibabaSDK.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getRLayout(String name) {
        return get(name, "layout");
    }

    public static int getRId(String name) {
        return get(name, "id");
    }

    public static String getString(String name) {
        return AlibabaSDK.getContext().getString(get(name, "string"));
    }
}
