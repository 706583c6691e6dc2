package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.AttributeModel;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * The output template of an API: its element tree, each element once, with every attribute
 * (query-type attributes left out) set to "", as an API's template XML names what it returns.
 */
public class TemplateXMLOutput {

	public YFCDocument getXML(RootModel rootModel) {
		EntityModel root = rootModel.getRoot();
		YFCDocument doc = YFCDocument.createDocument(root.getTagName());
		fill(doc.getDocumentElement(), root);
		return doc;
	}

	private void fill(YFCElement elem, EntityModel model) {
		for (AttributeModel attr : model.getAttributeMap().values()) {
			// Query-type attributes are left out of every output built on this template.
			if (!attr.isQryType()) {
				elem.setAttribute(attr.getName(), getValue(attr));
			}
		}
		for (RelationModel rel : model.getChildren()) {
			// No set of written tags here, unlike DTDOutput and HTMLOutput: an element under
			// several parents is written under each of them.
			fill(elem.createChild(rel.getToEntity().getTagName()), rel.getToEntity());
		}
	}

	/** The value each attribute gets. */
	protected String getValue(AttributeModel attr) {
		return "";
	}
}
