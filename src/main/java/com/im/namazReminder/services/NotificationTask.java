/*
 * Handles a prayer alarm by posting a high-priority notification that opens Flash, with the azan
 * sound unless it is muted for that prayer. onStartCommand takes the prayer name from the intent
 * extra, calls MainReceiver.setNamazAlarmTime, then timeSet, which posts the notification through
 * namazNotification. namazNotification holds a ten-second wake lock, may schedule a temporary
 * silent ringer window, chooses the sound and builds the notification, creating a per-prayer
 * channel from Android 8 on. State passes through instance fields: context from onCreate, namaz
 * from the start intent, and getPreference and sound, which are set just before they are read.
 */
package com.im.namazReminder.services;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.im.namazReminder.R;
import com.im.namazReminder.broadcasters.MainReceiver;
import com.im.namazReminder.broadcasters.Ringermode;
import com.im.namazReminder.models.Variables;
import com.im.namazReminder.screens.Flash;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationTask extends Service {
    /**
     * Static, so one lock is shared by every instance; acquire releases the previous one before
     * replacing it.
     */
    private static PowerManager.WakeLock wakeLock;
    SharedPreferences getPreference;
    Context context;
    /**
     * Serves as the notification channel id, the wake lock tag prefix and the notification text.
     */
    String namaz;
    Uri sound;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A sticky restart can deliver a null intent, which makes this call throw; the catch
            // falls back to fajar.
            namaz = intent.getStringExtra(Variables.namazNameKey);
        } catch (NullPointerException e) {
            namaz = "fajar";
            Variables.log("emptyExtra");
        }
        MainReceiver.setNamazAlarmTime(context);
        timeSet();

        return START_STICKY;
    }

    @Override
    public void onCreate() {
        context = getApplicationContext();
        HandlerThread handlerThread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_DEFAULT);
        handlerThread.start();
        super.onCreate();
    }

    void silentDuringNamaz() {
        //if namaz silent mode (true) is settings
        if (getPreference.getBoolean("silent", false)) {
            //check duration set to silent durring namaz
            String durTime = getPreference.getString("duration", "10");
            //calender time to change audiomanager in timed minutes
            Calendar calendar = Calendar.getInstance();
            // Maps the preference to minutes: "0" keeps 10 through the empty branch, "1" is 20,
            // "2" is 30, "3" is 40, and any other value also stays 10.
            int duration = 10;
            if (durTime.equals("0")) ;
            else if (durTime.equals("1"))
                duration = 20;
            else if (durTime.equals("2"))
                duration = 30;
            else if (durTime.equals("3"))
                duration = 40;

            // A lenient Calendar carries the overflow: at 10:55 with 20 minutes, MINUTE becomes 75
            // and the time resolves to 11:15.
            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + duration);
            Intent intent = new Intent(context, Ringermode.class);
            // Request code 31 with FLAG_ONE_SHOT gives a PendingIntent that can be sent only once;
            // RTC does not wake the device, so delivery may wait until it is awake.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 31, intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            manager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);

            //switch to silent ringer mode 2 minutes after namaz time
            long time = (long) 1000 * 60 * 2;
            // The ringer switch runs on the Timer's own thread two minutes from now, ahead of the
            // Ringermode alarm set above for the chosen duration.
            Timer timer = new Timer();
            TimerTask silentTask = new TimerTask() {
                @Override
                public void run() {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
            };
            timer.schedule(silentTask, time);
        }


    }

    void soundOrSilentNotification() {
        SharedPreferences getPreference = context.getSharedPreferences(Variables.ringerPreference, Context.MODE_PRIVATE);
        // The key is the prayer name followed by the ringer preference name, so each prayer has
        // its own toggle; a missing key counts as enabled.
        boolean isEnabled = getPreference.getBoolean(namaz + Variables.ringerPreference, true);
        if (isEnabled) {
            // Points at the raw azan resource in this package.
            sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/azan");
        } else {
            sound = null;
        }
    }

    void acquire(Context c) {
        // a timed wake lock may already have been released by its timeout
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        PowerManager powerManager = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE,
                namaz + ":NamazTime");
        // The 10-second timeout releases the lock even if nothing else does.
        wakeLock.acquire(10 * 1000L);
    }

    void namazNotification() {
        Variables.log("Notification is running");
        // Must be assigned before silentDuringNamaz, which reads this field.
        getPreference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        acquire(context);

        silentDuringNamaz();
        // Sets sound, which the builder and the channel below read, so it must run before them.
        soundOrSilentNotification();

        //pending intent
        Intent i = new Intent(context, Flash.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, 0);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The prayer name is the channel id, so each prayer posts to its own channel.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, namaz);

        mBuilder.setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(R.drawable.notification)
                .setContentIntent(pendingIntent).setContentText(namaz).setSound(sound);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // create android channel
            NotificationChannel androidChannel = new NotificationChannel(namaz,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            androidChannel.setDescription(context.getString(R.string.zuhrRakats));
            // The azan, or silence when muted, since from API 26 the channel's sound is the one played
            androidChannel.setSound(sound, null);
            // Sets whether notifications posted to this channel should display notification lights
            androidChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this channel
            androidChannel.setLightColor(Color.GREEN);
            // Sets the vibration pattern for notifications posted to this channel
            androidChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(androidChannel);
        } else {


            // Before Android 8 there are no channels, so priority, color, vibration and lights go
            // on the notification itself.
            mBuilder.setContentTitle(context.getString(R.string.app_name))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setColor(ContextCompat.getColor(context, R.color.main_green_color))
                    .setVibrate(new long[]{100, 250}).setLights(Color.GREEN, 500, 5000)
                    .setAutoCancel(true);
        }
        // With the fixed id 1, each prayer's notification replaces any earlier one still showing.
        notificationManager.notify(1, mBuilder.build());
        Variables.log("Service old");

    }

    /**
     * Reads the stored fajar time as "hhmm am" or "hhmm pm", posts the notification whatever the
     * current time is, then only logs when the current hour and minute differ from it. For "0515
     * pm", hour is "05", minute is "15", timeMode is "pm" and hourNamaz becomes 17.
     */
    void timeSet() {
        //getting present hour and minute
        int hourCurrent = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minCurrent = Calendar.getInstance().get(Calendar.MINUTE);
        SharedPreferences getPreference = context.getSharedPreferences(Variables.preferenceName, Context.MODE_PRIVATE);
        //Getting stored fajar time, formatted as "hhmm am"
        String data = getPreference.getString(Variables.fajar, "0440 am");
        Variables.log(data + " data");
        String hour = data.substring(0, 2);
        String minute = data.substring(2, 4);
        // Everything after the space at index 4, such as "am".
        String timeMode = data.substring(5);
        int hourNamaz = Integer.parseInt(hour);
        int minNamaz = Integer.parseInt(minute);
        namazNotification();

        if (timeMode.equals("pm")) {
            hourNamaz += 12;
        }
        // The notification above already ran, at the Fajr minute as at any other.
        if (hourCurrent != hourNamaz || minCurrent != minNamaz) {
            Variables.log(hourCurrent + ":" + minCurrent + " " + hour + ":" + minute + timeMode);
        }
    }
}
