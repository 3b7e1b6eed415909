package com.oblevex.android.mobile.assafir;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.oblevex.android.mobile.assafir.activities.ArticleDetailsActivity;
import com.oblevex.android.mobile.assafir.activities.ChannelListActivity;
import com.oblevex.android.mobile.assafir.classes.Article;

import newsservice.NewsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts the app's world for a test: the stand-in server, and AsyncTasks run where they start. */
public final class TestSupport {

    /**
     * The class holds only static helpers.
     */
    private TestSupport() {
    }

    public static NewsServer startServer() throws Exception {
        // AsyncTasks run inline on the thread that starts them, so their results are in place as
        // soon as the starting call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the app keeps its loaded channels in statics, which outlive one test
        MyApplication.AllChannels = new ArrayList<>();
        // These statics also outlive a test. Clearing channelListLoaded makes the next home screen
        // fetch channels again.
        MyApplication.AllChannels1 = new ArrayList<>();
        MyApplication.channelListLoaded = false;
        MyApplication.crashCaller = 0;
        MyApplication.crashingCounter = 0;
        // Tests edit the returned server's data to change what later requests answer.
        return NewsServer.start();
    }

    /** Runs what the main thread has queued for the next second, layout passes included. */
    public static void idle() {
        // Ten steps of 100 ms rather than one step of a second, so that work posted with a short
        // delay during a step still runs within the second.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The headlines of the articles that a list shows, its header and footer rows left out. */
    public static List<String> headlines(ListView list) {
        List<String> headlines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Header, footer and load-more rows are skipped by their type, not by their position.
            if (list.getAdapter().getItem(i) instanceof Article) {
                headlines.add(((Article) list.getAdapter().getItem(i)).getMainHeadline());
            }
        }
        return headlines;
    }

    /** The device loses its network: the app finds no active connection. */
    public static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app finds no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A device that was added on the server before and has run the app once. */
    public static void knownDevice() {
        // commit writes the values at once, before the next activity reads them.
        prefs().edit().putString("deviceId", "1000").putBoolean("firstRun", false).commit();
    }

    /** The home screen as the launcher opens it, with its channels and first pages loaded. */
    public static ChannelListActivity openHome() {
        return homeController().get();
    }

    public static ActivityController<ChannelListActivity> homeController() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class);
        // The intent carries Constants.IMAGES under the key that ChannelListActivity reads.
        intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", Constants.IMAGES);
        ActivityController<ChannelListActivity> home = Robolectric.buildActivity(ChannelListActivity.class, intent).setup();
        idle();
        return home;
    }

    /** The details screen as a tap on a row (1 = first article) of the home screen's first page opens it. */
    public static ArticleDetailsActivity openDetails(ChannelListActivity home, int row) {
        return detailsController(home, row).get();
    }

    public static ActivityController<ArticleDetailsActivity> detailsController(ChannelListActivity home, int row) {
        ListView list = home.findViewById(R.id.listChannelMainUI);
        // The click only records the started intent. The details activity is then built from that
        // intent.
        list.performItemClick(null, row, 0);
        ActivityController<ArticleDetailsActivity> details = Robolectric.buildActivity(ArticleDetailsActivity.class,
                nextStarted(home)).setup();
        idle();
        return details;
    }

    /** The view of one page of the details pager. */
    public static View page(ArticleDetailsActivity details, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". Only pages
        // that the pager has already created are found; otherwise the lookup is null and getView
        // throws.
        return details.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pagerDetialsNews + ":" + position).getView();
    }

    /** The HTML that a web view, such as the article body, was last given. */
    public static String html(View webView) {
        // Only content given through loadDataWithBaseURL is seen here, not content given through
        // loadUrl.
        return shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data;
    }

    /** Runs the services that the app started, as the system would (GCMIntentService here). */
    public static void runStartedServices() throws Exception {
        // onHandleIntent is protected, so reflection calls it directly without the service's
        // worker thread. Every started service is run as GCMIntentService.
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        Intent intent;
        // The loop runs until no started service is left, including services started by a handled
        // intent.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            handle.invoke(Robolectric.buildService(GCMIntentService.class, intent).create().get(), intent);
        }
    }

    public static Intent nextStarted(Activity activity) {
        // The intent is removed as it is returned, so the next call gives the next one, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Work that the click posted runs before the caller checks the screen.
        idle();
    }
}
