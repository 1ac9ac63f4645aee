package com.galdarix.gms;

import android.app.Application;

import org.xutils.x;

/**
 * Starts xUtils (views, http, images, database) once for the whole app.
 */
public class GmsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
