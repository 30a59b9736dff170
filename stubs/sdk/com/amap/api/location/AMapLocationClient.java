// Stand-in for the AMap location SDK's client: asks Android's LocationManager for the last known location of any
// provider and android.location.Geocoder for its city and address, then hands one AMapLocation per startLocation()
// to the listener on the main thread (city "" when unknown; provider "none" and 0/0 when there is no fix).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private static final String TAG = "AMapLocationClient";

    private final Context context;
    private volatile AMapLocationListener listener;
    private volatile boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Finds the location in the background and delivers it to the listener. */
    public void startLocation() {
        started = true;
        new Thread(() -> {
            final AMapLocation location = locate();
            new Handler(Looper.getMainLooper()).post(() -> {
                AMapLocationListener l = listener;
                if (started && l != null) {
                    l.onLocationChanged(location);
                }
            });
        }, TAG).start();
    }

    /** A fix still on its way is not delivered. */
    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private AMapLocation locate() {
        Location best = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                for (String provider : lm.getProviders(false)) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission", e);
        }
        if (best == null) {
            return new AMapLocation("none");
        }
        AMapLocation location = new AMapLocation(best);
        try {
            if (Geocoder.isPresent()) {
                List<Address> list = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    location.setCity(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
                    location.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "geocoding failed", e);
        }
        return location;
    }
}
