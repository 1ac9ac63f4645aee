/*
 * Stand-in for AMapLocationListener of the AMap location SDK (not served by Maven): receives each
 * fix of an AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
