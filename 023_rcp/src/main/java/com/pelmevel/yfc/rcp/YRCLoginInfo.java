package com.pelmevel.yfc.rcp;

public class YRCLoginInfo {
	
	/**
	 * Static, so every instance reports the user and token of the most recently constructed one.
	 */
	private static String userid = null;
	private static String tokenid = null;
	
	public YRCLoginInfo(String userID, String tokenID) {
		userid = userID;
		tokenid = tokenID;
	}
	
	/**
	 * Returns the User ID used by the user to login.
	 */
	public String getUserid() {
		return userid;
	}
	
	/**
	 * Returns the token ID of the login.
	 */
	public String getTokenid() {
		return tokenid;
	}
}
