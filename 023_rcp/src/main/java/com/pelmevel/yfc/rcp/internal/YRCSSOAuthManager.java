/*
 * Lazily finds one SSO authenticator through the extension registry and reports whether an SSO
 * token can be used. The first getAuthenticator call runs loadExtnPts, which sorts the
 * contributions and keeps the first one whose class can be created as the shared static
 * authenticator. A system property read when the class loads sets the isShowPrefDlg flag.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCSSOAuthenticator;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * 
 * Loads the SSO authenticator plugged in through the SSO authenticator extension point.
 *
 **/
public class YRCSSOAuthManager {
  
  private static boolean loaded = false;
  private static YRCSSOAuthenticator authenticator;
  private static final String EXTN_POINT = "com.pelmevel.yfc.rcp.YRCSSOAuthenticator";
  private static boolean showPrefDlg = true; 
  
  static {
    // The flag stays true unless the property is set and non-void, in which case
    // YRCXmlUtils.getBoolean parses it.
    if(!YRCPlatformUI.isVoid(System.getProperty("showssopreferencedlg"))) {
      showPrefDlg = YRCXmlUtils.getBoolean(System.getProperty("showssopreferencedlg"));
    }
  }

  public static void loadExtnPts() {

    if (YRCPlatformUI.isTraceEnabled()) {
      YRCPlatformUI.trace("Loading extension point: " + EXTN_POINT);
    }

    // This is set before the lookup, so a run that finds no contributions, or only failing ones,
    // is never retried and authenticator stays null.
    loaded = true;

    IConfigurationElement[] confElems = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTN_POINT);

    if (confElems == null || confElems.length <= 0) {
      return;
    }
    
    // Sorting first means the order from YRCAutoLoaderManager decides which contribution wins.
    YRCAutoLoaderManager.getInstance().sort(confElems, false);
    for (int i = 0; i < confElems.length; i++) {
      
      IConfigurationElement confElem = confElems[i];
      
      try {

        if (YRCPlatformUI.isTraceEnabled()) {
          YRCPlatformUI.trace("Loading sso authenticator: " + confElem.getAttribute("class"));
        }

        YRCSSOAuthManager.authenticator = (YRCSSOAuthenticator) confElem.createExecutableExtension("class");
        return;

      } catch (CoreException e) {
        // A failed creation is only traced, and the loop moves on to the next contribution.
        YRCPlatformUI.trace("Exception occurred while creating authenticator", e);
      }

    }

  }

  
  /**
   * 
   * @return YRCSSOAuthenticator implementation class
   */
  public static YRCSSOAuthenticator getAuthenticator() {
    
    if (!loaded) {
      loadExtnPts();
    }
    
    return authenticator;
  }
  
  
  /**
   * @return true when running in SSO mode and the authenticator has an auth token available
   */
  public static boolean isSSOTokenAvailable() {
   boolean isTokenAvailable = false;
   YRCSSOAuthenticator authenticator = getAuthenticator();
   // All three checks must pass; a null authenticator is rejected before its token is queried.
   if(YRCInternalUtils.isSsoMode() && authenticator != null && authenticator.isAuthTokenAvailable()) {
     isTokenAvailable = true;
   }
    return isTokenAvailable;
  }

  public static boolean isShowPrefDlg() {
    return showPrefDlg;
  }
}
