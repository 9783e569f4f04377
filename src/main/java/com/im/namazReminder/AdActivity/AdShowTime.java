/*
 * Counts calls in a private SharedPreferences file and shows an interstitial once the count passes
 * a threshold. The constructor names the file after the package plus "interstitial" and uses the
 * same string as the key. It also creates an AdActivity and preloads an ad, so that the first
 * display can find one ready.
 */
package com.im.namazReminder.AdActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.im.namazReminder.R;

public class AdShowTime {
    private static String PreferencesName;
    private static int checkingRunTime;
    String interstitialId;
    private AdActivity adActivity;
    /**
     * Static, so every AdShowTime shares one preferences handle; each construction reassigns it.
     */
    private static SharedPreferences sharedpreferences;

    public AdShowTime(Context context) {
        PreferencesName = context.getPackageName() + "interstitial";
        sharedpreferences = context.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE);
        adActivity = new AdActivity(context);

        interstitialId = context.getResources().getString(R.string.interstitial);
        adActivity.requestNewInterstitial(interstitialId);
    }

    /**
     * The comparison uses the count read before the increment. With updateTime 3 and nothing
     * stored, calls read 1, 2, 3, 4 and 5, and the fifth call shows the ad because 5 > 4, then
     * stores 0. The same editor is applied again, so the 0 replaces the incremented value.
     */
    public void savingAndGettingTime(int updateTime, View view) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(PreferencesName, getCheckingRunTime() + 1); // count one more run each time this is called
        editor.apply();
        if (checkingRunTime > updateTime + 1) { // enough runs counted: show the ad
            adActivity.displayInterstitial(view);
            editor.putInt(PreferencesName, 0); // reset the counter
            editor.apply();
        }
        // After a reset, the next call reads 0 and keeps the stored counter at 1.
        if (checkingRunTime == 0) {
            editor.putInt(PreferencesName, 1); // start counting again from 1
            editor.apply();
        }
    }

    /**
     * Returns 1 when nothing is stored. It also sets the static field that the caller compares
     * afterwards.
     */
    private int getCheckingRunTime() {
        checkingRunTime = sharedpreferences.getInt(PreferencesName, 1);
        return checkingRunTime;
    }

}
