package com.pelmevel.interop.client;

/**
 * An environment that can be marked as a system call, or as one whose user token is not checked.
 */
public interface SystemEnv {
	public boolean isSystemCall();

	public void setSystemCall(boolean b);

	/**
	 * When true, the environment's user token is not checked.
	 */
	public boolean isUserTokenIgnored();

	public void setUserTokenIgnored(boolean b);
}
