/*
 * Represents one row of the YFS_BATCH_RULE table as an entity with sixteen columns. Each column
 * has a field, a bit in flags marking it changed and a bit in loadedFlags marking it present in
 * memory. On a record that is not new, getters and setters call loadRest before touching a column
 * whose loaded bit is clear. Setters only mark bits and fire a property change when the value
 * really differs. XML comes in through setAttributes and readXML, which also merge nested
 * Organization, EquipmentType and TaskTypes children, and goes out through getXML, filtered by a
 * template. Persistence calls go to the YFS_Batch_RuleDBHome singleton, wrapped in before and
 * after extension point calls keyed by the EP_ constants.
 */
package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Batch_Rule;
import com.pelmevel.shared.dbi.YFS_Batch_Rule;
import com.pelmevel.shared.dbi.YFS_Equipment_Type;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Task_Type;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCAttrType;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEPGetXMLContent;
import com.pelmevel.yfc.dblayer.YFCEPReadXMLContent;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base entity for the batch rule table. newInstance creates instances by reflection on a subclass,
 * while getBaseCopy builds a plain instance of this class directly.
 */
public class YFS_Batch_RuleBase extends YFCEntity implements Cloneable, IYFS_Batch_Rule, IObjectSize { 

	/**
	 * Static form of the table code, so purge can stamp it without needing an instance method.
	 */
	public static String getTableCode() {
		return "YFS_BATCH_RULE";
	}

	public String getTableName() {
    	return "YFS_BATCH_RULE";
    }

  	boolean updateInProgress = false;
	boolean updateHangoffInProgress = false;

	/**
	 * Element name used by the two-argument getXML, basicGetXML, the purge template, and by
	 * getXMLGroup for attributes in the default group.
	 */
	public static final String BATCH_RULE_XMLNAME = "BatchRule";
	/**
	 * Extension point keys passed to YFCExtensionPointRegistry. Each persistence or XML operation
	 * below invokes its BEFORE key before the work and its AFTER key after it.
	 */
	public static final String EP_BEFORE_DELETE = "dbclasses.YFS_Batch_Rule.BEFORE_DELETE";
	public static final String EP_AFTER_DELETE = "dbclasses.YFS_Batch_Rule.AFTER_DELETE";
	public static final String EP_BEFORE_DELETE_RECURSIVE = "dbclasses.YFS_Batch_Rule.BEFORE_DELETE_RECURSIVE";
	public static final String EP_AFTER_DELETE_RECURSIVE = "dbclasses.YFS_Batch_Rule.AFTER_DELETE_RECURSIVE";
	public static final String EP_BEFORE_GET_XML	= "dbclasses.YFS_Batch_Rule.BEFORE_GET_XML";
	public static final String EP_AFTER_GET_XML	= "dbclasses.YFS_Batch_Rule.AFTER_GET_XML";
	public static final String EP_BEFORE_INSERT	= "dbclasses.YFS_Batch_Rule.BEFORE_INSERT";
	public static final String EP_AFTER_INSERT	= "dbclasses.YFS_Batch_Rule.AFTER_INSERT";
	public static final String EP_BEFORE_INSERT_NO_KEY_GEN = "dbclasses.YFS_Batch_Rule.BEFORE_INSERT_NO_KEY_GEN";
	public static final String EP_AFTER_INSERT_NO_KEY_GEN = "dbclasses.YFS_Batch_Rule.AFTER_INSERT_NO_KEY_GEN";
	public static final String EP_BEFORE_PURGE = "dbclasses.YFS_Batch_Rule.BEFORE_PURGE";
	public static final String EP_AFTER_PURGE = "dbclasses.YFS_Batch_Rule.AFTER_PURGE";
	public static final String EP_BEFORE_READ_XML	= "dbclasses.YFS_Batch_Rule.BEFORE_READ_XML";
	public static final String EP_AFTER_READ_XML	= "dbclasses.YFS_Batch_Rule.AFTER_READ_XML";
	public static final String EP_BEFORE_SET_ATTRIBUTES	= "dbclasses.YFS_Batch_Rule.BEFORE_SET_ATTRIBUTES";
	public static final String EP_AFTER_SET_ATTRIBUTES	= "dbclasses.YFS_Batch_Rule.AFTER_SET_ATTRIBUTES";
	public static final String EP_BEFORE_GET_ATTRIBUTES	= "dbclasses.YFS_Batch_Rule.BEFORE_GET_ATTRIBUTES";
	public static final String EP_AFTER_GET_ATTRIBUTES	= "dbclasses.YFS_Batch_Rule.AFTER_GET_ATTRIBUTES";
	public static final String EP_BEFORE_UPDATE	= "dbclasses.YFS_Batch_Rule.BEFORE_UPDATE";
	public static final String EP_AFTER_UPDATE	= "dbclasses.YFS_Batch_Rule.AFTER_UPDATE";
	public static final String EP_BEFORE_UPDATE_RECURSIVE	= "dbclasses.YFS_Batch_Rule.BEFORE_UPDATE_RECURSIVE";
	public static final String EP_AFTER_UPDATE_RECURSIVE	= "dbclasses.YFS_Batch_Rule.AFTER_UPDATE_RECURSIVE";
	public static final String EP_BEFORE_VALIDATE_DELETE = "dbclasses.YFS_Batch_Rule.BEFORE_VALIDATE_DELETE";
	public static final String EP_AFTER_VALIDATE_DELETE = "dbclasses.YFS_Batch_Rule.AFTER_VALIDATE_DELETE";
	public static final String EP_BEFORE_SET_BEAN	= "dbclasses.YFS_Batch_Rule.BEFORE_SET_BEAN";
	public static final String EP_AFTER_SET_BEAN	= "dbclasses.YFS_Batch_Rule.AFTER_SET_BEAN";
	public static final String EP_BEFORE_GET_BEAN	= "dbclasses.YFS_Batch_Rule.BEFORE_GET_BEAN";
	public static final String EP_AFTER_GET_BEAN	= "dbclasses.YFS_Batch_Rule.AFTER_GET_BEAN";

	public String getEntityMetaName() {
		return "Batch_Rule";
	}

	public String getEntityClassName() {
		return "YFS_Batch_Rule";
	}

	/**
	 * Every persistence call in this class goes through this same singleton home rather than the
	 * returned instance.
	 */
	public YFCEntityDBHome getDBHomeInstance() {
		return YFS_Batch_RuleDBHome.getInstance();
	}

	/**
	 * Bit i set means column i is held in memory. Index order follows the field order below, from
	 * batch_Rule_Key at 0 to modifyprogid at 15, and the 16 matches every loop over the bits.
	 */
	BitSet loadedFlags = new BitSet(16);
	public BitSet getLoadedFlags() {
		return loadedFlags;
	}

	/**
	 * Dirty bits with the same index mapping as loadedFlags. A setter sets a bit only when the new
	 * value differs from the old one.
	 */
	BitSet flags = new BitSet(16);

	/**
	 * Sets or clears all 16 dirty bits at once; after setFlags(false), hasChanged returns false
	 * until some setter sees a different value.
	 */
	public void setFlags(boolean value) {
		for (int i=0;i<16;i++) {
			if (value) {
				flags.set(i);
			} else {
				flags.clear(i);
			}
		}
	}

	/**
	 * With true, the lazy getters stop calling loadRest because every column counts as loaded.
	 * With false, the next access on a stored record goes back through loadRest.
	 */
	public void setLoadedFlags(boolean value) {
		for (int i=0;i<16;i++) {
			if (value) {
				loadedFlags.set(i);
			} else {
				loadedFlags.clear(i);
			}
		}
	}

	/**
	 * Returns true as soon as any of bits 0 to 15 is set. For example, setMax_Volume(5) on a
	 * record whose max_Volume is 0 sets bit 3, so this returns true.
	 */
	public boolean hasChanged() {
		for (int i=0;i<16;i++) {
			if (flags.get(i)) { return true; }
		}
		return false;
	}

	/**
	 * Creates an entity with no DB context; lazy relation loads need a context set later through
	 * setDBContext.
	 */
	public static YFS_Batch_Rule newInstance() {
		return newInstance((YFCDBContext)null);
	}

	/**
	 * Instantiates the named class by reflection and casts it. Any failure, including a missing
	 * class or a failed cast, is wrapped in a YFCException. Marking the record as new makes the
	 * lazy getters skip loadRest.
	 */
	public static YFS_Batch_Rule newInstance(YFCDBContext ctx) {
		YFS_Batch_Rule retVal = null;
		try {
			retVal = (YFS_Batch_Rule)Class.forName("com.pelmevel.ysc.customdb.YFS_Batch_RuleImpl").newInstance();
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
		retVal.setNewRecord(true);
		retVal.setDBContext(ctx);
		return retVal;
	}

	/**
	 * Static map from XML attribute name to its group, shared by all instances. NULL_XML_GROUP as
	 * a value marks the default group; a String value would name another group.
	 */
	private static Map attributeGroupMap = new HashMap();
	/**
	 * Same 16 names as attributeGroupMap. getMyAudit uses its keys as the set of columns allowed
	 * in audit output.
	 */
	private static Map auditAttributeGroupMap = new HashMap();
	/**
	 * Sentinel compared by identity, since Object.equals is reference equality; it tells "no
	 * group" apart from any String group name.
	 */
	private static Object NULL_XML_GROUP = new Object();
	public static Map getAttributeGroupMap() {
		return attributeGroupMap;
	}

	public static Map getExtendAttributeGroupMap() {
		return null;
	}

	/**
	 * Returns the key set view of the static HashMap, so callers see the live set rather than a
	 * copy.
	 */
	public static Set getXMLAttributeNames() {
		return attributeGroupMap.keySet();
	}

	public static Set getXMLExtendedAttributeNames() {
		return null;
	}

	public static Set getAuditXMLAttributeNames() {
		return auditAttributeGroupMap.keySet();
	}
	/**
	 * For each of the 16 names registered here, the value is the sentinel, so the result is
	 * BatchRule. An unknown name gives null, because the map lookup returns null and the cast of
	 * null succeeds.
	 */
	public String getXMLGroup(String xmlName) {
		if(NULL_XML_GROUP.equals(attributeGroupMap.get(xmlName))) {
			return BATCH_RULE_XMLNAME;
		}
		else {
			return (String)attributeGroupMap.get(xmlName);
		}
	}

	/**
	 * A null group returns every name, and "Extn" returns the null extended set. Any other group
	 * collects keys whose value is that String. Since every entry here holds the sentinel, a call
	 * with "BatchRule" finds no match, and the empty set is turned into null.
	 */
	public static Set getXMLAttributeNames(String xmlGroupName) {
		if(xmlGroupName == null) {
			return getXMLAttributeNames();
		}
		if(YFCCommon.equals("Extn", xmlGroupName)) {
			return getXMLExtendedAttributeNames();
		} 
		Set oSet = new HashSet();
		Iterator i= attributeGroupMap.keySet().iterator();
		while(i.hasNext()) {
			String key = (String)i.next();
			Object o = attributeGroupMap.get(key);
			if(o instanceof String) {
				if(YFCCommon.equals(xmlGroupName, (String)o)) {
					oSet.add(key);
				}
			}
		}
		return oSet.size()==0?null:oSet;
	}

	/**
	 * Keeps every key whose group is not the String NOT_SHOWN. Sentinel entries always pass, so
	 * all 16 names are returned here.
	 */
	public static Set getVisibleXMLAttributeNames() {
		Set oSet = new HashSet();
		Iterator i= attributeGroupMap.keySet().iterator();
		while(i.hasNext()) {
			String key = (String)i.next();
			Object o = attributeGroupMap.get(key);
			if(o instanceof String) {
				if(!YFCCommon.equals("NOT_SHOWN", (String)o)) {
					oSet.add(key);
				}
			} else {
				oSet.add(key);
			}
		}
		return oSet.size()==0?null:oSet;
	}

	public static Set getVisibleXMLExtendedAttributeNames() {
		return null;
	}
	static {
		attributeGroupMap.put("BatchRuleKey", NULL_XML_GROUP);
		attributeGroupMap.put("OrganizationCode", NULL_XML_GROUP);
		attributeGroupMap.put("MaxTransactions", NULL_XML_GROUP);
		attributeGroupMap.put("MaxVolume", NULL_XML_GROUP);
		attributeGroupMap.put("MaxTasks", NULL_XML_GROUP);
		attributeGroupMap.put("PrimaryBatchReference", NULL_XML_GROUP);
		attributeGroupMap.put("SeparateMultiAreaBatches", NULL_XML_GROUP);
		attributeGroupMap.put("DoNotSplitAttribute", NULL_XML_GROUP);
		attributeGroupMap.put("EquipmentType", NULL_XML_GROUP);
		attributeGroupMap.put("Lockid", NULL_XML_GROUP);
		attributeGroupMap.put("Createts", NULL_XML_GROUP);
		attributeGroupMap.put("Modifyts", NULL_XML_GROUP);
		attributeGroupMap.put("Createuserid", NULL_XML_GROUP);
		attributeGroupMap.put("Modifyuserid", NULL_XML_GROUP);
		attributeGroupMap.put("Createprogid", NULL_XML_GROUP);
		attributeGroupMap.put("Modifyprogid", NULL_XML_GROUP);
	}
	static {
		auditAttributeGroupMap.put("BatchRuleKey", NULL_XML_GROUP);
		auditAttributeGroupMap.put("OrganizationCode", NULL_XML_GROUP);
		auditAttributeGroupMap.put("MaxTransactions", NULL_XML_GROUP);
		auditAttributeGroupMap.put("MaxVolume", NULL_XML_GROUP);
		auditAttributeGroupMap.put("MaxTasks", NULL_XML_GROUP);
		auditAttributeGroupMap.put("PrimaryBatchReference", NULL_XML_GROUP);
		auditAttributeGroupMap.put("SeparateMultiAreaBatches", NULL_XML_GROUP);
		auditAttributeGroupMap.put("DoNotSplitAttribute", NULL_XML_GROUP);
		auditAttributeGroupMap.put("EquipmentType", NULL_XML_GROUP);
		auditAttributeGroupMap.put("Lockid", NULL_XML_GROUP);
		auditAttributeGroupMap.put("Createts", NULL_XML_GROUP);
		auditAttributeGroupMap.put("Modifyts", NULL_XML_GROUP);
		auditAttributeGroupMap.put("Createuserid", NULL_XML_GROUP);
		auditAttributeGroupMap.put("Modifyuserid", NULL_XML_GROUP);
		auditAttributeGroupMap.put("Createprogid", NULL_XML_GROUP);
		auditAttributeGroupMap.put("Modifyprogid", NULL_XML_GROUP);
	}

	public static final String BATCH_RULE_KEY= "BatchRuleKey";
	/**
	 * Primary key column, dirty and loaded bit 0.
	 */
	protected String batch_Rule_Key = null;

	/**
	 * On a stored record whose bit 0 is clear, loadRest runs first so the field is read after the
	 * home has had the chance to fill it. A new record returns the field as it is.
	 */
	public String getBatch_Rule_Key() {
		if (!isNewRecord() && !loadedFlags.get(0)) {
			loadRest();
		}
		return batch_Rule_Key;
	}

	/**
	 * Loading first means oldValue in the change event is the stored value, not the null default.
	 * Setting an equal value is a no-op: no dirty bit, no loaded bit and no event.
	 */
	public void setBatch_Rule_Key(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(0)) {
			loadRest();
		}
		if (!equals(this.batch_Rule_Key,aValue)) {
			String oldValue = this.batch_Rule_Key;
		    this.batch_Rule_Key = aValue;
			flags.set(0);
			loadedFlags.set(0);
			// Listeners receive the attribute's XML name, so events can be matched against the
			// name constants.
			propertySupport.firePropertyChange(BATCH_RULE_KEY, oldValue, this.batch_Rule_Key);
		}

    }
	/**
	 * Same lazy read as getBatch_Rule_Key, because the key is a single column.
	 */
	public String getPrimaryKey() {
		if (!isNewRecord() && !loadedFlags.get(0)) {
			loadRest();
		}
		return batch_Rule_Key;
	}
	/**
	 * Null because the key is one column, returned by getPrimaryKey.
	 */
	public Object[] getCompoundPrimaryKey() {
		return null;
    }
	public String[] getCompoundPrimaryKeyType() {
		return null;
    }

	public static final String ORGANIZATION_CODE= "OrganizationCode";
	/**
	 * Organization code column, bit 1; loadorganization and loadequipmentType both query with it.
	 */
	protected String organization_Code = null;

	public String getOrganization_Code() {
		if (!isNewRecord() && !loadedFlags.get(1)) {
			loadRest();
		}
		return organization_Code;
	}

	/**
	 * Changing the code does not clear organizationLoaded, so a relation already loaded keeps its
	 * old object until setOrganization is called.
	 */
	public void setOrganization_Code(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(1)) {
			loadRest();
		}
		if (!equals(this.organization_Code,aValue)) {
			String oldValue = this.organization_Code;
		    this.organization_Code = aValue;
			flags.set(1);
			loadedFlags.set(1);
			propertySupport.firePropertyChange(ORGANIZATION_CODE, oldValue, this.organization_Code);
		}

    }
	public static final String MAX_TRANSACTIONS= "MaxTransactions";
	/**
	 * Long column at bit 2. It defaults to 0, so a new record reports 0 until set.
	 */
	protected long max_Transactions = 0;

	public long getMax_Transactions() {
		if (!isNewRecord() && !loadedFlags.get(2)) {
			loadRest();
		}
		return max_Transactions;
	}

	/**
	 * Same load-compare-mark-fire sequence as the String setters, using the long overload of the
	 * inherited equals.
	 */
	public void setMax_Transactions(long aValue) {
		if (!isNewRecord() && !loadedFlags.get(2)) {
			loadRest();
		}
		if (!equals(this.max_Transactions,aValue)) {
			long oldValue = this.max_Transactions;
		    this.max_Transactions = aValue;
			flags.set(2);
			loadedFlags.set(2);
			propertySupport.firePropertyChange(MAX_TRANSACTIONS, oldValue, this.max_Transactions);
		}

    }
	public static final String MAX_VOLUME= "MaxVolume";
	/**
	 * Long column at bit 3, default 0.
	 */
	protected long max_Volume = 0;

	public long getMax_Volume() {
		if (!isNewRecord() && !loadedFlags.get(3)) {
			loadRest();
		}
		return max_Volume;
	}

	public void setMax_Volume(long aValue) {
		if (!isNewRecord() && !loadedFlags.get(3)) {
			loadRest();
		}
		if (!equals(this.max_Volume,aValue)) {
			long oldValue = this.max_Volume;
		    this.max_Volume = aValue;
			flags.set(3);
			loadedFlags.set(3);
			propertySupport.firePropertyChange(MAX_VOLUME, oldValue, this.max_Volume);
		}

    }
	public static final String MAX_TASKS= "MaxTasks";
	/**
	 * Long column at bit 4, default 0.
	 */
	protected long max_Tasks = 0;

	public long getMax_Tasks() {
		if (!isNewRecord() && !loadedFlags.get(4)) {
			loadRest();
		}
		return max_Tasks;
	}

	public void setMax_Tasks(long aValue) {
		if (!isNewRecord() && !loadedFlags.get(4)) {
			loadRest();
		}
		if (!equals(this.max_Tasks,aValue)) {
			long oldValue = this.max_Tasks;
		    this.max_Tasks = aValue;
			flags.set(4);
			loadedFlags.set(4);
			propertySupport.firePropertyChange(MAX_TASKS, oldValue, this.max_Tasks);
		}

    }
	public static final String PRIMARY_BATCH_REFERENCE= "PrimaryBatchReference";
	/**
	 * String column at bit 5.
	 */
	protected String primary_Batch_Reference = null;

	public String getPrimary_Batch_Reference() {
		if (!isNewRecord() && !loadedFlags.get(5)) {
			loadRest();
		}
		return primary_Batch_Reference;
	}

	public void setPrimary_Batch_Reference(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(5)) {
			loadRest();
		}
		if (!equals(this.primary_Batch_Reference,aValue)) {
			String oldValue = this.primary_Batch_Reference;
		    this.primary_Batch_Reference = aValue;
			flags.set(5);
			loadedFlags.set(5);
			propertySupport.firePropertyChange(PRIMARY_BATCH_REFERENCE, oldValue, this.primary_Batch_Reference);
		}

    }
	public static final String SEPARATE_MULTI_AREA_BATCHES= "SeparateMultiAreaBatches";
	/**
	 * String column at bit 6.
	 */
	protected String separate_Multi_Area_Batches = null;

	public String getSeparate_Multi_Area_Batches() {
		if (!isNewRecord() && !loadedFlags.get(6)) {
			loadRest();
		}
		return separate_Multi_Area_Batches;
	}

	public void setSeparate_Multi_Area_Batches(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(6)) {
			loadRest();
		}
		if (!equals(this.separate_Multi_Area_Batches,aValue)) {
			String oldValue = this.separate_Multi_Area_Batches;
		    this.separate_Multi_Area_Batches = aValue;
			flags.set(6);
			loadedFlags.set(6);
			propertySupport.firePropertyChange(SEPARATE_MULTI_AREA_BATCHES, oldValue, this.separate_Multi_Area_Batches);
		}

    }
	public static final String DO_NOT_SPLIT_ATTRIBUTE= "DoNotSplitAttribute";
	/**
	 * String column at bit 7.
	 */
	protected String do_Not_Split_Attribute = null;

	public String getDo_Not_Split_Attribute() {
		if (!isNewRecord() && !loadedFlags.get(7)) {
			loadRest();
		}
		return do_Not_Split_Attribute;
	}

	public void setDo_Not_Split_Attribute(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(7)) {
			loadRest();
		}
		if (!equals(this.do_Not_Split_Attribute,aValue)) {
			String oldValue = this.do_Not_Split_Attribute;
		    this.do_Not_Split_Attribute = aValue;
			flags.set(7);
			loadedFlags.set(7);
			propertySupport.firePropertyChange(DO_NOT_SPLIT_ATTRIBUTE, oldValue, this.do_Not_Split_Attribute);
		}

    }
	public static final String EQUIPMENT_TYPE= "EquipmentType";
	/**
	 * Equipment type code column, bit 8; loadequipmentType binds it as the first query parameter.
	 */
	protected String equipment_Type = null;

	public String getEquipment_Type() {
		if (!isNewRecord() && !loadedFlags.get(8)) {
			loadRest();
		}
		return equipment_Type;
	}

	public void setEquipment_Type(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(8)) {
			loadRest();
		}
		if (!equals(this.equipment_Type,aValue)) {
			String oldValue = this.equipment_Type;
		    this.equipment_Type = aValue;
			flags.set(8);
			loadedFlags.set(8);
			propertySupport.firePropertyChange(EQUIPMENT_TYPE, oldValue, this.equipment_Type);
		}

    }
	public static final String LOCKID= "Lockid";
	/**
	 * Long column at bit 9, default 0.
	 */
	protected long lockid = 0;

	public long getLockid() {
		if (!isNewRecord() && !loadedFlags.get(9)) {
			loadRest();
		}
		return lockid;
	}

	public void setLockid(long aValue) {
		if (!isNewRecord() && !loadedFlags.get(9)) {
			loadRest();
		}
		if (!equals(this.lockid,aValue)) {
			long oldValue = this.lockid;
		    this.lockid = aValue;
			flags.set(9);
			loadedFlags.set(9);
			propertySupport.firePropertyChange(LOCKID, oldValue, this.lockid);
		}

    }
	/**
	 * Fires a change from the current lockid to newValue without changing the field or setting any
	 * bit. It is package-private, so only code in this package can announce a lock id this way.
	 */
	void fireLockIdChange(long newValue) {
		propertySupport.firePropertyChange(LOCKID, this.lockid, newValue);
	}
	public static final String CREATETS= "Createts";
	/**
	 * Timestamp column at bit 10. copyFrom and cloneFields clone it, so two records never share
	 * one YTimestamp object.
	 */
	protected YTimestamp createts = null;

	public YTimestamp getCreatets() {
		if (!isNewRecord() && !loadedFlags.get(10)) {
			loadRest();
		}
		return createts;
	}

	public void setCreatets(YTimestamp aValue) {
		if (!isNewRecord() && !loadedFlags.get(10)) {
			loadRest();
		}
		if (!equals(this.createts,aValue)) {
			YTimestamp oldValue = this.createts;
		    this.createts = aValue;
			flags.set(10);
			loadedFlags.set(10);
			propertySupport.firePropertyChange(CREATETS, oldValue, this.createts);
		}

    }
   	/**
   	 * The double cast on null is needed so that the call resolves to the YTimestamp overload; a
   	 * plain null argument here would call this method again. A non-null date is converted through
   	 * its millisecond time into a new YTimestamp.
   	 */
   	public void setCreatets(YFCDate aValue) {
    	if (aValue == null) {
	    	setCreatets((YTimestamp)(Object)aValue);
    	} else {
	    	setCreatets(YTimestamp.newTimestamp(aValue.getTime()));
    	}
	}
	public static final String MODIFYTS= "Modifyts";
	/**
	 * Timestamp column at bit 11, handled like createts.
	 */
	protected YTimestamp modifyts = null;

	public YTimestamp getModifyts() {
		if (!isNewRecord() && !loadedFlags.get(11)) {
			loadRest();
		}
		return modifyts;
	}

	public void setModifyts(YTimestamp aValue) {
		if (!isNewRecord() && !loadedFlags.get(11)) {
			loadRest();
		}
		if (!equals(this.modifyts,aValue)) {
			YTimestamp oldValue = this.modifyts;
		    this.modifyts = aValue;
			flags.set(11);
			loadedFlags.set(11);
			propertySupport.firePropertyChange(MODIFYTS, oldValue, this.modifyts);
		}

    }
   	/**
   	 * Same overload routing as the YFCDate form of setCreatets.
   	 */
   	public void setModifyts(YFCDate aValue) {
    	if (aValue == null) {
	    	setModifyts((YTimestamp)(Object)aValue);
    	} else {
	    	setModifyts(YTimestamp.newTimestamp(aValue.getTime()));
    	}
	}
	public static final String CREATEUSERID= "Createuserid";
	/**
	 * Bit 12; internStrings always interns this column, with no length threshold.
	 */
	protected String createuserid = null;

	public String getCreateuserid() {
		if (!isNewRecord() && !loadedFlags.get(12)) {
			loadRest();
		}
		return createuserid;
	}

	public void setCreateuserid(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(12)) {
			loadRest();
		}
		if (!equals(this.createuserid,aValue)) {
			String oldValue = this.createuserid;
		    this.createuserid = aValue;
			flags.set(12);
			loadedFlags.set(12);
			propertySupport.firePropertyChange(CREATEUSERID, oldValue, this.createuserid);
		}

    }
	public static final String MODIFYUSERID= "Modifyuserid";
	/**
	 * Bit 13, always interned by internStrings.
	 */
	protected String modifyuserid = null;

	public String getModifyuserid() {
		if (!isNewRecord() && !loadedFlags.get(13)) {
			loadRest();
		}
		return modifyuserid;
	}

	public void setModifyuserid(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(13)) {
			loadRest();
		}
		if (!equals(this.modifyuserid,aValue)) {
			String oldValue = this.modifyuserid;
		    this.modifyuserid = aValue;
			flags.set(13);
			loadedFlags.set(13);
			propertySupport.firePropertyChange(MODIFYUSERID, oldValue, this.modifyuserid);
		}

    }
	public static final String CREATEPROGID= "Createprogid";
	/**
	 * Bit 14, always interned by internStrings.
	 */
	protected String createprogid = null;

	public String getCreateprogid() {
		if (!isNewRecord() && !loadedFlags.get(14)) {
			loadRest();
		}
		return createprogid;
	}

	public void setCreateprogid(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(14)) {
			loadRest();
		}
		if (!equals(this.createprogid,aValue)) {
			String oldValue = this.createprogid;
		    this.createprogid = aValue;
			flags.set(14);
			loadedFlags.set(14);
			propertySupport.firePropertyChange(CREATEPROGID, oldValue, this.createprogid);
		}

    }
	public static final String MODIFYPROGID= "Modifyprogid";
	/**
	 * Bit 15, always interned by internStrings.
	 */
	protected String modifyprogid = null;

	public String getModifyprogid() {
		if (!isNewRecord() && !loadedFlags.get(15)) {
			loadRest();
		}
		return modifyprogid;
	}

	public void setModifyprogid(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(15)) {
			loadRest();
		}
		if (!equals(this.modifyprogid,aValue)) {
			String oldValue = this.modifyprogid;
		    this.modifyprogid = aValue;
			flags.set(15);
			loadedFlags.set(15);
			propertySupport.firePropertyChange(MODIFYPROGID, oldValue, this.modifyprogid);
		}

    }
	/**
	 * Tracks the related organization apart from loadedFlags; once true, getOrganization never
	 * queries again, even when the result was null.
	 */
	boolean organizationLoaded = false;
	protected YFS_Organization organization;

	public boolean isOrganizationLoaded() {
		return organizationLoaded;
	}
	/**
	 * The first call runs loadorganization. Because loadorganization stores its result through
	 * setOrganization, a null result is also cached.
	 */
	public YFS_Organization getOrganization() {
		if (!organizationLoaded) {
			loadorganization();
		}
		return organization;
	}

	/**
	 * Marks the relation loaded, so passing null records that there is no organization and
	 * prevents a later query.
	 */
	public void setOrganization(YFS_Organization aValue) {
		this.organization = aValue;
		organizationLoaded = true;
	}

	/**
	 * A void organization code gives null without a query. Otherwise one prepared statement runs
	 * with the code passed through fixDBStringForPS. Reading the code may itself call loadRest.
	 */
	protected void loadorganization() {
		if ( YFCCommon.isVoid(getOrganization_Code()) ) {
			setOrganization(null);
		} else {
			String whereClause = getOrganizationWhereClausePS();
			Object[] arr = { new YFCAttrType(ORGANIZATION_CODE, YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()), "String") };
			setOrganization((YFS_Organization)YFS_OrganizationDBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(), whereClause, false, false, null, arr));
		}
	}

	/**
	 * Builds " WHERE (YFS_ORGANIZATION.ORGANIZATION_CODE = ? )"; its single placeholder must match
	 * the one-element parameter array in loadorganization.
	 */
	protected String getOrganizationWhereClausePS() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" WHERE (");
		sbuf.append("YFS_ORGANIZATION.ORGANIZATION_CODE = ? ");
		sbuf.append(')');
		return sbuf.toString();
	}
	/**
	 * Same caching rule as organizationLoaded, for the equipment type relation.
	 */
	boolean equipmentTypeLoaded = false;
	protected YFS_Equipment_Type equipmentType;

	public boolean isEquipmentTypeLoaded() {
		return equipmentTypeLoaded;
	}
	public YFS_Equipment_Type getEquipmentType() {
		if (!equipmentTypeLoaded) {
			loadequipmentType();
		}
		return equipmentType;
	}

	public void setEquipmentType(YFS_Equipment_Type aValue) {
		this.equipmentType = aValue;
		equipmentTypeLoaded = true;
	}

	/**
	 * Skips the query only when both the equipment type and the organization code are void. If
	 * just one is void, the query still runs with that value bound.
	 */
	protected void loadequipmentType() {
		if ( YFCCommon.isVoid(getEquipment_Type()) && YFCCommon.isVoid(getOrganization_Code()) ) {
			setEquipmentType(null);
		} else {
			String whereClause = getEquipmentTypeWhereClausePS();
			// Parameter order must match the placeholders: equipment type first, then the
			// organization code bound to NODE_KEY.
			Object[] arr = { new YFCAttrType("EquipmentType", YFCEntityDBHome.fixDBStringForPS(getEquipment_Type()), "String"), new YFCAttrType("Node", YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()), "String") };
			setEquipmentType((YFS_Equipment_Type)YFS_Equipment_TypeDBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(), whereClause, false, false, null, arr));
		}
	}

	/**
	 * Two placeholders joined by AND, in the order EQUIPMENT_TYPE then NODE_KEY.
	 */
	protected String getEquipmentTypeWhereClausePS() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" WHERE (");
		sbuf.append("YFS_EQUIPMENT_TYPE.EQUIPMENT_TYPE = ? ");
		sbuf.append("  AND  ");
		sbuf.append("YFS_EQUIPMENT_TYPE.NODE_KEY = ? ");
		sbuf.append(')');
		return sbuf.toString();
	}

	/**
	 * Once true, getTaskTypeList returns the held list without querying.
	 */
	protected boolean TaskTypeListLoaded = false;

	public boolean isTaskTypeListLoaded() {
		return TaskTypeListLoaded;
	}

	public void setTaskTypeListLoaded(boolean aBool) {
		this.TaskTypeListLoaded = aBool;
	}

	// Contains list of YFS_Task_Type
	protected List TaskTypeList = null;

	// Contains list of deleted YFS_Task_Type
	protected List deletedTaskTypeList = null;

	/**
	 * Replaces the list of children removed by readTaskTypesXML; a null set here is replaced by an
	 * empty list on the next getDeletedTaskTypeList call.
	 */
	public void setDeletedTaskTypeList(List aList) {
		this.deletedTaskTypeList = aList;
	}
	/**
	 * Creates an empty list on demand, so callers get an empty list rather than null even after
	 * readTaskTypesXML stored null.
	 */
	public List getDeletedTaskTypeList() {
		if ( deletedTaskTypeList == null ) {
			deletedTaskTypeList = new ArrayList();
		}
		return deletedTaskTypeList;
	}

	/**
	 * Goes through getTaskTypeList, so on a stored record the existing children are loaded before
	 * the new one is appended rather than being replaced.
	 */
	public void addTaskType(YFS_Task_Type anObj) {
		getTaskTypeList().add(anObj);
	}
	public List getTaskTypeList() {
		if ( !TaskTypeListLoaded ) {
			loadTaskTypeList();
		}
		return TaskTypeList;
	}

	/**
	 * Marks the list as loaded, so a list set here, even null, is returned as is without a query.
	 */
	public void setTaskTypeList(List aList) {
		TaskTypeList = aList;
		TaskTypeListLoaded = true;
	}

	/**
	 * For a stored record, lists every task type whose BATCH_RULE_KEY equals this key, with no row
	 * limit, and points each child's batch rule at this object. A new record gets an empty list
	 * without a query.
	 */
	protected void loadTaskTypeList() {
		if ( !isNewRecord() ) {
			String whereClause = getTaskTypeListWhereClause();
			Object[] psVals = { new YFCAttrType("BatchRuleKey", YFCEntityDBHome.fixDBStringForPS(getBatch_Rule_Key()), "String") };
			TaskTypeList = YFS_Task_TypeDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG(getDBContext(), whereClause, Integer.MAX_VALUE, null, psVals);
			Iterator i = TaskTypeList.iterator();
			while (i.hasNext()) {
				YFS_Task_Type o = (YFS_Task_Type)	i.next();
				o.setBatchRule((YFS_Batch_Rule)this);
			}
		}
		// Guarantees that a loaded list is never null for a new record or an empty query result.
		if (TaskTypeList == null) { TaskTypeList = new ArrayList(); }
		TaskTypeListLoaded = true;
	}
	/**
	 * One placeholder, bound to this rule's key in loadTaskTypeList.
	 */
	protected String getTaskTypeListWhereClause() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" WHERE ");
		sbuf.append("YFS_TASK_TYPE.BATCH_RULE_KEY=  ? ");
		return sbuf.toString();
	}

	/**
	 * Null means no parent entity supplies data security for this record.
	 */
	public YFCEntity getParentDataSecurityEntity(String relationshipName) {
		return null;
	}

	/**
	 * This record is its own locking entity.
	 */
	public YFCEntity getLockingEntity() {
		return this;
	}


	/**
	 * Copy of the ExtnDataElement child from the last readXML; getXML writes it back out.
	 */
	private YFCElement aExtnDataElement = null;

	/**
	 * A null element or a missing child leaves the previous copy in place. The deep import into a
	 * new document keeps the stored copy separate from the input tree.
	 */
	private void readExtnDataElement(YFCElement element) {
		if (element == null) {
			return;
		}

		YFCElement extnElement = element.getChildElement("ExtnDataElement");
		if (extnElement != null) {
			YFCDocument aDoc = YFCDocument.createDocument();

			// copy the Dom node under this document
			YFCElement aElm = (YFCElement) aDoc.importNode(extnElement, true);
			aExtnDataElement = aElm;
		}
	}

	private YFCElement getExtnDataElement () {
		return aExtnDataElement;
	}

	/**
	 * Only attributes present on the element are applied; absent ones leave their fields
	 * untouched. The element must not be null. Extension points run before and after all fields
	 * are set.
	 */
	public void setAttributes(YFCElement element) {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_SET_ATTRIBUTES, this);
		if (element.hasAttribute(BATCH_RULE_KEY)) {
			String Batch_Rule_KeyValue = element.getAttribute(BATCH_RULE_KEY);
			// A null attribute value becomes a single space before the setter, so the setter never
			// receives null from this path.
			Batch_Rule_KeyValue = Batch_Rule_KeyValue == null ? " " : Batch_Rule_KeyValue;
			setBatch_Rule_Key(Batch_Rule_KeyValue);

		}
		if (element.hasAttribute(ORGANIZATION_CODE)) {
			String Organization_CodeValue = element.getAttribute(ORGANIZATION_CODE);
			Organization_CodeValue = Organization_CodeValue == null ? " " : Organization_CodeValue;
			setOrganization_Code(Organization_CodeValue);

		}
		if (element.hasAttribute(MAX_TRANSACTIONS)) {
			// Long and timestamp attributes are parsed by the element helpers and passed to the
			// setters without the space substitution.
			long Max_TransactionsValue = element.getLongAttribute(MAX_TRANSACTIONS);
			setMax_Transactions(Max_TransactionsValue);

		}
		if (element.hasAttribute(MAX_VOLUME)) {
			long Max_VolumeValue = element.getLongAttribute(MAX_VOLUME);
			setMax_Volume(Max_VolumeValue);

		}
		if (element.hasAttribute(MAX_TASKS)) {
			long Max_TasksValue = element.getLongAttribute(MAX_TASKS);
			setMax_Tasks(Max_TasksValue);

		}
		if (element.hasAttribute(PRIMARY_BATCH_REFERENCE)) {
			String Primary_Batch_ReferenceValue = element.getAttribute(PRIMARY_BATCH_REFERENCE);
			Primary_Batch_ReferenceValue = Primary_Batch_ReferenceValue == null ? " " : Primary_Batch_ReferenceValue;
			setPrimary_Batch_Reference(Primary_Batch_ReferenceValue);

		}
		if (element.hasAttribute(SEPARATE_MULTI_AREA_BATCHES)) {
			String Separate_Multi_Area_BatchesValue = element.getAttribute(SEPARATE_MULTI_AREA_BATCHES);
			Separate_Multi_Area_BatchesValue = Separate_Multi_Area_BatchesValue == null ? " " : Separate_Multi_Area_BatchesValue;
			setSeparate_Multi_Area_Batches(Separate_Multi_Area_BatchesValue);

		}
		if (element.hasAttribute(DO_NOT_SPLIT_ATTRIBUTE)) {
			String Do_Not_Split_AttributeValue = element.getAttribute(DO_NOT_SPLIT_ATTRIBUTE);
			Do_Not_Split_AttributeValue = Do_Not_Split_AttributeValue == null ? " " : Do_Not_Split_AttributeValue;
			setDo_Not_Split_Attribute(Do_Not_Split_AttributeValue);

		}
		if (element.hasAttribute(EQUIPMENT_TYPE)) {
			String Equipment_TypeValue = element.getAttribute(EQUIPMENT_TYPE);
			Equipment_TypeValue = Equipment_TypeValue == null ? " " : Equipment_TypeValue;
			setEquipment_Type(Equipment_TypeValue);

		}
		if (element.hasAttribute(LOCKID)) {
			long LockidValue = element.getLongAttribute(LOCKID);
			setLockid(LockidValue);

		}
		if (element.hasAttribute(CREATETS)) {
			YTimestamp CreatetsValue = element.getYTimestampAttribute(CREATETS);
			setCreatets(CreatetsValue);

		}
		if (element.hasAttribute(MODIFYTS)) {
			YTimestamp ModifytsValue = element.getYTimestampAttribute(MODIFYTS);
			setModifyts(ModifytsValue);

		}
		if (element.hasAttribute(CREATEUSERID)) {
			String CreateuseridValue = element.getAttribute(CREATEUSERID);
			CreateuseridValue = CreateuseridValue == null ? " " : CreateuseridValue;
			setCreateuserid(CreateuseridValue);

		}
		if (element.hasAttribute(MODIFYUSERID)) {
			String ModifyuseridValue = element.getAttribute(MODIFYUSERID);
			ModifyuseridValue = ModifyuseridValue == null ? " " : ModifyuseridValue;
			setModifyuserid(ModifyuseridValue);

		}
		if (element.hasAttribute(CREATEPROGID)) {
			String CreateprogidValue = element.getAttribute(CREATEPROGID);
			CreateprogidValue = CreateprogidValue == null ? " " : CreateprogidValue;
			setCreateprogid(CreateprogidValue);

		}
		if (element.hasAttribute(MODIFYPROGID)) {
			String ModifyprogidValue = element.getAttribute(MODIFYPROGID);
			ModifyprogidValue = ModifyprogidValue == null ? " " : ModifyprogidValue;
			setModifyprogid(ModifyprogidValue);

		}
		// The Operation attribute becomes the DB action; readTaskTypesXML checks a child's action
		// against Delete.
		if (element.hasAttribute("Operation")) {
			setDBAction(element.getAttribute("Operation"));
		}
		if (element.hasAttribute("ValidateDeleteCascade")) {
			setValidateDeleteCascade(element.getBooleanAttribute("ValidateDeleteCascade"));
		}
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_SET_ATTRIBUTES, this);

	}
	public void setExtendedAttributes(YFCElement element) {
	}
	/**
	 * Copies every column through getters and setters. Reading may call loadRest on the other
	 * record, and only values that differ here set dirty bits and fire events. The DB context is
	 * copied only when the other one has one. Relations and the task type list are not copied.
	 */
	public void copyFrom(YFS_Batch_RuleBase other) {
		YFCDBContext ctx = other.getDBContext();
		if (ctx != null) {
			setDBContext(ctx);
		}
		String Batch_Rule_KeyValue = other.getBatch_Rule_Key();
		setBatch_Rule_Key(Batch_Rule_KeyValue);

		String Organization_CodeValue = other.getOrganization_Code();
		setOrganization_Code(Organization_CodeValue);

		long Max_TransactionsValue = other.getMax_Transactions();
		setMax_Transactions(Max_TransactionsValue);

		long Max_VolumeValue = other.getMax_Volume();
		setMax_Volume(Max_VolumeValue);

		long Max_TasksValue = other.getMax_Tasks();
		setMax_Tasks(Max_TasksValue);

		String Primary_Batch_ReferenceValue = other.getPrimary_Batch_Reference();
		setPrimary_Batch_Reference(Primary_Batch_ReferenceValue);

		String Separate_Multi_Area_BatchesValue = other.getSeparate_Multi_Area_Batches();
		setSeparate_Multi_Area_Batches(Separate_Multi_Area_BatchesValue);

		String Do_Not_Split_AttributeValue = other.getDo_Not_Split_Attribute();
		setDo_Not_Split_Attribute(Do_Not_Split_AttributeValue);

		String Equipment_TypeValue = other.getEquipment_Type();
		setEquipment_Type(Equipment_TypeValue);

		long LockidValue = other.getLockid();
		setLockid(LockidValue);

		YTimestamp CreatetsValue = other.getCreatets();
		// Cloned so that a later change to one record's timestamp cannot alter the other's.
		setCreatets((YTimestamp)(CreatetsValue == null ? null : CreatetsValue.clone()));

		YTimestamp ModifytsValue = other.getModifyts();
		setModifyts((YTimestamp)(ModifytsValue == null ? null : ModifytsValue.clone()));

		String CreateuseridValue = other.getCreateuserid();
		setCreateuserid(CreateuseridValue);

		String ModifyuseridValue = other.getModifyuserid();
		setModifyuserid(ModifyuseridValue);

		String CreateprogidValue = other.getCreateprogid();
		setCreateprogid(CreateprogidValue);

		String ModifyprogidValue = other.getModifyprogid();
		setModifyprogid(ModifyprogidValue);

	}
	/**
	 * Equal only when both records have non-null keys that match. A record with a null key is
	 * unequal to everything, including itself.
	 */
	public boolean equals(Object o) {
		if (o == null || !(o instanceof YFS_Batch_RuleBase)) {
			return false;
		}
		YFS_Batch_RuleBase other = (YFS_Batch_RuleBase) o;
		if (getBatch_Rule_Key() != null && other.getBatch_Rule_Key() != null) {
			return equals(getBatch_Rule_Key(), other.getBatch_Rule_Key());
		} else {
			return false;
		}
	}
	/**
	 * Builds a temporary record from the element's attributes, which runs its SET_ATTRIBUTES
	 * extension points, then compares keys. An element without BatchRuleKey therefore never
	 * matches.
	 */
	public boolean equals(YFCElement element) {
		YFS_Batch_Rule other = (YFS_Batch_Rule)YFS_Batch_Rule.newInstance(getDBContext());
		other.setAttributes(element);
		return equals(other);
	}

    /**
     * Uses the key's hash, consistent with equals. A null key falls back to the inherited hash.
     */
    public int hashCode() {
		if (getBatch_Rule_Key() != null) {
			return getBatch_Rule_Key().hashCode();
		} else {
			return super.hashCode();
		}
	}
	public YFCElement getXML(YFCDocument doc,YFCElement template) {
		return getXML(doc,template,BATCH_RULE_XMLNAME);
	}

	/**
	 * The BEFORE hook's data object is built only when that hook is implemented, and it is reused
	 * for the AFTER hook. Columns are written first. With no template, only TaskTypes are added;
	 * with a template, Organization, EquipmentType and TaskTypes children are added in template
	 * order, and other tags are ignored.
	 */
	public YFCElement getXML(YFCDocument doc,YFCElement template, String elementName) {
		YFCEPGetXMLContent epdata = null;
		if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_GET_XML) ) {
			epdata = new YFCEPGetXMLContent(this, doc, template);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_GET_XML, epdata);
		}

		YFCElement retVal = doc.createElement(elementName);
		getMyXML(retVal,template);
		if (template == null) {
			getTaskTypesXML(retVal,null);
		} else {
			Iterator i = template.getChildren();
			while (i.hasNext()) {
				YFCElement tmpNode = (YFCElement)i.next();
				String tagName = tmpNode.getTagName();
				if ("Organization".equals(tagName)) {
					getOrganizationXML(retVal,tmpNode);
				} else if ("EquipmentType".equals(tagName)) {
					getEquipmentTypeXML(retVal,tmpNode);
				} else if ("TaskTypes".equals(tagName)) {
					getTaskTypesXML(retVal,tmpNode);
				}
			}
		}

		// The stored extension element is emitted when there is no template or the template asks
		// for ExtnDataElement.
		if (getExtnDataElement() != null && (template == null || template.getChildElement("ExtnDataElement") != null)) {
			retVal.importNode(getExtnDataElement());
		}

		if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_GET_XML) ) {
			if (epdata == null) {
				epdata = new YFCEPGetXMLContent(this, doc, template);
			}
			// The AFTER hook may swap the result, so the returned element is read back from
			// epdata.
			epdata.retVal =retVal;
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_GET_XML, epdata);
			retVal = epdata.retVal;
		}
		return retVal;
	}

	/**
	 * Returns the purely local XML-representation of "this" object.
	 * This ignores all loadedFlags.
	 *
	 * @param doc The owner document object
	 */
	public YFCElement basicGetXML(YFCDocument doc) {
		YFCElement retVal = doc.createElement(BATCH_RULE_XMLNAME);
		// Getters are still called, so on a stored record any unloaded column passes through
		// loadRest before it is written.
		writeXML(retVal, null, null, true);
		return retVal;
	}

	/**
	 * Returns the purely local XML-representation of "this" object.
	 * This is different from basicGetXML in that unloaded attributes are not touched.
	 */
	public YFCElement basicGetLoadedXML(YFCDocument doc) {
		YFCElement retVal = doc.createElement(BATCH_RULE_XMLNAME);
		// Because writeXML skips clear bits, no loadRest is triggered here. For example, a record
		// with only bits 0 and 3 set yields just BatchRuleKey and MaxVolume.
		writeXML(retVal, null, null, false);
		return retVal;
	}

	protected void getMyXML(YFCElement retVal,YFCElement template) {
		// Writes columns requested by the template's attributes, or all of them when it has none,
		// loading them if needed.
		writeXML(retVal, null, template, true);
		if (template!=null) {
			Iterator i = template.getChildren();
			while (i.hasNext()) {
				YFCElement tmpNode = (YFCElement)i.next();
				String tagName = tmpNode.getTagName();
			}
		}
	}

	/**
	 * Loads the relation on first use. A null organization adds no child, and the nested template
	 * shapes the Organization element.
	 */
	protected void getOrganizationXML(YFCElement retVal,YFCElement template) {
		if (getOrganization() == null) {
			return;
		}
		YFCElement child =  getOrganization().getXML(retVal.getOwnerDocument(),template,"Organization");
		retVal.appendChild(child);

	}
	/**
	 * Same pattern as getOrganizationXML, under the tag EquipmentType.
	 */
	protected void getEquipmentTypeXML(YFCElement retVal,YFCElement template) {
		if (getEquipmentType() == null) {
			return;
		}
		YFCElement child =  getEquipmentType().getXML(retVal.getOwnerDocument(),template,"EquipmentType");
		retVal.appendChild(child);

	}
	/**
	 * Always appends a TaskTypes wrapper, even for an empty list. TotalNumberOfRecords is written
	 * when there is no template or the template carries that attribute. Each child is rendered
	 * with the template's TaskType child, which is null when there is no template.
	 */
	protected void getTaskTypesXML(YFCElement retVal,YFCElement template) {
		YFCElement listChild = retVal.getOwnerDocument().createElement("TaskTypes");
		retVal.appendChild(listChild);
		YFCElement TaskType = template == null ? null : template.getChildElement("TaskType",true);
        Collection col = getTaskTypeList();
		if (template==null || template.hasAttribute("TotalNumberOfRecords")) {
			listChild.setAttribute("TotalNumberOfRecords",col.size());
		}
		Iterator i = col.iterator();
		while ( i.hasNext()) {
			YFS_Task_TypeBase anObj = (YFS_Task_TypeBase) i.next();
			YFCElement child = anObj.getXML(listChild.getOwnerDocument(),TaskType,"TaskType");
			listChild.appendChild(child);
		}
	}

	/**
	 * includeAll holds when the template is null or has no attributes. Each column is then written
	 * if requested and either allowUnloaded is true or its loaded bit is set. For example, a
	 * template with only MaxTasks and allowUnloaded true yields just MaxTasks. Every caller in
	 * this class passes a null groupName.
	 */
	private void writeXML(YFCElement aElement, String groupName, YFCElement template, boolean allowUnloaded) {
		YFCElement element = aElement;

		// Include all attributes when the template is null or has no attributes
		boolean includeAll = false;
		Map amap = template == null ? null : template.getAttributes();
		if (amap == null || amap.size() == 0) {
			includeAll = true;
		}

		if (groupName == null) {
		// Set the attributes
			if ((includeAll || template.hasAttribute(BATCH_RULE_KEY)) && (allowUnloaded || loadedFlags.get(0))) {
				element.setAttribute(BATCH_RULE_KEY, getBatch_Rule_Key());
			}
			if ((includeAll || template.hasAttribute(ORGANIZATION_CODE)) && (allowUnloaded || loadedFlags.get(1))) {
				element.setAttribute(ORGANIZATION_CODE, getOrganization_Code());
			}
			if ((includeAll || template.hasAttribute(MAX_TRANSACTIONS)) && (allowUnloaded || loadedFlags.get(2))) {
				element.setAttribute(MAX_TRANSACTIONS, getMax_Transactions());
			}
			if ((includeAll || template.hasAttribute(MAX_VOLUME)) && (allowUnloaded || loadedFlags.get(3))) {
				element.setAttribute(MAX_VOLUME, getMax_Volume());
			}
			if ((includeAll || template.hasAttribute(MAX_TASKS)) && (allowUnloaded || loadedFlags.get(4))) {
				element.setAttribute(MAX_TASKS, getMax_Tasks());
			}
			if ((includeAll || template.hasAttribute(PRIMARY_BATCH_REFERENCE)) && (allowUnloaded || loadedFlags.get(5))) {
				element.setAttribute(PRIMARY_BATCH_REFERENCE, getPrimary_Batch_Reference());
			}
			if ((includeAll || template.hasAttribute(SEPARATE_MULTI_AREA_BATCHES)) && (allowUnloaded || loadedFlags.get(6))) {
				element.setAttribute(SEPARATE_MULTI_AREA_BATCHES, getSeparate_Multi_Area_Batches());
			}
			if ((includeAll || template.hasAttribute(DO_NOT_SPLIT_ATTRIBUTE)) && (allowUnloaded || loadedFlags.get(7))) {
				element.setAttribute(DO_NOT_SPLIT_ATTRIBUTE, getDo_Not_Split_Attribute());
			}
			if ((includeAll || template.hasAttribute(EQUIPMENT_TYPE)) && (allowUnloaded || loadedFlags.get(8))) {
				element.setAttribute(EQUIPMENT_TYPE, getEquipment_Type());
			}
			if ((includeAll || template.hasAttribute(LOCKID)) && (allowUnloaded || loadedFlags.get(9))) {
				element.setAttribute(LOCKID, getLockid());
			}
			if ((includeAll || template.hasAttribute(CREATETS)) && (allowUnloaded || loadedFlags.get(10))) {
				element.setAttribute(CREATETS, getCreatets());
			}
			if ((includeAll || template.hasAttribute(MODIFYTS)) && (allowUnloaded || loadedFlags.get(11))) {
				element.setAttribute(MODIFYTS, getModifyts());
			}
			if ((includeAll || template.hasAttribute(CREATEUSERID)) && (allowUnloaded || loadedFlags.get(12))) {
				element.setAttribute(CREATEUSERID, getCreateuserid());
			}
			if ((includeAll || template.hasAttribute(MODIFYUSERID)) && (allowUnloaded || loadedFlags.get(13))) {
				element.setAttribute(MODIFYUSERID, getModifyuserid());
			}
			if ((includeAll || template.hasAttribute(CREATEPROGID)) && (allowUnloaded || loadedFlags.get(14))) {
				element.setAttribute(CREATEPROGID, getCreateprogid());
			}
			if ((includeAll || template.hasAttribute(MODIFYPROGID)) && (allowUnloaded || loadedFlags.get(15))) {
				element.setAttribute(MODIFYPROGID, getModifyprogid());
			}
		} else {
			YFCElement el = element.getOwnerDocument().createElement(groupName);
			element.appendChild(el);
			element = el;
		}
	}

	/**
	 * The clone must come first: it captures the state before the read, while setAttributes and
	 * the relation readers then change this object. The relation readers put each related object's
	 * earlier state into the snapshot. The snapshot is returned.
	 */
	public final YFS_Batch_RuleBase basicReadXML(YFCElement element) {
		YFS_Batch_RuleBase retVal = (YFS_Batch_RuleBase)clone();
		setAttributes(element);
		readOrganizationXML(element,retVal);
		readEquipmentTypeXML(element,retVal);
		readTaskTypesXML(element,retVal);
		readExtnDataElement(element);
		return retVal;
	}


	/**
	 * Returns the pre-read snapshot, which the AFTER hook also receives as the old value.
	 */
	public YFS_Batch_Rule readXML(YFCElement element) {
		if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_READ_XML)) {
			YFCEPReadXMLContent epdata = 	new YFCEPReadXMLContent(this, element, null);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_READ_XML, epdata);
		}
		YFS_Batch_Rule oldVal = (YFS_Batch_Rule)basicReadXML(element);

		if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_READ_XML)) {
			YFCEPReadXMLContent epdata = 	new YFCEPReadXMLContent(this, element, oldVal);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_READ_XML, epdata);
		}

		return oldVal;
	}
	public final void customReadXML(YFCElement element) {
	}


	/**
	 * Acts only when an Organization child exists. An existing organization, loaded lazily, is
	 * updated in place, and its prior state from readXML goes into the snapshot. With none, a new
	 * instance is filled from the XML. Either way this record then holds the updated object.
	 */
	protected void readOrganizationXML(YFCElement element,YFS_Batch_RuleBase retVal) {
		YFCElement OrganizationElement = element.getChildElement("Organization");
		if (OrganizationElement != null) {
			YFS_Organization organization = getOrganization();
			YFS_Organization newOrganization= null;
			if (organization == null) {
				newOrganization = YFS_Organization.newInstance(getDBContext());
				newOrganization.readXML(OrganizationElement);
			} else {
				YFS_Organization temp = organization.readXML(OrganizationElement);
				newOrganization = organization;
				retVal.organizationLoaded = true;
				retVal.organization = temp;
			}
			setOrganization(newOrganization);
		}

	}
	/**
	 * Same merge as readOrganizationXML for the EquipmentType child.
	 */
	protected void readEquipmentTypeXML(YFCElement element,YFS_Batch_RuleBase retVal) {
		YFCElement EquipmentTypeElement = element.getChildElement("EquipmentType");
		if (EquipmentTypeElement != null) {
			YFS_Equipment_Type equipmentType = getEquipmentType();
			YFS_Equipment_Type newEquipmentType= null;
			if (equipmentType == null) {
				newEquipmentType = YFS_Equipment_Type.newInstance(getDBContext());
				newEquipmentType.readXML(EquipmentTypeElement);
			} else {
				YFS_Equipment_Type temp = equipmentType.readXML(EquipmentTypeElement);
				newEquipmentType = equipmentType;
				retVal.equipmentTypeLoaded = true;
				retVal.equipmentType = temp;
			}
			setEquipmentType(newEquipmentType);
		}

	}
	/**
	 * Merges TaskType children into the loaded list. Matched stored children are updated in place
	 * and their prior state goes to oldList; unmatched ones are appended as new children. Example:
	 * stored A and B, XML lists A and a new C with Reset true. A is updated, C appended, B removed
	 * into the deleted list, and oldList holds A's snapshot and B. Without Reset, B stays and only
	 * children whose action is Delete are removed.
	 */
	protected void readTaskTypesXML(YFCElement element,YFS_Batch_RuleBase retVal) {
		//add children
        YFCElement TaskTypeListElement = element.getChildElement("TaskTypes");
        if (TaskTypeListElement != null) {
			boolean resetFlag = TaskTypeListElement.getBooleanAttribute("Reset");
			List deletedItems = resetFlag ? new ArrayList() : null;
			List newList = getTaskTypeList();
			List oldList = new ArrayList();
			Set oldKeySet = new HashSet();
			Iterator i = TaskTypeListElement.getChildren();
			while(i.hasNext()) {
				YFCElement TaskTypeElement = (YFCElement)i.next();
				// Every child element, even one with another tag, is stamped with this rule's key
				// before matching, which changes the caller's input element.
				TaskTypeElement.setAttribute("BatchRuleKey", getBatch_Rule_Key());
				if (TaskTypeElement.getTagName().equals("TaskType")) {
					YFS_Task_Type TaskType = null;
					Iterator j = newList.iterator();
					while ( j.hasNext() ) {
						YFS_Task_Type temp = (YFS_Task_Type)j.next();
						// Only stored children are candidates; the first whose equals against the
						// element is true wins.
						if ( !temp.isNewRecord() && temp.equals(TaskTypeElement) ) {
							TaskType = temp;
							break;
						}
					}
					if(TaskType!= null) {
						oldList.add(TaskType.readXML(TaskTypeElement));
						oldKeySet.add(TaskType.getPrimaryKey());
					} else {
						TaskType= YFS_Task_Type.newInstance(getDBContext());
						TaskType.setBatchRule((YFS_Batch_Rule)this);
						TaskType.readXML(TaskTypeElement);
						newList.add(TaskType);
					}
				}
			}
			// 1) Check all records to be deleted
			// 2) Add old records into oldList
			Iterator i1 = newList.iterator();
			while ( i1.hasNext() ) {
				YFS_Task_Type temp = (YFS_Task_Type) i1.next();
				// Every child remaining in the list is validated, whether or not the XML mentioned
				// it.
				temp.validateYFCEntity("Task_Type");
				if ( !temp.isNewRecord() && ( !oldKeySet.contains(temp.getPrimaryKey()) ) ) {
					if (resetFlag) {
						// Implicit delete
						i1.remove();
						deletedItems.add(temp);
					}
					// Stored children that the XML did not mention go to the snapshot list whether
					// or not Reset removed them.
					oldList.add(temp);
				}
				// With Reset true this step is skipped, so a Delete action alone does not remove a
				// child in that mode.
				if ( !resetFlag && ("Delete".equals(temp.getDBAction())) ) {
					i1.remove();
					if ( deletedItems == null ) {
						deletedItems = new ArrayList();
					}
					deletedItems.add(temp);
				}
			}
			// Stays null when nothing was removed and Reset was false; getDeletedTaskTypeList then
			// returns an empty list.
			deletedTaskTypeList = deletedItems;
			retVal.setTaskTypeList(oldList);
			setTaskTypeList(newList);
        }

	}
	/**
	 * Long columns are returned autoboxed as Long, matching getAttributeType. An unknown name
	 * returns null.
	 */
	public Object getAttrForXMLName(String attrName) {
		if (BATCH_RULE_KEY.equals(attrName)) { return getBatch_Rule_Key(); }
		if (ORGANIZATION_CODE.equals(attrName)) { return getOrganization_Code(); }
		if (MAX_TRANSACTIONS.equals(attrName)) { return getMax_Transactions(); }
		if (MAX_VOLUME.equals(attrName)) { return getMax_Volume(); }
		if (MAX_TASKS.equals(attrName)) { return getMax_Tasks(); }
		if (PRIMARY_BATCH_REFERENCE.equals(attrName)) { return getPrimary_Batch_Reference(); }
		if (SEPARATE_MULTI_AREA_BATCHES.equals(attrName)) { return getSeparate_Multi_Area_Batches(); }
		if (DO_NOT_SPLIT_ATTRIBUTE.equals(attrName)) { return getDo_Not_Split_Attribute(); }
		if (EQUIPMENT_TYPE.equals(attrName)) { return getEquipment_Type(); }
		if (LOCKID.equals(attrName)) { return getLockid(); }
		if (CREATETS.equals(attrName)) { return getCreatets(); }
		if (MODIFYTS.equals(attrName)) { return getModifyts(); }
		if (CREATEUSERID.equals(attrName)) { return getCreateuserid(); }
		if (MODIFYUSERID.equals(attrName)) { return getModifyuserid(); }
		if (CREATEPROGID.equals(attrName)) { return getCreateprogid(); }
		if (MODIFYPROGID.equals(attrName)) { return getModifyprogid(); }
		return null;
	}

	/**
	 * Long columns are set only when o is a Long; an Integer 5 for MaxTasks, for example, is
	 * ignored. String and timestamp casts throw ClassCastException on other types. Unknown names
	 * do nothing.
	 */
	public void setAttrForXMLName(String attrName, Object o) {
		if (BATCH_RULE_KEY.equals(attrName)) { setBatch_Rule_Key((String) o); return;}
		if (ORGANIZATION_CODE.equals(attrName)) { setOrganization_Code((String) o); return;}
		if (MAX_TRANSACTIONS.equals(attrName) && o instanceof Long) { setMax_Transactions(((Long) o).longValue()); return;	}
		if (MAX_VOLUME.equals(attrName) && o instanceof Long) { setMax_Volume(((Long) o).longValue()); return;	}
		if (MAX_TASKS.equals(attrName) && o instanceof Long) { setMax_Tasks(((Long) o).longValue()); return;	}
		if (PRIMARY_BATCH_REFERENCE.equals(attrName)) { setPrimary_Batch_Reference((String) o); return;}
		if (SEPARATE_MULTI_AREA_BATCHES.equals(attrName)) { setSeparate_Multi_Area_Batches((String) o); return;}
		if (DO_NOT_SPLIT_ATTRIBUTE.equals(attrName)) { setDo_Not_Split_Attribute((String) o); return;}
		if (EQUIPMENT_TYPE.equals(attrName)) { setEquipment_Type((String) o); return;}
		if (LOCKID.equals(attrName) && o instanceof Long) { setLockid(((Long) o).longValue()); return;	}
		if (CREATETS.equals(attrName)) { setCreatets((YTimestamp) o); return;	}
		if (MODIFYTS.equals(attrName)) { setModifyts((YTimestamp) o); return;	}
		if (CREATEUSERID.equals(attrName)) { setCreateuserid((String) o); return;}
		if (MODIFYUSERID.equals(attrName)) { setModifyuserid((String) o); return;}
		if (CREATEPROGID.equals(attrName)) { setCreateprogid((String) o); return;}
		if (MODIFYPROGID.equals(attrName)) { setModifyprogid((String) o); return;}
	}
	/**
	 * getMyAudit writes the toString of this class into DataType, for example "class
	 * java.lang.Long" for MaxTasks. An unknown name returns null.
	 */
	public static Class getAttributeType(String attrName) {
		if (BATCH_RULE_KEY.equals(attrName)) { return String.class;}
		if (ORGANIZATION_CODE.equals(attrName)) { return String.class;}
		if (MAX_TRANSACTIONS.equals(attrName)) { return Long.class;}
		if (MAX_VOLUME.equals(attrName)) { return Long.class;}
		if (MAX_TASKS.equals(attrName)) { return Long.class;}
		if (PRIMARY_BATCH_REFERENCE.equals(attrName)) { return String.class;}
		if (SEPARATE_MULTI_AREA_BATCHES.equals(attrName)) { return String.class;}
		if (DO_NOT_SPLIT_ATTRIBUTE.equals(attrName)) { return String.class;}
		if (EQUIPMENT_TYPE.equals(attrName)) { return String.class;}
		if (LOCKID.equals(attrName)) { return Long.class;}
		if (CREATETS.equals(attrName)) { return YTimestamp.class;}
		if (MODIFYTS.equals(attrName)) { return YTimestamp.class;}
		if (CREATEUSERID.equals(attrName)) { return String.class;}
		if (MODIFYUSERID.equals(attrName)) { return String.class;}
		if (CREATEPROGID.equals(attrName)) { return String.class;}
		if (MODIFYPROGID.equals(attrName)) { return String.class;}
		return null;
	}
	/** Subclasses may override this method to filter the records returned.
	 */
	public YFS_Batch_Rule applyRecordFilter(YFCDBContext ctx, YFS_Batch_Rule anObject) {
		return anObject;
	}

	/**
	 * Clones an existing object and returns a new object with the same values.
	 * @return Object
	 */
	public Object clone() {
		try {
			YFS_Batch_RuleBase obj = (YFS_Batch_RuleBase) super.clone();
			cloneFields(obj);
			return obj;
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}

	/**
	 * The copy is of this class itself, not the reflected subclass, and carries the new-record
	 * flag, context and columns but no relations.
	 */
	public final YFS_Batch_RuleBase getBaseCopy() {
		YFS_Batch_RuleBase obj = new YFS_Batch_RuleBase();
		obj.setNewRecord(isNewRecord());
		obj.setDBContext(getDBContext());
		cloneFields(obj);
		return obj;
	}

	/**
	 * The BitSets and timestamps are cloned because they are mutable; Strings and longs are shared
	 * as they are.
	 */
	private final void cloneFields(YFS_Batch_RuleBase obj) {
		obj.flags = (BitSet) flags.clone();
		obj.loadedFlags = (BitSet) loadedFlags.clone();

		obj.batch_Rule_Key = this.batch_Rule_Key;
		obj.organization_Code = this.organization_Code;
		obj.max_Transactions = this.max_Transactions;
		obj.max_Volume = this.max_Volume;
		obj.max_Tasks = this.max_Tasks;
		obj.primary_Batch_Reference = this.primary_Batch_Reference;
		obj.separate_Multi_Area_Batches = this.separate_Multi_Area_Batches;
		obj.do_Not_Split_Attribute = this.do_Not_Split_Attribute;
		obj.equipment_Type = this.equipment_Type;
		obj.lockid = this.lockid;
		obj.createts = this.createts == null ? null : (YTimestamp) this.createts.clone();
		obj.modifyts = this.modifyts == null ? null : (YTimestamp) this.modifyts.clone();
		obj.createuserid = this.createuserid;
		obj.modifyuserid = this.modifyuserid;
		obj.createprogid = this.createprogid;
		obj.modifyprogid = this.modifyprogid;

	}

	/**
	 * Dirty bits are left as they are here; this method only brackets the home's update with
	 * extension points.
	 */
	public void update() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_UPDATE, this);
 		YFS_Batch_RuleDBHome.getInstance().update(getDBContext(), this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_UPDATE, this);
	}

	public void updateRecursive() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_UPDATE_RECURSIVE, this);
 		YFS_Batch_RuleDBHome.getInstance().updateRecursive(getDBContext(), this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_UPDATE_RECURSIVE, this);
	}

	/**
	 * Same home call path with no extension points.
	 */
	public void updateNoCheck() {
 		YFS_Batch_RuleDBHome.getInstance().updateNoCheck(getDBContext(), this);
	}

	public void insert() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_INSERT, this);
		YFS_Batch_RuleDBHome.getInstance().insert(getDBContext(), this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_INSERT, this);
	}

	/**
	 * Data security extensions run after the BEFORE hook and before the row is written.
	 */
	public void insertNoKeyGen() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_INSERT_NO_KEY_GEN, this);
			invokeDataSecurityExtensions(getDBContext(), "beforeInsert");
		YFS_Batch_RuleDBHome.getInstance().insertNoKeyGen(getDBContext(), this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_INSERT_NO_KEY_GEN, this);
	}

	/**
	 * An exception from validateDelete stops the method before the home's delete runs.
	 */
	public void deleteRecursive() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_DELETE_RECURSIVE, this);
		validateDelete();
 		YFS_Batch_RuleDBHome.getInstance().deleteRecursive(getDBContext(), this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_DELETE_RECURSIVE, this);
	}

	public void deleteNoCheck() {
 		YFS_Batch_RuleDBHome.getInstance().deleteNoCheck(getDBContext(), this);
	}

	/**
	 * Unlike deleteRecursive, this does not call validateDelete.
	 */
	public void delete() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_DELETE, this);
 		YFS_Batch_RuleDBHome.getInstance().delete(getDBContext(), this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_DELETE, this);
	}

	/**
	 * Has no checks of its own; only the two extension points run.
	 */
	public void validateDelete() throws YFCDBException {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_VALIDATE_DELETE, this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_VALIDATE_DELETE, this);
	}

	/**
	 * bAuditAllAttr chooses between all 16 audit names and the names changed since the
	 * AuditCheckpoint checkpoint. An empty choice returns a bare element carrying only AuditType.
	 * Example: only MaxTasks changed from 10 to 20, giving one Attribute with Name MaxTasks,
	 * OldValue 10, NewValue 20 and DataType "class java.lang.Long".
	 */
	public YFCElement getMyAudit(YFCDocument doc,String sElementName, String sModificationType, boolean bAuditAllAttr)
	{
		String name = "Name";
		String dataType = "DataType";
		String value = "Value";
		String elementName = sElementName;

		String[] sAuditedAttr = null;
		Set cFullAuditedAttr = getAuditXMLAttributeNames();
		if ( bAuditAllAttr )
		{
			Set cAuditedAttr = cFullAuditedAttr;

			sAuditedAttr = new String[cAuditedAttr.size()];
			cAuditedAttr.toArray(sAuditedAttr);
		}
		else
		{
			Set cAuditedAttr = getChangedAttributesForAudit("AuditCheckpoint");
			sAuditedAttr = new String[cAuditedAttr.size()];
			cAuditedAttr.toArray(sAuditedAttr);
		}

		if (YFCCommon.isVoid(elementName))
		{
			elementName = "AuditDetail";
		}

		YFCElement eAuditDetail = doc.createElement(elementName);
		eAuditDetail.setAttribute("AuditType", "BatchRule");
		if ((sAuditedAttr == null) || (sAuditedAttr.length == 0))
		{
			return eAuditDetail;
		}


		YFCElement ids = eAuditDetail.createChild("IDs");

		YFCElement id = null;

		id = ids.createChild("ID");
		id.setAttribute(name, BATCH_RULE_KEY);
		// The Object cast selects String.valueOf(Object), so a null key is written as "null"
		// instead of failing.
		id.setAttribute(value, String.valueOf((Object) getValue(BATCH_RULE_KEY)));
		id.setAttribute(dataType, getAttributeType(BATCH_RULE_KEY).toString());
		YFCElement attributes = eAuditDetail.createChild("Attributes");

		for (int i = 0; i < sAuditedAttr.length; i++)
		{
			String sAttr = sAuditedAttr[i];
			// Drops any changed name that is not in the audit set.
			if (cFullAuditedAttr.contains(sAttr))
			{
				YFCElement attribute = attributes.createChild("Attribute");
				// OldValue is omitted when there is no old value at the checkpoint, while NewValue
				// is always written.
				Object sOldVal = getOldValue("AuditCheckpoint", sAttr);
				if (sOldVal != null)
				{
					attribute.setAttribute("OldValue", String.valueOf(sOldVal));
				}
				attribute.setAttribute("NewValue", String.valueOf((Object) getValue(sAttr)));

				if (!YFCCommon.isVoid(sModificationType))
				{
					attribute.setAttribute("ModificationType", sModificationType);
				}
				attribute.setAttribute("DataType", getAttributeType(sAttr).toString());
				if (sAttr.startsWith("Extn"))
				{
					sAttr = sAttr.substring(5);
					attribute.setAttribute("Extended", "Y");
				}
				attribute.setAttribute("Name", sAttr);
			}
		}
		return eAuditDetail;
	}

	public Set getChangedAttributesForAudit(String sCheckPointId)
	{
		return getChangedAttributes(sCheckPointId);
	}
	/**
	 * No hang-off tables are audited here: the flag stays false, so the element is never appended
	 * and the result is false.
	 */
	public boolean getAuditForHangoffTables(YFCElement retVal, String sElementName, boolean bAuditAllAttr)
	{
		String elementName = sElementName;
		boolean bAuditGenearated = false;
		YFCDocument doc = retVal.getOwnerDocument();
		YFCElement el = doc.createElement("CustomAuditDetails");
		if (YFCCommon.isVoid(elementName))
		{
			elementName = "AuditDetail";
		}
		if (bAuditGenearated)
		{
			retVal.appendChild(el);
		}
		return bAuditGenearated;
	}


	public boolean isAudited() {
		return true;
	}

	/**
	 * Method getAuditReferences.
	 * @return String[]
	 */
	public String[] getAuditReferences() {
		// Empty because no reference attributes are audited for this entity.
		String[] refNames = new String[]{
		};
        return refNames;
	}

	/**
	 * The XML snapshot is built before the home purges the row, so it holds the values before
	 * removal. The bare template has no attributes and no children, so all columns are written but
	 * no relations, task types or extension element.
	 */
	public void purge(YFCDocument doc, YFCElement retVal) {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_PURGE, this);
		YFCElement template = doc.createElement(BATCH_RULE_XMLNAME);
		YFCElement ePurge = getXML(doc,template, "Purge");
		// Marks the purged element with its table code so the output identifies its source table.
		ePurge.setAttribute("TableName", getTableCode());
 		YFS_Batch_RuleDBHome.getInstance().purge(getDBContext(), this);
		retVal.appendChild(ePurge);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_PURGE, this);
	}

	public void restore() {

	}
	/**
	 * Checks if any of the entities hanging off of this table is changed.
	 * @return true if any entities are changed.
	 */
	public boolean hasAnyHangoffChanged()
	{
		boolean isAnyChanged = false;
		return isAnyChanged;
	}

	/**
	 * @return true if the object is from the History table
	 */
	public boolean isHistory()
	{
		return false;
	}

	/**
	 * Every lazy getter and setter funnels here when its loaded bit is clear on a stored record.
	 */
	protected void loadRest() {
 		YFS_Batch_RuleDBHome.getInstance().loadRest(this);
	}

	/**
	 * Reads fields directly, so no loadRest runs and unloaded fields stay null. Key, code and rule
	 * columns are interned only when no longer than the inherited internThreshold; the four user
	 * and program id columns are always interned.
	 */
	public void internStrings() {
		if ( batch_Rule_Key != null && batch_Rule_Key.length() <= internThreshold ) {
			batch_Rule_Key = batch_Rule_Key.intern();
		}
		if ( organization_Code != null && organization_Code.length() <= internThreshold ) {
			organization_Code = organization_Code.intern();
		}
		if ( primary_Batch_Reference != null && primary_Batch_Reference.length() <= internThreshold ) {
			primary_Batch_Reference = primary_Batch_Reference.intern();
		}
		if ( separate_Multi_Area_Batches != null && separate_Multi_Area_Batches.length() <= internThreshold ) {
			separate_Multi_Area_Batches = separate_Multi_Area_Batches.intern();
		}
		if ( do_Not_Split_Attribute != null && do_Not_Split_Attribute.length() <= internThreshold ) {
			do_Not_Split_Attribute = do_Not_Split_Attribute.intern();
		}
		if ( equipment_Type != null && equipment_Type.length() <= internThreshold ) {
			equipment_Type = equipment_Type.intern();
		}
		if ( createuserid != null ) {
			createuserid = createuserid.intern();
		}
		if ( modifyuserid != null ) {
			modifyuserid = modifyuserid.intern();
		}
		if ( createprogid != null ) {
			createprogid = createprogid.intern();
		}
		if ( modifyprogid != null ) {
			modifyprogid = modifyprogid.intern();
		}
	}

	/**
	 * Uses the context passed in rather than the record's own context.
	 */
	public void addToBatch(YFCDBContext ctx) throws YFCDBException {
		YFS_Batch_RuleDBHome.getInstance().addToBatch(ctx, this);
	}

	/**
	 * Like addToBatch, runs with the given context.
	 */
	public void executeBatch(YFCDBContext ctx) throws YFCDBException {
		YFS_Batch_RuleDBHome.getInstance().executeBatch(ctx, this);
	}

	/**
	 * Returns the same constant for every instance, whatever its fields hold.
	 */
	public int getObjectSize() {
		int size = 0;
		size = size + 739;
		return size;
	}

}
