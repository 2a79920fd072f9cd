package com.evviza.superboys.utils;

public class FastClickUtil {
    private static long lastClickTime = 0;

    /**
     * True when the previous call was less than ms ago. Every call counts as the latest one.
     */
    public static boolean isFastClick(long ms) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < ms;
        lastClickTime = now;
        return fast;
    }
}
