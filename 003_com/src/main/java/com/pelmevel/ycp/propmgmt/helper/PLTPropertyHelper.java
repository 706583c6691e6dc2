package com.pelmevel.ycp.propmgmt.helper;

import com.obbenor.woodstock.util.frame.interfaces.IProperty;
import com.pelmevel.shared.dbclasses.YFS_PropertyDBHome;
import com.pelmevel.shared.dbi.YFS_Property;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPAppStampingInfo;
import com.pelmevel.ycp.core.YCPCacheSetup;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.core.YFCUserContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Helper class that implements database logic behind the YCP Property Management
 * feature.
 * @see com.obbenor.woodstock.util.frame.interfaces.IProperty
 */

public class PLTPropertyHelper implements IProperty
{
	private static YFCLogCategory cat = YFCLogCategory.instance(PLTPropertyHelper.class);
	
	/* --------------------------------------------------------------------------------    	 	 
		Name	: getPropertyFromDB
		Purpose	: returns the value for the specified category and the property from database
		Params	: The Category and the property name
		Returns	: The value for the category and the property stored in database
	/*-------------------------------------------------------------------------------*/	 
	public String getPropertyFromDB(String category, String basePropertyName) 
	{
		YFS_Property prop = getPropertyRecordFromDB(null, category, basePropertyName);

		String propVal = null;
		
		if (prop == null)
			propVal = null;
		else
			propVal = prop.getProperty_Value();
		cat.debug(" returning value : " + propVal + " from db : " + category + " and property is : " + basePropertyName);
		
		return propVal;
	}
	
	/**
	 * Picks one row for a category and property, using the caller's context when one is given and
	 * otherwise opening and closing its own. Returns null when no row exists or when no row
	 * matches the current user, jvm instance, server or base.
	 */
	private YFS_Property getProperty(YFSContext existingContext, String category, String basePropertyName) {
		List<YFS_Property> propertyList = new ArrayList<YFS_Property>();

		YFSContext ctx = null;
		
		boolean useExistingContext = (existingContext != null) ;
		
		try {
			if(useExistingContext) {
				ctx = existingContext;
			}
			else {
				ctx = createContext();
			}
			
			PLTQueryBuilder pltQry = new PLTQueryBuilder();
			pltQry.appendString("CATEGORY", "=", category);
			pltQry.appendAND();
			pltQry.appendString("BASE_PROPERTY_NAME", "=", basePropertyName);
			// Descending order matters here: the loop relies on USER rows coming before SERVER
			// rows, and SERVER rows before BASE rows, so an early break keeps the highest matching
			// override.
			pltQry.appendOrderBy("PROPERTY_OVERRIDE DESC"); // USER, then SERVER, then BASE

			propertyList = YFS_PropertyDBHome.getInstance().listWithWhere(ctx,pltQry, Integer.MAX_VALUE);

			int size = propertyList.size();
			
			if(size == 0) {
				cat.debug("no property found in db for catgory : " + category + " and property : " + basePropertyName);
				return null;
			} else if(size == 1 && !"USER".equals(propertyList.get(0).getProperty_Override())
					&& !"SERVER".equals(propertyList.get(0).getProperty_Override())) {
				cat.debug("single property found in db for catgory : " + category + " and property : " + basePropertyName);
				return propertyList.get(0);
			} else {
				// From here on, two or more rows exist, or a single USER or SERVER row, and the
				// override rules decide which one wins.
				boolean  bJVMInstancePassed = false;
				boolean serverOverrideFound = false;
				String user = YFCUserContext.getInstance().getUserId();
				String jvmInstance = System.getProperty("jvminstance");
				String server = YCPAppStampingInfo.getInstance().getServerName();
				
				// A non-empty jvminstance system property replaces the server name as the key that
				// SERVER overrides are matched against.
				if(!YFCCommon.isStringVoid(jvmInstance))  {
					bJVMInstancePassed = true;
				}
								
				YFS_Property propObj = null;
				for(YFS_Property prop : propertyList)
				{
					String propertyOverride = prop.getProperty_Override();
					String propertyOverrideName = prop.getProperty_Override_Name();
					prop.getProperty_Value();
					
					// USER rows for other users are skipped, so a later SERVER or BASE row can
					// still win.
					if("USER".equals(propertyOverride)) {
						// user override
						if((user != null ) && (propertyOverrideName != null )) {
							if(user.equals(propertyOverrideName))
							{
								propObj = prop;
								cat.debug("user override found");

								// a matching user override takes precedence over everything else
								break;
							}
						}
						// continue to the next override
					}
					else if("SERVER".equals(propertyOverride)) {
						// server override

						if(!bJVMInstancePassed) {
							// without a jvm instance we allow for server match
							if((propertyOverrideName != null ) && (server.equals(propertyOverrideName))) {
								propObj = prop;
								serverOverrideFound = true;
							}

						}
						else {
							// if jvm instance is passed, we need a match for jvm instance value and not for server name value
							if((propertyOverrideName != null ) && (jvmInstance.equals(propertyOverrideName))) {
								propObj = prop;
								cat.debug("jvminstance override found");
								
								// there will be just one jvm instance override, so we can break now itself
								break;
							}
						}						
						// continue to the next override
					}
					else if("BASE".equals(propertyOverride)) {
						// If no server override has matched, each BASE row replaces the previous
						// pick, so the last BASE row in query order wins.
						if(!serverOverrideFound) {
							propObj = prop;
						}
						else {
							// a server override was found previously, so it is kept instead of the base value
							break;
						}
					}
				}
				return propObj;
			}
		} finally {
			// Only a context opened here is closed; a caller's context stays open for the caller.
			if(!useExistingContext) {
				closeContext(ctx);
			}
		}
	}

	/*-------------------------------------------------------------------------------	 	 
		Name	: getPropertiesFromDB
		Purpose	: returns the all properties for the specified category
		Params	: The Category 
		Returns	: A Properties object with all key value pairs for the passed category.
	/*-------------------------------------------------------------------------------*/	 
	public Properties getPropertiesFromDB(String category) {
		cat.beginTimer("getPropertiesFromDB");
		
		try {
			cat.debug(" category is : " + category );

			// The tracker key is the bare category, whereas single-property lookups use category
			// plus property name, so the two kinds of call never block each other.
			boolean dbCallInProgress = PLTDBPropertyTracker.getInstance().isDBCallInProgress(category);

			if(dbCallInProgress)
			{
				// we are already in some ypm related db call, so don't let it recurse..
				cat.debug("db call inprogress..returning null");
				
				return null;
			}
			
			Properties prop = null;
			
			try
			{
				// Both the tracker mark and the cache init happen inside the try, so the finally
				// clears the mark even if the init or the query throws.
				PLTDBPropertyTracker.getInstance().startDBCall(category);
				if (!YCPCacheSetup.getInstance().isCacheLoaded()){
				   YCPCacheSetup.getInstance().init();
				}
	
				prop = getProperties(category);
			}
			finally
			{
				PLTDBPropertyTracker.getInstance().completeDBCall(category);
			}
			
			return prop;
		
		} finally {
			cat.endTimer("getPropertiesFromDB");
		}
	}

  protected YFSContext createContext() {
	  YCPContext dbCtx = null;
	  try {		 
		  dbCtx = new YCPContext("admin", "DbProperty");
	  	 return dbCtx;
	  }
      catch(Exception ex) {
         // The original exception is dropped, so callers only see this message.
         throw new YFCException("Error creating database connection.");
      }
  }
  
  protected void closeContext(YFSContext dbCtx) {
	  if (dbCtx != null) {
		  dbCtx.close();
	  }
  }

	/**
	 * Builds the merged view for a whole category, with one map per override level, and always
	 * opens and closes its own context.
	 */
	private Properties getProperties(String category) 
	{
		Properties propertyMap = new Properties();
		List<YFS_Property> propertyList = new ArrayList<YFS_Property>();
		YFSContext ctx = null;
		try {
			ctx = createContext();
			
			PLTQueryBuilder pltQry = new PLTQueryBuilder();
			pltQry.appendString("CATEGORY", "=", category);
			// Unlike getProperty, ordering is irrelevant here because precedence comes from the
			// merge order below, not from row order.
			pltQry.appendOrderBy("PROPERTY_OVERRIDE ");
	
			propertyList  = YFS_PropertyDBHome.getInstance().listWithWhere(ctx, pltQry, Integer.MAX_VALUE);

			String user = YFCUserContext.getInstance().getUserId();
			String jvmInstance = System.getProperty("jvminstance");
			String server = YCPAppStampingInfo.getInstance().getServerName();
			
			Map<String, String> userMap = new HashMap<String, String>();
			Map<String, String> serverMap = new HashMap<String, String>();
			Map<String, String> jvmMap = new HashMap<String, String>();
			Map<String, String> baseMap = new HashMap<String, String>();

			for(YFS_Property prop : propertyList) {
				String propertyName = prop.getBase_Property_Name();
				String propertyOverride = prop.getProperty_Override();
				String propertyOverrideName = prop.getProperty_Override_Name();
				String value = prop.getProperty_Value();
				
				// this is used to avoid null pointer exception when inserting values into the hashtable with null value
				if(null == value) value = "";

				if("USER".equals(propertyOverride)) {
					// user override
					if((user != null ) && (propertyOverrideName != null )) {
						if(user.equals(propertyOverrideName))
						{
							userMap.put(propertyName, value);
						}
					}
				}
				else if("SERVER".equals(propertyOverride)) {
					// server override
					if((server != null ) && (propertyOverrideName != null )) {
						if(server.equals(propertyOverrideName))
						{
							serverMap.put(propertyName, value);
						}
					}
					
					//  match for jvm instance value and not for server name value
					if((jvmInstance != null ) && (propertyOverrideName != null )) {
						if(jvmInstance.equals(propertyOverrideName)) {
							jvmMap.put(propertyName, value);
						}
					}
				}
				else if("BASE".equals(propertyOverride)) {
					baseMap.put(propertyName, value);
				}
			}
			
			// in the order of least precedence to most..
			propertyMap.putAll(baseMap);
			propertyMap.putAll(serverMap); 
			propertyMap.putAll(jvmMap);  // we always give preference to jvm override name over server override name
			propertyMap.putAll(userMap);
			
			return propertyMap;
		} finally {
			closeContext(ctx);
		}  
	}

	protected YFS_Property getPropertyRecordFromDB(YFSContext ctx, String category, String basePropertyName) 
	{
		cat.beginTimer("getPropertyRecordFromDB");
		try
		{
			cat.debug(" category is : " + category  + " and property is : " + basePropertyName);

			// the tracker key is a compound of category and property name
			String key = category + basePropertyName;
			
			boolean dbCallInProgress = PLTDBPropertyTracker.getInstance().isDBCallInProgress(key);

			// A nested lookup with the same key returns null instead of recursing; callers treat
			// that the same as "not found".
			if(dbCallInProgress)
			{
				// we are already in some ypm related db call, so don't let it recurse..
				cat.debug("db call inprogress..returning null");
				
				return null;
			}
			
			YFS_Property prop = null;
			try
			{
				PLTDBPropertyTracker.getInstance().startDBCall(key);
		  
				if (!YCPCacheSetup.getInstance().isCacheLoaded()){
				   YCPCacheSetup.getInstance().init();
				}
	
				prop = getProperty(ctx, category, basePropertyName);
			}
			finally
			{
				PLTDBPropertyTracker.getInstance().completeDBCall(key);
			}
			
			return prop;
		} finally {
			cat.endTimer("getPropertyRecordFromDB");
		    
		}
	}
}
