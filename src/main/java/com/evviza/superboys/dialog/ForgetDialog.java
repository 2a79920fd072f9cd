/*
 * Builds the password-recovery popup from the "forget_dialog" layout, with account, email and
 * email-code inputs plus confirm, back and send-code controls. initView looks up each widget by
 * resource name through Utils.getResById and registers this class as the click listener for the
 * three controls. onClick routes each click by comparing the clicked view with the stored
 * references. Back empties all three inputs before closing the dialog. The send-code text starts a
 * short countdown that runs on that same text view.
 */
package com.evviza.superboys.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evviza.superboys.utils.CountDownTimerUtils;
import com.evviza.superboys.utils.ToastUtil;
import com.evviza.superboys.utils.Utils;

/**
 * 忘记dialog
 */
public class ForgetDialog extends BaseDialogFragment implements View.OnClickListener {

    private static String TAG = "ForgetDialog running ";

    private TextView tvSendEmail;
    private Button btnConfirm;
    private Button btnBack;
    private EditText mEmailCode;

    private EditText mAccount;
    private EditText mEmail;
    private LinearLayout mLayout;
    private PopupWindow pop;

    /**
     * Every widget field is assigned here, and onClick and clearEditText rely on them being set
     * before any click arrives, so a missing id in the layout surfaces on first use rather than
     * here.
     */
    @Override
    public void initView(View view) {
        // 找回密码——确认
        btnConfirm = view.findViewById(Utils.getResById("id", "btn_confirm"));
        // 找回密码——取消
        btnBack = view.findViewById(Utils.getResById("id", "btn_back"));
        // 通过邮箱获取验证码
        tvSendEmail = view.findViewById(Utils.getResById("id", "send_by_email"));

        mEmailCode = view.findViewById(Utils.getResById("id", "game_forget_pwd_email_code"));

        // Registering this one listener on all three controls is what lets onClick tell them apart
        // by reference equality instead of by id.
        btnConfirm.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        tvSendEmail.setOnClickListener(this);

        mLayout = view.findViewById(Utils.getResById("id", "game_linearlayout_account"));

        mAccount = view.findViewById(Utils.getResById("id", "game_account_forget_account"));
        mEmail = view.findViewById(Utils.getResById("id", "game_account_forget_email"));

        mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });

        mEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });


        mEmailCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });

    }

    @Override
    public String getLayoutId() {
        //找回密码
        return "forget_dialog";
    }

    /**
     * Called only from the back path, so the inputs hold no leftover text once the dialog is
     * dismissed.
     */
    private void clearEditText() {
        mAccount.setText("");
        mEmail.setText("");
        mEmailCode.setText("");
    }

    @Override
    public void onClick(View v) {
        // Comparison is by object identity against the views found in initView; any other clicked
        // view falls through all branches and does nothing.
        if (v == btnConfirm) {
            ToastUtil.showShortToast("btnConfirm");
        } else if (v == btnBack) {
            ToastUtil.showShortToast("btnBack");
            // Clearing happens before dismiss while the views are still attached, so the reset
            // lands on the live fields.
            clearEditText();
            dismiss();
        } else if (v == tvSendEmail) {
            sendEmailCode();
        }
    }

    /**
     * 校验前端输入账号和邮箱
     */
    private boolean checkInputText(String account, String email) {
        // 校验账号
        if (account == null || account.length() < 4 || account.length() > 20) {
            Toast.makeText(mContext, mContext.getString(Utils.getResById("string", "game_account_check")), Toast.LENGTH_SHORT).show();
            return false;
        } else if (account.matches(".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*")) {
            Toast.makeText(mContext, mContext.getString(Utils.getResById("string", "game_illegal_string")), Toast.LENGTH_SHORT).show();
            return false;
        }
        // 校验邮箱
        if (account == null || account.length() < 4) {
            Toast.makeText(mContext, mContext.getString(Utils.getResById("string", "game_email_check")), Toast.LENGTH_SHORT).show();
            return false;
        } else if (email.matches("/^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$/;")) {
            Toast.makeText(mContext, mContext.getString(Utils.getResById("string", "game_email_check")), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 发送验证码并开始倒计时
     */
    private void sendEmailCode() {
        ToastUtil.showShortToast("发送验证码");
        // 倒计时3s
        CountDownTimerUtils myCountDownTimer = new CountDownTimerUtils(tvSendEmail, 3000, 1000);
        myCountDownTimer.start();
    }

}
