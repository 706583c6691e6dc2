/*
 * Holds one row of the YFS_CARRIER_SERVICE_OVR table as twelve column fields, each with a getter
 * and a setter. Two 12-bit sets track per-column state: loadedFlags marks values present in
 * memory, and flags marks values changed. For a stored record, a getter or setter whose loaded bit
 * is clear calls loadRest through the DB home singleton first. XML comes in through setAttributes
 * and readXML and goes out through getXML and writeXML, filtered by a template element and a
 * static attribute-group map. Inserts, updates, deletes and purges go to the DB home, wrapped in
 * before and after extension-point calls named by the EP_ constants.
 */
package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Carrier_Service_Override;
import com.pelmevel.shared.dbi.YFS_Carrier_Service;
import com.pelmevel.shared.dbi.YFS_Carrier_Service_Override;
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
 * Table YFS_CARRIER_SERVICE_OVR
 */
public class YFS_Carrier_Service_OverrideBase extends YFCEntity
                                     implements Cloneable, IYFS_Carrier_Service_Override, IObjectSize     {

                /**
                 * Static twin of getTableName; purge stamps this value into the TableName
                 * attribute of its output element.
                 */
                public static String getTableCode() { return "YFS_CARRIER_SERVICE_OVR";}
                public String getTableName() { return "YFS_CARRIER_SERVICE_OVR";}

	boolean updateInProgress = false;
	boolean updateHangoffInProgress = false;

	/**
	 * Default element tag for getXML, basicGetXML and the audit AuditType, and the group name
	 * getXMLGroup reports for attributes mapped to the sentinel group.
	 */
	public static final String CARRIER_SERVICE_OVERRIDE_XMLNAME = "CarrierServiceOverride";
	/**
	 * Each extension-point name is passed to YFCExtensionPointRegistry.invokeExtensions
	 * immediately before or after the matching operation, with this entity or an XML content
	 * wrapper as the data.
	 */
	public static final String EP_BEFORE_DELETE = "dbclasses.YFS_Carrier_Service_Override.BEFORE_DELETE";
	public static final String EP_AFTER_DELETE = "dbclasses.YFS_Carrier_Service_Override.AFTER_DELETE";
	public static final String EP_BEFORE_DELETE_RECURSIVE = "dbclasses.YFS_Carrier_Service_Override.BEFORE_DELETE_RECURSIVE";
	public static final String EP_AFTER_DELETE_RECURSIVE = "dbclasses.YFS_Carrier_Service_Override.AFTER_DELETE_RECURSIVE";
	public static final String EP_BEFORE_GET_XML = "dbclasses.YFS_Carrier_Service_Override.BEFORE_GET_XML";
	public static final String EP_AFTER_GET_XML = "dbclasses.YFS_Carrier_Service_Override.AFTER_GET_XML";
	public static final String EP_BEFORE_INSERT = "dbclasses.YFS_Carrier_Service_Override.BEFORE_INSERT";
	public static final String EP_AFTER_INSERT = "dbclasses.YFS_Carrier_Service_Override.AFTER_INSERT";
	public static final String EP_BEFORE_INSERT_NO_KEY_GEN = "dbclasses.YFS_Carrier_Service_Override.BEFORE_INSERT_NO_KEY_GEN";
	public static final String EP_AFTER_INSERT_NO_KEY_GEN = "dbclasses.YFS_Carrier_Service_Override.AFTER_INSERT_NO_KEY_GEN";
	public static final String EP_BEFORE_PURGE = "dbclasses.YFS_Carrier_Service_Override.BEFORE_PURGE";
	public static final String EP_AFTER_PURGE = "dbclasses.YFS_Carrier_Service_Override.AFTER_PURGE";
	public static final String EP_BEFORE_READ_XML = "dbclasses.YFS_Carrier_Service_Override.BEFORE_READ_XML";
	public static final String EP_AFTER_READ_XML = "dbclasses.YFS_Carrier_Service_Override.AFTER_READ_XML";

	public static final String EP_BEFORE_SET_ATTRIBUTES = "dbclasses.YFS_Carrier_Service_Override.BEFORE_SET_ATTRIBUTES";
	public static final String EP_AFTER_SET_ATTRIBUTES = "dbclasses.YFS_Carrier_Service_Override.AFTER_SET_ATTRIBUTES";
	
	public static final String EP_BEFORE_GET_ATTRIBUTES = "dbclasses.YFS_Carrier_Service_Override.BEFORE_GET_ATTRIBUTES";
	public static final String EP_AFTER_GET_ATTRIBUTES = "dbclasses.YFS_Carrier_Service_Override.AFTER_GET_ATTRIBUTES";
	public static final String EP_BEFORE_UPDATE = "dbclasses.YFS_Carrier_Service_Override.BEFORE_UPDATE";
	public static final String EP_AFTER_UPDATE = "dbclasses.YFS_Carrier_Service_Override.AFTER_UPDATE";
	public static final String EP_BEFORE_UPDATE_RECURSIVE = "dbclasses.YFS_Carrier_Service_Override.BEFORE_UPDATE_RECURSIVE";
	public static final String EP_AFTER_UPDATE_RECURSIVE = "dbclasses.YFS_Carrier_Service_Override.AFTER_UPDATE_RECURSIVE";
	public static final String EP_BEFORE_VALIDATE_DELETE = "dbclasses.YFS_Carrier_Service_Override.BEFORE_VALIDATE_DELETE";
	public static final String EP_AFTER_VALIDATE_DELETE = "dbclasses.YFS_Carrier_Service_Override.AFTER_VALIDATE_DELETE";
	
	public static final String EP_BEFORE_SET_BEAN = "dbclasses.YFS_Carrier_Service_Override.BEFORE_SET_BEAN";
	public static final String EP_AFTER_SET_BEAN = "dbclasses.YFS_Carrier_Service_Override.AFTER_SET_BEAN";
	
	public static final String EP_BEFORE_GET_BEAN = "dbclasses.YFS_Carrier_Service_Override.BEFORE_GET_BEAN";
	public static final String EP_AFTER_GET_BEAN = "dbclasses.YFS_Carrier_Service_Override.AFTER_GET_BEAN";

	//Key defines for attributes

		// Attribute key for Carrier_Service_Override_Key
		public static final String CARRIER_SERVICE_OVERRIDE_KEY = "CarrierServiceOverrideKey";
	
		// Attribute key for Carrier_Service_Key
		public static final String CARRIER_SERVICE_KEY = "CarrierServiceKey";
	
		// Attribute key for Override_Date
		public static final String OVERRIDE_DATE = "OverrideDate";
	
		// Attribute key for Can_Transit
		public static final String CAN_TRANSIT = "CanTransit";
	
		// Attribute key for Can_Deliver
		public static final String CAN_DELIVER = "CanDeliver";
	
		// Attribute key for Lockid
		public static final String LOCKID = "Lockid";
	
		// Attribute key for Createts
		public static final String CREATETS = "Createts";
	
		// Attribute key for Modifyts
		public static final String MODIFYTS = "Modifyts";
	
		// Attribute key for Createuserid
		public static final String CREATEUSERID = "Createuserid";
	
		// Attribute key for Modifyuserid
		public static final String MODIFYUSERID = "Modifyuserid";
	
		// Attribute key for Createprogid
		public static final String CREATEPROGID = "Createprogid";
	
		// Attribute key for Modifyprogid
		public static final String MODIFYPROGID = "Modifyprogid";
	



	public  String getEntityMetaName() { return "Carrier_Service_Override"; }
	public  String getEntityClassName() { return "YFS_Carrier_Service_Override"; }


		/**
		 * All persistence calls in this class also fetch
		 * YFS_Carrier_Service_OverrideDBHome.getInstance() directly, so this returns the same home
		 * they use.
		 */
		public YFCEntityDBHome getDBHomeInstance() {
			return YFS_Carrier_Service_OverrideDBHome.getInstance();
		}
	
			/**
			 * Bit i is set once column i holds a usable value. The bit order follows the field
			 * order below: 0 override key, 1 carrier service key, 2 override date, 3 can-transit,
			 * 4 can-deliver, 5 lockid, 6 createts, 7 modifyts, 8 to 11 the user and program ids.
			 */
			BitSet loadedFlags  = new BitSet(12);

		public BitSet getLoadedFlags() {
			return loadedFlags;
		}
			
			// One bit per column, set when the column value has been changed.
			BitSet flags = new BitSet(12);
			/**
			 * Sets or clears all twelve change bits in one pass; after setFlags(false), hasChanged
			 * returns false until a setter records a new difference.
			 */
			public void setFlags(boolean value) {
				for(int i = 0; i < 12; i++) {
					if(value) {
						flags.set(i);
					} else {
						flags.clear(i);
					}
				}
			}

	/**
	 * Sets or clears all twelve loaded bits; after setLoadedFlags(false) on a stored record, the
	 * next getter or setter call triggers loadRest.
	 */
	public void setLoadedFlags(boolean value) {
		for(int i = 0; i < 12; i++) {
			if(value) {
				loadedFlags.set(i);
			} else {
				loadedFlags.clear(i);
			}
		}
	}
			/**
			 * Returns true as soon as any of bits 0 to 11 is set. For example, a setCan_Transit
			 * call with a differing value sets bit 3, and the loop stops there.
			 */
			public boolean hasChanged() {
				for(int i = 0; i < 12; i++) {
					if(flags.get(i)) {
						return true;
					}
				}
				return false;
			}
		
			/**
			 * Passes a null context, so the caller must set a context before any operation that
			 * relies on getDBContext.
			 */
			public static YFS_Carrier_Service_Override newInstance() {
				return newInstance((YFCDBContext) null);
			}
			public static YFS_Carrier_Service_Override newInstance(YFCDBContext ctx) {
				YFS_Carrier_Service_Override retVal = null;
				try {
					// Creates the concrete class by name through reflection, so the runtime type
					// comes from the customdb package. A missing class, an inaccessible no-arg
					// constructor or a failed cast all occur inside the try and are rethrown
					// wrapped in YFCException.
					retVal = (YFS_Carrier_Service_Override)Class.forName("com.pelmevel.ysc.customdb.YFS_Carrier_Service_OverrideImpl").newInstance();
				} catch (Exception ex) {
					throw new YFCException(ex);
				}
				// Marking the object as new makes every getter and setter skip loadRest, because
				// no row exists yet to load from.
				retVal.setNewRecord(true);
				retVal.setDBContext(ctx);
				return retVal;
			}
		
		
		


	/**
	 * Static and shared by every instance. It maps each XML attribute name to its group, and the
	 * static block below fills it with the sentinel for all twelve names.
	 */
	private static Map attributeGroupMap = new HashMap();
	private static Map auditAttributeGroupMap = new HashMap();
	/**
	 * The sentinel stands for the default group, so a map lookup can tell a name with no group
	 * apart from an unknown name, which yields null.
	 */
	private static Object NULL_XML_GROUP = new Object();
	public static Map getAttributeGroupMap() {
		return attributeGroupMap;
	}

	
	/**
	 * No extended attributes exist for this table, so this returns null and callers must handle
	 * that.
	 */
	public static Map getExtendAttributeGroupMap() {
		return null;
	}
	

	/**
	 * Returns the HashMap's live key view rather than a copy, so removing from the returned set
	 * also removes entries from the shared map.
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
	 * A name mapped to the sentinel resolves to "CarrierServiceOverride". An unknown name gets
	 * null from the map, which the cast passes through as null. All twelve registered names
	 * currently take the first branch.
	 */
	public String getXMLGroup(String xmlName) {
	if(NULL_XML_GROUP.equals(attributeGroupMap.get(xmlName))) {
		return CARRIER_SERVICE_OVERRIDE_XMLNAME;
	} else {
	return (String)attributeGroupMap.get(xmlName);
	}

	}

	/**
	 * A null group returns every name, and "Extn" returns the null extended set. Any other group
	 * collects names whose map value is that exact String. Every entry currently holds the
	 * non-String sentinel, so a call with "CarrierServiceOverride" matches nothing and returns
	 * null.
	 */
	public static Set getXMLAttributeNames(String xmlGroupName) {
		if(xmlGroupName == null) {
			return  getXMLAttributeNames();
		}else if(YFCCommon.equals("Extn", xmlGroupName)) {
			return  getXMLExtendedAttributeNames();
		}else {
			Set oSet = new HashSet();
			Iterator i = attributeGroupMap.keySet().iterator();
		
				while(i.hasNext()) {
					String key = (String)i.next();
					Object o = attributeGroupMap.get(key);
					if(o instanceof String && YFCCommon.equals(xmlGroupName, (String)o)) {
						oSet.add(key);
					}
				}
			
			// An empty result is reported as null rather than as an empty set.
			return  oSet.size() ==0?null:oSet;
		}
	}
	
	/**
	 * Keeps every name unless its group is the String "NOT_SHOWN". Sentinel entries always pass,
	 * so with the current map all twelve names are returned.
	 */
	public static Set getVisibleXMLAttributeNames(){
	Set oSet = new HashSet();
	Iterator i = attributeGroupMap.keySet().iterator();
	while(i.hasNext()){
		String key = (String)i.next();
		Object o = attributeGroupMap.get(key);
		if(o instanceof String){
		if(YFCCommon.equals("NOT_SHOWN",(String)o) == false){
				oSet.add(key);
		}
		}else{
			oSet.add(key);
		}
	}
	return  oSet.size() ==0?null:oSet;
	}

	public static Set getVisibleXMLExtendedAttributeNames(){

		
		return null;
	}

	/**
	 * Column 0, and the sole primary-key column, as getPrimaryKey shows.
	 */
	protected String		carrier_Service_Override_Key		= null;
	


	/**
	 * For a stored record whose bit 0 is still clear, loadRest fills the columns from the database
	 * before the field is read. A new record returns the field as it stands.
	 */
	public String getCarrier_Service_Override_Key() {
		if(!isNewRecord() && !loadedFlags.get(0)) {
			loadRest();
		}
		return carrier_Service_Override_Key;
	}
	public void setCarrier_Service_Override_Key(String aValue) {
				if(!isNewRecord() && !loadedFlags.get(0)) {
					loadRest();
				}
		// The field, change bit and listeners are touched only when the inherited two-argument
		// equals reports a difference. Setting the current value again leaves hasChanged
		// unaffected.
		if(!equals(carrier_Service_Override_Key,aValue)) {
			String oldValue = carrier_Service_Override_Key;
			carrier_Service_Override_Key=aValue;
			// Setting the loaded bit as well means a later getter on this column will not call
			// loadRest.
			flags.set(0);
			loadedFlags.set(0);
			// The notification fires after the assignment and carries both the previous and the
			// new value.
			propertySupport.firePropertyChange(CARRIER_SERVICE_OVERRIDE_KEY,oldValue,carrier_Service_Override_Key);
			
		}
	}


	/**
	 * Same lazy-load check as the key getter, because the key is a single column; this is also why
	 * the compound-key methods return null.
	 */
	public String getPrimaryKey() {
				if(!isNewRecord() && !loadedFlags.get(0)) {
					loadRest();
				}
		return carrier_Service_Override_Key;
	}


	public Object[] getCompoundPrimaryKey() {
		return null;
	}
	public String[] getCompoundPrimaryKeyType() {
		return null;
	}

	/**
	 * Column 1; loadcarrier_Service uses it to find the parent carrier service row.
	 */
	protected String		carrier_Service_Key		= null;
	


	public String getCarrier_Service_Key() {
		if(!isNewRecord() && !loadedFlags.get(1)) {
			loadRest();
		}
		return carrier_Service_Key;
	}
	public void setCarrier_Service_Key(String aValue) {
				if(!isNewRecord() && !loadedFlags.get(1)) {
					loadRest();
				}
		if(!equals(carrier_Service_Key,aValue)) {
			String oldValue = carrier_Service_Key;
			carrier_Service_Key=aValue;
			flags.set(1);
			loadedFlags.set(1);
			propertySupport.firePropertyChange(CARRIER_SERVICE_KEY,oldValue,carrier_Service_Key);
			
		}
	}

	/**
	 * Column 2. Together with column 1, it forms the fallback identity used by equals and the ID
	 * list written by getMyAudit.
	 */
	protected YDate		override_Date		= null;
	


	public YDate getOverride_Date() {
		if(!isNewRecord() && !loadedFlags.get(2)) {
			loadRest();
		}
		return override_Date;
	}
	public void setOverride_Date(YDate aValue) {
				if(!isNewRecord() && !loadedFlags.get(2)) {
					loadRest();
				}
		if(!equals(override_Date,aValue)) {
			YDate oldValue = override_Date;
			override_Date=aValue;
			flags.set(2);
			loadedFlags.set(2);
			propertySupport.firePropertyChange(OVERRIDE_DATE,oldValue,override_Date);
			
		}
	}

	/**
	 * The cast through Object lets a null YFCDate reach the YDate overload. A non-null value is
	 * rebuilt with YDate.newDate from its getTime value.
	 */
	public void setOverride_Date(YFCDate aValue){
		if (aValue==null) {
			setOverride_Date((YDate)(Object)aValue);
		} else {
			setOverride_Date(YDate.newDate(aValue.getTime()));
	    }
	}


	/**
	 * Column 3; setAttributes stores a single space here when the XML value comes back as null.
	 */
	protected String		can_Transit		= null;
	


	public String getCan_Transit() {
		if(!isNewRecord() && !loadedFlags.get(3)) {
			loadRest();
		}
		return can_Transit;
	}
	public void setCan_Transit(String aValue) {
				if(!isNewRecord() && !loadedFlags.get(3)) {
					loadRest();
				}
		if(!equals(can_Transit,aValue)) {
			String oldValue = can_Transit;
			can_Transit=aValue;
			flags.set(3);
			loadedFlags.set(3);
			propertySupport.firePropertyChange(CAN_TRANSIT,oldValue,can_Transit);
			
		}
	}

	/**
	 * Column 4, handled like column 3.
	 */
	protected String		can_Deliver		= null;
	


	public String getCan_Deliver() {
		if(!isNewRecord() && !loadedFlags.get(4)) {
			loadRest();
		}
		return can_Deliver;
	}
	public void setCan_Deliver(String aValue) {
				if(!isNewRecord() && !loadedFlags.get(4)) {
					loadRest();
				}
		if(!equals(can_Deliver,aValue)) {
			String oldValue = can_Deliver;
			can_Deliver=aValue;
			flags.set(4);
			loadedFlags.set(4);
			propertySupport.firePropertyChange(CAN_DELIVER,oldValue,can_Deliver);
			
		}
	}

	/**
	 * Column 5, a primitive that starts at 0 on a new record. setAttrForXMLName only assigns it
	 * from a Long.
	 */
	protected long		lockid		= 0;
	


	public long getLockid() {
		if(!isNewRecord() && !loadedFlags.get(5)) {
			loadRest();
		}
		return lockid;
	}
	public void setLockid(long aValue) {
				if(!isNewRecord() && !loadedFlags.get(5)) {
					loadRest();
				}
		if(!equals(lockid,aValue)) {
			long oldValue = lockid;
			lockid=aValue;
			flags.set(5);
			loadedFlags.set(5);
			propertySupport.firePropertyChange(LOCKID,oldValue,lockid);
			
		}
	}

		/**
			Fires a lockid change event without changing the stored lockid.
		*/	
		void fireLockIdChange( long newValue ) {
			// The old value sent is the field as it stands; no lazy load runs and bit 5 is not
			// set.
			propertySupport.firePropertyChange( LOCKID,lockid,newValue );
		}

	/**
	 * Column 6; copyFrom and cloneFields clone it so that two entities never share one timestamp
	 * object.
	 */
	protected YTimestamp		createts		= null;
	


	public YTimestamp getCreatets() {
		if(!isNewRecord() && !loadedFlags.get(6)) {
			loadRest();
		}
		return createts;
	}
	public void setCreatets(YTimestamp aValue) {
				if(!isNewRecord() && !loadedFlags.get(6)) {
					loadRest();
				}
		if(!equals(createts,aValue)) {
			YTimestamp oldValue = createts;
			createts=aValue;
			flags.set(6);
			loadedFlags.set(6);
			propertySupport.firePropertyChange(CREATETS,oldValue,createts);
			
		}
	}

	/**
	 * Same null pass-through and getTime conversion as the YFCDate date setter, but producing a
	 * YTimestamp.
	 */
	public void setCreatets(YFCDate aValue){
		if (aValue==null) {
			setCreatets((YTimestamp)(Object)aValue);
		} else {
			setCreatets(YTimestamp.newTimestamp(aValue.getTime()));
	    }
	}


	/**
	 * Column 7, handled like column 6.
	 */
	protected YTimestamp		modifyts		= null;
	


	public YTimestamp getModifyts() {
		if(!isNewRecord() && !loadedFlags.get(7)) {
			loadRest();
		}
		return modifyts;
	}
	public void setModifyts(YTimestamp aValue) {
				if(!isNewRecord() && !loadedFlags.get(7)) {
					loadRest();
				}
		if(!equals(modifyts,aValue)) {
			YTimestamp oldValue = modifyts;
			modifyts=aValue;
			flags.set(7);
			loadedFlags.set(7);
			propertySupport.firePropertyChange(MODIFYTS,oldValue,modifyts);
			
		}
	}

	public void setModifyts(YFCDate aValue){
		if (aValue==null) {
			setModifyts((YTimestamp)(Object)aValue);
		} else {
			setModifyts(YTimestamp.newTimestamp(aValue.getTime()));
	    }
	}


	/**
	 * Columns 8 to 11 hold user and program ids. internStrings interns them whatever their length.
	 */
	protected String		createuserid		= null;
	


	public String getCreateuserid() {
		if(!isNewRecord() && !loadedFlags.get(8)) {
			loadRest();
		}
		return createuserid;
	}
	public void setCreateuserid(String aValue) {
				if(!isNewRecord() && !loadedFlags.get(8)) {
					loadRest();
				}
		if(!equals(createuserid,aValue)) {
			String oldValue = createuserid;
			createuserid=aValue;
			flags.set(8);
			loadedFlags.set(8);
			propertySupport.firePropertyChange(CREATEUSERID,oldValue,createuserid);
			
		}
	}

	/**
	 * Column 9.
	 */
	protected String		modifyuserid		= null;
	


	public String getModifyuserid() {
		if(!isNewRecord() && !loadedFlags.get(9)) {
			loadRest();
		}
		return modifyuserid;
	}
	public void setModifyuserid(String aValue) {
				if(!isNewRecord() && !loadedFlags.get(9)) {
					loadRest();
				}
		if(!equals(modifyuserid,aValue)) {
			String oldValue = modifyuserid;
			modifyuserid=aValue;
			flags.set(9);
			loadedFlags.set(9);
			propertySupport.firePropertyChange(MODIFYUSERID,oldValue,modifyuserid);
			
		}
	}

	/**
	 * Column 10.
	 */
	protected String		createprogid		= null;
	


	public String getCreateprogid() {
		if(!isNewRecord() && !loadedFlags.get(10)) {
			loadRest();
		}
		return createprogid;
	}
	public void setCreateprogid(String aValue) {
				if(!isNewRecord() && !loadedFlags.get(10)) {
					loadRest();
				}
		if(!equals(createprogid,aValue)) {
			String oldValue = createprogid;
			createprogid=aValue;
			flags.set(10);
			loadedFlags.set(10);
			propertySupport.firePropertyChange(CREATEPROGID,oldValue,createprogid);
			
		}
	}

	/**
	 * Column 11, the last bit used by the 12-bit sets.
	 */
	protected String		modifyprogid		= null;
	


	public String getModifyprogid() {
		if(!isNewRecord() && !loadedFlags.get(11)) {
			loadRest();
		}
		return modifyprogid;
	}
	public void setModifyprogid(String aValue) {
				if(!isNewRecord() && !loadedFlags.get(11)) {
					loadRest();
				}
		if(!equals(modifyprogid,aValue)) {
			String oldValue = modifyprogid;
			modifyprogid=aValue;
			flags.set(11);
			loadedFlags.set(11);
			propertySupport.firePropertyChange(MODIFYPROGID,oldValue,modifyprogid);
			
		}
	}

	/**
	 * Separate from loadedFlags. It becomes true once setCarrier_Service runs, even with null, so
	 * a blank key is not looked up again on the next call.
	 */
	boolean carrier_ServiceLoaded = false;
	protected YFS_Carrier_Service carrier_Service;

	public boolean isCarrier_ServiceLoaded() {
		return carrier_ServiceLoaded;
	}

	/**
	 * On the first call, this queries the parent row; later calls return the cached reference.
	 */
	public YFS_Carrier_Service getCarrier_Service() {
		if(!carrier_ServiceLoaded) {
			loadcarrier_Service();
		}
		return carrier_Service;
	}
	
	/**
	 * Neither carrier_Service_Key nor any flag bit is changed here, so the cached parent can
	 * differ from the key column.
	 */
	public void setCarrier_Service(YFS_Carrier_Service aValue) {
		carrier_Service = aValue;
		carrier_ServiceLoaded = true;
	}
	

	/**
	 * A void key caches null without querying. Otherwise, one bound parameter is matched against
	 * the parent key through a prepared WHERE clause, and the result, possibly null, is cached
	 * through setCarrier_Service.
	 */
	protected void loadcarrier_Service() {
		// Reading the key may itself trigger loadRest when bit 1 is clear.
		if(YFCCommon.isVoid(getCarrier_Service_Key() ) ) {
			setCarrier_Service(null);
		}
		else {
			String whereClause = getCarrier_ServiceWhereClausePS();
		
			// The key passes through fixDBStringForPS and is bound with the type name "String" to
			// the single placeholder.
			Object[] arr = { 

				new YFCAttrType(CARRIER_SERVICE_KEY,YFCEntityDBHome.fixDBStringForPS(getCarrier_Service_Key()),"String")
				

			};

			setCarrier_Service((YFS_Carrier_Service) YFS_Carrier_ServiceDBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(),whereClause,false,false,null,arr) );
		}
	}

	/**
	 * Always returns the same text: " WHERE (YFS_CARRIER_SERVICE.CARRIER_SERVICE_KEY = ? )", with
	 * one placeholder that the bound array above fills.
	 */
	protected String getCarrier_ServiceWhereClausePS() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append( " WHERE (" );
 		sbuf.append( "YFS_CARRIER_SERVICE.CARRIER_SERVICE_KEY" ) 
			.append( " = ? " );
		sbuf.append( ')' );
		return sbuf.toString();
	}
	/**
	 * No parent is reported for data security under any relationship name.
	 */
	public YFCEntity getParentDataSecurityEntity(String relationshipName){
		return null;
	}
			/**
			 * Locking is delegated to the parent carrier service, which is loaded through
			 * getCarrier_Service if it has not been cached yet.
			 */
			public YFCEntity getLockingEntity(){
				YFS_Carrier_ServiceBase parentEntity = 	this.getCarrier_Service();
		         return parentEntity.getLockingEntity();
			}

	/**
	 * Holds a detached copy of the last ExtnDataElement child read from XML; getXML writes it back
	 * out.
	 */
	private YFCElement aExtnDataElement = null;

	
	
	static {
		// Static initializers run in textual order, so both maps and NULL_XML_GROUP declared above
		// already exist when these puts run.
		attributeGroupMap.put(CARRIER_SERVICE_OVERRIDE_KEY,NULL_XML_GROUP);
		attributeGroupMap.put(CARRIER_SERVICE_KEY,NULL_XML_GROUP);
		attributeGroupMap.put(OVERRIDE_DATE,NULL_XML_GROUP);
		attributeGroupMap.put(CAN_TRANSIT,NULL_XML_GROUP);
		attributeGroupMap.put(CAN_DELIVER,NULL_XML_GROUP);
		attributeGroupMap.put(LOCKID,NULL_XML_GROUP);
		attributeGroupMap.put(CREATETS,NULL_XML_GROUP);
		attributeGroupMap.put(MODIFYTS,NULL_XML_GROUP);
		attributeGroupMap.put(CREATEUSERID,NULL_XML_GROUP);
		attributeGroupMap.put(MODIFYUSERID,NULL_XML_GROUP);
		attributeGroupMap.put(CREATEPROGID,NULL_XML_GROUP);
		attributeGroupMap.put(MODIFYPROGID,NULL_XML_GROUP);
	}
	static {
					// getMyAudit reports only names found in this map, and it lists the same
					// twelve columns.
					auditAttributeGroupMap.put(CARRIER_SERVICE_OVERRIDE_KEY,NULL_XML_GROUP);
					auditAttributeGroupMap.put(CARRIER_SERVICE_KEY,NULL_XML_GROUP);
					auditAttributeGroupMap.put(OVERRIDE_DATE,NULL_XML_GROUP);
					auditAttributeGroupMap.put(CAN_TRANSIT,NULL_XML_GROUP);
					auditAttributeGroupMap.put(CAN_DELIVER,NULL_XML_GROUP);
					auditAttributeGroupMap.put(LOCKID,NULL_XML_GROUP);
					auditAttributeGroupMap.put(CREATETS,NULL_XML_GROUP);
					auditAttributeGroupMap.put(MODIFYTS,NULL_XML_GROUP);
					auditAttributeGroupMap.put(CREATEUSERID,NULL_XML_GROUP);
					auditAttributeGroupMap.put(MODIFYUSERID,NULL_XML_GROUP);
					auditAttributeGroupMap.put(CREATEPROGID,NULL_XML_GROUP);
					auditAttributeGroupMap.put(MODIFYPROGID,NULL_XML_GROUP);
	}



	// Keeps a copy of the ExtnDataElement child, if present.
	private void  readExtnDataElement(YFCElement element) {
			// A null element, or one without an ExtnDataElement child, leaves any previously
			// stored copy in place.
			if (element == null)return;
			YFCElement extnElement = element.getChildElement("ExtnDataElement");
			if (extnElement != null) {
				// A deep import into a new document keeps the stored copy independent of the input
				// document.
				YFCDocument aDoc = YFCDocument.createDocument();
				YFCElement aElm = aDoc.importNode(extnElement,true);
				aExtnDataElement  = aElm;
			}
	}


	private YFCElement  getExtnDataElement() {
			return aExtnDataElement;
	}
	
	
	/**
	 * Only attributes present on the element are applied; absent ones keep their values. Each
	 * value goes through its setter, so only real differences set change bits and fire listeners.
	 */
	public void setAttributes(YFCElement element) {
				YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_BEFORE_SET_ATTRIBUTES, this);
				
				
			
		if(element.hasAttribute(CARRIER_SERVICE_OVERRIDE_KEY)) {
					String Carrier_Service_Override_KeyValue=element.getAttribute(CARRIER_SERVICE_OVERRIDE_KEY);

					// A null result is stored as a single space rather than null; every String
					// column below follows the same rule.
					Carrier_Service_Override_KeyValue = (Carrier_Service_Override_KeyValue==null) ? " " : Carrier_Service_Override_KeyValue;

				setCarrier_Service_Override_Key( Carrier_Service_Override_KeyValue );

				}
		if(element.hasAttribute(CARRIER_SERVICE_KEY)) {
					String Carrier_Service_KeyValue=element.getAttribute(CARRIER_SERVICE_KEY);

					Carrier_Service_KeyValue = (Carrier_Service_KeyValue==null) ? " " : Carrier_Service_KeyValue;

				setCarrier_Service_Key( Carrier_Service_KeyValue );

				}
		if(element.hasAttribute(OVERRIDE_DATE)) {
					// Date and timestamp columns have no space substitution; the parsed value,
					// null included, goes to the setter.
					YDate Override_DateValue=element.getYDateAttribute(OVERRIDE_DATE);

				setOverride_Date( Override_DateValue );

				}
		if(element.hasAttribute(CAN_TRANSIT)) {
					String Can_TransitValue=element.getAttribute(CAN_TRANSIT);

					Can_TransitValue = (Can_TransitValue==null) ? " " : Can_TransitValue;

				setCan_Transit( Can_TransitValue );

				}
		if(element.hasAttribute(CAN_DELIVER)) {
					String Can_DeliverValue=element.getAttribute(CAN_DELIVER);

					Can_DeliverValue = (Can_DeliverValue==null) ? " " : Can_DeliverValue;

				setCan_Deliver( Can_DeliverValue );

				}
		if(element.hasAttribute(LOCKID)) {
					// The long is parsed through getLongAttribute and stored with setLockid.
					long LockidValue=element.getLongAttribute(LOCKID);

				setLockid( LockidValue );

				}
		if(element.hasAttribute(CREATETS)) {
					YTimestamp CreatetsValue=element.getYTimestampAttribute(CREATETS);

				setCreatets( CreatetsValue );

				}
		if(element.hasAttribute(MODIFYTS)) {
					YTimestamp ModifytsValue=element.getYTimestampAttribute(MODIFYTS);

				setModifyts( ModifytsValue );

				}
		if(element.hasAttribute(CREATEUSERID)) {
					String CreateuseridValue=element.getAttribute(CREATEUSERID);

					CreateuseridValue = (CreateuseridValue==null) ? " " : CreateuseridValue;

				setCreateuserid( CreateuseridValue );

				}
		if(element.hasAttribute(MODIFYUSERID)) {
					String ModifyuseridValue=element.getAttribute(MODIFYUSERID);

					ModifyuseridValue = (ModifyuseridValue==null) ? " " : ModifyuseridValue;

				setModifyuserid( ModifyuseridValue );

				}
		if(element.hasAttribute(CREATEPROGID)) {
					String CreateprogidValue=element.getAttribute(CREATEPROGID);

					CreateprogidValue = (CreateprogidValue==null) ? " " : CreateprogidValue;

				setCreateprogid( CreateprogidValue );

				}
		if(element.hasAttribute(MODIFYPROGID)) {
					String ModifyprogidValue=element.getAttribute(MODIFYPROGID);

					ModifyprogidValue = (ModifyprogidValue==null) ? " " : ModifyprogidValue;

				setModifyprogid( ModifyprogidValue );

				}
		// The Operation attribute becomes the entity's DB action, and ValidateDeleteCascade is
		// read as a boolean flag.
		if (element.hasAttribute("Operation"))
			setDBAction(element.getAttribute("Operation"));

		if (element.hasAttribute("ValidateDeleteCascade"))
			setValidateDeleteCascade(element.getBooleanAttribute("ValidateDeleteCascade"));


		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_AFTER_SET_ATTRIBUTES, this);

	}
	/**
	 * Does nothing, since the table has no extended attributes.
	 */
	public void setExtendedAttributes(YFCElement element) {
		

	}
	/**
	 * Copies column by column through the other entity's getters, which may load it from the
	 * database, and this entity's setters, so only differing columns are flagged. The date and
	 * timestamps are cloned, the context is taken only when non-null, and the cached parent is not
	 * copied.
	 */
	public void copyFrom(YFS_Carrier_Service_OverrideBase other) {
		YFCDBContext ctx = other.getDBContext();
			if (ctx != null) {
				setDBContext(ctx);
			}
			String Carrier_Service_Override_KeyValue=other.getCarrier_Service_Override_Key();

		setCarrier_Service_Override_Key( Carrier_Service_Override_KeyValue);
			String Carrier_Service_KeyValue=other.getCarrier_Service_Key();

		setCarrier_Service_Key( Carrier_Service_KeyValue);
			YDate Override_DateValue=other.getOverride_Date();

		setOverride_Date( (YDate)(Override_DateValue==null?null:Override_DateValue.clone()));
			String Can_TransitValue=other.getCan_Transit();

		setCan_Transit( Can_TransitValue);
			String Can_DeliverValue=other.getCan_Deliver();

		setCan_Deliver( Can_DeliverValue);
			long LockidValue=other.getLockid();

		setLockid( LockidValue);
			YTimestamp CreatetsValue=other.getCreatets();

		setCreatets( (YTimestamp)(CreatetsValue==null?null:CreatetsValue.clone()));
			YTimestamp ModifytsValue=other.getModifyts();

		setModifyts( (YTimestamp)(ModifytsValue==null?null:ModifytsValue.clone()));
			String CreateuseridValue=other.getCreateuserid();

		setCreateuserid( CreateuseridValue);
			String ModifyuseridValue=other.getModifyuserid();

		setModifyuserid( ModifyuseridValue);
			String CreateprogidValue=other.getCreateprogid();

		setCreateprogid( CreateprogidValue);
			String ModifyprogidValue=other.getModifyprogid();

		setModifyprogid( ModifyprogidValue);

	}
	/**
	 * When both override keys are non-null, only the keys are compared. Otherwise either side
	 * lacking both carrier key and date is unequal, else the carrier key and date decide. Example:
	 * a has a null key with carrier "C1" and date D, and b has "K9", "C1" and D; the first branch
	 * is skipped, both sides have values, and C1 and D match, so the result is true.
	 */
	public boolean equals(Object o) {
		if( o == null || !(o instanceof YFS_Carrier_Service_OverrideBase) )
			return false;
		YFS_Carrier_Service_OverrideBase other = (YFS_Carrier_Service_OverrideBase)o;
		if(getCarrier_Service_Override_Key()!=null && other.getCarrier_Service_Override_Key()!=null)
			return equals(getCarrier_Service_Override_Key(),other.getCarrier_Service_Override_Key());
		else if ((getCarrier_Service_Key() == null && getOverride_Date() == null) || (other.getCarrier_Service_Key() == null && other.getOverride_Date() == null) )
				return false;
		else
				if(!equals(getCarrier_Service_Key(),other.getCarrier_Service_Key())) return false;
				if(!equals(getOverride_Date(),other.getOverride_Date())) return false;
		return true;
	}
	/**
	 * Builds a throwaway entity through setAttributes, which also runs the set-attribute extension
	 * points, then applies the object comparison above.
	 */
	public boolean equals(YFCElement element) {
		YFS_Carrier_Service_Override other = YFS_Carrier_Service_Override.newInstance(getDBContext());
		other.setAttributes(element);
		return equals(other);
	}
	/**
	 * A non-null override key gives the key's String hash; a null key falls back to the superclass
	 * hash.
	 */
	public int hashCode() {

		if(getCarrier_Service_Override_Key()!=null)
			return getCarrier_Service_Override_Key().hashCode();
		else 
			return super.hashCode();
	}
	

	public YFCElement getXML(YFCDocument doc, YFCElement template) {
		return getXML(doc, template, 	CARRIER_SERVICE_OVERRIDE_XMLNAME);
	}
	/**
	 * The before hook gets a content wrapper only if it is implemented. The element's own
	 * attributes are written, then each template child tagged CarrierService nests the parent's
	 * XML using that child as its template.
	 */
	public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName) {
		
		YFCEPGetXMLContent epdata = null;
		if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_GET_XML) ) {
			epdata = new YFCEPGetXMLContent(this,doc,template);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_GET_XML, epdata);
		}
			
		YFCElement retVal = doc.createElement(elementName);
		getMyXML(retVal, template);
		
		if(template != null) {
        Iterator i = template.getChildren();
        while(i.hasNext()) {

			YFCElement tmpNode = (YFCElement)i.next();
			String tagName = tmpNode.getTagName();
			
			if("CarrierService".equals(tagName)) {
				getCarrierServiceXML(retVal, tmpNode);
			}
}

		}

			// Extension data is written out when there is no template, or when the template has an
			// ExtnDataElement child.
			if (getExtnDataElement() != null && (template == null || template.getChildElement("ExtnDataElement") != null)){
				retVal.importNode(getExtnDataElement());
			}
		if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_GET_XML) ) {
			// The wrapper is created here if the before hook was not implemented, so the after
			// hook always receives one with retVal set.
			if (epdata == null) {
				epdata = new YFCEPGetXMLContent(this,doc,template);
			}
			epdata.retVal = retVal;
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_GET_XML, epdata);
			// Reading retVal back lets an after-extension replace the returned element.
			retVal = epdata.retVal;
		}
		return retVal;
	}
	
	/**
	 * Writes all twelve columns without a template; allowUnloaded is true, so getters may call
	 * loadRest for columns not yet loaded.
	 */
	public YFCElement basicGetXML(YFCDocument doc) {
		YFCElement retVal = doc.createElement(CARRIER_SERVICE_OVERRIDE_XMLNAME);
		writeXML(retVal, null, null, true);
		return retVal;
	}
	
	/**
	 * Passes allowUnloaded false, so writeXML skips every column whose loaded bit is clear.
	 */
	public YFCElement basicGetLoadedXML(YFCDocument doc) {
		YFCElement retVal = doc.createElement(CARRIER_SERVICE_OVERRIDE_XMLNAME);
		writeXML(retVal, null, null, false);
		return retVal;
	}
	protected void getMyXML(YFCElement retVal, YFCElement template) {
			// No group name is passed, so attributes go directly on retVal and are filtered only
			// by the template's attribute names.
			writeXML(retVal, null, template, true);
		if(template != null) {
			Iterator i = template.getChildren();
			while(i.hasNext()) {
				YFCElement tmpNode = (YFCElement)i.next();
				tmpNode.getTagName();
			}
			}
	}
	
	/**
	 * Nothing is appended when there is no parent. Otherwise the parent's element, named
	 * CarrierService, is built in the same owner document and appended.
	 */
	protected void getCarrierServiceXML(YFCElement retVal, YFCElement template) {
		if(null == getCarrier_Service())
			return;
		YFCElement child =	getCarrier_Service().getXML(retVal.getOwnerDocument(), template, 	"CarrierService");
		retVal.appendChild(child);
	}
	
	/**
	 * A column is written when the template is absent or attribute-free, or names that column,
	 * and, unless allowUnloaded is true, its loaded bit is set. For example, a template with only
	 * OverrideDate and allowUnloaded false writes nothing while bit 2 is clear.
	 */
	private void writeXML(YFCElement aElement, String groupName, YFCElement template, boolean allowUnloaded) {
		YFCElement element=aElement;
		boolean includeAll = false;
					// Template attribute values are ignored; only the presence of each name
					// counts.
					Map amap = template == null ? null : template.getAttributes();
					if(amap == null || amap.size() == 0) {
						includeAll = true;
					}
		if(groupName == null) {

		if((includeAll || template.hasAttribute(CARRIER_SERVICE_OVERRIDE_KEY)) && (allowUnloaded || loadedFlags.get(0))) {
			element.setAttribute(CARRIER_SERVICE_OVERRIDE_KEY, getCarrier_Service_Override_Key() );
		}
		if((includeAll || template.hasAttribute(CARRIER_SERVICE_KEY)) && (allowUnloaded || loadedFlags.get(1))) {
			element.setAttribute(CARRIER_SERVICE_KEY, getCarrier_Service_Key() );
		}
		// The override date is also left out when null, so no empty OverrideDate attribute is
		// written.
		if((includeAll || template.hasAttribute(OVERRIDE_DATE)) && (null != getOverride_Date() && (allowUnloaded || loadedFlags.get(2)))) {
			element.setAttribute(OVERRIDE_DATE, getOverride_Date() );
		}
		if((includeAll || template.hasAttribute(CAN_TRANSIT)) && (allowUnloaded || loadedFlags.get(3))) {
			element.setAttribute(CAN_TRANSIT, getCan_Transit() );
		}
		if((includeAll || template.hasAttribute(CAN_DELIVER)) && (allowUnloaded || loadedFlags.get(4))) {
			element.setAttribute(CAN_DELIVER, getCan_Deliver() );
		}
		if((includeAll || template.hasAttribute(LOCKID)) && (allowUnloaded || loadedFlags.get(5))) {
			element.setAttribute(LOCKID, getLockid() );
		}
		if((includeAll || template.hasAttribute(CREATETS)) && (allowUnloaded || loadedFlags.get(6))) {
			element.setAttribute(CREATETS, getCreatets() );
		}
		if((includeAll || template.hasAttribute(MODIFYTS)) && (allowUnloaded || loadedFlags.get(7))) {
			element.setAttribute(MODIFYTS, getModifyts() );
		}
		if((includeAll || template.hasAttribute(CREATEUSERID)) && (allowUnloaded || loadedFlags.get(8))) {
			element.setAttribute(CREATEUSERID, getCreateuserid() );
		}
		if((includeAll || template.hasAttribute(MODIFYUSERID)) && (allowUnloaded || loadedFlags.get(9))) {
			element.setAttribute(MODIFYUSERID, getModifyuserid() );
		}
		if((includeAll || template.hasAttribute(CREATEPROGID)) && (allowUnloaded || loadedFlags.get(10))) {
			element.setAttribute(CREATEPROGID, getCreateprogid() );
		}
		if((includeAll || template.hasAttribute(MODIFYPROGID)) && (allowUnloaded || loadedFlags.get(11))) {
			element.setAttribute(MODIFYPROGID, getModifyprogid() );
		}
	}
	else {
		
		YFCElement el = 
						element.getOwnerDocument().createElement(groupName);	
		element.appendChild(el);
		element = el;
	}
	}



	/**
	 * The clone is taken first, so the returned object is a snapshot from before the element is
	 * applied to this entity; the parent and extension data are read afterwards.
	 */
	public final YFS_Carrier_Service_OverrideBase basicReadXML(YFCElement element) {
		YFS_Carrier_Service_OverrideBase retVal = 
						(YFS_Carrier_Service_OverrideBase)clone();
		setAttributes(element);

		readCarrierServiceXML(element, retVal);
		readExtnDataElement(element);
		return retVal;
	}

	/**
	 * Returns the pre-read snapshot from basicReadXML; the after hook receives both this entity
	 * and that snapshot.
	 */
	public YFS_Carrier_Service_Override readXML(YFCElement element) {
		
		if(YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_READ_XML) ) {
			YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this,element,null);
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_READ_XML, epdata);
		}
		
		YFS_Carrier_Service_Override oldVal = 
					(YFS_Carrier_Service_Override)basicReadXML(element);

				if(YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_READ_XML) ) {
					YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this,element,oldVal);
					YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_READ_XML, epdata);
				}
		return oldVal;
	}

	public final void customReadXML(YFCElement element) {
	}
	
	/**
	 * If a CarrierService child exists and no parent is cached (which may query the database), a
	 * new parent is created and read. Otherwise the cached parent reads the child in place: this
	 * entity keeps that parent, and the snapshot gets the object its readXML returned.
	 */
	protected void readCarrierServiceXML(YFCElement element, YFS_Carrier_Service_OverrideBase retVal) {
		YFCElement CarrierServiceElement = element.getChildElement("CarrierService");
		if(CarrierServiceElement != null) {
			YFS_Carrier_Service carrier_Service = getCarrier_Service();
			YFS_Carrier_Service newCarrier_Service = null;
			if(carrier_Service == null) {
				newCarrier_Service = YFS_Carrier_Service.newInstance(getDBContext());
				newCarrier_Service.readXML(CarrierServiceElement);
			}
			else {
				YFS_Carrier_Service temp = carrier_Service.readXML(CarrierServiceElement);
				newCarrier_Service = carrier_Service; 
				retVal.carrier_ServiceLoaded = true;
				retVal.carrier_Service = temp; 
			}
			setCarrier_Service(newCarrier_Service);
		}
	}

	

	/**
	 * Dispatches on the XML name to the matching getter, so lazy loading still applies. The lockid
	 * is autoboxed to Long, and an unknown name yields null.
	 */
	public Object getAttrForXMLName(String attrName) {
		if(CARRIER_SERVICE_OVERRIDE_KEY.equals(attrName))
			return getCarrier_Service_Override_Key();
		else if(CARRIER_SERVICE_KEY.equals(attrName))
			return getCarrier_Service_Key();
		else if(OVERRIDE_DATE.equals(attrName))
			return getOverride_Date();
		else if(CAN_TRANSIT.equals(attrName))
			return getCan_Transit();
		else if(CAN_DELIVER.equals(attrName))
			return getCan_Deliver();
		else if(LOCKID.equals(attrName))
			return getLockid();
		else if(CREATETS.equals(attrName))
			return getCreatets();
		else if(MODIFYTS.equals(attrName))
			return getModifyts();
		else if(CREATEUSERID.equals(attrName))
			return getCreateuserid();
		else if(MODIFYUSERID.equals(attrName))
			return getModifyuserid();
		else if(CREATEPROGID.equals(attrName))
			return getCreateprogid();
		else if(MODIFYPROGID.equals(attrName))
			return getModifyprogid();
		return null;
	}
	
	/**
	 * The value is cast to the column's type, so a mismatched type throws ClassCastException. For
	 * Lockid, a non-Long value falls through and is ignored, as is any unknown name.
	 */
	public void setAttrForXMLName(String attrName, Object o) {
		if(CARRIER_SERVICE_OVERRIDE_KEY.equals(attrName)) {
			setCarrier_Service_Override_Key((String)o);
			return;
		}
		if(CARRIER_SERVICE_KEY.equals(attrName)) {
			setCarrier_Service_Key((String)o);
			return;
		}
		if(OVERRIDE_DATE.equals(attrName)) {
			setOverride_Date((YDate)o);
			return;
		}
		if(CAN_TRANSIT.equals(attrName)) {
			setCan_Transit((String)o);
			return;
		}
		if(CAN_DELIVER.equals(attrName)) {
			setCan_Deliver((String)o);
			return;
		}
		if(LOCKID.equals(attrName) && o instanceof Long) {
			setLockid(((Long)o).longValue());
			return;
		}
		if(CREATETS.equals(attrName)) {
			setCreatets((YTimestamp)o);
			return;
		}
		if(MODIFYTS.equals(attrName)) {
			setModifyts((YTimestamp)o);
			return;
		}
		if(CREATEUSERID.equals(attrName)) {
			setCreateuserid((String)o);
			return;
		}
		if(MODIFYUSERID.equals(attrName)) {
			setModifyuserid((String)o);
			return;
		}
		if(CREATEPROGID.equals(attrName)) {
			setCreateprogid((String)o);
			return;
		}
		if(MODIFYPROGID.equals(attrName)) {
			setModifyprogid((String)o);
			return;
		}
	}
	
	/**
	 * Lockid maps to Long to match the boxed value from getAttrForXMLName. getMyAudit writes
	 * toString of these classes, e.g. "class java.lang.String", as the DataType.
	 */
	public static Class getAttributeType(String attrName) {
		if(CARRIER_SERVICE_OVERRIDE_KEY.equals(attrName))
			return String.class;
		else if(CARRIER_SERVICE_KEY.equals(attrName))
			return String.class;
		else if(OVERRIDE_DATE.equals(attrName))
			return YDate.class;
		else if(CAN_TRANSIT.equals(attrName))
			return String.class;
		else if(CAN_DELIVER.equals(attrName))
			return String.class;
		else if(LOCKID.equals(attrName))
			return Long.class;
		else if(CREATETS.equals(attrName))
			return YTimestamp.class;
		else if(MODIFYTS.equals(attrName))
			return YTimestamp.class;
		else if(CREATEUSERID.equals(attrName))
			return String.class;
		else if(MODIFYUSERID.equals(attrName))
			return String.class;
		else if(CREATEPROGID.equals(attrName))
			return String.class;
		else if(MODIFYPROGID.equals(attrName))
			return String.class;
		return null;
	}

	
	

	

	/**
	 * Returns the given object unchanged, without filtering.
	 */
	public YFS_Carrier_Service_Override applyRecordFilter(YFCDBContext yfcdbcontext, YFS_Carrier_Service_Override anObject)
	{
		return anObject;
	}

	/**
	 * After the superclass clone, cloneFields replaces the shared bit sets and date objects with
	 * copies. A CloneNotSupportedException yields null.
	 */
	public Object clone() {
		try {
			YFS_Carrier_Service_OverrideBase obj = (YFS_Carrier_Service_OverrideBase)super.clone();
			cloneFields(obj);
			return obj;
		} catch(CloneNotSupportedException ex) {
			return null;
		}
	}

	/**
	 * Builds a plain base-class instance rather than the reflective Impl type. It copies the
	 * new-record state, context and columns, but not the cached parent or extension data.
	 */
	public final YFS_Carrier_Service_OverrideBase getBaseCopy() {

		YFS_Carrier_Service_OverrideBase obj = new YFS_Carrier_Service_OverrideBase();
		obj.setNewRecord(isNewRecord());
		obj.setDBContext(getDBContext());
		cloneFields(obj);
		return obj;
	}


	/**
	 * Strings and the long are assigned directly, while the two bit sets, the date and the
	 * timestamps are cloned so later changes on either object stay separate.
	 */
	private final void cloneFields(YFS_Carrier_Service_OverrideBase obj) {
		obj.flags = (BitSet) flags.clone();
		obj.loadedFlags = (BitSet) loadedFlags.clone();
				obj.carrier_Service_Override_Key=carrier_Service_Override_Key;
				obj.carrier_Service_Key=carrier_Service_Key;
				obj.override_Date = override_Date == null ? null : (YDate)override_Date.clone();
				obj.can_Transit=can_Transit;
				obj.can_Deliver=can_Deliver;
				obj.lockid=lockid;
				obj.createts = createts == null ? null : (YTimestamp)createts.clone();
				obj.modifyts = modifyts == null ? null : (YTimestamp)modifyts.clone();
				obj.createuserid=createuserid;
				obj.modifyuserid=modifyuserid;
				obj.createprogid=createprogid;
				obj.modifyprogid=modifyprogid;
	}


	/**
	 * If the DB home throws, the after hook is never reached.
	 */
	public void update()
	{
		

		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_BEFORE_UPDATE, this);
		YFS_Carrier_Service_OverrideDBHome.getInstance().update(getDBContext(),this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_AFTER_UPDATE, this);


	}

	public void updateRecursive()
	{

		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_BEFORE_UPDATE_RECURSIVE, this);
		YFS_Carrier_Service_OverrideDBHome.getInstance().updateRecursive(getDBContext(),this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_AFTER_UPDATE_RECURSIVE, this);


	}

	public void updateNoCheck()
	{
		// No extension points run on this path.
		YFS_Carrier_Service_OverrideDBHome.getInstance().updateNoCheck(getDBContext(),this);

	}
	

	public  void insert()
	{
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_INSERT, this);
		YFS_Carrier_Service_OverrideDBHome.getInstance().insert(getDBContext(),this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_INSERT, this);


	}
	
		public  void insertNoKeyGen()
	{
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_INSERT_NO_KEY_GEN, this);
        // Data-security extensions run with "beforeInsert" after the before hook and before the DB
        // call, unlike plain insert.
        invokeDataSecurityExtensions(getDBContext(), "beforeInsert");
		YFS_Carrier_Service_OverrideDBHome.getInstance().insertNoKeyGen(getDBContext(),this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_INSERT_NO_KEY_GEN, this);
	}
	
	
	public void deleteRecursive()
	{

		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_DELETE_RECURSIVE, this);
		
		// Validation runs between the before hook and the delete, so its own hooks run nested
		// here, and a YFCDBException from it stops the delete. Plain delete has no such step.
		validateDelete();
	
		YFS_Carrier_Service_OverrideDBHome.getInstance().deleteRecursive(getDBContext(),this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_DELETE_RECURSIVE, this);


	}	
	
	public void deleteNoCheck()
	{
		// Deletes through the DB home with no extension points and no validation.
		YFS_Carrier_Service_OverrideDBHome.getInstance().deleteNoCheck(getDBContext(),this);
	}	
	
	public void delete()
	{

		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_DELETE, this);
		
		YFS_Carrier_Service_OverrideDBHome.getInstance().delete(getDBContext(),this);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_DELETE, this);


	}	

	/**
	 * Makes no check of its own; any rejection comes from extensions registered at these two
	 * points.
	 */
	public void validateDelete() throws YFCDBException {

		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_VALIDATE_DELETE, 
				this);

		
				YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_VALIDATE_DELETE, 
						this);
	}


	/**
	 * Lists all twelve audit names when bAuditAllAttr is true, otherwise the attributes changed
	 * since the "AuditCheckpoint" checkpoint. The ID list always holds the carrier service key and
	 * override date, then one Attribute element per audited name.
	 */
	public YFCElement getMyAudit(YFCDocument doc, String sElementName, String sModificationType, boolean bAuditAllAttr)
			 {
			final String name = "Name";
			final String dataType = "DataType";
			final String value = "Value";
			String elementName = sElementName;
			String[] sAuditedAttr =  null;
			Set cFullAuditedAttr = getAuditXMLAttributeNames();
			Set cAuditedAttr = null;
			if (bAuditAllAttr)
			{
				cAuditedAttr = cFullAuditedAttr;
				sAuditedAttr = new String[cAuditedAttr.size()];
				cAuditedAttr.toArray(sAuditedAttr);
			}
			else
			{
				cAuditedAttr = getChangedAttributesForAudit("AuditCheckpoint");
				sAuditedAttr = new String[cAuditedAttr.size()];
				cAuditedAttr.toArray(sAuditedAttr);
			}
			
			
			if (YFCCommon.isVoid(elementName))
			{
				elementName = "AuditDetail";
			}
			String sAttr;
			Object sOldVal;
					
			YFCElement eAuditDetail = doc.createElement(elementName);
			YFCElement attributes;
			YFCElement attribute;
			YFCElement ids;
			YFCElement id;
			
			eAuditDetail.setAttribute("AuditType", CARRIER_SERVICE_OVERRIDE_XMLNAME);
			// With nothing to audit, only the element with its AuditType is returned, without IDs
			// or Attributes.
			if(sAuditedAttr == null || sAuditedAttr.length == 0){
				return eAuditDetail;
			}
			ids = eAuditDetail.createChild("IDs");
			id = null;
			
id = ids.createChild("ID");
		id.setAttribute(name, CARRIER_SERVICE_KEY);
		// String.valueOf turns a null value into the text "null" here and in NewValue below.
		id.setAttribute(value, String.valueOf(getValue(CARRIER_SERVICE_KEY)));
		id.setAttribute(dataType, getAttributeType(CARRIER_SERVICE_KEY).toString());
id = ids.createChild("ID");
		id.setAttribute(name, OVERRIDE_DATE);
		id.setAttribute(value, String.valueOf(getValue(OVERRIDE_DATE)));
		id.setAttribute(dataType, getAttributeType(OVERRIDE_DATE).toString());
			attributes = eAuditDetail.createChild("Attributes");
			
			for (int i = 0; i < sAuditedAttr.length; i++)
			{
				sAttr = sAuditedAttr[i];
				// Names outside the audit map are skipped, so the changed-attribute set can name
				// more columns than get reported.
				if (cFullAuditedAttr.contains(sAttr) == false)
				{
					continue;
				}
				attribute = attributes.createChild("Attribute");
				sOldVal = getOldValue("AuditCheckpoint", sAttr);
				// OldValue is written only when a checkpoint value exists; NewValue is always
				// written.
				if (sOldVal != null)
				{
					attribute.setAttribute("OldValue",
							String.valueOf(sOldVal));
				}
								attribute.setAttribute("NewValue", String
								.valueOf(getValue(sAttr)));
				if (!YFCCommon.isVoid(sModificationType))
					attribute.setAttribute("ModificationType", sModificationType);
								attribute.setAttribute("DataType", getAttributeType(sAttr)
								.toString());
					if(sAttr.startsWith("Extn")){
						sAttr = sAttr.substring(5);
						attribute.setAttribute("Extended","Y");
					}
								attribute.setAttribute("Name", sAttr);
			}
			return eAuditDetail;
			}

		/**
		 * Delegates to the inherited getChangedAttributes with the same checkpoint id.
		 */
		public Set getChangedAttributesForAudit(String sCheckPointId){
		return this.getChangedAttributes(sCheckPointId);
		}

			/**
			 * This table has no hang-off tables, so nothing is generated: the flag stays false,
			 * the built element is never appended, and false is returned.
			 */
			public boolean getAuditForHangoffTables(YFCElement retVal, String sElementName,
					boolean bAuditAllAttr){
				String elementName = sElementName;
				boolean bAuditGenearated = false;
				YFCDocument doc = retVal.getOwnerDocument();
				YFCElement el = doc.createElement("CustomAuditDetails");
				if (YFCCommon.isVoid(elementName))
				{
					elementName = "AuditDetail";
				}
				
				if(bAuditGenearated)
					retVal.appendChild(el);
				return bAuditGenearated;
			}
			/**
			 * Always reported as audited, with an empty reference list.
			 */
			public boolean isAudited()
			{
				return true;
			}
			public String[] getAuditReferences()
			{
				return new String[0];
			}
	
	
	
		public void purge(YFCDocument doc, YFCElement retVal)
{

		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_PURGE, this);
	// The template has no attributes and no children, so every column is written, the parent is
	// not nested, and the extension data is left out.
	YFCElement template = doc.createElement(CARRIER_SERVICE_OVERRIDE_XMLNAME);

	// The XML is captured before the DB purge, so it records the row as it was; it is appended to
	// retVal only after the purge returns.
	YFCElement ePurge = getXML(doc, template, "Purge");
	ePurge.setAttribute("TableName", getTableCode());

	YFS_Carrier_Service_OverrideDBHome.getInstance().purge(getDBContext(),this);
		retVal.appendChild(ePurge);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_PURGE, this);
}
		/**
		 * Restore, hang-off change detection and history detection have no behaviour here; the
		 * last two always return false.
		 */
		public void restore()
		{
				
		}
		public boolean hasAnyHangoffChanged()
		{
			return false;
		}
		public boolean isHistory()
		{
			return false;
		}
		
		
		/**
		 * Every getter and setter relies on this call, through the DB home, to fill columns whose
		 * loaded bits are clear.
		 */
		protected void loadRest() {
			YFS_Carrier_Service_OverrideDBHome.getInstance().loadRest(this);
		}
		
	/**
	 * Key and flag strings are interned only when no longer than the inherited internThreshold;
	 * the four user and program ids are interned at any length. Dates and timestamps are left as
	 * they are.
	 */
	public void internStrings() {
		if (carrier_Service_Override_Key != null &&
				carrier_Service_Override_Key.length() <= internThreshold) {
				carrier_Service_Override_Key = carrier_Service_Override_Key.intern();
		}
		if (carrier_Service_Key != null &&
				carrier_Service_Key.length() <= internThreshold) {
				carrier_Service_Key = carrier_Service_Key.intern();
		}
		if (can_Transit != null &&
				can_Transit.length() <= internThreshold) {
				can_Transit = can_Transit.intern();
		}
		if (can_Deliver != null &&
				can_Deliver.length() <= internThreshold) {
				can_Deliver = can_Deliver.intern();
		}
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
		  * Both batch calls use the context passed in, not getDBContext.
		  */
		 public void addToBatch(YFCDBContext ctx) throws YFCDBException {
			YFS_Carrier_Service_OverrideDBHome.getInstance().addToBatch(ctx, this);
		}
		 public void executeBatch(YFCDBContext ctx) throws YFCDBException {
			YFS_Carrier_Service_OverrideDBHome.getInstance().executeBatch(ctx, this);
		} 
	
	/**
	 * Returns the fixed figure 420, whatever the string lengths or null fields.
	 */
	public int getObjectSize()
	{									
		int size = 0;
		
		
		size += 420;
		return size;
	}
}
