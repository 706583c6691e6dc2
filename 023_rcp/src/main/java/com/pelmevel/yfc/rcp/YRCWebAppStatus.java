package com.pelmevel.yfc.rcp;

/**
 * This class holds the status of Add Cookies to Browser operation in
 * readableText.
 *
 *
 */
public class YRCWebAppStatus {

  private String appStatus;

  /**
   * Indicates successful integration with Smartcs.
   */
  public static final String INTEGRATION_SUCCESSFUL = "yrc_WebApp_Integration_Successful";

  /**
   * Indicates integration failure with Smartcs.
   */
  public static final String INTEGRATION_FAILURE = "yrc_WebApp_Integration_Failure";

  /**
   * Set's the status from SmartCS integration.
   * @param status
   */
  public YRCWebAppStatus(String status) {
    // Normally one of the two constants below. They are message keys, not display text.
    appStatus = status;
  }

  /**
   * Gets the app integration status.
   * @return appStatus
   */
  public String getAppStatus() {
    return appStatus;
  }
}
