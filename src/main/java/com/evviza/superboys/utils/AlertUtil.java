/*
 * Lazily created singleton that builds AlertDialogs on whichever Activity was last stored with
 * setmActivity. That activity must be set before showDialog runs, and it stays held until
 * replaced.
 */
package com.evviza.superboys.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

public class AlertUtil {
    private static AlertUtil mInstance;
    private Activity mActivity;

    public static AlertUtil getInstance() {
        if (mInstance == null) {
            mInstance = new AlertUtil();
        }
        return mInstance;
    }

    /**
     * Replaces the stored activity; every later dialog attaches to this one.
     */
    public void setmActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Shows an alert on the stored activity; must be called on the main thread. A button whose
     * text is empty is left out.
     */
    public void showDialog(String title, String message, String positive, String negative,
                           DialogInterface.OnClickListener positiveListener,
                           DialogInterface.OnClickListener negativeListener) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(message);
        // TextUtils.isEmpty treats null and "" alike, so either omits the button. If both are
        // omitted, the dialog has no buttons. setCancelable is never called, so back still closes
        // it, unlike DialogUtil's dialogs.
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, positiveListener);
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, negativeListener);
        }
        builder.show();
    }
}
