/*
 * Robolectric tests of the article detail screen. Each test starts the server, registers a known
 * device, opens the home list, then opens the details for row 1 (article 101) through the shared
 * helpers. The tests read and set static state, namely ArticleDetailsActivity.currentArticle and
 * MyApplication.channelListLoaded, so each one sets what it relies on. Server data can be edited
 * between opening home and opening details.
 */
package com.oblevex.android.mobile.assafir;

import static com.oblevex.android.mobile.assafir.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblevex.android.mobile.assafir.activities.ArticleDetailsActivity;
import com.oblevex.android.mobile.assafir.activities.ChannelListActivity;
import com.oblevex.android.mobile.assafir.activities.WebViewActivity;
import com.oblevex.android.mobile.assafir.classes.Article;
import com.oblevex.android.mobile.assafir.sqlite.SQLiteDataBaseFavorites;

import newsservice.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsTest {

    /**
     * Kept so a test can change the server's data after the home list has loaded.
     */
    NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        knownDevice();
    }

    /**
     * Throws ClassCastException if the id is not a TextView on that page.
     */
    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aChannelRowOpensTheDownloadedArticle() {
        // Row 1 opens article 101, as the favourite test below confirms through the database.
        ArticleDetailsActivity details = openDetails(openHome(), 1);
        View page = page(details, 0);

        assertEquals("الحكومة تقر الموازنة العامة", text(page, R.id.detailslistnewsItem));
        assertEquals("أقرت الحكومة مشروع الموازنة بعد جلسة طويلة", text(page, R.id.sub_headline));
        assertEquals("خاص", text(page, R.id.label_name));
        // The date line starts with the author's name, then " | ".
        assertTrue(text(page, R.id.datelistnewsItem).startsWith("سمير الخطيب | "));
        assertTrue(text(page, R.id.lastUpdate).contains("اّخر تحديث"));
        assertTrue(html(page.findViewById(R.id.newsDetailsText)).contains("تتابع الجريدة تفاصيل الخبر"));
        // Article 101 has two images, so its pager has two pages.
        assertEquals(2, ((ViewPager) page.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("الأخبار", ((TextView) details.findViewById(R.id.detailsChannelNameUI)).getText().toString());
    }

    @Test
    public void swipingMovesThroughTheChannelsArticles() {
        ActivityController<ArticleDetailsActivity> controller = detailsController(openHome(), 1);
        ArticleDetailsActivity details = controller.get();

        // Page 2 is the channel's third article, id 103.
        details.mPager.setCurrentItem(2);
        idle();

        assertEquals("ارتفاع أسعار المحروقات", text(page(details, 2), R.id.detailslistnewsItem));
        assertEquals(103, ArticleDetailsActivity.currentArticle.getArticleID());

        // leaving the app and coming back keeps the article swiped to
        controller.pause().stop().restart().start().resume();
        assertEquals(103, ArticleDetailsActivity.currentArticle.getArticleID());
    }

    @Test
    public void aRecreatedScreenKeepsItsPages() {
        // Recreation stands in for a configuration change; idle lets any reload finish before the
        // page is read.
        ArticleDetailsActivity details = detailsController(openHome(), 1).recreate().get();
        idle();

        // The restored screen must not close itself for lack of its pages.
        assertFalse(details.isFinishing());
        assertEquals("الحكومة تقر الموازنة العامة", text(page(details, 0), R.id.detailslistnewsItem));
    }

    @Test
    public void theTextSizeBarStoresTheSizeThatPagesTake() {
        ArticleDetailsActivity details = openDetails(openHome(), 1);
        SeekBar bar = details.findViewById(R.id.textsizeSeek);

        bar.setProgress(5);
        // setProgress alone does not end a drag, so the stop callback is called directly; progress
        // 5 yields the stored size "17" and a 17px CSS font size.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();

        assertEquals("17", prefs().getString("textSize", ""));
        assertTrue(html(page(details, 0).findViewById(R.id.newsDetailsText)).contains("font-size:17px"));
    }

    @Test
    public void theTextSizeButtonOpensTheBarBeforeTheChannelListHasLoaded() {
        ChannelListActivity home = openHome();
        // Resetting the flag after home has loaded makes details behave as though the list were
        // still loading.
        MyApplication.channelListLoaded = false;
        // the channel list's download has not ended yet
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ArticleDetailsActivity details = openDetails(home, 1);

        click(details, R.id.text_sizeimageView);

        assertEquals(View.VISIBLE, details.findViewById(R.id.seekBarModule).getVisibility());
    }

    @Test
    public void backReturnsToTheChannelList() {
        ArticleDetailsActivity details = openDetails(openHome(), 1);

        click(details, R.id.backArrowDetails);

        // Back starts the channel list explicitly and finishes this screen.
        assertEquals(ChannelListActivity.class.getName(), nextStarted(details).getComponent().getClassName());
        assertTrue(details.isFinishing());
    }

    @Test
    public void theFavouriteButtonSavesAndRemovesTheArticle() {
        ArticleDetailsActivity details = openDetails(openHome(), 1);
        ImageView favourite = details.findViewById(R.id.favoriteimageView);
        // The database is opened directly so rows can be checked without going through the screen.
        SQLiteDataBaseFavorites favourites = new SQLiteDataBaseFavorites(details).open();

        // The button toggles: the first click stores 101 and shows the "on" drawable, and the
        // second deletes it and shows the gray one.
        click(details, R.id.favoriteimageView);
        assertTrue(favourites.ExistArticle(101));
        assertEquals(R.drawable.favorite_on, shadowOf(favourite.getDrawable()).getCreatedFromResId());

        click(details, R.id.favoriteimageView);
        assertFalse(favourites.ExistArticle(101));
        assertEquals(R.drawable.favoritegray, shadowOf(favourite.getDrawable()).getCreatedFromResId());
    }

    /**
     * Registers an activity named packageName + ".Share" for the text/plain send intent, so the
     * package manager lists it for ShareHelper.
     */
    static void installSender(String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Share";
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, app);
    }

    @Test
    public void shareGivesEachKindOfAppItsText() {
        // The order of installation sets the order of resolution, so twitter becomes the chooser's
        // target and facebook, mail and sms fill the initial list as indexes 0 to 2.
        for (String app : new String[] {"com.twitter.android", "com.facebook.katana", "com.example.mail", "com.example.sms"}) {
            installSender(app);
        }
        ArticleDetailsActivity details = openDetails(openHome(), 1);

        click(details, R.id.shareimageView);

        Intent chooser = nextStarted(details);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Intent twitter = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The tweet starts with the headline, followed directly by the "via" handle.
        assertTrue(twitter.getStringExtra(Intent.EXTRA_TEXT).startsWith("الحكومة تقر الموازنة العامةvia@examplenews"));
        assertEquals("http://news.example/Article/101", ((Intent) others[0]).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/html", ((Intent) others[1]).getType());
        assertTrue(((Intent) others[1]).getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("جريدة المثال"));
        // The plain text for other apps ends with a newline and the article link.
        assertTrue(((Intent) others[2]).getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://news.example/Article/101"));
    }

    @Test
    public void linksInTheBodyOpenDetailsMailOrTheWebPage() {
        ArticleDetailsActivity details = openDetails(openHome(), 1);
        JustifiedTextView body = page(details, 0).findViewById(R.id.newsDetailsText);

        // each link is handled by the app, so the body's web view does not load it as well
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "com.renronor.news.assafir://Article/102/"));
        Intent article = nextStarted(details);
        assertEquals(ArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(102, ((Article) article.getSerializableExtra("article")).getArticleID());

        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "mailto:desk@news.example"));
        Intent mail = nextStarted(details);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        // The mail chooser wraps an intent whose data carries the address as its scheme-specific
        // part.
        assertEquals("desk@news.example", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());

        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "http://news.example/more"));
        Intent web = nextStarted(details);
        // Ordinary web links open in the app's WebViewActivity, with the URL passed as the "url"
        // extra.
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://news.example/more", web.getStringExtra("url"));
    }

    @Test
    public void anArticleTheServerDoesNotKnowKeepsItsListText() throws Exception {
        ChannelListActivity home = openHome();
        // After home has loaded, the server's first article gets id 999, so the details download
        // cannot find 101.
        server.data().getJSONArray("Articles").getJSONObject(0).put("ArticleID", 999);

        ArticleDetailsActivity details = openDetails(home, 1);

        assertFalse(details.isFinishing());
        // Without server data, the page keeps the headline it got from the list and stays open.
        assertEquals("الحكومة تقر الموازنة العامة", text(page(details, 0), R.id.detailslistnewsItem));
    }
}
