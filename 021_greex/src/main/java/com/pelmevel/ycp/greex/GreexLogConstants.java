/*
 * Severity levels from 0 to 3; GreexLogUtil forwards a message only when its severity is at least
 * the context's level.
 */
package com.pelmevel.ycp.greex;

public interface GreexLogConstants {
	public static final int GREEX_INFO = 0;
	public static final int GREEX_DEBUG = 1;
	public static final int GREEX_WARNING = 2;
	public static final int GREEX_ERROR = 3;
}
