/*
 * Stand-in for AMapLocationClient of the AMap location SDK (not served by Maven): hands on to
 * Android's LocationManager. startLocation() first passes on the newest last known location of the
 * GPS and network providers, then (unless the option asks for one fix and one was found) asks both
 * providers for updates on the main looper, every fix going to the AMapLocationListener. onDestroy()
 * removes those updates and lets the listener go.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private static final String TAG = "AMapLocationClient";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager locationManager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (locationManager == null) {
            return;
        }
        started = true;
        try {
            Location newest = null;
            for (String provider : PROVIDERS) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
            if (newest != null) {
                deliver(newest);
                if (option.onceLocation) {
                    return;
                }
            }
            List<String> present = locationManager.getAllProviders();
            for (String provider : PROVIDERS) {
                if (present.contains(provider)) {
                    locationManager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // Missing location permission is only logged here, and the listener hears nothing; the
            // AMap SDK instead calls the listener with an AMapLocation that carries an error code.
            Log.e(TAG, "no location permission", e);
        }
    }

    public void onDestroy() {
        if (locationManager != null) {
            stopUpdates();
        }
        listener = null;
    }

    private void stopUpdates() {
        started = false;
        locationManager.removeUpdates(updates);
    }

    private void deliver(Location location) {
        if (!started || location == null) {
            return;
        }
        // Mock fixes are dropped silently in this stub; the AMap SDK instead hands the listener a
        // location marked with an error code.
        if (!option.mockEnable && location.isFromMockProvider()) {
            return;
        }
        if (option.onceLocation) {
            stopUpdates();
        }
        AMapLocation aMapLocation = new AMapLocation(location);
        if (option.needAddress) {
            aMapLocation.setCity(city(location));
        }
        if (listener != null) {
            listener.onLocationChanged(aMapLocation);
        }
    }

    private String city(Location location) {
        try {
            if (!Geocoder.isPresent()) {
                return null;
            }
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            Log.e(TAG, "no address for the fix", e);
        }
        return null;
    }
}
