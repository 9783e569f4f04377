package com.im.namazReminder.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * Computes the day's prayer times for the stored place ("lat", "lng" and "tz" hours) and stores
 * them as "hhmm am" or "hhmm pm". In manual mode the stored times are left as they are.
 */
public class PrayTime {

    public static void main(Context context, Calendar calendar) {
        SharedPreferences preferences = context.getSharedPreferences(Variables.preferenceName, Context.MODE_PRIVATE);
        if (preferences.getBoolean("manual", false)) {
            return;
        }
        CalculationParameters parameters = CalculationMethod.KARACHI.getParameters();
        parameters.madhab = Madhab.HANAFI;
        PrayerTimes prayerTimes = new PrayerTimes(
                new Coordinates(preferences.getFloat("lat", 0), preferences.getFloat("lng", 0)),
                new DateComponents(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)),
                parameters);

        // The times are written in the place's own offset, not the device's.
        SimpleDateFormat format = new SimpleDateFormat("hhmm a", Locale.US);
        format.setTimeZone(new SimpleTimeZone(Math.round(preferences.getFloat("tz", 0) * 3600000), "tz"));
        preferences.edit()
                .putString(Variables.fajar, format(format, prayerTimes.fajr))
                .putString(Variables.sunrise, format(format, prayerTimes.sunrise))
                .putString(Variables.dhuhr, format(format, prayerTimes.dhuhr))
                .putString(Variables.asr, format(format, prayerTimes.asr))
                .putString(Variables.maghrib, format(format, prayerTimes.maghrib))
                .putString(Variables.isha, format(format, prayerTimes.isha))
                .apply();
    }

    private static String format(SimpleDateFormat format, Date time) {
        return format.format(time).toLowerCase(Locale.US);
    }
}
