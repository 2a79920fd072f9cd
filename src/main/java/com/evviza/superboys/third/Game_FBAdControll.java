/*
 * Loads and shows Facebook Audience Network rewarded-video and interstitial ads for one Activity.
 * A create method must run before its matching show method, because show plays an ad only when its
 * load has finished; otherwise it shows a short "loading" toast. Closing a rewarded video or
 * dismissing an interstitial starts a new load with the same placement, so one create call keeps
 * an ad ready for each later show. Every rewarded load shares one listener, while each
 * interstitial load gets its own.
 */
package com.evviza.superboys.third;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdListener;
import com.evviza.superboys.utils.Logger;
import com.evviza.superboys.utils.ToastUtil;

/*
 *广告控制中心
 */
public class Game_FBAdControll {

    public final String TAG = this.getClass().getSimpleName();
    /**
     * Context passed to every ad object, fixed at construction, so all ads are tied to this
     * Activity.
     */
    private Activity mActivity;
    private InterstitialAd mInterstitialAd;//插屏
    private RewardedVideoAd mRewardedVideoAd;//激励广告
    /**
     * Saved by createRewardedAd so the shared listener can reload the same placement after a
     * close; null until the first create call.
     */
    private String mPlacementId;
    public Game_FBAdControll(Activity mActivity){
        this.mActivity = mActivity;
    }
    /**
     * 加载激励广告
     */
    public void createRewardedAd(String placementId){
        mPlacementId = placementId;
        // Each call replaces the previous ad object, so a later show only sees the most recent
        // load.
        mRewardedVideoAd = new RewardedVideoAd(mActivity, placementId);
        mRewardedVideoAd.loadAd(mRewardedVideoAd.buildLoadAdConfig().withAdListener(s2SRewardedVideoAdListener).build());
    }
    /**
     * 显示激励广告
     */
    public void showRewardVideoAd(){
        // isAdLoaded stays false until the asynchronous load completes, so calling show right
        // after create lands in the toast branch.
        if (mRewardedVideoAd!=null&&mRewardedVideoAd.isAdLoaded()) {
            mRewardedVideoAd.show();
        }else{
            ToastUtil.showShortToast("广告正在加载中");
        }
    }


    /**
     * Shared by all rewarded loads; apart from the close handler its callbacks only log, so load
     * errors and server validation results reach no caller.
     */
    S2SRewardedVideoAdListener s2SRewardedVideoAdListener = new S2SRewardedVideoAdListener() {
        @Override
        public void onRewardServerSuccess() {
            Logger.d(TAG,"Rewarded video ad validated!");
        }

        @Override
        public void onRewardServerFailed() {
            Logger.d(TAG,"Rewarded video ad not validated or no response from server!");
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Logger.d(TAG,"Rewarded video ad failed to load: " + adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Logger.d(TAG,"Rewarded video ad is loaded and ready to be displayed!");
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.d(TAG,"Rewarded video ad clicked!");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Logger.d(TAG,"Rewarded video ad impression logged!");
        }

        @Override
        public void onRewardedVideoCompleted() {
            Logger.d(TAG,"Rewarded video completed!");
        }

        @Override
        public void onRewardedVideoClosed() {
            Logger.d(TAG,"Rewarded video ad closed!");
            // Reloads after a close so the next showRewardVideoAd finds an ad, using the placement
            // saved by the last create call.
            createRewardedAd(mPlacementId);
        }
    };


    /**
     * 展示插屏广告
     */
    public void showInterstitialAd(){
        // Same ready check as the rewarded path; a null ad means createInterstitialAd was never
        // called.
        if (mInterstitialAd!=null&&mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();
        }else{
            ToastUtil.showShortToast("广告正在加载中");
        }
    }

    /**
     * 加载插屏广告
     */
    public void createInterstitialAd(final String placementId) {
        // The anonymous listener below captures placementId, which is why the parameter is final.
        mInterstitialAd = new InterstitialAd(mActivity, placementId);
        mInterstitialAd.loadAd(
                mInterstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                Logger.d(TAG,"Interstitial ad displayed.");
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Starts a new load and replaces mInterstitialAd, so every
                                // dismissal fetches another ad.
                                createInterstitialAd(placementId);
                                Logger.d(TAG,"Interstitial ad dismissed.");
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // A failed load is only logged and not retried, so
                                // showInterstitialAd keeps showing the toast until create is
                                // called again.
                                Logger.e(TAG,"Interstitial ad failed to load: " + adError.getErrorMessage());
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                Logger.d(TAG,"Interstitial ad is loaded and ready to be displayed!");
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                Logger.d(TAG,"Interstitial ad clicked!");
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                Logger.d(TAG,"Interstitial ad impression logged!");
                            }
                        })
                        .build());
    }


}
