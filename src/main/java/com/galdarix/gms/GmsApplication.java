package com.galdarix.gms;

import com.alibaba.sdk.android.msf.application.MasterApplication;

import org.xutils.x;

/**
 * Starts xUtils (views, http, images, database) once for the whole app, after the shop verification part
 * (MasterApplication).
 */
public class GmsApplication extends MasterApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
