/*
 * Represents one row of the YFS_NODE_SRVC_PICKUP_OVR table, with a ship node key, a carrier
 * service code, an override date, a can-pickup value and a pickup time plus creation, modification
 * and lock columns, and moves it between fields, XML and the database home. Each column has one
 * bit in loadedFlags and one in flags. Getters call loadRest for a stored record whose bit is
 * clear, and setters set both bits and fire a property change. XML comes in through setAttributes
 * and readXML and goes out through writeXML and getXML, with the related ship node and carrier
 * service looked up lazily by key. Persistence calls wrap the DB home between extension points
 * named by the EP_ constants.
 */
package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Node_Service_Pickup_Override;
import com.pelmevel.shared.dbi.YFS_Carrier_Service;
import com.pelmevel.shared.dbi.YFS_Node_Service_Pickup_Override;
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
 * Instances normally come from newInstance, which loads an implementation class by name and casts
 * it to YFS_Node_Service_Pickup_Override. Inside this class, only getBaseCopy creates the base
 * class directly.
 */
public class YFS_Node_Service_Pickup_OverrideBase extends YFCEntity implements Cloneable, IYFS_Node_Service_Pickup_Override, IObjectSize {
    /**
     * The static and instance forms return the same table name. purge writes the static one into
     * the TableName attribute of its output.
     */
    public static String getTableCode(){
        return "YFS_NODE_SRVC_PICKUP_OVR";
    }

    public String getTableName(){
        return "YFS_NODE_SRVC_PICKUP_OVR";
    }

    boolean updateInProgress = false; 
    boolean updateHangoffInProgress = false;

    /**
     * Default element name used by getXML(doc, template) and basicGetXML. getXMLGroup returns it
     * for ungrouped attributes, and getMyAudit writes it as the AuditType value.
     */
    public static final String NODE_SERVICE_PICKUP_OVERRIDE_XMLNAME = "NodeCarrierServicePickupOverride";
    /**
     * Extension point ids handed to YFCExtensionPointRegistry. Those used in this class run just
     * before and just after the operation they name, such as insert, update, delete, purge,
     * setAttributes, getXML or readXML, so extensions see the entity on both sides of it.
     */
    public static final String EP_BEFORE_DELETE = "dbclasses.YFS_Node_Service_Pickup_Override.BEFORE_DELETE";
    public static final String EP_AFTER_DELETE = "dbclasses.YFS_Node_Service_Pickup_Override.AFTER_DELETE";
    public static final String EP_BEFORE_DELETE_RECURSIVE = "dbclasses.YFS_Node_Service_Pickup_Override.BEFORE_DELETE_RECURSIVE";
    public static final String EP_AFTER_DELETE_RECURSIVE = "dbclasses.YFS_Node_Service_Pickup_Override.AFTER_DELETE_RECURSIVE";
    public static final String EP_BEFORE_GET_XML = "dbclasses.YFS_Node_Service_Pickup_Override.BEFORE_GET_XML";
    public static final String EP_AFTER_GET_XML = "dbclasses.YFS_Node_Service_Pickup_Override.AFTER_GET_XML";
    public static final String EP_BEFORE_INSERT = "dbclasses.YFS_Node_Service_Pickup_Override.BEFORE_INSERT";
    public static final String EP_AFTER_INSERT = "dbclasses.YFS_Node_Service_Pickup_Override.AFTER_INSERT";
    public static final String EP_BEFORE_INSERT_NO_KEY_GEN = "dbclasses.YFS_Node_Service_Pickup_Override.BEFORE_INSERT_NO_KEY_GEN";
    public static final String EP_AFTER_INSERT_NO_KEY_GEN = "dbclasses.YFS_Node_Service_Pickup_Override.AFTER_INSERT_NO_KEY_GEN";
    public static final String EP_BEFORE_PURGE = "dbclasses.YFS_Node_Service_Pickup_Override.BEFORE_PURGE";
    public static final String EP_AFTER_PURGE = "dbclasses.YFS_Node_Service_Pickup_Override.AFTER_PURGE";
    public static final String EP_BEFORE_READ_XML = "dbclasses.YFS_Node_Service_Pickup_Override.BEFORE_READ_XML";
    public static final String EP_AFTER_READ_XML = "dbclasses.YFS_Node_Service_Pickup_Override.AFTER_READ_XML";
    public static final String EP_BEFORE_SET_ATTRIBUTES = "dbclasses.YFS_Node_Service_Pickup_Override.BEFORE_SET_ATTRIBUTES";
    public static final String EP_AFTER_SET_ATTRIBUTES = "dbclasses.YFS_Node_Service_Pickup_Override.AFTER_SET_ATTRIBUTES";
    public static final String EP_BEFORE_GET_ATTRIBUTES = "dbclasses.YFS_Node_Service_Pickup_Override.BEFORE_GET_ATTRIBUTES";
    public static final String EP_AFTER_GET_ATTRIBUTES = "dbclasses.YFS_Node_Service_Pickup_Override.AFTER_GET_ATTRIBUTES";
    public static final String EP_BEFORE_UPDATE = "dbclasses.YFS_Node_Service_Pickup_Override.BEFORE_UPDATE";
    public static final String EP_AFTER_UPDATE = "dbclasses.YFS_Node_Service_Pickup_Override.AFTER_UPDATE";
    public static final String EP_BEFORE_UPDATE_RECURSIVE = "dbclasses.YFS_Node_Service_Pickup_Override.BEFORE_UPDATE_RECURSIVE";
    public static final String EP_AFTER_UPDATE_RECURSIVE = "dbclasses.YFS_Node_Service_Pickup_Override.AFTER_UPDATE_RECURSIVE";
    public static final String EP_BEFORE_VALIDATE_DELETE = "dbclasses.YFS_Node_Service_Pickup_Override.BEFORE_VALIDATE_DELETE";
    public static final String EP_AFTER_VALIDATE_DELETE = "dbclasses.YFS_Node_Service_Pickup_Override.AFTER_VALIDATE_DELETE";
    public static final String EP_BEFORE_SET_BEAN = "dbclasses.YFS_Node_Service_Pickup_Override.BEFORE_SET_BEAN";
    public static final String EP_AFTER_SET_BEAN = "dbclasses.YFS_Node_Service_Pickup_Override.AFTER_SET_BEAN";
    public static final String EP_BEFORE_GET_BEAN = "dbclasses.YFS_Node_Service_Pickup_Override.BEFORE_GET_BEAN";
    public static final String EP_AFTER_GET_BEAN = "dbclasses.YFS_Node_Service_Pickup_Override.AFTER_GET_BEAN";


    /**
     * XML attribute names of the 13 columns. They key attributeGroupMap, the audit map,
     * getAttrForXMLName, setAttrForXMLName and getAttributeType. The bit index used by flags and
     * loadedFlags follows this order, from 0 for the override key to 12 for Lockid.
     */
    public static final String NODE_SERVICE_PICKUP_OVERRIDE_KEY = "NodeServicePickupOverrideKey";
    public static final String SHIPNODE_KEY = "ShipnodeKey";
    public static final String CARRIER_SERVICE_CODE = "CarrierServiceCode";
    public static final String OVERRIDE_DATE = "OverrideDate";
    public static final String CAN_PICKUP = "CanPickup";
    public static final String PICKUP_TIME = "PickupTime";
    public static final String CREATEUSERID = "CreateUserId";
    public static final String MODIFYUSERID = "ModifyUserId";
    public static final String CREATEPROGID = "CreateProgId";
    public static final String MODIFYPROGID = "ModifyProgId";
    public static final String CREATETS = "Createts";
    public static final String MODIFYTS = "Modifyts";
    public static final String LOCKID = "Lockid";




    public String getEntityMetaName() {
        return "Node_Service_Pickup_Override";
    }

    public String getEntityClassName() {
        return "YFS_Node_Service_Pickup_Override";
    }

    /**
     * Singleton DB home through which loadRest, the related-entity lookups and every insert,
     * update, delete, purge and batch call are routed.
     */
    public YFCEntityDBHome getDBHomeInstance() {
        return YFS_Node_Service_Pickup_OverrideDBHome.getInstance();
    }

    /**
     * One bit per column, indexed 0 to 12 in the order of the XML name constants. A set bit means
     * the field holds a value that was read or assigned, so its getter skips loadRest and writeXML
     * may emit it when unloaded columns are excluded.
     */
    BitSet loadedFlags = new BitSet(13);
    public BitSet getLoadedFlags() {
        return loadedFlags;
    }

    /**
     * Change bits with the same indexing. A setter sets a bit only when the new value differs from
     * the current one. For example, calling setShipnode_Key with a new value sets bit 1 here and
     * in loadedFlags.
     */
    BitSet flags = new BitSet(13);

    /**
     * Sets or clears all 13 change bits at once, marking the whole record changed or unchanged
     * without touching loadedFlags.
     */
    public void setFlags(boolean value) {

        for (int i = 0; i < 13; i++) {
            if(value) flags.set(i);
            else flags.clear(i);
        }
    }

    public void setLoadedFlags(boolean value) {
        for (int i = 0; i < 13; i++) {
            if(value) loadedFlags.set(i);
            else loadedFlags.clear(i);
        }
    }

    /**
     * Scans bits 0 to 12 and returns on the first set bit. A record whose setters only ever
     * received equal values reports no change.
     */
    public boolean hasChanged() {
        for (int i = 0; i < 13; i++) {
            if(flags.get(i)) return true;
        }
        return false;
    }

    /**
     * Creates an instance with no DB context. A context can be supplied later through setDBContext
     * before any database access.
     */
    public static YFS_Node_Service_Pickup_Override newInstance() {
        return newInstance(null);
    }

    
    /**
     * Instantiates the implementation class reflectively and wraps any failure, including a
     * missing class or a failed cast, in YFCException. Marking the record as new makes getters and
     * setters skip loadRest, since there is no stored row to read yet.
     */
    public static YFS_Node_Service_Pickup_Override newInstance(YFCDBContext ctx) {
        YFS_Node_Service_Pickup_Override retVal = null;
        try {
            retVal = (YFS_Node_Service_Pickup_Override) Class.forName("com.pelmevel.ysc.customdb.YFS_Node_Service_Pickup_OverrideImpl").newInstance();
        }catch(Exception ex){
            throw new YFCException(ex); 
        }
        retVal.setNewRecord(true);
        retVal.setDBContext(ctx);
        
        return retVal;
    }

    /**
     * Static maps shared by all instances and filled once by the static block. Each maps an XML
     * attribute name to its group, where NULL_XML_GROUP means the attribute belongs to the
     * entity's own element rather than a named group.
     */
    private static Map attributeGroupMap= new HashMap();
    private static Map auditAttributeGroupMap= new HashMap();
    private static Object NULL_XML_GROUP = new Object();

    /**
     * Returns the shared static map itself, so a caller that changes it changes the lookups for
     * every instance.
     */
    public static Map getAttributeGroupMap() { return attributeGroupMap; }
    /**
     * This entity has no extended attributes, so the extended lookups return null rather than an
     * empty collection.
     */
    public static Map getExtendAttributeGroupMap() { return null; }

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
      * Maps the sentinel to the entity element name, so each of the 13 attributes yields
      * NodeCarrierServicePickupOverride. A name absent from the map yields null through the cast.
      */
     public String getXMLGroup(String xmlName) {
            if(NULL_XML_GROUP.equals(attributeGroupMap.get(xmlName))) return NODE_SERVICE_PICKUP_OVERRIDE_XMLNAME;
            else return (String) attributeGroupMap.get(xmlName);

    }


    /**
     * Collects the names whose group value is a String equal to xmlGroupName. The static block
     * stores the non-String sentinel for every attribute, so any non-null group name gives null.
     * "Extn" gets null through getXMLExtendedAttributeNames, and any other name gets it through
     * the empty-set check.
     */
    public static Set getXMLAttributeNames(String xmlGroupName) {
        if(xmlGroupName == null) return getXMLAttributeNames();
        if(YFCCommon.equals("Extn", xmlGroupName)) return getXMLExtendedAttributeNames();
        Set oSet = new HashSet();
        Iterator i = attributeGroupMap.keySet().iterator();
        while(i.hasNext()) {
            String key = (String) i.next(); 
            Object o = attributeGroupMap.get(key);
            if(o instanceof String && YFCCommon.equals(xmlGroupName ,(String) o)) {
                oSet.add(key);
            }
        }
        // An empty result is returned as null, not as an empty set, so callers must check for
        // null.
        return oSet.size() == 0 ? null : oSet;
    }

    /**
     * Hides only attributes whose group is the string NOT_SHOWN. Sentinel entries always count as
     * visible, so with the current map all 13 names are returned.
     */
    public static Set getVisibleXMLAttributeNames() {
        Set oSet = new HashSet();
        Iterator i = attributeGroupMap.keySet().iterator();
        while(i.hasNext()) {
            String key = (String) i.next(); 
            Object o = attributeGroupMap.get(key);
            if(o instanceof String) { if(!YFCCommon.equals("NOT_SHOWN", (String)o )) oSet.add(key); }
            else { oSet.add(key); }
        }
        return oSet.size() == 0 ? null : oSet;
    }

    public static Set getVisibleXMLExtendedAttributeNames() { 
        return null;
    }

    		protected String node_Service_Pickup_Override_Key = null;  
        
    
    
    /**
     * Lazy-load step shared by all column getters. For a stored record whose bit is still clear,
     * loadRest runs first through the DB home, and then the field is returned as it stands.
     */
    public String getNode_Service_Pickup_Override_Key() {
        if(!isNewRecord() && !loadedFlags.get(0)) {
            loadRest(); 
        }
        return node_Service_Pickup_Override_Key;
    }

    
    /**
     * Setter step shared by all columns. loadRest runs first so that the old value compared and
     * reported is the stored one rather than the null default. Only a differing value sets the
     * change and loaded bits and fires a property change carrying the old and new values.
     */
    public void setNode_Service_Pickup_Override_Key(String aValue) {
        if(!isNewRecord() && !loadedFlags.get(0)) {
            loadRest(); 
        }

        if(!equals(this.node_Service_Pickup_Override_Key, aValue)){
            String oldValue = this.node_Service_Pickup_Override_Key;
                    this.node_Service_Pickup_Override_Key = aValue;
            flags.set(0);
            loadedFlags.set(0);
            propertySupport.firePropertyChange("NodeServicePickupOverrideKey", oldValue, this.node_Service_Pickup_Override_Key);
        }
    }

    /**
     * Returns the same field as the key getter. The key is a single column, so the compound-key
     * methods below return null.
     */
    public String getPrimaryKey() {
        if(!isNewRecord() && !loadedFlags.get(0)) {
            loadRest(); 
        }
        return node_Service_Pickup_Override_Key;
    }

    public Object[] getCompoundPrimaryKey() {
        return null; 
    }

    public String[] getCompoundPrimaryKeyType() {
        return null; 
    }

    		protected String shipnode_Key = null;  
        
    
    
    public String getShipnode_Key() {
        if(!isNewRecord() && !loadedFlags.get(1)) {
            loadRest(); 
        }
        return shipnode_Key;
    }

    
    /**
     * Changing this key leaves ship_NodeLoaded as it is, so a ship node already fetched by
     * getShip_Node is not fetched again for the new key.
     */
    public void setShipnode_Key(String aValue) {
        if(!isNewRecord() && !loadedFlags.get(1)) {
            loadRest(); 
        }

        if(!equals(this.shipnode_Key, aValue)){
            String oldValue = this.shipnode_Key;
                    this.shipnode_Key = aValue;
            flags.set(1);
            loadedFlags.set(1);
            propertySupport.firePropertyChange("ShipnodeKey", oldValue, this.shipnode_Key);
        }
    }

    		protected String carrier_Service_Code = null;  
        
    
    
    public String getCarrier_Service_Code() {
        if(!isNewRecord() && !loadedFlags.get(2)) {
            loadRest(); 
        }
        return carrier_Service_Code;
    }

    
    /**
     * As with the ship node key, changing the code does not reset carrier_ServiceLoaded, so an
     * already fetched carrier service is kept.
     */
    public void setCarrier_Service_Code(String aValue) {
        if(!isNewRecord() && !loadedFlags.get(2)) {
            loadRest(); 
        }

        if(!equals(this.carrier_Service_Code, aValue)){
            String oldValue = this.carrier_Service_Code;
                    this.carrier_Service_Code = aValue;
            flags.set(2);
            loadedFlags.set(2);
            propertySupport.firePropertyChange("CarrierServiceCode", oldValue, this.carrier_Service_Code);
        }
    }

    		protected YDate override_Date = null;  
        
    
    
    public YDate getOverride_Date() {
        if(!isNewRecord() && !loadedFlags.get(3)) {
            loadRest(); 
        }
        return override_Date;
    }

    
    public void setOverride_Date(YDate aValue) {
        if(!isNewRecord() && !loadedFlags.get(3)) {
            loadRest(); 
        }

        if(!equals(this.override_Date, aValue)){
            YDate oldValue = this.override_Date;
                    this.override_Date = aValue;
            flags.set(3);
            loadedFlags.set(3);
            propertySupport.firePropertyChange("OverrideDate", oldValue, this.override_Date);
        }
    }

    
    /**
     * Converts a YFCDate into a new YDate built from its time value. A null argument is cast
     * through Object so that the YDate overload is chosen and the field is cleared through the
     * normal setter path.
     */
    public void setOverride_Date(YFCDate aValue) {
        if(aValue==null) {
            setOverride_Date((YDate) (Object) aValue);
        } else {
            setOverride_Date(YDate.newDate(aValue.getTime()));
        }
    }

    		protected String can_Pickup = null;  
        
    
    
    public String getCan_Pickup() {
        if(!isNewRecord() && !loadedFlags.get(4)) {
            loadRest(); 
        }
        return can_Pickup;
    }

    
    public void setCan_Pickup(String aValue) {
        if(!isNewRecord() && !loadedFlags.get(4)) {
            loadRest(); 
        }

        if(!equals(this.can_Pickup, aValue)){
            String oldValue = this.can_Pickup;
                    this.can_Pickup = aValue;
            flags.set(4);
            loadedFlags.set(4);
            propertySupport.firePropertyChange("CanPickup", oldValue, this.can_Pickup);
        }
    }

    		protected YTime pickup_Time = null;  
        
    
    
    public YTime getPickup_Time() {
        if(!isNewRecord() && !loadedFlags.get(5)) {
            loadRest(); 
        }
        return pickup_Time;
    }

    
    public void setPickup_Time(YTime aValue) {
        if(!isNewRecord() && !loadedFlags.get(5)) {
            loadRest(); 
        }

        if(!equals(this.pickup_Time, aValue)){
            YTime oldValue = this.pickup_Time;
                    this.pickup_Time = aValue;
            flags.set(5);
            loadedFlags.set(5);
            propertySupport.firePropertyChange("PickupTime", oldValue, this.pickup_Time);
        }
    }

    		protected String createUserId = null;  
        
    
    
    public String getCreateUserId() {
        if(!isNewRecord() && !loadedFlags.get(6)) {
            loadRest(); 
        }
        return createUserId;
    }

    
    public void setCreateUserId(String aValue) {
        if(!isNewRecord() && !loadedFlags.get(6)) {
            loadRest(); 
        }

        if(!equals(this.createUserId, aValue)){
            String oldValue = this.createUserId;
                    this.createUserId = aValue;
            flags.set(6);
            loadedFlags.set(6);
            propertySupport.firePropertyChange("CreateUserId", oldValue, this.createUserId);
        }
    }

    		protected String modifyUserId = null;  
        
    
    
    public String getModifyUserId() {
        if(!isNewRecord() && !loadedFlags.get(7)) {
            loadRest(); 
        }
        return modifyUserId;
    }

    
    public void setModifyUserId(String aValue) {
        if(!isNewRecord() && !loadedFlags.get(7)) {
            loadRest(); 
        }

        if(!equals(this.modifyUserId, aValue)){
            String oldValue = this.modifyUserId;
                    this.modifyUserId = aValue;
            flags.set(7);
            loadedFlags.set(7);
            propertySupport.firePropertyChange("ModifyUserId", oldValue, this.modifyUserId);
        }
    }

    		protected String createProgId = null;  
        
    
    
    public String getCreateProgId() {
        if(!isNewRecord() && !loadedFlags.get(8)) {
            loadRest(); 
        }
        return createProgId;
    }

    
    public void setCreateProgId(String aValue) {
        if(!isNewRecord() && !loadedFlags.get(8)) {
            loadRest(); 
        }

        if(!equals(this.createProgId, aValue)){
            String oldValue = this.createProgId;
                    this.createProgId = aValue;
            flags.set(8);
            loadedFlags.set(8);
            propertySupport.firePropertyChange("CreateProgId", oldValue, this.createProgId);
        }
    }

    		protected String modifyProgId = null;  
        
    
    
    public String getModifyProgId() {
        if(!isNewRecord() && !loadedFlags.get(9)) {
            loadRest(); 
        }
        return modifyProgId;
    }

    
    public void setModifyProgId(String aValue) {
        if(!isNewRecord() && !loadedFlags.get(9)) {
            loadRest(); 
        }

        if(!equals(this.modifyProgId, aValue)){
            String oldValue = this.modifyProgId;
                    this.modifyProgId = aValue;
            flags.set(9);
            loadedFlags.set(9);
            propertySupport.firePropertyChange("ModifyProgId", oldValue, this.modifyProgId);
        }
    }

    		protected YTimestamp createts = null;  
        
    
    
    public YTimestamp getCreatets() {
        if(!isNewRecord() && !loadedFlags.get(10)) {
            loadRest(); 
        }
        return createts;
    }

    
    public void setCreatets(YTimestamp aValue) {
        if(!isNewRecord() && !loadedFlags.get(10)) {
            loadRest(); 
        }

        if(!equals(this.createts, aValue)){
            YTimestamp oldValue = this.createts;
                    this.createts = aValue;
            flags.set(10);
            loadedFlags.set(10);
            propertySupport.firePropertyChange("Createts", oldValue, this.createts);
        }
    }

    
    /**
     * Same conversion as setOverride_Date(YFCDate), but producing a YTimestamp.
     * setModifyts(YFCDate) below follows it too.
     */
    public void setCreatets(YFCDate aValue) {
        if(aValue==null) {
            setCreatets((YTimestamp) (Object) aValue);
        } else {
            setCreatets(YTimestamp.newTimestamp(aValue.getTime()));
        }
    }

    		protected YTimestamp modifyts = null;  
        
    
    
    public YTimestamp getModifyts() {
        if(!isNewRecord() && !loadedFlags.get(11)) {
            loadRest(); 
        }
        return modifyts;
    }

    
    public void setModifyts(YTimestamp aValue) {
        if(!isNewRecord() && !loadedFlags.get(11)) {
            loadRest(); 
        }

        if(!equals(this.modifyts, aValue)){
            YTimestamp oldValue = this.modifyts;
                    this.modifyts = aValue;
            flags.set(11);
            loadedFlags.set(11);
            propertySupport.firePropertyChange("Modifyts", oldValue, this.modifyts);
        }
    }

    
    public void setModifyts(YFCDate aValue) {
        if(aValue==null) {
            setModifyts((YTimestamp) (Object) aValue);
        } else {
            setModifyts(YTimestamp.newTimestamp(aValue.getTime()));
        }
    }

    		/**
    		 * Primitive with default 0, so an unset lock id reads as 0 rather than null.
    		 * getAttrForXMLName returns it boxed as Long.
    		 */
    		protected long lockid = 0; 	
        
    
    
    public long getLockid() {
        if(!isNewRecord() && !loadedFlags.get(12)) {
            loadRest(); 
        }
        return lockid;
    }

    
    public void setLockid(long aValue) {
        if(!isNewRecord() && !loadedFlags.get(12)) {
            loadRest(); 
        }

        if(!equals(this.lockid, aValue)){
            long oldValue = this.lockid;
                    this.lockid = aValue;
            flags.set(12);
            loadedFlags.set(12);
            propertySupport.firePropertyChange("Lockid", oldValue, this.lockid);
        }
    }

    /**
     * Fires a Lockid property change from the current field value to newValue. It does not store
     * newValue or touch the flags, so the field keeps its value.
     */
    void fireLockIdChange(long newValue) {
        		propertySupport.firePropertyChange("Lockid", lockid, newValue);

    }

    
    /**
     * Cache flag for the related ship node. It is set once a lookup has run or setShip_Node has
     * been called, even with null, so a missing ship node is not queried again.
     */
    boolean ship_NodeLoaded = false; 
    protected YFS_Ship_Node ship_Node;

    public boolean isShip_NodeLoaded() {
        return ship_NodeLoaded;
    }

    public YFS_Ship_Node getShip_Node() {
        if(!ship_NodeLoaded){
            loadship_Node();
        }
        return ship_Node;
    }

    /**
     * Assigns the related entity directly and marks it loaded. It does not check that the entity
     * matches ShipnodeKey.
     */
    public void setShip_Node(YFS_Ship_Node aValue) {
        this.ship_Node = aValue;
        ship_NodeLoaded = true;
    }

    /**
     * Resolves the ship node from ShipnodeKey. A void key stores null without running a query.
     * Otherwise the key is bound to a single-parameter prepared WHERE clause, and the ship node DB
     * home selects the matching entity. Reading the key may first trigger loadRest.
     */
    protected void loadship_Node() { 
        if(YFCCommon.isVoid(getShipnode_Key())){
            setShip_Node(null);
        }else {
            String whereClause = getShip_NodeWhereClausePS();
            Object[] arr = {new YFCAttrType("ShipnodeKey", YFCEntityDBHome.fixDBStringForPS(getShipnode_Key()), "String")}; 
            setShip_Node((YFS_Ship_Node) YFS_Ship_NodeDBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(), whereClause, false, false, null, arr));
        }
    }

    
     
    /**
     * Produces " WHERE (YFS_SHIP_NODE.SHIPNODE_KEY = ? )". The placeholder is filled from the
     * YFCAttrType array in loadship_Node, so the key value is bound rather than written into the
     * SQL text.
     */
    protected String getShip_NodeWhereClausePS() {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(" WHERE (");
        sbuf.append("YFS_SHIP_NODE.SHIPNODE_KEY = ? ");
        sbuf.append(')');

        return sbuf.toString();     
    }
    

    
    /**
     * Cache flag for the carrier service, with the same rules as ship_NodeLoaded, including
     * caching a null result.
     */
    boolean carrier_ServiceLoaded = false; 
    protected YFS_Carrier_Service carrier_Service;

    public boolean isCarrier_ServiceLoaded() {
        return carrier_ServiceLoaded;
    }

    public YFS_Carrier_Service getCarrier_Service() {
        if(!carrier_ServiceLoaded){
            loadcarrier_Service();
        }
        return carrier_Service;
    }

    public void setCarrier_Service(YFS_Carrier_Service aValue) {
        this.carrier_Service = aValue;
        carrier_ServiceLoaded = true;
    }

    /**
     * Same lookup as loadship_Node, keyed by CarrierServiceCode against
     * YFS_CARRIER_SERVICE.CARRIER_SERVICE_CODE. A void code stores null without a query.
     */
    protected void loadcarrier_Service() { 
        if(YFCCommon.isVoid(getCarrier_Service_Code())){
            setCarrier_Service(null);
        }else {
            String whereClause = getCarrier_ServiceWhereClausePS();
            Object[] arr = {new YFCAttrType("CarrierServiceCode", YFCEntityDBHome.fixDBStringForPS(getCarrier_Service_Code()), "String")}; 
            setCarrier_Service((YFS_Carrier_Service) YFS_Carrier_ServiceDBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(), whereClause, false, false, null, arr));
        }
    }

    
     
    protected String getCarrier_ServiceWhereClausePS() {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(" WHERE (");
        sbuf.append("YFS_CARRIER_SERVICE.CARRIER_SERVICE_CODE = ? ");
        sbuf.append(')');

        return sbuf.toString();     
    }
    


    
    /**
     * No parent entity takes part in data security, and the record serves as its own locking
     * entity.
     */
    public YFCEntity getParentDataSecurityEntity(String relationshipName) {
        return null;
    }

    public YFCEntity getLockingEntity() { return this; }

	/**
	 * Copy of the ExtnDataElement child taken from the last XML read. getXML imports it back into
	 * output.
	 */
	private YFCElement aExtnDataElement=null;


 	static {
        
        // Registers every column in the entity's own group. getXMLGroup, getXMLAttributeNames and
        // getVisibleXMLAttributeNames read these entries.
        attributeGroupMap.put(NODE_SERVICE_PICKUP_OVERRIDE_KEY, NULL_XML_GROUP); 
        
        attributeGroupMap.put(SHIPNODE_KEY, NULL_XML_GROUP); 
        
        attributeGroupMap.put(CARRIER_SERVICE_CODE, NULL_XML_GROUP); 
        
        attributeGroupMap.put(OVERRIDE_DATE, NULL_XML_GROUP); 
        
        attributeGroupMap.put(CAN_PICKUP, NULL_XML_GROUP); 
        
        attributeGroupMap.put(PICKUP_TIME, NULL_XML_GROUP); 
        
        attributeGroupMap.put(CREATEUSERID, NULL_XML_GROUP); 
        
        attributeGroupMap.put(MODIFYUSERID, NULL_XML_GROUP); 
        
        attributeGroupMap.put(CREATEPROGID, NULL_XML_GROUP); 
        
        attributeGroupMap.put(MODIFYPROGID, NULL_XML_GROUP); 
        
        attributeGroupMap.put(CREATETS, NULL_XML_GROUP); 
        
        attributeGroupMap.put(MODIFYTS, NULL_XML_GROUP); 
        
        attributeGroupMap.put(LOCKID, NULL_XML_GROUP); 
        

 		// The audit map lists the same 13 names, so an audit of all attributes covers every
 		// column, including the creation and modification stamps and Lockid.
 		auditAttributeGroupMap.put(NODE_SERVICE_PICKUP_OVERRIDE_KEY, NULL_XML_GROUP);
 		auditAttributeGroupMap.put(SHIPNODE_KEY, NULL_XML_GROUP);
 		auditAttributeGroupMap.put(CARRIER_SERVICE_CODE, NULL_XML_GROUP);
 		auditAttributeGroupMap.put(OVERRIDE_DATE, NULL_XML_GROUP);
 		auditAttributeGroupMap.put(CAN_PICKUP, NULL_XML_GROUP);
 		auditAttributeGroupMap.put(PICKUP_TIME, NULL_XML_GROUP);
 		auditAttributeGroupMap.put(CREATEUSERID, NULL_XML_GROUP);
 		auditAttributeGroupMap.put(MODIFYUSERID, NULL_XML_GROUP);
 		auditAttributeGroupMap.put(CREATEPROGID, NULL_XML_GROUP);
 		auditAttributeGroupMap.put(MODIFYPROGID, NULL_XML_GROUP);
 		auditAttributeGroupMap.put(CREATETS, NULL_XML_GROUP);
 		auditAttributeGroupMap.put(MODIFYTS, NULL_XML_GROUP);
 		auditAttributeGroupMap.put(LOCKID, NULL_XML_GROUP);
	}

	/**
	 * Keeps a copy of the ExtnDataElement child by importing it with its subtree into a new
	 * document. A null element or a missing child leaves any earlier copy in place.
	 */
	private void readExtnDataElement(YFCElement element){
		if(element == null) return;

		YFCElement extnElement = element.getChildElement("ExtnDataElement");
		if(extnElement != null){
			YFCDocument aDoc = YFCDocument.createDocument();
			YFCElement aElm = aDoc.importNode(extnElement, true);
			aExtnDataElement = aElm;        		
		}
	} 


	private YFCElement getExtnDataElement(){
		return aExtnDataElement;
	}

    /**
     * Applies each attribute present on the element through the setters, so only differing values
     * set change bits and fire events. Absent attributes leave their fields untouched. Operation
     * is passed to setDBAction and ValidateDeleteCascade to setValidateDeleteCascade, and the
     * extension points run before and after all of this.
     */
    public void setAttributes(YFCElement element) { 

        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_SET_ATTRIBUTES, this);
        if(element.hasAttribute(NODE_SERVICE_PICKUP_OVERRIDE_KEY)) {
            String Node_Service_Pickup_Override_KeyValue = element.getAttribute(NODE_SERVICE_PICKUP_OVERRIDE_KEY);

            // Presence was checked above, so a null value read here becomes a single space rather
            // than clearing the field. Every string column below uses the same rule.
            Node_Service_Pickup_Override_KeyValue = (Node_Service_Pickup_Override_KeyValue == null) ? " " : Node_Service_Pickup_Override_KeyValue;

            setNode_Service_Pickup_Override_Key(Node_Service_Pickup_Override_KeyValue);
        }
        

        if(element.hasAttribute(SHIPNODE_KEY)) {
            String Shipnode_KeyValue = element.getAttribute(SHIPNODE_KEY);

            Shipnode_KeyValue = (Shipnode_KeyValue == null) ? " " : Shipnode_KeyValue;

            setShipnode_Key(Shipnode_KeyValue);
        }
        

        if(element.hasAttribute(CARRIER_SERVICE_CODE)) {
            String Carrier_Service_CodeValue = element.getAttribute(CARRIER_SERVICE_CODE);

            Carrier_Service_CodeValue = (Carrier_Service_CodeValue == null) ? " " : Carrier_Service_CodeValue;

            setCarrier_Service_Code(Carrier_Service_CodeValue);
        }
        

        if(element.hasAttribute(OVERRIDE_DATE)) {
            // Date, time, timestamp and long attributes are passed as the typed readers return
            // them, with no space substitution.
            YDate Override_DateValue = element.getYDateAttribute(OVERRIDE_DATE);
            setOverride_Date(Override_DateValue);
        }
        

        if(element.hasAttribute(CAN_PICKUP)) {
            String Can_PickupValue = element.getAttribute(CAN_PICKUP);

            Can_PickupValue = (Can_PickupValue == null) ? " " : Can_PickupValue;

            setCan_Pickup(Can_PickupValue);
        }
        

        if(element.hasAttribute(PICKUP_TIME)) {
            YTime Pickup_TimeValue = element.getTimeAttribute(PICKUP_TIME);
            setPickup_Time(Pickup_TimeValue);
        }
        

        if(element.hasAttribute(CREATEUSERID)) {
            String CreateUserIdValue = element.getAttribute(CREATEUSERID);

            CreateUserIdValue = (CreateUserIdValue == null) ? " " : CreateUserIdValue;

            setCreateUserId(CreateUserIdValue);
        }
        

        if(element.hasAttribute(MODIFYUSERID)) {
            String ModifyUserIdValue = element.getAttribute(MODIFYUSERID);

            ModifyUserIdValue = (ModifyUserIdValue == null) ? " " : ModifyUserIdValue;

            setModifyUserId(ModifyUserIdValue);
        }
        

        if(element.hasAttribute(CREATEPROGID)) {
            String CreateProgIdValue = element.getAttribute(CREATEPROGID);

            CreateProgIdValue = (CreateProgIdValue == null) ? " " : CreateProgIdValue;

            setCreateProgId(CreateProgIdValue);
        }
        

        if(element.hasAttribute(MODIFYPROGID)) {
            String ModifyProgIdValue = element.getAttribute(MODIFYPROGID);

            ModifyProgIdValue = (ModifyProgIdValue == null) ? " " : ModifyProgIdValue;

            setModifyProgId(ModifyProgIdValue);
        }
        

        if(element.hasAttribute(CREATETS)) {
            YTimestamp CreatetsValue = element.getYTimestampAttribute(CREATETS);
            setCreatets(CreatetsValue);
        }
        

        if(element.hasAttribute(MODIFYTS)) {
            YTimestamp ModifytsValue = element.getYTimestampAttribute(MODIFYTS);
            setModifyts(ModifytsValue);
        }
        

        if(element.hasAttribute(LOCKID)) {
            long LockidValue = element.getLongAttribute(LOCKID);
            setLockid(LockidValue);
        }
        

        if(element.hasAttribute("Operation")) {
            setDBAction(element.getAttribute("Operation"));
        }
        if(element.hasAttribute("ValidateDeleteCascade")) {
            setValidateDeleteCascade(element.getBooleanAttribute("ValidateDeleteCascade"));
        }


        // The after-extension sees the entity with all attributes from the element applied.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_SET_ATTRIBUTES, this);
    }

	public void setExtendedAttributes(YFCElement element){
	

	}


 	/**
 	 * Copies every column from other through this object's setters, so each differing value sets
 	 * change and loaded bits and fires an event. The getters on other may call loadRest on it
 	 * first. Dates, times and timestamps are cloned so the two records share no date object.
 	 * Related entities and extension data are not copied, and the context is taken only when other
 	 * has one.
 	 */
 	public void copyFrom(YFS_Node_Service_Pickup_OverrideBase other) {

        YFCDBContext ctx = other.getDBContext();
        if(ctx != null) setDBContext(ctx);

		this.setNode_Service_Pickup_Override_Key(other.getNode_Service_Pickup_Override_Key());
 		this.setShipnode_Key(other.getShipnode_Key());
 		this.setCarrier_Service_Code(other.getCarrier_Service_Code());
 		this.setOverride_Date((YDate) (other.getOverride_Date() == null ? null : other.getOverride_Date().clone()));
 		this.setCan_Pickup(other.getCan_Pickup());
 		this.setPickup_Time((YTime) (other.getPickup_Time() == null ? null : other.getPickup_Time().clone()));
 		this.setCreateUserId(other.getCreateUserId());
 		this.setModifyUserId(other.getModifyUserId());
 		this.setCreateProgId(other.getCreateProgId());
 		this.setModifyProgId(other.getModifyProgId());
 		this.setCreatets((YTimestamp) (other.getCreatets() == null ? null : other.getCreatets().clone()));
 		this.setModifyts((YTimestamp) (other.getModifyts() == null ? null : other.getModifyts().clone()));
 		this.setLockid(other.getLockid());
 	}

	/**
	 * When both records have a primary key, only the keys are compared. Otherwise ship node key,
	 * carrier service code and override date are compared as a natural key, provided at least one
	 * of those six values is non-null. If all six are null the result is false. For example, a new
	 * record without a key equals a stored one that has the same node, service and date.
	 */
	public boolean equals(Object o){

		if(o == null) return false;
		if(!(o instanceof YFS_Node_Service_Pickup_OverrideBase)) return false;

		YFS_Node_Service_Pickup_OverrideBase other = (YFS_Node_Service_Pickup_OverrideBase) o;
        
		if(this.getNode_Service_Pickup_Override_Key() != null && other.getNode_Service_Pickup_Override_Key() != null){
			return equals(this.getNode_Service_Pickup_Override_Key() , other.getNode_Service_Pickup_Override_Key());
		}else if(this.getShipnode_Key() != null || this.getCarrier_Service_Code() != null || this.getOverride_Date() != null
				 || other.getShipnode_Key() != null || other.getCarrier_Service_Code() != null || other.getOverride_Date() != null){
			return equals(this.getShipnode_Key(),other.getShipnode_Key()) &&
				equals(this.getCarrier_Service_Code(),other.getCarrier_Service_Code()) &&
				equals(this.getOverride_Date(),other.getOverride_Date());	
		}
 		return false;
 	}

	/**
	 * Builds a temporary record from the element's attributes through setAttributes, which also
	 * runs the set-attribute extension points, then applies the same key or natural-key
	 * comparison.
	 */
	public boolean equals(YFCElement element){
		YFS_Node_Service_Pickup_Override other = YFS_Node_Service_Pickup_Override.newInstance(getDBContext()); 
 		other.setAttributes(element);
 		return equals(other);
 	}

 	/**
 	 * Hashes the primary key when there is one. Without a key it falls back to the superclass
 	 * hash.
 	 */
 	public int hashCode(){

        if(this.getNode_Service_Pickup_Override_Key() != null){
            return this.getNode_Service_Pickup_Override_Key().hashCode();
        }
        return super.hashCode();
    }

	public YFCElement getXML(YFCDocument doc, YFCElement template) {
		return getXML(doc,template,NODE_SERVICE_PICKUP_OVERRIDE_XMLNAME);
	}    

    /**
     * Builds the output in four steps: an optional before-extension, the columns chosen by the
     * template's attributes, the related ShipNode and CarrierService children named by template
     * child elements, then extension data. Extensions run only when registered, and the
     * after-extension may replace the returned element through epdata.retVal.
     */
    public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName) {

		YFCEPGetXMLContent epdata = null;
        if(YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_GET_XML)) {
             epdata = new YFCEPGetXMLContent(this, doc, template);
            YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_GET_XML, epdata);
        }

        YFCElement retVal = doc.createElement(elementName);
        getMyXML(retVal,template);

        // Without a template no related entities are written. A ShipNode or CarrierService child
        // in the template triggers the lazy lookup and also serves as that entity's own template.
        if(template != null) {
            
            Iterator i = template.getChildren();
            while(i.hasNext()) {
                YFCElement tmpNode = (YFCElement) i.next();
                String tagName = tmpNode.getTagName(); 
                

                if("ShipNode".equals(tagName)){
                    getShipNodeXML(retVal, tmpNode);
                    continue; 
                }
                

                if("CarrierService".equals(tagName)){
                    getCarrierServiceXML(retVal, tmpNode);
                    continue; 
                }
            }
        }

		// Extension data is written when no template is given, or when the template names
		// ExtnDataElement.
		if(getExtnDataElement() != null && (template==null||template.getChildElement("ExtnDataElement")!=null)){
        	retVal.importNode(getExtnDataElement());
		}

        if(YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_GET_XML)) {
            // epdata is created here only when the before-hook was not registered, so both hooks
            // share one content object when both exist.
            if(epdata == null) epdata = new YFCEPGetXMLContent(this, doc, template);
            epdata.retVal = retVal;
            YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_GET_XML, epdata);
            retVal = epdata.retVal;
        }
        
        return retVal;
    }

    /**
     * Writes all 13 columns whatever their loaded bits, which may trigger loadRest.
     * basicGetLoadedXML below writes only columns whose bit is set, though its null checks on
     * OverrideDate and PickupTime still call their getters.
     */
    public YFCElement basicGetXML(YFCDocument doc) {
        YFCElement retVal = doc.createElement(NODE_SERVICE_PICKUP_OVERRIDE_XMLNAME);
        writeXML(retVal,null, null, true);
        return retVal;
    }


    public YFCElement basicGetLoadedXML(YFCDocument doc) {
        YFCElement retVal = doc.createElement(NODE_SERVICE_PICKUP_OVERRIDE_XMLNAME);
        writeXML(retVal,null, null, false);
        return retVal;
    }


    protected void getMyXML(YFCElement retVal, YFCElement template) {
        writeXML(retVal,null,template,true);
        
        if(template != null) {
            Iterator i = template.getChildren();
            while(i.hasNext()) {
                YFCElement tmpNode = (YFCElement) i.next();
                tmpNode.getTagName(); 
            }
        }
        
    }

    
    /**
     * Appends nothing when the lookup finds no ship node. Otherwise the child is built in the same
     * document under the tag ShipNode, with the template child choosing its attributes.
     */
    protected void getShipNodeXML(YFCElement retVal, YFCElement template) {
        if(getShip_Node() == null)
            return;
        YFCElement child = getShip_Node().getXML(retVal.getOwnerDocument(), template, "ShipNode");
        retVal.appendChild(child);
    }

    
    /**
     * Same as getShipNodeXML for the carrier service, under the tag CarrierService.
     */
    protected void getCarrierServiceXML(YFCElement retVal, YFCElement template) {
        if(getCarrier_Service() == null)
            return;
        YFCElement child = getCarrier_Service().getXML(retVal.getOwnerDocument(), template, "CarrierService");
        retVal.appendChild(child);
    }

	/**
	 * includeAll is true when the template is null or has no attributes, so an empty template
	 * element writes every column. A selected column is written unconditionally when allowUnloaded
	 * is true, and otherwise only if its loaded bit is set. OverrideDate and PickupTime are
	 * skipped when null, while the other columns are set whatever their value. A non-null
	 * groupName only appends an empty element of that name.
	 */
	private void writeXML(YFCElement aElement, String groupName, YFCElement template, boolean allowUnloaded) {
        YFCElement element = aElement;
        boolean includeAll = false;
        Map amap = (template == null) ? null : template.getAttributes();
        if(amap == null || amap.size() == 0) includeAll = true;
        if(groupName == null) {
            

            if(includeAll || template.hasAttribute(NODE_SERVICE_PICKUP_OVERRIDE_KEY)){
				if(allowUnloaded || loadedFlags.get(0)){
	            	element.setAttribute(NODE_SERVICE_PICKUP_OVERRIDE_KEY, getNode_Service_Pickup_Override_Key());
	            }
	        }
            

            if(includeAll || template.hasAttribute(SHIPNODE_KEY)){
				if(allowUnloaded || loadedFlags.get(1)){
	            	element.setAttribute(SHIPNODE_KEY, getShipnode_Key());
	            }
	        }
            

            if(includeAll || template.hasAttribute(CARRIER_SERVICE_CODE)){
				if(allowUnloaded || loadedFlags.get(2)){
	            	element.setAttribute(CARRIER_SERVICE_CODE, getCarrier_Service_Code());
	            }
	        }
            
        
            if(includeAll || template.hasAttribute(OVERRIDE_DATE)){
				// The null check calls the getter before the loaded-bit test, so this column can
				// trigger loadRest even when allowUnloaded is false. PickupTime below behaves the
				// same way.
				if(null != getOverride_Date()){
					if(allowUnloaded || loadedFlags.get(3)){
		            	element.setAttribute(OVERRIDE_DATE, getOverride_Date());
		            }
	        	}
        	}
            

            if(includeAll || template.hasAttribute(CAN_PICKUP)){
				if(allowUnloaded || loadedFlags.get(4)){
	            	element.setAttribute(CAN_PICKUP, getCan_Pickup());
	            }
	        }
            
        
            if(includeAll || template.hasAttribute(PICKUP_TIME)){
				if(null != getPickup_Time()){
					if(allowUnloaded || loadedFlags.get(5)){
		            	element.setAttribute(PICKUP_TIME, getPickup_Time());
		            }
	        	}
        	}
            

            if(includeAll || template.hasAttribute(CREATEUSERID)){
				if(allowUnloaded || loadedFlags.get(6)){
	            	element.setAttribute(CREATEUSERID, getCreateUserId());
	            }
	        }
            

            if(includeAll || template.hasAttribute(MODIFYUSERID)){
				if(allowUnloaded || loadedFlags.get(7)){
	            	element.setAttribute(MODIFYUSERID, getModifyUserId());
	            }
	        }
            

            if(includeAll || template.hasAttribute(CREATEPROGID)){
				if(allowUnloaded || loadedFlags.get(8)){
	            	element.setAttribute(CREATEPROGID, getCreateProgId());
	            }
	        }
            

            if(includeAll || template.hasAttribute(MODIFYPROGID)){
				if(allowUnloaded || loadedFlags.get(9)){
	            	element.setAttribute(MODIFYPROGID, getModifyProgId());
	            }
	        }
            
        
            if(includeAll || template.hasAttribute(CREATETS)){
				if(allowUnloaded || loadedFlags.get(10)){
	            	element.setAttribute(CREATETS, getCreatets());
	            }
	        }
            
        
            if(includeAll || template.hasAttribute(MODIFYTS)){
				if(allowUnloaded || loadedFlags.get(11)){
	            	element.setAttribute(MODIFYTS, getModifyts());
	            }
	        }
            

            if(includeAll || template.hasAttribute(LOCKID)){
				if(allowUnloaded || loadedFlags.get(12)){
	            	element.setAttribute(LOCKID, getLockid());
	            }
	        }
               
        }
        else {
			
			
			YFCElement el = element.getOwnerDocument().createElement(groupName);
			element.appendChild(el);
			element = el;
        }
       
	}

    /**
     * Clones this object before applying the element, so retVal keeps the prior state while this
     * object takes the new attribute values, related children and extension data. The clone shares
     * related entities, so the two read helpers give retVal the prior version of each related
     * entity they update.
     */
    public final YFS_Node_Service_Pickup_OverrideBase basicReadXML(YFCElement element) {

        YFS_Node_Service_Pickup_OverrideBase retVal = (YFS_Node_Service_Pickup_OverrideBase) this.clone();
        
        setAttributes(element);
        readShipNodeXML(element, retVal);
        
        readCarrierServiceXML(element, retVal);
        readExtnDataElement(element);	
        
        return retVal;
    }

    /**
     * Returns the pre-change copy from basicReadXML. The after-extension receives both this
     * updated record and that copy, so it can compare the two.
     */
    public YFS_Node_Service_Pickup_Override readXML(YFCElement element) {
        if(YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_READ_XML)) {
            YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this, element, null);
            YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_READ_XML, epdata);
        }

        YFS_Node_Service_Pickup_Override oldVal = (YFS_Node_Service_Pickup_Override) basicReadXML(element);

        if(YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_READ_XML)) {
            YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this, element, oldVal);
            YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_READ_XML, epdata);
        }

        return oldVal;
    }

    
    public final void customReadXML(YFCElement element) {
    }

    
    /**
     * When a ShipNode child exists and there is no current ship node, a new one is built from the
     * child. Otherwise the existing one reads the child in place, and the copy of its former state
     * it returns goes to retVal. In both cases the updated or new entity becomes this record's
     * ship node, and getShip_Node may run a lookup first.
     */
    protected void readShipNodeXML(YFCElement element, YFS_Node_Service_Pickup_OverrideBase retVal) {
        YFCElement ShipNodeElement = element.getChildElement("ShipNode");
        YFS_Ship_Node ship_Node = null;
        if(ShipNodeElement != null) {
                ship_Node = getShip_Node();
            YFS_Ship_Node newShip_Node = null;

             if(ship_Node == null) {
                    newShip_Node = YFS_Ship_Node.newInstance(getDBContext());
                    newShip_Node.readXML(ShipNodeElement);
            } else {
                YFS_Ship_Node temp = ship_Node.readXML(ShipNodeElement);
                newShip_Node = ship_Node;
                retVal.ship_NodeLoaded = true;
                retVal.ship_Node = temp;
            }
            setShip_Node(newShip_Node);
            
        }
    }

     
    /**
     * Same steps as readShipNodeXML for a CarrierService child and the carrier service relation.
     */
    protected void readCarrierServiceXML(YFCElement element, YFS_Node_Service_Pickup_OverrideBase retVal) {
        YFCElement CarrierServiceElement = element.getChildElement("CarrierService");
        YFS_Carrier_Service carrier_Service = null;
        if(CarrierServiceElement != null) {
                carrier_Service = getCarrier_Service();
            YFS_Carrier_Service newCarrier_Service = null;

             if(carrier_Service == null) {
                    newCarrier_Service = YFS_Carrier_Service.newInstance(getDBContext());
                    newCarrier_Service.readXML(CarrierServiceElement);
            } else {
                YFS_Carrier_Service temp = carrier_Service.readXML(CarrierServiceElement);
                newCarrier_Service = carrier_Service;
                retVal.carrier_ServiceLoaded = true;
                retVal.carrier_Service = temp;
            }
            setCarrier_Service(newCarrier_Service);
            
        }
    }


    /**
     * Reads a column by its XML name through the getters, so lazy loading applies. Lockid comes
     * back boxed as Long, and an unknown name gives null.
     */
    public Object getAttrForXMLName(String attrName){
    

		if(NODE_SERVICE_PICKUP_OVERRIDE_KEY.equals(attrName)) return getNode_Service_Pickup_Override_Key();
		if(SHIPNODE_KEY.equals(attrName)) return getShipnode_Key();
		if(CARRIER_SERVICE_CODE.equals(attrName)) return getCarrier_Service_Code();
		if(OVERRIDE_DATE.equals(attrName)) return getOverride_Date();
		if(CAN_PICKUP.equals(attrName)) return getCan_Pickup();
		if(PICKUP_TIME.equals(attrName)) return getPickup_Time();
		if(CREATEUSERID.equals(attrName)) return getCreateUserId();
		if(MODIFYUSERID.equals(attrName)) return getModifyUserId();
		if(CREATEPROGID.equals(attrName)) return getCreateProgId();
		if(MODIFYPROGID.equals(attrName)) return getModifyProgId();
		if(CREATETS.equals(attrName)) return getCreatets();
		if(MODIFYTS.equals(attrName)) return getModifyts();
		if(LOCKID.equals(attrName)) return getLockid();

	return null;
    }


    /**
     * Writes a column by XML name, casting the value to the column's type, so a value of the wrong
     * type raises ClassCastException. Lockid is the exception: it is set only when the value is a
     * Long, and is otherwise ignored without error. Unknown names are ignored.
     */
    public void setAttrForXMLName(String attrName,Object o){
    

		if(NODE_SERVICE_PICKUP_OVERRIDE_KEY.equals(attrName)) { setNode_Service_Pickup_Override_Key((String)o); return;}

		if(SHIPNODE_KEY.equals(attrName)) { setShipnode_Key((String)o); return;}

		if(CARRIER_SERVICE_CODE.equals(attrName)) { setCarrier_Service_Code((String)o); return;}
		if(OVERRIDE_DATE.equals(attrName)) { setOverride_Date((YDate)o); return;}

		if(CAN_PICKUP.equals(attrName)) { setCan_Pickup((String)o); return;}
		if(PICKUP_TIME.equals(attrName)) { setPickup_Time((YTime)o); return;}

		if(CREATEUSERID.equals(attrName)) { setCreateUserId((String)o); return;}

		if(MODIFYUSERID.equals(attrName)) { setModifyUserId((String)o); return;}

		if(CREATEPROGID.equals(attrName)) { setCreateProgId((String)o); return;}

		if(MODIFYPROGID.equals(attrName)) { setModifyProgId((String)o); return;}
		if(CREATETS.equals(attrName)) { setCreatets((YTimestamp)o); return;}
		if(MODIFYTS.equals(attrName)) { setModifyts((YTimestamp)o); return;}
		if(LOCKID.equals(attrName) && o instanceof Long) { setLockid(((Long)o).longValue()); return;}

    }


    /**
     * Java type for each column, whose toString becomes the DataType text in audit output. For
     * example, ShipnodeKey gives "class java.lang.String". Unknown names give null.
     */
    public static Class getAttributeType(String attrName){
        

		if(NODE_SERVICE_PICKUP_OVERRIDE_KEY.equals(attrName)) return String.class;
		if(SHIPNODE_KEY.equals(attrName)) return String.class;
		if(CARRIER_SERVICE_CODE.equals(attrName)) return String.class;
		if(OVERRIDE_DATE.equals(attrName)) return YDate.class;
		if(CAN_PICKUP.equals(attrName)) return String.class;
		if(PICKUP_TIME.equals(attrName)) return YTime.class;
		if(CREATEUSERID.equals(attrName)) return String.class;
		if(MODIFYUSERID.equals(attrName)) return String.class;
		if(CREATEPROGID.equals(attrName)) return String.class;
		if(MODIFYPROGID.equals(attrName)) return String.class;
		if(CREATETS.equals(attrName)) return YTimestamp.class;
		if(MODIFYTS.equals(attrName)) return YTimestamp.class;
		if(LOCKID.equals(attrName)) return Long.class;


      return null;
    }
    
    /**
     * No record filtering applies to this entity, so the object passed in is returned unchanged.
     */
    public YFS_Node_Service_Pickup_Override applyRecordFilter(YFCDBContext ctx, YFS_Node_Service_Pickup_Override anObject) {
        return anObject;
    }

    /**
     * Shallow super.clone followed by cloneFields, so the copy gets its own flag sets and date
     * objects. Strings and related entities are shared with the original.
     */
    public Object clone() {
        YFS_Node_Service_Pickup_OverrideBase obj=null;
        try {
            obj = (YFS_Node_Service_Pickup_OverrideBase) super.clone();
            cloneFields(obj);
            return obj;
        }
        catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    /**
     * Builds a plain base-class instance rather than the implementation class that newInstance
     * loads. It carries over the new-record mark, the context and the column values, but not
     * related entities or extension data.
     */
    public final YFS_Node_Service_Pickup_OverrideBase getBaseCopy() {
        YFS_Node_Service_Pickup_OverrideBase obj=new YFS_Node_Service_Pickup_OverrideBase();
        obj.setNewRecord(this.isNewRecord());
        obj.setDBContext(getDBContext());
        cloneFields(obj);
        return obj;
    }

    /**
     * Copying the BitSets keeps the copy's loaded and change state independent. Date values are
     * cloned, while strings and the primitive lockid are assigned directly.
     */
    private final void cloneFields(YFS_Node_Service_Pickup_OverrideBase obj) {
        obj.flags = (BitSet) this.flags.clone();
        obj.loadedFlags = (BitSet) this.loadedFlags.clone();
        
        	
			        		obj.node_Service_Pickup_Override_Key = this.node_Service_Pickup_Override_Key;
			
		
        	
			        		obj.shipnode_Key = this.shipnode_Key;
			
		
        	
			        		obj.carrier_Service_Code = this.carrier_Service_Code;
			
		

        
        if (this.override_Date !=null){
			        		obj.override_Date = (YDate) this.override_Date.clone();
        }else{
			        		obj.override_Date = null;
        }
			
		
        	
			        		obj.can_Pickup = this.can_Pickup;
			
		

        
        if (this.pickup_Time !=null){
			        		obj.pickup_Time = (YTime) this.pickup_Time.clone();
        }else{
			        		obj.pickup_Time = null;
        }
			
		
        	
			        		obj.createUserId = this.createUserId;
			
		
        	
			        		obj.modifyUserId = this.modifyUserId;
			
		
        	
			        		obj.createProgId = this.createProgId;
			
		
        	
			        		obj.modifyProgId = this.modifyProgId;
			
		

        
        if (this.createts !=null){
			        		obj.createts = (YTimestamp) this.createts.clone();
        }else{
			        		obj.createts = null;
        }
			
		

        
        if (this.modifyts !=null){
			        		obj.modifyts = (YTimestamp) this.modifyts.clone();
        }else{
			        		obj.modifyts = null;
        }
			
		
        	
			        		obj.lockid = this.lockid;
			
		

    
    }




    
    /**
     * The DB home call runs between the before and after extension points, so an exception from
     * the before-hook stops the write. The NoCheck variants call the DB home without any extension
     * point.
     */
    public void update() {

        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_UPDATE, this);
        YFS_Node_Service_Pickup_OverrideDBHome.getInstance().update(this.getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_UPDATE, this);
    }
    
    public void updateRecursive() {

        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_UPDATE_RECURSIVE, this);
        YFS_Node_Service_Pickup_OverrideDBHome.getInstance().updateRecursive(this.getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_UPDATE_RECURSIVE, this);
    }

    public void updateNoCheck() {
        YFS_Node_Service_Pickup_OverrideDBHome.getInstance().updateNoCheck(this.getDBContext(), this);
    }

    
                   
    public void insert() {
        
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_INSERT, this);
        YFS_Node_Service_Pickup_OverrideDBHome.getInstance().insert(this.getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_INSERT, this);
    }
    
    /**
     * Unlike insert, this also runs the data-security extensions for beforeInsert, after its own
     * before-hook and before the row is written.
     */
    public void insertNoKeyGen() {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_INSERT_NO_KEY_GEN, this);
        invokeDataSecurityExtensions(getDBContext(), "beforeInsert"); 
        YFS_Node_Service_Pickup_OverrideDBHome.getInstance().insertNoKeyGen(this.getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_INSERT_NO_KEY_GEN, this);
    }

    
    /**
     * validateDelete runs after the before-hook and before the DB call, so an exception raised
     * there stops the delete. Plain delete does not call it.
     */
    public void deleteRecursive() {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_DELETE_RECURSIVE, this);
        validateDelete();
        YFS_Node_Service_Pickup_OverrideDBHome.getInstance().deleteRecursive(this.getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_DELETE_RECURSIVE, this);
    }

    public void deleteNoCheck() {
        YFS_Node_Service_Pickup_OverrideDBHome.getInstance().deleteNoCheck(this.getDBContext(), this);
    }

    public void delete() {

        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_DELETE, this);
        YFS_Node_Service_Pickup_OverrideDBHome.getInstance().delete(this.getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_DELETE, this);
    }

    
    /**
     * Validation here consists only of the two extension points, with no built-in checks of its
     * own.
     */
    public void validateDelete() throws YFCDBException {
        
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_VALIDATE_DELETE, this);
        
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_VALIDATE_DELETE, this);
    }

    /**
     * Builds an audit element. The audited list is every audit-map column when bAuditAllAttr is
     * true, otherwise the columns changed since the AuditCheckpoint checkpoint. If the list is
     * empty, the element carries only AuditType. Otherwise IDs records ShipnodeKey,
     * CarrierServiceCode and OverrideDate as identifying values, and Attributes gets one entry per
     * audited column.
     */
    public YFCElement getMyAudit(YFCDocument doc, String sElementName, String sModificationType, boolean bAuditAllAttr) {
        final String name = "Name";
        final String dataType = "DataType";
        final String value = "Value";
        
        String elementName = sElementName;
        
        String[] sAuditedAttr = null;
        Set cFullAuditedAttr = getAuditXMLAttributeNames();

        if (bAuditAllAttr) {
            Set cAuditedAttr = cFullAuditedAttr;

            sAuditedAttr = new String[cAuditedAttr.size()];
            cAuditedAttr.toArray(sAuditedAttr);
        } else {
            Set cAuditedAttr = getChangedAttributesForAudit("AuditCheckpoint");
            sAuditedAttr = new String[cAuditedAttr.size()];
            cAuditedAttr.toArray(sAuditedAttr);
        }
	
	// A void element name falls back to AuditDetail.
	if(YFCCommon.isVoid(elementName)){
	     elementName = "AuditDetail";
	}
        YFCElement eAuditDetail = doc.createElement(elementName);
	eAuditDetail.setAttribute("AuditType", NODE_SERVICE_PICKUP_OVERRIDE_XMLNAME);
        // No audited attributes: return the bare detail element.
        if (sAuditedAttr == null || sAuditedAttr.length == 0) 
            return eAuditDetail;

        YFCElement ids =  eAuditDetail.createChild("IDs");
        YFCElement id =null;
        id = ids.createChild("ID");
        id.setAttribute(name,SHIPNODE_KEY);
        // String.valueOf turns a null value into the text "null", so an unset key still produces
        // an ID entry, and NewValue below behaves the same way.
        id.setAttribute(value,String.valueOf(getValue(SHIPNODE_KEY)));
        id.setAttribute(dataType,getAttributeType(SHIPNODE_KEY).toString());

        id = ids.createChild("ID");
        id.setAttribute(name,CARRIER_SERVICE_CODE);
        id.setAttribute(value,String.valueOf(getValue(CARRIER_SERVICE_CODE)));
        id.setAttribute(dataType,getAttributeType(CARRIER_SERVICE_CODE).toString());

        id = ids.createChild("ID");
        id.setAttribute(name,OVERRIDE_DATE);
        id.setAttribute(value,String.valueOf(getValue(OVERRIDE_DATE)));
        id.setAttribute(dataType,getAttributeType(OVERRIDE_DATE).toString());


        YFCElement attributes = eAuditDetail.createChild("Attributes");

        for (int i = 0; i < sAuditedAttr.length; i++) {
            String sAttr=sAuditedAttr[i];
            // Changed names that are not in the audit map are skipped here, since the changed set
            // is not filtered earlier.
            if (cFullAuditedAttr.contains(sAttr)) {

                YFCElement attribute = attributes.createChild("Attribute");
                
                // The old value comes from the AuditCheckpoint snapshot, and OldValue is omitted
                // when it is null.
                Object sOldVal = getOldValue("AuditCheckpoint", sAttr);
                if (sOldVal != null) {
                    attribute.setAttribute("OldValue", String.valueOf(sOldVal));
                }

                attribute.setAttribute("NewValue", String.valueOf(getValue(sAttr)));

                if(!YFCCommon.isVoid(sModificationType))
                    attribute.setAttribute("ModificationType", sModificationType);

                attribute.setAttribute("DataType", getAttributeType(sAttr).toString());

                if (sAttr.startsWith("Extn")) {
                    sAttr = sAttr.substring(5);
                    attribute.setAttribute ("Extended", "Y");
                }

                attribute.setAttribute ("Name", sAttr);
            }
        }

        return eAuditDetail;
    }

    /**
     * Delegates to the inherited change tracking for the given checkpoint id.
     */
    public Set getChangedAttributesForAudit(String sCheckPointId){
        return getChangedAttributes(sCheckPointId);
    }

     
    /**
     * No hang-off tables are audited. The flag starts false and is not changed, so nothing is
     * appended and false is returned.
     */
    public boolean getAuditForHangoffTables(YFCElement retVal, String sElementName, boolean bAuditAllAttr) {
        String elementName = sElementName;
        boolean bAuditGenearated = false;
        YFCDocument doc = retVal.getOwnerDocument();
        YFCElement el = doc.createElement("CustomAuditDetails");


	if(YFCCommon.isVoid(elementName))
	    	elementName = "AuditDetail";

        if(bAuditGenearated)
            retVal.appendChild(el);

        return bAuditGenearated;
    }
    

    /**
     * Audit is enabled for this entity, and it declares no audit reference names.
     */
    public boolean isAudited() { return true; }
    
    public String[] getAuditReferences() { return new String[]  {}; }
    
    
    

    
    /**
     * Writes the record's XML under a Purge element before the DB home purges it, so the output
     * holds the values as they were. The template has no attributes or children, so every column
     * is written and no related entities are.
     */
    public void purge(YFCDocument doc, YFCElement retVal) {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_PURGE, this);
        YFCElement template = doc.createElement("NodeCarrierServicePickupOverride");
        YFCElement ePurge = getXML(doc, template, "Purge");
        ePurge.setAttribute("TableName", getTableCode());
        YFS_Node_Service_Pickup_OverrideDBHome.getInstance().purge(getDBContext(), this);
        retVal.appendChild(ePurge);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_PURGE, this);
    }
    public void restore() {
    
    }

    
    
    /**
     * No hang-off children exist, so no change to them is reported, and the record is not treated
     * as a history record.
     */
    public boolean hasAnyHangoffChanged() {
        return false; 
    }
    

     
     public boolean isHistory() {
        return false;
     }




     /**
      * The one hook that every column getter and setter uses for lazy loading. It passes this
      * record to the DB home's loadRest.
      */
     protected void loadRest() {
        YFS_Node_Service_Pickup_OverrideDBHome.getInstance().loadRest(this);
     }

    /**
     * Interns the key, code and can-pickup strings when they are no longer than internThreshold,
     * and the user and program ids at any length. Equal values across many records then share one
     * String instance.
     */
    public void internStrings() {
        if(node_Service_Pickup_Override_Key != null && node_Service_Pickup_Override_Key.length() <= internThreshold) node_Service_Pickup_Override_Key = node_Service_Pickup_Override_Key.intern();
        if(shipnode_Key != null && shipnode_Key.length() <= internThreshold) shipnode_Key = shipnode_Key.intern();
        if(carrier_Service_Code != null && carrier_Service_Code.length() <= internThreshold) carrier_Service_Code = carrier_Service_Code.intern();
        if(can_Pickup != null && can_Pickup.length() <= internThreshold) can_Pickup = can_Pickup.intern();
        if(createUserId != null) createUserId = createUserId.intern();
        if(modifyUserId != null) modifyUserId = modifyUserId.intern();
        if(createProgId != null) createProgId = createProgId.intern();
        if(modifyProgId != null) modifyProgId = modifyProgId.intern();
    }



    
    /**
     * Adds this record to a batch through the DB home, using the context passed in rather than
     * getDBContext. executeBatch hands the same context and record to the DB home's executeBatch.
     */
    public void addToBatch(YFCDBContext ctx) throws YFCDBException {

        YFS_Node_Service_Pickup_OverrideDBHome.getInstance().addToBatch(ctx, this);
    }

    public void executeBatch(YFCDBContext ctx) throws YFCDBException {

        YFS_Node_Service_Pickup_OverrideDBHome.getInstance().executeBatch(ctx, this);
    }

    /**
     * Reports a fixed estimate of 515 for IObjectSize, the same whatever the field contents.
     */
    public int getObjectSize(){
        int size  = 0;
        
        size += 515;

        return size;
     }
}
