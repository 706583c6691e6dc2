package com.pelmevel.yfc.rcp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * AlertPopupHandler implements this interface. Only function-viewDetails has been released to external
 * clients so that desired actions can be performed on that Alert object.
 */
public interface IYRCAlertPopupHandler {
	/**
	 * This function gets called when 'View Details' Link is clicked.
	 * @param alertOutput
	 */
	public void viewDetails(Element alertOutput);
	
	/**
	 * jobRunTime is the last run time in epoch milliseconds; a void return makes DataLoader build
	 * its own input.
	 */
	public Document getExceptionListForAlertNotification(long jobRunTime);
	
	public Document getExceptionListForFollowupAlert(long jobRunTime);
	
	/**
	 * When false, only the alert notification query is run.
	 */
	public boolean isFollowUpAlertNotificationRequired();
	
}
