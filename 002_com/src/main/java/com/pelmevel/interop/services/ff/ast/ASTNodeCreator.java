package com.pelmevel.interop.services.ff.ast;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

/**
 * Builds the content model of a flat-file schema from its Root element: the root is a sequence
 * of its children; a Choice element matches one of its children; any other element (Header,
 * Record) stands for the record named by its RecordName, occurring MinOccurrence to
 * MaxOccurrence times ("unbounded" for no limit; 1 when not given), with the records of its
 * child elements nested in it.
 */
public class ASTNodeCreator {

	public static ASTNode createRootNode(YFCElement rootElement) {
		// The root keeps the default of occurring once, whatever the Root element says.
		return new SequenceNode(rootElement.getAttribute("Name"));
	}

	public static ASTNode createChild(ASTNode parent, YFCElement childElement) {
		ASTNode child;
		String name = childElement.getAttribute("Name");
		if ("Choice".equals(childElement.getTagName())) {
			child = new ChoiceNode(name);
		} else {
			String recordName = childElement.getAttribute("RecordName");
			// Without a RecordName, the element's Name serves as the record name.
			child = new RepeatNode(name, YFCCommon.isVoid(recordName) ? name : recordName);
		}
		// The minimum defaults to 1, so a record is required unless MinOccurrence is 0.
		child.setMinOccurs(occurrence(childElement.getAttribute("MinOccurrence"), 1));
		child.setMaxOccurs(occurrence(childElement.getAttribute("MaxOccurrence"), 1));
		parent.addChild(child);
		return child;
	}

	private static int occurrence(String value, int defaultValue) {
		if (YFCCommon.isVoid(value)) {
			return defaultValue;
		}
		if ("unbounded".equalsIgnoreCase(value)) {
			return ASTNode.UNBOUNDED;
		}
		// Any other text throws NumberFormatException; a number may have surrounding spaces.
		return Integer.parseInt(value.trim());
	}
}
