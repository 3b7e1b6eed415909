package com.example.mygcm;

import android.content.Context;
import android.content.Intent;

/**
 * Shared GCM constants and helpers.
 */
public final class CommonUtilities {

    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            ".DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Tag used on log messages.
     */
    public static final String TAG = "GCMDemo";
    
    
    /**
     * Starts empty; GCMIntentService reads it when it is constructed, so setSenderId must run
     * before the service is created or the service gets the empty value.
     */
    public static String SENDER_ID = "";

	public static void setSenderId(String senderId){
		
		SENDER_ID = senderId;
	}
	

	
	
	/**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // The action is used as written, with no package prefix, so receivers must filter on
        // exactly this string.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        // Sent as a normal broadcast to any receiver registered for this action, carrying the
        // message under EXTRA_MESSAGE.
        context.sendBroadcast(intent);
    }
}
