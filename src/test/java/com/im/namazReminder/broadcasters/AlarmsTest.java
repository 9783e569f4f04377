/*
 * Robolectric tests of the alarm chain: arming prayer alarms, firing them through the shadow alarm
 * manager, and the NotificationTask service they start. Each test reads the scheduled
 * PendingIntents back to find which receiver and prayer an alarm targets. Started services are
 * only recorded, so the tests run them by hand. The stored place is Karachi, which gives the
 * computed times real values.
 */
package com.im.namazReminder.broadcasters;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.im.namazReminder.models.PrayTime;
import com.im.namazReminder.models.Variables;
import com.im.namazReminder.services.AlarmTriggerService;
import com.im.namazReminder.services.NotificationTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    private Application context;
    private ShadowAlarmManager alarms;

    /**
     * Stores the place with commit() rather than apply(), so it is written before each test body
     * reads it; tz is the UTC offset in hours.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Karachi
        context.getSharedPreferences(Variables.preferenceName, 0).edit()
                .putFloat("lat", 24.8607f).putFloat("lng", 67.0011f).putFloat("tz", 5).commit();
    }

    /**
     * Keeps only the alarms whose PendingIntent targets the given receiver class, matched by the
     * component name in the saved intent.
     */
    private List<ScheduledAlarm> alarmsTo(Class<?> receiver) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                found.add(alarm);
            }
        }
        return found;
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Creates the service, delivers one start command by hand, then returns what was posted under
     * notification id 1.
     */
    private Notification runNotificationTask(Intent started) {
        Robolectric.buildService(NotificationTask.class, started).create().startCommand(0, 1);
        return shadowOf(notifications()).getNotification(1);
    }

    /**
     * String.valueOf turns a channel without sound into the text "null", which the maghrib check
     * compares against.
     */
    private String channelSound(String channel) {
        return String.valueOf(notifications().getNotificationChannel(channel).getSound());
    }

    @Test
    public void firedPrayerAlarmRearmsAlarmsAndPostsNotification() {
        // Five alarms are expected, one per prayer with sunrise left out; request code 3 is the
        // one carrying the asr name.
        MainReceiver.setNamazAlarmTime(context);
        List<ScheduledAlarm> armed = alarmsTo(MainReceiver.class);
        assertEquals(5, armed.size());
        ScheduledAlarm asr = null;
        for (ScheduledAlarm alarm : armed) {
            if (shadowOf(alarm.operation).getRequestCode() == 3) asr = alarm;
        }
        assertEquals(Variables.asr, shadowOf(asr.operation).getSavedIntent().getStringExtra(Variables.namazNameKey));

        // Firing delivers the broadcast, and the idle lets MainReceiver run: it starts
        // NotificationTask and re-arms the alarms. The count staying at five shows that re-arming
        // replaces alarms rather than adding to them.
        alarms.fireAlarm(asr);
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(NotificationTask.class.getName(), started.getComponent().getClassName());
        assertEquals(Variables.asr, started.getStringExtra(Variables.namazNameKey));
        assertEquals(5, alarmsTo(MainReceiver.class).size());

        // The notification's channel and text are both the prayer name, and the channel plays the
        // bundled raw azan sound.
        Notification notification = runNotificationTask(started);
        assertEquals(Variables.asr, notification.getChannelId());
        assertEquals(Variables.asr, shadowOf(notification).getContentText());
        assertEquals("android.resource://" + context.getPackageName() + "/raw/azan", channelSound(Variables.asr));

        // Turning off the maghrib ringer key, the prayer name plus ringerPreference, makes
        // NotificationTask create that prayer's channel with no sound.
        context.getSharedPreferences(Variables.ringerPreference, 0).edit()
                .putBoolean(Variables.maghrib + Variables.ringerPreference, false).commit();
        runNotificationTask(new Intent(context, NotificationTask.class).putExtra(Variables.namazNameKey, Variables.maghrib));
        assertEquals("null", channelSound(Variables.maghrib));
    }

    @Test
    public void triggerServiceAlarmReachesNotificationTask() {
        Robolectric.buildService(AlarmTriggerService.class).create().startCommand(0, 1);
        List<ScheduledAlarm> armed = alarmsTo(MainTrigger.class);
        assertEquals(5, armed.size());
        // get(0) is a fallback that keeps isha from being null before the search for request code
        // 5, the isha alarm.
        ScheduledAlarm isha = armed.get(0);
        for (ScheduledAlarm alarm : armed) {
            if (shadowOf(alarm.operation).getRequestCode() == 5) isha = alarm;
        }
        alarms.fireAlarm(isha);
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(NotificationTask.class.getName(), started.getComponent().getClassName());
        assertEquals(Variables.isha, started.getStringExtra(Variables.namazNameKey));
    }

    @Test
    public void silentModeArmsRingerRestoreAndRingermodeRestoresIt() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        settings.edit().putBoolean("silent", true).putString("duration", "2").putString("ringmode", "2").commit();
        // The fajar alarm fires at the stored fajar minute: the notification runs once all the same.
        PrayTime.main(context, Calendar.getInstance());
        // After the times are filled, manual mode stops PrayTime from overwriting them, and fajar
        // is set to the current minute in the same lowercase "hhmm a" form that PrayTime writes.
        context.getSharedPreferences(Variables.preferenceName, 0).edit().putBoolean("manual", true)
                .putString(Variables.fajar, new SimpleDateFormat("hhmm a", Locale.US).format(new Date()).toLowerCase()).commit();
        // Taken before the task runs, so the restore alarm's lead can be measured from it.
        long now = System.currentTimeMillis();
        runNotificationTask(new Intent(context, NotificationTask.class).putExtra(Variables.namazNameKey, Variables.fajar));
        // Counting this log line checks that the notification body ran exactly once for this fajar
        // start.
        int runs = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Variables.mTAG)) {
            if (item.msg.equals("Notification is running")) runs++;
        }
        assertEquals(1, runs);

        List<ScheduledAlarm> restore = alarmsTo(Ringermode.class);
        assertEquals(1, restore.size());
        // Integer minutes ahead; the 29 to 30 window allows for the time spent between taking now
        // and arming, and for the division dropping any part minute.
        long minutes = (restore.get(0).triggerAtTime - now) / 60000;
        assertTrue("30 minutes ahead, was " + minutes, minutes >= 29 && minutes <= 30);

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Starting from silent, the restore broadcast with the alarm's saved intent must leave the
        // ringer on vibrate.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        new Ringermode().onReceive(context, shadowOf(restore.get(0).operation).getSavedIntent());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void storedTimesBecomeTheNextSuchClockTime() {
        // Manual mode keeps PrayTime from overwriting these strings.
        context.getSharedPreferences(Variables.preferenceName, 0).edit().putBoolean("manual", true)
                .putString(Variables.fajar, "1200 am").putString(Variables.dhuhr, "1200 pm")
                .putString(Variables.asr, "0530 pm").putString(Variables.maghrib, "0101 am")
                .putString(Variables.isha, "1159 pm").commit();
        long now = System.currentTimeMillis();
        MainReceiver.setNamazAlarmTime(context);

        // Hour and minute are indexed by request code minus one, in the order fajar, dhuhr, asr,
        // maghrib, isha: "1200 am" is 0:00, "1200 pm" is 12:00, "0530 pm" is 17:30, "0101 am" is
        // 1:01 and "1159 pm" is 23:59.
        int[][] expected = {{0, 0}, {12, 0}, {17, 30}, {1, 1}, {23, 59}};
        for (ScheduledAlarm alarm : alarmsTo(MainReceiver.class)) {
            int[] hourMinute = expected[shadowOf(alarm.operation).getRequestCode() - 1];
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(hourMinute[0], at.get(Calendar.HOUR_OF_DAY));
            assertEquals(hourMinute[1], at.get(Calendar.MINUTE));
            // Each alarm must land within the next 24 hours, so a time already past today is
            // expected tomorrow.
            assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
        }
    }
}
