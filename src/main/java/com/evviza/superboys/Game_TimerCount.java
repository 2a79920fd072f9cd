/*
 * Sends a heartbeat request to the server every 30 seconds while a user with an openid is logged
 * in, and acts on each reply. Adults need nothing. Non-adults with 300 seconds or less left get a
 * single addiction dialog. Code "0" shows a forced-offline dialog that logs out on confirm. Bad
 * replies and request failures both use a miss counter in shared preferences: the first miss sets
 * it to 1, and the next miss resets it to 0 and logs out. Successful beats leave the counter
 * unchanged, and it persists between launches. countTime starts the loop and clearTimer stops it;
 * Game_Platform clears it on init and on logout.
 */
package com.evviza.superboys;

import android.os.Handler;
import android.text.TextUtils;

import com.evviza.superboys.constant.Constant;
import com.evviza.superboys.model.Game_AppInfo;
import com.evviza.superboys.model.Game_UserInfo;
import com.evviza.superboys.thirdlib.sydialoglib.DialogUtil;
import com.evviza.superboys.thirdlib.sydialoglib.IDialog;
import com.evviza.superboys.utils.CommonCallback;
import com.evviza.superboys.utils.Logger;
import com.evviza.superboys.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class Game_TimerCount {
    private static String TAG = "Game_TimerCount running ----- ";

    private static Game_TimerCount mInstance = null;

    public static Game_TimerCount getInstance() {
        if (mInstance == null) {
            mInstance = new Game_TimerCount();
        }
        return mInstance;
    }

    /**
     * The default Handler constructor ties it to the looper of the thread that first calls
     * getInstance, and every heartbeat runs on that thread.
     */
    private Handler timeHandler = new Handler();
    /**
     * Is non-null exactly while the loop is scheduled, and countTime checks it to avoid starting a
     * second loop.
     */
    private Runnable myTimerRun = null;

    /**
     * Does nothing if a loop is already running or no openid is set. The first beat fires after 30
     * seconds, not at once.
     */
    public void countTime() {
        if (myTimerRun != null) {
            return;
        }
        if (TextUtils.isEmpty(Game_UserInfo.getInstance().getOpenid())) {
            return;
        }
        myTimerRun = new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "check timer run each 1001 ");
                // The request runs asynchronously. The next beat is scheduled below straight away,
                // not after the reply, so beats stay 30 seconds apart however slow the server is.
                Game_HttpRequestCenter.getInstance().heartbeat(new CommonCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject reader = new JSONObject(data);
                                Logger.d(TAG, "onSuccess: " + reader.toString());
                                if (!reader.isNull("code")) {
                                    String type = reader.getString("code");
                                    if ("1".equals(type)) {
                                        Logger.d(TAG, "心跳正常: ");
                                        JSONObject jsonData = reader.getJSONObject("data");
                                        if (jsonData.getString("isadult").equals("1")) {
                                            //成人用户无需健康提示
                                        } else {
                                            //剩余时间不足 300 秒时只提示一次
                                            if (jsonData.getInt("resttime") <= 300 && !Constant.isShowLimit) {
                                                // Set before the dialog is shown so that later
                                                // low-time replies skip it; this class never resets
                                                // it.
                                                Constant.isShowLimit = true;
                                                HashMap<String, String> dataMap = new HashMap<>();
                                                dataMap.put("type", "3");
                                                dataMap.put("resttime", "300");
                                                //如果当前有显示了dialog需要remove
                                                Game_ControllerCenter.getInstance().removeFragment(Game_AppInfo.getInstance().getActivity(), "AlertDialog");
                                                Game_ControllerCenter.getInstance().showAddictionDialog(Game_AppInfo.getInstance().getActivity(),dataMap);
                                            }
                                        }
                                    } else if ("0".equals(type)) {
                                        //强制下线
                                        DialogUtil.createDefaultDialog(Game_AppInfo.getInstance().getActivity(),
                                                "健康系统提示",
                                                Constant.TEXT_FORCE_OFFLINE,
                                                "确认", new IDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(IDialog dialog) {
                                                        // Logout happens only when the user confirms. Until
                                                        // then the heartbeat keeps running and any further
                                                        // code "0" reply builds another dialog.
                                                        Game_Platform.getInstance().Game_Logout(Game_AppInfo.getInstance().getActivity());
                                                        dialog.dismiss();
                                                    }
                                                });
                                    } else {
                                        // A reply with an unknown code counts as a miss, the same
                                        // as a network failure in onFailure. Starting from 0, the
                                        // first miss stores 1 and the second stores 0 and logs
                                        // out.
                                        int downTimerNum = Utils.getIntKeyForValue(Game_AppInfo.getInstance().getContext(), "Heartbeat_DownTimer");
                                        Logger.d(TAG, "返回数据错误心跳丢失-->用户离线   次数：" + downTimerNum);
                                        if (downTimerNum == 0) {
                                            Utils.setSharedPreferences(Game_AppInfo.getInstance().getContext(),"Heartbeat_DownTimer",1);
                                        } else {
                                            Utils.setSharedPreferences(Game_AppInfo.getInstance().getContext(),"Heartbeat_DownTimer",0);
                                            Game_Platform.getInstance().Game_Logout(Game_AppInfo.getInstance().getActivity());
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.d(TAG, "出现JSON解析异常 ");
                        }
                    }

                    @Override
                    public void onFailure(int errcode, String msg) {
                        Logger.d(TAG, "errcode: " + errcode + " msg：" + msg);
                        int downTimerNum = Utils.getIntKeyForValue(Game_AppInfo.getInstance().getContext(), "Heartbeat_DownTimer");
                        Logger.d(TAG, "返回数据错误心跳丢失-->用户离线   次数：" + downTimerNum);
                        if (downTimerNum == 0) {
                            Utils.setSharedPreferences(Game_AppInfo.getInstance().getContext(),"Heartbeat_DownTimer",1);
                        } else {
                            Utils.setSharedPreferences(Game_AppInfo.getInstance().getContext(),"Heartbeat_DownTimer",0);
                            Game_Platform.getInstance().Game_Logout(Game_AppInfo.getInstance().getActivity());
                        }
                    }
                });
                // Reschedules this same Runnable, so removeCallbacks(myTimerRun) in clearTimer can
                // cancel the pending beat.
                timeHandler.postDelayed(this, 30000L);
            }
        };
        timeHandler.postDelayed(myTimerRun,30000L);
    }

    /**
     * Removes the pending beat and nulls the Runnable so countTime can start a new loop. A request
     * already in flight still delivers its callback.
     */
    public void clearTimer() {
        if (myTimerRun != null) {
            timeHandler.removeCallbacks(myTimerRun);
            myTimerRun = null;
        }
    }
}
