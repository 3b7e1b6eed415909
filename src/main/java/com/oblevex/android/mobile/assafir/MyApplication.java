/*
 * Sets up process-wide state when the app starts and exposes it through static fields that other
 * classes read directly. onCreate opens the SQLite cache, fills the marital-status list,
 * configures the shared image loader, loads four typefaces from assets, records screen size and
 * density, and registers an activity lifecycle handler. onTerminate closes the cache again.
 * Analytics trackers are built lazily for each TrackerName and cached in an instance map. The
 * static fields are assigned in onCreate, so code that reads SQLDBC, the typefaces or the screen
 * values relies on onCreate having run first.
 */
package com.oblevex.android.mobile.assafir;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.oblevex.android.mobile.assafir.classes.Article;
import com.oblevex.android.mobile.assafir.classes.Channel;
import com.oblevex.android.mobile.assafir.classes.Device;
import com.oblevex.android.mobile.assafir.classes.MenuItem;
import com.oblevex.android.mobile.assafir.classes.User;
import com.oblevex.android.mobile.assafir.sqlite.SQLiteDataBaseCaching;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class MyApplication extends Application {

    public static User user;
    public static float widthDpi;
    public static float heightDpi;
    private static final String TAG = "MyApp";
    public static int fontSize;
    public static Device device;

    /**
     * Holds the Lollipop API level (21).
     */
    public static int LOLLIPOP = Build.VERSION_CODES.LOLLIPOP;


    public static SQLiteDataBaseCaching SQLDBC;
    public static Typeface faceLight;
    public static Typeface faceBold;
    public static Typeface faceTahoma;
    public static Typeface faceFrenchTitle;

    public static boolean restarted = false;
    public static Bundle crashBundle = new Bundle();
    public static int crashCaller = 0;
    public static int crashingCounter = 0;

    private static final String PROPERTY_ID = "UA-0000000-0";
    public static int GENERAL_TRACKER = 0;

    public static boolean fullSizeAdShowed = false;
    /**
     * Pixel sizes filled by GetScreenDimesions; they stay 0 until onCreate has run.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerName
    {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Holds at most one tracker per name; it is only touched inside the synchronized getTracker,
     * so concurrent callers share the same instance.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Builds a tracker on the first request for a name and returns the cached one after that. For
     * example, the first APP_TRACKER call builds it from R.xml.app_tracker, and later calls skip
     * creation.
     */
    public synchronized Tracker getTracker(TrackerName trackerId)
    {
        if (!mTrackers.containsKey(trackerId))
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            Tracker tracker;

            if (trackerId == TrackerName.APP_TRACKER)
            {
                tracker = analytics.newTracker(R.xml.app_tracker);
            }
            else if (trackerId == TrackerName.GLOBAL_TRACKER)
            {
                // GLOBAL_TRACKER is the only case built from a property id string rather than an
                // XML resource.
                tracker = analytics.newTracker(PROPERTY_ID);
            }
            else
            {
                // Any other name, which means ECOMMERCE_TRACKER, reads its configuration from
                // R.xml.ecommerce_tracker.
                tracker = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            mTrackers.put(trackerId, tracker);
        }
        return mTrackers.get(trackerId);
    }


    public static boolean channelListLoaded = false;
    public static ArrayList<Article> SearchResult = new ArrayList<Article>();
    public static ArrayList<Channel> AllChannels = new ArrayList<Channel>();
    public static ArrayList<Channel> AllChannels1 = new ArrayList<Channel>();

    public static ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
    public static ArrayList<String> MaritalStatus = new ArrayList<String>();

    public static HashMap<String, String> DataLabel = new HashMap<String, String>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The cache is opened first so the static SQLDBC is ready for any activity, since
        // activities start only after the application's onCreate.
        SQLDBC = new SQLiteDataBaseCaching(this); // db
        SQLDBC.open();

        Channel ch = new Channel();
        ch.addArticle(new Article());

        // The Arabic label sits at index 0 and the five status options at indexes 1 to 5. onCreate
        // runs once per process, so the list is filled once.
        MaritalStatus.add("الوضع العائلي");
        MaritalStatus.add("Unspecified");
        MaritalStatus.add("Single");
        MaritalStatus.add("Married");
        MaritalStatus.add("Divorced");
        MaritalStatus.add("Widow");

        // The image loader singleton must be initialised before any display call uses it.
        initImageLoader(getApplicationContext());

        // Loaded once and shared, so views reuse the same Typeface objects instead of reading the
        // font files again.
        faceLight = Typeface.createFromAsset(getAssets(), "fonts/DroidKufi-Regular.ttf");
        faceBold = Typeface.createFromAsset(getAssets(), "fonts/DroidKufi-Bold.ttf");
        faceTahoma = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");
        faceFrenchTitle =
                Typeface.createFromAsset(getAssets(), "fonts/arialbd.ttf");

        GetScreenDimesions();

        // From here on, each activity lifecycle event in this process is delivered to
        // MyLifecycleHandler.
        MyLifecycleHandler mylife = new MyLifecycleHandler();
        registerActivityLifecycleCallbacks(mylife);
    }

    @Override
    public void onTerminate() {
        SQLDBC.close();
        SQLDBC = null;
    }

    /**
     * Reads the default display through the window service. getSize gives the width and height in
     * pixels, and getMetrics gives the physical pixels per inch on each axis.
     */
    private void GetScreenDimesions() {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        widthDpi = metrics.xdpi;
        heightDpi =  metrics.ydpi;
    }

    /**
     * Refreshes only the dpi fields, using an activity's own window manager; screenWidth and
     * screenHeight keep their startup values.
     */
    private static void screensize(Activity activity) {

        WindowManager w = activity.getWindowManager();
        Display d = w.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        widthDpi = metrics.xdpi;
        heightDpi = metrics.ydpi;
    }

    public static void initImageLoader(Context context) {
        // Loads images at thread priority 3 (NORM_PRIORITY 5 minus 2), below the UI thread. Disk
        // cache files are named by an MD5 of the image URI, and LIFO means the most recently
        // queued image loads first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    // Forces the overflow menu button to show by clearing ViewConfiguration's permanent menu key flag
    public static void showSettingButton(Context con) {
        try {
            ViewConfiguration config = ViewConfiguration.get(con);
            // The field is private, so setAccessible must run before setBoolean or the write
            // throws IllegalAccessException.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Any failure, such as the field being absent on a given Android version, is shown as
            // a long toast instead of being thrown.
            Toast.makeText(con, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


}
