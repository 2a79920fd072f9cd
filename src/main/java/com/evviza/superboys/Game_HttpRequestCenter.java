/*
 * Builds and sends this SDK's signed POST requests to its backend: SDK init, register, login,
 * logout, role data upload, order creation, payment result reporting, heartbeat and identity
 * check. Each method fills a fresh Game_HttpParam, starting with createCommonParams and a
 * per-request label. It then adds fields taken from its arguments or from the shared Game_AppInfo
 * and Game_UserInfo singletons, appends a "sign" field, and posts to host plus an endpoint path
 * through HttpUtil. The two payment-result methods parse the JSON reply themselves and pass its
 * "code" on; every other method hands the caller's callback straight to HttpUtil.
 */
package com.evviza.superboys;

import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.evviza.superboys.model.Game_AppInfo;
import com.evviza.superboys.model.Game_HttpParam;
import com.evviza.superboys.model.Game_PayParams;
import com.evviza.superboys.model.Game_UserInfo;
import com.evviza.superboys.pay.PayHelper;
import com.evviza.superboys.utils.CommonCallback;
import com.evviza.superboys.utils.DeviceIdUtil;
import com.evviza.superboys.utils.HttpUtil;
import com.evviza.superboys.utils.Logger;
import com.evviza.superboys.utils.Utils;

import org.json.JSONObject;

public class Game_HttpRequestCenter {

	/**
	 * Prefix for every Logger.v call in this class.
	 */
	private static String TAG = "Game_HttpRequestCenter running ----- ";
	/**
	 * Created on the first getInstance call and then reused.
	 */
	public static Game_HttpRequestCenter mInstance;

	/**
	 * Taken from the "game.sdk.host" system property, with a built-in default. Each path below is
	 * concatenated directly onto it, so the host must end with a slash, as the default does.
	 */
	private String host = System.getProperty("game.sdk.host", "https://sdk-api.example/");
	private String urlTest = "test1.php";
	private String urlInitSDK = "index/apiindex/apiinit";
	private String urlLogin = "index/user/login";
	private String urlRegister = "index/user/register";
	private String urlSubmitInfo = "index/datamanager/updatedata";
	private String urlLogout = "index/user/logout";
	private String urlCallback = "index/order/sdk_order_callback";
	private String urlOrder = "index/order/createOrder";
	private String urlWxOrder = "index/order/wx_create_order";
	private String urlAliOrder = "index/order/alipay_create_order";
	private String urlHeartbeat = "index/user/heartrefresh";
	private String urlIdCardCheck = "index/user/idcardcheck";
	private String newUrlCallback = "index/order/newsdk_order_callback";

	/**
	 * Lazily creates the single shared instance; later calls return the same object.
	 */
	public static Game_HttpRequestCenter getInstance() {
		if (mInstance == null) {
			mInstance = new Game_HttpRequestCenter();
		}
		return mInstance;
	}

	/**
	 * Unlike the other requests, the sign here is not computed over the params. It is the MD5 of
	 * the app id, getgId, getpId and the current time in whole seconds.
	 */
	public void requestInitSDK(CommonCallback commonCallback) {
		Game_HttpParam httpParam = new Game_HttpParam();
		httpParam.createCommonParams("initSDK");
		httpParam.addParam("sdk", Game_AppInfo.getInstance().getSdkVersion());
		httpParam.addParam("app", Utils.getVersionName(Game_AppInfo.getInstance().getActivity()));
		httpParam.addParam("os", "Android " + Build.VERSION.RELEASE);
		httpParam.addParam("model", "" + Build.MODEL);
		httpParam.addParam("brand", Build.BRAND);
		// Integer division drops the milliseconds: 12345678 ms / 1000 gives 12345, so two calls
		// within the same second produce the same sign.
		String checkStr = Game_AppInfo.getInstance().getAppId() + Game_AppInfo.getInstance().getgId()
				+ Game_AppInfo.getInstance().getpId() + System.currentTimeMillis() / 1000;
		Logger.v(TAG, "check str = " + checkStr);
		httpParam.addParam("sign", Utils.md5(checkStr));
		Logger.v(TAG, "check httpParam = " + httpParam.getParams());
		HttpUtil.getInstance().requestPost(host + urlInitSDK, httpParam.getParams(), commonCallback);
	}

	/**
	 * Sends the channel as "type" along with account, password and device id. Login below sends
	 * exactly the same fields to a different path.
	 */
	public void requestRegister(String channel, String account, String password, CommonCallback commonCallback) {
		Game_HttpParam httpParam = new Game_HttpParam();
		httpParam.createCommonParams("register");
		httpParam.addParam("type", channel);
		httpParam.addParam("account", account);
		httpParam.addParam("password", password);
		httpParam.addParam("device", DeviceIdUtil.getDeviceUniqueId(Game_AppInfo.getInstance().getActivity()));
		// getSortStr runs over every param added so far, including the common ones. That is why
		// "sign" has to be the last param added; anything added after it would not be covered.
		httpParam.addParam("sign", Utils.md5(Utils.getSortStr(httpParam.getParams())));
		HttpUtil.getInstance().requestPost(host + urlRegister, httpParam.getParams(), commonCallback);
	}

	public void requestLogin(String channel, String account, String password, CommonCallback commonCallback) {
		Game_HttpParam httpParam = new Game_HttpParam();
		httpParam.createCommonParams("login");
		httpParam.addParam("type", channel);
		httpParam.addParam("account", account);
		httpParam.addParam("password", password);
		httpParam.addParam("device", DeviceIdUtil.getDeviceUniqueId(Game_AppInfo.getInstance().getActivity()));
		httpParam.addParam("sign", Utils.md5(Utils.getSortStr(httpParam.getParams())));
		HttpUtil.getInstance().requestPost(host + urlLogin, httpParam.getParams(), commonCallback);
	}

	/**
	 * Takes the account from Game_UserInfo rather than from an argument, so it sends whatever
	 * account is stored there at call time.
	 */
	public void requestLogout(CommonCallback commonCallback) {
		Game_HttpParam httpParam = new Game_HttpParam();
		httpParam.createCommonParams("logout");
		httpParam.addParam("account", Game_UserInfo.getInstance().getAccount());
		httpParam.addParam("device", DeviceIdUtil.getDeviceUniqueId(Game_AppInfo.getInstance().getActivity()));
		httpParam.addParam("sign", Utils.md5(Utils.getSortStr(httpParam.getParams())));
		Logger.v(TAG, "check httpParam = " + httpParam.getParams());
		HttpUtil.getInstance().requestPost(host + urlLogout, httpParam.getParams(), commonCallback);
	}

	/**
	 * Int arguments are turned into strings with "" + value; for example, roleLevel 7 is sent as
	 * "7".
	 */
	public void upDataToServer(int dataType, String serverName, int serverId, String openid, String roleId,
			String roleName, int roleLevel, int money, CommonCallback commonCallback) {
		Game_HttpParam httpParam = new Game_HttpParam();
		httpParam.createCommonParams("submitExtraData");
		httpParam.addParam("dataType", "" + dataType);
		httpParam.addParam("serverId", "" + serverId);
		httpParam.addParam("serverName", serverName);
		httpParam.addParam("openid", openid);
		httpParam.addParam("roleId", roleId);
		httpParam.addParam("roleName", roleName);
		httpParam.addParam("roleLevel", "" + roleLevel);
		httpParam.addParam("money", "" + money);
		// The stored user token is sent under the key "openkey".
		httpParam.addParam("openkey", Game_UserInfo.getInstance().getToken());
		httpParam.addParam("sign", Utils.md5(Utils.getSortStr(httpParam.getParams())));
		HttpUtil.getInstance().requestPost(host + urlSubmitInfo, httpParam.getParams(), commonCallback);
	}

	/**
	 * Creates an order from the PayParams fields plus the stored openid, using the "recharge"
	 * label and the general order path.
	 */
	public void getOrderFormServer(Game_PayParams payParams, CommonCallback commonCallback) {
		Game_HttpParam httpParam = new Game_HttpParam();
		httpParam.createCommonParams("recharge");
		httpParam.addParam("openid", Game_UserInfo.getInstance().getOpenid());
		httpParam.addParam("price", payParams.getPrice());
		httpParam.addParam("roleId", payParams.getRoleId());
		httpParam.addParam("roleName", payParams.getRoleName());
		httpParam.addParam("roleLevel", payParams.getRoleLevel());
		httpParam.addParam("serverId", payParams.getServerId());
		httpParam.addParam("serverName", payParams.getServerName());
		httpParam.addParam("ext", payParams.getExt());
		httpParam.addParam("productId", payParams.getProductId());
		httpParam.addParam("productName", payParams.getProductName());
		httpParam.addParam("productDesc", payParams.getProductDesc());
		httpParam.addParam("cporderId", payParams.getCpOrderId());
		httpParam.addParam("sign", Utils.md5(Utils.getSortStr(httpParam.getParams())));
		Logger.v(TAG, "check httpParam = " + httpParam.getParams());
		HttpUtil.getInstance().requestPost(host + urlOrder, httpParam.getParams(), commonCallback);
	}

	/**
	 * Sends the same fields as getOrderFormServer but under the "rechargeGN" label. Only the
	 * endpoint depends on paytype.
	 */
	public void getGNOrderFormServer(String paytype,Game_PayParams payParams, CommonCallback commonCallback) {
		Game_HttpParam httpParam = new Game_HttpParam();
		httpParam.createCommonParams("rechargeGN");
		httpParam.addParam("openid", Game_UserInfo.getInstance().getOpenid());
		httpParam.addParam("price", payParams.getPrice());
		httpParam.addParam("roleId", payParams.getRoleId());
		httpParam.addParam("roleName", payParams.getRoleName());
		httpParam.addParam("roleLevel", payParams.getRoleLevel());
		httpParam.addParam("serverId", payParams.getServerId());
		httpParam.addParam("serverName", payParams.getServerName());
		httpParam.addParam("ext", payParams.getExt());
		httpParam.addParam("productId", payParams.getProductId());
		httpParam.addParam("productName", payParams.getProductName());
		httpParam.addParam("productDesc", payParams.getProductDesc());
		httpParam.addParam("cporderId", payParams.getCpOrderId());
		httpParam.addParam("sign", Utils.md5(Utils.getSortStr(httpParam.getParams())));
		Logger.v(TAG, "check httpParam = " + httpParam.getParams());
		// paytype must be non-null, since equals is called on it. Any value other than
		// PayHelper.TYPE_WXPAY goes to the Alipay order path.
		if(paytype.equals(PayHelper.TYPE_WXPAY)){
			HttpUtil.getInstance().requestPost(host + urlWxOrder, httpParam.getParams(), commonCallback);
		}else{
			HttpUtil.getInstance().requestPost(host + urlAliOrder, httpParam.getParams(), commonCallback);
		}
	}

	/**
	 * Reports a purchase result. The order id comes from the locally stored "currentOrderId"
	 * value, not from an argument.
	 */
	public void reponsePayResult(String payresult, String purToken, String productId, String pId) {
		Game_HttpParam httpParam = new Game_HttpParam();
		httpParam.createCommonParams("reponsePayResult");
		httpParam.addParam("payResult", payresult);
		httpParam.addParam("orderId",
				Utils.getStringKeyForValue(Game_AppInfo.getInstance().getContext(), "currentOrderId"));
		httpParam.addParam("gOrderId", productId);
		httpParam.addParam("puchaseToken", purToken);
		httpParam.addParam("productId", pId);
		httpParam.addParam("app", Utils.getVersionName(Game_AppInfo.getInstance().getActivity()));
		String etCurrency = Utils.getStringKeyForValue(Game_AppInfo.getInstance().getContext(), "currency");
		// If the stored currency is empty or missing, "USD" is sent instead.
		httpParam.addParam("currency", TextUtils.isEmpty(etCurrency) ? "USD" : etCurrency);
		httpParam.addParam("sign", Utils.md5(Utils.getSortStr(httpParam.getParams())));
		Logger.v(TAG, "check httpParam = " + httpParam.getParams());
		// Only a non-empty reply with a non-null "code" reaches onPayResult. An empty reply, a
		// missing code or a parse error just ends, and a failed request is ignored.
		HttpUtil.getInstance().requestPost(host + urlCallback, httpParam.getParams(), new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					if (!TextUtils.isEmpty(response)) {
						JSONObject object = new JSONObject(response);
						if (!object.isNull("code")) {
							String code = object.getString("code");
							Game_CallBack.getInstance().onPayResult(code);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
	}
	
	/**
	 * Reports a payment result with all order fields. When isVerifyFlag is false, the server reply
	 * can still clear the local order, but no result is passed to Game_CallBack.
	 */
	public void reponseGNPayResult(String payresult,final Game_PayParams payParam,final boolean isVerifyFlag) {
		Game_HttpParam httpParam = new Game_HttpParam();
		httpParam.createCommonParams("reponsePayResultGN");
		httpParam.addParam("openid", Game_UserInfo.getInstance().getOpenid());
		httpParam.addParam("price", payParam.getPrice());
		httpParam.addParam("roleId", payParam.getRoleId());
		httpParam.addParam("roleName", payParam.getRoleName());
		httpParam.addParam("roleLevel", payParam.getRoleLevel());
		httpParam.addParam("serverId", payParam.getServerId());
		httpParam.addParam("serverName", payParam.getServerName());
		httpParam.addParam("ext", payParam.getExt());
		httpParam.addParam("currency", "CNY");
		httpParam.addParam("productId", payParam.getProductId());
		httpParam.addParam("productName", payParam.getProductName());
		httpParam.addParam("productDesc", payParam.getProductDesc());
		httpParam.addParam("cporderId", payParam.getCpOrderId());
		httpParam.addParam("payResult", payresult);
		httpParam.addParam("orderId",payParam.getOrderId());
		httpParam.addParam("receipt", "empty");
		httpParam.addParam("currency","CNY");
		// A missing or empty trade number is sent as the literal "empty", like the receipt and
		// purchase token fields here.
		httpParam.addParam("extraOrderId", TextUtils.isEmpty(payParam.getTradeNo())?"empty":payParam.getTradeNo());
		httpParam.addParam("puchaseToken", "empty");
		httpParam.addParam("packageName",Utils.getPackageName(Game_AppInfo.getInstance().getContext()));
		httpParam.addParam("payType",payParam.getPayType() );
		httpParam.addParam("sign", Utils.md5(Utils.getSortStr(httpParam.getParams())));
		Logger.v(TAG, "check httpParam = " + httpParam.getParams());
		HttpUtil.getInstance().requestPost(host + newUrlCallback, httpParam.getParams(), new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					if (!TextUtils.isEmpty(response)) {
						JSONObject object = new JSONObject(response);
						if (!object.isNull("code")) {
							String code = object.getString("code");
							// Codes "1" and "0" are handled alike: the local order saved under
							// this order id is removed, and the code is forwarded only when
							// isVerifyFlag is set.
							if("1".equals(code)){
								PayHelper.getInstance().removeLocalOrder(payParam.getOrderId());
								if(isVerifyFlag){
									Game_CallBack.getInstance().onPayResult(code);
								}
								
							}else if ("0".equals(code)) {
								PayHelper.getInstance().removeLocalOrder(payParam.getOrderId());
								if(isVerifyFlag){
									Game_CallBack.getInstance().onPayResult(code);
								}
							}else {
								// Any other code shows the server's "msg" as a toast. If "msg" is
								// absent, getString throws and the catch below swallows it, so
								// nothing is shown. In this branch the local order is kept.
								final String msg = object.getString("msg");
								// runOnUiThread makes the toast on the UI thread, whichever thread
								// delivers the response.
								Game_AppInfo.getInstance().getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(Game_AppInfo.getInstance().getActivity(), msg, Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// On a failed request nothing happens, so the local order stays in place.
			@Override
			public void onFailure(int code, String msg) {
			}
		});
	}

	/**
	 * Sends the stored openid and token. It reflects whatever Game_UserInfo holds when it is
	 * called.
	 */
	public void heartbeat(CommonCallback commonCallback) {
		Game_HttpParam httpParam = new Game_HttpParam();
		httpParam.createCommonParams("heartbeat");
		httpParam.addParam("openid", Game_UserInfo.getInstance().getOpenid());
		httpParam.addParam("openkey", Game_UserInfo.getInstance().getToken());
		httpParam.addParam("sign", Utils.md5(Utils.getSortStr(httpParam.getParams())));
		HttpUtil.getInstance().requestPost(host + urlHeartbeat, httpParam.getParams(), commonCallback);
	}

	/**
	 * The name and ID number are sent as given, together with the stored openid and the device id.
	 */
	public void requestIdCardCheck(String name, String idCard, CommonCallback commonCallback) {
		Game_HttpParam httpParam = new Game_HttpParam();
		httpParam.createCommonParams("verify");
		httpParam.addParam("openid", Game_UserInfo.getInstance().getOpenid());
		httpParam.addParam("name", name);
		httpParam.addParam("idnum", idCard);
		httpParam.addParam("device", DeviceIdUtil.getDeviceUniqueId(Game_AppInfo.getInstance().getActivity()));
		httpParam.addParam("sign", Utils.md5(Utils.getSortStr(httpParam.getParams())));
		Logger.v(TAG, "check httpParam = " + httpParam.getParams());
		HttpUtil.getInstance().requestPost(host + urlIdCardCheck, httpParam.getParams(), commonCallback);
	}

}
