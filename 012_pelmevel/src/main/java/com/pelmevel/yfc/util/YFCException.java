/*
 * Runtime exception that carries its error details as a string map (code, description, more info
 * and any extra keys) and renders itself, plus any chain of wrapped exceptions, as an XML Errors
 * document. Constructors set the code first and then a description, looked up through a static
 * resolver shared by every instance, with the given text or the code as fallback. Descriptions are
 * expanded when read, by YFCStringReplacer over the same map. toString and printStackTrace produce
 * the XML. A flag switches toString back to the default form while the standard Java trace is
 * captured for the Stack elements.
 */
package com.pelmevel.yfc.util;

import com.pelmevel.interop.services.webservices.rpc.ejb.YIFWebServiceException;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfs.japi.YFSException;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class handles exception codes and errors for java
 * applications. A standard XML format is used which can
 * then be parsed for any particular receipent.
 * Error descriptions are looked up through the registered
 * error code resolver and may be locale specific.
 * 
 */
@SuppressWarnings({"all"})
public class YFCException extends RuntimeException {
	// Keys into the attributes map that double as the XML attribute names on each Error element.
	public static final String ERROR_CODE = "ErrorCode";
	public static final String ERROR_MESSAGE = "ErrorRelatedMoreInfo";
	public static final String ERROR_DESCRIPTION = "ErrorDescription";
	public static final String ERROR_UNIQUE_ID = "ErrorUniqueExceptionId";
	
	
	// Written in place of a null or empty value in the XML; an empty code then makes getXML drop
	// that Error element.
	public static final String UNKNOWN = "";
	// Static and shared by every instance. While it is null, getDescription returns null, so
	// descriptions fall back to the given text or the code, and Errors wrapped in
	// InvocationTargetException are not reported.
	public static com.pelmevel.yfc.util.YFCErrorCodeResolver _resolver = null;
	public static void setErrorCodeResolver(com.pelmevel.yfc.util.YFCErrorCodeResolver aResolver) {
		_resolver = aResolver;
	}
	public static com.pelmevel.yfc.util.YFCErrorCodeResolver getErrorCodeResolver() {
		return _resolver;
	}
	public static void throwException(YFCException ex) {
		throw ex;
	}

    
	static final String[] xmlAttributes = new String[] {ERROR_CODE,ERROR_MESSAGE, ERROR_DESCRIPTION };

	// Holds the code, description, more info and any extra keys; extra keys are written as
	// Attribute elements and can fill {Key} placeholders in the description.
	protected Map attributes = new HashMap();
	protected Exception containedException = null;

	protected Exception getContainedException () {
	    return containedException;
	}
	public YFCException() {
		this((String)null,null);
	}
   
	// ex must not be null, since its class name is read. That class name is only the fallback
	// code: the two-argument constructor replaces it with the code of a wrapped YFCException,
	// YFSException or YIFWebServiceException.
	public YFCException(Exception ex) {
		this(ex, ex.getClass().getName());
        
        validateContainedException(ex);
    }
	
    // Passes an Error wrapped in an InvocationTargetException on to the resolver.
    private void validateContainedException(Exception ex){
            if (ex instanceof InvocationTargetException) {
                Throwable t = ((InvocationTargetException)ex).getTargetException();
                if (t instanceof Error) {
                    if (_resolver != null) {
                        _resolver.handleError ((Error)t);
                    }
                }
            }
    }

	// For the three known wrapped types the errorCode argument is ignored and their own code is
	// used; a null ex is accepted here and leaves no contained exception.
	public YFCException(Exception ex, String errorCode) {
		this.containedException = ex;
		if(ex instanceof YFCException) {
			YFCException exp = (YFCException)ex;
			errorCode = exp.getAttribute(ERROR_CODE);
		}
		else if (ex instanceof YFSException ){
			YFSException exp = (YFSException)ex;
			errorCode = exp.getErrorCode();
		}
		else if (ex instanceof YIFWebServiceException ){
			YIFWebServiceException exp = (YIFWebServiceException)ex;
			errorCode = exp.getErrorCode();
		}		
		setAttribute(ERROR_CODE,errorCode);

        /*Note the setErrorDescriptionFromCode method reassigns an attribute ERROR_DESCRIPTION.
		Were its position to be reversed with setAttribute, for some cases where for some reosn
		a code could not be found the description would not get set.*/
        this.setErrorDescriptionFromCode(errorCode);
		validateContainedException(ex);
	}

	public YFCException(Exception ex, String errorCode, String errorDesc) {	
		this(ex,errorCode, errorDesc, null, null);
	}

	public YFCException(String errorCode, String moreInfo) {
		this (errorCode, moreInfo, null);
	}

	// details must not be null; no exception is contained, so the XML has a single Error for this.
	public YFCException(YFCErrorDetails details) {
		setAttribute(ERROR_CODE, details.getErrorCode());
		setErrorDescriptionFromCode(details.getErrorCode());
		setAttribute(ERROR_MESSAGE, details.getAdditionalDetails());
	}

	// A null moreInfo leaves ERROR_MESSAGE absent, so no Attribute element is written for it.
	public YFCException(String errorCode, String moreInfo, YFCLocale locale) {
		setAttribute(ERROR_CODE,errorCode);
        /*Note the setErrorDescriptionFromCode method reassigns an attribute ERROR_DESCRIPTION.
		Were its position to be reversed with setAttribute, for some cases where for some reosn
		a code could not be found the description would not get set.*/
        this.setErrorDescriptionFromCode(errorCode, "", locale);
		if (moreInfo != null) {
            setAttribute (ERROR_MESSAGE, moreInfo);
        }
	}

	public YFCException(Exception ex, String errorCode, String errorDesc, String moreInfo, YFCLocale locale) {
		this.containedException = ex;

		setAttribute(ERROR_CODE,errorCode);
        /*Note the setErrorDescriptionFromCode method reassigns an attribute ERROR_DESCRIPTION.
		Were its position to be reversed with setAttribute, for some cases where for some reosn
		a code could not be found the description would not get set.*/
		if (YFCCommon.isStringVoid(errorDesc)) {
			this.setErrorDescriptionFromCode(errorCode, errorDesc, locale);
		}
		else {
			this.setErrorDescription(errorDesc);	
		}
		if (moreInfo != null) {
            setAttribute (ERROR_MESSAGE, moreInfo);
        }
		validateContainedException(ex);
	}

	public YFCException(String errorCode) {
		this(errorCode,null);
	}
	
	// Wraps this exception instead of changing it, so the original stays as the contained error in
	// the XML chain. Setting the code after the constructor resets the returned exception's
	// description to a single space, because setAttribute with ERROR_CODE always does that.
	public YFCException addError (YFCErrorDetails details) {
		YFCException retVal = new YFCException (this);
		retVal.setAttribute(ERROR_CODE, details.getErrorCode());
		retVal.setAttribute (ERROR_MESSAGE, details.getAdditionalDetails());
		return (retVal);
	}

	// Refreshes descriptions for this and each nested YFCException with the given locale. The
	// lookup goes through getDescription and so through the registered static resolver. A null or
	// void result keeps the current description, and the message of an exception thrown by the
	// lookup becomes the description.
	public void resolveErrors(YFCLocale locale, com.pelmevel.yfc.util.YFCErrorCodeResolver resolver) {
		String errorCode = getAttribute(ERROR_CODE);
		if (errorCode != null) {
		  try {
			  String pszDesc = getDescription(locale, errorCode);
			  if(!YFCCommon.isVoid(pszDesc))
				  setAttribute(ERROR_DESCRIPTION, pszDesc);
		  }
            catch (Exception ex) {
                setAttribute (ERROR_DESCRIPTION, ex.getMessage());
            }
		}
        if (getContainedException() instanceof YFCException) {
            ((YFCException)getContainedException()).resolveErrors(locale, resolver);
        }
	}
	
	public String getLastErrorCode() {
		return getAttribute(ERROR_CODE);
	}
	
	public String getXMLErrorBuf() {
		return getXML().getString();
	}

	// The flag is true only during superPrintStackTrace. Throwable.printStackTrace prints toString
	// as its header, and returning the XML there would call getStack(this) again and recurse
	// without end.
	public String toString() {
		if (inSuperPrintStackTrace) {
			return super.toString();
		}
		else {
			return getXMLErrorBuf();		
		}
	}
	
	// Example: A wrapping B, both YFCException, first yields siblings A, B under Errors; after the
	// reversal the innermost B comes first. Elements whose ErrorCode is empty, "UNKNOWN" or this
	// class's name are dropped, so the default constructor gives an empty Errors element.
	public YFCDocument getXML() {
	    YFCDocument doc = YFCDocument.createDocument();
		YFCElement root = doc.createElement("Errors");
		doc.appendChild (root);
		getErrorXML(root);

		//// make errors out to be in reverse order
		List errors = new ArrayList();
		Iterator children = root.getChildren();
		while (children.hasNext()) {
			YFCElement node = (YFCElement)children.next();
			errors.add (node);
			root.removeChild (node);
		}
		Collections.reverse (errors);
		Iterator errorIterator = errors.iterator();
		while (errorIterator.hasNext()) {
			YFCElement error = (YFCElement)errorIterator.next();
			if (!isUnknownErrorCode (error.getAttribute(ERROR_CODE))) {
				root.appendChild (error);
			}
		}
		
		return doc;
	}

    // Adds one Error element for this exception to root and recurses for a contained YFCException,
    // so a chain becomes sibling elements. Any other contained exception is nested inside this
    // Error with its class name as code, an empty description, its message and its Stack.
    private void getErrorXML(YFCElement root) {
		YFCElement error = root.getOwnerDocument().createElement("Error");
		root.appendChild(error);
		for (int i=0;i < xmlAttributes.length; ++i) {
			String xmlName = xmlAttributes[i];
			String xmlValue = getAttribute(xmlName);
			if (YFCCommon.isVoid(xmlValue)) {
				xmlValue = UNKNOWN;
			}
			error.setAttribute(xmlName,xmlValue);	
		}
		this.addAttributeElement(ERROR_CODE,error,root);					        
		this.addAttributeElement(ERROR_DESCRIPTION,error,root);
		this.addAttributeElement(ERROR_MESSAGE,error,root);

		// Extra keys follow in HashMap iteration order, which is not fixed.
		Iterator attributeIterator = attributes.entrySet().iterator();
		while (attributeIterator.hasNext()) {
			Map.Entry entry = (Map.Entry)attributeIterator.next();
			String key = (String)entry.getKey();
			if ( (!ERROR_CODE.equals(key)) &&
				 (!ERROR_DESCRIPTION.equals(key)) &&
				 (!ERROR_MESSAGE.equals(key)))
				this.addAttributeElement((String)entry.getKey(),error,root);
		}
		if (getContainedException() != null) {
		  Exception ce = getContainedException() ;
		  if (ce instanceof com.pelmevel.yfc.util.YFCException) {
		    com.pelmevel.yfc.util.YFCException e = (com.pelmevel.yfc.util.YFCException)ce;
		    e.getErrorXML(root);
		  }
		  else {
					YFCElement containedError = root.getOwnerDocument().createElement("Error");
		      containedError.setAttribute(ERROR_CODE,ce.getClass().getName());
		      containedError.setAttribute(ERROR_DESCRIPTION, "");
		      containedError.setAttribute(ERROR_MESSAGE, ce.getMessage());
			  error.appendChild(containedError);
					YFCElement containedErrorStack = root.getOwnerDocument().createElement("Stack");
					containedErrorStack.setNodeValue(getStack(ce));
					containedError.appendChild(containedErrorStack);
		  }
		}
		// Stack holds the standard Java trace text, taken through superPrintStackTrace.
		YFCElement stack = root.getOwnerDocument().createElement("Stack");
		stack.setNodeValue(getStack(this));
		error.appendChild(stack);
    }
	
	// Keys never set are skipped, but a key set to null still gets an Attribute element.
	private void addAttributeElement(String key,YFCElement error,YFCElement root) {
        if(!attributes.containsKey(key))
            return;
        String value = getAttribute(key);
        YFCElement el = root.getOwnerDocument().createElement("Attribute");
        el.setAttribute("Name",key);
        el.setAttribute("Value",value);
        error.appendChild(el);
	}
	
	private String getStack(Exception ex) {
		StringWriter swr = new StringWriter();
		// A YFCException must go through superPrintStackTrace, since its own printStackTrace
		// writes XML and would re-enter getXML.
		if(ex instanceof YFCException) {
			YFCException yex = (YFCException)ex;
			yex.superPrintStackTrace(new PrintWriter(swr));
		} else {
			ex.printStackTrace(new PrintWriter(swr));
		}
		return swr.toString();
	}
	
	// Setting the code always resets the description to a single space, which is why the
	// constructors set the code before the description.
	public void setAttribute(String name, String value) {
		if(ERROR_CODE.equals(name)) {
			this.setErrorDescription(" ");
		}	
		attributes.put(name,value);
	}
	
	public void setAttributes(Map oMap) {
		if(oMap != null) {
			Iterator oIter = oMap.entrySet().iterator();
			while (oIter.hasNext()) {
				Map.Entry oEntry = (Map.Entry)oIter.next();
				setAttribute((String)oEntry.getKey(), (String)oEntry.getValue());
			}
		}
	}

	// Only the description is expanded: each {Key} is replaced by that key's value from this map,
	// e.g. "Order {OrderNo}" with OrderNo=Y1 reads "Order Y1". Unknown keys stay as written.
	public String getAttribute(String name) {
		if(ERROR_DESCRIPTION.equals(name) && attributes.get(name) != null) {
			String desc = (String) attributes.get(name);
			YFCStringReplacer oReplacer =
				new YFCStringReplacer(desc,attributes);
			return oReplacer.replace();
		}
		return (String)attributes.get(name);
	}
	
	// Writes the XML instead of a Java trace; a failure while serializing is printed as a standard
	// trace to System.err.
	public void printStackTrace(PrintStream ps) {
		try {
			getXML().serialize(ps);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void printStackTrace(PrintWriter pw) {
		try {
			getXML().serialize(pw, true);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void printStackTrace() {
		printStackTrace(System.err);
	}
	
	// Package-visible and unsynchronized; it is true only while super.printStackTrace runs.
	boolean inSuperPrintStackTrace = false;
	public void superPrintStackTrace(PrintWriter pw) {
		inSuperPrintStackTrace = true;
		super.printStackTrace(pw);
		inSuperPrintStackTrace = false;
	}
	
	// Returns null when no resolver is registered.
	public static String getDescription(YFCLocale locale, String errCode) {
		String errorMessage = null;
		if(getErrorCodeResolver() != null) {
			errorMessage = getErrorCodeResolver().getDescription(locale,errCode);
		} 
		return errorMessage;
	}
    
    public void setErrorDescription(String errorDesc) {
        setAttribute ("ErrorDescription", errorDesc);
    }
    
	private void setErrorDescriptionFromCode(String errorCode) {
		setErrorDescriptionFromCode(errorCode,"",null);
	}

	// Looks up the description for the code; falls back to errorDesc, or to the code itself.
	public void setErrorDescriptionFromCode(String errorCode, String errorDesc,YFCLocale locale) {
		if(YFCCommon.isVoid(errorDesc)) {
			errorDesc = errorCode;
		}
		String errorMessage = getDescription(locale,errorCode);
		errorMessage = (errorMessage == null) ? errorDesc : errorMessage;
		setAttribute (ERROR_DESCRIPTION, errorMessage);		
	}

	// Codes treated as no real error and left out of the getXML output.
	private static boolean isUnknownErrorCode(String str) {
		return (str == null || "".equals(str.trim()) || "UNKNOWN".equals(str) || 
		        "com.pelmevel.yfc.util.YFCException".equals(str));
	}	

}
