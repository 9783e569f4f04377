/*
 * Sets up Firebase Analytics once per helper: collection is switched on, session timings are
 * configured, and analyticLoging then sends events through that instance.
 */
package com.im.namazReminder.AdActivity;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {
    private FirebaseAnalytics firebaseAnalytics;

    public AnalyticsHelper(Context context){
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Both values are in milliseconds: a 5 s minimum session, and a timeout of 1,000,000 ms,
        // about 16.7 minutes.
        firebaseAnalytics.setMinimumSessionDuration(5000);
        firebaseAnalytics.setSessionTimeoutDuration(1000000);
    }
    // identifier and message are logged as a select_content event
    public void analyticLoging(String identifier, String message){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, identifier);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, message);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
