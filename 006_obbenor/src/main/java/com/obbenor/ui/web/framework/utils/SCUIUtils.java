package com.obbenor.ui.web.framework.utils;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.security.dv.web.SCUIRequestValidationException;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.event.SCUIEventRegistery;
import com.obbenor.ui.web.framework.extensions.ISCUILocale;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContext;
import com.obbenor.ui.web.framework.helpers.SCUIAuthorizationHelper;
import com.obbenor.ui.web.framework.helpers.SCUIJSLibraryHelper;
import com.obbenor.ui.web.framework.helpers.SCUILocalizationHelper;
import com.obbenor.ui.web.framework.helpers.SCUITransactionContextHelper;
import com.obbenor.ui.web.framework.jslib.SCUIJSIncludeFile;
import com.obbenor.ui.web.framework.jslib.SCUIJSLibraryMetaData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SCUIUtils {

    private static boolean devMode;
    private static boolean isRequestLogEnabledInCtx = false;
    private static boolean isRequestLogEnabled = false;
    private static boolean extBundleCompatabilityMode = false;

    /**
     * Returns if the application is running in development  mode or not.
     * When application is running in development mode, resource lookups
     * are not cached.
     * @return boolean true if application is running in dev mode
     */
    public static boolean isDevMode() {
        return devMode;
    }

    /**
     * Sets the development mode and notifies the listeners of the change.
     * @param mode
     */
    public static void setDevMode(boolean mode) {
    	devMode = mode;
    	// Listeners are notified only when the event is registered. Entries cached before the
    	// switch stay in the caches.
    	if (SCUIEventRegistery.isEventRegistered("wufDevModeChange")) {
            SCUIEventRegistery.notifyEvent("wufDevModeChange", mode);
        }
    }

    /**
     * Return whether we are in compatibility mode or not.
     * 
     * @return
     */
    public static boolean isExtBundleCompatabilityMode() {
        return extBundleCompatabilityMode;
    }

    /**
     * Sets whether we are in compatibility mode or not.
     * @param extBundleCompatabilityMode
     */
    public static void setExtBundleCompatabilityMode(boolean extBundleCompatabilityMode) {
        SCUIUtils.extBundleCompatabilityMode = extBundleCompatabilityMode;
    }

    /**
     * Registers the "Everything" target of ext.jsb as the "extAll" library in SCUIJSLibraryRegistry.
     * All the included js files are made relative to the ext/source directory.
     * 
     * @param context
     */
    public static void registerExtJSBTarget(ServletContext context) {
        InputStream is = context.getResourceAsStream("/ext/source/ext.jsb");
        // A missing or unparsable ext.jsb leaves the registry unchanged and raises no error.
        if (is == null) {
            return;
        }
        Document doc = SCXmlUtils.createFromStream(is);
        if (doc == null) {
            return;
        }
        ListIterator it = SCXmlUtils.getChildren(doc.getDocumentElement(), "target").listIterator();
        while(it.hasNext()) {
            Element el = (Element) it.next();
            String targetName = el.getAttribute("name");
            // Only the first target named "Everything" (in any case) is registered, and the method
            // returns right after.
            if ("Everything".equalsIgnoreCase(targetName)) {
                Document newDoc = SCXmlUtils.createDocument("project");
                Element newEl = SCXmlUtils.importElement(newDoc.getDocumentElement(), el);
                newEl.setAttribute("name", "extAll");
                // allowDynamicLoad "false" keeps extAll out of getJSLibraryDefinitions.
                newEl.setAttribute("allowDynamicLoad", "false");
                newEl.setAttribute("file", "/ext/ext-all.js");
                ListIterator li = SCXmlUtils.getChildren(newEl, "include").listIterator();
                while(li.hasNext()) {
                    Element includeEl = (Element) li.next();
                    // Backslashes become '/', so "src\core\Ext.js" turns into
                    // "/ext/source/src/core/Ext.js".
                    includeEl.setAttribute("name", "/ext/source/" + includeEl.getAttribute("name").replace("\\", "/"));
                }
                SCUIJSLibraryHelper.getJSLibraryRegistry(context).loadJSLibrariesData(newDoc);
                return;
            }
        }
    }

    /**
     * Returns last modified time of a file. The first time a name is asked for,
     * the current time is stored and returned from then on.
     * @param name
     * @param session
     * @return lastModifiedTime
     */
    public static long getLastModifiedTime(String name, HttpSession session) {
        // In development mode each call returns a new value, so URLs built from it never match a
        // cached copy.
        if (devMode) { // If in dev mode, return current time.. So that it will force no caching
            return System.currentTimeMillis();
        }
        SCUIApplicationCacheHolder appCacheHolder = SCUIApplicationCacheManager
                .getCacheFor(session.getServletContext());
        Long retTime = (Long) appCacheHolder.getLastModifiedTimeStampMap().get(name);
        if (retTime != null) {
            return retTime.longValue();
        }
        // Outside development mode the first call's time is kept for that name, and later calls
        // return it unchanged.
        retTime = new Long(System.currentTimeMillis());
        appCacheHolder.getLastModifiedTimeStampMap().put(name, retTime);
        return retTime.longValue();
    }

    /**
     * This API returns the application id.
     * by default applicationId will return 'YFSSYS00004' if
     * the 'console-application-id' context parameter is not set
     * @param session
     * @return applicationId that should be used for resource discovery
     */
    public static String getApplicationId(HttpSession session) {
        return getApplicationId(session.getServletContext());
    }

    public static String getApplicationId(ServletContext servletContext) {
        String retVal = servletContext.getInitParameter("console-application-id");
        // A blank parameter also falls back to the fixed id.
        if (isVoid(retVal)) {
            retVal = "YFSSYS00004";
        }
        return retVal;
    }

    public static String getApplicationId(SCUIContext uiContext) {
        return getApplicationId(uiContext.getServletContext());
    }

    /**
     * Call the equals API on obj1 with obj2. If
     * obj1 is null then return true if obj2 is null.
     * @param obj1
     * @param obj2
     * @return
     */
    public static boolean equals(Object obj1, Object obj2) {
        // Null and blank strings compare equal to each other. equals(null, "  ") is true, but
        // equals("a", "a ") is false.
        if (!isVoid(obj1)) {
            return obj1.equals(obj2);
        } else {
            return isVoid(obj2);
        }
    }

    /**
     * Return true if the obj refrence is null or is a length zero String.
     * @param obj
     * @return
     */
    public static boolean isVoid(Object obj) {
        if (obj == null) {
            return true;
        }
        // Only null and strings can be void. An empty array, map or collection is not void.
        if ((obj instanceof java.lang.String)) {
            return ((String) obj).trim().length() == 0;
        } else {
            return false;
        }
    }

    /**
     * Return true if the text refrence is null or is a length zero String.
     * @param text
     * @return
     */
    public static boolean isVoid(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * For a given name of file, this function discovers the localized version of the file.
     * discovery algorithm :
     * first logged in user's locale will be used and localized file for <language>/<country>/<variant> will 
     * be discovered. If variant is null, then <language>/<country> will be used.
     * If there is no file discovered during localized resource discovery, then the file
     * corresponding to system default locale <language>/<country>/<variant> will be used.
     * If there is still no file discovered, the incoming file name will be used
     * @param path
     */
    public static String discoverResource(String path, SCUIContext uiContext) {
        return discoverResource(path, uiContext, null);
    }

    /**
     * For a given name of file, this function discovers the localized version of the file.
     * discovery algorithm :
     * first logged in user's locale will be used and localized file for <language>/<country>/<variant> will 
     * be discovered. If variant is null, then <language>/<country> will be used.
     * If there is no file discovered during localized resource discovery, then the file
     * corresponding to system default locale <language>/<country>/<variant> will be used.
     * If there is still no file discovered, the incoming file name will be used
     * @param path
     */
    public static String discoverResource(String path, SCUIContext uiContext, Locale lc) {
        Logger logger = SCUILoggerHelper.getLogger(SCUIUtils.class);
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIUtils: Discovering localized resource for " + path);
        }
        // do not use UNC, use logical path
        if (isVoid(path)) {
            // return null only if there the path is null
            // otherwise return empty string
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIUtils: discoverResource called with a null path. Returning null.");
            }
            return path;
        }
        path = path.replace("\\", "/");
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        Locale locale = null;
        Locale defaultLocale = null;
        String localeSpecificName = null;
        // With an explicit locale, defaultLocale stays null. The fallback to the system default
        // locale below is then skipped, and only the given locale is searched.
        if (lc == null) {
            ISCUILocale uiLocale = uiContext.getUserPreferences().getLocale();
            locale = uiLocale.getJLocale();
            defaultLocale = uiLocale.getDefaultSystemLocale();
            localeSpecificName = makeLocaleSpecificName(path, uiLocale);
        }
        else {
            locale = lc;
            localeSpecificName = path + constructLocaleCode(lc);
        }
        SCUIApplicationCacheHolder cacheHolder = SCUIApplicationCacheManager.getCacheFor(uiContext);
         // The cache key joins the path and the locale code, so each path has one entry per
         // locale. With an explicit locale fr_CA and path "/js/app.js" the key is
         // "/js/app.jsfr_CA". The first check runs without the lock, so cache hits never wait.
         if (cacheHolder.localizedResourceMap.containsKey(localeSpecificName)) {
            String retVal = (String) cacheHolder.localizedResourceMap.get(localeSpecificName);
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIUtils: Found one entry in cache .. Reurning " + retVal);
            }
            return retVal;
        }
        // The check is repeated under the lock so that two threads missing the same key do not
        // both probe the servlet context and both write the entry.
        synchronized (cacheHolder.localizedResourceMap) {
            if (cacheHolder.localizedResourceMap.containsKey(localeSpecificName)) {
                String retVal = (String) cacheHolder.localizedResourceMap.get(localeSpecificName);
                if (logger.isDebugEnabled()) {
                    logger.debug("SCUIUtils: Found one entry in cache .. Reurning " + retVal);
                }
                return retVal;
            }
            String retVal = getLocalizedFile(path, locale, uiContext);
            if (retVal == null) {
                // A second lookup for the system default locale is made only when one is known and
                // it differs from the user locale in language, country or variant.
                if(defaultLocale == null || (locale != null && locale.getLanguage().equals(defaultLocale.getLanguage()) && locale.getCountry().equals(defaultLocale.getCountry()) && locale.getVariant().equals(defaultLocale.getVariant()))) {
                    //if problem is that user locale and default locale are same
                    //then do not need to redo for default locale
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("SCUIUtils: Could not find localized file for user locale. Looking for default locale");
                    }
                    retVal = getLocalizedFile(path, defaultLocale, uiContext);
                }
            }
            if (retVal == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("SCUIUtils: Could not find any localized file");
                }
                retVal = path;
            }  else {
                if (logger.isDebugEnabled()) {
                    logger.debug("SCUIUtils: Found localized file .. " + retVal);
                }
            }
            // In development mode the result is not cached, so new localized files are found
            // without a restart.
            if (!isDevMode()) {
                cacheHolder.localizedResourceMap.put(localeSpecificName, retVal);
            }
            return retVal;
        }
    }

    /**
     * Used for file existence discovery. The result is cached per file name.
     * @param fileName
     * @param servletContext
     * @return
     */
    public static boolean resourceExists(String fileName, ServletContext servletContext) {
        if (isVoid(fileName)) {
            return false;
        }
        SCUIApplicationCacheHolder cacheHolder = SCUIApplicationCacheManager.getCacheFor(servletContext);
        if (cacheHolder.resouceLookupMap.containsKey(fileName)) {
            return ((Boolean) cacheHolder.resouceLookupMap.get(fileName)).booleanValue();
        }
        synchronized (cacheHolder.resouceLookupMap) {
            if (cacheHolder.resouceLookupMap.containsKey(fileName)) {
                return ((Boolean) cacheHolder.resouceLookupMap.get(fileName)).booleanValue();
            }
            // The stream is opened only to test whether the resource exists, and it is closed at
            // once.
            InputStream inputStream = servletContext.getResourceAsStream(fileName);
            if (inputStream == null) {
                cacheHolder.resouceLookupMap.put(fileName, new Boolean(false));
                return false;
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                // the resource exists, closing failure does not matter
            }
            if (!isDevMode()) {
                cacheHolder.resouceLookupMap.put(fileName, new Boolean(true));
            }
            return true;
        }
    }

    private static String getLocalizedFile(String name, Locale locale, SCUIContext uiContext) {
        Logger logger = SCUILoggerHelper.getLogger(SCUIUtils.class);
        String retVal = null;
        if (locale == null) {
            return retVal;
        }
        ServletContext servletContext = uiContext.getServletContext();
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        String variant = locale.getVariant();
        if (!isVoid(variant)) {
            // Probes run from most to least specific. For fr_CA and "/js/app.js" they are
            // "/localization/fr/CA/js/app.js" and then "/localization/fr/js/app.js". The variant
            // level is tried only when a variant is set.
            retVal = "/localization/" + lang + "/" + country + "/" + variant + name;
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIUtils: Looking for localized file .. " + retVal);
            }
            if (resourceExists(retVal, servletContext)) {
                return retVal;
            }
        }
        retVal = "/localization/" + lang + "/" + country + name;
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIUtils: Looking for localized file .. " + retVal);
        }
        if (resourceExists(retVal, servletContext)) {
            return retVal;
        }
        retVal = "/localization/" + lang + name;
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIUtils: Looking for localized file .. " + retVal);
        }
        if (resourceExists(retVal, servletContext)) {
            return retVal;
        }
        return null;
    }
    
    /**
     * For a given prefix and suffix of file, this function discovers the localized version of the file.
     * discovery algorithm :
     * the given locale will be used and localized file for <language>_<country>_<variant> will 
     * be discovered. If variant is null or no such file exists, then <language>_<country> will be used,
     * and after that <language>.
     * If there is still no file discovered, null will be returned
     * @param prefix
     * @param suffix
     * @param locale
     * @param uiContext
     */
    public static String getLocalizedFile(String prefix, String suffix, Locale locale, SCUIContext uiContext) {
        Logger logger = SCUILoggerHelper.getLogger(SCUIUtils.class);
        String retVal = null;
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIUtils: Discovering file based localized resource for " + prefix + suffix);
        }
        if (suffix == null) {
            suffix = "";
        }
        if ((isVoid(prefix))) {
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIUtils: getLocalizedFile called with a null path. Returning null.");
            }
            return retVal;
        }
        if ((locale == null)) {
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIUtils: getLocalizedFile called with a null locale. Returning null.");
            }
            return retVal;
        }
        // The "<fileBasedLocalization>" prefix keeps these keys apart from the ones
        // discoverResource puts in the same localizedResourceMap.
        String localeSpecificName = makeLocaleSpecificName(prefix, suffix, locale);
        SCUIApplicationCacheHolder cacheHolder = SCUIApplicationCacheManager.getCacheFor(uiContext);
        // containsKey is used instead of a null check because a miss is cached as null. A known
        // miss returns at once instead of probing again.
        if (cacheHolder.localizedResourceMap.containsKey(localeSpecificName)){
            retVal = (String) cacheHolder.localizedResourceMap.get(localeSpecificName);
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIUtils: Found one entry in cache .. Reurning " + retVal);
            }
            return retVal;
        }
        synchronized (cacheHolder.localizedResourceMap) {
            if (cacheHolder.localizedResourceMap.containsKey(localeSpecificName)){
                retVal = (String) cacheHolder.localizedResourceMap.get(localeSpecificName);
                if (logger.isDebugEnabled()) {
                    logger.debug("SCUIUtils: Found one entry in cache .. Reurning " + retVal);
                }
                return retVal;
            }
            ServletContext servletContext = uiContext.getServletContext();
            String lang = locale.getLanguage();
            String country = locale.getCountry();
            String variant = locale.getVariant();
            // Probes run from most to least specific. With prefix "/msg/bundle_", suffix ".js" and
            // locale fr_CA_X, the order is "/msg/bundle_fr_CA_X.js", "/msg/bundle_fr_CA.js" and
            // then "/msg/bundle_fr.js".
            if (!isVoid(variant)) {
                String temp = prefix + lang + "_" + country + "_" + variant + suffix;
                if (logger.isDebugEnabled()) {
                    logger.debug("SCUIUtils: Looking for localized file .. " + temp);
                }
                if (resourceExists(temp, servletContext)) {
                    retVal = temp;
                }
            }
            if (retVal == null) {
                String temp = prefix + lang + "_" + country + suffix;
                if (logger.isDebugEnabled()) {
                    logger.debug("SCUIUtils: Looking for localized file .. " + temp);
                }
                if (resourceExists(temp, servletContext)) {
                    retVal = temp;
                }
            }
            if (retVal == null) {
                String temp = prefix + lang + suffix;
                if (logger.isDebugEnabled()) {
                    logger.debug("SCUIUtils: Looking for localized file .. " + temp);
                }
                if (resourceExists(temp, servletContext)) {
                    retVal = temp;
                }
            }
            if (!isDevMode()) {
                cacheHolder.localizedResourceMap.put(localeSpecificName, retVal);
            }
            return retVal;
        }
    }

    /**
     * Gives back a script tag referring to the bundle.
     * @param uiContext
     * @param name
     * @return script tag for the bundle entry
     */
    public static String getBundleFor(SCUIContext uiContext, String name) {
        String fileName = getBundleName(uiContext, name);
        fileName = discoverResource(fileName, uiContext);
        // The leading '/' is removed because one is added after the context path. With context
        // "/app" and "/js/b.js", the src is "/app/js/b.js".
        if (fileName.startsWith("/")) {
            fileName = fileName.substring(1);
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("<script type=\"text/javascript\" src=\"");
        buffer.append(uiContext.getRequest().getContextPath())
        .append("/")
        .append(fileName);
        buffer.append("\"></script>");
        return buffer.toString();
    }

    /**
     * Returns true if the text is one of "y", "true", "t" or "yes", ignoring case.
     * @param text
     * @return
     */
    public static boolean isTrue(String text) {
        if (isVoid(text)) {
            return false;
        }
        // The text is not trimmed before comparison, so " yes" is false.
        text = text.toLowerCase();
        return "y".equals(text) || "true".equals(text) || "t".equals(text) || "yes".equals(text);
    }

    private static String getBundleName(SCUIContext uiContext, String name) {
        return SCUILocalizationHelper.getBundleFor(uiContext, name);
    }

    /**
     * Returns the <script> tag with the extension js file that need to be included.
     * @param uiContext
     * @param formName
     * @param path
     * @return
     */
    public static String getFormExtenionFiles(SCUIContext uiContext, String formName, String path) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<script type=\"text/javascript\" src=\"");
        buffer.append(uiContext.getRequest().getContextPath());
        // path is concatenated as given, so it must begin and end with '/'. With context "/app",
        // path "/ext/" and form "F", the src is "/app/ext/F_extn.js".
        buffer.append(path)
        	.append(formName).append("_extn.js");
        buffer.append("\"></script>");
        return buffer.toString();
    }

    /**
     * Whether mashup extensions has to be applied or not.
     */
    private static boolean applyMashupExtensions = true;

    /**
     * Return whether mashup extensions has to be applied or not.
     * @return
     */
    public static boolean isApplyMashupExtensions() {
        return applyMashupExtensions;
    }

    /**
     * Set whether mashup extensions has to be applied or not.
     * @param flag
     */
    public static void setApplyMashupExtensions(boolean flag) {
        applyMashupExtensions = flag;
    }

    /**
     * The transactions will be ended before the response
     * is sent back.
     * @param uiContext
     * @return
     */
    public static boolean transactionEndOnRequest(SCUIContext uiContext) {
        String endTransactionContextonResponse = uiContext.getServletContext()
                .getInitParameter("scui-end-transaction-before-response");
        // The default is true when the parameter is absent. Any value that isTrue rejects means
        // false.
        if (isVoid(endTransactionContextonResponse)) {
            return true;
        }
        return isTrue(endTransactionContextonResponse);
    }

    /**
     * The transactions will be ended once mashup request is completed.
     * @param uiContext
     */
    public static boolean transactionEndOnMashup(SCUIContext uiContext) {
        return !transactionEndOnRequest(uiContext);
    }

    /**
     * This function applies caching to the path provided by the user.
     * cache parameter can be
     * 
     * Normal -> No cache prefix is added. Applied by default if argument is not passed
     * never -> the path is prefixed with the current time, so it changes on every call
     * always -> the path is prefixed with the server start time
     * session -> the path is prefixed with the session creation time
     * In development mode no cache prefix is added.
     * @param path
     * @param cache
     * @return
     */
    public static String applyCaching(String path, String cache, SCUIContext uiContext) {
        if (isVoid(path)) {
            return path;
        }
        // The path is normalized before the dev-mode check, so it gains a leading '/' even when no
        // prefix is added.
        path = path.replace("\\", "/");
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (isDevMode() || isVoid(cache)) {
            return path;
        }
        // The prefix changes on every call. At time 12345, "/js/a.js" becomes
        // "/cache/n12345/js/a.js".
        if ("never".equalsIgnoreCase(cache)) {
            long retTime = System.currentTimeMillis();
            path = "/cache/n"+retTime + path;
            return path;
        }
        // The prefix stays the same until the server start time in the application cache changes.
        if ("always".equalsIgnoreCase(cache)) {
            long retTime = SCUIApplicationCacheManager.getCacheFor(uiContext).getServerStartTime();
            path = "/cache/a"+retTime + path;
            return path;
        }
        if ("session".equalsIgnoreCase(cache)) {
            long retTime = uiContext.getSession().getCreationTime();
            path = "/cache/a"+retTime + path;
            return path;
        }
        // cache will not be populated by default. ie cache will be 'normal'
        return path;
    }

    public static long getServerStartTime(ServletContext servletContext) {
        return SCUIApplicationCacheManager.getCacheFor(servletContext).getServerStartTime();
    }

    private static String makeLocaleSpecificName(String prefix, String suffix, Locale locale) {
        prefix = "<fileBasedLocalization>"+prefix;
        if (locale != null) {
            return prefix + constructLocaleCode(locale) + suffix;
        }
        return prefix + suffix;
    }

    private static String makeLocaleSpecificName(String name, ISCUILocale locale) {
        if (locale != null) {
            return name+locale.getLocaleCode();
        }
        return name;
    }

    /**
     * Utility to localize a path (if asked) and then apply caching to it.
     * @param path
     * @param localized
     * @param cache
     * @return
     */
    public static String makeCacheableAndLocalizabel(String path, boolean localized,
            String cache, SCUIContext uiContext) {
        return makeCacheableAndLocalizabel(path,localized,cache,uiContext,null);
    }

    public static String makeCacheableAndLocalizabel(String path,
            boolean localized, String cache, SCUIContext uiContext, Locale lc) {
        if (isVoid(path)) {
            return path;
        }
        path = path.replace("\\", "/");
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        // Localization must run before caching. discoverResource probes real resource paths, and a
        // "/cache/..." prefix would make every probe miss.
        if (localized) {
            path = discoverResource(path, uiContext, lc);
        }
        path = applyCaching(path, cache, uiContext);
        return path;
    }

    public static String getExceptionAsString(Exception exception) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            exception.printStackTrace(pw);
            String exStr = sw.toString();
            sw.close();
            pw.close();
            return exStr;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Parses the cookie vallue which is the part of the http header and break them
     * into individual cookie name - value pair and set it as the part of the cookie map
     * @param request
     * @param cookieValue
     */
    public static void setHeaderCookieInMap(HttpServletRequest request, String cookieValue) {
        // Each pair is split at its first '=', so a value may itself contain '='. "a=1; b=x=y"
        // stores a as "1" and b as "x=y". Tokens without '=' are skipped.
        StringTokenizer st = new StringTokenizer(cookieValue, ";");
        while(st.hasMoreElements()) {
            String token = (String) st.nextElement();
            if (!SCUIUtils.isVoid(token) && token.contains("=")) {
                token = token.trim();
                int index = token.indexOf('=');
                String name = token.substring(0, index).trim();
                String val = token.substring(index + 1, token.length()).trim();
                setCookieInMap(request, name, val);
            }
        }
    }

    /**
     * Sets the cookie in the cookie map. The cookie map is stored in the session.
     * Rather than storing the actual cookie, name and value are
     * stored in the hash map.
     * @param request 
     * @param cookie
     */
    public static void setCookieInMap(HttpServletRequest request, Cookie cookie) {
        setCookieInMap(request, cookie.getName(), cookie.getValue());
    }

    /**
     * Sets the cookie in the cookie map. The cookie map is stored in the session.
     * Rather than storing the actual cookie, name and value are
     * stored in the hash map. Nothing is done if the request has no session.
     * @param request 
     * @param name
     * @param value
     */
    public static void setCookieInMap(HttpServletRequest request, String name, String value) {
        HttpSession session = request.getSession(false);
        if (session == null) {
            return;
        }
        setCookieInMap(session, name, value);
    }

    /**
     * Sets the cookie in the cookie map. The cookie map is stored in the session.
     * Rather than storing the actual cookie, name and value are
     * stored in the hash map.
     * @param session 
     * @param name
     * @param value
     */
    public static void setCookieInMap(HttpSession session, String name, String value) {
        // The name also goes into the name set, so addCookieParam will emit it as a URL parameter.
        Map cookiesMap = getCookiesMap(session, true);
        cookiesMap.put(name, value);
        Set cookieNameSet = getCookiesNameSet(session, true);
        cookieNameSet.add(name);
        session.setAttribute("COOKIES_MAP", cookiesMap);
        session.setAttribute("COOKIES_NAME_SET", cookieNameSet);
    }

    /**
     * Returnes the Cookies map stored in the session. An empty map is returned
     * if the request has no session.
     * @param request
     * @param create
     * @return
     */
    public static Map getCookiesMap(HttpServletRequest request, boolean create) {
        // Without a session a new empty map is returned that is not stored anywhere, so writes to
        // it are lost.
        HttpSession session = request.getSession(false);
        if (session == null) {
            return new HashMap<Object, Object>();
        }
        return getCookiesMap(session, create);
    }

    /**
     * Returnes the Cookies map stored in the session.
     * @param session
     * @param create
     * @return
     */
    public static Map getCookiesMap(HttpSession session, boolean create) {
        // With create false this can return null when the session has no map.
        Map cookiesMap = (Map) session
                .getAttribute("COOKIES_MAP");
        if (create) {
            if (cookiesMap == null) {
                cookiesMap = new HashMap<Object, Object>();
            }
            session.setAttribute("COOKIES_MAP", cookiesMap);
        }
        return cookiesMap;
    }

    /**
     * Returnes the Cookies map stored in the session.
     * @param uiContext
     * @return
     */
    public static Map getCookiesMap(SCUIContext uiContext) {
        HttpSession session = uiContext.getRequest().getSession(false);
        if (session == null) {
            return new HashMap<Object, Object>();
        }
        return getCookiesMap(session, true);
    }

    /**
     * Returnes the Cookies Name set stored in the session.
     * @param request
     * @param create
     * @return
     */
    public static Set getCookiesNameSet(HttpServletRequest request, boolean create) {
        HttpSession session = request.getSession(false);
        if (session == null) {
            return new HashSet();
        }
        return getCookiesNameSet(session, create);
    }

    /**
     * Returnes the Cookies Name set stored in the session.
     * @param session
     * @param create
     * @return
     */
    public static Set getCookiesNameSet(HttpSession session, boolean create) {
        Set cookiesNameSet = (HashSet) session.getAttribute("COOKIES_NAME_SET");
        if (create) {
            if (cookiesNameSet == null) {
                // The first time a set is created, it is seeded from the "cookie.name.*" context
                // parameters.
                cookiesNameSet = getCookiesNameSet(session.getServletContext());
            }
            session.setAttribute("COOKIES_NAME_SET", cookiesNameSet);
        }
        return cookiesNameSet;
    }

    /**
     * Returnes the Cookies Name set stored in the session.
     * @param uiContext
     * @return
     */
    public static Set getCookiesNameSet(SCUIContext uiContext) {
        return getCookiesNameSet(uiContext.getRequest(), true);
    }

    /**
     * Returns a set with the names the cookies configured in the web.xml.
     * All the context init params that starts with "cookie.name." are retrieved.
     * @param servletContext
     * @return
     */
    private static Set getCookiesNameSet(ServletContext servletContext) {
        Set cookieNamesSet = new HashSet();
        Enumeration cookieNameAttrEnum = servletContext.getInitParameterNames();
        while (cookieNameAttrEnum.hasMoreElements()) {
            String paramName = (String) cookieNameAttrEnum.nextElement();
            // The parameter's value, not its name, is taken as the cookie name.
            if (paramName.startsWith("cookie.name.")) {
                String name = servletContext.getInitParameter(paramName);
                cookieNamesSet.add(name);
            }
        }
        return cookieNamesSet;
    }

    /**
     * Checks whether cookies are disabled and returns true.
     * If none returns false.
     * When no explicit setting is found, a check is done to see whether the session id
     * was embedded in the URL rather than sent as a cookie.
     * Results are stored in the session as "isCookieDisabled" attribute so
     * subsequent checks are not needed
     * @param request
     * @return
     */
    public static boolean isCookieDisabled(HttpServletRequest request) {
        boolean retVal = false;
        boolean setCookieVar = false;
        // The checks below run in a fixed order of precedence. First the context parameter, then
        // an explicit value from request parameter, request attribute or session attribute. Then
        // the stored cookie map, then where the session id came from, and last the context
        // parameter again.
        HttpSession session = request.getSession(false);
        // check if init params has cookie disabled param
        if (!isVoid(session)) {
            String initParameter = session.getServletContext().getInitParameter("cookie.disabled");
            // With a session and "cookie.disabled" not true, cookies count as enabled and nothing
            // is recorded.
            if (!isTrue(initParameter)) {
                //cookies are enabled, whether you embed JSSESSION or not.
                return retVal;
            }
        }
        String val = request.getParameter("isCookieDisabled");
        if (isVoid(val)) {
            val = (String) request.getAttribute("isCookieDisabled");
        }
        if (isVoid(val)) {
            if (!isVoid(session)) {
                val  = (String) session
                .getAttribute("isCookieDisabled");
            }
        }
        // An explicit value found here decides the result, and the session-id checks below are
        // skipped.
        if (!isVoid(val)) {
            if (isTrue(val)) {
                retVal = true;
            } else {
                retVal = false;
            }
            setCookieVar = true;
        } else {
            //check the stored cookies map also to find if cookies are disabled
            Map cookiesMap = getCookiesMap(request, false);
            if (!isVoid(cookiesMap)) {
                val = (String) cookiesMap.get("isCookieDisabled");
                if (isVoid(val) && !isVoid(session)) {
                    val = request.getSession(false)
                            .getServletContext().getInitParameter(
                                    "cookie.disabled");
                }
                if (!isVoid(val)) {
                    if (isTrue(val)) {
                        retVal = true;
                    } else {
                        retVal = false;
                    }
                    setCookieVar = true;
                }
            }
        }
        // These checks only run when nothing explicit was found. A session id taken from the URL,
        // or one not taken from a cookie, marks cookies as disabled.
        if (!setCookieVar) {
            if (request.isRequestedSessionIdFromURL()) {
                retVal = true;
                setCookieVar = true;
            }
            if (!request.isRequestedSessionIdFromCookie()) {
                retVal = true;
                setCookieVar = true;
            }
        }
        if (!setCookieVar && !isVoid(session)) {
            val = request.getSession(false)
                    .getServletContext().getInitParameter(
                            "cookie.disabled");
            //if no value is present in the context param,
            //then checks are done whether JSESSIONID is embedded.
            //if value is set in the context param, it has to be true so that
            //url rewritten is enabled
            if (isTrue(val)) {
                retVal = true;
            }
        }
        // A positive result is written to the cookie map, the request and the session, so later
        // calls settle on the explicit value without repeating the checks.
        if (retVal) {
            setCookieInMap(request, "isCookieDisabled", "true");
            request.setAttribute("isCookieDisabled", "true");
            if (session != null) {
                session.setAttribute("isCookieDisabled", "true");
            }
        } else {
            Map cookiesMap = getCookiesMap(request, false);
            // A map that holds only JSESSIONID loses that entry when cookies are enabled.
            if (cookiesMap != null && cookiesMap.size() == 1
                    && cookiesMap.get("JSESSIONID") != null) {
                cookiesMap.remove("JSESSIONID");
            }
        }
        return retVal;
    }

    /**
     * Builds the cookie map from the request cookies and from the request parameters
     * named after the configured cookies, and stores it in the session
     * @param request
     */
    public static void extractCookies(HttpServletRequest request) {
        // Request cookies are stored first and request parameters named after configured cookies
        // second, so a parameter overrides a cookie of the same name. Without a session nothing is
        // stored.
        Cookie[] cookies = request.getCookies();
        if (!isVoid(cookies)) {
            for (int i = 0; i < cookies.length; i++) {
                setCookieInMap(request, cookies[i]);
            }
        }
        Set cookieNames = getCookiesNameSet(request, true);
        Iterator it = cookieNames.iterator();
        while(it.hasNext()) {
            String name = (String) it.next();
            String value = request.getParameter(name);
            if (!isVoid(value)) {
                setCookieInMap(request, name, value);
            }
        }
    }

    /**
     * Adds the cookie parameters to the URL and its return.  This is the wrapper method to be public facing.
     * @param location
     * @return
     */
    public static String addAdditionalParams(String location, HttpServletRequest request) {
        return addAdditionalParams(location, request, true);
    }

    /**
     * Adds the cookie parameters to the URL and its return
     * @param location
     * @return
     */
    public static String addAdditionalParams(String location, HttpServletRequest request, boolean contextCheckNeeded) {     
        String temp = (location == null) ? "" : location.toUpperCase();
        // Null locations and absolute http or https URLs, in any case, are never changed.
        // Parameters are added only when cookies are disabled.
        if (location != null && !temp.startsWith("HTTP://") && !temp.startsWith("HTTPS://")){
            if (isCookieDisabled(request)) {
                // With contextCheckNeeded, protocol-relative URLs ("//host/x") and absolute paths
                // outside the context path are returned unchanged. With context path "/app",
                // "/other/x" stays as it is, while "/app/x" and "page.jsp" get the cookie
                // parameters.
                if (contextCheckNeeded && (location.startsWith("//") || location.startsWith("/") && !location.startsWith(request.getContextPath()))) {
                    return location;
                }
                return addCookieParam(location, request);
            }
        }       
        return location;
    }
            
    /**
     * Add Cookie information to the URI
     * @param uri
     * @param request
     * @return
     */
    public static String addCookieParam(String uri, HttpServletRequest request) {
    	Logger logger = SCUILoggerHelper.getLogger(SCUIUtils.class);
        String retVal = uri;
        Map cookiesMap = getCookiesMap(request, false);
        if (!isVoid(cookiesMap)) {
            // A map holding only the session id adds nothing to the URI.
            if (cookiesMap.size() == 1 && cookiesMap.get("JSESSIONID") != null) {
                return retVal;
            }
            // Only names in the cookie name set are emitted, and only those with a non-blank value
            // in the map. Name and value are URL-encoded as UTF-8.
            Set names = getCookiesNameSet(request, true);
            Iterator it = names.iterator();
            while(it.hasNext()) {
                String name = (String) it.next();
                String value = (String) cookiesMap.get(name);
                if (!isVoid(value)) {
                    try {
                        name = URLEncoder.encode(name, "UTF-8");
                        value = URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("SCUIUtils: Unable to encode cookie " + e);
                        }
                    }
                    retVal = addParam(retVal, name, value);
                }
            }
        }
        return retVal;
    }

    /**
     * Adds the parameter to the query string of the URI, replacing its value if already present
     */
    public static String addParam(String uri, String paramName, String paramValue) {
        // The split happens at the first '?' only. Examples: ("a.jsp", "x", "1") gives
        // "a.jsp?x=1"; ("a.jsp?y=2", "x", "1") gives "a.jsp?y=2&x=1"; ("a.jsp?x=0&y=2", "x", "1")
        // gives "a.jsp?x=1&y=2".
        String[] toks = uri.split("\\?", 2);
        String params = "";
        if (toks.length > 1) {
            params = toks[1];
        }
        if ("".equals(params)) {
            return toks[0]+"?"+paramName+"="+paramValue;
        } else if (params.indexOf(paramName + "=") == -1) {
            return toks[0]+"?"+params + "&" + paramName + "=" + paramValue;
        } else {
            String retVal = "";
            String[] eachParam = params.split("&");
            for (int i = 0; i < eachParam.length; i++) {
                if (i > 0) {
                    retVal += "&";
                }
                String param = eachParam[i];
                if (!param.startsWith(paramName + "=")) {
                    retVal += param;
                } else {
                    retVal += paramName + "=" + paramValue;
                }
            }
            return toks[0]+"?"+retVal;
        }
    }

    /**
     * Converts the cookies map stored in the session to JSON and returnes the string
     * @param uiContext
     * @return
     */
    public static String getCookiesAsJson(SCUIContext uiContext) {
        // This call creates the cookie map in the session when a session exists but has no map
        // yet.
        Map cookiesMap = getCookiesMap(uiContext);
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        boolean flag = false;
        if (!isVoid(cookiesMap)) {
            Set names = cookiesMap.keySet();
            Iterator it = names.iterator();
            while(it.hasNext()) {
                String name = (String) it.next();
                String value = (String) cookiesMap.get(name);
                if (!isVoid(value)) {
                    if (flag) {
                        buf.append(",");
                    }
                    // Keys and values are single-quoted and escaped. Entries with blank values are
                    // left out, and an empty or missing map gives "{}".
                    buf.append("'" + escapeJSString(name) + "': '" + "" + escapeJSString(value) + "" + "'");
                    flag = true;
                }
            }
        }
        buf.append("}");
        return buf.toString();
    }

    /**
     * The result is meant to sit inside a single-quoted JavaScript literal. Quotes and backslashes
     * are escaped so the literal cannot end early.
     */
    private static String escapeJSString(String text) {
        if (text == null) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * If an exception is thrown during ajax request, we will have an instance of 
     * fw exceptiob stored in "SCUI_EXCEPTION_ATTR". This over-loaded method will check for exception in
     * "SCUI_EXCEPTION_ATTR" -> "sc_validation_exception". If noexception is present then return
     *  {success: true} else will retrive the message ,localize the message and convert the message as JSON
     * @param uiContext
     * @return
     */

    public static String getExceptionAsJson(SCUIContext uiContext) {
        // SCUI_EXCEPTION_ATTR takes precedence over sc_validation_exception. An attribute of any
        // other type gives null.
        Object val = uiContext.getAttribute("SCUI_EXCEPTION_ATTR");
        if (val == null) {
            val = uiContext.getAttribute("sc_validation_exception");
        }
        if (val == null) {
            return "response {success:true}";
        }
        if (val instanceof SCUIException) {
            SCUIException exception = ((SCUIException) val);
            return SCUIJSONUtils.getJSONFromXML(exception.
                    getExceptionAsXML(hasStackTracePermission(uiContext)), uiContext);
        } else if (val instanceof SCUIRequestValidationException) {
            SCUIRequestValidationException exception = ((SCUIRequestValidationException) val);
            Element docElement = SCXmlUtils.createDocument("response").getDocumentElement();
            docElement.setAttribute("success", "false");
            String localizedMessage = SCUILocalizationHelper.getString(uiContext, exception.getUserMessage());
            // The localized text is a MessageFormat pattern, and the exception's formatters fill
            // its placeholders.
            localizedMessage = MessageFormat.format(localizedMessage, (Object[]) exception.getUserMessageForammters());
            docElement.setAttribute("em", localizedMessage);
            if (!isVoid(exception.getInputName())) {
                Element fldErrMsgIdEle = SCXmlUtils.createChild(docElement, "errors");
                fldErrMsgIdEle.setAttribute("dvName", exception.getInputName());
                fldErrMsgIdEle .setAttribute("msg", localizedMessage);
            }
            // The stack trace is added only for users who pass hasStackTracePermission.
            if (hasStackTracePermission(uiContext)) {
                docElement.setAttribute("st", getExceptionAsString(exception));
            }
            return  SCUIJSONUtils.getJSONFromXML(docElement, uiContext);
        }
        return null;
    }

    /**
     * USe this api to check if the stack trace based on the resource id defined
     * in Context param 'scui-stacktrace-resourceid'
     * check if the current user has permission to the resource or not.
     * @param uiContext
     * @return
     */
    public static boolean hasStackTracePermission(SCUIContext uiContext) {
        String stackTraceResourceId = uiContext.getServletContext().getInitParameter(
        "scui-stacktrace-resourceid");
        // When the parameter is blank or unset, every user is treated as permitted.
        if (stackTraceResourceId == null || stackTraceResourceId.trim().length() == 0) {
            return true;
        }
        return SCUIAuthorizationHelper.hasPermission(uiContext, stackTraceResourceId);
    }

    public static StringBuffer getJSLibraryDefinitions(SCUIContext uiContext) {
        HashMap map = SCUIJSLibraryHelper.getRegisteredJSLibrariess(uiContext);
        Iterator it = map.keySet().iterator();
        StringBuffer buff = new StringBuffer();
        buff.append("{ ");
        boolean first = true;
        while (it.hasNext()) {
            String libName = (String) it.next();
            SCUIJSLibraryMetaData lib = (SCUIJSLibraryMetaData) map.get(libName);
            // Only libraries that allow dynamic loading are listed.
            if (!lib.isAllowDynamicLoad()) {
                continue;
            }
            StringBuffer libBuff = convertJSLibrary(lib, uiContext);
            if (!first) {
                buff.append(",");
            } else {
                first = false;
            }
            buff.append(libBuff);           
        }
        buff.append("\n}");
        return buff;
    }

    /**
     * Returnes the js files as arraj list., that should be loaded
     * for a single library and its dependent libraries
     * @param libName
     */
    public static ArrayList getJSFilesForLibray(String libName, SCUIContext uiContext) {
        return getJSFilesForLibray(libName, true, uiContext);
    }
    
    /**
     * Returnes the js files as arraj list., that should be loaded
     * for a single library and its dependent libraries
     * @param libName
     * @param dependencies
     */
    public static ArrayList getJSFilesForLibray(String libName, boolean dependencies, SCUIContext uiContext) {
        SCUIJSLibraryMetaData lib = SCUIJSLibraryHelper.getRegisteredJSLibrary(libName, uiContext);
        if (lib == null) {
            return new ArrayList();
        }
        return getJSFilesForLibray(lib, dependencies, uiContext);
    }

    private static ArrayList getJSFilesForSingleLibray(SCUIJSLibraryMetaData lib, SCUIContext uiContext) {
        ArrayList retList = new ArrayList();
        // Outside development mode a library whose localized file exists is served as that single
        // file instead of its include list. In development mode the separate includes are always
        // listed.
        if (!isDevMode()){
            String localizedName = discoverResource(lib.getFileName(), uiContext);
            if (resourceExists(localizedName, uiContext.getServletContext())) {
                // "ALWAYS" matches applyCaching's "always" because that comparison ignores case.
                retList.add(makeCacheableAndLocalizabel(lib.getFileName(), true, "ALWAYS", uiContext));
                return retList;
            }
        }
        ArrayList includeList = lib.getIncludes();
        ListIterator li = includeList.listIterator();
        while(li.hasNext()) {
            SCUIJSIncludeFile includeFile = (SCUIJSIncludeFile) li.next();
            String retVal = includeFile.getFileName();
            retList.add(makeCacheableAndLocalizabel(retVal, includeFile.isLocalizable(), "ALWAYS", uiContext));
        }
        return retList;
    }

    /**
     * Returnes the js files as arraj list., that should be loaded
     * for a single library and its dependent libraries
     * @param lib
     */
    public static ArrayList getJSFilesForLibray(SCUIJSLibraryMetaData lib, SCUIContext uiContext) {
        return getJSFilesForLibray(lib, true, uiContext);
    }

    /**
     * Returnes the js files as arraj list., that should be loaded
     * for a single library and its dependent libraries
     * @param lib
     * @param dependencies
     */
    public static ArrayList getJSFilesForLibray(
            SCUIJSLibraryMetaData lib, boolean dependencies, SCUIContext uiContext) {
        if (!dependencies) {
            return getJSFilesForSingleLibray(lib, uiContext);
        }
        ArrayList retList = new ArrayList();
        ArrayList loadedLibList = new ArrayList();
        iterateLibsForJS(lib, loadedLibList, retList, uiContext);
        return retList;
    }

    /**
     * Libraries are emitted in a fixed order: dependencies first, then the library's own files,
     * then its followups. Changing this order changes the script load order.
     */
    private static void iterateLibsForJS(SCUIJSLibraryMetaData lib, ArrayList loadedLibList,
            ArrayList retList, SCUIContext uiContext) {
        String libName = lib.getName();
        // Each library is visited at most once. This stops endless recursion when depends or
        // followups form a cycle.
        if (loadedLibList.contains(libName)) {
            return;
        }
        loadedLibList.add(libName);
        ListIterator depIter = lib.getDepends().listIterator();
        while(depIter.hasNext()) {
            String depLibName = (String) depIter.next();
            SCUIJSLibraryMetaData depLib = SCUIJSLibraryHelper.getRegisteredJSLibrary(depLibName, uiContext);
            // Names that are not registered are skipped without any error.
            if (depLib == null) {
                continue;
            }
            iterateLibsForJS(depLib, loadedLibList, retList, uiContext);
        }

        ListIterator li = getJSFilesForSingleLibray(lib, uiContext).listIterator();
        while(li.hasNext()) {
            String jsFile = (String) li.next();
            // A file shared by several libraries appears once, at the position where it was first
            // reached.
            if (!retList.contains(jsFile)) {
                retList.add(jsFile);
            }
        }
        ListIterator followupsIter = lib.getFollowups().listIterator();
        while(followupsIter.hasNext()) {
            String followupLibName = (String) followupsIter.next();
            SCUIJSLibraryMetaData followupLib = SCUIJSLibraryHelper.getRegisteredJSLibrary(followupLibName, uiContext);
            if (followupLib == null) {
                continue;
            }
            iterateLibsForJS(followupLib, loadedLibList, retList, uiContext);
        }
    }

    private static StringBuffer convertJSLibrary(SCUIJSLibraryMetaData lib, SCUIContext uiContext) {
        StringBuffer buff = new StringBuffer();
        String name = lib.getName();
        buff.append("\n\t").append("'").append(name).append("'").append(": {");
        if (!isDevMode()) {
            buff.append("\n\t\t").append("lib").append(" : ").append("'")
                    .append(name).append("'").append(",");
            // A missing minified file is logged and its "path" entry left out, while the include
            // list is still emitted.
            if (!resourceExists(lib.getFileName(), uiContext.getServletContext())) {
                Logger logger = SCUILoggerHelper.getLogger(SCUIUtils.class);
                if (logger.isErrorEnabled()) {
                    logger.error("SCUIUtils: minified file '" + lib.getFileName() + "' not found ");
                }
            } else {
                buff.append("\n\t\t").append("path").append(" : ").append("'").append(
                        makeCacheableAndLocalizabel(lib.getFileName(), true, "ALWAYS", uiContext)).append(
                                "'").append(",");
            }
        }
        buff.append(convertIncludeFiles(lib, uiContext));
        ArrayList depends = lib.getDepends();
        // Each optional property starts with a comma, because the include array before it never
        // ends with one.
        if (depends.size() > 0) {
            buff.append(",");
            buff.append(convertJSLibraryProperty(depends, "depends"));
        }
        ArrayList loadAfter = lib.getFollowups();
        if (loadAfter.size() > 0) {
            buff.append(",");
            buff.append(convertJSLibraryProperty(loadAfter, "followups"));
        }
        buff.append("\n\t").append("}");
        return buff;
    }

    private static StringBuffer convertIncludeFiles(SCUIJSLibraryMetaData lib, SCUIContext uiContext) {
        StringBuffer buff = new StringBuffer();
        buff.append("\n\t\t").append("'js'").append(":[");
        boolean first = true;
        ListIterator itr  = lib.getIncludes().listIterator();
        while (itr.hasNext()) {
            SCUIJSIncludeFile includeFile = (SCUIJSIncludeFile) itr.next();
            if (!first) {
                buff.append(",");
            } else {
                first = false;
            }
            String fileName = includeFile.getFileName();
            String cachedAndLocalized = makeCacheableAndLocalizabel(fileName, includeFile.isLocalizable(), "ALWAYS", uiContext);
            // A file the resolver leaves unchanged is written as a plain string. Otherwise a pair
            // [original, resolved] is written. A name without a leading '/' always comes out as a
            // pair, because the resolver adds one.
            if (equals(fileName, cachedAndLocalized)) {
                buff.append("\n\t\t\t").append("'").append(fileName).append("'");
            } else {
                buff.append("\n\t\t\t").append("['").append(fileName).append("', '").append(cachedAndLocalized).append("']");
            }
        }
        return buff.append("\n\t\t").append("]");
    }

    private static StringBuffer convertJSLibraryProperty(ArrayList list, String childName) {
        StringBuffer buff = new StringBuffer();
        buff.append("\n\t\t").append("'").append(childName).append("'").append(": [");
        ListIterator li  = list.listIterator();
        boolean first = true;
        while (li.hasNext()) {
            String str = (String) li.next();
            if (!first) {
                buff.append(",");
            } else {
                first = false;
            }
            buff.append("\n\t\t\t").append("'").append(str).append("'");
        }
        return buff.append("\n\t\t").append("]");
    }

    /**
     * Returns true if the incoming request was a ajax request, based on the header passed
     * @param uiContext
     * @return
     */
    public static boolean isAjaxRequest(SCUIContext uiContext) {
        HttpServletRequest request = uiContext.getRequest();
        String ajaxHeader = request.getHeader("SCIAjax");
        return isTrue(ajaxHeader);
    }

    /**
     * Returns the client version sent in the header of an ajax request,
     * or null if the request is not an ajax request.
     * @param uiContext
     * @return
     */
    public static String getClientVersion(SCUIContext uiContext) {
        HttpServletRequest request = uiContext.getRequest();
        // The result is null also when the request is ajax but has no SCIVer header.
        if (!isAjaxRequest(uiContext)) {
            return null;
        }
        String versionHeader = request.getHeader("SCIVer");
        return versionHeader;
    }

    /**
     * Loops through init parameters in context and returns true
     * if the incoming uri matches the pattern defined in context
     * param else returns false.
     * @param uri
     * @param key
     * @return
     */
    public static boolean isURIPatternInContextParam(String uri, String key, SCUIContext uiContext) {
        return isURIPatternInContextParam(uri, key, uiContext.getServletContext());
    }

    /**
     * Loops through init parameters in context and returns true
     * if the incoming uri matches the pattern defined in context
     * param else returns false.
     * @param uri
     * @param key
     * @return
     */
    public static boolean isURIPatternInContextParam(String uri, String key, ServletContext servletContext) {
        // get uri pattern that are in context param
        HashMap uriFilterMap = getURIPatternsMap(key, servletContext);
        Iterator iter = uriFilterMap.keySet().iterator();
        //go through each init parameter and check for 'startwith', 'endswith' and 'regex'
        while (iter.hasNext()) {
            String name = (String) iter.next();
            String value = (String) uriFilterMap.get(name);
            if (name.startsWith(key) && uri.startsWith(value)) {
                return true;
            } else if (name.startsWith(key + ".endswith") && uri.endsWith(value)) {
                return true;
            } else if (name.startsWith(key + ".regex") && uri.matches(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the incoming request matches with the uri patterns issued
     * in the context parameter sent
     * @param key
     * @param uiContext
     * @return
     */
    public static boolean isURIPatternInContextParam(String key, SCUIContext uiContext) {
        // The context path and any ";..." path parameters are stripped before matching. With
        // context "/app", "/app/home.do;jsessionid=1" becomes "/home.do".
        String requestURI = uiContext.getRequest().getRequestURI();
        String contextPath = uiContext.getRequest().getContextPath();
        String requestURIWithoutContext = requestURI.replaceFirst(
                contextPath, "");
        // remove jsessionid
        requestURIWithoutContext = requestURIWithoutContext.replaceFirst(
                ";.*", "");
        return isURIPatternInContextParam(requestURIWithoutContext, key, uiContext);
    }

    public static void initURIPatternsMap(String key, SCUIContext uiContext) {
        initURIPatternsMap(key, uiContext.getServletContext());
    }

    /**
     * Builds the uri pattern map for the key from the context parameters and stores it.
     * @param key
     * @param servletContext
     */
    public static void initURIPatternsMap(String key, ServletContext servletContext) {
        Logger logger = SCUILoggerHelper.getLogger(SCUIUtils.class);
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIUtils: Initializing URI filter list from context parameters for key - " + key);
        }
        HashMap uriPatternsMap = new HashMap();
        //put the filter urls that are configured in the base weberver as in contexts param
        Enumeration e = servletContext.getInitParameterNames();
        //each init parameter
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            String uri = servletContext.getInitParameter(name);
            // Only parameters whose names start with key are kept, stored by full parameter name.
            // For key "k", "k.endswith.1" is kept.
            if (name.startsWith(key)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("SCUIUtils: Found an entry for context parameter name - '" + name + "' value - '" + uri + "'");
                }
                uriPatternsMap.put(name, uri);
            }
        }

        HashMap uriPatternsContainerMap = getURIPatternsContainerMap(servletContext);
        // This replaces any map built earlier for the same key.
        uriPatternsContainerMap.put(key, uriPatternsMap);
    }

    /**
     * This will give uri patrtern map with the key.
     * Key will be anything which has a sevletcontext param initialized for it.
     * @param key
     * @param uiContext
     * @return
     */
    public static HashMap getURIPatternsMap(String key, SCUIContext uiContext) {
        return getURIPatternsMap(key, uiContext.getServletContext());
    }

    /**
     * This will give uri patrtern map with the key.
     * Key will be anything which has a sevletcontext param initialized for it.
     * @param key
     * @param servletContext
     * @return
     */
    public static HashMap getURIPatternsMap(String key, ServletContext servletContext){
        HashMap uriPatternsContainerMap = getURIPatternsContainerMap(servletContext);
        // The map for a key is built on first use and reused after that, so later changes to the
        // context parameters are not seen.
        if (uriPatternsContainerMap.containsKey(key)) {
            return (HashMap) uriPatternsContainerMap.get(key);
        }
        // map for key is initialized
        initURIPatternsMap(key, servletContext);
        return (HashMap) uriPatternsContainerMap.get(key); 
    }

    private static HashMap getURIPatternsContainerMap(ServletContext servletContext) {
        HashMap uriFilterContainerMap = SCUIApplicationCacheManager.getCacheFor(servletContext).getURIPatternsContainerMap();
        if (uriFilterContainerMap != null) {
            return uriFilterContainerMap;
        }
        //global filter map is not initialized.initialize it.
        uriFilterContainerMap = new HashMap();
        SCUIApplicationCacheManager.getCacheFor(servletContext).setURIPatternsContainerMap(uriFilterContainerMap);
        return uriFilterContainerMap;
    }

    public static Locale getJLocale(String localeCode) {
        // "fr_CA" gives language fr, country CA and an empty variant, and "fr" gives empty country
        // and variant. Parts after the third are ignored. localeCode must not be null.
        String[] lcs = localeCode.split("_");
        String lang = lcs[0];
        String country = (lcs.length > 1) ? lcs[1] : "";
        String variant = (lcs.length > 2) ? lcs[2] : "";
        return new Locale(lang, country, variant);
    }

    public static StringBuffer append(StringBuffer buffer , String...string){
        for(int i=0;i<string.length;i++){
            buffer.append(string[i]);
        }
        return buffer;
    }
    
    /**
     * @param builder
     * @param string
     * @return
     */
    public static StringBuilder append(StringBuilder builder, String... string) {
        for (int i = 0; i < string.length; i++) {
            builder.append(string[i]);
        }
        return builder;
    }
    
    /**
     * Returns the string unchanged.
     * @param str
     * @return String
     */
    public static String formatJSONString(String str) {
        return str;
    }
    
    public static String getFileContent(File file) {
    	String content = null;
    	FileInputStream is = null;
    	try {
    		is = new FileInputStream(file);
    		StringWriter sw = new StringWriter();
    		InputStreamReader reader = new InputStreamReader(is);
    		int c;
    		while ((c = reader.read()) != -1) {
    			sw.write(c);
    		}
    		content= sw.getBuffer().toString();
		} catch (FileNotFoundException e) {
			// dont take action
		} catch (IOException e) {
			// dont take action
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// dont take action
				}
			}
		}
    	return content;
    }
    
    public static boolean writeToFile(String filename, String content) {
    	try{
    		FileWriter fr = new FileWriter(filename);
    		fr.append(content);
    		fr.flush();
    		fr.close();
    		return true;
    	}catch (IOException e) {
    		// do nothing
		}
    	return false;
    }
    
    /**
     * Rolls back and ends the transaction context of the uiContext, releases it
     * and removes it from the uiContext. Nothing is done if there is no transaction context.
     * 
     * @param uiContext
     */
	public static void releaseTransactionContext(SCUIContext uiContext) {
		// Rollback comes before end so that uncommitted work is discarded, not closed out. The
		// context is removed from uiContext only after release, so a released context is not left
		// on uiContext.
		ISCUITransactionContext transactionContext = uiContext.getTransactionContext(false);
		if (transactionContext == null) {
			return;
		}
		//roll back whatever was left uncommitted before ending the transaction
		transactionContext.rollback();
		transactionContext.end();
		SCUITransactionContextHelper.releaseTransactionContext(transactionContext, uiContext);
		uiContext.removeTransactionContext();
	}
    
    private static String constructLocaleCode(Locale locale) {
        if (locale == null) {
            return null;
        }
        // This is the inverse of getJLocale for the parts that are set. fr_CA gives "fr_CA", and
        // fr gives "fr".
        return locale.getLanguage() + (isVoid(locale.getCountry())?"":("_"+locale.getCountry())) + (isVoid(locale.getVariant())?"":("_"+locale.getVariant()));
    }  
    
    /**
     * This will swap request and response if client is non-cookie supported and return a new WUF context.
     * Otherwise will return the same context.
     * @param uiContext
     * @return
     */
    public static SCUIContext handleNoCookieSupport(SCUIContext uiContext) {
        HttpServletRequest request = uiContext.getRequest();
        if (!isCookieDisabled(request)) {
            return uiContext;
        }
        HttpServletResponse response = uiContext.getResponse();
        //put a mark to know that filter is applied
        if (!isTrue((String) request.getAttribute("SCUI_WRAPPER_FILTER_APPLIED"))) {
            request.setAttribute("SCUI_WRAPPER_FILTER_APPLIED", "Y");
            request = createRequestWrapper(request, response);
            response = createResponseWrapper(request, response);
            // Cookies are extracted after wrapping, so they are read through the wrapped request.
            extractCookies(request);
            return SCUIContextHelper.getUIContext(request, response);
        }
        return uiContext;
    }
    
    private static HttpServletRequest createRequestWrapper(HttpServletRequest request, HttpServletResponse response) {
        // An object that is already wrapped is returned as it is, so wrappers are never stacked.
        if (request instanceof SCUIRequestWrapper) {
            return request;
        }
        SCUIRequestWrapper reqWrapper = new SCUIRequestWrapper(request, response);
        return reqWrapper;   
    }
    
    private static HttpServletResponse createResponseWrapper(HttpServletRequest request, HttpServletResponse response) {
        if (response instanceof SCUIResponseWrapper) {
            return response;
        }
        SCUIResponseWrapper resWrapper = new SCUIResponseWrapper(request, response);
        return resWrapper;  
    } 
    
    /**
     * This will return if "scui-request-log-enabled" config parameter is turned on
     * @param uiContext
     * @return
     */
    public static boolean isRequestLogEnabledInCtx(SCUIContext uiContext){
    	return isRequestLogEnabledInCtx(uiContext.getRequest());
    }
    
    /**
     * This will return if "scui-request-log-enabled" config parameter is turned on
     * @param request
     * @return
     */
    public static boolean isRequestLogEnabledInCtx(HttpServletRequest request){
        String val = request.getServletContext().getInitParameter("scui-request-log-enabled");
        // The context parameter is read again on every call, and the result is stored in the
        // static field.
        isRequestLogEnabledInCtx = isTrue(val);
        return isRequestLogEnabledInCtx;
    }
    
    /**
     * This flag tells you whether to log requests or not for this request
     * @param uiContext
     * @return
     */
    public static boolean isRequestLogEnabled(SCUIContext uiContext){
    	return isRequestLogEnabled(uiContext.getRequest());
    }
 
    /**
     * This flag tells you whether to log requests or not for this request
     * @param request
     * @return
     */
    public static boolean isRequestLogEnabled(HttpServletRequest request){
    	// The request argument is not consulted; the value comes from the static flag.
    	return isRequestLogEnabled; 
    }
    
    /**
     * This method allows to dynamically turn on or off the logging of requests 
     * @param uiContext
     * @param reqLogNeeded
     * @throws SCUIException
     */
    public static void setRequestLogEnabled(SCUIContext uiContext, boolean reqLogNeeded) throws SCUIException{
    	setRequestLogEnabled(uiContext.getRequest(), reqLogNeeded);
    }
    
    /**
     * This method allows to dynamically turn on or off the logging of requests 
     * @param request
     * @param reqLogNeeded
     * @throws SCUIException
     */
    public static void setRequestLogEnabled(HttpServletRequest request, boolean reqLogNeeded) throws SCUIException{
        // The flag is static, so turning it on or off applies to every request in the JVM, not
        // only this one. It can only be changed when the context parameter is true.
        if(isRequestLogEnabledInCtx(request)){
            isRequestLogEnabled = reqLogNeeded;        
        }else{
        	throw new SCUIException("scui-request-log-enabled" + "is not set in web.xml. This param need to be set to true " +
            		"for request logging to work.");                
        }
    }
    
    /**
     * Use this method to set request log message for the current request
     * @param uiContext
     * @param message
     */
    public static void setRequestLogMessage(SCUIContext uiContext, String message){
    	setRequestLogMessage(uiContext.getRequest(), message);
    }
    
    /**
     * Use this method to set request log message for the current request
     * @param request
     * @param message
     */
    public static void setRequestLogMessage(HttpServletRequest request, String message){
    	if(isRequestLogEnabled(request)){
	    	String msg = (String)request.getAttribute("RequestLogMessage");
	    	StringBuffer buf = new StringBuffer();
	    	if(!isVoid(msg)){
	    		buf = new StringBuffer(msg);
	    	}
	    	// Every message gets a leading newline, so the stored text begins with one.
	    	buf.append("\n" + message);
	        request.setAttribute("RequestLogMessage", buf.toString());
    	} 
    }
}
