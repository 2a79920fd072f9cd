/*
 * Shows a loading indicator as a styled Dialog, configured through the nested Builder. The
 * Builder's setters each store one option and return the Builder for chaining. create() inflates
 * the "loading_dialog" layout, either sets or hides the message label, applies the two cancel
 * flags, and, for a non-zero delay, schedules a timed callback through the dialog's Handler. That
 * callback fires only if the dialog is still showing when the time is up. Stopping the dialog
 * switches off both kinds of cancelling.
 */
package com.evviza.superboys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evviza.superboys.utils.Logger;
import com.evviza.superboys.utils.Utils;

/**
 * 自定义加载提示框
 */
public class LoadingDialog extends Dialog {

    /**
     * Handler() binds to the Looper of the constructing thread and throws if that thread has none,
     * so dialogs must be created on a looper thread such as the UI thread.
     */
    private final Handler handler = new Handler();

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {

        private Context context;
        /**
         * Defaults: the message is shown, back-press cancels, and an outside touch does not.
         */
        private boolean isShowMessage = true;
        private String message;
        private boolean isCancelable = true;
        private boolean isCancelOutside = false;

        private long delayMillis = 0;
        private DismissDelayEndCallback dismissDelayEndCallback = null;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setShowMessage(boolean isShowMessage) {
            this.isShowMessage = isShowMessage;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }


        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        /**
         * The Long parameter is unboxed into the long field, so passing null throws
         * NullPointerException.
         */
        public Builder setDelayDismiss(Long delayMillis, DismissDelayEndCallback dismissDelayEndCallback) {
            this.delayMillis = delayMillis;
            this.dismissDelayEndCallback = dismissDelayEndCallback;
            return this;
        }

        public LoadingDialog create() {


            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(Utils.getResById("layout", "loading_dialog"), null);
            LoadingDialog loadingDialog = new LoadingDialog(context, Utils.getResById("style", "MyDialogStyle"));

            TextView loadingTextView = view.findViewById(Utils.getResById("id", "label_loading"));
            if (isShowMessage) {
                loadingTextView.setText(message);
            } else {
                loadingTextView.setVisibility(View.GONE);
            }

            loadingDialog.setContentView(view);
            loadingDialog.setCancelable(isCancelable);
            loadingDialog.setCanceledOnTouchOutside(isCancelOutside);

            // Zero means no scheduling. The delay is counted from create(), not from show(): with
            // 2000 ms and a show 500 ms later, the callback checks about 1500 ms after showing.
            if (delayMillis != 0) {
                loadingDialog.loadDelayDismiss(delayMillis, dismissDelayEndCallback);
            }

            return loadingDialog;
        }

    }

    public static interface DismissDelayEndCallback {
        void onEnd(LoadingDialog loadingDialog);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d("onStart", "onStart: isShowing: " + isShowing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("onStop", "onStop: isShowing: " + isShowing());
        // Once stopped, the dialog stays non-cancelable on any later show, whatever the Builder
        // set.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Nothing is dismissed here; the callback receives this dialog and decides what to do. It must
     * be non-null whenever the dialog may still be showing when the delay ends.
     */
    public void loadDelayDismiss(final Long delayMillis, final DismissDelayEndCallback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    Logger.d("TAG", "run: isShowing");
                    callback.onEnd(LoadingDialog.this);
                }
            }
        }, delayMillis);
    }
}
