package com.garsarel.qujiang.utils;

import android.content.res.Resources;

/**
 * Needs no Context, since static initialisers call it: the system's display density serves.
 */
public class DensityUtil {

    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
