/*
 * Turns a successful Google sign-in result into a login with the game's own server.
 * handleSignInResult keeps the account in a static field, and updateUI saves the account id and a
 * password built from it to shared preferences before calling doLogin. doLogin sends the login
 * request; when the response code is "1" it stores the returned openid and openkey in
 * Game_UserInfo, notifies Game_CallBack and removes the LoginDialog fragment, and for any other
 * code it shows the server's msg as a toast.
 */
package com.evviza.superboys.third;

import android.text.TextUtils;
import android.widget.Toast;

import com.evviza.superboys.Game_CallBack;
import com.evviza.superboys.Game_ControllerCenter;
import com.evviza.superboys.Game_HttpRequestCenter;
import com.evviza.superboys.model.Game_AppInfo;
import com.evviza.superboys.model.Game_UserInfo;
import com.evviza.superboys.utils.CommonCallback;
import com.evviza.superboys.utils.ToastUtil;
import com.evviza.superboys.utils.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import org.json.JSONObject;

/**
 * 控制中心管理
 */
public class Game_GooglePlayControl {
	private static Game_GooglePlayControl mInstance;
	private static String TAG = "Game_GooglePlayControl running ------ ";
	/**
	 * Set only on a successful result; updateUI reads it and needs it to be non-null.
	 */
	public static GoogleSignInAccount account;
	public static Game_GooglePlayControl getInstance(){
		if (null == mInstance) {
			mInstance =  new Game_GooglePlayControl();
		}
		return mInstance;
	}

	public void handleSignInResult(GoogleSignInResult result) {
		if(null != result && result.isSuccess()){
			account = result.getSignInAccount();
			updateUI();
		}
	}

	public void updateUI(){
		String openId = account.getId();
		// The password is the id with a prefix: account id 123 gives google123.
		String pwd = "google"+openId;
		Utils.setSharedPreferences(Game_AppInfo.getInstance().getContext(), "game_google_uid", openId);
		Utils.setSharedPreferences(Game_AppInfo.getInstance().getContext(), "game_google_pwd", pwd);
		//登录
		doLogin(openId,pwd);
	}

	public void doLogin(String openId , String password){
	// The "2" passed here is the same value saved as last_logintype after a successful login.
	Game_HttpRequestCenter.getInstance().requestLogin("2", openId, password,  new CommonCallback() {
		@Override
		public void onSuccess(String response) {
			try {
				if(!TextUtils.isEmpty(response)){
					JSONObject loginObject = new JSONObject(response);
					if(!loginObject.isNull("code") ){
						if("1".equals(loginObject.getString("code"))){
							JSONObject jsonObject = new JSONObject(loginObject.getString("data"));
							Game_UserInfo.getInstance().setOpenid(jsonObject.getString("openid"));
							Game_UserInfo.getInstance().setToken(jsonObject.getString("openkey"));
							Utils.setSharedPreferences(Game_AppInfo.getInstance().getContext(), "last_logintype", "2");
							Game_CallBack.getInstance().onLoginResult();
							Game_ControllerCenter.getInstance().removeFragment(Game_AppInfo.getInstance().getActivity(), "LoginDialog");
						}else if(!loginObject.isNull("msg")){
							final String msg = loginObject.getString("msg");
							// Posted through runOnUiThread so the toast is built on the Activity's
							// main thread, whichever thread delivers the response.
							Game_AppInfo.getInstance().getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(Game_AppInfo.getInstance().getActivity(),msg, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}
			} catch (Throwable e) {
				// A parse error or missing field in the response is only printed; the user sees no
				// message.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int errcode, String errmsg) {
			// Any network failure shows the same generic retry toast; errcode and errmsg are not
			// shown.
			ToastUtil.showShortToast("网络有些波动呢？请再试一次！");
		}
	});
}
}
