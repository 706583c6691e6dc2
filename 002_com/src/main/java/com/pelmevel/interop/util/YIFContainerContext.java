package com.pelmevel.interop.util;

/**
 * The user the application server (container) authenticated for the call the current thread
 * runs, as the local API client is told it; the data security component checks that user when
 * its user identification is Container.
 */
public class YIFContainerContext {

	private static final YIFContainerContext instance = new YIFContainerContext();

	/**
	 * Per thread: null on a thread that never set it, and a pooled thread keeps the last user set
	 * until it is set again.
	 */
	private final ThreadLocal<String> userId = new ThreadLocal<String>();

	public static YIFContainerContext getInstance() {
		return instance;
	}

	public String getUserId() {
		return userId.get();
	}

	public void setUserId(String id) {
		userId.set(id);
	}
}
