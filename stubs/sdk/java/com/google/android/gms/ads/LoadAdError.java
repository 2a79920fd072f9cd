/*
 * Stand-in for Google Mobile Ads (AdMob): an error loading an ad. The stand-in ads never fail.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
