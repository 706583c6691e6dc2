package com.pelmevel.yfc.rcp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An activity event made of an event id and an event document.
 * The client creation time is stamped into the event document on creation.
 */

public class YRCActivityEvent {

	private String eventId;
	private Document eventDoc;

	/**
	 * Creates the event; both the event id and the event document are mandatory.
	 *
	 */
	public YRCActivityEvent(String eventId, Document eventDoc) {
		// A null or void id or document throws. The exception is traced first when tracing is
		// enabled.
		if (YRCPlatformUI.isVoid(eventId) || YRCPlatformUI.isVoid(eventDoc)) {
			RuntimeException ex = new RuntimeException(
			"YRCActivityEvent class mandates Event Id and Event Doc. (Not null/void)."
			);
			if(YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace(ex);
			}
			throw ex;
		}

		this.eventId = eventId;
		this.eventDoc = eventDoc;

		// This stamps the document passed in, so the caller's own document is changed.
		populateClientData();
	}


    private void populateClientData() {
    	// The current time is formatted in ISO date-time-zone form using the system locale's time
    	// zone. It is stored as clientCreationTime on Info/Event under the root.
    	String currentTime = YRCDateTimeUtils2.getString
		(YRCDateTimeUtils2.getCurrentDate(), YRCDateTimeUtils.ISO_DATETIMEZONE_FORMAT,
		YRCPlatformUI.getSystemLocale().getTimeZone());
        Element infoElement = YRCXmlUtils.getChildElement(eventDoc.getDocumentElement(), "Info", true);
        Element eventEle = YRCXmlUtils.getChildElement(infoElement, "Event", true);
        YRCXmlUtils.setAttribute(eventEle, "clientCreationTime", currentTime);
    }



	/**
	 * To get the event identification Id
	 * @return event identification Id
	 */
	public String getEventId() {
		return eventId;
	}

	/**
	 * Event Document.
	 * @return event doc.
	 */
	public Document getEventDoc() {
		return eventDoc;
	}
}
