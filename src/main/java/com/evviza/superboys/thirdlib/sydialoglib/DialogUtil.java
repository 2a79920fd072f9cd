package com.evviza.superboys.thirdlib.sydialoglib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.evviza.superboys.dialog.LoadingDialog;

/**
 * Modal dialogs and the loading dialog. Every method may be called from any thread (HTTP callbacks
 * call them); the work is done on the main thread.
 */
public class DialogUtil {
    private static LoadingDialog mLoadingDialog;

    public static void createDefaultDialog(Context ctx, String title, String content, String button,
                                           IDialog.OnClickListener listener) {
        createDefaultDialog(ctx, title, content, button, listener, null, null);
    }

    /**
     * A dialog that back and outside touches do not close; each button calls its listener with the
     * dialog. The negative button is left out when its text is null.
     */
    public static void createDefaultDialog(final Context ctx, final String title, final String content,
                                           final String positive, final IDialog.OnClickListener positiveListener,
                                           final String negative, final IDialog.OnClickListener negativeListener) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                        .setTitle(title)
                        .setMessage(content)
                        .setCancelable(false)
                        .setPositiveButton(positive, wrap(positiveListener));
                if (negative != null) {
                    builder.setNegativeButton(negative, wrap(negativeListener));
                }
                builder.show();
            }
        });
    }

    private static DialogInterface.OnClickListener wrap(final IDialog.OnClickListener listener) {
        if (listener == null) {
            return null;
        }
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                listener.onClick(new IDialog() {
                    @Override
                    public void dismiss() {
                        dialog.dismiss();
                    }
                });
            }
        };
    }

    /**
     * Shows a loading dialog, closing one still open from an earlier call.
     */
    public static void createLoadingDialog(final Context ctx) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                mLoadingDialog = new LoadingDialog.Builder(ctx)
                        .setMessage("加载中...")
                        .setCancelable(false)
                        .setCancelOutside(false)
                        .create();
                mLoadingDialog.show();
            }
        });
    }

    public static void closeLoadingDialog(Context ctx) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        });
    }

    private static void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }

    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
