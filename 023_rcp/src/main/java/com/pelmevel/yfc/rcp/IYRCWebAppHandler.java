package com.pelmevel.yfc.rcp;

import org.eclipse.swt.browser.Browser;
import org.w3c.dom.Element;

/**
 * Handler for web based content shown in an SWT Browser.
 * 
 */

public interface IYRCWebAppHandler {

	/**
	 * This method is invoked during the initialization of the WebAppHandler.
	 * 
	 * @param inputDocumentEle Input Document Element
	 * 
	 */

	public void init(Element inputDocumentEle);

	/**
	 * This method is invoked with the SWT Browser control to be handled.
	 * 
	 * @param browser         SWT Browser Object.
	 * @param browserHandler  Browser handler.
	 * 
	 */
	
	public void handleBrowser(Browser browser, IYRCBrowserHandler browserHandler);
			

	/**
	 * Passes the login information of the user.
	 * 
	 * @param loginDocEle             Login information.
	 */

	public void setUserInfo(YRCLoginInfo loginDocEle);
	
    
    /**
     * This method will be invoked when the user logs out.
     * Will provide an opportunity to execute any cleanup activity.
     */
    
    void logout();
}
