/*
 * Whenever this receiver gets a broadcast, it schedules a repeating wake-up alarm that starts the
 * service named by the gcm_intent_service_name string resource. The first start comes one minute
 * after the broadcast and then one every five minutes. The same PendingIntent (request code 0) is
 * built each time, so a later broadcast replaces the alarm instead of adding another.
 */
package com.example.mygcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushRestarterBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "PushRestarterBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
		Intent myIntent = new Intent();
		String className = context.getResources().getString(R.string.gcm_intent_service_name);
		// The resource value is appended with no separator, so it must carry its own leading dot,
		// as in ".Name" giving "package.Name".
		myIntent.setClassName(context,
				context.getPackageName().concat(className));
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Repeat interval of the service restart alarm: five minutes.
		final long TIMER_INTERVAL = 5 * 60 * 1000L;

		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// First run one minute from now.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60 * 1000L, TIMER_INTERVAL, pendingIntent);
    }
}
