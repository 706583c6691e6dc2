/*
 * Carries the result of a security check: a pass/fail status, a forward URL, an optional error
 * message and exception, and a redirect flag.
 */
package com.obbenor.ui.web.framework.security;

public class SCUISecurityResponse {

  public static final boolean SUCCESS = true;
  public static final boolean FAILURE = false;
  
  /**
   * A new instance reports success with redirect set until a setter changes them. The URL, message
   * and exception start as null.
   */
  private boolean returnStatus = SCUISecurityResponse.SUCCESS;

  private String forwardURL = null;
  
  private String  errorMessage = null;

  private Exception securityException = null;

  private boolean redirect = true;
  
  public SCUISecurityResponse() {    
  }

  /**
   * Sets only the status and URL. The message, exception and redirect flag keep their defaults.
   */
  public SCUISecurityResponse(boolean returnStatus, String forwardURL) {    
    setReturnStatus(returnStatus);
    setForwardURL(forwardURL);
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public String getForwardURL() {
    return forwardURL;
  }

  public boolean getReturnStatus() {
    return returnStatus;
  }

  public Exception getSecurityException() {
    return securityException;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public void setForwardURL(String forwardURL) {
    this.forwardURL = forwardURL;
  }

  public void setReturnStatus(boolean returnStatus) {
    this.returnStatus = returnStatus;
  }

  public void setSecurityException(Exception securityException) {
    this.securityException = securityException;
  }

  public boolean isRedirect() {
    return redirect;
  }

  public void setRedirect(boolean redirect) {
    this.redirect = redirect;
  }
}
