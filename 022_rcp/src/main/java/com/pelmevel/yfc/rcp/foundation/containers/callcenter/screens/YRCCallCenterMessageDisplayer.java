/*
 * Adapts YRCCallCenterCustomerMessage to IYRCMessageDisplayer. createMessageControl builds the
 * widget and registers this object as the platform status line manager, and every other method
 * forwards to that widget. createMessageControl must therefore run first, because messageDisplayer
 * is null until then. A few methods map to differently named calls, as noted below.
 */
package com.pelmevel.yfc.rcp.foundation.containers.callcenter.screens;

import com.pelmevel.yfc.rcp.IYRCMessageDisplayer;
import com.pelmevel.yfc.rcp.YRCEventHandler;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class YRCCallCenterMessageDisplayer implements IYRCMessageDisplayer {

	
	YRCCallCenterCustomerMessage messageDisplayer=null;
	
	public void createMessageControl(Composite parent) {
		try {
			
			// If the constructor throws, the exception is printed and messageDisplayer stays null.
			// Registration happens only after the widget exists.
			messageDisplayer=new YRCCallCenterCustomerMessage(parent, SWT.NONE);
			YRCPlatformUI.setStatusLineManager(this);

			
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	public void clearErrorMessage(){
		this.messageDisplayer.clearErrorMessage();
	}

	public Composite getMessageControl() {
		return messageDisplayer;
	}

	public void setCustomerLinkHandler(YRCEventHandler linkHandler,String pluginId) {
		this.messageDisplayer.setCustomerLinkHandler(linkHandler,pluginId);

	}

	public void setCustomerName(String customerName) {
		this.messageDisplayer.setCustomerName(customerName);
	}

	public void setLinkHandler(YRCEventHandler linkHandler,String pluginId) {
		 this.messageDisplayer.setLinkHandler(linkHandler,pluginId);

	}

	public void setLinkText(String linkText) {
		this.messageDisplayer.setLinkText(linkText);
		
	}

	public void showCustomerDetails() {
		this.messageDisplayer.showCustomerDetails();
		
	}

	public void showCustomerMessage(String customerMessage) {
		this.messageDisplayer.showCustomerMessage(customerMessage);

	}

	public void showStatusMessage(String message, boolean isError) {
		this.messageDisplayer.showStatusMessage(message, isError);
	
		
	}




	public void clearStatusMessage() {
		// Forwards to the widget's clearErrorMessage, the same call used by clearErrorMessage.
		this.messageDisplayer.clearErrorMessage();
		
	}




	public void setCustomerMessage(String customerMessage) {
		this.messageDisplayer.setCustomerMessage(customerMessage);
		
	}




	public void setStatusMessage(String csrMessage) {
		// Goes through a static method on the widget class rather than through the
		// messageDisplayer instance.
		YRCCallCenterCustomerMessage.setandRefreshCsrMessage(csrMessage);
		
	}




	public void showMessage(final String customerMessage) {
		// Same as showCustomerMessage: the text is shown as a customer message.
		this.messageDisplayer.showCustomerMessage(customerMessage);
		
	}
	

	

}
