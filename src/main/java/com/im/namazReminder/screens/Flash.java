/*
 * Launcher activity that shows the prayer-times fragment, wires up the banner, the interstitial
 * counter and analytics, starts AlarmTriggerService, and stores the device's place when none is
 * stored yet. The options menu either opens the Cities screen or swaps the fragment in
 * R.id.container, passing the chosen item's order as its position argument. The stored "lat",
 * "lng" and "tz" values are what the prayer time calculation reads.
 */
package com.im.namazReminder.screens;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.im.namazReminder.AdActivity.AdActivity;
import com.im.namazReminder.AdActivity.AdShowTime;
import com.im.namazReminder.AdActivity.AnalyticsHelper;
import com.im.namazReminder.R;
import com.im.namazReminder.backgroundtasks.GPSTracker;
import com.im.namazReminder.models.Variables;
import com.im.namazReminder.services.AlarmTriggerService;

import java.util.TimeZone;

/**
 * Launcher screen: hosts the prayer times, settings and about fragments in R.id.container, with
 * the banner ad below them.
 */
public class Flash extends AppCompatActivity {

    AdShowTime adShowTime;
    AnalyticsHelper analyticsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash);
        // Runs only on a fresh start; after a recreation the fragment manager restores the shown
        // fragment itself, and adding one here would stack a second.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new NamazReminder()).commit();
        }
        // AdShowTime builds the AdActivity that sets the test device id the banner request reads.
        adShowTime = new AdShowTime(this);
        AdActivity.adView(findViewById(R.id.adView));
        analyticsHelper = new AnalyticsHelper(this);
        startService(new Intent(this, AlarmTriggerService.class));

        SharedPreferences preferences = getSharedPreferences(Variables.preferenceName, MODE_PRIVATE);
        // Without a stored "lat" no place has been chosen, so the device location is used instead.
        if (!preferences.contains("lat")) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The permission request is asynchronous; the lookup below goes ahead either way.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
            GPSTracker gpsTracker = new GPSTracker(this);
            Location location = gpsTracker.getLocation();
            if (location != null) {
                // Stores the current offset in hours with daylight saving included, e.g. GMT+03:00
                // gives 10800000 / 3600000 = 3.0.
                preferences.edit()
                        .putFloat("lat", (float) gpsTracker.getLatitude())
                        .putFloat("lng", (float) gpsTracker.getLongitude())
                        .putFloat("tz", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f)
                        .apply();
            } else {
                gpsTracker.showSettingsAlert();
            }
            // Stops location updates whether or not a fix was found.
            gpsTracker.stopUsingGPS();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item's order in the menu; it is logged and passed on as the fragment's position.
        int position = item.getOrder();
        adShowTime.savingAndGettingTime(3, findViewById(R.id.container));
        analyticsHelper.analyticLoging(String.valueOf(position), item.getTitle().toString());
        Fragment fragment;
        // Cities is a separate activity, so it returns before any fragment swap; any id not listed
        // falls back to the prayer times fragment.
        switch (item.getItemId()) {
            case R.id.cities:
                startActivity(new Intent(this, Cities.class));
                return true;
            case R.id.settings:
                fragment = new Background();
                break;
            case R.id.about:
                fragment = new About();
                break;
            default:
                fragment = new NamazReminder();
        }
        Bundle args = new Bundle();
        args.putInt(NamazReminder.ARG_POSITION, position);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        return true;
    }
}
