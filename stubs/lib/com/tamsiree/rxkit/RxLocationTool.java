// Stand-in for the RxKit library (com.tamsiree.rxkit), which no registry serves: written from the
// app's calls (AuthActivity, SelectSchoolAreaActivity, SearchAddressActivity).
package com.tamsiree.rxkit;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Location through Android's LocationManager. One registration at a time: a new one replaces the
 * previous one.
 */
public class RxLocationTool {

    private static LocationManager locationManager;
    private static LocationListener locationListener;

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Opens the system location settings screen. */
    public static void openGpsSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reports the last known location of the best enabled provider, then requests updates from it.
     * Needs the location permission. Returns false when no provider is enabled.
     */
    public static boolean registerLocation(Context context, long minTime, long minDistance,
                                           final OnLocationChangeListener listener) {
        unRegisterLocation();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        String provider = lm.getBestProvider(criteria, true);
        if (provider == null) return false;
        Location last = lm.getLastKnownLocation(provider);
        if (last != null) listener.getLastKnownLocation(last);
        locationManager = lm;
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        lm.requestLocationUpdates(provider, minTime, (float) minDistance, locationListener);
        return true;
    }

    /** Stops the updates of the current registration, if any. */
    public static void unRegisterLocation() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationManager = null;
        locationListener = null;
    }

    public interface OnLocationChangeListener {
        /** The provider's last known location, reported once on registration if there is one. */
        void getLastKnownLocation(Location location);

        void onLocationChanged(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }
}
