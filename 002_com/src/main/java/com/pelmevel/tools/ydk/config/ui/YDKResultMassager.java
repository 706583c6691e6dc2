package com.pelmevel.tools.ydk.config.ui;

import com.ibm.sterling.Utils;
import com.pelmevel.tools.ydk.config.ConfigRecordNode;
import com.pelmevel.tools.ydk.config.ConfigSyncMaster;
import com.pelmevel.tools.ydk.config.ConfigTableNode;
import com.pelmevel.tools.ydk.config.ConfigTreeContainer;
import com.pelmevel.tools.ydk.config.ConfigTreeNode;

/**
 * The reduced display of a comparison's results in the results screen: a tree of its own (its own
 * container and ids) holding only the nodes under which something differs, the unchanged records
 * and the groups and tables left empty dropped. Switched on by the system property
 * YDKResultMassager (Y); otherwise the screen shows the comparison tree itself.
 */
public class YDKResultMassager {
	/**
	 * Read once when the class loads; setting the property later has no effect.
	 */
	public static final boolean enabled = Utils.isTrue(System.getProperty("YDKResultMassager"));

	/** The massager of the results of a comparison of oSync. */
	public YDKResultMassager(ConfigSyncMaster oSync) {
	}

	/** The display tree of the node: its root, in a container of its own. */
	public ConfigTreeNode massageResultsForDisplay(ConfigTreeNode actualNode) {
		// The root is made with no container, since the container is built from that root; every
		// node below it belongs to ctr.
		ConfigTreeNode root = copyOf(actualNode, null);
		ConfigTreeContainer ctr = new ConfigTreeContainer(root);
		addChildren(actualNode, root, ctr);
		return root;
	}

	private void addChildren(ConfigTreeNode from, ConfigTreeNode to, ConfigTreeContainer ctr) {
		for (ConfigTreeNode child : from.getChildConfigNodes()) {
			// A child with no diffs is skipped together with its whole subtree.
			if (child.numberOfDiffs() == 0) {
				continue;
			}
			ConfigTreeNode copy = copyOf(child, ctr);
			to.addChild(copy);
			addChildren(child, copy, ctr);
		}
	}

	/**
	 * Copies only what the display needs, never the children. Any subclass comes out as the base
	 * record, table or tree node, but the tag name the subclass reports is kept by setXMLTagName
	 * below.
	 */
	private ConfigTreeNode copyOf(ConfigTreeNode node, ConfigTreeContainer ctr) {
		ConfigTreeNode copy;
		if (node instanceof ConfigRecordNode) {
			ConfigRecordNode from = (ConfigRecordNode) node;
			ConfigRecordNode rec = new ConfigRecordNode(ctr);
			rec.setOperation(from.getOperation());
			rec.setTableName(from.getTableName());
			rec.setRecord(from.getRecord());
			rec.setAttributeToDisplay(from.getAttributeToDisplay());
			rec.setKey(from.getKey());
			copy = rec;
		} else if (node instanceof ConfigTableNode) {
			ConfigTableNode table = new ConfigTableNode(ctr);
			table.setTableName(((ConfigTableNode) node).getTableName());
			copy = table;
		} else {
			copy = new ConfigTreeNode(ctr);
		}
		copy.setXMLTagName(node.getXMLTagName());
		copy.setName(node.getName());
		return copy;
	}
}
