/*
 * Shows the last registered account and password from shared preferences and, on confirm, saves an
 * image of the dialog window through ScreenshotUtil. After the dialog closes, a user whose isAdult
 * value is "0" is asked to complete real-name verification, with a choice between opening the auth
 * view and logging out.
 */
package com.evviza.superboys.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evviza.superboys.Game_ControllerCenter;
import com.evviza.superboys.Game_Platform;
import com.evviza.superboys.model.Game_AppInfo;
import com.evviza.superboys.model.Game_UserInfo;
import com.evviza.superboys.thirdlib.sydialoglib.DialogUtil;
import com.evviza.superboys.thirdlib.sydialoglib.IDialog;
import com.evviza.superboys.utils.Logger;
import com.evviza.superboys.utils.ScreenshotUtil;
import com.evviza.superboys.utils.Utils;

import java.util.Objects;

public class ScreenshotDialog extends BaseDialogFragment implements View.OnClickListener {
    private static String TAG = "ScreenshotDialog running ";
    private Button btnOk;
    private TextView mAccount, mPassword;

    @Override
    public void initView(View view) {
        btnOk = view.findViewById(Utils.getResById("id", "btn_ok"));
        btnOk.setOnClickListener(this);

        mAccount = view.findViewById(Utils.getResById("id", "game_screenshot_account"));
        mPassword = view.findViewById(Utils.getResById("id", "game_screenshot_password"));
        // These keys are the ones RegisterDialog writes after a successful registration.
        mAccount.setText(Utils.getStringKeyForValue(mContext, "last_account"));
        mPassword.setText(Utils.getStringKeyForValue(mContext, "last_password"));
    }

    @Override
    public String getLayoutId() {
        return "screenshot_dialog";
    }

    @Override
    public void onClick(View v) {
        if (v == btnOk) {
            // The decor view of the dialog's own window is captured, so the image holds what the
            // dialog shows; requireNonNull throws if the dialog has no window.
            View view = Objects.requireNonNull(this.getDialog().getWindow()).getDecorView();
            Logger.d(TAG, "check view.size width = " + view.getWidth());
            ScreenshotUtil.saveScreenshotFromView(view, Game_AppInfo.getInstance().getActivity());
            // Dismissed only after the capture, so the image is taken while the dialog is still on
            // screen.
            dismiss();
            // Only an isAdult of "0" triggers the prompt; declining it logs the user out through
            // Game_Platform.
            if (Game_UserInfo.getInstance().getIsAdult().equals("0")) {
                DialogUtil.createDefaultDialog(mContext, "实名认证提示", "您还未认证，请前去认证。暂不认证会退出游戏！", "前去认证", new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        Game_ControllerCenter.getInstance().showAuth(mContext);
                        dialog.dismiss();
                    }
                }, "暂不认证", new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        Game_Platform.getInstance().Game_Logout(Game_AppInfo.getInstance().getActivity());
                        dialog.dismiss();
                    }
                });
            }

        }
    }
}
