/*
 * Collects a real name and an ID number, checks them locally and submits them for identity
 * verification, then reacts to the server's JSON reply. On btnConfirm, onClick runs
 * checkInputText, shows a loading dialog and calls requestIdCardCheck. On a passing reply the
 * callback stores isadult in Game_UserInfo, closes this dialog and the login dialog, and notifies
 * Game_CallBack; if the reply marks the player as not allowed online, it forces a logout instead.
 * btnBack asks for confirmation before closing and logging out.
 */
package com.evviza.superboys.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.evviza.superboys.Game_CallBack;
import com.evviza.superboys.Game_ControllerCenter;
import com.evviza.superboys.Game_HttpRequestCenter;
import com.evviza.superboys.Game_Platform;
import com.evviza.superboys.constant.Constant;
import com.evviza.superboys.model.Game_UserInfo;
import com.evviza.superboys.thirdlib.sydialoglib.DialogUtil;
import com.evviza.superboys.thirdlib.sydialoglib.IDialog;
import com.evviza.superboys.utils.CommonCallback;
import com.evviza.superboys.utils.IDUtils;
import com.evviza.superboys.utils.Logger;
import com.evviza.superboys.utils.ToastUtil;
import com.evviza.superboys.utils.Utils;

import org.json.JSONObject;

/**
 *认证Fragment
 */
public class AuthDialog extends BaseDialogFragment implements View.OnClickListener{

    private Button btnConfirm;
    private Button btnBack;

    private EditText etRealName;
    private EditText etIdNumber;

    private PopupWindow pop;
    private LinearLayout  mLayout;
    private static String TAG = "AuthDialog running ";

    @Override
    public String getLayoutId() {
        return "auth_dialog";
    }

    @Override
    public void initView(View view) {
        // Views are found by resource name through Utils.getResById, so the auth_dialog layout
        // must define each of these ids.
        btnConfirm = view.findViewById(Utils.getResById("id", "btn_confirm"));
        btnBack = view.findViewById(Utils.getResById("id", "btn_back"));
        etRealName = view.findViewById(Utils.getResById("id", "game_real_name"));
        etIdNumber = view.findViewById(Utils.getResById("id", "game_id_number"));

        btnConfirm.setOnClickListener(this);

        mLayout = view.findViewById(Utils.getResById("id", "game_linearlayout_account"));
        btnConfirm.setOnClickListener(this);

        btnBack.setOnClickListener(this);
    }

    private  void clearEditText(){
        etIdNumber.setText("");
        etRealName.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v == btnConfirm) {
            String realName = etRealName.getText().toString();
            // The ID number is upper-cased before it is checked and sent, so a lowercase trailing
            // 'x' reaches IDUtils.isIDNumber and the server as 'X'.
            String idNumber = etIdNumber.getText().toString().toUpperCase();

            if (checkInputText(realName, idNumber)) {
                // The loading dialog opened here must be closed on every outcome: onSuccess does
                // it in its finally block, and onFailure does it directly.
                DialogUtil.createLoadingDialog(mContext);
                Game_HttpRequestCenter.getInstance().requestIdCardCheck(realName, idNumber, new CommonCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // An empty response skips all handling, and only the finally block
                            // runs.
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject json = new JSONObject(response);

                                // A reply with no usable "code" shows the failure toast; codes
                                // other than "1" and "2" fall through with no message at all.
                                if(!json.isNull("code")) {
                                    Logger.d(TAG, "onSuccess: " + json.toString());
                                    String code = json.getString("code");
                                    if ("1".equals(code)) { //认证通过
                                        // The "data" value is read as text and parsed a second
                                        // time as an object, while "isadult" is read from the
                                        // outer object. Any missing key throws JSONException,
                                        // which the catch below prints and swallows.
                                        JSONObject jsonData = new JSONObject(json.getString("data"));
                                        Logger.d(TAG, "jsonData" + jsonData.toString());
                                        Logger.d(TAG, "isadult" + json.getString("isadult"));
                                        String isadult = json.getString("isadult");
                                        boolean ableline = jsonData.getBoolean("ableline");
                                        // When ableline is false, isAdult is not stored;
                                        // confirming the notice logs out and removes this dialog
                                        // before the notice is dismissed.
                                        if(!ableline){ //强制下线
                                            Logger.d(TAG, "强制下线");
                                            DialogUtil.createDefaultDialog(mContext, "健康系统提示",
                                                    Constant.TEXT_FORCE_OFFLINE, "确认",
                                                    new IDialog.OnClickListener() {
                                                        @Override
                                                        public void onClick(IDialog dialog) {
                                                            Game_Platform.getInstance().Game_Logout(mContext);
                                                            Game_ControllerCenter.getInstance().removeFragment(mContext, "AuthDialog");
                                                            dialog.dismiss();
                                                        }
                                                    });
                                        }else {
                                            // An adult ("1"), or a minor within play time, completes
                                            // verification here.
                                            if(ableline){ //已认证，可游戏
                                                // isAdult is stored before this dialog and
                                                // LoginDialog are removed and before onAuthResult
                                                // fires, so anything that callback triggers can read
                                                // the new value.
                                                Game_UserInfo.getInstance().setIsAdult(isadult);
                                                Logger.d(TAG, "认证成功｜已认证已成年");

                                                Game_ControllerCenter.getInstance().removeFragment(mContext, "AuthDialog");
                                                ToastUtil.showShortToast("认证成功");
                                                // Passes the openid and the openid prefixed with
                                                // "openid" to the analytics service; for example,
                                                // openid "abc" gives "abc" and "openidabc".
                                                MANServiceProvider.getService().getMANAnalytics().updateUserAccount(Game_UserInfo.getInstance().getOpenid(),"openid" + Game_UserInfo.getInstance().getOpenid());

                                                Game_ControllerCenter.getInstance().removeFragment(mContext, "LoginDialog");
                                                Game_CallBack.getInstance().onAuthResult();
                                            }
                                        }
                                    } else if ("2".equals(code)) {
                                        // Code "2" only informs the player; both fields keep their
                                        // text and the dialog stays open for another attempt.
                                        DialogUtil.createDefaultDialog(mContext, "实名认证提示",
                                                "根据国家相关规定，一个身份证帐号只能绑定一个游戏账号。该身份证已注册过帐号，请重新输入。", "确认",
                                                new IDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(IDialog dialog) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                    }
                                }else {
                                    ToastUtil.showShortToast("认证失败");
                                }
                            }
                        } catch (Throwable throwable) {
                            // Any exception, JSON errors included, is printed and otherwise
                            // ignored, so the player sees nothing beyond the loading dialog
                            // closing.
                            throwable.printStackTrace();
                        } finally {
                            DialogUtil.closeLoadingDialog(mContext);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        // A request failure only closes the loading dialog; statusCode and
                        // response are not shown, and the form stays open for a retry.
                        DialogUtil.closeLoadingDialog(mContext);
                    }
                });
            }

        } else if (v == btnBack) {
            // The "确定" button dismisses the prompt, removes this dialog and logs out, in that
            // order; "取消" only dismisses the prompt.
            DialogUtil.createDefaultDialog(mContext, "健康系统提示",
                    "根据国家相关规定，未实名认证用户不可登录游戏，您确定要退出游戏吗？", "确定",
                    new IDialog.OnClickListener() {
                        @Override
                        public void onClick(IDialog dialog) {
                            dialog.dismiss();
                            Game_ControllerCenter.getInstance().removeFragment(mContext, "AuthDialog");
                            Game_Platform.getInstance().Game_Logout(mContext);
                        }
                    }, "取消", new IDialog.OnClickListener() {
                @Override
                public void onClick(IDialog dialog) {
                    dialog.dismiss();
            }
            });
        }
    }

    /**
     * 校验输入框信息
     */
    private boolean checkInputText(String realName, String idNumber) {
        // The checks run in order and stop at the first failure: missing input, then name format,
        // then ID number. Each failure shows a toast taken from a string resource named for that
        // check and returns false.
        if (realName == null || idNumber == null) {
            Toast.makeText(mContext,
                    mContext.getString(Utils
                            .getResById("string", "game_auth_content_check")),
                    Toast.LENGTH_SHORT).show();
            Logger.d(TAG, "checkInputText: 1");
            return false;
        } else {
            // String.matches needs the whole name to fit one branch: 2 to 30 characters from the
            // Latin-letter class, or 2 to 30 from the CJK-ideograph class, each class also taking
            // '·'. Example: "张三" passes, "张" is too short, and "张Tom" mixes the classes and fails.
            String NameRegex= "^(([a-zA-Z+\\.?\\·?a-zA-Z+]{2,30}$)|([\\u4e00-\\u9fa5+\\·?\\u4e00-\\u9fa5+]{2,30}$))";

            if (!realName.matches(NameRegex)) {
                Toast.makeText(mContext,
                        mContext.getString(Utils
                                .getResById("string", "game_auth_name_check")),
                        Toast.LENGTH_SHORT).show();
                Logger.d(TAG, "checkInputText: 2");
                return false;
            }

            // Whether the ID is valid is left wholly to IDUtils.isIDNumber, which receives the
            // upper-cased number.
            if (IDUtils.isIDNumber(idNumber) == false) {
                Toast.makeText(mContext,
                        mContext.getString(Utils
                                .getResById("string", "game_auth_idnumber_check")),
                        Toast.LENGTH_SHORT).show();
                Logger.d(TAG, "checkInputText: 3");
                return false;
            }
        }
        return true;
    }
}
