package com.oblevex.android.mobile.assafir;

import static com.oblevex.android.mobile.assafir.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;

import com.oblevex.android.mobile.assafir.activities.ChannelListActivity;
import com.oblevex.android.mobile.assafir.activities.FavoritesNewsActivity;
import com.oblevex.android.mobile.assafir.activities.SearchableActivity;
import com.oblevex.android.mobile.assafir.activities.SettingsActivity;
import com.oblevex.android.mobile.assafir.activities.WebViewActivity;
import com.oblevex.android.mobile.assafir.classes.Channel;

import newsservice.NewsServer;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        startServer();
        knownDevice();
    }

    static ListView firstPage(ChannelListActivity home) {
        return home.findViewById(R.id.listChannelMainUI);
    }

    @Test
    public void channelsComeFromTheServerAndAreCached() {
        ChannelListActivity home = openHome();

        assertEquals(5, ((ListView) home.findViewById(R.id.listd)).getAdapter().getCount());
        assertEquals(4, MyApplication.AllChannels.size());
        List<Channel> cached = MyApplication.SQLDBC.getChannelsWithSub();
        assertEquals("الأخبار", cached.get(0).getChannelName());
        assertEquals(21, cached.get(1).getSubChannels().get(0).getChannelID());
        assertEquals(4, cached.size());
    }

    @Test
    public void eachPageShowsItsChannelsFirstPage() {
        ChannelListActivity home = openHome();

        List<String> first = headlines(firstPage(home));
        assertEquals(5, first.size());
        assertEquals("الحكومة تقر الموازنة العامة", first.get(0));
        assertEquals(5, MyApplication.AllChannels.get(0).getArticles().size());
        assertEquals(2, MyApplication.AllChannels.get(1).getArticles().size());
    }

    @Test
    public void loadMoreAppendsTheNextPage() {
        ChannelListActivity home = openHome();
        Button loadMore = firstPage(home).findViewWithTag("loadButton");
        assertEquals("المزيد...", loadMore.getText().toString());

        loadMore.performClick();
        idle();

        List<String> shown = headlines(firstPage(home));
        assertEquals(10, shown.size());
        assertEquals("إضراب في القطاع العام", shown.get(6));
    }

    @Test
    public void pullToRefreshReloadsTheFirstPage() throws Exception {
        NewsServer server = NewsServer.start();
        ChannelListActivity home = openHome();
        JSONObject latest = new JSONObject(server.data().getJSONArray("Articles").getJSONObject(0).toString());
        latest.put("ArticleID", 500).put("MainHeadline", "خبر عاجل").put("ArticleDateTime", "/Date(1797000000000)/");
        server.data().getJSONArray("Articles").put(latest);

        ListView list = firstPage(home);
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 10, 400, 0));
        idle();

        List<String> shown = headlines(firstPage(home));
        assertEquals(5, shown.size());
        assertEquals("خبر عاجل", shown.get(0));
    }

    @Test
    public void offlineTheCacheFillsChannelsAndPages() {
        openHome();
        goOffline();

        ChannelListActivity home = openHome();

        assertEquals(4, MyApplication.AllChannels.size());
        assertEquals(5, headlines(firstPage(home)).size());
    }

    @Test
    public void aServerThatDoesNotAnswerLeavesTheCachedPages() {
        openHome();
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

        menu.performItemClick(null, 3, 0);
        idle();
        assertEquals(3, ((ViewPager) home.findViewById(R.id.pagerMainNews)).getCurrentItem());

        menu.performItemClick(null, 4, 0);
        Intent link = nextStarted(home);
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://news.example/live", link.getStringExtra("url"));
    }

    @Test
    public void overflowMenuOpensEachScreen() {
        ChannelListActivity home = openHome();
        ListView overflow = home.findViewById(R.id.listOverflow);
        Class<?>[] screens = {SearchableActivity.class, WebViewActivity.class, WebViewActivity.class,
                FavoritesNewsActivity.class, SettingsActivity.class};

        for (int i = 0; i < screens.length; i++) {
            overflow.performItemClick(null, i, 0);
            assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
        }
    }
}
