package com.obbenor.ui.web.platform.helpers;

import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.listeners.SCUISessionListener;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.extensions.ISCUIRequestValidator;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

/**
 * Keeps one set of request validators per application id, loaded from context params the first
 * time that application asks for them, and passes session-destroyed events on to those validators.
 */
public class SCUIRequestValidatorHelper
{

  private static final YFCLogCategory logger = YFCLogCategory
    .instance(SCUIRequestValidatorHelper.class);
  
  /**
   * Registered with the session listener in the static block, so every destroyed session reaches
   * the validators of the application that owns the session.
   */
  private static ISCUISessionAware sessionAware = new ISCUISessionAware()
  {
    @Override
    public void sessionDestroyed(HttpSessionEvent sessionEvent)
    {
      HashSet requestValidatorSet = SCUIRequestValidatorHelper
        .getRequestValidators(SCUIUtils.getApplicationId(sessionEvent
          .getSession()));
      // A session whose application never loaded validators gets no map entry, so null here is
      // expected and means there is nothing to notify.
      if (requestValidatorSet == null || requestValidatorSet.size() == 0)
      {
        return;
      }

      Iterator it = requestValidatorSet.iterator();
      while (it.hasNext())
      {
        ISCUIRequestValidator requestValidator = (ISCUIRequestValidator) it
          .next();
        requestValidator.sessionDestroyed(sessionEvent);
      }
    }
  };

  private static HashMap requestValidatorsMap;

  /**
   * The listener is added once, at class load, which keeps the session hook from being registered
   * twice.
   */
  static
  {
    // Register for session destroyed event
    SCUISessionListener.addListener(sessionAware);
    requestValidatorsMap = new HashMap();
  }

  /**
   * This method loads all the classes implementing ISCUIRequestValidator which
   * are mentioned with scui-request-validator prefix in context params.
   * 
   * @param servletContext
   */
  @SuppressWarnings("unchecked")
  public static HashSet loadRequestValidators(ServletContext servletContext)
  {
    try
    {
      HashSet requestValidatorsSet = new HashSet();

      Enumeration e = servletContext.getInitParameterNames();

      while (e.hasMoreElements())
      {
        String name = (String) e.nextElement();
        // Matches any param whose name starts with this prefix, so several validators can be
        // listed under names like scui-request-validator1 and scui-request-validator2.
        if (name.startsWith("scui-request-validator"))
        {
          String requestValidatorClassName = servletContext
            .getInitParameter(name);
          // Each named class needs a public no-argument constructor and must implement
          // ISCUIRequestValidator, otherwise one of the catch blocks below turns the failure into
          // an SCUIException.
          Class requestValidatorClass = Class.forName(requestValidatorClassName);

          ISCUIRequestValidator appRequestValidator = ((ISCUIRequestValidator) requestValidatorClass
            .newInstance());
          if (appRequestValidator != null)
          {
            // init runs before the validator goes into the set, so a validator that is returned
            // has always been initialised.
            appRequestValidator.init(servletContext);
            requestValidatorsSet.add(appRequestValidator);
          }
        }
      }
      // The set is stored even when it is empty, so the containsKey checks later stop the init
      // params from being scanned again for this application.
      setRequestValidator(servletContext, requestValidatorsSet);
      return requestValidatorsSet;
    }
    catch (ClassNotFoundException e)
    {
      // Only the exception type is logged and passed on, not the class name or cause, so the
      // failing param has to be found from the context params.
      if (logger.isEnabledFor(YFCLogLevel.ERROR))
      {
        logger
          .error("SCUIRequestValidatorHelper: Class not Found Exception while initializing request validators");
        logger
          .error("SCUIRequestValidatorHelper: Throwing Exception");
      }
      throw new SCUIException(
        "Class not Found Exception while initializing request validators");
    }
    catch (InstantiationException e)
    {
      if (logger.isEnabledFor(YFCLogLevel.ERROR))
      {
        logger
          .error("SCUIRequestValidatorHelper: Instantiation Exception while initializing request validators");
        logger
          .error("SCUIRequestValidatorHelper: Throwing Exception");
      }
      throw new SCUIException(
        "Instantiation Exception while initializing request validators");
    }
    catch (IllegalAccessException e)
    {
      if (logger.isEnabledFor(YFCLogLevel.ERROR))
      {
        logger
          .error("SCUIRequestValidatorHelper: Illegal Access Exception while initializing request validators");
        logger
          .error("SCUIRequestValidatorHelper: Throwing Exception");
      }
      throw new SCUIException(
        "Illegal Access Exception while initializing request validators");
    }
    catch (ClassCastException e)
    {
      if (logger.isEnabledFor(YFCLogLevel.ERROR))
      {
        logger
          .error("SCUIRequestValidatorHelper: Class Cast Exception while initializing request validators");
        logger
          .error("SCUIRequestValidatorHelper: Throwing Exception");
      }
      throw new SCUIException(
        "Class Cast Exception while initializing request validators");
    }
  }

  /**
   * This method puts the requestValidators Set to the requestValidatorsMap
   * (key: Applicationid, value: requestValidatorsSet)
   * 
   * @param servletContext
   * @param requestValidatorsSet
   */
  private static void setRequestValidator(ServletContext servletContext,
    HashSet requestValidatorsSet)
  {
    setRequestValidator(SCUIUtils.getApplicationId(servletContext),
      requestValidatorsSet);
  }

  /**
   * This method puts the requestValidators Set to the requestValidatorsMap
   * (key: Applicationid, value: requestValidatorsSet).
   * 
   * @param applicationId
   * @param requestValidatorsSet
   */
  @SuppressWarnings("unchecked")
  private static void setRequestValidator(String applicationId,
    HashSet requestValidatorsSet)
  {
    requestValidatorsMap.put(applicationId, requestValidatorsSet);
  }

  /**
   * This method returns the HashSet containing the list of request validators
   * registered in the context params.
   * 
   * Returns the request validators for specific application
   * 
   * @param uiContext
   * @return
   */
  public static HashSet getRequestValidators(SCUIContext uiContext)
  {
    // A context whose application has no entry yet triggers loading through its servlet context,
    // so this method returns the stored set, possibly empty, whenever loading succeeds.
    String applicationId = SCUIUtils.getApplicationId(uiContext);
    // initialize request validators in case not found.
    if (!requestValidatorsMap.containsKey(applicationId))
    {
      getRequestValidators(uiContext.getServletContext());
    }
    return (HashSet) requestValidatorsMap.get(applicationId);
  }

  /**
   * This method returns the HashSet containing the list of request validators
   * registered in the context params based on the applicationId.
   * 
   * Returns all the request validators registered for the application
   * 
   * @param applicationId
   * @return
   */
  private static HashSet getRequestValidators(String applicationId)
  {
    // Never loads; the session hook uses it so that ending a session cannot start validator
    // loading.
    return (HashSet) requestValidatorsMap.get(applicationId);
  }

  /**
   * This method returns the HashSet containing the list of request validators
   * registered in the context params based on the application context.
   * 
   * Returns all the request validators registered for the application
   * 
   * @param servletContext
   * @return
   */
  public static HashSet getRequestValidators(ServletContext servletContext)
  {
    // initialize request validators in case not found.
    if (!requestValidatorsMap.containsKey(SCUIUtils
      .getApplicationId(servletContext))) loadRequestValidators(servletContext);
    return (HashSet) requestValidatorsMap.get(SCUIUtils
      .getApplicationId(servletContext));

  }

}
