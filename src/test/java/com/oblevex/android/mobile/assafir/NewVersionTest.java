/*
 * Checks the version test that runs when home opens. A server VersionCode that differs from the
 * app's sets the newVersion preference and shows one install dialog; a matching code clears the
 * flag; a code that is not a number changes nothing.
 */
package com.oblevex.android.mobile.assafir;

import static com.oblevex.android.mobile.assafir.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.oblevex.android.mobile.assafir.activities.ChannelListActivity;

import newsservice.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewVersionTest {

    NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        knownDevice();
    }

    @Test
    public void aDifferentVersionSetsTheFlagAndAsksOnce() throws Exception {
        // The server's VersionCode is replaced with "2", which this test expects to differ from
        // the app's own code.
        server.data().put("VersionCode", "2");

        ChannelListActivity home = openHome();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prefs().getBoolean("newVersion", false));
        assertEquals("يتوفر إصدار جديد من التطبيق، هل تريد تثبيته؟", shadowOf(dialog).getMessage().toString());
        // The positive button must start an intent whose data is the store page for the app's
        // package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.oblevex.android.mobile.assafir", nextStarted(home).getDataString());

        // reset() clears the dialog that ShadowAlertDialog last saw. A null after the second open
        // therefore shows that, with the flag already set, no new dialog was asked.
        ShadowAlertDialog.reset();
        openHome();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theSameVersionClearsTheFlag() {
        // The flag is set beforehand, and the server's unchanged VersionCode must clear it without
        // showing a dialog.
        prefs().edit().putBoolean("newVersion", true).commit();

        openHome();

        assertFalse(prefs().getBoolean("newVersion", true));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aVersionThatIsNotANumberChangesNothing() throws Exception {
        // A code of "beta" cannot be parsed as a number, so the flag stays false and no dialog
        // appears.
        server.data().put("VersionCode", "beta");

        openHome();

        assertFalse(prefs().getBoolean("newVersion", false));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
