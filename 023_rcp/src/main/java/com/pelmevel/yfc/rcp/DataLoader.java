/*
 * Builds the input documents for one or two getExceptionList calls and sends them in a single
 * asynchronous API call whose results go to the DataReceiver. load() chooses how many calls to
 * make from the alert popup handler. A single alert query is sent only when a handler exists and
 * says follow-up alerts are not required. Otherwise, including when the handler is null, the
 * follow-up query is added as the second call. Both queries are keyed on the job's last executed
 * time, and DataReceiver repeats the same handler test to know how many outputs to read.
 */
package com.pelmevel.yfc.rcp;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class DataLoader {

	/**
	 * Created in the constructor with the same handler, so the loader and the receiver make the
	 * same one-or-two call decision.
	 */
	public DataReceiver dataReceiver = null;
	private YRCJobData jobData;
	private IYRCAlertPopupHandler alertPopupHandler;
	/**
	 * Used as the API name for every entry placed in the call context.
	 */
	static String GET_EXCEPTION_LIST = "getExceptionList";

	DataLoader(YRCJobData jobData, IYRCAlertPopupHandler alertPopupHandler) {
		this.alertPopupHandler = alertPopupHandler;
		dataReceiver = new DataReceiver(alertPopupHandler);
		this.jobData = jobData;
	}

	/**
	 * This routine will call getExceptionList with the input xml as defined by <inbox status="CLOSED" StatusQryType="NE"  SubscribedQueues="Y">
			<User Loginid="User-ID"> </User>                  
			<InboxAuditList>
                            <InboxAudit 	 ToUserKey="User-key"
										     CreatetsQryType="GT"
										     Createts="2001-08-14T15:00:01-08:00" />
                    </InboxAuditList> 
             </inbox>
	 */
	void load() {
		YRCApiContext context = new YRCApiContext();
		
		if (alertPopupHandler != null && !alertPopupHandler.isFollowUpAlertNotificationRequired()) {
			context.setApiNames(new String[] { GET_EXCEPTION_LIST });
			context.setInputXmls(new Document[] {getExceptionListForAlertNotification()});
		}
		else {
			// Order matters: DataReceiver reads output 0 as alerts and output 1 as follow-up
			// alerts.
			context.setApiNames(new String[] { GET_EXCEPTION_LIST, GET_EXCEPTION_LIST });
			context.setInputXmls(new Document[] {getExceptionListForAlertNotification(), getExceptionListForFollowupAlert()});
		}
		// Errors are not displayed by the platform; DataReceiver checks the returned status and
		// only traces a failure.
		context.setShowError(false);
		YRCPlatformUI.callApi(context, dataReceiver);
	}

	Document getExceptionListForAlertNotification() {
		Document inDoc = null;
		Element inboxAudit = null;
		// Use the alert popup handler's input when it provides one.
		if(!YRCPlatformUI.isVoid(alertPopupHandler) && !YRCPlatformUI.isVoid(alertPopupHandler.getExceptionListForAlertNotification(this.jobData.getLastExecutedTime()))) {
			inDoc = alertPopupHandler.getExceptionListForAlertNotification(this.jobData.getLastExecutedTime());
		}
		else {
			// Fallback query: inbox entries whose status is not CLOSED in the user's subscribed
			// queues, with audits addressed to this user's key and created after the last run.
			inDoc = YRCXmlUtils.createDocument("Inbox");
			inDoc.getDocumentElement().setAttribute("Status","CLOSED");
			inDoc.getDocumentElement().setAttribute("StatusQryType","NE");
			inDoc.getDocumentElement().setAttribute("SubscribedQueues","Y");
			Element userElem = YRCXmlUtils.createChild(inDoc.getDocumentElement(),"User");
			userElem.setAttribute("Loginid",YRCPlatformUI.getUserId());
			Element inboxAuditList = YRCXmlUtils.createChild(inDoc.getDocumentElement(), "InboxAuditList");
			inboxAudit = YRCXmlUtils.createChild(inboxAuditList,"InboxAudit");
			inboxAudit.setAttribute("ToUserKey",YRCPlatformUI.getUserElement().getAttribute("UserKey"));
			inboxAudit.setAttribute("CreatetsQryType","GT");
			// The last executed time is passed to java.util.Date as epoch milliseconds, then
			// formatted as a server date string.
			YRCXmlUtils.setAttribute(inboxAudit,"Createts",YRCDateTimeUtils.getServerDateString(new Date(this.jobData.getLastExecutedTime())));
		}
		return inDoc;
	}

	Document getExceptionListForFollowupAlert() {
		Document inDoc = null;
		// Use the alert popup handler's input when it provides one.
		if(!YRCPlatformUI.isVoid(alertPopupHandler) && !YRCPlatformUI.isVoid(alertPopupHandler.getExceptionListForFollowupAlert(this.jobData.getLastExecutedTime()))) {
			inDoc = alertPopupHandler.getExceptionListForFollowupAlert(this.jobData.getLastExecutedTime());
		}
		else {
			inDoc = YRCXmlUtils.createDocument("Inbox");
			// Fallback follow-up query: non-CLOSED entries for the current user whose follow-up
			// date lies between the last run and the server's current time. For example, a last
			// run at 10:00 and a current time of 10:05 give a 10:00 to 10:05 window.
			inDoc.getDocumentElement().setAttribute("FollowupDateQryType","BETWEEN");
			inDoc.getDocumentElement().setAttribute("SubscribedQueues","Y");
			YRCXmlUtils.setAttribute(inDoc.getDocumentElement(), "FromFollowupDate" ,YRCDateTimeUtils.getServerDateString(new Date(this.jobData.getLastExecutedTime())));
			YRCXmlUtils.setAttribute(inDoc.getDocumentElement(), "ToFollowupDate" ,YRCDateTimeUtils.getServerCurrentDateString());
			inDoc.getDocumentElement().setAttribute("Status","CLOSED");
			inDoc.getDocumentElement().setAttribute("StatusQryType","NE");
			Element userElem = YRCXmlUtils.createChild(inDoc.getDocumentElement(),"User");
			userElem.setAttribute("Loginid",YRCPlatformUI.getUserId());
		}
		return inDoc;
	}
	
}
