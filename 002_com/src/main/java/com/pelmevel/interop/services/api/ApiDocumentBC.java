package com.pelmevel.interop.services.api;

import org.apache.xerces.dom.DocumentImpl;

/**
 * The input or output of an API call in an older version's form: a document that carries the
 * call's arguments (or its one return value) as objects instead of XML.
 */
public class ApiDocumentBC extends DocumentImpl {

	private static final long serialVersionUID = 1L;

	/**
	 * Null unless set; for an output it holds the one return value.
	 */
	private Object[] nonStandardArguments = null;

	public Object[] getNonStandardArguments() {
		return nonStandardArguments;
	}

	public void setNonStandardArguments(Object[] args) {
		nonStandardArguments = args;
	}
}
