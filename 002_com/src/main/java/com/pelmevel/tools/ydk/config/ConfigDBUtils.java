/*
 * Static helpers that the config sync code uses to reach stored records. For each table they pick
 * a storage interface or an operation proxy, and they keep record lists per context in the
 * context's user object, keyed by table name. They also match child records to a parent record
 * through relationship attributes, check a parse's foreign keys first against the parse itself and
 * then against the target store, and apply pending operations. A record's operation drives the
 * writes: "I" inserts, "U" updates, "D" deletes and "N" means no change. synchChange and
 * applyChanges reset each record they write successfully to "N". The current context and the proxy
 * cache are static, so every caller shares them.
 */
package com.pelmevel.tools.ydk.config;

import com.ibm.sterling.G11N;
import com.pelmevel.shared.dbclasses.PLT_File_AttachmentDBHome;
import com.pelmevel.tools.ydk.api.YDKCompareValueFilter;
import com.pelmevel.tools.ydk.config.bucket.YFCEntityRef;
import com.pelmevel.tools.ydk.config.custom.CustomEntityLoader;
import com.pelmevel.tools.ydk.config.custom.EnhancedCustomEntityHelper;
import com.pelmevel.tools.ydk.config.ie.ConfigOpProxyForIE;
import com.pelmevel.tools.ydk.config.ie.ConfigProxyForIE;
import com.pelmevel.tools.ydk.config.transform.CDTTransformer;
import com.pelmevel.tools.ydk.util.YDKUtil;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * This class is for utility methods used by classes within the
 * config package when accessing the database.
 * 
 */

public class ConfigDBUtils {

    /**
     * Logger used by synchChange for the missing-table error and for the re-insert and
     * update-then-insert fallbacks.
     */
    private static final YFCLogCategory cat = YFCLogCategory
            .instance(ConfigDBUtils.class);

    /**
     * The context currently in use.
     */
    private static ConfigContext currentCtx;

    public static final String FILE_DATA_TAG = "FileData";

    /**
     * Returns whatever setCurrentContext last stored, or null before any call.
     */
    public static ConfigContext getCurrentContext() {
        return currentCtx;
    }

    /**
     * Replaces the single shared context that getCurrentContext returns to every caller; null is
     * accepted.
     */
    public static void setCurrentContext(ConfigContext ctx) {
        currentCtx = ctx;
        if(currentCtx != null && !ctx.isXMLSource()) {
        }
    }
    /**
     * Type codes passed to ConfigOpProxyForDB. getDBProxyForTable tests for enhanced custom tables
     * before custom ones, so a table in both maps gets code 1.
     */
    private final static int enhancedCustomEntity		= 1;
    private final static int customEntity 		 		= 0;
    private final static int standardEntity		 		= 2;

    /**
     * Operation proxies keyed by table name. Nothing here removes entries, so the proxy kind first
     * chosen for a table is reused for as long as the class is loaded.
     */
    static Map oDBProxyCache = new HashMap();

    /**
     * returns ConfigOpProxy for a given table
     * @param sTableName
     * @return the cached or newly created proxy
     */
    public static ConfigOpProxy getDBProxyForTable(String sTableName) {
        ConfigOpProxy retVal = (ConfigOpProxy) oDBProxyCache.get(sTableName);
        if (retVal == null) {
            Map enhancedCustomEntityMap =  CustomEntityLoader.getInstance().getEnhancedEntityMap();
            // Classification order matters: the enhanced custom map is checked first, then API
            // tables (import/export proxy), then custom tables. Anything else is treated as a
            // standard table.
            if(enhancedCustomEntityMap.containsKey(sTableName))
            {
            	retVal = new ConfigOpProxyForDB(sTableName, enhancedCustomEntity);
            }
            else if (ConfigSyncMaster.getApiTableMap().containsKey(sTableName)) {
                retVal = new ConfigOpProxyForIE(sTableName);
            } else {
                Map customTables = ConfigSyncMaster.getCustomTableMap();
                if (customTables.containsKey(sTableName)) {
                    retVal = new ConfigOpProxyForDB(sTableName, customEntity);
                } else {
                    retVal = new ConfigOpProxyForDB(sTableName, standardEntity);
                }
            }
            // Cached so that mergeRecord, insertRecord and re-inserts for the same table all go
            // through one proxy instance.
            oDBProxyCache.put(sTableName, retVal);
        }
        return retVal;
    }

    /**
     * Not cached: a new storage interface is built on each call. An XML source context wins over
     * the API table map, so API tables read from XML still use the XML proxy.
     */
    public static ConfigStorageInterface getStorageInterfaceForTable(ConfigContext ctx,
            String sTableName) {
        if(ctx.isXMLSource()) {
            return new ConfigProxyForXML(sTableName);
        } else if (ConfigSyncMaster.getApiTableMap().containsKey(sTableName)) {
            return new ConfigProxyForIE(sTableName);
        } else {
            return new ConfigProxyForDB(sTableName);
        }
    }

    /**
     * Clears the temporary cache so records are reloaded with changed values
     * @param params
     * @param isSource
     */
    public static void clearCache(ConfigRuntimeParameters params,
            boolean isSource) {
        // Swapping in an empty map drops every record list that getListClass cached for that side,
        // so the next read reloads from storage. Nothing happens if that side's context is absent.
        if (isSource) {
            if (params.hasSourceCtx()) {
                params.getSourceCtx().setUserObject(new HashMap());
            }
        } else {
            if (params.hasTargetCtx()) {
                params.getTargetCtx().setUserObject(new HashMap());
            }
        }
    }

    /**
     * Returns null if neither getListClass nor clearCache has run for this context yet.
     */
    public static Map getCache(ConfigContext ctx) {
        return (Map) ctx.getUserObject();
    }

    /**
     * Returns all records from the database for a table.
     * @param ctx
     * @param sTableName
     * @param oParentRecord
     * @param oRpt
     * @param attrsToMatch
     * @return the record list for the table
     */
    public static ConfigRecordList getListClass(ConfigContext ctx,
            String sTableName, YFCEntityRef oParentRecord, ConfigStatusReporter oRpt, List attrsToMatch) {

        // The user object is created lazily and holds table name to ConfigRecordList.
        Map oTblMap = (Map) ctx.getUserObject();
        if (oTblMap == null) {
            oTblMap = new HashMap();
            ctx.setUserObject(oTblMap);
        }

        ConfigRecordList oRecordList = (ConfigRecordList) oTblMap
        .get(sTableName);
        String sOrderByColumnName = null;
        // The first relationship attribute's column becomes the sort column. An empty attribute
        // list leaves ordering null.
        if (!attrsToMatch.isEmpty()) {
            ConfigRelationshipAttribute cr = (ConfigRelationshipAttribute)attrsToMatch.get(0);
            sOrderByColumnName = cr.columnName;
        }

        // The list is loaded only on a cache miss. A hit returns the cached list regardless of the
        // order column or parent passed in this call.
        if (oRecordList == null) {

            // Person info is read once per parent record, so it is kept out of the progress log.
            if (oRpt != null && !"YFS_PERSON_INFO".equals(sTableName)) {

                oRpt.write(YDKUtil.getStringFromBundles("Reading") + " "
                        + sTableName);
            }

            String sWhereClause = "";
            // For YFS_PERSON_INFO only the row keyed by the parent's foreign key value is read.
            // This requires a non-null parent and at least one attribute. The value is passed
            // through fixDBString and quoted into the WHERE clause.
            if ("YFS_PERSON_INFO".equals(sTableName)) {
                ConfigRelationshipAttribute
                attr = (ConfigRelationshipAttribute) attrsToMatch.get(0);
                Object keyVal = getAttrForXMLName(oParentRecord
                        .loadEntityForRead(), attr.fkxmlName);

                sWhereClause = " WHERE PERSON_INFO_KEY = '"
                    + YFCEntityDBHome.fixDBString(keyVal == null ? null
                            : keyVal.toString()) + "' ";
            }
            oRecordList = new ConfigRecordList(ctx, sTableName, sOrderByColumnName, sWhereClause);
            // For a database source, per-parent person info lists are not cached, and only the
            // other tables count as a completed reading task. An XML source caches the person info
            // list too.
            if (!"YFS_PERSON_INFO".equals(sTableName)) {
                oTblMap.put(sTableName, oRecordList);
                if (oRpt != null) {
                    oRpt.taskCompleted(1); // The reading of a table is a task
                }
            }
            else if(ctx.isXMLSource()){   // Cache person info records for XML sources as well
            	oTblMap.put(sTableName, oRecordList);
            }
        }
        return oRecordList;
    }

    /**
     * Setting the OldMode system property sends the call to the older overload below, which skips
     * the filter and the literal-value handling.
     */
    public static Map<String, YFCEntity> getRecordMap(YDKCompareValueFilter filter, ConfigContext ctx,
            String sTableName, ConfigRecordNode oParentRecord,
            String sRelationShipXMLName, ConfigStatusReporter oRpt) {
        if (System.getProperty("OldMode") != null) {
            return getRecordMap(ctx, sTableName, oParentRecord,sRelationShipXMLName, oRpt, "notusedmethod") ;
        }
        List<ConfigRelationshipAttribute> attrsToMatch = getAttrsToMatch(sTableName,
                oParentRecord,sRelationShipXMLName);

        YFCEntityRef oEntity = null;
        String parentTable = null;
        if (oParentRecord != null) {
            oEntity = oParentRecord.getRecord();
            parentTable = oParentRecord.getTableName();
        }


        ConfigRecordList oRecordList = getListClass(ctx, sTableName,
                oEntity, oRpt, attrsToMatch);

        // Filtering builds a separate, uncached list, so the cached table list stays unfiltered
        // for later callers.
        if(filter.isEnabled()) {
            List<YFCEntity> prunedList = new ArrayList<YFCEntity>();
            for(YFCEntity e : oRecordList.getRecordList()) {
                if(filter.processRecord(ctx, sTableName, e)) {
                    prunedList.add(e);
                }
            }
            oRecordList = new ConfigRecordList(prunedList, sTableName);
        }



        List<Object> parentValues = new ArrayList<Object>();

        // When the parent is null, attrsToMatch is empty, so this loop never dereferences
        // oParentRecord. Each value comes from the parent entity, with an Extn_ fallback. If that
        // yields null, fkxmlName itself is taken as a literal.
        for (ConfigRelationshipAttribute oEnt : attrsToMatch) {
            Object objVal = null;
            if( getAttrForXMLName(oParentRecord.getRecord().loadEntityForRead(),oEnt.fkxmlName) != null)
            {
                objVal = getAttrForXMLName(oParentRecord.getRecord().loadEntityForRead(), oEnt.fkxmlName);
            }
            else
            {
                String value = oEnt.fkxmlName;
                if(value!=null){
                    // For example, a literal of "EACH" written with its quotes becomes EACH. A
                    // lone quote character is shorter than 2 and is kept unchanged.
                    if(value.length()>=2){// strip surrounding double quotes from literal values
                        if(value.startsWith("\"") && value.endsWith("\"")) {
                            value = value.substring(1, value.length()-1).trim();
                        }
                    }
                }
                objVal = value;
            }
            // Void values become "" rather than being dropped, which keeps parentValues
            // index-aligned with attrsToMatch.
            if(YFCCommon.isVoid(objVal)) {
                objVal = "";
            }
            parentValues.add(objVal);
        }

        return oRecordList.getMatchingRecords(parentTable, attrsToMatch, parentValues, ctx);
    }
    /**
     * Older matching path. The last parameter only distinguishes the overload. Parent values are
     * passed exactly as read, null included, with no literal fallback.
     */
    public static Map<String, YFCEntity> getRecordMap(ConfigContext ctx,
            String sTableName, ConfigRecordNode oParentRecord,String sRelationShipXMLName,
            ConfigStatusReporter oRpt, String notusedmethod) {

        List<ConfigRelationshipAttribute> attrsToMatch = getAttrsToMatch(sTableName,
                oParentRecord,sRelationShipXMLName);

        YFCEntityRef oEntity = null;
        String parentTable = null;
        if (oParentRecord != null) {
            oEntity = oParentRecord.getRecord();
            parentTable = oParentRecord.getTableName();
        }

        ConfigRecordList oRecordList = getListClass(ctx, sTableName,
                oEntity, oRpt, attrsToMatch);

        // The parent is loaded only when there are attributes and records. Otherwise matching runs
        // with an empty value list.
        if (attrsToMatch.size() > 0 && oRecordList.getRecordList().size() > 0) {

            YFCEntity parentEntity = oParentRecord.getRecord().loadEntityForRead();



            List<Object> values = new ArrayList<Object>(attrsToMatch.size());

            for (ConfigRelationshipAttribute oEnt : attrsToMatch) {
                values.add(getAttrForXMLName(parentEntity, oEnt.fkxmlName));
            }

            return oRecordList.getMatchingRecords(parentTable, attrsToMatch, values, ctx);
        }

        return oRecordList.getMatchingRecords(parentTable, attrsToMatch, Collections.emptyList(), ctx);
    }

    /**
     * call this method with the table to attach custom entities to
     * @param sTableName
     * @param parentTableName
     * @param sRelationshipXMLName
     * @return the relationship attributes to match
     */
    public static List<ConfigRelationshipAttribute> getAttrsToMatch(String sTableName,String parentTableName, String sRelationshipXMLName)
    {
    	
        // Public lookup by parent table name. A null parent gives an immutable empty list. A
        // parent that is an enhanced custom entity uses the custom entity relationship attributes.
        if(parentTableName==null)return Collections.emptyList();
        
        List<ConfigRelationshipAttribute> oAttrsToMatch = null;
        if(CustomEntityLoader.getInstance().getEnhancedEntityMap().containsKey(parentTableName)) {
        	oAttrsToMatch = ConfigSynchEntityManager.getCustEntRelationshipAttrs(sTableName,parentTableName, sRelationshipXMLName);
        }
        else {
        	oAttrsToMatch = ConfigSynchEntityManager.getRelationshipAttributes(sTableName ,parentTableName, sRelationshipXMLName);    	
        }
    	return oAttrsToMatch;
    }
    
    /**
     * Same choice as the public overload, except that a null parent node yields a new mutable
     * ArrayList.
     */
    private static List<ConfigRelationshipAttribute> getAttrsToMatch(String sTableName, ConfigRecordNode
            parentRecordNode, String sRelationshipXMLName)
    {
    	if(parentRecordNode == null) {
    		return new ArrayList<ConfigRelationshipAttribute>();
    	}
    	String sParentTableName = parentRecordNode.getTableName();
    	List<ConfigRelationshipAttribute> oAttrsToMatch = null;
    	if(CustomEntityLoader.getInstance().getEnhancedEntityMap().containsKey(sParentTableName)) {
    		oAttrsToMatch = ConfigSynchEntityManager.getCustEntRelationshipAttrs(sTableName,sParentTableName, sRelationshipXMLName);
    	}
    	else {
    		oAttrsToMatch = ConfigSynchEntityManager.getRelationshipAttributes(sTableName ,sParentTableName, sRelationshipXMLName);
    	}
    	return oAttrsToMatch;
    }

    /**
     * Checks the foreign key constraints of all records in the current parse
     * that belong to standard tables.
     * @param oRunParams - the runtime parameters
     * @param recsInThisParse - the records of the current parse, by table name
     * @return true if all foreign keys are valid
     */
    public static boolean checkFKConstraints(
            ConfigRuntimeParameters oRunParams,
            Map<String, List<YFCEntity>> recsInThisParse) {

        oRunParams.getTargetCtx();
        boolean allFKValid = true;
        // Per-run cache of parent table name to a ConfigRecordList built from the parse's own
        // records. It is shared across every checkFK call, so each list is built once.
        Map tableLists = new HashMap();
        Map customTables = ConfigSyncMaster.getCustomTableMap();
        Map apiTables = ConfigSyncMaster.getApiTableMap();
        Map enhancedCustomTables = com.pelmevel.tools.ydk.config.custom.CustomEntityLoader.getInstance().getEnhancedEntityMap();

        int fkViolationLimit = oRunParams.getFKViolationLimit();

        for (Map.Entry<String, List<YFCEntity>> oEnt : recsInThisParse
                .entrySet()) {

            String sTableName = oEnt.getKey();
            // Only standard tables are checked. Custom, API and enhanced custom tables are never
            // FK-validated here.
            if (!customTables.containsKey(sTableName)
                    && !apiTables.containsKey(sTableName)
                    && !enhancedCustomTables.containsKey(sTableName)) {
                List<YFCEntity> recList = oEnt.getValue();

                // checkFK reads this list as consecutive pairs: an attribute list followed by a
                // flag list.
                List<List<?>> relationships = ConfigSynchEntityManager
                .getRelationshipsForFKCheck(oEnt.getKey());

                for (int i = 0; i < recList.size(); i++) {
                    YFCEntity rec = recList.get(i);
                    if (!checkFK(oRunParams, sTableName, rec, relationships,
                            recsInThisParse, tableLists)) {
                        allFKValid = false;
                        oRunParams
                        .setNumberOfFKViolations(oRunParams
                                .getNumFKViolations() + 1);
                        // A limit of 0 or less disables the cap. The violation count in oRunParams
                        // is cumulative across tables. With a limit of 10, the 11th violation logs
                        // the message and stops that table. Every later table then also stops, and
                        // logs again, after its first violation.
                        if (fkViolationLimit > 0
                                && oRunParams.getNumFKViolations() > fkViolationLimit) {
                            oRunParams
                            .getStatusReporter()
                            .writeError(
                                    YDKUtil
                                    .getStringFromBundles("Foreign_key_constraint_violations_in_more_than")
                                    + " "
                                    + fkViolationLimit
                                    + " records for "
                                    + sTableName
                                    + ". Errors for the first "
                                    + fkViolationLimit
                                    + " are displayed.");
                            break;
                        }
                    }
                }
            }
        }

        return allFKValid;
    }

    private static boolean checkFK(ConfigRuntimeParameters oRunParams,
            String sTableName, YFCEntity rec,
            List relationships,
            Map<String, List<YFCEntity>> recsInThisParse,
            Map tableListsInThisParse) {

	    boolean isVirtualRelationship = false;
		
        String op = (String) rec.getAttribute("Operation");

        // Deletes and unchanged records need no parent, so only "I" and "U" records are verified.
        if ("D".equals(op) || "N".equals(op)) {
            return true;	// Only verify FK for create/update
        }


        // Check FKReferences in the related tables for each record. First look in current
        // parse, if it is not found it must be a related table in another file or
        // an existing record in the database
        boolean allFKValid = true;
        // Each iteration consumes two elements, attributes then flags, so the list must have even
        // length or next() throws.
        Iterator it = relationships.iterator();
        while (it.hasNext()) {
            String sParentName = null;
            List attrsToMatch = (List) it.next();
			List virtualFlag = (List)it.next();
            // A relationship with no attributes is skipped, because the parent table is taken from
            // the first attribute.
            if (attrsToMatch.size() > 0) {
                ConfigRelationshipAttribute oEnt = (ConfigRelationshipAttribute) attrsToMatch.get(0);
                sParentName = oEnt.foreignTableName;

				if(virtualFlag.contains("IS_VIRTUAL"))
				{					//check if relationship is derived
					isVirtualRelationship = true;
				}
				else
				{
					isVirtualRelationship = false;
				}
				
				// Values are read from the child record in attribute order, with the Extn_
				// fallback of getAttrForXMLName.
				List valuesToMatch = new ArrayList();
				
                Iterator it2 = attrsToMatch.iterator();
                while (it2.hasNext()) {
                    ConfigRelationshipAttribute oAttr = (ConfigRelationshipAttribute) it2
                    .next();
                    valuesToMatch.add(getAttrForXMLName(rec, oAttr.fkxmlName));
                }

    			// For virtual relationships only: if any attribute's xmlName is UnitOfMeasure,
    			// PickFenceZone, CrossDockZone, InventoryZone or InventoryStatus, and that name is
    			// not itself one of the values, both lists are cleared. Matching then runs with no
    			// key values. Non-virtual relationships leave the loop at the first attribute.
    			boolean deleteKeyValues=false;		//for delete key values at once for virtual relationship
    			Iterator i=attrsToMatch.iterator();
    			while(i.hasNext()){					//to find if attrs to match contained hardcoded value
    				ConfigRelationshipAttribute oAttr2=(ConfigRelationshipAttribute)i.next();
    				String sHardCodedAttr=oAttr2.xmlName.trim();
    				if(!isVirtualRelationship)
    				{
    					break;
    				}
    				else if(isVirtualRelationship
    							&&((sHardCodedAttr.equals("UnitOfMeasure")
    							||(sHardCodedAttr.equals("PickFenceZone"))
    							||(sHardCodedAttr.equals("CrossDockZone"))
    							||(sHardCodedAttr.equals("InventoryZone"))
    							||(sHardCodedAttr.equals("InventoryStatus")))
    							&& !valuesToMatch.contains(sHardCodedAttr)))
    				{		//to ensure that hardcoded value is not contained in valuesToMatch
    					deleteKeyValues=true;
    					break;
    				}
    			}
    			if(deleteKeyValues){				//delete key values for virtual relationship
    				attrsToMatch.clear();
    				valuesToMatch.clear();
    			}
            	
                boolean found = false;
                // The parent is looked up in the current parse first, using the list cached in
                // tableListsInThisParse.
                if (recsInThisParse.containsKey(sParentName)) {
                	// Look in current parse
                	ConfigRecordList thisRunList = (ConfigRecordList) tableListsInThisParse.get(sParentName);
                	if (thisRunList == null) {
                		// Build the list
                		thisRunList = new ConfigRecordList(recsInThisParse.get(sParentName), sParentName);
                		tableListsInThisParse.put(sParentName, thisRunList);
                	}
                	
                	// Called only to load and cache the child table's list in the target context;
                	// its return value is ignored.
                	getListClass(oRunParams.getTargetCtx(), sTableName, null, oRunParams.getStatusReporter(), Collections.emptyList());
                	String eval = getFKRecordOperation(oRunParams, sTableName,
                			thisRunList, attrsToMatch,
                			valuesToMatch);
                	// Null means no parse match, so the database is tried next. "N" (a void key
                	// value) counts as found and valid. Only "D" is reported as a failure.
                	if (eval != null) {
                		// Record exists in this parse
                		found = true;
                		if ("D".equals(eval)) {
                			oRunParams.getStatusReporter().writeError(
                					"FK checks from table " + sTableName
                					+ " to table " + sParentName
                					+ " failed for record " + getPrimaryKey(rec, sTableName));
                			oRunParams.getStatusReporter().writeError(
                					"Record matching ["
                					+ getNameValuePairForRelationship(
                							attrsToMatch, valuesToMatch)
                							+ "] is marked for deletion in "
                							+ sParentName);
                			allFKValid = false;
                		}
                	}
                }
                // Falls back to the target context's cached list for the parent table, sorted by
                // the first attribute's column.
                if (!found) {
                	// Look in the database
                	getListClass(oRunParams.getTargetCtx(), sTableName, null, oRunParams.getStatusReporter(), Collections.emptyList());
                	ConfigRecordList oTgtList = getListClass(
                			oRunParams.getTargetCtx(), sParentName, null,
                			oRunParams.getStatusReporter(), attrsToMatch);
                	String eval = getFKRecordOperation(oRunParams, sTableName,
                			oTgtList, attrsToMatch,
                			valuesToMatch);
                	// Null means no matching record at all. A match marked "D" in the target list
                	// is not reported on this path.
                	if (eval == null) {
                		oRunParams.getStatusReporter().writeError(
                				"FK checks from table " + sTableName
                				+ " to table " + sParentName
                				+ " failed for record " + getPrimaryKey(rec, sTableName));
                		oRunParams.getStatusReporter().writeError(
                				"No record satisfying ["
                				+ getNameValuePairForRelationship(
                						attrsToMatch, valuesToMatch)
                						+ "] was found in "
                						+ sParentName);
                		allFKValid = false;
                	}
                }
            }
        }

        return allFKValid;
    }

    /**
     * Builds text such as ITEM_ID=ABC,UOM=EACH by pairing column names with values index by index.
     * Both lists must be the same length.
     */
    private static String getNameValuePairForRelationship(List attrsToMatch,
            List valuesToMatch) {
        StringBuffer oBuf = new StringBuffer();
        for (int i = 0; i < attrsToMatch.size(); i++) {
            if (i > 0) {
                oBuf.append(",");
            }
            ConfigRelationshipAttribute oEnt = (ConfigRelationshipAttribute) attrsToMatch.get(i);
            oBuf.append(oEnt.columnName + "=" + valuesToMatch.get(i));
        }
        return oBuf.toString();
    }


    /**
     * The result is "N" when a key value is void or a matched record has no operation. Otherwise
     * it is the first non-"D" operation met, "D" if every match is a delete, or null when nothing
     * matches. For example, matches with operations D then U return "U". The result follows the
     * map's iteration order.
     */
    private static String getFKRecordOperation(ConfigRuntimeParameters oRunParams, String tableName,ConfigRecordList oList,
            List attrsToMatch, List valuesToMatch) {
        for (int i = 0; i < valuesToMatch.size(); i++) {
            if (YFCCommon.isVoid(valuesToMatch.get(i))) {
                return "N";    // At least one of the values is void, so FK is not required
            }
        }
        Map oRecs = oList.getMatchingRecords(tableName, attrsToMatch, valuesToMatch, oRunParams.getTargetCtx());
        if (oRecs != null && !oRecs.isEmpty()) {
            boolean deletefound = false;
            Iterator it = oRecs.entrySet().iterator();
            while (it.hasNext()) {
                java.util.Map.Entry oEnt = (java.util.Map.Entry) it
                .next();
                YFCEntity rec = (YFCEntity) oEnt.getValue();
                String op = (String) rec.getAttribute("Operation");
                if (YFCCommon.isVoid(op)) {
                    return "N";
                }
                if (!"D".equals(op)) {
                    // First non delete record found, assume exists
                    return op;
                }
                else {
                    deletefound = true;
                }
            }
            // If an operation is found above, either op is not null or deletefound is true
            if (deletefound) {
                return "D";
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }

    public static void synchChange(ConfigRuntimeParameters oRunParams, ConfigRecordNode oRec) {
        // Unchanged records are not written.
        if ("N".equals(oRec.getOperation())) {
            return;
        }
		
        ConfigContext ctx = oRunParams.getTargetCtx();
        String sTableName = oRec.getTableName();
        // A missing table name is only logged. The method still goes on with a null name.
        if (sTableName == null) {
            cat.error(G11N.getString("resources/afc", "No TableName for record: {1}", new String[] { oRec.getID() }));
        }

        ConfigStorageInterface oDBHome = getStorageInterfaceForTable(ctx, sTableName);

        if ("I".equals(oRec.getOperation())) {
            try {
            	// Skip records that were already inserted in this context
                YFCEntity entity = oRec.getRecord().loadEntityForRead();
                // The processed-record key is the primary key followed by the table name, so the
                // same key in two tables is tracked separately. A record skipped here is still
                // reset to "N" below.
                if(!(ctx.isRecordInserted(entity.getPrimaryKey()+entity.getTableName()))) 
                	{
                    oDBHome.insert(ctx, entity);
                    ctx.setRecordProcessed(entity.getPrimaryKey()+entity.getTableName(), "Insert");
                	}
            } catch (YFCException oDBExp) {
                boolean successfulInsert = false;
                try {
                    // Setting BypassReinsert to Y skips the proxy's re-insert. Any exception from
                    // the re-insert is logged and swallowed, and the original insert exception is
                    // rethrown.
                    if(!"Y".equals(System.getProperty("BypassReinsert"))) {
                        successfulInsert = getDBProxyForTable(sTableName).reInsert(oRec, ctx, sTableName, oDBHome);
                    }
                } catch (Exception reInsertEx) {
                    cat.verbose(G11N.getString("resources/afc", "Re-Insert Attempt Failed"), reInsertEx);
                    successfulInsert = false;
                }
                if (!successfulInsert) {
                    // If the re-insert didn't try or it didn't succeed,
                    // re-throw the original DBException
                    throw oDBExp;
                }
            }
        } else if ("U".equals(oRec.getOperation())) {
            // A failed update falls back to an insert. If that insert fails as well, the update's
            // exception is rethrown.
            try {
                oDBHome.update(ctx, oRec.getRecord().loadEntityForRead());
            } catch (YFCException oUpdExp) {
                // The record may not exist yet; try creating it if the update fails
                cat.verbose("Update failed, trying insert");
                try {
                    oDBHome.insert(ctx, oRec.getRecord().loadEntityForRead());
                } catch (Exception insertEx) {
                    // If the insert fails, throw the original UpdExp
                    cat.verbose("Insert also failed", insertEx);
                    throw oUpdExp;
                }
            }
        } else if ("D".equals(oRec.getOperation())) {
            oDBHome.delete(ctx, oRec.getRecord().loadEntityForRead());
        }
        // This is reached only on success. If an exception escapes, the record keeps its operation
        // and a later run would attempt it again.
        oRec.setOperation("N");
    }

    /**
     * Uses one storage interface for the whole list, with no re-insert or update fallback. An
     * exception stops the loop: earlier records are already "N", while the failing record and the
     * rest keep their operations.
     */
    public static void applyChanges(ConfigContext ctx, String sTableName, List oRecList) {

        ConfigStorageInterface oDBHome = getStorageInterfaceForTable(ctx, sTableName);

        Iterator it = oRecList.iterator();
        while (it.hasNext()) {
            ConfigRecordNode oRec = (ConfigRecordNode) it.next();

            if ("I".equals(oRec.getOperation())) {
                oDBHome.insert(ctx, oRec.getRecord().loadEntityForRead());
            } else if ("U".equals(oRec.getOperation())) {
                oDBHome.update(ctx, oRec.getRecord().loadEntityForRead());
            } else if ("D".equals(oRec.getOperation())) {
                oDBHome.delete(ctx, oRec.getRecord().loadEntityForRead());
            }

            oRec.setOperation("N");
        }
    }

    /**
     * Delegates the column value conversion to CDTTransformer.
     */
    public static void transformValue(YFCEntity source, YFCElement oEle, String sColName, String sTableName) {
        CDTTransformer.transformValue(source, oEle, sColName, sTableName);
    }

    /**
     * A null value is skipped, so any existing value in the record is kept.
     */
    public static void setAttrForXMLName(YFCEntity rec, String xmlName, Object value) {
        if(value != null) {
            // Null values are not set
            rec.setAttrForXMLName(xmlName, value);
        }
    }

    /**
     * The table name is not used; the entity's key is cast to String.
     */
    public static String getPrimaryKey(YFCEntity rec, String sTableName) {
        return (String)rec.getKey();
    }

    public static String getPrimaryKey(YFCEntityRef rec, String sTableName) {
        return rec.getPrimaryKey();
    }

    /**
     * Returns the enhanced custom entity GUID when there is one, and the primary key when the GUID
     * is void.
     */
    public static String getUniqueAttribute(ConfigContext ctx, YFCEntity rec, String sTableName) {
        String guid = EnhancedCustomEntityHelper.getGUID(ctx, rec, sTableName);
        if(YFCCommon.isVoid(guid)) {
            return getPrimaryKey(rec, sTableName);
        }
        return guid;
    }
    /**
     * Merging goes through the cached proxy for the table, so the table's classification in
     * getDBProxyForTable decides how records are merged.
     */
    public static int mergeRecord(String sTableName, YFCEntity source,YFCEntity target,
            Set ignoreCols,ConfigRuntimeParameters oRunParam)
    {
    	return (getDBProxyForTable(sTableName).mergeRecord(sTableName, source, target, ignoreCols, oRunParam));
    }

    /**
     * For example, if "Color" is absent, "Extn_Color" is tried. A stored null and a missing
     * attribute look the same and both trigger the second lookup.
     */
    public static Object getAttrForXMLName(YFCEntity entity, String xmlName) {
        // 1st lookup, base xmlName
        Object val = entity.getAttrForXMLName(xmlName);
        if(val == null)
        {// 2nd lookup, whether the attr is in extended table....
            val = entity.getAttrForXMLName("Extn_"+xmlName);
        }
        return val;
    }
    /**
     * Inserts through the cached proxy for the table, so the proxy kind chosen in
     * getDBProxyForTable decides how it is written.
     */
    public static void insertRecord(YFCEntity sourceRec, String tableName, ConfigRuntimeParameters runParams)
    {
    	getDBProxyForTable(tableName).insertRecord(sourceRec, tableName, runParams);
    }
    
    /**
     * Checks whether the proxy's entity is the file attachment entity.
     * This method returns false if oDBProxy or its dbHome is null, or if
     * dbHome.getEntityName is null
     * @param oDBProxy -- ConfigRecordProxyHelper
     * @return boolean
     */
    
    public static boolean isFileAttachmentTable(ConfigRecordProxyHelper oDBProxy) {
    	if(oDBProxy == null) {
    		return false;
    	} else {
    		
    		YFCEntityDBHome dbHome = oDBProxy.getDBHome() ;
    		
    		if(dbHome == null) { 
    			return false ;
    		}
    		
    		String entityName = dbHome.getEntityName() ;
    		
			// equals is called on the file attachment entity name, so a null entityName from
			// dbHome returns false without an exception.
			return PLT_File_AttachmentDBHome.getInstance().getEntityName().equals(entityName);
		}
        
    }
}
