/*
 * Keeps one mashup registry per application in a static map, or, when path-based extensions are
 * enabled, a nested map of registries keyed by extension path identifier with an
 * "APP_DEFAULT_REGISTRIES" entry for the application default. Callers invoke a mashup by id: its
 * metadata is looked up in the registry that applies to the current UI context, authorization is
 * checked by resource id, and the mashup is then run either directly or inside a transaction.
 * Transactional mashups in one UI context share a single transaction context, and a call stack of
 * mashup ids stored as a UI context attribute lets only the outermost call commit and end it. Path
 * registries are built lazily, parent first, by copying the parent's mergers and mashup xmls and
 * then layering the path's own xml files. The load and merger methods that take a servlet context
 * always act on the application default registry.
 */
package com.obbenor.ui.web.framework.helpers;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIAuthorizationException;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIMashup;
import com.obbenor.ui.web.framework.extensions.ISCUIMashupMerger;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.mashup.SCUIMashupRegistry;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletContext;

import org.apache.commons.collections.iterators.ArrayListIterator;
import org.slf4j.Logger;

public class SCUIMashupHelper {

	/**
	 * The value stored under an application id is a SCUIMashupRegistry when path-based extensions
	 * are off. When they are on, it is a HashMap from path identifier to registry. All reads and
	 * writes go through synchronized static methods, which share the class lock.
	 */
	private static HashMap mashupRegistryMap = new HashMap();

	/**
	 * Synchronized so two threads cannot both find the application missing and each put a
	 * different registry. The containsKey checks are repeated here so that any registry already
	 * stored is returned.
	 */
	private static synchronized SCUIMashupRegistry createMashupRegistry(String applicationId) {
		// The shape of the stored value is fixed by the branch taken on first creation, and the
		// casts in the lookup methods assume that same shape on every later call.
		if(SCUIExtensionsPathHelper.isPathBasedExtnEnabled(applicationId)){
			if (mashupRegistryMap.containsKey(applicationId)) {
				HashMap pathIdentifierMashupRegistryMap = (HashMap) mashupRegistryMap.get(applicationId);
				return (SCUIMashupRegistry) pathIdentifierMashupRegistryMap.get("APP_DEFAULT_REGISTRIES");
			}
			// The new nested map starts with only the default registry. Path registries are added
			// to it later, one per path identifier, by loadMashRegisteryForExtnPathIdentifier.
			mashupRegistryMap.put(applicationId, new HashMap());
			HashMap pathIdentifierMashupRegistryMap = (HashMap) mashupRegistryMap.get(applicationId);
			SCUIMashupRegistry mashupRegistry = new SCUIMashupRegistry();
			pathIdentifierMashupRegistryMap.put("APP_DEFAULT_REGISTRIES", mashupRegistry);
			return mashupRegistry;	
		}else{
			if (mashupRegistryMap.containsKey(applicationId))
				return (SCUIMashupRegistry) mashupRegistryMap.get(applicationId);
			SCUIMashupRegistry mashupRegistry = new SCUIMashupRegistry();
			mashupRegistryMap.put(applicationId, mashupRegistry);
			return mashupRegistry;	
		}
	}

	/**
	 * When the application has no entry yet, this creates the default registry first and then
	 * builds the path's own registry, so the first call for a path already gets it.
	 */
	private static synchronized SCUIMashupRegistry createMashupRegistry(String applicationId, String extnPathIdentifier, HashMap<String, String> extnPathIdentifierHierarchyMap, SCUIContext uiContext) {
		// With path-based extensions off, the path identifier and hierarchy are ignored and the
		// single application registry is returned.
		if(!SCUIExtensionsPathHelper.isPathBasedExtnEnabled(applicationId))
			return createMashupRegistry(applicationId);
		if (!mashupRegistryMap.containsKey(applicationId)) {
			mashupRegistryMap.put(applicationId, new HashMap());
			HashMap pathIdentifierMashupRegistryMap = (HashMap) mashupRegistryMap.get(applicationId);
			SCUIMashupRegistry mashupRegistry = new SCUIMashupRegistry();
			pathIdentifierMashupRegistryMap.put("APP_DEFAULT_REGISTRIES", mashupRegistry);
			// The recursive call finds the application entry just added and goes on to build the
			// path registry. Java monitors are reentrant, so the nested synchronized call does not
			// block on the lock already held.
			return createMashupRegistry(applicationId, extnPathIdentifier, extnPathIdentifierHierarchyMap, uiContext);
		}
		HashMap pathIdentifierMashupRegistryMap = (HashMap) mashupRegistryMap.get(applicationId);
		// Each path is built only once. Later calls return the registry cached in the nested map.
		if (!pathIdentifierMashupRegistryMap.containsKey(extnPathIdentifier))
			loadMashRegisteryForExtnPathIdentifier(pathIdentifierMashupRegistryMap, extnPathIdentifier, extnPathIdentifierHierarchyMap, uiContext);
		return (SCUIMashupRegistry) pathIdentifierMashupRegistryMap.get(extnPathIdentifier);
	}

	/**
	 * Builds the registry for a path after making sure its parent's registry exists. It recurses
	 * up the hierarchy map until it reaches a parent already in the nested map, at the latest the
	 * default entry. For example, with "b" mapped to "a" and "a" unmapped, "a" is first mapped to
	 * the default, then "a" is built, then "b". It runs only from the synchronized create method,
	 * so the class lock is held, and the hierarchy map must not contain a cycle because nothing
	 * here stops the recursion.
	 */
	private static void loadMashRegisteryForExtnPathIdentifier(HashMap pathIdentifierMashupRegistryMap, String extnPathIdentifier, HashMap<String, String> extnPathIdentifierHierarchyMap, SCUIContext uiContext) {
		if(pathIdentifierMashupRegistryMap.containsKey(extnPathIdentifier))
			return;
		// A path with no parent entry is treated as a direct child of the default registry. This
		// writes into the caller's hierarchy map, not into a copy.
		if(!extnPathIdentifierHierarchyMap.containsKey(extnPathIdentifier))
			extnPathIdentifierHierarchyMap.put(extnPathIdentifier, "APP_DEFAULT_REGISTRIES");
		if(!pathIdentifierMashupRegistryMap.containsKey(extnPathIdentifierHierarchyMap.get(extnPathIdentifier))){
			loadMashRegisteryForExtnPathIdentifier(pathIdentifierMashupRegistryMap, extnPathIdentifierHierarchyMap.get(extnPathIdentifier), extnPathIdentifierHierarchyMap, uiContext);
		}

		// The three optional files sit under the path's own folder; for example, path "store1"
		// gives "/extn/store1/mashupxmls/incrementalmashups.xml".
		String incrementalmashups = "/extn/" + extnPathIdentifier + "/" + "mashupxmls/incrementalmashups.xml";
		String overridemashups = "/extn/" + extnPathIdentifier + "/" + "mashupxmls/overridemashups.xml";
		String additionalmashups = "/extn/" + extnPathIdentifier + "/" + "mashupxmls/additionalmashups.xml";

		// The parent is always present here, because the recursion above has stored it.
		SCUIMashupRegistry parentMashupRegistry  = (SCUIMashupRegistry)pathIdentifierMashupRegistryMap.get(extnPathIdentifierHierarchyMap.get(extnPathIdentifier));
		
		// Without mashup xmls of its own, the path shares its parent's registry
		if(!(SCUIUtils.resourceExists(incrementalmashups, uiContext.getServletContext())) && !(SCUIUtils.resourceExists(overridemashups, uiContext.getServletContext())) && !(SCUIUtils.resourceExists(additionalmashups, uiContext.getServletContext())))
		{
			// The child and the parent hold the same registry object, so a later flush or load
			// through either path affects both.
			pathIdentifierMashupRegistryMap.put(extnPathIdentifier, parentMashupRegistry);
			return;
		}

		// The new registry is seeded from the parent: each merger entry is copied key by key,
		// reusing the parent's merger instances rather than creating new ones.
		SCUIMashupRegistry mashupRegistry = new SCUIMashupRegistry();
		HashMap parentMashupMergerClassInstances = parentMashupRegistry.getMashupMergerClassInstances();
		Iterator iter = parentMashupMergerClassInstances.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String)iter.next();
			mashupRegistry.getMashupMergerClassInstances().put(key, parentMashupMergerClassInstances.get(key));
		}		
		// The parent's parsed definitions are not copied; each xml path the parent registered is
		// loaded again from the servlet context. Iterating over a toArray snapshot keeps the loop
		// independent of later changes to the parent's collection.
		ArrayListIterator it = new ArrayListIterator(parentMashupRegistry.getRegisteredMashupXmls().toArray());
		while (it.hasNext()) {
			String file = (String)it.next();
			mashupRegistry.loadMashupXml(file, uiContext.getServletContext());
		}

		// The path's own files load in a fixed order: additional, then override, then incremental,
		// each only if it exists. Changing the order changes which definitions each later file
		// sees.
		if(SCUIUtils.resourceExists(additionalmashups, uiContext.getServletContext()))
			mashupRegistry.loadMashupXml(additionalmashups, uiContext.getServletContext());

		if(SCUIUtils.resourceExists(overridemashups, uiContext.getServletContext()))
			mashupRegistry.loadOverrideMashupXml(overridemashups, uiContext.getServletContext());

		if(SCUIUtils.resourceExists(incrementalmashups, uiContext.getServletContext()))
			mashupRegistry.loadIncrementalMashupExtnXml(incrementalmashups, uiContext.getServletContext());

		// The registry is stored only after it is fully loaded, and this all runs under the class
		// lock, so other threads never get a partly built registry.
		pathIdentifierMashupRegistryMap.put(extnPathIdentifier, mashupRegistry);
	}

	/**
	 * Does nothing while any mashup id is still on the call stack, so a nested transactional
	 * mashup leaves ending the shared context to the outermost call. Even then, the context is
	 * ended only if SCUIUtils.transactionEndOnMashup allows it; otherwise it stays on the UI
	 * context and later calls reuse it.
	 */
	public static void endTransaction(ISCUITransactionContext transactionContext, SCUIContext uiContext) {
		ArrayList callStack = getMashupCallStack(uiContext);
		if (callStack.size() > 0)
			return;
		boolean should_end_transaction = SCUIUtils.transactionEndOnMashup(uiContext);
		if (should_end_transaction) {
			Logger logger = SCUILoggerHelper.getLogger(SCUIMashupHelper.class);
			if (logger.isDebugEnabled())
				logger.debug("SCUIMashupHelper:Ending the transaction.");
			// The context is ended and released before it is removed from the UI context, so the
			// next transactional invoke in this UI context does not find it as an existing
			// context.
			transactionContext.end();
			SCUITransactionContextHelper.releaseTransactionContext(transactionContext, uiContext);
			uiContext.removeTransactionContext();
		}
	}

	/**
	 * Commits only once the call stack is empty. invokeMashup calls it after removing its own id,
	 * and only when no exception occurred.
	 */
	public static void commitTransaction(ISCUITransactionContext transactionContext, SCUIContext uiContext) {
		ArrayList callStack = getMashupCallStack(uiContext);
		if (callStack.size() > 0) {
			return;	
		}
		Logger logger = SCUILoggerHelper.getLogger(SCUIMashupHelper.class);
		if (logger.isDebugEnabled())
			logger.debug("SCUIMashupHelper:Last mashup in callstack ended. Committing the transaction.");
		transactionContext.commit();
	}

	public static void flushMashups(SCUIContext uiContext) {
		// With path-based extensions off, the application registry is flushed. Otherwise only the
		// registry resolved for the current path is flushed, and that may be an object shared with
		// its parent path.
		if(!SCUIExtensionsPathHelper.isPathBasedExtnEnabled(SCUIUtils.getApplicationId(uiContext.getServletContext())))
			flushMashups(uiContext.getServletContext());
		else
			getMashupRegistry(uiContext).flushMashups(uiContext);
	}

	public static void flushMashups(ServletContext servletContext) {
		getMashupRegistry(SCUIUtils.getApplicationId(servletContext)).flushMashups(servletContext);
	}

	/**
	 * Creates the list on first use and stores it as a UI context attribute, so all calls in one
	 * UI context share it and it is never null. It holds the ids of running transactional mashups,
	 * and an id appears more than once when a mashup nests inside itself.
	 */
	private static ArrayList getMashupCallStack(SCUIContext uiContext) {
		ArrayList list = (ArrayList)uiContext.getAttribute("SCUI_MASHUP_CALL_STACK");
		if (list != null)
			return list;
		list = new ArrayList();
		uiContext.setAttribute("SCUI_MASHUP_CALL_STACK", list);
		return list;
	}

	public static SCUIMashupRegistry getMashupRegistry(SCUIContext uiContext) {
		// Path mode is decided here from the UI context. The servlet-context and application-id
		// overloads decide it from the application id instead.
		if(SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext)){
			String extnPathIdentifier = SCUIExtensionsPathHelper.getExtnPathIdentifier(uiContext);
			HashMap<String, String> extnPathIdentifierHierarchyMap = SCUIExtensionsPathHelper.getExtnPathIdentifierHierarchy(extnPathIdentifier, uiContext);
			return getMashupRegistry(SCUIUtils.getApplicationId(uiContext.getServletContext()), extnPathIdentifier, extnPathIdentifierHierarchyMap, uiContext);
		}else{
			return getMashupRegistry(uiContext.getServletContext());
		}
	}

	/**
	 * Always gives the application default registry, whatever extension path the current request
	 * uses.
	 */
	public static SCUIMashupRegistry getMashupRegistry(ServletContext servletContext) {
		return getMashupRegistry(SCUIUtils.getApplicationId(servletContext));
	}

	/**
	 * Reads the map under the class lock and falls back to the synchronized create method, which
	 * returns any registry already put.
	 */
	private static synchronized SCUIMashupRegistry getMashupRegistry(String applicationId) {
		// In path mode this returns the "APP_DEFAULT_REGISTRIES" entry, never a path registry.
		if(SCUIExtensionsPathHelper.isPathBasedExtnEnabled(applicationId)){
			if (mashupRegistryMap.containsKey(applicationId)) {
				HashMap pathIdentifierMashupRegistryMap = (HashMap) mashupRegistryMap.get(applicationId);
				return (SCUIMashupRegistry) pathIdentifierMashupRegistryMap.get("APP_DEFAULT_REGISTRIES");				
			}else{
				return createMashupRegistry(applicationId);
			}	
		}else{
			if (mashupRegistryMap.containsKey(applicationId)) {
				return (SCUIMashupRegistry) mashupRegistryMap.get(applicationId);
			}else{
				return createMashupRegistry(applicationId);
			}
		}
	}

	/**
	 * Returns the cached registry for the path, or builds it, including any missing parents, while
	 * still holding the class lock.
	 */
	private static synchronized SCUIMashupRegistry getMashupRegistry(String applicationId, String extnPathIdentifier, HashMap<String, String> extnPathIdentifierHierarchyMap, SCUIContext uiContext) {
		if (mashupRegistryMap.containsKey(applicationId)) {
			HashMap pathIdentifierMashupRegistryMap = (HashMap) mashupRegistryMap.get(applicationId);
			if(!pathIdentifierMashupRegistryMap.containsKey(extnPathIdentifier)){
				return createMashupRegistry(applicationId, extnPathIdentifier, extnPathIdentifierHierarchyMap, uiContext);
			}	
			return (SCUIMashupRegistry) pathIdentifierMashupRegistryMap.get(extnPathIdentifier);			
		}else{
			return createMashupRegistry(applicationId, extnPathIdentifier, extnPathIdentifierHierarchyMap, uiContext);
		}
	}

	/**
	 * Resolves the implementation for the metadata, runs it and times the call in milliseconds. If
	 * the registry has no instance, it throws SCUIMashupException with the mashup id as the
	 * "mashupid" attribute, and the mashup is not run.
	 */
	private static Object invokeMashup(SCUIMashupMetaData mashupMetaData, Object input, SCUIMashupRegistry mashupRegistry, SCUIContext uiContext) {
		Logger logger = SCUILoggerHelper.getLogger(SCUIMashupHelper.class);
		ISCUIMashup mashup = mashupRegistry.getMashupClassInstance(mashupMetaData);
		if (mashup == null) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIMashupHelper:Mashup Implementaion class instance could not be found. Mashup could not be executed. " + mashupMetaData.getMashupId());
				logger.error("SCUIMashupHelper:Throwing exception.");
			}
			SCUIMashupException ex = new SCUIMashupException("mashup_meta_data_not_found");
			ex.setAttribute("mashupid", mashupMetaData.getMashupId());
			throw ex;
		}

		long startTime = new Date().getTime();
		Object retVal = mashup.execute(input, mashupMetaData, uiContext);
		long endTime = new Date().getTime() - startTime;
		if (logger.isDebugEnabled())
			logger.debug("SCUIMashupHelper:invokeMashup took " + endTime + "millisecs");
		return retVal;
	}

	public static Object invokeMashup(String mashupId, Object input, SCUIContext uiContext) {
		// The application id comes from the servlet context of the UI context.
		String applicationId = SCUIUtils.getApplicationId(uiContext.getServletContext());
		return invokeMashup(mashupId, applicationId, input, uiContext);
	}

	public static Object invokeMashup(String mashupId, String applicationId, Object input, SCUIContext uiContext) {
		Logger logger = SCUILoggerHelper.getLogger(SCUIMashupHelper.class);
		if (logger.isDebugEnabled())
			logger.debug("SCUIMashupHelper: Invoking Mashup with mashup id " + mashupId);
		// The registry is taken from the UI context, so in path mode the current path's
		// definitions, including overrides, are used.
		SCUIMashupRegistry mashupRegistry = getMashupRegistry(uiContext);
		SCUIMashupMetaData mashupMetaData = mashupRegistry.getMashupMetaData(mashupId);
		if (mashupMetaData == null) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIMashupHelper: Mashup invocation failed. Reason: Mashup metadata definiton for mashup id " + mashupId);
				logger.error("SCUIMashupHelper: Throwing exception.");
			}
			SCUIMashupException ex = new SCUIMashupException("mashup_meta_data_not_found");
			ex.setAttribute("mashupid", mashupId);
			throw ex;
		}

		if (logger.isDebugEnabled())
			logger.debug("SCUIMashupHelper: Mashup Metadata " + SCXmlUtils.getString(mashupMetaData.getMashupElement()));
		// Authorization is checked only after the metadata lookup, so an unknown id raises the
		// metadata exception rather than an authorization failure.
		if (!isAuthorized(mashupMetaData, uiContext)) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIMashupHelper: Mashup invocation failed. Reason: Mashup could not be authorized. Mashup ID - " + mashupId);
				logger.error("SCUIMashupHelper: Throwing exception.");
			}
			SCUIAuthorizationException ex = new SCUIAuthorizationException();
			ex.setResourceId(mashupId);
			throw ex;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("SCUIMashupHelper: Authorization Succeeded.");
			logger.debug("SCUIMashupHelper: Invoking mashup execution method.");
		}

		// Non-transactional mashups skip both the transaction context and the call stack, so when
		// nested they do not delay the enclosing call's commit.
		if (!mashupMetaData.isTransactional()) {
			if (logger.isDebugEnabled())
				logger.debug("SCUIMashupHelper: Not creating any transaction context. Mashup is set to be non transactional. ");
			return invokeMashup(mashupMetaData, input, mashupRegistry, uiContext);
		}

		Object retObj = null;
		boolean exceptionOccurred = false;
		// An existing context is joined without calling begin. Only a context created here is
		// begun, so nested calls share the outer transaction.
		ISCUITransactionContext transactionContext = uiContext.getTransactionContext(false);
		if (transactionContext == null) {
			if (logger.isDebugEnabled())
				logger.debug("SCUIMashupHelper: Creating a new transaction context.");
			transactionContext = uiContext.getTransactionContext(true);
			transactionContext.begin();
		} else {
			if (logger.isDebugEnabled())
				logger.debug("SCUIMashupHelper: Using existing transaction context.");
		}

		// The id is pushed before the run and removed in finally, so the stack is back to its
		// earlier size whether the call succeeds or throws.
		getMashupCallStack(uiContext).add(mashupId);
		try {
			retObj = invokeMashup(mashupMetaData, input, mashupRegistry, uiContext);
			if (logger.isDebugEnabled())
				logger.debug("SCUIMashupHelper: Mashup call ended.");
		} catch (RuntimeException ex) {
			if (logger.isDebugEnabled()) {
				logger.debug("SCUIMashupHelper: Exception occurred during mashup call. Transaction could not be committed. Rolling back.");
				logger.debug("SCUIMashupHelper: Exception - " + ex);
			}
			// Only RuntimeExceptions are caught here. The rollback happens at every nesting level
			// the exception passes through, and the exception is then rethrown to the caller.
			transactionContext.rollback();			
			exceptionOccurred = true;
			throw ex;
		} finally {
			// remove(Object) drops the first equal id, which is enough because only the list's
			// size is checked. For example, outer A calls B: when B ends the stack is [A], so
			// commit and end return early; when A ends the stack is empty, so A commits and may
			// end.
			getMashupCallStack(uiContext).remove(mashupId);
			if(!exceptionOccurred)
				commitTransaction(transactionContext, uiContext);
			endTransaction(transactionContext, uiContext);
		}
		return retObj;
	}

	/**
	 * Uses the same registry lookup and raises the same missing-metadata exception as
	 * invokeMashup, then applies the metadata-based check.
	 */
	public static boolean isAuthorized(String mashupId, SCUIContext uiContext) {
		Logger logger = SCUILoggerHelper.getLogger(SCUIMashupHelper.class);
		SCUIUtils.getApplicationId(uiContext.getServletContext());
		SCUIMashupRegistry mashupRegistry = getMashupRegistry(uiContext);
		SCUIMashupMetaData mashupMetaData = mashupRegistry.getMashupMetaData(mashupId);
		if (mashupMetaData == null) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIMashupHelper: Mashup invocation failed. Reason: Mashup metadata definiton for mashup id " + mashupId);
				logger.error("SCUIMashupHelper: Throwing exception.");
			}
			SCUIMashupException ex = new SCUIMashupException("mashup_meta_data_not_found");
			ex.setAttribute("mashupid", mashupId);
			throw ex;
		}

		return isAuthorized(mashupMetaData, uiContext);
	}

	public static boolean isAuthorized(SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
		Logger logger = SCUILoggerHelper.getLogger(SCUIMashupHelper.class);
		// A void resource id means the mashup has no permission check and is always allowed.
		// Otherwise the decision is SCUIAuthorizationHelper's.
		String resourceId = mashupMetaData.getResourceId();
		if (SCUIUtils.isVoid(resourceId)) {
			if (logger.isDebugEnabled())
				logger.debug("SCUIMashupHelper: Mashup does not have resource id - Authorization succeeded.");
			return true;
		} else {
			if (logger.isDebugEnabled())
				logger.debug("SCUIMashupHelper: Calling authorization check for resource id " + resourceId);
			return SCUIAuthorizationHelper.hasPermission(uiContext, mashupMetaData.getResourceId());
		}
	}

	public static void loadOverrideMashupXml(String extnPath, SCUIContext uiContext) {
		loadOverrideMashupXml(extnPath, uiContext.getServletContext());
	}

	/**
	 * The registry comes from the servlet context, so override xml loaded here goes into the
	 * application default registry, not into a path registry.
	 */
	public static void loadOverrideMashupXml(String extnPath, ServletContext servletContext) {
		SCUIMashupRegistry mashupRegistry = getMashupRegistry(servletContext);
		mashupRegistry.loadOverrideMashupXml(extnPath, servletContext);
	}

	public static void loadIncrementalMashupExtnXml(String extnPath, SCUIContext uiContext) {
		loadIncrementalMashupExtnXml(extnPath, uiContext.getServletContext());
	}

	/**
	 * Like the override loader, this always targets the application default registry.
	 */
	public static void loadIncrementalMashupExtnXml(String extnPath, ServletContext servletContext) {
		SCUIMashupRegistry mashupRegistry = getMashupRegistry(servletContext);
		mashupRegistry.loadIncrementalMashupExtnXml(extnPath, servletContext);
	}

	public static void loadMashupXml(String xmlPath, SCUIContext uiContext) {
		loadMashupXml(xmlPath, uiContext.getServletContext());
	}

	/**
	 * Loads into the application default registry resolved from the servlet context.
	 */
	public static void loadMashupXml(String xmlPath, ServletContext servletContext) {
		SCUIMashupRegistry mashupRegistry = getMashupRegistry(servletContext);
		mashupRegistry.loadMashupXml(xmlPath, servletContext);
	}	

	/**
	 * Creates the merger by reflection with a no-argument constructor, using this class's class
	 * loader, and registers it under the mashup type in the application default registry. Each
	 * reflection failure caught below is turned into an SCUIException whose message key names the
	 * failure kind, with the mashup type and class name as attributes.
	 */
	public static void addMashupMerger(String mashupType, String mergerClassName, ServletContext servletContext) {
		Logger logger = SCUILoggerHelper.getLogger(SCUIMashupHelper.class);

		try {
			// The cast happens before the registry is looked up, so a class that does not
			// implement ISCUIMashupMerger fails with the classcast key and nothing is registered.
			ISCUIMashupMerger mashupMerger = (ISCUIMashupMerger) SCUIMashupHelper.class.getClassLoader().loadClass(mergerClassName).newInstance();
			SCUIMashupRegistry mashupRegistry = getMashupRegistry(servletContext);
			mashupRegistry.addMashupMerger(mashupType, mashupMerger);
		} catch (SecurityException ex) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIMashupHelper : security_exception_while_instantiating_mashup_merger_class");
				logger.error("SCUIMashupHelper : Throwing Exception.");
			}
			SCUIException scex = new SCUIException("security_exception_while_instantiating_mashup_merger_class");
			scex.setAttribute("mashuptype", mashupType);
			scex.setAttribute("className", mergerClassName);
			throw scex;
		} catch (ClassNotFoundException ex) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIMashupHelper : classnotfound_exception_while_instantiating_mashup_merger_class");
				logger.error("SCUIMashupHelper : Throwing Exception.");
			}
			SCUIException scex = new SCUIException("classnotfound_exception_while_instantiating_mashup_merger_class");
			scex.setAttribute("mashuptype", mashupType);
			scex.setAttribute("className", mergerClassName);
			throw scex;
		} catch (InstantiationException ex) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIMashupHelper : instantiation_exception_while_instantiating_mashup_merger_class");
				logger.error("SCUIMashupHelper : Throwing Exception.");
			}
			SCUIException scex = new SCUIException("instantiation_exception_while_instantiating_mashup_merger_class");
			scex.setAttribute("mashuptype", mashupType);
			scex.setAttribute("className", mergerClassName);
			throw scex;
		} catch (IllegalAccessException ex) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIMashupHelper : illegalaccess_exception_while_instantiating_mashup_merger_class");
				logger.error("SCUIMashupHelper : Throwing Exception.");
			}
			SCUIException scex = new SCUIException("illegalaccess_exception_while_instantiating_mashup_merger_class");
			scex.setAttribute("mashuptype", mashupType);
			scex.setAttribute("className", mergerClassName);
			throw scex;
		} catch (ClassCastException ex) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIMashupHelper : classcast_exception_while_instantiating_mashup_merger_class");
				logger.error("SCUIMashupHelper : Throwing Exception.");
			}
			SCUIException scex = new SCUIException("classcast_exception_while_instantiating_mashup_merger_class");
			scex.setAttribute("mashuptype", mashupType);
			scex.setAttribute("className", mergerClassName);
			throw scex;
		}
	}
}
