/*
 * Holds the records of one table, either taken from a caller's list or read from storage ordered
 * by the table's first primary key, and finds records whose attributes equal given values.
 * getMatchingRecords picks its path by the list's type: bucket lists answer the query themselves,
 * and any other list is scanned in full. setSortKey reorders an ArrayList in place by one column
 * through ListSorter. Results are TreeMaps keyed by each record's unique attribute, so records
 * sharing a key collapse to the last one found.
 */
package com.pelmevel.tools.ydk.config;

import com.pelmevel.tools.ydk.config.bucket.BucketCollection;
import com.pelmevel.tools.ydk.config.bucket.BucketListAdapter;
import com.pelmevel.tools.ydk.config.bucket.MatchValue;
import com.pelmevel.tools.ydk.config.bucket.MatchValueList;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ConfigRecordList {
    private static YFCLogCategory cat = YFCLogCategory.instance(ConfigRecordList.class);

    String sTableName;

    private List<YFCEntity> recordList;

    String sortBy;

    /**
     * Scan start used only by intelliMatch, which resets it to 0 on every call.
     */
    int lastIndex = 0;

    /**
     * Set by setSortKey once it has run, even when the list was not an ArrayList and nothing was
     * reordered, so later calls for the same column return early.
     */
    boolean bIsListSorted = false;

    private static final boolean checkIntelliMatch = false;

    /**
     * Keeps the caller's list itself, and sortBy stays null, so the first setSortKey call always
     * proceeds to sort.
     */
    public ConfigRecordList(List<YFCEntity> externalList, String tableName) {
        recordList = externalList;
        sTableName = tableName;
    }

    /**
     * This constructor reads in all the records for a given entity/table and
     * holds in a list within the instance variable recordList.
     *
     * @param sTableName the table to query and store for record.
     */
    public ConfigRecordList(ConfigContext ctx, String sTableName, String sOrderByColName, String where) {

        // The list is read already ordered by this key, but bIsListSorted stays false, so
        // setSortKey with this same column still sorts once.
        sortBy = ConfigDBUtils.getDBProxyForTable(sTableName).getFirstPrimaryKeyName();
        recordList = readDBRecords(ctx, sTableName, sortBy, where);
        this.sTableName = sTableName;
    }

    private Map<String, YFCEntity> intelliMatch(List attrsToMatch, List values, ConfigContext ctx) {
        boolean intellimatch = false && checkIntelliMatch;
        ConfigRelationshipAttribute firstAttr = ((ConfigRelationshipAttribute) attrsToMatch.get(0));
        lastIndex = 0;
        if (lastIndex <= 0)
            lastIndex = 0;

        Map retMap = new TreeMap();
        boolean boundaryCrossed = false;
        for (int i = lastIndex; i < recordList.size() && ! boundaryCrossed; i++) {
            YFCEntity oRec = recordList.get(i);
            boolean match = true;
            for (int j = 0; j < attrsToMatch.size(); j++) {
                ConfigRelationshipAttribute attr = (ConfigRelationshipAttribute) attrsToMatch.get(j);
                String xmlValue = null;
                if (ConfigDBUtils.getAttrForXMLName(oRec, attr.xmlName) != null) {
                    xmlValue = (String) ConfigDBUtils.getAttrForXMLName(oRec, attr.xmlName);
                } else {
                    xmlValue = attr.xmlName;
                }

                if (! YFCCommon.equals(xmlValue, values.get(j))) {
                    match = false;
                    if (j == 0 && intellimatch) {
                        if (! YFCObject.isVoid(values.get(j))) {
                            if (YFCCommon.compareStrings((String) ConfigDBUtils.getAttrForXMLName(oRec, attr.xmlName), (String) values.get(j)) > 0) {
                                boundaryCrossed = true;
                                lastIndex = i - 1;
                            }
                        }
                    }
                    break;
                }
                else {
                	if (j == 0) {
                		lastIndex = i;
                	}
                }
            }
            if (match) {
                retMap.put(ConfigDBUtils.getUniqueAttribute(ctx, oRec, sTableName), oRec);
            }
        }
        return retMap;
    }

    public Map<String,YFCEntity> getMatchingRecords(
    		String parentTable,
    		List<ConfigRelationshipAttribute> attrsToMatch,
    		List<Object> values) {
    	return getMatchingRecords(parentTable, attrsToMatch, values, null);
    }
    /**
     * Return the records that match the params passed.
     * @param attrsToMatch - the attributes to match.
     * @param values - the values
     * @return Map<String,YFCEntity> the data entity objects matching the input params, keyed by their unique attribute.
     */
    public Map<String,YFCEntity> getMatchingRecords(
    		String parentTable,
    		List<ConfigRelationshipAttribute> attrsToMatch, 
    		List<Object> values,
    		ConfigContext ctx) {
    	// With no attributes to match, a bucket collection hands back its whole content as a map.
    	if (attrsToMatch.isEmpty() && recordList instanceof BucketCollection) {
    		return ((BucketCollection)recordList).asMap();
    	} else if (recordList instanceof BucketListAdapter) {
    		// Pairs each attribute with the value at the same index, so values must hold at least
    		// as many entries as attrsToMatch.
    		MatchValueList matchVals = new MatchValueList(attrsToMatch.size());
    		for (int j = 0; j < attrsToMatch.size(); j++) {
    			ConfigRelationshipAttribute attr = attrsToMatch.get(j);
    			matchVals.add(new MatchValue(attr.fkxmlName, attr.xmlName, values.get(j)));
    		}
    		
    		// Skips the bucket match entirely for an empty list and returns an immutable empty
    		// map.
    		if (recordList.isEmpty()) {
    			return Collections.<String,YFCEntity>emptyMap();
   			} else {
   				return ((BucketCollection)recordList).match(ctx, parentTable, matchVals);
   			}
    	} else {
    		// The code assumes that the values are in the same order as the attributes.
    		Map<String,YFCEntity> retMap = new TreeMap();
    		
	        // A record matches only if every attribute equals its value; with no attributes every
	        // record matches. For attributes [A, B] and values ["x", "y"], a record with A="x" and
	        // B="z" fails at B.
	        for (int i = 0; i < recordList.size(); i++) {
	            YFCEntity oRec = recordList.get(i);
	            boolean match = true;
	            for (int j = 0; j < attrsToMatch.size(); j++) {
	                ConfigRelationshipAttribute oEnt = attrsToMatch.get(j);
	                String xmlName = null;
	                // When the record has no value under the attribute's XML name, the XML name
	                // itself is compared with the value.
	                if (ConfigDBUtils.getAttrForXMLName(oRec, oEnt.xmlName) != null) {
	                    xmlName = (String) ConfigDBUtils.getAttrForXMLName(oRec, oEnt.xmlName);
	                } else {
	                    xmlName = oEnt.xmlName;
	                }
	                // String.equals returns false for any non-String value, so such values never
	                // match.
	                if (! xmlName.equals(values.get(j))) {
	                    match = false;
	                    break;
	                }
	            }
	            if (match) {
	                // A later record with the same unique attribute replaces the earlier one in
	                // the map.
	                retMap.put(ConfigDBUtils.getUniqueAttribute(ctx, oRec, sTableName), oRec);
	            }
	        }
        	return retMap;
        }

    }

    /**
     * Returns the held list itself, which setSortKey may reorder.
     */
    public List<YFCEntity> getRecordList() {
        return recordList;
    }

    private List<YFCEntity> readDBRecords(ConfigContext ctx, String sTableName, String sColName, String sWhereClause) {

        ConfigStorageInterface oDBHomeProxy = ConfigDBUtils.getStorageInterfaceForTable(ctx, sTableName);

        // For a where clause "A='1'" and column KEY the query becomes "A='1' ORDER BY KEY", so the
        // clause must be one that ORDER BY can follow.
        if (! YFCCommon.isVoid(sColName))
            sWhereClause = sWhereClause + " ORDER BY " + sColName;

        // Integer.MAX_VALUE as the limit asks for every matching row.
        return oDBHomeProxy.listWithWhere(ctx, sWhereClause, Integer.MAX_VALUE);

    }

    public void setSortKey(String colName) {
        // Returns early only when the column is unchanged and a sort has already run.
        if (colName.equals(sortBy))
            if (bIsListSorted)
                return;

        sortBy = colName;

        cat.warn("Sorting " + sTableName + " order by " + colName);
        if (recordList instanceof ArrayList) {
            // Sorts on the XML attribute name mapped from the column, since records are read by
            // XML name.
            ListSorter oSrt = new ListSorter(ConfigDBUtils.getDBProxyForTable(sTableName).getXMLAttributeName(sortBy));
            Collections.sort(recordList, oSrt);
        }
        bIsListSorted = true;

    }

    public static class ListSorter implements Comparator {

        String sortAttribute = null;

        ListSorter(String attribName) {
            setSortAttribute(attribName);
        }

        /**
         * Orders two records by the string values of the sort attribute using
         * YFCCommon.compareStrings.
         */
        public int compare(Object obj, Object obj1) {
            YFCEntity e1 = (YFCEntity) obj;
            YFCEntity e2 = (YFCEntity) obj1;

            return (YFCCommon.compareStrings( (String) ConfigDBUtils.getAttrForXMLName(e1, sortAttribute), (String) ConfigDBUtils.getAttrForXMLName(e2, sortAttribute)));
        }

        public void setSortAttribute(String attribName) {
            this.sortAttribute = attribName;
        }

        public String getSortAttribute() {
            return sortAttribute;
        }
    }
}
