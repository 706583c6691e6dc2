package com.pelmevel.ycp.bcsupport;

/**
 * A user exit written against an older version, wrapped so that the current version can call it:
 * each version's delegate (named in bcsupportue.xml) forwards to the one it wraps.
 */
public interface YCPDelegate {
	/**
	 * The object written against the older version that calls are forwarded to.
	 */
	public void setDelegate(Object delegate);
}
