/*
 * Singleton that coordinates the SDK's user interface and the locally remembered accounts. It
 * tracks one Dialog at a time for show and dismiss, and opens each screen as a fragment found or
 * added by a fixed tag, so repeated calls reuse an attached instance. It also keeps a cached list
 * of Game_LoginInfo mirrored as JSON in SharedPreferences under "localAccount". getLoginInfos
 * loads that list from storage, and the set, add and update methods write it back after each
 * change.
 */
package com.evviza.superboys;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evviza.superboys.constant.Constant;
import com.evviza.superboys.dialog.AlertDialog;
import com.evviza.superboys.dialog.AuthDialog;
import com.evviza.superboys.dialog.ForgetDialog;
import com.evviza.superboys.dialog.LoadingDialog;
import com.evviza.superboys.dialog.LoginDialog;
import com.evviza.superboys.dialog.OrderDialog;
import com.evviza.superboys.dialog.RegisterDialog;
import com.evviza.superboys.dialog.ScreenshotDialog;
import com.evviza.superboys.model.Game_AppInfo;
import com.evviza.superboys.model.Game_LoginInfo;
import com.evviza.superboys.model.Game_PayParams;
import com.evviza.superboys.utils.Logger;
import com.evviza.superboys.utils.ToastUtil;
import com.evviza.superboys.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Game_ControllerCenter {

    private static final String TAG = "Game_ControllerCenter";
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static Game_ControllerCenter mInstance;
    private Activity activity;
    private List<Game_LoginInfo> loginInfos;
    /**
     * The one dialog this class shows and dismisses; setmDialog replaces it.
     */
    private Dialog mDialog;


    public static Game_ControllerCenter getInstance() {
        if (mInstance == null) {
            mInstance = new Game_ControllerCenter();
        }
        return mInstance;
    }

    public void setmDialog(Dialog dialog) {
        // The previous dialog is dismissed before it is replaced, so at most one tracked dialog
        // stays on screen.
        cancelDialog();
        mDialog = dialog;
    }

    public void cancelDialog() {
        // Dismissing after the window is gone can throw; any Throwable is caught and printed, so
        // callers need no handling.
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void showDialog() {
        try {
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
        } catch (Throwable th) {
            Logger.i(TAG,"showDialog error ");
            th.printStackTrace();
        }
    }
    /**
     * 在LoadingDialog显示期间，五秒后自动dimiss掉，并弹一个Toast。
     */
    public void showDelayDialog() {
        try {
            // Does nothing if no dialog is set or it is already showing.
            if (mDialog != null && !mDialog.isShowing()) {
                // Only a LoadingDialog gets a timeout: after 5 * 1000L = 5000 ms it dismisses
                // itself and shows a toast. Other dialog types are shown plainly.
                if (mDialog instanceof LoadingDialog) {
                    ((LoadingDialog) mDialog).loadDelayDismiss(5 * 1000L, new LoadingDialog.DismissDelayEndCallback() {
                        @Override
                        public void onEnd(LoadingDialog loadingDialog) {
                            Logger.d(TAG,"onEnd: showDelayDialog()");
                            ToastUtil.showShortToast("网络有些波动呢？请再试一次！");
                            loadingDialog.dismiss();
                        }
                    });
                }
                mDialog.show();
            }
        } catch (Throwable th) {
            Logger.i(TAG,"showDialog error ");
            th.printStackTrace();
        }
    }

    /**
     * Reuses an attached LoginDialog by showing it again, or adds a new one under the tag.
     * commitAllowingStateLoss lets this run even after the activity has saved its state, but the
     * change can then be lost if the activity is restored.
     */
    public void showLogin(Activity activity){
        try {
            FragmentManager fm = activity.getFragmentManager();
            Fragment fg = fm.findFragmentByTag("LoginDialog");
            FragmentTransaction transaction = fm.beginTransaction();
            if (fg != null) {
                transaction.show(fg);
            } else {
                LoginDialog newsFragment = new LoginDialog();
                // The fragment is added without a container view; the tag is what later lookups
                // here and removeFragment rely on.
                transaction.add(newsFragment,"LoginDialog");
            }
            transaction.commitAllowingStateLoss();
        }catch (Throwable th){
            th.printStackTrace();
        }
    }

    public void showAuth(Activity activity){
        try {
            FragmentManager fm = activity.getFragmentManager();
            Fragment fg = fm.findFragmentByTag("AuthDialog");
            FragmentTransaction transaction = fm.beginTransaction();
            if (fg != null) {
                transaction.show(fg);
            } else {
                AuthDialog newFragment = new AuthDialog();
                transaction.add(newFragment, "AuthDialog");
            }
            transaction.commitAllowingStateLoss();
        }catch (Throwable th){
            th.printStackTrace();
        }
    }
    public void showOrder(Activity activity, Game_PayParams gamePayParams) {
        try {
            FragmentManager fm = activity.getFragmentManager();
            Fragment fg = fm.findFragmentByTag("OrderDialog");
            FragmentTransaction transaction = fm.beginTransaction();
            // If an OrderDialog is still attached it is only shown again, so the new gamePayParams
            // do not reach it. Only a freshly created dialog receives them in its arguments
            // bundle.
            if (fg != null) {
                transaction.show(fg);
            } else {
                OrderDialog newFragment = new OrderDialog();
                Bundle bundle = new Bundle();
                // BUNDLE_GAME_PAY_PARAMS is the key the dialog reads back, and Game_PayParams must
                // be Serializable for putSerializable.
                bundle.putSerializable(Constant.BUNDLE_GAME_PAY_PARAMS, gamePayParams);
                newFragment.setArguments(bundle);
                transaction.add(newFragment, "OrderDialog");
            }
            transaction.commitAllowingStateLoss();
        }catch (Throwable th){
            th.printStackTrace();
        }
    }

    public void showAddictionDialog(Activity activity, HashMap<String,String> map){
        try {
            FragmentManager fm = activity.getFragmentManager();
            Fragment fg = fm.findFragmentByTag("AlertDialog");
            FragmentTransaction transaction = fm.beginTransaction();
            if (fg != null) {
                transaction.show(fg);
            } else {
                AlertDialog newFragment = new AlertDialog();
                Bundle bundle = new Bundle();
                // Each map entry becomes a string argument under the same key; a null map makes
                // the loop throw, and the catch swallows that so no dialog appears.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    Logger.d(TAG, "key = " + entry.getKey() + ", value = " + entry.getValue());
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                newFragment.setArguments(bundle);
                transaction.add(newFragment, "AlertDialog");
            }
            transaction.commitAllowingStateLoss();
        }catch (Throwable th){
            th.printStackTrace();
        }
    }

    public void showForget(Activity activity){
        try {
            FragmentManager fm = activity.getFragmentManager();
            Fragment fg = fm.findFragmentByTag("ForgetDialog");
            FragmentTransaction transaction = fm.beginTransaction();
            if (fg != null) {
                transaction.show(fg);
            } else {
                ForgetDialog newFragment = new ForgetDialog();
                transaction.add(newFragment, "ForgetDialog");
            }
            transaction.commitAllowingStateLoss();
        }catch (Throwable th){
            th.printStackTrace();
        }
    }


    public void showRegister(Activity activity) {
        try {
            FragmentManager fm = activity.getFragmentManager();
            Fragment fg = fm.findFragmentByTag("RegisterDialog");
            FragmentTransaction transaction = fm.beginTransaction();
            if ( fg != null ) {
                transaction.show(fg);
            } else {
                RegisterDialog newFragment = new RegisterDialog();
                transaction.add(newFragment, "RegisterDialog");
            }
            transaction.commitAllowingStateLoss();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


    public void showScreenshotView(Activity activity) {
        try {
            FragmentManager fm = activity.getFragmentManager();
            Fragment fg = fm.findFragmentByTag("ScreenshotDialog");
            FragmentTransaction transaction = fm.beginTransaction();
            if ( fg != null ) {
                transaction.show(fg);
            } else {
                ScreenshotDialog newFragment = new ScreenshotDialog();
                transaction.add(newFragment, "ScreenshotDialog");
            }
            transaction.commitAllowingStateLoss();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * context must be an Activity, or the cast throws and is caught. Plain commit is used, so a
     * removal after onSaveInstanceState throws, is caught, and leaves the fragment in place.
     */
    public void removeFragment(Context context, String tag) {
        try {
            FragmentManager manager = ((Activity)context).getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            Fragment f = manager.findFragmentByTag(tag);
            if ( f != null ) {
                ft.remove(f);
                ft.commit();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Replaces the cached list and persists it whole. The caller's list is kept by reference, so
     * the caller's later edits also change the cache.
     */
    public void setLoginInfo(List<Game_LoginInfo> loginInfos) {
        this.loginInfos = loginInfos;
        Gson gson = new Gson();
        String json = gson.toJson(this.loginInfos);
        Utils.setSharedPreferences(Game_AppInfo.getInstance().getContext(), "localAccount", json);
    }

    public List<Game_LoginInfo> getLoginInfos() {
        // Storage is read only when the cache is null or empty, for example after process start or
        // after setLoginInfo with an empty list.
        if (this.loginInfos == null || this.loginInfos.size() == 0) {
            Gson gson = new Gson();
            String result = Utils.getStringKeyForValue(Game_AppInfo.getInstance().getContext(), "localAccount");
            if (!TextUtils.isEmpty(result)) {
                Type type = new TypeToken<List<Game_LoginInfo>>() {
                }.getType();
                this.loginInfos = gson.fromJson(result, type);  //JSON转成list带泛型的集合
            }
        }
        // Never returns null: with nothing stored, the result is a new empty list that is also
        // cached, so later add and update calls have a list to modify.
        if (this.loginInfos == null) {
            this.loginInfos = new ArrayList<Game_LoginInfo>();           //如果loginInfos null，新建
        }
        return this.loginInfos;
    }

    public void addLoginInfo(Game_LoginInfo loginInfo){
        // If the cache was never loaded the entry is not added, but the write below still runs;
        // calling getLoginInfos first ensures the list exists.
        if(loginInfos != null) {
            // Newest account goes to index 0, so the list runs most recent first. No duplicate
            // check is made here; updateLoginInfo is the variant that matches by openid.
            loginInfos.add(0, loginInfo);       //通过传入的loginInfo，再加上原来保存的loginInfos账号，做成另一个loginInfos
        }
        Gson gson = new Gson();
        String json = gson.toJson(this.loginInfos);
        Utils.setSharedPreferences(Game_AppInfo.getInstance().getContext(), "localAccount", json);    //sharedPreferences 赋值，以本地文件存储
    }

    //更新登录账户信息
    //在重复登录时，要更新密码
    public void updateLoginInfo(Game_LoginInfo loginInfo) {
        boolean loginInfoExist = false;
        if (loginInfos != null) {
            if (loginInfos.size() > 0) {
                // Matches by openid and copies only the password onto every matching entry,
                // leaving positions unchanged. For example, with [A, B], updating B keeps [A, B]
                // with B's new password, while an unknown C gives [C, A, B].
                for (int i = 0; i < loginInfos.size(); i++) {
                    if (loginInfos.get(i).getOpenid().equals(loginInfo.getOpenid())) {
                        loginInfos.get(i).setPwd(loginInfo.getPwd());
                        loginInfoExist = true;
                    }
                }
                if (!loginInfoExist) {
                    loginInfos.add(0, loginInfo);
                }
            } else {
                // An empty list gets the entry appended, which gives the same result as inserting
                // at the front.
                loginInfos.add(loginInfo);
            }
        }

        // Persisted on every call; if the cache was never loaded, nothing is added and the stored
        // value becomes Gson's JSON for a null list.
        Gson gson = new Gson();
        String json = gson.toJson(loginInfos);
        Utils.setSharedPreferences(Game_AppInfo.getInstance().getContext(), "localAccount", json);
    }


}
