/*
 * Stand-in for the Facebook Audience Network SDK: told what happens to a rewarded video ad,
 * including the server-side reward check.
 */
package com.facebook.ads;

public interface S2SRewardedVideoAdListener {
    void onRewardServerSuccess();

    void onRewardServerFailed();

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
