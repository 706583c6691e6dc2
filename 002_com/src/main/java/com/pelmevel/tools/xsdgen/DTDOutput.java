package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.AttributeModel;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;

import java.util.HashSet;
import java.util.Set;

/**
 * The DTD of an API's XML: an ELEMENT declaration for each element (its children with their
 * occurrence: none for one, ? zero or one, * zero or many, + one or many; EMPTY without children,
 * #PCDATA for text) and an ATTLIST of its attributes, #REQUIRED or #IMPLIED. An element that
 * occurs under several parents is declared once, from its first occurrence.
 */
public class DTDOutput {

	/**
	 * Indexed by relation type 1 to 4; index 0 is unused, and type 1 (one) takes no suffix.
	 */
	private static final String[] OCCURRENCE_SUFFIX = { "", "", "?", "*", "+" };

	public String getDTD(RootModel rootModel) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		append(sb, rootModel.getRoot(), new HashSet<String>());
		return sb.toString();
	}

	private void append(StringBuilder sb, EntityModel model, Set<String> done) {
		String tag = model.getTagName();
		// Set.add is false for a tag already declared, which also ends the recursion on a cycle.
		if (!done.add(tag)) {
			return;
		}
		sb.append("<!ELEMENT ").append(tag).append(' ');
		if (model.getChildren().isEmpty()) {
			// A child-less element holds text only when the model says it contains PCDATA.
			sb.append(model.containsPCData() ? "(#PCDATA)" : "EMPTY");
		} else {
			sb.append('(');
			boolean first = true;
			for (RelationModel rel : model.getChildren()) {
				if (!first) {
					sb.append(", ");
				}
				first = false;
				// Children Item of type 3 and Note of type 2 give (Item*, Note?).
				sb.append(rel.getToEntity().getTagName()).append(OCCURRENCE_SUFFIX[rel.getRelationType()]);
			}
			sb.append(')');
		}
		sb.append(">\n");
		if (!model.getAttributeMap().isEmpty()) {
			sb.append("<!ATTLIST ").append(tag);
			for (AttributeModel attr : model.getAttributeMap().values()) {
				sb.append("\n\t").append(attr.getName()).append(" CDATA ")
						.append(attr.isRequired() ? "#REQUIRED" : "#IMPLIED");
			}
			sb.append(">\n");
		}
		// Children are declared after their parent, depth first, in child order.
		for (RelationModel rel : model.getChildren()) {
			append(sb, rel.getToEntity(), done);
		}
	}
}
