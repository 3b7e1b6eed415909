/*
 * Robolectric tests that open WebViewActivity in two of its modes and check what its web view
 * loaded or shows. Each test first calls the TestSupport helper startServer(), then opens the
 * screen through open(), which passes the address and mode as intent extras.
 */
package com.oblevex.android.mobile.assafir;

import static com.oblevex.android.mobile.assafir.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.oblevex.android.mobile.assafir.activities.WebViewActivity;

import newsservice.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    /**
     * Builds the launching intent with the "url" and "type" extras, drives the activity through
     * Robolectric's setup(), and calls the TestSupport helper idle() before handing the screen
     * back.
     */
    static WebViewActivity open(String url, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("type", type);
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    @Test
    public void urlModeLoadsThePageUnderTheLogo() {
        WebViewActivity screen = open("http://news.example/live", WebViewActivity.URL);

        WebView page = screen.findViewById(R.id.webpage_webview);
        assertEquals("http://news.example/live", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.TextTitle).getVisibility());

        // a PDF link opens in the viewer, which the web view does not then replace with the raw file
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://news.example/report.pdf"));
        // The PDF address is appended after url= as it stands, without URL encoding, so an encoded
        // expectation would not match.
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://news.example/report.pdf", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void jsonTextModeShowsTheNetworkErrorWhenNoTextCame() {
        // Stopping closes the listener and clears the running instance, so the GetAboutUs request
        // below cannot be answered.
        NewsServer.stop();

        WebViewActivity screen = open(NewsServer.BASE + "default.asmx/GetAboutUs", WebViewActivity.JASONTEXT);

        // html() is a TestSupport helper. The expected Arabic text is the no-connection message.
        assertTrue(html(screen.findViewById(R.id.webpage_webview)).contains("لا يوجد اتصال بالإنترنت"));
    }
}
