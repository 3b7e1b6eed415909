/*
 * Dispatches each delivered intent by its action: registration answers go to exactly one of the
 * registration, unregistration or error callbacks, and received pushes go to the deleted-messages
 * count or the message callback. IntentService runs onHandleIntent on one worker thread, one
 * intent at a time, so callbacks never overlap. Intents with any other action are dropped
 * silently.
 */
package com.example.mygcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the intents of the push service and hands each to the subclass's callback:
 * registration answers to onRegistered, onUnregistered or the error callbacks, and pushed
 * messages to onMessage or onDeletedMessages.
 */
public abstract class GCMBaseIntentService extends IntentService {

    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService(String... senderIds) {
        // The string passed up names the worker thread that IntentService creates.
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent reaches no callback.
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String error = intent.getStringExtra("error");
            // The checks run in a fixed order, so an intent carrying both registration_id and
            // error calls only onRegistered.
            if (intent.getStringExtra("registration_id") != null) {
                onRegistered(context, intent.getStringExtra("registration_id"));
            } else if (intent.getStringExtra("unregistered") != null) {
                onUnregistered(context, intent.getStringExtra("unregistered"));
            } else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                // Only this exact error code is treated as recoverable; every other code goes to
                // onError.
                onRecoverableError(context, error);
            } else if (error != null) {
                // A registration intent with none of the three extras calls nothing.
                onError(context, error);
            }
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                String total = intent.getStringExtra("total_deleted");
                // A missing total counts as 0; text that is not a number throws
                // NumberFormatException out of onHandleIntent.
                onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total));
            } else {
                // Every other receive intent, including one with no message_type, goes to
                // onMessage whole, with all its extras.
                onMessage(context, intent);
            }
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    /**
     * The default ignores the count; override it to react to dropped messages.
     */
    protected void onDeletedMessages(Context context, int total) {
    }

    protected abstract void onError(Context context, String errorId);

    /**
     * The default accepts the error; nothing is retried here.
     */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }
}
