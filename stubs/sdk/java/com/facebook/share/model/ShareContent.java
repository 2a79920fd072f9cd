/*
 * Stand-in for the Facebook share SDK: content a share dialog can show.
 */
package com.facebook.share.model;

public abstract class ShareContent {
}
