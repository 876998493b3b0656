/*
 * Stand-in for the MySquar publisher SDK (sign-in, payment, tracking), which no registry here serves.
 * Login signs this device in, logout signs it out, a payment is never made (unpaid), and the
 * tracking and lifecycle calls are written to the log under the tag MySquarSDK.
 */
package com.mysquar.sdk;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.mysquar.sdk.model.res.UserInfo;

import java.util.UUID;

public class MySquarSDK {
	private static final String TAG = "MySquarSDK";
	private static final MySquarSDK instance = new MySquarSDK();

	private MySquarSDKListener listener;

	public static MySquarSDK getInstance() {
		return instance;
	}

	public void initialize(Activity activity) {
	}

	public void setMySquarSDKListener(MySquarSDKListener listener) {
		this.listener = listener;
	}

	public void login(Activity activity) {
		String userID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		listener.onLoggedIn(new UserInfo(userID), UUID.randomUUID().toString());
	}

	public void logout(Activity activity, boolean showLogin) {
		listener.onLoggedOut();
	}

	public void showPaymentWithPackageID(Activity activity, String packageID) {
		Log.i(TAG, "showPaymentWithPackageID " + packageID);
		listener.onPaymentResult(false);
	}

	public void setServerID(String serverID) {
		Log.i(TAG, "setServerID " + serverID);
	}

	public void trackEnterGame(String serverID, String roleName, String roleID) {
		Log.i(TAG, "trackEnterGame " + serverID + " " + roleName + " " + roleID);
	}

	public void trackCreateCharacter(String serverID, String roleName, String roleID) {
		Log.i(TAG, "trackCreateCharacter " + serverID + " " + roleName + " " + roleID);
	}

	public void trackStartUpdateGame() {
		Log.i(TAG, "trackStartUpdateGame");
	}

	public void trackUpdateGameSuccess() {
		Log.i(TAG, "trackUpdateGameSuccess");
	}

	public void trackTutorialBegin() {
		Log.i(TAG, "trackTutorialBegin");
	}

	public void trackTutorialComplete() {
		Log.i(TAG, "trackTutorialComplete");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public void onNewIntent(Activity activity, Intent intent) {
		Log.i(TAG, "onNewIntent " + intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy");
	}
}
