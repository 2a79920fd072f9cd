/*
 * Stand-in for Google Mobile Ads (AdMob): the interstitial ad type, which the app only declares.
 */
package com.google.android.gms.ads;

public class InterstitialAd {
}
