/*
 * Stand-in for AMapLocation of the AMap location SDK (not served by Maven): an
 * android.location.Location plus the city of the fix (filled only when the address was asked for
 * and Android's Geocoder knows it).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String city;

    public AMapLocation(Location location) {
        super(location);
    }

    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }
}
