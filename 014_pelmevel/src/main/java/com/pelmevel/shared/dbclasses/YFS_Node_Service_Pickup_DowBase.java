/*
 * Holds one row of the node carrier-service pickup schedule table: a ship node key, a carrier
 * service code, an effective date range, one pickup time per weekday and audit columns. It moves
 * that row between the database, XML elements and change-tracking state. Every column getter and
 * setter first checks a per-column loaded bit and, for a persisted row, calls loadRest before
 * touching the field; setters then record a changed bit and fire a property change event.
 * setAttributes and readXML pull values in from an element, while getXML and writeXML push them
 * out under an optional template, fetching the related ship node and carrier service on demand.
 * Insert, update, delete and purge delegate to the DB home singleton, wrapped by before and after
 * extension points looked up in the registry.
 */
package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Node_Service_Pickup_Dow;
import com.pelmevel.shared.dbi.YFS_Carrier_Service;
import com.pelmevel.shared.dbi.YFS_Node_Service_Pickup_Dow;
import com.pelmevel.shared.dbi.YFS_Ship_Node;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTime;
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
 * Base entity that newInstance turns into the implementation class loaded by name. Cloneable lets
 * clone use super.clone, and IObjectSize is answered by getObjectSize.
 */
public class YFS_Node_Service_Pickup_DowBase extends YFCEntity implements Cloneable, IYFS_Node_Service_Pickup_Dow, IObjectSize
{

  /**
   * Static twin of getTableName returning the same string, so callers without an instance can name
   * the table; purge writes it as the TableName attribute.
   */
  public static String getTableCode()
  {
    return "YFS_NODE_SRVC_PICKUP_DOW";
  }

  public String getTableName()
  {
    return "YFS_NODE_SRVC_PICKUP_DOW";
  }

  boolean updateInProgress = false;
  boolean updateHangoffInProgress = false;

  /**
   * Default element name used by getXML, basicGetXML and basicGetLoadedXML, the AuditType of audit
   * details, and the group that getXMLGroup reports for every known attribute.
   */
  public static final String NODE_SERVICE_PICKUP_DOW_XMLNAME = "NodeCarrierServicePickupSchedule";

  /**
   * Extension point ids for the registry. Each before/after pair brackets the operation of the
   * same name, for example EP_BEFORE_UPDATE and EP_AFTER_UPDATE around update. The registry
   * invokes them in that order around the DB home call.
   */
  public static final String EP_BEFORE_DELETE = "dbclasses.YFS_Node_Service_Pickup_Dow.BEFORE_DELETE";
  public static final String EP_AFTER_DELETE = "dbclasses.YFS_Node_Service_Pickup_Dow.AFTER_DELETE";
  public static final String EP_BEFORE_DELETE_RECURSIVE = "dbclasses.YFS_Node_Service_Pickup_Dow.BEFORE_DELETE_RECURSIVE";
  public static final String EP_AFTER_DELETE_RECURSIVE = "dbclasses.YFS_Node_Service_Pickup_Dow.AFTER_DELETE_RECURSIVE";
  public static final String EP_BEFORE_GET_XML = "dbclasses.YFS_Node_Service_Pickup_Dow.BEFORE_GET_XML";
  public static final String EP_AFTER_GET_XML = "dbclasses.YFS_Node_Service_Pickup_Dow.AFTER_GET_XML";
  public static final String EP_BEFORE_INSERT = "dbclasses.YFS_Node_Service_Pickup_Dow.BEFORE_INSERT";
  public static final String EP_AFTER_INSERT = "dbclasses.YFS_Node_Service_Pickup_Dow.AFTER_INSERT";
  public static final String EP_BEFORE_INSERT_NO_KEY_GEN = "dbclasses.YFS_Node_Service_Pickup_Dow.BEFORE_INSERT_NO_KEY_GEN";
  public static final String EP_AFTER_INSERT_NO_KEY_GEN = "dbclasses.YFS_Node_Service_Pickup_Dow.AFTER_INSERT_NO_KEY_GEN";
  public static final String EP_BEFORE_PURGE = "dbclasses.YFS_Node_Service_Pickup_Dow.BEFORE_PURGE";
  public static final String EP_AFTER_PURGE = "dbclasses.YFS_Node_Service_Pickup_Dow.AFTER_PURGE";
  public static final String EP_BEFORE_READ_XML = "dbclasses.YFS_Node_Service_Pickup_Dow.BEFORE_READ_XML";
  public static final String EP_AFTER_READ_XML = "dbclasses.YFS_Node_Service_Pickup_Dow.AFTER_READ_XML";
  public static final String EP_BEFORE_SET_ATTRIBUTES = "dbclasses.YFS_Node_Service_Pickup_Dow.BEFORE_SET_ATTRIBUTES";
  public static final String EP_AFTER_SET_ATTRIBUTES = "dbclasses.YFS_Node_Service_Pickup_Dow.AFTER_SET_ATTRIBUTES";
  public static final String EP_BEFORE_GET_ATTRIBUTES = "dbclasses.YFS_Node_Service_Pickup_Dow.BEFORE_GET_ATTRIBUTES";
  public static final String EP_AFTER_GET_ATTRIBUTES = "dbclasses.YFS_Node_Service_Pickup_Dow.AFTER_GET_ATTRIBUTES";
  public static final String EP_BEFORE_UPDATE = "dbclasses.YFS_Node_Service_Pickup_Dow.BEFORE_UPDATE";
  public static final String EP_AFTER_UPDATE = "dbclasses.YFS_Node_Service_Pickup_Dow.AFTER_UPDATE";
  public static final String EP_BEFORE_UPDATE_RECURSIVE = "dbclasses.YFS_Node_Service_Pickup_Dow.BEFORE_UPDATE_RECURSIVE";
  public static final String EP_AFTER_UPDATE_RECURSIVE = "dbclasses.YFS_Node_Service_Pickup_Dow.AFTER_UPDATE_RECURSIVE";
  public static final String EP_BEFORE_VALIDATE_DELETE = "dbclasses.YFS_Node_Service_Pickup_Dow.BEFORE_VALIDATE_DELETE";
  public static final String EP_AFTER_VALIDATE_DELETE = "dbclasses.YFS_Node_Service_Pickup_Dow.AFTER_VALIDATE_DELETE";
  public static final String EP_BEFORE_SET_BEAN = "dbclasses.YFS_Node_Service_Pickup_Dow.BEFORE_SET_BEAN";
  public static final String EP_AFTER_SET_BEAN = "dbclasses.YFS_Node_Service_Pickup_Dow.AFTER_SET_BEAN";
  public static final String EP_BEFORE_GET_BEAN = "dbclasses.YFS_Node_Service_Pickup_Dow.BEFORE_GET_BEAN";
  public static final String EP_AFTER_GET_BEAN = "dbclasses.YFS_Node_Service_Pickup_Dow.AFTER_GET_BEAN";

  /**
   * XML attribute names of the 19 columns. They key the two group maps, drive setAttributes,
   * writeXML and getAttrForXMLName, and are the property names passed to firePropertyChange.
   */
  public static final String NODE_SERVICE_PICKUP_DOW_KEY = "NodeServicePickupDowKey";
  public static final String SHIPNODE_KEY = "ShipnodeKey";
  public static final String CARRIER_SERVICE_CODE = "CarrierServiceCode";
  public static final String EFFECTIVE_FROM_DATE = "EffectiveFromDate";
  public static final String EFFECTIVE_TO_DATE = "EffectiveToDate";
  public static final String SUNDAY_PICKUP_TIME = "SundayPickupTime";
  public static final String MONDAY_PICKUP_TIME = "MondayPickupTime";
  public static final String TUESDAY_PICKUP_TIME = "TuesdayPickupTime";
  public static final String WEDNESDAY_PICKUP_TIME = "WednesdayPickupTime";
  public static final String THURSDAY_PICKUP_TIME = "ThursdayPickupTime";
  public static final String FRIDAY_PICKUP_TIME = "FridayPickupTime";
  public static final String SATURDAY_PICKUP_TIME = "SaturdayPickupTime";
  public static final String CREATEUSERID = "CreateUserId";
  public static final String MODIFYUSERID = "ModifyUserId";
  public static final String CREATEPROGID = "CreateProgId";
  public static final String MODIFYPROGID = "ModifyProgId";
  public static final String CREATETS = "Createts";
  public static final String MODIFYTS = "Modifyts";
  public static final String LOCKID = "Lockid";

  public String getEntityMetaName()
  {
    return "Node_Service_Pickup_Dow";
  }

  public String getEntityClassName()
  {
    return "YFS_Node_Service_Pickup_Dow";
  }

  /**
   * Every persistence call below goes through this singleton home, which also performs the
   * deferred column load in loadRest.
   */
  public YFCEntityDBHome getDBHomeInstance()
  {
    return YFS_Node_Service_Pickup_DowDBHome.getInstance();
  }

  /**
   * One bit per column, indices 0 to 18 in declaration order: key, ship node key, carrier service
   * code, from date, to date, Sunday to Saturday times (5 to 11), the four user and program ids
   * (12 to 15), createts, modifyts and lockid (18). A set bit means the field already holds its
   * database or assigned value, so the getter does not call loadRest.
   */
  BitSet loadedFlags = new BitSet(19);

  public BitSet getLoadedFlags()
  {
    return loadedFlags;
  }
  /**
   * Changed bits with the same indices as loadedFlags. A setter sets one bit only when the new
   * value differs from the current one, and hasChanged reports whether any bit is set.
   */
  BitSet flags = new BitSet(19);

  /**
   * Sets or clears all 19 changed bits at once. After setFlags(false), hasChanged returns false
   * until a setter assigns a differing value.
   */
  public void setFlags(boolean value)
  {
    for (int i = 0; i < 19; i++)
    {
      if (value)
      {
        flags.set(i);
      } else
      {
        flags.clear(i);
      }

    }

  }

  /**
   * Marks every column loaded or unloaded in one pass. With true, getters on a persisted row stop
   * calling loadRest; with false, the next getter on such a row triggers loadRest again.
   */
  public void setLoadedFlags(boolean value)
  {
    for (int i = 0; i < 19; i++)
    {
      if (value)
      {
        loadedFlags.set(i);
      } else
      {
        loadedFlags.clear(i);
      }

    }

  }

  /**
   * Scans bits 0 to 18 and returns at the first set bit, so one modified column is enough for
   * true.
   */
  public boolean hasChanged()
  {
    for (int i = 0; i < 19; i++)
    {
      if (flags.get(i))
      {
        return true;
      }

    }

    return false;
  }

  /**
   * Creates an instance with no database context. Anything needing a context, such as lazy loading
   * of related entities, depends on one being set later.
   */
  public static YFS_Node_Service_Pickup_Dow newInstance()
  {
    return newInstance(null);
  }

  
  /**
   * The instance is built by reflection from an implementation class name, so the object returned
   * is that subclass rather than this base. Any failure while loading or constructing it, for
   * example a missing class or no public no-argument constructor, is rethrown wrapped in
   * YFCException.
   */
  public static YFS_Node_Service_Pickup_Dow newInstance(YFCDBContext ctx)
  {
    YFS_Node_Service_Pickup_Dow retVal = null;
    try
    {
      retVal = (YFS_Node_Service_Pickup_Dow) (Class.forName("com.pelmevel.ysc.customdb.YFS_Node_Service_Pickup_DowImpl").newInstance());
    }
    catch (Exception ex)
    {
      throw new YFCException(ex);
    }
    // Marking the record new makes every getter and setter skip loadRest, because a new object has
    // no database row to load from yet.
    retVal.setNewRecord(true);
    retVal.setDBContext(ctx);
    return retVal;
  }

  /**
   * Maps each XML attribute name to its group, either a group name string or the NULL_XML_GROUP
   * marker. The static block fills it with the marker for all 19 columns, and it is shared by all
   * instances.
   */
  private static Map attributeGroupMap = new HashMap();
  private static Map auditAttributeGroupMap = new HashMap();

  /**
   * Identity marker meaning the attribute belongs to the entity's own element rather than a named
   * group. It is an Object, so the instanceof String filters below skip it.
   */
  private static Object NULL_XML_GROUP = new Object();

  public static Map getAttributeGroupMap()
  {
    return attributeGroupMap;
  }

  /**
   * There are no extended columns, so this returns null rather than an empty map, and callers must
   * handle null.
   */
  public static Map getExtendAttributeGroupMap()
  {
    return null;
  }

  /**
   * Returns the live key set of the shared map, not a copy.
   */
  public static Set getXMLAttributeNames()
  {
    return attributeGroupMap.keySet();
  }

  public static Set getXMLExtendedAttributeNames()
  {
    return null;
  }

  public static Set getAuditXMLAttributeNames()
  {
    return auditAttributeGroupMap.keySet();
  }

  /**
   * For a known name such as MondayPickupTime, the map holds the marker, so the default element
   * name is returned. For an unknown name, get yields null, the marker does not equal null, and
   * the cast returns null.
   */
  public String getXMLGroup(String xmlName)
  {
    if (NULL_XML_GROUP.equals(attributeGroupMap.get(xmlName)))
    {
      return NODE_SERVICE_PICKUP_DOW_XMLNAME;
    } else
    {
      return (String) attributeGroupMap.get(xmlName);
    }

  }

  /**
   * A null group returns every attribute name and "Extn" returns the null extended set. Any other
   * name collects keys whose mapped value is that exact string. Because all 19 entries map to the
   * marker object, any other group name ends with an empty set and returns null.
   */
  public static Set getXMLAttributeNames(String xmlGroupName)
  {
    if (xmlGroupName == null)
    {
      return getXMLAttributeNames();
    }

    if (YFCCommon.equals("Extn", xmlGroupName))
    {
      return getXMLExtendedAttributeNames();
    }

    Set oSet = new HashSet();
    String key = null;
    Object o = null;
    for (Iterator i = attributeGroupMap.keySet().iterator(); i.hasNext();)
    {
      key = (String) i.next();
      o = attributeGroupMap.get(key);
      if (o instanceof String)
      {
        if (YFCCommon.equals(xmlGroupName, (String) o))
        {
          oSet.add(key);
        }
      }
    }

    // An empty result is reported as null, not an empty set, so callers cannot iterate it
    // unchecked.
    return (oSet.size() == 0) ? null : oSet;
  }

  /**
   * Entries mapped to the marker count as visible, and only string groups equal to NOT_SHOWN are
   * hidden. With the maps built below, all 19 names are returned.
   */
  public static Set getVisibleXMLAttributeNames()
  {
    Set oSet = new HashSet();
    String key = null;
    Object o = null;
    for (Iterator i = attributeGroupMap.keySet().iterator(); i.hasNext();)
    {
      key = (String) i.next();
      o = attributeGroupMap.get(key);
      if (o instanceof String)
      {
        if (!YFCCommon.equals("NOT_SHOWN", (String) o))
        {
          oSet.add(key);
        }
      } else
      {
        oSet.add(key);
      }
    }

    return (oSet.size() == 0) ? null : oSet;
  }

  public static Set getVisibleXMLExtendedAttributeNames()
  {
    return null;
  }

  /**
   * Primary key column, bit 0. equals and hashCode compare on it first when it is set.
   */
  protected String node_Service_Pickup_Dow_Key = null;

  /**
   * Shared getter pattern: a persisted row whose bit is clear calls loadRest, which fills the
   * remaining columns through the DB home, before the field is read. New records return the field
   * as is, null until assigned.
   */
  public String getNode_Service_Pickup_Dow_Key()
  {

    if (!isNewRecord() && (loadedFlags.get(0) == false))
    {
      loadRest();
    }
    return node_Service_Pickup_Dow_Key;
  }

  /**
   * Shared setter pattern: the lazy load runs first so the old value is the real stored one. Only
   * a differing value changes the field, sets both the changed and loaded bit and fires a property
   * change carrying old and new values. Assigning an equal value leaves hasChanged untouched.
   */
  public void setNode_Service_Pickup_Dow_Key(String aValue)
  {
    if (!isNewRecord() && (loadedFlags.get(0) == false))
    {
      loadRest();
    }
    if (!equals(node_Service_Pickup_Dow_Key, aValue))
    {
      String oldValue = node_Service_Pickup_Dow_Key;
      node_Service_Pickup_Dow_Key = aValue;
      flags.set(0);
      loadedFlags.set(0);
      // The event fires after both bits are set, so a listener that reads the entity sees the
      // column as loaded and changed.
      propertySupport.firePropertyChange(NODE_SERVICE_PICKUP_DOW_KEY, oldValue, this.node_Service_Pickup_Dow_Key);
    }
  }

  /**
   * Same lazy-load check and field as the key getter; the primary key is the single key column.
   */
  public String getPrimaryKey()
  {

    if (!isNewRecord() && (loadedFlags.get(0) == false))
    {
      loadRest();
    }
    return this.node_Service_Pickup_Dow_Key;
  }

  /**
   * The key is a single column, so there is no compound key and its type list is null as well.
   */
  public Object[] getCompoundPrimaryKey()
  {
    return null;
  }

  public String[] getCompoundPrimaryKeyType()
  {
    return null;
  }

  /**
   * Ship node key, bit 1. It is used by loadship_Node to find the related ship node, by the
   * fallback branch of equals, and as the first audit ID.
   */
  protected String shipnode_Key = null;

  public String getShipnode_Key()
  {

    if (!isNewRecord() && (loadedFlags.get(1) == false))
    {
      loadRest();
    }
    return shipnode_Key;
  }

  public void setShipnode_Key(String aValue)
  {
    if (!isNewRecord() && (loadedFlags.get(1) == false))
    {
      loadRest();
    }
    if (!equals(shipnode_Key, aValue))
    {
      String oldValue = shipnode_Key;
      shipnode_Key = aValue;
      flags.set(1);
      loadedFlags.set(1);
      propertySupport.firePropertyChange(SHIPNODE_KEY, oldValue, this.shipnode_Key);
    }
  }

  /**
   * Carrier service code, bit 2. It is the lookup value for loadcarrier_Service and part of the
   * fallback equality and the audit IDs.
   */
  protected String carrier_Service_Code = null;

  public String getCarrier_Service_Code()
  {

    if (!isNewRecord() && (loadedFlags.get(2) == false))
    {
      loadRest();
    }
    return carrier_Service_Code;
  }

  public void setCarrier_Service_Code(String aValue)
  {
    if (!isNewRecord() && (loadedFlags.get(2) == false))
    {
      loadRest();
    }
    if (!equals(carrier_Service_Code, aValue))
    {
      String oldValue = carrier_Service_Code;
      carrier_Service_Code = aValue;
      flags.set(2);
      loadedFlags.set(2);
      propertySupport.firePropertyChange(CARRIER_SERVICE_CODE, oldValue, this.carrier_Service_Code);
    }
  }

  /**
   * Start of the effective range, bit 3. writeXML leaves it out when null.
   */
  protected YDate effective_From_Date = null;

  public YDate getEffective_From_Date()
  {

    if (!isNewRecord() && (loadedFlags.get(3) == false))
    {
      loadRest();
    }
    return effective_From_Date;
  }

  public void setEffective_From_Date(YDate aValue)
  {
    if (!isNewRecord() && (loadedFlags.get(3) == false))
    {
      loadRest();
    }
    if (!equals(effective_From_Date, aValue))
    {
      YDate oldValue = effective_From_Date;
      effective_From_Date = aValue;
      flags.set(3);
      loadedFlags.set(3);
      propertySupport.firePropertyChange(EFFECTIVE_FROM_DATE, oldValue, this.effective_From_Date);
    }
  }

  /**
   * Adapter for YFCDate values. The null case is cast to YDate so the YDate overload is chosen;
   * calling with the uncast parameter would select this same method again and recurse.
   */
  public void setEffective_From_Date(YFCDate aValue)
  {
    if (aValue == null)
    {
      setEffective_From_Date((YDate) aValue);
    } else
    {
      // A non-null date is rebuilt from its millisecond time, so the stored YDate is a new object
      // separate from the caller's YFCDate.
      setEffective_From_Date(YDate.newDate(aValue.getTime()));
    }

  }

  /**
   * End of the effective range, bit 4, handled like the start date.
   */
  protected YDate effective_To_Date = null;

  public YDate getEffective_To_Date()
  {

    if (!isNewRecord() && (loadedFlags.get(4) == false))
    {
      loadRest();
    }
    return effective_To_Date;
  }

  public void setEffective_To_Date(YDate aValue)
  {
    if (!isNewRecord() && (loadedFlags.get(4) == false))
    {
      loadRest();
    }
    if (!equals(effective_To_Date, aValue))
    {
      YDate oldValue = effective_To_Date;
      effective_To_Date = aValue;
      flags.set(4);
      loadedFlags.set(4);
      propertySupport.firePropertyChange(EFFECTIVE_TO_DATE, oldValue, this.effective_To_Date);
    }
  }

  public void setEffective_To_Date(YFCDate aValue)
  {
    if (aValue == null)
    {
      setEffective_To_Date((YDate) aValue);
    } else
    {
      setEffective_To_Date(YDate.newDate(aValue.getTime()));
    }

  }

  /**
   * Weekday pickup times use bits 5 (Sunday) through 11 (Saturday), in the same order as the
   * constants. Each is a YTime, and writeXML omits it when null.
   */
  protected YTime sunday_Pickup_Time = null;

  public YTime getSunday_Pickup_Time()
  {

    if (!isNewRecord() && (loadedFlags.get(5) == false))
    {
      loadRest();
    }
    return sunday_Pickup_Time;
  }

  public void setSunday_Pickup_Time(YTime aValue)
  {
    if (!isNewRecord() && (loadedFlags.get(5) == false))
    {
      loadRest();
    }
    if (!equals(sunday_Pickup_Time, aValue))
    {
      YTime oldValue = sunday_Pickup_Time;
      sunday_Pickup_Time = aValue;
      flags.set(5);
      loadedFlags.set(5);
      propertySupport.firePropertyChange(SUNDAY_PICKUP_TIME, oldValue, this.sunday_Pickup_Time);
    }
  }

  protected YTime monday_Pickup_Time = null;

  public YTime getMonday_Pickup_Time()
  {

    if (!isNewRecord() && (loadedFlags.get(6) == false))
    {
      loadRest();
    }
    return monday_Pickup_Time;
  }

  public void setMonday_Pickup_Time(YTime aValue)
  {
    if (!isNewRecord() && (loadedFlags.get(6) == false))
    {
      loadRest();
    }
    if (!equals(monday_Pickup_Time, aValue))
    {
      YTime oldValue = monday_Pickup_Time;
      monday_Pickup_Time = aValue;
      flags.set(6);
      loadedFlags.set(6);
      propertySupport.firePropertyChange(MONDAY_PICKUP_TIME, oldValue, this.monday_Pickup_Time);
    }
  }

  protected YTime tuesday_Pickup_Time = null;

  public YTime getTuesday_Pickup_Time()
  {

    if (!isNewRecord() && (loadedFlags.get(7) == false))
    {
      loadRest();
    }
    return tuesday_Pickup_Time;
  }

  public void setTuesday_Pickup_Time(YTime aValue)
  {
    if (!isNewRecord() && (loadedFlags.get(7) == false))
    {
      loadRest();
    }
    if (!equals(tuesday_Pickup_Time, aValue))
    {
      YTime oldValue = tuesday_Pickup_Time;
      tuesday_Pickup_Time = aValue;
      flags.set(7);
      loadedFlags.set(7);
      propertySupport.firePropertyChange(TUESDAY_PICKUP_TIME, oldValue, this.tuesday_Pickup_Time);
    }
  }

  protected YTime wednesday_Pickup_Time = null;

  public YTime getWednesday_Pickup_Time()
  {

    if (!isNewRecord() && (loadedFlags.get(8) == false))
    {
      loadRest();
    }
    return wednesday_Pickup_Time;
  }

  public void setWednesday_Pickup_Time(YTime aValue)
  {
    if (!isNewRecord() && (loadedFlags.get(8) == false))
    {
      loadRest();
    }
    if (!equals(wednesday_Pickup_Time, aValue))
    {
      YTime oldValue = wednesday_Pickup_Time;
      wednesday_Pickup_Time = aValue;
      flags.set(8);
      loadedFlags.set(8);
      propertySupport.firePropertyChange(WEDNESDAY_PICKUP_TIME, oldValue, this.wednesday_Pickup_Time);
    }
  }

  protected YTime thursday_Pickup_Time = null;

  public YTime getThursday_Pickup_Time()
  {

    if (!isNewRecord() && (loadedFlags.get(9) == false))
    {
      loadRest();
    }
    return thursday_Pickup_Time;
  }

  public void setThursday_Pickup_Time(YTime aValue)
  {
    if (!isNewRecord() && (loadedFlags.get(9) == false))
    {
      loadRest();
    }
    if (!equals(thursday_Pickup_Time, aValue))
    {
      YTime oldValue = thursday_Pickup_Time;
      thursday_Pickup_Time = aValue;
      flags.set(9);
      loadedFlags.set(9);
      propertySupport.firePropertyChange(THURSDAY_PICKUP_TIME, oldValue, this.thursday_Pickup_Time);
    }
  }

  protected YTime friday_Pickup_Time = null;

  public YTime getFriday_Pickup_Time()
  {

    if (!isNewRecord() && (loadedFlags.get(10) == false))
    {
      loadRest();
    }
    return friday_Pickup_Time;
  }

  public void setFriday_Pickup_Time(YTime aValue)
  {
    if (!isNewRecord() && (loadedFlags.get(10) == false))
    {
      loadRest();
    }
    if (!equals(friday_Pickup_Time, aValue))
    {
      YTime oldValue = friday_Pickup_Time;
      friday_Pickup_Time = aValue;
      flags.set(10);
      loadedFlags.set(10);
      propertySupport.firePropertyChange(FRIDAY_PICKUP_TIME, oldValue, this.friday_Pickup_Time);
    }
  }

  protected YTime saturday_Pickup_Time = null;

  public YTime getSaturday_Pickup_Time()
  {

    if (!isNewRecord() && (loadedFlags.get(11) == false))
    {
      loadRest();
    }
    return saturday_Pickup_Time;
  }

  public void setSaturday_Pickup_Time(YTime aValue)
  {
    if (!isNewRecord() && (loadedFlags.get(11) == false))
    {
      loadRest();
    }
    if (!equals(saturday_Pickup_Time, aValue))
    {
      YTime oldValue = saturday_Pickup_Time;
      saturday_Pickup_Time = aValue;
      flags.set(11);
      loadedFlags.set(11);
      propertySupport.firePropertyChange(SATURDAY_PICKUP_TIME, oldValue, this.saturday_Pickup_Time);
    }
  }

  /**
   * The four user and program id strings use bits 12 to 15. internStrings interns them regardless
   * of length.
   */
  protected String createUserId = null;

  public String getCreateUserId()
  {

    if (!isNewRecord() && (loadedFlags.get(12) == false))
    {
      loadRest();
    }
    return createUserId;
  }

  public void setCreateUserId(String aValue)
  {
    if (!isNewRecord() && (loadedFlags.get(12) == false))
    {
      loadRest();
    }
    if (!equals(createUserId, aValue))
    {
      String oldValue = createUserId;
      createUserId = aValue;
      flags.set(12);
      loadedFlags.set(12);
      propertySupport.firePropertyChange(CREATEUSERID, oldValue, this.createUserId);
    }
  }

  protected String modifyUserId = null;

  public String getModifyUserId()
  {

    if (!isNewRecord() && (loadedFlags.get(13) == false))
    {
      loadRest();
    }
    return modifyUserId;
  }

  public void setModifyUserId(String aValue)
  {
    if (!isNewRecord() && (loadedFlags.get(13) == false))
    {
      loadRest();
    }
    if (!equals(modifyUserId, aValue))
    {
      String oldValue = modifyUserId;
      modifyUserId = aValue;
      flags.set(13);
      loadedFlags.set(13);
      propertySupport.firePropertyChange(MODIFYUSERID, oldValue, this.modifyUserId);
    }
  }

  protected String createProgId = null;

  public String getCreateProgId()
  {

    if (!isNewRecord() && (loadedFlags.get(14) == false))
    {
      loadRest();
    }
    return createProgId;
  }

  public void setCreateProgId(String aValue)
  {
    if (!isNewRecord() && (loadedFlags.get(14) == false))
    {
      loadRest();
    }
    if (!equals(createProgId, aValue))
    {
      String oldValue = createProgId;
      createProgId = aValue;
      flags.set(14);
      loadedFlags.set(14);
      propertySupport.firePropertyChange(CREATEPROGID, oldValue, this.createProgId);
    }
  }

  protected String modifyProgId = null;

  public String getModifyProgId()
  {

    if (!isNewRecord() && (loadedFlags.get(15) == false))
    {
      loadRest();
    }
    return modifyProgId;
  }

  public void setModifyProgId(String aValue)
  {
    if (!isNewRecord() && (loadedFlags.get(15) == false))
    {
      loadRest();
    }
    if (!equals(modifyProgId, aValue))
    {
      String oldValue = modifyProgId;
      modifyProgId = aValue;
      flags.set(15);
      loadedFlags.set(15);
      propertySupport.firePropertyChange(MODIFYPROGID, oldValue, this.modifyProgId);
    }
  }

  /**
   * Creation timestamp, bit 16. Unlike the date and time columns, writeXML includes it even when
   * null.
   */
  protected YTimestamp createts = null;

  public YTimestamp getCreatets()
  {

    if (!isNewRecord() && (loadedFlags.get(16) == false))
    {
      loadRest();
    }
    return createts;
  }

  public void setCreatets(YTimestamp aValue)
  {
    if (!isNewRecord() && (loadedFlags.get(16) == false))
    {
      loadRest();
    }
    if (!equals(createts, aValue))
    {
      YTimestamp oldValue = createts;
      createts = aValue;
      flags.set(16);
      loadedFlags.set(16);
      propertySupport.firePropertyChange(CREATETS, oldValue, this.createts);
    }
  }

  /**
   * Same null-cast trick as the date overloads, converting a YFCDate to a YTimestamp through its
   * millisecond time.
   */
  public void setCreatets(YFCDate aValue)
  {
    if (aValue == null)
    {
      setCreatets((YTimestamp) aValue);
    } else
    {
      setCreatets(YTimestamp.newTimestamp(aValue.getTime()));
    }

  }

  protected YTimestamp modifyts = null;

  public YTimestamp getModifyts()
  {

    if (!isNewRecord() && (loadedFlags.get(17) == false))
    {
      loadRest();
    }
    return modifyts;
  }

  public void setModifyts(YTimestamp aValue)
  {
    if (!isNewRecord() && (loadedFlags.get(17) == false))
    {
      loadRest();
    }
    if (!equals(modifyts, aValue))
    {
      YTimestamp oldValue = modifyts;
      modifyts = aValue;
      flags.set(17);
      loadedFlags.set(17);
      propertySupport.firePropertyChange(MODIFYTS, oldValue, this.modifyts);
    }
  }

  public void setModifyts(YFCDate aValue)
  {
    if (aValue == null)
    {
      setModifyts((YTimestamp) aValue);
    } else
    {
      setModifyts(YTimestamp.newTimestamp(aValue.getTime()));
    }

  }

  /**
   * Primitive lock counter, bit 18. It defaults to 0 rather than null, so a new record reports 0
   * until set.
   */
  protected long lockid = 0;

  public long getLockid()
  {

    if (!isNewRecord() && (loadedFlags.get(18) == false))
    {
      loadRest();
    }
    return lockid;
  }

  public void setLockid(long aValue)
  {
    if (!isNewRecord() && (loadedFlags.get(18) == false))
    {
      loadRest();
    }
    // The long values go through the inherited two-argument comparison. Setting the current value
    // again fires no event and sets no bit.
    if (!equals(lockid, aValue))
    {
      long oldValue = lockid;
      lockid = aValue;
      flags.set(18);
      loadedFlags.set(18);
      propertySupport.firePropertyChange(LOCKID, oldValue, this.lockid);
    }
  }

  /**
   * Announces a lock id change from the current field value to newValue without storing it or
   * touching any bit. The field itself is left as it was.
   */
  void fireLockIdChange(long newValue)
  {
    propertySupport.firePropertyChange(LOCKID, lockid, newValue);
  }

  /**
   * True once ship_Node has been looked up or assigned, even when the result was null. Changing
   * the ship node key does not clear it, so a cached node remains until setShip_Node is called
   * again.
   */
  boolean ship_NodeLoaded = false;
  protected YFS_Ship_Node ship_Node;

  public boolean isShip_NodeLoaded()
  {
    return ship_NodeLoaded;
  }

  /**
   * Loads the related ship node on first access only; after that the cached reference, possibly
   * null, is returned without a query.
   */
  public YFS_Ship_Node getShip_Node()
  {
    if (!ship_NodeLoaded)
    {
      loadship_Node();
    }
    return ship_Node;
  }

  /**
   * Assigning marks the relation as loaded, which also stops a later getShip_Node from querying.
   */
  public void setShip_Node(YFS_Ship_Node aValue)
  {
    ship_Node = aValue;
    ship_NodeLoaded = true;
  }

  /**
   * Looks up the ship node row by this entity's ship node key through a prepared statement. A void
   * key skips the query and caches null.
   */
  protected void loadship_Node()
  {
    // Reading the key through its getter may itself call loadRest on a persisted row before the
    // void check.
    if (YFCCommon.isVoid(getShipnode_Key()))
    {
      setShip_Node(null);
    } else
    {
      String whereClause = this.getShip_NodeWhereClausePS();
      // The key is passed as a typed bind value for the single placeholder in the where clause,
      // after fixDBStringForPS prepares it for prepared-statement use.
      Object[] arr =
      {
        new YFCAttrType(SHIPNODE_KEY, YFCEntityDBHome.fixDBStringForPS(getShipnode_Key()), "String")
      };
      setShip_Node((YFS_Ship_Node) (YFS_Ship_NodeDBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(), whereClause, false, false, null, arr)));
    }

  }

  /**
   * Builds " WHERE (YFS_SHIP_NODE.SHIPNODE_KEY = ? )" with one placeholder, which must line up
   * with the one-element bind array in loadship_Node.
   */
  protected String getShip_NodeWhereClausePS()
  {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append(" WHERE (");
    sbuf.append("YFS_SHIP_NODE.SHIPNODE_KEY = ? ");
    sbuf.append(')');
    return sbuf.toString();
  }

  /**
   * Same caching rule as the ship node: set after the first lookup or assignment, and not reset
   * when the carrier service code changes.
   */
  boolean carrier_ServiceLoaded = false;
  protected YFS_Carrier_Service carrier_Service;

  public boolean isCarrier_ServiceLoaded()
  {
    return carrier_ServiceLoaded;
  }

  public YFS_Carrier_Service getCarrier_Service()
  {
    if (!carrier_ServiceLoaded)
    {
      loadcarrier_Service();
    }
    return carrier_Service;
  }

  public void setCarrier_Service(YFS_Carrier_Service aValue)
  {
    carrier_Service = aValue;
    carrier_ServiceLoaded = true;
  }

  /**
   * Looks up the carrier service row by carrier service code with one bound value. A void code
   * caches null without querying.
   */
  protected void loadcarrier_Service()
  {
    if (YFCCommon.isVoid(getCarrier_Service_Code()))
    {
      setCarrier_Service(null);
    } else
    {
      String whereClause = this.getCarrier_ServiceWhereClausePS();
      Object[] arr =
      {
        new YFCAttrType(CARRIER_SERVICE_CODE, YFCEntityDBHome.fixDBStringForPS(getCarrier_Service_Code()), "String")
      };
      setCarrier_Service((YFS_Carrier_Service) (YFS_Carrier_ServiceDBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(), whereClause, false, false, null, arr)));
    }

  }

  /**
   * The single placeholder here matches the one YFCAttrType passed by loadcarrier_Service.
   */
  protected String getCarrier_ServiceWhereClausePS()
  {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append(" WHERE (");
    sbuf.append("YFS_CARRIER_SERVICE.CARRIER_SERVICE_CODE = ? ");
    sbuf.append(')');
    return sbuf.toString();
  }

  /**
   * No parent entity is named for data security, for any relationship name.
   */
  public YFCEntity getParentDataSecurityEntity(String relationshipName)
  {

    return null;

  }

  /**
   * The row locks itself: lock checks use this entity and its lockid rather than a parent.
   */
  public YFCEntity getLockingEntity()
  {

    return this;

  }

  /**
   * Copy of the ExtnDataElement child taken from the last element read. getXML re-emits it, and it
   * stays set when a later read has no such child.
   */
  private YFCElement aExtnDataElement = null;

  /**
   * A null element or a missing ExtnDataElement child leaves the previous copy in place.
   */
  private void readExtnDataElement(YFCElement element)
  {
    if (element == null)
    {
      return;
    }
    YFCElement extnElement = element.getChildElement("ExtnDataElement");
    if (extnElement != null)
    {
      // The child is imported into a fresh document so the stored element does not stay attached
      // to the caller's document.
      YFCDocument aDoc = YFCDocument.createDocument();
      YFCElement aElm = aDoc.importNode(extnElement, true);
      aExtnDataElement = aElm;
    }
  }

  private YFCElement getExtnDataElement()
  {

    return this.aExtnDataElement;
  }

  /**
   * Registers all 19 columns in both maps with the marker group at class load, before any instance
   * method reads them.
   */
  static
  {
    attributeGroupMap.put(NODE_SERVICE_PICKUP_DOW_KEY, NULL_XML_GROUP);
    attributeGroupMap.put(SHIPNODE_KEY, NULL_XML_GROUP);
    attributeGroupMap.put(CARRIER_SERVICE_CODE, NULL_XML_GROUP);
    attributeGroupMap.put(EFFECTIVE_FROM_DATE, NULL_XML_GROUP);
    attributeGroupMap.put(EFFECTIVE_TO_DATE, NULL_XML_GROUP);
    attributeGroupMap.put(SUNDAY_PICKUP_TIME, NULL_XML_GROUP);
    attributeGroupMap.put(MONDAY_PICKUP_TIME, NULL_XML_GROUP);
    attributeGroupMap.put(TUESDAY_PICKUP_TIME, NULL_XML_GROUP);
    attributeGroupMap.put(WEDNESDAY_PICKUP_TIME, NULL_XML_GROUP);
    attributeGroupMap.put(THURSDAY_PICKUP_TIME, NULL_XML_GROUP);
    attributeGroupMap.put(FRIDAY_PICKUP_TIME, NULL_XML_GROUP);
    attributeGroupMap.put(SATURDAY_PICKUP_TIME, NULL_XML_GROUP);
    attributeGroupMap.put(CREATEUSERID, NULL_XML_GROUP);
    attributeGroupMap.put(MODIFYUSERID, NULL_XML_GROUP);
    attributeGroupMap.put(CREATEPROGID, NULL_XML_GROUP);
    attributeGroupMap.put(MODIFYPROGID, NULL_XML_GROUP);
    attributeGroupMap.put(CREATETS, NULL_XML_GROUP);
    attributeGroupMap.put(MODIFYTS, NULL_XML_GROUP);
    attributeGroupMap.put(LOCKID, NULL_XML_GROUP);
    // The audit map lists the same 19 names, so every column is eligible for audit output in
    // getMyAudit.
    auditAttributeGroupMap.put(NODE_SERVICE_PICKUP_DOW_KEY, NULL_XML_GROUP);
    auditAttributeGroupMap.put(SHIPNODE_KEY, NULL_XML_GROUP);
    auditAttributeGroupMap.put(CARRIER_SERVICE_CODE, NULL_XML_GROUP);
    auditAttributeGroupMap.put(EFFECTIVE_FROM_DATE, NULL_XML_GROUP);
    auditAttributeGroupMap.put(EFFECTIVE_TO_DATE, NULL_XML_GROUP);
    auditAttributeGroupMap.put(SUNDAY_PICKUP_TIME, NULL_XML_GROUP);
    auditAttributeGroupMap.put(MONDAY_PICKUP_TIME, NULL_XML_GROUP);
    auditAttributeGroupMap.put(TUESDAY_PICKUP_TIME, NULL_XML_GROUP);
    auditAttributeGroupMap.put(WEDNESDAY_PICKUP_TIME, NULL_XML_GROUP);
    auditAttributeGroupMap.put(THURSDAY_PICKUP_TIME, NULL_XML_GROUP);
    auditAttributeGroupMap.put(FRIDAY_PICKUP_TIME, NULL_XML_GROUP);
    auditAttributeGroupMap.put(SATURDAY_PICKUP_TIME, NULL_XML_GROUP);
    auditAttributeGroupMap.put(CREATEUSERID, NULL_XML_GROUP);
    auditAttributeGroupMap.put(MODIFYUSERID, NULL_XML_GROUP);
    auditAttributeGroupMap.put(CREATEPROGID, NULL_XML_GROUP);
    auditAttributeGroupMap.put(MODIFYPROGID, NULL_XML_GROUP);
    auditAttributeGroupMap.put(CREATETS, NULL_XML_GROUP);
    auditAttributeGroupMap.put(MODIFYTS, NULL_XML_GROUP);
    auditAttributeGroupMap.put(LOCKID, NULL_XML_GROUP);
  }

  /**
   * Copies each attribute that is present on the element through the matching setter, so only
   * differing values mark changes; absent attributes leave fields untouched. Before and after
   * extension points wrap the whole pass. A null element fails at the first hasAttribute call.
   */
  public void setAttributes(YFCElement element)
  {
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_SET_ATTRIBUTES, this);

    if (element.hasAttribute(NODE_SERVICE_PICKUP_DOW_KEY))
    {

      String Node_Service_Pickup_Dow_KeyValue = element.getAttribute(NODE_SERVICE_PICKUP_DOW_KEY);
      // A null string read for a present attribute is replaced by a single space, so the column is
      // set to a blank rather than null. The same substitution applies to every string column
      // below.
      Node_Service_Pickup_Dow_KeyValue = (Node_Service_Pickup_Dow_KeyValue == null) ? " " : Node_Service_Pickup_Dow_KeyValue;
      setNode_Service_Pickup_Dow_Key(Node_Service_Pickup_Dow_KeyValue);
    }

    if (element.hasAttribute(SHIPNODE_KEY))
    {

      String Shipnode_KeyValue = element.getAttribute(SHIPNODE_KEY);
      Shipnode_KeyValue = (Shipnode_KeyValue == null) ? " " : Shipnode_KeyValue;
      setShipnode_Key(Shipnode_KeyValue);
    }

    if (element.hasAttribute(CARRIER_SERVICE_CODE))
    {

      String Carrier_Service_CodeValue = element.getAttribute(CARRIER_SERVICE_CODE);
      Carrier_Service_CodeValue = (Carrier_Service_CodeValue == null) ? " " : Carrier_Service_CodeValue;
      setCarrier_Service_Code(Carrier_Service_CodeValue);
    }

    if (element.hasAttribute(EFFECTIVE_FROM_DATE))
    {

      // Date, time, timestamp and long attributes are parsed by the element's typed readers and
      // passed through without the blank substitution.
      YDate Effective_From_DateValue = element.getYDateAttribute(EFFECTIVE_FROM_DATE);

      setEffective_From_Date(Effective_From_DateValue);
    }

    if (element.hasAttribute(EFFECTIVE_TO_DATE))
    {

      YDate Effective_To_DateValue = element.getYDateAttribute(EFFECTIVE_TO_DATE);

      setEffective_To_Date(Effective_To_DateValue);
    }

    if (element.hasAttribute(SUNDAY_PICKUP_TIME))
    {

      YTime Sunday_Pickup_TimeValue = element.getTimeAttribute(SUNDAY_PICKUP_TIME);

      setSunday_Pickup_Time(Sunday_Pickup_TimeValue);
    }

    if (element.hasAttribute(MONDAY_PICKUP_TIME))
    {

      YTime Monday_Pickup_TimeValue = element.getTimeAttribute(MONDAY_PICKUP_TIME);

      setMonday_Pickup_Time(Monday_Pickup_TimeValue);
    }

    if (element.hasAttribute(TUESDAY_PICKUP_TIME))
    {

      YTime Tuesday_Pickup_TimeValue = element.getTimeAttribute(TUESDAY_PICKUP_TIME);

      setTuesday_Pickup_Time(Tuesday_Pickup_TimeValue);
    }

    if (element.hasAttribute(WEDNESDAY_PICKUP_TIME))
    {

      YTime Wednesday_Pickup_TimeValue = element.getTimeAttribute(WEDNESDAY_PICKUP_TIME);

      setWednesday_Pickup_Time(Wednesday_Pickup_TimeValue);
    }

    if (element.hasAttribute(THURSDAY_PICKUP_TIME))
    {

      YTime Thursday_Pickup_TimeValue = element.getTimeAttribute(THURSDAY_PICKUP_TIME);

      setThursday_Pickup_Time(Thursday_Pickup_TimeValue);
    }

    if (element.hasAttribute(FRIDAY_PICKUP_TIME))
    {

      YTime Friday_Pickup_TimeValue = element.getTimeAttribute(FRIDAY_PICKUP_TIME);

      setFriday_Pickup_Time(Friday_Pickup_TimeValue);
    }

    if (element.hasAttribute(SATURDAY_PICKUP_TIME))
    {

      YTime Saturday_Pickup_TimeValue = element.getTimeAttribute(SATURDAY_PICKUP_TIME);

      setSaturday_Pickup_Time(Saturday_Pickup_TimeValue);
    }

    if (element.hasAttribute(CREATEUSERID))
    {

      String CreateUserIdValue = element.getAttribute(CREATEUSERID);
      CreateUserIdValue = (CreateUserIdValue == null) ? " " : CreateUserIdValue;
      setCreateUserId(CreateUserIdValue);
    }

    if (element.hasAttribute(MODIFYUSERID))
    {

      String ModifyUserIdValue = element.getAttribute(MODIFYUSERID);
      ModifyUserIdValue = (ModifyUserIdValue == null) ? " " : ModifyUserIdValue;
      setModifyUserId(ModifyUserIdValue);
    }

    if (element.hasAttribute(CREATEPROGID))
    {

      String CreateProgIdValue = element.getAttribute(CREATEPROGID);
      CreateProgIdValue = (CreateProgIdValue == null) ? " " : CreateProgIdValue;
      setCreateProgId(CreateProgIdValue);
    }

    if (element.hasAttribute(MODIFYPROGID))
    {

      String ModifyProgIdValue = element.getAttribute(MODIFYPROGID);
      ModifyProgIdValue = (ModifyProgIdValue == null) ? " " : ModifyProgIdValue;
      setModifyProgId(ModifyProgIdValue);
    }

    if (element.hasAttribute(CREATETS))
    {

      YTimestamp CreatetsValue = element.getYTimestampAttribute(CREATETS);

      setCreatets(CreatetsValue);
    }

    if (element.hasAttribute(MODIFYTS))
    {

      YTimestamp ModifytsValue = element.getYTimestampAttribute(MODIFYTS);

      setModifyts(ModifytsValue);
    }

    if (element.hasAttribute(LOCKID))
    {

      // The lock id comes in as a primitive long, so there is no null case to handle here.
      long LockidValue = element.getLongAttribute(LOCKID);

      setLockid(LockidValue);
    }

    // Besides columns, the element may carry Operation, stored as the DB action, and
    // ValidateDeleteCascade as a boolean.
    if (element.hasAttribute("Operation"))
    {
      this.setDBAction(element.getAttribute("Operation"));
    }
    if (element.hasAttribute("ValidateDeleteCascade"))
    {
      this.setValidateDeleteCascade(element.getBooleanAttribute("ValidateDeleteCascade"));
    }

    // The after extension runs once all setters have fired, so it sees the fully updated entity.
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_SET_ATTRIBUTES, this);
  }

  /**
   * There are no extended columns, so the element is ignored.
   */
  public void setExtendedAttributes(YFCElement element)
  {
  }

  /**
   * Copies every column from other through its getters, which may lazy-load other, and into this
   * through setters. Only values that differ mark changes and fire events.
   */
  public void copyFrom(YFS_Node_Service_Pickup_DowBase other)
  {

    // The context is taken only when other has one, so a context already set on this is kept when
    // other's is null.
    YFCDBContext ctx = other.getDBContext();
    if (ctx != null)
    {
      setDBContext(ctx);
    }

    String Node_Service_Pickup_Dow_KeyValue = other.getNode_Service_Pickup_Dow_Key();
    setNode_Service_Pickup_Dow_Key(Node_Service_Pickup_Dow_KeyValue);

    String Shipnode_KeyValue = other.getShipnode_Key();
    setShipnode_Key(Shipnode_KeyValue);

    String Carrier_Service_CodeValue = other.getCarrier_Service_Code();
    setCarrier_Service_Code(Carrier_Service_CodeValue);

    YDate Effective_From_DateValue = other.getEffective_From_Date();
    // Date, time and timestamp values are cloned so later changes to other's objects do not show
    // through here; strings and the long are shared or copied as values.
    setEffective_From_Date((YDate) ((Effective_From_DateValue == null) ? null : Effective_From_DateValue.clone()));

    YDate Effective_To_DateValue = other.getEffective_To_Date();
    setEffective_To_Date((YDate) ((Effective_To_DateValue == null) ? null : Effective_To_DateValue.clone()));

    YTime Sunday_Pickup_TimeValue = other.getSunday_Pickup_Time();
    setSunday_Pickup_Time((YTime) ((Sunday_Pickup_TimeValue == null) ? null : Sunday_Pickup_TimeValue.clone()));

    YTime Monday_Pickup_TimeValue = other.getMonday_Pickup_Time();
    setMonday_Pickup_Time((YTime) ((Monday_Pickup_TimeValue == null) ? null : Monday_Pickup_TimeValue.clone()));

    YTime Tuesday_Pickup_TimeValue = other.getTuesday_Pickup_Time();
    setTuesday_Pickup_Time((YTime) ((Tuesday_Pickup_TimeValue == null) ? null : Tuesday_Pickup_TimeValue.clone()));

    YTime Wednesday_Pickup_TimeValue = other.getWednesday_Pickup_Time();
    setWednesday_Pickup_Time((YTime) ((Wednesday_Pickup_TimeValue == null) ? null : Wednesday_Pickup_TimeValue.clone()));

    YTime Thursday_Pickup_TimeValue = other.getThursday_Pickup_Time();
    setThursday_Pickup_Time((YTime) ((Thursday_Pickup_TimeValue == null) ? null : Thursday_Pickup_TimeValue.clone()));

    YTime Friday_Pickup_TimeValue = other.getFriday_Pickup_Time();
    setFriday_Pickup_Time((YTime) ((Friday_Pickup_TimeValue == null) ? null : Friday_Pickup_TimeValue.clone()));

    YTime Saturday_Pickup_TimeValue = other.getSaturday_Pickup_Time();
    setSaturday_Pickup_Time((YTime) ((Saturday_Pickup_TimeValue == null) ? null : Saturday_Pickup_TimeValue.clone()));

    String CreateUserIdValue = other.getCreateUserId();
    setCreateUserId(CreateUserIdValue);

    String ModifyUserIdValue = other.getModifyUserId();
    setModifyUserId(ModifyUserIdValue);

    String CreateProgIdValue = other.getCreateProgId();
    setCreateProgId(CreateProgIdValue);

    String ModifyProgIdValue = other.getModifyProgId();
    setModifyProgId(ModifyProgIdValue);

    YTimestamp CreatetsValue = other.getCreatets();
    setCreatets((YTimestamp) ((CreatetsValue == null) ? null : CreatetsValue.clone()));

    YTimestamp ModifytsValue = other.getModifyts();
    setModifyts((YTimestamp) ((ModifytsValue == null) ? null : ModifytsValue.clone()));

    long LockidValue = other.getLockid();
    setLockid(LockidValue);
  }

  /**
   * Two rows are equal by primary key when both keys are set. Otherwise they are compared on the
   * four identifying columns, provided each side has at least one of them set. When neither branch
   * applies, for example two new rows with nothing assigned, the result is false, so such an
   * object is not equal even to itself.
   */
  @Override
  public boolean equals(Object o)
  {
    if ((o == null) || !(o instanceof YFS_Node_Service_Pickup_DowBase))
    {
      return false;
    }
    YFS_Node_Service_Pickup_DowBase other = (YFS_Node_Service_Pickup_DowBase) o;
    // Key reads go through the getters, so comparing a persisted row may call loadRest on either
    // side.
    if ((this.getNode_Service_Pickup_Dow_Key() != null) && (other.getNode_Service_Pickup_Dow_Key() != null))
    {
      return equals(this.getNode_Service_Pickup_Dow_Key(), other.getNode_Service_Pickup_Dow_Key());
    } else if (((this.getShipnode_Key() != null) || (this.getCarrier_Service_Code() != null) || (this.getEffective_From_Date() != null)
        || (this.getEffective_To_Date() != null)) && ((other.getShipnode_Key() != null) || (other.getCarrier_Service_Code() != null)
            || (other.getEffective_From_Date() != null) || (other.getEffective_To_Date() != null)))
    {
      // Example: two unsaved rows with the same ship node key and carrier code and both dates null
      // compare equal, because all four comparisons, including null against null, must pass.
      return equals(this.getShipnode_Key(), other.getShipnode_Key()) && equals(this.getCarrier_Service_Code(), other.getCarrier_Service_Code())
          && equals(this.getEffective_From_Date(), other.getEffective_From_Date()) && equals(this.getEffective_To_Date(), other.getEffective_To_Date());
    } else
    {
      return false;
    }
  }

  /**
   * Builds a temporary entity in the same context from the element through setAttributes, which
   * fires its extension points, and then compares it with the rules of equals.
   */
  public boolean equals(YFCElement element)
  {
    YFS_Node_Service_Pickup_Dow other = YFS_Node_Service_Pickup_Dow.newInstance(getDBContext());
    other.setAttributes(element);
    return equals(other);
  }

  /**
   * Hashes the primary key when present. Otherwise it falls back to the inherited identity-based
   * hash, so rows that equals matches on the four identifying columns can still hash differently.
   */
  @Override
  public int hashCode()
  {
    if (this.getNode_Service_Pickup_Dow_Key() != null)
    {
      return this.getNode_Service_Pickup_Dow_Key().hashCode();
    } else
    {
      return super.hashCode();
    }

  }

  /**
   * Uses the default element name, so the output element is named
   * NodeCarrierServicePickupSchedule.
   */
  public YFCElement getXML(YFCDocument doc, YFCElement template)
  {
    return getXML(doc, template, NODE_SERVICE_PICKUP_DOW_XMLNAME);
  }

  /**
   * Builds the element, fills its attributes from the template, then appends related entity
   * elements for ShipNode and CarrierService template children. Extension points may inspect it
   * before and replace it after.
   */
  public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName)
  {

    YFCEPGetXMLContent epdata = null;
    // The content object is built only when a before extension is registered, and the after step
    // reuses it or creates its own.
    if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_GET_XML))
    {
      epdata = new YFCEPGetXMLContent(this, doc, template);
      YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_GET_XML, epdata);

    }

    YFCElement retVal = doc.createElement(elementName);
    getMyXML(retVal, template);
    if (template != null)
    {
      YFCElement tmpNode = null;
      String tagName = null;
      // Child templates other than ShipNode and CarrierService are ignored. Each recognised child
      // may query the related row through the lazy getters.
      Iterator i = template.getChildren();
      while (i.hasNext())
      {
        tmpNode = (YFCElement) i.next();
        tagName = tmpNode.getTagName();
        if ("ShipNode".equals(tagName))
        {
          getShipNodeXML(retVal, tmpNode);
        } else if ("CarrierService".equals(tagName))
        {
          getCarrierServiceXML(retVal, tmpNode);
        }

      }

    }
    // The stored extension element is emitted when no template is given, or when the template asks
    // for it with an ExtnDataElement child.
    if ((getExtnDataElement() != null) && ((template == null) || (template.getChildElement("ExtnDataElement") != null)))
    {
      retVal.importNode(getExtnDataElement());
    }

    if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_GET_XML))
    {
      if (epdata == null)
      {
        epdata = new YFCEPGetXMLContent(this, doc, template);
      }
      epdata.retVal = retVal;
      YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_GET_XML, epdata);
      // The after extension can swap the returned element by assigning epdata.retVal; whatever it
      // leaves there is what the caller gets.
      retVal = (YFCElement) epdata.retVal;

    }

    return retVal;

  }

  /**
   * Writes every column with no template; unloaded columns are fetched through the getters, which
   * may call loadRest.
   */
  public YFCElement basicGetXML(YFCDocument doc)
  {

    YFCElement retVal = doc.createElement(NODE_SERVICE_PICKUP_DOW_XMLNAME);
    writeXML(retVal, null, null, true);
    return retVal;
  }

  /**
   * Writes only columns whose loaded bit is set, so no database load is triggered and missing
   * columns are simply absent.
   */
  public YFCElement basicGetLoadedXML(YFCDocument doc)
  {

    YFCElement retVal = doc.createElement(NODE_SERVICE_PICKUP_DOW_XMLNAME);
    writeXML(retVal, null, null, false);
    return retVal;
  }

  /**
   * Writes this entity's own attributes, filtered by the template and including unloaded columns.
   */
  protected void getMyXML(YFCElement retVal, YFCElement template)
  {

    this.writeXML(retVal, null, template, true);
    if (template != null)
    {
      YFCElement tmpNode = null;
      String tagName = null;
      Iterator i = template.getChildren();
      while (i.hasNext())
      {
        tmpNode = (YFCElement) i.next();
        tagName = tmpNode.getTagName();
      }

    }

  }

  /**
   * Appends nothing when there is no related ship node. Otherwise the node renders itself under
   * the child template into the same document.
   */
  protected void getShipNodeXML(YFCElement retVal, YFCElement template)
  {
    if (getShip_Node() == null)
    {
      return;
    }
    YFCElement child = getShip_Node().getXML(retVal.getOwnerDocument(), template, "ShipNode");
    retVal.appendChild(child);
  }
  /**
   * Same as the ship node case, under a CarrierService element.
   */
  protected void getCarrierServiceXML(YFCElement retVal, YFCElement template)
  {
    if (getCarrier_Service() == null)
    {
      return;
    }
    YFCElement child = getCarrier_Service().getXML(retVal.getOwnerDocument(), template, "CarrierService");
    retVal.appendChild(child);
  }

  /**
   * A column is written when the template is null or has no attributes, or when the template names
   * it, and it is also loaded or allowUnloaded is true. Example: a template with only ShipnodeKey
   * and Lockid writes just those two.
   */
  private void writeXML(YFCElement aElement, String groupName, YFCElement template, boolean allowUnloaded)
  {
    YFCElement element = aElement;
    Map amap = null;
    boolean includeAll = false;
    amap = (template == null) ? null : template.getAttributes();
    // An empty attribute map counts the same as no template, so a bare template element yields
    // every column.
    if ((amap == null) || (amap.size() == 0))
    {
      includeAll = true;
    }
    if (groupName == null)
    {

      // Key, id, audit and lockid columns are written even when their value is null; only the date
      // and time columns add a non-null check.
      if ((includeAll || template.hasAttribute(NODE_SERVICE_PICKUP_DOW_KEY)) && (allowUnloaded || loadedFlags.get(0)))
      {
          element.setAttribute(NODE_SERVICE_PICKUP_DOW_KEY, this.getNode_Service_Pickup_Dow_Key());
      }

      if ((includeAll || template.hasAttribute(SHIPNODE_KEY)) && (allowUnloaded || loadedFlags.get(1)))
      {
          element.setAttribute(SHIPNODE_KEY, this.getShipnode_Key());
      }

      if ((includeAll || template.hasAttribute(CARRIER_SERVICE_CODE)) && (allowUnloaded || loadedFlags.get(2)))
      {
          element.setAttribute(CARRIER_SERVICE_CODE, this.getCarrier_Service_Code());
      }

      // Dates and times are written only when non-null. The getter runs in that check before the
      // loaded-bit test, so it may lazy-load even when allowUnloaded is false.
      if ((includeAll || template.hasAttribute(EFFECTIVE_FROM_DATE)) && (null != getEffective_From_Date()) && (allowUnloaded || loadedFlags.get(3)))
      {
          element.setAttribute(EFFECTIVE_FROM_DATE, this.getEffective_From_Date());
      }

      if ((includeAll || template.hasAttribute(EFFECTIVE_TO_DATE)) && (null != getEffective_To_Date()) && (allowUnloaded || loadedFlags.get(4)))
      {
          element.setAttribute(EFFECTIVE_TO_DATE, this.getEffective_To_Date());
      }

      if ((includeAll || template.hasAttribute(SUNDAY_PICKUP_TIME)) && (null != getSunday_Pickup_Time()) && (allowUnloaded || loadedFlags.get(5)))
      {
          element.setAttribute(SUNDAY_PICKUP_TIME, this.getSunday_Pickup_Time());
      }

      if ((includeAll || template.hasAttribute(MONDAY_PICKUP_TIME)) && (null != getMonday_Pickup_Time()) && (allowUnloaded || loadedFlags.get(6)))
      {
          element.setAttribute(MONDAY_PICKUP_TIME, this.getMonday_Pickup_Time());
      }

      if ((includeAll || template.hasAttribute(TUESDAY_PICKUP_TIME)) && (null != getTuesday_Pickup_Time()) && (allowUnloaded || loadedFlags.get(7)))
      {
          element.setAttribute(TUESDAY_PICKUP_TIME, this.getTuesday_Pickup_Time());
      }

      if ((includeAll || template.hasAttribute(WEDNESDAY_PICKUP_TIME)) && (null != getWednesday_Pickup_Time()) && (allowUnloaded || loadedFlags.get(8)))
      {
          element.setAttribute(WEDNESDAY_PICKUP_TIME, this.getWednesday_Pickup_Time());
      }

      if ((includeAll || template.hasAttribute(THURSDAY_PICKUP_TIME)) && (null != getThursday_Pickup_Time()) && (allowUnloaded || loadedFlags.get(9)))
      {
          element.setAttribute(THURSDAY_PICKUP_TIME, this.getThursday_Pickup_Time());
      }

      if ((includeAll || template.hasAttribute(FRIDAY_PICKUP_TIME)) && (null != getFriday_Pickup_Time()) && (allowUnloaded || loadedFlags.get(10)))
      {
          element.setAttribute(FRIDAY_PICKUP_TIME, this.getFriday_Pickup_Time());
      }

      if ((includeAll || template.hasAttribute(SATURDAY_PICKUP_TIME)) && (null != getSaturday_Pickup_Time()) && (allowUnloaded || loadedFlags.get(11)))
      {
          element.setAttribute(SATURDAY_PICKUP_TIME, this.getSaturday_Pickup_Time());
      }

      if ((includeAll || template.hasAttribute(CREATEUSERID)) && (allowUnloaded || loadedFlags.get(12)))
      {
          element.setAttribute(CREATEUSERID, this.getCreateUserId());
      }

      if ((includeAll || template.hasAttribute(MODIFYUSERID)) && (allowUnloaded || loadedFlags.get(13)))
      {
          element.setAttribute(MODIFYUSERID, this.getModifyUserId());
      }

      if ((includeAll || template.hasAttribute(CREATEPROGID)) && (allowUnloaded || loadedFlags.get(14)))
      {
          element.setAttribute(CREATEPROGID, this.getCreateProgId());
      }

      if ((includeAll || template.hasAttribute(MODIFYPROGID)) && (allowUnloaded || loadedFlags.get(15)))
      {
          element.setAttribute(MODIFYPROGID, this.getModifyProgId());
      }

      if ((includeAll || template.hasAttribute(CREATETS)) && (allowUnloaded || loadedFlags.get(16)))
      {
          element.setAttribute(CREATETS, this.getCreatets());
      }

      if ((includeAll || template.hasAttribute(MODIFYTS)) && (allowUnloaded || loadedFlags.get(17)))
      {
          element.setAttribute(MODIFYTS, this.getModifyts());
      }

      if ((includeAll || template.hasAttribute(LOCKID)) && (allowUnloaded || loadedFlags.get(18)))
      {
          element.setAttribute(LOCKID, this.getLockid());
      }

    } else
    {
      YFCElement el = element.getOwnerDocument().createElement(groupName);
      element.appendChild(el);
      element = el;
    }

  }

  /**
   * Snapshots the current state with clone, then applies the element to this object, including
   * related ship node, carrier service and extension data. The snapshot is returned as the old
   * value, and this object holds the new one.
   */
  final public YFS_Node_Service_Pickup_DowBase basicReadXML(YFCElement element)
  {
    // The clone must be taken before setAttributes, or the snapshot would already contain the new
    // values.
    YFS_Node_Service_Pickup_DowBase retVal = (YFS_Node_Service_Pickup_DowBase) this.clone();
    setAttributes(element);
    readShipNodeXML(element, retVal);
    readCarrierServiceXML(element, retVal);
    readExtnDataElement(element);
    return retVal;
  }

  /**
   * The after extension receives both this updated entity and the pre-read snapshot, which is also
   * what the caller gets back.
   */
  public YFS_Node_Service_Pickup_Dow readXML(YFCElement element)
  {
    if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_READ_XML))
    {
      YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this, element, null);
      YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_READ_XML, epdata);
    }

    YFS_Node_Service_Pickup_Dow oldVal = (YFS_Node_Service_Pickup_Dow) this.basicReadXML(element);
    if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_READ_XML))
    {
      YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this, element, oldVal);
      YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_READ_XML, epdata);
    }
    return oldVal;
  }

  /**
   * Does nothing; being final, it cannot be overridden.
   */
  final public void customReadXML(YFCElement element)
  {

  }

  /**
   * Applies a ShipNode child element to the related node, if present. Without a current node, a
   * fresh one is created in this context and read from the element. With one, it is updated in
   * place, and its own old-value snapshot is placed in retVal, so the returned copy still points
   * at the old node state.
   */
  protected void readShipNodeXML(YFCElement element, YFS_Node_Service_Pickup_DowBase retVal)
  {
    YFCElement ShipNodeElement = element.getChildElement("ShipNode");
    if (ShipNodeElement != null)
    {
      // The getter may query the database to find the current related node before deciding between
      // create and update.
      YFS_Ship_Node ship_Node = getShip_Node();
      YFS_Ship_Node newShip_Node = null;
      if (ship_Node == null)
      {
        newShip_Node = YFS_Ship_Node.newInstance(getDBContext());
        newShip_Node.readXML(ShipNodeElement);
      } else
      {
        YFS_Ship_Node temp = ship_Node.readXML(ShipNodeElement);
        newShip_Node = ship_Node;
        retVal.ship_NodeLoaded = true;
        retVal.ship_Node = temp;
      }
      // In both branches the resulting node is cached here and marked loaded, so no later lookup
      // replaces it.
      setShip_Node(newShip_Node);
    }
  }
  /**
   * Same create-or-update handling as readShipNodeXML, for a CarrierService child element.
   */
  protected void readCarrierServiceXML(YFCElement element, YFS_Node_Service_Pickup_DowBase retVal)
  {
    YFCElement CarrierServiceElement = element.getChildElement("CarrierService");
    if (CarrierServiceElement != null)
    {
      YFS_Carrier_Service carrier_Service = getCarrier_Service();
      YFS_Carrier_Service newCarrier_Service = null;
      if (carrier_Service == null)
      {
        newCarrier_Service = YFS_Carrier_Service.newInstance(getDBContext());
        newCarrier_Service.readXML(CarrierServiceElement);
      } else
      {
        YFS_Carrier_Service temp = carrier_Service.readXML(CarrierServiceElement);
        newCarrier_Service = carrier_Service;
        retVal.carrier_ServiceLoaded = true;
        retVal.carrier_Service = temp;
      }
      setCarrier_Service(newCarrier_Service);
    }
  }

  /**
   * Generic read by XML attribute name through the lazy getters. An unknown name returns null, the
   * same as a column holding null.
   */
  public Object getAttrForXMLName(String attrName)
  {
    if (NODE_SERVICE_PICKUP_DOW_KEY.equals(attrName))
    {
      return getNode_Service_Pickup_Dow_Key();
    }
    if (SHIPNODE_KEY.equals(attrName))
    {
      return getShipnode_Key();
    }
    if (CARRIER_SERVICE_CODE.equals(attrName))
    {
      return getCarrier_Service_Code();
    }
    if (EFFECTIVE_FROM_DATE.equals(attrName))
    {
      return getEffective_From_Date();
    }
    if (EFFECTIVE_TO_DATE.equals(attrName))
    {
      return getEffective_To_Date();
    }
    if (SUNDAY_PICKUP_TIME.equals(attrName))
    {
      return getSunday_Pickup_Time();
    }
    if (MONDAY_PICKUP_TIME.equals(attrName))
    {
      return getMonday_Pickup_Time();
    }
    if (TUESDAY_PICKUP_TIME.equals(attrName))
    {
      return getTuesday_Pickup_Time();
    }
    if (WEDNESDAY_PICKUP_TIME.equals(attrName))
    {
      return getWednesday_Pickup_Time();
    }
    if (THURSDAY_PICKUP_TIME.equals(attrName))
    {
      return getThursday_Pickup_Time();
    }
    if (FRIDAY_PICKUP_TIME.equals(attrName))
    {
      return getFriday_Pickup_Time();
    }
    if (SATURDAY_PICKUP_TIME.equals(attrName))
    {
      return getSaturday_Pickup_Time();
    }
    if (CREATEUSERID.equals(attrName))
    {
      return getCreateUserId();
    }
    if (MODIFYUSERID.equals(attrName))
    {
      return getModifyUserId();
    }
    if (CREATEPROGID.equals(attrName))
    {
      return getCreateProgId();
    }
    if (MODIFYPROGID.equals(attrName))
    {
      return getModifyProgId();
    }
    if (CREATETS.equals(attrName))
    {
      return getCreatets();
    }
    if (MODIFYTS.equals(attrName))
    {
      return getModifyts();
    }
    if (LOCKID.equals(attrName))
    {
      // The long lock id is returned autoboxed as a Long.
      return getLockid();
    }
    return null;
  }

  /**
   * Generic write by XML attribute name through the regular setters, so change bits and events
   * behave as in direct calls. An unknown name is ignored.
   */
  public void setAttrForXMLName(String attrName, Object o)
  {
    if (NODE_SERVICE_PICKUP_DOW_KEY.equals(attrName))
    {
      // Values are cast to the column type, so a wrong type, for example a String for a date
      // column, throws ClassCastException.
      setNode_Service_Pickup_Dow_Key((String) o);
      return;
    }
    if (SHIPNODE_KEY.equals(attrName))
    {
      setShipnode_Key((String) o);
      return;
    }
    if (CARRIER_SERVICE_CODE.equals(attrName))
    {
      setCarrier_Service_Code((String) o);
      return;
    }
    if (EFFECTIVE_FROM_DATE.equals(attrName))
    {
      setEffective_From_Date((YDate) o);
      return;
    }
    if (EFFECTIVE_TO_DATE.equals(attrName))
    {
      setEffective_To_Date((YDate) o);
      return;
    }
    if (SUNDAY_PICKUP_TIME.equals(attrName))
    {
      setSunday_Pickup_Time((YTime) o);
      return;
    }
    if (MONDAY_PICKUP_TIME.equals(attrName))
    {
      setMonday_Pickup_Time((YTime) o);
      return;
    }
    if (TUESDAY_PICKUP_TIME.equals(attrName))
    {
      setTuesday_Pickup_Time((YTime) o);
      return;
    }
    if (WEDNESDAY_PICKUP_TIME.equals(attrName))
    {
      setWednesday_Pickup_Time((YTime) o);
      return;
    }
    if (THURSDAY_PICKUP_TIME.equals(attrName))
    {
      setThursday_Pickup_Time((YTime) o);
      return;
    }
    if (FRIDAY_PICKUP_TIME.equals(attrName))
    {
      setFriday_Pickup_Time((YTime) o);
      return;
    }
    if (SATURDAY_PICKUP_TIME.equals(attrName))
    {
      setSaturday_Pickup_Time((YTime) o);
      return;
    }
    if (CREATEUSERID.equals(attrName))
    {
      setCreateUserId((String) o);
      return;
    }
    if (MODIFYUSERID.equals(attrName))
    {
      setModifyUserId((String) o);
      return;
    }
    if (CREATEPROGID.equals(attrName))
    {
      setCreateProgId((String) o);
      return;
    }
    if (MODIFYPROGID.equals(attrName))
    {
      setModifyProgId((String) o);
      return;
    }
    if (CREATETS.equals(attrName))
    {
      setCreatets((YTimestamp) o);
      return;
    }
    if (MODIFYTS.equals(attrName))
    {
      setModifyts((YTimestamp) o);
      return;
    }
    // Only a Long value sets the lock id; any other type, including null, is silently ignored.
    if (LOCKID.equals(attrName))
    {
      if (o instanceof Long)
      {
        setLockid(((Long) o).longValue());
        return;
      }
    }
  }

  
 /**
  * Maps each XML attribute name to its Java type, with the lock id reported as Long. getMyAudit
  * renders these as DataType strings, and unknown names return null.
  */
 public static Class getAttributeType(String attrName)
 {
   if (NODE_SERVICE_PICKUP_DOW_KEY.equals(attrName))
   {
     return String.class;
   }
   if (SHIPNODE_KEY.equals(attrName))
   {
     return String.class;
   }
   if (CARRIER_SERVICE_CODE.equals(attrName))
   {
     return String.class;
   }
   if (EFFECTIVE_FROM_DATE.equals(attrName))
   {
     return YDate.class;
   }
   if (EFFECTIVE_TO_DATE.equals(attrName))
   {
     return YDate.class;
   }
   if (SUNDAY_PICKUP_TIME.equals(attrName))
   {
     return YTime.class;
   }
   if (MONDAY_PICKUP_TIME.equals(attrName))
   {
     return YTime.class;
   }
   if (TUESDAY_PICKUP_TIME.equals(attrName))
   {
     return YTime.class;
   }
   if (WEDNESDAY_PICKUP_TIME.equals(attrName))
   {
     return YTime.class;
   }
   if (THURSDAY_PICKUP_TIME.equals(attrName))
   {
     return YTime.class;
   }
   if (FRIDAY_PICKUP_TIME.equals(attrName))
   {
     return YTime.class;
   }
   if (SATURDAY_PICKUP_TIME.equals(attrName))
   {
     return YTime.class;
   }
   if (CREATEUSERID.equals(attrName))
   {
     return String.class;
   }
   if (MODIFYUSERID.equals(attrName))
   {
     return String.class;
   }
   if (CREATEPROGID.equals(attrName))
   {
     return String.class;
   }
   if (MODIFYPROGID.equals(attrName))
   {
     return String.class;
   }
   if (CREATETS.equals(attrName))
   {
     return YTimestamp.class;
   }
   if (MODIFYTS.equals(attrName))
   {
     return YTimestamp.class;
   }
   if (LOCKID.equals(attrName))
   {
     return Long.class;
   }
   return null;
 }

  /**
   * No filtering is applied; the given object is returned unchanged.
   */
  public YFS_Node_Service_Pickup_Dow applyRecordFilter(YFCDBContext yfcdbcontext, YFS_Node_Service_Pickup_Dow anObject)
  {
    return anObject;
  }

  /**
   * super.clone copies every field, including the related entity references, which stay shared.
   * cloneFields then gives the copy its own bit sets and date, time and timestamp objects.
   */
  @Override
  public Object clone()
  {
    try
    {
      YFS_Node_Service_Pickup_DowBase obj = (YFS_Node_Service_Pickup_DowBase) super.clone();
      cloneFields(obj);
      return obj;
    }
    catch (CloneNotSupportedException ex)
    {
      // Returns null if the superclass refuses to clone, so callers such as basicReadXML get a
      // null snapshot in that case.
      return null;
    }
  }

  /**
   * Builds a plain base-class object, not the implementation subclass, carrying the new-record
   * state, context and column values. Related entities are not copied, so the copy looks them up
   * again when asked.
   */
  public final YFS_Node_Service_Pickup_DowBase getBaseCopy()
  {
    YFS_Node_Service_Pickup_DowBase obj = new YFS_Node_Service_Pickup_DowBase();
    obj.setNewRecord(isNewRecord());
    obj.setDBContext(getDBContext());
    cloneFields(obj);
    return obj;
  }

  /**
   * The bit sets are cloned so that changing or loading a column on one copy does not affect the
   * other. Immutable strings and the primitive lock id are shared.
   */
  private final void cloneFields(YFS_Node_Service_Pickup_DowBase obj)
  {
    obj.flags = (BitSet) flags.clone();
    obj.loadedFlags = (BitSet) loadedFlags.clone();
    obj.node_Service_Pickup_Dow_Key = node_Service_Pickup_Dow_Key;
    obj.shipnode_Key = shipnode_Key;
    obj.carrier_Service_Code = carrier_Service_Code;
    obj.effective_From_Date = (effective_From_Date == null) ? null : (YDate) effective_From_Date.clone();
    obj.effective_To_Date = (effective_To_Date == null) ? null : (YDate) effective_To_Date.clone();
    obj.sunday_Pickup_Time = (sunday_Pickup_Time == null) ? null : (YTime) sunday_Pickup_Time.clone();
    obj.monday_Pickup_Time = (monday_Pickup_Time == null) ? null : (YTime) monday_Pickup_Time.clone();
    obj.tuesday_Pickup_Time = (tuesday_Pickup_Time == null) ? null : (YTime) tuesday_Pickup_Time.clone();
    obj.wednesday_Pickup_Time = (wednesday_Pickup_Time == null) ? null : (YTime) wednesday_Pickup_Time.clone();
    obj.thursday_Pickup_Time = (thursday_Pickup_Time == null) ? null : (YTime) thursday_Pickup_Time.clone();
    obj.friday_Pickup_Time = (friday_Pickup_Time == null) ? null : (YTime) friday_Pickup_Time.clone();
    obj.saturday_Pickup_Time = (saturday_Pickup_Time == null) ? null : (YTime) saturday_Pickup_Time.clone();
    obj.createUserId = createUserId;
    obj.modifyUserId = modifyUserId;
    obj.createProgId = createProgId;
    obj.modifyProgId = modifyProgId;
    obj.createts = (createts == null) ? null : (YTimestamp) createts.clone();
    obj.modifyts = (modifyts == null) ? null : (YTimestamp) modifyts.clone();
    obj.lockid = lockid;
  }

  /**
   * Extension points run before and after the DB home update, so a before extension can adjust
   * fields that are then saved.
   */
  public void update()
  {
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_UPDATE, this);
    YFS_Node_Service_Pickup_DowDBHome.getInstance().update(getDBContext(), this);
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_UPDATE, this);
  }

  public void updateRecursive()
  {
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_UPDATE_RECURSIVE, this);
    YFS_Node_Service_Pickup_DowDBHome.getInstance().updateRecursive(getDBContext(), this);
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_UPDATE_RECURSIVE, this);
  }

  /**
   * Goes straight to the DB home with no extension points.
   */
  public void updateNoCheck()
  {
    YFS_Node_Service_Pickup_DowDBHome.getInstance().updateNoCheck(getDBContext(), this);
  }

  /**
   * Wraps the DB home insert in the insert extension points.
   */
  public void insert()
  {
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_INSERT, this);
    YFS_Node_Service_Pickup_DowDBHome.getInstance().insert(getDBContext(), this);
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_INSERT, this);
  }

  /**
   * Adds the beforeInsert data security extensions after the before extension point and ahead of
   * the DB home call.
   */
  public void insertNoKeyGen()
  {
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_INSERT_NO_KEY_GEN, this);
    invokeDataSecurityExtensions(getDBContext(), "beforeInsert");
    YFS_Node_Service_Pickup_DowDBHome.getInstance().insertNoKeyGen(getDBContext(), this);
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_INSERT_NO_KEY_GEN, this);
  }

  /**
   * validateDelete runs after the before extension and ahead of the DB home call, so a failing
   * validation stops the deletion.
   */
  public void deleteRecursive()
  {
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_DELETE_RECURSIVE, this);
    validateDelete();
    YFS_Node_Service_Pickup_DowDBHome.getInstance().deleteRecursive(getDBContext(), this);
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_DELETE_RECURSIVE, this);
  }

  /**
   * Deletes through the DB home with no extension points and no validateDelete.
   */
  public void deleteNoCheck()
  {
    YFS_Node_Service_Pickup_DowDBHome.getInstance().deleteNoCheck(getDBContext(), this);
  }

  /**
   * Unlike deleteRecursive, this does not call validateDelete.
   */
  public void delete()
  {
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_DELETE, this);
    YFS_Node_Service_Pickup_DowDBHome.getInstance().delete(getDBContext(), this);
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_DELETE, this);
  }

  /**
   * Here validation consists only of the before and after validate-delete extension points, so
   * only registered extensions can reject a delete.
   */
  public void validateDelete() throws YFCDBException
  {
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_VALIDATE_DELETE, this);
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_VALIDATE_DELETE, this);
  }

  /**
   * Builds an audit detail element for this row: AuditType, an IDs block naming the four
   * identifying columns, and one Attribute child per audited column with old and new values. When
   * nothing is audited, only the bare element with AuditType is returned.
   */
  public YFCElement getMyAudit(YFCDocument doc, String sElementName, String sModificationType, boolean bAuditAllAttr)
  {
    YFCElement eAuditDetail = null;
    Set cAuditedAttr = null;
    Set cFullAuditedAttr = null;
    String sAttr = null;
    Object sOldVal = null;
    String sNewVal = null;
    String elementName = sElementName;
    String[] sAuditedAttr = null;
    YFCElement attribute = null;
    YFCElement ids = null;
    YFCElement attributes = null;
    YFCElement id = null;
    cFullAuditedAttr = getAuditXMLAttributeNames();
    // With bAuditAllAttr every one of the 19 names is audited; otherwise only the columns changed
    // since the AuditCheckpoint checkpoint are.
    if (bAuditAllAttr)
    {
      cAuditedAttr = cFullAuditedAttr;
      sAuditedAttr = new String[cAuditedAttr.size()];
      cAuditedAttr.toArray(sAuditedAttr);
    } else
    {
      cAuditedAttr = getChangedAttributesForAudit("AuditCheckpoint");
      sAuditedAttr = new String[cAuditedAttr.size()];
      cAuditedAttr.toArray(sAuditedAttr);
    }
    // A void element name falls back to AuditDetail.
    if (YFCCommon.isVoid(elementName))
    {
      elementName = "AuditDetail";
    }
    eAuditDetail = doc.createElement(elementName);
    eAuditDetail.setAttribute("AuditType", NODE_SERVICE_PICKUP_DOW_XMLNAME);
    if ((sAuditedAttr != null) && (sAuditedAttr.length != 0))
    {
      // The IDs are the same four columns the fallback branch of equals uses, so the row can be
      // identified without its primary key.
      ids = eAuditDetail.createChild("IDs");
      id = ids.createChild("ID");
      id.setAttribute("Name", SHIPNODE_KEY);
      id.setAttribute("Value", String.valueOf((Object) getValue(SHIPNODE_KEY)));
      // DataType is the Class toString form, for example "class java.lang.String" for the ship
      // node key.
      id.setAttribute("DataType", getAttributeType(SHIPNODE_KEY).toString());

      id = ids.createChild("ID");
      id.setAttribute("Name", CARRIER_SERVICE_CODE);
      id.setAttribute("Value", String.valueOf((Object) getValue(CARRIER_SERVICE_CODE)));
      id.setAttribute("DataType", getAttributeType(CARRIER_SERVICE_CODE).toString());

      id = ids.createChild("ID");
      id.setAttribute("Name", EFFECTIVE_FROM_DATE);
      id.setAttribute("Value", String.valueOf((Object) getValue(EFFECTIVE_FROM_DATE)));
      id.setAttribute("DataType", getAttributeType(EFFECTIVE_FROM_DATE).toString());

      id = ids.createChild("ID");
      id.setAttribute("Name", EFFECTIVE_TO_DATE);
      id.setAttribute("Value", String.valueOf((Object) getValue(EFFECTIVE_TO_DATE)));
      id.setAttribute("DataType", getAttributeType(EFFECTIVE_TO_DATE).toString());

      attributes = eAuditDetail.createChild("Attributes");
      for (int i = 0;i < sAuditedAttr.length;i++)
      {
        sAttr = sAuditedAttr[i];
        // Names outside the full audit set are skipped, so a changed attribute that is not audited
        // produces no Attribute element.
        if (cFullAuditedAttr.contains(sAttr))
        {
          attribute = attributes.createChild("Attribute");
          // OldValue is written only when a checkpoint value exists.
          sOldVal = getOldValue("AuditCheckpoint", sAttr);
          if (sOldVal != null)
          {
            attribute.setAttribute("OldValue", String.valueOf(sOldVal));
          }
          // NewValue goes through String.valueOf, so a null column is written as the text "null".
          sNewVal = String.valueOf((Object) getValue(sAttr));
          attribute.setAttribute("NewValue", sNewVal);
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
    }
    return eAuditDetail;
  }

  /**
   * Delegates to the inherited changed-attribute tracking for the given checkpoint id.
   */
  public Set getChangedAttributesForAudit(String sCheckPointId)
  {
    return getChangedAttributes(sCheckPointId);
  }

  public boolean getAuditForHangoffTables(YFCElement retVal, String sElementName, boolean bAuditAllAttr)
  {
    YFCElement el = null;
    String elementName = sElementName;
    boolean bAuditGenearated = false;
    YFCDocument doc = retVal.getOwnerDocument();
    el = doc.createElement("CustomAuditDetails");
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

  /**
   * Rows of this entity are always audited.
   */
  public boolean isAudited()
  {
    return true;
  }

  /**
   * No other entities are referenced by audit records, so an empty array is returned.
   */
  public String[] getAuditReferences()
  {
    return new String[0];
  }

  /**
   * Captures the row as a Purge element before the DB home purge removes it, then appends that
   * element to retVal, between the purge extension points.
   */
  public void purge(YFCDocument doc, YFCElement retVal)
  {
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_PURGE, this);
    // The template has no attributes and no children, so every column is written while related
    // entities and the extension element are left out.
    YFCElement template = doc.createElement(NODE_SERVICE_PICKUP_DOW_XMLNAME);
    YFCElement ePurge = this.getXML(doc, template, "Purge");
    // TableName on the purge element records which table the row came from.
    ePurge.setAttribute("TableName", getTableCode());
    YFS_Node_Service_Pickup_DowDBHome.getInstance().purge(getDBContext(), this);
    retVal.appendChild(ePurge);
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_PURGE, this);
  }

  public void restore()
  {
  }

  /**
   * There are no hang-off tables, so hang-off changes are reported as false.
   */
  public boolean hasAnyHangoffChanged()
  {
    return false;

  }

  /**
   * This entity is not a history entity.
   */
  public boolean isHistory()
  {
    return false;

  }

  /**
   * Called by getters and setters of a persisted row whose column bit is clear. The DB home is
   * expected to fill the missing columns and their loaded bits, since the getters do not mark the
   * bit themselves.
   */
  protected void loadRest()
  {
    YFS_Node_Service_Pickup_DowDBHome.getInstance().loadRest(this);
  }

  /**
   * Replaces strings with interned copies to share equal instances in memory. Keys and codes are
   * interned only up to the inherited length threshold; the user and program ids are interned at
   * any length.
   */
  public void internStrings()
  {
    if ((node_Service_Pickup_Dow_Key != null) && (node_Service_Pickup_Dow_Key.length() <= internThreshold))
    {
      node_Service_Pickup_Dow_Key = node_Service_Pickup_Dow_Key.intern();
    }
    if ((shipnode_Key != null) && (shipnode_Key.length() <= internThreshold))
    {
      shipnode_Key = shipnode_Key.intern();
    }
    if ((carrier_Service_Code != null) && (carrier_Service_Code.length() <= internThreshold))
    {
      carrier_Service_Code = carrier_Service_Code.intern();
    }
    if (createUserId != null)
    {
      createUserId = createUserId.intern();
    }
    if (modifyUserId != null)
    {
      modifyUserId = modifyUserId.intern();
    }
    if (createProgId != null)
    {
      createProgId = createProgId.intern();
    }
    if (modifyProgId != null)
    {
      modifyProgId = modifyProgId.intern();
    }

  }

  /**
   * Queues this row's change on the context's batch through the DB home instead of executing it at
   * once.
   */
  public void addToBatch(YFCDBContext ctx) throws YFCDBException
  {
    YFS_Node_Service_Pickup_DowDBHome.getInstance().addToBatch(ctx, this);
  }

  /**
   * Runs the batch the DB home has accumulated for this context.
   */
  public void executeBatch(YFCDBContext ctx) throws YFCDBException
  {
    YFS_Node_Service_Pickup_DowDBHome.getInstance().executeBatch(ctx, this);
  }


  /**
   * Returns a fixed size estimate that does not depend on the field contents.
   */
  public int getObjectSize()
  {
    int size = 0;
    // fixed size estimate for this entity
    size += 794;
    return size;
  }

}
