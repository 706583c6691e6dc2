package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.datatype.SCUIValidationResponse;
import com.obbenor.ui.web.framework.extensions.ISCUIDataType;
import com.obbenor.ui.web.framework.extensions.ISCUIDataTypeProvider;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.slf4j.Logger;

/**
 * Holds one data type provider per application id, loaded lazily from the "scui-datatype-provider"
 * init parameter; unlike authorization, a missing provider is an error.
 */
public class SCUIDataTypeHelper
{
   private static Map dataTypeProviderMap = new HashMap(); 
   /**
    * Loads the appropriate datatype provider to the framework   
    * @param uiContext SCUIContext
    * @return an object of ISCUIDatatypeProvider
    */
   public static ISCUIDataTypeProvider loadDataTypeProvider(  
		   SCUIContext uiContext ) {
		   return  loadDataTypeProvider( uiContext.getServletContext() ) ;   
   }
	/**
    * Loads the appropriate data type provider to the framework   
    * @param context ServletContext
    * @return an object of ISCUIDataTypeProvider
    */
   public static ISCUIDataTypeProvider loadDataTypeProvider(  
		   ServletContext context ) {   
	  // Instantiates the named class with its no-argument constructor and registers it for the
	  // context's application.
	  Logger logger = SCUILoggerHelper.getLogger(SCUIDataTypeHelper.class);
      String providerInitParamName = "scui-datatype-provider"; 
      // The parameter is not checked before use; when it is absent Class.forName receives null and
      // throws NullPointerException, which none of the catch clauses below handle.
      String provider = context.getInitParameter(providerInitParamName);
      
      try{
    	  Class providerClass = Class.forName(provider);
    	  ISCUIDataTypeProvider appDataTypeProvider =(ISCUIDataTypeProvider) providerClass.newInstance();
    	  setDataTypeProvider(context, appDataTypeProvider);
    	  return appDataTypeProvider;    	
      }
      catch(ClassNotFoundException e){
		  if (logger.isErrorEnabled()) {
			  logger.error(
					  "SCUIDataTypeHelper: Class not Found Exception while initializing data type provider");
	        logger.error("SCUIDataTypeHelper: Throwing Exception");
	    }
		 throw new SCUIException(
        "Class not Found Exception while initializing data type provider");
	} 
	  catch (InstantiationException e) {
		  if (logger.isErrorEnabled()) {
			  logger.error(
	        "SCUIDataTypeHelper: Instantiation Exception while initializing data type provider");
	        logger.error("SCUIDataTypeHelper: Throwing Exception");
	    }
	    throw new SCUIException(
        "Instantiation Exception while initializing data type provider");
	} catch (IllegalAccessException e) {
		if (logger.isErrorEnabled()) {
			logger.error(
			"SCUIDataTypeHelper: Illegal Access Exception while initializing data type provider");
			logger.error("SCUIDataTypeHelper: Throwing Exception");
	    }
	    throw new SCUIException(
        "Illegal Access Exception while initializing data type provider");
	}	catch (ClassCastException e) {
		if (logger.isErrorEnabled()) {
			logger.error(
			"SCUIDataTypeHelper: Class Cast Exception while initializing data type provider");
			logger.error("SCUIDataTypeHelper: Throwing Exception");
	    }
	    throw new SCUIException(
        "Class Cast Exception while initializing data type provider");
	}
   }
   
   /**
    * Sets an instance of the datatype provider, to the framework
    * @param uiContext SCUIContext object
    * @param appDataTypeProvider The instance of the data type provider to be set
    */
   public static void setDataTypeProvider(SCUIContext uiContext,
   ISCUIDataTypeProvider appDataTypeProvider) {
     setDataTypeProvider(uiContext.getServletContext(), appDataTypeProvider);
   }
   /**
    * Sets an instance of the datatype provider, to the framework
    * @param context ServletContext object
    * @param appDataTypeProvider The instance of the data type provider to be set
    */
   public static void setDataTypeProvider(ServletContext context, 
   ISCUIDataTypeProvider appDataTypeProvider) {
     
     setDataTypeProvider(SCUIUtils.getApplicationId(context), appDataTypeProvider);
   }
   /**
    * Sets an instance of the datatype provider, to the framework
    * @param appId which is a unique identifier per application instance
    * @param appDataTypeProvider The instance of the data type provider to be set
    */
   private static synchronized void setDataTypeProvider(String appId,
   ISCUIDataTypeProvider appDataTypeProvider) {
     
     // This check has no effect, so calling it again replaces the existing provider after running
     // init on the new one.
     if (getDataTypeProvider(appId) != null) {
       
     }
     appDataTypeProvider.init();
     dataTypeProviderMap.put(appId, appDataTypeProvider);
   }
   /**
    * Gets an instance of the datatype provider that is set already
    * @param uiContext SCUIContext object
    * @return an object of ISCUIDatatypeProvider
    */
   public static ISCUIDataTypeProvider getDataTypeProvider(
		   SCUIContext uiContext) {
		   return getDataTypeProvider(uiContext.getServletContext());
   }
   /**
    * Gets an instance of the datatype provider that is set already
    * @param context ServletContext object
    * @return an object of ISCUIDatatypeProvider that is set already
    */
   public static ISCUIDataTypeProvider getDataTypeProvider(
		   ServletContext context) {
     return getDataTypeProvider(SCUIUtils.getApplicationId(context));
   }
   /**
    * Gets an instance of the datatype provider that is set already
    * @param appId which is a unique identifier per application instance
    * @return an object of ISCUIDatatypeProvider that is set already
    */
   private static ISCUIDataTypeProvider getDataTypeProvider(String appId) {
     return (ISCUIDataTypeProvider) dataTypeProviderMap.get(appId);
   }
   
	/* ***********************************************************************
	 *					 Data Type Provider Interfaces						*
	 *********************************************************************** */

   /**
    * This method returns Map of available data type names and class objects 
    * @param uiContext SCUIContext object
    * @return Map available data type names
    */
	public static Map getDataTypes( SCUIContext uiContext ){
		ISCUIDataTypeProvider appDataTypeProvider;
		appDataTypeProvider = fetchDataTypeProvider(uiContext.getServletContext());
		return appDataTypeProvider.getDataTypes();
	}

	/**
     * Get the datatype bean 
     * @param uiContext SCUIContext object
     * @param dataType name of the data type
     * @return the data type with the given name
     */
	public static ISCUIDataType getDataType( SCUIContext uiContext,String dataType ){
		ISCUIDataTypeProvider appDataTypeProvider;
		appDataTypeProvider = fetchDataTypeProvider(uiContext.getServletContext());
		return appDataTypeProvider.getDataType(dataType);
	}

	
	 /**
     * Validates the supplied value against the supplied datatype
     * @param uiContext SCUIContext object
     * @return SCUIValidationResponse object
     */
    public static SCUIValidationResponse validate(
    		SCUIContext uiContext,
    		String dataTypeName,
    		String value ) { 
		ISCUIDataTypeProvider appDataTypeProvider;
		appDataTypeProvider = fetchDataTypeProvider(uiContext.getServletContext());
		return appDataTypeProvider.validate(dataTypeName, value);
    }


    /**
     * Returns a value indicating whether or not the supplied
     * value passes validation
     * @param uiContext SCUIContext object
     * @return true if value is valid, false if not
     */
    public static boolean isValid(
    		SCUIContext uiContext,
    		String dataTypeName,
    		String value ) { 
		ISCUIDataTypeProvider appDataTypeProvider;
		appDataTypeProvider = fetchDataTypeProvider(uiContext.getServletContext());
		return appDataTypeProvider.isValid(dataTypeName, value);
    }
    
    /**
     * Loads the validation rules into the provider, creating the provider first if needed.
     */
    public static void loadDataTypeValidationRules( ServletContext context ){
    	ISCUIDataTypeProvider appDataTypeProvider;
		appDataTypeProvider = fetchDataTypeProvider(context);
		appDataTypeProvider.loadDataTypeValidationRules( context ) ;
    }
    
    public static void loadDataTypeValidationRules( SCUIContext objContext ){
    	loadDataTypeValidationRules( objContext.getServletContext() ) ;
    }
    
	/**
	 * Never returns null: it turns a missing provider into SCUIException, so callers can
	 * dereference the result without checking.
	 */
	private static ISCUIDataTypeProvider fetchDataTypeProvider( ServletContext context ) {
		Logger c_Logger = SCUILoggerHelper.getLogger(SCUIDataTypeHelper.class);
		ISCUIDataTypeProvider appDataTypeProvider = initializeDataTypeProvider( context );
		if( appDataTypeProvider==null ){
			if (c_Logger.isErrorEnabled()) {
				c_Logger.error(
						"SCUIDataTypeHelper: Data Type Provider is null");
				c_Logger.error("SCUIDataTypeHelper: Throwing Exception");
		    }
		    throw new SCUIException("Data Type Provider is null");
		}
		return appDataTypeProvider;
	}

	/**
	 * Synchronized and rechecking the map, so concurrent first calls load and init only one
	 * provider per application.
	 */
	private static synchronized ISCUIDataTypeProvider initializeDataTypeProvider( 
			ServletContext context){
		ISCUIDataTypeProvider appDataTypeProvider = getDataTypeProvider(context);
		if( appDataTypeProvider!=null )
			return appDataTypeProvider ;
		// Initialize the appropriate data type provider
		return loadDataTypeProvider(context);
	}
}
