/*
 * Launches the app's splash screen against the server's "splash_pages" data and checks where it
 * goes next: after the countdown, on skip, on a tap on the picture, with no page, with the server
 * stopped, and on back. Started intents are read from AppDriver.nextStarted, either at once or
 * through opened, which polls for one. The location tests feed a known GPS fix and a geocoded city
 * through locate, then read the saved city from LocationUtils.
 */
package com.pribevan.xsb_splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.pribevan.keqiaotong.AppDriver;
import com.pribevan.mvp.utils.LocationUtils;
import com.pribevan.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** The launcher: the splash page from the server, its countdown, skip and link, and the located city. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The route that every path ends on; the picture's own link opens after it.
     */
    private static final String MAIN = "xsbapp://keqiaotong/main";
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppDriver.server();
    }

    private Intent opened() {
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda store the intent it polls for. Nothing is asserted
        // here, so when nothing starts this returns null and the caller's getDataString throws.
        AppDriver.settle(6000, () -> (next[0] = AppDriver.nextStarted()) != null);
        return next[0];
    }

    private TextView countdownShown(Activity splash) {
        TextView countdown = splash.findViewById(R.id.rtv_countdown);
        // Waiting for "3 跳过" catches the countdown at its first value, so callers act before it
        // can run out.
        assertTrue(AppDriver.settle(5000, () -> countdown.isShown() && "3 跳过".equals(countdown.getText().toString())));
        return countdown;
    }

    @Test
    public void splashPageCountsDownThenOpensTheMainRoute() {
        Activity splash = AppDriver.launch();
        countdownShown(splash);
        // There is no tap here: the countdown alone leads to the main route.
        assertEquals(MAIN, opened().getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipGoesOnAtOnce() {
        Activity splash = AppDriver.launch();
        AppDriver.click(countdownShown(splash));
        // The intent is read without waiting, so the start must already be queued right after the
        // click.
        assertEquals(MAIN, AppDriver.nextStarted().getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tappingThePictureOpensItsUrlAndLeaves() {
        server.data().getJSONArray("splash_pages").getJSONObject(0).put("url", "xsbapp://keqiaotong/NewsSearchActivity");
        Activity splash = AppDriver.launch();
        countdownShown(splash);
        AppDriver.click(splash.findViewById(R.id.civ_ad_image));
        // There are two starts in order: the main route first, then the picture's link above it.
        assertEquals(MAIN, AppDriver.nextStarted().getDataString());
        assertEquals("xsbapp://keqiaotong/NewsSearchActivity", AppDriver.nextStarted().getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutSplashPageOrServerTheMainRouteOpens() {
        // With the list emptied there is no page to show, so the countdown never appears and the
        // main route still opens.
        server.data().getJSONArray("splash_pages").clear();
        Activity splash = AppDriver.launch();
        assertEquals(MAIN, opened().getDataString());
        assertFalse(splash.findViewById(R.id.rtv_countdown).isShown());

        // With the server stopped the splash request cannot succeed, and the main route must still
        // open.
        server.stop();
        AppDriver.launch();
        assertEquals(MAIN, opened().getDataString());
    }

    @Test
    public void backDoesNothing() {
        Activity splash = AppDriver.launch();
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // Null means the back press started nothing.
        assertNull(AppDriver.nextStarted());
    }

    private void locate(Activity splash, String city) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.08);
        location.setLongitude(120.49);
        location.setTime(System.currentTimeMillis());
        // This is the last known GPS fix that the splash screen can read once it is told the
        // permission was granted.
        shadowOf((LocationManager) splash.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // Sets the city that the geocoder shadow hands back.
        AppDriver.CityGeocoder.city = city;
        // Delivers a granted fine-location result, as if the user had just allowed it.
        splash.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    @Config(shadows = AppDriver.CityGeocoder.class)
    public void locatedCityIsSavedOnce() {
        Activity splash = AppDriver.launch();
        locate(splash, "绍兴市");
        assertTrue(AppDriver.settle(3000, () -> "绍兴市".equals(LocationUtils.getCity())));
        // A second fix with another city must not replace the first.
        locate(splash, "杭州市");
        // The condition never holds, so the full 500 ms pass, giving a second save time to happen
        // before the check.
        AppDriver.settle(500, () -> false);
        assertEquals("绍兴市", LocationUtils.getCity());
    }
}
