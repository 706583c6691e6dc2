/*
 * Adapts YRCStoreCustomerMessage to IYRCMessageDisplayer for the store container.
 * createMessageControl builds the widget and registers this object as the platform status line
 * manager. Every other method forwards to the same-named method on that widget, including
 * setStatusMessage, clearStatusMessage and showMessage. messageDisplayer is null until
 * createMessageControl has run, so it must be called before any other method.
 */
package com.pelmevel.yfc.rcp.foundation.containers.callcenter.screens;

import com.pelmevel.yfc.rcp.IYRCMessageDisplayer;
import com.pelmevel.yfc.rcp.YRCEventHandler;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.foundation.containers.store.screens.YRCStoreCustomerMessage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class YRCStoreMessageDisplayer implements IYRCMessageDisplayer {

	
	YRCStoreCustomerMessage  messageDisplayer=null;
	
	public void createMessageControl(Composite parent) {
		try {
		
			// If the constructor throws, the exception is printed and messageDisplayer stays null.
			// In that case the status line manager is not registered either.
			messageDisplayer=new YRCStoreCustomerMessage(parent, SWT.NONE);
			YRCPlatformUI.setStatusLineManager(this);

			
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	public void clearErrorMessage() {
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
		// Unlike the call-center variant, this calls the widget's own clearStatusMessage rather
		// than clearErrorMessage.
		this.messageDisplayer.clearStatusMessage();
		
	}




	public void setCustomerMessage(String customerMessage) {
		this.messageDisplayer.setCustomerMessage(customerMessage);
		
	}




	public void setStatusMessage(String statusMessage) {
		// Forwards to the messageDisplayer instance, not to a static method.
		this.messageDisplayer.setStatusMessage(statusMessage);
		
	}




	public void showMessage(final String message) {
		this.messageDisplayer.showMessage(message);
		
	}
	

	

}
