/*
 * Handles GCM callbacks for the app. A new registration id is passed to
 * ServerUtilities.registerPushSharp, and on unregistration the boolean returned by regDevice is
 * stored as GCMRegistrar's registered-on-server flag. An incoming message is broadcast through
 * CommonUtilities.displayMessage and then shown as an expandable notification that opens
 * ArticleDetailsActivity with a serialized Article and Channel built from the message extras. A
 * deleted-messages event posts a plain notification that opens SplashActivity. The sender id is
 * read from CommonUtilities.SENDER_ID when the service is constructed, so
 * CommonUtilities.setSenderId has to run before the system creates this service.
 */
package com.oblevex.android.mobile.assafir;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.example.mygcm.CommonUtilities;
import com.example.mygcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.oblevex.android.mobile.assafir.classes.Article;
import com.oblevex.android.mobile.assafir.classes.Channel;

/**
 * IntentService responsible for handling GCM messages.
 */
@SuppressLint ("NewApi")
public class GCMIntentService extends GCMBaseIntentService {

    @SuppressWarnings("hiding")
    private static final String TAG = "GCMIntentService";

    public GCMIntentService() {
        // SENDER_ID is read only here, so a later setSenderId call does not change the sender of
        // an instance that already exists.
        super(CommonUtilities.SENDER_ID);
    }

    @Override
    public void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        // The registration result is not stored here; no registered-on-server flag is set in this
        // callback.
        ServerUtilities.registerPushSharp(context, registrationId);
    }

    @Override
    public void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        // In both branches regDevice is called with false and its return value becomes the stored
        // registered-on-server flag; the branches differ only in the log line.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            GCMRegistrar.setRegisteredOnServer(context, ServerUtilities.regDevice(context, registrationId, false));
        } else {
            GCMRegistrar.setRegisteredOnServer(context, ServerUtilities.regDevice(context, registrationId, false));
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");

        // getStringExtra returns null for a missing key, and a null is passed on unchanged into
        // the broadcast and the notification text.
        String mess_body = intent.getStringExtra("alert");
        String aritcleID = intent.getStringExtra("ArticleID");
        String channelID = intent.getStringExtra("CategoryID");

        // The in-app broadcast goes out before the notification is posted, so an open screen can
        // show the text even if the notification is later dismissed.
        CommonUtilities.displayMessage(context, mess_body);

        // notifies user
        testNotificationExpand(context, mess_body, channelID, aritcleID);
    }

    @Override
    public void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        // The positional %1$d takes the count, so a total of 3 gives "From GCM: server deleted 3
        // pending messages!".
        String message = String.format("From GCM: server deleted %1$d pending messages!", total);
        CommonUtilities.displayMessage(context, message);
        // notifies user
        generateNotification(context, message);
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    public boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        // Returning the base class's answer keeps its retry decision for recoverable errors.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Issues a notification to inform the user that server has sent a message.
     */
    public static void generateNotification(Context context, String message) {

        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the older Notification constructor with setLatestEventInfo below, rather than
        // Notification.Builder as in testNotificationExpand.
        Notification notification = new Notification(icon, message, when);
        String title = context.getString(R.string.app_name);

        // Opens the splash screen
        Intent notificationIntent = new Intent();
        // The class name is built from the application package name, so SplashActivity has to sit
        // in its activities subpackage for this to resolve.
        notificationIntent.setClassName(context, context.getPackageName().concat(".activities.SplashActivity"));
        // If SplashActivity is already in the task, the activities above it are closed and the
        // existing instance gets the intent instead of a new one being created.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces its extras with this
        // intent's.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title, message, intent);


        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Play default notification sound
        notification.defaults |= Notification.DEFAULT_SOUND;

        // Vibrate if vibrate is enabled
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // Id 0 is also used by generateNotificationOpenDetails, so each of these notifications
        // replaces whichever one of the two was shown last.
        notificationManager.notify(0, notification);


    }

    /**
     * Issues a notification that opens the main activity with the given id.
     */
    public static void generateNotificationOpenDetails(Context context, String message, String channelID, String articleID) {

        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, message, when);
        String title = context.getString(R.string.app_name);

        Bundle basket = new Bundle();
        // The article id is passed as the raw string under "idd", and "caller" marks that the
        // launch came from a notification.
        basket.putString("idd", articleID);

        basket.putString("caller", "notification");
        Intent notificationIntent = new Intent();
        notificationIntent.setClassName(context, context.getPackageName().concat(".MainActivity"));


        // set intent so it does not start a new activity
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        notificationIntent.putExtras(basket);

        // Request code 0 and an intent that differs only in extras match the same pending intent,
        // so FLAG_UPDATE_CURRENT overwrites the extras of any earlier one.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title, message, intent);


        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Play default notification sound
        notification.defaults |= Notification.DEFAULT_SOUND;

        // Vibrate if vibrate is enabled
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(0, notification);
    }

    private void updateNotification(Context context, String message, String channelID, String articleID) {

        // Parsed without trimming, unlike the Article id below: " 12" fails here and leaves the
        // notification id at 0, while the article still gets 12.
        int idAsInt = 0;
        try {
            idAsInt = Integer.parseInt(articleID);
        } catch (Exception ex) {

        }
        int icon = R.drawable.ic_launcher;

        long when = System.currentTimeMillis();


        String title = context.getString(R.string.app_name);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, message, when);


        Article ar = new Article();


        try {
            // A null articleID throws on trim() and a non-numeric one fails parseInt; either way
            // the catch falls back to id 0.
            ar.setArticleID(Integer.parseInt(articleID.trim()));
        } catch (Exception ex) {
            ar.setArticleID(0);
        }

        Channel ch = new Channel();
        try {
            ch.setChannelID(Integer.parseInt(channelID.trim()));
        } catch (Exception ex) {
            ch.setChannelID(0);
        }


        // The channel is built holding only this one article, so the details screen receives a
        // one-item channel.
        ch.addArticle(ar);


        Bundle basket = new Bundle();
        basket.putSerializable("article", ar);
        basket.putSerializable("channel", ch);
        basket.putBoolean("fromChannelList", false);
        basket.putBoolean("isFavorite", false);
        basket.putInt("caller", 1);

        Intent notificationIntent = new Intent();
        notificationIntent.setClassName(context, context.getPackageName().concat(".activities.ArticleDetailsActivity"));


        // bring an existing activity to the front instead of stacking a new one
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        notificationIntent.putExtras(basket);
        // Intent matching ignores extras but compares the action, so a timestamped action makes
        // each notification's intent distinct and keeps an earlier notification's pending intent,
        // with its own article, from being reused and overwritten.
        notificationIntent.setAction("actionstring" + System.currentTimeMillis());

        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title, message, intent);


        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Play default notification sound
        notification.defaults |= Notification.DEFAULT_SOUND;

        // Vibrate if vibrate is enabled
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // The article id is the notification id: a repeat of the same article replaces its
        // notification, different articles stack, and unparseable ids all share 0.
        notificationManager.notify(idAsInt, notification);
    }

    // Notification.Builder with BigTextStyle needs API 16, which the TargetApi annotation declares
    // for this method.
    @SuppressLint ("NewApi")
    @TargetApi (Build.VERSION_CODES.JELLY_BEAN)
    public static void testNotificationExpand(Context context, String message, String channelID, String articleID) {

        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();

        String title = context.getString(R.string.app_name);

        int idAsInt = 0;
        try {
            idAsInt = Integer.parseInt(articleID);
        } catch (Exception ex) {

        }

        Article ar = new Article();
        // Only this path marks the article as Arabic; updateNotification leaves its language
        // unset.
        ar.setLanguageID(Article.ARABIC);

        try {
            ar.setArticleID(Integer.parseInt(articleID.trim()));
        } catch (Exception ex) {
            ar.setArticleID(0);
        }

        Channel ch = new Channel();
        try {
            ch.setChannelID(Integer.parseInt(channelID.trim()));
        } catch (Exception ex) {
            ch.setChannelID(0);
        }


        ch.addArticle(ar);


        Bundle basket = new Bundle();
        basket.putSerializable("article", ar);
        basket.putSerializable("channel", ch);
        basket.putBoolean("fromChannelList", false);
        basket.putBoolean("isFavorite", false);
        basket.putInt("caller", 1);

        Intent notificationIntent = new Intent();
        notificationIntent.setClassName(context, context.getPackageName().concat(".activities.ArticleDetailsActivity"));


        // bring an existing activity to the front instead of stacking a new one
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        notificationIntent.putExtras(basket);
        // The action reuses the same timestamp as the notification time, to make this intent
        // distinct from earlier ones.
        notificationIntent.setAction("actionstring" + when);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // With flags 0 an existing matching pending intent would be returned unchanged, so its
        // extras would not be updated; the timestamped action above is what gives each message its
        // own pending intent and article.
        final PendingIntent pi = PendingIntent.getActivity(context, 0, notificationIntent, 0);


        Notification notification;
        Notification.Builder b = new Notification.Builder(context).setContentTitle(title).setContentText(message).setSmallIcon(icon)
                .setAutoCancel(true).setWhen(when).setTicker(message).setContentIntent(pi);

        // Expandable big text style showing the full message
        Notification.BigTextStyle secondPageStyle = new Notification.BigTextStyle(b);
        // Building through the style gives a notification whose expanded view shows the full
        // message, while the collapsed view shows the single content text line.
        secondPageStyle.bigText(message);

        notification = secondPageStyle.build();
        // Auto-cancel is already set on the builder; sound and vibration defaults are added to the
        // notification after it is built.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // Uses the article id as the notification id, the same rule as updateNotification.
        notificationManager.notify(idAsInt, notification);
    }
}
