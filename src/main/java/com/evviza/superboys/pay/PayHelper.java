/*
 * Starts WeChat and Alipay payments and reports each outcome as success, cancel or failed on one
 * registered IPayListener. WexPay sends a PayReq built from a WEXModel.ReturnDataBean, and the
 * WeChat result returns later through onResp, while AliPay runs payV2 on its own thread. Both
 * paths post a Message to mHandler, which calls the listener. Pending orders are kept as a
 * Gson-serialized LinkedHashSet of Game_PayParams in shared preferences: insertLocalOrder and
 * removeLocalOrder rewrite the whole set, and checkUnCheckOrder resubmits each entry through
 * Game_HttpRequestCenter.
 */
package com.evviza.superboys.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.evviza.superboys.Game_HttpRequestCenter;
import com.evviza.superboys.constant.Constant;
import com.evviza.superboys.model.Game_AppInfo;
import com.evviza.superboys.model.Game_PayParams;
import com.evviza.superboys.thirdlib.sydialoglib.DialogUtil;
import com.evviza.superboys.thirdlib.sydialoglib.IDialog;
import com.evviza.superboys.utils.Logger;
import com.evviza.superboys.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHelper {
    private static PayHelper mPayHelper;
    /**
     * Created and registered on the first WexPay call and reused after that.
     */
    IWXAPI msgApi = null ;

    //微信支付类型
    public static String TYPE_WXPAY = "3";
    public static String TYPE_ALIPAY = "2";


    /**
     * 支付结果监听
     */
    public interface IPayListener {
        void success();
        void cancel();
        void failed() ;
    }
    /**
     * The one receiver of every result; while it is null, results are only logged.
     */
    private IPayListener mIPayListener;

    /**
     * The first call also builds mHandler, which binds to the calling thread's Looper, so that
     * call needs a thread that has one.
     */
    public static PayHelper getInstance() {
        if (mPayHelper == null) {
            mPayHelper = new PayHelper();
        }
        return mPayHelper;
    }

    public void WexPay(WEXModel.ReturnDataBean data){
        if (msgApi == null){
            msgApi = WXAPIFactory.createWXAPI(Game_AppInfo.getInstance().getContext(),null);
            //要替换
            msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
        }
        PayReq request = new PayReq();
        // Without the WeChat app installed, a dialog is shown and no request is sent, so the
        // listener gets no callback.
        if (!msgApi.isWXAppInstalled()){
            DialogUtil.createDefaultDialog(Game_AppInfo.getInstance().getContext(), "提示", "您手机里未安装微信客户端", "确定", new IDialog.OnClickListener() {
                @Override
                public void onClick(IDialog dialog) {
                    dialog.dismiss();
                }
            });
            return;
        }
        if (data != null){
            Log.e("WexPay: data",data.toString());
            request.appId = data.getAppid();
            request.partnerId = data.getPartnerid();
            request.prepayId= data.getPrepayid();
            request.nonceStr= data.getNoncestr();
            // PayReq takes the timestamp as a string, so the number is appended to "".
            request.timeStamp= data.getTimestamp()+"";
            request.packageValue = data.getPackageX();
            request.sign= data.getSign();
            Log.e("WexPay: ",request.toString());
            msgApi.sendReq(request);
        }
    }

    /**
     * Only errCode is forwarded: it is posted to mHandler as msg.obj under
     * Constant.PAY_TYPE_WECHAT, so the listener runs on the handler's thread rather than the
     * caller's.
     */
    public void onResp(int errCode, String errStr) {
        Message msg = new Message();
        msg.what = Constant.PAY_TYPE_WECHAT;
        msg.obj = errCode;
        mHandler.sendMessage(msg);
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread; its result map is then
     * posted to mHandler so the listener is called on the handler's thread.
     */
    public void AliPay(final Activity activity, final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Logger.d("alipay - msg", result.toString());
                Message msg = new Message();
                msg.what = Constant.PAY_TYPE_ALIPAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Receives both payment results and picks the branch by msg.what; msg.obj holds the Alipay
     * result map or the WeChat error code.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.PAY_TYPE_ALIPAY:
                    try {
                        // The map from payV2 is wrapped in PayResult to read its result text and
                        // status.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();

                        Logger.d("alipay" , "resultInfo: "+resultInfo);
                        Logger.d("alipay" , "resultStatus: "+resultStatus);
                        Logger.d("alipay" , "payResult: "+payResult);
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            JSONObject response = new JSONObject(resultInfo);
                            // The result text is parsed as JSON and the two trade numbers are read
                            // from its nested response object only for logging; a missing key
                            // throws JSONException, which skips success().
                            JSONObject alipay_trade_app_pay_response = response.getJSONObject("alipay_trade_app_pay_response");
                            String trade_no = alipay_trade_app_pay_response.getString("trade_no");
                            String out_trade_no = alipay_trade_app_pay_response.getString("out_trade_no");

                            Logger.d("alipay" , "trade_no: "+trade_no);
                            Logger.d("alipay" , "out_trade_no: "+out_trade_no);

                            if (mIPayListener != null) {
                                mIPayListener.success();
                            }
                        } else {
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                            if (mIPayListener != null) {
                                mIPayListener.failed();
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed, so the listener gets neither success
                        // nor failed for that payment.
                        e.printStackTrace();
                    }
                    break;
                case Constant.PAY_TYPE_WECHAT:
                    int code = (int) msg.obj;
                    Logger.d("WxPay", ""+code);
                    // With no listener set, the code is only logged.
                    if (mIPayListener != null) {
                        if (code == 0) { // 成功
                            mIPayListener.success();
                        } else if (code == -1) { // 错误
                            mIPayListener.failed();
                        } else if (code == -2) { // 用户取消
                            mIPayListener.cancel();
                        } else {
                            // Any other code, e.g. -3, is reported as a failure.
                            mIPayListener.failed();
                        }
                    }
                    Logger.d("WxPay", "handle wx pay result");
                    break;
            }
        }
    };

    /**
     * Replaces any earlier listener; only the last one set gets results.
     */
    public void setIPayListener(IPayListener listener) {
        this.mIPayListener = listener;
    }

    /**
     * Reads the stored orders from shared preferences and sends each, in stored order, to
     * checkLocalOrder; with nothing stored the set is empty and nothing is sent.
     */
    public void checkUnCheckOrder(boolean isRestore){
        String orderSet = Utils.getStringKeyForValue(Game_AppInfo.getInstance().getContext(), Constant.SP_ORDER_PAY_PARAMS_KEY);
        LinkedHashSet<Game_PayParams> orders ;
        if (TextUtils.isEmpty(orderSet)){
            orders = new LinkedHashSet<>();
        }else {
            // Gson rebuilds the JSON array as a LinkedHashSet, keeping the order the entries were
            // saved in.
            orders = new Gson().fromJson(orderSet, new TypeToken<LinkedHashSet<Game_PayParams>>(){}.getType());
        }
        for (Game_PayParams object:orders){
            Logger.d("Game_PayParams check has : ",object.toString());
            checkLocalOrder(object,isRestore);
        }
    }

    public void checkLocalOrder(Game_PayParams payParams, boolean isRestore){
        // Passes the order with the status string "1" and isRestore to
        // Game_HttpRequestCenter.reponseGNPayResult.
        Game_HttpRequestCenter.getInstance().reponseGNPayResult("1",payParams,isRestore);
        Logger.d("Game_PayParams reponseGNPayResult has : ",payParams.toString());
    }

    /**
     * Read-modify-write of the whole stored set, synchronized with removeLocalOrder on this
     * instance so one change cannot overwrite the other.
     */
    public synchronized void insertLocalOrder(Game_PayParams params){
        String orderSet = Utils.getStringKeyForValue(Game_AppInfo.getInstance().getContext(), Constant.SP_ORDER_PAY_PARAMS_KEY);
        LinkedHashSet<Game_PayParams> orders ;
        if (TextUtils.isEmpty(orderSet)){
            orders = new LinkedHashSet<>();
        }else {
            orders = new Gson().fromJson(orderSet, new TypeToken<LinkedHashSet<Game_PayParams>>(){}.getType());
        }
        // A LinkedHashSet skips the new order only if Game_PayParams equals and hashCode match an
        // entry already stored.
        orders.add(params);
        Logger.d("Game_PayParams add has : ",params.toString());
        Utils.setSharedPreferences(Game_AppInfo.getInstance().getContext(), Constant.SP_ORDER_PAY_PARAMS_KEY, new Gson().toJson(orders));
    }

    /**
     * Loads the stored set and, if it parses to null, returns without writing.
     */
    public synchronized void removeLocalOrder(String orderId){
        String orderSet = Utils.getStringKeyForValue(Game_AppInfo.getInstance().getContext(), Constant.SP_ORDER_PAY_PARAMS_KEY);
        LinkedHashSet<Game_PayParams> orders = new Gson().fromJson(orderSet, new TypeToken<LinkedHashSet<Game_PayParams>>(){}.getType());
        if (orders == null) {
            return;
        }
        // remove through the iterator so the set can be changed while walking it
        Iterator<Game_PayParams> iterator = orders.iterator();
        while (iterator.hasNext()){
                Game_PayParams params = iterator.next();
                // Every entry whose order id matches is removed, not only the first.
                if (params.getOrderId().equals(orderId)){
                    iterator.remove();
                    Logger.d("Game_PayParams remove has : ",params.toString());
                }
        }
        // The set is written back even when no entry matched.
        Utils.setSharedPreferences(Game_AppInfo.getInstance().getContext(), Constant.SP_ORDER_PAY_PARAMS_KEY, new Gson().toJson(orders));
    }

}
