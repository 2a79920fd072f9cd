/*
 * Stand-in for the Facebook SDK: an error from the SDK.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
