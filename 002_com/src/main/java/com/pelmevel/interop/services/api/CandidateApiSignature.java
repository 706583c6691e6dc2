package com.pelmevel.interop.services.api;

import com.pelmevel.yfs.japi.YFSEnvironment;

/**
 * An API call as the caller made it: the API name, the environment and the arguments after the
 * environment; a single {@link ApiDocumentBC} argument marks a call in an older version's form.
 */
public class CandidateApiSignature {

	final String apiName;
	final YFSEnvironment env;
	final Object[] params;
	final boolean isApiDocBC;

	public CandidateApiSignature(String apiName, YFSEnvironment env, Object[] params) {
		this.apiName = apiName;
		this.env = env;
		this.params = params;
		// Counts only when there is exactly one argument and it is an ApiDocumentBC; a null array
		// or two arguments do not count.
		this.isApiDocBC = params != null && params.length == 1 && params[0] instanceof ApiDocumentBC;
	}

	public String getCandidateApiName() {
		return apiName;
	}
}
