/*
 * Holds one row of the YFS_CARRIER_SERVICE_DOW table as an entity: its own key, the key of a
 * parent carrier service, an effective date range, seven per-weekday transit values, seven
 * per-weekday deliver values, a lock id and create/modify audit columns. For a persisted record, a
 * field is fetched lazily: when a getter or setter touches a field whose bit in loadedFlags is
 * clear, it first calls loadRest. Every setter call that really changes a value sets the matching
 * bit in flags and fires a property change event. XML comes in through setAttributes and readXML
 * and goes out through getXML and writeXML, and two static maps list the attribute names used for
 * grouping and auditing. Persistence methods such as insert, update, delete and purge call the
 * shared DB home instance, and most of them sit between a before and an after extension point.
 */
package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Carrier_Service_Dow;
import com.pelmevel.shared.dbi.YFS_Carrier_Service;
import com.pelmevel.shared.dbi.YFS_Carrier_Service_Dow;
import com.pelmevel.yfc.date.YDate;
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
 * Implements Cloneable so that clone can start from super.clone and then deep-copy its own mutable
 * fields. IObjectSize supplies getObjectSize.
 */
public class YFS_Carrier_Service_DowBase extends YFCEntity
		implements java.lang.Cloneable, IYFS_Carrier_Service_Dow, IObjectSize {

	/**
	 * Static form of the table code, so that code without an instance, and purge, can name the
	 * table. getTableName returns the same string through the instance.
	 */
	public static String getTableCode() {
		return "YFS_CARRIER_SERVICE_DOW";
	}

	public String getTableName() {
		return "YFS_CARRIER_SERVICE_DOW";
	}

	boolean updateInProgress = false;
	boolean updateHangoffInProgress = false;

	/*
	********************************************************************************
	* Constants
	********************************************************************************
	 */
	public static final String CARRIER_SERVICE_DOW_XMLNAME = "CarrierServiceSchedule";
	/**
	 * Keys handed to the extension point registry. Each BEFORE/AFTER pair brackets the operation
	 * of the same name; for example, update invokes BEFORE_UPDATE, calls the DB home, then invokes
	 * AFTER_UPDATE.
	 */
	public static final String EP_BEFORE_DELETE = "dbclasses.YFS_Carrier_Service_Dow.BEFORE_DELETE";
	public static final String EP_AFTER_DELETE = "dbclasses.YFS_Carrier_Service_Dow.AFTER_DELETE";
	public static final String EP_BEFORE_DELETE_RECURSIVE = "dbclasses.YFS_Carrier_Service_Dow.BEFORE_DELETE_RECURSIVE";
	public static final String EP_AFTER_DELETE_RECURSIVE = "dbclasses.YFS_Carrier_Service_Dow.AFTER_DELETE_RECURSIVE";
	public static final String EP_BEFORE_GET_XML = "dbclasses.YFS_Carrier_Service_Dow.BEFORE_GET_XML";
	public static final String EP_AFTER_GET_XML = "dbclasses.YFS_Carrier_Service_Dow.AFTER_GET_XML";
	public static final String EP_BEFORE_INSERT = "dbclasses.YFS_Carrier_Service_Dow.BEFORE_INSERT";
	public static final String EP_AFTER_INSERT = "dbclasses.YFS_Carrier_Service_Dow.AFTER_INSERT";
	public static final String EP_BEFORE_INSERT_NO_KEY_GEN = "dbclasses.YFS_Carrier_Service_Dow.BEFORE_INSERT_NO_KEY_GEN";
	public static final String EP_AFTER_INSERT_NO_KEY_GEN = "dbclasses.YFS_Carrier_Service_Dow.AFTER_INSERT_NO_KEY_GEN";
	public static final String EP_BEFORE_PURGE = "dbclasses.YFS_Carrier_Service_Dow.BEFORE_PURGE";
	public static final String EP_AFTER_PURGE = "dbclasses.YFS_Carrier_Service_Dow.AFTER_PURGE";
	public static final String EP_BEFORE_READ_XML = "dbclasses.YFS_Carrier_Service_Dow.BEFORE_READ_XML";
	public static final String EP_AFTER_READ_XML = "dbclasses.YFS_Carrier_Service_Dow.AFTER_READ_XML";
	public static final String EP_BEFORE_SET_ATTRIBUTES = "dbclasses.YFS_Carrier_Service_Dow.BEFORE_SET_ATTRIBUTES";
	public static final String EP_AFTER_SET_ATTRIBUTES = "dbclasses.YFS_Carrier_Service_Dow.AFTER_SET_ATTRIBUTES";
	public static final String EP_BEFORE_GET_ATTRIBUTES = "dbclasses.YFS_Carrier_Service_Dow.BEFORE_GET_ATTRIBUTES";
	public static final String EP_AFTER_GET_ATTRIBUTES = "dbclasses.YFS_Carrier_Service_Dow.AFTER_GET_ATTRIBUTES";
	public static final String EP_BEFORE_UPDATE = "dbclasses.YFS_Carrier_Service_Dow.BEFORE_UPDATE";
	public static final String EP_AFTER_UPDATE = "dbclasses.YFS_Carrier_Service_Dow.AFTER_UPDATE";
	public static final String EP_BEFORE_UPDATE_RECURSIVE = "dbclasses.YFS_Carrier_Service_Dow.BEFORE_UPDATE_RECURSIVE";
	public static final String EP_AFTER_UPDATE_RECURSIVE = "dbclasses.YFS_Carrier_Service_Dow.AFTER_UPDATE_RECURSIVE";
	public static final String EP_BEFORE_VALIDATE_DELETE = "dbclasses.YFS_Carrier_Service_Dow.BEFORE_VALIDATE_DELETE";
	public static final String EP_AFTER_VALIDATE_DELETE = "dbclasses.YFS_Carrier_Service_Dow.AFTER_VALIDATE_DELETE";
	public static final String EP_BEFORE_SET_BEAN = "dbclasses.YFS_Carrier_Service_Dow.BEFORE_SET_BEAN";
	public static final String EP_AFTER_SET_BEAN = "dbclasses.YFS_Carrier_Service_Dow.AFTER_SET_BEAN";
	public static final String EP_BEFORE_GET_BEAN = "dbclasses.YFS_Carrier_Service_Dow.BEFORE_GET_BEAN";
	public static final String EP_AFTER_GET_BEAN = "dbclasses.YFS_Carrier_Service_Dow.AFTER_GET_BEAN";
	/**
	 * XML attribute names for the 25 columns. They key both static maps and are matched in
	 * setAttributes, getAttrForXMLName, setAttrForXMLName and getAttributeType. writeXML tests the
	 * template with literal copies of these strings, so a rename must change both places.
	 */
	public static final String CARRIER_SERVICE_DOW_KEY = "CarrierServiceDowKey";
	public static final String CARRIER_SERVICE_KEY = "CarrierServiceKey";
	public static final String EFFECTIVE_FROM_DATE = "EffectiveFromDate";
	public static final String EFFECTIVE_TO_DATE = "EffectiveToDate";
	public static final String SUNDAY_TRANSIT = "SundayTransit";
	public static final String MONDAY_TRANSIT = "MondayTransit";
	public static final String TUESDAY_TRANSIT = "TuesdayTransit";
	public static final String WEDNESDAY_TRANSIT = "WednesdayTransit";
	public static final String THURSDAY_TRANSIT = "ThursdayTransit";
	public static final String FRIDAY_TRANSIT = "FridayTransit";
	public static final String SATURDAY_TRANSIT = "SaturdayTransit";
	public static final String SUNDAY_DELIVER = "SundayDeliver";
	public static final String MONDAY_DELIVER = "MondayDeliver";
	public static final String TUESDAY_DELIVER = "TuesdayDeliver";
	public static final String WEDNESDAY_DELIVER = "WednesdayDeliver";
	public static final String THURSDAY_DELIVER = "ThursdayDeliver";
	public static final String FRIDAY_DELIVER = "FridayDeliver";
	public static final String SATURDAY_DELIVER = "SaturdayDeliver";
	public static final String LOCKID = "Lockid";
	public static final String CREATETS = "Createts";
	public static final String MODIFYTS = "Modifyts";
	public static final String CREATEUSERID = "Createuserid";
	public static final String MODIFYUSERID = "Modifyuserid";
	public static final String CREATEPROGID = "Createprogid";
	public static final String MODIFYPROGID = "Modifyprogid";

	/*
	********************************************************************************
	* Metadata Information Methods
	********************************************************************************
	 */
	public String getEntityMetaName() {
		// Meta name used by the framework layer. It differs from both the table name and the class
		// name returned next.
		return "Carrier_Service_Dow";
	}

	public String getEntityClassName() {
		return "YFS_Carrier_Service_Dow";
	}

	/*
	********************************************************************************
	* Get DBHome Methods
	********************************************************************************
	 */
	public YFCEntityDBHome getDBHomeInstance() {
		// Returns the same DB home singleton that the persistence methods at the end of the class
		// call directly.
		return com.pelmevel.shared.dbclasses.YFS_Carrier_Service_DowDBHome.getInstance();
	}

	/**
	* Contains information on what fields are loaded in the entity.
	 */
	BitSet loadedFlags = new BitSet(25);

	public BitSet getLoadedFlags() {
		return loadedFlags;
	}

	/**
	 * Dirty bits, using the same index layout as loadedFlags. Only a setter that changes a value
	 * sets a bit here, and hasChanged reads these bits.
	 */
	BitSet flags = new BitSet(25);

	/**
	 * Sets or clears all 25 dirty bits at once. After setFlags(false), hasChanged returns false
	 * until the next setter call that changes a value.
	 */
	public void setFlags(boolean value) {
		for (int i = 0; i < 25; i++) {
			if (value) {
				flags.set(i);
			} else {
				flags.clear(i);
			}
		}
	}

	/**
	 * Clearing every bit makes each getter or setter on a persisted record call loadRest again.
	 * Setting every bit stops all lazy loading, so fields then return whatever is in memory,
	 * including null defaults.
	 */
	public void setLoadedFlags(boolean value) {
		for (int i = 0; i < 25; i++) {
			if (value) {
				loadedFlags.set(i);
			} else {
				loadedFlags.clear(i);
			}
		}
	}

	/**
	 * Scans only bits 0 to 24 and returns true at the first set bit. The relationship to the
	 * carrier service and the extension element are not counted.
	 */
	public boolean hasChanged() {
		for (int i = 0; i < 25; i++) {
			if (flags.get(i)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Passes a null context, so the new entity has no DB context until setDBContext is called or
	 * copyFrom supplies one.
	 */
	public static YFS_Carrier_Service_Dow newInstance() {
		return newInstance(null);
	}

	/**
	 * Creates the implementation subclass by reflection instead of with new, so callers always
	 * receive that subclass and never this base class.
	 */
	public static YFS_Carrier_Service_Dow newInstance(YFCDBContext ctx) {
		YFS_Carrier_Service_Dow retVal = null;
		// Instantiate the custom implementation class
		try {
			// Class loading, instantiation and the cast all sit inside the try. A missing class, a
			// failed constructor or a class of the wrong type all surface as a YFCException
			// wrapping the cause.
			retVal = (YFS_Carrier_Service_Dow) Class.forName("com.pelmevel.ysc.customdb.YFS_Carrier_Service_DowImpl")
					.newInstance();
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
		// Marking the record new makes every getter and setter skip loadRest, because nothing
		// exists in the database to load yet.
		retVal.setNewRecord(true);
		retVal.setDBContext(ctx);
		return retVal;
	}

	/**
	 * Static maps from XML attribute name to group, filled by the static block further down.
	 * attributeGroupMap drives the XML name queries and auditAttributeGroupMap drives getMyAudit.
	 * Both are shared by every instance.
	 */
	private static Map attributeGroupMap = new HashMap();
	private static Map auditAttributeGroupMap = new HashMap();

	/**
	 * A sentinel distinct from every String. It marks an attribute as belonging to the entity
	 * element itself rather than to a named group element.
	 */
	private static Object NULL_XML_GROUP = new Object();

	/**
	 * Returns the live static map, not a copy, so a caller that changes it affects every instance
	 * and every later name query.
	 */
	public static Map getAttributeGroupMap() {
		return attributeGroupMap;
	}

	/**
	 * This entity has no extended attributes. The Extn queries return null rather than an empty
	 * collection, so callers must test for null.
	 */
	public static Map getExtendAttributeGroupMap() {
		return null;
	}

	/**
	 * keySet is a view backed by the map. With the static block's entries it holds all 25
	 * attribute names.
	 */
	public static Set getXMLAttributeNames() {
		return attributeGroupMap.keySet();
	}

	public static Set getXMLExtendedAttributeNames() {
		return null;
	}

	/**
	 * getMyAudit uses this set both as the full audit list and as the filter for changed attribute
	 * names.
	 */
	public static Set getAuditXMLAttributeNames() {
		return auditAttributeGroupMap.keySet();
	}

	/**
	 * A name mapped to the sentinel returns the entity element name "CarrierServiceSchedule". An
	 * unmapped name returns null, because the sentinel never equals null and the cast of null
	 * gives null. With the static entries, every known attribute returns "CarrierServiceSchedule".
	 */
	public String getXMLGroup(String xmlName) {
		if (NULL_XML_GROUP.equals(attributeGroupMap.get(xmlName))) {
			return CARRIER_SERVICE_DOW_XMLNAME;
		}
		return (String) attributeGroupMap.get(xmlName);
	}

	/**
	 * A null group gives all names, and "Extn" gives the null extended set. Any other group
	 * collects the names whose map value is a String equal to it. With the static entries every
	 * value is the sentinel, so such a call ends with an empty set and returns null.
	 */
	public static Set getXMLAttributeNames(String xmlGroupName) {
		if (xmlGroupName == null) {
			return getXMLAttributeNames();
		} else if (YFCCommon.equals("Extn", xmlGroupName)) {
			return getXMLExtendedAttributeNames();
		}
		Set oSet = new HashSet();

		Iterator i = attributeGroupMap.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			Object o = attributeGroupMap.get(key);
			if (o instanceof String) {
				if (YFCCommon.equals(xmlGroupName, (String) o)) {
					oSet.add(key);
				}
			}
		}

		// An empty result is returned as null rather than an empty set, which matches the Extn
		// branch.
		return (oSet.size() == 0) ? null : oSet;
	}

	/**
	 * A sentinel value counts as visible, and only a String value "NOT_SHOWN" hides a name. With
	 * the static entries all 25 names are returned.
	 */
	public static Set getVisibleXMLAttributeNames() {
		Set oSet = new HashSet();

		Iterator i = attributeGroupMap.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			Object o = attributeGroupMap.get(key);
			if (o instanceof String) {
				if (!YFCCommon.equals("NOT_SHOWN", (String) o)) {
					oSet.add(key);
				}
			} else {
				oSet.add(key);
			}
		}

		return (oSet.size() == 0) ? null : oSet;
	}

	public static Set getVisibleXMLExtendedAttributeNames() {
		return null;
	}

	// Primary key field(s)
	protected String carrier_Service_Dow_Key = null;

	/**
	 * Lazy-load pattern shared by every getter: a persisted record whose bit 0 is clear calls
	 * loadRest first. A new record or an already loaded field returns the field directly, without
	 * touching the database.
	 */
	public String getCarrier_Service_Dow_Key() {
		if (!isNewRecord() && !loadedFlags.get(0)) {
			loadRest();
		}
		return carrier_Service_Dow_Key;
	}

	/**
	 * Setter pattern shared by every attribute. The setter loads first, so the comparison and the
	 * old value sent to listeners use the value as it stands after loading, not an unloaded null
	 * default.
	 */
	public void setCarrier_Service_Dow_Key(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(0)) {
			loadRest();
		}
		// Uses the two-argument equals inherited from the superclass, not equals(Object). If the
		// value is unchanged, no bit is set and no event is fired.
		if (!equals(this.carrier_Service_Dow_Key, aValue)) {
			String oldValue = this.carrier_Service_Dow_Key;
			this.carrier_Service_Dow_Key = aValue;
			// Both bits are needed: the dirty bit feeds hasChanged and writes, and the loaded bit
			// stops later getters from calling loadRest and replacing the value just set.
			flags.set(0);
			loadedFlags.set(0);
			propertySupport.firePropertyChange(CARRIER_SERVICE_DOW_KEY, oldValue, this.carrier_Service_Dow_Key);
		}
	}

	/**
	 * Same lazy path as getCarrier_Service_Dow_Key. The single string column is the whole primary
	 * key.
	 */
	public String getPrimaryKey() {
		if (!isNewRecord() && !loadedFlags.get(0)) {
			loadRest();
		}
		return carrier_Service_Dow_Key;
	}

	/**
	 * The key is a single column, so both compound key forms return null.
	 */
	public Object[] getCompoundPrimaryKey() {
		return null;
	}

	public String[] getCompoundPrimaryKeyType() {
		return null;
	}

	// Attribute fields
	protected String carrier_Service_Key = null;

	/**
	 * This foreign key is read by loadcarrier_Service. Setting it does not clear
	 * carrier_ServiceLoaded, so a parent already cached by getCarrier_Service stays until
	 * setCarrier_Service is called.
	 */
	public String getCarrier_Service_Key() {
		if (!isNewRecord() && !loadedFlags.get(1)) {
			loadRest();
		}
		return carrier_Service_Key;
	}

	public void setCarrier_Service_Key(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(1)) {
			loadRest();
		}
		if (!equals(this.carrier_Service_Key, aValue)) {
			String oldValue = this.carrier_Service_Key;
			this.carrier_Service_Key = aValue;
			flags.set(1);
			loadedFlags.set(1);
			propertySupport.firePropertyChange(CARRIER_SERVICE_KEY, oldValue, this.carrier_Service_Key);
		}
	}

	protected YDate effective_From_Date = null;

	/**
	 * Bit 2. In equals and in the audit IDs, this date, the carrier service key and the end date
	 * identify the row when no primary key is set.
	 */
	public YDate getEffective_From_Date() {
		if (!isNewRecord() && !loadedFlags.get(2)) {
			loadRest();
		}
		return effective_From_Date;
	}

	public void setEffective_From_Date(YDate aValue) {
		if (!isNewRecord() && !loadedFlags.get(2)) {
			loadRest();
		}
		if (!equals(this.effective_From_Date, aValue)) {
			YDate oldValue = this.effective_From_Date;
			this.effective_From_Date = aValue;
			flags.set(2);
			loadedFlags.set(2);
			propertySupport.firePropertyChange(EFFECTIVE_FROM_DATE, oldValue, this.effective_From_Date);
		}
	}

	/**
	 * Converts through getTime into a new YDate. The cast through Object selects the YDate
	 * overload, so a null argument sets null instead of calling this overload again endlessly.
	 */
	public void setEffective_From_Date(YFCDate aValue) {
		if (aValue == null) {
			this.setEffective_From_Date((YDate) (Object) aValue);
		} else {
			this.setEffective_From_Date(YDate.newDate(aValue.getTime()));
		}
	}

	protected YDate effective_To_Date = null;

	/**
	 * Bit 3, the end of the effective range. writeXML omits it when null, unlike the string
	 * attributes.
	 */
	public YDate getEffective_To_Date() {
		if (!isNewRecord() && !loadedFlags.get(3)) {
			loadRest();
		}
		return effective_To_Date;
	}

	public void setEffective_To_Date(YDate aValue) {
		if (!isNewRecord() && !loadedFlags.get(3)) {
			loadRest();
		}
		if (!equals(this.effective_To_Date, aValue)) {
			YDate oldValue = this.effective_To_Date;
			this.effective_To_Date = aValue;
			flags.set(3);
			loadedFlags.set(3);
			propertySupport.firePropertyChange(EFFECTIVE_TO_DATE, oldValue, this.effective_To_Date);
		}
	}

	/**
	 * Same conversion as the start date overload: null is passed on as null, and any other value
	 * is rebuilt from its time.
	 */
	public void setEffective_To_Date(YFCDate aValue) {
		if (aValue == null) {
			this.setEffective_To_Date((YDate) (Object) aValue);
		} else {
			this.setEffective_To_Date(YDate.newDate(aValue.getTime()));
		}
	}

	protected String sunday_Transit = null;

	/**
	 * Bits 4 to 10 hold the Sunday-through-Saturday transit values as plain strings. This class
	 * applies no format or range to them.
	 */
	public String getSunday_Transit() {
		if (!isNewRecord() && !loadedFlags.get(4)) {
			loadRest();
		}
		return sunday_Transit;
	}

	public void setSunday_Transit(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(4)) {
			loadRest();
		}
		if (!equals(this.sunday_Transit, aValue)) {
			String oldValue = this.sunday_Transit;
			this.sunday_Transit = aValue;
			flags.set(4);
			loadedFlags.set(4);
			propertySupport.firePropertyChange(SUNDAY_TRANSIT, oldValue, this.sunday_Transit);
		}
	}

	protected String monday_Transit = null;

	/**
	 * Bit 5. Follows the same load, compare, mark and fire sequence as every other attribute
	 * setter.
	 */
	public String getMonday_Transit() {
		if (!isNewRecord() && !loadedFlags.get(5)) {
			loadRest();
		}
		return monday_Transit;
	}

	public void setMonday_Transit(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(5)) {
			loadRest();
		}
		if (!equals(this.monday_Transit, aValue)) {
			String oldValue = this.monday_Transit;
			this.monday_Transit = aValue;
			flags.set(5);
			loadedFlags.set(5);
			propertySupport.firePropertyChange(MONDAY_TRANSIT, oldValue, this.monday_Transit);
		}
	}

	protected String tuesday_Transit = null;

	public String getTuesday_Transit() {
		if (!isNewRecord() && !loadedFlags.get(6)) {
			loadRest();
		}
		return tuesday_Transit;
	}

	public void setTuesday_Transit(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(6)) {
			loadRest();
		}
		if (!equals(this.tuesday_Transit, aValue)) {
			String oldValue = this.tuesday_Transit;
			this.tuesday_Transit = aValue;
			flags.set(6);
			loadedFlags.set(6);
			propertySupport.firePropertyChange(TUESDAY_TRANSIT, oldValue, this.tuesday_Transit);
		}
	}

	protected String wednesday_Transit = null;

	public String getWednesday_Transit() {
		if (!isNewRecord() && !loadedFlags.get(7)) {
			loadRest();
		}
		return wednesday_Transit;
	}

	public void setWednesday_Transit(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(7)) {
			loadRest();
		}
		if (!equals(this.wednesday_Transit, aValue)) {
			String oldValue = this.wednesday_Transit;
			this.wednesday_Transit = aValue;
			flags.set(7);
			loadedFlags.set(7);
			propertySupport.firePropertyChange(WEDNESDAY_TRANSIT, oldValue, this.wednesday_Transit);
		}
	}

	protected String thursday_Transit = null;

	/**
	 * Bit 8, Thursday transit. In setAttributes, a missing XML value arrives as a single space
	 * rather than null.
	 */
	public String getThursday_Transit() {
		if (!isNewRecord() && !loadedFlags.get(8)) {
			loadRest();
		}
		return thursday_Transit;
	}

	public void setThursday_Transit(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(8)) {
			loadRest();
		}
		if (!equals(this.thursday_Transit, aValue)) {
			String oldValue = this.thursday_Transit;
			this.thursday_Transit = aValue;
			flags.set(8);
			loadedFlags.set(8);
			propertySupport.firePropertyChange(THURSDAY_TRANSIT, oldValue, this.thursday_Transit);
		}
	}

	protected String friday_Transit = null;

	public String getFriday_Transit() {
		if (!isNewRecord() && !loadedFlags.get(9)) {
			loadRest();
		}
		return friday_Transit;
	}

	public void setFriday_Transit(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(9)) {
			loadRest();
		}
		if (!equals(this.friday_Transit, aValue)) {
			String oldValue = this.friday_Transit;
			this.friday_Transit = aValue;
			flags.set(9);
			loadedFlags.set(9);
			propertySupport.firePropertyChange(FRIDAY_TRANSIT, oldValue, this.friday_Transit);
		}
	}

	protected String saturday_Transit = null;

	public String getSaturday_Transit() {
		if (!isNewRecord() && !loadedFlags.get(10)) {
			loadRest();
		}
		return saturday_Transit;
	}

	public void setSaturday_Transit(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(10)) {
			loadRest();
		}
		if (!equals(this.saturday_Transit, aValue)) {
			String oldValue = this.saturday_Transit;
			this.saturday_Transit = aValue;
			flags.set(10);
			loadedFlags.set(10);
			propertySupport.firePropertyChange(SATURDAY_TRANSIT, oldValue, this.saturday_Transit);
		}
	}

	protected String sunday_Deliver = null;

	/**
	 * Bits 11 to 17 hold the Sunday-through-Saturday deliver values, stored like the transit
	 * values as unvalidated strings.
	 */
	public String getSunday_Deliver() {
		if (!isNewRecord() && !loadedFlags.get(11)) {
			loadRest();
		}
		return sunday_Deliver;
	}

	public void setSunday_Deliver(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(11)) {
			loadRest();
		}
		if (!equals(this.sunday_Deliver, aValue)) {
			String oldValue = this.sunday_Deliver;
			this.sunday_Deliver = aValue;
			flags.set(11);
			loadedFlags.set(11);
			propertySupport.firePropertyChange(SUNDAY_DELIVER, oldValue, this.sunday_Deliver);
		}
	}

	protected String monday_Deliver = null;

	public String getMonday_Deliver() {
		if (!isNewRecord() && !loadedFlags.get(12)) {
			loadRest();
		}
		return monday_Deliver;
	}

	public void setMonday_Deliver(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(12)) {
			loadRest();
		}
		if (!equals(this.monday_Deliver, aValue)) {
			String oldValue = this.monday_Deliver;
			this.monday_Deliver = aValue;
			flags.set(12);
			loadedFlags.set(12);
			propertySupport.firePropertyChange(MONDAY_DELIVER, oldValue, this.monday_Deliver);
		}
	}

	protected String tuesday_Deliver = null;

	public String getTuesday_Deliver() {
		if (!isNewRecord() && !loadedFlags.get(13)) {
			loadRest();
		}
		return tuesday_Deliver;
	}

	public void setTuesday_Deliver(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(13)) {
			loadRest();
		}
		if (!equals(this.tuesday_Deliver, aValue)) {
			String oldValue = this.tuesday_Deliver;
			this.tuesday_Deliver = aValue;
			flags.set(13);
			loadedFlags.set(13);
			propertySupport.firePropertyChange(TUESDAY_DELIVER, oldValue, this.tuesday_Deliver);
		}
	}

	protected String wednesday_Deliver = null;

	/**
	 * Bit 14, Wednesday deliver. Like every string attribute, it is interned by internStrings only
	 * when its length is within internThreshold.
	 */
	public String getWednesday_Deliver() {
		if (!isNewRecord() && !loadedFlags.get(14)) {
			loadRest();
		}
		return wednesday_Deliver;
	}

	public void setWednesday_Deliver(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(14)) {
			loadRest();
		}
		if (!equals(this.wednesday_Deliver, aValue)) {
			String oldValue = this.wednesday_Deliver;
			this.wednesday_Deliver = aValue;
			flags.set(14);
			loadedFlags.set(14);
			propertySupport.firePropertyChange(WEDNESDAY_DELIVER, oldValue, this.wednesday_Deliver);
		}
	}

	protected String thursday_Deliver = null;

	public String getThursday_Deliver() {
		if (!isNewRecord() && !loadedFlags.get(15)) {
			loadRest();
		}
		return thursday_Deliver;
	}

	public void setThursday_Deliver(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(15)) {
			loadRest();
		}
		if (!equals(this.thursday_Deliver, aValue)) {
			String oldValue = this.thursday_Deliver;
			this.thursday_Deliver = aValue;
			flags.set(15);
			loadedFlags.set(15);
			propertySupport.firePropertyChange(THURSDAY_DELIVER, oldValue, this.thursday_Deliver);
		}
	}

	protected String friday_Deliver = null;

	public String getFriday_Deliver() {
		if (!isNewRecord() && !loadedFlags.get(16)) {
			loadRest();
		}
		return friday_Deliver;
	}

	public void setFriday_Deliver(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(16)) {
			loadRest();
		}
		if (!equals(this.friday_Deliver, aValue)) {
			String oldValue = this.friday_Deliver;
			this.friday_Deliver = aValue;
			flags.set(16);
			loadedFlags.set(16);
			propertySupport.firePropertyChange(FRIDAY_DELIVER, oldValue, this.friday_Deliver);
		}
	}

	protected String saturday_Deliver = null;

	/**
	 * Bit 17, the last weekday field. The lock id takes bit 18.
	 */
	public String getSaturday_Deliver() {
		if (!isNewRecord() && !loadedFlags.get(17)) {
			loadRest();
		}
		return saturday_Deliver;
	}

	public void setSaturday_Deliver(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(17)) {
			loadRest();
		}
		if (!equals(this.saturday_Deliver, aValue)) {
			String oldValue = this.saturday_Deliver;
			this.saturday_Deliver = aValue;
			flags.set(17);
			loadedFlags.set(17);
			propertySupport.firePropertyChange(SATURDAY_DELIVER, oldValue, this.saturday_Deliver);
		}
	}

	/**
	 * A primitive, so it defaults to 0 and cannot be null. getAttrForXMLName boxes it with
	 * Long.valueOf, and getAttributeType reports Long.
	 */
	protected long lockid = 0;

	public long getLockid() {
		if (!isNewRecord() && !loadedFlags.get(18)) {
			loadRest();
		}
		return lockid;
	}

	public void setLockid(long aValue) {
		if (!isNewRecord() && !loadedFlags.get(18)) {
			loadRest();
		}
		if (!equals(this.lockid, aValue)) {
			long oldValue = this.lockid;
			this.lockid = aValue;
			flags.set(18);
			loadedFlags.set(18);
			propertySupport.firePropertyChange(LOCKID, oldValue, this.lockid);
		}
	}

	/**
	 * Fires an event from the current lockid to newValue without storing newValue or touching
	 * either bit set, so the field and the event may disagree until setLockid is called.
	 */
	void fireLockIdChange(long newValue) {
		propertySupport.firePropertyChange(LOCKID, this.lockid, newValue);
	}

	protected YTimestamp createts = null;

	/**
	 * Bit 19. copyFrom and cloneFields both clone the timestamp, so the two entities never share
	 * the same timestamp object.
	 */
	public YTimestamp getCreatets() {
		if (!isNewRecord() && !loadedFlags.get(19)) {
			loadRest();
		}
		return createts;
	}

	public void setCreatets(YTimestamp aValue) {
		if (!isNewRecord() && !loadedFlags.get(19)) {
			loadRest();
		}
		if (!equals(this.createts, aValue)) {
			YTimestamp oldValue = this.createts;
			this.createts = aValue;
			flags.set(19);
			loadedFlags.set(19);
			propertySupport.firePropertyChange(CREATETS, oldValue, this.createts);
		}
	}

	/**
	 * The cast through Object selects the YTimestamp overload and avoids endless self-calls on
	 * null. Any other value is rebuilt with YTimestamp.newTimestamp from getTime.
	 */
	public void setCreatets(YFCDate aValue) {
		if (aValue == null) {
			this.setCreatets((YTimestamp) (Object) aValue);
		} else {
			this.setCreatets(YTimestamp.newTimestamp((aValue.getTime())));
		}
	}

	protected YTimestamp modifyts = null;

	public YTimestamp getModifyts() {
		if (!isNewRecord() && !loadedFlags.get(20)) {
			loadRest();
		}
		return modifyts;
	}

	public void setModifyts(YTimestamp aValue) {
		if (!isNewRecord() && !loadedFlags.get(20)) {
			loadRest();
		}
		if (!equals(this.modifyts, aValue)) {
			YTimestamp oldValue = this.modifyts;
			this.modifyts = aValue;
			flags.set(20);
			loadedFlags.set(20);
			propertySupport.firePropertyChange(MODIFYTS, oldValue, this.modifyts);
		}
	}

	/**
	 * Same conversion as setCreatets(YFCDate), applied to bit 20.
	 */
	public void setModifyts(YFCDate aValue) {
		if (aValue == null) {
			this.setModifyts((YTimestamp) (Object) aValue);
		} else {
			this.setModifyts(YTimestamp.newTimestamp((aValue.getTime())));
		}
	}

	protected String createuserid = null;

	/**
	 * Bit 21. The four user and program id strings, unlike the other strings, are interned by
	 * internStrings regardless of length.
	 */
	public String getCreateuserid() {
		if (!isNewRecord() && !loadedFlags.get(21)) {
			loadRest();
		}
		return createuserid;
	}

	public void setCreateuserid(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(21)) {
			loadRest();
		}
		if (!equals(this.createuserid, aValue)) {
			String oldValue = this.createuserid;
			this.createuserid = aValue;
			flags.set(21);
			loadedFlags.set(21);
			propertySupport.firePropertyChange(CREATEUSERID, oldValue, this.createuserid);
		}
	}

	protected String modifyuserid = null;

	public String getModifyuserid() {
		if (!isNewRecord() && !loadedFlags.get(22)) {
			loadRest();
		}
		return modifyuserid;
	}

	public void setModifyuserid(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(22)) {
			loadRest();
		}
		if (!equals(this.modifyuserid, aValue)) {
			String oldValue = this.modifyuserid;
			this.modifyuserid = aValue;
			flags.set(22);
			loadedFlags.set(22);
			propertySupport.firePropertyChange(MODIFYUSERID, oldValue, this.modifyuserid);
		}
	}

	protected String createprogid = null;

	public String getCreateprogid() {
		if (!isNewRecord() && !loadedFlags.get(23)) {
			loadRest();
		}
		return createprogid;
	}

	public void setCreateprogid(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(23)) {
			loadRest();
		}
		if (!equals(this.createprogid, aValue)) {
			String oldValue = this.createprogid;
			this.createprogid = aValue;
			flags.set(23);
			loadedFlags.set(23);
			propertySupport.firePropertyChange(CREATEPROGID, oldValue, this.createprogid);
		}
	}

	protected String modifyprogid = null;

	/**
	 * Bit 24, the highest index, which is why every loop over the bit sets stops below 25.
	 */
	public String getModifyprogid() {
		if (!isNewRecord() && !loadedFlags.get(24)) {
			loadRest();
		}
		return modifyprogid;
	}

	public void setModifyprogid(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(24)) {
			loadRest();
		}
		if (!equals(this.modifyprogid, aValue)) {
			String oldValue = this.modifyprogid;
			this.modifyprogid = aValue;
			flags.set(24);
			loadedFlags.set(24);
			propertySupport.firePropertyChange(MODIFYPROGID, oldValue, this.modifyprogid);
		}
	}

	/*
	********************************************************************************
	* Relationship Methods
	********************************************************************************
	 */
	boolean carrier_ServiceLoaded = false;
	/**
	 * Cached parent entity. Its loaded state is kept in carrier_ServiceLoaded, separate from
	 * loadedFlags, so setLoadedFlags and setFlags do not affect it.
	 */
	protected YFS_Carrier_Service carrier_Service;

	public boolean isCarrier_ServiceLoaded() {
		return carrier_ServiceLoaded;
	}

	/**
	 * Runs the lookup at most once. Once carrier_ServiceLoaded is true, later calls return the
	 * cached value, even when it is null.
	 */
	public YFS_Carrier_Service getCarrier_Service() {
		if (!carrier_ServiceLoaded) {
			loadcarrier_Service();
		}
		return carrier_Service;
	}

	/**
	 * Caches any value, null included, and marks the relation loaded. readCarrierServiceXML and
	 * loadcarrier_Service both store their result through this method.
	 */
	public void setCarrier_Service(YFS_Carrier_Service aValue) {

		this.carrier_Service = (YFS_Carrier_Service) aValue;
		carrier_ServiceLoaded = true;
	}

	/**
	 * A void foreign key caches null without a query. Otherwise one prepared statement selects the
	 * parent by its key, with null join and for-update both false and no attribute list.
	 */
	protected void loadcarrier_Service() {
		// check if foreign key is null
		if (YFCCommon.isVoid(getCarrier_Service_Key())) {
			setCarrier_Service(null);
		} else {
			// construct where clause
			String whereClause = getCarrier_ServiceWhereClausePS();
			// One argument for the one placeholder in the where clause. It is bound as a "String"
			// named CarrierServiceKey after fixDBStringForPS has been applied to the key.
			Object[] arr = new Object[1];
			arr[0] = new YFCAttrType("CarrierServiceKey",
					YFCEntityDBHome.fixDBStringForPS((this.getCarrier_Service_Key())), "String");

			// invoke where clause with arguments
			setCarrier_Service((YFS_Carrier_Service) YFS_Carrier_ServiceDBHome.getInstance().selectEntityWithWhereClausePS(
					getDBContext(), whereClause, false, // Is not null Join
					false, // Is For Update
					null, // select attributes
					arr // args array
			));
		}
	}

	/**
	 * The result is " WHERE (YFS_CARRIER_SERVICE.CARRIER_SERVICE_KEY = ? )". The single
	 * placeholder must stay in step with the one-element argument array built in
	 * loadcarrier_Service.
	 */
	protected String getCarrier_ServiceWhereClausePS() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(" WHERE (");
		sbuf.append("YFS_CARRIER_SERVICE.CARRIER_SERVICE_KEY = ? ");
		sbuf.append(')');

		return sbuf.toString();

	}

	/**
	 * Returns null for every relationship name.
	 */
	public YFCEntity getParentDataSecurityEntity(String relationshipName) {
		return null;
	}

	/**
	 * The locking entity is the locking entity of the parent carrier service.
	 */
	public YFCEntity getLockingEntity() {
		// Precondition: the carrier service key must resolve to a parent, because the result is
		// cast and dereferenced without a check. Locking is then decided entirely by the parent.
		YFS_Carrier_ServiceBase parentEntity = (YFS_Carrier_ServiceBase) this.getCarrier_Service();
		return parentEntity.getLockingEntity();
	}

	/**
	 * Copy of the ExtnDataElement child from the last readXML that contained one. getXML writes it
	 * back, and a later read without that child leaves it unchanged.
	 */
	private YFCElement aExtnDataElement = null;
	static {
		// Runs at class initialisation. The maps and the sentinel are declared earlier in the
		// file, so they already exist when these puts execute. Both maps receive the same 25
		// names, all pointing at the sentinel.
		attributeGroupMap.put(CARRIER_SERVICE_DOW_KEY, NULL_XML_GROUP);
		attributeGroupMap.put(CARRIER_SERVICE_KEY, NULL_XML_GROUP);
		attributeGroupMap.put(EFFECTIVE_FROM_DATE, NULL_XML_GROUP);
		attributeGroupMap.put(EFFECTIVE_TO_DATE, NULL_XML_GROUP);
		attributeGroupMap.put(SUNDAY_TRANSIT, NULL_XML_GROUP);
		attributeGroupMap.put(MONDAY_TRANSIT, NULL_XML_GROUP);
		attributeGroupMap.put(TUESDAY_TRANSIT, NULL_XML_GROUP);
		attributeGroupMap.put(WEDNESDAY_TRANSIT, NULL_XML_GROUP);
		attributeGroupMap.put(THURSDAY_TRANSIT, NULL_XML_GROUP);
		attributeGroupMap.put(FRIDAY_TRANSIT, NULL_XML_GROUP);
		attributeGroupMap.put(SATURDAY_TRANSIT, NULL_XML_GROUP);
		attributeGroupMap.put(SUNDAY_DELIVER, NULL_XML_GROUP);
		attributeGroupMap.put(MONDAY_DELIVER, NULL_XML_GROUP);
		attributeGroupMap.put(TUESDAY_DELIVER, NULL_XML_GROUP);
		attributeGroupMap.put(WEDNESDAY_DELIVER, NULL_XML_GROUP);
		attributeGroupMap.put(THURSDAY_DELIVER, NULL_XML_GROUP);
		attributeGroupMap.put(FRIDAY_DELIVER, NULL_XML_GROUP);
		attributeGroupMap.put(SATURDAY_DELIVER, NULL_XML_GROUP);
		attributeGroupMap.put(LOCKID, NULL_XML_GROUP);
		attributeGroupMap.put(CREATETS, NULL_XML_GROUP);
		attributeGroupMap.put(MODIFYTS, NULL_XML_GROUP);
		attributeGroupMap.put(CREATEUSERID, NULL_XML_GROUP);
		attributeGroupMap.put(MODIFYUSERID, NULL_XML_GROUP);
		attributeGroupMap.put(CREATEPROGID, NULL_XML_GROUP);
		attributeGroupMap.put(MODIFYPROGID, NULL_XML_GROUP);
		auditAttributeGroupMap.put(CARRIER_SERVICE_DOW_KEY, NULL_XML_GROUP);
		auditAttributeGroupMap.put(CARRIER_SERVICE_KEY, NULL_XML_GROUP);
		auditAttributeGroupMap.put(EFFECTIVE_FROM_DATE, NULL_XML_GROUP);
		auditAttributeGroupMap.put(EFFECTIVE_TO_DATE, NULL_XML_GROUP);
		auditAttributeGroupMap.put(SUNDAY_TRANSIT, NULL_XML_GROUP);
		auditAttributeGroupMap.put(MONDAY_TRANSIT, NULL_XML_GROUP);
		auditAttributeGroupMap.put(TUESDAY_TRANSIT, NULL_XML_GROUP);
		auditAttributeGroupMap.put(WEDNESDAY_TRANSIT, NULL_XML_GROUP);
		auditAttributeGroupMap.put(THURSDAY_TRANSIT, NULL_XML_GROUP);
		auditAttributeGroupMap.put(FRIDAY_TRANSIT, NULL_XML_GROUP);
		auditAttributeGroupMap.put(SATURDAY_TRANSIT, NULL_XML_GROUP);
		auditAttributeGroupMap.put(SUNDAY_DELIVER, NULL_XML_GROUP);
		auditAttributeGroupMap.put(MONDAY_DELIVER, NULL_XML_GROUP);
		auditAttributeGroupMap.put(TUESDAY_DELIVER, NULL_XML_GROUP);
		auditAttributeGroupMap.put(WEDNESDAY_DELIVER, NULL_XML_GROUP);
		auditAttributeGroupMap.put(THURSDAY_DELIVER, NULL_XML_GROUP);
		auditAttributeGroupMap.put(FRIDAY_DELIVER, NULL_XML_GROUP);
		auditAttributeGroupMap.put(SATURDAY_DELIVER, NULL_XML_GROUP);
		auditAttributeGroupMap.put(LOCKID, NULL_XML_GROUP);
		auditAttributeGroupMap.put(CREATETS, NULL_XML_GROUP);
		auditAttributeGroupMap.put(MODIFYTS, NULL_XML_GROUP);
		auditAttributeGroupMap.put(CREATEUSERID, NULL_XML_GROUP);
		auditAttributeGroupMap.put(MODIFYUSERID, NULL_XML_GROUP);
		auditAttributeGroupMap.put(CREATEPROGID, NULL_XML_GROUP);
		auditAttributeGroupMap.put(MODIFYPROGID, NULL_XML_GROUP);
	}

	/**
	 * A null element is ignored. The child is imported deeply into a freshly created document, so
	 * the stored element belongs to that document and not to the caller's.
	 */
	private void readExtnDataElement(final YFCElement element) {
		if (element == null) {
			return;
		}
		YFCElement extnElement = element.getChildElement("ExtnDataElement");
		if (extnElement != null) {
			YFCDocument aDoc = YFCDocument.createDocument();
			YFCElement aElm = aDoc.importNode(extnElement, true);
			aExtnDataElement = aElm;
		}
	}

	private YFCElement getExtnDataElement() {
		return aExtnDataElement;
	}

	/**
	 * Applies only the attributes present on the element, so absent attributes keep their current
	 * values. Each setter may call loadRest on a persisted record, and only real changes are
	 * marked dirty.
	 */
	public void setAttributes(final YFCElement element) {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_SET_ATTRIBUTES, this);
		if (element.hasAttribute(CARRIER_SERVICE_DOW_KEY)) {
			String Carrier_Service_Dow_KeyValue = element.getAttribute(CARRIER_SERVICE_DOW_KEY);
			// A string attribute that reads back as null is stored as a single space, so the field
			// becomes non-null and the change is marked dirty.
			Carrier_Service_Dow_KeyValue = (Carrier_Service_Dow_KeyValue == null) ? " "
					: Carrier_Service_Dow_KeyValue;
			this.setCarrier_Service_Dow_Key(Carrier_Service_Dow_KeyValue);
		}

		if (element.hasAttribute(CARRIER_SERVICE_KEY)) {
			String Carrier_Service_KeyValue = element.getAttribute(CARRIER_SERVICE_KEY);
			Carrier_Service_KeyValue = (Carrier_Service_KeyValue == null) ? " " : Carrier_Service_KeyValue;
			this.setCarrier_Service_Key(Carrier_Service_KeyValue);
		}

		if (element.hasAttribute(EFFECTIVE_FROM_DATE)) {
			// Date and timestamp attributes use typed readers and get no single-space
			// substitution, so they can still be set to null.
			YDate Effective_From_DateValue = element.getYDateAttribute(EFFECTIVE_FROM_DATE);
			this.setEffective_From_Date(Effective_From_DateValue);
		}

		if (element.hasAttribute(EFFECTIVE_TO_DATE)) {
			YDate Effective_To_DateValue = element.getYDateAttribute(EFFECTIVE_TO_DATE);
			this.setEffective_To_Date(Effective_To_DateValue);
		}

		if (element.hasAttribute(SUNDAY_TRANSIT)) {
			String Sunday_TransitValue = element.getAttribute(SUNDAY_TRANSIT);
			Sunday_TransitValue = (Sunday_TransitValue == null) ? " " : Sunday_TransitValue;
			this.setSunday_Transit(Sunday_TransitValue);
		}

		if (element.hasAttribute(MONDAY_TRANSIT)) {
			String Monday_TransitValue = element.getAttribute(MONDAY_TRANSIT);
			Monday_TransitValue = (Monday_TransitValue == null) ? " " : Monday_TransitValue;
			this.setMonday_Transit(Monday_TransitValue);
		}

		if (element.hasAttribute(TUESDAY_TRANSIT)) {
			String Tuesday_TransitValue = element.getAttribute(TUESDAY_TRANSIT);
			Tuesday_TransitValue = (Tuesday_TransitValue == null) ? " " : Tuesday_TransitValue;
			this.setTuesday_Transit(Tuesday_TransitValue);
		}

		if (element.hasAttribute(WEDNESDAY_TRANSIT)) {
			String Wednesday_TransitValue = element.getAttribute(WEDNESDAY_TRANSIT);
			Wednesday_TransitValue = (Wednesday_TransitValue == null) ? " " : Wednesday_TransitValue;
			this.setWednesday_Transit(Wednesday_TransitValue);
		}

		if (element.hasAttribute(THURSDAY_TRANSIT)) {
			String Thursday_TransitValue = element.getAttribute(THURSDAY_TRANSIT);
			Thursday_TransitValue = (Thursday_TransitValue == null) ? " " : Thursday_TransitValue;
			this.setThursday_Transit(Thursday_TransitValue);
		}

		if (element.hasAttribute(FRIDAY_TRANSIT)) {
			String Friday_TransitValue = element.getAttribute(FRIDAY_TRANSIT);
			Friday_TransitValue = (Friday_TransitValue == null) ? " " : Friday_TransitValue;
			this.setFriday_Transit(Friday_TransitValue);
		}

		if (element.hasAttribute(SATURDAY_TRANSIT)) {
			String Saturday_TransitValue = element.getAttribute(SATURDAY_TRANSIT);
			Saturday_TransitValue = (Saturday_TransitValue == null) ? " " : Saturday_TransitValue;
			this.setSaturday_Transit(Saturday_TransitValue);
		}

		if (element.hasAttribute(SUNDAY_DELIVER)) {
			String Sunday_DeliverValue = element.getAttribute(SUNDAY_DELIVER);
			Sunday_DeliverValue = (Sunday_DeliverValue == null) ? " " : Sunday_DeliverValue;
			this.setSunday_Deliver(Sunday_DeliverValue);
		}

		if (element.hasAttribute(MONDAY_DELIVER)) {
			String Monday_DeliverValue = element.getAttribute(MONDAY_DELIVER);
			Monday_DeliverValue = (Monday_DeliverValue == null) ? " " : Monday_DeliverValue;
			this.setMonday_Deliver(Monday_DeliverValue);
		}

		if (element.hasAttribute(TUESDAY_DELIVER)) {
			String Tuesday_DeliverValue = element.getAttribute(TUESDAY_DELIVER);
			Tuesday_DeliverValue = (Tuesday_DeliverValue == null) ? " " : Tuesday_DeliverValue;
			this.setTuesday_Deliver(Tuesday_DeliverValue);
		}

		if (element.hasAttribute(WEDNESDAY_DELIVER)) {
			String Wednesday_DeliverValue = element.getAttribute(WEDNESDAY_DELIVER);
			Wednesday_DeliverValue = (Wednesday_DeliverValue == null) ? " " : Wednesday_DeliverValue;
			this.setWednesday_Deliver(Wednesday_DeliverValue);
		}

		if (element.hasAttribute(THURSDAY_DELIVER)) {
			String Thursday_DeliverValue = element.getAttribute(THURSDAY_DELIVER);
			Thursday_DeliverValue = (Thursday_DeliverValue == null) ? " " : Thursday_DeliverValue;
			this.setThursday_Deliver(Thursday_DeliverValue);
		}

		if (element.hasAttribute(FRIDAY_DELIVER)) {
			String Friday_DeliverValue = element.getAttribute(FRIDAY_DELIVER);
			Friday_DeliverValue = (Friday_DeliverValue == null) ? " " : Friday_DeliverValue;
			this.setFriday_Deliver(Friday_DeliverValue);
		}

		if (element.hasAttribute(SATURDAY_DELIVER)) {
			String Saturday_DeliverValue = element.getAttribute(SATURDAY_DELIVER);
			Saturday_DeliverValue = (Saturday_DeliverValue == null) ? " " : Saturday_DeliverValue;
			this.setSaturday_Deliver(Saturday_DeliverValue);
		}

		if (element.hasAttribute(LOCKID)) {
			// The lock id comes from the long reader and goes through setLockid, so it is marked
			// dirty like any column.
			long LockidValue = element.getLongAttribute(LOCKID);
			this.setLockid(LockidValue);
		}

		if (element.hasAttribute(CREATETS)) {
			YTimestamp CreatetsValue = element.getYTimestampAttribute(CREATETS);
			this.setCreatets(CreatetsValue);
		}

		if (element.hasAttribute(MODIFYTS)) {
			YTimestamp ModifytsValue = element.getYTimestampAttribute(MODIFYTS);
			this.setModifyts(ModifytsValue);
		}

		if (element.hasAttribute(CREATEUSERID)) {
			String CreateuseridValue = element.getAttribute(CREATEUSERID);
			CreateuseridValue = (CreateuseridValue == null) ? " " : CreateuseridValue;
			this.setCreateuserid(CreateuseridValue);
		}

		if (element.hasAttribute(MODIFYUSERID)) {
			String ModifyuseridValue = element.getAttribute(MODIFYUSERID);
			ModifyuseridValue = (ModifyuseridValue == null) ? " " : ModifyuseridValue;
			this.setModifyuserid(ModifyuseridValue);
		}

		if (element.hasAttribute(CREATEPROGID)) {
			String CreateprogidValue = element.getAttribute(CREATEPROGID);
			CreateprogidValue = (CreateprogidValue == null) ? " " : CreateprogidValue;
			this.setCreateprogid(CreateprogidValue);
		}

		if (element.hasAttribute(MODIFYPROGID)) {
			String ModifyprogidValue = element.getAttribute(MODIFYPROGID);
			ModifyprogidValue = (ModifyprogidValue == null) ? " " : ModifyprogidValue;
			this.setModifyprogid(ModifyprogidValue);
		}

		// The Operation attribute is not a column. It goes to setDBAction on the inherited entity
		// state.
		if (element.hasAttribute("Operation")) {
			this.setDBAction(element.getAttribute("Operation"));
		}

		if (element.hasAttribute("ValidateDeleteCascade")) {
			this.setValidateDeleteCascade(element.getBooleanAttribute("ValidateDeleteCascade"));
		}

		// Runs after every attribute, Operation and ValidateDeleteCascade have been applied, so
		// extensions see the fully updated entity.
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_SET_ATTRIBUTES, this);

	}

	/**
	 * Empty because this entity has no extended attributes, which matches the null Extn name sets.
	 */
	public void setExtendedAttributes(final YFCElement element) {
	}

	/**
	* Copies the attribute values of another instance into this one.
	*
	* @param other
	* the object to copy from
	 */
	public void copyFrom(final YFS_Carrier_Service_DowBase other) {
		// The context is copied only when the source has one, so copying from a context-less
		// entity keeps this entity's own context.
		YFCDBContext ctx = other.getDBContext();
		if (ctx != null) {
			setDBContext(ctx);
		}
		// Reads through the source's getters, which may call loadRest on the source, and writes
		// through this entity's setters, so changed fields are marked dirty and fire events. The
		// relation, the extension element and the new-record flag are not copied.
		String Carrier_Service_Dow_KeyValue = other.getCarrier_Service_Dow_Key();
		this.setCarrier_Service_Dow_Key(Carrier_Service_Dow_KeyValue);
		String Carrier_Service_KeyValue = other.getCarrier_Service_Key();
		this.setCarrier_Service_Key(Carrier_Service_KeyValue);
		YDate Effective_From_DateValue = other.getEffective_From_Date();
		// Dates are cloned so that each entity keeps its own date object; strings are shared
		// because they cannot change.
		this.setEffective_From_Date((YDate) (Effective_From_DateValue == null ? null
				: Effective_From_DateValue.clone()));

		YDate Effective_To_DateValue = other.getEffective_To_Date();
		this.setEffective_To_Date((YDate) (Effective_To_DateValue == null ? null
				: Effective_To_DateValue.clone()));

		String Sunday_TransitValue = other.getSunday_Transit();
		this.setSunday_Transit(Sunday_TransitValue);
		String Monday_TransitValue = other.getMonday_Transit();
		this.setMonday_Transit(Monday_TransitValue);
		String Tuesday_TransitValue = other.getTuesday_Transit();
		this.setTuesday_Transit(Tuesday_TransitValue);
		String Wednesday_TransitValue = other.getWednesday_Transit();
		this.setWednesday_Transit(Wednesday_TransitValue);
		String Thursday_TransitValue = other.getThursday_Transit();
		this.setThursday_Transit(Thursday_TransitValue);
		String Friday_TransitValue = other.getFriday_Transit();
		this.setFriday_Transit(Friday_TransitValue);
		String Saturday_TransitValue = other.getSaturday_Transit();
		this.setSaturday_Transit(Saturday_TransitValue);
		String Sunday_DeliverValue = other.getSunday_Deliver();
		this.setSunday_Deliver(Sunday_DeliverValue);
		String Monday_DeliverValue = other.getMonday_Deliver();
		this.setMonday_Deliver(Monday_DeliverValue);
		String Tuesday_DeliverValue = other.getTuesday_Deliver();
		this.setTuesday_Deliver(Tuesday_DeliverValue);
		String Wednesday_DeliverValue = other.getWednesday_Deliver();
		this.setWednesday_Deliver(Wednesday_DeliverValue);
		String Thursday_DeliverValue = other.getThursday_Deliver();
		this.setThursday_Deliver(Thursday_DeliverValue);
		String Friday_DeliverValue = other.getFriday_Deliver();
		this.setFriday_Deliver(Friday_DeliverValue);
		String Saturday_DeliverValue = other.getSaturday_Deliver();
		this.setSaturday_Deliver(Saturday_DeliverValue);
		// The lock id is copied like any data column and is marked dirty when it differs.
		long LockidValue = other.getLockid();
		this.setLockid(LockidValue);

		YTimestamp CreatetsValue = other.getCreatets();
		this.setCreatets((YTimestamp) (CreatetsValue == null ? null : CreatetsValue.clone()));

		YTimestamp ModifytsValue = other.getModifyts();
		this.setModifyts((YTimestamp) (ModifytsValue == null ? null : ModifytsValue.clone()));

		String CreateuseridValue = other.getCreateuserid();
		this.setCreateuserid(CreateuseridValue);
		String ModifyuseridValue = other.getModifyuserid();
		this.setModifyuserid(ModifyuseridValue);
		String CreateprogidValue = other.getCreateprogid();
		this.setCreateprogid(CreateprogidValue);
		String ModifyprogidValue = other.getModifyprogid();
		this.setModifyprogid(ModifyprogidValue);
	}

	/**
	* Compare two Beans for equality. When both primary keys are set they decide;
	* otherwise the carrier service key and the effective dates are compared.
	*
	* @param o
	* the object to test for equality
	 */
	public boolean equals(final Object o) {
		// Returns false for null and for any object not of this class or a subclass.
		if (o == null || !(o instanceof YFS_Carrier_Service_DowBase)) {
			return false;
		}

		YFS_Carrier_Service_DowBase other = (YFS_Carrier_Service_DowBase) o;

		// If there is a primary key on the class, use that for
		// equality
		//
		if (this.getCarrier_Service_Dow_Key() != null && other.getCarrier_Service_Dow_Key() != null) {
			// When both primary keys are set, only the keys are compared, even if the other
			// columns differ.
			return equals(this.getCarrier_Service_Dow_Key(), other.getCarrier_Service_Dow_Key());
		} else if (this.getCarrier_Service_Key() != null || this.getEffective_From_Date() != null
				|| this.getEffective_To_Date() != null) {

			// If the primary key is not populated, then use the
			// non-transient fields for equality...

			// see if the other object also has all the fields as
			// null
			//
			if (other.getCarrier_Service_Key() == null && other.getEffective_From_Date() == null
					&& other.getEffective_To_Date() == null) {
				// This entity has at least one of the three identifying fields, but the other has
				// none, so they cannot match.
				return false;
			}

			// All three must match. For example, with keys missing on this side, "A", D1, null
			// against "A", D1, null gives true, while "A", D1, null against "A", D1, D2 gives
			// false.
			return equals(this.getCarrier_Service_Key(), other.getCarrier_Service_Key())
					&& equals(this.getEffective_From_Date(), other.getEffective_From_Date())
					&& equals(this.getEffective_To_Date(), other.getEffective_To_Date());
		} else {

			// Neither the primary key or a non-transient field is
			// populated on this object; so return false
			//
			return false;
		}
	}

	public boolean equals(final YFCElement element) {
		// Builds a temporary entity in this context from the element and compares it through
		// equals(Object). setAttributes on that entity also fires the SET_ATTRIBUTES extension
		// points.
		YFS_Carrier_Service_Dow other = YFS_Carrier_Service_Dow.newInstance(getDBContext());
		other.setAttributes(element);
		return this.equals(other);
	}

	/**
	 * Uses the hashcode of the primary key when it is set, otherwise the super
	 * class hashcode.
	 */
	public int hashCode() {
		// Uses the key's hash when the key is set, which keeps equal keys on equal hashes. Without
		// a key it falls back to the superclass hash.
		if (getCarrier_Service_Dow_Key() != null) {
			return getCarrier_Service_Dow_Key().hashCode();
		}

		return super.hashCode();
	}

	public YFCElement getXML(YFCDocument doc, YFCElement template) {
		// Uses "CarrierServiceSchedule" as the element name. purge calls the three-argument form
		// to produce a "Purge" element instead.
		return getXML(doc, template, CARRIER_SERVICE_DOW_XMLNAME);
	}

	public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName) {
		YFCEPGetXMLContent epdata = null;
		// The content object is built only when an extension is registered, which avoids the
		// allocation on the common path.
		if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_GET_XML)) {
			epdata = new YFCEPGetXMLContent(this, doc, template);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_GET_XML, epdata);
		}
		YFCElement retVal = doc.createElement(elementName);

		// Writes the attributes first, so relation children and the extension element follow them
		// on the element.
		getMyXML(retVal, template);
		if (template != null) {
			// A template child named CarrierService adds the parent's XML, which may trigger the
			// parent lookup. Other child names are ignored here.
			for (Iterator i = template.getChildren(); i.hasNext();) {
				YFCElement tmpNode = (YFCElement) i.next();
				String tagName = tmpNode.getTagName();
				if ("CarrierService".equals(tagName)) {
					getCarrierServiceXML(retVal, tmpNode);
				}
			}
		}

		// The stored extension element is written when there is no template, or when the template
		// asks for ExtnDataElement.
		if (getExtnDataElement() != null) {
			if ((template == null) || (template.getChildElement("ExtnDataElement") != null)) {
				retVal.importNode(this.getExtnDataElement());
			}
		}
		if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_GET_XML)) {
			// Created here when only the AFTER point is registered. The extension may replace
			// retVal, and the replacement is what getXML returns.
			if (epdata == null) {
				epdata = new YFCEPGetXMLContent(this, doc, template);
			}
			epdata.retVal = retVal;
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_GET_XML, epdata);
			retVal = epdata.retVal;
		}

		return retVal;
	}

	public YFCElement basicGetXML(YFCDocument doc) {
		// No template and include-all, so every attribute is written and each getter may call
		// loadRest.
		YFCElement retVal = doc.createElement(CARRIER_SERVICE_DOW_XMLNAME);

		writeXML(retVal, null, null, true);

		return retVal;
	}

	public YFCElement basicGetLoadedXML(YFCDocument doc) {
		// Include-all is false, so only attributes whose loaded bit is set are written; this suits
		// a partially loaded record.
		YFCElement retVal = doc.createElement(CARRIER_SERVICE_DOW_XMLNAME);

		writeXML(retVal, null, null, false);

		return retVal;
	}

	/**
	* Write the attributes as XML fragment; this fragment is written within the
	* start tag of the entity element.
	*
	* @param retVal
	* the parent element node
	 */
	protected void getMyXML(YFCElement retVal, YFCElement template) {
		// Every caller in this class passes a null group, so the attributes go onto retVal itself.
		writeXML(retVal, null, template, true);

		if (template != null) {
			for (Iterator i = template.getChildren(); i.hasNext();) {
				YFCElement tmpNode = (YFCElement) i.next();
				String tagName = tmpNode.getTagName();
			}
		}

	}

	/**
	* Write the relation XML data for the Entity.
	 *
	* @param retVal
	* the parent element node
	 */
	protected void getCarrierServiceXML(YFCElement retVal, YFCElement template) {
		// Emits nothing when there is no parent. Otherwise the parent's own getXML builds the
		// child under the same template node.
		YFS_Carrier_Service tmpObj = getCarrier_Service();
		if (tmpObj == null) {
			return;
		}

		// Create namesake entity element...
		//
		YFCElement child = tmpObj.getXML(retVal.getOwnerDocument(), template, "CarrierService");

		// The child is built in retVal's owner document, so it can be appended directly.
		retVal.appendChild(child);
	}

	/**
	* Write the attributes as XML fragment; this fragment is written within the
	* start tag of the entity element or within an attribute group element
	*
	* @param element
	* the entity or group element
	* @param groupName
	* null if element is the entity element or a group name value
	* @param aIncludeAll
	* a boolean flag. if true, will include all attributes, if
	* false, only include attributes that have been loaded
	 */
	private void writeXML(YFCElement aElement, String groupName, YFCElement template, boolean aIncludeAll) {
		// Two filters combine. The template filter admits every attribute when the template is
		// null or has no attributes, and otherwise only those it names. aIncludeAll admits all
		// attributes, or only loaded ones when false.
		YFCElement element = aElement;

		boolean includeAll = false;

		// An empty template counts the same as no template. For example, a template with only
		// CarrierServiceKey and Lockid attributes yields just those two attributes.
		Map amap = (template == null) ? null : template.getAttributes();
		if (amap == null || amap.size() == 0) {
			includeAll = true;
		}
		if (groupName == null) {
			// The getter runs only after both filters pass, so a filtered-out attribute never
			// calls loadRest.
			if ((includeAll || template.hasAttribute("CarrierServiceDowKey")) && (aIncludeAll || loadedFlags.get(0))) {
				element.setAttribute(CARRIER_SERVICE_DOW_KEY, getCarrier_Service_Dow_Key());
			}

			if ((includeAll || template.hasAttribute("CarrierServiceKey")) && (aIncludeAll || loadedFlags.get(1))) {
				element.setAttribute(CARRIER_SERVICE_KEY, getCarrier_Service_Key());
			}

			// Null dates are left out entirely. The null test calls the getter before the loaded
			// test, so even the loaded-only mode can call loadRest for these two dates.
			if ((includeAll || template.hasAttribute("EffectiveFromDate")) && (null != getEffective_From_Date())
					&& (aIncludeAll || loadedFlags.get(2))) {
				element.setAttribute(EFFECTIVE_FROM_DATE, getEffective_From_Date());
			}

			if ((includeAll || template.hasAttribute("EffectiveToDate")) && (null != getEffective_To_Date())
					&& (aIncludeAll || loadedFlags.get(3))) {
				element.setAttribute(EFFECTIVE_TO_DATE, getEffective_To_Date());
			}

			if ((includeAll || template.hasAttribute("SundayTransit")) && (aIncludeAll || loadedFlags.get(4))) {
				element.setAttribute(SUNDAY_TRANSIT, getSunday_Transit());
			}

			if ((includeAll || template.hasAttribute("MondayTransit")) && (aIncludeAll || loadedFlags.get(5))) {
				element.setAttribute(MONDAY_TRANSIT, getMonday_Transit());
			}

			if ((includeAll || template.hasAttribute("TuesdayTransit")) && (aIncludeAll || loadedFlags.get(6))) {
				element.setAttribute(TUESDAY_TRANSIT, getTuesday_Transit());
			}

			if ((includeAll || template.hasAttribute("WednesdayTransit")) && (aIncludeAll || loadedFlags.get(7))) {
				element.setAttribute(WEDNESDAY_TRANSIT, getWednesday_Transit());
			}

			if ((includeAll || template.hasAttribute("ThursdayTransit")) && (aIncludeAll || loadedFlags.get(8))) {
				element.setAttribute(THURSDAY_TRANSIT, getThursday_Transit());
			}

			if ((includeAll || template.hasAttribute("FridayTransit")) && (aIncludeAll || loadedFlags.get(9))) {
				element.setAttribute(FRIDAY_TRANSIT, getFriday_Transit());
			}

			if ((includeAll || template.hasAttribute("SaturdayTransit")) && (aIncludeAll || loadedFlags.get(10))) {
				element.setAttribute(SATURDAY_TRANSIT, getSaturday_Transit());
			}

			if ((includeAll || template.hasAttribute("SundayDeliver")) && (aIncludeAll || loadedFlags.get(11))) {
				element.setAttribute(SUNDAY_DELIVER, getSunday_Deliver());
			}

			if ((includeAll || template.hasAttribute("MondayDeliver")) && (aIncludeAll || loadedFlags.get(12))) {
				element.setAttribute(MONDAY_DELIVER, getMonday_Deliver());
			}

			if ((includeAll || template.hasAttribute("TuesdayDeliver")) && (aIncludeAll || loadedFlags.get(13))) {
				element.setAttribute(TUESDAY_DELIVER, getTuesday_Deliver());
			}

			if ((includeAll || template.hasAttribute("WednesdayDeliver")) && (aIncludeAll || loadedFlags.get(14))) {
				element.setAttribute(WEDNESDAY_DELIVER, getWednesday_Deliver());
			}

			if ((includeAll || template.hasAttribute("ThursdayDeliver")) && (aIncludeAll || loadedFlags.get(15))) {
				element.setAttribute(THURSDAY_DELIVER, getThursday_Deliver());
			}

			if ((includeAll || template.hasAttribute("FridayDeliver")) && (aIncludeAll || loadedFlags.get(16))) {
				element.setAttribute(FRIDAY_DELIVER, getFriday_Deliver());
			}

			if ((includeAll || template.hasAttribute("SaturdayDeliver")) && (aIncludeAll || loadedFlags.get(17))) {
				element.setAttribute(SATURDAY_DELIVER, getSaturday_Deliver());
			}

			if ((includeAll || template.hasAttribute("Lockid")) && (aIncludeAll || loadedFlags.get(18))) {
				// The long lock id is written through the element's own setAttribute.
				element.setAttribute(LOCKID, getLockid());
			}

			if ((includeAll || template.hasAttribute("Createts")) && (aIncludeAll || loadedFlags.get(19))) {
				element.setAttribute(CREATETS, getCreatets());
			}

			if ((includeAll || template.hasAttribute("Modifyts")) && (aIncludeAll || loadedFlags.get(20))) {
				element.setAttribute(MODIFYTS, getModifyts());
			}

			if ((includeAll || template.hasAttribute("Createuserid")) && (aIncludeAll || loadedFlags.get(21))) {
				element.setAttribute(CREATEUSERID, getCreateuserid());
			}

			if ((includeAll || template.hasAttribute("Modifyuserid")) && (aIncludeAll || loadedFlags.get(22))) {
				element.setAttribute(MODIFYUSERID, getModifyuserid());
			}

			if ((includeAll || template.hasAttribute("Createprogid")) && (aIncludeAll || loadedFlags.get(23))) {
				element.setAttribute(CREATEPROGID, getCreateprogid());
			}

			if ((includeAll || template.hasAttribute("Modifyprogid")) && (aIncludeAll || loadedFlags.get(24))) {
				element.setAttribute(MODIFYPROGID, getModifyprogid());
			}

		} else {
			// create a new subelement
			YFCElement el = element.getOwnerDocument().createElement(groupName);
			// The group branch only appends an empty child element. No call in this class passes a
			// group name.
			element.appendChild(el);
			element = el;
		}

	}

	/**
	 * This method is responsible for reading XML fragment data into this entity.
	 */
	public final YFS_Carrier_Service_DowBase basicReadXML(final YFCElement element) {
		// The clone is taken before any change, so it is a snapshot of the state before the read.
		// It is returned to the caller and handed to the relation reader.
		YFS_Carrier_Service_DowBase retVal = (YFS_Carrier_Service_DowBase) this.clone();

		setAttributes(element);

		// Runs after setAttributes, so a parent lookup started here sees any CarrierServiceKey the
		// element just supplied.
		readCarrierServiceXML(element, retVal);

		readExtnDataElement(element);

		return retVal;
	}

	public YFS_Carrier_Service_Dow readXML(final YFCElement element) {
		// Extensions are called only when registered. The AFTER point receives both the updated
		// entity and the pre-read snapshot.
		if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_READ_XML)) {
			YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this, element, null);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_READ_XML, epdata);
		}
		YFS_Carrier_Service_Dow oldVal = (YFS_Carrier_Service_Dow) basicReadXML(element);
		if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_READ_XML)) {
			YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this, element, oldVal);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_READ_XML, epdata);
		}
		// Returns the pre-read snapshot, not the updated entity, so callers can compare the old
		// and new states.
		return oldVal;
	}

	/**
	 * Final and empty, so no subclass can attach behaviour here.
	 */
	public final void customReadXML(final YFCElement element) {
	}

	/**
	 * Customer read relations method; the programmer can override this method to
	 * provide specific functionality related to reading relations of the get xml
	 * method.
	 *
	 * @param element
	 * the Carrier Service Dow element
	 */
	protected void readCarrierServiceXML(final YFCElement element, YFS_Carrier_Service_DowBase retVal) {

		// Nothing happens unless the element has a CarrierService child. Reading the current
		// parent may query the database first.
		YFCElement CarrierServiceElement = element.getChildElement("CarrierService");
		if (CarrierServiceElement != null) {

			YFS_Carrier_Service carrier_Service = getCarrier_Service();
			YFS_Carrier_Service newCarrier_Service = null;
			if (carrier_Service == null) {
				// With no current parent, a new parent entity in this context is filled from the
				// child element.
				newCarrier_Service = YFS_Carrier_Service.newInstance(getDBContext());
				newCarrier_Service.readXML(CarrierServiceElement);

			} else {
				// The parent's readXML updates the existing parent and returns its own pre-read
				// clone. That clone goes into this entity's snapshot, so the snapshot keeps the
				// old parent state.
				YFS_Carrier_Service temp = (YFS_Carrier_Service) carrier_Service.readXML(CarrierServiceElement);
				newCarrier_Service = carrier_Service;
				retVal.carrier_ServiceLoaded = true;
				retVal.carrier_Service = temp;

			}
			// The new or updated parent is cached on this entity and marked loaded.
			setCarrier_Service(newCarrier_Service);

		}

	}

	/**
	* A method to get the value of a given XML attribute name.
	*
	* @param attrName
	* @return
	 */
	public Object getAttrForXMLName(String attrName) {
		// Dispatches on the XML name to the getter, which may call loadRest. An unknown name
		// returns null, the same result as an unset field.
		if (CARRIER_SERVICE_DOW_KEY.equals(attrName)) {
			return getCarrier_Service_Dow_Key();
		} else if (CARRIER_SERVICE_KEY.equals(attrName)) {
			return getCarrier_Service_Key();
		} else if (EFFECTIVE_FROM_DATE.equals(attrName)) {
			return getEffective_From_Date();
		} else if (EFFECTIVE_TO_DATE.equals(attrName)) {
			return getEffective_To_Date();
		} else if (SUNDAY_TRANSIT.equals(attrName)) {
			return getSunday_Transit();
		} else if (MONDAY_TRANSIT.equals(attrName)) {
			return getMonday_Transit();
		} else if (TUESDAY_TRANSIT.equals(attrName)) {
			return getTuesday_Transit();
		} else if (WEDNESDAY_TRANSIT.equals(attrName)) {
			return getWednesday_Transit();
		} else if (THURSDAY_TRANSIT.equals(attrName)) {
			return getThursday_Transit();
		} else if (FRIDAY_TRANSIT.equals(attrName)) {
			return getFriday_Transit();
		} else if (SATURDAY_TRANSIT.equals(attrName)) {
			return getSaturday_Transit();
		} else if (SUNDAY_DELIVER.equals(attrName)) {
			return getSunday_Deliver();
		} else if (MONDAY_DELIVER.equals(attrName)) {
			return getMonday_Deliver();
		} else if (TUESDAY_DELIVER.equals(attrName)) {
			return getTuesday_Deliver();
		} else if (WEDNESDAY_DELIVER.equals(attrName)) {
			return getWednesday_Deliver();
		} else if (THURSDAY_DELIVER.equals(attrName)) {
			return getThursday_Deliver();
		} else if (FRIDAY_DELIVER.equals(attrName)) {
			return getFriday_Deliver();
		} else if (SATURDAY_DELIVER.equals(attrName)) {
			return getSaturday_Deliver();
		} else if (LOCKID.equals(attrName)) {
			// Boxed because the field is a primitive long.
			return Long.valueOf(getLockid());
		} else if (CREATETS.equals(attrName)) {
			return getCreatets();
		} else if (MODIFYTS.equals(attrName)) {
			return getModifyts();
		} else if (CREATEUSERID.equals(attrName)) {
			return getCreateuserid();
		} else if (MODIFYUSERID.equals(attrName)) {
			return getModifyuserid();
		} else if (CREATEPROGID.equals(attrName)) {
			return getCreateprogid();
		} else if (MODIFYPROGID.equals(attrName)) {
			return getModifyprogid();
		}
		return null;
	}

	/**
	* A method to set the value of a given XML attribute name.
	*
	* @param attrName
	* @param o
	 */
	public void setAttrForXMLName(String attrName, Object o) {
		// Each value is cast to the attribute's declared type, so a value of the wrong type raises
		// ClassCastException. An unknown name is ignored.
		if (CARRIER_SERVICE_DOW_KEY.equals(attrName)) {
			setCarrier_Service_Dow_Key((String) o);

		} else if (CARRIER_SERVICE_KEY.equals(attrName)) {
			setCarrier_Service_Key((String) o);

		} else if (EFFECTIVE_FROM_DATE.equals(attrName)) {
			setEffective_From_Date((YDate) o);

		} else if (EFFECTIVE_TO_DATE.equals(attrName)) {
			setEffective_To_Date((YDate) o);

		} else if (SUNDAY_TRANSIT.equals(attrName)) {
			setSunday_Transit((String) o);

		} else if (MONDAY_TRANSIT.equals(attrName)) {
			setMonday_Transit((String) o);

		} else if (TUESDAY_TRANSIT.equals(attrName)) {
			setTuesday_Transit((String) o);

		} else if (WEDNESDAY_TRANSIT.equals(attrName)) {
			setWednesday_Transit((String) o);

		} else if (THURSDAY_TRANSIT.equals(attrName)) {
			setThursday_Transit((String) o);

		} else if (FRIDAY_TRANSIT.equals(attrName)) {
			setFriday_Transit((String) o);

		} else if (SATURDAY_TRANSIT.equals(attrName)) {
			setSaturday_Transit((String) o);

		} else if (SUNDAY_DELIVER.equals(attrName)) {
			setSunday_Deliver((String) o);

		} else if (MONDAY_DELIVER.equals(attrName)) {
			setMonday_Deliver((String) o);

		} else if (TUESDAY_DELIVER.equals(attrName)) {
			setTuesday_Deliver((String) o);

		} else if (WEDNESDAY_DELIVER.equals(attrName)) {
			setWednesday_Deliver((String) o);

		} else if (THURSDAY_DELIVER.equals(attrName)) {
			setThursday_Deliver((String) o);

		} else if (FRIDAY_DELIVER.equals(attrName)) {
			setFriday_Deliver((String) o);

		} else if (SATURDAY_DELIVER.equals(attrName)) {
			setSaturday_Deliver((String) o);

		} else if (LOCKID.equals(attrName) && o instanceof Long) {
			// Reached only when the value is a Long. Any other value for Lockid, null included,
			// falls through the remaining tests and nothing is set.
			setLockid(((Long) o).longValue());

		} else if (CREATETS.equals(attrName)) {
			setCreatets((YTimestamp) o);

		} else if (MODIFYTS.equals(attrName)) {
			setModifyts((YTimestamp) o);

		} else if (CREATEUSERID.equals(attrName)) {
			setCreateuserid((String) o);

		} else if (MODIFYUSERID.equals(attrName)) {
			setModifyuserid((String) o);

		} else if (CREATEPROGID.equals(attrName)) {
			setCreateprogid((String) o);

		} else if (MODIFYPROGID.equals(attrName)) {
			setModifyprogid((String) o);

		}
	}

	/**
	* A method to get the type of given XML attribute name.
	*
	* @param attrName
	* @return
	 */
	public static Class getAttributeType(String attrName) {
		// Static type table that matches getAttrForXMLName. getMyAudit writes these class names
		// into DataType. An unknown name returns null.
		if (CARRIER_SERVICE_DOW_KEY.equals(attrName)) {
			return (java.lang.String.class);
		} else if (CARRIER_SERVICE_KEY.equals(attrName)) {
			return (java.lang.String.class);
		} else if (EFFECTIVE_FROM_DATE.equals(attrName)) {
			return (YDate.class);
		} else if (EFFECTIVE_TO_DATE.equals(attrName)) {
			return (YDate.class);
		} else if (SUNDAY_TRANSIT.equals(attrName)) {
			return (java.lang.String.class);
		} else if (MONDAY_TRANSIT.equals(attrName)) {
			return (java.lang.String.class);
		} else if (TUESDAY_TRANSIT.equals(attrName)) {
			return (java.lang.String.class);
		} else if (WEDNESDAY_TRANSIT.equals(attrName)) {
			return (java.lang.String.class);
		} else if (THURSDAY_TRANSIT.equals(attrName)) {
			return (java.lang.String.class);
		} else if (FRIDAY_TRANSIT.equals(attrName)) {
			return (java.lang.String.class);
		} else if (SATURDAY_TRANSIT.equals(attrName)) {
			return (java.lang.String.class);
		} else if (SUNDAY_DELIVER.equals(attrName)) {
			return (java.lang.String.class);
		} else if (MONDAY_DELIVER.equals(attrName)) {
			return (java.lang.String.class);
		} else if (TUESDAY_DELIVER.equals(attrName)) {
			return (java.lang.String.class);
		} else if (WEDNESDAY_DELIVER.equals(attrName)) {
			return (java.lang.String.class);
		} else if (THURSDAY_DELIVER.equals(attrName)) {
			return (java.lang.String.class);
		} else if (FRIDAY_DELIVER.equals(attrName)) {
			return (java.lang.String.class);
		} else if (SATURDAY_DELIVER.equals(attrName)) {
			return (java.lang.String.class);
		} else if (LOCKID.equals(attrName)) {
			// Reports the boxed type, which matches what getAttrForXMLName returns for the
			// primitive field.
			return (java.lang.Long.class);
		} else if (CREATETS.equals(attrName)) {
			return (YTimestamp.class);
		} else if (MODIFYTS.equals(attrName)) {
			return (YTimestamp.class);
		} else if (CREATEUSERID.equals(attrName)) {
			return (java.lang.String.class);
		} else if (MODIFYUSERID.equals(attrName)) {
			return (java.lang.String.class);
		} else if (CREATEPROGID.equals(attrName)) {
			return (java.lang.String.class);
		} else if (MODIFYPROGID.equals(attrName)) {
			return (java.lang.String.class);
		}
		return null;
	}

	public YFS_Carrier_Service_Dow applyRecordFilter(YFCDBContext ctx, YFS_Carrier_Service_Dow anObject) {
		// Returns the object unchanged for every context, so no records are filtered.
		return anObject;
	}

	public Object clone() {
		try {
			// The superclass copy supplies the fields not listed in cloneFields. cloneFields then
			// gives the copy its own bit sets and date objects.
			YFS_Carrier_Service_DowBase obj = (YFS_Carrier_Service_DowBase) super.clone();
			cloneFields(obj);
			return obj;
		} catch (CloneNotSupportedException ex) {
			// Returns null instead of throwing, so callers of clone such as basicReadXML receive
			// null in that case.
			return null;
		}
	}

	/**
	 * This method is used to get a copy of this.
	 */
	public final YFS_Carrier_Service_DowBase getBaseCopy() {
		// Builds this base class directly, not the implementation subclass from newInstance. The
		// relation cache and the extension element keep their defaults on the copy.
		YFS_Carrier_Service_DowBase obj = new YFS_Carrier_Service_DowBase();

		// Before copying fields, set DB context and isNewRecord.
		obj.setNewRecord(isNewRecord());
		// The new-record flag is copied before the fields, so the copy decides lazy loading the
		// same way as this entity.
		obj.setDBContext(getDBContext());

		// Now copy fields too.
		cloneFields(obj);

		return obj;
	}

	/**
	 * Helper for clone() method.
	 *
	 * @param obj
	 * Object to copy fields into.
	 */
	private final void cloneFields(YFS_Carrier_Service_DowBase obj) {
		// Cloning the bit sets keeps the copy's dirty and loaded tracking independent; with shared
		// bit sets, a setter on one would mark the other.
		obj.flags = (BitSet) flags.clone();
		obj.loadedFlags = (BitSet) loadedFlags.clone();
		obj.carrier_Service_Dow_Key = carrier_Service_Dow_Key;
		obj.carrier_Service_Key = carrier_Service_Key;
		// Dates and timestamps are cloned field by field; strings and the primitive lock id are
		// assigned directly.
		obj.effective_From_Date = (effective_From_Date == null) ? null : (YDate) effective_From_Date.clone();
		obj.effective_To_Date = (effective_To_Date == null) ? null : (YDate) effective_To_Date.clone();
		obj.sunday_Transit = sunday_Transit;
		obj.monday_Transit = monday_Transit;
		obj.tuesday_Transit = tuesday_Transit;
		obj.wednesday_Transit = wednesday_Transit;
		obj.thursday_Transit = thursday_Transit;
		obj.friday_Transit = friday_Transit;
		obj.saturday_Transit = saturday_Transit;
		obj.sunday_Deliver = sunday_Deliver;
		obj.monday_Deliver = monday_Deliver;
		obj.tuesday_Deliver = tuesday_Deliver;
		obj.wednesday_Deliver = wednesday_Deliver;
		obj.thursday_Deliver = thursday_Deliver;
		obj.friday_Deliver = friday_Deliver;
		obj.saturday_Deliver = saturday_Deliver;
		obj.lockid = lockid;
		obj.createts = (createts == null) ? null : (YTimestamp) createts.clone();
		obj.modifyts = (modifyts == null) ? null : (YTimestamp) modifyts.clone();
		obj.createuserid = createuserid;
		obj.modifyuserid = modifyuserid;
		obj.createprogid = createprogid;
		obj.modifyprogid = modifyprogid;
	}

	/**
	 * If the DB home call throws, the exception propagates and AFTER_UPDATE is not invoked.
	 */
	public void update() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_UPDATE, this);
		YFS_Carrier_Service_DowDBHome.getInstance().update(getDBContext(), this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_UPDATE, this);
	}

	public void updateRecursive() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_UPDATE_RECURSIVE, this);
		YFS_Carrier_Service_DowDBHome.getInstance().updateRecursive(getDBContext(), this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_UPDATE_RECURSIVE, this);
	}

	/*
	********************************************************************************
	* updateNoCheck - Update the data fields without the usual checks
	********************************************************************************
	 */
	public void updateNoCheck() {
		// Goes straight to the DB home with no extension points. The "NoCheck" semantics belong to
		// the DB home.
		YFS_Carrier_Service_DowDBHome.getInstance().updateNoCheck(getDBContext(), this);
	}

	/*
	********************************************************************************
	* insert - add a newly prepared dataValues to the database
	********************************************************************************
	 */
	public void insert() {
		// Same bracket as update, around the DB home's insert.
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_INSERT, this);
		YFS_Carrier_Service_DowDBHome.getInstance().insert(getDBContext(), this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_INSERT, this);
	}

	public void insertNoKeyGen() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_INSERT_NO_KEY_GEN, this);
		// Only this insert variant also runs the data security extensions with "beforeInsert",
		// after BEFORE_INSERT_NO_KEY_GEN and before the row is written.
		invokeDataSecurityExtensions(getDBContext(), "beforeInsert");
		YFS_Carrier_Service_DowDBHome.getInstance().insertNoKeyGen(getDBContext(), this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_INSERT_NO_KEY_GEN, this);
	}

	public void deleteRecursive() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_DELETE_RECURSIVE, this);
		// The delete validation runs before the recursive delete, so an exception from it stops
		// the delete.
		validateDelete();
		YFS_Carrier_Service_DowDBHome.getInstance().deleteRecursive(getDBContext(), this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_DELETE_RECURSIVE, this);
	}

	public void deleteNoCheck() {
		// Skips extension points and validation and calls the DB home directly.
		YFS_Carrier_Service_DowDBHome.getInstance().deleteNoCheck(getDBContext(), this);
	}

	public void delete() {
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_DELETE, this);
		// Unlike deleteRecursive, this does not call validateDelete.
		YFS_Carrier_Service_DowDBHome.getInstance().delete(getDBContext(), this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_DELETE, this);
	}

	/**
	* A method invoked before deleting the record. Subclasses can override this
	* method if there is any specific logic that needs to run before any delete is
	* done on this data object.
	 */
	public void validateDelete() throws YFCDBException {
		// Both hooks fire back to back with no check between them, so any validation comes from
		// the registered extensions or an overriding subclass.
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_VALIDATE_DELETE, this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_VALIDATE_DELETE, this);
	}

	/**
	* Get an audit xml fragment for this entity (if the transaction was an
	* update/insert/delete operation).
	 *
	* @param doc
	* Source document.
	 */
	public YFCElement getMyAudit(YFCDocument doc, String sElementName, String sModificationType,
			boolean bAuditAllAttr) {
		// Attribute names used on each ID child.
		String name = "Name";
		String dataType = "DataType";
		String value = "Value";

		String elementName = sElementName;
		String[] sAuditedAttr = null;
		// The full audit set is both the source when auditing everything and the filter applied to
		// changed names below.
		Set cFullAuditedAttr = getAuditXMLAttributeNames();
		if (bAuditAllAttr) {
			Set cAuditedAttr = cFullAuditedAttr;
			sAuditedAttr = new String[cAuditedAttr.size()];
			cAuditedAttr.toArray(sAuditedAttr);
		} else {
			// Otherwise only attributes changed since the "AuditCheckpoint" checkpoint are listed.
			Set cAuditedAttr = getChangedAttributesForAudit("AuditCheckpoint");
			sAuditedAttr = new String[cAuditedAttr.size()];
			cAuditedAttr.toArray(sAuditedAttr);
		}

		// A void element name falls back to "AuditDetail".
		if (YFCCommon.isVoid(elementName)) {
			elementName = "AuditDetail";
		}
		YFCElement eAuditDetail = doc.createElement(elementName);
		eAuditDetail.setAttribute("AuditType", "CarrierServiceSchedule");

		// With nothing to audit, the element carries only AuditType and has no IDs or Attributes
		// children.
		if (sAuditedAttr == null || sAuditedAttr.length == 0) {
			return eAuditDetail;
		}

		// The three identifying fields used by equals are written as IDs, whatever subset of
		// attributes changed.
		YFCElement ids = eAuditDetail.createChild("IDs");
		YFCElement id = null;

		id = ids.createChild("ID");
		id.setAttribute(name, CARRIER_SERVICE_KEY);
		id.setAttribute(value, String.valueOf((Object) this.getValue(CARRIER_SERVICE_KEY)));
		// DataType holds the class's toString, for example "class java.lang.String". A null date
		// value becomes the text "null" through String.valueOf.
		id.setAttribute(dataType, getAttributeType(CARRIER_SERVICE_KEY).toString());id = ids.createChild("ID");
		id.setAttribute(name, EFFECTIVE_FROM_DATE);
		id.setAttribute(value, String.valueOf((Object) this.getValue(EFFECTIVE_FROM_DATE)));
		id.setAttribute(dataType, getAttributeType(EFFECTIVE_FROM_DATE).toString());id = ids.createChild("ID");
		id.setAttribute(name, EFFECTIVE_TO_DATE);
		id.setAttribute(value, String.valueOf((Object) this.getValue(EFFECTIVE_TO_DATE)));
		id.setAttribute(dataType, getAttributeType(EFFECTIVE_TO_DATE).toString());

		YFCElement attributes = eAuditDetail.createChild("Attributes");
		for (int i = 0; i < sAuditedAttr.length; i++) {

			String sAttr = sAuditedAttr[i];
			// Changed names from the checkpoint that are not in the audit set are skipped.
			if (!cFullAuditedAttr.contains(sAttr)) {
				continue;
			}

			YFCElement attribute = attributes.createChild("Attribute");

			// The old value comes from the same checkpoint. OldValue is written only when it is
			// non-null, while NewValue is always written.
			Object sOldVal = this.getOldValue("AuditCheckpoint", sAttr);

			if (sOldVal != null) {
				attribute.setAttribute("OldValue", String.valueOf(sOldVal));
			}

			attribute.setAttribute("NewValue", String.valueOf((Object) this.getValue(sAttr)));

			if (!YFCCommon.isVoid(sModificationType)) {
				attribute.setAttribute("ModificationType", sModificationType);
			}
			// Looked up by the XML name through the same static table used for the IDs.
			attribute.setAttribute("DataType", getAttributeType(sAttr).toString());

			if (sAttr.startsWith("Extn")) {
				sAttr = sAttr.substring(5);
				attribute.setAttribute("Extended", "Y");
			}
			attribute.setAttribute("Name", sAttr);

		}

		return eAuditDetail;
	}

	public Set getChangedAttributesForAudit(String sCheckPointId) {
		// Audits exactly the inherited changed-attribute set for the checkpoint, with no extra
		// filtering.
		return getChangedAttributes(sCheckPointId);
	}

	/**
	 * bAuditGenearated is never set to true here, so nothing is appended and false is returned.
	 */
	public boolean getAuditForHangoffTables(YFCElement retVal, String sElementName, boolean bAuditAllAttr) {
		String elementName = sElementName;
		boolean bAuditGenearated = false;
		YFCDocument doc = retVal.getOwnerDocument();

		YFCElement el = doc.createElement("CustomAuditDetails");

		if (YFCCommon.isVoid(elementName)) {
			elementName = "AuditDetail";
		}

		if (bAuditGenearated) {
			retVal.appendChild(el);
		}
		return bAuditGenearated;
	}

	public boolean isAudited() {
		// Every instance reports itself as audited.
		return true;
	}

	public String[] getAuditReferences() {
		// A new empty array on each call.
		String[] sAuditReference = new String[0];

		return sAuditReference;

	}

	/*
	********************************************************************************
	* Purge the Entity.
	********************************************************************************
	 */
	public void purge(YFCDocument doc, YFCElement retVal) {
		// The extension points wrap the whole sequence: the XML snapshot, the DB purge and the
		// append.
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_PURGE, this);
		YFCElement ePurge = null;
		// An attributeless template admits every attribute, and having no children it adds no
		// CarrierService element.
		YFCElement template = doc.createElement(CARRIER_SERVICE_DOW_XMLNAME);
		// The XML is built before the DB purge, so it records the row's values as they were before
		// removal.
		ePurge = getXML(doc, template, "Purge");
		ePurge.setAttribute("TableName", getTableCode());

		// retVal receives the Purge element only if this call returns normally.
		YFS_Carrier_Service_DowDBHome.getInstance().purge(getDBContext(), this);

		retVal.appendChild(ePurge);

		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_PURGE, this);
	}

	/**
	 * Does nothing for this entity.
	 */
	public void restore() {
		return;
	}

	/**
	 * Returns flag indicating if any hangoff entity has changed.
	 *
	 * @return flag indicating if any hangoff entity has changed
	 */
	public boolean hasAnyHangoffChanged() {
		// Always false.
		return false;
	}

	/**
	 * Always false.
	 */
	public boolean isHistory() {
		return false;
	}

	/**
	 * Loads the entity values if not already fully loaded.
	 */
	protected void loadRest() {
		// Every lazy getter and setter calls this. It passes this entity to the DB home's
		// loadRest.
		YFS_Carrier_Service_DowDBHome.getInstance().loadRest(this);
	}

	public void internStrings() {
		// The key and weekday strings are interned only when their length is at most
		// internThreshold.
		if (carrier_Service_Dow_Key != null && carrier_Service_Dow_Key.length() <= internThreshold) {
			carrier_Service_Dow_Key = carrier_Service_Dow_Key.intern();
		}

		if (carrier_Service_Key != null && carrier_Service_Key.length() <= internThreshold) {
			carrier_Service_Key = carrier_Service_Key.intern();
		}

		if (sunday_Transit != null && sunday_Transit.length() <= internThreshold) {
			sunday_Transit = sunday_Transit.intern();
		}

		if (monday_Transit != null && monday_Transit.length() <= internThreshold) {
			monday_Transit = monday_Transit.intern();
		}

		if (tuesday_Transit != null && tuesday_Transit.length() <= internThreshold) {
			tuesday_Transit = tuesday_Transit.intern();
		}

		if (wednesday_Transit != null && wednesday_Transit.length() <= internThreshold) {
			wednesday_Transit = wednesday_Transit.intern();
		}

		if (thursday_Transit != null && thursday_Transit.length() <= internThreshold) {
			thursday_Transit = thursday_Transit.intern();
		}

		if (friday_Transit != null && friday_Transit.length() <= internThreshold) {
			friday_Transit = friday_Transit.intern();
		}

		if (saturday_Transit != null && saturday_Transit.length() <= internThreshold) {
			saturday_Transit = saturday_Transit.intern();
		}

		if (sunday_Deliver != null && sunday_Deliver.length() <= internThreshold) {
			sunday_Deliver = sunday_Deliver.intern();
		}

		if (monday_Deliver != null && monday_Deliver.length() <= internThreshold) {
			monday_Deliver = monday_Deliver.intern();
		}

		if (tuesday_Deliver != null && tuesday_Deliver.length() <= internThreshold) {
			tuesday_Deliver = tuesday_Deliver.intern();
		}

		if (wednesday_Deliver != null && wednesday_Deliver.length() <= internThreshold) {
			wednesday_Deliver = wednesday_Deliver.intern();
		}

		if (thursday_Deliver != null && thursday_Deliver.length() <= internThreshold) {
			thursday_Deliver = thursday_Deliver.intern();
		}

		if (friday_Deliver != null && friday_Deliver.length() <= internThreshold) {
			friday_Deliver = friday_Deliver.intern();
		}

		if (saturday_Deliver != null && saturday_Deliver.length() <= internThreshold) {
			saturday_Deliver = saturday_Deliver.intern();
		}

		// The user and program ids are interned without the length limit.
		if (createuserid != null) {
			createuserid = createuserid.intern();
		}

		if (modifyuserid != null) {
			modifyuserid = modifyuserid.intern();
		}

		if (createprogid != null) {
			createprogid = createprogid.intern();
		}

		if (modifyprogid != null) {
			modifyprogid = modifyprogid.intern();
		}

	}

	/**
	 * Adds this entity to the batch of the given context.
	 *
	 * @param ctx
	 */
	public void addToBatch(YFCDBContext ctx) throws YFCDBException {
		// Adds this entity to the given context's batch through the DB home; executeBatch runs
		// that batch.
		YFS_Carrier_Service_DowDBHome.getInstance().addToBatch(ctx, this);
		return;
	}

	/**
	 * Executes the batch of the given context.
	 *
	 * @param ctx
	 */
	public void executeBatch(YFCDBContext ctx) throws YFCDBException {
		// Executes through the DB home with the given context, not this entity's own context.
		YFS_Carrier_Service_DowDBHome.getInstance().executeBatch(ctx, this);
		return;
	}

	/**
	 * Returns the same fixed size for every instance, whatever its field contents.
	 */
	public int getObjectSize() {
		int size = 0;
		size += 472;
		return size;
	}
}
