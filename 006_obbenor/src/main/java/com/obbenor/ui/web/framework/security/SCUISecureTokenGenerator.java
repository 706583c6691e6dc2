package com.obbenor.ui.web.framework.security;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISecureTokenGenerator;

import java.security.SecureRandom;

import javax.servlet.http.HttpSessionEvent;

/**
 * This class can be extended to implement additional functionality to generate a token to prevent CSRF attack.
 * The default implementation returns a system generated time in millis followed by a random value, with session id appended to it.
 * 
 */

public class SCUISecureTokenGenerator implements ISCUISecureTokenGenerator {

  /**
   * One generator is reused for every token.
   */
  private static final SecureRandom RANDOM = new SecureRandom();

  /**
   * Here a token is generated to prevent CSRF attack.
   */
  public String generateSecureToken(SCUIContext uiContext) {
    // The token is the current millis, then 32 lowercase hex characters from 16 random bytes, then
    // the session id.
    return String.valueOf(System.currentTimeMillis()) + randomHex(16) + uiContext.getSession().getId();
  }

  private static String randomHex(int numBytes) {
    byte[] bytes = new byte[numBytes];
    RANDOM.nextBytes(bytes);
    StringBuilder sb = new StringBuilder(numBytes * 2);
    for (byte b : bytes) {
      // Masking with 0xff keeps every byte at two digits: byte -1 becomes "ff", not a
      // sign-extended value.
      sb.append(String.format("%02x", b & 0xff));
    }
    return sb.toString();
  }

  public void init() {   
  }

  public void sessionDestroyed(HttpSessionEvent sessionEvent) {     
  }
  
  
}
