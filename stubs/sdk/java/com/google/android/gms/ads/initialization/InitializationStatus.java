/*
 * Stand-in for Google Mobile Ads (AdMob): the status initialization reports.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
