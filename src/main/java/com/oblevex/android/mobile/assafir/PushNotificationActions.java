package com.oblevex.android.mobile.assafir;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.example.mygcm.CommonUtilities;
import com.google.android.gcm.GCMRegistrar;
import com.oblevex.android.mobile.assafir.activities.ChannelListActivity;

/**
 * Push set-up: registration with GCM, whose answer reaches GCMIntentService, which registers the
 * device on the server.
 */
public class PushNotificationActions {

	/**
	 * First run: registers for push, then goes on to the channel list as later runs do.
	 */
	public static void registerNotification(Activity activity) {
		// Read from resources on every launch, whether or not registration follows.
		CommonUtilities.setSenderId(activity.getResources().getString(R.string.sender_id));
		if (!isRegistered(activity)) {
			register(activity, PreferenceManager.getDefaultSharedPreferences(activity).edit());
		}
		// The channel list opens at once; the GCM answer arrives later through the intent service,
		// so nothing here waits for it.
		Intent intent = new Intent(activity, ChannelListActivity.class);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", Constants.IMAGES);
		activity.startActivity(intent);
	}

	/**
	 * True when GCM holds a registration id and the server has accepted it.
	 */
	public static boolean isRegistered(Context context) {
		// Both checks are needed: a device can hold a GCM id the server never accepted, and such a
		// device registers again.
		return !GCMRegistrar.getRegistrationId(context).equals("")
				&& GCMRegistrar.isRegisteredOnServer(context);
	}

	public static void register(Activity activity, SharedPreferences.Editor editor) {
		GCMRegistrar.register(activity, CommonUtilities.SENDER_ID);
		// The notification flag is stored as on as soon as registration is asked, before GCM
		// answers; commit writes it synchronously.
		editor.putBoolean(activity.getResources().getString(R.string.notification_key), true);
		editor.commit();
	}
}
