package com.pelmevel.tools.ydk.api;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * The deployment tool's extension point: a class named in the tool's configuration implements
 * it, and is asked, for each changed record, whether the difference is applied to the target.
 */
public interface YDKExtensionPoint {

	/**
	 * Returns true to apply the change of the source record to the target record of the table,
	 * false to leave the target as it is.
	 */
	boolean applyDifference(YFSContext sourceCtx, YFSContext targetCtx, YFCEntity sourceRec, YFCEntity targetRec, String tableName);
}
