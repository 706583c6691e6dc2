package com.obbenor.ui.web.framework.context;

import java.io.Serializable;

/**
 * Holds the login id and user name of the current user and whether the user is a guest user.
 */
public class SCUISecurityContext implements Serializable	{
	private static final long serialVersionUID = 3000469191079248738L;
	protected String username = null;
	protected String loginId = null;
	protected boolean isGuestUser = false;
	
	/**
	 * Creates a security context for the given login id
	 * @param loginId
	 */
	public SCUISecurityContext(String loginId) {
		super();
		// A null login id leaves the field at its default of null instead of calling the setter.
		if (loginId != null) {
			setLoginId(loginId);
		}
	}
	/**
	 * Returns the loginId
	 * @return String
	 */
	public String getLoginId() {
		return loginId;
	}	
	/**
	 * @return username
	 */
	public String getUsername() {
		return username;
	}
	/**
	 * Sets the loginId
	 * @param loginId
	 */
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	/**
	 * @param username
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	
	/**
	 * Returns true if this security context belongs to a guest user
	 * @return
	 */
	public boolean isGuestUser() {
		return isGuestUser;
	}
	/**
	 * Sets whether the security context represents a guest user.
	 * 
	 * @param isGuestUser
	 */
	public void setGuestUser(boolean isGuestUser) {
		this.isGuestUser = isGuestUser;
	}
	public String toString(){
		StringBuffer buf = new StringBuffer();

		// The parts are appended with no separator between them.
		buf.append("Username : " + getUsername());
		buf.append("LoginId : " + getLoginId());
		buf.append("isGuestUser : " + isGuestUser());

		return buf.toString();
	}
}
