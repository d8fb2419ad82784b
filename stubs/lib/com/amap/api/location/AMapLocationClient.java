// Stand-in for the AMap location SDK's client. The location service and the device are not rebuilt:
// it takes the device's position from Android's LocationManager (the GPS provider's fix), describes
// it through android.location.Geocoder and hands it to the listener on the main thread. With no fix
// the listener gets an AMapLocation with a non-zero error code.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    private static final long UPDATE_INTERVAL = 2000;

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mStarted;

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    /**
     * Delivers the current fix; unless the option asks for one location only, later fixes follow.
     */
    public void startLocation() {
        mStarted = true;
        try {
            deliver(mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            if (!mOption.isOnceLocation()) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL, 0,
                        mUpdates, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            deliver(null);
        }
    }

    public void stopLocation() {
        mStarted = false;
        mLocationManager.removeUpdates(mUpdates);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private void deliver(final Location fix) {
        // The Geocoder may ask a server, so the description is looked up off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation location = describe(fix);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStarted && mListener != null) {
                            mListener.onLocationChanged(location);
                        }
                    }
                });
            }
        }).start();
    }

    private AMapLocation describe(Location fix) {
        if (fix == null) {
            AMapLocation failure = new AMapLocation(LocationManager.GPS_PROVIDER);
            failure.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            return failure;
        }
        AMapLocation location = new AMapLocation(fix);
        if (mOption.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                    location.setDescription("在" + addresses.get(0).getAddressLine(0) + "附近");
                }
            } catch (IOException e) {
                // The position stands without a description.
            }
        }
        return location;
    }
}
