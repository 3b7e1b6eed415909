/*
 * Tests push notifications through GCMIntentService, which runs synchronously via
 * runStartedServices. setUp starts the splash as on a first run, so the server holds device 1000.
 * push() delivers a receive intent to the service, and posted() reads the notification stored
 * under an id. The tests check that the settings checkbox carries the notification flag to the
 * server and is undone offline. They also check the text and tap target of article and
 * deleted-message notifications, and the repeating alarm set at boot.
 */
package com.oblevex.android.mobile.assafir;

import static com.oblevex.android.mobile.assafir.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;

import com.example.mygcm.GCMBaseIntentService;
import com.oblevex.android.mobile.assafir.activities.ArticleDetailsActivity;
import com.oblevex.android.mobile.assafir.activities.ChannelListActivity;
import com.oblevex.android.mobile.assafir.activities.SettingsActivity;
import com.oblevex.android.mobile.assafir.activities.SplashActivity;
import com.oblevex.android.mobile.assafir.classes.Article;

import newsservice.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    NewsServer server;
    /**
     * JUnit creates a new test instance for each test, so this application context is read again
     * every time.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Without knownDevice the splash runs as on a first run, and running its services leaves
        // device 1000 on the server for the tests below to read.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        runStartedServices();
    }

    /**
     * Setting the class name sends the message straight to GCMIntentService with the receive
     * action. runStartedServices then handles it before push returns.
     */
    void push(Intent message) throws Exception {
        app.startService(message.setAction(GCMBaseIntentService.ACTION_RECEIVE)
                .setClassName(app, GCMIntentService.class.getName()));
        runStartedServices();
    }

    /**
     * id is the id the notification was posted under: the article id for an article message, or 0
     * when there is none.
     */
    Notification posted(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void notificationsOffAndOnReachTheServer() throws Exception {
        // The controller is kept so that pause and resume can reload the screen's state after each
        // change. The box starts checked because the first run turned notifications on.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        CheckBox box = settings.get().findViewById(R.id.notifications);
        assertTrue(box.isChecked());

        // Each click queues a service run that sends the new setting. Only after
        // runStartedServices does the server's record change.
        box.performClick();
        runStartedServices();
        settings.pause().resume();
        assertFalse(server.device("1000").getBoolean("Notification"));
        assertFalse(box.isChecked());

        box.performClick();
        runStartedServices();
        settings.pause().resume();
        assertTrue(server.device("1000").getBoolean("Notification"));
        assertTrue(box.isChecked());
    }

    @Test
    public void offlineTheCheckboxChangeIsUndone() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The screen opens while online and the network is dropped just before the click. The
        // click must then be undone, leaving the box checked, and a toast must say so.
        goOffline();

        click(settings, R.id.notifications);

        assertTrue(((CheckBox) settings.findViewById(R.id.notifications)).isChecked());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMessageOpensItsArticleWhoseBackGoesToItsChannel() throws Exception {
        // All extras are strings. ArticleID 113 becomes the notification id, and its tap intent
        // opens that article's details.
        push(new Intent().putExtra("alert", "خبر عاجل").putExtra("ArticleID", "113").putExtra("CategoryID", "2"));

        Notification notification = posted(113);
        assertEquals("خبر عاجل", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        ArticleDetailsActivity details = Robolectric.buildActivity(ArticleDetailsActivity.class, tap).setup().get();
        idle();
        assertTrue(html(page(details, 0).findViewById(R.id.newsDetailsText)).contains("جلسة انتخب فيها"));

        // The back arrow starts home, and for CategoryID 2 the pager must open at item 1.
        click(details, R.id.backArrowDetails);
        ChannelListActivity home = Robolectric.buildActivity(ChannelListActivity.class, nextStarted(details)).setup().get();
        idle();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pagerMainNews)).getCurrentItem());
    }

    @Test
    public void aPushWithoutANumericArticleIdStillNotifies() throws Exception {
        // "abc" is not a number, yet a notification is still posted, under id 0, and the article
        // in its tap intent has id 0.
        push(new Intent().putExtra("alert", "تنبيه").putExtra("ArticleID", "abc"));

        Intent tap = shadowOf(posted(0).contentIntent).getSavedIntent();
        assertEquals(0, ((Article) tap.getSerializableExtra("article")).getArticleID());
    }

    @Test
    public void deletedMessagesAreNotifiedAndOpenTheApp() throws Exception {
        // A deleted_messages message carries no article. Its ticker text reports the count of 3,
        // and a tap opens SplashActivity.
        push(new Intent().putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));

        Notification notification = posted(0);
        assertEquals("From GCM: server deleted 3 pending messages!", notification.tickerText.toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void bootSetsTheAlarmThatRestartsThePushService() {
        // After the boot broadcast, the next alarm must repeat every 5 * 60 * 1000 = 300000 ms,
        // and its pending intent must start GCMIntentService.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(5 * 60 * 1000L, alarm.getIntervalMs());
        Intent started = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
    }
}
