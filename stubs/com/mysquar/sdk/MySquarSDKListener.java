/*
 * Stand-in for the MySquar publisher SDK (sign-in, payment, tracking), which no registry here serves.
 * What the SDK reports back to the game.
 */
package com.mysquar.sdk;

import com.mysquar.sdk.model.res.UserInfo;

public interface MySquarSDKListener {
	void onLoggedIn(UserInfo userInfo, String accessToken);

	void onLoggedOut();

	void onDetectUtmSource(String utmSource);

	void onShouldResumeGame();

	void onPaymentResult(boolean success);
}
