/*
 * Exercises the home screen, ChannelListActivity, against the news server that TestSupport starts,
 * with AsyncTasks run inline so a load has finished once idle() returns. Each test opens home
 * through openHome or homeController and then checks one area: the fly-out channel menu, each
 * pager page's first articles, load-more, the timed reload, pull-to-refresh, the overflow menu, or
 * the fallback to the channels cached in MyApplication.SQLDBC when the server is offline, silent
 * or sends broken data. One test instead lays out a bare FlyOutContainer inside a plain Activity.
 */
package com.oblevex.android.mobile.assafir;

import static com.oblevex.android.mobile.assafir.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.oblevex.android.mobile.assafir.activities.ChannelListActivity;
import com.oblevex.android.mobile.assafir.activities.FavoritesNewsActivity;
import com.oblevex.android.mobile.assafir.activities.SearchableActivity;
import com.oblevex.android.mobile.assafir.activities.SettingsActivity;
import com.oblevex.android.mobile.assafir.activities.WebViewActivity;
import com.oblevex.android.mobile.assafir.classes.Channel;
import com.renronor.flyoutmenu.library.FlyOutContainer;

import newsservice.NewsServer;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * startServer clears the channel lists that MyApplication keeps in statics, which would
     * otherwise carry over from an earlier test. knownDevice then stores deviceId 1000 and
     * firstRun false, so home opens for a device that is already added.
     */
    @Before
    public void setUp() throws Exception {
        startServer();
        knownDevice();
    }

    /**
     * Every pager page holds a listChannelMainUI list, and findViewById returns the first match of
     * its depth-first search. The tests treat that match as page one and reach later pages through
     * pager.getChildAt.
     */
    static ListView firstPage(ChannelListActivity home) {
        return home.findViewById(R.id.listChannelMainUI);
    }

    @Test
    public void channelsComeFromTheServerAndAreCached() {
        ChannelListActivity home = openHome();

        // The menu adapter counts five rows while AllChannels holds four channels, so the two
        // counts are checked separately rather than assumed equal.
        assertEquals(5, ((ListView) home.findViewById(R.id.listd)).getAdapter().getCount());
        assertEquals(4, MyApplication.AllChannels.size());
        // Reading the channels back from SQLDBC shows that the load stored them together with
        // their subchannels; the second channel's first subchannel has id 21.
        List<Channel> cached = MyApplication.SQLDBC.getChannelsWithSub();
        assertEquals("الأخبار", cached.get(0).getChannelName());
        assertEquals(21, cached.get(1).getSubChannels().get(0).getChannelID());
        assertEquals(4, cached.size());
    }

    @Test
    public void eachPageShowsItsChannelsFirstPage() {
        ChannelListActivity home = openHome();

        // The first page shows five headlines, the same number of articles kept on channel 0.
        // Channel 1 keeps two, which is what the second page shows in the later tests.
        List<String> first = headlines(firstPage(home));
        assertEquals(5, first.size());
        assertEquals("الحكومة تقر الموازنة العامة", first.get(0));
        assertEquals(5, MyApplication.AllChannels.get(0).getArticles().size());
        assertEquals(2, MyApplication.AllChannels.get(1).getArticles().size());
    }

    @Test
    public void loadMoreAppendsTheNextPage() {
        ChannelListActivity home = openHome();
        // The load-more button is a row inside the list, found by its "loadButton" tag, and
        // headlines() leaves such rows out of its count.
        Button loadMore = firstPage(home).findViewWithTag("loadButton");
        assertEquals("المزيد...", loadMore.getText().toString());

        loadMore.performClick();
        idle();

        // Ten headlines means one more page of five was appended, so index 6 is the second article
        // of the new page.
        List<String> shown = headlines(firstPage(home));
        assertEquals(10, shown.size());
        assertEquals("إضراب في القطاع العام", shown.get(6));
    }

    @Test
    public void theTwoMinuteReloadRunsOnceAPageFromPageOneUntilTheScreenCloses() {
        ActivityController<ChannelListActivity> controller = homeController();
        ChannelListActivity home = controller.get();
        firstPage(home).findViewWithTag("loadButton").performClick();
        idle();
        // The counter is held in a one-element array because a lambda cannot assign a local
        // variable.
        final int[] loads = {0};
        // The counting executor still runs each task at once, and it counts every AsyncTask
        // started from here on, not only reloads.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            loads[0]++;
            task.run();
        });

        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        // one reload for each of the two pages that the pager holds
        assertEquals(2, loads[0]);
        assertEquals("الحكومة تقر الموازنة العامة", headlines(firstPage(home)).get(0));

        // The controller steps through the lifecycle in order. Four more minutes of main-looper
        // time then leave the count at 2, which shows the timer no longer fires after destroy.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        assertEquals(2, loads[0]);
    }

    @Test
    public void aRecreatedHomeKeepsEachPagesChannel() {
        // recreate() destroys the activity and builds a new one. Two minutes of looper time let
        // the pages' reload run, after which page one shows five headlines and page two shows two,
        // the counts of channels 0 and 1.
        ChannelListActivity home = homeController().recreate().get();
        // the pages' next reload shows their channels
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);

        ViewPager pager = home.findViewById(R.id.pagerMainNews);
        assertEquals(5, headlines(firstPage(home)).size());
        assertEquals(2, headlines((ListView) pager.getChildAt(1).findViewById(R.id.listChannelMainUI)).size());
    }

    @Test
    public void pullToRefreshReloadsTheFirstPage() throws Exception {
        // The article is added after home has loaded, so only a later request can return it.
        NewsServer server = NewsServer.start();
        ChannelListActivity home = openHome();
        // Parsing the toString output builds an independent copy, so changing its id, headline and
        // date leaves the original article untouched.
        JSONObject latest = new JSONObject(server.data().getJSONArray("Articles").getJSONObject(0).toString());
        latest.put("ArticleID", 500).put("MainHeadline", "خبر عاجل").put("ArticleDateTime", "/Date(1797000000000)/");
        server.data().getJSONArray("Articles").put(latest);

        ListView list = firstPage(home);
        // Only a down event at y=5 and an up event at y=400, 300 ms later, are sent: a 395-pixel
        // drag downward from the top of the list.
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 10, 400, 0));
        idle();

        List<String> shown = headlines(firstPage(home));
        // The count stays at five with the new article first, so the refresh replaced page one
        // rather than appending to it.
        assertEquals(5, shown.size());
        assertEquals("خبر عاجل", shown.get(0));
    }

    @Test
    public void offlineTheCacheFillsChannelsAndPages() {
        // The first open, while online, fills the cache. goOffline then clears the active network,
        // so the second open must take both the channels and page one from the cache.
        openHome();
        goOffline();

        ChannelListActivity home = openHome();

        assertEquals(4, MyApplication.AllChannels.size());
        assertEquals(5, headlines(firstPage(home)).size());
    }

    @Test
    public void aChannelListThatBreaksPartWayKeepsTheStoredChannels() throws Exception {
        openHome();
        // Removing DirectLink from the third channel makes the second load break partway, and the
        // four channels stored by the first open must remain.
        NewsServer.start().data().getJSONArray("Channels").getJSONObject(2).remove("DirectLink");

        openHome();

        assertEquals(4, MyApplication.SQLDBC.getChannelsWithSub().size());
        assertEquals(4, MyApplication.AllChannels.size());
    }

    @Test
    public void aServerThatDoesNotAnswerLeavesTheCachedPages() {
        openHome();
        // With the server stopped, the second open gets no answer. It must neither finish the
        // activity nor empty the cached pages: five articles on page one and two on page two.
        NewsServer.stop();

        ChannelListActivity home = openHome();

        assertFalse(home.isFinishing());
        assertEquals(5, headlines(firstPage(home)).size());
        ViewPager pager = home.findViewById(R.id.pagerMainNews);
        assertEquals(2, headlines((ListView) pager.getChildAt(1).findViewById(R.id.listChannelMainUI)).size());
    }

    @Test
    public void flyOutMenuMovesThePagerOrOpensTheDirectLink() {
        ChannelListActivity home = openHome();
        ListView menu = home.findViewById(R.id.listd);

        // Menu row 3 moves the pager to item 3, while row 4 starts WebViewActivity with a "url"
        // extra. nextStarted takes that intent off the queue.
        menu.performItemClick(null, 3, 0);
        idle();
        assertEquals(3, ((ViewPager) home.findViewById(R.id.pagerMainNews)).getCurrentItem());

        menu.performItemClick(null, 4, 0);
        Intent link = nextStarted(home);
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://news.example/live", link.getStringExtra("url"));
    }

    @Test
    public void theFlyOutContainerPlacesItsChildrenInsideItselfWhereverItStands() {
        // A View's left and top are measured from its parent. Placed at margins 20 and 50 in a
        // 300x400 slot, the container's top is 50, yet its content must sit at 0,0 and fill the
        // full 400-pixel height.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlyOutContainer container = new FlyOutContainer(activity);
        View menu = new View(activity);
        View content = new View(activity);
        container.addView(menu);
        container.addView(content);
        FrameLayout parent = new FrameLayout(activity);
        FrameLayout.LayoutParams below = new FrameLayout.LayoutParams(300, 400);
        below.leftMargin = 20;
        below.topMargin = 50;
        parent.addView(container, below);
        activity.setContentView(parent);
        idle();

        assertEquals(50, container.getTop());
        assertEquals(0, content.getLeft());
        assertEquals(0, content.getTop());
        assertEquals(400, content.getBottom());
    }

    @Test
    public void overflowMenuOpensEachScreen() {
        ChannelListActivity home = openHome();
        ListView overflow = home.findViewById(R.id.listOverflow);
        // The screens array is indexed by overflow row, and rows 1 and 2 both open
        // WebViewActivity. Each nextStarted call takes one intent off the queue, so every pass
        // checks only the intent its own click started.
        Class<?>[] screens = {SearchableActivity.class, WebViewActivity.class, WebViewActivity.class,
                FavoritesNewsActivity.class, SettingsActivity.class};

        for (int i = 0; i < screens.length; i++) {
            overflow.performItemClick(null, i, 0);
            assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
        }
    }
}
