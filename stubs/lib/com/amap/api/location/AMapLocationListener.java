// Stand-in for the AMap location SDK: what the client hands each location to.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation aMapLocation);
}
