package com.evviza.superboys.utils;

import android.util.Log;

import com.evviza.superboys.constant.Constant;

/**
 * Levels v 0, d 1, i 2, e 3. A message is logged when its level is at least LOGLEVEL, so
 * Constant.OPNE_LOG (0) logs everything and Constant.DEFAULT_LOG (2) only i and e.
 */
public class Logger {
    public static int LOGLEVEL = Constant.DEFAULT_LOG;

    public static void v(String tag, String msg) {
        if (LOGLEVEL <= 0) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOGLEVEL <= 1) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOGLEVEL <= 2) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOGLEVEL <= 3) {
            Log.e(tag, msg);
        }
    }
}
