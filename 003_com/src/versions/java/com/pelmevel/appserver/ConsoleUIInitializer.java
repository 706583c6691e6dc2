/*
 * Servlet whose init fills the console UIApplication for the configured application id. It first
 * sets up the API manager, but only once per class loader. It then loads resource trees through
 * getResourceHierarchy, merging the mobile entity list into the console one, and applies mobile
 * overrides and icon bundles. After that it loads locales and resource bundles, registers data
 * types, session keys and HTML escape triggers. The static initEntityResources loads child
 * resources later for a given resource id. Any failure is printed and rethrown so servlet init
 * fails, and requests get an empty HTML response.
 */
package com.pelmevel.appserver;

import com.pelmevel.ycp.core.YCPDataTypeManager;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.ui.backend.LocalizedStringsLoader;
import com.pelmevel.ycp.ui.backend.YCPUIAPIManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.servlets.BaseServlet;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfc.util.YFCMobileConsoleOverrideManager;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConsoleUIInitializer extends BaseServlet
{
    /**
     * Console application id taken from the context params; every instance-level UIApplication
     * call keys on it, so it must be set before the other init steps.
     */
    private String applicationId;

	private static final long serialVersionUID = -4711431244029088621L;
    private static YFCLogCategory cat = YFCLogCategory.instance(ConsoleUIInitializer.class);
    /**
     * Static, so shared by every instance in the class loader; it guards only the API manager
     * setup and becomes true only at the end of a fully successful init, so a failed init repeats
     * that setup next time.
     */
    private static boolean initialized = false;

	/**
	 * The steps run in a fixed order: the API manager must exist before getResourceXML,
	 * loadLocales and the HTML escape setup call APIManager.getInstance(), and setLocaleInfo runs
	 * before initDataTypes.
	 */
	public synchronized void init(ServletConfig config) throws ServletException
	{
        try 
        {
            super.init(config);
            
            // Read before the initialized check because the resource, icon, locale and data type
            // steps below run on every init, and all of them use it.
            this.applicationId = YFCContextParams.getInstance(config).getConsoleApplicationId();
            // A later init, such as a second servlet instance, skips this and reuses the API
            // manager already installed.
            if(!initialized)
            {
                cat.info("Initializing Yantra Console ...");
                
                // Initialize API Manager
                initAPIManager();
            }
            
            // Initialize Application Resources
            initResources(config); 
            
            //Load Mobile Console Resource Overrides
            loadMobileConsoleOverrides();
            
            // Initialize Icons
            initIcons();
    
            // Load Locales
            setLocaleInfo();
            
            // Initialize Data types
            initDataTypes();
            
            // Set User Key
            UIApplication.getInstance(this.applicationId).setUserLocationInSession("xml:CurrentUser:/User/@Loginid");
            
            // Initialize & set HTML Serialization Triggers	
            Util.getInstance().initHTMLEscape(APIManager.getInstance().getProperty("yfs.htmlencoding.triggers"));
            
                
            cat.info("Yantra Console Initialization Done");
            // Set last, so an exception in any earlier step leaves the API manager setup to run
            // again on the next init.
            initialized = true;
        }
        catch(RuntimeException ex)
        {
            // Printing error message to console. Error in this initializer is critical for
            // application.
            ex.printStackTrace();
			// Unchecked exceptions propagate unchanged after printing.
			throw ex;
        }
        catch(Exception ex) 
        {
            // Printing error message to console. Error in this initializer is critical for
            // application.
            ex.printStackTrace();
            // Checked exceptions are wrapped in a YFCException, with the class name as the second
            // argument, and thrown out of init.
            throw new YFCException(ex, "ConsoleUIInitializer");
        }
	}
    
    
    /**
     * Initializes API Manager
     */
    private void initAPIManager() throws Exception
    {
        cat.info("Initializing API Manager");
        // Installs a YCPUIAPIManager bound to this servlet's context as the global APIManager
        // instance.
        APIManager.setInstance(new YCPUIAPIManager(getServletContext()));
        APIManager.getInstance();
    }
    
    /**
     * Initialization of Application Resources
     *
     */
    public static void initResources(ServletConfig config) throws Exception
    {
        // Public and static, so it resolves the console application id from the config instead of
        // using the applicationId field.
        cat.info("Initializing Resources");
        YFCElement resourceElem = getResourceXML(YFCContextParams.getInstance(config).getConsoleApplicationId());
        // The resource tree for the fixed id YFSSYS00005 is loaded as the mobile tree, and its
        // entities are merged into the console tree below.
        YFCElement mobileResourceElem = getResourceXML("YFSSYS00005");
        initUIApplicationResources(resourceElem, mobileResourceElem,  YFCContextParams.getInstance(config).getConsoleApplicationId());
    }
    
    /**
     * Retrieves Resource XML
     */
    private static YFCElement getResourceXML(String parentResourceId) throws Exception
    {
        // Stays null only if invokeAPI returns null; initUIApplicationResources and
        // initUIApplicationEntityResources check for that.
        YFCElement resourceElem = null;
        
        // Create input document
        YFCDocument apiInput = YFCDocument.createDocument("Resource");
        // The one id fills both ApplicationName and ResourceId of the getResourceHierarchy input.
        apiInput.getDocumentElement().setAttribute("ApplicationName", parentResourceId);
        apiInput.getDocumentElement().setAttribute("ResourceId", parentResourceId);
    
        // Login
        Object env = APIManager.getInstance().login("system", "system", true);
        // The finally block logs the session out even when template building or the API call
        // throws.
        try{
            // Create API Element
            YFCElement apiElem = YFCDocument.createDocument("API").getDocumentElement();
            apiElem.setAttribute("Name", "getResourceHierarchy");
        
            // Output template: a Resource root carrying the root attributes of the configured
            // getResourceHierarchy template, plus empty Adapter and System children.
            YFCDocument oTemplate = YFCDocument.createDocument("Resource");
            YFCElement elem = oTemplate.getDocumentElement();
            YFCDocument tempDoc = getTemplateForResourceAPI();
            // Only the template root's attributes are copied; its child elements are not carried
            // over.
            elem.setAttributes(tempDoc.getDocumentElement().getAttributes()); 
            elem.createChild("Adapter");
            elem.createChild("System");
            // Invoke the API
            resourceElem = APIManager.getInstance().invokeAPI(env, apiElem, 
                        apiInput.getDocumentElement(),oTemplate.getDocumentElement());
            
        }
        finally{
            // Logout after finish
            APIManager.getInstance().logout(env, null);
        }
        return resourceElem;
    }
    
    /**
    * Initialies application reources for UI
    */
    private static void initUIApplicationResources(YFCElement resourceElem, YFCElement mobileResourceElem, String consoleApplicationId) throws Exception
    {
        // A null console tree means nothing is initialized; a null mobile tree is still passed to
        // getApplicationXML.
        if(null != resourceElem) {
            ConsoleResourceMapper resourceMap = new ConsoleResourceMapper();
            YFCDocument appXML = resourceMap.getApplicationXML(resourceElem);
            YFCDocument mobileAppXML = resourceMap.getApplicationXML(mobileResourceElem);
            // If either XML is null, no merge happens and the console application is initialized
            // with its own entities only.
            if (appXML != null && mobileAppXML != null){
	            mergeResources(appXML.getDocumentElement(), mobileAppXML.getDocumentElement());
            }
            // After a merge, the console XML also holds the mobile entities, appended after its
            // own.
            UIApplication.getInstance(consoleApplicationId).initialize(appXML.getDocumentElement());
        }
    }
    
    /**
     * merge the resources from mobile to desktop
     */
    private static void mergeResources(YFCElement outElem, YFCElement inElem){
		// getElementsByTagName searches all descendants, so the first EntityList in each tree is
		// used; if either tree has none, nothing is merged.
		YFCElement elem = (YFCElement) outElem.getElementsByTagName("EntityList").item(0);
		YFCElement entityListElem = (YFCElement)  inElem.getElementsByTagName("EntityList").item(0);
		if (elem !=null && entityListElem != null){
            Iterator it = entityListElem.getChildren();
            while (it.hasNext()){
                YFCElement oNd = (YFCElement) it.next();
                // Each mobile entity is imported through elem.importNode before being appended,
                // because it belongs to the mobile document.
                elem.appendChild(elem.importNode(oNd));
            }	
		}
	}
    

    /**
     * Initializes entity resources for a application resource
     */    
    private static void initUIApplicationEntityResources(YFCElement resourceElem, boolean allResources, String consoleApplicationId) throws Exception
    {
        // With allResources true, every Entity child of EntityList is parsed and other child names
        // are skipped; with false, only the Entity child directly under the application root is
        // parsed.
        if(null != resourceElem) {
            ConsoleResourceMapper resourceMap = new ConsoleResourceMapper();
            YFCDocument appXML = resourceMap.getApplicationXML(resourceElem);
            if(allResources)
            {
                YFCElement entitiesElement = appXML.getDocumentElement().getChildElement("EntityList", true);
                Iterator i = entitiesElement.getChildren();
                while(i.hasNext())
                {
                    YFCElement entElement = (YFCElement)i.next();
                    if(entElement.getNodeName().equals("Entity"))
                    {
                        UIApplication.getInstance(consoleApplicationId).parseEntity(entElement);
                    }    
                }
            }
            else
            {
                // Used for a single entity resource, whose application XML holds one Entity under
                // the root.
                UIApplication.getInstance(consoleApplicationId).parseEntity(appXML.getDocumentElement().getChildElement("Entity")); 
            }
            
        }
    }

    
    /**
     * Retrieves child resources for a resource
     */
    public static void initEntityResources(HttpServletRequest request, String resourceID) throws Exception
    {
        cat.info("Initializing child resources for resource: " + resourceID);
        YFCElement resourceElem = getResourceXML(resourceID);
        // Taken from the request, since this static method has no applicationId field.
        String consoleAppId = YFCContextParams.getInstance(request).getConsoleApplicationId();
        // Any id other than the console application id or YFSSYS00005 is a single entity. Example:
        // if resourceID equals the console id, allResources is true and the whole entity list is
        // parsed.
        if(!consoleAppId.equals(resourceID) && !"YFSSYS00005".equals(resourceID) ){
            initUIApplicationEntityResources(resourceElem,false, consoleAppId);
        }
        else
        {
            initUIApplicationEntityResources(resourceElem, true, consoleAppId);
        }
    }
    
    /**
     * Initialize Dataypes
     */
    private void initDataTypes() throws Exception
    {
        cat.info("Initializing Datatypes");
        YFCDocument datatypeDoc = YCPDataTypeManager.getInstance().getDataTypeXML();
        YFCDocument datatypemapDoc = YCPDataTypeManager.getInstance().getDataTypeMapXML();
        
        // Base data types and the data type map are registered first, without a locale suffix.
        UIApplication.getInstance(this.applicationId).initDataTypes(datatypeDoc.getDocumentElement(),datatypemapDoc.getDocumentElement());
        
        // The locale list comes from YFCLocale; init runs setLocaleInfo, which calls
        // YFCLocale.init, before this method.
        List lAllLocale = YFCLocale.getAvailableLocaleCode();
        Iterator i = lAllLocale.iterator();            
        while(i.hasNext())
        {
	    	String locale = (String)i.next();
            String sLocaleSuffix = YFCLocale.getYFCLocale(locale).getLocaleSuffix();
	    	// A locale-specific data type document is built from the base document and registered
	    	// under that locale's suffix only when the manager reports that a repository load is
	    	// needed.
	    	if(YCPDataTypeManager.getInstance().isDataTypeLoadReposRequired(datatypeDoc,sLocaleSuffix))
	    	{
                YFCDocument lDatatypeDoc = YCPDataTypeManager.getInstance().getDataTypeXML(datatypeDoc, sLocaleSuffix);
	    		UIApplication.getInstance(this.applicationId).initDataTypes(lDatatypeDoc.getDocumentElement(),sLocaleSuffix);
	    	}
        }
    }
    
    
    
    /**
     * Load the Mobile Console Resource Overrides
     */
    private void loadMobileConsoleOverrides() throws Exception
    {
    	cat.info("Loading Mobile Console Overrides");
    	// Runs after initResources in init; each override element is applied to the UIApplication
    	// in list order.
    	List mobileResourceOverrides = YFCMobileConsoleOverrideManager.getInstance().getResourceOverrides();
    	Iterator iter =  mobileResourceOverrides.iterator();
    	while(iter.hasNext()) {
    		YFCElement mobileResourceOverridesElem = (YFCElement) iter.next();
        	UIApplication.getInstance(this.applicationId).loadMobileResourceOverrides(mobileResourceOverridesElem);    		
    	}
    }
    
    /**
     * Adds Icons available in Modules
     */
    private void initIcons() throws Exception
    {
     // The two fixed icon jars are added first, extn before yfscommon, and then each module jar
     // follows.
     UIApplication.getInstance(this.applicationId).addImageBundle("/extn/icons/yantraiconsbe.jar");  
     UIApplication.getInstance(this.applicationId).addImageBundle("/yfscommon/yantraiconsbe.jar");

        List alist = ModuleManager.getInstance().getModuleIconJars();
        for(int i = 0; i < alist.size(); i++)
        {
            String s = (String)alist.get(i);
            cat.debug("Loading icons jar " + s);
            // Module jar names are resolved under /yfscommon/; for example, a module jar named
            // abc.jar becomes /yfscommon/abc.jar.
            UIApplication.getInstance(this.applicationId).addImageBundle("/yfscommon/" +s);
        }
    }
    
    
    /**
     * Loads locales available in Installation
     */
    private void setLocaleInfo() throws Exception
    {
        //load the localization information.
        cat.info("Loading Locales");
        // Locales are loaded before the session keys and bundle names are set and before the
        // bundles are initialized.
        loadLocales();

        // Set Locale Key
        UIApplication.getInstance(this.applicationId).setLocaleLocationInSession("xml:CurrentUser:/User/@Localecode");

        // Set resource bundle names
        setResourceBundles();

        // Set Theme Key
        UIApplication.getInstance(this.applicationId).setThemeLocationInSession("xml:CurrentUser:/User/@Theme");
        
        // initialize the resource bundles.
        cat.info("Initializing Resource bundles");
        String sLoadBundles=YFSSystem.getProperty("yfs.bundleProperties.multipleLoad");
        // Only a value equal to N selects initBundles(false); otherwise the no-argument form runs.
        if(YFCCommon.equals(sLoadBundles, "N"))
            YFCI18NUtils.initBundles(false);
        else
            YFCI18NUtils.initBundles();
        
        // Runs only after the resource bundles are initialized.
        LocalizedStringsLoader.init();
        cat.info("Resource Bundles initialized");
    }
    
    /**
     * Sets Resource Bundle Names
     */
    private void setResourceBundles()
    {
        // Bundle order: the API bundle first, then each module bundle prefixed with resources/,
        // and the extn bundle last.
        UIApplication.getInstance(this.applicationId).addResourceBundle("resources/ycpapibundle");

        Iterator itr = ModuleManager.getInstance().getModuleResourceBundles().iterator();
        while(itr.hasNext())
        {
            String s = (String)itr.next();
            UIApplication.getInstance(this.applicationId).addResourceBundle("resources/" + s);
        }

        //To_Do_Action: Add your custom resource bundle where your resources can be placed.
        UIApplication.getInstance(this.applicationId).addResourceBundle("resources/extn/extnbundle");
    }
    
    
    /**
     * Invokes getLocaleList API and gets Locale Info
     *
     */
    private void loadLocales() throws Exception
    {
        // Create an element for locale
        YFCDocument doc = YFCDocument.createDocument("Locale");
        
        // Login
        Object env = APIManager.getInstance().login("system", "system", true);
        // The finally block logs out even if either API call or YFCLocale.init throws.
        try{
            // Get the value of default locale property
            YFCElement apiElem = YFCDocument.createDocument("API").getDocumentElement();
            apiElem.setAttribute("Name", "getProperty");                        
            YFCDocument propertyInDoc = YFCDocument.createDocument("GetProperty");
            propertyInDoc.getDocumentElement().setAttribute("PropertyName", "yfs.install.localecode");

            // Stays an empty string when getProperty returns null.
            String sDefaultLocale = "";
            YFCElement e = APIManager.getInstance().invokeAPI(env, apiElem, 
                propertyInDoc.getDocumentElement(), null);
            if(e != null)
            {
                sDefaultLocale = e.getAttribute("PropertyValue");
            }
            
            // Create API Element
            apiElem = YFCDocument.createDocument("API").getDocumentElement();
            apiElem.setAttribute("Name", "getLocaleList");
        
            // Invoke the API
            YFCElement locales = APIManager.getInstance().invokeAPI(env, apiElem, 
                        doc.getDocumentElement(),YFCDocument.createDocument().getDocumentElement());
            
            // The install default locale is stamped on the list root so YFCLocale.init receives it
            // with the locales.
            locales.setAttribute("DefaultLocale", sDefaultLocale);
            YFCElement locale = null;
        
            Iterator i = locales.getChildren();
            
            while(i.hasNext())
            {
                locale = (YFCElement)i.next();
                // Each locale gets copies of its attributes under differently cased names, for
                // example Localecode to LocaleCode and VolumeUom to VolumeUOM; the original
                // attributes are kept.
                locale.setAttribute("LocaleCode", locale.getAttribute("Localecode"));
                locale.setAttribute("VolumeUOM", locale.getAttribute("VolumeUom"));
                locale.setAttribute("WeightUOM", locale.getAttribute("WeightUom"));
                locale.setAttribute("DimensionUOM", locale.getAttribute("DimensionUom"));
            }
            
            YFCLocale.init(locales);
        }
        finally
        {
            // Logout
            APIManager.getInstance().logout(env, null);
        }
        
    }
    
    /**
     * Prepares environment document
     */
    private YFCDocument prepareEnvInputDoc()
    {
        YFCDocument envDoc = YFCDocument.createDocument("YFSEnvironment");
        envDoc.getDocumentElement().setAttribute("userId", "system");    
        envDoc.getDocumentElement().setAttribute("progId", "system");
        return envDoc;
    }
    
    /**
     * Leaves the API manager, UIApplication and the static flag untouched.
     */
    public void destroy() 
    {
        // Do nothing
    }

    /** 
     * Processes requests for both HTTP <code>GET</code> and <code>POST</code> methods.
     * @param request servlet request
     * @param response servlet response
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // response
	    response.setContentType("text/html");
    	PrintWriter out = response.getWriter();
    	
    	// Nothing is written, so GET and POST both receive an empty text/html body.
    	out.close();
    }

    /** 
     * Handles the HTTP <code>GET</code> method.
     * @param request servlet request
     * @param response servlet response
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        processRequest(request, response);
    }

    /** 
     * Handles the HTTP <code>POST</code> method.
     * @param request servlet request
     * @param response servlet response
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        processRequest(request, response);
    }

    /** 
     * Returns a short description of the servlet.
     */
    public String getServletInfo()
    {
        return "Yantra Console Initializer";
    }    
    
    private static YFCDocument getTemplateForResourceAPI()
	{
		// The template is looked up by API name alone; the other three arguments are null.
		YFCDocument template = YCPTemplateManager.getInstance().getAPITemplate(null,"getResourceHierarchy",null,null);
		return template;
	}    
}
