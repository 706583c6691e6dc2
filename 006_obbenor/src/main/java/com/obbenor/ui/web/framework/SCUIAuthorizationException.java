package com.obbenor.ui.web.framework;

import com.obbenor.framework.utils.SCXmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  This exception is thrown when the user access cannot be
 *  validated against the specified resourceid.
 *
 */

public class SCUIAuthorizationException extends SCUIException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -1976811787290975597L;

	/**
	 * Instantiates a new SCUI authorization exception.
	 */
	public SCUIAuthorizationException() {
		super(SCUIErrorMessages.AUTHORIZATION_FAILED);
	}

	/**
	 * Gets the resource id.
	 * 
	 * @return the resource id
	 */
	public String getResourceId() {
		// Stored in the attribute map, so it also appears as an attrs entry in the XML output.
		return getAttribute("resourceId");
	}

	/**
	 * Sets the resource id.
	 * 
	 * @param resourceId
	 *            the new resource id
	 */
	public void setResourceId(String resourceId) {
		this.setAttribute("resourceId", resourceId);
	}

	/**
	 * Gets the exception string in an XML format. Ideal for the client side to deal with in a structured way.
	 * 
	 * @return the exception xml
	 * 
	 * @see org.w3c.dom.Document
	 */
	@Override
	public Document getExceptionAsXML() {
		// Built once and cached; a resource id set after the first call does not change the cached
		// XML.
		if (this.exceptionAsXML != null) {
			return this.exceptionAsXML;
		}
		// response tag
		this.exceptionAsXML = SCXmlUtils.createDocument("response");
		Element docElement = this.exceptionAsXML.getDocumentElement();
		docElement.setAttribute("success", "false");
		// Prints "null" when no resource id was set.
		docElement.setAttribute("em", getExceptionString() + " for resource "
				+ getResourceId());
		addAttributesToXML(docElement);
		// Only stores the same document again in the field.
		setExceptionAsXML(this.exceptionAsXML);
		return this.exceptionAsXML;
	}

	/* (non-Javadoc)
	 * @see com.obbenor.ui.web.framework.SCUIException#toString()
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(this.getClass().getName());
		if (getResourceId() != null)
			buf.append(" : " + getResourceId());
		buf.append(" :: " + getExceptionString());
		return buf.toString();
	}

}
