/*
 * Stand-in for the GCM client library and the push service behind it. It keeps the registration
 * id and the registered-on-server flag in the app's preferences. register() makes a new id and
 * unregister() clears it; each hands the app's GCMIntentService the intent that the push service
 * would send for it.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String EXTRA_REGISTRATION_ID = "registration_id";
    private static final String EXTRA_UNREGISTERED = "unregistered";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /**
     * The real library waits for the push service to send an id; this makes a random UUID and
     * hands it over at once.
     */
    public static void register(Context context, String... senderIds) {
        String regId = UUID.randomUUID().toString();
        preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
        context.startService(serviceIntent(context).putExtra(EXTRA_REGISTRATION_ID, regId));
    }

    public static void unregister(Context context) {
        String regId = getRegistrationId(context);
        preferences(context).edit().remove(PROPERTY_REG_ID).commit();
        context.startService(serviceIntent(context).putExtra(EXTRA_UNREGISTERED, regId));
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    private static Intent serviceIntent(Context context) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        return intent;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
