package com.pelmevel.yfc.ui.backend.util;

/**
 * A console object shown in order of its priority (views, actions, icons, inner panels; see
 * Util.sort).
 */
public interface Prioritizable {
	/**
	 * The sort key. A missing or non-numeric Priority attribute reads as 0.
	 */
	int getPriority();
}
