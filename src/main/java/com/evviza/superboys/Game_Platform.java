/*
 * Acts as the single entry point the game calls for setup, login, ordering, payment, role-data
 * upload, logout, ads, sharing and activity results, and hands each call to a helper singleton.
 * Game_InitSDK has to run first: initAppInfo stores the activity, context and manifest ids in
 * Game_AppInfo, and later calls and dialogs read them back from there. Server replies come back
 * through CommonCallback and are passed on to the game through Game_CallBack. Payment uses the
 * static getOrderNow flag to stop a second order request from starting while one awaits its reply.
 * Age-based recharge notices are chosen from server codes or from Game_UserInfo fields.
 */
package com.evviza.superboys;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alipay.sdk.app.EnvUtils;
import com.evviza.superboys.billing.Game_GoogleBillingUtil;
import com.evviza.superboys.constant.Constant;
import com.evviza.superboys.model.Game_AppInfo;
import com.evviza.superboys.model.Game_PayParams;
import com.evviza.superboys.model.Game_UserExtraData;
import com.evviza.superboys.model.Game_UserInfo;
import com.evviza.superboys.thirdlib.sydialoglib.DialogUtil;
import com.evviza.superboys.third.Game_FBAdControll;
import com.evviza.superboys.third.Game_FBLoginControl;
import com.evviza.superboys.third.Game_FBShareControl;
import com.evviza.superboys.third.Game_GoogleAdControl;
import com.evviza.superboys.third.Game_GooglePlayControl;
import com.evviza.superboys.third.Game_LoginGooglePlay;
import com.evviza.superboys.thirdlib.sydialoglib.IDialog;
import com.evviza.superboys.utils.AlertUtil;
import com.evviza.superboys.utils.CommonCallback;
import com.evviza.superboys.utils.DisplayUtil;
import com.evviza.superboys.utils.FastClickUtil;
import com.evviza.superboys.utils.Logger;
import com.evviza.superboys.utils.PermissionUtil;
import com.evviza.superboys.utils.ToastUtil;
import com.evviza.superboys.utils.Utils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Game_Platform {

    private static String TAG = "Game_Platform running";

    private static Game_Platform mInstance = null;

    /**
     * Creates the instance on the first call, so every caller shares it and the mExtraData it
     * holds.
     */
    public static Game_Platform getInstance() {
        if (mInstance == null) {
            mInstance = new Game_Platform();
        }
        return mInstance;
    }

    /**
     * Holds the role data from the last Game_SubmitData call. It starts as an empty object, so it
     * is not null before the first submit.
     */
    public Game_UserExtraData mExtraData = new Game_UserExtraData();
    /**
     * Is true from the moment an order request is sent until its callback runs. While it is true,
     * Game_Pay returns early. Because it is static, one flag covers the whole process.
     */
    public static boolean getOrderNow = false;
    public static String curOrder = "";

    /**
     * Stores app info and the game's listener before the server is contacted, so the init callback
     * can reach Game_CallBack and the notice dialog has a context. It also clears any heartbeat
     * timer left from an earlier session.
     */
    public void Game_InitSDK(final Activity activity,Game_CallBack.Game_CallBackListener mCallBackListener) {
        initAppInfo(activity);
        Game_CallBack.getInstance().setCallbackFun(activity, mCallBackListener);
        Game_TimerCount.getInstance().clearTimer();
        Game_HttpRequestCenter.getInstance().requestInitSDK(new CommonCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    Log.e(TAG,data);
                    //主要通过服务器获取相关控制配置信息
                    JSONObject jsonObject = new JSONObject(data);
                    // getBoolean throws JSONException when debug or openHealth is missing or is
                    // not a boolean. The catch below then reports init failure to the game.
                    Constant.isDebug = jsonObject.getBoolean("debug");        //是否为调试模式
                    Constant.isOpenHealth = jsonObject.getBoolean("openHealth");          //总开关，以此开关为准
                    // Debug mode from the server turns on the verbose log level; otherwise the
                    // default level is used.
                    Logger.LOGLEVEL = Constant.isDebug ? Constant.OPNE_LOG : Constant.DEFAULT_LOG;
                    JSONArray payPlatformArray = jsonObject.getJSONArray("payplatform");
                    for (int i = 0; i < payPlatformArray.length(); i++) {
                        Logger.d(TAG, "payPlatformArray " + i + " : " + payPlatformArray.get(i).toString());
                        // Each entry is added to Constant.PayPlatform without clearing it first,
                        // so entries from an earlier init stay in it.
                        Constant.PayPlatform.add(payPlatformArray.get(i).toString());
                    }
                    // Success is reported only after all three fields have parsed. A missing
                    // payplatform array also goes to the failure path.
                    Game_CallBack.getInstance().onInitResult(true);
                    Logger.v(TAG, "initSDK success ");
                    Logger.v(TAG, "check result json = " + data);
                    // The notice is shown on every successful init, using the context that
                    // initAppInfo stored.
                    DialogUtil.createDefaultDialog(Game_AppInfo.getInstance().getContext(),
                            "健康系统提示",
                            Constant.TEXT_LOGINVIEW,
                            "确认", new IDialog.OnClickListener() {
                                @Override
                                public void onClick(IDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                    Game_CallBack.getInstance().onInitResult(false);
                }
            }

            @Override
            public void onFailure(int errcode, String msg) {
                Game_CallBack.getInstance().onInitResult(false);
                Logger.v(TAG, "initSDK failure ");
            }
        });
    }

    /**
     * Reads the numeric ids from manifest meta-data as ints and stores them as strings, then
     * records the screen size. It gives the same activity to the utility singletons that show
     * toasts and alerts.
     */
    public void initAppInfo(Activity activity) {
        Game_AppInfo.getInstance().setActivity(activity);
        Game_AppInfo.getInstance().setContext(activity);
        Game_AppInfo.getInstance().setAppId("" + Utils.getIntFromMateData(activity, "Game_APP_ID"));
        Game_AppInfo.getInstance().setAppKey(Utils.getStringFromMateData(activity, "Game_APP_KEY"));
        Game_AppInfo.getInstance().setgId("" + Utils.getIntFromMateData(activity, "Game_GID"));

        Game_AppInfo.getInstance().setpId("" + Utils.getIntFromMateData(activity, "Game_PID"));
        Game_AppInfo.getInstance().setDisplayHeight(DisplayUtil.getScreenHeightPixels(activity));
        Game_AppInfo.getInstance().setDisplayWidth(DisplayUtil.getScreenWidthPixels(activity));
        Utils.setCtx(activity);
        ToastUtil.initContext(activity);
        Utils.setmActivity(activity);
        AlertUtil.getInstance().setmActivity(activity);
    }

    /**
     * A second call within 300 ms shows a toast and returns without opening login.
     */
    public void Game_ShowLogin(final Activity activity) {
        if (FastClickUtil.isFastClick(300)) {
            Toast.makeText(activity,activity.getString(Utils.getResById("string", "game_fast_click")),Toast.LENGTH_SHORT).show();
            return;
        }
        // The permission result is only logged; login goes ahead whatever it returns.
        boolean isOk = PermissionUtil.getPermission(activity);
        Logger.d(TAG, "查看权限申请结果 = " + isOk);
        Logger.v(TAG, "openLogin running ======= start");
        if (activity != null) {
            Game_ControllerCenter.getInstance().showLogin(activity);
        } else {
            Logger.e(TAG, "openLogin running error ======= activity null");
        }
    }

    /**
     * Uses the same 300 ms guard as Game_ShowLogin, then hands the pay parameters to the
     * controller center.
     */
    public void Game_ShowOrder(final Activity activity,Game_PayParams payParams) {
        if (FastClickUtil.isFastClick(300)) {
            Toast.makeText(activity,activity.getString(Utils.getResById("string", "game_fast_click")),Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity != null) {
            Game_ControllerCenter.getInstance().showOrder(activity,payParams);
        } else {
            Logger.e(TAG, "showOrder running error ======= activity null");
        }
    }

    public void Game_OnPause(final Activity activity) {
    }

    public void Game_OnResume(final Activity activity) {
    }

    public void Game_OnStop(final Activity activity) {

    }

    public void Game_OnDestroy(final Activity activity) {

    }

    public void Game_OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void Game_GoogleLogin() {
        Game_LoginGooglePlay.getInstance().login();
    }

    /**
     * Any existing Facebook session is logged out before the new login starts.
     */
    public void Game_FBLogin() {
        Game_FBLogout();
        Game_FBLoginControl.getInstance().Game_DoFacebookLogin();
    }

    public void Game_FBLogout() {
        Game_FBLoginControl.getInstance().Game_DoFacebookLogout();
    }

    private Game_FBAdControll mFBAdControll;

    /**
     * The controller is created lazily from the activity in Game_AppInfo, so initAppInfo must run
     * before the first Facebook ad call. The controller keeps that activity from then on.
     */
    private Game_FBAdControll getFBAdControll() {
        if (mFBAdControll == null) {
            mFBAdControll = new Game_FBAdControll(Game_AppInfo.getInstance().getActivity());
        }
        return mFBAdControll;
    }

    public void Game_LoadFBRewardVideoAd(String pageIds) {
        // The fixed prefix and a '#' go in front of the caller's id; for example, '123' becomes
        // 'VID_HD_16_9_15S_LINK#123'. The interstitial loader passes its id unchanged.
        String pageId = "VID_HD_16_9_15S_LINK#" + pageIds;
        getFBAdControll().createRewardedAd(pageId);
    }


    public void Game_ShowFBRewardVideoAd() {
        getFBAdControll().showRewardVideoAd();
    }

    public void Game_ShowFBInterstitialAd() {
        getFBAdControll().showInterstitialAd();
    }

    public void Game_LoadFBInterstitialAd(String pageIds) {
        getFBAdControll().createInterstitialAd(pageIds);
    }

    /**
     * Stores the data first, then checks age limits. Data is uploaded only once Game_UserInfo
     * holds an openid.
     */
    public void Game_SubmitData(Game_UserExtraData extraData) {
        mExtraData = extraData;

        // Only dataType 1 triggers the recharge-limit check.
        if (extraData.getDataType() == 1) {
            String isAdult = Game_UserInfo.getInstance().getIsAdult();
            // Any value other than "1" goes to Game_showRechargeLimit, which shows nothing for
            // values it does not handle.
            if (!isAdult.equals("1")) {
                int leastmoney = Game_UserInfo.getInstance().getLeastmoney();
                Game_showRechargeLimit(isAdult,leastmoney);
            }
        }

        if (!TextUtils.isEmpty(Game_UserInfo.getInstance().getOpenid())) {
            Logger.i(TAG, "check dataType = " + extraData.getDataType());
            // The openid comes from Game_UserInfo, not from extraData; the rest of the fields come
            // from extraData. Upload failures are ignored.
            Game_HttpRequestCenter.getInstance().upDataToServer(extraData.getDataType(),
                    extraData.getServerName(),
                    extraData.getServerId(),
                    Game_UserInfo.getInstance().getOpenid(),
                    extraData.getRoleId(),
                    extraData.getRoleName(),
                    extraData.getRoleLevel(),
                    extraData.getMoneyNum(),
                    new CommonCallback() {
                        @Override
                        public void onSuccess(String data) {
                            Logger.v(TAG, "check the Game_SubmitData result = " + data);
                        }

                        @Override
                        public void onFailure(int errcode, String msg) {
                        }
                    });
        } else {
            Logger.e(TAG, "openid = null");
        }
    }

    /**
     * Switches EnvUtils to its sandbox environment for the rest of the process.
     */
    public void sandbox() {
        EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
    }

    /**
     * Uses a longer 1000 ms fast-click guard than login. If there is no openid, nothing happens
     * and no message is shown. On code "1" it saves the order id and starts the billing flow for
     * the product.
     */
    public void Game_Pay(final Activity activity,Game_PayParams payParams) {
        if (FastClickUtil.isFastClick(1000)) {
            Toast.makeText(activity,activity.getString(Utils.getResById("string", "game_fast_click")),Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(Game_UserInfo.getInstance().getOpenid())) {
            // A second tap while the first order request is pending returns here.
            if (getOrderNow) {
                Logger.i(TAG, "is get Order now");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            // Set before the request is sent. The success path, the failure path and the
            // empty-productId branch each reset it.
            getOrderNow = true;
            if (!TextUtils.isEmpty(payParams.getProductId())) {
                Game_HttpRequestCenter.getInstance().getOrderFormServer(payParams,
                        new CommonCallback() {
                            @Override
                            public void onSuccess(String data) {
                                // Reset before parsing, so a malformed reply that throws below
                                // still lets the next payment go ahead.
                                getOrderNow = false;
                                try {
                                    if (!TextUtils.isEmpty(data)) {
                                        JSONObject reader = new JSONObject(data);
                                        // "data" is only needed by codes 2 and 3; a response
                                        // without it still reaches the code checks below.
                                        JSONObject orderData = reader.isNull("data") ? null : new JSONObject(reader.getString("data"));
                                        if (!reader.isNull("code")) {
                                            // Code "1" starts the store purchase, "2" and "3" open
                                            // the addiction dialog, "4" shows a fixed notice, and
                                            // any other code shows the server's msg as a toast.
                                            String type = reader.getString("code");
                                            if ("1".equals(type)) {
                                                // The server order id is saved to shared preferences
                                                // under currentOrderId before the purchase starts.
                                                Utils.setSharedPreferences(activity, "currentOrderId", reader.getString("orderId"));
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Posted through runOnUiThread so the billing flow
                                                        // starts on the main thread.
                                                        Game_GoogleBillingUtil.getInstance().pay(payParams.getProductId());
                                                    }
                                                });
                                            } else if ("2".equals(type)) {
                                                HashMap<String, String> dataMap = new HashMap<>();
                                                dataMap.put("type", "2");
                                                dataMap.put("isadult",  orderData.getString("isadult"));
                                                // isorderpayable carries the server code, so the
                                                // dialog can tell case 2 from case 3; the map's type
                                                // is "2" in both.
                                                dataMap.put("isorderpayable", type);
                                                dataMap.put("leastmoney", orderData.getString("leastmoney"));

                                                //健康页面跳转
                                                Game_ControllerCenter.getInstance().showAddictionDialog(Game_AppInfo.getInstance().getActivity(),dataMap);
                                            } else if ("3".equals(type)) {
                                                HashMap<String, String> dataMap = new HashMap<String, String>();
                                                dataMap.put("type", "2");
                                                dataMap.put("isadult",  orderData.getString("isadult"));
                                                dataMap.put("isorderpayable", type);
                                                dataMap.put("leastmoney", orderData.getString("leastmoney"));

                                                //健康页面跳转
                                                Game_ControllerCenter.getInstance().showAddictionDialog(Game_AppInfo.getInstance().getActivity(),dataMap);
                                            } else if ("4".equals(type)) {
                                                //提示
                                                DialogUtil.createDefaultDialog(Game_AppInfo.getInstance().getContext(),
                                                        "健康系统提示",
                                                        "根据国家相关规定，不能向8岁以下玩家提供付费服务。",
                                                        "我已知晓", new IDialog.OnClickListener() {
                                                            @Override
                                                            public void onClick(IDialog dialog) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                            } else {
                                                // If no msg field is present, an unmatched code ends
                                                // silently.
                                                if (!reader.isNull("msg")) {
                                                    final String msg = reader.getString("msg");
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Parse errors are only printed; getOrderNow has already been
                                    // reset.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int errcode, String msg) {
                                getOrderNow = false;
                            }
                        });
            } else {
                // Without a product id no request is sent, and the flag is reset at once.
                Logger.i(TAG, "productId = null ");
                getOrderNow = false;
            }
        }
    }

    /**
     * 停止心跳计时，请求服务器退出登录，成功后回调游戏的退出结果。
     *
     * @param activity
     */
    public void Game_Logout(final Activity activity) {
        // Cleared before the request so that no heartbeat fires while the logout is pending.
        Game_TimerCount.getInstance().clearTimer();
        Game_HttpRequestCenter.getInstance().requestLogout(new CommonCallback() {
            @Override
            public void onSuccess(String data) {
                Game_CallBack.getInstance().onLogoutResult(activity);
            }

            @Override
            public void onFailure(int errcode, String msg) {
                // On failure the game is not told, and the user stays logged in from the game's
                // point of view.
                Logger.e(TAG, "logout fail !");
            }
        });
        // Clears the analytics account at once, without waiting for the server reply, so this
        // happens even when the logout request fails.
        MANServiceProvider.getService().getMANAnalytics().updateUserAccount("","");
    }


    public void Game_DoFBShare(String model) {
        Game_FBShareControl.getInstance().Game_DoShare(model);
    }

    /**
     * Chooses the notice text from isAdult. "2" shows one fixed text. "3" and "4" show the general
     * limit text when leastmoney is 0 or below. Otherwise they join an age text, the limit-money
     * text, the amount and the unit; for example, "3" with 50 gives TEXT_RECHARGE_16 +
     * TEXT_RECHARGE_LIMIT_MONEY + "50" + TEXT_RECHARGE_UNIT. Any other value shows nothing.
     */
    public void Game_showRechargeLimit(String isAdult,int leastmoney){
        if (isAdult.equals("2")) {
            DialogUtil.createDefaultDialog(Game_AppInfo.getInstance().getActivity(),
                    "提示",
                    Constant.TEXT_RECHARGE_8,
                    "确定", new IDialog.OnClickListener() {
                        @Override
                        public void onClick(IDialog dialog) {
                            dialog.dismiss();
                        }
                    });
        } else if (isAdult.equals("3")) {
            // Zero and negative amounts both fall back to the general limit text, without an
            // amount.
            if(leastmoney <= 0 ){
                DialogUtil.createDefaultDialog(Game_AppInfo.getInstance().getActivity(),
                        "提示",
                        Constant.TEXT_RECHARGE_LIMIT,
                        "确定", new IDialog.OnClickListener() {
                            @Override
                            public void onClick(IDialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }else {
                DialogUtil.createDefaultDialog(Game_AppInfo.getInstance().getActivity(),
                        "提示",
                        Constant.TEXT_RECHARGE_16+Constant.TEXT_RECHARGE_LIMIT_MONEY+leastmoney+Constant.TEXT_RECHARGE_UNIT,
                        "确定", new IDialog.OnClickListener() {
                            @Override
                            public void onClick(IDialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        } else if (isAdult.equals("4")) {
            // Mirrors the "3" branch but uses the TEXT_RECHARGE_18 prefix.
            if(leastmoney <= 0 ){
                DialogUtil.createDefaultDialog(Game_AppInfo.getInstance().getActivity(),
                        "提示",
                        Constant.TEXT_RECHARGE_LIMIT,
                        "确定", new IDialog.OnClickListener() {
                            @Override
                            public void onClick(IDialog dialog) {
                                dialog.dismiss();
                            }
                        });
            } else {
                DialogUtil.createDefaultDialog(Game_AppInfo.getInstance().getActivity(),
                        "提示",
                        Constant.TEXT_RECHARGE_18+Constant.TEXT_RECHARGE_LIMIT_MONEY+leastmoney+Constant.TEXT_RECHARGE_UNIT,
                        "确定", new IDialog.OnClickListener() {
                            @Override
                            public void onClick(IDialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    /**
     * The game forwards its activity results here. The Facebook controller receives every request
     * code except 9001.
     */
    public void Game_OnActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG,"Game_OnActivityResult");
        Logger.i(TAG,"check requestCode = " + requestCode);
        Logger.i(TAG,"check resultCode = " + resultCode);
        Logger.i(TAG,"check intent = " + data);
        // Request code 9001 is the Google sign-in result, which logs in to the server. Other codes
        // go to the Facebook login callback.
        if (requestCode == 9001) {
            //谷歌登录结果
            GoogleSignInResult googleResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Logger.i(TAG, "check googleResult = " + googleResult.isSuccess());
            Game_GooglePlayControl.getInstance().handleSignInResult(googleResult);
        } else {
            Game_FBLoginControl.getInstance().Game_OnActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Both rewarded-ad calls go through the same Game_GoogleAdControl singleton. The Facebook ads
     * instead use the controller held in mFBAdControll.
     */
    public void Game_LoadRewardedAd(Activity activity, String productId) {
        Game_GoogleAdControl.getInstance().createRewardedAd(productId);
    }

    public void Game_ShowRewardedAd(Activity activity) {
        Game_GoogleAdControl.getInstance().showRewardedAd();
    }

}
