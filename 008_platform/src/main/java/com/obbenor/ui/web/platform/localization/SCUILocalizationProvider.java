/*
 * Resolves localized strings for the UI and tracks which resource bundles this instance has
 * registered with YFCI18NUtils. init registers the two platform bundles through registerBundle.
 * getString looks up messages for the user's YFCLocale, and getDBString delegates to Util using
 * the current request.
 */
package com.obbenor.ui.web.platform.localization;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUIUserPreferences;
import com.obbenor.ui.web.framework.extensions.ISCUILocale;
import com.obbenor.ui.web.framework.extensions.ISCUILocalizationProvider;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;

import java.util.HashSet;

public class SCUILocalizationProvider implements ISCUILocalizationProvider{

  private static YFCLogCategory cat = YFCLogCategory.instance(SCUILocalizationProvider.class);
  
  /**
   * Names already passed to YFCI18NUtils by this instance; a separate provider instance starts
   * empty and would register them again.
   */
  private HashSet loadedBundle = new HashSet();

  /**
   * Derives the script name by suffix; for example, "orderForm" gives "orderForm_bundle.js".
   */
  public String getBundleFor(String formName) {
    return formName + "_bundle.js";
  }

  public String getDBString(SCUIContext uiContext, String message) {
    String mssg = Util.getInstance().getDBString( uiContext.getRequest(),message);
    
    if (cat.isDebugEnabled())
      cat.debug("SCUILocalizationProvider: getDBString returned" + mssg);
    
    return mssg;
 }

  public String getString(SCUIContext uiContext, String message) {
   
    YFCLocale yfcLocal = null;
    
    SCUIUserPreferences userPref = uiContext.getUserPreferences();
    
    // The YFCLocale is used only when the preferences hold an SCUILocale; with no preferences or
    // another locale type, null is passed to YFCI18NUtils.getString.
    if(userPref != null){
      ISCUILocale locale = uiContext.getUserPreferences().getLocale();
    
      if (locale != null && locale instanceof SCUILocale)
        yfcLocal = ((SCUILocale) locale).getYFCLocale();
    }
    
    String mssg = YFCI18NUtils.getString(message,yfcLocal);
    
    if (cat.isDebugEnabled())
      cat.debug("SCUILocalizationProvider: getString returned" + mssg);
    
    return mssg;
 
  }

  public void init() {
    registerBundle("resources/scuiplatbundle");
    registerBundle("resources/scuiplatimplbundle");
  }

  public void registerBundle(String bundleName){
    // Skips names already registered, so calling init or registerBundle again does not add the
    // same bundle twice.
    if (loadedBundle.contains(bundleName) == false){
    YFCI18NUtils.addResourceBundle(bundleName, true);
    
    loadedBundle.add(bundleName);
    if (cat.isDebugEnabled())
      cat.debug("SCUILocalizationProvider: loaded " + bundleName + " bundle");
    }
  }

}
