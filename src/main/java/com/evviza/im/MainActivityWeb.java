/*
 * Hosts a local HTML5 game page in a WebView and bridges it to the Game_Platform SDK in both
 * directions. The page calls running_call on the object registered as "kkksdk" with a command type
 * and a JSON string, which becomes a Game_Platform login, order or data-submit call. SDK results
 * arrive through the listener passed in initSDK. They are switched onto the UI thread and
 * forwarded to the page's handleSDK function by callJs. Permission and activity results are
 * relayed to Game_Platform so the SDK can complete flows it started from this activity.
 */
package com.evviza.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evviza.superboys.Game_CallBack;
import com.evviza.superboys.Game_Platform;
import com.evviza.superboys.model.Game_PayParams;
import com.evviza.superboys.model.Game_UserExtraData;
import com.evviza.superboys.model.Game_UserInfo;

import org.json.JSONObject;

public class MainActivityWeb extends Activity {
    static String TAG = "mainActivityweb running ===== ";
    private WebView webView;
    /**
     * Reference to this activity, set in onCreate and handed to SDK calls and Toasts from the
     * inner bridge object and the anonymous callbacks.
     */
    MainActivityWeb app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Keeps the screen on while this window is visible, so play is not interrupted by the
        // display timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        app = this;
        // The SDK listener is registered before the WebView exists, and callJs dereferences
        // webView, so any callback that reaches callJs must arrive after initWebView has run.
        initSDK();
        initWebView();
    }

    private void initWebView() {

        // The WebView is built in code and installed with setContentView below, which replaces the
        // activity_web layout set in onCreate.
        webView=new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load every navigated URL itself instead of
                // handing it to another app.
                return false;
            }
        });

        // Exposes JSObject to page scripts as kkksdk, so the page invokes
        // kkksdk.running_call(type, param); only methods marked @JavascriptInterface are reachable
        // from JS.
        webView.addJavascriptInterface(new JSObject(), "kkksdk");

        webView.loadUrl("file:///android_asset/kkkh5.html");

        setContentView(webView);
    }

    /**
     * Bridge object whose methods are called from page JavaScript; WebView runs them on its own
     * background thread, not the UI thread.
     */
    class JSObject{
        /**
         * Parses param as a JSON object when it is non-empty, then dispatches on type; unknown
         * types do nothing. Any exception, such as malformed JSON or a field of the wrong type, is
         * caught and printed, so the JS call simply returns without effect.
         */
        @JavascriptInterface
        public void running_call(String type,String param){
            Log.e(TAG, "running call type:"+type+" param:"+param);
            try {
                JSONObject jsonObject = null;
                if( param != null && param.length()!=0 ) {
                    Log.d(TAG, "check data ==="+param);
                    jsonObject = new JSONObject(param);
                }

                switch ( type ) {
                    // Both login and logout requests from the page open the SDK login UI.
                    case "login":
                    case "loginOut":
                        Game_Platform.getInstance().Game_ShowLogin(app);
                        break;
                    case "pay":
                        Game_PayParams payParams = new Game_PayParams();
                        // Each field is checked with isNull, which is true for a missing key or a
                        // JSON null, and a default is used in that case. For example,
                        // {"price":"6","roleId":12} gives price "6" and roleId "12", because
                        // getString converts numbers to text, and serverId "999".
                        payParams.setPrice(!jsonObject.isNull("price")?jsonObject.getString("price"):"0");
                        payParams.setServerId(!jsonObject.isNull("serverId")?jsonObject.getString("serverId"):"999");
                        payParams.setServerName(!jsonObject.isNull("serverName")?jsonObject.getString("serverName"):"无");
                        payParams.setRoleId(!jsonObject.isNull("roleId")?jsonObject.getString("roleId"):"0");
                        payParams.setRoleLevel(!jsonObject.isNull("roleLevel")?jsonObject.getString("roleLevel"):"0");
                        payParams.setRoleName(!jsonObject.isNull("roleName")?jsonObject.getString("roleName"):"");
                        payParams.setProductId(!jsonObject.isNull("productId")?jsonObject.getString("productId"):"");
                        payParams.setProductName(!jsonObject.isNull("productName")?jsonObject.getString("productName"):"");
                        payParams.setProductDesc(!jsonObject.isNull("productDesc")?jsonObject.getString("productDesc"):"");
                        // The order id is not taken from the page; it is the current time in epoch
                        // milliseconds written as decimal text.
                        payParams.setCpOrderId(System.currentTimeMillis()+"");
                        payParams.setExt(!jsonObject.isNull("ext")?jsonObject.getString("ext"):"");
                        Game_Platform.getInstance().Game_ShowOrder(app,payParams);
                        break;
                    case "submit":
                        Game_UserExtraData extraData = new Game_UserExtraData();
                        // Unlike pay, dataType, roleLevel, serverId and money are read with
                        // getInt. It accepts JSON numbers and numeric strings such as "7", but
                        // throws on other text, which ends the submit in the catch below.
                        extraData.setDataType(!jsonObject.isNull("dataType")?jsonObject.getInt("dataType"):5);
                        extraData.setRoleId(!jsonObject.isNull("roleId")?jsonObject.getString("roleId"):"0");
                        extraData.setRoleName(!jsonObject.isNull("roleName")?jsonObject.getString("roleName"):"");
                        extraData.setRoleLevel(!jsonObject.isNull("roleLevel")?jsonObject.getInt("roleLevel"):0);
                        extraData.setServerId(!jsonObject.isNull("serverId")?jsonObject.getInt("serverId"):999);
                        extraData.setServerName(!jsonObject.isNull("serverName")?jsonObject.getString("serverName"):"");
                        extraData.setMoneyNum(!jsonObject.isNull("money")?jsonObject.getInt("money"):0);
                        extraData.setExtension(!jsonObject.isNull("ext")?jsonObject.getString("ext"):"");
                        Game_Platform.getInstance().Game_SubmitData(extraData);
                        break;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
    private void callJs(String type,String param){
        // Builds a javascript: URL that calls handleSDK with type quoted as a string literal and
        // param inserted raw as JS source. param must therefore be a JS expression such as JSON
        // object text, and type must not contain a double quote.
        String tmpcmd = "javascript:handleSDK("+"\""+type+"\""+", "+param+")"; //调用JS中的handleSDK(type,param)函数
        Log.e(TAG, "call js start type: "+type );
        // evaluateJavascript must run on the UI thread, which is why the SDK callbacks below post
        // through runOnUiThread before calling callJs. The callback receives the script's result
        // as a JSON-encoded string.
        webView.evaluateJavascript(tmpcmd, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                //js的返回值
               Log.e(TAG, "call js over"+value );
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so the SDK can finish any permission request it made through
        // this activity.
        Game_Platform.getInstance().Game_OnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initSDK() {
        // Registers the listener that turns SDK events into page calls; each callback that touches
        // the WebView or shows a Toast posts its work to the UI thread first.
        Game_Platform.getInstance().Game_InitSDK(this,
                new Game_CallBack.Game_CallBackListener() {
                    @Override
                    public void onInitResult(boolean isSuccess) {
                        // A failed init only skips the log line; the page is not told either way.
                        if ( isSuccess ) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG,"init sdk success");
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoginResult(Game_UserInfo info) {
                        //回调数据到WEB页面进行处理，传到web上js代码
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Builds the login payload. org.json's put with a null value
                                // removes the key, so any field the user info lacks is left out
                                // rather than sent as null.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("uid",info.getOpenid());
                                    jsonObject.put("token",info.getToken());
                                    jsonObject.put("isAdult",info.getIsAdult());
                                    jsonObject.put("isBindPhone",info.getIsBindPhone());
                                    jsonObject.put("pwd",info.getPwd());
                                    callJs("login",jsonObject.toString());//回调函数
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        } );
                    }

                    @Override
                    public void onLogoutResult() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callJs("onSDKLogout","");
                            }
                        });
                    }

                    // Per the equals checks, "1" is success and "-1" is cancel, and any other
                    // value, including null, is reported as failure. Each branch shows a Toast and
                    // sends the page an event with an empty argument.
                    @Override
                    public void onPayResult(String result) {
                        //回调数据到WEB页面进行处理
                        if ("1".equals(result)) { //充值成功
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(app, "支付成功", Toast.LENGTH_SHORT).show();
                                    callJs("RechargeSuccess","");
                                }
                            });
                        } else if ("-1".equals(result)) { //取消充值
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(app, "支付取消", Toast.LENGTH_SHORT).show();
                                    callJs("RechargeCancel","");
                                }
                            });
                        } else {//充值失败
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(app, "支付失败", Toast.LENGTH_SHORT).show();
                                    callJs("RechargeFail","");
                                }
                            });
                        }
                    }



                    @Override
                    public void onShowAdResult(int status) {

                    }

                    // Auth results go to the page with the same "login" type and payload as
                    // onLoginResult, so the page receives both in the same form.
                    @Override
                    public void onAuthResult(Game_UserInfo info) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("uid",info.getOpenid());
                                    jsonObject.put("token",info.getToken());
                                    jsonObject.put("isAdult",info.getIsAdult());
                                    jsonObject.put("isBindPhone",info.getIsBindPhone());
                                    jsonObject.put("pwd",info.getPwd());
                                    callJs("login",jsonObject.toString());//回调函数
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "get activity result");
        // Forwards activity results so screens the SDK launched from this activity can deliver
        // their outcome.
        Game_Platform.getInstance().Game_OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


}
