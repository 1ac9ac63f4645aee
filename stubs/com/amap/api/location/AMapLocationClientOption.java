/*
 * Stand-in for AMapLocationClientOption of the AMap location SDK (not served by Maven): the
 * settings the app gives an AMapLocationClient.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /** GPS and network fixes both. */
        Hight_Accuracy
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean needAddress = true;
    boolean onceLocation = false;
    boolean wifiActiveScan = true;
    boolean mockEnable = false;
    long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    /** Whether each fix should carry its city. */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    /** Whether the client stops after the first fix. */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    /** Asks for fresh Wi-Fi scans; Android's location providers decide this themselves here. */
    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
        this.wifiActiveScan = wifiActiveScan;
        return this;
    }

    /** Whether fixes from mock providers are passed on. */
    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    /** Minimum time between fixes, in milliseconds. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
