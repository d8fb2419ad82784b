/*
 * Keeps the running Application for static access; getInstance returns null until onCreate has
 * run.
 */
package com.garsarel.qujiang;

import android.app.Application;

public class MainApplication extends Application {

    private static MainApplication sInstance;

    /**
     * Each push-alias call carries its own sequence number.
     */
    private int mSequence;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static MainApplication getInstance() {
        return sInstance;
    }

    public synchronized int getSequence() {
        // Pre-increment under the lock: the first call gives 1, and no two calls share a number.
        return ++mSequence;
    }
}
