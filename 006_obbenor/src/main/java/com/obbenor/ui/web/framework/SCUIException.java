package com.obbenor.ui.web.framework;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * 
 * This is the base exception used for SCUI framework. Used to handle all UI
 * tier specific needs.
 */
public class SCUIException extends RuntimeException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 2706812090137368684L;

	/**  Will hold all the attributes associated witht this SCUIException. Example messageId.  */
	protected HashMap attributes = new HashMap();
	
	/**  We'll use the Document class extensively in the UI tier, with this exception processing. 
	 * Hence it is kept handy here for those purposes.  */
	protected Document exceptionAsXML = null;

	/**  Holds the exception string specific to this SCUIException. */
	private String exceptionString = null;

	/**  The root cause exception for this SCUIException, if any. */
	private Throwable rootCauseException = null;

	/**
	 * Instantiates a new sCUI exception.
	 */
	public SCUIException() {
		// Empty constructor
	}

	/**
	 * Instantiates a new sCUI exception.
	 * 
	 * @param exceptionString
	 *            the exception string
	 */
	public SCUIException(String exceptionString) {
		// call the super constructor
		super(exceptionString);
		// The string is kept apart from the Throwable message so subclasses and the XML output
		// read it through getExceptionString.
		this.setExceptionString(exceptionString);
	}

	/**
	 * Instantiates a new sCUI exception.
	 * 
	 * @param exceptionString
	 *            the exception string
	 * @param rootCauseException
	 *            the root cause exception
	 */
	public SCUIException(String exceptionString, Throwable rootCauseException) {
		super(exceptionString, rootCauseException);
		this.setExceptionString(exceptionString);
		this.setRootCauseException(rootCauseException);
	}

	/**
	 * Gets the attribute.
	 * 
	 * @param name
	 *            the name
	 * 
	 * @return the attribute
	 */
	public String getAttribute(String name) {
		// Values are cast to String, so non-string values placed through getAttributes cause a
		// ClassCastException here.
		return (String) attributes.get(name);
	}

	/**
	 * Gets the attributes.
	 * 
	 * @return the attributes
	 */
	public HashMap getAttributes() {
		// Returns the live map; changes made through it show up in later XML output.
		return attributes;
	}

	/**
	 * Gets the exception string.
	 * 
	 * @return the exception string
	 */
	public String getExceptionString() {
		return exceptionString;
	}

	/**
	 * Gets the root cause exception.
	 * 
	 * @return the root cause exception
	 */
	public Throwable getRootCauseException() {
		return rootCauseException;
	}

	/**
	 * Removes the attribute.
	 * 
	 * @param name
	 *            the name
	 */
	public void removeAttribute(String name) {
		attributes.remove(name);
	}

	/**
	 * Sets the attribute.
	 * 
	 * @param name
	 *            the name
	 * @param value
	 *            the value
	 */
	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/**
	 * Sets the exception string.
	 * 
	 * @param exceptionString
	 *            the new exception string
	 */
	public void setExceptionString(String exceptionString) {
		this.exceptionString = exceptionString;
	}

	/**
	 * Sets the root cause exception.
	 * 
	 * @param rootCauseException
	 *            the new root cause exception
	 */
	public void setRootCauseException(Throwable rootCauseException) {
		this.rootCauseException = rootCauseException;
	}

	/**
	 * 
	 * Called by the Framework to get the exception as an XMLDcument
	 * 
	 * @return the exception as xml
	 * 
	 * @see org.w3c.dom.Document
	 * 
	 */
	public Document getExceptionAsXML() {
		
		// Cached after the first build; attributes changed later are not reflected unless
		// setExceptionAsXML resets it.
		if (exceptionAsXML != null)
			return exceptionAsXML;

		// response tag
		exceptionAsXML = SCXmlUtils.createDocument("response");
		Element docElement = exceptionAsXML.getDocumentElement();
		docElement.setAttribute("success", "false");
		docElement.setAttribute("em", this.getExceptionString());
		addAttributesToXML(docElement);
		
		return exceptionAsXML;
	}

	/**
	 * Each attribute becomes an attrs child with n for name and v for value; order follows HashMap
	 * iteration.
	 */
	protected void addAttributesToXML(Element docElement) {
		Iterator it = attributes.keySet().iterator();
		while (it.hasNext()) {

			String name = (String) it.next();
			String value = (String) attributes.get(name);

			Element fldErrMsgNmsEle = SCXmlUtils
					.createChild(docElement, "attrs");

			fldErrMsgNmsEle.setAttribute("n", name);
			fldErrMsgNmsEle.setAttribute("v", value);

		}
	}
	
	/**
	 * Gets the exception as xml
	 * 
	 * @param hasStackTracePermission is set to true,the details of exception will be returned
	 * 
	 * @see org.w3c.dom.Document
	 * @return Document
	 */
	public Document getExceptionAsXML(boolean hasStackTracePermission) {
		
		Document errorXML = getExceptionAsXML();
		
		if(hasStackTracePermission) {
			// Changes the cached document itself, so the stack trace stays in later calls even
			// without permission.
			errorXML.getDocumentElement().setAttribute("st",SCUIUtils.getExceptionAsString(this));
		}
		
		return errorXML;
		
	}

	/**
	 * Sets the exception as xml.
	 * 
	 * @param exceptionAsXML
	 *            the new exception as xml
	 */
	public void setExceptionAsXML(Document exceptionAsXML) {
		this.exceptionAsXML = exceptionAsXML;
	}

	/* (non-Javadoc)
	 * @see java.lang.Throwable#toString()
	 */
	@Override
	public String toString() {
		return this.getClass().getName() + " : " + getExceptionString();
	}
}
