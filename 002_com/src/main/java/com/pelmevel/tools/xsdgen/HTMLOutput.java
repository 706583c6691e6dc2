/*
 * Builds the page in one StringBuilder: getHTML writes the head, title and source line, then
 * append walks the entity tree depth-first from the root, sharing one set of tag names already
 * written so that each element gets one section. Every piece of model text passes through esc
 * before it is appended.
 */
package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.AttributeModel;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The HTML documentation page of an API's XML: for each element (once), its children with their
 * occurrence and a table of its attributes (name, data type, required, description), with a link
 * to the API's XSD.
 */
public class HTMLOutput {

	public String getHTML(RootModel rootModel, File inFile, String xsdFileName, YFCElement dtElem) {
		StringBuilder sb = new StringBuilder();
		String title = rootModel.getRoot().getTagName();
		sb.append("<html>\n<head><title>").append(esc(title)).append("</title></head>\n<body>\n");
		sb.append("<h1>").append(esc(title)).append("</h1>\n");
		sb.append("<p>Source: ").append(esc(inFile.getName())).append(", schema: <a href=\"")
				.append(esc(xsdFileName)).append("\">").append(esc(xsdFileName)).append("</a></p>\n");
		append(sb, rootModel.getRoot(), new HashSet<String>());
		sb.append("</body>\n</html>\n");
		return sb.toString();
	}

	private void append(StringBuilder sb, EntityModel model, Set<String> done) {
		String tag = model.getTagName();
		// add returns false for a tag already written, so an element reached through a second
		// parent is skipped and its links go to its first section.
		if (!done.add(tag)) {
			return;
		}
		// The anchor name matches the href="#tag" written for each child link below.
		sb.append("<h2><a name=\"").append(esc(tag)).append("\">").append(esc(tag)).append("</a></h2>\n");
		if (!model.getChildren().isEmpty()) {
			sb.append("<p>Children:");
			for (RelationModel rel : model.getChildren()) {
				String child = rel.getToEntity().getTagName();
				sb.append(" <a href=\"#").append(esc(child)).append("\">").append(esc(child)).append("</a> (")
						.append(rel.getDTDOccurrence()).append(")");
			}
			sb.append("</p>\n");
		}
		if (!model.getAttributeMap().isEmpty()) {
			sb.append("<table border=\"1\">\n<tr><th>Attribute</th><th>Data type</th><th>Required</th><th>Description</th></tr>\n");
			for (AttributeModel attr : model.getAttributeMap().values()) {
				YFCElement desc = attr.getDescription();
				sb.append("<tr><td>").append(esc(attr.getName())).append("</td><td>")
						.append(esc(attr.getDataType())).append("</td><td>").append(attr.isRequired() ? "Y" : "N")
						.append("</td><td>").append(desc == null ? "" : esc(desc.getNodeValue())).append("</td></tr>\n");
			}
			sb.append("</table>\n");
		}
		// Sections of the children come after their parent's section, each subtree in full before
		// the next sibling.
		for (RelationModel rel : model.getChildren()) {
			append(sb, rel.getToEntity(), done);
		}
	}

	private static String esc(String s) {
		if (s == null) {
			return "";
		}
		// The ampersand is replaced first; otherwise the & of an inserted &lt; would be escaped
		// again into &amp;lt;.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
