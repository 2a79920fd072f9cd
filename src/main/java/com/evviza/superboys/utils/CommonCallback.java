package com.evviza.superboys.utils;

/**
 * Result of an HTTP request. Both methods run on the request's own worker thread.
 */
public interface CommonCallback {
    void onSuccess(String response);

    void onFailure(int code, String msg);
}
