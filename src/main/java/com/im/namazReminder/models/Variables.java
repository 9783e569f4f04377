/*
 * Holds shared constants: the "namazD" preferences file name, the key names stored in it, the six
 * prayer-time keys and a log tag. log() writes error-level messages under that tag.
 */
package com.im.namazReminder.models;

import android.util.Log;

public class Variables {

    public static String preferenceName = "namazD";
    public static String namazNameKey = "namazName";
    public static String ringerPreference = "ringer";
    public static String mTAG = "man500r";

    public static String fajar = "fajar";
    public static String sunrise = "sunrise";
    public static String dhuhr = "dhuhr";
    public static String asr = "asr";
    public static String maghrib = "maghrib";
    public static String isha = "isha";

    public static void log(String message) {
        Log.e(Variables.mTAG, message);
    }
}
