/*
 * Holds one productivity type row in memory: one field per column, two 59-bit sets that record
 * which columns are loaded and which have changed, a lazily fetched organization, and three lazily
 * queried child lists. For a persisted record, the first touch of a column runs loadRest().
 * Setters record a change and fire a property event only when the new value differs from the
 * current one. XML comes in through setAttributes and readXML, which merge child elements into the
 * existing lists and return a snapshot taken before the read. XML goes out through getXML and
 * writeXML, optionally narrowed by a template. Insert, update, delete and purge delegate to the DB
 * home singleton, wrapped in before and after extension points.
 */
package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Productivity_Type;
import com.pelmevel.shared.dbi.YFS_Productivity_Type;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Productivity;
import com.pelmevel.shared.dbi.YFS_Productivity_Reference;
import com.pelmevel.shared.dbi.YFS_Task_Type;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCAttrType;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEPGetXMLContent;
import com.pelmevel.yfc.dblayer.YFCEPReadXMLContent;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/*
 * Property accessors for the productivity type's allowed-minutes, lock, audit and
 * computed-date fields, each of which lazily loads the rest of the record before
 * reading or writing.
 */
/**
 * Base entity for productivity types. Properties that are not loaded yet are fetched
 * lazily through loadRest(); the related organization is fetched on first access.
 */
/**
 *  An entity to identify a particular type of productivity in your warehouse.
 */
/**
 * Entity base for the productivity type record, loaded from XML by setAttributes. Cloneable and
 * IObjectSize are declared here, so subclasses inherit both contracts.
 */
// Base entity for a productivity type record: field storage, attribute type lookup,
// copying, and the update, insert and delete operations with their extension points.
/**
Base entity class that backs the productivity type table.
It holds the table constants, the attribute name registries, the load and change
flag handling, and the getters and setters for the columns.
*/
public class YFS_Productivity_TypeBase extends YFCEntity  implements java.lang.Cloneable,IYFS_Productivity_Type,IObjectSize {
 
/**
 * Static, so it can be called without an instance. purge() writes this value into the TableName
 * attribute of the purged element, and it matches the string that getTableName returns.
 */
public static String getTableCode() {
    return "YFS_PRODUCTIVITY_TYPE";
  }

public String getTableName() {
    return "YFS_PRODUCTIVITY_TYPE";
  }
  //==============================================================
  //Variables
  //==============================================================
  
  boolean updateInProgress=false;
  
  boolean updateHangoffInProgress=false;

// XML Name Variables

  public static final String PRODUCTIVITY_TYPE_XMLNAME = "ProductivityType";

  // Event Propagation Points

  public static final String EP_BEFORE_DELETE = "dbclasses.YFS_Productivity_Type.BEFORE_DELETE";
  /**
   * Extension point keys, one before and one after each operation. The operations further down
   * pass the same strings as literals, not through these constants. A change to a value here must
   * therefore also be made at the matching call, or the registry will be asked for a different
   * key.
   */
  public static final String EP_AFTER_DELETE = "dbclasses.YFS_Productivity_Type.AFTER_DELETE";
  public static final String EP_BEFORE_DELETE_RECURSIVE = "dbclasses.YFS_Productivity_Type.BEFORE_DELETE_RECURSIVE";
  public static final String EP_AFTER_DELETE_RECURSIVE = "dbclasses.YFS_Productivity_Type.AFTER_DELETE_RECURSIVE";
  public static final String EP_BEFORE_GET_XML = "dbclasses.YFS_Productivity_Type.BEFORE_GET_XML";
  public static final String EP_AFTER_GET_XML = "dbclasses.YFS_Productivity_Type.AFTER_GET_XML";
  public static final String EP_BEFORE_INSERT = "dbclasses.YFS_Productivity_Type.BEFORE_INSERT";
  public static final String EP_AFTER_INSERT = "dbclasses.YFS_Productivity_Type.AFTER_INSERT";
  public static final String EP_BEFORE_INSERT_NO_KEY_GEN = "dbclasses.YFS_Productivity_Type.BEFORE_INSERT_NO_KEY_GEN";
  public static final String EP_AFTER_INSERT_NO_KEY_GEN = "dbclasses.YFS_Productivity_Type.AFTER_INSERT_NO_KEY_GEN";
  public static final String EP_BEFORE_PURGE = "dbclasses.YFS_Productivity_Type.BEFORE_PURGE";
  public static final String EP_AFTER_PURGE = "dbclasses.YFS_Productivity_Type.AFTER_PURGE";
  public static final String EP_BEFORE_READ_XML = "dbclasses.YFS_Productivity_Type.BEFORE_READ_XML";
  public static final String EP_AFTER_READ_XML = "dbclasses.YFS_Productivity_Type.AFTER_READ_XML";
  public static final String EP_BEFORE_SET_ATTRIBUTES = "dbclasses.YFS_Productivity_Type.BEFORE_SET_ATTRIBUTES";
  public static final String EP_AFTER_SET_ATTRIBUTES = "dbclasses.YFS_Productivity_Type.AFTER_SET_ATTRIBUTES";
  public static final String EP_BEFORE_GET_ATTRIBUTES = "dbclasses.YFS_Productivity_Type.BEFORE_GET_ATTRIBUTES";
  public static final String EP_AFTER_GET_ATTRIBUTES = "dbclasses.YFS_Productivity_Type.AFTER_GET_ATTRIBUTES";
  public static final String EP_BEFORE_UPDATE = "dbclasses.YFS_Productivity_Type.BEFORE_UPDATE";
  public static final String EP_AFTER_UPDATE = "dbclasses.YFS_Productivity_Type.AFTER_UPDATE";
  public static final String EP_BEFORE_UPDATE_RECURSIVE = "dbclasses.YFS_Productivity_Type.BEFORE_UPDATE_RECURSIVE";
  public static final String EP_AFTER_UPDATE_RECURSIVE = "dbclasses.YFS_Productivity_Type.AFTER_UPDATE_RECURSIVE";
  public static final String EP_BEFORE_VALIDATE_DELETE = "dbclasses.YFS_Productivity_Type.BEFORE_VALIDATE_DELETE";
  public static final String EP_AFTER_VALIDATE_DELETE = "dbclasses.YFS_Productivity_Type.AFTER_VALIDATE_DELETE";
  public static final String EP_BEFORE_SET_BEAN = "dbclasses.YFS_Productivity_Type.BEFORE_SET_BEAN";
  public static final String EP_AFTER_SET_BEAN = "dbclasses.YFS_Productivity_Type.AFTER_SET_BEAN";
  public static final String EP_BEFORE_GET_BEAN = "dbclasses.YFS_Productivity_Type.BEFORE_GET_BEAN";
  public static final String EP_AFTER_GET_BEAN = "dbclasses.YFS_Productivity_Type.AFTER_GET_BEAN";

  // Column Constants

  public static final String PRODUCTIVITY_TYPE_KEY = "ProductivityTypeKey";
  /**
   * XML attribute names, one per column. The same strings name the attributes in setAttributes,
   * writeXML, getAttrForXMLName and the static group maps, and they are the property names in
   * change events. A column added here must be added in all of those places.
   */
  public static final String ORGANIZATION_CODE = "OrganizationCode";
  public static final String PRODUCTIVITY_TYPE = "ProductivityType";
  public static final String DESCRIPTION = "Description";
  public static final String CAPTURE_TRIP_LEVEL_METRICS = "CaptureTripLevelMetrics";
  public static final String ALLOWED_MINS_PER_SOURCE_LOCN = "AllowedMinsPerSourceLocn";
  public static final String ALLOWED_MINS_PER_UNIT_WEIGHT = "AllowedMinsPerUnitWeight";
  public static final String ALLOWED_MINS_PER_UNIT_HORIZONTAL_DISTANCE = "AllowedMinsPerUnitHorizontalDistance";
  public static final String ALLOWED_MINS_PER_UNIT_VERTICAL_DISTANCE = "AllowedMinsPerUnitVerticalDistance";
  public static final String EQUIPMENT_TYPE = "EquipmentType";
  public static final String ALLOWED_MINS_PER_TARGET_LOCN = "AllowedMinsPerTargetLocn";
  public static final String ALLOWED_MINS_PER_SOURCE_LEVEL = "AllowedMinsPerSourceLevel";
  public static final String ALLOWED_MINS_PER_TARGET_LEVEL = "AllowedMinsPerTargetLevel";
  public static final String ALLOWED_MINS_PER_TASK = "AllowedMinsPerTask";
  public static final String ALLOWED_MINS_PER_CASE = "AllowedMinsPerCase";
  public static final String ALLOWED_MINS_PER_PALLET = "AllowedMinsPerPallet";
  public static final String ALLOWED_MINS_PER_UNIT = "AllowedMinsPerUnit";
  public static final String ALLOWED_MINS_PER_SOURCE_AISLE = "AllowedMinsPerSourceAisle";
  public static final String ALLOWED_MINS_PER_TARGET_AISLE = "AllowedMinsPerTargetAisle";
  public static final String ALLOWED_MINS_PER_ITEM = "AllowedMinsPerItem";
  public static final String ALLOWED_MINS_CONSTANT = "AllowedMinsConstant";
  public static final String LOCKID = "Lockid";
  public static final String CREATETS = "Createts";
  public static final String MODIFYTS = "Modifyts";
  public static final String CREATEUSERID = "Createuserid";
  public static final String MODIFYUSERID = "Modifyuserid";
  public static final String CREATEPROGID = "Createprogid";
  public static final String MODIFYPROGID = "Modifyprogid";
  public static final String COMPUTED_SAM_DATE = "ComputedSamDate";
  public static final String IS_ALLOWED_MINS_PER_SOURCE_LOCN_APPL = "IsAllowedMinsPerSourceLocnAppl";
  public static final String IS_ALLOWED_MINS_PER_UNIT_WEIGHT_APPL = "IsAllowedMinsPerUnitWeightAppl";
  public static final String IS_ALLOWED_MINS_PER_UNIT_HORIZONTAL_DISTANCE_APPL = "IsAllowedMinsPerUnitHorizontalDistanceAppl";
  public static final String IS_ALLOWED_MINS_PER_UNIT_VERTICAL_DISTANCE_APPL = "IsAllowedMinsPerUnitVerticalDistanceAppl";
  public static final String IS_ALLOWED_MINS_PER_TARGET_LOCN_APPL = "IsAllowedMinsPerTargetLocnAppl";
  public static final String IS_ALLOWED_MINS_PER_SOURCE_LEVEL_APPL = "IsAllowedMinsPerSourceLevelAppl";
  public static final String IS_ALLOWED_MINS_PER_TARGET_LEVEL_APPL = "IsAllowedMinsPerTargetLevelAppl";
  public static final String IS_ALLOWED_MINS_PER_TASK_APPL = "IsAllowedMinsPerTaskAppl";
  public static final String IS_ALLOWED_MINS_PER_CASE_APPL = "IsAllowedMinsPerCaseAppl";
  public static final String IS_ALLOWED_MINS_PER_PALLET_APPL = "IsAllowedMinsPerPalletAppl";
  public static final String IS_ALLOWED_MINS_PER_UNIT_APPL = "IsAllowedMinsPerUnitAppl";
  public static final String IS_ALLOWED_MINS_PER_SOURCE_AISLE_APPL = "IsAllowedMinsPerSourceAisleAppl";
  public static final String IS_ALLOWED_MINS_PER_TARGET_AISLE_APPL = "IsAllowedMinsPerTargetAisleAppl";
  public static final String IS_ALLOWED_MINS_PER_ITEM_APPL = "IsAllowedMinsPerItemAppl";
  public static final String IS_ALLOWED_MINS_CONSTANT_APPL = "IsAllowedMinsConstantAppl";
  public static final String IS_PLANNED_PER_TASK_APPL = "IsPlannedPerTaskAppl";
  public static final String IS_PLANNED_PER_BATCH_APPL = "IsPlannedPerBatchAppl";
  public static final String IS_PLANNED_PER_ITEM_APPL = "IsPlannedPerItemAppl";
  public static final String IS_PLANNED_PER_UNIT_APPL = "IsPlannedPerUnitAppl";
  public static final String IS_PLANNED_PER_CASE_APPL = "IsPlannedPerCaseAppl";
  public static final String IS_PLANNED_PER_PALLET_APPL = "IsPlannedPerPalletAppl";
  public static final String IS_PLANNED_PER_UNIT_WT_APPL = "IsPlannedPerUnitWtAppl";
  public static final String PLANNED_MINS_PER_TASK = "PlannedMinsPerTask";
  public static final String PLANNED_MINS_PER_BATCH = "PlannedMinsPerBatch";
  public static final String PLANNED_MINS_PER_ITEM = "PlannedMinsPerItem";
  public static final String PLANNED_MINS_PER_UNIT = "PlannedMinsPerUnit";
  public static final String PLANNED_MINS_PER_CASE = "PlannedMinsPerCase";
  public static final String PLANNED_MINS_PER_PALLET = "PlannedMinsPerPallet";
  public static final String PLANNED_MINS_PER_UNIT_WT = "PlannedMinsPerUnitWt";
  public static final String MAX_IDLE_TIME_BETWEEN_TASKS = "MaxIdleTimeBetweenTasks";

  /**
   * The meta name and class name are fixed strings for this entity. They do not change with the
   * runtime subclass that newInstance creates.
   */
  public String getEntityMetaName() {
    return "Productivity_Type";
  }

  public String getEntityClassName() {
    return "YFS_Productivity_Type";
  }

  /**
   * Returns the same DB home singleton that loadRest, update, insert, delete, purge and the batch
   * methods call directly.
   */
  public YFCEntityDBHome getDBHomeInstance() {
    return YFS_Productivity_TypeDBHome.getInstance();
  }

  /**
   * Bit i marks field i as already in memory, so its accessors skip loadRest(); the shown fields
   * use indexes 9 to 35, and a new record never consults these bits.
   */
  // Bit per property: set once the property value is present in this object
  /**
     * One bit per persisted field; the 59 fields below give exactly 59 bits, and a BitSet grows if
     * more are set.
     */
  //==============================================================
  //Loaded and Changed Flags
  //==============================================================
  BitSet loadedFlags = new BitSet(59);

  /**
  Returns the loaded Flags for lazy loading
  */
  public BitSet getLoadedFlags() {
    // Returns the live BitSet, not a copy. A caller that sets or clears bits changes whether the
    // accessors call loadRest() on their next use.
    return loadedFlags;
  }

  /**
   * Bit i marks field i as changed since the record was read, kept apart from loadedFlags because
   * a field can be loaded without being modified.
   */
  // Bit per property: set once the property has been changed
  BitSet flags = new BitSet(59);

  /**
   * Walks indexes 0 through 58, which are exactly the indexes the accessors use. For example,
   * setFlags(true) makes hasChanged() return true even though no value moved, and setFlags(false)
   * marks every column unchanged without touching the values.
   */
  public void setFlags(boolean value) {
    for(int i=0;i<59;i++) {
      if(value) {
        flags.set(i);
      } else {
        flags.clear(i);
      }
    }
  }

  /**
   * Setting every bit to true stops each accessor from calling loadRest(), so columns that were
   * never fetched read as their defaults. For example, getAllowed_Mins_Per_Task() then returns 0.0
   * instead of the stored value. Setting every bit to false makes the next accessor call on a
   * persisted record load again.
   */
  public void setLoadedFlags(boolean value) {
    for(int i=0;i<59;i++) {
      if(value) {
        loadedFlags.set(i);
      } else {
        loadedFlags.clear(i);
      }
    }
  }

  /**
   * Checks only the 59 column bits and returns at the first set one. Changes to the organization
   * link or the child lists are not counted here.
   */
  public boolean hasChanged() {
    for(int i=0;i<59;i++) {
      if( flags.get(i) == true ) {
        return true;
      }
    }
    return false;
  }

//==============================================================
  // Instance Initialization
  //==============================================================
  /**
  Creates a new record without a database context.
  */
  public static YFS_Productivity_Type newInstance() {
    // Delegates with a null context. The record has no DB context until setDBContext is called,
    // and it is marked new, so no accessor tries to load it.
    return newInstance(null);
  }

  /**
  Creates a new record of the implementation class bound to the given database context.
  */
  public static YFS_Productivity_Type newInstance(YFCDBContext ctx) {
    // The concrete type is resolved by class name at run time, so the object returned is an
    // instance of that implementation class, not of this base class.
    YFS_Productivity_Type retVal = null;
    try {
      // Class.newInstance needs an accessible no-argument constructor. Any failure to find,
      // construct or cast the class is rethrown wrapped in a YFCException.
      retVal = (YFS_Productivity_Type)Class.forName("com.pelmevel.ysc.customdb.YFS_Productivity_TypeImpl").newInstance();
    } catch (Exception ex) {
      throw new YFCException(ex);
    }
    // The new-record mark makes every getter and setter skip loadRest(), so a freshly created
    // object never queries the database for columns it does not have.
    retVal.setNewRecord(true);
    retVal.setDBContext(ctx);
    return retVal;
  }

  /**
     * Both maps are static, so they are shared by every instance, and they are filled once in the
     * static initializer below.
     */
  //==============================================================
  // XML Attribute Names
  //==============================================================
  private static Map attributeGroupMap = new HashMap();
  /**
   * Holds the same 59 names as attributeGroupMap. getMyAudit uses its key set as the full list of
   * auditable attributes.
   */
  private static Map auditAttributeGroupMap = new HashMap();

  /**
   * Marker value stored for attributes in the default group. getXMLGroup maps it to the entity
   * element name, and the group filters skip it because it is not a String.
   */
  private static Object NULL_XML_GROUP = new Object();

  /**
   * Returns the shared static map itself. Any change a caller makes is seen by every instance and
   * by all the lookups below.
   */
  public static Map getAttributeGroupMap() {
    return attributeGroupMap;
  }


  public static Map getExtendAttributeGroupMap() {
	// This entity has no extended columns, so this and the other Extn helpers return null rather
	// than an empty collection. Callers must check for null.
	return null;
  }

  /**
  @return the Collection of Java XML Attribute Names
  */
  public static Set getXMLAttributeNames() {
    // The key set is a view backed by the static map, so it holds the 59 column names filled in by
    // the static initializer.
    return attributeGroupMap.keySet();
  }

  public static Set getXMLExtendedAttributeNames() {
    return null;
  }

  /**
  @return the Collection of Java Audit Attribute Names
  */

  public static Set getAuditXMLAttributeNames() {

    return auditAttributeGroupMap.keySet();
  }

  /**
  @return the XML Attribute Group
  */
  public String getXMLGroup(String xmlName) {
    // Every name put in the static initializer maps to NULL_XML_GROUP, so each known column
    // returns "ProductivityType". An unknown name finds no entry, fails the marker check, and
    // returns null through the cast.
    if(NULL_XML_GROUP.equals(attributeGroupMap.get(xmlName))) {
      return PRODUCTIVITY_TYPE_XMLNAME;
    }
    return (String)attributeGroupMap.get(xmlName);
  }

  /**
  Will return the java attributes for the passed in XML attribute group name, returns null if no attributes are in the group.
  @return the Collection of Java XML Attribute Names
  */
  public static Set getXMLAttributeNames(String xmlGroupName) {

    /* A null group returns all attribute names */
    if(xmlGroupName == null) {
      // A null group means no filtering, so the full key set is returned.
      return getXMLAttributeNames();
    }

    /* If the group is 'Extn' then return all the extended columns */
    if(YFCCommon.equals("Extn", xmlGroupName)) {
      // The group name "Extn" is routed to the extended-attribute lookup, which returns null for
      // this entity.
      return getXMLExtendedAttributeNames();
    }

    // Collects names whose group value is a String equal to the requested group. All 59 entries
    // hold the marker object instead, so any other group, for example "ProductivityType", ends
    // with an empty set and returns null, not an empty set.
    java.util.Set oSet = new HashSet();
    Iterator i = attributeGroupMap.keySet().iterator();
    while(i.hasNext()) {
      String key = (String)i.next();
      Object o = attributeGroupMap.get(key);
      if(o instanceof String && YFCCommon.equals(xmlGroupName, (String)o)) {
          oSet.add(key);
      }
    }
    return oSet.size() == 0 ? null : oSet;
  }

 /**
  Returns the Collection of Java Attributes XML Attributes that should be shown to clients.
 */
  public static Set getVisibleXMLAttributeNames() {
      // Adds names whose group is not the string "NOT_SHOWN", plus every non-String entry. Every
      // entry holds the marker, so all 59 names come back.
      java.util.Set oSet = new HashSet();
       Iterator i = attributeGroupMap.keySet().iterator();
      while(i.hasNext()) {
        String key = (String)i.next();
        Object o = attributeGroupMap.get(key);
        if(o instanceof String) {
          if( ! YFCCommon.equals("NOT_SHOWN", (String)o) ) {
            oSet.add(key);
          }
        } else {
          // Handling conditional attributes (which are shown)
          oSet.add(key);
        }
      }
      return oSet.size() == 0 ? null : oSet;
  }

  /**
   * No extended columns exist, so there is nothing visible to return.
   */
  public static Set getVisibleXMLExtendedAttributeNames() {
    return null;
  }

  /**
     * The String fields start as null and the numeric fields as zero until they are loaded or set.
     */
  //==============================================================
  // Getters and Setters for the Columns
  //==============================================================

  // Property Variable, Getters and Setters for 'Productivity_Type_Key'
  //==============================================================
  protected String  productivity_Type_Key   =  null;

  /**
  @return the Productivity_Type_Key
  */
  @Override
  public  String getProductivity_Type_Key  ()  {
    // Bit 0 guards the key. For a persisted record the first read runs loadRest() and then returns
    // whatever the field holds. A new record never loads and returns null until the key is set.
    if((isNewRecord() != true) && loadedFlags.get(0) == false) {
        loadRest();
    }

    return productivity_Type_Key;
  }

  /**
  Sets Productivity_Type_Key
  @param aValue
  */
  @Override
  public  void setProductivity_Type_Key  (String aValue)  {
    // Loading first makes the equality check and the old value in the event compare against the
    // stored value, not the default. For example, if a stored column is 2.5 and its unloaded field
    // still holds 0.0, a call that sets 0.0 would otherwise look like no change and would never be
    // flagged.
    if((isNewRecord() != true) && loadedFlags.get(0) == false) {
        loadRest();
    }
    // When the inherited equals helper reports the values as equal, nothing is flagged and no
    // event fires. Setting the same value twice is therefore a no-op the second time.
    if(!equals(this.productivity_Type_Key, aValue)) {
      String oldValue = this.productivity_Type_Key;
      this.productivity_Type_Key = aValue;
      // Bit 0 is set in both sets. The key now counts as changed for hasChanged() and as loaded,
      // so later reads skip loadRest().
      flags.set(0);
      loadedFlags.set(0);
      // The event names the property by its XML attribute name, "ProductivityTypeKey", and carries
      // the previous and new values.
      propertySupport.firePropertyChange("ProductivityTypeKey",oldValue,this.productivity_Type_Key);
    }
  }

  /**
   * Same lazy-load rule as the key getter. The read helpers put these values into their key sets
   * to tell which existing children the XML mentioned.
   */
  public String getPrimaryKey() {
    if((isNewRecord() != true) && loadedFlags.get(0) == false) {
      loadRest();
    }

    return productivity_Type_Key;
  }

  public Object[] getCompoundPrimaryKey() {
    // A null compound key means the single ProductivityTypeKey column is the whole primary key.
    return null;  
  }

  public String[] getCompoundPrimaryKeyType() {
    return null;  
  }

  // Property Variable, Getters and Setters for 'Organization_Code'
  //==============================================================
  protected String  organization_Code   =  null;

  /**
  @return the Organization_Code
  */
  @Override
  public  String getOrganization_Code  ()  {
    // The organization code feeds the organization lookup and all three child list queries, so the
    // first access to any of those on a persisted record can start with loadRest().
    if((isNewRecord() != true) && loadedFlags.get(1) == false) {
        loadRest();
    }

    return organization_Code;
  }

  /**
  Sets Organization_Code
  @param aValue
  */
  @Override
  public  void setOrganization_Code  (String aValue)  {
    // Changing the code does not reset the organization or list loaded flags. An organization or
    // list fetched earlier stays as it was fetched until it is set again.
    if((isNewRecord() != true) && loadedFlags.get(1) == false) {
        loadRest();
    }
    if(!equals(this.organization_Code, aValue)) {
      String oldValue = this.organization_Code;
      this.organization_Code = aValue;
      flags.set(1);
      loadedFlags.set(1);
      propertySupport.firePropertyChange("OrganizationCode",oldValue,this.organization_Code);
    }
  }

  // Property Variable, Getters and Setters for 'Productivity_Type'
  //==============================================================
  protected String  productivity_Type   =  null;

  /**
  @return the Productivity_Type
  */
  @Override
  public  String getProductivity_Type  ()  {
    // Bit 2 guards this column. Its value is one of the three bind values in each child list query
    // and one of the three natural key fields that equals(Object) compares.
    if((isNewRecord() != true) && loadedFlags.get(2) == false) {
        loadRest();
    }

    return productivity_Type;
  }

  /**
  Sets Productivity_Type
  @param aValue
  */
  @Override
  public  void setProductivity_Type  (String aValue)  {
    if((isNewRecord() != true) && loadedFlags.get(2) == false) {
        loadRest();
    }
    if(!equals(this.productivity_Type, aValue)) {
      String oldValue = this.productivity_Type;
      this.productivity_Type = aValue;
      flags.set(2);
      loadedFlags.set(2);
      propertySupport.firePropertyChange("ProductivityType",oldValue,this.productivity_Type);
    }
  }

  // Property Variable, Getters and Setters for 'Description'
  //==============================================================
  protected String  description   =  null;

  /**
  @return the Description
  */
  @Override
  public  String getDescription  ()  {
    // Bit 3 guards the description, a plain String column with no other role in queries or
    // equality.
    if((isNewRecord() != true) && loadedFlags.get(3) == false) {
        loadRest();
    }

    return description;
  }

  /**
  Sets Description
  @param aValue
  */
  @Override
  public  void setDescription  (String aValue)  {
    if((isNewRecord() != true) && loadedFlags.get(3) == false) {
        loadRest();
    }
    if(!equals(this.description, aValue)) {
      String oldValue = this.description;
      this.description = aValue;
      flags.set(3);
      loadedFlags.set(3);
      propertySupport.firePropertyChange("Description",oldValue,this.description);
    }
  }

  // Property Variable, Getters and Setters for 'Capture_Trip_Level_Metrics'
  //==============================================================
  protected String  capture_Trip_Level_Metrics   =  null;

  /**
  @return the Capture_Trip_Level_Metrics
  */
  @Override
  public  String getCapture_Trip_Level_Metrics  ()  {
    // Bit 4 guards this String column. setAttributes turns a null attribute value into a single
    // space before it reaches the setter.
    if((isNewRecord() != true) && loadedFlags.get(4) == false) {
        loadRest();
    }

    return capture_Trip_Level_Metrics;
  }

  /**
  Sets Capture_Trip_Level_Metrics
  @param aValue
  */
  @Override
  public  void setCapture_Trip_Level_Metrics  (String aValue)  {
    if((isNewRecord() != true) && loadedFlags.get(4) == false) {
        loadRest();
    }
    if(!equals(this.capture_Trip_Level_Metrics, aValue)) {
      String oldValue = this.capture_Trip_Level_Metrics;
      this.capture_Trip_Level_Metrics = aValue;
      flags.set(4);
      loadedFlags.set(4);
      propertySupport.firePropertyChange("CaptureTripLevelMetrics",oldValue,this.capture_Trip_Level_Metrics);
    }
  }

  /**
     * Numeric minute values are primitives, so an unset value reads as 0.0 and cannot be told
     * apart from a stored zero by the value alone.
     */
  // Property Variable, Getters and Setters for 'Allowed_Mins_Per_Source_Locn'
  //==============================================================
  protected double  allowed_Mins_Per_Source_Locn   =  0.0;

  /**
  @return the Allowed_Mins_Per_Source_Locn
  */
  @Override
  public  double getAllowed_Mins_Per_Source_Locn  ()  {
    // Bit 5 guards the first allowed-minutes column. Like every double column here, it is read
    // from XML with getDoubleAttribute and written back with setQtyAttribute.
    if((isNewRecord() != true) && loadedFlags.get(5) == false) {
        loadRest();
    }

    return allowed_Mins_Per_Source_Locn;
  }

  /**
  Sets Allowed_Mins_Per_Source_Locn
  @param aValue
  */
  @Override
  public  void setAllowed_Mins_Per_Source_Locn  (double aValue)  {
    if((isNewRecord() != true) && loadedFlags.get(5) == false) {
        loadRest();
    }
    // The comparison runs after the load, so the old value in the event is the stored one. For
    // example, stored 1.5 set to 2.0 fires an event from 1.5 to 2.0, flags bit 5, and leaves the
    // record reporting hasChanged() true.
    if(!equals(this.allowed_Mins_Per_Source_Locn, aValue)) {
      double oldValue = this.allowed_Mins_Per_Source_Locn;
      this.allowed_Mins_Per_Source_Locn = aValue;
      flags.set(5);
      loadedFlags.set(5);
      propertySupport.firePropertyChange("AllowedMinsPerSourceLocn",oldValue,this.allowed_Mins_Per_Source_Locn);
    }
  }

  // Property Variable, Getters and Setters for 'Allowed_Mins_Per_Unit_Weight'
  //==============================================================
  protected double  allowed_Mins_Per_Unit_Weight   =  0.0;

  /**
  @return the Allowed_Mins_Per_Unit_Weight
  */
  @Override
  public  double getAllowed_Mins_Per_Unit_Weight  ()  {
    if((isNewRecord() != true) && loadedFlags.get(6) == false) {
        loadRest();
    }

    return allowed_Mins_Per_Unit_Weight;
  }

  /**
  Sets Allowed_Mins_Per_Unit_Weight
  @param aValue
  */
  @Override
  public  void setAllowed_Mins_Per_Unit_Weight  (double aValue)  {
    if((isNewRecord() != true) && loadedFlags.get(6) == false) {
        loadRest();
    }
    if(!equals(this.allowed_Mins_Per_Unit_Weight, aValue)) {
      double oldValue = this.allowed_Mins_Per_Unit_Weight;
      this.allowed_Mins_Per_Unit_Weight = aValue;
      flags.set(6);
      loadedFlags.set(6);
      propertySupport.firePropertyChange("AllowedMinsPerUnitWeight",oldValue,this.allowed_Mins_Per_Unit_Weight);
    }
  }

  // Property Variable, Getters and Setters for 'Allowed_Mins_Per_Unit_Horizontal_Distance'
  //==============================================================
  protected double  allowed_Mins_Per_Unit_Horizontal_Distance   =  0.0;

  /**
  @return the Allowed_Mins_Per_Unit_Horizontal_Distance
  */
  @Override
  public  double getAllowed_Mins_Per_Unit_Horizontal_Distance  ()  {
    if((isNewRecord() != true) && loadedFlags.get(7) == false) {
        loadRest();
    }

    return allowed_Mins_Per_Unit_Horizontal_Distance;
  }

  /**
  Sets Allowed_Mins_Per_Unit_Horizontal_Distance
  @param aValue
  */
  @Override
  public  void setAllowed_Mins_Per_Unit_Horizontal_Distance  (double aValue)  {
    if((isNewRecord() != true) && loadedFlags.get(7) == false) {
        loadRest();
    }
    if(!equals(this.allowed_Mins_Per_Unit_Horizontal_Distance, aValue)) {
      double oldValue = this.allowed_Mins_Per_Unit_Horizontal_Distance;
      this.allowed_Mins_Per_Unit_Horizontal_Distance = aValue;
      flags.set(7);
      loadedFlags.set(7);
      propertySupport.firePropertyChange("AllowedMinsPerUnitHorizontalDistance",oldValue,this.allowed_Mins_Per_Unit_Horizontal_Distance);
    }
  }

  // Property Variable, Getters and Setters for 'Allowed_Mins_Per_Unit_Vertical_Distance'
  //==============================================================
  protected double  allowed_Mins_Per_Unit_Vertical_Distance   =  0.0;

  /**
  @return the Allowed_Mins_Per_Unit_Vertical_Distance
  */
  @Override
  public  double getAllowed_Mins_Per_Unit_Vertical_Distance  ()  {
    if((isNewRecord() != true) && loadedFlags.get(8) == false) {
        loadRest();
    }

    return allowed_Mins_Per_Unit_Vertical_Distance;
  }

  /**
  Sets Allowed_Mins_Per_Unit_Vertical_Distance
  @param aValue
  */
  @Override
  public  void setAllowed_Mins_Per_Unit_Vertical_Distance  (double aValue)  {
    if((isNewRecord() != true) && loadedFlags.get(8) == false) {
        loadRest();
    }
    if(!equals(this.allowed_Mins_Per_Unit_Vertical_Distance, aValue)) {
      double oldValue = this.allowed_Mins_Per_Unit_Vertical_Distance;
      this.allowed_Mins_Per_Unit_Vertical_Distance = aValue;
      flags.set(8);
      loadedFlags.set(8);
      propertySupport.firePropertyChange("AllowedMinsPerUnitVerticalDistance",oldValue,this.allowed_Mins_Per_Unit_Vertical_Distance);
    }
  }

  // Property Variable, Getters and Setters for 'Equipment_Type'
  //==============================================================
  protected String  equipment_Type   =  null;

  /**
  @return the Equipment_Type
  */
  @Override
  public  String getEquipment_Type  ()  {
    // Bit 9 guards the equipment type. It is bound as EquipmentType in the reference and
    // productivity queries, as PrimaryEquipmentType in the task type query, and is the third
    // natural key field in equals(Object).
    if((isNewRecord() != true) && loadedFlags.get(9) == false) {
        loadRest();
    }

    return equipment_Type;
  }

  
  /**
   * Same flow as the annotated setters: load if needed, compare, then set field, change bit,
   * loaded bit and event, in that order.
   */
  public void setEquipment_Type(String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(9) )
      loadRest();
    
    if ( !equals(equipment_Type, aValue) ) {
      String oldValue = equipment_Type;
      equipment_Type = aValue;
      flags.set(9);
      loadedFlags.set(9);
      propertySupport.firePropertyChange("EquipmentType", oldValue,
          equipment_Type);
    }
  }
  protected double allowed_Mins_Per_Target_Locn = 0.0;

  
  /**
   * Bit 10 guards the target location minutes. From here on the accessors follow the same
   * load-then-return rule with their own bit index.
   */
  public double getAllowed_Mins_Per_Target_Locn() {
    if ( !isNewRecord() && ! loadedFlags.get(10) )
      loadRest();
    
    return allowed_Mins_Per_Target_Locn;
  }
  
  public void setAllowed_Mins_Per_Target_Locn(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(10) )
      loadRest();
    
    if ( !equals(allowed_Mins_Per_Target_Locn, aValue) ) {
      double oldValue = allowed_Mins_Per_Target_Locn;
      allowed_Mins_Per_Target_Locn = aValue;
      flags.set(10);
      loadedFlags.set(10);
      propertySupport.firePropertyChange("AllowedMinsPerTargetLocn", oldValue,
          allowed_Mins_Per_Target_Locn);
    }
  }
  protected double allowed_Mins_Per_Source_Level = 0.0;

  
  public double getAllowed_Mins_Per_Source_Level() {
    if ( !isNewRecord() && ! loadedFlags.get(11) )
      loadRest();
    
    return allowed_Mins_Per_Source_Level;
  }
  
  /**
   * A setter called on a persisted, unloaded record triggers a full loadRest() even when only one
   * column is being written.
   */
  public void setAllowed_Mins_Per_Source_Level(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(11) )
      loadRest();
    
    if ( !equals(allowed_Mins_Per_Source_Level, aValue) ) {
      double oldValue = allowed_Mins_Per_Source_Level;
      allowed_Mins_Per_Source_Level = aValue;
      flags.set(11);
      loadedFlags.set(11);
      propertySupport.firePropertyChange("AllowedMinsPerSourceLevel", oldValue,
          allowed_Mins_Per_Source_Level);
    }
  }
  protected double allowed_Mins_Per_Target_Level = 0.0;

  
  public double getAllowed_Mins_Per_Target_Level() {
    if ( !isNewRecord() && ! loadedFlags.get(12) )
      loadRest();
    
    return allowed_Mins_Per_Target_Level;
  }
  
  public void setAllowed_Mins_Per_Target_Level(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(12) )
      loadRest();
    
    if ( !equals(allowed_Mins_Per_Target_Level, aValue) ) {
      double oldValue = allowed_Mins_Per_Target_Level;
      allowed_Mins_Per_Target_Level = aValue;
      flags.set(12);
      loadedFlags.set(12);
      propertySupport.firePropertyChange("AllowedMinsPerTargetLevel", oldValue,
          allowed_Mins_Per_Target_Level);
    }
  }
  protected double allowed_Mins_Per_Task = 0.0;

  
  /**
   * Bit 13 guards the per-task minutes. Until the record is loaded or set, the field holds 0.0.
   */
  public double getAllowed_Mins_Per_Task() {
    if ( !isNewRecord() && ! loadedFlags.get(13) )
      loadRest();
    
    return allowed_Mins_Per_Task;
  }
  
  public void setAllowed_Mins_Per_Task(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(13) )
      loadRest();
    
    if ( !equals(allowed_Mins_Per_Task, aValue) ) {
      double oldValue = allowed_Mins_Per_Task;
      allowed_Mins_Per_Task = aValue;
      flags.set(13);
      loadedFlags.set(13);
      propertySupport.firePropertyChange("AllowedMinsPerTask", oldValue,
          allowed_Mins_Per_Task);
    }
  }
  protected double allowed_Mins_Per_Case = 0.0;

  
  public double getAllowed_Mins_Per_Case() {
    if ( !isNewRecord() && ! loadedFlags.get(14) )
      loadRest();
    
    return allowed_Mins_Per_Case;
  }
  
  public void setAllowed_Mins_Per_Case(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(14) )
      loadRest();
    
    if ( !equals(allowed_Mins_Per_Case, aValue) ) {
      double oldValue = allowed_Mins_Per_Case;
      allowed_Mins_Per_Case = aValue;
      flags.set(14);
      loadedFlags.set(14);
      propertySupport.firePropertyChange("AllowedMinsPerCase", oldValue,
          allowed_Mins_Per_Case);
    }
  }
  protected double allowed_Mins_Per_Pallet = 0.0;

  
  public double getAllowed_Mins_Per_Pallet() {
    if ( !isNewRecord() && ! loadedFlags.get(15) )
      loadRest();
    
    return allowed_Mins_Per_Pallet;
  }
  
  public void setAllowed_Mins_Per_Pallet(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(15) )
      loadRest();
    
    if ( !equals(allowed_Mins_Per_Pallet, aValue) ) {
      double oldValue = allowed_Mins_Per_Pallet;
      allowed_Mins_Per_Pallet = aValue;
      flags.set(15);
      loadedFlags.set(15);
      propertySupport.firePropertyChange("AllowedMinsPerPallet", oldValue,
          allowed_Mins_Per_Pallet);
    }
  }
  protected double allowed_Mins_Per_Unit = 0.0;

  
  /**
   * Bit 16 guards the per-unit minutes. In copyFrom the value is read from the source getter and
   * passed through this class's setter.
   */
  public double getAllowed_Mins_Per_Unit() {
    if ( !isNewRecord() && ! loadedFlags.get(16) )
      loadRest();
    
    return allowed_Mins_Per_Unit;
  }
  
  public void setAllowed_Mins_Per_Unit(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(16) )
      loadRest();
    
    if ( !equals(allowed_Mins_Per_Unit, aValue) ) {
      double oldValue = allowed_Mins_Per_Unit;
      allowed_Mins_Per_Unit = aValue;
      flags.set(16);
      loadedFlags.set(16);
      propertySupport.firePropertyChange("AllowedMinsPerUnit", oldValue,
          allowed_Mins_Per_Unit);
    }
  }
  protected double allowed_Mins_Per_Source_Aisle = 0.0;

  
  public double getAllowed_Mins_Per_Source_Aisle() {
    if ( !isNewRecord() && ! loadedFlags.get(17) )
      loadRest();
    
    return allowed_Mins_Per_Source_Aisle;
  }
  
  public void setAllowed_Mins_Per_Source_Aisle(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(17) )
      loadRest();
    
    if ( !equals(allowed_Mins_Per_Source_Aisle, aValue) ) {
      double oldValue = allowed_Mins_Per_Source_Aisle;
      allowed_Mins_Per_Source_Aisle = aValue;
      flags.set(17);
      loadedFlags.set(17);
      propertySupport.firePropertyChange("AllowedMinsPerSourceAisle", oldValue,
          allowed_Mins_Per_Source_Aisle);
    }
  }
  protected double allowed_Mins_Per_Target_Aisle = 0.0;

  
  public double getAllowed_Mins_Per_Target_Aisle() {
    if ( !isNewRecord() && ! loadedFlags.get(18) )
      loadRest();
    
    return allowed_Mins_Per_Target_Aisle;
  }
  
  public void setAllowed_Mins_Per_Target_Aisle(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(18) )
      loadRest();
    
    if ( !equals(allowed_Mins_Per_Target_Aisle, aValue) ) {
      double oldValue = allowed_Mins_Per_Target_Aisle;
      allowed_Mins_Per_Target_Aisle = aValue;
      flags.set(18);
      loadedFlags.set(18);
      propertySupport.firePropertyChange("AllowedMinsPerTargetAisle", oldValue,
          allowed_Mins_Per_Target_Aisle);
    }
  }
  protected double allowed_Mins_Per_Item = 0.0;

  
  public double getAllowed_Mins_Per_Item() {
    if ( !isNewRecord() && ! loadedFlags.get(19) )
      loadRest();
    
    return allowed_Mins_Per_Item;
  }
  
  public void setAllowed_Mins_Per_Item(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(19) )
      loadRest();
    
    if ( !equals(allowed_Mins_Per_Item, aValue) ) {
      double oldValue = allowed_Mins_Per_Item;
      allowed_Mins_Per_Item = aValue;
      flags.set(19);
      loadedFlags.set(19);
      propertySupport.firePropertyChange("AllowedMinsPerItem", oldValue,
          allowed_Mins_Per_Item);
    }
  }
  protected double allowed_Mins_Constant = 0.0;

  
  /**
   * Bit 20 guards the constant minutes, the last of the allowed-minutes doubles before the long
   * lock id at bit 21.
   */
  public double getAllowed_Mins_Constant() {
    if ( !isNewRecord() && ! loadedFlags.get(20) )
      loadRest();
    
    return allowed_Mins_Constant;
  }
  
  public void setAllowed_Mins_Constant(double aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(20) )
      loadRest();
    
    if ( !equals(allowed_Mins_Constant, aValue) ) {
      double oldValue = allowed_Mins_Constant;
      allowed_Mins_Constant = aValue;
      flags.set(20);
      loadedFlags.set(20);
      propertySupport.firePropertyChange("AllowedMinsConstant", oldValue,
          allowed_Mins_Constant);
    }
  }
  protected long lockid = 0L;

  
  /**
   * Bit 21 guards the lock id, the only long column. setAttributes reads it with getLongAttribute,
   * and setAttrForXMLName accepts only a Long value for it.
   */
  public long getLockid() {
    if ( !isNewRecord() && ! loadedFlags.get(21) )
      loadRest();
    
    return lockid;
  }
  
  /**
   * Follows the same compare-then-flag rule, so writing the lock id it already holds records no
   * change.
   */
  public void setLockid(long aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(21) )
      loadRest();
    
    if ( !equals(lockid, aValue) ) {
      long oldValue = lockid;
      lockid = aValue;
      flags.set(21);
      loadedFlags.set(21);
      propertySupport.firePropertyChange("Lockid", oldValue, lockid);
    }
  }
  
  /**
   * Fires a Lockid event from the current field value to newValue without storing newValue or
   * touching either bit set. Package-private, so only code in this package can call it.
   */
  void fireLockIdChange(long newValue) {
    propertySupport.firePropertyChange("Lockid", lockid, newValue);
  }
  protected YTimestamp createts = null;

  
  /**
   * Bit 22 guards the creation timestamp. cloneFields and copyFrom clone it instead of sharing the
   * object.
   */
  public YTimestamp getCreatets() {
    if ( !isNewRecord() && ! loadedFlags.get(22) )
      loadRest();
    
    return createts;
  }
  
  public void setCreatets(YTimestamp aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(22) )
      loadRest();
    
    if ( !equals(createts, aValue) ) {
      YTimestamp oldValue = createts;
      createts = aValue;
      flags.set(22);
      loadedFlags.set(22);
      propertySupport.firePropertyChange("Createts", oldValue, createts);
    }
  }
  
  /**
   * A null argument is cast to YTimestamp so the call binds to the other overload and clears the
   * column. Otherwise the date's getTime() value is wrapped in a new YTimestamp.
   */
  public void setCreatets(YFCDate aValue) {
    if ( aValue == null )
      setCreatets((YTimestamp) null);
    else
      setCreatets(YTimestamp.newTimestamp(aValue.getTime()));
  }
  protected YTimestamp modifyts = null;

  
  /**
   * Bit 23 guards the modification timestamp, which follows the same clone-on-copy rule as the
   * creation timestamp.
   */
  public YTimestamp getModifyts() {
    if ( !isNewRecord() && ! loadedFlags.get(23) )
      loadRest();
    
    return modifyts;
  }
  
  public void setModifyts(YTimestamp aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(23) )
      loadRest();
    
    if ( !equals(modifyts, aValue) ) {
      YTimestamp oldValue = modifyts;
      modifyts = aValue;
      flags.set(23);
      loadedFlags.set(23);
      propertySupport.firePropertyChange("Modifyts", oldValue, modifyts);
    }
  }
  
  /**
   * Converts a YFCDate the same way as setCreatets: null clears the column, otherwise a new
   * YTimestamp is built from the date's time value.
   */
  public void setModifyts(YFCDate aValue) {
    if ( aValue == null )
      setModifyts((YTimestamp) null);
    else
      setModifyts(YTimestamp.newTimestamp(aValue.getTime()));
  }
  protected String createuserid = null;

  
  /**
   * Bit 24 guards the creating user id. internStrings interns this and the other three audit id
   * strings without the length check it applies to the other columns.
   */
  public String getCreateuserid() {
    if ( !isNewRecord() && ! loadedFlags.get(24) )
      loadRest();
    
    return createuserid;
  }
  
  public void setCreateuserid(String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(24) )
      loadRest();
    
    if ( !equals(createuserid, aValue) ) {
      String oldValue = createuserid;
      createuserid = aValue;
      flags.set(24);
      loadedFlags.set(24);
      propertySupport.firePropertyChange("Createuserid", oldValue,
          createuserid);
    }
  }
  protected String modifyuserid = null;

  
  /**
   * Bit 25 guards the modifying user id, written to XML as the Modifyuserid attribute.
   */
  public String getModifyuserid() {
    if ( !isNewRecord() && ! loadedFlags.get(25) )
      loadRest();
    
    return modifyuserid;
  }
  
  public void setModifyuserid(String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(25) )
      loadRest();
    
    if ( !equals(modifyuserid, aValue) ) {
      String oldValue = modifyuserid;
      modifyuserid = aValue;
      flags.set(25);
      loadedFlags.set(25);
      propertySupport.firePropertyChange("Modifyuserid", oldValue,
          modifyuserid);
    }
  }
  protected String createprogid = null;

  
  /**
   * Bits 26 and 27 guard the create and modify program ids, both plain Strings.
   */
  public String getCreateprogid() {
    if ( !isNewRecord() && ! loadedFlags.get(26) )
      loadRest();
    
    return createprogid;
  }
  
  public void setCreateprogid(String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(26) )
      loadRest();
    
    if ( !equals(createprogid, aValue) ) {
      String oldValue = createprogid;
      createprogid = aValue;
      flags.set(26);
      loadedFlags.set(26);
      propertySupport.firePropertyChange("Createprogid", oldValue,
          createprogid);
    }
  }
  protected String modifyprogid = null;

  
  public String getModifyprogid() {
    if ( !isNewRecord() && ! loadedFlags.get(27) )
      loadRest();
    
    return modifyprogid;
  }
  
  public void setModifyprogid(String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(27) )
      loadRest();
    
    if ( !equals(modifyprogid, aValue) ) {
      String oldValue = modifyprogid;
      modifyprogid = aValue;
      flags.set(27);
      loadedFlags.set(27);
      propertySupport.firePropertyChange("Modifyprogid", oldValue,
          modifyprogid);
    }
  }
  protected YTimestamp computed_Sam_Date = null;

  
  /**
   * Bit 28 guards the computed date. writeXML leaves this attribute out whenever the value is
   * null, which no other column does.
   */
  public YTimestamp getComputed_Sam_Date() {
    if ( !isNewRecord() && ! loadedFlags.get(28) )
      loadRest();
    
    return computed_Sam_Date;
  }
  
  public void setComputed_Sam_Date(YTimestamp aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(28) )
      loadRest();
    
    if ( !equals(computed_Sam_Date, aValue) ) {
      YTimestamp oldValue = computed_Sam_Date;
      computed_Sam_Date = aValue;
      flags.set(28);
      loadedFlags.set(28);
      propertySupport.firePropertyChange("ComputedSamDate", oldValue,
          computed_Sam_Date);
    }
  }
  
  /**
   * Same null-or-convert rule as the other YFCDate overloads. A null date clears the column
   * through the YTimestamp overload.
   */
  public void setComputed_Sam_Date(YFCDate aValue) {
    if ( aValue == null )
      setComputed_Sam_Date((YTimestamp) null);
    else
      setComputed_Sam_Date(YTimestamp.newTimestamp(aValue.getTime()));
  }
  protected String is_Allowed_Mins_Per_Source_Locn_Appl = null;

  
  /**
   * Bits 29 through 43 guard the String applicability columns, one for each allowed-minutes value,
   * in the same order as the doubles.
   */
  public String getIs_Allowed_Mins_Per_Source_Locn_Appl() {
    if ( !isNewRecord() && ! loadedFlags.get(29) )
      loadRest();
    
    return is_Allowed_Mins_Per_Source_Locn_Appl;
  }
  
  public void setIs_Allowed_Mins_Per_Source_Locn_Appl(String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(29) )
      loadRest();
    
    if ( !equals(is_Allowed_Mins_Per_Source_Locn_Appl, aValue) ) {
      String oldValue = is_Allowed_Mins_Per_Source_Locn_Appl;
      is_Allowed_Mins_Per_Source_Locn_Appl = aValue;
      flags.set(29);
      loadedFlags.set(29);
      propertySupport.firePropertyChange(
          "IsAllowedMinsPerSourceLocnAppl", oldValue,
          is_Allowed_Mins_Per_Source_Locn_Appl);
    }
  }
  protected String is_Allowed_Mins_Per_Unit_Weight_Appl = null;

  
  public String getIs_Allowed_Mins_Per_Unit_Weight_Appl() {
    if ( !isNewRecord() && ! loadedFlags.get(30) )
      loadRest();
    
    return is_Allowed_Mins_Per_Unit_Weight_Appl;
  }
  
  public void setIs_Allowed_Mins_Per_Unit_Weight_Appl(String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(30) )
      loadRest();
    
    if ( !equals(is_Allowed_Mins_Per_Unit_Weight_Appl, aValue) ) {
      String oldValue = is_Allowed_Mins_Per_Unit_Weight_Appl;
      is_Allowed_Mins_Per_Unit_Weight_Appl = aValue;
      flags.set(30);
      loadedFlags.set(30);
      propertySupport.firePropertyChange(
          "IsAllowedMinsPerUnitWeightAppl", oldValue,
          is_Allowed_Mins_Per_Unit_Weight_Appl);
    }
  }
  protected String is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl = null;

  
  public String getIs_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl() {
    if ( !isNewRecord() && ! loadedFlags.get(31) )
      loadRest();
    
    return is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl;
  }
  
  public void setIs_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl(
      String aValue) {
    // Same load, compare and flag flow, with bit 31 for this column.
    if ( !isNewRecord() && ! loadedFlags.get(31) )
      loadRest();
    
    if ( !equals(is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl,
        aValue) ) {
      String oldValue = is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl;
      is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl = aValue;
      flags.set(31);
      loadedFlags.set(31);
      propertySupport.firePropertyChange(
          "IsAllowedMinsPerUnitHorizontalDistanceAppl", oldValue,
          is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl);
    }
  }
  protected String is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl = null;

  
  public String getIs_Allowed_Mins_Per_Unit_Vertical_Distance_Appl() {
    if ( !isNewRecord() && ! loadedFlags.get(32) )
      loadRest();
    
    return is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl;
  }
  
  public void setIs_Allowed_Mins_Per_Unit_Vertical_Distance_Appl(String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(32) )
      loadRest();
    
    if ( !equals(is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl, aValue) ) {
      String oldValue = is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl;
      is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl = aValue;
      flags.set(32);
      loadedFlags.set(32);
      propertySupport.firePropertyChange(
          "IsAllowedMinsPerUnitVerticalDistanceAppl", oldValue,
          is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl);
    }
  }
  protected String is_Allowed_Mins_Per_Target_Locn_Appl = null;

  
  public String getIs_Allowed_Mins_Per_Target_Locn_Appl() {
    if ( !isNewRecord() && ! loadedFlags.get(33) )
      loadRest();
    
    return is_Allowed_Mins_Per_Target_Locn_Appl;
  }
  
  public void setIs_Allowed_Mins_Per_Target_Locn_Appl(String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(33) )
      loadRest();
    
    if ( !equals(is_Allowed_Mins_Per_Target_Locn_Appl, aValue) ) {
      String oldValue = is_Allowed_Mins_Per_Target_Locn_Appl;
      is_Allowed_Mins_Per_Target_Locn_Appl = aValue;
      flags.set(33);
      loadedFlags.set(33);
      propertySupport.firePropertyChange(
          "IsAllowedMinsPerTargetLocnAppl", oldValue,
          is_Allowed_Mins_Per_Target_Locn_Appl);
    }
  }
  protected String is_Allowed_Mins_Per_Source_Level_Appl = null;

  
  public String getIs_Allowed_Mins_Per_Source_Level_Appl() {
    if ( !isNewRecord() && ! loadedFlags.get(34) )
      loadRest();
    
    return is_Allowed_Mins_Per_Source_Level_Appl;
  }
  
  public void setIs_Allowed_Mins_Per_Source_Level_Appl(String aValue) {
    if ( !isNewRecord() && ! loadedFlags.get(34) )
      loadRest();
    
    if ( !equals(is_Allowed_Mins_Per_Source_Level_Appl, aValue) ) {
      String oldValue = is_Allowed_Mins_Per_Source_Level_Appl;
      is_Allowed_Mins_Per_Source_Level_Appl = aValue;
      flags.set(34);
      loadedFlags.set(34);
      propertySupport.firePropertyChange(
          "IsAllowedMinsPerSourceLevelAppl", oldValue,
          is_Allowed_Mins_Per_Source_Level_Appl);
    }
  }
  protected String is_Allowed_Mins_Per_Target_Level_Appl = null;

  
  public String getIs_Allowed_Mins_Per_Target_Level_Appl() {
    if ( !isNewRecord() && ! loadedFlags.get(35) )
      loadRest();
    
    return is_Allowed_Mins_Per_Target_Level_Appl;
  }

@Override
public void setIs_Allowed_Mins_Per_Target_Level_Appl(String aValue)
{
	// Bit 35 guards this column. The block from here to the end of the accessors keeps the same
	// rule with bits 36 through 58.
	if (!isNewRecord() && !loadedFlags.get(35))
	{
		loadRest();
	}

	if (!equals(is_Allowed_Mins_Per_Target_Level_Appl,
			aValue))
	{

		String oldValue = is_Allowed_Mins_Per_Target_Level_Appl;
		is_Allowed_Mins_Per_Target_Level_Appl = aValue;
		flags.set(35);
		loadedFlags.set(35);
		propertySupport.firePropertyChange(
				"IsAllowedMinsPerTargetLevelAppl", 
				oldValue,
				is_Allowed_Mins_Per_Target_Level_Appl);


	}
}


	protected String is_Allowed_Mins_Per_Task_Appl = null;

	@Override
	public String getIs_Allowed_Mins_Per_Task_Appl()
	{
		// Bit 36 guards the per-task applicability String.
		if (!isNewRecord() && !loadedFlags.get(36))
		{
			loadRest();
		}

		return is_Allowed_Mins_Per_Task_Appl;
	}

	@Override
	public void setIs_Allowed_Mins_Per_Task_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(36))
		{
			loadRest();
		}

		if (!equals(is_Allowed_Mins_Per_Task_Appl, aValue))
		{

			String oldValue = is_Allowed_Mins_Per_Task_Appl;
			is_Allowed_Mins_Per_Task_Appl = aValue;
			flags.set(36);
			loadedFlags.set(36);
			propertySupport.firePropertyChange("IsAllowedMinsPerTaskAppl", oldValue,
					is_Allowed_Mins_Per_Task_Appl);

		}
	}


	protected String is_Allowed_Mins_Per_Case_Appl = null;

	@Override
	public String getIs_Allowed_Mins_Per_Case_Appl()
	{
		// Bit 37 guards the per-case applicability String, written to XML as
		// IsAllowedMinsPerCaseAppl.
		if (!isNewRecord() && !loadedFlags.get(37))
		{
			loadRest();
		}

		return is_Allowed_Mins_Per_Case_Appl;
	}

	@Override
	public void setIs_Allowed_Mins_Per_Case_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(37))
		{
			loadRest();
		}

		if (!equals(is_Allowed_Mins_Per_Case_Appl, aValue))
		{

			String oldValue = is_Allowed_Mins_Per_Case_Appl;
			is_Allowed_Mins_Per_Case_Appl = aValue;
			flags.set(37);
			loadedFlags.set(37);
			propertySupport.firePropertyChange("IsAllowedMinsPerCaseAppl", oldValue,
					is_Allowed_Mins_Per_Case_Appl);

		}
	}


	protected String is_Allowed_Mins_Per_Pallet_Appl = null;

	@Override
	public String getIs_Allowed_Mins_Per_Pallet_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(38))
		{
			loadRest();
		}

		return is_Allowed_Mins_Per_Pallet_Appl;
	}

	@Override
	public void setIs_Allowed_Mins_Per_Pallet_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(38))
		{
			loadRest();
		}

		if (!equals(is_Allowed_Mins_Per_Pallet_Appl, aValue))
		{

			String oldValue = is_Allowed_Mins_Per_Pallet_Appl;
			is_Allowed_Mins_Per_Pallet_Appl = aValue;
			flags.set(38);
			loadedFlags.set(38);
			propertySupport.firePropertyChange("IsAllowedMinsPerPalletAppl", oldValue,
					is_Allowed_Mins_Per_Pallet_Appl);

		}
	}


	protected String is_Allowed_Mins_Per_Unit_Appl = null;

	@Override
	public String getIs_Allowed_Mins_Per_Unit_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(39))
		{
			loadRest();
		}

		return is_Allowed_Mins_Per_Unit_Appl;
	}

	@Override
	public void setIs_Allowed_Mins_Per_Unit_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(39))
		{
			loadRest();
		}

		if (!equals(is_Allowed_Mins_Per_Unit_Appl, aValue))
		{

			String oldValue = is_Allowed_Mins_Per_Unit_Appl;
			is_Allowed_Mins_Per_Unit_Appl = aValue;
			flags.set(39);
			loadedFlags.set(39);
			propertySupport.firePropertyChange("IsAllowedMinsPerUnitAppl", oldValue,
					is_Allowed_Mins_Per_Unit_Appl);

		}
	}


	protected String is_Allowed_Mins_Per_Source_Aisle_Appl = null;

	@Override
	public String getIs_Allowed_Mins_Per_Source_Aisle_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(40))
		{
			loadRest();
		}

		return is_Allowed_Mins_Per_Source_Aisle_Appl;
	}

	@Override
	public void setIs_Allowed_Mins_Per_Source_Aisle_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(40))
		{
			loadRest();
		}

		if (!equals(is_Allowed_Mins_Per_Source_Aisle_Appl,
				aValue))
		{

			String oldValue = is_Allowed_Mins_Per_Source_Aisle_Appl;
			is_Allowed_Mins_Per_Source_Aisle_Appl = aValue;
			flags.set(40);
			loadedFlags.set(40);
			propertySupport.firePropertyChange(
					"IsAllowedMinsPerSourceAisleAppl", oldValue,
					is_Allowed_Mins_Per_Source_Aisle_Appl);

		}
	}


	protected String is_Allowed_Mins_Per_Target_Aisle_Appl = null;

	@Override
	public String getIs_Allowed_Mins_Per_Target_Aisle_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(41))
		{
			loadRest();
		}

		return is_Allowed_Mins_Per_Target_Aisle_Appl;
	}

	@Override
	public void setIs_Allowed_Mins_Per_Target_Aisle_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(41))
		{
			loadRest();
		}

		if (!equals(is_Allowed_Mins_Per_Target_Aisle_Appl,
				aValue))
		{

			String oldValue = is_Allowed_Mins_Per_Target_Aisle_Appl;
			is_Allowed_Mins_Per_Target_Aisle_Appl = aValue;
			flags.set(41);
			loadedFlags.set(41);
			propertySupport.firePropertyChange(
					"IsAllowedMinsPerTargetAisleAppl", oldValue,
					is_Allowed_Mins_Per_Target_Aisle_Appl);

		}
	}


	protected String is_Allowed_Mins_Per_Item_Appl = null;

	@Override
	public String getIs_Allowed_Mins_Per_Item_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(42))
		{
			loadRest();
		}

		return is_Allowed_Mins_Per_Item_Appl;
	}

	@Override
	public void setIs_Allowed_Mins_Per_Item_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(42))
		{
			loadRest();
		}

		if (!equals(is_Allowed_Mins_Per_Item_Appl, aValue))
		{

			String oldValue = is_Allowed_Mins_Per_Item_Appl;
			is_Allowed_Mins_Per_Item_Appl = aValue;
			flags.set(42);
			loadedFlags.set(42);
			propertySupport.firePropertyChange("IsAllowedMinsPerItemAppl", oldValue,
					is_Allowed_Mins_Per_Item_Appl);

		}
	}


	protected String is_Allowed_Mins_Constant_Appl = null;

	@Override
	public String getIs_Allowed_Mins_Constant_Appl()
	{
		// Bit 43 guards the last allowed-minutes applicability column.
		if (!isNewRecord() && !loadedFlags.get(43))
		{
			loadRest();
		}

		return is_Allowed_Mins_Constant_Appl;
	}

	@Override
	public void setIs_Allowed_Mins_Constant_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(43))
		{
			loadRest();
		}

		if (!equals(is_Allowed_Mins_Constant_Appl, aValue))
		{

			String oldValue = is_Allowed_Mins_Constant_Appl;
			is_Allowed_Mins_Constant_Appl = aValue;
			flags.set(43);
			loadedFlags.set(43);
			propertySupport.firePropertyChange("IsAllowedMinsConstantAppl", oldValue,
					is_Allowed_Mins_Constant_Appl);

		}
	}


	protected String is_Planned_Per_Task_Appl = null;

	@Override
	public String getIs_Planned_Per_Task_Appl()
	{
		// Bits 44 through 50 guard the planned applicability Strings, one for each planned-minutes
		// double at bits 51 through 57.
		if (!isNewRecord() && !loadedFlags.get(44))
		{
			loadRest();
		}

		return is_Planned_Per_Task_Appl;
	}

	@Override
	public void setIs_Planned_Per_Task_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(44))
		{
			loadRest();
		}

		if (!equals(is_Planned_Per_Task_Appl, aValue))
		{

			String oldValue = is_Planned_Per_Task_Appl;
			is_Planned_Per_Task_Appl = aValue;
			flags.set(44);
			loadedFlags.set(44);
			propertySupport.firePropertyChange("IsPlannedPerTaskAppl", oldValue,
					is_Planned_Per_Task_Appl);

		}
	}


	protected String is_Planned_Per_Batch_Appl = null;

	@Override
	public String getIs_Planned_Per_Batch_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(45))
		{
			loadRest();
		}

		return is_Planned_Per_Batch_Appl;
	}

	@Override
	public void setIs_Planned_Per_Batch_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(45))
		{
			loadRest();
		}

		if (!equals(is_Planned_Per_Batch_Appl, aValue))
		{

			String oldValue = is_Planned_Per_Batch_Appl;
			is_Planned_Per_Batch_Appl = aValue;
			flags.set(45);
			loadedFlags.set(45);
			propertySupport.firePropertyChange("IsPlannedPerBatchAppl", oldValue,
					is_Planned_Per_Batch_Appl);

		}
	}


	protected String is_Planned_Per_Item_Appl = null;

	@Override
	public String getIs_Planned_Per_Item_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(46))
		{
			loadRest();
		}

		return is_Planned_Per_Item_Appl;
	}

	@Override
	public void setIs_Planned_Per_Item_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(46))
		{
			loadRest();
		}

		if (!equals(is_Planned_Per_Item_Appl, aValue))
		{

			String oldValue = is_Planned_Per_Item_Appl;
			is_Planned_Per_Item_Appl = aValue;
			flags.set(46);
			loadedFlags.set(46);
			propertySupport.firePropertyChange("IsPlannedPerItemAppl", oldValue,
					is_Planned_Per_Item_Appl);

		}
	}


	protected String is_Planned_Per_Unit_Appl = null;

	@Override
	public String getIs_Planned_Per_Unit_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(47))
		{
			loadRest();
		}

		return is_Planned_Per_Unit_Appl;
	}

	@Override
	public void setIs_Planned_Per_Unit_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(47))
		{
			loadRest();
		}

		if (!equals(is_Planned_Per_Unit_Appl, aValue))
		{

			String oldValue = is_Planned_Per_Unit_Appl;
			is_Planned_Per_Unit_Appl = aValue;
			flags.set(47);
			loadedFlags.set(47);
			propertySupport.firePropertyChange("IsPlannedPerUnitAppl", oldValue,
					is_Planned_Per_Unit_Appl);

		}
	}


	protected String is_Planned_Per_Case_Appl = null;

	@Override
	public String getIs_Planned_Per_Case_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(48))
		{
			loadRest();
		}

		return is_Planned_Per_Case_Appl;
	}

	@Override
	public void setIs_Planned_Per_Case_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(48))
		{
			loadRest();
		}

		if (!equals(is_Planned_Per_Case_Appl, aValue))
		{

			String oldValue = is_Planned_Per_Case_Appl;
			is_Planned_Per_Case_Appl = aValue;
			flags.set(48);
			loadedFlags.set(48);
			propertySupport.firePropertyChange("IsPlannedPerCaseAppl", oldValue,
					is_Planned_Per_Case_Appl);

		}
	}


	protected String is_Planned_Per_Pallet_Appl = null;

	@Override
	public String getIs_Planned_Per_Pallet_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(49))
		{
			loadRest();
		}

		return is_Planned_Per_Pallet_Appl;
	}

	@Override
	public void setIs_Planned_Per_Pallet_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(49))
		{
			loadRest();
		}

		if (!equals(is_Planned_Per_Pallet_Appl, aValue))
		{

			String oldValue = is_Planned_Per_Pallet_Appl;
			is_Planned_Per_Pallet_Appl = aValue;
			flags.set(49);
			loadedFlags.set(49);
			propertySupport.firePropertyChange("IsPlannedPerPalletAppl", oldValue,
					is_Planned_Per_Pallet_Appl);

		}
	}


	protected String is_Planned_Per_Unit_Wt_Appl = null;

	@Override
	public String getIs_Planned_Per_Unit_Wt_Appl()
	{
		if (!isNewRecord() && !loadedFlags.get(50))
		{
			loadRest();
		}

		return is_Planned_Per_Unit_Wt_Appl;
	}

	@Override
	public void setIs_Planned_Per_Unit_Wt_Appl(String aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(50))
		{
			loadRest();
		}

		if (!equals(is_Planned_Per_Unit_Wt_Appl, aValue))
		{

			String oldValue = is_Planned_Per_Unit_Wt_Appl;
			is_Planned_Per_Unit_Wt_Appl = aValue;
			flags.set(50);
			loadedFlags.set(50);
			propertySupport.firePropertyChange("IsPlannedPerUnitWtAppl", oldValue,
					is_Planned_Per_Unit_Wt_Appl);

		}
	}


	protected double planned_Mins_Per_Task = 0.0;

	@Override
	public double getPlanned_Mins_Per_Task()
	{
		// Bit 51 guards the first planned-minutes double, read from XML with getDoubleAttribute
		// like the allowed-minutes columns.
		if (!isNewRecord() && !loadedFlags.get(51))
		{
			loadRest();
		}

		return planned_Mins_Per_Task;
	}

	@Override
	public void setPlanned_Mins_Per_Task(double aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(51))
		{
			loadRest();
		}

		if (!equals(planned_Mins_Per_Task, aValue))
		{

			double oldValue = planned_Mins_Per_Task;
			planned_Mins_Per_Task = aValue;
			flags.set(51);
			loadedFlags.set(51);
			propertySupport.firePropertyChange("PlannedMinsPerTask", oldValue,
					planned_Mins_Per_Task);

		}
	}


	protected double planned_Mins_Per_Batch = 0.0;

	@Override
	public double getPlanned_Mins_Per_Batch()
	{
		if (!isNewRecord() && !loadedFlags.get(52))
		{
			loadRest();
		}

		return planned_Mins_Per_Batch;
	}

	@Override
	public void setPlanned_Mins_Per_Batch(double aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(52))
		{
			loadRest();
		}

		if (!equals(planned_Mins_Per_Batch, aValue))
		{

			double oldValue = planned_Mins_Per_Batch;
			planned_Mins_Per_Batch = aValue;
			flags.set(52);
			loadedFlags.set(52);
			propertySupport.firePropertyChange("PlannedMinsPerBatch", oldValue,
					planned_Mins_Per_Batch);

		}
	}


	protected double planned_Mins_Per_Item = 0.0;

	@Override
	public double getPlanned_Mins_Per_Item()
	{
		if (!isNewRecord() && !loadedFlags.get(53))
		{
			loadRest();
		}

		return planned_Mins_Per_Item;
	}

	@Override
	public void setPlanned_Mins_Per_Item(double aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(53))
		{
			loadRest();
		}

		if (!equals(planned_Mins_Per_Item, aValue))
		{

			double oldValue = planned_Mins_Per_Item;
			planned_Mins_Per_Item = aValue;
			flags.set(53);
			loadedFlags.set(53);
			propertySupport.firePropertyChange("PlannedMinsPerItem", oldValue,
					planned_Mins_Per_Item);

		}
	}


	protected double planned_Mins_Per_Unit = 0.0;

	@Override
	public double getPlanned_Mins_Per_Unit()
	{
		if (!isNewRecord() && !loadedFlags.get(54))
		{
			loadRest();
		}

		return planned_Mins_Per_Unit;
	}

	@Override
	public void setPlanned_Mins_Per_Unit(double aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(54))
		{
			loadRest();
		}

		if (!equals(planned_Mins_Per_Unit, aValue))
		{

			double oldValue = planned_Mins_Per_Unit;
			planned_Mins_Per_Unit = aValue;
			flags.set(54);
			loadedFlags.set(54);
			propertySupport.firePropertyChange("PlannedMinsPerUnit", oldValue,
					planned_Mins_Per_Unit);

		}
	}


	protected double planned_Mins_Per_Case = 0.0;

	@Override
	public double getPlanned_Mins_Per_Case()
	{
		if (!isNewRecord() && !loadedFlags.get(55))
		{
			loadRest();
		}

		return planned_Mins_Per_Case;
	}

	@Override
	public void setPlanned_Mins_Per_Case(double aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(55))
		{
			loadRest();
		}

		if (!equals(planned_Mins_Per_Case, aValue))
		{

			double oldValue = planned_Mins_Per_Case;
			planned_Mins_Per_Case = aValue;
			flags.set(55);
			loadedFlags.set(55);
			propertySupport.firePropertyChange("PlannedMinsPerCase", oldValue,
					planned_Mins_Per_Case);

		}
	}


	protected double planned_Mins_Per_Pallet = 0.0;

	@Override
	public double getPlanned_Mins_Per_Pallet()
	{
		if (!isNewRecord() && !loadedFlags.get(56))
		{
			loadRest();
		}

		return planned_Mins_Per_Pallet;
	}

	@Override
	public void setPlanned_Mins_Per_Pallet(double aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(56))
		{
			loadRest();
		}

		if (!equals(planned_Mins_Per_Pallet, aValue))
		{

			double oldValue = planned_Mins_Per_Pallet;
			planned_Mins_Per_Pallet = aValue;
			flags.set(56);
			loadedFlags.set(56);
			propertySupport.firePropertyChange("PlannedMinsPerPallet", oldValue,
					planned_Mins_Per_Pallet);

		}
	}


	protected double planned_Mins_Per_Unit_Wt = 0.0;

	@Override
	public double getPlanned_Mins_Per_Unit_Wt()
	{
		// Bit 57 guards the planned minutes per unit weight, the last planned column.
		if (!isNewRecord() && !loadedFlags.get(57))
		{
			loadRest();
		}

		return planned_Mins_Per_Unit_Wt;
	}

	@Override
	public void setPlanned_Mins_Per_Unit_Wt(double aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(57))
		{
			loadRest();
		}

		if (!equals(planned_Mins_Per_Unit_Wt, aValue))
		{

			double oldValue = planned_Mins_Per_Unit_Wt;
			planned_Mins_Per_Unit_Wt = aValue;
			flags.set(57);
			loadedFlags.set(57);
			propertySupport.firePropertyChange("PlannedMinsPerUnitWt", oldValue,
					planned_Mins_Per_Unit_Wt);

		}
	}


	protected double max_Idle_Time_Between_Tasks = 0.0;

	@Override
	public double getMax_Idle_Time_Between_Tasks()
	{
		// Bit 58 is the highest index, the last of the 59 bits each flag set is sized for and that
		// setFlags, setLoadedFlags and hasChanged loop over.
		if (!isNewRecord() && !loadedFlags.get(58))
		{
			loadRest();
		}

		return max_Idle_Time_Between_Tasks;
	}

	@Override
	public void setMax_Idle_Time_Between_Tasks(double aValue)
	{
		if (!isNewRecord() && !loadedFlags.get(58))
		{
			loadRest();
		}

		if (!equals(max_Idle_Time_Between_Tasks, aValue))
		{

			double oldValue = max_Idle_Time_Between_Tasks;
			max_Idle_Time_Between_Tasks = aValue;
			flags.set(58);
			loadedFlags.set(58);
			propertySupport.firePropertyChange("MaxIdleTimeBetweenTasks", oldValue,
					max_Idle_Time_Between_Tasks);

		}
	}

	/**
	 * Tracks whether the organization link has been resolved, separately from the column bits. It
	 * becomes true even when the resolved organization is null.
	 */
	boolean orgCodeFromOrganizationLoaded = false;

	public boolean isOrgCodeFromOrganizationLoaded()
	{
		return orgCodeFromOrganizationLoaded;
	}

	protected YFS_Organization orgCodeFromOrganization;

	@Override
	public YFS_Organization getOrgCodeFromOrganization()
	{
		// The first call resolves the organization through a query. Later calls return the cached
		// reference, including a cached null.
		if (!orgCodeFromOrganizationLoaded)
		{
			loadorgCodeFromOrganization();
		}
		return orgCodeFromOrganization;
	}

	/**
	 * Sets the related organization and marks it as loaded.
	 *
	 * @param aValue
	 *            the new object to set
	 */
	public void setOrgCodeFromOrganization(YFS_Organization aValue)
	{
		// Marks the link as loaded whatever the argument, so passing null stops any later lookup
		// until this object is replaced.
		orgCodeFromOrganization = aValue;
		orgCodeFromOrganizationLoaded = true;

	}

	protected void loadorgCodeFromOrganization()
	{
		// With no usable organization code there is nothing to query, so null is cached and the
		// loaded flag is set. Reading the code can itself trigger loadRest().
		if (YFCCommon.isVoid(getOrganization_Code()))
		{
			setOrgCodeFromOrganization(null);
		} else
		{
			// The where clause has a single placeholder, bound below to the record's organization
			// code.
			String whereClause = getOrgCodeFromOrganizationWhereClausePS();
			// The bound value is passed through fixDBStringForPS before it goes in as a String
			// attribute for the prepared statement.
			Object[] arr = new Object[] { new YFCAttrType("OrganizationCode",YFCEntityDBHome
									.fixDBStringForPS(getOrganization_Code()),
							"String") };

			// The selected entity, or whatever the home returns when no row matches, is stored
			// through the setter, which also marks the link as loaded.
			setOrgCodeFromOrganization((YFS_Organization) YFS_OrganizationDBHome
					.getInstance()
					.selectEntityWithWhereClausePS(getDBContext(), whereClause, false, false, null, arr));
		}
	}

    /**
     * @method getOrgCodeFromOrganizationWhereClausePS
     * Create and return a where clause for the Organization assoc.
     * This method will return a String like
     *     	WHERE (YFS_ORGANIZATION.ORGANIZATION_CODE = ? )
     */

     protected String getOrgCodeFromOrganizationWhereClausePS()
    { 
    	// Produces " WHERE (YFS_ORGANIZATION.ORGANIZATION_CODE = ? )" with one placeholder,
    	// matching the single bind value built in the loader.
    	StringBuffer sbuf = new StringBuffer();
        sbuf.append(" WHERE (");
        sbuf.append("YFS_ORGANIZATION.ORGANIZATION_CODE = ? ");
        sbuf.append( ')' );
    	return sbuf.toString();
    }
	
  
    /**
     * When false, the first call to getProductivity_ReferenceList queries the table. Setting it to
     * true by hand makes the getter return the current field as is.
     */
    protected boolean Productivity_ReferenceListLoaded = false;
    
    /**
     * @method isProductivity_ReferenceListLoaded
     * Return true if the List has been loaded from the DB and so if a
     * DB access can be avoided.
     * 
     * @return boolean - indicates if the associationLoaded
     */
    public boolean isProductivity_ReferenceListLoaded() { return Productivity_ReferenceListLoaded;  }
    
    /**
     * @method setProductivity_ReferenceListLoaded
     * Set to true if the Productivity_Reference List been loaded.
     * 
     * @param aBool - 
     */
    public void setProductivity_ReferenceListLoaded( boolean aBool ) 
    { Productivity_ReferenceListLoaded = aBool; }

    /**
     * Null until the list is loaded or set. The getter never returns this null on a first call,
     * because the loader replaces it with an empty list.
     */
    protected List Productivity_ReferenceList = null;
    /**
	 * We need to keep a list of deleted DB entities to be able to delete them.
	 */
	protected List deletedProductivity_ReferenceList = null;
	/**
	 * @method setDeletedProductivity_ReferenceList
	 * Sets a deleted List.
	 * 
	 * @param aList - 
	 */
	public void setDeletedProductivity_ReferenceList( List aList ) { deletedProductivity_ReferenceList = aList; }
	/**
	 * @method getDeletedProductivity_ReferenceList
	 * Gets a deleted List.
	 * 
	 * @return Deleted List.
	 */
	public List getDeletedProductivity_ReferenceList( ) {
		// Created on first request. A later setDeleted call with null sends the next getter call
		// back here to make a fresh empty list.
		if ( deletedProductivity_ReferenceList == null ) {
			deletedProductivity_ReferenceList = new ArrayList();
		}
		return deletedProductivity_ReferenceList;
	}
	
	/**
	 * @method addProductivity_Reference
	 * Add an item to the List. Required for a to-many.
	 * 
	 * @param anObj - 
	 */
	public void addProductivity_Reference( YFS_Productivity_Reference anObj ) { getProductivity_ReferenceList( ).add( anObj ); }

	
    /**
     * Returns a list of Productivity_Reference objects. If this is called for the first time, 
     * a lookup to the db will occur, returning a list with 
     * the a query on the attributes :
     * ProductivityType <br>
     * OrganizationCode <br>
     * EquipmentType <br>
     * <br>
     * @referencedType com.pelmevel.shared.dbi.YFS_Productivity_Reference
     */
    @Override
    public  List  getProductivity_ReferenceList() {
        // Loads once, then returns the same List object. Callers that add to or remove from it
        // change this record's list directly.
        if (!Productivity_ReferenceListLoaded) {
			loadProductivity_ReferenceList();
        }
        return Productivity_ReferenceList;
    }
    
    public void setProductivity_ReferenceList( List aList ) {
	// Marks the list as loaded whatever is passed, so a null argument makes the getter return null
	// from then on without querying.
	Productivity_ReferenceList = aList;
		Productivity_ReferenceListLoaded = true;
    }
    
 	protected void loadProductivity_ReferenceList() {
      
		// A new record has no rows to find, so no query runs and the list ends up as an empty
		// list.
		if ( !isNewRecord() ) {
		    String whereClause = getProductivity_ReferenceListWhereClause();

	        // The values are bound in order to the three placeholders of the where clause:
	        // productivity type, then organization code, then equipment type. Reordering either
	        // side would bind the wrong columns.
	        Object[] arr = {
			new YFCAttrType( "ProductivityType", YFCEntityDBHome.fixDBStringForPS( getProductivity_Type() ), "String" ),
			new YFCAttrType( "OrganizationCode", YFCEntityDBHome.fixDBStringForPS( getOrganization_Code() ), "String" ),
			new YFCAttrType( "EquipmentType", YFCEntityDBHome.fixDBStringForPS( getEquipment_Type() ), "String" )
	        };

	        // Integer.MAX_VALUE is passed as the row limit, so every matching row is fetched.
	        Productivity_ReferenceList = 
				YFS_Productivity_ReferenceDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG( 
					getDBContext(), whereClause, Integer.MAX_VALUE, null, arr );
			
			// Each loaded child is pointed back at this object, so child and parent refer to the
			// same instance.
			Iterator i = Productivity_ReferenceList.iterator();
			while (i.hasNext()) {
				YFS_Productivity_Reference o = (YFS_Productivity_Reference) i.next();
				o.setProductivityType( (YFS_Productivity_Type) this );
			}
		} // if (!isNewRecord())
		// A null result becomes an empty list, and the loaded flag is set in every case, so an
		// empty result is not requeried.
		if ( Productivity_ReferenceList == null ) Productivity_ReferenceList = new ArrayList();
		Productivity_ReferenceListLoaded = true;
	} //loadProductivity_ReferenceList

	protected String getProductivity_ReferenceListWhereClause() {
		// Builds " WHERE YFS_PRODUCTIVITY_REFERENCE.PRODUCTIVITY_TYPE=  ?   AND
		// ...ORGANIZATION_CODE=  ?   AND  ...EQUIPMENT_TYPE=  ? ", three placeholders in the order
		// the loader binds them.
		StringBuffer sbuf = new StringBuffer();
        sbuf.append(" WHERE ");
        sbuf.append("YFS_PRODUCTIVITY_REFERENCE.PRODUCTIVITY_TYPE=  ? ");
		sbuf.append("  AND  ");
        sbuf.append("YFS_PRODUCTIVITY_REFERENCE.ORGANIZATION_CODE=  ? ");
		sbuf.append("  AND  ");
        sbuf.append("YFS_PRODUCTIVITY_REFERENCE.EQUIPMENT_TYPE=  ? ");

		return sbuf.toString();
	}
    
    /**
     * Plays the same role for the productivity list as the reference-list flag does for
     * references: false means the next getter call queries.
     */
    protected boolean ProductivityListLoaded = false;
    
    /**
     * @method isProductivityListLoaded
     * Return true if the List has been loaded from the DB and so if a
     * DB access can be avoided.
     * 
     * @return boolean - indicates if the associationLoaded
     */
    public boolean isProductivityListLoaded() { return ProductivityListLoaded;  }
    
    /**
     * @method setProductivityListLoaded
     * Set to true if the Productivity List been loaded.
     * 
     * @param aBool - 
     */
    public void setProductivityListLoaded( boolean aBool ) 
    { ProductivityListLoaded = aBool; }

    protected List ProductivityList = null;
    /**
	 * We need to keep a list of deleted DB entities to be able to delete them.
	 */
	protected List deletedProductivityList = null;
	/**
	 * @method setDeletedProductivityList
	 * Sets a deleted List.
	 * 
	 * @param aList - 
	 */
	public void setDeletedProductivityList( List aList ) { deletedProductivityList = aList; }
	/**
	 * @method getDeletedProductivityList
	 * Gets a deleted List.
	 * 
	 * @return Deleted List.
	 */
	public List getDeletedProductivityList( ) {
		// Lazily created like the reference deleted list. readProductivityListXML assigns the
		// field directly, possibly to null, which this getter then replaces.
		if ( deletedProductivityList == null ) {
			deletedProductivityList = new ArrayList();
		}
		return deletedProductivityList;
	}
	
	/**
	 * @method addProductivity
	 * Add an item to the List. Required for a to-many.
	 * 
	 * @param anObj - 
	 */
	public void addProductivity( YFS_Productivity anObj ) { getProductivityList( ).add( anObj ); }

	
    /**
     * Returns a list of Productivity objects. If this is called for the first time, 
     * a lookup to the db will occur, returning a list with 
     * the a query on the attributes :
     * ProductivityType <br>
     * OrganizationCode <br>
     * EquipmentType <br>
     * <br>
     * @referencedType com.pelmevel.shared.dbi.YFS_Productivity
     */
    @Override
    public  List  getProductivityList() {
        // Loads once. Later calls return the same mutable list that readProductivityListXML edits
        // in place.
        if (!ProductivityListLoaded) {
			loadProductivityList();
        }
        return ProductivityList;
    }
    
    public void setProductivityList( List aList ) {
	ProductivityList = aList;
		ProductivityListLoaded = true;
    }
    
 	protected void loadProductivityList() {
      
		// Same rule as the reference list: a new record gets an empty list without a query.
		if ( !isNewRecord() ) {
		    String whereClause = getProductivityListWhereClause();

	        // Bind order is productivity type, organization code, equipment type, matching the
	        // placeholders in getProductivityListWhereClause.
	        Object[] arr = {
			new YFCAttrType( "ProductivityType", YFCEntityDBHome.fixDBStringForPS( getProductivity_Type() ), "String" ),
			new YFCAttrType( "OrganizationCode", YFCEntityDBHome.fixDBStringForPS( getOrganization_Code() ), "String" ),
			new YFCAttrType( "EquipmentType", YFCEntityDBHome.fixDBStringForPS( getEquipment_Type() ), "String" )
	        };

	        ProductivityList = 
				YFS_ProductivityDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG( 
					getDBContext(), whereClause, Integer.MAX_VALUE, null, arr );
			
			Iterator i = ProductivityList.iterator();
			while (i.hasNext()) {
				YFS_Productivity o = (YFS_Productivity) i.next();
				// Each loaded productivity row gets a back-reference to this object.
				o.setProductivityType( (YFS_Productivity_Type) this );
			}
		} // if (!isNewRecord())
		if ( ProductivityList == null ) ProductivityList = new ArrayList();
		ProductivityListLoaded = true;
	} //loadProductivityList

	/**
	 * Same three-placeholder shape as the reference clause, over the YFS_PRODUCTIVITY columns.
	 */
	protected String getProductivityListWhereClause() {
		StringBuffer sbuf = new StringBuffer();
        sbuf.append(" WHERE ");
        sbuf.append("YFS_PRODUCTIVITY.PRODUCTIVITY_TYPE=  ? ");
		sbuf.append("  AND  ");
        sbuf.append("YFS_PRODUCTIVITY.ORGANIZATION_CODE=  ? ");
		sbuf.append("  AND  ");
        sbuf.append("YFS_PRODUCTIVITY.EQUIPMENT_TYPE=  ? ");

		return sbuf.toString();
	}
    
    /**
     * Loaded flag for the task type association. It follows the same rules as the other two list
     * flags.
     */
    protected boolean TaskTypeListLoaded = false;
    
    /**
     * @method isTaskTypeListLoaded
     * Return true if the List has been loaded from the DB and so if a
     * DB access can be avoided.
     * 
     * @return boolean - indicates if the associationLoaded
     */
    public boolean isTaskTypeListLoaded() { return TaskTypeListLoaded;  }
    
    /**
     * @method setTaskTypeListLoaded
     * Set to true if the Task_Type List been loaded.
     * 
     * @param aBool - 
     */
    public void setTaskTypeListLoaded( boolean aBool ) 
    { TaskTypeListLoaded = aBool; }

    protected List TaskTypeList = null;
    /**
	 * We need to keep a list of deleted DB entities to be able to delete them.
	 */
	protected List deletedTaskTypeList = null;
	/**
	 * @method setDeletedTaskTypeList
	 * Sets a deleted List.
	 * 
	 * @param aList - 
	 */
	public void setDeletedTaskTypeList( List aList ) { deletedTaskTypeList = aList; }
	/**
	 * @method getDeletedTaskTypeList
	 * Gets a deleted List.
	 * 
	 * @return Deleted List.
	 */
	public List getDeletedTaskTypeList( ) {
		// Lazily created, and replaced wholesale by readTaskTypesXML.
		if ( deletedTaskTypeList == null ) {
			deletedTaskTypeList = new ArrayList();
		}
		return deletedTaskTypeList;
	}
	
	/**
	 * @method addTaskType
	 * Add an item to the List. Required for a to-many.
	 * 
	 * @param anObj - 
	 */
	public void addTaskType( YFS_Task_Type anObj ) { getTaskTypeList( ).add( anObj ); }

	
    /**
     * Returns a list of Task_Type objects. If this is called for the first time, 
     * a lookup to the db will occur, returning a list with 
     * the a query on the attributes :
     * OrganizationCode <br>
     * ProductivityType <br>
     * PrimaryEquipmentType <br>
     * <br>
     * @referencedType com.pelmevel.shared.dbi.YFS_Task_Type
     */
    @Override
    public  List  getTaskTypeList() {
        if (!TaskTypeListLoaded) {
			loadTaskTypeList();
        }
        return TaskTypeList;
    }
    
    public void setTaskTypeList( List aList ) {
	TaskTypeList = aList;
		TaskTypeListLoaded = true;
    }
    
 	protected void loadTaskTypeList() {
      
		// A new record skips the query, and the list becomes empty below.
		if ( !isNewRecord() ) {
		    String whereClause = getTaskTypeListWhereClause();

	        // This query binds organization code first, then productivity type, then equipment
	        // type as PrimaryEquipmentType. That order differs from the other two lists and must
	        // stay aligned with getTaskTypeListWhereClause.
	        Object[] arr = {
			new YFCAttrType( "OrganizationCode", YFCEntityDBHome.fixDBStringForPS( getOrganization_Code() ), "String" ),
			new YFCAttrType( "ProductivityType", YFCEntityDBHome.fixDBStringForPS( getProductivity_Type() ), "String" ),
			new YFCAttrType( "PrimaryEquipmentType", YFCEntityDBHome.fixDBStringForPS( getEquipment_Type() ), "String" )
	        };

	        // Fetches every matching task type with no row cap, like the other loaders.
	        TaskTypeList = 
				YFS_Task_TypeDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG( 
					getDBContext(), whereClause, Integer.MAX_VALUE, null, arr );
			
			Iterator i = TaskTypeList.iterator();
			while (i.hasNext()) {
				YFS_Task_Type o = (YFS_Task_Type) i.next();
				o.setProductivityType( (YFS_Productivity_Type) this );
			}
		} // if (!isNewRecord())
		if ( TaskTypeList == null ) TaskTypeList = new ArrayList();
		TaskTypeListLoaded = true;
	} //loadTaskTypeList

	protected String getTaskTypeListWhereClause() {
		// The placeholders run ORGANIZATION_CODE, PRODUCTIVITY_TYPE, PRIMARY_EQUIPMENT_TYPE, the
		// order the loader binds them.
		StringBuffer sbuf = new StringBuffer();
        sbuf.append(" WHERE ");
        sbuf.append("YFS_TASK_TYPE.ORGANIZATION_CODE=  ? ");
		sbuf.append("  AND  ");
        sbuf.append("YFS_TASK_TYPE.PRODUCTIVITY_TYPE=  ? ");
		sbuf.append("  AND  ");
        sbuf.append("YFS_TASK_TYPE.PRIMARY_EQUIPMENT_TYPE=  ? ");

		return sbuf.toString();
	}
    
	/**
	* @method getParentDataSecurityEntity
	* 
	* Returns the parent entity used for data security; this entity has none.
	* 
	* @param relationshipName
	* 
	* @return always null
	*/
	public  YFCEntity  getParentDataSecurityEntity(
		String  relationshipName
		)
	{
		// Returns null whatever relationship name is passed.
		return null;
	}
	

	/**
	 * @method getLockingEntity
	 * 
	 * This method returns the database entity to use for locking.
	 *  
	 * @return this entity
	 */

	public  YFCEntity getLockingEntity()
        {
            // The record locks on itself, not on a parent entity.
            return this;
        }    

	/**
	 * Holds the extension data element captured by the last readXML that contained one, and stays
	 * null until then.
	 */
	private YFCElement aExtnDataElement = null;

	
    static {
		// Runs once when the class loads. It registers all 59 column names in the default group by
		// mapping each to the marker object.
		attributeGroupMap.put("ProductivityTypeKey",NULL_XML_GROUP);
		attributeGroupMap.put("OrganizationCode",NULL_XML_GROUP);
		attributeGroupMap.put("ProductivityType",NULL_XML_GROUP);
		attributeGroupMap.put("Description",NULL_XML_GROUP);
		attributeGroupMap.put("CaptureTripLevelMetrics",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerSourceLocn",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerUnitWeight",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerUnitHorizontalDistance",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerUnitVerticalDistance",NULL_XML_GROUP);
		attributeGroupMap.put("EquipmentType",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerTargetLocn",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerSourceLevel",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerTargetLevel",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerTask",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerCase",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerPallet",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerUnit",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerSourceAisle",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerTargetAisle",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsPerItem",NULL_XML_GROUP);
		attributeGroupMap.put("AllowedMinsConstant",NULL_XML_GROUP);
		attributeGroupMap.put("Lockid",NULL_XML_GROUP);
		attributeGroupMap.put("Createts",NULL_XML_GROUP);
		attributeGroupMap.put("Modifyts",NULL_XML_GROUP);
		attributeGroupMap.put("Createuserid",NULL_XML_GROUP);
		attributeGroupMap.put("Modifyuserid",NULL_XML_GROUP);
		attributeGroupMap.put("Createprogid",NULL_XML_GROUP);
		attributeGroupMap.put("Modifyprogid",NULL_XML_GROUP);
		attributeGroupMap.put("ComputedSamDate",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerSourceLocnAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerUnitWeightAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerUnitHorizontalDistanceAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerUnitVerticalDistanceAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerTargetLocnAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerSourceLevelAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerTargetLevelAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerTaskAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerCaseAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerPalletAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerUnitAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerSourceAisleAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerTargetAisleAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsPerItemAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsAllowedMinsConstantAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsPlannedPerTaskAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsPlannedPerBatchAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsPlannedPerItemAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsPlannedPerUnitAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsPlannedPerCaseAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsPlannedPerPalletAppl",NULL_XML_GROUP);
		attributeGroupMap.put("IsPlannedPerUnitWtAppl",NULL_XML_GROUP);
		attributeGroupMap.put("PlannedMinsPerTask",NULL_XML_GROUP);
		attributeGroupMap.put("PlannedMinsPerBatch",NULL_XML_GROUP);
		attributeGroupMap.put("PlannedMinsPerItem",NULL_XML_GROUP);
		attributeGroupMap.put("PlannedMinsPerUnit",NULL_XML_GROUP);
		attributeGroupMap.put("PlannedMinsPerCase",NULL_XML_GROUP);
		attributeGroupMap.put("PlannedMinsPerPallet",NULL_XML_GROUP);
		attributeGroupMap.put("PlannedMinsPerUnitWt",NULL_XML_GROUP);
		attributeGroupMap.put("MaxIdleTimeBetweenTasks",NULL_XML_GROUP);

		// Registers the same 59 names as auditable, so a full audit covers every column.
		auditAttributeGroupMap.put("ProductivityTypeKey",NULL_XML_GROUP);
		auditAttributeGroupMap.put("OrganizationCode",NULL_XML_GROUP);
		auditAttributeGroupMap.put("ProductivityType",NULL_XML_GROUP);
		auditAttributeGroupMap.put("Description",NULL_XML_GROUP);
		auditAttributeGroupMap.put("CaptureTripLevelMetrics",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerSourceLocn",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerUnitWeight",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerUnitHorizontalDistance",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerUnitVerticalDistance",NULL_XML_GROUP);
		auditAttributeGroupMap.put("EquipmentType",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerTargetLocn",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerSourceLevel",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerTargetLevel",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerTask",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerCase",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerPallet",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerUnit",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerSourceAisle",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerTargetAisle",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsPerItem",NULL_XML_GROUP);
		auditAttributeGroupMap.put("AllowedMinsConstant",NULL_XML_GROUP);
		auditAttributeGroupMap.put("Lockid",NULL_XML_GROUP);
		auditAttributeGroupMap.put("Createts",NULL_XML_GROUP);
		auditAttributeGroupMap.put("Modifyts",NULL_XML_GROUP);
		auditAttributeGroupMap.put("Createuserid",NULL_XML_GROUP);
		auditAttributeGroupMap.put("Modifyuserid",NULL_XML_GROUP);
		auditAttributeGroupMap.put("Createprogid",NULL_XML_GROUP);
		auditAttributeGroupMap.put("Modifyprogid",NULL_XML_GROUP);
		auditAttributeGroupMap.put("ComputedSamDate",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerSourceLocnAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerUnitWeightAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerUnitHorizontalDistanceAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerUnitVerticalDistanceAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerTargetLocnAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerSourceLevelAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerTargetLevelAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerTaskAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerCaseAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerPalletAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerUnitAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerSourceAisleAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerTargetAisleAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsPerItemAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsAllowedMinsConstantAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsPlannedPerTaskAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsPlannedPerBatchAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsPlannedPerItemAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsPlannedPerUnitAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsPlannedPerCaseAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsPlannedPerPalletAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("IsPlannedPerUnitWtAppl",NULL_XML_GROUP);
		auditAttributeGroupMap.put("PlannedMinsPerTask",NULL_XML_GROUP);
		auditAttributeGroupMap.put("PlannedMinsPerBatch",NULL_XML_GROUP);
		auditAttributeGroupMap.put("PlannedMinsPerItem",NULL_XML_GROUP);
		auditAttributeGroupMap.put("PlannedMinsPerUnit",NULL_XML_GROUP);
		auditAttributeGroupMap.put("PlannedMinsPerCase",NULL_XML_GROUP);
		auditAttributeGroupMap.put("PlannedMinsPerPallet",NULL_XML_GROUP);
		auditAttributeGroupMap.put("PlannedMinsPerUnitWt",NULL_XML_GROUP);
		auditAttributeGroupMap.put("MaxIdleTimeBetweenTasks",NULL_XML_GROUP);

    }

    

    /**
     * @method readExtnDataElement
     * Private method to read an Extended Data Element of an entity from an input document
     * 
     * @param element - Element representing entity
     */
    
    private void readExtnDataElement(YFCElement element)
    {
        // A null element is ignored, leaving any previously captured extension data in place.
        if (element == null)
          return;
    
        // When the element has no ExtnDataElement child, the earlier value is kept, not cleared.
        YFCElement extnElement = element.getChildElement( "ExtnDataElement" );
        if (extnElement != null) {
               // The child is imported into a newly created document, and that imported element is
               // what is kept.
               YFCDocument aDoc = YFCDocument.createDocument();
               YFCElement aElm = aDoc.importNode(extnElement, true);
               aExtnDataElement = aElm;
        }
        return;
    }

    

    /**
     * @method getExtnDataElement
     * Private method to return Extended Data Element
     * 
     * @return aExtnDataElement 
     */
    private   YFCElement  getExtnDataElement( )
    {
            // Returns the captured element or null. getXML copies it into the output when present.
            return aExtnDataElement;
    }

    /**
     * Copies the values present on the XML element into the entity through its setters,
     * running the extension points before and after that copy.
     */
    public void setAttributes(YFCElement element) {

        // The before point is invoked without an isImplemented check, unlike getXML and readXML,
        // which check first.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(this.getDBContext(),
                "dbclasses.YFS_Productivity_Type.BEFORE_SET_ATTRIBUTES", this);

        // Each column is guarded by hasAttribute, so an element that names only some attributes
        // updates only those columns and leaves the rest alone.
        if (element.hasAttribute("ProductivityTypeKey")) {
            String Productivity_Type_KeyValue = element.getAttribute("ProductivityTypeKey");
            // A null attribute value is replaced by a single space before the setter runs. On a
            // persisted record the setter may first run loadRest().
            Productivity_Type_KeyValue = (Productivity_Type_KeyValue == null) ? " " : Productivity_Type_KeyValue;
            this.setProductivity_Type_Key(Productivity_Type_KeyValue);
        }
        if (element.hasAttribute("OrganizationCode")) {
            String Organization_CodeValue = element.getAttribute("OrganizationCode");
            Organization_CodeValue = (Organization_CodeValue == null) ? " " : Organization_CodeValue;
            this.setOrganization_Code(Organization_CodeValue);
        }
        if (element.hasAttribute("ProductivityType")) {
            String Productivity_TypeValue = element.getAttribute("ProductivityType");
            Productivity_TypeValue = (Productivity_TypeValue == null) ? " " : Productivity_TypeValue;
            this.setProductivity_Type(Productivity_TypeValue);
        }
        if (element.hasAttribute("Description")) {
            String DescriptionValue = element.getAttribute("Description");
            DescriptionValue = (DescriptionValue == null) ? " " : DescriptionValue;
            this.setDescription(DescriptionValue);
        }
        if (element.hasAttribute("CaptureTripLevelMetrics")) {
            String Capture_Trip_Level_MetricsValue = element.getAttribute("CaptureTripLevelMetrics");
            Capture_Trip_Level_MetricsValue = (Capture_Trip_Level_MetricsValue == null) ? " " : Capture_Trip_Level_MetricsValue;
            this.setCapture_Trip_Level_Metrics(Capture_Trip_Level_MetricsValue);
        }
        if (element.hasAttribute("AllowedMinsPerSourceLocn")) {
            // Double columns are read with getDoubleAttribute and go straight to the setter, with
            // no null substitution.
            double Allowed_Mins_Per_Source_LocnValue = element.getDoubleAttribute("AllowedMinsPerSourceLocn");
            this.setAllowed_Mins_Per_Source_Locn(Allowed_Mins_Per_Source_LocnValue);
        }
        if (element.hasAttribute("AllowedMinsPerUnitWeight")) {
            double Allowed_Mins_Per_Unit_WeightValue = element.getDoubleAttribute("AllowedMinsPerUnitWeight");
            this.setAllowed_Mins_Per_Unit_Weight(Allowed_Mins_Per_Unit_WeightValue);
        }
        if (element.hasAttribute("AllowedMinsPerUnitHorizontalDistance")) {
            double Allowed_Mins_Per_Unit_Horizontal_DistanceValue = element.getDoubleAttribute("AllowedMinsPerUnitHorizontalDistance");
            this.setAllowed_Mins_Per_Unit_Horizontal_Distance(Allowed_Mins_Per_Unit_Horizontal_DistanceValue);
        }
        if (element.hasAttribute("AllowedMinsPerUnitVerticalDistance")) {
            double Allowed_Mins_Per_Unit_Vertical_DistanceValue = element.getDoubleAttribute("AllowedMinsPerUnitVerticalDistance");
            this.setAllowed_Mins_Per_Unit_Vertical_Distance(Allowed_Mins_Per_Unit_Vertical_DistanceValue);
        }
        if (element.hasAttribute("EquipmentType")) {
            String Equipment_TypeValue = element.getAttribute("EquipmentType");
            Equipment_TypeValue = (Equipment_TypeValue == null) ? " " : Equipment_TypeValue;
            this.setEquipment_Type(Equipment_TypeValue);
        }
        if (element.hasAttribute("AllowedMinsPerTargetLocn")) {
            double Allowed_Mins_Per_Target_LocnValue = element.getDoubleAttribute("AllowedMinsPerTargetLocn");
            this.setAllowed_Mins_Per_Target_Locn(Allowed_Mins_Per_Target_LocnValue);
        }
        if (element.hasAttribute("AllowedMinsPerSourceLevel")) {
            double Allowed_Mins_Per_Source_LevelValue = element.getDoubleAttribute("AllowedMinsPerSourceLevel");
            this.setAllowed_Mins_Per_Source_Level(Allowed_Mins_Per_Source_LevelValue);
        }
        if (element.hasAttribute("AllowedMinsPerTargetLevel")) {
            double Allowed_Mins_Per_Target_LevelValue = element.getDoubleAttribute("AllowedMinsPerTargetLevel");
            this.setAllowed_Mins_Per_Target_Level(Allowed_Mins_Per_Target_LevelValue);
        }
        if (element.hasAttribute("AllowedMinsPerTask")) {
            double Allowed_Mins_Per_TaskValue = element.getDoubleAttribute("AllowedMinsPerTask");
            this.setAllowed_Mins_Per_Task(Allowed_Mins_Per_TaskValue);
        }
        if (element.hasAttribute("AllowedMinsPerCase")) {
            double Allowed_Mins_Per_CaseValue = element.getDoubleAttribute("AllowedMinsPerCase");
            this.setAllowed_Mins_Per_Case(Allowed_Mins_Per_CaseValue);
        }
        if (element.hasAttribute("AllowedMinsPerPallet")) {
            double Allowed_Mins_Per_PalletValue = element.getDoubleAttribute("AllowedMinsPerPallet");
            this.setAllowed_Mins_Per_Pallet(Allowed_Mins_Per_PalletValue);
        }
        if (element.hasAttribute("AllowedMinsPerUnit")) {
            double Allowed_Mins_Per_UnitValue = element.getDoubleAttribute("AllowedMinsPerUnit");
            this.setAllowed_Mins_Per_Unit(Allowed_Mins_Per_UnitValue);
        }
        if (element.hasAttribute("AllowedMinsPerSourceAisle")) {
            double Allowed_Mins_Per_Source_AisleValue = element.getDoubleAttribute("AllowedMinsPerSourceAisle");
            this.setAllowed_Mins_Per_Source_Aisle(Allowed_Mins_Per_Source_AisleValue);
        }
        if (element.hasAttribute("AllowedMinsPerTargetAisle")) {
            double Allowed_Mins_Per_Target_AisleValue = element.getDoubleAttribute("AllowedMinsPerTargetAisle");
            this.setAllowed_Mins_Per_Target_Aisle(Allowed_Mins_Per_Target_AisleValue);
        }
        if (element.hasAttribute("AllowedMinsPerItem")) {
            double Allowed_Mins_Per_ItemValue = element.getDoubleAttribute("AllowedMinsPerItem");
            this.setAllowed_Mins_Per_Item(Allowed_Mins_Per_ItemValue);
        }
        if (element.hasAttribute("AllowedMinsConstant")) {
            double Allowed_Mins_ConstantValue = element.getDoubleAttribute("AllowedMinsConstant");
            this.setAllowed_Mins_Constant(Allowed_Mins_ConstantValue);
        }
        if (element.hasAttribute("Lockid")) {
            // The lock id is read with getLongAttribute, and the timestamps below with
            // getYTimestampAttribute.
            long LockidValue = element.getLongAttribute("Lockid");
            this.setLockid(LockidValue);
        }
        if (element.hasAttribute("Createts")) {
            YTimestamp CreatetsValue = element.getYTimestampAttribute("Createts");
            this.setCreatets(CreatetsValue);
        }
        if (element.hasAttribute("Modifyts")) {
            YTimestamp ModifytsValue = element.getYTimestampAttribute("Modifyts");
            this.setModifyts(ModifytsValue);
        }
        if (element.hasAttribute("Createuserid")) {
            String CreateuseridValue = element.getAttribute("Createuserid");
            CreateuseridValue = (CreateuseridValue == null) ? " " : CreateuseridValue;
            this.setCreateuserid(CreateuseridValue);
        }
        if (element.hasAttribute("Modifyuserid")) {
            String ModifyuseridValue = element.getAttribute("Modifyuserid");
            ModifyuseridValue = (ModifyuseridValue == null) ? " " : ModifyuseridValue;
            this.setModifyuserid(ModifyuseridValue);
        }
        if (element.hasAttribute("Createprogid")) {
            String CreateprogidValue = element.getAttribute("Createprogid");
            CreateprogidValue = (CreateprogidValue == null) ? " " : CreateprogidValue;
            this.setCreateprogid(CreateprogidValue);
        }
        if (element.hasAttribute("Modifyprogid")) {
            String ModifyprogidValue = element.getAttribute("Modifyprogid");
            ModifyprogidValue = (ModifyprogidValue == null) ? " " : ModifyprogidValue;
            this.setModifyprogid(ModifyprogidValue);
        }
        if (element.hasAttribute("ComputedSamDate")) {
            YTimestamp Computed_Sam_DateValue = element.getYTimestampAttribute("ComputedSamDate");
            this.setComputed_Sam_Date(Computed_Sam_DateValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerSourceLocnAppl")) {
            String Is_Allowed_Mins_Per_Source_Locn_ApplValue = element.getAttribute("IsAllowedMinsPerSourceLocnAppl");
            Is_Allowed_Mins_Per_Source_Locn_ApplValue = (Is_Allowed_Mins_Per_Source_Locn_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Source_Locn_ApplValue;
            this.setIs_Allowed_Mins_Per_Source_Locn_Appl(Is_Allowed_Mins_Per_Source_Locn_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerUnitWeightAppl")) {
            String Is_Allowed_Mins_Per_Unit_Weight_ApplValue = element.getAttribute("IsAllowedMinsPerUnitWeightAppl");
            Is_Allowed_Mins_Per_Unit_Weight_ApplValue = (Is_Allowed_Mins_Per_Unit_Weight_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Unit_Weight_ApplValue;
            this.setIs_Allowed_Mins_Per_Unit_Weight_Appl(Is_Allowed_Mins_Per_Unit_Weight_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerUnitHorizontalDistanceAppl")) {
            String Is_Allowed_Mins_Per_Unit_Horizontal_Distance_ApplValue = element.getAttribute("IsAllowedMinsPerUnitHorizontalDistanceAppl");
            Is_Allowed_Mins_Per_Unit_Horizontal_Distance_ApplValue = (Is_Allowed_Mins_Per_Unit_Horizontal_Distance_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Unit_Horizontal_Distance_ApplValue;
            this.setIs_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl(Is_Allowed_Mins_Per_Unit_Horizontal_Distance_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerUnitVerticalDistanceAppl")) {
            String Is_Allowed_Mins_Per_Unit_Vertical_Distance_ApplValue = element.getAttribute("IsAllowedMinsPerUnitVerticalDistanceAppl");
            Is_Allowed_Mins_Per_Unit_Vertical_Distance_ApplValue = (Is_Allowed_Mins_Per_Unit_Vertical_Distance_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Unit_Vertical_Distance_ApplValue;
            this.setIs_Allowed_Mins_Per_Unit_Vertical_Distance_Appl(Is_Allowed_Mins_Per_Unit_Vertical_Distance_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerTargetLocnAppl")) {
            String Is_Allowed_Mins_Per_Target_Locn_ApplValue = element.getAttribute("IsAllowedMinsPerTargetLocnAppl");
            Is_Allowed_Mins_Per_Target_Locn_ApplValue = (Is_Allowed_Mins_Per_Target_Locn_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Target_Locn_ApplValue;
            this.setIs_Allowed_Mins_Per_Target_Locn_Appl(Is_Allowed_Mins_Per_Target_Locn_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerSourceLevelAppl")) {
            String Is_Allowed_Mins_Per_Source_Level_ApplValue = element.getAttribute("IsAllowedMinsPerSourceLevelAppl");
            Is_Allowed_Mins_Per_Source_Level_ApplValue = (Is_Allowed_Mins_Per_Source_Level_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Source_Level_ApplValue;
            this.setIs_Allowed_Mins_Per_Source_Level_Appl(Is_Allowed_Mins_Per_Source_Level_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerTargetLevelAppl")) {
            String Is_Allowed_Mins_Per_Target_Level_ApplValue = element.getAttribute("IsAllowedMinsPerTargetLevelAppl");
            Is_Allowed_Mins_Per_Target_Level_ApplValue = (Is_Allowed_Mins_Per_Target_Level_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Target_Level_ApplValue;
            this.setIs_Allowed_Mins_Per_Target_Level_Appl(Is_Allowed_Mins_Per_Target_Level_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerTaskAppl")) {
            String Is_Allowed_Mins_Per_Task_ApplValue = element.getAttribute("IsAllowedMinsPerTaskAppl");
            Is_Allowed_Mins_Per_Task_ApplValue = (Is_Allowed_Mins_Per_Task_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Task_ApplValue;
            this.setIs_Allowed_Mins_Per_Task_Appl(Is_Allowed_Mins_Per_Task_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerCaseAppl")) {
            String Is_Allowed_Mins_Per_Case_ApplValue = element.getAttribute("IsAllowedMinsPerCaseAppl");
            Is_Allowed_Mins_Per_Case_ApplValue = (Is_Allowed_Mins_Per_Case_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Case_ApplValue;
            this.setIs_Allowed_Mins_Per_Case_Appl(Is_Allowed_Mins_Per_Case_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerPalletAppl")) {
            String Is_Allowed_Mins_Per_Pallet_ApplValue = element.getAttribute("IsAllowedMinsPerPalletAppl");
            Is_Allowed_Mins_Per_Pallet_ApplValue = (Is_Allowed_Mins_Per_Pallet_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Pallet_ApplValue;
            this.setIs_Allowed_Mins_Per_Pallet_Appl(Is_Allowed_Mins_Per_Pallet_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerUnitAppl")) {
            String Is_Allowed_Mins_Per_Unit_ApplValue = element.getAttribute("IsAllowedMinsPerUnitAppl");
            Is_Allowed_Mins_Per_Unit_ApplValue = (Is_Allowed_Mins_Per_Unit_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Unit_ApplValue;
            this.setIs_Allowed_Mins_Per_Unit_Appl(Is_Allowed_Mins_Per_Unit_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerSourceAisleAppl")) {
            String Is_Allowed_Mins_Per_Source_Aisle_ApplValue = element.getAttribute("IsAllowedMinsPerSourceAisleAppl");
            Is_Allowed_Mins_Per_Source_Aisle_ApplValue = (Is_Allowed_Mins_Per_Source_Aisle_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Source_Aisle_ApplValue;
            this.setIs_Allowed_Mins_Per_Source_Aisle_Appl(Is_Allowed_Mins_Per_Source_Aisle_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerTargetAisleAppl")) {
            String Is_Allowed_Mins_Per_Target_Aisle_ApplValue = element.getAttribute("IsAllowedMinsPerTargetAisleAppl");
            Is_Allowed_Mins_Per_Target_Aisle_ApplValue = (Is_Allowed_Mins_Per_Target_Aisle_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Target_Aisle_ApplValue;
            this.setIs_Allowed_Mins_Per_Target_Aisle_Appl(Is_Allowed_Mins_Per_Target_Aisle_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerItemAppl")) {
            String Is_Allowed_Mins_Per_Item_ApplValue = element.getAttribute("IsAllowedMinsPerItemAppl");
            Is_Allowed_Mins_Per_Item_ApplValue = (Is_Allowed_Mins_Per_Item_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Item_ApplValue;
            this.setIs_Allowed_Mins_Per_Item_Appl(Is_Allowed_Mins_Per_Item_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsConstantAppl")) {
            String Is_Allowed_Mins_Constant_ApplValue = element.getAttribute("IsAllowedMinsConstantAppl");
            Is_Allowed_Mins_Constant_ApplValue = (Is_Allowed_Mins_Constant_ApplValue == null) ? " " : Is_Allowed_Mins_Constant_ApplValue;
            this.setIs_Allowed_Mins_Constant_Appl(Is_Allowed_Mins_Constant_ApplValue);
        }
        if (element.hasAttribute("IsPlannedPerTaskAppl")) {
            String Is_Planned_Per_Task_ApplValue = element.getAttribute("IsPlannedPerTaskAppl");
            Is_Planned_Per_Task_ApplValue = (Is_Planned_Per_Task_ApplValue == null) ? " " : Is_Planned_Per_Task_ApplValue;
            this.setIs_Planned_Per_Task_Appl(Is_Planned_Per_Task_ApplValue);
        }
        if (element.hasAttribute("IsPlannedPerBatchAppl")) {
            String Is_Planned_Per_Batch_ApplValue = element.getAttribute("IsPlannedPerBatchAppl");
            Is_Planned_Per_Batch_ApplValue = (Is_Planned_Per_Batch_ApplValue == null) ? " " : Is_Planned_Per_Batch_ApplValue;
            this.setIs_Planned_Per_Batch_Appl(Is_Planned_Per_Batch_ApplValue);
        }
        if (element.hasAttribute("IsPlannedPerItemAppl")) {
            String Is_Planned_Per_Item_ApplValue = element.getAttribute("IsPlannedPerItemAppl");
            Is_Planned_Per_Item_ApplValue = (Is_Planned_Per_Item_ApplValue == null) ? " " : Is_Planned_Per_Item_ApplValue;
            this.setIs_Planned_Per_Item_Appl(Is_Planned_Per_Item_ApplValue);
        }
        if (element.hasAttribute("IsPlannedPerUnitAppl")) {
            String Is_Planned_Per_Unit_ApplValue = element.getAttribute("IsPlannedPerUnitAppl");
            Is_Planned_Per_Unit_ApplValue = (Is_Planned_Per_Unit_ApplValue == null) ? " " : Is_Planned_Per_Unit_ApplValue;
            this.setIs_Planned_Per_Unit_Appl(Is_Planned_Per_Unit_ApplValue);
        }
        if (element.hasAttribute("IsPlannedPerCaseAppl")) {
            String Is_Planned_Per_Case_ApplValue = element.getAttribute("IsPlannedPerCaseAppl");
            Is_Planned_Per_Case_ApplValue = (Is_Planned_Per_Case_ApplValue == null) ? " " : Is_Planned_Per_Case_ApplValue;
            this.setIs_Planned_Per_Case_Appl(Is_Planned_Per_Case_ApplValue);
        }
        if (element.hasAttribute("IsPlannedPerPalletAppl")) {
            String Is_Planned_Per_Pallet_ApplValue = element.getAttribute("IsPlannedPerPalletAppl");
            Is_Planned_Per_Pallet_ApplValue = (Is_Planned_Per_Pallet_ApplValue == null) ? " " : Is_Planned_Per_Pallet_ApplValue;
            this.setIs_Planned_Per_Pallet_Appl(Is_Planned_Per_Pallet_ApplValue);
        }
        if (element.hasAttribute("IsPlannedPerUnitWtAppl")) {
            String Is_Planned_Per_Unit_Wt_ApplValue = element.getAttribute("IsPlannedPerUnitWtAppl");
            Is_Planned_Per_Unit_Wt_ApplValue = (Is_Planned_Per_Unit_Wt_ApplValue == null) ? " " : Is_Planned_Per_Unit_Wt_ApplValue;
            this.setIs_Planned_Per_Unit_Wt_Appl(Is_Planned_Per_Unit_Wt_ApplValue);
        }
        if (element.hasAttribute("PlannedMinsPerTask")) {
            double Planned_Mins_Per_TaskValue = element.getDoubleAttribute("PlannedMinsPerTask");
            this.setPlanned_Mins_Per_Task(Planned_Mins_Per_TaskValue);
        }
        if (element.hasAttribute("PlannedMinsPerBatch")) {
            double Planned_Mins_Per_BatchValue = element.getDoubleAttribute("PlannedMinsPerBatch");
            this.setPlanned_Mins_Per_Batch(Planned_Mins_Per_BatchValue);
        }
        if (element.hasAttribute("PlannedMinsPerItem")) {
            double Planned_Mins_Per_ItemValue = element.getDoubleAttribute("PlannedMinsPerItem");
            this.setPlanned_Mins_Per_Item(Planned_Mins_Per_ItemValue);
        }
        if (element.hasAttribute("PlannedMinsPerUnit")) {
            double Planned_Mins_Per_UnitValue = element.getDoubleAttribute("PlannedMinsPerUnit");
            this.setPlanned_Mins_Per_Unit(Planned_Mins_Per_UnitValue);
        }
        if (element.hasAttribute("PlannedMinsPerCase")) {
            double Planned_Mins_Per_CaseValue = element.getDoubleAttribute("PlannedMinsPerCase");
            this.setPlanned_Mins_Per_Case(Planned_Mins_Per_CaseValue);
        }
        if (element.hasAttribute("PlannedMinsPerPallet")) {
            double Planned_Mins_Per_PalletValue = element.getDoubleAttribute("PlannedMinsPerPallet");
            this.setPlanned_Mins_Per_Pallet(Planned_Mins_Per_PalletValue);
        }
        if (element.hasAttribute("PlannedMinsPerUnitWt")) {
            double Planned_Mins_Per_Unit_WtValue = element.getDoubleAttribute("PlannedMinsPerUnitWt");
            this.setPlanned_Mins_Per_Unit_Wt(Planned_Mins_Per_Unit_WtValue);
        }
        if (element.hasAttribute("MaxIdleTimeBetweenTasks")) {
            double Max_Idle_Time_Between_TasksValue = element.getDoubleAttribute("MaxIdleTimeBetweenTasks");
            this.setMax_Idle_Time_Between_Tasks(Max_Idle_Time_Between_TasksValue);
        }
        // The Operation attribute becomes the DB action. The child-list read helpers compare that
        // action to "Delete" to decide removals.
        if (element.hasAttribute("Operation")) {
            this.setDBAction(element.getAttribute("Operation"));
        }
        // Only applied when the attribute is present, so earlier settings survive an element
        // without it.
        if (element.hasAttribute("ValidateDeleteCascade")) {
            this.setValidateDeleteCascade(element.getBooleanAttribute("ValidateDeleteCascade"));
        }

        // The after point runs once every attribute present on the element has gone through its
        // setter.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(this.getDBContext(),
                "dbclasses.YFS_Productivity_Type.AFTER_SET_ATTRIBUTES", this);
    }

	/**
	 * No extended columns exist for this entity, so the element is ignored.
	 */
	public void setExtendedAttributes(YFCElement inputElement) {	}


	/**
	 * Copies each column through the source's getters and this object's setters. The source may
	 * therefore load lazily, and this object flags only the columns whose values actually differ.
	 * Association lists and the organization link are not copied.
	 */
	public void copyFrom(YFS_Productivity_TypeBase baseObject) {

		//Get db context from base class object and set to object.
		YFCDBContext  baseDBContext = baseObject.getDBContext();
		// A null source context leaves this object's context unchanged.
		if(	baseDBContext != null){
			this.setDBContext(baseDBContext);
		}
		String tempString = null;

		// set Productivity_Type_Key
		tempString = baseObject.getProductivity_Type_Key();
		// On a persisted target, this first setter call may run loadRest() on the target before
		// any copied value is compared.
		this.setProductivity_Type_Key(tempString);

		// set Organization_Code
		tempString = baseObject.getOrganization_Code();
		this.setOrganization_Code(tempString);

		// set Productivity_Type
		tempString = baseObject.getProductivity_Type();
		this.setProductivity_Type(tempString);

		// set Description
		tempString = baseObject.getDescription();
		this.setDescription(tempString);

		// set Capture_Trip_Level_Metrics
		tempString = baseObject.getCapture_Trip_Level_Metrics();
		this.setCapture_Trip_Level_Metrics(tempString);
		
		// set Allowed_Mins_Per_Source_Locn
		double dbValue = baseObject.getAllowed_Mins_Per_Source_Locn();
		this.setAllowed_Mins_Per_Source_Locn(dbValue);

		// set Allowed_Mins_Per_Unit_Weight
		dbValue = baseObject.getAllowed_Mins_Per_Unit_Weight();
		this.setAllowed_Mins_Per_Unit_Weight(dbValue);

	    // set Allowed_Mins_Per_Unit_Horizontal_Distance
		dbValue = baseObject.getAllowed_Mins_Per_Unit_Horizontal_Distance();
		this.setAllowed_Mins_Per_Unit_Horizontal_Distance(dbValue);

		// set Allowed_Mins_Per_Unit_Vertical_Distance
		dbValue = baseObject.getAllowed_Mins_Per_Unit_Vertical_Distance();
		this.setAllowed_Mins_Per_Unit_Vertical_Distance(dbValue);

		// set Equipment_Type
		tempString = baseObject.getEquipment_Type();
		this.setEquipment_Type(tempString);

		// set Allowed_Mins_Per_Target_Locn
		dbValue = baseObject.getAllowed_Mins_Per_Target_Locn();
		this.setAllowed_Mins_Per_Target_Locn(dbValue);

		// set Allowed_Mins_Per_Source_Level
		dbValue = baseObject.getAllowed_Mins_Per_Source_Level();
		this.setAllowed_Mins_Per_Source_Level(dbValue);

		// set Allowed_Mins_Per_Target_Level
		dbValue = baseObject.getAllowed_Mins_Per_Target_Level();
		this.setAllowed_Mins_Per_Target_Level(dbValue);

		// set Allowed_Mins_Per_Task
		dbValue = baseObject.getAllowed_Mins_Per_Task();
		this.setAllowed_Mins_Per_Task(dbValue);

		// set Allowed_Mins_Per_Case
		dbValue = baseObject.getAllowed_Mins_Per_Case();
		this.setAllowed_Mins_Per_Case(dbValue);

		// set Allowed_Mins_Per_Pallet
		dbValue = baseObject.getAllowed_Mins_Per_Pallet();
		this.setAllowed_Mins_Per_Pallet(dbValue);

		// set Allowed_Mins_Per_Unit
		dbValue = baseObject.getAllowed_Mins_Per_Unit();
		this.setAllowed_Mins_Per_Unit(dbValue);

		// set Allowed_Mins_Per_Source_Aisle
		dbValue = baseObject.getAllowed_Mins_Per_Source_Aisle();
		this.setAllowed_Mins_Per_Source_Aisle(dbValue);

		// set Allowed_Mins_Per_Target_Aisle
		dbValue = baseObject.getAllowed_Mins_Per_Target_Aisle();
		this.setAllowed_Mins_Per_Target_Aisle(dbValue);

		// set Allowed_Mins_Per_Item
		dbValue = baseObject.getAllowed_Mins_Per_Item();
		this.setAllowed_Mins_Per_Item(dbValue);

		// set Allowed_Mins_Constant
		dbValue = baseObject.getAllowed_Mins_Constant();
		this.setAllowed_Mins_Constant(dbValue);

		// set Lockid
		long longValue = baseObject.getLockid();
		this.setLockid(longValue);

		// set Createts
		YTimestamp timeStampValue = baseObject.getCreatets();
		// The timestamps are cloned so that the two records never share a mutable timestamp
		// object. A null source stays null.
		this.setCreatets((YTimestamp)
			(timeStampValue==null?null:timeStampValue.clone()));

		// set Modifyts
		timeStampValue = baseObject.getModifyts();
		this.setModifyts((YTimestamp)
			(timeStampValue==null?null:timeStampValue.clone()));

		// set Createuserid
		tempString = baseObject.getCreateuserid();
		this.setCreateuserid(tempString);

		// set Modifyuserid
		tempString = baseObject.getModifyuserid();
		this.setModifyuserid(tempString);

		// set Createprogid
		tempString = baseObject.getCreateprogid();
		this.setCreateprogid(tempString);

		// set Modifyprogid
		tempString = baseObject.getModifyprogid();
		this.setModifyprogid(tempString);

		// set Computed_Sam_Date
		timeStampValue = baseObject.getComputed_Sam_Date();
		this.setComputed_Sam_Date((YTimestamp)
			(timeStampValue==null?null:timeStampValue.clone()));


		// set Is_Allowed_Mins_Per_Source_Locn_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Source_Locn_Appl();
		this.setIs_Allowed_Mins_Per_Source_Locn_Appl(tempString);

		// set Is_Allowed_Mins_Per_Unit_Weight_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Unit_Weight_Appl();
		this.setIs_Allowed_Mins_Per_Unit_Weight_Appl(tempString);

		// set Is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl();
		this.setIs_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl(tempString);

		// set Is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Unit_Vertical_Distance_Appl();
		this.setIs_Allowed_Mins_Per_Unit_Vertical_Distance_Appl(tempString);

		// set Is_Allowed_Mins_Per_Target_Locn_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Target_Locn_Appl();
		this.setIs_Allowed_Mins_Per_Target_Locn_Appl(tempString);

		// set Is_Allowed_Mins_Per_Source_Level_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Source_Level_Appl();
		this.setIs_Allowed_Mins_Per_Source_Level_Appl(tempString);

		// set Is_Allowed_Mins_Per_Target_Level_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Target_Level_Appl();
		this.setIs_Allowed_Mins_Per_Target_Level_Appl(tempString);

		// set Is_Allowed_Mins_Per_Task_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Task_Appl();
		this.setIs_Allowed_Mins_Per_Task_Appl(tempString);

		// set Is_Allowed_Mins_Per_Case_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Case_Appl();
		this.setIs_Allowed_Mins_Per_Case_Appl(tempString);

		// set Is_Allowed_Mins_Per_Pallet_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Pallet_Appl();
		this.setIs_Allowed_Mins_Per_Pallet_Appl(tempString);

		// set Is_Allowed_Mins_Per_Unit_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Unit_Appl();
		this.setIs_Allowed_Mins_Per_Unit_Appl(tempString);

		// set Is_Allowed_Mins_Per_Source_Aisle_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Source_Aisle_Appl();
		this.setIs_Allowed_Mins_Per_Source_Aisle_Appl(tempString);

		// set Is_Allowed_Mins_Per_Target_Aisle_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Target_Aisle_Appl();
		this.setIs_Allowed_Mins_Per_Target_Aisle_Appl(tempString);

		// set Is_Allowed_Mins_Per_Item_Appl
		tempString = baseObject.getIs_Allowed_Mins_Per_Item_Appl();
		this.setIs_Allowed_Mins_Per_Item_Appl(tempString);

		// set Is_Allowed_Mins_Constant_Appl
		tempString = baseObject.getIs_Allowed_Mins_Constant_Appl();
		this.setIs_Allowed_Mins_Constant_Appl(tempString);

	    // set Is_Planned_Per_Task_Appl
		tempString = baseObject.getIs_Planned_Per_Task_Appl();
		this.setIs_Planned_Per_Task_Appl(tempString);
		
        // set Is_Planned_Per_Batch_Appl
		tempString = baseObject.getIs_Planned_Per_Batch_Appl();
		this.setIs_Planned_Per_Batch_Appl(tempString);
		
		// set Is_Planned_Per_Item_Appl
		tempString = baseObject.getIs_Planned_Per_Item_Appl();
		this.setIs_Planned_Per_Item_Appl(tempString);
	
		// set Is_Planned_Per_Unit_Appl
		tempString = baseObject.getIs_Planned_Per_Unit_Appl();
		this.setIs_Planned_Per_Unit_Appl(tempString);
	
		// set Is_Planned_Per_Case_Appl
		tempString = baseObject.getIs_Planned_Per_Case_Appl();
		this.setIs_Planned_Per_Case_Appl(tempString);

		// set Is_Planned_Per_Pallet_Appl
		tempString = baseObject.getIs_Planned_Per_Pallet_Appl();
		this.setIs_Planned_Per_Pallet_Appl(tempString);

		// set Is_Planned_Per_Unit_Wt_Appl
		tempString = baseObject.getIs_Planned_Per_Unit_Wt_Appl();
		this.setIs_Planned_Per_Unit_Wt_Appl(tempString);

		// set Planned_Mins_Per_Task
		dbValue = baseObject.getPlanned_Mins_Per_Task();
		this.setPlanned_Mins_Per_Task(dbValue);
		
        // set Planned_Mins_Per_Batch
		dbValue = baseObject.getPlanned_Mins_Per_Batch();
		this.setPlanned_Mins_Per_Batch(dbValue);
		
	    // set Planned_Mins_Per_Item
	    dbValue = baseObject.getPlanned_Mins_Per_Item();
	    this.setPlanned_Mins_Per_Item(dbValue);
		
		// set Planned_Mins_Per_Unit
		dbValue = baseObject.getPlanned_Mins_Per_Unit();
		this.setPlanned_Mins_Per_Unit(dbValue);

		// set Planned_Mins_Per_Case
		dbValue = baseObject.getPlanned_Mins_Per_Case();
		this.setPlanned_Mins_Per_Case(dbValue);

		// set Planned_Mins_Per_Pallet
		dbValue = baseObject.getPlanned_Mins_Per_Pallet();
		this.setPlanned_Mins_Per_Pallet(dbValue);

		// set Planned_Mins_Per_Unit_Wt
		dbValue = baseObject.getPlanned_Mins_Per_Unit_Wt();
		this.setPlanned_Mins_Per_Unit_Wt(dbValue);
  
  		// set Max_Idle_Time_Between_Tasks
  		dbValue = baseObject.getMax_Idle_Time_Between_Tasks();
  		this.setMax_Idle_Time_Between_Tasks(dbValue);
		
	}

	public boolean equals(Object obj) {
		// Anything that is not an instance of this base class, including null, is unequal.
		if(obj != null && obj instanceof YFS_Productivity_TypeBase){
		YFS_Productivity_TypeBase com = (YFS_Productivity_TypeBase) obj;
		
		// When both keys are present, only the keys are compared. The getters may trigger
		// loadRest() on either record.
		if ((this.getProductivity_Type_Key() != null) && (com.getProductivity_Type_Key() != null)) 
		{
		 	return equals(this.getProductivity_Type_Key(), com.getProductivity_Type_Key());
		} 
		else if ((this.getOrganization_Code() == null && 
			      this.getProductivity_Type() == null &&
			      this.getEquipment_Type() == null ) || 
				 (com.getOrganization_Code() == null &&  
					com.getProductivity_Type() == null &&
					com.getEquipment_Type() == null))
		{
	    // If either side has all three natural key fields null, the records are reported unequal,
	    // even to each other.
	    return false;}
		else
		{
	    // Otherwise equality is the natural key: organization code, productivity type and
	    // equipment type. For example, a record with key "K1" and a new record with no key but the
	    // same three values compare equal.
	    return (	equals(this.getOrganization_Code(), com.getOrganization_Code())  &&
			equals(this.getProductivity_Type(), com.getProductivity_Type())   &&
            equals(this.getEquipment_Type(),com.getEquipment_Type()));}
		}else{  return false;}	
	}

    
	public boolean equals(YFCElement obj) {
		// Builds a temporary record in the same context from the element, running setAttributes
		// and its extension points, and compares by the rules above. With no ProductivityTypeKey
		// attribute, the natural key decides.
		YFS_Productivity_Type com = YFS_Productivity_Type.newInstance(this.getDBContext());
		com.setAttributes(obj);
		return equals(com);
	}



    public int hashCode() {
	
	// Uses the key's hash when a key exists, otherwise the superclass hash. Reading the key may
	// run loadRest().
	if (this.getProductivity_Type_Key()!= null) 
		{	return this.getProductivity_Type_Key().hashCode(); }
		else
		{ return super.hashCode();}		
	}
	

  

    public YFCElement getXML(YFCDocument docParent, YFCElement restrictingTemplate) {
		// Uses "ProductivityType" as the element name.
		return getXML(docParent, restrictingTemplate, "ProductivityType");
    }
    
	public YFCElement getXML(YFCDocument docParent, YFCElement restrictingTemplate, String tagName) {
        YFCExtensionPointRegistry  epr = YFCExtensionPointRegistry.getInstance();
		YFCEPGetXMLContent epData = null;
        // The before payload is built only when an extension is registered for that point.
        if (epr.isImplemented("dbclasses.YFS_Productivity_Type.BEFORE_GET_XML"))
        {
			epData = new YFCEPGetXMLContent(this, docParent,
										    restrictingTemplate);
			epr.invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.BEFORE_GET_XML", epData);
        }

		// The element is created in the caller's document under the requested tag name, then
		// filled with columns.
		YFCElement retVal = docParent.createElement(tagName);
		getMyXML(retVal, restrictingTemplate);
		
		// With no template, all three child lists are written, which can trigger their queries.
		// The organization is written only when a template asks for it.
		if (restrictingTemplate == null) {
			getProductivityReferencesXML(retVal, null);
			getProductivityListXML(retVal, null);
			getTaskTypesXML(retVal, null);
		} else {
	 		// Each template child selects one association by tag name. Children with other names
	 		// are skipped.
	 		for (Iterator i = restrictingTemplate.getChildren(); i.hasNext(); ) {
		 		YFCElement tmpNode = (YFCElement) i.next();
			 	String tmpName = tmpNode.getTagName();
				// The template must use the tag "OrgCode_From_Organziation", spelled exactly as
				// here, to get the organization.
				if ("OrgCode_From_Organziation".equals(tmpName)) {
					getOrgCode_From_OrganziationXML(retVal, tmpNode);
				} else if ("ProductivityReferences".equals(tmpName)) {
					getProductivityReferencesXML(retVal, tmpNode);
				} else if ("ProductivityList".equals(tmpName)) {
					getProductivityListXML(retVal, tmpNode);
				} else if ("TaskTypes".equals(tmpName)) {
					getTaskTypesXML(retVal, tmpNode);
				} 
			}
		}

		// Extension data is copied in when it exists and either there is no template or the
		// template has an ExtnDataElement child.
		if ((getExtnDataElement() != null) &&
			((restrictingTemplate == null) || (restrictingTemplate.getChildElement("ExtnDataElement") != null)))
			retVal.importNode(getExtnDataElement());

        // The after extension receives the built element in epData.retVal, and whatever it leaves
        // there is what this method returns, so an extension can replace the result.
        if (epr.isImplemented("dbclasses.YFS_Productivity_Type.AFTER_GET_XML"))
        {
			if(epData == null)
        		epData = new YFCEPGetXMLContent(this, docParent,
										    	restrictingTemplate);
			epData.retVal = retVal;
			epr.invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.AFTER_GET_XML", epData);
			retVal = epData.retVal;
        }

		return (retVal);
	}



	public YFCElement basicGetXML(YFCDocument docParent) {
		// Passing true lets writeXML read every column through its getter, so a persisted record
		// may be loaded.
		YFCElement retVal = docParent.createElement("ProductivityType");
		writeXML(retVal, null, null, true);
		return (retVal);
	}

	public YFCElement basicGetLoadedXML(YFCDocument docParent) {
		// Passing false writes only columns whose loaded bit is set. No getter then needs
		// loadRest(), so no load happens. A record with only its key loaded yields just
		// ProductivityTypeKey.
		YFCElement retVal = docParent.createElement("ProductivityType");
		writeXML(retVal, null, null, false);
		return (retVal);
	}

	protected void getMyXML(YFCElement retVal, YFCElement restrictingTemplate) {
		// Writes the columns allowed by the template. The loop that follows only reads tag names
		// and adds nothing to the element.
		writeXML(retVal, null, restrictingTemplate, true);
		if (restrictingTemplate != null) {
			for (Iterator i = restrictingTemplate.getChildren(); i.hasNext(); ) {
				YFCElement tmpNode = (YFCElement) i.next();
				tmpNode.getTagName();
			}
		}
	}




	/* Appends the XML of the related organization, if there is one. */

	protected void getOrgCode_From_OrganziationXML(YFCElement retVal, YFCElement restrictingTemplate) {
		// Nothing is appended when there is no organization. The getter may run the organization
		// query first.
		if (getOrgCodeFromOrganization() == null){return;}
		YFCElement childElem = getOrgCodeFromOrganization().getXML(retVal.getOwnerDocument(), restrictingTemplate, "OrgCode_From_Organziation");
		retVal.appendChild(childElem);
		return;
	}
						

	protected void getProductivityReferencesXML(YFCElement retVal, YFCElement restrictingTemplate) {
		// The list element is appended even when the list is empty, so the output always has the
		// container.
		YFCElement listElement = retVal.getOwnerDocument().createElement("ProductivityReferences");
		retVal.appendChild(listElement);
		YFCElement itemTemplateElem = restrictingTemplate==null?null:restrictingTemplate.getChildElement("ProductivityReference", true);
		Collection itemList = this.getProductivity_ReferenceList();
 		// The record count is written when there is no template or the template carries a
 		// TotalNumberOfRecords attribute. For example, three loaded references give
 		// TotalNumberOfRecords="3".
 		if(restrictingTemplate==null || restrictingTemplate.hasAttribute("TotalNumberOfRecords")){
            listElement.setAttribute("TotalNumberOfRecords" , itemList.size());
        }
		for(Iterator it = itemList.iterator(); it.hasNext();) {
			// Each list entry is cast to the reference base class, so every entry in the list must
			// be of that type.
			YFS_Productivity_ReferenceBase dbClassObj = (YFS_Productivity_ReferenceBase)it.next();
			YFCElement childElem = dbClassObj.getXML(listElement.getOwnerDocument(), itemTemplateElem, "ProductivityReference");
			listElement.appendChild(childElem);
		}
		return;
	}
	protected void getProductivityListXML(YFCElement retVal, YFCElement restrictingTemplate) {
		// Same shape as the references writer, with a ProductivityList container and Productivity
		// children.
		YFCElement listElement = retVal.getOwnerDocument().createElement("ProductivityList");
		retVal.appendChild(listElement);
		YFCElement itemTemplateElem = restrictingTemplate==null?null:restrictingTemplate.getChildElement("Productivity", true);
		Collection itemList = this.getProductivityList();
 		if(restrictingTemplate==null || restrictingTemplate.hasAttribute("TotalNumberOfRecords")){
            listElement.setAttribute("TotalNumberOfRecords" , itemList.size());
        }
		for(Iterator it = itemList.iterator(); it.hasNext();) {
			YFS_ProductivityBase dbClassObj = (YFS_ProductivityBase)it.next();
			YFCElement childElem = dbClassObj.getXML(listElement.getOwnerDocument(), itemTemplateElem, "Productivity");
			listElement.appendChild(childElem);
		}
		return;
	}
	protected void getTaskTypesXML(YFCElement retVal, YFCElement restrictingTemplate) {
		// Same shape again, with a TaskTypes container and TaskType children.
		YFCElement listElement = retVal.getOwnerDocument().createElement("TaskTypes");
		retVal.appendChild(listElement);
		YFCElement itemTemplateElem = restrictingTemplate==null?null:restrictingTemplate.getChildElement("TaskType", true);
		Collection itemList = this.getTaskTypeList();
 		if(restrictingTemplate==null || restrictingTemplate.hasAttribute("TotalNumberOfRecords")){
            listElement.setAttribute("TotalNumberOfRecords" , itemList.size());
        }
		for(Iterator it = itemList.iterator(); it.hasNext();) {
			YFS_Task_TypeBase dbClassObj = (YFS_Task_TypeBase)it.next();
			YFCElement childElem = dbClassObj.getXML(listElement.getOwnerDocument(), itemTemplateElem, "TaskType");
			listElement.appendChild(childElem);
		}
		return;
	}

    private void writeXML(YFCElement aElement, String groupName, YFCElement template, boolean allowUnloaded) {

        YFCElement element = aElement;
        boolean includeAll = false;
        // A null template, or one with no attributes, selects every column. Otherwise only the
        // attributes the template names are written.
        Map amap = template == null ? null : template.getAttributes();
        if (amap == null || amap.size() == 0) {
            includeAll = true;
        }
        if (groupName == null) {
            if ((includeAll || template.hasAttribute("ProductivityTypeKey"))
                    && (allowUnloaded || loadedFlags.get(0))) {
                element.setAttribute("ProductivityTypeKey", getProductivity_Type_Key());
            }
            if ((includeAll || template.hasAttribute("OrganizationCode"))
                    && (allowUnloaded || loadedFlags.get(1))) {
                element.setAttribute("OrganizationCode", getOrganization_Code());
            }
            if ((includeAll || template.hasAttribute("ProductivityType"))
                    && (allowUnloaded || loadedFlags.get(2))) {
                element.setAttribute("ProductivityType", getProductivity_Type());
            }
            if ((includeAll || template.hasAttribute("Description"))
                    && (allowUnloaded || loadedFlags.get(3))) {
                element.setAttribute("Description", getDescription());
            }
            if ((includeAll || template.hasAttribute("CaptureTripLevelMetrics"))
                    && (allowUnloaded || loadedFlags.get(4))) {
                element.setAttribute("CaptureTripLevelMetrics", getCapture_Trip_Level_Metrics());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerSourceLocn"))
                    && (allowUnloaded || loadedFlags.get(5))) {
                // Double columns go through setQtyAttribute, and Strings, the long and the
                // timestamps through setAttribute.
                element.setQtyAttribute("AllowedMinsPerSourceLocn", getAllowed_Mins_Per_Source_Locn());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerUnitWeight"))
                    && (allowUnloaded || loadedFlags.get(6))) {
                element.setQtyAttribute("AllowedMinsPerUnitWeight", getAllowed_Mins_Per_Unit_Weight());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerUnitHorizontalDistance"))
                    && (allowUnloaded || loadedFlags.get(7))) {
                element.setQtyAttribute("AllowedMinsPerUnitHorizontalDistance",
                        getAllowed_Mins_Per_Unit_Horizontal_Distance());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerUnitVerticalDistance"))
                    && (allowUnloaded || loadedFlags.get(8))) {
                element.setQtyAttribute("AllowedMinsPerUnitVerticalDistance",
                        getAllowed_Mins_Per_Unit_Vertical_Distance());
            }
            if ((includeAll || template.hasAttribute("EquipmentType"))
                    && (allowUnloaded || loadedFlags.get(9))) {
                element.setAttribute("EquipmentType", getEquipment_Type());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerTargetLocn"))
                    && (allowUnloaded || loadedFlags.get(10))) {
                element.setQtyAttribute("AllowedMinsPerTargetLocn", getAllowed_Mins_Per_Target_Locn());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerSourceLevel"))
                    && (allowUnloaded || loadedFlags.get(11))) {
                element.setQtyAttribute("AllowedMinsPerSourceLevel", getAllowed_Mins_Per_Source_Level());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerTargetLevel"))
                    && (allowUnloaded || loadedFlags.get(12))) {
                element.setQtyAttribute("AllowedMinsPerTargetLevel", getAllowed_Mins_Per_Target_Level());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerTask"))
                    && (allowUnloaded || loadedFlags.get(13))) {
                element.setQtyAttribute("AllowedMinsPerTask", getAllowed_Mins_Per_Task());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerCase"))
                    && (allowUnloaded || loadedFlags.get(14))) {
                element.setQtyAttribute("AllowedMinsPerCase", getAllowed_Mins_Per_Case());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerPallet"))
                    && (allowUnloaded || loadedFlags.get(15))) {
                element.setQtyAttribute("AllowedMinsPerPallet", getAllowed_Mins_Per_Pallet());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerUnit"))
                    && (allowUnloaded || loadedFlags.get(16))) {
                element.setQtyAttribute("AllowedMinsPerUnit", getAllowed_Mins_Per_Unit());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerSourceAisle"))
                    && (allowUnloaded || loadedFlags.get(17))) {
                element.setQtyAttribute("AllowedMinsPerSourceAisle", getAllowed_Mins_Per_Source_Aisle());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerTargetAisle"))
                    && (allowUnloaded || loadedFlags.get(18))) {
                element.setQtyAttribute("AllowedMinsPerTargetAisle", getAllowed_Mins_Per_Target_Aisle());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerItem"))
                    && (allowUnloaded || loadedFlags.get(19))) {
                element.setQtyAttribute("AllowedMinsPerItem", getAllowed_Mins_Per_Item());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsConstant"))
                    && (allowUnloaded || loadedFlags.get(20))) {
                element.setQtyAttribute("AllowedMinsConstant", getAllowed_Mins_Constant());
            }
            if ((includeAll || template.hasAttribute("Lockid"))
                    && (allowUnloaded || loadedFlags.get(21))) {
                element.setAttribute("Lockid", getLockid());
            }
            if ((includeAll || template.hasAttribute("Createts"))
                    && (allowUnloaded || loadedFlags.get(22))) {
                element.setAttribute("Createts", getCreatets());
            }
            if ((includeAll || template.hasAttribute("Modifyts"))
                    && (allowUnloaded || loadedFlags.get(23))) {
                element.setAttribute("Modifyts", getModifyts());
            }
            if ((includeAll || template.hasAttribute("Createuserid"))
                    && (allowUnloaded || loadedFlags.get(24))) {
                element.setAttribute("Createuserid", getCreateuserid());
            }
            if ((includeAll || template.hasAttribute("Modifyuserid"))
                    && (allowUnloaded || loadedFlags.get(25))) {
                element.setAttribute("Modifyuserid", getModifyuserid());
            }
            if ((includeAll || template.hasAttribute("Createprogid"))
                    && (allowUnloaded || loadedFlags.get(26))) {
                element.setAttribute("Createprogid", getCreateprogid());
            }
            if ((includeAll || template.hasAttribute("Modifyprogid"))
                    && (allowUnloaded || loadedFlags.get(27))) {
                element.setAttribute("Modifyprogid", getModifyprogid());
            }
            if ((includeAll || template.hasAttribute("ComputedSamDate"))
                    && null != getComputed_Sam_Date()
                    && (allowUnloaded || loadedFlags.get(28))) {
                element.setAttribute("ComputedSamDate", getComputed_Sam_Date());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerSourceLocnAppl"))
                    && (allowUnloaded || loadedFlags.get(29))) {
                element.setAttribute("IsAllowedMinsPerSourceLocnAppl",
                        getIs_Allowed_Mins_Per_Source_Locn_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerUnitWeightAppl"))
                    && (allowUnloaded || loadedFlags.get(30))) {
                element.setAttribute("IsAllowedMinsPerUnitWeightAppl",
                        getIs_Allowed_Mins_Per_Unit_Weight_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerUnitHorizontalDistanceAppl"))
                    && (allowUnloaded || loadedFlags.get(31))) {
                element.setAttribute("IsAllowedMinsPerUnitHorizontalDistanceAppl",
                        getIs_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerUnitVerticalDistanceAppl"))
                    && (allowUnloaded || loadedFlags.get(32))) {
                element.setAttribute("IsAllowedMinsPerUnitVerticalDistanceAppl",
                        getIs_Allowed_Mins_Per_Unit_Vertical_Distance_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerTargetLocnAppl"))
                    && (allowUnloaded || loadedFlags.get(33))) {
                element.setAttribute("IsAllowedMinsPerTargetLocnAppl",
                        getIs_Allowed_Mins_Per_Target_Locn_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerSourceLevelAppl"))
                    && (allowUnloaded || loadedFlags.get(34))) {
                element.setAttribute("IsAllowedMinsPerSourceLevelAppl",
                        getIs_Allowed_Mins_Per_Source_Level_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerTargetLevelAppl"))
                    && (allowUnloaded || loadedFlags.get(35))) {
                element.setAttribute("IsAllowedMinsPerTargetLevelAppl",
                        getIs_Allowed_Mins_Per_Target_Level_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerTaskAppl"))
                    && (allowUnloaded || loadedFlags.get(36))) {
                element.setAttribute("IsAllowedMinsPerTaskAppl", getIs_Allowed_Mins_Per_Task_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerCaseAppl"))
                    && (allowUnloaded || loadedFlags.get(37))) {
                element.setAttribute("IsAllowedMinsPerCaseAppl", getIs_Allowed_Mins_Per_Case_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerPalletAppl"))
                    && (allowUnloaded || loadedFlags.get(38))) {
                element.setAttribute("IsAllowedMinsPerPalletAppl", getIs_Allowed_Mins_Per_Pallet_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerUnitAppl"))
                    && (allowUnloaded || loadedFlags.get(39))) {
                element.setAttribute("IsAllowedMinsPerUnitAppl", getIs_Allowed_Mins_Per_Unit_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerSourceAisleAppl"))
                    && (allowUnloaded || loadedFlags.get(40))) {
                element.setAttribute("IsAllowedMinsPerSourceAisleAppl",
                        getIs_Allowed_Mins_Per_Source_Aisle_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerTargetAisleAppl"))
                    && (allowUnloaded || loadedFlags.get(41))) {
                element.setAttribute("IsAllowedMinsPerTargetAisleAppl",
                        getIs_Allowed_Mins_Per_Target_Aisle_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerItemAppl"))
                    && (allowUnloaded || loadedFlags.get(42))) {
                element.setAttribute("IsAllowedMinsPerItemAppl", getIs_Allowed_Mins_Per_Item_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsConstantAppl"))
                    && (allowUnloaded || loadedFlags.get(43))) {
                element.setAttribute("IsAllowedMinsConstantAppl", getIs_Allowed_Mins_Constant_Appl());
            }
            if ((includeAll || template.hasAttribute("IsPlannedPerTaskAppl"))
                    && (allowUnloaded || loadedFlags.get(44))) {
                element.setAttribute("IsPlannedPerTaskAppl", getIs_Planned_Per_Task_Appl());
            }
            if ((includeAll || template.hasAttribute("IsPlannedPerBatchAppl"))
                    && (allowUnloaded || loadedFlags.get(45))) {
                element.setAttribute("IsPlannedPerBatchAppl", getIs_Planned_Per_Batch_Appl());
            }
            if ((includeAll || template.hasAttribute("IsPlannedPerItemAppl"))
                    && (allowUnloaded || loadedFlags.get(46))) {
                element.setAttribute("IsPlannedPerItemAppl", getIs_Planned_Per_Item_Appl());
            }
            if ((includeAll || template.hasAttribute("IsPlannedPerUnitAppl"))
                    && (allowUnloaded || loadedFlags.get(47))) {
                element.setAttribute("IsPlannedPerUnitAppl", getIs_Planned_Per_Unit_Appl());
            }
            if ((includeAll || template.hasAttribute("IsPlannedPerCaseAppl"))
                    && (allowUnloaded || loadedFlags.get(48))) {
                element.setAttribute("IsPlannedPerCaseAppl", getIs_Planned_Per_Case_Appl());
            }
            if ((includeAll || template.hasAttribute("IsPlannedPerPalletAppl"))
                    && (allowUnloaded || loadedFlags.get(49))) {
                element.setAttribute("IsPlannedPerPalletAppl", getIs_Planned_Per_Pallet_Appl());
            }
            if ((includeAll || template.hasAttribute("IsPlannedPerUnitWtAppl"))
                    && (allowUnloaded || loadedFlags.get(50))) {
                element.setAttribute("IsPlannedPerUnitWtAppl", getIs_Planned_Per_Unit_Wt_Appl());
            }
            if ((includeAll || template.hasAttribute("PlannedMinsPerTask"))
                    && (allowUnloaded || loadedFlags.get(51))) {
                element.setQtyAttribute("PlannedMinsPerTask", getPlanned_Mins_Per_Task());
            }
            if ((includeAll || template.hasAttribute("PlannedMinsPerBatch"))
                    && (allowUnloaded || loadedFlags.get(52))) {
                element.setQtyAttribute("PlannedMinsPerBatch", getPlanned_Mins_Per_Batch());
            }
            if ((includeAll || template.hasAttribute("PlannedMinsPerItem"))
                    && (allowUnloaded || loadedFlags.get(53))) {
                element.setQtyAttribute("PlannedMinsPerItem", getPlanned_Mins_Per_Item());
            }
            if ((includeAll || template.hasAttribute("PlannedMinsPerUnit"))
                    && (allowUnloaded || loadedFlags.get(54))) {
                element.setQtyAttribute("PlannedMinsPerUnit", getPlanned_Mins_Per_Unit());
            }
            if ((includeAll || template.hasAttribute("PlannedMinsPerCase"))
                    && (allowUnloaded || loadedFlags.get(55))) {
                element.setQtyAttribute("PlannedMinsPerCase", getPlanned_Mins_Per_Case());
            }
            if ((includeAll || template.hasAttribute("PlannedMinsPerPallet"))
                    && (allowUnloaded || loadedFlags.get(56))) {
                element.setQtyAttribute("PlannedMinsPerPallet", getPlanned_Mins_Per_Pallet());
            }
            if ((includeAll || template.hasAttribute("PlannedMinsPerUnitWt"))
                    && (allowUnloaded || loadedFlags.get(57))) {
                element.setQtyAttribute("PlannedMinsPerUnitWt", getPlanned_Mins_Per_Unit_Wt());
            }
            if ((includeAll || template.hasAttribute("MaxIdleTimeBetweenTasks"))
                    && (allowUnloaded || loadedFlags.get(58))) {
                element.setQtyAttribute("MaxIdleTimeBetweenTasks", getMax_Idle_Time_Between_Tasks());
            }
        } else {
            YFCElement el = element.getOwnerDocument().createElement(groupName);
            element.appendChild(el);
            element = el;
        }
    }

    @Override
    public final YFS_Productivity_TypeBase basicReadXML(YFCElement element) {
        // The clone taken before the read keeps the earlier values and copies of both flag sets.
        // That snapshot is what the method returns.
        YFS_Productivity_TypeBase retVal = (YFS_Productivity_TypeBase) clone();
        // The attributes are applied to this object, not to the snapshot, so this object ends up
        // holding the new values.
        setAttributes(element);
        readOrgCode_From_OrganziationXML(element, retVal);
        // Each association helper puts the existing children the XML mentions into the snapshot's
        // list and the merged full list into this object's list.
        readProductivityReferencesXML(element, retVal);
        readProductivityListXML(element, retVal);
        readTaskTypesXML(element, retVal);
        readExtnDataElement(element);
        return retVal;
    }

    public YFS_Productivity_Type readXML(YFCElement element) {

        // The before payload carries this object and the element, with no previous value yet.
        if (YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Productivity_Type.BEFORE_READ_XML")) {
            YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this, element, null);
            YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                    "dbclasses.YFS_Productivity_Type.BEFORE_READ_XML", epdata);
        }
        // The returned object is the snapshot from basicReadXML, which holds the values from
        // before the read.
        YFS_Productivity_Type oldVal = (YFS_Productivity_Type) basicReadXML(element);

        if (YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Productivity_Type.AFTER_READ_XML")) {
            // The after payload carries both this updated object and the snapshot, so an extension
            // can compare old and new.
            YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this, element, oldVal);
            YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                    "dbclasses.YFS_Productivity_Type.AFTER_READ_XML", epdata);
        }

        return oldVal;
    }

    /**
     * Final and empty, so subclasses cannot hook reading through this method.
     */
    public final void customReadXML(YFCElement element) {}

    protected void readOrgCode_From_OrganziationXML(YFCElement element, YFS_Productivity_TypeBase retVal) {
        // Only an element with this exact tag, spelling included, changes the organization link.
        YFCElement OrgCode_From_OrganziationElement = element.getChildElement("OrgCode_From_Organziation");
        if (OrgCode_From_OrganziationElement != null) {
            // Resolving the current organization may query the database before the XML is applied.
            YFS_Organization orgCodeFromOrganization = getOrgCodeFromOrganization();
            YFS_Organization newOrgCodeFromOrganization = null;
            if (orgCodeFromOrganization == null) {
                // With no current organization, a new one is created in this context, read from
                // the XML, and linked to this object.
                newOrgCodeFromOrganization = YFS_Organization.newInstance(getDBContext());
                newOrgCodeFromOrganization.readXML(OrgCode_From_OrganziationElement);
            } else {
                // An existing organization reads the XML itself. The snapshot gets the value
                // returned by that read, while this object keeps the existing instance.
                YFS_Organization temp = orgCodeFromOrganization.readXML(OrgCode_From_OrganziationElement);
                newOrgCodeFromOrganization = orgCodeFromOrganization;
                retVal.orgCodeFromOrganizationLoaded = true;
                retVal.orgCodeFromOrganization = temp;
            }
            setOrgCodeFromOrganization(newOrgCodeFromOrganization);
        }
    }

    protected void readProductivityReferencesXML(YFCElement element, YFS_Productivity_TypeBase retVal) {
        YFCElement Productivity_ReferenceListElement = element.getChildElement("ProductivityReferences");
        if (Productivity_ReferenceListElement != null) {
            // Reset decides whether existing children the XML omits are removed, and it also
            // creates the deleted list up front.
            boolean resetFlag = Productivity_ReferenceListElement.getBooleanAttribute("Reset");
            List deletedItems = (resetFlag) ? new ArrayList() : null;
            // The current list, loaded if needed, is edited in place, so this is the same object
            // that the getter returns.
            List<YFS_Productivity_Reference> newList = getProductivity_ReferenceList();
            List oldList = new ArrayList();
            Set oldKeySet = new HashSet();
            for (Iterator childIterator = Productivity_ReferenceListElement.getChildren(); childIterator
                    .hasNext();) {
                YFCElement Productivity_ReferenceElement = (YFCElement) childIterator.next();
                // The parent's three key values are written onto every child element, overriding
                // whatever the XML sent, so children always match this parent.
                Productivity_ReferenceElement.setAttribute("ProductivityType", getProductivity_Type());
                Productivity_ReferenceElement.setAttribute("OrganizationCode", getOrganization_Code());
                Productivity_ReferenceElement.setAttribute("EquipmentType", getEquipment_Type());
                // Only ProductivityReference elements are processed. Other children receive the
                // key attributes but are otherwise ignored.
                if (Productivity_ReferenceElement.getTagName().equals("ProductivityReference")) {
                    YFS_Productivity_Reference Productivity_Reference = null;
                    for (Iterator<YFS_Productivity_Reference> refIterator = newList
                            .iterator(); refIterator.hasNext();) {
                        YFS_Productivity_Reference temp = refIterator.next();
                        // Only persisted entries are candidates for a match. New, unsaved entries
                        // are never matched and so never updated twice.
                        if (!temp.isNewRecord()) {
                            if (temp.equals(Productivity_ReferenceElement)) {
                                Productivity_Reference = temp;
                                break;
                            }
                        }
                    }

                    if (Productivity_Reference != null) {
                        // A matched child reads the XML, and the value its readXML returns is
                        // collected for the snapshot. Its key goes into oldKeySet.
                        oldList.add(Productivity_Reference.readXML(Productivity_ReferenceElement));
                        oldKeySet.add(Productivity_Reference.getPrimaryKey());
                    } else {
                        // An unmatched element becomes a new child, given this parent first and
                        // then read, and appended to the live list.
                        Productivity_Reference = YFS_Productivity_Reference.newInstance(getDBContext());
                        Productivity_Reference.setProductivityType((YFS_Productivity_Type) this);
                        Productivity_Reference.readXML(Productivity_ReferenceElement);
                        newList.add(Productivity_Reference);
                    }

                }
            }

            for (Iterator<YFS_Productivity_Reference> newListIterator = newList
                    .iterator(); newListIterator.hasNext();) {
                YFS_Productivity_Reference temp = newListIterator.next();
                // Every entry, old or new, is validated as a Productivity_Reference before
                // removals are decided.
                temp.validateYFCEntity("Productivity_Reference");
                // A persisted child whose key the XML did not mention goes to the snapshot list.
                // With Reset it is also removed here and queued for deletion.
                if (!temp.isNewRecord() && !oldKeySet.contains(temp.getPrimaryKey())) {
                    if (resetFlag) {
                        newListIterator.remove();
                        deletedItems.add(temp);
                    }
                    oldList.add(temp);
                }
                // Without Reset, any entry whose DB action is "Delete" is removed and queued. For
                // example, with existing A and B, XML "A (Delete)" and no Reset, A is removed and
                // queued, and B stays.
                if (!resetFlag && "Delete".equals(temp.getDBAction())) {
                    newListIterator.remove();
                    if (deletedItems == null) {
                        deletedItems = new ArrayList();
                    }
                    deletedItems.add(temp);
                }
            }
            // Replaces the deleted list outright. It stays null when Reset is off and nothing was
            // marked for deletion.
            deletedProductivity_ReferenceList = deletedItems;

            // The snapshot receives the collected old entries, and this object keeps the merged
            // list, both marked as loaded.
            retVal.setProductivity_ReferenceList(oldList);
            setProductivity_ReferenceList(newList);

        }
    }
	/**
	 * Reads the ProductivityList child of {@code element} into this entity's productivity list.
	 * Existing records matched by the XML are read and collected into the list set on retVal;
	 * unmatched child elements become new records. With Reset set, existing records not present
	 * in the XML are removed; otherwise records whose DB action is Delete are removed.
	 * @param element
	 * @param retVal Out parameter. Receives the list of existing records.
	 */
	
	protected void readProductivityListXML(YFCElement element, YFS_Productivity_TypeBase retVal)
	{
		YFCElement ProductivityListElement = element.getChildElement("ProductivityList");
		
		if(ProductivityListElement != null)
		{		
			// Reset works here as it does for references. For example, with existing A and B, XML
			// for A and a new C, and Reset on, the result is [A, C], with B deleted and the
			// snapshot holding A's read result plus B.
			boolean resetFlag = ProductivityListElement.getBooleanAttribute("Reset");
			
			List deletedItems = resetFlag ? new ArrayList() : null;
			
			List newList = getProductivityList();
			List oldList = new ArrayList();
			
			
			
			Set oldKeySet = new HashSet();
		
			for (Iterator i = ProductivityListElement.getChildren(); i.hasNext();) 
			{
  				YFCElement ProductivityElement = (YFCElement) i.next();
  				
  				// The three parent key values overwrite the child element's attributes before any
  				// match, so every row ends up under this parent.
  				ProductivityElement.setAttribute("ProductivityType", getProductivity_Type());
				
				ProductivityElement.setAttribute("OrganizationCode", getOrganization_Code());
				
				ProductivityElement.setAttribute("EquipmentType", getEquipment_Type());
  				 
  				if(ProductivityElement.getTagName().equals("Productivity"))
				{
					
					YFS_Productivity Productivity = null;
						  			
					for (Iterator j = newList.iterator(); j.hasNext();) 
					{
				       YFS_Productivity temp = (YFS_Productivity)j.next();    			
					   // A match needs a persisted entry that the child's equals(YFCElement)
					   // accepts. The first such entry wins.
					   if(!temp.isNewRecord()&&temp.equals(ProductivityElement))  	
					   {
					       Productivity = temp;
					       break;
					   }
				 	}
				 	
				 	if(Productivity == null)
				 	{
						 Productivity = YFS_Productivity.newInstance(getDBContext());
						 Productivity.setProductivityType((YFS_Productivity_Type)this);
						 Productivity.readXML(ProductivityElement);
						 newList.add(Productivity);
					}
					else
					{
						// The value returned by the child's readXML goes to the snapshot list, and
						// its key marks it as mentioned.
						oldList.add(Productivity.readXML(ProductivityElement));						
						oldKeySet.add(Productivity.getPrimaryKey());
					}
				}
 			}
			
			for (Iterator i = newList.iterator(); i.hasNext();) 
			{
				YFS_Productivity temp = (YFS_Productivity)i.next();
				// Validation runs for every entry, including those about to be removed.
				temp.validateYFCEntity("Productivity");
				if(!temp.isNewRecord() && !oldKeySet.contains(temp.getPrimaryKey()))
				{
					
					if(resetFlag)
					{
						i.remove();
						deletedItems.add(temp);
					}
					
					oldList.add(temp);
				}
				
				// The Delete check is skipped under Reset, so with Reset on a Delete-marked entry
				// that the XML mentioned stays in the list.
				if(!resetFlag && "Delete".equals(temp.getDBAction()))
				{
					i.remove();
					
					if(deletedItems == null)
					{
						deletedItems = new ArrayList();
					}
					
					deletedItems.add(temp);
				}
				
			}
	
			// Assigned directly and possibly null. getDeletedProductivityList recreates an empty
			// list when asked.
			deletedProductivityList = deletedItems;

			retVal.setProductivityList(oldList);
			setProductivityList(newList);
		}
	
	}
	
	
	/**
	 * Reads the TaskTypes child of {@code element} into this entity's task type list,
	 * in the same way as {@link #readProductivityListXML}.
	 * @param element
	 * @param retVal Out parameter. Receives the list of existing records.
	 */
	protected void readTaskTypesXML(YFCElement element, YFS_Productivity_TypeBase retVal)
	{
		YFCElement TaskTypeListElement = element.getChildElement("TaskTypes");
		
		if(TaskTypeListElement != null)
		{		
			boolean resetFlag = TaskTypeListElement.getBooleanAttribute("Reset");
			
			List deletedItems = resetFlag ? new ArrayList() : null;
			
			List newList = getTaskTypeList();
			List oldList = new ArrayList();
			
			
			
			Set oldKeySet = new HashSet();
		
			for (Iterator i = TaskTypeListElement.getChildren(); i.hasNext();) 
			{
  				YFCElement TaskTypeElement = (YFCElement) i.next();
  				
				// Task types take the parent's equipment type as PrimaryEquipmentType, unlike the
				// other two lists.
				TaskTypeElement.setAttribute("OrganizationCode", getOrganization_Code());
				
  				TaskTypeElement.setAttribute("ProductivityType", getProductivity_Type());
  				
				TaskTypeElement.setAttribute("PrimaryEquipmentType", getEquipment_Type());
  				
  				 
  				// Only TaskType elements are merged. Other child tags are stamped with keys and
  				// then ignored.
  				if(TaskTypeElement.getTagName().equals("TaskType"))
				{
					
					YFS_Task_Type TaskType = null;
						  			
					for (Iterator j = newList.iterator(); j.hasNext();) 
					{
				       YFS_Task_Type temp = (YFS_Task_Type)j.next();    			
					   if(!temp.isNewRecord()&&temp.equals(TaskTypeElement))  	
					   {
					       TaskType = temp;
					       break;
					   }
				 	}
				 	
				 	if(TaskType == null)
				 	{
						 TaskType = YFS_Task_Type.newInstance(getDBContext());
						 TaskType.setProductivityType((YFS_Productivity_Type)this);
						 TaskType.readXML(TaskTypeElement);
						 newList.add(TaskType);
					}
					else
					{
						oldList.add(TaskType.readXML(TaskTypeElement));						
						oldKeySet.add(TaskType.getPrimaryKey());
					}
				}
 			}
			
			for (Iterator i = newList.iterator(); i.hasNext();) 
			{
				YFS_Task_Type temp = (YFS_Task_Type)i.next();
				// Each entry is validated as a Task_Type before the Reset and Delete rules run.
				temp.validateYFCEntity("Task_Type");
				if(!temp.isNewRecord() && !oldKeySet.contains(temp.getPrimaryKey()))
				{
					
					if(resetFlag)
					{
						i.remove();
						deletedItems.add(temp);
					}
					
					oldList.add(temp);
				}
				
				// Without Reset, entries whose DB action is "Delete" leave the list and go to the
				// deleted list, which is created on first need.
				if(!resetFlag && "Delete".equals(temp.getDBAction()))
				{
					i.remove();
					
					if(deletedItems == null)
					{
						deletedItems = new ArrayList();
					}
					
					deletedItems.add(temp);
				}
				
			}
	
			deletedTaskTypeList = deletedItems;

			// The snapshot and this object receive their lists through the setters, which also
			// mark both as loaded.
			retVal.setTaskTypeList(oldList);
			setTaskTypeList(newList);
		}
	
	}
		
	/**
	 * Returns the value of the attribute based on XML attribute name
	 * by invoking the getter for that attribute.
	 * @param attrName XML Attribute Name.
	 * @return the value as an object, or null if the name is not known.
	 */
	public Object getAttrForXMLName(String attrName)
	{
		// Dispatches by exact XML name, using the getters, so a persisted record may load. Unknown
		// names fall through to null.
		if ("ProductivityTypeKey".equals(attrName))
				return getProductivity_Type_Key();
		if ("OrganizationCode".equals(attrName))
				return getOrganization_Code();
		if ("ProductivityType".equals(attrName))
				return getProductivity_Type();
		if ("Description".equals(attrName))
				return getDescription();
		if ("CaptureTripLevelMetrics".equals(attrName))
				return getCapture_Trip_Level_Metrics();
		// Double, long and timestamp getters return through Object, so the doubles come back as
		// Double and the lock id as Long.
		if ("AllowedMinsPerSourceLocn".equals(attrName))
				return getAllowed_Mins_Per_Source_Locn();
		if ("AllowedMinsPerUnitWeight".equals(attrName))
				return getAllowed_Mins_Per_Unit_Weight();
		if ("AllowedMinsPerUnitHorizontalDistance".equals(attrName))
				return getAllowed_Mins_Per_Unit_Horizontal_Distance();
		if ("AllowedMinsPerUnitVerticalDistance".equals(attrName))
				return getAllowed_Mins_Per_Unit_Vertical_Distance();
		if ("EquipmentType".equals(attrName))
				return getEquipment_Type();
		if ("AllowedMinsPerTargetLocn".equals(attrName))
				return getAllowed_Mins_Per_Target_Locn();
		if ("AllowedMinsPerSourceLevel".equals(attrName))
				return getAllowed_Mins_Per_Source_Level();
		if ("AllowedMinsPerTargetLevel".equals(attrName))
				return getAllowed_Mins_Per_Target_Level();
		if ("AllowedMinsPerTask".equals(attrName))
				return getAllowed_Mins_Per_Task();
		if ("AllowedMinsPerCase".equals(attrName))
				return getAllowed_Mins_Per_Case();
		if ("AllowedMinsPerPallet".equals(attrName))
				return getAllowed_Mins_Per_Pallet();
		if ("AllowedMinsPerUnit".equals(attrName))
				return getAllowed_Mins_Per_Unit();
		if ("AllowedMinsPerSourceAisle".equals(attrName))
				return getAllowed_Mins_Per_Source_Aisle();
		if ("AllowedMinsPerTargetAisle".equals(attrName))
				return getAllowed_Mins_Per_Target_Aisle();
		if ("AllowedMinsPerItem".equals(attrName))
				return getAllowed_Mins_Per_Item();
		if ("AllowedMinsConstant".equals(attrName))
				return getAllowed_Mins_Constant();
		if ("Lockid".equals(attrName))
				return getLockid();
		if ("Createts".equals(attrName))
				return getCreatets();
		if ("Modifyts".equals(attrName))
				return getModifyts();
		if ("Createuserid".equals(attrName))
				return getCreateuserid();
		if ("Modifyuserid".equals(attrName))
				return getModifyuserid();
		if ("Createprogid".equals(attrName))
				return getCreateprogid();
		if ("Modifyprogid".equals(attrName))
				return getModifyprogid();
		if ("ComputedSamDate".equals(attrName))
				return getComputed_Sam_Date();
		if ("IsAllowedMinsPerSourceLocnAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Source_Locn_Appl();
		if ("IsAllowedMinsPerUnitWeightAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Unit_Weight_Appl();
		if ("IsAllowedMinsPerUnitHorizontalDistanceAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl();
		if ("IsAllowedMinsPerUnitVerticalDistanceAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Unit_Vertical_Distance_Appl();
		if ("IsAllowedMinsPerTargetLocnAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Target_Locn_Appl();
		if ("IsAllowedMinsPerSourceLevelAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Source_Level_Appl();
		if ("IsAllowedMinsPerTargetLevelAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Target_Level_Appl();
		if ("IsAllowedMinsPerTaskAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Task_Appl();
		if ("IsAllowedMinsPerCaseAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Case_Appl();
		if ("IsAllowedMinsPerPalletAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Pallet_Appl();
		if ("IsAllowedMinsPerUnitAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Unit_Appl();
		if ("IsAllowedMinsPerSourceAisleAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Source_Aisle_Appl();
		if ("IsAllowedMinsPerTargetAisleAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Target_Aisle_Appl();
		if ("IsAllowedMinsPerItemAppl".equals(attrName))
				return getIs_Allowed_Mins_Per_Item_Appl();
		if ("IsAllowedMinsConstantAppl".equals(attrName))
				return getIs_Allowed_Mins_Constant_Appl();
		if ("IsPlannedPerTaskAppl".equals(attrName))
				return getIs_Planned_Per_Task_Appl();
		if ("IsPlannedPerBatchAppl".equals(attrName))
				return getIs_Planned_Per_Batch_Appl();
		if ("IsPlannedPerItemAppl".equals(attrName))
				return getIs_Planned_Per_Item_Appl();
		if ("IsPlannedPerUnitAppl".equals(attrName))
				return getIs_Planned_Per_Unit_Appl();
		if ("IsPlannedPerCaseAppl".equals(attrName))
				return getIs_Planned_Per_Case_Appl();
		if ("IsPlannedPerPalletAppl".equals(attrName))
				return getIs_Planned_Per_Pallet_Appl();
		if ("IsPlannedPerUnitWtAppl".equals(attrName))
				return getIs_Planned_Per_Unit_Wt_Appl();
		if ("PlannedMinsPerTask".equals(attrName))
				return getPlanned_Mins_Per_Task();
		if ("PlannedMinsPerBatch".equals(attrName))
				return getPlanned_Mins_Per_Batch();
		if ("PlannedMinsPerItem".equals(attrName))
				return getPlanned_Mins_Per_Item();
		if ("PlannedMinsPerUnit".equals(attrName))
				return getPlanned_Mins_Per_Unit();
		if ("PlannedMinsPerCase".equals(attrName))
				return getPlanned_Mins_Per_Case();
		if ("PlannedMinsPerPallet".equals(attrName))
				return getPlanned_Mins_Per_Pallet();
		if ("PlannedMinsPerUnitWt".equals(attrName))
				return getPlanned_Mins_Per_Unit_Wt();
		if ("MaxIdleTimeBetweenTasks".equals(attrName))
				return getMax_Idle_Time_Between_Tasks();
		
		return null;
	}
	
	/**
	 * Sets the value of the attribute based on XML Attribute Name and value
	 * by invoking the setter for that attribute. Numeric attributes are only
	 * set when the value has the matching type.
	 * @param attrName Attribute Name for XML.
	 * @param value Java object representing the value.
	 */
	public void setAttrForXMLName(String attrName,Object value)
	{
		
		if ("ProductivityTypeKey".equals(attrName))
		{
			// String columns are cast without a type check, so a value of any other type throws a
			// ClassCastException.
			setProductivity_Type_Key((String)value);
			return;
		}
		
		if ("OrganizationCode".equals(attrName))
		{
			setOrganization_Code((String)value);
			return;
		}
		
		if ("ProductivityType".equals(attrName))
		{
			setProductivity_Type((String)value);
			return;
		}
		
		if ("Description".equals(attrName))
		{
			setDescription((String)value);
			return;
		}
		
		if ("CaptureTripLevelMetrics".equals(attrName))
		{
			setCapture_Trip_Level_Metrics((String)value);
			return;
		}
		
		// Double columns are set only when the value is a Double. Otherwise the call falls through
		// and ends without changing anything. For example, an Integer 5 for
		// AllowedMinsPerSourceLocn is ignored.
		if ("AllowedMinsPerSourceLocn".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Source_Locn((Double)value);
			return;
		}
		
		if ("AllowedMinsPerUnitWeight".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Unit_Weight((Double)value);
			return;
		}
		
		if ("AllowedMinsPerUnitHorizontalDistance".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Unit_Horizontal_Distance((Double)value);
			return;
		}
		
		if ("AllowedMinsPerUnitVerticalDistance".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Unit_Vertical_Distance((Double)value);
			return;
		}
		
		if ("EquipmentType".equals(attrName))
		{
			setEquipment_Type((String)value);
			return;
		}
		
		if ("AllowedMinsPerTargetLocn".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Target_Locn((Double)value);
			return;
		}
		
		if ("AllowedMinsPerSourceLevel".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Source_Level((Double)value);
			return;
		}
		
		if ("AllowedMinsPerTargetLevel".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Target_Level((Double)value);
			return;
		}
		
		if ("AllowedMinsPerTask".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Task((Double)value);
			return;
		}
		
		if ("AllowedMinsPerCase".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Case((Double)value);
			return;
		}
		
		if ("AllowedMinsPerPallet".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Pallet((Double)value);
			return;
		}
		
		if ("AllowedMinsPerUnit".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Unit((Double)value);
			return;
		}
		
		if ("AllowedMinsPerSourceAisle".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Source_Aisle((Double)value);
			return;
		}
		
		if ("AllowedMinsPerTargetAisle".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Target_Aisle((Double)value);
			return;
		}
		
		if ("AllowedMinsPerItem".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Per_Item((Double)value);
			return;
		}
		
		if ("AllowedMinsConstant".equals(attrName) && value instanceof Double)
		{
			setAllowed_Mins_Constant((Double)value);
			return;
		}
		
		// The lock id needs a Long. An Integer or a String leaves it unchanged.
		if ("Lockid".equals(attrName) && value instanceof Long)
		{
			setLockid((Long)value);
			return;
		}
		
		if ("Createts".equals(attrName))
		{
			// Timestamp columns cast to YTimestamp, so passing a YFCDate here throws a
			// ClassCastException instead of using the converting overload.
			setCreatets((YTimestamp)value);
			return;
		}
		
		if ("Modifyts".equals(attrName))
		{
			setModifyts((YTimestamp)value);
			return;
		}
		
		if ("Createuserid".equals(attrName))
		{
			setCreateuserid((String)value);
			return;
		}
		
		if ("Modifyuserid".equals(attrName))
		{
			setModifyuserid((String)value);
			return;
		}
		
		if ("Createprogid".equals(attrName))
		{
			setCreateprogid((String)value);
			return;
		}
		
		if ("Modifyprogid".equals(attrName))
		{
			setModifyprogid((String)value);
			return;
		}
		
		if ("ComputedSamDate".equals(attrName))
		{
			setComputed_Sam_Date((YTimestamp)value);
			return;
		}
		
		if ("IsAllowedMinsPerSourceLocnAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Source_Locn_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerUnitWeightAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Unit_Weight_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerUnitHorizontalDistanceAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerUnitVerticalDistanceAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Unit_Vertical_Distance_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerTargetLocnAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Target_Locn_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerSourceLevelAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Source_Level_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerTargetLevelAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Target_Level_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerTaskAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Task_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerCaseAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Case_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerPalletAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Pallet_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerUnitAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Unit_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerSourceAisleAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Source_Aisle_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerTargetAisleAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Target_Aisle_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsPerItemAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Per_Item_Appl((String)value);
			return;
		}
		
		if ("IsAllowedMinsConstantAppl".equals(attrName))
		{
			setIs_Allowed_Mins_Constant_Appl((String)value);
			return;
		}
		
		if ("IsPlannedPerTaskAppl".equals(attrName))
		{
			setIs_Planned_Per_Task_Appl((String)value);
			return;
		}
		
		if ("IsPlannedPerBatchAppl".equals(attrName))
		{
			setIs_Planned_Per_Batch_Appl((String)value);
			return;
		}
		
		if ("IsPlannedPerItemAppl".equals(attrName))
		{
			setIs_Planned_Per_Item_Appl((String)value);
			return;
		}
		
		if ("IsPlannedPerUnitAppl".equals(attrName))
		{
			setIs_Planned_Per_Unit_Appl((String)value);
			return;
		}
		
		if ("IsPlannedPerCaseAppl".equals(attrName))
		{
			setIs_Planned_Per_Case_Appl((String)value);
			return;
		}
		
		if ("IsPlannedPerPalletAppl".equals(attrName))
		{
			setIs_Planned_Per_Pallet_Appl((String)value);
			return;
		}
		
		if ("IsPlannedPerUnitWtAppl".equals(attrName))
		{
			setIs_Planned_Per_Unit_Wt_Appl((String)value);
			return;
		}
		
		if ("PlannedMinsPerTask".equals(attrName) && value instanceof Double)
		{
			setPlanned_Mins_Per_Task((Double)value);
			return;
		}
		
		if ("PlannedMinsPerBatch".equals(attrName) && value instanceof Double)
		{
			setPlanned_Mins_Per_Batch((Double)value);
			return;
		}
		
		if ("PlannedMinsPerItem".equals(attrName) && value instanceof Double)
		{
			setPlanned_Mins_Per_Item((Double)value);
			return;
		}
		
		if ("PlannedMinsPerUnit".equals(attrName) && value instanceof Double)
		{
			setPlanned_Mins_Per_Unit((Double)value);
			return;
		}
		
		if ("PlannedMinsPerCase".equals(attrName) && value instanceof Double)
		{
			setPlanned_Mins_Per_Case((Double)value);
			return;
		}
		
		if ("PlannedMinsPerPallet".equals(attrName) && value instanceof Double)
		{
			setPlanned_Mins_Per_Pallet((Double)value);
			return;
		}
		
		if ("PlannedMinsPerUnitWt".equals(attrName) && value instanceof Double)
		{
			setPlanned_Mins_Per_Unit_Wt((Double)value);
			return;
		}
		
		if ("MaxIdleTimeBetweenTasks".equals(attrName) && value instanceof Double)
		{
			setMax_Idle_Time_Between_Tasks((Double)value);
			return;
		}
		
	}


    /**
     * This method finds the type of attribute specified.
     * @param _attribute The name of the attribute
     */
    public static Class getAttributeType( String _attribute ) {
        // Gives the Java type for each of the 59 XML names and null for any other name. getMyAudit
        // prints these classes as the DataType attribute.
        if( "ProductivityTypeKey".equals( _attribute ) )
            return String.class;
        else if( "OrganizationCode".equals( _attribute ) )
            return String.class;
        else if( "ProductivityType".equals( _attribute ) )
            return String.class;
        else if( "Description".equals( _attribute ) )
            return String.class;
        else if( "CaptureTripLevelMetrics".equals( _attribute ) )
            return String.class;
        else if( "AllowedMinsPerSourceLocn".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerUnitWeight".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerUnitHorizontalDistance".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerUnitVerticalDistance".equals( _attribute ) )
            return Double.class;
        else if( "EquipmentType".equals( _attribute ) )
            return String.class;
        else if( "AllowedMinsPerTargetLocn".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerSourceLevel".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerTargetLevel".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerTask".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerCase".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerPallet".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerUnit".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerSourceAisle".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerTargetAisle".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsPerItem".equals( _attribute ) )
            return Double.class;
        else if( "AllowedMinsConstant".equals( _attribute ) )
            return Double.class;
        else if( "Lockid".equals( _attribute ) )
            return Long.class;
        else if( "Createts".equals( _attribute ) )
            return YTimestamp.class;
        else if( "Modifyts".equals( _attribute ) )
            return YTimestamp.class;
        else if( "Createuserid".equals( _attribute ) )
            return String.class;
        else if( "Modifyuserid".equals( _attribute ) )
            return String.class;
        else if( "Createprogid".equals( _attribute ) )
            return String.class;

        else if( "Modifyprogid".equals( _attribute ) )
            return String.class;

        else if( "ComputedSamDate".equals( _attribute ) ) {
            return YTimestamp.class;
        }

        else if( "IsAllowedMinsPerSourceLocnAppl".equals( _attribute ) ) {
            return String.class;
        }
        else if( "IsAllowedMinsPerUnitWeightAppl".equals( _attribute ) ) {
            return String.class;
        }
        else if( "IsAllowedMinsPerUnitHorizontalDistanceAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerUnitVerticalDistanceAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerTargetLocnAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerSourceLevelAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerTargetLevelAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerTaskAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerCaseAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerPalletAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerUnitAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerSourceAisleAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerTargetAisleAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsPerItemAppl".equals( _attribute ) )
            return String.class;
        else if( "IsAllowedMinsConstantAppl".equals( _attribute ) )
            return String.class;
        else if( "IsPlannedPerTaskAppl".equals( _attribute ) )
            return String.class;
        else if( "IsPlannedPerBatchAppl".equals( _attribute ) )
            return String.class;
        else if( "IsPlannedPerItemAppl".equals( _attribute ) ) {
            return String.class;
        }
        else if( "IsPlannedPerUnitAppl".equals( _attribute ) )
            return String.class;
        else if( "IsPlannedPerCaseAppl".equals( _attribute ) )
            return String.class;
        else if( "IsPlannedPerPalletAppl".equals( _attribute ) )
            return String.class;
        else if( "IsPlannedPerUnitWtAppl".equals( _attribute ) )
            return String.class;

        else if( "PlannedMinsPerTask".equals( _attribute ) )
            return Double.class;
        else if( "PlannedMinsPerBatch".equals( _attribute ) )
            return Double.class;
        else if( "PlannedMinsPerItem".equals( _attribute ) )
            return Double.class;
        else if( "PlannedMinsPerUnit".equals( _attribute ) )
            return Double.class;
        else if( "PlannedMinsPerCase".equals( _attribute ) )
            return Double.class;
        else if( "PlannedMinsPerPallet".equals( _attribute ) )
            return Double.class;
        else if( "PlannedMinsPerUnitWt".equals( _attribute ) )
            return Double.class;
        else if( "MaxIdleTimeBetweenTasks".equals( _attribute ) )
            return Double.class;
        else
            return null;
    }

    /**
     * This method applies the default record filter for
     * YFS_Productivity_Type
     *
     * @param anObject The YFS_Productivity_Type object which has to be changed by the filter
     */
    public YFS_Productivity_Type applyRecordFilter(YFCDBContext dbContext, YFS_Productivity_Type anObject) {
        // Returns the object unchanged, so the default filter keeps every record.
        return anObject;
    }

    @Override
    public Object clone()  {
        YFS_Productivity_TypeBase obj;
        try {
            // super.clone() makes a shallow copy, so the association lists and the organization
            // reference are shared with the original. cloneFields then copies the flag sets and
            // the timestamps.
            obj = (YFS_Productivity_TypeBase)super.clone();
            cloneFields( obj );
        } catch( CloneNotSupportedException ex ) {
            // This class implements Cloneable. If the exception is raised anyway, null is returned
            // instead of being thrown.
            return null;
        }
        return obj;
    }

    public final YFS_Productivity_TypeBase getBaseCopy() {
		// Builds an instance of this exact base class with the constructor, not the implementation
		// subclass. Its association lists start unloaded, and only the column fields are copied.
		YFS_Productivity_TypeBase obj = new YFS_Productivity_TypeBase();
        obj.setNewRecord( isNewRecord() );
        obj.setDBContext( getDBContext() );
        cloneFields( obj );
        return obj;
    }

    private final void cloneFields(YFS_Productivity_TypeBase obj) {
        // The flag sets are cloned so that later changes on either object do not change the
        // other's loaded or changed state.
        obj.flags = (BitSet)flags.clone();
        obj.loadedFlags = (BitSet)loadedFlags.clone();

        // Strings and primitives are assigned directly. Strings are immutable in Java, so sharing
        // them between the copies is harmless.
        obj.productivity_Type_Key = productivity_Type_Key;
        obj.organization_Code = organization_Code;
        obj.productivity_Type = productivity_Type;

        obj.description = description;
        obj.capture_Trip_Level_Metrics = capture_Trip_Level_Metrics;
        obj.allowed_Mins_Per_Source_Locn = allowed_Mins_Per_Source_Locn;
        obj.allowed_Mins_Per_Unit_Weight = allowed_Mins_Per_Unit_Weight;
        obj.allowed_Mins_Per_Unit_Horizontal_Distance = allowed_Mins_Per_Unit_Horizontal_Distance;
        obj.allowed_Mins_Per_Unit_Vertical_Distance = allowed_Mins_Per_Unit_Vertical_Distance;
        obj.equipment_Type = equipment_Type;
        obj.allowed_Mins_Per_Target_Locn = allowed_Mins_Per_Target_Locn;
        obj.allowed_Mins_Per_Source_Level = allowed_Mins_Per_Source_Level;
        obj.allowed_Mins_Per_Target_Level = allowed_Mins_Per_Target_Level;
        obj.allowed_Mins_Per_Task = allowed_Mins_Per_Task;
        obj.allowed_Mins_Per_Case = allowed_Mins_Per_Case;
        obj.allowed_Mins_Per_Pallet = allowed_Mins_Per_Pallet;
        obj.allowed_Mins_Per_Unit = allowed_Mins_Per_Unit;
        obj.allowed_Mins_Per_Source_Aisle = allowed_Mins_Per_Source_Aisle;

        obj.allowed_Mins_Per_Target_Aisle = allowed_Mins_Per_Target_Aisle;
        obj.allowed_Mins_Per_Item = allowed_Mins_Per_Item;
        obj.allowed_Mins_Constant = allowed_Mins_Constant;

        obj.lockid = lockid;

        // Timestamps are cloned when present so the two objects never share a mutable timestamp.
        obj.createts = (createts == null) ? null : (YTimestamp)createts.clone();
        obj.modifyts = (modifyts == null) ? null : (YTimestamp)modifyts.clone();
        obj.createuserid = createuserid;
        obj.modifyuserid = modifyuserid;
        obj.createprogid = createprogid;
        obj.modifyprogid = modifyprogid;

        obj.computed_Sam_Date = (computed_Sam_Date == null) ? null : (YTimestamp)computed_Sam_Date.clone();

        obj.is_Allowed_Mins_Per_Source_Locn_Appl = is_Allowed_Mins_Per_Source_Locn_Appl;
        obj.is_Allowed_Mins_Per_Unit_Weight_Appl = is_Allowed_Mins_Per_Unit_Weight_Appl;
        obj.is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl = is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl;
        obj.is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl = is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl;
        obj.is_Allowed_Mins_Per_Target_Locn_Appl = is_Allowed_Mins_Per_Target_Locn_Appl;
        obj.is_Allowed_Mins_Per_Source_Level_Appl = is_Allowed_Mins_Per_Source_Level_Appl;
        obj.is_Allowed_Mins_Per_Target_Level_Appl = is_Allowed_Mins_Per_Target_Level_Appl;
        obj.is_Allowed_Mins_Per_Task_Appl = is_Allowed_Mins_Per_Task_Appl;
        obj.is_Allowed_Mins_Per_Case_Appl = is_Allowed_Mins_Per_Case_Appl;
        obj.is_Allowed_Mins_Per_Pallet_Appl = is_Allowed_Mins_Per_Pallet_Appl;
        obj.is_Allowed_Mins_Per_Unit_Appl = is_Allowed_Mins_Per_Unit_Appl;
        obj.is_Allowed_Mins_Per_Source_Aisle_Appl = is_Allowed_Mins_Per_Source_Aisle_Appl;
        obj.is_Allowed_Mins_Per_Target_Aisle_Appl = is_Allowed_Mins_Per_Target_Aisle_Appl;
        obj.is_Allowed_Mins_Per_Item_Appl = is_Allowed_Mins_Per_Item_Appl;
        obj.is_Allowed_Mins_Constant_Appl = is_Allowed_Mins_Constant_Appl;
        obj.is_Planned_Per_Task_Appl = is_Planned_Per_Task_Appl;
        obj.is_Planned_Per_Batch_Appl = is_Planned_Per_Batch_Appl;
        obj.is_Planned_Per_Item_Appl = is_Planned_Per_Item_Appl;
        obj.is_Planned_Per_Unit_Appl = is_Planned_Per_Unit_Appl;
        obj.is_Planned_Per_Case_Appl = is_Planned_Per_Case_Appl;
        obj.is_Planned_Per_Pallet_Appl = is_Planned_Per_Pallet_Appl;
        obj.is_Planned_Per_Unit_Wt_Appl = is_Planned_Per_Unit_Wt_Appl;

        obj.planned_Mins_Per_Task = planned_Mins_Per_Task;
        obj.planned_Mins_Per_Batch = planned_Mins_Per_Batch;
        obj.planned_Mins_Per_Item = planned_Mins_Per_Item;
        obj.planned_Mins_Per_Unit = planned_Mins_Per_Unit;
        obj.planned_Mins_Per_Case = planned_Mins_Per_Case;
        obj.planned_Mins_Per_Pallet = planned_Mins_Per_Pallet;
        obj.planned_Mins_Per_Unit_Wt = planned_Mins_Per_Unit_Wt;

        obj.max_Idle_Time_Between_Tasks = max_Idle_Time_Between_Tasks;
    }

    public void update() {
       // The before extension runs first, then the DB home update, then the after extension. An
       // exception from the update skips the after point.
       YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.BEFORE_UPDATE", this);
        YFS_Productivity_TypeDBHome.getInstance().update(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.AFTER_UPDATE", this);

     }

        public void updateRecursive() {
       // The recursive variant delegates to updateRecursive on the home, between its own pair of
       // extension points.
       YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.BEFORE_UPDATE_RECURSIVE", this);
        YFS_Productivity_TypeDBHome.getInstance().updateRecursive(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.AFTER_UPDATE_RECURSIVE", this);

     }

    public void updateNoCheck() {
        // Delegates straight to the home with no extension points.
        YFS_Productivity_TypeDBHome.getInstance().updateNoCheck(getDBContext(), this);
    }

    public void insert() {
        // The insert runs between the BEFORE_INSERT and AFTER_INSERT points.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.BEFORE_INSERT", this);
        YFS_Productivity_TypeDBHome.getInstance().insert(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.AFTER_INSERT", this);
    }

    /**
     * This method inserts the specified object in the database
     * without generating any primary keys.
     */
    public void insertNoKeyGen() {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.BEFORE_INSERT_NO_KEY_GEN", this);
        // Data security extensions run with "beforeInsert" after the before point and before the
        // row is written.
        invokeDataSecurityExtensions( getDBContext(), "beforeInsert" );
        YFS_Productivity_TypeDBHome.getInstance().insertNoKeyGen(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.AFTER_INSERT_NO_KEY_GEN", this);
    }

    public void deleteRecursive() {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.BEFORE_DELETE_RECURSIVE", this);
        // validateDelete runs after the recursive before point and before the delete, so its own
        // before and after points fire in between.
        validateDelete();
        YFS_Productivity_TypeDBHome.getInstance().deleteRecursive(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.AFTER_DELETE_RECURSIVE", this);
    }

    public void deleteNoCheck() {
        // Deletes through the home with no extension points and no validateDelete call.
        YFS_Productivity_TypeDBHome.getInstance().deleteNoCheck(getDBContext(), this);
    }

    public void delete() {
        // delete() wraps the home delete in extension points but does not call validateDelete,
        // unlike deleteRecursive.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.BEFORE_DELETE", this);
        YFS_Productivity_TypeDBHome.getInstance().delete(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.AFTER_DELETE", this);
    }

    public void validateDelete() throws YFCDBException {
        // The before and after validation points run back to back, with no check of its own in
        // between.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.BEFORE_VALIDATE_DELETE", this);

        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.AFTER_VALIDATE_DELETE", this);

    }

    		@Override
	public YFCElement getMyAudit(YFCDocument doc, String sElementName,
			String sModificationType, boolean bAuditAllAttr) {
		String name = "Name";
		String dataType = "DataType";
		String value = "Value";
		String elementName = sElementName;
		String[] sAuditedAttr = null;
		Set cFullAuditedAttr = getAuditXMLAttributeNames();
		// Auditing everything takes all 59 audit names. Otherwise only the names reported as
		// changed since the "AuditCheckpoint" checkpoint are used.
		if (bAuditAllAttr) {
			Set cAuditedAttr = cFullAuditedAttr;
			sAuditedAttr = new String[cAuditedAttr.size()];
			cAuditedAttr.toArray(sAuditedAttr);
		} else {
			Set cAuditedAttr = getChangedAttributesForAudit("AuditCheckpoint");
			sAuditedAttr = new String[cAuditedAttr.size()];
			cAuditedAttr.toArray(sAuditedAttr);
		}
		// A null or void element name falls back to "AuditDetail".
		if (YFCCommon.isVoid(elementName)) {
			elementName = "AuditDetail";
		}
		YFCElement eAuditDetail = doc.createElement(elementName);
		eAuditDetail.setAttribute("AuditType", "ProductivityType");
		
		// The IDs and Attributes children are added only when at least one attribute is audited.
		// Otherwise the bare element with AuditType is returned.
		if (null != sAuditedAttr && sAuditedAttr.length != 0) {
			YFCElement ids = eAuditDetail.createChild("IDs");
			YFCElement id = null;
        	// The three ID entries are the natural key: organization code, productivity type and
        	// equipment type. String.valueOf writes "null" as text when a value is null.
        	id = ids.createChild("ID");
            id.setAttribute(name, "OrganizationCode");
            id.setAttribute(value, String.valueOf(getValue("OrganizationCode")));
            // The DataType of a Class is written as its toString(), for example "class
            // java.lang.String".
            id.setAttribute(dataType, getAttributeType("OrganizationCode").toString());

        	id = ids.createChild("ID");
            id.setAttribute(name, "ProductivityType");
            id.setAttribute(value, String.valueOf(getValue("ProductivityType")));
            id.setAttribute(dataType, getAttributeType("ProductivityType").toString());

        	id = ids.createChild("ID");
            id.setAttribute(name, "EquipmentType");
            id.setAttribute(value, String.valueOf(getValue("EquipmentType")));
            id.setAttribute(dataType, getAttributeType("EquipmentType").toString());

			YFCElement attributes = eAuditDetail.createChild("Attributes");

			// The names come from a HashSet, so their order in the output is not fixed.
			for (int i = 0; i < sAuditedAttr.length; i++) {

				String sAttr = sAuditedAttr[i];
				// Changed names that are not among the audit names are skipped. For example, a
				// changed set of Description and Lockid gives two Attribute entries with DataType
				// "class java.lang.String" and "class java.lang.Long".
				if (cFullAuditedAttr.contains(sAttr)) {
					YFCElement attribute = attributes.createChild("Attribute");
					Object sOldVal = getOldValue("AuditCheckpoint", sAttr);					

					// OldValue is written only when a previous value exists. NewValue is always
					// written, as "null" text if empty.
					if (null != sOldVal)
						attribute.setAttribute("OldValue", String
								.valueOf(sOldVal));
					attribute.setAttribute("NewValue", String.valueOf(getValue(sAttr)));
					if (!YFCCommon.isVoid(sModificationType))
						attribute.setAttribute("ModificationType", sModificationType);
					attribute.setAttribute("DataType", getAttributeType(sAttr).toString());
					if(sAttr.startsWith("Extn")) {
			            sAttr = sAttr.substring(5);
			            attribute.setAttribute("Extended", "Y");
			        }
					attribute.setAttribute("Name", sAttr);
				}
			}
			return eAuditDetail;
		}
		return eAuditDetail;
	}

    public Set getChangedAttributesForAudit(String sCheckPointId) {
		// Returns the changed set since the given checkpoint unfiltered, so every changed column
		// is a candidate for getMyAudit.
		return getChangedAttributes(sCheckPointId);
		// Overide this method to handle custom logic for audit and filter required attributes
		// The String array should have the names of Attributes which need to be audited
	}

	public boolean getAuditForHangoffTables(YFCElement retVal, String sElementName, boolean bAuditAllAttr) {
		String elementName = sElementName;
		if (YFCCommon.isVoid(elementName)) {
			elementName = "AuditDetail";
		}
		boolean bAuditGenearated = false;
		YFCDocument doc = retVal.getOwnerDocument();
		YFCElement el = doc.createElement("CustomAuditDetails");
		if (bAuditGenearated) {
			retVal.appendChild(el);
		}
		return bAuditGenearated;
	}

	@Override
	public boolean isAudited() {
		// Always true, so records of this entity always take part in auditing.
		return true;
	}

	@Override
	public String[] getAuditReferences() {
		// Returns an empty array, not null.
		return new String [] {};
	}

	@Override
	public void purge(YFCDocument doc, YFCElement retVal) {
		// The purge XML is built before the row is purged, so it holds the values the row had.
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.BEFORE_PURGE", this);
		// The template has no attributes or children, so every column is written and no child
		// lists are included.
		YFCElement template = doc.createElement("ProductivityType");
		YFCElement ePurge = getXML(doc, template, "Purge");
	    ePurge.setAttribute("TableName", getTableCode());
		YFS_Productivity_TypeDBHome.getInstance().purge(getDBContext(), this);
		// The purged element is appended only after the home purge returns, so a failing purge
		// leaves retVal untouched.
		retVal.appendChild(ePurge);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Productivity_Type.AFTER_PURGE", this);
	}

	@Override
	public void restore() {
	    // No hangoff object exists.
	}
	
	public boolean hasAnyHangoffChanged() {
		return false;
	}

	@Override
	public boolean isHistory() {
		return false;
	}

	protected void loadRest() {
		// Delegates to the DB home. Every lazy getter and setter relies on this call when its
		// loaded bit is clear on a persisted record.
		YFS_Productivity_TypeDBHome.getInstance().loadRest(this);
	}

	public void internStrings() {

		// Interns a String column only when it is non-null and no longer than internThreshold from
		// the superclass, so identical short values share one instance.
		if (this.productivity_Type_Key != null && this.productivity_Type_Key.length() <= internThreshold)
			this.productivity_Type_Key = this.productivity_Type_Key.intern();
		if (this.organization_Code != null && this.organization_Code.length() <= internThreshold)
			this.organization_Code = this.organization_Code.intern();
		if (this.productivity_Type != null && this.productivity_Type.length() <= internThreshold)
			this.productivity_Type = this.productivity_Type.intern();
		if (this.description != null && this.description.length() <= internThreshold)
			this.description = this.description.intern();
		if (this.capture_Trip_Level_Metrics != null && this.capture_Trip_Level_Metrics.length() <= internThreshold)
			this.capture_Trip_Level_Metrics = this.capture_Trip_Level_Metrics.intern();
		if (this.equipment_Type != null && this.equipment_Type.length() <= internThreshold)
			this.equipment_Type = this.equipment_Type.intern();
		// The four audit id Strings are interned whenever they are non-null, with no length check.
		if (this.createuserid != null)
			this.createuserid = this.createuserid.intern();
		if (this.modifyuserid != null)
			this.modifyuserid = this.modifyuserid.intern();
		if (this.createprogid != null)
			this.createprogid = this.createprogid.intern();
		if (this.modifyprogid != null)
			this.modifyprogid = this.modifyprogid.intern();
		if (this.is_Allowed_Mins_Per_Source_Locn_Appl != null && this.is_Allowed_Mins_Per_Source_Locn_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Source_Locn_Appl = this.is_Allowed_Mins_Per_Source_Locn_Appl.intern();
		if (this.is_Allowed_Mins_Per_Unit_Weight_Appl != null && this.is_Allowed_Mins_Per_Unit_Weight_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Unit_Weight_Appl = this.is_Allowed_Mins_Per_Unit_Weight_Appl.intern();
		if (this.is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl != null && this.is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl = this.is_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl.intern();
		if (this.is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl != null && this.is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl = this.is_Allowed_Mins_Per_Unit_Vertical_Distance_Appl.intern();
		if (this.is_Allowed_Mins_Per_Target_Locn_Appl != null && this.is_Allowed_Mins_Per_Target_Locn_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Target_Locn_Appl = this.is_Allowed_Mins_Per_Target_Locn_Appl.intern();
		if (this.is_Allowed_Mins_Per_Source_Level_Appl != null && this.is_Allowed_Mins_Per_Source_Level_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Source_Level_Appl = this.is_Allowed_Mins_Per_Source_Level_Appl.intern();
		if (this.is_Allowed_Mins_Per_Target_Level_Appl != null && this.is_Allowed_Mins_Per_Target_Level_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Target_Level_Appl = this.is_Allowed_Mins_Per_Target_Level_Appl.intern();
		if (this.is_Allowed_Mins_Per_Task_Appl != null && this.is_Allowed_Mins_Per_Task_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Task_Appl = this.is_Allowed_Mins_Per_Task_Appl.intern();
		if (this.is_Allowed_Mins_Per_Case_Appl != null && this.is_Allowed_Mins_Per_Case_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Case_Appl = this.is_Allowed_Mins_Per_Case_Appl.intern();
		if (this.is_Allowed_Mins_Per_Pallet_Appl != null && this.is_Allowed_Mins_Per_Pallet_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Pallet_Appl = this.is_Allowed_Mins_Per_Pallet_Appl.intern();
		if (this.is_Allowed_Mins_Per_Unit_Appl != null && this.is_Allowed_Mins_Per_Unit_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Unit_Appl = this.is_Allowed_Mins_Per_Unit_Appl.intern();
		if (this.is_Allowed_Mins_Per_Source_Aisle_Appl != null && this.is_Allowed_Mins_Per_Source_Aisle_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Source_Aisle_Appl = this.is_Allowed_Mins_Per_Source_Aisle_Appl.intern();
		if (this.is_Allowed_Mins_Per_Target_Aisle_Appl != null && this.is_Allowed_Mins_Per_Target_Aisle_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Target_Aisle_Appl = this.is_Allowed_Mins_Per_Target_Aisle_Appl.intern();
		if (this.is_Allowed_Mins_Per_Item_Appl != null && this.is_Allowed_Mins_Per_Item_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Per_Item_Appl = this.is_Allowed_Mins_Per_Item_Appl.intern();
		if (this.is_Allowed_Mins_Constant_Appl != null && this.is_Allowed_Mins_Constant_Appl.length() <= internThreshold)
			this.is_Allowed_Mins_Constant_Appl = this.is_Allowed_Mins_Constant_Appl.intern();
		if (this.is_Planned_Per_Task_Appl != null && this.is_Planned_Per_Task_Appl.length() <= internThreshold)
			this.is_Planned_Per_Task_Appl = this.is_Planned_Per_Task_Appl.intern();
		if (this.is_Planned_Per_Batch_Appl != null && this.is_Planned_Per_Batch_Appl.length() <= internThreshold)
			this.is_Planned_Per_Batch_Appl = this.is_Planned_Per_Batch_Appl.intern();
		if (this.is_Planned_Per_Item_Appl != null && this.is_Planned_Per_Item_Appl.length() <= internThreshold)
			this.is_Planned_Per_Item_Appl = this.is_Planned_Per_Item_Appl.intern();
		if (this.is_Planned_Per_Unit_Appl != null && this.is_Planned_Per_Unit_Appl.length() <= internThreshold)
			this.is_Planned_Per_Unit_Appl = this.is_Planned_Per_Unit_Appl.intern();
		if (this.is_Planned_Per_Case_Appl != null && this.is_Planned_Per_Case_Appl.length() <= internThreshold)
			this.is_Planned_Per_Case_Appl = this.is_Planned_Per_Case_Appl.intern();
		if (this.is_Planned_Per_Pallet_Appl != null && this.is_Planned_Per_Pallet_Appl.length() <= internThreshold)
			this.is_Planned_Per_Pallet_Appl = this.is_Planned_Per_Pallet_Appl.intern();
		if (this.is_Planned_Per_Unit_Wt_Appl != null && this.is_Planned_Per_Unit_Wt_Appl.length() <= internThreshold)
			this.is_Planned_Per_Unit_Wt_Appl = this.is_Planned_Per_Unit_Wt_Appl.intern();
	}

	public void addToBatch(YFCDBContext ctx) throws YFCDBException {
		// Hands this record to the DB home's batch in the given context instead of writing it
		// immediately.
		YFS_Productivity_TypeDBHome.getInstance().addToBatch(ctx, this);
	}

	public void executeBatch(YFCDBContext ctx) throws YFCDBException {
		// Asks the home to run the batch for the given context, passing this record along.
		YFS_Productivity_TypeDBHome.getInstance().executeBatch(ctx, this);
	}

	@Override
	public int getObjectSize() {
		// Returns the same fixed size for every instance. It does not depend on what the fields
		// hold or how long the lists are.
		int size = 0;
		// Fixed estimate of this object's memory footprint
		size = size + 877;
		return size;
	}

}
