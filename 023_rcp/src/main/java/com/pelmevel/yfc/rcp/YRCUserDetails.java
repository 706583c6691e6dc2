/*
 * Each getter reads the current user's details from static YRCUser state on each call, so the
 * object holds nothing itself.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCUser;

public class YRCUserDetails {
	public String getShipNode(){
		return YRCUser.getUserShipNode();
	}
	public String getPrimaryEnterprise(){
		return YRCUser.getUserPrimaryEnterprise();
	}
	/**
	 * Unlike getLocaleDetails, returns only the code of the user locale.
	 */
	public String getLocale(){
		return YRCUser.getUserLocale().getLocaleCode();
	}
	public YRCUserLocale getLocaleDetails() {
		return YRCUser.getUserLocale();
	}
	public String getTheme(){
		return YRCUser.getUserTheme();
	}
	public String getUserName(){
		return YRCUser.getUserName();
	}
	public String getUserId(){
		return YRCUser.getUserId();
	}
}
