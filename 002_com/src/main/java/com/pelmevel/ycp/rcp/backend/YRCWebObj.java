package com.pelmevel.ycp.rcp.backend;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfs.japi.YFSEnvironment;

import javax.servlet.http.HttpServletRequest;

/**
 * What an {@link IYRCApiExtn} is shown of one API call of the rich client: the environment, the
 * request, the API name, its input and (after the call) its output.
 */
public class YRCWebObj {

	private YFSEnvironment env;
	private HttpServletRequest request;
	private YFCDocument inputXml;
	private String apiName;
	private Object output;

	/**
	 * Each setter returns this, so one call's object can be filled in a single chained expression.
	 */
	public YRCWebObj setEnv(YFSEnvironment env) {
		this.env = env;
		return this;
	}

	public YRCWebObj setRequest(HttpServletRequest request) {
		this.request = request;
		return this;
	}

	public YRCWebObj setInputXml(YFCDocument inputXml) {
		this.inputXml = inputXml;
		return this;
	}

	public YRCWebObj setApiName(String apiName) {
		this.apiName = apiName;
		return this;
	}

	/**
	 * Output is an Object, so an extension must cast it to whatever the API returned.
	 */
	public YRCWebObj setOutput(Object output) {
		this.output = output;
		return this;
	}

	public YFSEnvironment getEnv() {
		return env;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public YFCDocument getInputXml() {
		return inputXml;
	}

	public String getApiName() {
		return apiName;
	}

	/** The API's output document, or null before the call. */
	public Object getOutput() {
		return output;
	}
}
