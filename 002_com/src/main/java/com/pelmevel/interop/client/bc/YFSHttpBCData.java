package com.pelmevel.interop.client.bc;

import com.pelmevel.interop.services.api.ApiDocumentBC;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.Serializable;

/**
 * What the backward-compatible HTTP client and the server send each other, serialized: the API
 * called, its arguments in a BC document and the environment; in the answer, whether the API
 * succeeded, its output (again a BC document) or the exception it raised.
 */
class YFSHttpBCData implements Serializable {

	/**
	 * Fixed so that each side can read what the other serialized while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	String apiName;
	ApiDocumentBC bcDoc;
	YFSEnvironment env;
	boolean apiSuccess;
	Exception ex;
}
