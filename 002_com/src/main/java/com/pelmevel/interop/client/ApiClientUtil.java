package com.pelmevel.interop.client;

import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * What the remote API clients do after a call returned: the YFSEnvironment element (with the
 * templates under it) that they added to the caller's input document for the server is taken out
 * again, so the caller gets its document back as it was.
 */
class ApiClientUtil {

	static void postProcessReturn(String methodName, Object[] args, Object retVal) {
		// Only calls that pass an environment first and a document after it can have had the
		// element added.
		if (args == null || args.length < 2 || !(args[0] instanceof YFSEnvironment))
			return;
		// invoke and executeFlow carry their document third, the named APIs second.
		Object inDoc = ("invoke".equals(methodName) || "executeFlow".equals(methodName)) && args.length > 2 ? args[2] : args[1];
		// For invoke with two arguments, args[1] is the API name, not a Document, so nothing is
		// cleaned.
		if (inDoc instanceof Document)
			InteropEnvHelper.getInstance().cleanUpEnvInDocument((YFSEnvironment) args[0], (Document) inDoc);
	}
}
