/*
 * Reads the current width and height in pixels from the activity's resource display metrics.
 */
package com.evviza.superboys.utils;

import android.app.Activity;

public class DisplayUtil {

    public static int getScreenWidthPixels(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
