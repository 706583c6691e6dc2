package com.pelmevel.integration.adapter;

/**
 * The older, string-based user exit of an adapter transaction: it gets the pipeline XML as text
 * before the API runs (inbound) and after it (outbound), with the transaction's name, and returns
 * the translated XML text.
 */
public interface AdapterUserExitInterface {

	/**
	 * Called before the API runs, and the outbound method after it; both receive the transaction's
	 * name.
	 */
	String processInXMLInput(String inXML, String txnName);

	String processOutXMLInput(String outXML, String txnName);
}
