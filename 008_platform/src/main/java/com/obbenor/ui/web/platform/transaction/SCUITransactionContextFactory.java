/*
 * Builds a transaction context for each UI transaction by logging into the backend through
 * APIManager and storing the returned login object under the YFCTransactionObject key. Releasing
 * the context reads that same object back and logs it out. The locale comes from the user's
 * preferences. The last login argument is the negation of api.security.console.enabled, which
 * defaults to true, so with no setting it is false.
 */
package com.obbenor.ui.web.platform.transaction;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContext;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContextFactory;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCLocale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionEvent;

/**
 * @exclude
 */
public class SCUITransactionContextFactory
implements ISCUITransactionContextFactory
{
  public static final String YFC_TRANSACTION_OBJECT = "YFCTransactionObject";

  public ISCUITransactionContext createTransactionContext(SCUIContext uiContext)
  {
    HttpServletRequest request = uiContext.getWebContext().getRequest();
    Object obj = APIManager.getInstance().login(request, YFCLocale.getYFCLocale(uiContext.getUserPreferences().getLocale().getLocaleCode()), !YFCConfigurator.getInstance().getBooleanProperty("api.security.console.enabled", true));
    SCUITransactionContext transactionContext = new SCUITransactionContext();
    transactionContext.addTransactionObject("YFCTransactionObject", obj);
    return transactionContext;
  }

  public void init()
  {
  }

  public void releaseTransactionContext(ISCUITransactionContext transactionContext, SCUIContext uiContext)
  {
    Object obj = transactionContext.getTransactionObject("YFCTransactionObject");
    // Logs out whatever object creation stored; SCUIPlatformUtils reads the same key to run API
    // calls against it.
    APIManager.getInstance().logout(obj, uiContext.getRequest());
  }

  public void sessionDestroyed(HttpSessionEvent sessionEvent)
  {
  }
}
