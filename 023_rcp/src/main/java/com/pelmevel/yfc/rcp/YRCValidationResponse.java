package com.pelmevel.yfc.rcp;

/**
 * The Validation Response is used to communicate the errors that occur during
 * the validation of user input or while calling an API.
 *
 *
 */
public class YRCValidationResponse {
	
  /**
   * Use to show that there was no error.
   */
  public static final int YRC_VALIDATION_OK = 1;

  /**
   * Used to show that there is a warning for the user.
   */
  public static final int YRC_VALIDATION_WARNING = 2;

  /**
   * Used to show that there is an error which has occurred.
   */
  public static final int YRC_VALIDATION_ERROR = 3;
  
  private int statusCode;
  
  private String statusMessage;

  /**
   * Gets a validation code.
   * @return a validation code 
   */
  public int getStatusCode() {
    return statusCode;
  }
  
  /**
   * Sets the status code which refers to OK, Warning or Error.
   * @param statusCode
   */
  public void setStatusCode(int statusCode) {
    // Meant to hold one of YRC_VALIDATION_OK (1), YRC_VALIDATION_WARNING (2) or
    // YRC_VALIDATION_ERROR (3); other values are not rejected. The no-argument constructor leaves
    // the code at 0, which matches none of them.
    this.statusCode = statusCode;
  }
  
  /**
   * Gets the status message related to the error.
   * @return the status message 
   */
  public String getStatusMessage() {
    // The stored message is treated as a key and resolved through YRCPlatformUI.getString on every
    // read.
    return YRCPlatformUI.getString(statusMessage);
  }
  
  /**
   * This method sets a status message.
   * @param statusMessage
   */
  public void setStatusMessage(String statusMessage) {
    this.statusMessage = statusMessage;
  }
  
  /**
   * This method constructs a validation response taking the status code and
   * status messages as parameters.
   * @param statusCode
   * @param statusMessage
   */
  public YRCValidationResponse(int statusCode, String statusMessage) {
    this.statusCode = statusCode;
    this.statusMessage = statusMessage;
  }
  
  /**
   * This method constructs a Validation Response.
   */
  public YRCValidationResponse() {
  }
}
