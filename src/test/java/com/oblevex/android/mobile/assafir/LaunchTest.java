/*
 * Tests SplashActivity as the launcher opens it, against the news server. On a first run it must
 * register the device and push notifications before opening home; for a known device it opens home
 * without filling the channel cache.
 */
package com.oblevex.android.mobile.assafir;

import static com.oblevex.android.mobile.assafir.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.oblevex.android.mobile.assafir.activities.ChannelListActivity;
import com.oblevex.android.mobile.assafir.activities.SplashActivity;

import newsservice.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The server is kept so that tests can read the device record it holds.
     */
    NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @Test
    public void firstRunAddsTheDeviceAndOpensHome() throws Exception {
        // No preferences are written before this test, so the splash treats it as a first run.
        // runStartedServices runs the GCMIntentService work the splash queued, after which
        // deviceId is 1000 and the server's record has Notification true.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        runStartedServices();

        assertEquals("1000", prefs().getString("deviceId", "-1"));
        assertTrue(server.device("1000").getBoolean("Notification"));
        assertTrue(PushNotificationActions.isRegistered(splash));
        Intent next = nextStarted(splash);
        assertEquals(ChannelListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void knownDeviceOpensTheChannelList() {
        knownDevice();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();

        assertNotNull(MyApplication.faceBold);
        // The cache is still empty, so opening the splash for a known device loads no channels.
        assertTrue(MyApplication.SQLDBC.getChannelsWithSub().isEmpty());
        Intent next = nextStarted(splash);
        assertEquals(ChannelListActivity.class.getName(), next.getComponent().getClassName());
    }
}
