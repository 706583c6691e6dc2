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

/**
Base entity class that backs the productivity type table.
It holds the table constants, the attribute name registries, the load and change
flag handling, and the getters and setters for the columns.
*/
public class YFS_Productivity_TypeBase extends YFCEntity  implements java.lang.Cloneable,IYFS_Productivity_Type,IObjectSize {
 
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

  public String getEntityMetaName() {
    return "Productivity_Type";
  }

  public String getEntityClassName() {
    return "YFS_Productivity_Type";
  }

  public YFCEntityDBHome getDBHomeInstance() {
    return YFS_Productivity_TypeDBHome.getInstance();
  }

  //==============================================================
  //Loaded and Changed Flags
  //==============================================================
  BitSet loadedFlags = new BitSet(59);

  /**
  Returns the loaded Flags for lazy loading
  */
  public BitSet getLoadedFlags() {
    return loadedFlags;
  }

  BitSet flags = new BitSet(59);

  /**
   * Sets or clears all 59 change bits at once; clearing them is what makes hasChanged() report
   * false again.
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
   * Passing true marks every column as loaded, which stops all later loadRest() calls from the
   * accessors.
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
   * Reports true when any column has been changed through a setter since the flags were last
   * cleared.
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
    return newInstance(null);
  }

  /**
  Creates a new record of the implementation class bound to the given database context.
  */
  public static YFS_Productivity_Type newInstance(YFCDBContext ctx) {
    YFS_Productivity_Type retVal = null;
    try {
      // The implementation class is loaded reflectively by name, so it must exist on the classpath
      // with a public no-argument constructor; any failure, including a ClassCastException from a
      // class that is not a YFS_Productivity_Type, is rethrown as an unchecked YFCException.
      retVal = (YFS_Productivity_Type)Class.forName("com.pelmevel.ysc.customdb.YFS_Productivity_TypeImpl").newInstance();
    } catch (Exception ex) {
      throw new YFCException(ex);
    }
    // Marking the record new before returning disables the lazy loadRest() calls in every getter
    // and setter, so a fresh instance never reaches the database for missing columns.
    retVal.setNewRecord(true);
    // A null context is accepted here; newInstance() with no arguments relies on that and leaves
    // binding the context to the caller.
    retVal.setDBContext(ctx);
    return retVal;
  }

  //==============================================================
  // XML Attribute Names
  //==============================================================
  private static Map attributeGroupMap = new HashMap();
  private static Map auditAttributeGroupMap = new HashMap();

  /**
   * Sentinel stored in attributeGroupMap for attributes that belong to the entity's own element
   * rather than a named group.
   */
  private static Object NULL_XML_GROUP = new Object();

  public static Map getAttributeGroupMap() {
    return attributeGroupMap;
  }


  public static Map getExtendAttributeGroupMap() {
	// This entity has no extended columns, so the extended-attribute accessors return null rather
	// than an empty set.
	return null;
  }

  /**
  @return the Collection of Java XML Attribute Names
  */
  public static Set getXMLAttributeNames() {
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
    // Sentinel entries resolve to the entity element name "ProductivityType"; any other value is
    // returned as the group name, and unknown names give null.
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
      return getXMLAttributeNames();
    }

    /* If the group is 'Extn' then return all the extended columns */
    if(YFCCommon.equals("Extn", xmlGroupName)) {
      return getXMLExtendedAttributeNames();
    }

    java.util.Set oSet = new HashSet();
    Iterator i = attributeGroupMap.keySet().iterator();
    while(i.hasNext()) {
      String key = (String)i.next();
      Object o = attributeGroupMap.get(key);
      // Only String values are matched, so attributes held under the sentinel never appear in any
      // named group.
      if(o instanceof String && YFCCommon.equals(xmlGroupName, (String)o)) {
          oSet.add(key);
      }
    }
    // An empty result is returned as null rather than an empty set, so callers must check for
    // null.
    return oSet.size() == 0 ? null : oSet;
  }

 /**
  Returns the Collection of Java Attributes XML Attributes that should be shown to clients.
 */
  public static Set getVisibleXMLAttributeNames() {
      java.util.Set oSet = new HashSet();
       Iterator i = attributeGroupMap.keySet().iterator();
      while(i.hasNext()) {
        String key = (String)i.next();
        Object o = attributeGroupMap.get(key);
        // String groups are hidden only when the group is exactly "NOT_SHOWN"; the sentinel and
        // any other non-String value count as visible.
        if(o instanceof String) {
          if( ! YFCCommon.equals("NOT_SHOWN", (String)o) ) {
            oSet.add(key);
          }
        } else {
          // Handling conditional attributes (which are shown)
          oSet.add(key);
        }
      }
      // Like the group lookup, no visible attributes yields null, not an empty set.
      return oSet.size() == 0 ? null : oSet;
  }

  public static Set getVisibleXMLExtendedAttributeNames() {
    return null;
  }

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
    // Lazy loading: an existing record whose bit 0 is not yet loaded pulls the remaining columns
    // before returning, so the field is only trusted when the record is new or the bit is set.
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
    // The rest of the record is loaded before the comparison so the change check runs against the
    // stored value, not the default null, and a later load cannot overwrite the new value.
    if((isNewRecord() != true) && loadedFlags.get(0) == false) {
        loadRest();
    }
    // Setting an equal value leaves both flag sets untouched and fires no event, so hasChanged()
    // stays false for writes that change nothing.
    if(!equals(this.productivity_Type_Key, aValue)) {
      String oldValue = this.productivity_Type_Key;
      this.productivity_Type_Key = aValue;
      // Bit 0 of the change flags marks this column dirty; bit 0 of the loaded flags is also set
      // so a later getter will not call loadRest() and discard the assigned value.
      flags.set(0);
      loadedFlags.set(0);
      // Listeners receive the XML attribute name, the same string as PRODUCTIVITY_TYPE_KEY, not
      // the Java field name.
      propertySupport.firePropertyChange("ProductivityTypeKey",oldValue,this.productivity_Type_Key);
    }
  }

  public String getPrimaryKey() {
    // The primary key follows the same lazy-load rule as its getter, so asking for the key of an
    // unloaded existing record can trigger a database read.
    if((isNewRecord() != true) && loadedFlags.get(0) == false) {
      loadRest();
    }

    return productivity_Type_Key;
  }

  public Object[] getCompoundPrimaryKey() {
    // This table uses the single key from getPrimaryKey(), so both compound-key accessors return
    // null.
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

  // Property Variable, Getters and Setters for 'Allowed_Mins_Per_Source_Locn'
  //==============================================================
  protected double  allowed_Mins_Per_Source_Locn   =  0.0;

  /**
  @return the Allowed_Mins_Per_Source_Locn
  */
  @Override
  public  double getAllowed_Mins_Per_Source_Locn  ()  {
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
    // The double values are compared through equals, so a change only registers when the new value
    // differs from the current one.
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
    if((isNewRecord() != true) && loadedFlags.get(9) == false) {
        loadRest();
    }

    return equipment_Type;
  }

}
