/*
 * Serves each repository tab in two ways. As a filter, it keeps only the elements whose tag names
 * belong to the tab's type. As a cell renderer, it replaces the default text of element nodes with
 * a label read from their attributes or from the resource bundle.
 */
package com.pelmevel.ycp.wf.ui.screens.util;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.tree.YFCTreeFilter;

import java.awt.Component;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws one tab of the process repository screen and, as its model's filter, picks the slice of
 * the repository that tab shows: 10 pipelines (with the pipeline determination rules), 20
 * transactions, 30 statuses, 40 conditions, 50 actions, 60 services (the flow document).
 */
public class YCPWFReposTreeRenderer extends DefaultTreeCellRenderer implements YFCTreeFilter {

	private final Set tags;

	public YCPWFReposTreeRenderer(int type) {
		String[] shown;
		switch (type) {
		case 10: shown = new String[] { "PDRuleList", "PDRule", "PipelineList", "Pipeline", "PipelineDraft" }; break;
		case 20: shown = new String[] { "TransactionList", "Transaction" }; break;
		case 30: shown = new String[] { "StatusList", "Status" }; break;
		case 40: shown = new String[] { "ConditionList", "ConditionGroup", "Condition" }; break;
		case 50: shown = new String[] { "ActionList", "ActionGroup", "Action" }; break;
		case 60: shown = new String[] { "FlowGroup", "Flow", "FlowDraft" }; break;
		// Any other type gives an empty set, so accept then rejects every element.
		default: shown = new String[0];
		}
		tags = new HashSet(Arrays.asList(shown));
	}

	public boolean accept(YFCElement element) {
		// Only the tag name counts: with type 40, a Condition or ConditionGroup passes and a
		// Pipeline does not, whatever its attributes.
		return tags.contains(element.getTagName());
	}

	/** The text of a node: its id or name, a list's or a rule's name from the resource bundle. */
	String getText(YFCElement e) {
		String tag = e.getTagName();
		if (tag.equals("Repository"))
			return first(e, "ProcessTypeName", "ProcessTypeKey");
		if (tag.equals("PDRule"))
			return YFCFrame.getString(e.getAttribute("PDRuleName"));
		if (tag.equals("Pipeline"))
			return first(e, "PipelineId", "PipelineKey");
		if (tag.equals("PipelineDraft") || tag.equals("FlowDraft"))
			return e.getAttribute("DraftName");
		if (tag.equals("Transaction"))
			return first(e, "TransactionName", "Tranid");
		if (tag.equals("Status")) {
			String desc = e.getAttribute("Description");
			// A Status 1100 with Description Created reads "1100 Created"; with no description it
			// reads just "1100".
			return YFCObject.isVoid(desc) ? e.getAttribute("Status") : e.getAttribute("Status") + " " + desc;
		}
		if (tag.equals("ConditionGroup") || tag.equals("ActionGroup"))
			return YFCObject.isVoid(e.getAttribute("GroupId")) ? YFCFrame.getString("Default_Group") : e.getAttribute("GroupId");
		if (tag.equals("Condition"))
			return first(e, "ConditionName", "ConditionID");
		if (tag.equals("Action"))
			return first(e, "ActionName", "ActionCode");
		if (tag.equals("FlowGroup"))
			return e.getAttribute("FlowGroupName");
		if (tag.equals("Flow"))
			return e.getAttribute("FlowName");
		// Any other tag, such as a list element, is used as a resource key, so ConditionList shows
		// its bundle text.
		return YFCFrame.getString(tag);
	}

	/**
	 * Returns attr unless it is void, else other: a Pipeline with no PipelineId shows its
	 * PipelineKey.
	 */
	private static String first(YFCElement e, String attr, String other) {
		String s = e.getAttribute(attr);
		return YFCObject.isVoid(s) ? e.getAttribute(other) : s;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// The superclass call sets the icon, colours and default text. Only element values then
		// get their text replaced, and the same component is returned for every cell.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof YFCElement)
			setText(getText((YFCElement) value));
		return this;
	}
}
