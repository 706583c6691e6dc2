/*
 * Keeps one localization provider per application id, created by reflection from the servlet init
 * parameter "scui-localization-provider". Providers are created lazily: getString, getDBString,
 * getBundleFor and registerBundle read the map and load a provider on a miss. Every provider
 * passes through setLocalizationProvider, which calls init() before storing it, so stored entries
 * have been initialized. Loading failures are logged and rethrown as SCUIException with the cause
 * attached.
 */
package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUILocalizationProvider;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.slf4j.Logger;

public class SCUILocalizationHelper {

    /**
     * Application id to its provider. Writes and the initializeLocalizationProvider re-check run
     * under the class lock; getLocalizationProvider(String) reads without it.
     */
    private static Map localizationProviderMap = new HashMap();

    public static ISCUILocalizationProvider loadLocalizationProvider(SCUIContext uiContext) {
        return loadLocalizationProvider(uiContext.getServletContext());
    }

    /**
     * Lazily load the localization provide configured for the app
     * 
     * @param servletContext
     */
    public static ISCUILocalizationProvider loadLocalizationProvider(ServletContext servletContext) {
        // Each call builds a new instance and replaces any stored provider, so callers check the
        // map first and load only on a miss.
        Logger logger = SCUILoggerHelper.getLogger(SCUILocalizationHelper.class);
        String localizationProviderClassName = servletContext
                                                                 .getInitParameter("scui-localization-provider");

        try {
            Class localizationProviderClass = Class.forName(localizationProviderClassName);

            // Needs an accessible no-argument constructor; a class not implementing
            // ISCUILocalizationProvider fails here with ClassCastException.
            ISCUILocalizationProvider appLocalizationProvider = (ISCUILocalizationProvider) localizationProviderClass
                                                                                                                      .newInstance();
            setLocalizationProvider(servletContext, appLocalizationProvider);
            return appLocalizationProvider;
        } catch (ClassNotFoundException e) {
            if (logger.isErrorEnabled()) {
                logger
                        .error("SCUILocalizationHelper: Unable to locate localization provider class - "
                               + localizationProviderClassName);
                logger.error("SCUILocalizationHelper: Throwing Exception");
            }
            throw new SCUIException(
                                    "Unable to locate localization provider class - " + localizationProviderClassName,
                                    e);
        } catch (InstantiationException e) {

            if (logger.isErrorEnabled()) {
                logger
                        .error("SCUILocalizationHelper: Failed to instantiate localization provider class - "
                               + localizationProviderClassName);
                logger.error("SCUILocalizationHelper: Throwing Exception");
            }
            throw new SCUIException(
                                    "Failed to instantiate localization provider class - " + localizationProviderClassName,
                                    e);
        } catch (IllegalAccessException e) {
            if (logger.isErrorEnabled()) {
                logger
                        .error("SCUILocalizationHelper: Illegal Access Exception while initializing localization provider class - "
                               + localizationProviderClassName);
                logger.error("SCUILocalizationHelper: Throwing Exception");
            }
            throw new SCUIException(
                                    "Illegal Access Exception while initializing localization provider class - "
                                            + localizationProviderClassName,
                                    e);
        } catch (ClassCastException e) {
            if (logger.isErrorEnabled()) {
                logger
                        .error("SCUILocalizationHelper: Cannot cast "
                               + localizationProviderClassName
                               + " to type ISCUILocalizationProvider");
                logger.error("SCUILocalizationHelper: Throwing Exception");
            }
            throw new SCUIException("Cannot cast "
                                    + localizationProviderClassName
                                    + " to type ISCUILocalizationProvider", e);
        }
    }

    public static void setLocalizationProvider(SCUIContext uiContext,
            ISCUILocalizationProvider localizationProvider) {
        setLocalizationProvider(uiContext.getServletContext(), localizationProvider);
    }

    public static void setLocalizationProvider(ServletContext servletContext,
            ISCUILocalizationProvider localizationProvider) {
        setLocalizationProvider(SCUIUtils.getApplicationId(servletContext), localizationProvider);
    }

    /**
     * init() runs before put, so if it throws the map keeps its previous entry and the exception
     * reaches the caller.
     */
    private static synchronized void setLocalizationProvider(String applicationId,
            ISCUILocalizationProvider localizationProvider) {
        if (getLocalizationProvider(applicationId) != null)
            ;
        localizationProvider.init();
        localizationProviderMap.put(applicationId, localizationProvider);
    }

    public static ISCUILocalizationProvider getLocalizationProvider(SCUIContext uiContext) {
        return getLocalizationProvider(uiContext.getServletContext());
    }

    public static ISCUILocalizationProvider getLocalizationProvider(ServletContext servletContext) {
        return getLocalizationProvider(SCUIUtils.getApplicationId(servletContext));
    }

    /**
     * Returns null for an application with no provider stored yet.
     */
    private static ISCUILocalizationProvider getLocalizationProvider(String applicationId) {
        return (ISCUILocalizationProvider) localizationProviderMap.get(applicationId);
    }

    public static String getDBString(SCUIContext uiContext, String message) {
        ISCUILocalizationProvider appLocalizationProvider = getLocalizationProvider(uiContext);

        // On a miss, initialization takes the class lock and re-checks before loading.
        if (appLocalizationProvider == null)
            appLocalizationProvider = initializeLocalizationProvider(uiContext);
        // If there is still no provider, the message is returned unchanged.
        if (appLocalizationProvider == null)
            return message;
        return appLocalizationProvider.getDBString(uiContext, message);
    }

    public static String getString(SCUIContext uiContext, String message) {
        ISCUILocalizationProvider appLocalizationProvider = getLocalizationProvider(uiContext);

        if (appLocalizationProvider == null)
            appLocalizationProvider = initializeLocalizationProvider(uiContext);
        if (appLocalizationProvider == null)
            return message;
        return appLocalizationProvider.getString(uiContext, message);
    }

    /**
     * Works from a servlet context alone and calls loadLocalizationProvider directly rather than
     * through the locked initializeLocalizationProvider.
     */
    public static void registerBundle(String bundleName, ServletContext context) {
        ISCUILocalizationProvider appLocalizationProvider = getLocalizationProvider(context);
        if (appLocalizationProvider == null)
            appLocalizationProvider = loadLocalizationProvider(context);
        appLocalizationProvider.registerBundle(bundleName);
    }

    public static String getBundleFor(SCUIContext uiContext, String name) {
        ISCUILocalizationProvider appLocalizationProvider = getLocalizationProvider(uiContext);
        if (appLocalizationProvider == null)
            appLocalizationProvider = initializeLocalizationProvider(uiContext);
        return appLocalizationProvider.getBundleFor(name);
    }

    /**
     * Holds the class lock while re-reading the map, so when two threads miss together the second
     * finds the first one's provider and does not load another. The lock is the same one
     * setLocalizationProvider(String) takes, and the reentrant monitor lets loading call it.
     */
    private static synchronized ISCUILocalizationProvider initializeLocalizationProvider(
            SCUIContext uiContext) {
        ISCUILocalizationProvider appLocalizationProvider = getLocalizationProvider(uiContext);
        if (appLocalizationProvider != null)
            return appLocalizationProvider;
        return loadLocalizationProvider(uiContext);

    }

}
