// Stand-in for the AMap location SDK: receives the fix an AMapLocationClient found (on the main thread).
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
