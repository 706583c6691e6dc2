/*
 * Supplies customer and status messages; the identifier constant holds "None".
 */
package com.pelmevel.yfc.rcp;

public interface IYRCStatusMessageProvider {
  
  public final String EMPTY_MESSAGE_IDENTIFIER="None";
  
  public String getCustomerMessage();
  public String getStatusMessage();

}
