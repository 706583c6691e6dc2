package com.pelmevel.tools.ydk.api;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.ydk.config.ConfigRuntimeParameters;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;

/**
 * A filter on the records that the deployment tool compares for one table: checked against the
 * driver element of the table, asked before the comparison (it may prompt), set up for the table,
 * then asked per record whether the record takes part.
 */
public interface YDKCompareValueFilter {

	/** Checks the filter attributes of the element; throws when they are wrong. */
	void validate(YFCElement filterElem);

	/** Called before the comparison starts; false aborts the comparison. */
	boolean preComparison(ConfigRuntimeParameters confParams, YFCPanel panel, YFCElement driverElem);

	/** Sets up the filter for one table of the comparison. */
	void initComparison(ConfigRuntimeParameters confParams, YFCElement driverElem, String tableName);

	/** True when the filter restricts the records at all. */
	boolean isEnabled();

	/** True when the record takes part in the comparison. */
	boolean processRecord(YFSContext ctx, String tableName, YFCEntity entity);

	/** True when the record of this key takes part in the comparison. */
	boolean processRecord(String key);
}
