package org.apache.anteater.test;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Anteater's (the Ant-based functional HTTP test tool, not on Maven Central)
 * org.apache.anteater.test.HttpMessage: the response of an httpRequest, with the members the
 * project calls (the body as a document string), plus its status and headers.
 */
public class HttpMessage {

	private final int statusCode;
	private final Map<String, List<String>> headers;
	private final String document;

	public HttpMessage(int statusCode, Map<String, List<String>> headers, String document) {
		this.statusCode = statusCode;
		this.headers = headers == null ? Collections.<String, List<String>>emptyMap() : headers;
		this.document = document;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public Map<String, List<String>> getHeaders() {
		return headers;
	}

	public String getDocumentAsString() {
		return document;
	}
}
