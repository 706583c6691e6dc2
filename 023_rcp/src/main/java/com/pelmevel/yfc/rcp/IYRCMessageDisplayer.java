package com.pelmevel.yfc.rcp;

import org.eclipse.swt.widgets.Composite;

/**
 * Controls the status, error, link and customer message areas of the window.
 */
public interface IYRCMessageDisplayer {

  /**
   * When clear is true, the earlier message is cleared before the new one is shown.
   */
  public void showStatusMessage(String statusMessage, boolean clear);
  public void clearErrorMessage();

  public void setLinkText(String linkText);
  public void setLinkHandler(YRCEventHandler handler, String eventName);
  
  public void setCustomerLinkHandler(YRCEventHandler handler, String eventName);
  public void setCustomerName(String customerName);
  public void showCustomerDetails();
  public void showCustomerMessage(String message);

  /**
   * Must run before getMessageControl returns a composite.
   */
  public void createMessageControl(Composite parent);
  
  public Composite getMessageControl();

  /**
   * Set message in the status bar.
   * 
   * @param message
   */
  public void setStatusMessage( String message );


  /**
   * remove message from the status bar.
   * 
   */
  public void clearStatusMessage();

  /**
   * Set message in the customer bar.
   * 
   * @param message
   */
  public void setCustomerMessage( String message );


  /**
	 * This displays the message. 
	 * @param message
	 */
  public void showMessage( String message );


}
