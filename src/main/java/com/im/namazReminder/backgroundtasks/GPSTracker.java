/*
 * Reads a device position from the platform LocationManager, trying the network provider first and
 * GPS only when that yields nothing. Each lookup also registers this object for updates with 1 ms
 * / 0 m thresholds, but the listener callbacks are empty. As a result, the stored location changes
 * only when getLocation runs again. The constructor does one lookup immediately, so the getters
 * and canGetLocation reflect it right after creation. The class extends Service but is built
 * directly from a Context; binding returns null.
 */
package com.im.namazReminder.backgroundtasks;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.im.namazReminder.models.Variables;

public class GPSTracker extends Service implements LocationListener {

    /**
     * Used for the system service lookup, the permission checks and the settings client.
     */
    private final Context mContext;

    // flag for GPS status
    boolean isGPSEnabled = false;

    // flag for network status
    boolean isNetworkEnabled = false;

    // flag for whether any location provider is enabled
    boolean canGetLocation = false;

    Location location; // location
    /**
     * Stays 0.0 until a fix has been read, and keeps the last read value afterwards.
     */
    double latitude; // latitude
    double longitude; // longitude

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1;

    // Declaring a Location Manager
    protected LocationManager locationManager;

    /**
     * Registering a listener with this requestLocationUpdates overload needs a Looper on the
     * calling thread. Any exception it throws is caught in getLocation.
     */
    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    /**
     * The location field is not cleared first, so when neither provider is enabled a value from an
     * earlier call is returned. It may be null when permissions are missing, no fix is cached, or
     * an exception occurred.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) mContext
                    .getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Once set, the flag is never set back to false for this object, even if a later call
            // finds both providers off.
            if (isGPSEnabled || isNetworkEnabled) {
                this.canGetLocation = true;
                // First get location from Network Provider
                if (isNetworkEnabled) {
                    // Runtime permission checks run only above API 23. On API 23 and earlier, the
                    // else branch registers and reads GPS directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        // request updates only when a location permission is granted
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            locationManager.requestLocationUpdates(
                                    LocationManager.NETWORK_PROVIDER,
                                    MIN_TIME_BW_UPDATES,
                                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                            // This branch also registers for GPS updates, though only the network
                            // last known location is read. GPS needs fine location: with coarse
                            // alone the request would throw before the network location is read.
                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                locationManager.requestLocationUpdates(
                                        LocationManager.GPS_PROVIDER,
                                        MIN_TIME_BW_UPDATES,
                                        MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                            }
                            Variables.log("gNetwork1");
                            if (locationManager != null) {
                                // getLastKnownLocation returns null when the provider has no
                                // cached fix. The fields then keep their earlier values, and the
                                // GPS step below can still try.
                                location = locationManager
                                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                if (location != null) {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                }
                            }
                        }
                    }else {
                        // Below API 24 this path uses GPS, not network, although it runs under the
                        // network-enabled check. A SecurityException here is caught at the end.
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Variables.log("gGPS");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }
                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled) {
                    // GPS is a fallback: with both providers on and a network fix available, this
                    // registration is skipped.
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Variables.log("gGPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Exceptions are printed and swallowed, and the method returns whatever location had
            // been set before the failure.
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     */
    public void stopUsingGPS() {
        // Removes every registration made by this listener, including those from repeated
        // getLocation calls.
        locationManager.removeUpdates(GPSTracker.this);
    }

    /**
     * Function to get latitude
     */
    public double getLatitude() {
        // Refreshes from the stored fix when one exists; otherwise returns the cached value, or
        // 0.0.
        if (location != null) {
            latitude = location.getLatitude();
        }

        // return latitude
        return latitude;
    }

    /**
     * Function to get longitude
     */
    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }

        // return longitude
        return longitude;
    }

    /**
     * Function to check GPS/wifi enabled
     *
     * @return boolean
     */
    public boolean canGetLocation() {
        return this.canGetLocation;
    }



    /**
     * Asks the Play services settings client whether the device location settings satisfy a
     * default LocationRequest. The outcome arrives asynchronously in the completion listener.
     */
    public void showSettingsAlert() {
        LocationRequest locationRequest = LocationRequest.create();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        SettingsClient client = LocationServices.getSettingsClient(mContext);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                task.isSuccessful();
            }
        });
    }

    /**
     * Updates delivered here are ignored, so the latitude and longitude fields are not refreshed
     * by them.
     */
    @Override
    public void onLocationChanged(Location location) {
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

    /**
     * Binding is not supported; callers use the object directly.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

}
