/*
 * Resolves a home page provider for each application from the servlet init parameter
 * "scui-loginhomepage-provider", instantiating the named class by reflection and caching the
 * result in a shared map keyed by application id. getHomePageProvider checks the cache and, on a
 * miss, calls loadHomePageProvider, which stores its outcome through setHomepageProvider; the
 * value is then read back from the map. A void parameter stores null, so the application counts as
 * resolved and is not looked up again. Reflection failures are logged and rethrown as
 * SCUIException.
 */
package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIHomePageProvider;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;

import javax.servlet.ServletContext;

import org.slf4j.Logger;

/**
 * The Helper class for resolving the correct home page provider
 */
public class SCUIHomePageHelper {

    /**
     * Application id to provider, where a null value means "resolved, none configured". Every read
     * and write locks on this map object itself.
     */
    private static HashMap		   homePageProviderMap = new HashMap();

    /**
     * Load the home page provider
     * 
     * @param servletContext
     */
    public static ISCUIHomePageProvider loadHomePageProvider(ServletContext servletContext) {
        Logger logger = SCUILoggerHelper.getLogger(SCUIHomePageHelper.class);
        try {
            String homePageProviderClassName = servletContext
                                                                           .getInitParameter("scui-loginhomepage-provider");
            // Storing null here matters because getHomePageProvider tests containsKey, not the
            // value, to decide whether loading is still needed.
            if (SCUIUtils.isVoid(homePageProviderClassName)) {
                setHomepageProvider(servletContext, null);
                return null;
            }

            // Class.forName(String) resolves the name with the class loader that defined this
            // helper class.
            Class homePageProviderClass = Class.forName(homePageProviderClassName);

            // newInstance needs an accessible no-argument constructor; a class that does not
            // implement ISCUIHomePageProvider fails on this cast with ClassCastException.
            ISCUIHomePageProvider appHomePageProvider = (ISCUIHomePageProvider) homePageProviderClass
                                                                                                      .newInstance();
            setHomepageProvider(servletContext, appHomePageProvider);
            return appHomePageProvider;
        } catch (ClassNotFoundException e) {
            if (logger.isErrorEnabled()) {
                logger
                        .error("SCUIHomePageHelper: Class not Found Exception while initializing home page provider");
                logger.error("SCUIHomePageHelper: Throwing Exception");
            }
            throw new SCUIException(
                                    "Class not Found Exception while initializing home page provider");
        } catch (InstantiationException e) {

            if (logger.isErrorEnabled()) {
                logger
                        .error("SCUIHomePageHelper: Instantiation Exception while initializing home page provider");
                logger.error("SCUIHomePageHelper: Throwing Exception");
            }
            throw new SCUIException(
                                    "Instantiation Exception while initializing home page provider");
        } catch (IllegalAccessException e) {
            if (logger.isErrorEnabled()) {
                logger
                        .error("SCUIHomePageHelper: Illegal Access Exception while initializing home page provider");
                logger.error("SCUIHomePageHelper: Throwing Exception");
            }
            throw new SCUIException(
                                    "Illegal Access Exception while initializing home page provider");
        } catch (ClassCastException e) {
            if (logger.isErrorEnabled()) {
                logger
                        .error("SCUIHomePageHelper: Class Cast Exception while initializing home page provide");
                logger.error("SCUIHomePageHelper: Throwing Exception");
            }
            throw new SCUIException(
                                    "Class Cast Exception while initializing home page provider");
        }
    }

    /**
     * Maps the servlet context to its application id so both load paths use the same key as
     * getHomePageProvider.
     */
    private static void setHomepageProvider(ServletContext servletContext,
            ISCUIHomePageProvider appHomePageProvider) {
        setHomepageProvider(SCUIUtils.getApplicationId(servletContext), appHomePageProvider);
    }

    private static void setHomepageProvider(String applicationId,
            ISCUIHomePageProvider appHomePageProvider) {
        synchronized (homePageProviderMap) {
            homePageProviderMap.put(applicationId, appHomePageProvider);
        }
    }

    /**
     * Get the configured home page provider
     * 
     * @param uiContext
     * @return the home page provider, or null if none is configured
     */
    public static ISCUIHomePageProvider getHomePageProvider(SCUIContext uiContext) {
        String applicationId = SCUIUtils.getApplicationId(uiContext);
        boolean loaded;
        // containsKey rather than get() != null, so an application whose parameter is void (stored
        // as null) is not reloaded on every call.
        synchronized (homePageProviderMap) {
            loaded = homePageProviderMap.containsKey(applicationId);
        }
        if (!loaded) {
            // The returned provider is ignored; the map read below returns whatever this call
            // stored, including null.
            loadHomePageProvider(uiContext.getServletContext());
        }
        synchronized (homePageProviderMap) {
            return (ISCUIHomePageProvider) homePageProviderMap.get(applicationId);
        }
    }

}
