/*
 * Sets up Google Sign-In and starts or ends a sign-in session from the stored Activity.
 * Construction builds a sign-in client that asks for the default profile plus email, then checks
 * Google Play services and clears googleServiceFlag if they are unavailable. login and signOut do
 * nothing while that flag is false. login starts the sign-in screen with request code 9001, so the
 * hosting Activity's onActivityResult receives the outcome under that code.
 */
package com.evviza.superboys.third;

import android.app.Activity;
import android.content.Intent;

import com.evviza.superboys.model.Game_AppInfo;
import com.evviza.superboys.utils.Logger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * 控制中心管理
 */
public class Game_LoginGooglePlay{
	private static Game_LoginGooglePlay mInstance;
	/**
	 * Static so the static signOut can reach the client; null until an instance has been
	 * constructed.
	 */
	private static GoogleSignInClient mGoogleSignInClient;
	private GoogleApiAvailability googleApiAvailability;
	public static Activity mActivity;
	private static String TAG  = "Game_LoginGooglePlay running ----- ";
	/**
	 * Starts true, and the services check only ever clears it, so a failed check turns off sign-in
	 * from then on.
	 */
	public static boolean googleServiceFlag = true; 
	public static Game_LoginGooglePlay getInstance(){
		if (null == mInstance) {
			if (mActivity != null ) {
				mInstance =  new Game_LoginGooglePlay(mActivity);
			}else{
				mInstance =  new Game_LoginGooglePlay(Game_AppInfo.getInstance().getActivity());
			}
		}
		return mInstance;
	}

	public Game_LoginGooglePlay(Activity context){
		mActivity = context;
		init();
		initGoogleApiAvailability();
	}

	public void init(){
		Logger.v(TAG, "init");
		// Sets the shared instance so getInstance returns this object even when the constructor
		// was called directly.
		mInstance = this;
		// Configure sign-in to request the user's ID, email address, and basic
		// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build();
		// Build a GoogleSignInClient with the options specified by gso.
		mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
	}

	public void initGoogleApiAvailability(){
		googleApiAvailability = GoogleApiAvailability.getInstance();
		// Any result other than SUCCESS, such as services missing or needing an update, counts as
		// unavailable.
		int resultCode= googleApiAvailability.isGooglePlayServicesAvailable(mActivity);
		//服务不可用
		if (resultCode != ConnectionResult.SUCCESS) {
			googleServiceFlag = false;
		}
	}
	
	public void login(){
		if(googleServiceFlag){
			Logger.v(TAG, "signIn");
			Intent signInIntent = mGoogleSignInClient.getSignInIntent();
			mActivity.startActivityForResult(signInIntent, 9001);
		}
	}

	public static void signIn(){
	}

	public static void signOut(){
		Logger.v(TAG, "signOut");
		if(googleServiceFlag){
			if (mGoogleSignInClient != null) {
				try {
					// Completion is only logged; anything thrown while starting the sign-out is
					// caught and printed.
					mGoogleSignInClient.signOut().addOnCompleteListener(Game_AppInfo.getInstance().getActivity(), new OnCompleteListener<Void>() {
						@Override
						public void onComplete(Task<Void> task) {
							Logger.v(TAG, "signOut Complete");
						}
					});
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		}
	}
}
