/*
 * Loads the XML documents the client needs at startup and passes each one to the subsystem that
 * consumes it. initialize first parses the data-type XML resources bundled with the plugin, then
 * builds one batched command whose API names and inputs are lists kept aligned by index, runs it,
 * and files each output document into a static field according to its API name. load then feeds
 * those documents, in a fixed order, to the locale, data-type, user, resource, currency, bundle,
 * system-property, help, trace-filter and validation setup. The instance is an eagerly created
 * singleton, while the documents and the initialized flag are static; once the flag is set, later
 * initialize calls do nothing.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCDateTimeUtils2;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCPlugin;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Yantra specific UI properties get initialized here
 */

@SuppressWarnings("unchecked")
public class YRCUIInitializer {

	/**
	 * Set only at the end of populateRequiredDocuments, including when setOutputs rejected the
	 * reply, so after one attempt initialize never calls the APIs again.
	 */
	private static boolean isUIInitialized = false;

	/**
	 * Document containing the UserLocale preferences
	 */
	private static Document userLocale;
    
	/**
	 * Filled either from the bundled resource by loadDataTypeFromLocal or from the getDataTypes
	 * reply; setInputs requests that API only while this or dataTypeMapDoc is still null.
	 */
	private static Document dataTypesDoc;
	private static Document dataTypeMapDoc;
	private static Document userGroupsDoc;
	private static Document userDetailsDoc;
	private static Document userDBLocalizedDoc;
	/**
	 * Kept only for getMenuHierarchyForUser; load does not consume it.
	 */
	private static Document menuHierarchyForUser;
	private static Document userResources;
	private static Document currencyList;

	/**
	 * Raw value of the yfs.install.displaydoublequantity property, read during load and passed to
	 * the data-type repository with each datatype pair.
	 */
	private String displayQuantity;
	
	/**
	 * Created eagerly when the class loads, and the private constructor blocks other instances, so
	 * getInstance never returns null.
	 */
	private static YRCUIInitializer _instance = new YRCUIInitializer();

	private String applicationId = "";
	private String applicationVersion = "";

    private String moduleId = "";
    private String applicationTitle = "";
    /**
     * Optional extension pair from the /extn resources; loadDataTypes applies it only when both
     * documents parsed, after the base pair.
     */
    private Document extnDataTypesDoc;
    private Document extnDataTypesMap;

    /**
     * Guards loadDataTypes so the repository is filled once; it stays false while either base
     * document is missing, which lets a later load() retry with documents supplied by the API.
     */
    private boolean dataTypesAndMapLoaded = false;

	private static Document sysLocale;
	private static Document yfsSystemProperties;
	private static Document globalHelpURL;
	private static Document filterLogProperties;
	private static Document dataTypeMapValidationsDoc;

	private YRCUIInitializer() {

	}

	/**
	 * Order matters: loading the local datatypes first decides in setInputs whether getDataTypes
	 * and getDataTypesMap must be requested from the server.
	 */
	public void initialize() {
		YRCPlatformUI.trace("User Detail doc is null");

		if (!isUIInitialized) {
			loadDataTypeFromLocal();			
			populateRequiredDocuments();
		}
	}

	/**
	 * Getter for the singleton
	 * 
	 * @return <code>YRCUIInitializer</code>
	 */
	public static YRCUIInitializer getInstance() {
		return _instance;
	}

	private void populateRequiredDocuments() {
		YRCApiContext ctx = new YRCApiContext();
		// Error display is turned off on the context; setOutputs instead traces an Error reply and
		// shows it only in debug mode.
		ctx.setShowError(false);
		setInputs(ctx); 
		YRCCommandHandler.callCommand(ctx);
		// setOutputs must run before load, because every load step reads the static fields that
		// setOutputs fills.
		setOutputs(ctx);
		load();
		isUIInitialized = true;
	}

	private void load() {
		loadSystemLocale();
		loadUserLocale();
		loadDataTypes();
        loadUserGroups();
        loadUserDetails();
		loadUserDBLocalized();
		loadUserResources();	
		loadCurrency();
		loadBundles();
		// System properties must be loaded before loadDisplayDoubleQuantity, which reads
		// yfs.install.displaydoublequantity from the same property manager.
		loadYFSSystemProperties();
		loadDisplayDoubleQuantity();
		setGlobalHelpURL();
		setFilterLogProperties();	
		loadDataTypeValidations();
	}
	
    private void loadDataTypeValidations() {
        YRCPlatformUI.trace("Datatype validations initialization start.");
        // Stays null when the reply was rejected or did not include getDataTypeValidations.
        if (dataTypeMapValidationsDoc == null) {
            YRCPlatformUI.trace("Null datatype validations element found.");
            return;
        }
        YRCDataTypeRepository.getInstance().parseDataTypeValidations(
                dataTypeMapValidationsDoc);
        YRCPlatformUI.trace("Datatype validations initialization completed.");
        
    }

	private void setFilterLogProperties() {

		// Null when setInputs skipped getlogfilter because no trace file name was available, or
		// when the reply was rejected; the tracer's filter map is then left unchanged.
		if (filterLogProperties == null) {
			return;
		}

		String pattern;
		String replace;

		// Maps each compiled regular expression to the replacement text from the same element; the
		// whole map is handed to YRCTracer at the end.
		HashMap<Pattern, String> filterMap = new HashMap<Pattern, String>();
		Iterator<Element> iterator = YRCXmlUtils
				.getChildren(filterLogProperties.getDocumentElement());

		while (iterator.hasNext()) {

			Element el = iterator.next();
			pattern = el.getAttribute("pattern");
			replace = el.getAttribute("replace");

			if (pattern.indexOf(",") == -1) {

				// Each comma-separated piece is compiled on its own with the shared replacement; a
				// piece that fails to compile is traced and skipped while the others are kept.
				String[] arr = pattern.split(",");

				for (int i = 0; i < arr.length; i++) {
					try {
						filterMap.put(Pattern.compile(arr[i]), replace);
					} catch (IllegalArgumentException e) {
						YRCTracer.trace("Exception in compiling pattern '"
								+ pattern + "' ", e);
					}
				}
			} else {
				filterMap.put(Pattern.compile(pattern), replace);
			}
		}
		YRCTracer.setFilterMap(filterMap);
	}

	private void setGlobalHelpURL() {
		YRCGlobalHelpAction.setGlobalHelpURL(globalHelpURL);
	}

	private void loadYFSSystemProperties() {
		YRCYfsSystemPropertyManager.getInstance().loadProperties(yfsSystemProperties);
	}
	
	private boolean bundlesLoaded;
	
	/**
	 * Public and guarded by bundlesLoaded, so only the first call reaches YRCBundle.loadBundles;
	 * the flag is set before that call.
	 */
	public void loadBundles() {
		if (bundlesLoaded) {
			return;
		}
		bundlesLoaded = true;
		YRCBundle.loadBundles();
	}
	private void loadCurrency() {
		if (currencyList != null) {
			initializeForCurrency(currencyList);
		}
	}
	
	private void initializeForCurrency(Document currencyList) {
		YRCCurrencyManager.getInstance().initializeList(currencyList);
	}
	
	private void loadUserResources() {
		// Uses isVoid rather than a null check, so the resources are loaded only when the document
		// is not void.
		if (!YRCPlatformUI.isVoid(userResources)) {
			YRCUserResources.getInstance().loadResources(userResources.getDocumentElement());
		}
	}

	private void loadUserDBLocalized() {
		if (userDBLocalizedDoc != null) {
			YRCI18NUtils.initializeDBLocalizedStrings(userDBLocalizedDoc);
		}
	}
	
	private void loadUserDetails() {
		if (userDetailsDoc != null) {
			YRCPlatformUI.trace("User Details has been initialized");
			initializeUserDetails(userDetailsDoc);
		} else {
			YRCPlatformUI.trace("User Details has not been initialized");
		}
	}
	
	private void loadUserGroups() {
		if (userGroupsDoc != null) {
			YRCUser.initializeUserGroups(userGroupsDoc);
		}
	}
	private void loadDataTypes() {
		if (dataTypesAndMapLoaded) {
			return;
		}
		
		// Returns without setting the loaded flag, so a later call can still load the pair once
		// both documents exist.
		if (dataTypesDoc == null || dataTypeMapDoc == null) {
			YRCPlatformUI.trace("!!! Datatypes and Datatypes map have not been initialized !!!");
			return;
		}
		
		// The flag is set before the repository is loaded, so loadDataTypeFromLocal and load()
		// cannot load the same pair twice.
		dataTypesAndMapLoaded = true;
		YRCPlatformUI.trace("Datatypes and Datatypes map initialization start.");
		loadDataTypesRepository(dataTypesDoc, dataTypeMapDoc);
        
		if (extnDataTypesDoc != null && extnDataTypesMap != null) {
	        	loadDataTypesRepository(extnDataTypesDoc, extnDataTypesMap);
		} 
		YRCPlatformUI.trace("Datatypes and Datatypes map initialization completed.");
	}

    /**
     * Parses the four bundled resources, then tries loadDataTypes; when the base pair is present
     * the repository is filled here, and setInputs then leaves out the datatype APIs.
     */
    public void loadDataTypeFromLocal() {
        if (dataTypesAndMapLoaded) {
            return;
        }
        dataTypesDoc = YRCXmlUtils.createFromStream(YRCPlugin.class
                .getResourceAsStream("/YFSDataTypes.xml"));
        dataTypeMapDoc = YRCXmlUtils.createFromStream(YRCPlugin.class
                .getResourceAsStream("/yfsdatatypemap.xml"));
        extnDataTypesDoc = YRCXmlUtils.createFromStream(YRCPlugin.class
                .getResourceAsStream("/extn/YFSDataTypes.xml"));
        extnDataTypesMap = YRCXmlUtils.createFromStream(YRCPlugin.class
                .getResourceAsStream("/extn/yfsdatatypemap.xml"));
        // Returns early when the flag is already set, so repeat calls skip parsing the resources
        // again.
        loadDataTypes();
    }

	private void loadSystemLocale() {
		if (sysLocale != null) {
			initializeSystemLocale(sysLocale);
		}
	}

	private void loadUserLocale() {
		if (userLocale != null) {
			YRCPlatformUI.trace("userLocale has been initialized");
			initializeUserLocalePreferences(userLocale);
		} else {
			YRCPlatformUI.trace("!!! userLocale has not been initialized !!!");
		}
	}
	
	/**
	 * Maps the property to a flag: a void value, or "y" or "true" in any case, gives true, so an
	 * unset property shows double quantities; "N" or "false" gives false.
	 */
	private void loadDisplayDoubleQuantity() {
		displayQuantity = initializeDisplayQuantity();
		
		if( YRCPlatformUI.isVoid(displayQuantity)
				|| displayQuantity.equalsIgnoreCase("y")
				|| displayQuantity.equalsIgnoreCase("true")) {
			YRCDataTypeRepository.setBDisplayDoubleQuantity(true);
		} else {
			YRCDataTypeRepository.setBDisplayDoubleQuantity(false);
		}
	}
	
	private String initializeDisplayQuantity() {
		String displayDoubleQuantity = YRCYfsSystemPropertyManager.getInstance().getProperty("yfs.install.displaydoublequantity");
		YRCPlatformUI.trace("Decimal required is", displayDoubleQuantity);
		return displayDoubleQuantity;
	}

	/**
	 * Sets the outputs of the api call to the ui initialization
	 * 
	 * @param ctx
	 *            <code>YRCApiContext<code>
	 */
	private void setOutputs(YRCApiContext ctx) {
		Document[] docs = ctx.getOutputXmls();
		String[] apis = ctx.getApiNames();

		// The outputs are paired with the API names by index, so a reply whose count differs
		// cannot be mapped and is dropped whole; only a single Error document is traced.
		if (docs.length != apis.length) {
			if (docs.length == 1 & docs[0].getNodeName().equals("Error")) {
				YRCPlatformUI.trace("Error calling uiInitialization api,",
						docs[0]);
				if (YRCPlatformUI.isDebugMode()) {
					YRCPlatformUI.showError(docs[0]);
				}
			}
			return;
		}

		// Each name must match the string used in setInputs exactly, including the spelling of
		// getYFSSytemProperties; an unmatched name is traced with a stack trace and its document
		// discarded.
		for (int i = 0; i < docs.length; i++) {
			String api = apis[i];
			if (api.equals("getUserLocale")) {
				userLocale = docs[i];
			} else if (api.equals("getUserHierarchy")) {
				userGroupsDoc = docs[i];
			} else if (api.equals("getUserElement")) {
				userDetailsDoc = docs[i];
			} else if (api.equals("getUserDBLocalizedStrings")) {
				userDBLocalizedDoc = docs[i];
			} else if (api.equals("getMenuHierarchyForUser")) {
				menuHierarchyForUser = docs[i];
			} else if (api.equals("getResourcesForUser")) {
				userResources = docs[i];
			} else if (api.equals("getCurrencyList")) {
				currencyList = docs[i];
			} else if (api.equals("getSystemLocale")) {
				sysLocale = docs[i];
			} else if (api.equals("getYFSSytemProperties")) {
				yfsSystemProperties = docs[i];
			} else if (api.equals("getGlobalHelpURL")) {
				globalHelpURL = docs[i];
			} else if (api.equals("getlogfilter")) {
				filterLogProperties = docs[i];
			} else if(api.equals("getDataTypes")) {
				dataTypesDoc = docs[i];
			} else if(api.equals("getDataTypesMap")) {
				dataTypeMapDoc = docs[i];
			} else if (api.equals("getDataTypeValidations")) {
			    dataTypeMapValidationsDoc = docs[i];
			} else {
				YRCPlatformUI.trace("unknown api : '" + api + "'", new Exception());
			}
		}
	}

	/**
	 * Adds to both lists together so that the input at each index belongs to the API name at the
	 * same index.
	 */
	private void put(ArrayList<String> apiList,
			ArrayList<Document> inputList, 
			String api, 
			Document input) {
		apiList.add(api);
		inputList.add(input);
	}
	
	/**
	 * Sets the inputs for the api calls
	 * 
	 * @param ctx
	 *            <code>YRCApiContext<code>
	 */
	private void setInputs(YRCApiContext ctx) {
		ArrayList<String> api = new ArrayList<String>();
		ArrayList<Document> input = new ArrayList<Document>();
		Document userLocale = YRCXmlUtils.createDocument("Locale");
		// The localecode system property is sent as Localecode, or as an empty string when it is
		// unset.
		String lc = System.getProperty("localecode");
		userLocale.getDocumentElement().setAttribute("Localecode" , lc == null ? "" : lc);
		put(api, input, "getUserLocale", userLocale);
		Document doc = YRCXmlUtils.createDocument("User");
		Element eUser = doc.getDocumentElement();
		eUser.setAttribute("Loginid", YRCUser.getUserId());
		put(api, input, "getUserHierarchy", doc);		
		put(api, input, "getUserElement", null);
		put(api, input, "getUserDBLocalizedStrings", null);
		doc = YRCXmlUtils.createDocument("getMenuHierarchyForUser");
		YRCXmlUtils.setAttribute(doc.getDocumentElement(), "Loginid", YRCUser.getUserId());
		YRCXmlUtils.setAttribute(doc.getDocumentElement(), "ApplicationName", getApplicationId());
		put(api, input, "getMenuHierarchyForUser", doc);

		doc = YRCXmlUtils.createDocument("getResourcesForUser");
		YRCXmlUtils.setAttribute(doc.getDocumentElement(), "ApplicationName", getApplicationId());
		YRCXmlUtils.setAttribute(doc.getDocumentElement(), "Loginid", YRCUser.getUserId());
		YRCXmlUtils.setAttribute(doc.getDocumentElement(), "ApplicationCode", getModuleId());
		put(api, input, "getResourcesForUser", doc);
		
		put(api, input, "getCurrencyList", null);
		put(api, input, "getSystemLocale", null);
		put(api, input, "getYFSSytemProperties", null);
		put(api, input, "getGlobalHelpURL", null);
		// getlogfilter is requested only when tracing writes to a named file, which is the only
		// case where setFilterLogProperties has something to install.
		if ( YRCTraceUtil.isFileNameAvailable()){
			put(api, input, "getlogfilter", null);
		} else {
			if ( YRCPlatformUI.isTraceEnabled() ){
				YRCPlatformUI.trace("log file is not provided, skipping 'getlogfilter'");
			}
		}
		
		// The datatype APIs are requested only when the bundled resources were not both parsed by
		// loadDataTypeFromLocal.
		if ( dataTypesDoc == null || dataTypeMapDoc == null){
			put(api, input, "getDataTypes", null);
			put(api, input, "getDataTypesMap", null);
		}
		put(api, input, "getDataTypeValidations", null);
		// Both arrays are built from lists filled in step by put, so names and inputs stay the
		// same length and order for setOutputs.
		ctx.setApiNames(api.toArray(new String[api.size()]));
		ctx.setInputXmls(input.toArray(new Document[input.size()]));
		
	}

	private Document[] getAPIInputs() {
		/**
		 * The Document containing the input information for getUserHierarchy
		 */
		Document inputUserHierarchy = YRCXmlUtils
				.createFromString("<User Loginid='' UserKey=''/>");
		Element eUser = inputUserHierarchy.getDocumentElement();

		YRCXmlUtils.setAttribute(eUser, "Loginid", YRCUser.getUserId());
        
		Document getMenuHierarchyForUser = YRCXmlUtils
			.createDocument("getMenuHierarchyForUser");
		YRCXmlUtils.setAttribute(getMenuHierarchyForUser.getDocumentElement(), "Loginid", YRCUser.getUserId());
		YRCXmlUtils.setAttribute(getMenuHierarchyForUser.getDocumentElement(), "ApplicationName", getApplicationId());

		Document getResourcesForUser = YRCXmlUtils
			.createDocument("getResourcesForUser");
		YRCXmlUtils.setAttribute(getResourcesForUser.getDocumentElement(), "ApplicationName", getApplicationId());
		YRCXmlUtils.setAttribute(getResourcesForUser.getDocumentElement(), "Loginid", YRCUser.getUserId());
		YRCXmlUtils.setAttribute(getResourcesForUser.getDocumentElement(), "ApplicationCode", getModuleId());
			
		Document getUserLocale = YRCXmlUtils.createDocument("Locale");
		String lc = System.getProperty("localecode");
		getUserLocale.getDocumentElement().setAttribute("Localecode" , lc == null ? "" : lc);
		Document[] input = new Document[] { getUserLocale,
				inputUserHierarchy, 
				null,
				null,
				getMenuHierarchyForUser, 
				getResourcesForUser,
				null, 
				null, 
				null, 
				null,
				null};
		
		Document[] inputOther = new Document[] {getUserLocale,
				null,
				null, 
				inputUserHierarchy, 
				null,
				null,
				getMenuHierarchyForUser,				
				getResourcesForUser,
				null, 
				null, 
				null, 
				null,
				null};
		
		if(dataTypesDoc != null && dataTypeMapDoc != null){
			return input;
		}
		
		return inputOther;
		
	}

	/**
	 * @return the isInitialized
	 */
	boolean isInitialized() {
		return isUIInitialized;
	}

	/**
	 * Initializes and sets the datatypes and datatype map documents provided by
	 * the APIs to the YRCDatatypeRepository
	 * 
	 * @param dataTypesDoc
	 *            document containing the datatypes definition
	 * @param dataTypeMapDoc
	 *            document containing the datatype map
	 */
	private void loadDataTypesRepository(Document dataTypesDoc,
			Document dataTypeMapDoc) {
		// Passes the current displayQuantity, which stays null until loadDisplayDoubleQuantity
		// runs during load.
		YRCDataTypeRepository.getInstance().loadDataTypesRepository(dataTypesDoc, dataTypeMapDoc,displayQuantity);
	}

	
	/**
	 * Sets the user locale preferences and initializes the date format
	 * 
	 * @param userLocalePreferences
	 *            document containing the user locale preferences
	 */
	private void initializeUserLocalePreferences(Document userLocalePreferences) {
		YRCUIContext.setUserLocalePreferences(userLocalePreferences);

		/*
		 * Initializing the date format in the YRCDateTimeUtils class, which
		 * manages the date format. NOTE - This class should ALWAYS be
		 * initialized after setUserLocalePreferences is invoked
		 */
		YRCDateTimeUtils2.initializeDateFormat();
	}

	private void initializeSystemLocale(Document sysLocale) {
		YRCUIContext.setSystemLocale(sysLocale);
	}

	/**
	 * Sets the user element, theme, name, ship node and primary enterprise
	 * to YRCUser and applies the user's theme
	 * 
	 * @param userGroups
	 *            document containing the user details
	 */
	public void initializeUserDetails(Document userGroups) {

		String userTheme = YRCXmlUtils.getAttribute(userGroups
				.getDocumentElement(), "Theme");
		YRCPlatformUI.trace("UserTheme is: " + userTheme);
		// Set the userElement
		YRCUser.setUserElement(userGroups.getDocumentElement());
		// Set the UserTheme
		YRCUser.setUserTheme(userTheme);
		YRCUser.setUserName(YRCXmlUtils.getAttribute(userGroups
				.getDocumentElement(), "UserName"));
		// new Boolean(String) is true only for "true" in any case, so a missing or other value
		// treats the user as a non-enterprise user.
		boolean isEnterprise = (new Boolean(YRCXmlUtils.getAttribute(userGroups
				.getDocumentElement(), "IsEnterprise"))).booleanValue();
		// Enterprise users take OrganizationKey as their primary enterprise and get no ship node;
		// other users get ShipNode and PrimaryEnterpriseKey.
		if (isEnterprise) {
			YRCUser.setUserPrimaryEnterprise(YRCXmlUtils.getAttribute(
					userGroups.getDocumentElement(), "OrganizationKey"));
		} else {
			YRCUser.setUserShipNode(YRCXmlUtils.getAttribute(userGroups
					.getDocumentElement(), "ShipNode"));

			YRCUser.setUserPrimaryEnterprise(YRCXmlUtils.getAttribute(userGroups
					.getDocumentElement(), "PrimaryEnterpriseKey"));
		}
		// The theme is applied after the user's fields are set on YRCUser.
		YRCThemeManager.getInstance().setCurrentTheme(userTheme);
	}

	/**
	 * Sets application Id
	 * 
	 * @param applicaitonId
	 *            - String value
	 */
	public void setApplicationId(String applicaitonId) {
		this.applicationId = applicaitonId;
	}

	/**
	 * Gets application Id
	 * 
	 * @return applicationId
	 */
	public String getApplicationId() {
		return applicationId;
	}

	/**
	 * Gets menu hierarchy for current user
	 * 
	 * @return menuHierarchyElement
	 */
	public Element getMenuHierarchyForUser() {
		// Returns the root element of the getMenuHierarchyForUser reply, or null when that reply
		// is void or never arrived.
		return !YRCPlatformUI.isVoid(this.menuHierarchyForUser) ? this.menuHierarchyForUser
				.getDocumentElement()
				: null;
	}

	public String getModuleId() {
		return this.moduleId;
	}

	/**
	 * Sets the application module id
	 * 
	 * @param moduleId
	 *            -String value
	 */
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	/**
	 * Returns the application version
	 * 
	 * @return applicationVersion
	 */
	public String getApplicationVersion() {
		return this.applicationVersion;
	}

	/**
	 * Sets the application version
	 * 
	 * @param applicaitonVersion
	 *            -String value
	 */
	public void setApplicationVersion(String applicaitonVersion) {
		this.applicationVersion = applicaitonVersion;
	}

	public void setApplicationTitle(String applicationTitle) {
		this.applicationTitle = applicationTitle;
	}

	public String getApplicationTitle() {
		return this.applicationTitle;
	}

}
