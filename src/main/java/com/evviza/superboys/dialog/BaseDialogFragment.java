/*
 * Base for this package's full-width dialogs, which the back key and outside touches cannot close.
 * A subclass names its layout in getLayoutId and wires its views in initView. onCreateView
 * inflates that layout, calls initView, then builds a loading dialog and hands it to
 * Game_ControllerCenter. onStart sizes the window each time the dialog starts.
 */
package com.evviza.superboys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evviza.superboys.Game_ControllerCenter;
import com.evviza.superboys.utils.Utils;

abstract public class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onAttach, so it stays null until the fragment is attached; subclasses use it as their
     * Context.
     */
    public Activity mContext = null;
    public Dialog mDialog = null;
    public Dialog mLoadingDialog = null;

    public abstract void initView(View view);

    public abstract String getLayoutId();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Window window = getDialog().getWindow();

        // The layout is looked up by name, so getLayoutId must return the name of an existing
        // layout resource, such as "auth_dialog".
        int id = Utils.getResID(mContext, "layout", this.getLayoutId());
        View mView = inflater.inflate(id, container);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The title feature is requested here, before the returned view is installed as the
        // dialog's content.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // swallow the back key so the dialog cannot be dismissed
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes both its down and its up events; other
                // keys pass through.
                return (keyCode == KeyEvent.KEYCODE_BACK);
            }
        });

        // initView runs before mLoadingDialog exists, so a subclass cannot use that field from
        // initView. Each new view hands a fresh loading dialog to the controller.
        initView(mView);
        mLoadingDialog = new LoadingDialog.Builder(mContext)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        Game_ControllerCenter.getInstance().setmDialog(mLoadingDialog);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // setPadding takes raw pixels, so these side margins are not scaled to screen density.
        int padding_50 = 50;

        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(padding_50, 0, padding_50, 0);
        // A MATCH_PARENT width with the decor padding gives a dialog that spans the screen less 50
        // pixels on each side, while the height follows its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);

    }

}
