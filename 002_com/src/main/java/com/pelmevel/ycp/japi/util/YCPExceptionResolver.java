package com.pelmevel.ycp.japi.util;

import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * The resolution hook of an exception type: tells whether an exception may be resolved
 * (Resolve="N" on the returned root refuses it).
 */
public interface YCPExceptionResolver {
	/**
	 * Answers with a document, not a boolean; its root's Resolve attribute carries the decision.
	 */
	public Document canExceptionBeResolved(YFSEnvironment env, Document inXML);
}
