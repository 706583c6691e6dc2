/*
 * Keeps JS library registries per application. In flat mode an application maps to one registry;
 * with path-based extensions it maps to a nested map from extension path identifier to registry,
 * with "APP_DEFAULT_REGISTRIES" holding the base. Public getters resolve the application id and
 * route to synchronized lookups that fall through to create methods on a miss. An identifier's
 * registry is built after its parent: if /extn/<id>/jsb/custom.jsb exists, a new registry reloads
 * every XML the parent registered and then the custom jsb, otherwise the parent's registry object
 * is reused. Flush, lookup and XML loading then delegate to the resolved registry.
 */
package com.obbenor.ui.web.framework.helpers;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.jslib.SCUIJSLibraryMetaData;
import com.obbenor.ui.web.framework.jslib.SCUIJSLibraryRegistry;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.ListIterator;

import javax.servlet.ServletContext;

import org.apache.commons.collections.iterators.ArrayListIterator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Utility class responsible for 'applying' acutal JS dependency overrides on
 * top of base dependencies.
 */
public class SCUIJSLibraryHelper {

    /**
     * Values have two shapes: a SCUIJSLibraryRegistry in flat mode, or a HashMap of identifier to
     * registry in path-based mode. Only isPathBasedExtnEnabled tells them apart when casting, so
     * its answer for an application has to stay the same once an entry exists.
     */
    private static HashMap	jsLibraryRegistryMap	= new HashMap();

    /**
     * Synchronized on the class, the same monitor as the getJSLibraryRegistry lookups; those call
     * in here while holding it, which the reentrant lock allows.
     */
    private static synchronized SCUIJSLibraryRegistry createJSLibraryRegistry(String applicationId) {
        if (SCUIExtensionsPathHelper.isPathBasedExtnEnabled(applicationId)) {
            // Repeats the lookup under the lock so an entry added between a caller's check and
            // this call is returned instead of being replaced.
            if (jsLibraryRegistryMap.containsKey(applicationId)) {
                HashMap pathIdentifierJsLibraryRegistryMap = (HashMap) jsLibraryRegistryMap
                                                                                           .get(applicationId);
                return (SCUIJSLibraryRegistry) pathIdentifierJsLibraryRegistryMap
                                                                                 .get("APP_DEFAULT_REGISTRIES");
            }
            // In path-based mode the first access creates the nested map holding only the default
            // registry; identifier registries are added later by the four-argument variant.
            jsLibraryRegistryMap.put(applicationId, new HashMap());
            HashMap pathIdentifierJsLibraryRegistryMap = (HashMap) jsLibraryRegistryMap
                                                                                       .get(applicationId);
            SCUIJSLibraryRegistry jsLibRegistry = new SCUIJSLibraryRegistry();
            pathIdentifierJsLibraryRegistryMap.put(
                                                   "APP_DEFAULT_REGISTRIES",
                                                   jsLibRegistry);
            return jsLibRegistry;
        } else
            if (jsLibraryRegistryMap.containsKey(applicationId)) {
                return (SCUIJSLibraryRegistry) jsLibraryRegistryMap.get(applicationId);
            }

        // Flat mode: one registry per application, stored directly as the map value.
        SCUIJSLibraryRegistry jsLibRegistry = new SCUIJSLibraryRegistry();
        jsLibraryRegistryMap.put(applicationId, jsLibRegistry);
        return jsLibRegistry;
    }

    /**
     * Returns the registry for one extension path identifier, creating the application's nested
     * map and any missing ancestors. When path-based extensions are off it falls back to the
     * single flat registry.
     */
    private static synchronized SCUIJSLibraryRegistry createJSLibraryRegistry(String applicationId,
            String extnPathIdentifier, HashMap<String, String> extnPathIdentifierHierarchyMap,
            SCUIContext uiContext) {
        if (!SCUIExtensionsPathHelper.isPathBasedExtnEnabled(applicationId))
            return createJSLibraryRegistry(applicationId);

        // On first use the default registry is created first, then the identifier's own
        // registry is built on top of it.
        if (!jsLibraryRegistryMap.containsKey(applicationId)) {
            jsLibraryRegistryMap.put(applicationId, new HashMap());
            HashMap pathIdentifierJsLibraryRegistryMap = (HashMap) jsLibraryRegistryMap
                                                                                       .get(applicationId);
            SCUIJSLibraryRegistry jsLibRegistry = new SCUIJSLibraryRegistry();
            pathIdentifierJsLibraryRegistryMap.put(
                                                   "APP_DEFAULT_REGISTRIES",
                                                   jsLibRegistry);
            // This recursion runs at most once: the application key now exists, so the second call
            // goes straight to the identifier lookup below.
            return createJSLibraryRegistry(applicationId, extnPathIdentifier,
                                           extnPathIdentifierHierarchyMap, uiContext);
        }
        HashMap pathIdentifierJsLibraryRegistryMap = (HashMap) jsLibraryRegistryMap
                                                                                   .get(applicationId);
        if (!pathIdentifierJsLibraryRegistryMap.containsKey(extnPathIdentifier)) {
            loadJsLibraryRegistryForExtnPathIdentifier(pathIdentifierJsLibraryRegistryMap,
                                                       extnPathIdentifier,
                                                       extnPathIdentifierHierarchyMap, uiContext);

        }
        return (SCUIJSLibraryRegistry) pathIdentifierJsLibraryRegistryMap.get(extnPathIdentifier);
    }

    /**
     * Builds registries bottom-up through the hierarchy map. Example: hierarchy {"b":"a"} with "a"
     * not yet loaded: "a" gets no parent entry, so "a" -> APP_DEFAULT_REGISTRIES is written into
     * the caller's map, "a" is built over the default registry, then "b" is built over "a".
     */
    private static void loadJsLibraryRegistryForExtnPathIdentifier(
            HashMap pathIdentifierJsLibraryRegistryMap, String extnPathIdentifier,
            HashMap<String, String> extnPathIdentifierHierarchyMap, SCUIContext uiContext) {
        // Ends the recursion once an ancestor is present; the default registry was put in the
        // nested map before this method is reached, so chains end there at the latest.
        if (pathIdentifierJsLibraryRegistryMap.containsKey(extnPathIdentifier))
            return;
        // The hierarchy map is changed in place: an identifier without a recorded parent is given
        // APP_DEFAULT_REGISTRIES.
        if (!extnPathIdentifierHierarchyMap.containsKey(extnPathIdentifier))
            extnPathIdentifierHierarchyMap.put(extnPathIdentifier,
                                               "APP_DEFAULT_REGISTRIES");
        if (!pathIdentifierJsLibraryRegistryMap.containsKey(extnPathIdentifierHierarchyMap
                                                                                          .get(extnPathIdentifier)))
            loadJsLibraryRegistryForExtnPathIdentifier(pathIdentifierJsLibraryRegistryMap,
                                                       extnPathIdentifierHierarchyMap
                                                                                     .get(extnPathIdentifier),
                                                       extnPathIdentifierHierarchyMap, uiContext);

        // For identifier "b" this is "/extn/b/jsb/custom.jsb".
        String extnJSB = "/extn/" + extnPathIdentifier + "/jsb/custom.jsb";
        SCUIJSLibraryRegistry parentJsLibRegistry = (SCUIJSLibraryRegistry) pathIdentifierJsLibraryRegistryMap
                                                                                                               .get(extnPathIdentifierHierarchyMap
                                                                                                                                                 .get(extnPathIdentifier));
        if (SCUIUtils.resourceExists(extnJSB, uiContext.getServletContext())) {
            // Load using JSB only if it is available .
            SCUIJSLibraryRegistry jsLibRegistry = new SCUIJSLibraryRegistry();
            // In dev mode the synthetic extAll target is registered before any of the parent's XML
            // files.
            if (SCUIUtils.isDevMode())
                registerExtJSBTarget(jsLibRegistry, uiContext.getServletContext());
            // The parent's registered XML paths are copied to an array and each is reloaded into
            // the fresh registry, so the child starts with the parent's definitions and the custom
            // jsb is loaded last.
            ArrayListIterator it = new ArrayListIterator(parentJsLibRegistry
                                                                            .getRegisteredJSLibraryXmls()
                                                                            .toArray());
            while (it.hasNext()) {
                String file = (String) it.next();
                jsLibRegistry.loadJSLibraryXml(file, uiContext.getServletContext());
            }

            jsLibRegistry.loadJSLibraryXml(extnJSB, uiContext.getServletContext());

            pathIdentifierJsLibraryRegistryMap.put(extnPathIdentifier, jsLibRegistry);
        } else
            pathIdentifierJsLibraryRegistryMap.put(extnPathIdentifier, parentJsLibRegistry);
    }

    /**
     * Derives an "extAll" target from the "Everything" target in /ext/source/ext.jsb. A missing
     * resource or a null parse result leaves the registry unchanged.
     */
    private static void registerExtJSBTarget(SCUIJSLibraryRegistry jsLibRegistry,
            ServletContext context) {
        // Need to parse ext.jsb file to construct extAll target
        InputStream is = context.getResourceAsStream("/ext/source/ext.jsb");

        if (is == null)
            return;
        Document doc = SCXmlUtils.createFromStream(is);
        if (doc == null)
            return;

        ListIterator it = SCXmlUtils.getChildren(doc.getDocumentElement(),
                                                "target").listIterator();

        while (it.hasNext()) {
            Element el = (Element) it.next();
            String targetName = el.getAttribute("name");
            // Only the first target named "Everything" (any case) is used; the method returns
            // right after registering it.
            if ("Everything".equalsIgnoreCase(targetName)) {
                Document newDoc = SCXmlUtils.createDocument("project");
                // The target is copied into a new "project" document and changed into a
                // non-dynamically-loaded target for /ext/ext-all.js.
                Element newEl = SCXmlUtils.importElement(newDoc.getDocumentElement(), el);
                newEl.setAttribute("name",
                                   "extAll");
                newEl.setAttribute("allowDynamicLoad",
                                   "false");
                newEl.setAttribute("file", "/ext/ext-all.js");

                ListIterator li = SCXmlUtils.getChildren(newEl, "include")
                                           .listIterator();
                while (li.hasNext()) {
                    Element includeEl = (Element) li.next();
                    // Include names become absolute paths with forward slashes, e.g.
                    // "src\core\Ext.js" becomes "/ext/source/src/core/Ext.js".
                    includeEl
                             .setAttribute("name",
                                           "/ext/source/"
                                                                           + includeEl
                                                                                     .getAttribute("name")
                                                                                     .replace("\\",
                                                                                              "/"));
                }
                jsLibRegistry.loadJSLibrariesData(newDoc);
                return;
            }
        }

    }

    /**
     * Clears loaded jslibrary definition from the jslibrary registry
     */
    public static void flushJSLLibraryDefinitions(SCUIContext uiContext) {
        flushJSLLibraryDefinitions(uiContext.getServletContext());
    }

    /**
     * Clears loaded jslibrary definition from the jslibrary registry
     */

    public static void flushJSLLibraryDefinitions(ServletContext servletContext) {
        // Goes through the application-id lookup, which in path-based mode returns the
        // APP_DEFAULT_REGISTRIES registry rather than a per-identifier one.
        getJSLibraryRegistry(SCUIUtils.getApplicationId(servletContext))
                                                                        .flushJSLLibraryDefinitions(servletContext);
    }

    public static SCUIJSLibraryRegistry getJSLibraryRegistry(SCUIContext uiContext) {
        // Path-based requests also need the current extension identifier and its parent hierarchy,
        // both taken from SCUIExtensionsPathHelper, to pick a per-identifier registry.
        if (SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext)) {
            String extnPathIdentifier = SCUIExtensionsPathHelper
                                                                 .getExtnPathIdentifier(uiContext);
            HashMap<String, String> extnPathIdentifierHierarchyMap = SCUIExtensionsPathHelper
                                                                                             .getExtnPathIdentifierHierarchy(extnPathIdentifier,
                                                                                                                             uiContext);
            return getJSLibraryRegistry(SCUIUtils.getApplicationId(uiContext.getServletContext()),
                                        extnPathIdentifier, extnPathIdentifierHierarchyMap,
                                        uiContext);
        }

        // Flat mode, or a context without path-based extensions, resolves by application id alone.
        return getJSLibraryRegistry(uiContext.getServletContext());
    }

    public static SCUIJSLibraryRegistry getJSLibraryRegistry(ServletContext servletContext) {
        return getJSLibraryRegistry(SCUIUtils.getApplicationId(servletContext));
    }

    /**
     * Synchronized lookup. A miss falls through to the synchronized create method, which
     * checks again.
     */
    private static synchronized SCUIJSLibraryRegistry getJSLibraryRegistry(String applicationId) {
        // The nested-map shape is read only when path-based extensions are enabled for the
        // application, which matches how the create methods stored it.
        if (SCUIExtensionsPathHelper.isPathBasedExtnEnabled(applicationId)) {
            if (jsLibraryRegistryMap.containsKey(applicationId)) {
                HashMap pathIdentifierJsLibraryRegistryMap = (HashMap) jsLibraryRegistryMap
                                                                                           .get(applicationId);
                return (SCUIJSLibraryRegistry) pathIdentifierJsLibraryRegistryMap
                                                                                 .get("APP_DEFAULT_REGISTRIES");
            }

            return createJSLibraryRegistry(applicationId);

        } else
            if (jsLibraryRegistryMap.containsKey(applicationId)) {
                return (SCUIJSLibraryRegistry) jsLibraryRegistryMap.get(applicationId);
            }

        return createJSLibraryRegistry(applicationId);
    }

    /**
     * A missing application or a missing identifier goes to the four-argument create, which builds
     * both as needed; otherwise the stored registry is returned.
     */
    private static synchronized SCUIJSLibraryRegistry getJSLibraryRegistry(String applicationId,
            String extnPathIdentifier, HashMap<String, String> extnPathIdentifierHierarchyMap,
            SCUIContext uiContext) {
        if (jsLibraryRegistryMap.containsKey(applicationId)) {
            HashMap pathIdentifierJsLibraryRegistryMap = (HashMap) jsLibraryRegistryMap
                                                                                       .get(applicationId);
            if (!pathIdentifierJsLibraryRegistryMap.containsKey(extnPathIdentifier)) {
                return createJSLibraryRegistry(applicationId, extnPathIdentifier,
                                               extnPathIdentifierHierarchyMap, uiContext);
            }
            return (SCUIJSLibraryRegistry) pathIdentifierJsLibraryRegistryMap.get(extnPathIdentifier);
        } else {
            return createJSLibraryRegistry(applicationId, extnPathIdentifier,
                                           extnPathIdentifierHierarchyMap, uiContext);
        }

    }

    /**
     * Return info about a registered library
     * 
     * @param libName
     * @return the library's metadata
     */
    public static SCUIJSLibraryMetaData getRegisteredJSLibrary(String libName,
            SCUIContext uiContext) {
        // The registry is chosen per request context, so with path-based extensions the result
        // reflects the current identifier's registry.
        SCUIJSLibraryRegistry jsLibRegistry = getJSLibraryRegistry(uiContext);
        return jsLibRegistry.getRegisteredJSLibrary(libName);
    }

    /**
     * Return all registered libraries
     * 
     * @return the registered libraries
     */
    public static HashMap getRegisteredJSLibrariess(SCUIContext uiContext) {
        SCUIJSLibraryRegistry jsLibRegistry = getJSLibraryRegistry(uiContext);
        return jsLibRegistry.getRegisteredJSLibraries();
    }

    public static void loadJSLibraryXml(String xmlPath, SCUIContext uiContext) {
        loadJSLibraryXml(xmlPath, uiContext.getServletContext());
    }

    /**
     * Load the library dependencies file
     * 
     * @param xmlPath
     */
    public static void loadJSLibraryXml(String xmlPath, ServletContext servletContext) {
        // Resolved through the servlet context only, so in path-based mode the XML is loaded into
        // the application's default registry.
        SCUIJSLibraryRegistry jsLibRegistry = getJSLibraryRegistry(servletContext);
        jsLibRegistry.loadJSLibraryXml(xmlPath, servletContext);
    }

}
