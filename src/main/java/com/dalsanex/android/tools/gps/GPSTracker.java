/*
 * Wraps LocationManager to report a device position to a GPSListener. startUsingGPS unregisters
 * any earlier request, then getCurrentLocation checks which providers are on, asks for updates and
 * reports the last known fix. Callbacks arrive in this order: onStartGPS, then either onError or
 * onFinishGPS, then onLocationChanged for each later update. The location field holds the newest
 * fix and is shared by the getters, getDistance and the network fallback check.
 */
package com.dalsanex.android.tools.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class GPSTracker implements LocationListener {
    private static final String TAG = "dalsanex-GPSTracker";
    /**
     * Used only to fetch the LocationManager system service.
     */
    Context mContext;

    private boolean isGPSEnabled = false;
    private boolean isNetworkEnabled = false;

    private GPSListener gpsListener;
    private LocationManager locationManager;
    /**
     * Set from getLastKnownLocation or onLocationChanged, and kept across calls to startUsingGPS.
     */
    private Location location; // location

    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
    /**
     * 1000 * 60 * 1 = 60000 ms between updates. Updates also need at least 10 metres of movement,
     * set by the constant above.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    /**
     * The provider passed to onFinishGPS is GPS when the GPS branch ran last, WIFI when the
     * network branch did, and null when neither branch ran.
     */
    public interface GPSListener {
        public void onStartGPS();
        public void onLocationChanged(Location location);
        public void onError();
        public void onFinishGPS(Location location, GPS_PROVIDER provider);

        public static enum GPS_PROVIDER {WIFI, GPS}
    }

    /**
     * No-op listener used when startUsingGPS receives null, so the tracker never has to null-check
     * gpsListener.
     */
    GPSListener tmpGpsListener = new GPSListener() {
        public void onStartGPS() {
        }

        public void onLocationChanged(Location location) {
        }

        public void onError() {
        }

        public void onFinishGPS(Location location, GPS_PROVIDER provider) {
        }
    };

    public GPSTracker(Context context) {
        this.mContext = context;
    }

    public void startUsingGPS(GPSListener gpsListener) {
        this.gpsListener = null == gpsListener ? tmpGpsListener : gpsListener;

        // Removes any earlier registration of this tracker first, so repeated starts do not pile
        // up update requests. On the first call locationManager is still null and nothing is
        // removed.
        stopUsingGPS();
        getCurrentLocation();
    }

    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(GPSTracker.this);
        }
    }

    private void getCurrentLocation() {
        gpsListener.onStartGPS();
        locationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        // getting GPS status
        isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // getting network status
        isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both providers off, no updates are requested and onFinishGPS is not called. The
        // listener only gets onError.
        if (!isGPSEnabled && !isNetworkEnabled) {
            // no network provider is enabled
            Log.e(TAG, "No network provider is enabled");
            gpsListener.onError();
        } else {
            GPSListener.GPS_PROVIDER provider = null;
            // GPS is tried first, so when both providers are on, provider starts as GPS.
            if (isGPSEnabled) {
                // Request GPS updates and take the last known GPS location
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                if (locationManager != null) {
                    location = locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    provider = GPSListener.GPS_PROVIDER.GPS;
                }
            }
            // Fall back to the network provider when no location is known yet
            if (isNetworkEnabled) {
                // This tests the field, so a fix kept from an earlier run or update also skips the
                // network branch. For example, with GPS off and a stored fix, onFinishGPS receives
                // that fix and a null provider.
                if (location == null) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        provider = GPSListener.GPS_PROVIDER.WIFI;
                    }
                }
            }
            // getLastKnownLocation can return null, so the location passed here may be null even
            // when a provider is enabled.
            gpsListener.onFinishGPS(location, provider);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The listener is called before the field is updated, so getDistance called inside the
        // callback still measures from the previous fix.
        gpsListener.onLocationChanged(location);
        this.location = location;
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    /**
     * Returns kilometres measured from the stored fix, or 0.0 when there is no fix. distanceTo
     * gives metres, so 1500 m becomes 1.5.
     */
    public double getDistance(double latitude, double longitude) {
        if (location == null) {
            return 0.0;
        }
        Location l = new Location("destination");
        l.setLatitude(latitude);
        l.setLongitude(longitude);

        double distance = location.distanceTo(l) / 1000;
        return distance;
    }
    
    /**
     * Does not use the tracked location. The source point is built from the arguments, and the
     * result is in kilometres like getDistance.
     */
    public double getDistanceBetweenLocation(double sourceLat, double sourceLong,
    		double destLat, double destLong) {

        Location l = new Location("destination");
        l.setLatitude(destLat);
        l.setLongitude(destLong);
        
        Location locCurrent = new Location("source");
        locCurrent.setLatitude(sourceLat);
        locCurrent.setLongitude(sourceLong);

        double distance = locCurrent.distanceTo(l) / 1000;
        return distance;
    }
}
