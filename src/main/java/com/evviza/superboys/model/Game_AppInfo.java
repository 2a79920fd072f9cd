/*
 * Holds app-wide settings in one lazily created shared instance: the Android context and activity,
 * app id and key, display size, SDK version, channel and two ids. Other classes read it through
 * getInstance. For example, Game_HttpParam copies the app id, key, gId and pId into every request
 * and PayHelper takes its context, so these setters have to run before those readers or the
 * readers see null or 0.
 */
package com.evviza.superboys.model;

import android.app.Activity;
import android.content.Context;

import com.evviza.superboys.utils.Logger;

public class Game_AppInfo {
    private static String TAG ="Game_AppInfo running ---- ";
    public static Game_AppInfo mInstance ;
    private Context context ;
    private Activity activity ;
    private String appId ;
    private String appKey;
    private int displayWidth ;
    private int displayHeight ;
    /**
     * Reported as "1.0.1" unless setSdkVersion replaces it.
     */
    private String sdkVersion = "1.0.1";
    private String chanel ;
    private String gId ;
    private String pId ;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so values
     * set through one reference are seen through every other.
     */
    public static Game_AppInfo getInstance(){
        if (mInstance == null){
            mInstance = new Game_AppInfo() ;
        }
        return mInstance ;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity){
        this.activity = activity ;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        // The id is written to the debug log under the TAG prefix before it is stored.
        Logger.d(TAG , "appid = "+appId);
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        // the key itself is not written to the log
        Logger.d(TAG, "appkey set");
        this.appKey = appKey;
    }

    public void setSdkVersion(String sdkVer){
        this.sdkVersion = sdkVer ;
    }

    public String getSdkVersion(){
        return sdkVersion ;
    }

    public void setChanel(String chanel) {
        this.chanel = chanel;
    }

    public String getChanel() {
        return chanel;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public void setgId(String gId) {
        this.gId = gId;
    }

    public String getgId() {
        return gId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getpId() {
        return pId;
    }
}
