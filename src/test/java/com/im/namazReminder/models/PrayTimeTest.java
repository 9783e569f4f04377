/*
 * Checks PrayTime.main against fixed dates and places by reading back the six strings it stores,
 * and checks that manual mode stores nothing.
 */
package com.im.namazReminder.models;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PrayTimeTest {
    private Application context;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        preferences = context.getSharedPreferences(Variables.preferenceName, 0);
    }

    /**
     * Joins the six stored times in order; an unset key shows as null.
     */
    private String times() {
        return preferences.getString(Variables.fajar, null) + " " + preferences.getString(Variables.sunrise, null) + " "
                + preferences.getString(Variables.dhuhr, null) + " " + preferences.getString(Variables.asr, null) + " "
                + preferences.getString(Variables.maghrib, null) + " " + preferences.getString(Variables.isha, null);
    }

    @Test
    public void storedPlaceAndDateGiveTheTimesInThatPlacesTime() {
        // Karachi, UTC+5, on the summer solstice
        preferences.edit().putFloat("lat", 24.8607f).putFloat("lng", 67.0011f).putFloat("tz", 5).commit();
        // A fixed date keeps the expected strings independent of the day the test runs;
        // GregorianCalendar months count from zero, and PrayTime adds one to them.
        PrayTime.main(context, new GregorianCalendar(2026, Calendar.JUNE, 21));
        // Hours keep a leading zero and the marker is lowercase, e.g. 0414 am; all times are in
        // UTC+5, as the stored tz sets.
        assertEquals("0414 am 0543 am 1235 pm 0517 pm 0724 pm 0853 pm", times());
        // New York, UTC-5, in winter
        preferences.edit().putFloat("lat", 40.7128f).putFloat("lng", -74.0060f).putFloat("tz", -5).commit();
        PrayTime.main(context, new GregorianCalendar(2026, Calendar.JANUARY, 15));
        assertEquals("0541 am 0718 am 1207 pm 0313 pm 0453 pm 0630 pm", times());
    }

    @Test
    public void manualModeLeavesStoredTimesAlone() {
        preferences.edit().putBoolean("manual", true).putString(Variables.fajar, "0505 am").commit();
        PrayTime.main(context, Calendar.getInstance());
        // Only the fajar value set above survives and the rest stay null, so main returned before
        // writing anything.
        assertEquals("0505 am null null null null null", times());
    }
}
