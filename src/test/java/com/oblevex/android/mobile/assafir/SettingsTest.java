/*
 * Tests SettingsActivity with a known device. The text-size bar writes a textSize preference that
 * the article pages use in their HTML. The about-us and terms rows open WebViewActivity with the
 * server's texts as right-to-left HTML. The new-version row shows only when the newVersion flag is
 * set, and it opens the store page.
 */
package com.oblevex.android.mobile.assafir;

import static com.oblevex.android.mobile.assafir.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.oblevex.android.mobile.assafir.activities.ArticleDetailsActivity;
import com.oblevex.android.mobile.assafir.activities.SettingsActivity;
import com.oblevex.android.mobile.assafir.activities.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        startServer();
        knownDevice();
    }

    static SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void theTextSizeBarStoresTheSizeThatArticlePagesUse() {
        ((SeekBar) openSettings().findViewById(R.id.textsizeSeek)).setProgress(3);
        assertEquals("15", prefs().getString("textSize", ""));

        ArticleDetailsActivity details = openDetails(openHome(), 1);
        assertTrue(html(page(details, 0).findViewById(R.id.newsDetailsText)).contains("font-size:15px"));
    }

    @Test
    public void aboutUsAndTermsOpenTheServersTexts() {
        SettingsActivity settings = openSettings();
        // texts and rows are parallel arrays, so index i pairs each row with the text its screen
        // must show.
        String[] texts = {"جريدة المثال يومية سياسية مستقلة", "يحق للقارئ استخدام المحتوى"};
        int[] rows = {R.id.about_us, R.id.terms_of_use};

        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            Intent intent = nextStarted(settings);
            // getIntExtra falls back to 0, so the check passes only if the intent really set the
            // type to JASONTEXT.
            assertEquals(WebViewActivity.JASONTEXT, intent.getIntExtra("type", 0));
            WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            idle();
            String html = html(screen.findViewById(R.id.webpage_webview));
            assertTrue(html.contains(texts[i]));
            assertTrue(html.contains("dir=\"rtl\""));
        }
    }

    @Test
    public void theNewVersionRowShowsWhenFlaggedAndStartsTheInstall() {
        // The first screen opens without the flag and hides the row. Only a settings screen opened
        // after the flag is set shows it.
        assertEquals(View.GONE, openSettings().findViewById(R.id.new_version_install).getVisibility());
        prefs().edit().putBoolean("newVersion", true).commit();

        SettingsActivity settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.new_version_install).getVisibility());
        click(settings, R.id.new_version_install);

        Intent install = nextStarted(settings);
        assertEquals("market://details?id=com.oblevex.android.mobile.assafir", install.getDataString());
    }
}
