/*
 * Sets the device ringer mode from the "ringmode" string in the default shared preferences, which
 * stores a number one higher than the AudioManager mode.
 */
package com.im.namazReminder.broadcasters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

public class Ringermode extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String value = preferences.getString("ringmode", "3");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The default "3" gives 2, RINGER_MODE_NORMAL, and "1" gives 0, RINGER_MODE_SILENT. A
        // non-numeric value makes parseInt throw.
        audioManager.setRingerMode(Integer.parseInt(value) - 1);
    }
}
