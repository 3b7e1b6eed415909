/*
 * Tests SearchableActivity, opened from overflow row 0 of home. Each query reaches the same
 * activity as a new ACTION_SEARCH intent, and results fill the listViewFavUI list fifteen at a
 * time, with a load-more row while more may follow. An empty or offline search shows no_result
 * instead, and a result opens ArticleDetailsActivity.
 */
package com.oblevex.android.mobile.assafir;

import static com.oblevex.android.mobile.assafir.TestSupport.*;
import static org.junit.Assert.*;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevex.android.mobile.assafir.activities.ArticleDetailsActivity;
import com.oblevex.android.mobile.assafir.activities.ChannelListActivity;
import com.oblevex.android.mobile.assafir.activities.SearchableActivity;

import newsservice.NewsServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The controller is kept so that search() can deliver new intents to the activity already
     * open. results is that activity's list.
     */
    ActivityController<SearchableActivity> controller;
    ListView results;

    @Before
    public void setUp() throws Exception {
        startServer();
        knownDevice();
        ChannelListActivity home = openHome();
        ((ListView) home.findViewById(R.id.listOverflow)).performItemClick(null, 0, 0);
        controller = Robolectric.buildActivity(SearchableActivity.class, nextStarted(home)).setup();
        results = controller.get().findViewById(R.id.listViewFavUI);
    }

    void search(String query) {
        // Handing the query over through newIntent uses the activity's new-intent path rather than
        // building a new screen. idle() then applies the search results to the views.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        idle();
    }

    @Test
    public void aQueryListsTheMatchesFifteenAPageWithLoadMore() {
        // This query matches 17 articles in the server data: fifteen on the first page, two more
        // after load-more, and then no load-more row is left.
        search("الجريدة");
        assertEquals(15, headlines(results).size());

        Button loadMore = results.findViewWithTag("loadButton");
        loadMore.performClick();
        idle();

        assertEquals(17, headlines(results).size());
        assertNull(results.findViewWithTag("loadButton"));
    }

    @Test
    public void loadMoreThatFindsNothingMoreKeepsTheResults() throws Exception {
        // The two removals take out the first two articles, since the second call removes what had
        // moved to index 0. That leaves exactly 15 matches, so load-more finds nothing more.
        JSONArray articles = NewsServer.start().data().getJSONArray("Articles");
        articles.remove(0);
        articles.remove(0);
        search("الجريدة");
        assertEquals(15, headlines(results).size());

        ((Button) results.findViewWithTag("loadButton")).performClick();
        idle();

        // An empty next page must neither shorten the list nor hide it.
        assertEquals(15, headlines(results).size());
        assertEquals(View.VISIBLE, results.getVisibility());
    }

    @Test
    public void aQueryWithNoMatchShowsTheNoResultMessage() {
        // With no match, the no_result view is shown and the list is set to GONE.
        search("لا شيء يطابق هذا");

        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.no_result).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void offlineTheSearchShowsNoResult() {
        // Offline, the search must end on the same no_result view as a search with no match.
        goOffline();
        search("الجريدة");

        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.no_result).getVisibility());
    }

    @Test
    public void aResultOpensItsDetails() {
        // Row 0 is the first result. The details screen it opens must carry the search-results
        // title as its channel name, and the article text in its first page.
        search("Storm");

        results.performItemClick(null, 0, 0);
        ArticleDetailsActivity details = Robolectric.buildActivity(ArticleDetailsActivity.class,
                nextStarted(controller.get())).setup().get();
        idle();

        assertEquals("نتائج البحث", ((TextView) details.findViewById(R.id.detailsChannelNameUI)).getText().toString());
        assertTrue(html(page(details, 0).findViewById(R.id.newsDetailsText)).contains("Heavy rain"));
    }
}
