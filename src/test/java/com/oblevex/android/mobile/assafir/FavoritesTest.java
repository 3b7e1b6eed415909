/*
 * Robolectric tests of the favourites screen. setUp starts the server, registers a known device
 * and opens the favourites database on the application context. Each test stores articles with
 * saved(), opens FavoritesNewsActivity, and uses openRow to click a list row and build the details
 * screen from the intent that click started. openRow also checks that the intent marks the article
 * as a favourite. Several tests set MyApplication.channelListLoaded to true first, so the details
 * screen does not treat the channel list as still loading.
 */
package com.oblevex.android.mobile.assafir;

import static com.oblevex.android.mobile.assafir.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblevex.android.mobile.assafir.activities.ArticleDetailsActivity;
import com.oblevex.android.mobile.assafir.activities.FavoritesNewsActivity;
import com.oblevex.android.mobile.assafir.classes.Article;
import com.oblevex.android.mobile.assafir.sqlite.SQLiteDataBaseFavorites;

import newsservice.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    SQLiteDataBaseFavorites favourites;

    @Before
    public void setUp() throws Exception {
        startServer();
        knownDevice();
        favourites = new SQLiteDataBaseFavorites(RuntimeEnvironment.getApplication()).open();
    }

    /**
     * Sets only the id, the language, the headline and the body; every other field is left at its
     * default.
     */
    static Article saved(int id, String headline, String body) {
        Article article = new Article();
        article.setArticleID(id);
        article.setLanguageID(Article.ARABIC);
        article.setMainHeadline(headline);
        article.setArticleBody(body);
        return article;
    }

    static FavoritesNewsActivity openFavourites() {
        FavoritesNewsActivity screen = Robolectric.buildActivity(FavoritesNewsActivity.class).setup().get();
        idle();
        return screen;
    }

    static ArticleDetailsActivity openRow(FavoritesNewsActivity screen, int row) {
        ListView list = screen.findViewById(R.id.listViewFavUI);
        // Clicks by position with no row view and id 0.
        list.performItemClick(null, row, 0);
        Intent intent = nextStarted(screen);
        // The favourites screen must flag its intents, so the details screen uses the stored
        // article.
        assertTrue(intent.getBooleanExtra("isFavorite", false));
        ArticleDetailsActivity details = Robolectric.buildActivity(ArticleDetailsActivity.class, intent).setup().get();
        idle();
        return details;
    }

    @Test
    public void savedArticlesAreListedNewestFirstAndOpenWithTheirStoredBody() {
        // 102 is stored after 101, so newest-first puts it in row 0.
        favourites.insertArticle(saved(101, "الأول", "<p>نص محفوظ أول</p>"));
        favourites.insertArticle(saved(102, "الثاني", "<p>نص محفوظ ثان</p>"));
        MyApplication.channelListLoaded = true;

        FavoritesNewsActivity screen = openFavourites();
        ListView list = screen.findViewById(R.id.listViewFavUI);
        assertEquals("الثاني", ((Article) list.getAdapter().getItem(0)).getMainHeadline());

        ArticleDetailsActivity details = openRow(screen, 0);
        // The stored body is shown, not a downloaded one.
        assertTrue(html(page(details, 0).findViewById(R.id.newsDetailsText)).contains("نص محفوظ ثان"));
    }

    @Test
    public void aFavouriteStoredWithoutBodyIsDownloaded() {
        // The text "null" counts as a missing body, so the article is downloaded.
        favourites.insertArticle(saved(104, "رابع", "null"));
        MyApplication.channelListLoaded = true;

        ArticleDetailsActivity details = openRow(openFavourites(), 0);

        assertTrue(html(page(details, 0).findViewById(R.id.newsDetailsText)).contains("توقعت مصلحة الأرصاد"));
        // The downloaded body is written back to the stored favourite.
        assertTrue(favourites.getArticles().get(0).getArticleBody().contains("توقعت مصلحة الأرصاد"));
    }

    @Test
    public void aFavouriteWithoutBodyThatCannotBeDownloadedShowsTheNetworkError() {
        // A real null body, with the server stopped and the device offline, leaves nothing to show
        // but the error message.
        favourites.insertArticle(saved(104, "رابع", null));
        MyApplication.channelListLoaded = true;
        NewsServer.stop();
        goOffline();

        ArticleDetailsActivity details = openRow(openFavourites(), 0);

        assertFalse(details.isFinishing());
        assertTrue(html(page(details, 0).findViewById(R.id.newsDetailsText)).contains("لا يوجد اتصال بالإنترنت"));
    }

    @Test
    public void deletingFromTheLongPressMenuRefreshesTheList() {
        favourites.insertArticle(saved(101, "الأول", "نص"));
        favourites.insertArticle(saved(102, "الثاني", "نص"));
        FavoritesNewsActivity screen = openFavourites();
        final ListView list = screen.findViewById(R.id.listViewFavUI);

        // getMenuInfo is overridden because on a device the long press supplies it; position 0
        // with id 102 picks the newest row.
        screen.onContextItemSelected(new RoboMenuItem(R.id.delete) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(list.getChildAt(0), 0, 102);
            }
        });
        // Lets the list refresh run before it is checked.
        idle();

        assertFalse(favourites.ExistArticle(102));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("الأول", ((Article) list.getAdapter().getItem(0)).getMainHeadline());
    }
}
