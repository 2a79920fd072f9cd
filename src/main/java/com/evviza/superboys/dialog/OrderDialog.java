/*
 * Shows a payment dialog for one purchase and turns the user's choice of Alipay or WeChat Pay into
 * a server order and then a native payment call. initView reads the Game_PayParams from the
 * fragment arguments, fills the summary text, shows only the pay icons listed in
 * Constant.PayPlatform, and registers an outcome listener on the PayHelper singleton. A pay click
 * runs Game_GNPay, which throttles rapid clicks, requires a logged-in openid and uses the
 * getOrderNow flag so only one order request is in flight. The server reply then decides whether
 * PayHelper launches Alipay or WeChat Pay, or whether a recharge-limit notice is shown instead.
 */
package com.evviza.superboys.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evviza.superboys.Game_CallBack;
import com.evviza.superboys.Game_ControllerCenter;
import com.evviza.superboys.Game_HttpRequestCenter;
import com.evviza.superboys.Game_Platform;
import com.evviza.superboys.constant.Constant;
import com.evviza.superboys.model.Game_AppInfo;
import com.evviza.superboys.model.Game_PayParams;
import com.evviza.superboys.model.Game_UserInfo;
import com.evviza.superboys.pay.PayHelper;
import com.evviza.superboys.pay.WEXModel;
import com.evviza.superboys.utils.CommonCallback;
import com.evviza.superboys.utils.FastClickUtil;
import com.evviza.superboys.utils.Logger;
import com.evviza.superboys.utils.Utils;
import com.google.gson.Gson;

import org.json.JSONObject;

public class OrderDialog extends BaseDialogFragment implements View.OnClickListener {
    private static String TAG = "OrderDialog running ---- ";
    private ImageView ivAlipay,ivWxPay,ivClose;
    private LinearLayout llPaySelect;
    private TextView tvServerName,tvRoleName,tvPrice,tvProductDesc;
    private Game_PayParams payParams;
    /**
     * True from the moment an order request is sent until its callback returns or the product id
     * turns out empty; while true, further pay clicks only log and show a toast instead of sending
     * a second request.
     */
    private boolean getOrderNow;

    @Override
    public void initView(View view) {
        // The pay parameters arrive as a Serializable in the fragment arguments; the dialog keeps
        // this reference, and both the click handler and the pay listener below work on it.
        payParams = (Game_PayParams) getArguments().getSerializable(Constant.BUNDLE_GAME_PAY_PARAMS);
        Log.e(TAG, "initView: Game_PayParams : "+payParams.toString() );
        llPaySelect=view.findViewById(Utils.getResById("id","ll_pay_select"));
        ivAlipay=view.findViewById(Utils.getResById("id","iv_alipay"));
        ivWxPay=view.findViewById(Utils.getResById("id","iv_wxpay"));
        ivClose=view.findViewById(Utils.getResById("id","iv_pay_close"));

        tvServerName=view.findViewById(Utils.getResById("id","game_pay_servername"));
        tvRoleName=view.findViewById(Utils.getResById("id","game_pay_rolename"));
        tvPrice=view.findViewById(Utils.getResById("id","game_pay_price"));
        tvProductDesc=view.findViewById(Utils.getResById("id","game_pay_desc"));

        ivAlipay.setOnClickListener(this);
        ivWxPay.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        if (payParams!=null){
            tvServerName.setText(payParams.getServerName());
            tvRoleName.setText(payParams.getRoleName());
            // The unit text is appended to the raw price, so a price of 6 shows as 6 followed by
            // Constant.TEXT_RECHARGE_UNIT.
            tvPrice.setText(payParams.getPrice()+Constant.TEXT_RECHARGE_UNIT);
            tvProductDesc.setText(payParams.getProductDesc());
        }
        // The selection row is made visible only when at least one platform is configured, and
        // each icon only when its type is in the list; otherwise the visibility set by the layout
        // is kept.
        if (Constant.PayPlatform.size()!=0){
            llPaySelect.setVisibility(View.VISIBLE);
        }
        if (Constant.PayPlatform.contains(PayHelper.TYPE_ALIPAY)){
            ivAlipay.setVisibility(View.VISIBLE);
        }
        if (Constant.PayPlatform.contains(PayHelper.TYPE_WXPAY)){
            ivWxPay.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i <Constant.PayPlatform.size() ; i++) {
            Logger.d(TAG, "Constant.PayPlatform "+i+" : "+Constant.PayPlatform.get(i));
        }
        // The listener is registered on the shared PayHelper here in initView, before any pay
        // click can reach PayHelper, and its callbacks read this dialog's payParams field.
        PayHelper.getInstance().setIPayListener(new PayHelper.IPayListener() {
            @Override
            public void success() {
                Logger.d(TAG, "pay success");
                // On success the order is recorded locally and then reported to the server with
                // status "1"; Game_CallBack is not called directly on this path.
                PayHelper.getInstance().insertLocalOrder(payParams);
                Game_HttpRequestCenter.getInstance().reponseGNPayResult("1",payParams,true);
            }

            @Override
            public void failed() {
                Logger.d(TAG, "pay fail");
                // Failure reports "0" and cancel reports "-1" to the game through Game_CallBack;
                // both then drop the dialog's reference to the pay parameters.
                Game_CallBack.getInstance().onPayResult("0");
                payParams = null;
            }

            @Override
            public void cancel() {
                Logger.d(TAG, "pay cancel");
                Game_CallBack.getInstance().onPayResult("-1");
                payParams = null;
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Both pay icons pass the Activity from Game_AppInfo, because Game_GNPay needs an Activity
        // for its toasts, runOnUiThread and the Alipay call.
        if (view==ivAlipay){
            Game_GNPay(Game_AppInfo.getInstance().getActivity(),PayHelper.TYPE_ALIPAY,payParams);
            Log.e(TAG, "onClick: aliPay-order-view" );
        }else if (view==ivWxPay){
            Game_GNPay(Game_AppInfo.getInstance().getActivity(),PayHelper.TYPE_WXPAY,payParams);
            Log.e(TAG, "onClick: wxPay-order-view" );
        }else if (view==ivClose){
            // Closing removes the fragment by its "OrderDialog" tag through the controller rather
            // than calling dismiss.
            Game_ControllerCenter.getInstance().removeFragment(mContext,"OrderDialog");
            Log.e(TAG, "onClick: close pay order view " );
        }
    }


    @Override
    public String getLayoutId() {
        return "order_dialog";
    }


    /**
     * Checks run in order: a click within 1000 ms of the previous one gets a toast and returns, a
     * missing openid returns silently, and a pending order gets a toast; only then is getOrderNow
     * set and the request sent. When called from onClick the payParams parameter is the same
     * object as the field, so the setters below update what the pay listener later reads.
     */
    public void Game_GNPay(final Activity activity, final String payType, final Game_PayParams payParams) {
        if (FastClickUtil.isFastClick(1000L)) {
            Toast.makeText(activity, activity.getString(Utils.getResById("string", "game_fast_click")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(Game_UserInfo.getInstance().getOpenid())) {
            return;
        }
        if (!getOrderNow) {
            getOrderNow = true;

            // An empty product id ends the attempt without a request and clears the flag so the
            // user can try again.
            if (!TextUtils.isEmpty(payParams.getProductId())) {
                Game_HttpRequestCenter.getInstance().getGNOrderFormServer(payType, payParams, new CommonCallback() {
                    @Override
                    public void onSuccess(final String response) {
                        // The dialog is removed and the flag cleared as soon as any reply arrives,
                        // before parsing, so a malformed reply still frees the flag.
                        Game_ControllerCenter.getInstance().removeFragment(Game_AppInfo.getInstance().getContext(),"OrderDialog");
                        getOrderNow = false;
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject json = new JSONObject(response);
                                if (!json.isNull("code")) {
                                    String code = json.getString("code");
                                    // Code "1" means the order was created: orderId, and for type
                                    // "alipay" also data.out_trade_no, are copied into payParams
                                    // together with the pay type so the success listener records
                                    // and reports this exact order.
                                    if ("1".equals(code)) {
                                        String orderId = json.getString("orderId");
                                        Logger.d(TAG, orderId);
                                        if ("alipay".equals(json.getString("type"))) {
                                            String out_trade_no = json.getJSONObject("data").getString("out_trade_no");
                                            Logger.d(TAG, "outTradeNo = " + out_trade_no);
                                            payParams.setOutTradeNo(out_trade_no);
                                        }
                                        payParams.setOrderId(orderId);
                                        payParams.setPayType(payType);

                                        // 支付宝
                                        if (payType.equals(PayHelper.TYPE_ALIPAY)) {
                                            // The Alipay order string arrives Base64-encoded in
                                            // the top-level "sign" field and is decoded before
                                            // being handed to PayHelper.AliPay.
                                            String orderInfo = json.getString("sign");
                                            Logger.e(TAG, "check alipay orderInfo = " + orderInfo);
                                            String orderInfoStr = Utils.decodeBase64(orderInfo);
                                            Logger.e(TAG, "check Base64Decode orderInfoStr = " + orderInfoStr);
                                            PayHelper.getInstance().AliPay(activity, orderInfoStr);
                                        }

                                        // 微信
                                        if (payType.equals(PayHelper.TYPE_WXPAY)) {
                                            Logger.d(TAG, "onSuccess: " + json);
                                            String sign = json.getJSONObject("data").getString("sign");
                                            Logger.d(TAG, "sign: " + sign);

                                            // Gson maps the whole reply onto WEXModel; its return
                                            // data, not the JSONObject fields read above, is what
                                            // PayHelper.WexPay receives, and the sign comparison
                                            // is only logged.
                                            WEXModel wexModel = new Gson().fromJson(response, WEXModel.class);
                                            String sign1 = wexModel.getReturnData().getSign();
                                            Logger.d(TAG, "sign1: " + sign1);
                                            boolean equals = sign.equals(sign1);

                                            Logger.d(TAG, "equals: " + equals);


                                            PayHelper.getInstance().WexPay(wexModel.getReturnData());
                                        }
                                    } else {
                                        // Any other code is a recharge refusal: isadult comes from
                                        // the reply, becomes "2" when absent and code is "4", and
                                        // otherwise stays empty; leastmoney is parsed as a double
                                        // and truncated, so "12.9" gives 12, with 0 when absent.
                                        String isadult = "";
                                        int leastMoney = 0;
                                        if (!json.isNull("isadult")) {
                                            isadult = json.getString("isadult");
                                        } else {
                                            if ("4".equals(code)) {
                                                isadult = "2";
                                            }
                                        }
                                        if (!json.isNull("leastmoney")) {
                                            leastMoney = Double.valueOf(json.getString("leastmoney")).intValue();
                                        }

                                        Game_Platform.getInstance().Game_showRechargeLimit(isadult, leastMoney);
                                    }

                                }
                            }
                        } catch (Exception e) {
                            // Parse errors, including a missing field, are only printed; the flag
                            // was already cleared above.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A failed request only clears the flag; no toast or game callback is
                        // issued here.
                        getOrderNow = false;
                    }
                });
            } else {
                Logger.i(TAG, "productId = null ");
                getOrderNow = false;
            }

        } else {
            // Reached by a pay click while an earlier order request is still pending.
            Logger.i(TAG, "is get Order now");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                }
            });

        }

    }
}
