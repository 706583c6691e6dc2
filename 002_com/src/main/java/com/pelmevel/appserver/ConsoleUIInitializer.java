package com.pelmevel.appserver;

import com.ibm.sterling.G11N;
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

/**
 * This servlet is the console initializer that initiates all the console
 * artifacts as part of the startup on the application server
 */
public class ConsoleUIInitializer extends BaseServlet {

	private static final long serialVersionUID = -4711431244029088621L;

    private String      applicationId;

	private static YFCLogCategory   cat = YFCLogCategory.instance(ConsoleUIInitializer.class);

	private static boolean m_bInitialized = false;

/**
	 * Servlet initialization, responsible for these tasks,<br />
 	 * 1. It initiates the API Manager on the first call<br />
 	 * 2. Initiates the resources, mobile console overrides and icons<br />
 	 * 3. Sets the locales and user data types.<br />
 	 * 
	 * @param config
	 * @exception ServletException
	 */
	public synchronized void init(ServletConfig config) throws ServletException {
		try {
			super.init(config);			
            applicationId = YFCContextParams.getInstance(config).getConsoleApplicationId();
            // Only the first init in this JVM installs the UI API manager, since the flag is
            // static; resources, overrides, icons, locales and datatypes below are loaded again on
            // every init.
            if(!m_bInitialized) {                
                cat.info(G11N.getString("resources/afc","Initializing Yantra Console ..."));
    			initAPIManager();
            }
            initResources(config);
            loadMobileConsoleOverrides();
			initIcons();
			setLocaleInfo();
			initDataTypes();
            UIApplication.getInstance(applicationId).setUserLocationInSession("xml:CurrentUser:/User/@Loginid");
            //Initialize the HTMLESCAPES if any from the installation in console
            Util.getInstance().initHTMLEscape(APIManager.getInstance().getProperty("yfs.htmlencoding.triggers"));
            cat.info(G11N.getString("resources/afc","Yantra Console Initialization Done"));
            // Set only after every step succeeds, so a failed init leaves the flag false and the
            // next init installs the API manager again.
            m_bInitialized = true;
		} catch(RuntimeException ex) {
			// Runtime exceptions are rethrown unchanged; any checked exception is wrapped in
			// YFCException below, so the container always sees an unchecked failure.
			ex.printStackTrace();
			throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new YFCException(ex, "ConsoleUIInitializer");
		}
    }

    /**
     * Method to initiate the API Manager.This method sets the UI
     * implementation of API Manager
     * 
     * @throws Exception
     */    
    private void initAPIManager() throws Exception {
		cat.info(G11N.getString("resources/afc","Initializing API Manager"));
        // Must run before any step that calls APIManager.getInstance(), since the resource, locale
        // and HTML escape lookups all go through it.
        APIManager.setInstance(new YCPUIAPIManager(getServletContext()));
        APIManager.getInstance();        
    }
    
    /**
     * Initializes the resources based on the ConsoleApplicationId 
     * @param config servlet config
     * @throws Exception
     */
    public static void initResources(ServletConfig config) throws Exception {
    	
    	cat.info(G11N.getString("resources/afc","Initializing Resources"));
        
        YFCElement resourceElem = getResourceXML(YFCContextParams.getInstance(config).getConsoleApplicationId());
        // The mobile console resources are always fetched too, whatever the console application
        // id, so they can be merged into the main entity list.
        YFCElement mobileResourceElem = getResourceXML("YFSSYS00005");
        initUIApplicationResources(resourceElem,mobileResourceElem,YFCContextParams.getInstance(config).getConsoleApplicationId());
    }
    
    /**
     * Returns the XML structure representing the application resources 
     * @param parentResourceId the ResourceId
     * @return  YFCElement the application resources that is loaded on the server
     * @throws Exception
     */
    private static YFCElement getResourceXML(String parentResourceId) throws Exception {
    	    	
    	YFCElement resourceElem = null;
    	// Getting resource hierarchy using the getResourceHierarchy API
    	
    	YFCDocument apiInput = YFCDocument.createDocument("Resource");
    	// The same id is sent as both ApplicationName and ResourceId, so the caller passes the
    	// application id itself.
    	apiInput.getDocumentElement().setAttribute("ApplicationName",parentResourceId);
    	apiInput.getDocumentElement().setAttribute("ResourceId",parentResourceId);
    	
        // Each lookup opens its own system login and closes it in the finally block, even when the
        // API call throws.
        Object env = APIManager.getInstance().login("system", "system", true);
        try {
        	YFCElement apiElem = YFCDocument.createDocument("API").getDocumentElement();
            apiElem.setAttribute("Name","getResourceHierarchy");
            YFCDocument oTemplate = YFCDocument.createDocument("Resource");
            YFCElement elem = oTemplate.getDocumentElement();
            YFCDocument tempDoc=getTemplateForResourceAPI();
            // Copies the root attributes of the configured getResourceHierarchy template and then
            // adds Adapter and System children, so the output carries those two child elements as
            // well.
            elem.setAttributes(tempDoc.getDocumentElement().getAttributes());
            elem.createChild("Adapter");
            elem.createChild("System");
            resourceElem = APIManager.getInstance().invokeAPI(
                    env, apiElem, apiInput.getDocumentElement(), oTemplate.getDocumentElement());
        } finally {
            APIManager.getInstance().logout(env, null);
        }
        // Null when the API returns no element; initUIApplicationResources then does nothing.
        return resourceElem;
   
    }
    
    /**
     * Sets the UI application resources
     * @param resourceElem
     * @throws Exception
     */
    private static void initUIApplicationResources(YFCElement resourceElem,YFCElement mobileResourceElem,String consoleApplicationId) throws Exception {
        
        if(null != resourceElem) {
            ConsoleResourceMapper resourceMap = new ConsoleResourceMapper();
            YFCDocument appXML = resourceMap.getApplicationXML(resourceElem);
            YFCDocument mobileAppXML = resourceMap.getApplicationXML(mobileResourceElem);
            // The mobile resources are merged only when both documents exist; a missing mobile
            // document leaves the main one unchanged.
            if(appXML!=null){
            	if(mobileAppXML!=null){
                	//Include the resources of the Mobile Console in the main application resources
                   	mergeResources(appXML.getDocumentElement(),mobileAppXML.getDocumentElement());
                }
    		}
            // Throws a NullPointerException if the mapper returns null for a non-null
            // resourceElem.
            UIApplication.getInstance(consoleApplicationId).initialize(appXML.getDocumentElement());
        }
    }

    /**
     * Method to merge the mobile uiapplication xml into the main uiapplication xml 
     * @param outElem - main resourceXML
     * @param inElem - Mobile ResourcesXML, it's entity list will be merged into main entity list.
     */
    private static void mergeResources(YFCElement outElem, YFCElement inElem){
       	YFCElement elem = outElem.getElementsByTagName("EntityList").item(0);
       	YFCElement  entityListElem = inElem.getElementsByTagName("EntityList").item(0);
   		// The merge needs an EntityList in both documents; only the first EntityList of each is
   		// used and the rest are ignored.
   		if(elem!=null && entityListElem!=null){
   			for (Iterator it=entityListElem.getChildren(); it.hasNext();) {
   				 YFCElement  oNd = (YFCElement)it.next();
   				// Each mobile entity is imported into the main document before appending, because
   				// nodes cannot move between documents directly; duplicates are not checked.
   				elem.appendChild(elem.importNode(oNd));
   			}
   		}
    }
    
    /**
     * Sets the entity UI application resources
     * @param resourceElem
     * @throws Exception
     */
    private static void initUIApplicationEntityResources(YFCElement resourceElem, boolean allResources,
                                                         String consoleApplicationId) throws Exception {
        if(null != resourceElem) {
            YFCElement entElement;
            ConsoleResourceMapper resourceMap = new ConsoleResourceMapper();
            YFCDocument appXML = resourceMap.getApplicationXML(resourceElem);
            if (allResources) {
                // The second argument is passed as true; every child named Entity is parsed and
                // other child elements are skipped.
                YFCElement entitiesElement = appXML.getDocumentElement().getChildElement("EntityList", true);
                Iterator i = entitiesElement.getChildren();
                while (i.hasNext()) {
                    entElement = (YFCElement) i.next();
                    if (entElement.getNodeName().equals("Entity"))
                        UIApplication.getInstance(consoleApplicationId).parseEntity(entElement);
                }
            } else {
                // A single resource is expected to map to one Entity directly under the
                // application root.
                UIApplication.getInstance(consoleApplicationId).parseEntity(appXML.getDocumentElement().getChildElement("Entity"));
            }
        }
    }
    
    /**
     * Method to initialize entity resources
     * 
     * @param request
     * @param resourceID
     * @throws Exception
     */
    public static void initEntityResources(HttpServletRequest request, String resourceID) throws Exception {
        
        cat.info(G11N.getString("resources/afc","Initializing child resources for resource: {}",new String[]{resourceID}));
        
        YFCElement resourceElem = getResourceXML(resourceID);
        
        //First check if the resourceID is the console's application ID or the mobile console application id. if so, load all
        //child entity resources as well.
        String consoleAppId = YFCContextParams.getInstance(request).getConsoleApplicationId();
        // Only the console application itself or the mobile console id loads every child entity;
        // any other id parses just its own entity.
        if ((consoleAppId.equals(resourceID)) || ("YFSSYS00005".equals(resourceID))) {
            initUIApplicationEntityResources(resourceElem, true,consoleAppId);
        } else {
            initUIApplicationEntityResources(resourceElem, false,consoleAppId);            
        } 
    }
    
     
    /**
     * Method to load user defined datatypes<br>
     * This method loads the datatype xml and datatype map xml, and the locale specific datatype xmls where the
     * datatype manager requires them.
     * 
     * @throws Exception
     */
    private void initDataTypes() throws Exception{
    	
    	cat.info(G11N.getString("resources/afc","Initializing Datatypes"));
    	
        YFCDocument datatypeDoc = YCPDataTypeManager.getInstance().getDataTypeXML();
        YFCDocument datatypemapDoc = YCPDataTypeManager.getInstance().getDataTypeMapXML();
        
        UIApplication.getInstance(applicationId).initDataTypes(datatypeDoc.getDocumentElement(), datatypemapDoc.getDocumentElement());
        
        java.util.List lAllLocale = YFCLocale.getAvailableLocaleCode();
        Iterator i = lAllLocale.iterator();
        while(i.hasNext()){
            String locale = (String) i.next();
            String sLocaleSuffix = YFCLocale.getYFCLocale(locale).getLocaleSuffix();
            // A locale datatype document is loaded and registered under its suffix only where the
            // datatype manager reports it is needed; other locales use the base datatypes from
            // above.
            if(YCPDataTypeManager.getInstance().isDataTypeLoadReposRequired(datatypeDoc, sLocaleSuffix)){
                YFCDocument lDatatypeDoc = YCPDataTypeManager.getInstance().getDataTypeXML(datatypeDoc, sLocaleSuffix);
                UIApplication.getInstance(applicationId).initDataTypes(lDatatypeDoc.getDocumentElement(), sLocaleSuffix);
            }
        }
        
    }
        
    private void loadMobileConsoleOverrides() throws Exception {
        cat.info(G11N.getString("resources/afc","Loading Mobile Console Overrides"));
        List mobileResourceOverrides = YFCMobileConsoleOverrideManager.getInstance().getResourceOverrides();
        Iterator iter = mobileResourceOverrides.iterator();
        while(iter.hasNext()){
            YFCElement mobileResourceOverridesElem = (YFCElement) iter.next();
            UIApplication.getInstance(applicationId).loadMobileResourceOverrides(mobileResourceOverridesElem);
        }
    }
    
    /**
     * Initializes the icons
     * 
     * @throws Exception
     */
	private void initIcons() throws Exception{

	    // The extension icon jar is added before the common one; the module icon jars follow, all
	    // taken from /yfscommon/.
	    UIApplication.getInstance(applicationId).addImageBundle("/extn/icons/yantraiconsbe.jar");
		UIApplication.getInstance(applicationId).addImageBundle("/yfscommon/yantraiconsbe.jar");
		
		java.util.List alist = ModuleManager.getInstance().getModuleIconJars();
		for (int i = 0; i < alist.size(); i++) {
			String s = (String) alist.get(i);
			cat.debug("Loading icons jar " + s);
			UIApplication.getInstance(applicationId).addImageBundle("/yfscommon/" + s);
		}
	}   




	/**
	 * Sets the locale information. that includes loading the locale, resource bundles(nls) and the theme
	    *
	 * @throws Exception
	 */
	private void setLocaleInfo() throws Exception{
	    cat.info(G11N.getString("resources/afc","Loading Locales"));
	    // Locales must be loaded before the bundles are initialized below, which are set up per
	    // locale.
	    loadLocales();	    
	    UIApplication.getInstance(applicationId).setLocaleLocationInSession("xml:CurrentUser:/User/@Localecode");
	    setResourceBundles();
	    UIApplication.getInstance(applicationId).setThemeLocationInSession("xml:CurrentUser:/User/@Theme");

		cat.info(G11N.getString("resources/afc","Initializing Resource bundles"));
		String sLoadBundles = YFSSystem.getProperty("yfs.bundleProperties.multipleLoad");
	    // Only the exact value N turns off multiple loading; an unset or any other value uses the
	    // default initBundles().
	    if(YFCCommon.equals(sLoadBundles, "N")) {
	    	YFCI18NUtils.initBundles(false);
	    } else {
	    	YFCI18NUtils.initBundles();
	    }
	    LocalizedStringsLoader.init();
	    cat.info(G11N.getString("resources/afc","Resource Bundles initialized"));
	}

	private void setResourceBundles(){
	    // The API bundle is added first, module bundles next and the extension bundle last.
	    UIApplication.getInstance(applicationId).addResourceBundle("resources/ycpapibundle");

        Iterator itr = ModuleManager.getInstance().getModuleResourceBundles().iterator();
        while(itr.hasNext()){
            String s = (String) itr.next();
            UIApplication.getInstance(applicationId).addResourceBundle("resources/" + s);
        }

	    UIApplication.getInstance(applicationId).addResourceBundle("resources/extn/extnbundle");
	}

	private void loadLocales() throws Exception {
		YFCDocument doc = YFCDocument.createDocument("Locale");
        Object env = APIManager.getInstance().login("system", "system", true);
        try {

            YFCElement apiElem = YFCDocument.createDocument("API").getDocumentElement();
            apiElem.setAttribute("Name","getProperty");
            YFCDocument propertyInDoc = YFCDocument.createDocument("GetProperty");
            propertyInDoc.getDocumentElement().setAttribute("PropertyName","yfs.install.localecode");

            // Stays empty when getProperty returns no element, and DefaultLocale is then set to an
            // empty string.
            String sDefaultLocale = "";
            YFCElement e = APIManager.getInstance().invokeAPI(
    				env, apiElem, propertyInDoc.getDocumentElement(), null);
            if(e != null) {
            	sDefaultLocale = e.getAttribute("PropertyValue");
            }


            apiElem = YFCDocument.createDocument("API").getDocumentElement();
			apiElem.setAttribute("Name","getLocaleList");
			YFCElement locales = APIManager.getInstance().invokeAPI(
    				env, apiElem, doc.getDocumentElement(), YFCDocument.createDocument().getDocumentElement());

			locales.setAttribute("DefaultLocale", sDefaultLocale);

            YFCElement locale = null;
            for (Iterator i=locales.getChildren(); i.hasNext();) {
                locale = (YFCElement) i.next();
                // Each attribute is copied to the spelling with capitalized code or UOM; the
                // original attributes stay on the element.
                locale.setAttribute("LocaleCode", locale.getAttribute("Localecode"));
                locale.setAttribute("VolumeUOM", locale.getAttribute("VolumeUom"));
                locale.setAttribute("WeightUOM", locale.getAttribute("WeightUom"));
                locale.setAttribute("DimensionUOM", locale.getAttribute("DimensionUom"));
            }
			// Runs inside the try so it sees the complete list before the system session is logged
			// out.
			YFCLocale.init(locales);
        } finally {
            APIManager.getInstance().logout(env, null);
        }
	}

    private YFCDocument prepareEnvInputDoc() {
        YFCDocument envDoc = YFCDocument.createDocument("YFSEnvironment");
        envDoc.getDocumentElement().setAttribute("userId","system");
        envDoc.getDocumentElement().setAttribute("progId","system");
        return envDoc;
    }

    /**
     * This method is called from the web container when the servlet is taken out of service
     */    
	public void destroy() {

	}

    /** 
     * Processes requests for both HTTP <code>GET</code> and <code>POST</code> methods.
     * @param request servlet request
     * @param response servlet response
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        // Requests get an empty text/html body; this servlet does its work only in init.
        out.close();
    }
    
    /** 
     * Handles the HTTP <code>GET</code> method.
     * @param request servlet request
     * @param response servlet response
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }
    
    /** 
     * Handles the HTTP <code>POST</code> method.
     * @param request servlet request
     * @param response servlet response
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }
    
    /** Returns a short description of the servlet.
     */
    public String getServletInfo() {
        return "Yantra Console Initializer";
    }

    private static YFCDocument getTemplateForResourceAPI(){
		return YCPTemplateManager.getInstance().getAPITemplate(null, "getResourceHierarchy", null, null);
	}
}
