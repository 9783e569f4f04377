/*
 * Schedules five daily exact wake-up alarms, one per prayer, each sending a broadcast to
 * MainTrigger that carries the prayer name. On each start command, setNamazAlarmTime first
 * refreshes and reads the stored prayer times into the five Calendar fields. Any time already past
 * is rolled to the next day. settingNamazAlarm then turns each field into an AlarmManager alarm.
 * The fields are the only link between these two steps, so the scheduling calls must follow the
 * time computation.
 */
package com.im.namazReminder.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.im.namazReminder.broadcasters.MainTrigger;
import com.im.namazReminder.models.PrayTime;
import com.im.namazReminder.models.Variables;

import java.util.Calendar;

public class AlarmTriggerService extends Service {
    /**
     * cTime holds the moment of computation; the other five are overwritten on every start and
     * read by the scheduling calls that follow.
     */
    Calendar cTime, fTime, zTime, aTime, mTime, iTime;
    Context context;
    private static PowerManager.WakeLock wakeLock;
    private final BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!action.equals("android.provider.Telephony.SMS_RECEIVED")) {
                if (action.equals("android.intent.action.PHONE_STATE")) {
                } else {
                }
            }
        }

    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Must come first, since the five calls below read the Calendar fields it fills.
        setNamazAlarmTime(context);
        // Request codes 1 to 5 keep the five PendingIntents distinct; extras are not part of
        // intent matching, so a shared code would make FLAG_UPDATE_CURRENT replace one prayer's
        // alarm with the next.
        settingNamazAlarm(context, Variables.fajar, fTime, 1);
        settingNamazAlarm(context, Variables.dhuhr, zTime, 2);
        settingNamazAlarm(context, Variables.asr, aTime, 3);
        settingNamazAlarm(context, Variables.maghrib, mTime, 4);
        settingNamazAlarm(context, Variables.isha, iTime, 5);
        Log.e(Variables.mTAG, "1st Service");
        // START_STICKY asks the system to recreate the service if it is killed; the intent is not
        // read here, so a null restart intent is not a problem.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        // onCreate runs before onStartCommand, so context is set by the time the alarm methods use
        // it.
        context = getApplicationContext();
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void setNamazAlarmTime(Context context) {
        PrayTime.main(context, Calendar.getInstance());//store updated Namaz time
        SharedPreferences time = context.getSharedPreferences(Variables.preferenceName,
                Context.MODE_PRIVATE);
        cTime = Calendar.getInstance();
        fTime = Calendar.getInstance();
        zTime = Calendar.getInstance();
        aTime = Calendar.getInstance();
        mTime = Calendar.getInstance();
        iTime = Calendar.getInstance();
        // One more than today's day of month; Calendar is lenient by default, so a value past the
        // month's end rolls into the next month.
        int tomorrowDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        tomorrowDate += 1;
        Log.e("myapp", tomorrowDate + " Day");
        //fliping date if passed namaz time and setting next time
        String namazTime = time.getString(Variables.fajar,"4");
        // Stored times are read as two hour digits, two minute digits and an am or pm marker; for
        // "0515 pm", h is 5 and m is 15, and the pm branch makes h 17, while "1230 am" becomes 0
        // and "1215 pm" stays 12.
        int h = Integer.parseInt(namazTime.substring(0, 2));
        int m = Integer.parseInt(namazTime.substring(2, 4));
        if (namazTime.contains("pm") && h != 12) {
            h += 12;
        } else if (namazTime.contains("am") && h == 12) {
            h = 00;
        }
        fTime.set(Calendar.HOUR_OF_DAY, h);
        fTime.set(Calendar.MINUTE, m);
        fTime.set(Calendar.SECOND, 00);
        fTime.set(Calendar.MILLISECOND, 00);
        // A time earlier than now is moved to tomorrow, since an exact alarm set in the past fires
        // at once.
        if (cTime.after(fTime)) {
            fTime.set(Calendar.DAY_OF_MONTH, tomorrowDate);//set tomorrow date
        }

        namazTime = time.getString(Variables.dhuhr, "4");
        h = Integer.parseInt(namazTime.substring(0, 2));
        if (namazTime.contains("pm") && h != 12) {
            h += 12;
        } else if (namazTime.contains("am") && h == 12) {
            h = 00;
        }
        // Same parse and 12-hour conversion as for fajar; reading the minute after the hour
        // adjustment changes nothing.
        m = Integer.parseInt(namazTime.substring(2, 4));
        zTime.set(Calendar.HOUR_OF_DAY, h);
        zTime.set(Calendar.MINUTE, m);
        zTime.set(Calendar.SECOND, 00);
        zTime.set(Calendar.MILLISECOND, 00);
        if (cTime.after(zTime)) {
            zTime.set(Calendar.DAY_OF_MONTH, tomorrowDate);
        }


        namazTime = time.getString(Variables.asr,"4");
        h = Integer.parseInt(namazTime.substring(0, 2));
        m = Integer.parseInt(namazTime.substring(2, 4));
        if (namazTime.contains("pm") && h != 12) {
            h += 12;
        } else if (namazTime.contains("am") && h == 12) {
            h = 00;
        }
        aTime.set(Calendar.HOUR_OF_DAY, h);
        aTime.set(Calendar.MINUTE, m);
        aTime.set(Calendar.SECOND, 00);
        aTime.set(Calendar.MILLISECOND, 00);
        if (cTime.after(aTime)) {
            aTime.set(Calendar.DAY_OF_MONTH, tomorrowDate);
        }

        namazTime = time.getString(Variables.maghrib,"4");
        h = Integer.parseInt(namazTime.substring(0, 2));
        m = Integer.parseInt(namazTime.substring(2, 4));
        if (namazTime.contains("pm") && h != 12) {
            h += 12;
        } else if (namazTime.contains("am") && h == 12) {
            h = 00;
        }
        mTime.set(Calendar.HOUR_OF_DAY, h);
        mTime.set(Calendar.MINUTE, m);
        mTime.set(Calendar.SECOND, 00);
        mTime.set(Calendar.MILLISECOND, 00);
        if (cTime.after(mTime)) {
            mTime.set(Calendar.DAY_OF_MONTH, tomorrowDate);
        }


        namazTime = time.getString(Variables.isha,"4");
        h = Integer.parseInt(namazTime.substring(0, 2));
        m = Integer.parseInt(namazTime.substring(2, 4));
        if (namazTime.contains("pm") && h != 12) {
            h += 12;
        } else if (namazTime.contains("am") && h == 12) {
            h = 00;
        }
        iTime.set(Calendar.HOUR_OF_DAY, h);
        iTime.set(Calendar.MINUTE, m);
        iTime.set(Calendar.SECOND, 00);
        iTime.set(Calendar.MILLISECOND, 00);
        // Each Calendar keeps today's date unless its own check moves it, so the five alarms can
        // fall on different days.
        if (cTime.after(iTime)) {
            iTime.set(Calendar.DAY_OF_MONTH, tomorrowDate);
        }
    }

    void settingNamazAlarm(Context context, String namazName, Calendar c, int id) {
        Intent intent = new Intent(context, MainTrigger.class);
        intent.putExtra(Variables.namazNameKey, namazName);
        // Targets MainTrigger explicitly; the prayer name goes in as an extra so the receiver can
        // tell which alarm fired.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; setExact asks for
        // delivery at that moment rather than batching it with other alarms.
        am.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
                pendingIntent);
    }


}
