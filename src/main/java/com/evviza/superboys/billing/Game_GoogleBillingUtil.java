/*
 * Wraps the Play Billing client for one-time in-app products. The constructor builds and connects
 * a shared static client, pay looks up a product and opens the purchase screen, and the purchases
 * listener set in build receives the outcome. Completed purchases are acknowledged when needed,
 * consumed two seconds later on the handler, and reported to Game_HttpRequestCenter with a status
 * code. Once the connection succeeds, bought items from purchase history are consumed as well. The
 * client and activity are static, so each new instance replaces the ones that every instance uses.
 */
package com.evviza.superboys.billing;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchaseState;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evviza.superboys.Game_HttpRequestCenter;
import com.evviza.superboys.model.Game_AppInfo;
import com.evviza.superboys.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Game_GoogleBillingUtil {
    /**
     * Shared by every instance and replaced on each constructor call; pay, acknowledgePurchase and
     * consumePurchase all use whichever client was built last.
     */
    private static BillingClient billingClient;
    /**
     * Set by the constructor and used both to build the client and as the screen hosting the
     * purchase flow; getInstance reuses it when no instance is cached yet.
     */
    private static Activity mActivity;
    private static String TAG = "Game_GoogleBillingUtil running ------ ";
    /**
     * Created on the constructing thread, so the delayed consume runs on that thread's looper; new
     * Handler() throws if that thread has no looper.
     */
    private Handler handler;

    public Game_GoogleBillingUtil(Activity activity) {
        this.handler = new Handler();
        mActivity = activity;
        // The activity must be stored before build, which passes it to the client builder.
        build();
    }

    private void build(){
        // This listener receives the outcome of every flow launched by pay; enablePendingPurchases
        // is what allows the PENDING branch below to occur.
        billingClient =  BillingClient.newBuilder(mActivity).setListener(new PurchasesUpdatedListener() {//添加回调
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // An OK code with a null list skips this branch and the cancel branch, so it is
                // reported through the error branch with status -1.
                if(billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null){
                    for(final Purchase purchase: purchases){
                        // PENDING purchases are only logged, with nothing reported or consumed for
                        // them; any other state is ignored.
                        if(purchase.getPurchaseState() == PurchaseState.PURCHASED){
                            Log.i(TAG,"Purchase success");
                            if(!purchase.isAcknowledged()){
                                acknowledgePurchase(purchase);
                            }
                            // Consumption is deferred 2000 ms on the handler, after the
                            // acknowledge request has been sent; the report below goes out at
                            // once, before consumption finishes.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    consumePurchase(purchase);
                                }
                            },2000);
                            // Status "1" carries the token, order id and product id, e.g. ("1",
                            // token, orderId, sku); a cancel sends ("0","-1","-1","-1") and any
                            // other failure ("-1","-1","-1","-1").
                            Game_HttpRequestCenter.getInstance().reponsePayResult("1",purchase.getPurchaseToken(),purchase.getOrderId(),purchase.getSku());
                        }else if(purchase.getPurchaseState() == PurchaseState.PENDING){
                            Log.i(TAG,"Purchase is pending ");
                        }
                    }
                }else if(billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED){
                    //用户取消
                    Log.i(TAG,"Purchase cancel");
                    Game_HttpRequestCenter.getInstance().reponsePayResult("0","-1","-1","-1");
                }else{
                    //其他错误
                    Log.e(TAG,"Purchase result error, code = " + billingResult.getResponseCode() + "\n" + "errorMsg = " + billingResult.getDebugMessage());
                    Game_HttpRequestCenter.getInstance().reponsePayResult("-1","-1","-1","-1");
                }
            }
        }).enablePendingPurchases().build();

        // A freshly built client is not connected yet, so the connection is started here on each
        // build.
        if(!billingClient.isReady()){
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.i(TAG,"init BillingClient billingResult Code = " + billingResult.getResponseCode());
                    if(billingResult!=null){
                        if(billingResult.getResponseCode() == BillingResponseCode.OK){
                            Log.i(TAG,"init success, onBillingSetupFinished == ok");
                            // Only a successful setup triggers the history sweep; a failed setup
                            // or a later disconnect is just logged, and no reconnect is attempted
                            // here.
                            queryAndConsumePurchase();
                        }else{
                            Log.e(TAG,"init failed, onBillingSetupFinished error = " + billingResult.getDebugMessage() + "\n" + "code = " + billingResult.getResponseCode());
                        }
                    }else{
                        Log.e(TAG,"billingResult is null ");
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.i(TAG,"onBillingServiceDisconnected");
                }
            });
        }else{
            Log.i(TAG,"billingClient.isReady() false");
        }
    }

    /**
     * Lazily creates the cached instance, preferring the activity stored by an earlier constructor
     * call and otherwise taking it from Game_AppInfo. Instances made with the constructor directly
     * are not stored in mInstance.
     */
    public static Game_GoogleBillingUtil getInstance() {
        if (mInstance == null) {
            if (mActivity !=null ) {
                mInstance = new Game_GoogleBillingUtil(mActivity);
            } else {
                mInstance = new Game_GoogleBillingUtil(Game_AppInfo.getInstance().getActivity());
            }
        }
        return mInstance;
    }

    public static Game_GoogleBillingUtil mInstance;

    /**
     * Looks up the single product as an in-app item and launches the purchase flow on the stored
     * activity for each detail returned. The purchase result arrives later through the listener
     * set in build, not from this method. The connection state is not checked first.
     */
    public void pay(String skuId){
        final List<String> skuList = new ArrayList<>();
        skuList.add(skuId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                Log.i(TAG,"querySkuDetailsAsync reponseCode = " + billingResult.getResponseCode());
                if(billingResult.getResponseCode() == BillingResponseCode.OK){
                    if(skuDetailsList.size() > 0){
                        Log.i(TAG,"skuDetailsList.size = " + skuDetailsList.size());
                        for(SkuDetails sDetails: skuDetailsList){
                            String sku = sDetails.getSku();
                            String price = sDetails.getPrice();
                            String currency = sDetails.getPriceCurrencyCode();
                            Log.i(TAG,"Sku = " + sku + ", price = " + price + ", currency = " + currency);
                            // The first currency seen is saved under "currency" and kept: if
                            // preferences already hold USD, a later EUR price does not overwrite
                            // it.
                            String localCurrency = Utils.getStringKeyForValue(Game_AppInfo.getInstance().getContext(), "currency");
                            if(TextUtils.isEmpty(localCurrency)){
                                Utils.setSharedPreferences(Game_AppInfo.getInstance().getContext(),"currency",currency);
                            }
                            Log.i(TAG,"check localCurrency = " + Utils.getStringKeyForValue(Game_AppInfo.getInstance().getContext(),"currency"));
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(sDetails).build();
                            // The returned code only tells whether the purchase screen opened; the
                            // purchase itself is reported through onPurchasesUpdated.
                            BillingResult result = billingClient.launchBillingFlow(mActivity, billingFlowParams);
                            int errCode = result.getResponseCode();
                            if(errCode == BillingResponseCode.OK){
                                Log.i(TAG,"google purchase start success");
                            }else{
                                Log.i(TAG,"google puchase start fail, errCode = " + errCode);
                            }
                        }
                    }else{
                        Log.i(TAG,"skuDetailsList is empty ");
                    }
                }else{
                    Log.i(TAG,"get skuDetails failed, msg = " + billingResult.getDebugMessage());
                }
            }
        });
    }


    /**
     * Acknowledges by purchase token; the outcome is only logged, so a failure is not retried
     * here.
     */
    private void acknowledgePurchase(Purchase purchase){
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingResponseCode.OK){
                    Log.i(TAG,"Acknowledge puchase success");
                }else{
                    Log.i(TAG,"Acknowledge puchase failed, errCode = " + billingResult.getResponseCode() + " , msg = " + billingResult.getDebugMessage());
                }
            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams,listener);
    }

    /**
     * Consumes by purchase token; success or failure is only logged, and nothing is reported to
     * the server from here.
     */
    private void consumePurchase(Purchase purchase){
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());
        billingClient.consumeAsync(builder.build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                Log.i(TAG,"onConsumeResponse, code = " + billingResult.getResponseCode());
                if(billingResult.getResponseCode() == BillingResponseCode.OK){
                    Log.i(TAG,"onConsumeResponse, code = " + "ok");
                    //consume finish
                }else{
                    Log.i(TAG,"onConsumeResponse msg = " + billingResult.getDebugMessage());
                    //consume failed
                }
            }
        });
    }

    /**
     * Runs after setup succeeds. It fetches in-app purchase history, rebuilds each record as a
     * Purchase from its JSON and signature, and consumes the ones in PURCHASED state,
     * acknowledging them when needed. None of these are reported to Game_HttpRequestCenter, and an
     * empty or failed result does nothing.
     */
    private void queryAndConsumePurchase(){
        billingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                if(billingResult.getResponseCode() == BillingResponseCode.OK && list.size() > 0){
                    for (PurchaseHistoryRecord purchaseHistoryRecord: list) {
                        Purchase purchase = null;
                        try {
                            String purchaseData = purchaseHistoryRecord.getOriginalJson();
                            String signature = purchaseHistoryRecord.getSignature();
                            // A record whose JSON cannot be parsed throws JSONException; its stack
                            // trace is printed and the loop moves on to the next record.
                            purchase = new Purchase(purchaseData,signature);
                            if(purchase.getPurchaseState() == PurchaseState.PURCHASED){
                                // Here consumption starts at once, without the 2000 ms delay, and
                                // before the acknowledge request.
                                consumePurchase(purchase);
                                if(!purchase.isAcknowledged()){
                                    acknowledgePurchase(purchase);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
