/*
 * Forwards the prayer name extra from the incoming broadcast to NotificationTask, started as a
 * plain service. Only that one extra is copied, and no alarms are scheduled.
 */
package com.im.namazReminder.broadcasters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.im.namazReminder.models.Variables;
import com.im.namazReminder.services.NotificationTask;

public class MainTrigger extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intent1 = new Intent(context, NotificationTask.class);
        intent1.putExtra(Variables.namazNameKey, intent.getStringExtra(Variables.namazNameKey));
        context.startService(intent1);
        Log.e(Variables.mTAG, "2nd Broadcaster");
    }
}
