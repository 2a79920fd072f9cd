/*
 * Stand-in for the Facebook Audience Network SDK: an ad, as handed to listeners.
 */
package com.facebook.ads;

public interface Ad {
}
