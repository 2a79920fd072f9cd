/*
 * Stand-in for the Facebook Audience Network SDK: an ad error. The stand-in ads never fail.
 */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
