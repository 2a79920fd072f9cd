/*
 * Stand-in for the Facebook SDK: an error authorizing the user.
 */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
}
