/*
 * Runs Facebook login with read permissions and then fetches the logged-in user's Graph profile.
 * The constructor creates a CallbackManager and registers the LoginManager callback on it, so the
 * hosting Activity must pass its results to Game_OnActivityResult before any login outcome
 * arrives. On success the callback asks the shared instance to request the user's fields
 * asynchronously; on an authorization error it logs out any existing session. The Activity is kept
 * in a static field that every instance uses when starting login.
 */
package com.evviza.superboys.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evviza.superboys.model.Game_AppInfo;
import com.evviza.superboys.utils.Logger;
import com.evviza.superboys.utils.ToastUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 控制中心
 */
public class Game_FBLoginControl {
    private final String TAG =  this.getClass().getSimpleName();
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static Game_FBLoginControl mInstance;
    /**
     * Static, so the Activity from the most recent constructor call is the one used for login.
     */
    private static Activity mActivity;
    /**
     * Receives activity results through Game_OnActivityResult and passes them to the callback
     * registered in Game_InitFBSdk.
     */
    private CallbackManager fbCallback = null;
    private List<String> permissions= Arrays.asList("email", "user_likes", "user_status", "user_photos",
            "user_birthday", "public_profile");

    /**
     * With no instance yet, uses the stored Activity if one is set, otherwise the one held by
     * Game_AppInfo.
     */
    public static Game_FBLoginControl getInstance() {
        if (mInstance==null){
            if (mActivity!=null){
                mInstance = new Game_FBLoginControl(mActivity);
            }else{
                mInstance = new Game_FBLoginControl(Game_AppInfo.getInstance().getActivity());
            }
        }
        return mInstance;
    }


    public void Game_InitFBSdk(){
        // Relies on fbCallback already being set, which the constructor ensures by creating it
        // before calling this method.
        LoginManager.getInstance().registerCallback(fbCallback, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                ToastUtil.showShortToast("token:"+"onSuccess");
                Logger.d(TAG, "onSuccess: token received");
                String userId = loginResult.getAccessToken().getUserId();
                Logger.d(TAG, "onSuccess: userId-->"+userId);
                // Goes through getInstance rather than this, so the profile request runs on the
                // shared instance.
                Game_FBLoginControl.getInstance().Game_GetFacebookInfo(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                ToastUtil.showShortToast("token:"+"onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                ToastUtil.showShortToast("token:"+"onError");
                Logger.d(TAG, "onError: "+e.toString());
                // Only an authorization failure with a current token leads to a logout, which
                // clears the session before the next attempt; other errors are only shown and
                // logged.
                if (e instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
            }
        });
    }

    /**
     *  获取facebook用户信息
     */
    public void Game_GetFacebookInfo(AccessToken token){
        // The callback runs when the response arrives; a null object means no user data came back,
        // and only a toast follows.
        GraphRequest request = GraphRequest.newMeRequest(
                token, (object, response) -> {

                    if (object != null) {
                        String id = object.optString("id");
                        String name = object.optString("name");
                        String gender = object.optString("gender");
                        String email = object.optString("email");
                        String picture = object.optJSONObject("picture").optJSONObject("data").optString("url");
                        String locale = object.optString("locale");
                        Logger.d(TAG,"Game_GetFacebookInfo: Object"+object);
                        Logger.d(TAG,"Game_GetFacebookInfo: Object"+response);
                    } else {
                        ToastUtil.showShortToast("getFacebookInfo:fail");
                    }
                });

        Bundle parameters = new Bundle();
        // The Graph API returns only the fields listed here, so any field read in the callback
        // must also appear in this list.
        parameters.putString( "fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }


    public Game_FBLoginControl(Activity context) {
        mActivity  = context;
        fbCallback = CallbackManager.Factory.create();
        Game_InitFBSdk();
    }

    /**
     * Must be called from the Activity's onActivityResult, or the login callback never fires.
     */
    public void Game_OnActivityResult(int requestCode, int resultCode, Intent data) {
        fbCallback.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * facebook Login
     *
     */
    public void Game_DoFacebookLogin() {
        // Opens the login flow from the stored Activity; its outcome comes back through
        // Game_OnActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(mActivity,permissions);
    }

    /**
     * facebook logout
     */
    public void Game_DoFacebookLogout() {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }

    }

}
