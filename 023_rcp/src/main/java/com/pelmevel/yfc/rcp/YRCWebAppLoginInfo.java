package com.pelmevel.yfc.rcp;

import java.util.HashMap;

/**
 * This class holds the login information for Smart CS or any webapp that has
 * added as a related transaction. It holds the login status, any login error
 * message (status message) and the cookies used for logging in.
 *
 *
 */
public class YRCWebAppLoginInfo {

  private String configName;

  private String loginStatus;

  private String loginMessage;

  private HashMap<String, String> cookies;
  
  private HashMap<String, String> secureCookies;
  
  private HashMap<String, String> headerFields;

  /**
   * This method constructs a YRCWebAppLoginInfo with the config name, cookies
   * map, and status code and status messages.
   *
   * @param configName
   * @param cookiesMap
   * @param secureCookies
   * 
   * @param headerFields
   * @param loginStatus
   * @param loginMessage
   */
  public YRCWebAppLoginInfo(String configName, 
		  HashMap<String, String> cookiesMap, 
		  HashMap<String, String> secureCookies,
		  HashMap<String, String> headerFields, 
		  String loginStatus,
      String loginMessage) {
    super();
    this.configName = configName;
    this.loginMessage = loginMessage;
    this.loginStatus = loginStatus;
    this.cookies = cookiesMap;
    this.secureCookies = secureCookies;
    this.headerFields = headerFields;
    
    // A null cookie or secure cookie map is replaced by an empty one, so those getters never
    // return null. Header fields are kept as given and may be null.
    if(cookies == null){
      cookies = new HashMap<String, String>();
    }
    
    if(this.secureCookies == null){
        this.secureCookies = new HashMap<String, String>();
      }
  }

  /**
   * Used to get a web application's config name.
   * @return configName
   */
  public String getConfigName() {
    return configName;
  }

  /**
   * Used to get the login status of whether it's sucess or failure.
   * @return loginStatus
   */
  public String getLoginStatus() {
    return loginStatus;
  }

  /**
   * This returns the login message if any.
   * @return loginMessage
   */
  public String getLoginMessage() {
    return loginMessage;
  }

  /**
   * This gets the cookies from the login info.
   * @return cookies
   */
  public HashMap<String, String> getCookies() {
    // Returns the map passed in, or the one created here; changes made through it alter this
    // object.
    return cookies;
  }

  /**
   * Used to get the header fields, if any, in the login response.
   * 
   * @return headerFields
   */
	public HashMap<String, String> getHeaderFields() {
		return headerFields;
	}

	/**
	 * Gets the secure cookies. A secure cookie has the property of 
	 * being transferred only over a secure channel i.e. https. 
	 * 
	 * @return secureCookies
	 */
	public HashMap<String, String> getSecureCookies() {
		return secureCookies;
	}
}
