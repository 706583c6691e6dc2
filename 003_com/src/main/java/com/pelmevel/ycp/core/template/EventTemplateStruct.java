/*
 * Holds the event name, transaction id and base transaction key for an event, and sets the
 * inherited enterprise code and document type in its constructor.
 */
package com.pelmevel.ycp.core.template;

public class EventTemplateStruct extends TemplateStruct
{
	public final String eventName, transactionId, baseTransactionKey;


	public EventTemplateStruct(String sEventName, String sTransactionID, String sBaseTransactionKey, String sEnterpriseCode, String sDocumentType)
	{
		eventName = sEventName;
		transactionId = sTransactionID;
		baseTransactionKey = sBaseTransactionKey;
		enterpriseCode = sEnterpriseCode;
		documentType = sDocumentType;
	}

}
