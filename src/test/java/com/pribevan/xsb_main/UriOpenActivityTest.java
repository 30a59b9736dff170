/*
 * Opens links in the pribevan scheme through UriOpenActivity and checks which routes it starts,
 * depending on whether the app is marked as running. open sets the isAppRunning tag on the
 * application, starts the activity from an ACTION_VIEW intent and requires that it has already
 * finished. The tests then read the started intents in order.
 */
package com.pribevan.xsb_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pribevan.keqiaotong.AppDriver;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Deep links in the pribevan scheme. */
@RunWith(RobolectricTestRunner.class)
public class UriOpenActivityTest {
    /**
     * The main route in the app's own route scheme, the first thing opened when the app is not
     * running.
     */
    private static final String MAIN = "xsbapp://keqiaotong/main";

    @Before
    public void setUp() {
        // Called only for its effect on the driver; the returned server is not used here.
        AppDriver.server();
    }

    private Activity open(String link, boolean appRunning) {
        XSBCoreApplication.getInstance().setTag(R.id.isAppRunning, appRunning);
        Activity activity = AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals(UriOpenActivity.class, activity.getClass());
        // In every case below the activity hands off its link and finishes at once.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void schemeAloneOpensTheMainRouteOrBringsTheRunningAppToFront() {
        // The scheme alone opens the main route when the app is not running, and starts nothing
        // when it is.
        open("pribevan://", false);
        assertEquals(MAIN, AppDriver.nextStarted().getDataString());
        open("pribevan://", true);
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void routeOpensUnderTheDefaultSchemeAfterTheMainScreenWhenNotRunning() {
        // While running, only the route is opened, rewritten to the app's scheme with the same
        // path.
        open("pribevan://keqiaotong/NewsSearchActivity", true);
        assertEquals("xsbapp://keqiaotong/NewsSearchActivity", AppDriver.nextStarted().getDataString());
        assertNull(AppDriver.nextStarted());

        // When not running, the main route comes first and the route itself follows after a 200 ms
        // wait.
        open("pribevan://keqiaotong/NewsSearchActivity", false);
        AppDriver.settle(200, () -> false);
        assertEquals(MAIN, AppDriver.nextStarted().getDataString());
        assertEquals("xsbapp://keqiaotong/NewsSearchActivity", AppDriver.nextStarted().getDataString());
    }
}
