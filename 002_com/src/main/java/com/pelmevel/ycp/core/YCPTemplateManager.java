/*
 * Finds and parses the XML templates used by API calls, resources, user exits, events, monitors,
 * conditions and a few other callers, by probing classpath locations from most to least specific.
 * Every lookup ends in getTemplateURLForBaseName or getTemplateURL, which turn a base directory
 * and name into candidate paths, then getInputURL, which optionally goes through a registered
 * cache, and finally parseDocument, which reads the file in the configured encoding. API and
 * resource lookups first check templates already stored in the YFSContext, and a template found on
 * disk outside config mode is stored back there, so later calls for the same API reuse it.
 * Templates for older event and user exit versions come from version-specific directories and are
 * passed through every registered converter class from that version onward. The class is a single
 * eagerly built instance, and its only mutable field is the logWarnings flag.
 */
package com.pelmevel.ycp.core;

import com.ibm.sterling.G11N;
import com.pelmevel.shared.dbclasses.YFS_EventDBHome;
import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbclasses.YFS_TransactionDBHome;
import com.pelmevel.shared.dbi.YFS_Event;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Transaction;
import com.pelmevel.shared.dbi.YFS_User_Exit_Impl;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCConsts;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.bcsupport.YCPBCEventRepository;
import com.pelmevel.ycp.bcsupport.YCPBCEventSupport;
import com.pelmevel.ycp.bcsupport.YCPBCUETemplateWrapper;
import com.pelmevel.ycp.bcsupport.YCPVersionManager;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.ycp.core.template.EventTemplateStruct;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.cache.YFCCacheManagerHelper;
import com.pelmevel.yfc.cache.YFCGenericCacheLoader;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * This class is used to get the Template to be used for a particular API call.
 */


public class YCPTemplateManager implements YFCConsts
{
	/**
	 * Shared logger for every lookup path. Verbose output is further gated by
	 * YFCLogManager.verboseEnabled or cat.isVerboseEnabled().
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPTemplateManager.class);

	/**
	 * The single instance, built when the class loads. getInstance returns it, and several methods
	 * route back through it instead of using this.
	 */
	private static YCPTemplateManager mgr = new YCPTemplateManager();

	// Source locations.

	private static final String BASE_API_URL           = "/template/api/";
	/**
	 * Base directories for the current version. Each is a classpath prefix with leading and
	 * trailing slashes, so a file name can be appended directly.
	 */
	private static final String BASE_USER_EXIT_URL     = "/template/userexit/";
	private static final String BASE_EVENT_URL         = "/template/event/";
	private static final String BASE_MONITOR_URL       = "/template/monitor/";
	private static final String BASE_CONFIG_API_URL    = "/template/configapi/";
	private static final String BASE_CONDITION_URL     = "/template/condition/";
	private static final String BASE_RESOURCE_URL      = "/template/resource/";
	private static final String BASE_CONFIG_RESOURCE_URL = "/template/configresource/";
	private static final String BASE_AUTHENTICATOR_URL   = "/template/authenticator/";

	/**
	 * Directories for older versions. Only getBaseUrlForApi, getBaseUrlForEvent and
	 * getBaseUrlForUE select them, and only for the exact strings "ver50sp2", "ver50sp4" and
	 * "ver55sp2".
	 */
	private static final String BASE_API_URL_50SP2     = "/template50sp2/api/";
	private static final String BASE_API_URL_50SP4     = "/template50sp4/api/";
	private static final String BASE_API_URL_55SP2     = "/template55sp2/api/";
	private static final String BASE_USER_EXIT_URL_50SP2  = "/template50sp2/userexit/";
        private static final String BASE_USER_EXIT_URL_50SP4  = "/template50sp4/userexit/";
	private static final String BASE_USER_EXIT_URL_55SP2  = "/template55sp2/userexit/";
	private static final String BASE_EVENT_URL_50SP2   = "/template50sp2/event/";
	private static final String BASE_EVENT_URL_50SP4   = "/template50sp4/event/";
	private static final String BASE_EVENT_URL_55SP2   = "/template55sp2/event/";

	/**
	 * Name of the child element that carries an inline template in an input document, checked by
	 * appendTemplate and setEntityTemplate.
	 */
	private static String TEMPLATE = "Template";
	/**
	 * Map key read from bufParams to select enterprise-specific template files.
	 */
	public static final String ENTERPRISE_CODE = "EnterpriseCode";
	/**
	 * Map key read from bufParams to select document-type-specific template files.
	 */
	public static final String DOCUMENT_TYPE = "DocumentType";
	
	/**
	 * Extension point id invoked by getEventTemplateFromExtensionPoint before any file lookup.
	 */
	public static final String EVENT_TEMPLATE_EP = "YCPTemplateManager_getEventTemplate" ;
	
	/**
	 * Cache name shared by the static registration below and by getInputURL. Both must use the
	 * same value or cached reads will not find the loader.
	 */
	static final String CACHE_NAME = "YCPTemplateManager"; 

	/**
	 * Read once at class load and never re-read. It defaults to true, so caching is on unless the
	 * property is set false.
	 */
	private static final boolean useTemplateFileCache = YFCConfigurator.getInstance().getBooleanProperty("templatemanager.cache.enabled", true);
	
	/**
	 * Registers the URL cache only when caching is enabled. The size comes from
	 * templatemanager.cache.maxsize and defaults to 1000 entries.
	 */
	static
	{
		if (useTemplateFileCache)
		{
			int cacheSize = YFCConfigurator.getInstance().getIntProperty("templatemanager.cache.maxsize", 1000);
			YFCCacheManagerHelper delegate = new YFCCacheManagerHelper(CACHE_NAME, cacheSize, YCPTemplateCacheLoader.class.getName());        
	        YFCCacheManager.getInstance().register(YCPTemplateManager.class.getName(), "Template File Status", delegate);
		}
	}
	
	/**
	 * Cache loader whose key is a full classpath path such as "/template/api/X.xml". The loaded
	 * value is the URL that Class.getResource returns, which is null when no such resource exists.
	 */
	public static class YCPTemplateCacheLoader extends YFCGenericCacheLoader
    {
		protected Object load(Comparable key, Object context) throws Exception
        {
    		String file = (String)key;
			return YCPTemplateManager.class.getResource(file);
        }
	}
	
	/**
	 * No traditional constructor.
	 */
	private YCPTemplateManager()
	{
	}

	/**
	 * Returns an instance of YCPTemplateManager.
	 */
	public static YCPTemplateManager getInstance()
	{
		// Returns the eager singleton. No locking is needed because the instance is built during
		// class initialization.
		return mgr;
	}

	/**
	 * Does nothing.
	 */
	public void dropCache()
	{
	}

	/**
	 * This method appends the template for a specific API to the inpDoc under a "Template" child element.
	 * Nothing is done if inpDoc already has a "Template" child.
	 * @param oEnv Context object
	 * @param apiName Name of the API
	 * @param inpDoc Input document which is to be appended with the Template.
	 */
	public void appendTemplate(YFSContext oEnv, String apiName, YFCDocument inpDoc)
	{
		// An existing Template child wins and nothing is looked up. A null inpDoc skips this
		// check, and the lookup below still runs, which can store the template in the context, but
		// nothing is appended.
		if ((inpDoc != null) && inpDoc.getDocumentElement().getChildElement(TEMPLATE) != null)
		{
			return;
		}

		YFCDocument oTplDoc = getInstance().getTemplateDocument(oEnv, apiName, inpDoc);

		if ((oTplDoc != null) && (inpDoc != null))
		{
			cat.debug("YCPTemplateManager.appendTemplate" + apiName);
			if( YFCLogManager.verboseEnabled)
			{	
				cat.verbose("YCPTemplateManager.appendTemplate" + oTplDoc.getString());
			}

			YFCElement root = inpDoc.getDocumentElement();
			if (root != null) {
				// The template root is imported under a new Template child, so the template
				// becomes part of the input document the API receives.
				YFCElement template = root.createChild(TEMPLATE);
				template.importNode(oTplDoc.getDocumentElement());
			}

		}
	}

	/**
	 * This method sets the template of the API in the environment for the entity level API
	 * and, for "create" or "modify" APIs, also for the matching "get" API.
	 * @param oEnv Context object
	 * @param apiName Name of the API
	 * @param inpDoc Input document, whose existing "Template" child is used if present.
	 * @param entityApiName Name of the Entity level API
	 *
	 * @return Returns null if no template is found, otherwise the root element of the template
	 */
	public YFCElement setEntityTemplate(YFSContext oEnv, String apiName, YFCDocument inpDoc, String entityApiName)
	{
		// When the input already has a Template child, its first element is returned as is and
		// nothing is stored in the context.
		if ((inpDoc != null) && inpDoc.getDocumentElement().getChildElement(TEMPLATE) != null)
		{
			// Template is already appended... New template is not going to be appended again.
			return inpDoc.getDocumentElement().getChildElement(TEMPLATE).getFirstChildElement();
		}

		YFCDocument oTplDoc = getInstance().getTemplateDocument(oEnv, apiName, inpDoc);

		if (oTplDoc != null)
		{
			cat.debug("YCPTemplateManager.setEntityTemplate " + apiName + " entityApi: " + entityApiName);
			if( YFCLogManager.verboseEnabled)
			{	
				cat.verbose("YCPTemplateManager.appendTemplate" + oTplDoc.getString());
			}
			// The same template document is stored under the entity API name and possibly under a
			// derived get name, so all those names share one Document instance.
			oEnv.setApiTemplate(entityApiName, oTplDoc.getDocument());
			
			// A create or modify prefix is replaced by "get" so the follow-up read uses the same
			// template. For example, "createThing" stores an extra entry for "getThing", and any
			// other prefix stores none.
			if (entityApiName.startsWith("create")) {
				String getEntityName = "get" + entityApiName.substring("create".length());
				cat.debug("Setting extra template for: " + getEntityName);
				oEnv.setApiTemplate(getEntityName, oTplDoc.getDocument());				
			} else if (entityApiName.startsWith("modify")) {
				String getEntityName = "get" + entityApiName.substring("modify".length());
				cat.debug("Setting extra template for: " + getEntityName);
				oEnv.setApiTemplate(getEntityName, oTplDoc.getDocument());								
			}
			return oTplDoc.getDocumentElement();
		}
		return null;
	}

	/**
	 * Get Template document for a user exit.
	 */
	public YFCDocument getUserExitTemplate(YFSContext oEnv, String userExitPropertyLiteral)
	{
		// The user exit name is the third dot-separated segment of the literal, and the
		// implementation row for the whole literal decides which version directory is searched.
		String userExitName = getUserExitName(userExitPropertyLiteral);
		String sUEVersion = getUEVersion(oEnv, userExitPropertyLiteral);
		String ueBaseURL = getBaseUrlForUE(sUEVersion);
		YFCDocument oDoc = getTemplateForBaseName(ueBaseURL, userExitName, oEnv.getUEParamMap(), oEnv);
		// A non-current version runs the converters for that version and every later one. The
		// document is passed along even when no template was found.
		if (!YCPVersionManager.isCurrentVersion(sUEVersion)) {			
			oDoc = convertUETemplateForPreviousVersions(oEnv, userExitPropertyLiteral, sUEVersion, oDoc);				
		}		
		cat.debug("YCPTemplateManager.getUserExitTemplate" + userExitPropertyLiteral);
		if (oDoc != null)
		{
			if( YFCLogManager.verboseEnabled)
			{
				cat.verbose("YCPTemplateManager.getUserExitTemplate" + oDoc.getString());
			}else
			{
				cat.debug("YCPTemplateManager.getUserExitTemplate: Template Not Found");
			}
		}
		return oDoc;
	}

	/*
	 * Get Template document for an event of a transaction.
	 */
	public YFCDocument getEventTemplate(YFSContext oEnv, String tranId, String eventName, Map bufParams)
	{

		// Resolves the transaction row first because both the file names and the event row depend
		// on it.
		YFS_Transaction oTransaction = YFS_TransactionDBHome.getInstance().selectWithTranID(oEnv, tranId);
		YFS_Event oEvent;
		String actualName;
		String baseName;
		String sTranId = tranId;
		String baseTransactionKey = null ;

		// An unknown transaction id still allows a lookup by "tranId.eventName", but there is no
		// base-transaction fallback, no event row and so no version conversion.
		if (oTransaction == null)
		{
			oEvent = null;
			actualName = tranId + "." + eventName;
			baseName   = null;
		}
		else
		{
			oEvent = YFS_EventDBHome.getInstance().selectWithTransactionAndEvent(oEnv,  oTransaction.getTransaction_Key(), eventName);
			actualName = oTransaction.getTranid() + "." + eventName;
			baseName   = oTransaction.getBase_Transaction_Key() + "." + eventName;
			// The id stored on the transaction row replaces the caller's value for the extension
			// point and the file name.
			sTranId    = oTransaction.getTranid() ;
			baseTransactionKey = oTransaction.getBase_Transaction_Key();
		}

		// Registered extensions are asked first, and any template they supply is returned without
		// file lookup or version conversion.
		YFCDocument template = getEventTemplateFromExtensionPoint(oEnv, eventName, sTranId, baseTransactionKey, bufParams) ;
		
		if (template != null) {
			cat.debug(" returning event template from extension point ");
			return template ;
		}

		// The version comes from the event row. A null row or void version selects the current
		// event directory.
		String eventVersion = (oEvent == null) ? null : oEvent.getVersion();

		String eventUrl = getBaseUrlForEvent(oEnv, eventVersion);
		// The lookup by actual name goes through the organization-hierarchy search because it
		// passes oEnv. For transaction "T1" with base key "B" and event "E", "T1.E" is tried here
		// and "B.E" below.
		YFCDocument oDoc = getTemplateForBaseName(eventUrl, actualName, bufParams, oEnv);
		if ((oDoc != null) && (oEvent != null) && (!YCPVersionManager.isCurrentVersion(eventVersion))) {
			oDoc = convertEventTemplateForPreviousVersions(oEnv,oEvent,oDoc);
		}
		if (oDoc == null && baseName != null)
		{
			// The base-name fallback uses the overload without oEnv. It therefore skips the
			// organization resource-identifier directories and tries only the docType/enterprise
			// name variants.
			oDoc = getTemplateForBaseName(eventUrl, baseName, bufParams);
			if ((oDoc != null) && (oEvent != null) && (!YCPVersionManager.isCurrentVersion(eventVersion))) {
				oDoc = convertEventTemplateForPreviousVersions(oEnv,oEvent,oDoc);
			}
		}

		cat.debug("YCPTemplateManager.getEventTemplate:" + eventName + " : " + tranId);
		if (oDoc != null)
		{
			if( YFCLogManager.verboseEnabled)
			{	
				cat.verbose("YCPTemplateManager.getEventTemplate" + oDoc.getString());
			}
			else
			{
				cat.debug("YCPTemplateManager.getEventTemplate: Template Not Found");
			}
		}
		return oDoc;
	}

	/**
	 * Starting at the event's version in the hierarchy from getVersionHierarchy, it applies each
	 * later version's converter in order, feeding each one the previous output. If the version is
	 * not in the hierarchy, include never becomes true and the document is returned unchanged. Any
	 * failure, including the YFS10090 case, is rethrown wrapped in a YFCException.
	 */
	public YFCDocument convertEventTemplateForPreviousVersions(YFSContext oEnv, YFS_Event oEvent, YFCDocument oDoc) {
		YFCDocument outDoc = oDoc;
		String version = oEvent.getVersion();			
	
		String eventClass = null;	
		boolean include = false;	
		Map eventMap = YCPBCEventRepository.getEventMap();			

		try	{
			String[] vers = YCPVersionManager.getVersionHierarchy();
			for (int i = 0; i < vers.length; i++)			
			{
				String ver = vers[i] ;
				if(YFCObject.equals(ver,version))
				{
					include = true ;
				}
				if (include) {	
					// Converter classes are keyed as version_transactionKey_eventId. For example,
					// version "V", transaction key "K" and event id "E" use the key "V_K_E".
					eventClass = (String) eventMap.get(ver + "_" + oEvent.getTransaction_Key() + "_" + oEvent.getEventid()); 		
					if (YFCCommon.isVoid(eventClass)) {	
						String sTranID = oEvent.getTransaction_Key();			
						// When no converter is registered for the transaction itself, the base
						// transaction key of its row is tried with the same version and event id.
						YFS_Transaction oTxn = YFS_TransactionDBHome.getInstance().selectWithPK(oEnv, sTranID);	
						// The transaction is looked up by its key. When no transaction is found,
						// YFS10090 is thrown.
						if (oTxn == null) {	
							YFCException e = new YFCException("YFS10090");
							e.setAttribute("Tranid", sTranID);
							throw e;	
						}	
						String sBaseTranID = oTxn.getBase_Transaction_Key();			
						eventClass = (String) eventMap.get(ver + "_" + sBaseTranID + "_" + oEvent.getEventid()); 	
					}	
					if (!YFCCommon.isVoid(eventClass)) {
						// The class named in the map must have a public no-argument constructor
						// and implement YCPBCEventSupport. Otherwise reflection or the cast fails
						// and the error is wrapped by the catch below.
						YCPBCEventSupport eventSupportClass = (YCPBCEventSupport) Class.forName(eventClass).newInstance();
						outDoc = eventSupportClass.convertTemplate(oEnv, outDoc);
					}
				} // if (include) 			
			}	
		}
		catch (Exception e)
		{
			throw new YFCException(e);
		}
		
		return outDoc;
	}

	/**
	 * Walks the version hierarchy like the event conversion, but takes each version's wrapper
	 * class from YCPUserExitManager.getVersionClass for this literal. A version missing from the
	 * hierarchy returns the document unchanged.
	 */
	public YFCDocument convertUETemplateForPreviousVersions(YFSContext oEnv, String userExitPropertyLiteral, String sUEVersion, YFCDocument oDoc) {
		YFCDocument outDoc = oDoc;
		String version = sUEVersion;			
		String ueClass = null;	
		boolean include = false;	
		try	{
			String[] vers = YCPVersionManager.getVersionHierarchy();
			for (int i = 0; i < vers.length; i++)			
			{
				String ver = vers[i] ;
				if(YFCObject.equals(ver,version))
				{
					include = true ;
				}
				if (include) {	
					ueClass = YCPUserExitManager.getVersionClass(ver, userExitPropertyLiteral);
					if (!YFCCommon.isVoid(ueClass)) {
						// A new wrapper instance is created for every version step. A non-void
						// class name that cannot be loaded or cast ends in a YFCException.
						YCPBCUETemplateWrapper ueSupportClass = (YCPBCUETemplateWrapper) Class.forName(ueClass).newInstance();
						outDoc = ueSupportClass.convertTemplate(oEnv, outDoc);
					}
				} // if (include)	
			}	
		}
		catch (Exception e)
		{
			throw new YFCException(e);
		}
		
		return outDoc;
	}


	/*
	 * Get Template document for a monitor.
	 */
	public YFCDocument getMonitorTemplate(YFSContext oEnv, String tranId , Map bufParams)
	{

		// A monitor template is named by the base transaction key, so every transaction sharing a
		// base shares one monitor template. An unknown tranId raises YCP0063 with the Tranid
		// attribute set.
		YFS_Transaction oTransaction = YFS_TransactionDBHome.getInstance().selectWithTranID(oEnv, tranId);
		if (oTransaction == null)
		{
			YFCException ex = new YFCException("YCP0063");
			ex.setAttribute("Tranid", tranId);
			throw ex; 
		}
		String baseName = oTransaction.getBase_Transaction_Key();

		// The overload without oEnv is used, so only bufParams name variants in the monitor
		// directory are tried and no organization directories.
		YFCDocument oDoc = getTemplateForBaseName(BASE_MONITOR_URL, baseName, bufParams);

		cat.debug("YCPTemplateManager.getEventTemplate:" + tranId);
		if (oDoc != null)
		{
			if( YFCLogManager.verboseEnabled)
			{
				cat.verbose("YCPTemplateManager.getMonitorTemplate" + oDoc.getString());
			}
			else
			{
				cat.debug("YCPTemplateManager.getMonitorTemplate: Template Not Found");
			}
		}
		return oDoc;
	}
	/**
	 * A non-void sBaseName skips the transaction lookup entirely, so tranId then only appears in
	 * the debug log.
	 */
	public YFCDocument getMonitorTemplate(YFSContext oEnv, String tranId ,String sBaseName, Map bufParams)
	{

		if (YFCCommon.isVoid(sBaseName))
		{
			YFS_Transaction oTransaction = YFS_TransactionDBHome.getInstance().selectWithTranID(oEnv, tranId);
			if (oTransaction == null)
			{
				YFCException ex = new YFCException("YCP0063");
				ex.setAttribute("Tranid", tranId);
				throw ex; 
			}
			sBaseName = oTransaction.getBase_Transaction_Key();
		}
		YFCDocument oDoc = getTemplateForBaseName(BASE_MONITOR_URL, sBaseName, bufParams);

		cat.debug("YCPTemplateManager.getMonitorTemplate:tranId ["+tranId+"]");
		cat.debug("YCPTemplateManager.getMonitorTemplate:sBaseName ["+sBaseName+"]");
		if (oDoc != null)
		{
			if( YFCLogManager.verboseEnabled)
			{
				cat.verbose("YCPTemplateManager.getMonitorTemplate" + oDoc.getString());
			}
			else
			{
				cat.debug("YCPTemplateManager.getMonitorTemplate: Template Not Found");
			}
		}
		return oDoc;
	}

	public YFCDocument getTemplateDocument(YFSContext oEnv, String apiName, YFCDocument inDoc)
	{
		// Passes null bufParams, so only the plain API name is probed once the context and
		// resource lookups have missed.
		return getInstance().getAPITemplate(oEnv, apiName, inDoc, null);

	}

	public YFCDocument getAPITemplate(YFSContext oEnv, String apiName, YFCDocument inDoc, Map bufParams)
	{
		return getAPITemplate(oEnv, apiName, inDoc, bufParams, null);		
	}
	
	/**
	 * The search order is the template stored in the context for apiName, then the resource's
	 * output template, then the default folders. Only a folder hit outside config mode is written
	 * back into the context, so the next call for the same apiName returns it from the first step.
	 */
	private YFCDocument resolveTemplate(YFSContext oEnv, String apiName, YFCDocument inDoc, Map bufParams, String version, boolean isApiTemplate)
	{		
		YFCDocument oDoc = getTemplateFromEnvironment(oEnv,apiName, version, isApiTemplate) ;
		
		if (oDoc == null) 
		{
			cat.debug("Trying to obtain the template based on resourceId");    
			oDoc = getTemplateFromResource(oEnv, version, isApiTemplate) ;
		}
		
		if (oDoc == null)
		{
			// If context is in config mode. Try to get config api template.
			cat.debug("Trying to obtain the template from default template folders...");    

			// Config transactions read from the configapi or configresource directories instead,
			// ignore version and never cache the result in the context.
			if ((oEnv !=null) && (oEnv.isConfigTransaction()))
			{
				if (isApiTemplate)
				{
					oDoc = getTemplateForBaseName(BASE_CONFIG_API_URL, apiName, bufParams, oEnv);
				}
				else
				{
					oDoc = getTemplateForBaseName(BASE_CONFIG_RESOURCE_URL, apiName, bufParams, oEnv);
				}
			} else {
				// Here isApiTemplate false maps to the resource directory whatever the version,
				// and true maps to the version's API directory.
				oDoc = getTemplateForBaseName(getBaseUrlForApi(version, isApiTemplate), apiName, bufParams, oEnv);				
				if (oDoc != null && oEnv != null)
				{
					oEnv.setApiTemplate(apiName, oDoc.getDocument());
				}
			}
		}
		
		return oDoc;
	}

	/**
	 * Tries the API directories first and then the resource directories. A hit in the resource
	 * directories is logged as an error with a stack trace unless yfs.template.track.resources is
	 * set false.
	 */
	public YFCDocument getAPITemplate(YFSContext oEnv, String apiName, YFCDocument inDoc, Map bufParams, String version)
	{			
		YFCDocument oDoc = resolveTemplate(oEnv, apiName, inDoc, bufParams, version, true);
		
		if(oDoc == null)
		{
			oDoc = resolveTemplate(oEnv, apiName, inDoc, bufParams, version, false);
			if(oDoc != null)
			{
				boolean track = YFCConfigurator.getInstance().getBooleanProperty("yfs.template.track.resources", true);
				if(track)
					cat.error(G11N.getString("resources/afc", "Code is requesting an API template for a resource"), new Exception("Context tracking"));
				else
					cat.debug("Requested API template for " + apiName + " resource");
			}
		}

		// A miss in both directory kinds logs a warning here, which setLogWarnings(false)
		// downgrades to debug.
		logApiTemplate(apiName, oDoc, true);
		return oDoc ;
	}
	
	public YFCDocument getResourceTemplate(YFSContext oEnv, String apiName, YFCDocument inDoc, Map bufParams)
	{
		return getResourceTemplate(oEnv, apiName, inDoc, bufParams, null);
	}
	
	/**
	 * The mirror of getAPITemplate: resource directories first, then API directories. Because
	 * logWarning is false, a miss is only logged at debug level.
	 */
	public YFCDocument getResourceTemplate(YFSContext oEnv, String apiName, YFCDocument inDoc, Map bufParams, String version)
	{
		YFCDocument oDoc = resolveTemplate(oEnv, apiName, inDoc, bufParams, version, false);
		if (oDoc == null) {
			oDoc = resolveTemplate(oEnv, apiName, inDoc, bufParams, version, true);
			if (oDoc != null)
				cat.debug("Found resource template for " + apiName + " in API directory"); 
		}
		logApiTemplate(apiName, oDoc, false);
		return oDoc ;
	}


	/**
	 * Needs no context. It tries the configapi directory with bufParams variants and then the
	 * configresource directory with the plain name only.
	 */
	public YFCDocument getAPITemplateForConfig(String apiName, YFCDocument inDoc, Map bufParams, String version)
	{
		cat.debug("Trying to obtain the template from default template folders...");    
		YFCDocument oDoc = getTemplateForBaseName(BASE_CONFIG_API_URL, apiName, bufParams);

		if (oDoc == null) {
			oDoc = getTemplateForBaseName(BASE_CONFIG_RESOURCE_URL, apiName, null);
			if (oDoc != null) 
				cat.debug("Found config api template for " + apiName + " in resource directory"); 			
		}

		logApiTemplate(apiName, oDoc, true);
		return oDoc ;
	}
	
	/**
	 * Looks for a theme template in the resource directory, then in the API directory, in both
	 * cases by plain name.
	 */
	public YFCDocument getAPITemplateForTheme(String themeName)
	{
		cat.debug("Trying to obtain the theme template from template/api folder...");    
		YFCDocument oDoc = getTemplateForBaseName(BASE_RESOURCE_URL, themeName, null);

		
		if (oDoc == null) {
			oDoc = getTemplateForBaseName(BASE_API_URL, themeName, null);	
			if (oDoc != null) 
				cat.debug("Found theme template for " + themeName + " in API directory"); 			
		}

		logApiTemplate(themeName, oDoc, true);
		return oDoc ;
	}
	
	/**
	 * Uses the caller's base directory with no name variants or context.
	 */
	public YFCDocument getMigrationTemplate(String sBaseUrl, String migratorName)
	{
		cat.debug("Trying to obtain the migration template for "+ migratorName   );    
		YFCDocument oDoc = getTemplateForBaseName(sBaseUrl, migratorName, null);
		
		return oDoc ;
	}
	
	/**
	 * Same order as the theme lookup: resource directory first, then API directory, by plain name
	 * only.
	 */
	public YFCDocument getAPITemplateForConsolidation(String baseName)
	{
		cat.debug("Trying to obtain the consolidation template for " + baseName);    
		YFCDocument oDoc = getTemplateForBaseName(BASE_RESOURCE_URL, baseName, null);
		
		if (oDoc == null) {
			oDoc = getTemplateForBaseName(BASE_API_URL, baseName, null);	
			if (oDoc != null) 
				cat.debug("Found consolidation template for " + baseName + " in API directory"); 			
		}
		
		logApiTemplate(baseName, oDoc, true);
		return oDoc ;
	}
	
	/**
	 * Only a context with a non-void resource id takes part. The file name comes from the
	 * resource's OutputXslTemplateFileName, and a void name makes getTemplate return null.
	 */
	private YFCDocument getTemplateFromResource(YFSContext oEnv, String version, boolean isApi)
	{
		YFCDocument oDoc = null ;
		
		if (oEnv != null)
		{
			String resourceId = oEnv.getResourceId();
			if (!YFCObject.isVoid(resourceId))
			{			
				oDoc = getTemplate(getBaseUrlForApi(version, isApi), getResourceOutputFileName(oEnv,resourceId));
			}
		} else
		{
			cat.debug("Template not via the resource") ;
		}
		return oDoc ;
	}

	/**
	 * Looks up the template for the base name, trying the document type and enterprise code
	 * specific variants first.
	 * @param baseURL
	 * @param baseName
	 * @param bufParams
	 */
	private  YFCDocument getTemplateForBaseName(String baseURL, 
	                                             String baseName, 
	                                             Map bufParams)
	{
		// Tries three names from most to least specific. With base "X", docType "D" and enterprise
		// "E", it tries "X.D.E", then "X.D", then "X", each through getTemplate's probes. Void
		// values drop their segment, so the same name can be probed more than once.
		String enterpriseCode = null ;
		String documentType = null ;
		String fileName = null;
		
		YFCDocument templateDoc = null ;		
		
		if (bufParams != null) {
			enterpriseCode = (String)bufParams.get(ENTERPRISE_CODE);
			documentType = (String)bufParams.get(DOCUMENT_TYPE);
		}
		
		fileName = baseName + (YFCObject.isVoid(documentType) ? "" : ("." + documentType)) 
			+ (YFCObject.isVoid(enterpriseCode) ? "" : ("." + enterpriseCode));
							
		if (null != (templateDoc = getTemplate(baseURL, fileName)))
		{
			return templateDoc;
		}

		fileName = baseName + (YFCObject.isVoid(documentType) ? "" : ("." + documentType));			
		if (null != (templateDoc = getTemplate(baseURL, fileName)))
		{
			return templateDoc;
		} 

		templateDoc = getTemplate(baseURL, baseName);
		return templateDoc;
	}
	
	/**
	 * Public entry that uses the context-aware search, including organization resource-identifier
	 * directories, and parses the result as .xml.
	 */
	public YFCDocument getGenericTemplate(YFSContext ctx, String baseURL, String baseName, Map bufParams) 
	{
		return getTemplateForBaseName(baseURL, baseName, bufParams, ctx);
	}
	
	/**
	 * Returns only the URL and lets the caller choose the suffix, so non-XML files can be located
	 * with the same search order.
	 */
	public URL getGenericTemplateURL(YFSContext oEnv, String baseURL, 
    								 String baseName, String suffix, Map bufParams)
	{
		return getTemplateURLForBaseName(baseURL, baseName, bufParams, oEnv, suffix);
	}


	private YFCDocument getTemplateForBaseName(String baseURL, 
	                                             String baseName, 
	                                             Map bufParams, YFSContext oEnv)
	{
		// A null URL from the search is turned into null by parseDocument rather than an error.
		return parseDocument(getTemplateURLForBaseName(baseURL, baseName, bufParams, oEnv, ".xml"));		
	}
	
	/**
	 * With a context, it first walks the organization hierarchy for the enterprise and probes
	 * "/<resource identifier><baseURL>" for "X.D" and then "X" for each organization with an
	 * identifier. It then tries "X.D.E", "X.E", "X.D" and "X" under "/global"+baseURL, and then
	 * the same four under baseURL. The first URL found wins.
	 */
	private URL getTemplateURLForBaseName(String baseURL, 
            								String baseName, 
            								Map bufParams, YFSContext oEnv, String suffix)
	{
		String enterpriseCode = null ;
		String documentType = null ;
		String fileName = null ;
		URL templateDoc = null ;
		
		if (bufParams != null) {
			enterpriseCode = (String)bufParams.get(ENTERPRISE_CODE);
			documentType = (String)bufParams.get(DOCUMENT_TYPE);
		}
		cat.debug("getTemplateForBaseName....enterpriseCode in bufParams: " + enterpriseCode);
		if (oEnv != null){
			// Asks the configuration manager for the organization hierarchy used for the
			// YFS_USER_EXIT_IMPL table, starting from the enterprise code, which may be null.
			YFCDocument inDoc = YFCDocument.createDocument("DetermineOrgHierarchy");
			YFCElement inElem = inDoc.getDocumentElement();
			inElem.setAttribute("TableName", "YFS_USER_EXIT_IMPL");
			inElem.setAttribute("CallingOrganizationCode", enterpriseCode);
			
			YFCNodeList orgList = null ;
			
			try {
				YFCDocument orgHierarchy = YCPConfigurationManager.getInstance().getOrganizationList(oEnv, inDoc);		
				orgList = orgHierarchy.getDocumentElement().getElementsByTagName("Organization");
			}

			catch(YFCException e)
			{
				// YCP0045 is treated as having no hierarchy, so the search continues with the
				// global and default paths. Every other YFCException is rethrown.
				if("YCP0045".equals(e.getLastErrorCode()))
				{
					cat.debug("Received exception YCP0045 while trying to get org hierarchy");
				}
				else
				{
					throw e;
				}
			}catch(RuntimeException e)
			{
				throw e;
			}
						
			if (orgList != null) {
				String resourceIdentifier = "" ;
					
				
				
				Iterator j = orgList.iterator();
										
				// Organizations are probed in the order the hierarchy document lists them, and the
				// first one whose directory holds a match ends the search.
				while (j.hasNext()) {		
				
					YFCElement orgElm = (YFCElement)j.next();
				
				
					String parentEnterpriseCode = orgElm.getAttribute("OrganizationCode");
					
					PLTQueryBuilder qryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
					qryBuilder.appendString("ORGANIZATION_CODE","=",parentEnterpriseCode);
					
					YFS_Organization org = YFS_OrganizationDBHome.getInstance().selectWithWhere(oEnv, qryBuilder);
					// The organization row is fetched by code each time, so every entry in the
					// hierarchy costs one query per lookup.
					resourceIdentifier = org.getResource_Identifier();
					cat.debug("resourceIdentifier "+ resourceIdentifier);
					if (resourceIdentifier != null && !YFCObject.isVoid(resourceIdentifier)){
						fileName = baseName + (YFCObject.isVoid(documentType) ? "" : ("." + documentType));
						String baseRIURL = "/" + resourceIdentifier + baseURL;
						// The resource-identifier directories use getTemplateURLForRI, which has
						// no root-level fallback, so only the three /global, extn and plain probes
						// under that directory count.
						if (null != (templateDoc = getTemplateURLForRI(baseRIURL, fileName, suffix)))
						{
								return templateDoc;
						}
						fileName = baseName;
						if (null != (templateDoc = getTemplateURLForRI(baseRIURL, fileName, suffix)))
						{
								return templateDoc;
						}
					}					
				}			
			}		
		}


		// check the existence of the file 
		if (! YFCObject.isVoid( documentType )  && ! YFCObject.isVoid( enterpriseCode ) )
		{ 
			  fileName = baseName + "." + documentType + "." +enterpriseCode;
			  if (null != ( templateDoc =  getTemplateURL( "/global" + baseURL, fileName, suffix)))
			  {
				  return templateDoc ;
			  } 
		}


		if (!YFCObject.isVoid( enterpriseCode ) )
		{
			fileName = baseName + "." + enterpriseCode;
			if (null != ( templateDoc = getTemplateURL( "/global" + baseURL, fileName, suffix)))
			{
				return templateDoc ;
			} 
		}


		if (!YFCObject.isVoid( documentType ) )
		{
			  fileName = baseName + "." + documentType;
			  if (null != ( templateDoc = getTemplateURL( "/global" + baseURL, fileName, suffix)))
			  {
				  return templateDoc ;
			  } 
		}


		fileName = baseName;
		if (null != ( templateDoc =  getTemplateURL( "/global" + baseURL, fileName, suffix)))
		{      
			return templateDoc ; 
			} 

		// check the existence of the file 
		if (! YFCObject.isVoid( documentType )  && ! YFCObject.isVoid( enterpriseCode ) )
		{ 
			  fileName = baseName + "." + documentType + "." +enterpriseCode;
			  if (null != ( templateDoc =  getTemplateURL( baseURL, fileName, suffix)))
			  {
				  return templateDoc ;
			  } 
		}


		if (!YFCObject.isVoid( enterpriseCode ) )
		{
			fileName = baseName + "." + enterpriseCode;
			if (null != ( templateDoc = getTemplateURL( baseURL, fileName, suffix)))
			{
				return templateDoc ;
			} 
		}


		if (!YFCObject.isVoid( documentType ) )
		{
			  fileName = baseName + "." + documentType;
			  if (null != ( templateDoc = getTemplateURL( baseURL, fileName, suffix)))
			  {
				  return templateDoc ;
			  } 
		}

		// The last probe uses the bare base name, so callers with no bufParams and no context
		// reach this line after a single failed block.
		templateDoc = getTemplateURL( baseURL, baseName, suffix);
		return templateDoc;
	}

	/**
	 * For a literal such as "a.b.Name.c", this returns "Name". A literal with fewer than three
	 * dots makes substring throw StringIndexOutOfBoundsException.
	 */
	private String getUserExitName(String userExitPropertyLiteral)
	{
		// The user exit name is the third dot-separated segment of the literal.
		int index1 = userExitPropertyLiteral.indexOf(".");
		int index2 = userExitPropertyLiteral.indexOf(".", index1 + 1);;
		int index3 = userExitPropertyLiteral.indexOf(".", index2 + 1);;
		return userExitPropertyLiteral.substring(index2 + 1, index3);
	} 
	
	/**
	 * The context may hold a parsed Document or a file name for the API. A name is resolved under
	 * "/global" plus the version's base directory first and then under the base directory alone.
	 */
	public YFCDocument getTemplateFromEnvironment(YFSContext oEnv, String apiName, String version, boolean isApi) {
		YFCDocument oDoc = null ;
		if (oEnv != null)
		{
			Object obj = oEnv.getApiTemplate(apiName);
			if (obj != null) {
				if (obj instanceof Document)
				{
					// A stored DOM Document is wrapped rather than re-read, so no file access
					// happens on this path.
					oDoc = YFCDocument.getDocumentFor((Document)obj);
				} else if (obj instanceof String)
				{
					oDoc = getTemplate("/global" + getBaseUrlForApi(version, isApi), (String)obj);
					if( oDoc == null )
					{
						oDoc = getTemplate(getBaseUrlForApi(version, isApi), (String)obj);
					}
				}				
			}	
			if (oDoc != null) 
				cat.debug("Template obtained from the environment....");
		} else
		{
			cat.debug("Environment is null. So returning null from getTemplateFromEnvironment....");
		}
		return oDoc ;
	}
	
	/**
	 * Unrecognised versions fall back to the current API directory. Resource lookups ignore the
	 * version completely.
	 */
	private String getBaseUrlForApi(String version, boolean isApi) {
		if (isApi) {
			if (YFCObject.isVoid(version)) {
				return BASE_API_URL;				
			} else {
				if (YFCObject.equals(version, "ver50sp2")) {
					return BASE_API_URL_50SP2;
				} else if (YFCObject.equals(version, "ver50sp4")) {
                                       return BASE_API_URL_50SP4;
				} else if (YFCObject.equals(version, "ver55sp2")) {
					return BASE_API_URL_55SP2;
				} else {
					return BASE_API_URL;
				}
			}
		} else {
			return BASE_RESOURCE_URL;
		}
	}
	
	/**
	 * Same mapping as the API directories but for events. A void or unknown version selects the
	 * current event directory.
	 */
	private String getBaseUrlForEvent(YFSContext oEnv, String version) {
		if (YFCObject.isVoid(version)) {
			return BASE_EVENT_URL;
		} else {
			if (YFCObject.equals(version, "ver50sp2")) {
				return BASE_EVENT_URL_50SP2;
			} else if (YFCObject.equals(version, "ver50sp4")) {
                               return BASE_EVENT_URL_50SP4;
			} else if (YFCObject.equals(version, "ver55sp2")) {
				return BASE_EVENT_URL_55SP2;
			} else {
				return BASE_EVENT_URL;
			}
		}
	}
	
	/**
	 * Builds a new YCPUserExitManager on every call. A missing implementation row gives null,
	 * which getBaseUrlForUE maps to the current directory.
	 */
	private String getUEVersion(YFSContext oEnv, String ueName) {
		YCPUserExitManager oUEManager = new YCPUserExitManager();
		YFS_User_Exit_Impl oImpl = oUEManager.getUserExitImpl(oEnv, ueName);
		if (oImpl != null) {
			return oImpl.getVersion();
		}
		return null;
	}

	private String getBaseUrlForUE(String version) {
		// Only a null version short-cuts here. An empty string goes through the comparisons below
		// and also ends at the current directory.
		if (version == null) {
			return BASE_USER_EXIT_URL;
		}
		if (YFCObject.equals("ver50sp2", version)) {
			return BASE_USER_EXIT_URL_50SP2;
		}
                else if (YFCObject.equals("ver50sp4", version)) {
                         return BASE_USER_EXIT_URL_50SP4;
                }
		else if (YFCObject.equals("ver55sp2", version)) {
			return BASE_USER_EXIT_URL_55SP2;
		}
		return BASE_USER_EXIT_URL;
	}
	
	/**
	 * Invokes the getResource entity API for the resource id and reads OutputXslTemplateFileName
	 * from the result, returning null when the API returns no document.
	 */
	private String getResourceOutputFileName(YFSContext oEnv, String resourceId)
	{
		YFCDocument oDoc = null;
		YFCDocument aDoc = YFCDocument.createDocument("Resource");
		aDoc.getDocumentElement().setAttribute("ResourceId",resourceId);
		// The context's resource id is cleared so the nested getResource call runs without it, and
		// the finally block restores it even when the call throws.
		oEnv.setResourceId(null);

		YCPEntityApi oApi = YCPEntityApi.getInstance();
		try
		{
			oDoc = oApi.invoke(oEnv,"getResource",aDoc, (YFCElement) null);
		} catch (Exception ex)
		{
			throw new YFCException(ex);
		} finally {
			oEnv.setResourceId(resourceId);
		}

		String templName = null;
		if (oDoc != null)
		{
			templName = oDoc.getDocumentElement().getAttribute("OutputXslTemplateFileName");
		}
		return templName;
	}

	/**
	 * The empty base means getURLFromFile first tries
	 * "/global/template/apisecurity/<api>_input.xml" or the matching _output path, and
	 * getDocumentFromFile finally tries the path itself at the root.
	 */
	public YFCDocument getAPISecurityTemplate(String apiName, boolean input) {
		if (input) {
			return getTemplate("", "/template/apisecurity/"	+ apiName + "_input");
		}
		return getTemplate("", "/template/apisecurity/" + apiName + "_output");
	}
	
	/**
	 * Get the AH Whitelisting template for console
	 * @param apiResourceId
	 * @return
	 */
	public YFCDocument getWhitelistTemplateForConsoleApiInput(
			String apiResourceId) {
		// A void id returns null without touching the classpath.
		if (YFCCommon.isVoid(apiResourceId)) {
			return null;
		}
		return getTemplate("", "/template/api/console_input_" + apiResourceId);
	}
		
	//Reads resources from classpath without depending on context.
	public YFCDocument getAuthenticatorTemplate(String fileName){
		// Needs no context or bufParams. Only the authenticator directory probes and the root
		// fallback apply.
		return getTemplate(BASE_AUTHENTICATOR_URL, fileName);
	}

	/**
	 * Reads a document from file
	 * @param sBaseURL - If you give the base url as "", the resource is read from a single folder
	 * @param fileName
	 * @return
	 */
	private YFCDocument getTemplate(String sBaseURL, String fileName) {
		// A missing file gives null, and a file that exists but cannot be parsed raises
		// YFCException.
		return parseDocument(getTemplateURL(sBaseURL, fileName));		
	}
	
	private URL getTemplateURL(String sBaseURL, String fileName){
		return getTemplateURL(sBaseURL, fileName, ".xml");
	}
	
	/**
	 * A void name returns null before any probe. Otherwise the three directory probes of
	 * getURLFromFile run first and the root-level lookup of getDocumentFromFile runs last.
	 */
	private URL getTemplateURL(String sBaseURL, String fileName, String suffix ){
		if (YFCObject.isVoid(fileName))
		{
			return null;
		}
		URL template = getURLFromFile(sBaseURL, fileName, suffix);
		if (template == null)
		template =  getDocumentFromFile(fileName, suffix);
		return template;
	}
	
	/**
	 * Same as getTemplateURL without the root-level fallback, so a miss in the resource-identifier
	 * directory returns null and the caller moves on.
	 */
	private URL getTemplateURLForRI(String sBaseURL, String fileName, String suffix ){
		if (YFCObject.isVoid(fileName))
		{
			return null;
		}
		return getURLFromFile(sBaseURL, fileName,suffix);		
	}

	/**
	 * Normalises the name to an absolute path with the suffix. For example, "X" becomes "/X.xml"
	 * and "/X.xml" stays unchanged.
	 */
	private URL getDocumentFromFile(String fileName, String suffix) 
	{
		String fl = fileName;
		if( !fileName.startsWith("/") )
		{
			fl = "/" + fileName;
		}
		if( !fl.endsWith(suffix) )
		{
			fl = fl + suffix;
		}
		
		URL inStream = null;;
		try
		{
			if(YFCLogManager.verboseEnabled)
				cat.verbose("Looking for (3): " + fl);
			inStream = getInputURL(fl);
			return inStream;
		}catch(Exception ex)
		{
			throw new YFCException(ex);
		}
	}

	/**
	 * With caching on, every path goes through the named cache, whose loader calls the same
	 * getResource as the uncached branch. Loader failures are rethrown with the File attribute
	 * set.
	 */
	private  URL getInputURL(String file) throws IOException {
		if( useTemplateFileCache )
		{						
			URL url;
			try
			{
				url = (URL)YFCGenericCacheLoader.getFromCache(CACHE_NAME, file, null);
				return url;
			}
			catch (Exception e)
			{
				YFCException yex = new YFCException(e);
				yex.setAttribute("File", file);
				throw yex;
			}
		}
		return YCPTemplateManager.class.getResource(file);
	}

	/**
	 * Three probes for base "/template/api/", name "X" and suffix ".xml":
	 * "/global/template/api/X.xml", then "/template/api/extn/X.xml", then "/template/api/X.xml".
	 * The first non-null URL is returned.
	 */
	private URL getURLFromFile(String sBaseURL, String fileName, String suffix) 
	{
		String acFileName = "/global"+sBaseURL+fileName+suffix;

		URL inStream = null;		
		try
		{
			if(YFCLogManager.verboseEnabled)
				cat.verbose("Looking for (1): " + acFileName);
			inStream = getInputURL(acFileName);

			// If the file is not present in the global path, fall back to the
			// extn folder and then to the base template path.
			if(inStream==null)
			{
				acFileName = sBaseURL + "extn/" + fileName + suffix;
				try
				{
					if(YFCLogManager.verboseEnabled)
						cat.verbose("Looking for (2): " + acFileName);
					inStream = getInputURL(acFileName);
					

					if (inStream == null)
					{
						acFileName = sBaseURL + fileName + suffix;
						if(YFCLogManager.verboseEnabled)
							cat.verbose("Looking for (3): " + acFileName);
						inStream = getInputURL(acFileName);

					}
				}catch(Exception ex)
				{
					throw new YFCException(ex);
				}
			}
			
			return inStream;
		}catch(Exception ex)
		{
			throw new YFCException(ex);
		}
	}

	/**
	 * A null URL or a stream that cannot be opened gives null instead of an error, so a listed but
	 * unreadable resource behaves like a missing one. Parse failures are wrapped in YFCException.
	 */
	private  YFCDocument parseDocument(URL url)
	{
		try
		{	
			if( url == null )
			{
				return null;
			}
			
			InputStream inStream;
			try
			{
				inStream = url.openStream();	
			}catch(IOException e)
			{
				if( cat.isVerboseEnabled() ) cat.verbose("Error opening "+url+" "+e.getMessage());
				return null;
			}
					
			/* Get instance of YFCConfigurator and  get the property. */
			String fileencoding = null;
			fileencoding = YFCConfigurator.getInstance().getProperty("yfs.file.encoding");
			
			// yfs.file.encoding selects the reader charset, and an absent or void value falls back
			// to UTF-8.
			if (fileencoding != null) 
			{
			    if(YFCUtils.isVoid(fileencoding)){
	                fileencoding = "UTF-8";				    
			    }
	        }else
			{	               
                fileencoding = "UTF-8";
			}
        
			InputStreamReader r = new InputStreamReader(inStream,fileencoding);
			YFCDocument file = YFCDocument.parse(r);
			inStream.close();			
			return file;
		}
		catch(Exception e)
		{
			throw new YFCException(e);
		}
	}
	
	/**
	 * Instance state on the shared singleton, so setting it changes warning levels for every
	 * caller.
	 */
	private boolean logWarnings = true;
	
	public void setLogWarnings(boolean b){
		logWarnings = b;
	}
	
	
	/**
	 * A found template is dumped only in verbose mode. A miss is logged as a warning only when
	 * both the call site's logWarning and the shared logWarnings flag are true, and at debug level
	 * otherwise.
	 */
	private void logApiTemplate(String apiName, YFCDocument oDoc, boolean logWarning){
		cat.debug("YCPTemplateManager.getAPITemplate" + apiName);
		if (oDoc != null)
		{
			if( YFCLogManager.verboseEnabled)
			{	
				cat.verbose("YCPTemplateManager.getAPITemplate" + oDoc.getString());
			}
		}
		else
		{
			if (logWarning && logWarnings)
				cat.warn("YCPTemplateManager.getAPITemplate: Default " +
					"template not found for " +apiName);
			else
				cat.debug("YCPTemplateManager.getAPITemplate: Default template not found for " + apiName);
		}						
	}

	/**
	 * Retrieves the User Exit document given the template name. 
	 */
	public YFCDocument getUserExitTemplateWithTemplateName(YFSContext oEnv, String userExitPropertyLiteral, String templateName)
	{
		// The template name comes from the caller rather than from the literal, and no version
		// conversion is applied to the result.
		String ueBaseURL = getBaseUrlForUE(getUEVersion(oEnv, userExitPropertyLiteral));
		YFCDocument oDoc = getTemplateForBaseName(ueBaseURL, templateName, oEnv.getUEParamMap(), oEnv);
		// If version specific template not found, try with default template
		if ((oDoc == null) && !YFCObject.equals(ueBaseURL, BASE_USER_EXIT_URL)) {
			oDoc = getTemplateForBaseName(BASE_USER_EXIT_URL, templateName, oEnv.getUEParamMap());
		}			

		cat.debug("YCPTemplateManager.getUserExitTemplate" + userExitPropertyLiteral);
		if (oDoc != null)
		{
			if( YFCLogManager.verboseEnabled)
			{
				cat.verbose("YCPTemplateManager.getUserExitTemplate" + oDoc.getString());
			}else
			{
				cat.debug("YCPTemplateManager.getUserExitTemplate: Template Not Found");
			}
		}
		return oDoc;
	}

	public YFCDocument getConditionTemplate(YFSContext oEnv, String baseName, Map bufParams) {
		// Uses only the bufParams name variants in the condition directory, with no context or
		// organization search.
		YFCDocument oDoc = getTemplateForBaseName(BASE_CONDITION_URL, baseName, bufParams);
		cat.debug("YCPTemplateManager.getConditionTemplate:" + baseName );
		if (oDoc != null)
		{
			if( YFCLogManager.verboseEnabled)
			{
				cat.verbose("YCPTemplateManager.getConditionTemplate" + oDoc.getString());
			}
			else
			{
				cat.debug("YCPTemplateManager.getConditionTemplate: Template Not Found");
			}
		}
		return oDoc;
	}

	public YFCDocument getFileDownloadAPITemplate(String apiName) {
		// The empty base and path without a leading slash leave the final root lookup in
		// getDocumentFromFile to add "/" and ".xml".
		return getTemplate("", "template/filedownloadapi/" + apiName);
	}
	
	/**
	 * Returns the event template provided by the registered extensions, or null if none provides one.
	 * 
	 * @param oEnv
	 * @param eventName
	 * @param transactionId
	 * @param baseTransactionKey
	 * @param bufParams
	 * @return
	 */
	private YFCDocument getEventTemplateFromExtensionPoint(YFSContext oEnv,
			String eventName, String transactionId, String baseTransactionKey,
			Map<String, String> bufParams) {

		// The enterprise code and document type come from the same bufParams keys used for file
		// variants, and both stay null when no map is given.
		String enterpriseCode = null;
		String documentType = null;

		if (bufParams != null) {
			enterpriseCode = bufParams.get(ENTERPRISE_CODE);
			documentType = bufParams.get(DOCUMENT_TYPE);
		}

		// Extensions receive this struct and may set a template on it. A null template means no
		// extension supplied one, and the caller falls back to file lookup.
		EventTemplateStruct struct = new EventTemplateStruct(eventName,
				transactionId, baseTransactionKey, enterpriseCode, documentType);

		YFCExtensionPointRegistry.getInstance().invokeExtensions(oEnv,
				EVENT_TEMPLATE_EP, struct);

		return struct.getTemplate();
	}

}// ~ end of class
