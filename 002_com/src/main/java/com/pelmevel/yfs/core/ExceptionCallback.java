/*
 * Callback interface whose single invoke method receives a YFSContext.
 */
package com.pelmevel.yfs.core;

import com.pelmevel.shared.ycp.YFSContext;

public abstract interface ExceptionCallback {
	
	public abstract void invoke(YFSContext ctx);

}
