package com.pribevan.mvp.utils;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;

/**
 * Location: the permission request, the AMap client, and the user's city kept in the settings.
 */
public class LocationUtils {
    /** The request code whose answer starts location (SplashActivity, the web screens' JS bridge). */
    public static final int REQUEST_CODE_LOCATION = 101;
    private static final String KEY_CITY = "location_city";

    /**
     * Asks for the location permissions. Already granted ones are asked for as well: Android then
     * answers at once, and the activity's onRequestPermissionsResult starts location either way.
     */
    public static void checkPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION);
    }

    public static AMapLocationClient getLocationClient() {
        return new AMapLocationClient(XSBCoreApplication.getInstance());
    }

    public static void start(AMapLocationClient client, AMapLocationListener listener) {
        client.setLocationListener(listener);
        client.startLocation();
    }

    /** The saved city, "" when none is saved. */
    public static String getCity() {
        return SPUtil.get().getString(KEY_CITY, "");
    }

    public static void saveCity(String city) {
        SPUtil.get().put(KEY_CITY, city);
    }

    /** Stops and releases the client; null (location never started) does nothing. */
    public static void onDestroy(AMapLocationClient client) {
        if (client == null)
            return;
        client.stopLocation();
        client.onDestroy();
    }
}
