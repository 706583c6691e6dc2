/*
 * Turns one module definition element into plain fields when the object is built, then lets the
 * caller run the module's start-up steps later through initialize(). The constructor reads the
 * element's attributes and its Version, Initializers, Api and Config children, and keeps every
 * WebComponents child. initialize() first merges the classpath file /resources/<Id>.properties
 * into YFCConfigurator, then creates and runs each class named under Initializers. The getters
 * only hand back what parsing stored, so with the no-argument constructor they return nulls, false
 * and empty lists.
 */
package com.pelmevel.yfc.mdm;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class ModuleImpl implements Module {
    /**
     * The category to log to.
     */
    private static YFCLogCategory cat = YFCLogCategory.instance(Module.class);

    private YFCElement module = null;
    /**
     * Maps each Initializer's Name attribute to its element; a repeated Name replaces the earlier
     * entry, and HashMap iteration does not keep document order.
     */
    private Map initializers = new HashMap();
    /**
     * ClassName of every child of Api, in document order.
     */
    private List apiImpls = new ArrayList();
    /**
     * ClassName values of Initializer children under Config; initialize() does not run these, it
     * only runs the ones in initializers.
     */
    private List configInitializers = new ArrayList();
    private String name;
    private String id;
    private List<YFCElement> webcomponentList = new ArrayList<YFCElement>();
    private YFCElement apiElement = null;
    private String resourceBundle = null;
    private String moduleUIJar = null;
    private String apiInterface = null;
    private String moduleAlertMessagesFile = null;
    private boolean bHasVersionDetails = false;
    private boolean bIsPCAModule = false;
    private String moduleVersionDescription = null;
    private String iconjar = null;

    private boolean _requiresPermissionButton;

    // <ResourcePermissionButton> entries under Config, as {Id, Name, IsPCA}
    private List extraPermissionButtons = new ArrayList();

    private String configServletFactLookup = null;

    private String beanFactLookup = null;

    public ModuleImpl() {
    }

    /**
     * The element is parsed right away, so a malformed definition fails while the object is being
     * built, not at initialize().
     */
    public ModuleImpl(YFCElement aModule) {
        module = aModule;
        parseModuleElement(aModule);
    }

    private void parseModuleElement(YFCElement root) {
        if (root == null) {
            // A null element is rejected, because every step below reads from it.
            throw new YFCException("Empty module element");
        }

        // Id and Name must be set before Config is parsed, because ResourcePermissionButton
        // entries fall back on them.
        setId(root.getAttribute("Id"));
        setName(root.getAttribute("Name"));

        if (root.hasAttribute("ModuleUIJar")) {
            moduleUIJar = root.getAttribute("ModuleUIJar");
        }

        if (root.hasAttribute("ModuleIconJar")) {
            iconjar = root.getAttribute("ModuleIconJar");
        }

        if (root.hasAttribute("ModuleAlertMessagesFile")) {
            moduleAlertMessagesFile = root.getAttribute("ModuleAlertMessagesFile");
        }

        if (root.hasAttribute("ResourceBundleName")) {
            resourceBundle = root.getAttribute("ResourceBundleName");
        }

        if (root.hasAttribute("IsPCA")) {
            // Like Id and Name, IsPCA is read before Config, because it is the default for a
            // button's IsPCA.
            bIsPCAModule = root.getBooleanAttribute("IsPCA");
        }

        // Fetch version information
        YFCElement versionElem = root.getChildElement("Version");
        parseVerionElement(versionElem);

        // Fetch initializers
        YFCElement initsElm = root.getChildElement("Initializers");
        parseInitializers(initsElm);

        // Fetch the api element
        apiElement = root.getChildElement("Api");
        parseApiElement(apiElement);

        // Parse configuration element
        YFCElement configElement = root.getChildElement("Config");
        // Keep this call after the attribute reads above; moving it earlier would give permission
        // buttons null Id/Name and a false IsPCA default.
        parseConfigElement(configElement);

        for (YFCElement child : root.getChildren("WebComponents")) {
            webcomponentList.add(child);
        }
    }

    private void parseConfigElement(YFCElement aElm) {
        if (aElm == null) {
            return;
        }

        // check if module needs a permission button
        if (aElm.hasAttribute("RequiresPermissionButton")) {
            _requiresPermissionButton = aElm.getBooleanAttribute("RequiresPermissionButton");
        }

        // A void ServletFactLookup leaves the field null rather than storing an empty value.
        if (!YFCCommon.isVoid(aElm.getAttribute("ServletFactLookup"))) {
            configServletFactLookup = aElm.getAttribute("ServletFactLookup");
        }

        Iterator i = aElm.getChildren();

        while (i.hasNext()) {
            YFCElement child = (YFCElement) i.next();
            if ("Initializer".equals(child.getTagName())) {
                String className = child.getAttribute("ClassName");
                // An Initializer with no ClassName is skipped with a debug message instead of
                // failing the whole module.
                if (YFCCommon.isVoid(className)) {
                    cat.debug("Missing ClassName for Config initializer");
                    continue;
                }

                configInitializers.add(className);
            } else if ("ResourcePermissionButton".equals(child.getTagName())) {
                // Missing attributes take the module's own values; for example, a button with only
                // Name="X" in module Id="M" with IsPCA false gives {"M", "X", Boolean.FALSE}.
                String moduleId = child.getAttribute("Id", getId());
                String moduleName = child.getAttribute("Name", getName());
                boolean isPCA = child.getBooleanAttribute("IsPCA", isPCAModule());

                extraPermissionButtons.add(new Object[]{
                        moduleId, moduleName, isPCA
                });
            } else {
                cat.debug("Unknown element under Config: " + child.getTagName());
            }
        }
    }

    private void parseVerionElement(YFCElement aElm) {
        if (aElm == null) {
            return;
        }

        if (aElm.hasAttribute("Description")) {
            moduleVersionDescription = aElm.getAttribute("Description");
            // The flag is set only when Description is present, so a Version element without it
            // leaves hasVersionDetails() false.
            bHasVersionDetails = true;
        }
    }

    private void parseApiElement(YFCElement aElm) {
        if (aElm == null) {
            return;
        }

        apiInterface = aElm.getAttribute("ClassName");
        // BeanFactLookup is kept only when it is non-void; ClassName above is stored as read.
        if (!YFCCommon.isVoid(aElm.getAttribute("BeanFactLookup"))) {
            beanFactLookup = aElm.getAttribute("BeanFactLookup");
        }

        Iterator i = aElm.getChildren();

        while (i.hasNext()) {
            // Every child counts as an implementation, whatever its tag name.
            YFCElement implElm = (YFCElement) i.next();
            String apiImpl = implElm.getAttribute("ClassName");
            apiImpls.add(apiImpl);
        }
    }

    private void parseInitializers(YFCElement initsElm) {
        if (initsElm == null) {
            return;
        }

        Iterator i = initsElm.getChildren();

        while (i.hasNext()) {
            YFCElement initElm = (YFCElement) i.next();
            String name = initElm.getAttribute("Name");
            initializers.put(name, initElm);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Properties are loaded before any initializer runs, so initializers can read the module's
     * settings through YFCConfigurator.
     */
    public void initialize() {
        cat.debug(getId() + " module initialization");
        loadModuleProperties();

        Iterator i = initializers.keySet().iterator();

        while (i.hasNext()) {
            String name = (String) i.next();
            YFCElement initElm = (YFCElement) initializers.get(name);

            // If an initializer fails, handleInitializer throws, and the initializers after it are
            // not run.
            handleInitializer(name, initElm);
        }
    }

    private void loadModuleProperties() {
        String id = getId();
        // For example, Id "orders" gives "/resources/orders.properties", resolved from the
        // classpath root because the path starts with a slash.
        String propertyFileName = "/resources/" + id + ".properties";

        try {
            InputStream oStr = ModuleImpl.class.getResourceAsStream(propertyFileName);
            // A missing file is silently skipped, and a load failure is only logged, so
            // initialization continues either way.
            if (oStr != null) {
                Properties oProp = new Properties();
                oProp.load(oStr);
                YFCConfigurator.getInstance().addProperties(oProp);
            }
        } catch (Exception ex) {
            cat.error(ex);
        }
    }

    private void handleInitializer(String name, YFCElement initElm) {
        cat.debug("Invoking initializers for " + name);

        try {
            YFCModuleInitializer oInitializer = getInitializerInstance(initElm);
            oInitializer.initialize();
        } catch (Exception ex) {
            cat.error(ex);
            // The error is logged and then rethrown wrapped, so initialize() stops at the first
            // failing initializer.
            throw new YFCException(ex);
        }
    }

    private YFCModuleInitializer getInitializerInstance(YFCElement initElm) {
        String className = initElm.getAttribute("ClassName");
        try {
            // The class must have an accessible no-argument constructor; an exception thrown by
            // that constructor is not caught here and reaches handleInitializer.
            Object o = Class.forName(className).newInstance();

            // The type is checked before the cast so the error carries the expected and the actual
            // class names instead of being a bare ClassCastException.
            if (!YFCModuleInitializer.class.isAssignableFrom(o.getClass())) {
                Exception ex = new ClassCastException();
                YFCException yex = new YFCException(ex);
                yex.setAttribute("ExpectedClass", "YFCModuleInitializer");
                yex.setAttribute("FoundClass", o.getClass().getName());

                throw yex;
            }

            return (YFCModuleInitializer) o;
        }
        catch (ClassNotFoundException ex) {
            throw new YFCException(ex);
        }
        catch (InstantiationException ex) {
            throw new YFCException(ex);
        }
        catch (IllegalAccessException ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Returns the first WebComponents element, or null if there is none.
     *
     * @see #getAllWebComponents
     */
    public YFCElement getWebComponents() {
        return webcomponentList.size() == 0 ? null : webcomponentList.get(0);
    }

    public Collection<YFCElement> getAllWebComponents() {
        // A read-only view of the internal list, in the order the WebComponents elements appeared.
        return Collections.unmodifiableList(webcomponentList);
    }

    public String getResourceBundle() {
        return resourceBundle;
    }

    public Iterator getApiImpls() {
        return apiImpls.iterator();
    }

    public String getApiInterface() {
        return apiInterface;
    }

    public String getModuleUIJar() {
        return moduleUIJar;
    }

    public String getModuleAlertMessagesFile() {
        return moduleAlertMessagesFile;
    }

    public boolean isPCAModule() {
        return bIsPCAModule;
    }

    public boolean hasVersionDetails() {
        return bHasVersionDetails;
    }

    public String getModuleVersionDescription() {
        return moduleVersionDescription;
    }

    public String getModuleIconJar() {
        return iconjar;
    }

    /**
     * @return true if module needs the permission button
     */
    public boolean requiresPermissionButton() {
        return _requiresPermissionButton;
    }

    public List getConfigInitializers() {
        return Collections.unmodifiableList(configInitializers);
    }

    public List getExtraPermissionButtons() {
        // Each entry is an Object[3] of {String id, String name, Boolean isPCA}; the boolean is
        // autoboxed when stored.
        return extraPermissionButtons;
    }

    public String getConfigServletFactLookup() {
        return configServletFactLookup;
    }

    public String getBeanFactLookup() {
        return this.beanFactLookup;
    }
}
