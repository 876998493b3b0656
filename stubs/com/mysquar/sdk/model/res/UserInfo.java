/*
 * Stand-in for the MySquar publisher SDK, which no registry here serves: the signed-in user.
 */
package com.mysquar.sdk.model.res;

public class UserInfo {
	private final String userID;

	public UserInfo(String userID) {
		this.userID = userID;
	}

	public String getUserID() {
		return userID;
	}
}
