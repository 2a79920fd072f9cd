/*
 * Stand-in for Google Mobile Ads (AdMob): the reward earned by watching a rewarded ad.
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    RewardItem() {
    }
}
