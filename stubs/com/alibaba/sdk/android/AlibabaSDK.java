/*
 * Stand-in for AlibabaSDK of the Alibaba Android SDK (not served by Maven): after asyncInit(Context)
 * it hands out the two services the app uses, the shop account sign-in (LoginService) and the
 * gateway (RpcService); before it, getService gives null.
 */
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.rpc.RpcService;

import java.util.HashMap;
import java.util.Map;

public class AlibabaSDK {
    private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
    private static Context context;

    public static synchronized void asyncInit(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        services.put(LoginService.class, new LoginService());
        services.put(RpcService.class, new RpcService());
    }

    /** The application context given to asyncInit. */
    public static Context getContext() {
        return context;
    }

    public static synchronized <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
