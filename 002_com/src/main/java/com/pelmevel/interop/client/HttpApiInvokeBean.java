package com.pelmevel.interop.client;

import java.io.Serializable;

/**
 * One API call of the HTTP clients' serialized protocol (content type application/x-sciapi2):
 * the client sends the API (method) name with its arguments, the servlet answers with the same
 * bean whose arguments hold the return value as the first element (none for a void API).
 */
public class HttpApiInvokeBean implements Serializable {

	/**
	 * Fixed, so client and server serialize the bean the same way.
	 */
	private static final long serialVersionUID = 1L;

	private String apiName;

	/**
	 * The call's arguments in method order; on the reply, the return value at index 0.
	 */
	private Object[] arguments;

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public Object[] getArguments() {
		return arguments;
	}

	public void setArguments(Object[] arguments) {
		this.arguments = arguments;
	}
}
