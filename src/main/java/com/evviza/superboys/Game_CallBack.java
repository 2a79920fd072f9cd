/*
 * Process-wide relay between SDK internals and the single game listener registered through
 * setCallbackFun; each on* method forwards to that listener only if one is set. Login and auth
 * start Game_TimerCount and then hand over the shared Game_UserInfo singleton, and logout clears
 * that singleton's session fields first.
 */
package com.evviza.superboys;

import android.app.Activity;

import com.evviza.superboys.model.Game_UserInfo;

public class Game_CallBack {
    public final String TAG = getClass().getSimpleName();

    private Activity mActivity;
    private static Game_CallBack mInstance;
    private Game_CallBackListener mCallBack;

    public static Game_CallBack getInstance(){
        if(mInstance == null){
            mInstance = new Game_CallBack();
        }
        return mInstance;
    }

    public Game_CallBackListener getmCallBackListener() {
        if (mCallBack != null) {
            return mCallBack;
        }
        return null;
    }

    /**
     * A null callback leaves the earlier listener in place, while the activity is always replaced.
     */
    public void setCallbackFun(Activity act, Game_CallBackListener callback) {
        mActivity = act;
        if (callback != null) {
            mCallBack = callback;
        }
    }

    public void onInitResult(boolean isSuccess) {
        if (mCallBack != null) {
            mCallBack.onInitResult(isSuccess);
        }
    }

    public void onLoginResult() {
        // The timer starts before the null check, so it runs even when no listener is registered.
        Game_TimerCount.getInstance().countTime();
        if (mCallBack != null) {
            mCallBack.onLoginResult(Game_UserInfo.getInstance());
        }
    }

    /**
     * The user fields are reset only when a listener exists; with none registered, the logged-in
     * data stays in Game_UserInfo and no logout is reported.
     */
    public void onLogoutResult(Activity activity) {
        if (mCallBack != null) {
            Game_UserInfo.getInstance().setOpenid(null);
            Game_UserInfo.getInstance().setToken(null);
            Game_UserInfo.getInstance().setAccount(null);
            Game_UserInfo.getInstance().setIsAdult("0");
            Game_UserInfo.getInstance().setPwd(null);
            Game_UserInfo.getInstance().setLeastmoney(0);
            mCallBack.onLogoutResult();
        }
    }

    public void onPayResult(String result) {
        if (mCallBack != null) {
            mCallBack.onPayResult(result);
        }
    }

    public void onShowAdResult(int status) {
        if (mCallBack != null) {
            mCallBack.onShowAdResult(status);
        }
    }
    public void onAuthResult() {
        Game_TimerCount.getInstance().countTime();
        if (mCallBack != null) {
            mCallBack.onAuthResult(Game_UserInfo.getInstance());
        }
    }



    public interface Game_CallBackListener {
        void onInitResult(boolean isSuccess);
        void onLoginResult(Game_UserInfo info);
        void onLogoutResult();
        void onPayResult(String result);
        void onShowAdResult(int status);
        void onAuthResult(Game_UserInfo info);
    }

}
