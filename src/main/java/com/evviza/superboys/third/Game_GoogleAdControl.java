/*
 * Wraps Google Mobile Ads rewarded ads and reports each show outcome to Game_CallBack as a
 * Game_Ad_Code value. Construction initializes the Mobile Ads SDK and registers the object as the
 * shared instance. createRewardedAd starts an asynchronous load into mRewardedAd, and
 * showRewardedAd plays the ad only once it reports loaded; otherwise it reports TYPE_AD_ERROR at
 * once. Nothing here reloads after a show, so each new ad needs another createRewardedAd call.
 */
package com.evviza.superboys.third;

import android.app.Activity;

import com.evviza.superboys.Game_CallBack;
import com.evviza.superboys.model.Game_AppInfo;
import com.evviza.superboys.utils.Logger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * @describe   广告接入第三方
 *
 */
public class Game_GoogleAdControl {
    private static String TAG = "Game_GoogleAdControl running ==== ";
    private InterstitialAd mInterstitialAd;//插屏
    private RewardedAd mRewardedAd;//激励广告
    private static Game_GoogleAdControl mInstance;
    /**
     * Static Activity used for initialization, loading and showing; each constructor call replaces
     * it.
     */
    private static Activity mActivity;

    public static Game_GoogleAdControl getInstance() {
        if (null == mInstance) {
            if (mActivity!=null){
                mInstance = new Game_GoogleAdControl(mActivity);
            }else{
                mInstance = new Game_GoogleAdControl(Game_AppInfo.getInstance().getActivity());
            }
        }
        return mInstance;
    }
    /**
     * Result codes passed to Game_CallBack.onShowAdResult.
     */
    public  interface Game_Ad_Code{
        public static int TYPE_AD_OVER = 1;//播放完成
        public static int TYPE_AD_CLOSE = 2;
        public static int TYPE_AD_ERROR  = 3;
    }

    public Game_GoogleAdControl(Activity context) {
        Logger.d(TAG, "Ad init start");
        mActivity = context;
        // Sets the shared instance even when the constructor is called directly, so a later
        // getInstance returns this object rather than building another.
        mInstance = this;
        init();
    }

    /**
     * Initialization finishes asynchronously; completion is only logged and nothing waits for it.
     */
    private void init() {
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Logger.d(TAG, "Ad init success.");
            }
        });
    }
 
    /** 
     * 加载广告
     */ 
    public  void createRewardedAd(String adUnitId) {
        Logger.d(TAG, "Ad load start.");
        // Replaces any previous ad object, so only the newest load decides what showRewardedAd
        // sees.
        mRewardedAd = new RewardedAd(mActivity,adUnitId);
        // Both outcomes are only logged; a failed load leaves isLoaded false, so the next show
        // reports TYPE_AD_ERROR.
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                Logger.d(TAG, "Ad successfully loaded.");
            }
            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                // Ad failed to load.
                Logger.d(TAG, "Ad failed to load.");
            }
        };
        mRewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * 弹出激励广告
     */
    public void showRewardedAd() {
        if (mRewardedAd != null && mRewardedAd.isLoaded()) {
            // A fully watched ad can report twice, TYPE_AD_OVER when the reward is earned and
            // TYPE_AD_CLOSE when closed, so the receiver gets one code per event rather than one
            // per show.
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    Logger.d(TAG, "Ad video opened.");
                }

                @Override
                public void onRewardedAdClosed() {
                    Logger.d(TAG, "Ad video closed.");
                    Game_CallBack.getInstance().onShowAdResult(Game_Ad_Code.TYPE_AD_CLOSE);
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    Logger.d(TAG, "Ad video over & earnedReward.");
                    Logger.d(TAG, "Ad video rewardItem =  "+reward);
                    Game_CallBack.getInstance().onShowAdResult(Game_Ad_Code.TYPE_AD_OVER);
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    Logger.d(TAG, "Ad video show failed, adError =  "+adError);
                    Game_CallBack.getInstance().onShowAdResult(Game_Ad_Code.TYPE_AD_ERROR);
                }
            };
            mRewardedAd.show(mActivity, adCallback);
        } else {
            Logger.d(TAG, "The Rewarded ad wasn't load yet");
            // Reports the error right away so the caller is not left waiting when no ad is ready.
            Game_CallBack.getInstance().onShowAdResult(Game_Ad_Code.TYPE_AD_ERROR);
        }
    }



}
