/*
 * Singleton whose single method reapplies the default Locale to a context's resources, so strings
 * loaded afterwards come from that language's resources.
 */
package com.evviza.superboys.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class MultiLanguageUtil {
    private static MultiLanguageUtil mInstance;

    public static MultiLanguageUtil getInstance() {
        if (mInstance == null) {
            mInstance = new MultiLanguageUtil();
        }
        return mInstance;
    }

    /**
     * Applies the system's language to the context's resources.
     */
    public void setConfiguration(Context context) {
        Resources resources = context.getResources();
        // Works on a copy, so the Configuration held by the resources is not changed until
        // updateConfiguration applies the whole update.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(Locale.getDefault());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
