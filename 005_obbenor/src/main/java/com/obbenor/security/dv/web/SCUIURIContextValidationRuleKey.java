package com.obbenor.security.dv.web;

/**
 * The key of a rule that checks an input only on one URI (a servlet path such as /RcpServlet):
 * the URI and the input's name; the name _default_ stands for every input of that URI that has
 * no rule of its own.
 */
public class SCUIURIContextValidationRuleKey {

	private final String uri;
	private final String inputName;

	public SCUIURIContextValidationRuleKey(String uri, String inputName) {
		this.uri = uri;
		this.inputName = inputName;
	}

	/** The name the rules of this key are registered under. */
	public String getRegistryName() {
		// For example, uri "/RcpServlet" and input "id" give "uri:/RcpServlet:id"; the "uri:"
		// prefix keeps these apart from plain input names.
		return "uri:" + uri + ":" + inputName;
	}
}
