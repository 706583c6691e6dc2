package com.pelmevel.ycp.japi.util;

import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * The consolidation hook of an exception type: given a new exception and the open one it would be
 * consolidated into, returns the exception to keep (DoNotConsolidate="Y" on its root keeps the new
 * one apart).
 */
public interface YCPExceptionConsolidator {
	/**
	 * inXML is the new exception and existingXML the open one; the returned document is the one
	 * kept.
	 */
	public Document getModifiedDataXML(YFSEnvironment env, Document inXML, Document existingXML);
}
