package com.pelmevel.yfc.ui.backend.taglib;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.util.HTMLEncode;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Writes a hidden input (name) whose value is an XML document with the root element root; the
 * MakeXMLKey tags inside it set its attributes from their bindings.
 */
public class MakeXMLInputTag extends TagSupport {

	private String name;
	private String root;
	private YFCDocument document;

	public int doStartTag() throws JspException {
		// A new document on every start, because a container may reuse a tag instance and must not
		// carry over the previous keys.
		document = YFCDocument.createDocument(root);
		// The body is evaluated so that nested MakeXMLKey tags can fill getDocumentRoot before
		// doEndTag writes it.
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		try {
			// Both parts are escaped so that quotes or angle brackets in the XML do not end the
			// value attribute.
			pageContext.getOut().print("<input type=\"hidden\" name=\"" + HTMLEncode.htmlEscape(name) + "\" value=\""
					+ HTMLEncode.htmlEscape(document.getDocumentElement().getString(false)) + "\"/>");
		} catch (IOException ex) {
			throw new JspException(ex);
		}
		return EVAL_PAGE;
	}

	public YFCElement getDocumentRoot() {
		return document.getDocumentElement();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}
}
