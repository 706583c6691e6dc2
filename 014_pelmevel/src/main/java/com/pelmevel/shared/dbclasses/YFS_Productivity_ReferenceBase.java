/*
 * Holds one row of the productivity reference table as a lazily loaded entity with change
 * tracking. Each of the twelve columns has a getter and a setter that share two 12-bit sets:
 * loadedFlags marks which columns are filled, and flags marks which have been changed. On a stored
 * row, a getter or setter calls loadRest when its loaded bit is clear, and a setter that changes a
 * value sets both bits and fires a property change event. XML comes in through setAttributes and
 * readXML and goes out through getXML, getMyXML and writeXML, with an optional ProductivityType
 * child that is fetched on first use by a three-column query. Each persistence call delegates to
 * the DB home singleton, and most of them are wrapped in before and after extension point hooks.
 */
package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Productivity_Reference;
import com.pelmevel.shared.dbi.YFS_Productivity_Reference;
import com.pelmevel.shared.dbi.YFS_Productivity_Type;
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

import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**

 *	a DB Class.
 *
 */

public class YFS_Productivity_ReferenceBase
 extends YFCEntity implements Cloneable, IYFS_Productivity_Reference, IObjectSize {

	/**
	 * Static form of the table name, so it can be read without an instance; purge writes it as the
	 * TableName attribute of the Purge element.
	 */
	public static String getTableCode() {
		return "YFS_PRODUCTIVITY_REFERENCE";
	}

	public String getTableName() {
		return "YFS_PRODUCTIVITY_REFERENCE";
	}

	boolean updateInProgress = false;
	boolean updateHangoffInProgress = false;

	/**
	 * Default root element name used by getXML, basicGetXML, basicGetLoadedXML and purge. It is
	 * also what getXMLGroup returns for attributes whose group is the NULL_XML_GROUP sentinel. Its
	 * text is the same as the PRODUCTIVITY_REFERENCE attribute name.
	 */
	public static final String PRODUCTIVITY_REFERENCE_XMLNAME = "ProductivityReference";
	/**
	 * Extension point keys that YFCExtensionPointRegistry looks up. The operations below pass the
	 * BEFORE key before their work and the AFTER key after it, each with this entity or an XML
	 * content holder as data.
	 */
	public static final String EP_BEFORE_DELETE = "dbclasses.YFS_Productivity_Reference.BEFORE_DELETE";
	public static final String EP_AFTER_DELETE = "dbclasses.YFS_Productivity_Reference.AFTER_DELETE";
	public static final String EP_BEFORE_DELETE_RECURSIVE = "dbclasses.YFS_Productivity_Reference.BEFORE_DELETE_RECURSIVE";
	public static final String EP_AFTER_DELETE_RECURSIVE = "dbclasses.YFS_Productivity_Reference.AFTER_DELETE_RECURSIVE";
	public static final String EP_BEFORE_GET_XML = "dbclasses.YFS_Productivity_Reference.BEFORE_GET_XML";
	public static final String EP_AFTER_GET_XML = "dbclasses.YFS_Productivity_Reference.AFTER_GET_XML";
	public static final String EP_BEFORE_INSERT = "dbclasses.YFS_Productivity_Reference.BEFORE_INSERT";
	public static final String EP_AFTER_INSERT = "dbclasses.YFS_Productivity_Reference.AFTER_INSERT";
	public static final String EP_BEFORE_INSERT_NO_KEY_GEN = "dbclasses.YFS_Productivity_Reference.BEFORE_INSERT_NO_KEY_GEN";
	public static final String EP_AFTER_INSERT_NO_KEY_GEN = "dbclasses.YFS_Productivity_Reference.AFTER_INSERT_NO_KEY_GEN";
	public static final String EP_BEFORE_PURGE = "dbclasses.YFS_Productivity_Reference.BEFORE_PURGE";
	public static final String EP_AFTER_PURGE = "dbclasses.YFS_Productivity_Reference.AFTER_PURGE";
	public static final String EP_BEFORE_READ_XML = "dbclasses.YFS_Productivity_Reference.BEFORE_READ_XML";
	public static final String EP_AFTER_READ_XML = "dbclasses.YFS_Productivity_Reference.AFTER_READ_XML";
	public static final String EP_BEFORE_SET_ATTRIBUTES = "dbclasses.YFS_Productivity_Reference.BEFORE_SET_ATTRIBUTES";
	public static final String EP_AFTER_SET_ATTRIBUTES = "dbclasses.YFS_Productivity_Reference.AFTER_SET_ATTRIBUTES";
	public static final String EP_BEFORE_GET_ATTRIBUTES = "dbclasses.YFS_Productivity_Reference.BEFORE_GET_ATTRIBUTES";
	public static final String EP_AFTER_GET_ATTRIBUTES = "dbclasses.YFS_Productivity_Reference.AFTER_GET_ATTRIBUTES";
	public static final String EP_BEFORE_UPDATE = "dbclasses.YFS_Productivity_Reference.BEFORE_UPDATE";
	public static final String EP_AFTER_UPDATE = "dbclasses.YFS_Productivity_Reference.AFTER_UPDATE";
	public static final String EP_BEFORE_UPDATE_RECURSIVE = "dbclasses.YFS_Productivity_Reference.BEFORE_UPDATE_RECURSIVE";
	public static final String EP_AFTER_UPDATE_RECURSIVE = "dbclasses.YFS_Productivity_Reference.AFTER_UPDATE_RECURSIVE";
	public static final String EP_BEFORE_VALIDATE_DELETE = "dbclasses.YFS_Productivity_Reference.BEFORE_VALIDATE_DELETE";
	public static final String EP_AFTER_VALIDATE_DELETE = "dbclasses.YFS_Productivity_Reference.AFTER_VALIDATE_DELETE";

	public static final String EP_BEFORE_SET_BEAN = "dbclasses.YFS_Productivity_Reference.BEFORE_SET_BEAN";
	public static final String EP_AFTER_SET_BEAN = "dbclasses.YFS_Productivity_Reference.AFTER_SET_BEAN";
	public static final String EP_BEFORE_GET_BEAN = "dbclasses.YFS_Productivity_Reference.BEFORE_GET_BEAN";
	public static final String EP_AFTER_GET_BEAN = "dbclasses.YFS_Productivity_Reference.AFTER_GET_BEAN";
	/**
	 * XML attribute names of the twelve columns. Their order here matches bit indices 0 to 11 in
	 * flags and loadedFlags, and they are also the property names in change events.
	 */
	public static final String PRODUCTIVITY_REFERENCE_KEY = "ProductivityReferenceKey";
	public static final String ORGANIZATION_CODE = "OrganizationCode";
	public static final String PRODUCTIVITY_TYPE = "ProductivityType";
	public static final String EQUIPMENT_TYPE = "EquipmentType";
	public static final String PRODUCTIVITY_REFERENCE = "ProductivityReference";
	public static final String LOCKID = "Lockid";
	public static final String CREATETS = "Createts";
	public static final String MODIFYTS = "Modifyts";
	public static final String CREATEUSERID = "Createuserid";
	public static final String MODIFYUSERID = "Modifyuserid";
	public static final String CREATEPROGID = "Createprogid";
	public static final String MODIFYPROGID = "Modifyprogid";
	public String getEntityMetaName() {
		return "Productivity_Reference";
	}

	public String getEntityClassName() {
		return "YFS_Productivity_Reference";
	}

	/**
	 * The DB home singleton does the actual SQL work; update, insert, delete, purge, loadRest and
	 * the batch methods all delegate to it.
	 */
	public YFCEntityDBHome getDBHomeInstance() {
		return YFS_Productivity_ReferenceDBHome.getInstance();
	}

	// loadedFlags is used to differentiate between partially loaded
	// rows and complete rows.
	BitSet loadedFlags = new BitSet(12);
	/**
	 * Returns the live BitSet, not a copy, so a caller that sets or clears bits changes whether
	 * this row's getters call loadRest.
	 */
	public BitSet getLoadedFlags() { return loadedFlags; }

	/**
	 * BitSet which determines which attributes have changed
	 */
	BitSet flags = new BitSet(12);

	/**
	 * Sets or clears all twelve change bits at once; after setFlags(false), hasChanged returns
	 * false until a setter actually changes a value.
	 */
	public void setFlags(boolean value) {
		for (int i = 0; i < 12; i++) {
			if (value) {
				flags.set(i);
			} else {
				flags.clear(i);
			}
		}
	}

	/**
	 * setLoadedFlags(true) marks every column as filled, so no getter or setter calls loadRest;
	 * false makes the next access on a stored row call loadRest.
	 */
	public void setLoadedFlags(boolean value) {
		for (int i = 0; i < 12; i++) {
			if (value) {
				loadedFlags.set(i);
			} else {
				loadedFlags.clear(i);
			}
		}
	}

	/**
	 * True as soon as any of bits 0 to 11 is set; only the setters, setFlags and a clone's copied
	 * bits can set them.
	 */
	public boolean hasChanged() {
		for (int i = 0; i < 12; i++) {
			if (flags.get(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates an instance whose DB context stays null until setDBContext is called.
	 */
	public static YFS_Productivity_Reference newInstance() {
		return newInstance(null);
	}

	/**
	 * Creates the concrete implementation class reflectively by its fixed name, so that class must
	 * be loadable and have a public no-argument constructor. A missing class, failed constructor
	 * or failed cast is wrapped in a YFCException.
	 */
	public static YFS_Productivity_Reference newInstance(YFCDBContext ctx) {
        YFS_Productivity_Reference retVal = null;

        try {
			retVal = (YFS_Productivity_Reference) Class.forName("com.pelmevel.ysc.customdb.YFS_Productivity_ReferenceImpl").newInstance();
		}
		catch(Exception ex) {
			throw new YFCException(ex);
		}

		// Marking the row as new makes every getter and setter skip loadRest, because there is no
		// stored row to read yet.
		retVal.setNewRecord(true);
		retVal.setDBContext(ctx);
		return retVal;
	}

	// Generate XML.............................................................

	private static Map attributeGroupMap = new HashMap();
	/**
	 * Holds the same twelve keys as attributeGroupMap; getMyAudit uses its key set as the full
	 * list of audited attribute names.
	 */
	private static Map auditAttributeGroupMap = new HashMap();
	/**
	 * Sentinel group value for attributes that belong to no named group. It is not a String, so
	 * group filters that test instanceof String skip it.
	 */
	private static Object NULL_XML_GROUP = new Object();
	/**
	 * Returns the shared static map itself, so changes made by a caller affect every instance.
	 */
	public static Map  getAttributeGroupMap() { return attributeGroupMap; }
	/**
	 * There are no extended attributes, so this returns null rather than an empty map;
	 * getXMLExtendedAttributeNames and getVisibleXMLExtendedAttributeNames do the same.
	 */
	public static Map getExtendAttributeGroupMap() {
		return null;
	}
	public static Set getXMLAttributeNames() { return attributeGroupMap.keySet(); }
	public static Set getXMLExtendedAttributeNames() { return null; }
	public static Set getAuditXMLAttributeNames() { return auditAttributeGroupMap.keySet(); }
	/**
	 * A name mapped to the sentinel yields the root element name "ProductivityReference". An
	 * unknown name yields null, because map.get returns null, the sentinel never equals null, and
	 * the cast of null to String passes.
	 */
	public String getXMLGroup(String xmlName) {
		if (NULL_XML_GROUP.equals(attributeGroupMap.get(xmlName))) {
			return PRODUCTIVITY_REFERENCE_XMLNAME;
		} else { return (String)attributeGroupMap.get(xmlName); }
	}
	/**
	 * A null group returns every name and "Extn" returns null. Any other group collects only keys
	 * whose value is a String equal to it. All twelve keys map to the sentinel, so for example
	 * "ProductivityReference" returns null here, not the twelve names.
	 */
	public static Set getXMLAttributeNames(String xmlGroupName) {
		if (xmlGroupName == null) { return getXMLAttributeNames(); }
		if (YFCCommon.equals("Extn", xmlGroupName)) {  return getXMLExtendedAttributeNames(); }
		Set oSet = new HashSet();
		Iterator i = attributeGroupMap.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			Object o = attributeGroupMap.get(key);
			if (o instanceof String && YFCCommon.equals(xmlGroupName, (String)o)) {
				oSet.add(key);
			}
		}
		// An empty result becomes null, so callers must test for null rather than for an empty
		// set.
		return (oSet.size() == 0) ? null : oSet;
	}
	/**
	 * A key is visible unless its group is the string "NOT_SHOWN". Sentinel values count as
	 * visible, so with the static block as it stands all twelve names are returned.
	 */
	public static Set getVisibleXMLAttributeNames() {
		Set oSet = new HashSet();
		Iterator i = attributeGroupMap.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			Object o = attributeGroupMap.get(key);
			if (o instanceof String) {
				if (!YFCCommon.equals("NOT_SHOWN", (String)o)) { oSet.add(key); }
			} else { oSet.add(key); }
		}
		return (oSet.size() == 0) ? null : oSet;
	}
	public static Set getVisibleXMLExtendedAttributeNames() { return null; }

	// Instance Variables......................................................

	protected String productivity_Reference_Key = null;
	/**
	 * Bit 0 covers the primary key. On a stored row whose bit is clear, the getter first asks the
	 * DB home to fill the rest of the row through loadRest.
	 */
	public String getProductivity_Reference_Key() {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(0)) { loadRest(); }
		return productivity_Reference_Key;
	}
	/**
	 * The setter loads first so that oldValue in the event is the stored value rather than the
	 * default null. If the inherited two-argument equals finds the values equal, nothing changes
	 * and no event fires.
	 */
	public void setProductivity_Reference_Key(String aValue) {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(0)) { loadRest(); }
		if (!(equals(productivity_Reference_Key, aValue))) {
			String oldValue = productivity_Reference_Key;
			productivity_Reference_Key = aValue;
			// The change bit feeds hasChanged, and the loaded bit stops later getters from calling
			// loadRest and overwriting the new value.
			flags.set(0);
			loadedFlags.set(0);
			propertySupport.firePropertyChange(PRODUCTIVITY_REFERENCE_KEY, oldValue, productivity_Reference_Key);
		}
	}
	/**
	 * Same as getProductivity_Reference_Key. The key is a single column, so the compound key
	 * methods return null.
	 */
	public String getPrimaryKey() {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(0)) { loadRest(); }
		return productivity_Reference_Key; }
	public Object[] getCompoundPrimaryKey() { return null; }
	public String[] getCompoundPrimaryKeyType() { return null; }

	/**
	 * Bit 1. It is one of the three columns of the productivity type lookup, and one of the three
	 * natural key columns that equals and the audit IDs use.
	 */
	protected String organization_Code = null;
	public String getOrganization_Code() {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(1)) { loadRest(); }
		return organization_Code;
	}
	public void setOrganization_Code(String aValue) {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(1)) { loadRest(); }
		if (!(equals(organization_Code, aValue))) {
			String oldValue = organization_Code;
			organization_Code = aValue;
			flags.set(1);
			loadedFlags.set(1);
			propertySupport.firePropertyChange(ORGANIZATION_CODE, oldValue, organization_Code);
		}
	}

	/**
	 * Bit 2. It is also used in the productivity type lookup, in equals and in the audit IDs.
	 */
	protected String productivity_Type = null;
	public String getProductivity_Type() {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(2)) { loadRest(); }
		return productivity_Type;
	}
	public void setProductivity_Type(String aValue) {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(2)) { loadRest(); }
		if (!(equals(productivity_Type, aValue))) {
			String oldValue = productivity_Type;
			productivity_Type = aValue;
			flags.set(2);
			loadedFlags.set(2);
			propertySupport.firePropertyChange(PRODUCTIVITY_TYPE, oldValue, productivity_Type);
		}
	}

	/**
	 * Bit 3. It is used in the productivity type lookup but not in equals or the audit IDs.
	 */
	protected String equipment_Type = null;
	public String getEquipment_Type() {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(3)) { loadRest(); }
		return equipment_Type;
	}
	public void setEquipment_Type(String aValue) {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(3)) { loadRest(); }
		if (!(equals(equipment_Type, aValue))) {
			String oldValue = equipment_Type;
			equipment_Type = aValue;
			flags.set(3);
			loadedFlags.set(3);
			propertySupport.firePropertyChange(EQUIPMENT_TYPE, oldValue, equipment_Type);
		}
	}

	/**
	 * Bit 4. It is part of equals and of the audit IDs, but not of the productivity type lookup.
	 */
	protected String productivity_Reference = null;
	public String getProductivity_Reference() {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(4)) { loadRest(); }
		return productivity_Reference;
	}
	public void setProductivity_Reference(String aValue) {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(4)) { loadRest(); }
		if (!(equals(productivity_Reference, aValue))) {
			String oldValue = productivity_Reference;
			productivity_Reference = aValue;
			flags.set(4);
			loadedFlags.set(4);
			propertySupport.firePropertyChange(PRODUCTIVITY_REFERENCE, oldValue, productivity_Reference);
		}
	}

	/**
	 * Bit 5. It is a primitive, so a new row starts at 0 rather than null, and getAttrForXMLName
	 * returns it boxed as a Long.
	 */
	protected long lockid = (long)0;
	public long getLockid() {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(5)) { loadRest(); }
		return lockid;
	}
	public void setLockid(long aValue) {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(5)) { loadRest(); }
		if (!(equals(lockid, aValue))) {
			long oldValue = lockid;
			lockid = aValue;
			flags.set(5);
			loadedFlags.set(5);
			propertySupport.firePropertyChange(LOCKID, oldValue, lockid);
		}
	}
	/**
	 * Fires a Lockid change event from the current field value to newValue without changing the
	 * field or any bit; the caller has to update the field separately.
	 */
	void fireLockIdChange(long newValue) {
		propertySupport.firePropertyChange(LOCKID, lockid, newValue);
	}

	/**
	 * Bit 6. The setter stores the given timestamp object itself; only copyFrom and cloneFields
	 * store clones.
	 */
	protected YTimestamp createts = null;
	public YTimestamp getCreatets() {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(6)) { loadRest(); }
		return createts;
	}
	public void setCreatets(YTimestamp aValue) {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(6)) { loadRest(); }
		if (!(equals(createts, aValue))) {
			YTimestamp oldValue = createts;
			createts = aValue;
			flags.set(6);
			loadedFlags.set(6);
			propertySupport.firePropertyChange(CREATETS, oldValue, createts);
		}
	}

/**
 * Converts a YFCDate to a YTimestamp through getTime. For null, the cast through Object lets the
 * code compile across the two unrelated types and selects the YTimestamp overload instead of
 * calling this method again.
 */
public void setCreatets(YFCDate aValue) {
	if (aValue == null) { setCreatets((YTimestamp) (Object) aValue); }
	else { setCreatets(YTimestamp.newTimestamp(aValue.getTime())); }
}

	/**
	 * Bit 7, handled like createts, including the YFCDate overload below.
	 */
	protected YTimestamp modifyts = null;
	public YTimestamp getModifyts() {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(7)) { loadRest(); }
		return modifyts;
	}
	public void setModifyts(YTimestamp aValue) {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(7)) { loadRest(); }
		if (!(equals(modifyts, aValue))) {
			YTimestamp oldValue = modifyts;
			modifyts = aValue;
			flags.set(7);
			loadedFlags.set(7);
			propertySupport.firePropertyChange(MODIFYTS, oldValue, modifyts);
		}
	}

public void setModifyts(YFCDate aValue) {
	if (aValue == null) { setModifyts((YTimestamp) (Object) aValue); }
	else { setModifyts(YTimestamp.newTimestamp(aValue.getTime())); }
}

	/**
	 * Bits 8 to 11 belong to createuserid, modifyuserid, createprogid and modifyprogid, in that
	 * order. These four are interned by internStrings whatever their length.
	 */
	protected String createuserid = null;
	public String getCreateuserid() {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(8)) { loadRest(); }
		return createuserid;
	}
	public void setCreateuserid(String aValue) {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(8)) { loadRest(); }
		if (!(equals(createuserid, aValue))) {
			String oldValue = createuserid;
			createuserid = aValue;
			flags.set(8);
			loadedFlags.set(8);
			propertySupport.firePropertyChange(CREATEUSERID, oldValue, createuserid);
		}
	}

	protected String modifyuserid = null;
	public String getModifyuserid() {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(9)) { loadRest(); }
		return modifyuserid;
	}
	public void setModifyuserid(String aValue) {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(9)) { loadRest(); }
		if (!(equals(modifyuserid, aValue))) {
			String oldValue = modifyuserid;
			modifyuserid = aValue;
			flags.set(9);
			loadedFlags.set(9);
			propertySupport.firePropertyChange(MODIFYUSERID, oldValue, modifyuserid);
		}
	}

	protected String createprogid = null;
	public String getCreateprogid() {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(10)) { loadRest(); }
		return createprogid;
	}
	public void setCreateprogid(String aValue) {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(10)) { loadRest(); }
		if (!(equals(createprogid, aValue))) {
			String oldValue = createprogid;
			createprogid = aValue;
			flags.set(10);
			loadedFlags.set(10);
			propertySupport.firePropertyChange(CREATEPROGID, oldValue, createprogid);
		}
	}

	protected String modifyprogid = null;
	public String getModifyprogid() {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(11)) { loadRest(); }
		return modifyprogid;
	}
	public void setModifyprogid(String aValue) {
		// Load whole row if its a partially loaded row
		if (!isNewRecord() && !loadedFlags.get(11)) { loadRest(); }
		if (!(equals(modifyprogid, aValue))) {
			String oldValue = modifyprogid;
			modifyprogid = aValue;
			flags.set(11);
			loadedFlags.set(11);
			propertySupport.firePropertyChange(MODIFYPROGID, oldValue, modifyprogid);
		}
	}

	// Foreign accessors.......................................................

	boolean productivityTypeLoaded = false;
	/**
	 * Cached parent type row. The flag next to it tells "not fetched yet" apart from "fetched, and
	 * no row was found" (null).
	 */
	protected YFS_Productivity_Type productivityType;
	public boolean isProductivityTypeLoaded() { return productivityTypeLoaded; }

	/**
	 * The first call runs the lookup and later calls return the cache. Changing the three lookup
	 * columns afterwards does not clear productivityTypeLoaded, so the cached row is kept.
	 */
	public YFS_Productivity_Type getProductivityType() {
		if (!productivityTypeLoaded) { loadproductivityType(); }
		return productivityType;
	}

	/**
	 * Marks the cache as loaded even for null, so assigning null stops any later query.
	 */
	public void setProductivityType(YFS_Productivity_Type aValue) {
		productivityType = aValue;
		productivityTypeLoaded = true;
	}

	/**
	 * The query is skipped only when all three lookup columns are void. If, for example, only
	 * ProductivityType is set, the query still runs, with the other two values bound through
	 * fixDBStringForPS.
	 */
	protected void loadproductivityType() {
		if (YFCCommon.isVoid(getProductivity_Type()) && YFCCommon.isVoid(getOrganization_Code()) && YFCCommon.isVoid(getEquipment_Type())) {
			// all attributes used in the query are empty
			setProductivityType(null);
		}
		else {
			String whereClause = getProductivityTypeWhereClausePS();
			// The array order (type, organization, equipment) must match the order of the ?
			// placeholders in getProductivityTypeWhereClausePS, or the values bind to the wrong
			// columns.
			Object[] arr = new Object[3];
			arr[0] = new YFCAttrType("ProductivityType", YFCEntityDBHome.fixDBStringForPS(getProductivity_Type()), "String");
			arr[1] = new YFCAttrType("OrganizationCode", YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()), "String");
			arr[2] = new YFCAttrType("EquipmentType", YFCEntityDBHome.fixDBStringForPS(getEquipment_Type()), "String");
			// The result is cached through setProductivityType even when it is null, so a lookup
			// that finds nothing is not repeated.
			setProductivityType((YFS_Productivity_Type)YFS_Productivity_TypeDBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(), whereClause, false, false, null, arr));
		}
	}

	/**
	 * Builds " WHERE (… PRODUCTIVITY_TYPE = ?  AND … ORGANIZATION_CODE = ?  AND … EQUIPMENT_TYPE =
	 * ? )" with placeholders only, so column values never become part of the SQL text.
	 */
	protected String getProductivityTypeWhereClausePS() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" WHERE (");
		sbuf.append("YFS_PRODUCTIVITY_TYPE.PRODUCTIVITY_TYPE = ? ");
		sbuf.append("  AND  ");
		sbuf.append("YFS_PRODUCTIVITY_TYPE.ORGANIZATION_CODE = ? ");
		sbuf.append("  AND  ");
		sbuf.append("YFS_PRODUCTIVITY_TYPE.EQUIPMENT_TYPE = ? ");
		sbuf.append(')');
		return sbuf.toString();
	}

	/**
	 * No parent entity is returned for data security on this table.
	 */
	public YFCEntity getParentDataSecurityEntity(String relationshipName) {
		return null;
	}
	/**
	 * Uses the parent productivity type's locking entity and may trigger its lookup. If that
	 * lookup yields null, the dereference throws NullPointerException.
	 */
	public YFCEntity getLockingEntity() {
	    YFS_Productivity_TypeBase parentEntity = getProductivityType();
	    return parentEntity.getLockingEntity();
  	}

	/**
	 * Detached copy of an ExtnDataElement child from the last XML read; getXML appends it to the
	 * output.
	 */
	private YFCElement aExtnDataElement  = null;

	static {
		// Every column is registered under the sentinel group, both in the XML map and in the
		// audit map. Both are HashMaps, so the order of the puts has no effect.
		attributeGroupMap.put(PRODUCTIVITY_REFERENCE_KEY, NULL_XML_GROUP);
		attributeGroupMap.put(ORGANIZATION_CODE, NULL_XML_GROUP);
		attributeGroupMap.put(PRODUCTIVITY_TYPE, NULL_XML_GROUP);
		attributeGroupMap.put(EQUIPMENT_TYPE, NULL_XML_GROUP);
		attributeGroupMap.put(PRODUCTIVITY_REFERENCE, NULL_XML_GROUP);
		attributeGroupMap.put(LOCKID, NULL_XML_GROUP);
		attributeGroupMap.put(CREATETS, NULL_XML_GROUP);
		attributeGroupMap.put(MODIFYTS, NULL_XML_GROUP);
		attributeGroupMap.put(CREATEUSERID, NULL_XML_GROUP);
		attributeGroupMap.put(MODIFYUSERID, NULL_XML_GROUP);
		attributeGroupMap.put(CREATEPROGID, NULL_XML_GROUP);
		attributeGroupMap.put(MODIFYPROGID, NULL_XML_GROUP);

		auditAttributeGroupMap.put(PRODUCTIVITY_REFERENCE_KEY, NULL_XML_GROUP);
		auditAttributeGroupMap.put(ORGANIZATION_CODE, NULL_XML_GROUP);
		auditAttributeGroupMap.put(PRODUCTIVITY_TYPE, NULL_XML_GROUP);
		auditAttributeGroupMap.put(EQUIPMENT_TYPE, NULL_XML_GROUP);
		auditAttributeGroupMap.put(PRODUCTIVITY_REFERENCE, NULL_XML_GROUP);
		auditAttributeGroupMap.put(LOCKID, NULL_XML_GROUP);
		auditAttributeGroupMap.put(CREATETS, NULL_XML_GROUP);
		auditAttributeGroupMap.put(MODIFYTS, NULL_XML_GROUP);
		auditAttributeGroupMap.put(CREATEUSERID, NULL_XML_GROUP);
		auditAttributeGroupMap.put(MODIFYUSERID, NULL_XML_GROUP);
		auditAttributeGroupMap.put(CREATEPROGID, NULL_XML_GROUP);
		auditAttributeGroupMap.put(MODIFYPROGID, NULL_XML_GROUP);
	}

	/**
	 * Deep-imports the child into a new document, so the stored element does not depend on the
	 * caller's document. If the child is absent, any value kept from an earlier read stays as it
	 * is.
	 */
	private void readExtnDataElement( YFCElement element ) {
		if( element == null ) {
			return;
		}
		YFCElement extnElement = element.getChildElement( "ExtnDataElement" );
		if( extnElement != null ) {
			YFCDocument aDoc = YFCDocument.createDocument();
			YFCElement aElm = aDoc.importNode( extnElement , true );
			aExtnDataElement = aElm;
		}
	}

	private YFCElement getExtnDataElement() {
		return aExtnDataElement;
	}

	/**
	 * Only attributes present on the element are applied; absent ones keep their current values.
	 * Each value goes through its setter, so change bits and events happen only where a value
	 * differs. The SET_ATTRIBUTES hooks run around the whole pass.
	 */
	public void setAttributes(YFCElement element) {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_SET_ATTRIBUTES , this);

		if( element.hasAttribute(PRODUCTIVITY_REFERENCE_KEY) ) {
			String Productivity_Reference_KeyValue = element.getAttribute(PRODUCTIVITY_REFERENCE_KEY);
			// A present attribute that reads as null is stored as a single space " " rather than
			// null; the other string attributes below follow the same rule.
			Productivity_Reference_KeyValue = (Productivity_Reference_KeyValue == null) ? " " : Productivity_Reference_KeyValue;
			setProductivity_Reference_Key(Productivity_Reference_KeyValue);
		}
		if( element.hasAttribute(ORGANIZATION_CODE) ) {
			String Organization_CodeValue = element.getAttribute(ORGANIZATION_CODE);
			Organization_CodeValue = (Organization_CodeValue == null) ? " " : Organization_CodeValue;
			setOrganization_Code(Organization_CodeValue);
		}
		if( element.hasAttribute(PRODUCTIVITY_TYPE) ) {
			String Productivity_TypeValue = element.getAttribute(PRODUCTIVITY_TYPE);
			Productivity_TypeValue = (Productivity_TypeValue == null) ? " " : Productivity_TypeValue;
			setProductivity_Type(Productivity_TypeValue);
		}
		if( element.hasAttribute(EQUIPMENT_TYPE) ) {
			String Equipment_TypeValue = element.getAttribute(EQUIPMENT_TYPE);
			Equipment_TypeValue = (Equipment_TypeValue == null) ? " " : Equipment_TypeValue;
			setEquipment_Type(Equipment_TypeValue);
		}
		if( element.hasAttribute(PRODUCTIVITY_REFERENCE) ) {
			String Productivity_ReferenceValue = element.getAttribute(PRODUCTIVITY_REFERENCE);
			Productivity_ReferenceValue = (Productivity_ReferenceValue == null) ? " " : Productivity_ReferenceValue;
			setProductivity_Reference(Productivity_ReferenceValue);
		}
		if( element.hasAttribute(LOCKID) ) {
			long LockidValue = element.getLongAttribute(LOCKID);
			setLockid(LockidValue);
		}
		if( element.hasAttribute(CREATETS) ) {
			YTimestamp CreatetsValue = element.getYTimestampAttribute(CREATETS);
			setCreatets(CreatetsValue);
		}
		if( element.hasAttribute(MODIFYTS) ) {
			YTimestamp ModifytsValue = element.getYTimestampAttribute(MODIFYTS);
			setModifyts(ModifytsValue);
		}
		if( element.hasAttribute(CREATEUSERID) ) {
			String CreateuseridValue = element.getAttribute(CREATEUSERID);
			CreateuseridValue = (CreateuseridValue == null) ? " " : CreateuseridValue;
			setCreateuserid(CreateuseridValue);
		}
		if( element.hasAttribute(MODIFYUSERID) ) {
			String ModifyuseridValue = element.getAttribute(MODIFYUSERID);
			ModifyuseridValue = (ModifyuseridValue == null) ? " " : ModifyuseridValue;
			setModifyuserid(ModifyuseridValue);
		}
		if( element.hasAttribute(CREATEPROGID) ) {
			String CreateprogidValue = element.getAttribute(CREATEPROGID);
			CreateprogidValue = (CreateprogidValue == null) ? " " : CreateprogidValue;
			setCreateprogid(CreateprogidValue);
		}
		if( element.hasAttribute(MODIFYPROGID) ) {
			String ModifyprogidValue = element.getAttribute(MODIFYPROGID);
			ModifyprogidValue = (ModifyprogidValue == null) ? " " : ModifyprogidValue;
			setModifyprogid(ModifyprogidValue);
		}
		// Operation and ValidateDeleteCascade are control attributes, not columns. They set the
		// inherited DB action and the delete-cascade validation option instead of a field.
		if (element.hasAttribute("Operation") ) {
			setDBAction(element.getAttribute("Operation"));
		}
		if (element.hasAttribute("ValidateDeleteCascade") ) {
			setValidateDeleteCascade(element.getBooleanAttribute("ValidateDeleteCascade"));
		}

		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_SET_ATTRIBUTES , this);
	}


	/**
	 * Empty, because this entity has no extended attributes.
	 */
	public void setExtendedAttributes(YFCElement element) {
	}


	/**
	 * Reads every column through the other row's getters, so its unloaded columns are loaded
	 * first. Writing through this row's setters marks as changed only the columns that differ. The
	 * DB context is replaced only when the other row has one. The productivity type cache and the
	 * extension element are not copied.
	 */
	public void copyFrom(YFS_Productivity_ReferenceBase other) {
		YFCDBContext ctx = other.getDBContext();
		if (ctx != null) { setDBContext(ctx); }
		
		String Productivity_Reference_KeyValue = other.getProductivity_Reference_Key();
		setProductivity_Reference_Key(Productivity_Reference_KeyValue);
		String Organization_CodeValue = other.getOrganization_Code();
		setOrganization_Code(Organization_CodeValue);
		String Productivity_TypeValue = other.getProductivity_Type();
		setProductivity_Type(Productivity_TypeValue);
		String Equipment_TypeValue = other.getEquipment_Type();
		setEquipment_Type(Equipment_TypeValue);
		String Productivity_ReferenceValue = other.getProductivity_Reference();
		setProductivity_Reference(Productivity_ReferenceValue);
		long LockidValue = other.getLockid();
		setLockid(LockidValue);
		YTimestamp CreatetsValue = other.getCreatets();
		// Timestamps are cloned so that the two rows do not share one mutable timestamp object.
		setCreatets((CreatetsValue == null) ? null : (YTimestamp)CreatetsValue.clone());
		YTimestamp ModifytsValue = other.getModifyts();
		setModifyts((ModifytsValue == null) ? null : (YTimestamp)ModifytsValue.clone());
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
	 * If both primary keys are set, only they are compared. Otherwise the rows compare by
	 * organization code, productivity type and reference; equipment type is ignored. Example: A
	 * has no key and O/T/R, B has key K1 and O/T/R, so the result is true.
	 */
	public boolean equals(Object o) {
		if (o == null || !(o instanceof YFS_Productivity_ReferenceBase)) { return false; }
		YFS_Productivity_ReferenceBase other = (YFS_Productivity_ReferenceBase)o;
		if(getProductivity_Reference_Key() != null && other.getProductivity_Reference_Key() != null){
			return equals(getProductivity_Reference_Key(), other.getProductivity_Reference_Key());
		}
		// If either side has all three natural key columns null, there is nothing to compare, so
		// the result is false.
		if( (getOrganization_Code() == null && getProductivity_Type() == null && getProductivity_Reference() == null ) || (other.getOrganization_Code() == null && other.getProductivity_Type() == null && other.getProductivity_Reference() == null) )
			return false;
		
		return equals(getOrganization_Code(), other.getOrganization_Code()) &&
			equals(getProductivity_Type(), other.getProductivity_Type()) &&
			equals(getProductivity_Reference(), other.getProductivity_Reference());
	}

	/**
	 * Builds a temporary new-record instance in the same context from the element's attributes
	 * (this fires the SET_ATTRIBUTES hooks), then uses the object equals above.
	 */
	public boolean equals(YFCElement element) {
		YFS_Productivity_Reference other = YFS_Productivity_Reference.newInstance(getDBContext());
		other.setAttributes(element);
		return equals(other);
	}
	/**
	 * Uses the primary key's hash when the key is set, and otherwise falls back to the superclass
	 * hash.
	 */
	public int hashCode() {
	if(getProductivity_Reference_Key() != null)
		return (getProductivity_Reference_Key().hashCode());
	else
		return super.hashCode();
	}

	// Custom XML generation...

	public YFCElement getXML(YFCDocument doc, YFCElement template) {
		// Uses "ProductivityReference" as the element name.
		return getXML(doc, template, PRODUCTIVITY_REFERENCE_XMLNAME);
	}

	/**
	 * Builds the element in this order: BEFORE_GET_XML hook, then column attributes, then
	 * ProductivityType children, then the extension element, then the AFTER_GET_XML hook. The
	 * content holder is created only when a hook is implemented.
	 */
	public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName) {

		YFCEPGetXMLContent epdata = null;
		if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_GET_XML )) {
			epdata = new YFCEPGetXMLContent(this, doc, template);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_GET_XML , epdata);
		}

		YFCElement retVal = doc.createElement(elementName);

		getMyXML(retVal, template);

		if (template != null) {
			Iterator i = template.getChildren();
			while (i.hasNext()) {
				YFCElement tmpNode = (YFCElement) i.next();
				String tagName = tmpNode.getTagName();
				// Each template child named ProductivityType appends one type element, so two such
				// children produce two copies.
				if ("ProductivityType".equals(tagName)) {
					getProductivityTypeXML(retVal, tmpNode);
				}
			}
		}

		// The extension element is written when there is no template, or when the template names
		// an ExtnDataElement child.
		if ((getExtnDataElement() != null) && ((template==null) || (template.getChildElement( "ExtnDataElement" ) != null))) {
			retVal.importNode( getExtnDataElement() );
		}

		if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_GET_XML )) {
			if (epdata == null) { epdata = new YFCEPGetXMLContent(this, doc, template);	}
			epdata.retVal = retVal;
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_GET_XML , epdata);
			// The after hook may replace the element, so the caller receives whatever is left in
			// epdata.retVal.
			retVal = (YFCElement) epdata.retVal;
		}

		return retVal;
	}

	/**
	 * Writes all twelve attributes. allowUnloaded is true, so a getter on an unloaded column of a
	 * stored row calls loadRest.
	 */
	public YFCElement basicGetXML (YFCDocument doc) {
		YFCElement retVal = doc.createElement(PRODUCTIVITY_REFERENCE_XMLNAME);
		writeXML(retVal, null, null, true);
		return retVal;
	}

	/**
	 * Writes only columns whose loaded bit is set. A getter whose bit is set never calls loadRest,
	 * so this makes no database call.
	 */
	public YFCElement basicGetLoadedXML(YFCDocument doc) {
		YFCElement retVal = doc.createElement(PRODUCTIVITY_REFERENCE_XMLNAME);
		writeXML(retVal, null, null, false);
		return retVal;
	}

	/**
	 * Writes the column attributes the template selects, with lazy loading allowed; child elements
	 * are added afterwards by getXML.
	 */
	protected void getMyXML(YFCElement retVal, YFCElement template) {
		writeXML(retVal, null, template, true);
		if (template != null) {
			Iterator i = template.getChildren();
			while (i.hasNext()) {
				YFCElement tmpNode = (YFCElement) i.next();
				String tagName = tmpNode.getTagName();
			}
		}
	}

	/**
	 * The first getProductivityType call may run the lookup, and the second returns the cache. The
	 * child is built in retVal's document with the child template as its template.
	 */
	protected void getProductivityTypeXML(YFCElement retVal, YFCElement template) {
		if (getProductivityType() == null) { return; }
		YFCElement child = getProductivityType().getXML(retVal.getOwnerDocument(), template, "ProductivityType");
		retVal.appendChild(child);
	}


	/**
	 * With no template, or a template without attributes, all columns are written. Otherwise only
	 * the attributes the template names are written, for example a template with OrganizationCode
	 * and Lockid writes just those two. When allowUnloaded is false, unloaded columns are also
	 * skipped. Every caller in this class passes a null groupName; a non-null one only appends an
	 * empty group element.
	 */
	private void writeXML(YFCElement aElement, String groupName, YFCElement template, boolean allowUnloaded) {
		YFCElement element = aElement;
		boolean includeAll = false;
		Map amap = (template == null) ? null : template.getAttributes();
		if (amap == null || amap.size() == 0) { includeAll = true; }
		if (groupName == null) {
			if ((includeAll || template.hasAttribute(PRODUCTIVITY_REFERENCE_KEY)) && (allowUnloaded || loadedFlags.get(0))) {
				element.setAttribute(PRODUCTIVITY_REFERENCE_KEY, getProductivity_Reference_Key());
			}
			if ((includeAll || template.hasAttribute(ORGANIZATION_CODE)) && (allowUnloaded || loadedFlags.get(1))) {
				element.setAttribute(ORGANIZATION_CODE, getOrganization_Code());
			}
			if ((includeAll || template.hasAttribute(PRODUCTIVITY_TYPE)) && (allowUnloaded || loadedFlags.get(2))) {
				element.setAttribute(PRODUCTIVITY_TYPE, getProductivity_Type());
			}
			if ((includeAll || template.hasAttribute(EQUIPMENT_TYPE)) && (allowUnloaded || loadedFlags.get(3))) {
				element.setAttribute(EQUIPMENT_TYPE, getEquipment_Type());
			}
			if ((includeAll || template.hasAttribute(PRODUCTIVITY_REFERENCE)) && (allowUnloaded || loadedFlags.get(4))) {
				element.setAttribute(PRODUCTIVITY_REFERENCE, getProductivity_Reference());
			}
			if ((includeAll || template.hasAttribute(LOCKID)) && (allowUnloaded || loadedFlags.get(5))) {
				element.setAttribute(LOCKID, getLockid());
			}
			if ((includeAll || template.hasAttribute(CREATETS)) && (allowUnloaded || loadedFlags.get(6))) {
				element.setAttribute(CREATETS, getCreatets());
			}
			if ((includeAll || template.hasAttribute(MODIFYTS)) && (allowUnloaded || loadedFlags.get(7))) {
				element.setAttribute(MODIFYTS, getModifyts());
			}
			if ((includeAll || template.hasAttribute(CREATEUSERID)) && (allowUnloaded || loadedFlags.get(8))) {
				element.setAttribute(CREATEUSERID, getCreateuserid());
			}
			if ((includeAll || template.hasAttribute(MODIFYUSERID)) && (allowUnloaded || loadedFlags.get(9))) {
				element.setAttribute(MODIFYUSERID, getModifyuserid());
			}
			if ((includeAll || template.hasAttribute(CREATEPROGID)) && (allowUnloaded || loadedFlags.get(10))) {
				element.setAttribute(CREATEPROGID, getCreateprogid());
			}
			if ((includeAll || template.hasAttribute(MODIFYPROGID)) && (allowUnloaded || loadedFlags.get(11))) {
				element.setAttribute(MODIFYPROGID, getModifyprogid());
			}
		} else {
			YFCElement el = element.getOwnerDocument().createElement(groupName);
			element.appendChild(el);
			element = el;
		}
	}

	/**
	 * The clone is taken before the element is applied, so the returned object is a snapshot of
	 * the old state while this row is updated in place. Columns are applied first, then the
	 * ProductivityType child, then the extension element.
	 */
	public final YFS_Productivity_ReferenceBase basicReadXML (YFCElement element) {
		YFS_Productivity_ReferenceBase retVal = (YFS_Productivity_ReferenceBase) this.clone();
		setAttributes(element);

		readProductivityTypeXML(element, retVal);

		readExtnDataElement( element );

		return retVal;
	}

	/**
	 * Returns the snapshot from before the read, not this row; the AFTER_READ_XML hook receives
	 * both the row and that snapshot.
	 */
	public YFS_Productivity_Reference readXML (YFCElement element) {

		if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_READ_XML )) {
			YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this, element, null);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_READ_XML , epdata);
		}

		YFS_Productivity_Reference oldVal = (YFS_Productivity_Reference)basicReadXML(element);

		if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_READ_XML )) {
			YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this, element, oldVal);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_READ_XML , epdata);
		}

		return oldVal;
	}

	/**
	 * Final and empty, so subclasses cannot hook into reading through this method.
	 */
	public final void customReadXML( YFCElement element ) { }

	/**
	 * Runs only when the element has a ProductivityType child, and may trigger the type lookup
	 * first. With no cached type, a new instance reads the child and becomes the cache, and the
	 * snapshot is left alone. With a cached type, that object is updated in place and keeps
	 * serving this row, while the snapshot returned by its readXML is stored in retVal so the old
	 * state keeps the old type values.
	 */
	protected void readProductivityTypeXML (YFCElement element, YFS_Productivity_ReferenceBase retVal) {
		YFCElement ProductivityTypeElement = element.getChildElement("ProductivityType");
		if (ProductivityTypeElement != null) {
			YFS_Productivity_Type productivityType = getProductivityType();
			YFS_Productivity_Type newProductivityType = null;
			if (productivityType == null) {
				newProductivityType = YFS_Productivity_Type.newInstance(getDBContext());
				newProductivityType.readXML(ProductivityTypeElement);
			}
			else {
				YFS_Productivity_Type temp = productivityType.readXML(ProductivityTypeElement);
				newProductivityType = productivityType;
				retVal.productivityTypeLoaded = true;
				retVal.productivityType = temp;
			}
			setProductivityType(newProductivityType);
		}
	}
	/**
	 * Maps an XML attribute name to its getter; lazy loading applies. Lockid is boxed to a Long,
	 * and an unknown name returns null.
	 */
	public Object getAttrForXMLName(String attrName) {
		if (PRODUCTIVITY_REFERENCE_KEY.equals(attrName)) return getProductivity_Reference_Key();
		if (ORGANIZATION_CODE.equals(attrName)) return getOrganization_Code();
		if (PRODUCTIVITY_TYPE.equals(attrName)) return getProductivity_Type();
		if (EQUIPMENT_TYPE.equals(attrName)) return getEquipment_Type();
		if (PRODUCTIVITY_REFERENCE.equals(attrName)) return getProductivity_Reference();
		if (LOCKID.equals(attrName)) return getLockid();
		if (CREATETS.equals(attrName)) return getCreatets();
		if (MODIFYTS.equals(attrName)) return getModifyts();
		if (CREATEUSERID.equals(attrName)) return getCreateuserid();
		if (MODIFYUSERID.equals(attrName)) return getModifyuserid();
		if (CREATEPROGID.equals(attrName)) return getCreateprogid();
		if (MODIFYPROGID.equals(attrName)) return getModifyprogid();
		return null;
	}

	/**
	 * Casts the value to the column's type, so a wrong type throws ClassCastException. Lockid is
	 * applied only when the value is a Long, so null or another type is ignored for it. Unknown
	 * names are ignored.
	 */
	public void setAttrForXMLName(String attrName, Object o) {
		if (PRODUCTIVITY_REFERENCE_KEY.equals(attrName)) { setProductivity_Reference_Key((String)o); return; }
		if (ORGANIZATION_CODE.equals(attrName)) { setOrganization_Code((String)o); return; }
		if (PRODUCTIVITY_TYPE.equals(attrName)) { setProductivity_Type((String)o); return; }
		if (EQUIPMENT_TYPE.equals(attrName)) { setEquipment_Type((String)o); return; }
		if (PRODUCTIVITY_REFERENCE.equals(attrName)) { setProductivity_Reference((String)o); return; }
		if (LOCKID.equals(attrName) && o instanceof Long) { setLockid(((Long)o).longValue()); return; }
		if (CREATETS.equals(attrName)) { setCreatets((YTimestamp)o); return; }
		if (MODIFYTS.equals(attrName)) { setModifyts((YTimestamp)o); return; }
		if (CREATEUSERID.equals(attrName)) { setCreateuserid((String)o); return; }
		if (MODIFYUSERID.equals(attrName)) { setModifyuserid((String)o); return; }
		if (CREATEPROGID.equals(attrName)) { setCreateprogid((String)o); return; }
		if (MODIFYPROGID.equals(attrName)) { setModifyprogid((String)o); return; }
	}

	/**
	 * Types match what getAttrForXMLName returns. getMyAudit writes the toString of the class, for
	 * example "class java.lang.String" or "class java.lang.Long".
	 */
	public static Class getAttributeType(String attrName) {
		if (PRODUCTIVITY_REFERENCE_KEY.equals(attrName)) return String.class;
		if (ORGANIZATION_CODE.equals(attrName)) return String.class;
		if (PRODUCTIVITY_TYPE.equals(attrName)) return String.class;
		if (EQUIPMENT_TYPE.equals(attrName)) return String.class;
		if (PRODUCTIVITY_REFERENCE.equals(attrName)) return String.class;
		if (LOCKID.equals(attrName)) return Long.class;
		if (CREATETS.equals(attrName)) return YTimestamp.class;
		if (MODIFYTS.equals(attrName)) return YTimestamp.class;
		if (CREATEUSERID.equals(attrName)) return String.class;
		if (MODIFYUSERID.equals(attrName)) return String.class;
		if (CREATEPROGID.equals(attrName)) return String.class;
		if (MODIFYPROGID.equals(attrName)) return String.class;
		return null;
	}

	/**
	 * Returns the object unchanged; no record filtering is done for this table.
	 */
	public YFS_Productivity_Reference applyRecordFilter(YFCDBContext ctx, YFS_Productivity_Reference anObject) {
		return anObject;
	}

	// Helpers for xml generation............................................

	public Object clone() {
		// super.clone copies fields shallowly, including the type cache, and cloneFields then
		// gives the copy its own BitSets and timestamps. A CloneNotSupportedException yields null.
		try {
			YFS_Productivity_ReferenceBase obj = (YFS_Productivity_ReferenceBase)super.clone();
			cloneFields(obj);
			return obj;
		}
		catch (CloneNotSupportedException ex) { return null; }
	}

	/**
	 * Creates a plain base-class instance rather than the implementation class, copying the
	 * new-record state, the context and the columns. The type cache and the extension element are
	 * not copied.
	 */
	public final YFS_Productivity_ReferenceBase getBaseCopy() {
		YFS_Productivity_ReferenceBase obj = new YFS_Productivity_ReferenceBase();
		obj.setNewRecord(isNewRecord());
		obj.setDBContext(getDBContext());
		cloneFields(obj);
		return obj;
	}

	/**
	 * The BitSets are cloned so that change and load tracking on the copy is independent of this
	 * row. Timestamps are set from their clone() results, and strings are shared because they are
	 * immutable.
	 */
	private final void cloneFields(YFS_Productivity_ReferenceBase obj) {
		obj.flags = (BitSet) this.flags.clone();
		obj.loadedFlags = (BitSet) this.loadedFlags.clone();
		obj.productivity_Reference_Key = productivity_Reference_Key;
		obj.organization_Code = organization_Code;
		obj.productivity_Type = productivity_Type;
		obj.equipment_Type = equipment_Type;
		obj.productivity_Reference = productivity_Reference;
		obj.lockid = lockid;
		obj.createts = (createts == null) ? null : (YTimestamp)createts.clone();
		obj.modifyts = (modifyts == null) ? null : (YTimestamp)modifyts.clone();
		obj.createuserid = createuserid;
		obj.modifyuserid = modifyuserid;
		obj.createprogid = createprogid;
		obj.modifyprogid = modifyprogid;
	}

	// JDBC based Persistence..................................................

	public void update() {
		// UPDATE hooks wrap the DB home update; updateRecursive follows the same pattern with its
		// own hook pair.
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_UPDATE , this);

		YFS_Productivity_ReferenceDBHome.getInstance().update(getDBContext(), this);

		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_UPDATE , this);
	}

	public void updateRecursive() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_UPDATE_RECURSIVE , this);

		YFS_Productivity_ReferenceDBHome.getInstance().updateRecursive(getDBContext(), this);

		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_UPDATE_RECURSIVE , this);
	}

	/**
	 * Calls the DB home directly, without any extension hooks.
	 */
	public void updateNoCheck() {
		YFS_Productivity_ReferenceDBHome.getInstance().updateNoCheck(getDBContext(), this);
	}

	public void insert() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_INSERT , this);

		YFS_Productivity_ReferenceDBHome.getInstance().insert(getDBContext(), this);

		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_INSERT , this);
	}

	/**
	 * Unlike insert, this runs the data security extensions with "beforeInsert" between the before
	 * hook and the database call.
	 */
	public void insertNoKeyGen() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_INSERT_NO_KEY_GEN , this);

		invokeDataSecurityExtensions(getDBContext(), "beforeInsert");

		YFS_Productivity_ReferenceDBHome.getInstance().insertNoKeyGen(getDBContext(), this);

		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_INSERT_NO_KEY_GEN , this);
	}

	/**
	 * validateDelete runs after the before hook and before the database call, so the
	 * VALIDATE_DELETE hooks fire inside the DELETE_RECURSIVE pair; delete() does not validate.
	 */
	public void deleteRecursive() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_DELETE_RECURSIVE , this);

		validateDelete();

		YFS_Productivity_ReferenceDBHome.getInstance().deleteRecursive(getDBContext(), this);

		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_DELETE_RECURSIVE , this);
	}

	/**
	 * Skips both the hooks and validateDelete.
	 */
	public void deleteNoCheck() {
		YFS_Productivity_ReferenceDBHome.getInstance().deleteNoCheck(getDBContext(), this);
	}

	public void delete() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_DELETE , this);

		YFS_Productivity_ReferenceDBHome.getInstance().delete(getDBContext(), this);

		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_DELETE , this);
	}

	/**
	 * Contains only its two hooks, so a delete can be refused here only by an extension that
	 * throws.
	 */
	public void validateDelete() throws YFCDBException {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_VALIDATE_DELETE , this);

		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_VALIDATE_DELETE , this);
	}

	// Auditing helpers............................................................

	public YFCElement getMyAudit(YFCDocument doc, String sElementName, String sModificationType, boolean bAuditAllAttr) {

		// With bAuditAllAttr, every audited name is reported. Otherwise only the names the base
		// class reports as changed since the "AuditCheckpoint" checkpoint are reported. If no
		// names result, only the bare element with AuditType is returned. Otherwise an IDs section
		// holds the three natural key columns, and an Attributes section holds one entry per
		// reported name.
		String name = "Name";
		String  dataType = "DataType";
		String value = "Value";

		String  elementName = sElementName;
		Set cAuditedAttr;
		String sAuditedAttr[] = null;
		Set cFullAuditedAttr = getAuditXMLAttributeNames();

		if(bAuditAllAttr) {
			cAuditedAttr = cFullAuditedAttr;
			sAuditedAttr = new String[cAuditedAttr.size()];
			cAuditedAttr.toArray(sAuditedAttr);
		}
		else {
			cAuditedAttr = getChangedAttributesForAudit("AuditCheckpoint");
			sAuditedAttr = new String[cAuditedAttr.size()];
			cAuditedAttr.toArray(sAuditedAttr);
		}
		// A null or void name falls back to "AuditDetail".
		if (YFCCommon.isVoid(elementName)) { elementName = "AuditDetail"; }
		YFCElement eAuditDetail = doc.createElement(elementName);

		eAuditDetail.setAttribute("AuditType", "ProductivityReference");
		if (sAuditedAttr == null || sAuditedAttr.length == 0){
			return eAuditDetail;
		}
		
		YFCElement ids = eAuditDetail.createChild("IDs");
		YFCElement id = null;
		
		id = ids.createChild("ID");
		id.setAttribute(name, "OrganizationCode");
		// The cast to Object selects String.valueOf(Object), so a null value is written as the
		// text "null" rather than causing an exception.
		id.setAttribute(value, String.valueOf((Object)getValue("OrganizationCode")));
		id.setAttribute(dataType, getAttributeType("OrganizationCode").toString());
		
		id = ids.createChild("ID");
		id.setAttribute(name, "ProductivityType");
		id.setAttribute(value, String.valueOf((Object)getValue("ProductivityType")));
		id.setAttribute(dataType, getAttributeType("ProductivityType").toString());
		
		id = ids.createChild("ID");
		id.setAttribute(name, "ProductivityReference");
		id.setAttribute(value, String.valueOf((Object)getValue("ProductivityReference")));
		id.setAttribute(dataType, getAttributeType("ProductivityReference").toString());
		
		YFCElement attributes = eAuditDetail.createChild("Attributes");
		for (int i=0; i<sAuditedAttr.length; i++) {
			String sAttr = sAuditedAttr[i];
			// Changed names that are not in the full audit set are skipped.
			if(cFullAuditedAttr.contains(sAttr)) {
				YFCElement attribute = attributes.createChild("Attribute");
				// OldValue is written only when the checkpoint holds a non-null old value;
				// NewValue is always written.
				Object sOldVal = getOldValue("AuditCheckpoint",sAttr);
				if(sOldVal != null) {
					attribute.setAttribute("OldValue", String.valueOf(sOldVal));
				}
				attribute.setAttribute("NewValue", String.valueOf((Object)getValue(sAttr)));
				if(!YFCCommon.isVoid(sModificationType)) {
					attribute.setAttribute("ModificationType", sModificationType);
				}
				attribute.setAttribute("DataType", getAttributeType(sAttr).toString());
				if (sAttr.startsWith("Extn")) {
					sAttr = sAttr.substring(5);
					attribute.setAttribute("Extended", "Y");
				}

				attribute.setAttribute("Name", sAttr);
			}
		}
		return eAuditDetail;
	}

	/**
	 * Passes the checkpoint id straight to the inherited changed-attribute tracking.
	 */
	public Set getChangedAttributesForAudit(String sCheckPointId) {
		return getChangedAttributes(sCheckPointId);
	}

	/**
	 * This table has no hangoff tables. bAuditGenearated never becomes true, so this returns false
	 * and appends nothing.
	 */
	public boolean getAuditForHangoffTables(YFCElement retVal, String sElementName, boolean bAuditAllAttr) {

		String  elementName = sElementName;

		boolean bAuditGenearated = false;

		YFCDocument doc = retVal.getOwnerDocument();
		YFCElement el = doc.createElement("CustomAuditDetails");
		if (YFCCommon.isVoid(elementName)) { elementName = "AuditDetail"; }

		if (bAuditGenearated) { retVal.appendChild(el); }
		return bAuditGenearated;
	}

	/**
	 * Always audited; getAuditReferences returns an empty array.
	 */
	public boolean isAudited () {
		return true;
	}

	public String[] getAuditReferences() {
		return new String[0];
	}
	/**
	 * Builds the Purge element before calling the DB home purge, so any loadRest triggered by the
	 * getters runs before the row is purged. The element is appended to retVal afterwards, between
	 * the PURGE hooks.
	 */
	public void purge(YFCDocument doc, YFCElement retVal) {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_PURGE , this);

		YFCElement template = doc.createElement(PRODUCTIVITY_REFERENCE_XMLNAME);

		// The template has no attributes and no children, so all twelve columns are written, no
		// ProductivityType child is added, and the extension element is left out.
		YFCElement ePurge = getXML(doc, template, "Purge");

		ePurge.setAttribute("TableName", getTableCode());

		YFS_Productivity_ReferenceDBHome.getInstance().purge(getDBContext(), this);

		retVal.appendChild(ePurge);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_PURGE , this);

	}

	/**
	 * These three are fixed answers: restore does nothing, and this table reports no hangoff
	 * changes and no history.
	 */
	public void restore() { }
	public boolean hasAnyHangoffChanged() { return false; }
	public boolean isHistory() { return false; }

	/**
	 * The DB home fills this row's remaining columns; every getter and setter calls this when its
	 * loaded bit is clear.
	 */
	protected void loadRest() {
		YFS_Productivity_ReferenceDBHome.getInstance().loadRest(this);
	}

	/**
	 * The five key and code columns are interned only when their length is at most the inherited
	 * internThreshold. The four audit user and program columns are interned at any length.
	 * Timestamps and lockid are left as they are.
	 */
	public void internStrings() {
		if (productivity_Reference_Key != null && productivity_Reference_Key.length() <= internThreshold) { productivity_Reference_Key = productivity_Reference_Key.intern(); }
		if (organization_Code != null && organization_Code.length() <= internThreshold) { organization_Code = organization_Code.intern(); }
		if (productivity_Type != null && productivity_Type.length() <= internThreshold) { productivity_Type = productivity_Type.intern(); }
		if (equipment_Type != null && equipment_Type.length() <= internThreshold) { equipment_Type = equipment_Type.intern(); }
		if (productivity_Reference != null && productivity_Reference.length() <= internThreshold) { productivity_Reference = productivity_Reference.intern(); }
		if (createuserid != null) { createuserid = createuserid.intern(); }
		if (modifyuserid != null) { modifyuserid = modifyuserid.intern(); }
		if (createprogid != null) { createprogid = createprogid.intern(); }
		if (modifyprogid != null) { modifyprogid = modifyprogid.intern(); }
	}

	/**
	 * Queues this row in the DB home's batch for ctx; executeBatch below sends the batch.
	 */
	public void addToBatch(YFCDBContext ctx) throws YFCDBException {
		YFS_Productivity_ReferenceDBHome.getInstance().addToBatch(ctx, this);
	}

	public void executeBatch(YFCDBContext ctx) throws YFCDBException {
		YFS_Productivity_ReferenceDBHome.getInstance().executeBatch(ctx, this);
	}

	/**
	 * Returns a fixed estimate of 630 whatever the column contents are.
	 */
	public int getObjectSize() {
		int size = 0;
		size += 630;
		return size;
	}

}
