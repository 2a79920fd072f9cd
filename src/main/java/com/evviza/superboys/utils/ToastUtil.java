package com.evviza.superboys.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    private static Context mContext;

    public static void initContext(Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    /**
     * Callable from any thread: off the main thread the toast is posted to the main Looper.
     */
    public static void showShortToast(final String msg) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
