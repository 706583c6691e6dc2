package com.pelmevel.yfc.core;

/**
 * The user on whose behalf the current thread works: set per request (from the "YFC-UserName"
 * header by YFSServlet) and read by the logger and the property helper on the same thread.
 */
public class YFCUserContext {

	private static final YFCUserContext instance = new YFCUserContext();

	/**
	 * Holds one value per thread; a pooled thread keeps the previous request's user until the
	 * value is set again, so each request must set it.
	 */
	private final ThreadLocal<String> userId = new ThreadLocal<String>();

	public static YFCUserContext getInstance() {
		return instance;
	}

	public String getUserId() {
		return userId.get();
	}

	public void setUserId(String id) {
		userId.set(id);
	}
}
