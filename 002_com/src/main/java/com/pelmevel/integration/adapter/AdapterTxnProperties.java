package com.pelmevel.integration.adapter;

import com.pelmevel.interop.services.ExceptionProperties;

import java.util.Properties;

/**
 * The settings of one adapter transaction (an API that the adapter runs for a system): the API
 * and the class and method that carry it out, the inbound/outbound user exits and XSLs around it,
 * whether it is logged and answered synchronously, the properties passed on with its reply, and
 * (inherited) its exception handling: reprocessable, restartable, sequenceable, the exception
 * type, queue and error sequence user exit.
 */
public class AdapterTxnProperties extends ExceptionProperties {

	private String apiName;
	private String system;
	/**
	 * The class and method that are invoked to carry out the API.
	 */
	private String invokableClass;
	private String methodName;
	/**
	 * User exits run on the pipeline XML before (inbound) and after (outbound) the API.
	 */
	private String inboundUE;
	private String outboundUE;
	/**
	 * Looked up by AdapterXslHelper on the class path first, then as a URL, then as a file.
	 */
	private String inboundXslUrl;
	private String outboundXslUrl;
	/**
	 * Whether the transaction is logged.
	 */
	private boolean loggable;
	/**
	 * Whether the transaction is answered synchronously.
	 */
	private boolean synchronous;
	/**
	 * Passed on with the transaction's reply; null until set.
	 */
	private Properties properties;

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	/** The system (flow) the transaction belongs to; its reply goes to that flow. */
	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getInvokableClass() {
		return invokableClass;
	}

	public void setInvokableClass(String invokableClass) {
		this.invokableClass = invokableClass;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getInboundUE() {
		return inboundUE;
	}

	public void setInboundUE(String inboundUE) {
		this.inboundUE = inboundUE;
	}

	public String getOutboundUE() {
		return outboundUE;
	}

	public void setOutboundUE(String outboundUE) {
		this.outboundUE = outboundUE;
	}

	public String getInboundXslUrl() {
		return inboundXslUrl;
	}

	public void setInboundXslUrl(String inboundXslUrl) {
		this.inboundXslUrl = inboundXslUrl;
	}

	public String getOutboundXslUrl() {
		return outboundXslUrl;
	}

	public void setOutboundXslUrl(String outboundXslUrl) {
		this.outboundXslUrl = outboundXslUrl;
	}

	/**
	 * Named get rather than is, so bean tools see it as getLoggable.
	 */
	public boolean getLoggable() {
		return loggable;
	}

	public void setLoggable(boolean loggable) {
		this.loggable = loggable;
	}

	public boolean getSynchronous() {
		return synchronous;
	}

	public void setSynchronous(boolean synchronous) {
		this.synchronous = synchronous;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}
}
