package com.pelmevel.interop.japi;

import com.pelmevel.shared.ycp.YFSContext;

import java.util.Properties;

import org.w3c.dom.Document;

/**
 * A custom data security check of the data security flow component (validation type Custom):
 * told the user and the component's arguments, it says whether that user may see the document.
 */
public interface YIFDataSecurityValidator {

	void setUserId(String userId);

	void setProperties(Properties props);

	/**
	 * True lets the user see the document. The user and properties are set before this call.
	 */
	boolean isValid(YFSContext ctx, Document inDoc);
}
