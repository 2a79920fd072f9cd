/*
 * Lets a user register an account with name and password and, on success, logs them in and shows
 * their credentials for a screenshot. initView prefills both fields with random values from Utils
 * and warns when the password field loses focus with 1 to 5 characters. The register click
 * validates the account locally, shows a loading dialog and sends requestRegister with type "1"; a
 * success reply fills Game_UserInfo, records the registration in MAN analytics, updates the
 * controller's login info and stores the last account, password and login type in shared
 * preferences, then swaps this dialog for the screenshot view that reads them. The loading dialog
 * is closed after every reply or failure.
 */
package com.evviza.superboys.dialog;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.evviza.superboys.Game_ControllerCenter;
import com.evviza.superboys.Game_HttpRequestCenter;
import com.evviza.superboys.model.Game_LoginInfo;
import com.evviza.superboys.model.Game_UserInfo;
import com.evviza.superboys.thirdlib.sydialoglib.DialogUtil;
import com.evviza.superboys.thirdlib.sydialoglib.IDialog;
import com.evviza.superboys.utils.CommonCallback;
import com.evviza.superboys.utils.Logger;
import com.evviza.superboys.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDialog extends BaseDialogFragment implements View.OnClickListener {
    private String TAG = "RegisterDialog running -----";
    private EditText mRegisterAccount, mRegisterPassword;
    private ImageView btnShowPwd;
    private Button btnRegister, btnBack;
    /**
     * True means the next eye click reveals the password and switches the icon to eye_close; each
     * click flips it.
     */
    private Boolean showPwd = true;

    @Override
    public void initView(View view) {

        btnRegister = view.findViewById(Utils.getResById("id", "btn_register"));
        btnRegister.setOnClickListener(this);
        btnBack = view.findViewById(Utils.getResById("id", "btn_back"));
        btnBack.setOnClickListener(this);
        mRegisterAccount = view.findViewById(Utils.getResById("id", "game_register_account"));
        mRegisterPassword = view.findViewById(Utils.getResById("id", "game_register_password"));
        mRegisterPassword.setFocusable(true);
        mRegisterPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Warns only for a non-empty password shorter than 6, e.g. 5 characters warns
                    // and 0 does not; this check does not block submission.
                    if (mRegisterPassword.getText().toString().length() < 6 && mRegisterPassword.getText().toString().length()>0) {
                        Toast.makeText(mContext, mContext.getString(Utils.getResById("string", "game_password_check")), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        btnShowPwd = view.findViewById(Utils.getResById("id", "game_if_show_pwd"));
        btnShowPwd.setOnClickListener(this);
        createAccount();
    }

    @Override
    public String getLayoutId() {
        return "register_dialog";
    }

    @Override
    public void onClick(View v) {
        if (v == btnRegister) {
            if (TextUtils.isEmpty(mRegisterAccount.getText().toString().trim())) {
                Toast.makeText(mContext, mContext.getString(Utils.getResById("string", "game_account_check")), Toast.LENGTH_SHORT).show();
                return;
            }
            // An account under 4 trimmed characters gets the same message as an empty one, e.g.
            // "abc" is refused.
            if (mRegisterAccount.getText().toString().trim().length() < 4) {
                Toast.makeText(mContext, mContext.getString(Utils.getResById("string", "game_account_check")), Toast.LENGTH_SHORT).show();
                return;
            }
            // Rejects an account containing any of the listed punctuation characters anywhere,
            // e.g. "user_1" is refused for its underscore; this match runs on the untrimmed text.
            if (mRegisterAccount.getText().toString().matches(".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*")) {
                Toast.makeText(mContext, mContext.getString(Utils.getResById("string", "game_illegal_string")), Toast.LENGTH_SHORT).show();
                return;
            }
            // The password only has to be non-blank here; the 6-character rule exists only as the
            // focus warning.
            if (TextUtils.isEmpty(mRegisterPassword.getText().toString().trim())) {
                Toast.makeText(mContext, mContext.getString(Utils.getResById("string", "game_password_not_null")), Toast.LENGTH_SHORT).show();
                return;
            }

            // 执行注册网络请求
            DialogUtil.createLoadingDialog(mContext);
            // Trimmed values are captured as finals so the callback saves exactly what was sent.
            final String account = mRegisterAccount.getText().toString().trim();
            final String password = mRegisterPassword.getText().toString().trim();
            Game_HttpRequestCenter.getInstance().requestRegister("1", account, password, new CommonCallback() {

                @Override
                public void onSuccess(String res) {
                    try {
                        Logger.d(TAG, "check register back res = " + res);
                        if (!TextUtils.isEmpty(res)) {
                            JSONObject jsonObject = new JSONObject(res);
                            if (!jsonObject.isNull("code")) {
                                String code = jsonObject.getString("code");
                                if ("1".equals(code)) {
                                    // The "data" member is itself parsed from a string; openid and
                                    // openkey become the session id and token, and a missing field
                                    // or a non-int leastmoney raises a JSONException that skips
                                    // the remaining steps.
                                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                                    Game_UserInfo.getInstance().setOpenid(data.getString("openid"));
                                    Game_UserInfo.getInstance().setToken(data.getString("openkey"));
                                    Game_UserInfo.getInstance().setIsAdult(data.getString("isadult"));
                                    Game_UserInfo.getInstance().setLeastmoney(data.getInt("leastmoney"));
                                    Game_UserInfo.getInstance().setAccount(account);
                                    MANServiceProvider.getService().getMANAnalytics().userRegister(data.getString("openid"));
                                    // The saved login info stores the account name in its openid
                                    // field together with the entered password.
                                    Game_LoginInfo loginInfo = new Game_LoginInfo();
                                    loginInfo.setOpenid(account);
                                    loginInfo.setPwd(password);
                                    Game_ControllerCenter.getInstance().updateLoginInfo(loginInfo);
                                    // ScreenshotDialog reads these keys to show the account and
                                    // password, so they are written before showScreenshotView
                                    // runs.
                                    Utils.setSharedPreferences(mContext, "last_account", account);
                                    Utils.setSharedPreferences(mContext, "last_password", password);
                                    Utils.setSharedPreferences(mContext, "last_logintype", "1");
                                    Game_ControllerCenter.getInstance().removeFragment(mContext,"RegisterDialog");
                                    Game_ControllerCenter.getInstance().showScreenshotView(mContext);
                                } else {
                                    if (!jsonObject.isNull("msg")) {

                                        final String msg = jsonObject.getString("msg");
                                        Logger.d(TAG,"msg = "+msg);
                                        // Only codes "3" and "4" with a msg show a notice dialog,
                                        // posted to the UI thread; other codes and the msg text
                                        // are only logged.
                                        if ("3".equals(code)) {
                                            mContext.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DialogUtil.createDefaultDialog(mContext, "提示", "注册输入内容不合法", "我已知晓", new IDialog.OnClickListener() {
                                                        @Override
                                                        public void onClick(IDialog dialog) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                }
                                            });

                                        } else if ("4".equals(code)) {
                                            mContext.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DialogUtil.createDefaultDialog(mContext, "提示", "该账号已注册", "确定", new IDialog.OnClickListener() {
                                                        @Override
                                                        public void onClick(IDialog dialog) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // The loading dialog closes whether parsing succeeded, failed or took an
                        // error branch.
                        DialogUtil.closeLoadingDialog(mContext);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    DialogUtil.closeLoadingDialog(mContext);
                }
            });

        } else if (v == btnBack) {
            // Going back clears both fields before dismissing, so the random values do not linger
            // in the views.
            clearEditText();
            dismiss();
        } else if (v == btnShowPwd) {
            // Switches between plain and masked display of the password and swaps the eye icon to
            // match.
            if (showPwd) {
                btnShowPwd.setImageDrawable(getResources().getDrawable(Utils.getResById("drawable", "eye_close")));
                mRegisterPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                btnShowPwd.setImageDrawable(getResources().getDrawable(Utils.getResById("drawable", "eye_open")));
                mRegisterPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            showPwd = !showPwd;
            // Puts the cursor back at the end of the password after the display mode changes.
            mRegisterPassword.setSelection(mRegisterPassword.getText().toString().length());
        }
    }

    /**
     * Fills both fields with random suggestions, which the user may edit before registering.
     */
    private void createAccount() {
        mRegisterAccount.setText(Utils.getRandomAccount());
        mRegisterPassword.setText(Utils.getRandomPassword());
    }

    private void clearEditText() {
        mRegisterPassword.setText("");
        mRegisterAccount.setText("");
    }


}
