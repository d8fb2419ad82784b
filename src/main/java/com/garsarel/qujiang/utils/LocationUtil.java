/*
 * Gets one location fix through the AMap SDK and forwards it to a single OnLocationListener.
 * Static helpers also check the GPS provider and tidy the address text. The listener is looked up
 * as each fix arrives, so it can be set before or after startAMapLocation.
 */
package com.garsarel.qujiang.utils;

import android.content.Context;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Wraps an AMap client for single location requests. A start creates the client when none is
 * held, and a stop destroys and drops it.
 */
public class LocationUtil {

    private Context mContext;
    /**
     * Public, and rebuilt each time a client is created, so it holds the settings of the latest
     * client.
     */
    public AMapLocationClientOption mLocationOption;
    private AMapLocationClient mLocationClient;
    private OnLocationListener mOnLocationListener;

    public LocationUtil(Context context) {
        mContext = context;
    }

    /**
     * Passes on whatever AMap delivers to the outside listener; with none set, the result is
     * dropped.
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            if (mOnLocationListener != null) {
                mOnLocationListener.onLocation(aMapLocation);
            }

        }
    };

    public void setOnLocationListener(OnLocationListener listener) {
        mOnLocationListener = listener;
    }

    private void initAMapLocation() {

        mLocationClient = new AMapLocationClient(mContext);

        mLocationClient.setLocationListener(mLocationListener);

        mLocationOption = new AMapLocationClientOption();

        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 单次定位
        mLocationOption.setOnceLocation(true);

        mLocationOption.setOnceLocationLatest(true);

        mLocationOption.setNeedAddress(true);

        // Mock locations are refused.
        mLocationOption.setMockEnable(false);

        // The network timeout is 20000 ms, that is 20 seconds.
        mLocationOption.setHttpTimeOut(20000);

        // No cached fix is reused, so each start asks for a fresh location.
        mLocationOption.setLocationCacheEnable(false);

        mLocationClient.setLocationOption(mLocationOption);

    }

    /**
     * 开启定位
     */
    public void startAMapLocation() {

        if (mLocationClient == null) {
            initAMapLocation();
        }

        // A repeated start reuses the client and options already held.
        mLocationClient.startLocation();

    }

    /**
     * 关闭定位
     */

    public void stopAMapLocation() {

        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            // Clearing the reference makes the next start build a new client and a new option set.
            mLocationClient = null;
        }

    }


    /**
     * 检测gps是否打开
     */

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, not network location.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 获取格式化后的地址
     */

    public static String getAddress(AMapLocation aMapLocation) {

        // The address comes from the SDK's description text, and a null description becomes an
        // empty string.
        String address = aMapLocation.getDescription();

        if (address != null) {
            // Removes every 在 and 附近, so 在X附近 becomes X.
            address = address.replaceAll("在", "").replaceAll("附近", "");
        } else {
            address = "";
        }

        return address;
    }

    public interface OnLocationListener {

        void onLocation(AMapLocation aMapLocation);

    }
}
