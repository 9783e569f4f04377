/*
 * Schedules one exact alarm for each of the five daily prayers, and each alarm delivers back to
 * this same receiver. On every delivery the receiver reschedules all five from fresh times, then
 * starts NotificationTask with the incoming extras, which carry the prayer name. setNamazAlarmTime
 * first calls PrayTime.main with the current calendar, then reads each prayer time from
 * preferences as a string. Each string starts with hhmm, and an "am" or "pm" marker sets the hour
 * to 24-hour form. Every time that is already past today moves to tomorrow, so no alarm is set in
 * the past.
 */
package com.im.namazReminder.broadcasters;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.im.namazReminder.models.PrayTime;
import com.im.namazReminder.models.Variables;
import com.im.namazReminder.services.NotificationTask;

import java.util.Calendar;

public class MainReceiver extends BroadcastReceiver {

    public static final String MY_ACTION = "com.im.namazTime";
    /**
     * Shared static calendars. cTime holds "now" as captured by the last setNamazAlarmTime call,
     * and onReceive reads it after that call.
     */
    static Calendar cTime, fTime, zTime, aTime, mTime, iTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        setNamazAlarmTime(context); // schedule the next namaz alarms, then start the notification task
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, a service started from the background must be started as a
            // foreground service.
            context.startForegroundService(new Intent(context, NotificationTask.class).putExtras(intent));
        } else {
            context.startService(new Intent(context, NotificationTask.class).putExtras(intent));
        }

        Variables.log("1st Broadcaster" + cTime.get(Calendar.SECOND));
    }

    /**
     * Request codes 1 to 5 keep the five PendingIntents distinct. FLAG_CANCEL_CURRENT replaces the
     * earlier one with the same code, so rescheduling leaves one alarm per prayer. RTC_WAKEUP with
     * setExactAndAllowWhileIdle fires at the exact wall-clock time, even while the device idles.
     */
    static void settingNamazAlarm(Context context, String namazName, Calendar calendar, int reqesetId) {
        Intent intent = new Intent(context, MainReceiver.class);
        intent.putExtra(Variables.namazNameKey, namazName); // dont forget to add this key to another receiver
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqesetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        Variables.log("alarmSet");
    }

    public static void setNamazAlarmTime(Context context) {
        Calendar calendar = Calendar.getInstance();
        PrayTime.main(context, calendar);
        SharedPreferences preferences = context.getSharedPreferences(Variables.preferenceName, Context.MODE_PRIVATE);
        cTime = Calendar.getInstance();
        fTime = Calendar.getInstance();
        zTime = Calendar.getInstance();
        aTime = Calendar.getInstance();
        mTime = Calendar.getInstance();
        iTime = Calendar.getInstance();
        // Tomorrow's day of month. Calendar is lenient by default, so on the 31st, setting DATE to
        // 32 rolls over to the 1st of the next month.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + 1;
        Log.e("myapp", day + " Day");
// Logic for calculating namaz alarm time
        String fj = preferences.getString(Variables.fajar, "4");
        // Each stored value must begin with four digits; a shorter or non-numeric start makes
        // substring or parseInt throw, and nothing here catches it.
        int fjH = Integer.parseInt(fj.substring(0, 2));
        int fjM = Integer.parseInt(fj.substring(2, 4));
        // 12-hour to 24-hour conversion: "0745pm" gives 19:45, "1230pm" stays 12:30, and "1205am"
        // becomes 00:05.
        if (fj.contains("pm") && fjH != 12) {
            fjH = fjH + 12;
        } else if (fj.contains("am") && fjH == 12) {
            fjH = 0;
        }
        fTime.set(Calendar.HOUR_OF_DAY, fjH);
        fTime.set(Calendar.MINUTE, fjM);
        fTime.set(Calendar.SECOND, 0);
        fTime.set(Calendar.MILLISECOND, 0);
        // When an alarm fires at hh:mm:00, cTime has a few milliseconds more, so it counts as
        // after and the prayer moves to tomorrow instead of firing again immediately.
        if (cTime.after(fTime)) {
            fTime.set(Calendar.DATE, day);
        }
        settingNamazAlarm(context, Variables.fajar, fTime, 1);

        // Same parsing and next-day rule as fajar, with request code 2. Converting the hour before
        // reading the minutes gives the same result.
        String zh = preferences.getString(Variables.dhuhr, "4");
        int zhH = Integer.parseInt(zh.substring(0, 2));
        if (zh.contains("pm") && zhH != 12) {
            zhH = zhH + 12;
        } else if (zh.contains("am") && zhH == 12) {
            zhH = 0;
        }
        int zhM = Integer.parseInt(zh.substring(2, 4));
        zTime.set(Calendar.HOUR_OF_DAY, zhH);
        zTime.set(Calendar.MINUTE, zhM);
        zTime.set(Calendar.SECOND, 0);
        zTime.set(Calendar.MILLISECOND, 0);
        if (cTime.after(zTime)) {
            zTime.set(Calendar.DATE, day);
        }
        settingNamazAlarm(context, Variables.dhuhr, zTime, 2);

        // Same steps, with request code 3.
        String as = preferences.getString(Variables.asr, "4");
        int asH = Integer.parseInt(as.substring(0, 2));
        int asM = Integer.parseInt(as.substring(2, 4));
        if (as.contains("pm") && asH != 12) {
            asH = asH + 12;
        } else if (as.contains("am") && asH == 12) {
            asH = 0;
        }
        aTime.set(Calendar.HOUR_OF_DAY, asH);
        aTime.set(Calendar.MINUTE, asM);
        aTime.set(Calendar.SECOND, 0);
        aTime.set(Calendar.MILLISECOND, 0);
        if (cTime.after(aTime)) {
            aTime.set(Calendar.DATE, day);
        }
        settingNamazAlarm(context, Variables.asr, aTime, 3);

        // Same steps, with request code 4.
        String maa = preferences.getString(Variables.maghrib, "4");
        int maaH = Integer.parseInt(maa.substring(0, 2));
        int maaM = Integer.parseInt(maa.substring(2, 4));
        if (maa.contains("pm") && maaH != 12) {
            maaH = maaH + 12;
        } else if (maa.contains("am") && maaH == 12) {
            maaH = 0;
        }
        mTime.set(Calendar.HOUR_OF_DAY, maaH);
        mTime.set(Calendar.MINUTE, maaM);
        mTime.set(Calendar.SECOND, 0);
        mTime.set(Calendar.MILLISECOND, 0);
        if (cTime.after(mTime)) {
            mTime.set(Calendar.DATE, day);
        }
        settingNamazAlarm(context, Variables.maghrib, mTime, 4);

        // Same steps, with request code 5.
        String es = preferences.getString(Variables.isha, "4");
        int esH = Integer.parseInt(es.substring(0, 2));
        int esM = Integer.parseInt(es.substring(2, 4));
        if (es.contains("pm") && esH != 12) {
            esH = esH + 12;
        } else if (es.contains("am") && esH == 12) {
            esH = 0;
        }
        iTime.set(Calendar.HOUR_OF_DAY, esH);
        iTime.set(Calendar.MINUTE, esM);
        iTime.set(Calendar.SECOND, 0);
        iTime.set(Calendar.MILLISECOND, 0);
        if (cTime.after(iTime)) {
            iTime.set(Calendar.DATE, day);
        }
        Variables.log("alarmStarted");
        settingNamazAlarm(context, Variables.isha, iTime, 5);

    }


}
