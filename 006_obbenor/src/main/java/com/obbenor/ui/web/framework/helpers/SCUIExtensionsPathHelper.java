/*
 * Keeps one extensions path provider per web application, keyed by application id, and answers
 * whether path-based extensions are enabled, what the path identifier is and what its hierarchy
 * is. The context-based lookups load a provider lazily under the class lock. They use the class
 * named in the "scui-extensions-path-provider" init parameter, or a built-in default when that
 * parameter is void. The id-based check cannot load a provider and reports false instead.
 * Registration through setExtensionsPathProvider replaces any existing entry and does not call
 * init on the provider.
 */
package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIExtensionsPathProvider;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.slf4j.Logger;

public class SCUIExtensionsPathHelper {
	
	/**
	 * Maps application id to provider; it is written by the public, unsynchronised
	 * setExtensionsPathProvider and read without a lock.
	 */
	private static Map extensionsPathProviderMap = new HashMap();
	
	public static boolean isPathBasedExtnEnabled( SCUIContext uiContext ) {
        ISCUIExtensionsPathProvider extensionsPathProvider = 
        										getExtensionsPathProvider(uiContext);
		// A missing provider is logged as an error before the lazy load below, so the first call
		// for each application writes these lines even when loading then succeeds.
		if (extensionsPathProvider == null) {
			Logger logger = SCUILoggerHelper.getLogger(
					SCUIExtensionsPathHelper.class);
			if (logger.isErrorEnabled()) {
				logger.error("SCUIExtensionsPathHelper: ExtensionsPathProvider not found");
				logger.error("SCUIExtensionsPathHelper: Make sure that SCUIInitializer servlet " +
						"is loaded before any app/custom servlet.");
	        }
		}
        
        // Initialize the extensions path provider, if not done yet
        if (SCUIUtils.isVoid(extensionsPathProvider)) {
            // loadExtensionsPathProvider either returns a non-null instance or throws, so the call
            // on the next line always has a provider.
            extensionsPathProvider = initializeExtensionsPathProvider(uiContext);
        }
        return extensionsPathProvider.isPathBasedExtnEnabled();
	}
	
	/**
	 * Only an id is available here, so there is no servlet context to read the init parameter
	 * from. An unregistered id logs the error, prints a warning to standard output and reports
	 * false rather than loading a provider.
	 */
	public static boolean isPathBasedExtnEnabled( String applicationId ) {
        ISCUIExtensionsPathProvider extensionsPathProvider = 
        										getExtensionsPathProvider(applicationId);
		if (extensionsPathProvider == null) {
			Logger logger = SCUILoggerHelper.getLogger(
					SCUIExtensionsPathHelper.class);
			if (logger.isErrorEnabled()) {
				logger.error("SCUIExtensionsPathHelper: ExtensionsPathProvider not found");
				logger.error("SCUIExtensionsPathHelper: Make sure that SCUIInitializer servlet " +
						"is loaded before any app/custom servlet.");
	        }
			System.out.println(
					"WARN: Please make sure that SCUIInitializer servlet " +
					"is loaded before any app/custom servlet.");
			return false;
		}
        
        return extensionsPathProvider.isPathBasedExtnEnabled();
	}
	
	public static String getExtnPathIdentifier(SCUIContext ctx) {
		String extnPathIdentifier = null;
		// This check also loads the provider on first use, so the lookup below finds it. When
		// path-based extensions are disabled, the result stays null.
		if( isPathBasedExtnEnabled(ctx) ){
			ISCUIExtensionsPathProvider extensionsPathProvider = 
										getExtensionsPathProvider(ctx);
			extnPathIdentifier = extensionsPathProvider.getExtnPathIdentifier(ctx);
		}
		return extnPathIdentifier;
	}
	
	public static HashMap<String,String> getExtnPathIdentifierHierarchy( 
			String pathIdentifier,SCUIContext ctx) {
		HashMap<String,String> extnFolderHierarchy = null;
		// Same pattern: null is returned when path-based extensions are disabled, otherwise the
		// provider's hierarchy for the given identifier.
		if( isPathBasedExtnEnabled(ctx) ){
			ISCUIExtensionsPathProvider extensionsPathProvider = 
										getExtensionsPathProvider(ctx);
			extnFolderHierarchy = extensionsPathProvider.
										getExtnPathIdentifierHierarchy(pathIdentifier, ctx);
		}
		return extnFolderHierarchy;
	}
	
	
	/**
	 * Re-checks the map under the class lock, so concurrent first calls for one application load a
	 * single provider.
	 */
	private static synchronized ISCUIExtensionsPathProvider initializeExtensionsPathProvider( 
			  SCUIContext context ) {
		ISCUIExtensionsPathProvider extensionsPathProvider = getExtensionsPathProvider(context);
		if (!SCUIUtils.isVoid(extensionsPathProvider)) {
		  return extensionsPathProvider;
		}
		// Initialize the appropriate extensions path provider
		return loadExtensionsPathProvider(context);
	}

	
	public static ISCUIExtensionsPathProvider loadExtensionsPathProvider(SCUIContext context) {
		   return  loadExtensionsPathProvider( context.getServletContext() );   
	}
	
	public static ISCUIExtensionsPathProvider loadExtensionsPathProvider( 
				ServletContext context ){   
		ISCUIExtensionsPathProvider extnPathProvider=null;
		Logger logger = SCUILoggerHelper.getLogger(SCUIExtensionsPathHelper.class);
	    String providerInitParamName = "scui-extensions-path-provider"; 
	    String extnPathProviderClassName = context.getInitParameter(providerInitParamName);
	    
      try{
    	// A void parameter falls back to the built-in empty path provider, so unlike the
    	// authorization helper this load never returns null.
    	if( SCUIUtils.isVoid(extnPathProviderClassName) ){
    		extnPathProviderClassName = "com.obbenor.ui.web.framework." +
  				"extensibility.SCUIExtensionsEmptyPathProvider";
    	  }
    	  
      	  // Reflective creation needs a public no-argument constructor; each of the four failures
      	  // below is logged and rethrown as an SCUIException that carries only a message.
      	  Class providerClass = Class.forName(extnPathProviderClassName);
      	  extnPathProvider =(ISCUIExtensionsPathProvider) providerClass.newInstance();
      	  // Calling this again for an application that already has a provider replaces that
      	  // provider in the map.
      	  setExtensionsPathProvider(context, extnPathProvider);
      	  return extnPathProvider;    	
      }
      catch(ClassNotFoundException e){
		  if (logger.isErrorEnabled()) {
			  logger.error("SCUIExtensionsPathHelper: Class not Found Exception " +
		      		"while initializing ExtensionsPathProvider");
	          logger.error("SCUIExtensionsPathHelper: Throwing Exception");
	      }
		  throw new SCUIException("Class not Found Exception while " +
		      		"initializing ExtensionsPathProvider");
	} 
	  catch (InstantiationException e) {
		  if (logger.isErrorEnabled()) {
			  logger.error("SCUIExtensionsPathHelper: Instantiation Exception " +
		      		"while initializing ExtensionsPathProvider");
	          logger.error("SCUIExtensionsPathHelper: Throwing Exception");
	      }
	      throw new SCUIException("Instantiation Exception while initializing " +
	      		"ExtensionsPathProvider");
	} catch (IllegalAccessException e) {
		 if (logger.isErrorEnabled()) {
			logger.error("SCUIExtensionsPathHelper: Illegal Access Exception " +
		      		"while initializing ExtensionsPathProvider");
			logger.error("SCUIExtensionsPathHelper: Throwing Exception");
	     }
	     throw new SCUIException("Illegal Access Exception while initializing " +
	      		"ExtensionsPathProvider");
	}	catch (ClassCastException e) {
		  if (logger.isErrorEnabled()) {
			logger.error("SCUIExtensionsPathHelper: Class Cast Exception " +
		      		"while initializing ExtensionsPathProvider");
			logger.error("SCUIExtensionsPathHelper: Throwing Exception");
	     }
		 throw new SCUIException("Class Cast Exception while initializing " +
		      		"ExtensionsPathProvider");
	}
  }
	
	public static ISCUIExtensionsPathProvider getExtensionsPathProvider( SCUIContext uiContext ) {
		return getExtensionsPathProvider( uiContext.getServletContext() );
	}
	
	public static ISCUIExtensionsPathProvider getExtensionsPathProvider( ServletContext context ) {
		return getExtensionsPathProvider( SCUIUtils.getApplicationId(context) );
	}
	
	public static ISCUIExtensionsPathProvider getExtensionsPathProvider( String appId ) {
		return (ISCUIExtensionsPathProvider) extensionsPathProviderMap.get(appId);
	}
	
	public static  void setExtensionsPathProvider( ServletContext context,
			ISCUIExtensionsPathProvider extnPathProvider ) {
		setExtensionsPathProvider( SCUIUtils.getApplicationId(context), extnPathProvider);
	}
	
	/**
	 * Overwrites without checking for an existing entry; a null provider would be stored and would
	 * later look like a missing one.
	 */
	public static void setExtensionsPathProvider( String appId,
			ISCUIExtensionsPathProvider extnPathProvider) {
		extensionsPathProviderMap.put(appId, extnPathProvider);
	}
	
}
