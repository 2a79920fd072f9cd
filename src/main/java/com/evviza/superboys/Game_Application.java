/*
 * Application subclass that initializes the analytics service once per process and applies the
 * chosen app language to the base context and again after every configuration change.
 */
package com.evviza.superboys;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.evviza.superboys.utils.MultiLanguageUtil;

public class Game_Application extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MANServiceProvider.getService().getMANAnalytics().init(this, getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The language is set here on the base context so resources resolve in it before any
        // component starts.
        super.attachBaseContext(base);
        MultiLanguageUtil.getInstance().setConfiguration(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MultiLanguageUtil.getInstance().setConfiguration(getApplicationContext());
    }
}
