/*
 * Runs the account login dialog. initView binds the buttons, restores the remember choice and
 * pre-fills the account and password from shared preferences. onClick routes each button, and a
 * password login passes checkInputText before the server request. A successful response fills the
 * Game_UserInfo singleton and records the account in the controller's login history and in
 * preferences. It then either opens the real-name auth screen or reports the login and removes the
 * fragment. The history is shown in a PopupWindow drop-down through LoginHistoryAdapter, and the
 * pop and popIsShow fields must change together because clicMoreAccount and closePop both branch
 * on popIsShow.
 */
package com.evviza.superboys.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.evviza.superboys.Game_CallBack;
import com.evviza.superboys.Game_ControllerCenter;
import com.evviza.superboys.Game_HttpRequestCenter;
import com.evviza.superboys.Game_Platform;
import com.evviza.superboys.constant.Constant;
import com.evviza.superboys.model.Game_LoginInfo;
import com.evviza.superboys.model.Game_UserInfo;
import com.evviza.superboys.pay.PayHelper;
import com.evviza.superboys.thirdlib.sydialoglib.DialogUtil;
import com.evviza.superboys.thirdlib.sydialoglib.IDialog;
import com.evviza.superboys.utils.AlertUtil;
import com.evviza.superboys.utils.CommonCallback;
import com.evviza.superboys.utils.Logger;
import com.evviza.superboys.utils.ToastUtil;
import com.evviza.superboys.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 登录类
 */
public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {
    private static String TAG = "LoginDialog running ";

    /**
     * Mirrors the checkbox and the game_is_remember_pwd preference. When it is false, a successful
     * login stores an empty password both in the history entry and in last_password.
     */
    private boolean isRemember = false;
    private CheckBox selectRemember;
    private EditText mAccount;
    private EditText mPassword;

    private Button btnLogin;
    private Button btnRegister;
    private ImageView btnGoogleLogin;
    private ImageView btnFacebookLogin;

    private ImageView btnMore;
    private LinearLayout mLayout;
    private LinearLayout forgerPwd;


    /**
     * Drop-down holding the history ListView. clicMoreAccount builds it only while both pop and
     * mAdapter are null, and closePop sets it back to null.
     */
    private PopupWindow pop;
    /**
     * True while pop is on screen. clicMoreAccount, closePop and both row click handlers reset it
     * whenever they dismiss the window.
     */
    private boolean popIsShow = false;

    /**
     * Static, so it is shared by every instance of the dialog. initView loads it from
     * getLoginInfos, and the adapter's delete handler removes entries from it in place before
     * passing it to setLoginInfo.
     */
    private static List<Game_LoginInfo> mLoginInfoList;
    private LoginHistoryAdapter mAdapter;
    private ListView mListView;

    @Override
    public String getLayoutId() {
        return "login_dialog";
    }


    /**
     * Every view is looked up by its string name through Utils.getResById rather than by generated
     * constants. The login history is loaded last, and both clicMoreAccount and the adapter read
     * it.
     */
    @Override
    public void initView(View view) {
        btnLogin = view.findViewById(Utils.getResById("id", "btn_login"));
        btnRegister = view.findViewById(Utils.getResById("id", "btn_register"));
        btnGoogleLogin = view.findViewById(Utils.getResById("id", "btn_google"));
        btnFacebookLogin = view.findViewById(Utils.getResById("id", "btn_facebook"));

        btnMore = view.findViewById(Utils.getResById("id", "game_account_login_more"));
        mLayout = view.findViewById(Utils.getResById("id", "game_linearlayout_account"));
        selectRemember = view.findViewById(Utils.getResById("id", "game_select_remember"));
        forgerPwd = view.findViewById(Utils.getResById("id", "game_account_ll_forget_password"));

        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnFacebookLogin.setOnClickListener(this);
        btnGoogleLogin.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        forgerPwd.setOnClickListener(this);

        // The saved choice is applied before the listener is attached, so this setChecked call
        // does not fire the listener or write the preference again.
        isRemember = Utils.getBooleanKeyForValue(mContext, "game_is_remember_pwd");
        selectRemember.setChecked(isRemember);
        selectRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle keeps the field and the stored preference in step. The stored value
                // is read again the next time this view is built.
                if (b){
                    Utils.setSharedPreferences(mContext, "game_is_remember_pwd", true);
                    isRemember = true;
                }else {
                    Utils.setSharedPreferences(mContext, "game_is_remember_pwd", false);
                    isRemember = false;
                }
            }
        });

        mAccount = view.findViewById(Utils.getResById("id", "game_account_login_account"));
        mPassword = view.findViewById(Utils.getResById("id", "game_account_login_password"));

        mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        // Pre-fills the account from the last successful login. last_password was stored empty if
        // remember was off at that login, so the password field then starts blank.
        mAccount.setText(Utils.getStringKeyForValue(mContext, "last_account"));
        mPassword.setText(Utils.getStringKeyForValue(mContext, "last_password"));

        mLoginInfoList = Game_ControllerCenter.getInstance().getLoginInfos();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view with the stored view references.
        if (v == btnLogin) {
            Logger.d(TAG, "do login");
            final String accountName = mAccount.getText().toString();
            final String password = mPassword.getText().toString();
            // The loading dialog and the request happen only when the input passes. A rejected
            // input has already shown its own toast.
            if (checkInputText(accountName, password)) {
                DialogUtil.createLoadingDialog(mContext);
                Game_HttpRequestCenter.getInstance()
                        .requestLogin("1", accountName, password, new CommonCallback() {
                            @Override
                            public void onSuccess(String result) {
                                // Every path through this try, including a parse error caught
                                // below, closes the loading dialog in the finally block. An empty
                                // body or a response without code does nothing else.
                                try {
                                    if (!TextUtils.isEmpty(result)) {
                                        JSONObject jsonObject = new JSONObject(result);
                                        if (!jsonObject.isNull("code")) {
                                            String code = jsonObject.getString("code");
                                            // Code 9999 shows this notice only when
                                            // Constant.isOpenHealth is on; otherwise it falls
                                            // through to the generic error branch. Acknowledging
                                            // the notice logs out through Game_Platform and then
                                            // dismisses it.
                                            if (Constant.isOpenHealth && "9999".equals(code)) { //进入未成年人,需要弹出提示框
                                                Logger.d(TAG, "Game_ShowAntiAddictionDialog:9999");
                                                DialogUtil.createDefaultDialog(mContext, "健康系统提示",
                                                        "根据国家防沉迷通知的相关要求，由于您是未成年玩家，仅能在周五、周六、周日和法定节假日每日20时至21时登录游戏，在上述时段之外无法游戏，请注意休息。",
                                                        "我已知晓", new IDialog.OnClickListener() {
                                                            @Override
                                                            public void onClick(IDialog dialog) {
                                                                //登出,关闭提示框
                                                                Game_Platform.getInstance().Game_Logout(mContext);
                                                                dialog.dismiss();
                                                            }
                                                        });
                                            } else if ("1".equals(code)) {
                                                // data holds JSON inside a string, so it is parsed a
                                                // second time. A missing field or a non-integer
                                                // leastmoney throws into the catch, and any user
                                                // fields already set by then stay set.
                                                JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                                                Game_UserInfo.getInstance().setOpenid(jsonData.getString("openid"));
                                                Game_UserInfo.getInstance().setToken(jsonData.getString("openkey"));
                                                Game_UserInfo.getInstance().setIsAdult(jsonData.getString("isadult"));
                                                Game_UserInfo.getInstance().setLeastmoney(jsonData.getInt("leastmoney"));
                                                Game_UserInfo.getInstance().setAccount(accountName);

                                                Logger.d("jsonData", jsonData.toString());
                                                Logger.d("isadult", jsonData.getString("isadult"));

                                                Game_LoginInfo loginInfo = new Game_LoginInfo();
                                                // The history entry stores the typed account name in
                                                // its openid slot, not the server openid. The
                                                // adapter shows and compares this value as the
                                                // account name.
                                                loginInfo.setOpenid(accountName);
                                                if (isRemember) {
                                                    loginInfo.setPwd(password);
                                                } else {
                                                    loginInfo.setPwd("");
                                                }

                                                // updateLoginInfo receives the entry before the
                                                // preferences are written. last_logintype "1"
                                                // matches the type sent with the request, and
                                                // deleting the entry in the adapter resets it to
                                                // "-1".
                                                Game_ControllerCenter.getInstance().updateLoginInfo(loginInfo);

                                                Utils.setSharedPreferences(mContext, "last_account", accountName);
                                                Utils.setSharedPreferences(mContext, "last_password", isRemember ? password : "");
                                                Utils.setSharedPreferences(mContext, "last_logintype", "1");

                                                //判断是否需要实名认证
                                                if (Game_UserInfo.getInstance().getIsAdult().equals("0")) { //需要表面实名信息等
                                                    // When isadult is "0", only the auth screen opens.
                                                    // The login is not reported, and this fragment is
                                                    // not removed, on that path.
                                                    Game_ControllerCenter.getInstance().showAuth(mContext);
                                                } else {
                                                    // The unchecked-order check is posted through
                                                    // runOnUiThread. This callback carries on at once to
                                                    // the analytics update and the login report without
                                                    // waiting for it.
                                                    mContext.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Logger.d(TAG, "Logindialog checkUnCheckOrder start");
                                                            PayHelper.getInstance().checkUnCheckOrder(false);
                                                            Logger.d(TAG, "Logindialog checkUnCheckOrder end");
                                                        }
                                                    });

                                                    //阿里上报分析服务登录事件
                                                    MANServiceProvider.getService().getMANAnalytics().updateUserAccount(jsonData.getString("openid"), "openid" + jsonData.getString("openid"));

                                                    // Reports success first, then removes this fragment
                                                    // by its tag name.
                                                    Game_CallBack.getInstance().onLoginResult();
                                                    Game_ControllerCenter.getInstance().removeFragment(mContext, "LoginDialog");
                                                }

                                            } else {
                                                //登录异常
                                                if (!jsonObject.isNull("msg")) {
                                                    final String msg = jsonObject.getString("msg");
                                                    Logger.d(TAG, "msg = " + msg);
                                                    // Code 5 gets a modal alert built on the UI thread.
                                                    // Any other code that has a msg shows it as a short
                                                    // toast, and a code without msg shows nothing.
                                                    if ("5".equals(code)) {
                                                        mContext.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                AlertUtil.getInstance().showDialog("提示", "账号或密码错误", "确定", "", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                }, null);
                                                            }
                                                        });
                                                    } else {
                                                        ToastUtil.showShortToast(msg);
                                                    }
                                                }

                                            }
                                        }
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                } finally {
                                    DialogUtil.closeLoadingDialog(mContext);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String result) {
                                // A network failure only closes the loading dialog and shows no
                                // message.
                                DialogUtil.closeLoadingDialog(mContext);
                            }
                        });
            }
        } else if (v == btnRegister) {
            Game_ControllerCenter.getInstance().showRegister(mContext);

        } else if (v == btnGoogleLogin) {
            Game_Platform.getInstance().Game_GoogleLogin();

        } else if (v == btnMore) {
            clicMoreAccount();
        } else if (v == forgerPwd) {
            // Shows the literal text as a toast, then opens the forget-password screen.
            ToastUtil.showShortToast("game_accout_ll_forger_password");
            Game_ControllerCenter.getInstance().showForget(mContext);
        }else if (v == btnFacebookLogin) {
            ToastUtil.showShortToast("btnFacebookLogin press");
            Game_Platform.getInstance().Game_FBLogin();
        }
    }


    /**
     * 显示未成年人弹框
     */
    private boolean showAddiction() {
        // Values "2", "3" and "4" take identical steps: close the current dialog, open the
        // addiction dialog with type "1" and the isadult value, and return true. Any other value
        // returns false with no side effects. The isadult value must be non-null because equals is
        // called on it.
        if (Game_UserInfo.getInstance().getIsAdult().equals("2")) {   //<=8
            Logger.d(TAG, "Game_ShowAntiAddictionDialog: <=8");
            HashMap<String, String> data = new HashMap<>();
            data.put("type", "1");
            data.put("isadult", Game_UserInfo.getInstance().getIsAdult());
            Game_ControllerCenter.getInstance().cancelDialog();
            Game_ControllerCenter.getInstance().showAddictionDialog(mContext, data);
            return true;

        } else if (Game_UserInfo.getInstance().getIsAdult().equals("3")) { //<=16
            Logger.d(TAG, "Game_ShowAntiAddictionDialog: <=16");
            HashMap<String, String> data = new HashMap<>();
            data.put("type", "1");
            data.put("isadult", Game_UserInfo.getInstance().getIsAdult());
            Game_ControllerCenter.getInstance().cancelDialog();
            Game_ControllerCenter.getInstance().showAddictionDialog(mContext, data);
            return true;

        } else if (Game_UserInfo.getInstance().getIsAdult().equals("4")) { //<18
            Logger.d(TAG, "Game_ShowAntiAddictionDialog: <18");
            HashMap<String, String> data = new HashMap<>();
            data.put("type", "1");
            data.put("isadult", Game_UserInfo.getInstance().getIsAdult());
            Game_ControllerCenter.getInstance().cancelDialog();
            Game_ControllerCenter.getInstance().showAddictionDialog(mContext, data);
            return true;
        }

        return false;
    }

    /**
     * Logs in as a visitor. Cached visitor credentials are reused when both are present; otherwise
     * the server is asked to create a visitor account, and the account and password it returns are
     * cached. The history drop-down is closed and the progress dialog shown first. cancelDialog
     * runs on code 1 and on onFailure.
     */
    private void visitorLogin() {
        closePop();
        String visitor = Utils.getStringKeyForValue(mContext, "game_visitor_account");
        String password = Utils.getStringKeyForValue(mContext, "game_visitor_password");
        //请求服务器接口
        Game_ControllerCenter.getInstance().showDialog();
        // Both keys must be non-empty for the cache to be reused. If either value is missing, a
        // fresh creation request is sent with type "3" and fixed placeholder credentials.
        if (TextUtils.isEmpty(visitor) || TextUtils.isEmpty(password)) {
            //没有缓存的游客账号,由服务器生成一个,然后缓存
            Game_HttpRequestCenter.getInstance().requestLogin("3", "visitor", "visitor", new CommonCallback() {
                @Override
                public void onSuccess(String result) {

                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            if (!jsonObject.isNull("code")) {
                                String code = jsonObject.getString("code");
                                if ("1".equals(code)) { //success
                                    JSONObject jsonData = new JSONObject(jsonObject.getString("data"));

                                    // Only openid and token are read from data on this path.
                                    // isadult and leastmoney are left as they were, and no history
                                    // entry or last_account is written.
                                    Game_UserInfo.getInstance().setOpenid(jsonData.getString("openid"));
                                    Game_UserInfo.getInstance().setToken(jsonData.getString("openkey"));

                                    //更新缓存
                                    Utils.setSharedPreferences(mContext, "game_visitor_account", jsonData.getString("account"));
                                    Utils.setSharedPreferences(mContext, "game_visitor_password", jsonData.getString("password"));
                                    // last_logintype "3" is written only when a new visitor
                                    // account is created. The cached-visitor branch below leaves
                                    // every preference as it is.
                                    Utils.setSharedPreferences(mContext, "last_logintype", "3");

                                    Game_ControllerCenter.getInstance().cancelDialog();
                                    Game_CallBack.getInstance().onLoginResult();

                                    Game_ControllerCenter.getInstance().removeFragment(mContext, "LoginDialog");

                                } else {
                                    if (!jsonObject.isNull("msg")) {
                                        final String msg = jsonObject.getString("msg");
                                        mContext.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, String result) {
                    Game_ControllerCenter.getInstance().cancelDialog();
                }
            });
        } else {
            // Sends the cached visitor pair with type "1", the same type the password button uses.
            Game_HttpRequestCenter.getInstance().requestLogin("1", visitor, password, new CommonCallback() {
                @Override
                public void onSuccess(String result) {

                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            if (!jsonObject.isNull("code")) {
                                String code = jsonObject.getString("code");
                                if ("1".equals(code)) { //success
                                    JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                                    Game_UserInfo.getInstance().setOpenid(jsonData.getString("openid"));
                                    Game_UserInfo.getInstance().setToken(jsonData.getString("openkey"));

                                    Game_ControllerCenter.getInstance().cancelDialog();
                                    Game_CallBack.getInstance().onLoginResult();
                                    Game_ControllerCenter.getInstance().removeFragment(mContext, "LoginDialog");

                                } else {
                                    if (!jsonObject.isNull("msg")) {
                                        final String msg = jsonObject.getString("msg");
                                        mContext.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, String result) {
                    Game_ControllerCenter.getInstance().cancelDialog();
                }
            });
        }
    }

    /**
     * 关闭下拉列表
     */
    private void closePop() {
        // The window is dismissed and dropped only while it is marked as shown. A hidden window is
        // kept, and popIsShow is left unchanged.
        if (popIsShow) {
            if (null != pop) {
                pop.dismiss();
                pop = null;
                popIsShow = false;
            }
        }
    }


    /**
     * Checks in this order: account length 4 to 20 inclusive, no character from the punctuation
     * set, and a password of at least 6 characters. The first failure toasts its string resource
     * and returns false. For example, "ab" fails the length check, while "abcd_1" passes length
     * but is rejected with game_illegal_string because the underscore is in the set. The password
     * has no upper length limit and no character check.
     */
    private boolean checkInputText(String account, String password) {
        if (account == null || (!(account.length() >= 4) || !(account.length() <= 20))) {
            Toast.makeText(mContext, mContext.getString(Utils.getResById("string", "game_account_check")), Toast.LENGTH_SHORT).show();
            return false;
        }

        // String.matches must match the whole string, so the leading and trailing .* turn this
        // into a test for whether the account contains any listed character.
        if (account.matches(".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*")) {
            Toast.makeText(mContext, mContext.getString(Utils.getResById("string", "game_illegal_string")), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (password == null || (!(password.length() >= 6))) {
            Toast.makeText(mContext, mContext.getString(Utils.getResById("string", "game_password_check")), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Toggles the history drop-down and does nothing when the list is null or empty. The first
     * call builds the ListView, its divider drawable and a PopupWindow as wide as the account row,
     * then shows it under that row. Later calls hide or re-show the same window according to
     * popIsShow.
     */
    private void clicMoreAccount() {
        if (mLoginInfoList != null && mLoginInfoList.size() >= 1) {
            if (pop == null) {
                if (mAdapter == null) {
                    mAdapter = new LoginHistoryAdapter();
                    mListView = new ListView(mContext);
                    mListView.setDividerHeight(1);
                    Drawable drawable = mContext.getApplicationContext().getResources()
                            .getDrawable(Utils.getStaticId(mContext, "game_divider", "drawable"));
                    mListView.setDivider(drawable);
                    // The width is read from mLayout at click time, after the dialog has been laid
                    // out. The height wraps the list rows.
                    pop = new PopupWindow(mListView, mLayout.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
                    mListView.setAdapter(mAdapter);
                    pop.showAsDropDown(mLayout);
                    popIsShow = true;
                }

            } else {
                if (popIsShow) {
                    pop.dismiss();
                    popIsShow = false;
                } else {
                    if (!popIsShow) {
                        pop.showAsDropDown(mLayout);
                        popIsShow = true;
                    }
                }
            }
        }
    }

    /**
     * Reads mLoginInfoList directly for its count and its rows. Any change to that list therefore
     * needs notifyDataSetChanged, which the delete handler calls.
     */
    class LoginHistoryAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            super();
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Logging the size requires mLoginInfoList to be non-null here. clicMoreAccount
            // constructs the adapter only after checking that.
            Logger.i(TAG, "check mLoginInfoList size = " + mLoginInfoList.size());
        }

        @Override
        public int getCount() {
            return mLoginInfoList.size();
        }

        @Override
        public Object getItem(int arg0) {
            // getView reads rows straight from the list by position, so returning null here does
            // not change what a row shows.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            Logger.i(TAG, "check getView position = " + position);
            Holder holder;
            // Name and password are captured as finals for this binding's click handlers. A
            // recycled row gets new handlers on each bind.
            final String name = mLoginInfoList.get(position).getOpenid();
            final String pwd = mLoginInfoList.get(position).getPwd();
            if (convertView == null) {
                convertView = mInflater.inflate(Utils.getResById("layout", "game_login_history_popup"),
                        null);
                holder = new Holder();
                holder.textView = convertView.findViewById(Utils.getResById("id",
                        "game_account_history"));
                holder.image = convertView.findViewById(Utils.getResById("id", "game_account_delete"));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // A row view without a Holder tag is returned without its text or handlers being set.
            if (holder == null)
                return convertView;

            // Both the row and its two child views take the list position as their view id.
            convertView.setId(position);
            holder.setId(position);
            holder.textView.setText(name);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a row fills both fields and closes the drop-down. The password
                    // field is empty for entries saved while remember was off.
                    pop.dismiss();
                    mAccount.setText(name);
                    mPassword.setText(pwd);
                    popIsShow = false;
                    mAdapter.notifyDataSetChanged();
                }
            });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting clears the last-login preferences when they match this entry and
                    // clears the fields if they show it. It then removes the entry by position and
                    // writes the list back through setLoginInfo. For example, with entries [a, b]
                    // and last_account b, deleting position 1 sets last_account and last_password
                    // to empty and last_logintype to "-1", leaving [a].
                    pop.dismiss();
                    if (mLoginInfoList != null && mLoginInfoList.size() > 0) {
                        String lastAccount = Utils.getStringKeyForValue(mContext, "last_account");
                        if (!TextUtils.isEmpty(lastAccount) && mLoginInfoList.get(position).getOpenid().equals(lastAccount)) {
                            Utils.setSharedPreferences(mContext, "last_account", "");
                            Utils.setSharedPreferences(mContext, "last_password", "");
                            Utils.setSharedPreferences(mContext, "last_logintype", "-1");
                        }
                        if (mLoginInfoList.get(position).getOpenid().equals(mAccount.getText().toString())) {
                            mAccount.setText("");
                            mPassword.setText("");
                        }

                        mLoginInfoList.remove(position);
                        Game_ControllerCenter.getInstance().setLoginInfo(mLoginInfoList);
                    }

                    popIsShow = false;
                    // The popup was already dismissed above. The refresh rebuilds the rows from
                    // the shortened list for the next time it is shown.
                    mAdapter.notifyDataSetChanged();

                }
            });
            return convertView;
        }
    }

    /**
     * Stored in each row's tag so that recycled rows reuse their text and delete views without
     * calling findViewById again.
     */
    class Holder {
        TextView textView;
        ImageView image;

        void setId(int id) {
            textView.setId(id);
            image.setId(id);
        }
    }

}
