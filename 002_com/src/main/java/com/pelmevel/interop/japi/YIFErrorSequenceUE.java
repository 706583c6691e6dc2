package com.pelmevel.interop.japi;

import org.w3c.dom.Document;

/**
 * User exit of a sequenced adapter transaction: from the transaction's input it makes the
 * exception group reference (the group an error of the message falls into), with the finder it
 * is given to look up errors already open.
 */
public interface YIFErrorSequenceUE {

	/**
	 * The finder is set before getExceptionGroupReference, so the exit can look up errors already
	 * open.
	 */
	void setExceptionGroupFinder(YIFExceptionGroupFinder finder);

	Document getExceptionGroupReference(Document inDoc, String txnName) throws Exception;
}
