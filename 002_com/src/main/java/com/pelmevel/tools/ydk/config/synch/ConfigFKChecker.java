package com.pelmevel.tools.ydk.config.synch;

import com.pelmevel.tools.ydk.config.ConfigRecordNode;
import com.pelmevel.tools.ydk.config.ConfigRelationshipAttribute;
import com.pelmevel.tools.ydk.config.ConfigRuntimeParameters;
import com.pelmevel.tools.ydk.config.ConfigSyncMaster;
import com.pelmevel.tools.ydk.config.ConfigSynchEntityManager;
import com.pelmevel.tools.ydk.config.ConfigTreeNode;
import com.pelmevel.tools.ydk.config.custom.CustomEntityLoader;
import com.pelmevel.tools.ydk.util.YDKUtil;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Checks the foreign key constraints of the records in a configuration tree.
 */
public class ConfigFKChecker {
	//Header data per table, shared with the caller.
	private final Map<String,EntityHeaderMap> recordData;	
	//A temporary map - used to store newly loaded table data for relationship checks.
	private final Map<String,EntityHeaderMap> extraRecordData;
	private final ConfigRuntimeParameters oRunParams;
	private final ConfigRelAnalyzer relAnalyzer;
	
	ConfigFKChecker(ConfigRuntimeParameters params, ConfigRelAnalyzer relAnalyzer,
			Map<String,EntityHeaderMap> recordData){
		this.oRunParams = params;
		this.relAnalyzer = relAnalyzer;
		this.recordData = recordData;
		this.extraRecordData = new HashMap<String,EntityHeaderMap>();
	}
		
	public boolean checkFK(ConfigTreeNode deployNode) {
		//Load the change list into the table header list
		Map<String,EntityHeaderMap> affectedRecords = new HashMap<String,EntityHeaderMap>();
		// Records are grouped by table name. A record node without a record still creates an empty
		// entry for its table.
		collectChanges(deployNode, affectedRecords);
		return checkFKConstraints(affectedRecords);
	}

	/**
	 * Checks the foreign key constraints of the given node and its children.
	 */
	public static boolean checkFK(ConfigRuntimeParameters params, ConfigTreeNode node) {
		
		ConfigRelAnalyzer relAnalyzer = new ConfigRelAnalyzer(true);
		relAnalyzer.processXML(ConfigSyncMaster.getConfig());
		Map<String,EntityHeaderMap> recordData = new HashMap<String,EntityHeaderMap>();
		// recordData starts empty here. Tables are loaded from the target lazily through
		// getHeaderMap.
		ConfigSynchAnalyzerCallback.populateEntityHeaders(relAnalyzer,node);
		ConfigFKChecker checker = new ConfigFKChecker(params,relAnalyzer,recordData);
		return checker.checkFK(node);
	}
	
	private void collectChanges(ConfigTreeNode node, Map<String,EntityHeaderMap> affectedRecords){
		if(node instanceof ConfigRecordNode){
			ConfigRecordNode recNode = (ConfigRecordNode)node;
			String tableName = recNode.getTableName();
			EntityHeaderMap headerMap = affectedRecords.get(tableName);
			if(headerMap==null){
				headerMap = new EntityHeaderMap(tableName);
				affectedRecords.put(tableName, headerMap);
			}
			// A null record adds no header, but the table entry remains.
			if(recNode.getRecord()!=null)
				headerMap.addEntityHeader(recNode.getRecord().getEntityHeader());
		}
		List childNodes = node.getChildConfigNodes();
		Iterator childItr = childNodes.iterator();
		while(childItr.hasNext())
			collectChanges((ConfigTreeNode)childItr.next(),affectedRecords);
	}
	
	/**
	 * Checks if the foreign key constraints are fulfilled by the table data.
	 * @param recsInThisParse
	 */
	private boolean checkFKConstraints(Map<String,EntityHeaderMap> recsInThisParse){
		boolean allFKValid = true;
		Map customTables = ConfigSyncMaster.getCustomTableMap();
		Map apiTables = ConfigSyncMaster.getApiTableMap(); 
		Map enhancedCustomTables = CustomEntityLoader.getInstance().getEnhancedEntityMap();
		
		int fkViolationLimit = this.oRunParams.getFKViolationLimit();
		
		for(Map.Entry<String,EntityHeaderMap> oEnt : recsInThisParse.entrySet()){
			String sTableName = oEnt.getKey();
			// Custom, API and enhanced custom tables are never checked.
			if(!customTables.containsKey(sTableName) && !apiTables.containsKey(sTableName)){
				if(enhancedCustomTables.containsKey(sTableName))continue;//skip enhanced tables.
				EntityHeaderMap recList = oEnt.getValue();
				List relationships = ConfigSynchEntityManager.getRelationshipsForFKCheck(oEnt.getKey());
				Iterator recIter = recList.values().iterator();
				while(recIter.hasNext()){
					EntityHeader rec = (EntityHeader)recIter.next();
					if(!checkFK(sTableName,rec,relationships,recsInThisParse)){
						allFKValid = false;
						// The violation count lives in the shared runtime parameters, so it keeps
						// growing across calls and tables.
						this.oRunParams.setNumberOfFKViolations(this.oRunParams.getNumFKViolations()+1);
					
						// A limit of zero or less means no limit. Once the count passes the limit,
						// only the current table's loop stops, and later tables are still checked.
						if(fkViolationLimit>0 && this.oRunParams.getNumFKViolations()>fkViolationLimit){
							this.oRunParams.getStatusReporter().writeError(YDKUtil.getStringFromBundles("Foreign_key_constraint_violations_in_more_than")+" "+fkViolationLimit+" "+
								"records for " + sTableName+". Errors for the first "+fkViolationLimit+" are displayed.");
							break;
						}
					}
				}
			}
		}
		return allFKValid;
	}
	
	@SuppressWarnings ("unchecked")
	private final List<ConfigRelationshipAttribute> castToRelAttrList(List<?> lst){
		return (List<ConfigRelationshipAttribute>)lst;
	}
	
	private boolean checkFK(String sTableName, EntityHeader rec, List<List<?>> relationships,
			Map<String,EntityHeaderMap> recsInThisParse){
		boolean isVirtualRelationship = false;
		
		String op = rec.getOperation();
		// Deletes and unchanged records need no parent, so they pass.
		if("D".equals(op) || "N".equals(op))//A record being deleted or a record with no changes - no FK checks are necessary.
			return true;
	
		boolean allFKValid = true;
		
		Iterator<List<?>> relItr = relationships.iterator();
		
// A continue to this label abandons the current relationship as soon as one hard coded value fails
// to match, so that relationship is neither checked nor reported.
nextRelationship :	
		while(relItr.hasNext()){
			String sParentName = null;
		
			List<ConfigRelationshipAttribute> attrsToMatch = castToRelAttrList(relItr.next());
			// The relationships list alternates entries: an attribute list, then a flag list. Each
			// pass consumes two items, so an odd-length list throws NoSuchElementException.
			List virtualFlag = (List)relItr.next();
			
			if( attrsToMatch.size() > 0 ) {
				ConfigRelationshipAttribute relAttr =  attrsToMatch.get(0);
				sParentName = relAttr.foreignTableName;
				
				if(virtualFlag.contains("IS_VIRTUAL")) {
					isVirtualRelationship = true;
				}else {
					isVirtualRelationship = false;
				}
					
				List<Object> valuesToMatch = new ArrayList<Object>();
				Iterator<?> attrIterator = attrsToMatch.iterator();
				while(attrIterator.hasNext()){
					//Note that all matches are by value - we are matching the values in the record to the
					//key values in the attributes.
					ConfigRelationshipAttribute relAttrValue = (ConfigRelationshipAttribute)attrIterator.next();
					String val;
					// A quote in the column name marks a constant. The record value is compared
					// raw first and then after fixConstVal on both sides, so values that differ
					// only in quoting still match.
					if(relAttrValue.columnName.indexOf('\'')>=0){//This is a hard coded relationship
						//The value of the attribute MUST match the hard coded value(excluding the quotes).
						val = (String)rec.getAttribute(relAttrValue.fkxmlName);
						if(!YFCCommon.equals(val, relAttrValue.xmlName)){
							String v1 = ConfigRelAnalyzer.fixConstVal(val);
							String v2 = ConfigRelAnalyzer.fixConstVal(relAttrValue.xmlName);
							if(!YFCCommon.equals(v1,v2))
								continue nextRelationship;//This is not a match - try the next relationship.
						}
					}else 
						val = (String)rec.getAttribute(relAttrValue.fkxmlName);
					valuesToMatch.add(val);
				}
					
				//lets check to make sure the relationship is valid for virtual relationship
				// For virtual relationships on certain hard coded attributes the FK check
				// is skipped when the values do not contain that attribute.
                boolean deleteKeyValues = false;

                Iterator<?>attrIterator_inner = attrsToMatch.iterator();
                while( attrIterator_inner.hasNext() ) {
                	ConfigRelationshipAttribute relAttrKey =  (ConfigRelationshipAttribute)attrIterator_inner.next();
                	String sHardCodedAttr = relAttrKey.xmlName.trim();
                	// For virtual relationships, the check is dropped when none of the values
                	// equals one of these attribute names.
                	if(isVirtualRelationship) { 
                		if( (sHardCodedAttr.equals("UnitOfMeasure") || sHardCodedAttr.equals("PickFenceZone") || 
                				 sHardCodedAttr.equals("CrossDockZone") || sHardCodedAttr.equals("InventoryZone") ||
                				 sHardCodedAttr.equals("InventoryStatus") ) ) {
                			if(!valuesToMatch.contains(sHardCodedAttr)) {
								    //clear the attributes and values to match
                					deleteKeyValues = true;
				                	break;
                			}
						}
                	}
                }
                // Clearing both lists makes getFKRecordOperation match with no key values, so the
                // lookup matches by table alone. attrsToMatch is replaced by a new empty list, so the
                // list handed in by the entity manager stays intact for later callers that share it.
                if( deleteKeyValues ) {
                	attrsToMatch = new ArrayList<ConfigRelationshipAttribute>();
                	valuesToMatch.clear();
                }
                
				boolean found = false;
				//In normal cases we only look up the true parents.
				//If we find a parent - then that is the record to check for - if we do not find a parent
				//we will look in any other table.
				if(recsInThisParse.containsKey(sParentName)){
					EntityHeaderMap headerMap = recsInThisParse.get(sParentName);
					// The returned map is discarded; the call only loads and caches the child
					// table in recordData.
					getHeaderMap(sTableName);
					//We perform a check only if the record in the parent table is being deleted
					//We assume that the foreign key should be present in any valid configuration.
					String eval = getFKRecordOperation(headerMap,sTableName,attrsToMatch,valuesToMatch);
					if(eval!=null){
						found = true;
						if("D".equals(eval)){
							this.oRunParams.getStatusReporter().writeError(YDKUtil.getStringFromBundles("FK_checks_from_table")+" "+sTableName+" "+YDKUtil.getStringFromBundles("to_table")+" "+sParentName+
	                        		" "+YDKUtil.getStringFromBundles("failed_for_record")+" "+rec.getUniqueId());
	                		this.oRunParams.getStatusReporter().writeError(YDKUtil.getStringFromBundles("Record_matching")+
	                			" ["+getNameValuePairForRelationship(attrsToMatch,valuesToMatch)+
	                			"] "+YDKUtil.getStringFromBundles("is_marked_for_deletion_in")+" "+sParentName);
	                		allFKValid = false;
						}
					}
				}
				else if(!found && recordData.containsKey(sParentName)){
					EntityHeaderMap headerMap = getHeaderMap(sParentName);
					getHeaderMap(sTableName);
					//We perform a check only if the record in the parent table is not being inserted.
					//Since we expect the foreign keymust be present.
					String eval = getFKRecordOperation(headerMap,sTableName,attrsToMatch,valuesToMatch);
					if(eval!=null){
						found = true;
						if("I".equals(eval)){
							this.oRunParams.getStatusReporter().writeError(YDKUtil.getStringFromBundles("FK_checks_from_table")+" "+sTableName+" "+YDKUtil.getStringFromBundles("to_table")+" "+sParentName+
	                        		" "+YDKUtil.getStringFromBundles("failed_for_record")+" "+rec.getUniqueId());
	                		this.oRunParams.getStatusReporter().writeError(YDKUtil.getStringFromBundles("No_record_satisfying")+
	                			" ["+getNameValuePairForRelationship(attrsToMatch,valuesToMatch)+
	                			"] "+YDKUtil.getStringFromBundles("was_found_in")+" "+sParentName);
	                		allFKValid = false;
						}
					}
				}
				// Reached when no branch found a match. The parent table is loaded separately into
				// extraRecordData, so null means no target row satisfies the key.
				if(!found){
					//We have not found a parent - use the data in the target
					//to determine if the constraint is being voilated or not.
					EntityHeaderMap headerMap = getExtraHeaderMap(sParentName);
					String eval = getFKRecordOperation(headerMap,sTableName,attrsToMatch,valuesToMatch);
					if(eval==null){//constraint voilation present in the target
							this.oRunParams.getStatusReporter().writeError(YDKUtil.getStringFromBundles("FK_checks_from_table")+" "+sTableName+" "+YDKUtil.getStringFromBundles("to_table")+" "+sParentName+
                        		" "+YDKUtil.getStringFromBundles("failed_for_record")+" "+rec.getUniqueId());
                			this.oRunParams.getStatusReporter().writeError(YDKUtil.getStringFromBundles("No_record_satisfying")+
                				" ["+getNameValuePairForRelationship(attrsToMatch,valuesToMatch)+
                				"] "+YDKUtil.getStringFromBundles("was_found_in")+" "+sParentName);
                			allFKValid = false;
					}
				}
			}
			
		}
		return allFKValid;
	}

	
	private static String getNameValuePairForRelationship(List<ConfigRelationshipAttribute> attrsToMatch, List<Object> valuesToMatch){
		StringBuffer oBuf = new StringBuffer();
		// Both lists are read by index, so valuesToMatch must be at least as long as attrsToMatch.
		// For two attributes this produces, for example, "A=1,B=2".
		for(int i=0;i<attrsToMatch.size();i++){
			if(i>0)
				oBuf.append(",");
			ConfigRelationshipAttribute relAttr = attrsToMatch.get(i);
			oBuf.append(relAttr.columnName+"="+valuesToMatch.get(i));
		}
		return oBuf.toString();
	}
	
	/**
	 * Checks if the records are present for the specified values.
	 * NOTE: The values must match exactly.
	 * @param parentTable
	 * @param attrsToMatch
	 * @param valuesToMatch
	 * @return The operation flag of the record.
	 */
	private String getFKRecordOperation(EntityHeaderMap headerMap, String parentTable, List<ConfigRelationshipAttribute> attrsToMatch, List<Object> valuesToMatch){
		for(int i=0;i<valuesToMatch.size();i++){
			// Any void key value returns "N" before any lookup, so a partly filled composite key
			// is never checked.
			if(YFCCommon.isVoid(valuesToMatch.get(i))){
				//NOTE: The foreign key attribute value is null - this is acceptable - We cannot check for this.
				//This can however cause potential FK violations if the text in the column is not correctly
				//parsed by Yantra or if the column allows white space as a valid value.
				return "N";//i.e does not matter
			}
		}
		boolean deleteFound = false;
		
		// Non-deleted matches win over deleted ones; the first non-deleted match decides the
		// result. "D" is returned only when every match is deleted, and null only when nothing
		// matches.
		Iterator<EntityHeader> recItr = headerMap.getByValues(attrsToMatch,valuesToMatch).iterator();
		while(recItr.hasNext()){
			EntityHeader rec = recItr.next();
			String op = rec.getOperation();
			// A matching record with no operation counts as "does not matter".
			if(YFCCommon.isVoid(op))
				return "N";//does not matter what the value is
			if(!"D".equals(op))
				return op;//Return the operation - this will be I or U
			deleteFound = true;
		}
		if(deleteFound)
			return "D";
		return null;//No record found matching the values
	}
	
	/**
	 * Load the entire table
	 * NOTE: To be loaded only once
	 * @param tableName
	 */
	private EntityHeaderMap getHeaderMap(String tableName){
		// recordData is shared with the caller, so loaded tables stay cached there after this
		// checker is done.
		EntityHeaderMap map = recordData.get(tableName);
		if(map==null){//We need to load the header map for later reference.
			map = ConfigSynchAnalyzer.loadHeaderMap(oRunParams.getTargetCtx(),relAnalyzer,tableName,oRunParams.getStatusReporter());
			recordData.put(tableName, map);
		}
		return map;
	}
	
	/**
	 * Load the entire table into a separate map used to cross check
	 * existing records in the target.
	 * NOTE: To be loaded only once - if present use existing map
	 * @param tableName
	 */
	private EntityHeaderMap getExtraHeaderMap(String tableName){
		// extraRecordData is separate from recordData, so target-only lookups never mix with the
		// caller's change data.
		EntityHeaderMap map = extraRecordData.get(tableName);
		if(map==null){//We need to load the header map for later reference.
			map = ConfigSynchAnalyzer.loadHeaderMap(oRunParams.getTargetCtx(),relAnalyzer,tableName,oRunParams.getStatusReporter());
			extraRecordData.put(tableName, map);
		}
		return map;
	}
}
