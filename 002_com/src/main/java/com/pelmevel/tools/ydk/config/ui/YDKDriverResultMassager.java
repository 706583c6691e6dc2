package com.pelmevel.tools.ydk.config.ui;

import com.pelmevel.tools.ydk.config.ConfigRecordNode;
import com.pelmevel.tools.ydk.config.ConfigTableNode;
import com.pelmevel.tools.ydk.config.ConfigTreeContainer;
import com.pelmevel.tools.ydk.config.ConfigTreeNode;
import com.pelmevel.tools.ydk.config.YDKFilterSet;
import com.pelmevel.yfc.dom.YFCDocument;

import java.util.ArrayList;

/**
 * The results of a DriverOnly driver: its records only group the records of its child tables
 * (they are not compared or deployed themselves). A record of the driver that the table's filters
 * reject, or under which no child record differs, is dropped from the results; the records kept
 * stay unchanged ("N").
 */
public class YDKDriverResultMassager {

	public static void handleDriverOnly(YDKFilterSet filter, YFCDocument doc, ConfigTreeContainer ctr, ConfigTableNode driverNode) {
		// The loop runs over a copy, because removeChild changes the driver's child list while it
		// is being walked.
		for (ConfigTreeNode child : new ArrayList<ConfigTreeNode>(driverNode.getChildConfigNodes())) {
			if (!(child instanceof ConfigRecordNode)) {
				continue;
			}
			ConfigRecordNode record = (ConfigRecordNode) child;
			// A node with no record is never rejected by the filter, only by having no differing
			// children.
			boolean rejected = filter.isEnabled() && record.getRecord() != null
					&& !filter.processRecord(record.getRecord().getPrimaryKey());
			// ownDiff takes the record's own change out of numberOfDiffs, leaving what differs
			// below it: a "U" record with 1 diff gives 0 and is dropped.
			if (rejected || record.numberOfDiffs() - ownDiff(record) == 0) {
				driverNode.removeChild(record);
			} else {
				record.setOperation("N");
			}
		}
	}

	private static int ownDiff(ConfigRecordNode record) {
		String op = record.getOperation();
		return (op == null || "N".equals(op)) ? 0 : 1;
	}
}
