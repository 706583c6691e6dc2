package com.obbenor.ui.web.framework;

import com.obbenor.framework.utils.SCXmlUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * SCUIExceptions are always converted and returned as xml. The rendering engine does not have to render an exception.
 * The exception will already contain the xml rendering logic.
 * 
 * To create a new exception, create a new class extending SCUIException and override the
 * SCUIException.getExceptionAsXML() to define how this exception is to be rendered (converted into an xml)
 * 
 */

public class SCUIValidationException extends SCUIException {

	private static final long serialVersionUID = 7502266783114365983L;
	/**
	 * Maps html element id to an error message.
	 * e.g.: <id, error_message> 
	 */
	private HashMap fieldErrorMsgByIDMap = new HashMap();
	
	/**
	 * Maps a field binding (namespace) to an error message.
	 * e.g.: <binding, error_message> 
	 */
	private HashMap fieldErrorMsgByNamespaceMap = new HashMap();
	
	/**
	 * Used for messages which cannot be mapped to any specific field.
	 */
	private HashSet genericErrorMsgSet = new HashSet();

	/**
	 * Constructor.
	 * 
	 * @param exceptionString
	 */
	public SCUIValidationException(String exceptionString){
		// A null exception string is replaced so the "em" attribute of the rendered response is
		// never null.
		if(exceptionString==null){
			exceptionString = "validation_failed";
		}
		setExceptionString(exceptionString);
	}
	
	/**
	 * Adds a error message related to an element with the given id.
	 * The fieldId MUST correspond to the id of an html element.
	 * @param fieldId
	 * @param errorMsg
	 */
	public void addFieldErrorByID(String fieldId, String errorMsg){
		// A second message for the same id is appended to the first rather than replacing it. For
		// example, "Required" then "Too short" gives "Required. Too short".
		String mappedErrorMsg = (String)this.fieldErrorMsgByIDMap.get(fieldId);
		if(mappedErrorMsg==null){
			// The message is trimmed before it is stored, and a null errorMsg throws
			// NullPointerException on either branch.
			this.fieldErrorMsgByIDMap.put(fieldId, errorMsg.trim());
			return;
		}
		
		// A period is added only if the stored message lacks one, so a message already ending in
		// "." gets no second period.
		if(!mappedErrorMsg.endsWith("."))
			mappedErrorMsg = mappedErrorMsg + ".";
		mappedErrorMsg = mappedErrorMsg + " " + errorMsg.trim();
		
		this.fieldErrorMsgByIDMap.put(fieldId, mappedErrorMsg);
	}
	
	/**
	 * Adds a error message related to an element with the given namespace.
	 * 
	 * @param fieldNamespace
	 * @param errorMsg
	 */
	public void addFieldErrorByNamespace(String fieldNamespace, String errorMsg){
		// Follows the same merge rule as addFieldErrorByID, but keyed by binding, and kept in a
		// separate map.
		String mappedErrorMsg = (String)this.fieldErrorMsgByNamespaceMap.get(fieldNamespace);
		if(mappedErrorMsg==null){
			this.fieldErrorMsgByNamespaceMap.put(fieldNamespace, errorMsg.trim());
			return;
		}		
		
		if(!mappedErrorMsg.endsWith("."))
			mappedErrorMsg = mappedErrorMsg + ".";
		mappedErrorMsg = mappedErrorMsg + " " + errorMsg.trim();
		
		this.fieldErrorMsgByNamespaceMap.put(fieldNamespace, mappedErrorMsg);
	}
	
	/**
	 * Adds a generic error which is not related to any specific element. 
	 * 
	 * @param errorMsg
	 */
	public void addGenericErrorMsg(String errorMsg){
		// Unlike the field messages, these are neither trimmed nor merged. An identical message
		// added twice is kept once because the set drops duplicates.
		this.genericErrorMsgSet.add(errorMsg);
	}

	/**
	 * @return Returns the fieldErrorMsgByIDMap.
	 */
	public HashMap getFieldErrorMsgByIDMap() {
		return fieldErrorMsgByIDMap;
	}

	/**
	 * @param fieldErrorMsgByIDMap The fieldErrorMsgByIDMap to set.
	 */
	public void setFieldErrorMsgByIDMap(HashMap fieldErrorMsgByIDMap) {
		this.fieldErrorMsgByIDMap = fieldErrorMsgByIDMap;
	}

	/**
	 * @return Returns the fieldErrorMsgByNamespaceMap.
	 */
	public HashMap getFieldErrorMsgByNamespaceMap() {
		return fieldErrorMsgByNamespaceMap;
	}

	/**
	 * @param fieldErrorMsgByNamespaceMap The fieldErrorMsgByNamespaceMap to set.
	 */
	public void setFieldErrorMsgByNamespaceMap(HashMap fieldErrorMsgByNamespaceMap) {
		this.fieldErrorMsgByNamespaceMap = fieldErrorMsgByNamespaceMap;
	}

	/**
	 * @return Returns the genericErrorMsgSet.
	 */
	public HashSet getGenericErrorMsgSet() {
		return genericErrorMsgSet;
	}

	/**
	 * @param genericErrorMsgSet The genericErrorMsgSet to set.
	 */
	public void setGenericErrorMsgSet(HashSet genericErrorMsgSet) {
		this.genericErrorMsgSet = genericErrorMsgSet;
	}

	/* (non-Javadoc)
	 * @see com.obbenor.ui.web.framework.SCUIException#getExceptionAsXML()
	 */
	public Document getExceptionAsXML() {
		// The document is built once and cached. Errors added after the first call are not
		// reflected in later calls.
		if(this.exceptionAsXML!=null){
			return this.exceptionAsXML;
		}
		
		this.exceptionAsXML = SCXmlUtils.createDocument("response");
		Element docElement = this.exceptionAsXML.getDocumentElement();
		docElement.setAttribute("success","false");
		docElement.setAttribute("em",getExceptionString());
		
		// Subclass-specific attributes are added to the root element before any "errors" children
		// are appended.
		this.addAttributesToXML(docElement);
		
		// HashMap iteration order is unspecified, so the order of the "errors" elements is not
		// guaranteed to match the order in which errors were added.
		Iterator it = fieldErrorMsgByIDMap.keySet().iterator();
		while(it.hasNext()){
			String id = (String)it.next();
			String errMsg = (String)this.fieldErrorMsgByIDMap.get(id);
			
			// All three kinds of error share the element name "errors". They are told apart only
			// by whether they carry an "id" attribute, a "tBinding" attribute, or neither.
			Element fldErrMsgIdEle = SCXmlUtils.createChild(docElement, "errors");
			fldErrMsgIdEle.setAttribute("id", id);
			fldErrMsgIdEle.setAttribute("msg", errMsg);
		}

		
		it = fieldErrorMsgByNamespaceMap.keySet().iterator();
		while(it.hasNext()){
			String nms = (String)it.next();
			String errMsg = (String)this.fieldErrorMsgByNamespaceMap.get(nms);
			
			Element fldErrMsgNmsEle = SCXmlUtils.createChild(docElement, "errors");
			fldErrMsgNmsEle.setAttribute("tBinding", nms);
			fldErrMsgNmsEle.setAttribute("msg", errMsg);
		}
		
		it = this.genericErrorMsgSet.iterator();
		while(it.hasNext()){
			String errMsg = (String)it.next();
			
			Element genericErrMsgIdEle = SCXmlUtils.createChild(docElement, "errors");
			genericErrMsgIdEle.setAttribute("msg", errMsg);
		}
		
		return this.exceptionAsXML;
	}

}
