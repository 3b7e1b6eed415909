/*
 * Asserts nothing, so it fails only if a step throws. The main looper is drained after each screen
 * is built so that work posted by the splash and home screens finishes before their state is
 * printed. The home screen is built from the very intent the splash started, so any extras it set
 * carry over.
 */
package com.oblevex.android.mobile.assafir;

import static com.oblevex.android.mobile.assafir.TestSupport.*;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevex.android.mobile.assafir.activities.ChannelListActivity;
import com.oblevex.android.mobile.assafir.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: a new user's first run under Robolectric against the stand-in server, from
 * the launcher to the home screen, whose contents it prints. Not part of the test command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        startServer();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Runs the work the splash screen posted, such as its network calls, before their results
        // are read.
        idle();
        // Runs the services started so far, whose results feed the two lines printed below.
        runStartedServices();
        // "-1" is printed when no device id has been stored.
        System.out.println("device id from the server: " + prefs().getString("deviceId", "-1"));
        System.out.println("push registered on the server: " + PushNotificationActions.isRegistered(splash));

        // Building from the started intent keeps the extras the splash put in, such as the image
        // list.
        ChannelListActivity home = Robolectric.buildActivity(ChannelListActivity.class, nextStarted(splash)).setup().get();
        idle();
        TextView title = home.findViewById(R.id.AssafirHomeTitleUI);
        // When the title view is hidden, the bar shows the logo instead, so that is what gets
        // printed.
        System.out.println("top bar title: " + (title.isShown() ? title.getText() : "[logo]"));
        ListAdapter menu = ((ListView) home.findViewById(R.id.listd)).getAdapter();
        for (int i = 0; i < menu.getCount(); i++) {
            System.out.println("menu: " + menu.getItem(i));
        }
        ListView list = home.findViewById(R.id.listChannelMainUI);
        for (String headline : headlines(list)) {
            System.out.println("headline: " + headline);
        }
        Button loadMore = list.findViewWithTag("loadButton");
        // findViewWithTag returns null when the list has no load-more footer.
        System.out.println("load more: " + (loadMore == null ? "(none)" : loadMore.getText()));
    }
}
