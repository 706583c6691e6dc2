/*
 * Holds one row of the YFS_TASK_TYPE_RES_POOL table, which pairs a task type key with a resource
 * pool key, as a lazily loaded entity whose ten attributes are tracked by bit positions 0 to 9.
 * Each getter and setter calls loadRest first when the record is not new and that attribute's
 * loaded bit is clear. A setter that really changes a value sets both its dirty bit and its loaded
 * bit, then fires a property change. XML comes in through setAttributes and readXML and goes out
 * through getXML and writeXML, with the two parent entities fetched by key on demand. Insert,
 * update, delete and purge wrap calls to the DB home singleton between a before and an after
 * extension point.
 */
package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task_Type_Res_Pool;
import com.pelmevel.shared.dbi.YFS_Res_Pool;
import com.pelmevel.shared.dbi.YFS_Task_Type;
import com.pelmevel.shared.dbi.YFS_Task_Type_Res_Pool;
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
 * Objects made by newInstance are of a class loaded by name and cast to YFS_Task_Type_Res_Pool,
 * not of this base class; getBaseCopy is the one place here that constructs this base class
 * directly.
 */
public class YFS_Task_Type_Res_PoolBase extends YFCEntity implements Cloneable, IYFS_Task_Type_Res_Pool, IObjectSize {

    /**
     * Static twin of getTableName; purge writes this value into the TableName attribute of the
     * element it emits.
     */
    public static String getTableCode() {
        return "YFS_TASK_TYPE_RES_POOL";
    }

    public String getTableName() {
        return "YFS_TASK_TYPE_RES_POOL";
    }

    boolean updateInProgress = false;
    boolean updateHangoffInProgress = false;

    /*
	 * CONSTANTS
	 */
    public static final String TASK_TYPE_RES_POOL_XMLNAME = "TaskTypeResourcePool";

    /**
     * Each EP_ string is a key handed to the extension point registry; the persistence and XML
     * methods below invoke the BEFORE key, do their work, then invoke the AFTER key, so an
     * extension that throws in a BEFORE hook stops the operation before it starts.
     */
    public static final String EP_BEFORE_DELETE = "dbclasses.YFS_Task_Type_Res_Pool.BEFORE_DELETE";

    public static final String EP_AFTER_DELETE = "dbclasses.YFS_Task_Type_Res_Pool.AFTER_DELETE";

    public static final String EP_BEFORE_DELETE_RECURSIVE = "dbclasses.YFS_Task_Type_Res_Pool.BEFORE_DELETE_RECURSIVE";
    public static final String EP_AFTER_DELETE_RECURSIVE = "dbclasses.YFS_Task_Type_Res_Pool.AFTER_DELETE_RECURSIVE";
    public static final String EP_BEFORE_GET_XML = "dbclasses.YFS_Task_Type_Res_Pool.BEFORE_GET_XML";
    public static final String EP_AFTER_GET_XML = "dbclasses.YFS_Task_Type_Res_Pool.AFTER_GET_XML";
    public static final String EP_BEFORE_INSERT = "dbclasses.YFS_Task_Type_Res_Pool.BEFORE_INSERT";
    public static final String EP_AFTER_INSERT = "dbclasses.YFS_Task_Type_Res_Pool.AFTER_INSERT";
    public static final String EP_BEFORE_INSERT_NO_KEY_GEN = "dbclasses.YFS_Task_Type_Res_Pool.BEFORE_INSERT_NO_KEY_GEN";
    public static final String EP_AFTER_INSERT_NO_KEY_GEN = "dbclasses.YFS_Task_Type_Res_Pool.AFTER_INSERT_NO_KEY_GEN";

    public static final String EP_BEFORE_PURGE = "dbclasses.YFS_Task_Type_Res_Pool.BEFORE_PURGE";
    public static final String EP_AFTER_PURGE = "dbclasses.YFS_Task_Type_Res_Pool.AFTER_PURGE";


    public static final String EP_BEFORE_READ_XML = "dbclasses.YFS_Task_Type_Res_Pool.BEFORE_READ_XML";
    public static final String EP_AFTER_READ_XML = "dbclasses.YFS_Task_Type_Res_Pool.AFTER_READ_XML";
    public static final String EP_BEFORE_SET_ATTRIBUTES = "dbclasses.YFS_Task_Type_Res_Pool.BEFORE_SET_ATTRIBUTES";
    public static final String EP_AFTER_SET_ATTRIBUTES = "dbclasses.YFS_Task_Type_Res_Pool.AFTER_SET_ATTRIBUTES";
    public static final String EP_BEFORE_GET_ATTRIBUTES = "dbclasses.YFS_Task_Type_Res_Pool.BEFORE_GET_ATTRIBUTES";
    public static final String EP_AFTER_GET_ATTRIBUTES = "dbclasses.YFS_Task_Type_Res_Pool.AFTER_GET_ATTRIBUTES";


    public static final String EP_BEFORE_UPDATE = "dbclasses.YFS_Task_Type_Res_Pool.BEFORE_UPDATE";
    public static final String EP_AFTER_UPDATE = "dbclasses.YFS_Task_Type_Res_Pool.AFTER_UPDATE";
    public static final String EP_BEFORE_UPDATE_RECURSIVE = "dbclasses.YFS_Task_Type_Res_Pool.BEFORE_UPDATE_RECURSIVE";
    public static final String EP_AFTER_UPDATE_RECURSIVE = "dbclasses.YFS_Task_Type_Res_Pool.AFTER_UPDATE_RECURSIVE";

    public static final String EP_BEFORE_VALIDATE_DELETE = "dbclasses.YFS_Task_Type_Res_Pool.BEFORE_VALIDATE_DELETE";
    public static final String EP_AFTER_VALIDATE_DELETE = "dbclasses.YFS_Task_Type_Res_Pool.AFTER_VALIDATE_DELETE";


    public static final String EP_BEFORE_SET_BEAN = "dbclasses.YFS_Task_Type_Res_Pool.BEFORE_SET_BEAN";
    public static final String EP_AFTER_SET_BEAN = "dbclasses.YFS_Task_Type_Res_Pool.AFTER_SET_BEAN";
    public static final String EP_BEFORE_GET_BEAN = "dbclasses.YFS_Task_Type_Res_Pool.BEFORE_GET_BEAN";
    public static final String EP_AFTER_GET_BEAN = "dbclasses.YFS_Task_Type_Res_Pool.AFTER_GET_BEAN";

    /**
     * These XML attribute names also key attributeGroupMap, getAttrForXMLName, setAttrForXMLName,
     * getAttributeType and the property change events, so renaming one changes the XML, audit
     * output and listener event names together.
     */
    public static final String TASK_TYPE_RES_POOL_KEY = "TaskTypeResourcePoolKey";

    public static final String RESOURCE_POOL_KEY = "ResourcePoolKey";

    public static final String TASK_TYPE_KEY = "TaskTypeKey";

    public static final String LOCKID = "Lockid";

    public static final String CREATETS = "Createts";

    public static final String MODIFYTS = "Modifyts";

    public static final String CREATEUSERID = "Createuserid";

    public static final String MODIFYUSERID = "Modifyuserid";

    public static final String CREATEPROGID = "Createprogid";

    public static final String MODIFYPROGID = "Modifyprogid";


    public String getEntityMetaName() {
        return "Task_Type_Res_Pool";
    }


    public String getEntityClassName() {
        return "YFS_Task_Type_Res_Pool";
    }

    /**
     * Persistence, lazy loading and parent lookups all go through the DB home singleton rather
     * than through SQL in this class.
     */
    public YFCEntityDBHome getDBHomeInstance() {
        return YFS_Task_Type_Res_PoolDBHome.getInstance();
    }

    /**
     * Bit i set means attribute i holds a value that is in memory: 0 primary key, 1 resource pool
     * key, 2 task type key, 3 lockid, 4 createts, 5 modifyts, 6 to 9 the create and modify user
     * and program ids.
     */
    BitSet loadedFlags = new BitSet(10);
    public BitSet getLoadedFlags() {
        return loadedFlags;
    }
    /**
     * Dirty bits that use the same index layout as loadedFlags; a setter sets one only when the
     * new value differs from the old, and hasChanged reads them.
     */
    BitSet flags = new BitSet(10);

    /**
     * Sets the flags for all attributes
     */
    public void setFlags (boolean value) {
        // The bound 10 matches the ten attributes; adding an attribute means changing this loop,
        // setLoadedFlags, hasChanged and both BitSet sizes together.
        for (int i=0;i<10;i++) {
            if (value) {
                flags.set(i);
            }
            else {
                flags.clear(i);
            }
        }
    }
    /**
     * Setting every bit true stops getters from calling loadRest; clearing them makes the next
     * access on a non-new record load from the database again.
     */
    public void setLoadedFlags (boolean value) {
        for (int i=0;i<10;i++) {
            if (value) {
                loadedFlags.set(i);
            }
            else {
                loadedFlags.clear(i);
            }
        }
    }

    /**
     * Returns true if and only if one or more of the attribute values
     * has changed.
     */
    public boolean hasChanged() {
        // Example: if only setModifyts changed a value, bit 5 is set and this returns true; a
        // setter given a value equal to the current one sets no bit, so the result stays false.
        for (int i=0;i<10;i++) {
            if (flags.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With a null context, later database calls use whatever getDBContext returns until
     * setDBContext is called.
     */
    public static YFS_Task_Type_Res_Pool newInstance() {
        return newInstance(null);
    }

    public static YFS_Task_Type_Res_Pool newInstance(YFCDBContext ctx) {
        YFS_Task_Type_Res_Pool retVal = null;
        try {
            // The concrete class is loaded by its fully qualified name and created through its
            // no-argument constructor; a missing class, a failing constructor or a failed cast all
            // happen inside the try and are rethrown wrapped in YFCException.
            retVal = (YFS_Task_Type_Res_Pool)Class.forName("com.pelmevel.ysc.customdb.YFS_Task_Type_Res_PoolImpl").newInstance();
        }
        catch (Exception ex) {
            throw new YFCException(ex);
        }
        // Marking the record new makes every getter and setter skip loadRest, since a fresh object
        // has no row to load.
        retVal.setNewRecord(true);
        retVal.setDBContext(ctx);
        return retVal;
    }



    /**
     * Maps from the XML attribute to the XML Group. NULL_XML_GROUP indicates that
     * the attribute is part of the main tag
     */
    private static Map attributeGroupMap = new HashMap();
    /*
	 * This map is use the maps the XML attribute name to group and use for audit and audit details
	 */
    private static Map auditAttributeGroupMap = new HashMap();


    /**
     * A unique Object used as a sentinel: it is never a String, so instanceof checks below
     * separate main-tag attributes from named groups, and Object.equals compares it by identity so
     * no string key can match it.
     */
    private static Object NULL_XML_GROUP = new Object();

    /**
     * Returns the static map itself, shared by every instance, so changes a caller makes to it
     * affect all later lookups.
     */
    public static Map getAttributeGroupMap() {
        return attributeGroupMap;
    }
    /**
     * Returns null rather than an empty map; the same holds for the other extended-attribute
     * accessors, so callers must check for null.
     */
    public static Map getExtendAttributeGroupMap() {
        return null;
    }

    /**
     * Returns all the non-extend XML attribute names for this class.
     */
    public static Set getXMLAttributeNames() {
        // The key set is a view backed by the static map, not a copy.
        return attributeGroupMap.keySet();
    }
    public static Set getXMLExtendedAttributeNames() {
        return null;
    }
    public static Set getAuditXMLAttributeNames() {
        return auditAttributeGroupMap.keySet();
    }
    /**
     * Returns the group that this attribute
     * is part of
     */
    public String getXMLGroup(String xmlName) {
        // Example: "Lockid" maps to NULL_XML_GROUP, so this returns "TaskTypeResourcePool"; an
        // unknown name gets null from the map, NULL_XML_GROUP.equals(null) is false, and the cast
        // of null returns null.
        if (NULL_XML_GROUP.equals(attributeGroupMap.get(xmlName))) {
            return TASK_TYPE_RES_POOL_XMLNAME;
        } else {
            return (String)attributeGroupMap.get(xmlName);
        }
    }


    /**
     * Returns all the non-extend XML attribute names that belong to a specific
     * XML group
     */
    public static Set getXMLAttributeNames(String xmlGroupName) {
        // A null group means every attribute; the group "Extn" is routed to the extended names,
        // which are null here.
        if (xmlGroupName == null) return getXMLAttributeNames();
        if (YFCCommon.equals("Extn", xmlGroupName))
            return getXMLExtendedAttributeNames();
        // Collects only keys whose value is a String equal to the requested group; entries holding
        // NULL_XML_GROUP fail the instanceof check and are skipped.
        Set oSet = new HashSet();
        Iterator i = attributeGroupMap.keySet().iterator();
        while(i.hasNext()) {
            String key = (String)i.next();
            Object o = attributeGroupMap.get(key);
            if (o instanceof String && YFCCommon.equals(xmlGroupName, (String)o)) {
                oSet.add(key);
            }
        }
        // An empty result comes back as null, not as an empty set; with the entries the static
        // block puts in, any group name other than null or "Extn" ends here with null.
        return oSet.size() == 0 ? null : oSet;
    }

    /**
     * Returns all public XML attribute names for this class.
     * A group of "NOT_SHOWN" hides the attribute.
     */
    public static Set getVisibleXMLAttributeNames() {
        // Entries holding NULL_XML_GROUP are always kept, and String groups are kept unless they
        // equal "NOT_SHOWN"; with the static entries all ten names are returned.
        Set oSet = new HashSet();
        Iterator i = attributeGroupMap.keySet().iterator();
        while(i.hasNext()) {
            String key = (String)i.next();
            Object o = attributeGroupMap.get(key);
            if (o instanceof String) {
                if (!YFCCommon.equals("NOT_SHOWN", (String)o)) {
                    oSet.add(key);
                }
            } else {
                oSet.add(key);
            }
        }
        return oSet.size() == 0 ? null : oSet;
    }

    /**
     * Returns all public XML extended attribute names; this entity has none.
     */
    public static Set getVisibleXMLExtendedAttributeNames() {
        return null;
    }

    /*
	 * INSTANCE VARIABLES
	 */

    /**
     * Instance variable for task_Type_Res_Pool_Key.
     */
    protected String task_Type_Res_Pool_Key = null;


    /**
     * Returns the value of task_Type_Res_Pool_Key.
     * The task_Type_Res_Pool_Key property.
     * Primary Key
     */
    public String getTask_Type_Res_Pool_Key() {
        // A record read from the database may have only some columns in memory; a clear bit on a
        // non-new record makes loadRest ask the DB home to fill in the rest before the field is
        // returned.
        if (!isNewRecord() && !loadedFlags.get(0)) {
            loadRest();
        }
        return task_Type_Res_Pool_Key;
    }


    /**
     * Sets the value of task_Type_Res_Pool_Key.
     * The task_Type_Res_Pool_Key property.
     * Primary Key
     *
     * @param aValue	the task_Type_Res_Pool_Key to use.
     */
    public void setTask_Type_Res_Pool_Key(String aValue) {
        // Loading first makes the equality test and the old value given to listeners reflect the
        // stored value rather than the field's initial null.
        if (!isNewRecord() && !loadedFlags.get(0)) {
            loadRest();
        }
        // The primary key and audit fields compare with equals while the two foreign keys use
        // equalsForNullable; when the values match, no dirty bit is set and no event fires.
        if (!equals(task_Type_Res_Pool_Key, aValue)) {
            String oldValue = task_Type_Res_Pool_Key;
            task_Type_Res_Pool_Key = aValue;
            // The loaded bit is set along with the dirty bit so a later getter does not call
            // loadRest and overwrite the value just assigned.
            flags.set(0);
            loadedFlags.set(0);
            propertySupport.firePropertyChange(TASK_TYPE_RES_POOL_KEY, oldValue, task_Type_Res_Pool_Key);
        }
    }

    /**
     * Same lazy read as the key getter; the key is a single column, so the compound key methods
     * below return null.
     */
    public String getPrimaryKey() {
        if (!isNewRecord() && !loadedFlags.get(0)) {
            loadRest();
        }
        return task_Type_Res_Pool_Key;
    }

    public Object[] getCompoundPrimaryKey(){
        return null;
    }

    public String[] getCompoundPrimaryKeyType() {
        return null;
    }

    /**
     * Instance variable for resource_Pool_Key.
     */
    protected String resource_Pool_Key = null;


    /**
     * Returns the value of resource_Pool_Key.
     * The resource_Pool_Key property.
     */
    public String getResource_Pool_Key() {
        if (!isNewRecord() && !loadedFlags.get(1)) {
            loadRest();
        }
        return resource_Pool_Key;
    }


    /**
     * Sets the value of resource_Pool_Key.
     * The resource_Pool_Key property.
     *
     * @param aValue	the resource_Pool_Key to use.
     */
    public void setResource_Pool_Key(String aValue) {
        if (!isNewRecord() && !loadedFlags.get(1)) {
            loadRest();
        }
        // Unlike the primary key setter, this foreign key compares with equalsForNullable before
        // marking bit 1 dirty.
        if (!equalsForNullable(resource_Pool_Key, aValue)) {
            String oldValue = resource_Pool_Key;
            resource_Pool_Key = aValue;
            flags.set(1);
            loadedFlags.set(1);
            propertySupport.firePropertyChange(RESOURCE_POOL_KEY, oldValue, resource_Pool_Key);
        }
    }

    /**
     * Instance variable for task_Type_Key.
     */
    protected String task_Type_Key = null;


    /**
     * Returns the value of task_Type_Key.
     * The task_Type_Key property.
     */
    public String getTask_Type_Key() {
        if (!isNewRecord() && !loadedFlags.get(2)) {
            loadRest();
        }
        return task_Type_Key;
    }


    /**
     * Sets the value of task_Type_Key.
     * The task_Type_Key property.
     *
     * @param aValue	the task_Type_Key to use.
     */
    public void setTask_Type_Key(String aValue) {
        if (!isNewRecord() && !loadedFlags.get(2)) {
            loadRest();
        }
        if (!equalsForNullable(task_Type_Key, aValue)) {
            String oldValue = task_Type_Key;
            task_Type_Key = aValue;
            flags.set(2);
            loadedFlags.set(2);
            propertySupport.firePropertyChange(TASK_TYPE_KEY, oldValue, task_Type_Key);
        }
    }

    /**
     * Instance variable for lockid.
     */
    protected long lockid = 0;


    /**
     * Returns the value of lockid.
     * The lockid property.
     */
    public long getLockid() {
        if (!isNewRecord() && !loadedFlags.get(3)) {
            loadRest();
        }
        return lockid;
    }


    /**
     * Sets the value of lockid.
     * The lockid property.
     *
     * @param aValue	the lockid to use.
     */
    public void setLockid(long aValue) {
        if (!isNewRecord() && !loadedFlags.get(3)) {
            loadRest();
        }
        // lockid is a primitive long starting at 0 and stored at bit 3; equal values leave the
        // flags untouched.
        if (!equals(lockid, aValue)) {
            long oldValue = lockid;
            lockid = aValue;
            flags.set(3);
            loadedFlags.set(3);
            propertySupport.firePropertyChange(LOCKID, oldValue, lockid);
        }
    }

    /**
     * Fires a change from the current lockid to newValue without assigning the field or touching
     * either BitSet, so listeners see the new value while getLockid still returns the old one.
     */
    void fireLockIdChange(long newValue) {
        propertySupport.firePropertyChange(LOCKID, lockid, newValue);
    }
    /**
     * Instance variable for createts.
     */
    protected YTimestamp createts = null;


    /**
     * Returns the value of createts.
     * The createts property.
     */
    public YTimestamp getCreatets() {
        if (!isNewRecord() && !loadedFlags.get(4)) {
            loadRest();
        }
        return createts;
    }


    /**
     * Sets the value of createts.
     * The createts property.
     *
     * @param aValue	the createts to use.
     */
    public void setCreatets(YTimestamp aValue) {
        if (!isNewRecord() && !loadedFlags.get(4)) {
            loadRest();
        }
        if (!equals(createts, aValue)) {
            YTimestamp oldValue = createts;
            createts = aValue;
            flags.set(4);
            loadedFlags.set(4);
            propertySupport.firePropertyChange(CREATETS, oldValue, createts);
        }
    }

    public void setCreatets(YFCDate aValue) {
        if (aValue == null) {
            // The cast makes the call resolve to the YTimestamp overload instead of this YFCDate
            // one; a non-null date is converted through its getTime value into a new YTimestamp.
            setCreatets((YTimestamp)null);
        }
        else {
            setCreatets(YTimestamp.newTimestamp(aValue.getTime()));
        }
    }
    /**
     * Instance variable for modifyts.
     */
    protected YTimestamp modifyts = null;


    /**
     * Returns the value of modifyts.
     * The modifyts property.
     */
    public YTimestamp getModifyts() {
        if (!isNewRecord() && !loadedFlags.get(5)) {
            loadRest();
        }
        return modifyts;
    }


    /**
     * Sets the value of modifyts.
     * The modifyts property.
     *
     * @param aValue	the modifyts to use.
     */
    public void setModifyts(YTimestamp aValue) {
        if (!isNewRecord() && !loadedFlags.get(5)) {
            loadRest();
        }
        if (!equals(modifyts, aValue)) {
            YTimestamp oldValue = modifyts;
            modifyts = aValue;
            flags.set(5);
            loadedFlags.set(5);
            propertySupport.firePropertyChange(MODIFYTS, oldValue, modifyts);
        }
    }

    public void setModifyts(YFCDate aValue) {
        if (aValue == null) {
            setModifyts((YTimestamp)null);
        }
        else {
            setModifyts(YTimestamp.newTimestamp(aValue.getTime()));
        }
    }
    /**
     * Instance variable for createuserid.
     */
    protected String createuserid = null;


    /**
     * Returns the value of createuserid.
     * The createuserid property.
     */
    public String getCreateuserid() {
        if (!isNewRecord() && !loadedFlags.get(6)) {
            loadRest();
        }
        return createuserid;
    }


    /**
     * Sets the value of createuserid.
     * The createuserid property.
     *
     * @param aValue	the createuserid to use.
     */
    public void setCreateuserid(String aValue) {
        if (!isNewRecord() && !loadedFlags.get(6)) {
            loadRest();
        }
        if (!equals(createuserid, aValue)) {
            String oldValue = createuserid;
            createuserid = aValue;
            flags.set(6);
            loadedFlags.set(6);
            propertySupport.firePropertyChange(CREATEUSERID, oldValue, createuserid);
        }
    }

    /**
     * Instance variable for modifyuserid.
     */
    protected String modifyuserid = null;


    /**
     * Returns the value of modifyuserid.
     * The modifyuserid property.
     */
    public String getModifyuserid() {
        if (!isNewRecord() && !loadedFlags.get(7)) {
            loadRest();
        }
        return modifyuserid;
    }


    /**
     * Sets the value of modifyuserid.
     * The modifyuserid property.
     *
     * @param aValue	the modifyuserid to use.
     */
    public void setModifyuserid(String aValue) {
        if (!isNewRecord() && !loadedFlags.get(7)) {
            loadRest();
        }
        if (!equals(modifyuserid, aValue)) {
            String oldValue = modifyuserid;
            modifyuserid = aValue;
            flags.set(7);
            loadedFlags.set(7);
            propertySupport.firePropertyChange(MODIFYUSERID, oldValue, modifyuserid);
        }
    }

    /**
     * Instance variable for createprogid.
     */
    protected String createprogid = null;


    /**
     * Returns the value of createprogid.
     * The createprogid property.
     */
    public String getCreateprogid() {
        if (!isNewRecord() && !loadedFlags.get(8)) {
            loadRest();
        }
        return createprogid;
    }


    /**
     * Sets the value of createprogid.
     * The createprogid property.
     *
     * @param aValue	the createprogid to use.
     */
    public void setCreateprogid(String aValue) {
        if (!isNewRecord() && !loadedFlags.get(8)) {
            loadRest();
        }
        if (!equals(createprogid, aValue)) {
            String oldValue = createprogid;
            createprogid = aValue;
            flags.set(8);
            loadedFlags.set(8);
            propertySupport.firePropertyChange(CREATEPROGID, oldValue, createprogid);
        }
    }

    /**
     * Instance variable for modifyprogid.
     */
    protected String modifyprogid = null;


    /**
     * Returns the value of modifyprogid.
     * The modifyprogid property.
     */
    public String getModifyprogid() {
        if (!isNewRecord() && !loadedFlags.get(9)) {
            loadRest();
        }
        return modifyprogid;
    }


    /**
     * Sets the value of modifyprogid.
     * The modifyprogid property.
     *
     * @param aValue	the modifyprogid to use.
     */
    public void setModifyprogid(String aValue) {
        if (!isNewRecord() && !loadedFlags.get(9)) {
            loadRest();
        }
        if (!equals(modifyprogid, aValue)) {
            String oldValue = modifyprogid;
            modifyprogid = aValue;
            flags.set(9);
            loadedFlags.set(9);
            propertySupport.firePropertyChange(MODIFYPROGID, oldValue, modifyprogid);
        }
    }

    /******** parent *******/
    boolean res_PoolLoaded = false;
    /**
     * The cached parent is separate from loadedFlags: res_PoolLoaded records whether a lookup or
     * assignment has happened, and setResource_Pool_Key does not reset it, so replacing the parent
     * after a key change needs setRes_Pool.
     */
    protected YFS_Res_Pool res_Pool;

    public boolean isRes_PoolLoaded() {
        return res_PoolLoaded;
    }

    /**
     * The first call runs loadres_Pool; later calls return the cached value, including a cached
     * null.
     */
    public YFS_Res_Pool getRes_Pool() {
        if (!res_PoolLoaded) {
            loadres_Pool();
        }
        return res_Pool;
    }

    /**
     * Marks the parent as loaded even for null, so assigning null caches the absence of a parent
     * and stops further lookups.
     */
    public void setRes_Pool(YFS_Res_Pool aValue){
        res_Pool = aValue;
        res_PoolLoaded = true;
    }


    protected void loadres_Pool() {
        // A void key caches a null parent without running any query.
        if(YFCCommon.isVoid(getResource_Pool_Key())) {
            setRes_Pool(null);
        }
        else
        {
            // The where clause holds one placeholder, bound from the single YFCAttrType in the
            // array after the key passes through fixDBStringForPS.
            String whereClause = getRes_PoolWhereClausePS();
            Object [] arr = {
                            new YFCAttrType("ResourcePoolKey", YFCEntityDBHome.fixDBStringForPS(getResource_Pool_Key()), "String")};

            // Whatever the select returns is cached through setRes_Pool, so the query runs once
            // per object unless it throws or the cache is replaced.
            setRes_Pool((YFS_Res_Pool)YFS_Res_PoolDBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(),whereClause,false,false,null, arr));
        }
    }

    /**
     * Produces " WHERE (YFS_RES_POOL.RESOURCE_POOL_KEY = ? )", matching the one bind value built
     * in loadres_Pool.
     */
    protected String getRes_PoolWhereClausePS() {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(" WHERE (");
        sbuf.append("YFS_RES_POOL.RESOURCE_POOL_KEY = ? ");
        sbuf.append(')');
        return sbuf.toString();
    }


    /******** parent *******/
    boolean task_TypeLoaded = false;
    /**
     * Task type parent cached with the same rules as the resource pool parent: task_TypeLoaded is
     * set by setTask_Type, is not reset by setTask_Type_Key, and a null result is cached too.
     */
    protected YFS_Task_Type task_Type;

    public boolean isTask_TypeLoaded() {
        return task_TypeLoaded;
    }

    public YFS_Task_Type getTask_Type() {
        if (!task_TypeLoaded) {
            loadtask_Type();
        }
        return task_Type;
    }

    public void setTask_Type(YFS_Task_Type aValue){
        task_Type = aValue;
        task_TypeLoaded = true;
    }


    protected void loadtask_Type() {
        // A void task type key skips the query and caches null.
        if(YFCCommon.isVoid(getTask_Type_Key())) {
            setTask_Type(null);
        }
        else
        {
            String whereClause = getTask_TypeWhereClausePS();
            Object [] arr = {
                            new YFCAttrType("TaskTypeKey", YFCEntityDBHome.fixDBStringForPS(getTask_Type_Key()), "String")};

            // The single bind value is the task type key, matching the one placeholder in
            // getTask_TypeWhereClausePS.
            setTask_Type((YFS_Task_Type)YFS_Task_TypeDBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(),whereClause,false,false,null, arr));
        }
    }

    protected String getTask_TypeWhereClausePS() {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(" WHERE (");
        sbuf.append("YFS_TASK_TYPE.TASK_TYPE_KEY = ? ");
        sbuf.append(')');
        return sbuf.toString();
    }


    /**
     * No parent acts as data-security entity for any relationship name, and locking targets this
     * row itself.
     */
    public YFCEntity getParentDataSecurityEntity(String relationshipName) {
        return null;
    }

    public YFCEntity getLockingEntity() {
        return this;
    }

    static {
        // Runs once at class load; every attribute maps to NULL_XML_GROUP in both maps, so all ten
        // are written on the main tag and all ten are audited. HashMap iteration does not follow
        // insertion order, so the order of names from these key sets is not fixed.
        attributeGroupMap.put(TASK_TYPE_RES_POOL_KEY,	NULL_XML_GROUP);
        attributeGroupMap.put(RESOURCE_POOL_KEY,	NULL_XML_GROUP);
        attributeGroupMap.put(TASK_TYPE_KEY,	NULL_XML_GROUP);
        attributeGroupMap.put(LOCKID,	NULL_XML_GROUP);
        attributeGroupMap.put(CREATETS,	NULL_XML_GROUP);
        attributeGroupMap.put(MODIFYTS,	NULL_XML_GROUP);
        attributeGroupMap.put(CREATEUSERID,	NULL_XML_GROUP);
        attributeGroupMap.put(MODIFYUSERID,	NULL_XML_GROUP);
        attributeGroupMap.put(CREATEPROGID,	NULL_XML_GROUP);
        attributeGroupMap.put(MODIFYPROGID,	NULL_XML_GROUP);

        auditAttributeGroupMap.put(TASK_TYPE_RES_POOL_KEY,	NULL_XML_GROUP);
        auditAttributeGroupMap.put(RESOURCE_POOL_KEY,	NULL_XML_GROUP);
        auditAttributeGroupMap.put(TASK_TYPE_KEY,	NULL_XML_GROUP);
        auditAttributeGroupMap.put(LOCKID,	NULL_XML_GROUP);
        auditAttributeGroupMap.put(CREATETS,	NULL_XML_GROUP);
        auditAttributeGroupMap.put(MODIFYTS,	NULL_XML_GROUP);
        auditAttributeGroupMap.put(CREATEUSERID,	NULL_XML_GROUP);
        auditAttributeGroupMap.put(MODIFYUSERID,	NULL_XML_GROUP);
        auditAttributeGroupMap.put(CREATEPROGID,	NULL_XML_GROUP);
        auditAttributeGroupMap.put(MODIFYPROGID,	NULL_XML_GROUP);

    }

    /**
     * The actual extensibility element for this entity
     */
    private YFCElement aExtnDataElement = null;

    /**
     * Keeps a deep copy of the child "ExtnDataElement" imported into its own new document; a null
     * element or a missing child leaves any earlier copy in place.
     */
    private void readExtnDataElement(YFCElement element) {
        if (element == null) return;
        YFCElement extnElement = element.getChildElement("ExtnDataElement");
        if (extnElement != null) {
            YFCDocument aDoc = YFCDocument.createDocument();
            YFCElement aElm = aDoc.importNode(extnElement,true);
            aExtnDataElement = aElm;
        }
    }

    private YFCElement getExtnDataElement() {
        return aExtnDataElement;
    }

    public void setAttributes(YFCElement element) {
        // The BEFORE hook sees the entity before any attribute is applied and the AFTER hook after
        // all of them; attributes absent from the element leave their fields untouched, so a
        // partial element changes only what it names.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(
                getDBContext(), EP_BEFORE_SET_ATTRIBUTES,this );
        if (element.hasAttribute(TASK_TYPE_RES_POOL_KEY)) {
            String Task_Type_Res_Pool_KeyValue = element.getAttribute(TASK_TYPE_RES_POOL_KEY);

            // A null primary key value becomes a single space rather than null before it reaches
            // the setter.
            Task_Type_Res_Pool_KeyValue = Task_Type_Res_Pool_KeyValue == null ? " " : Task_Type_Res_Pool_KeyValue;
            setTask_Type_Res_Pool_Key(Task_Type_Res_Pool_KeyValue);
        }

        if (element.hasAttribute(RESOURCE_POOL_KEY)) {
            String Resource_Pool_KeyValue = element.getAttribute(RESOURCE_POOL_KEY);


            // For the foreign keys, null or an empty string becomes null; for example
            // ResourcePoolKey="" clears the key, and writeXML then omits that attribute.
            Resource_Pool_KeyValue = (Resource_Pool_KeyValue == null || Resource_Pool_KeyValue.length() == 0) ? null : Resource_Pool_KeyValue;
            setResource_Pool_Key(Resource_Pool_KeyValue);
        }

        if (element.hasAttribute(TASK_TYPE_KEY)) {
            String Task_Type_KeyValue = element.getAttribute(TASK_TYPE_KEY);


            Task_Type_KeyValue = (Task_Type_KeyValue == null || Task_Type_KeyValue.length() == 0) ? null : Task_Type_KeyValue;
            setTask_Type_Key(Task_Type_KeyValue);
        }

        // Lockid, Createts and Modifyts are converted by the element's typed getters, so their
        // parsing rules come from YFCElement.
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

            // The user and program id attributes follow the primary key rule: null becomes a
            // single space, while an empty string is passed on unchanged.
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

        // Operation and ValidateDeleteCascade are not columns; they set the pending database
        // action and the delete-cascade validation switch on the entity.
        if (element.hasAttribute("Operation")) {
            setDBAction(element.getAttribute("Operation"));
        }

        if (element.hasAttribute("ValidateDeleteCascade")) {
            setValidateDeleteCascade(element.getBooleanAttribute("ValidateDeleteCascade"));
        }

        YFCExtensionPointRegistry.getInstance().invokeExtensions(
                getDBContext(), EP_AFTER_SET_ATTRIBUTES, this);

    }

    public void setExtendedAttributes(YFCElement element) {
    }

    public void copyFrom(YFS_Task_Type_Res_PoolBase other) {
        // The context is copied only when the source has one, so copying from a context-less
        // object keeps this object's context.
        YFCDBContext ctx = other.getDBContext();
        if (ctx != null) setDBContext(ctx);

        // Values are read through the source's getters, which may run loadRest on it, and written
        // through this object's setters, so each differing value sets its dirty and loaded bits
        // and fires an event.
        String Task_Type_Res_Pool_KeyValue = other.getTask_Type_Res_Pool_Key();
        setTask_Type_Res_Pool_Key(Task_Type_Res_Pool_KeyValue);

        String Resource_Pool_KeyValue = other.getResource_Pool_Key();
        setResource_Pool_Key(Resource_Pool_KeyValue);

        String Task_Type_KeyValue = other.getTask_Type_Key();
        setTask_Type_Key(Task_Type_KeyValue);

        long LockidValue = other.getLockid();
        setLockid(LockidValue);

        YTimestamp CreatetsValue = other.getCreatets();
        // Timestamps are cloned so the two entities do not share mutable timestamp objects; the
        // parents and the extension element are not copied.
        setCreatets(CreatetsValue == null ? null : (YTimestamp)CreatetsValue.clone());

        YTimestamp ModifytsValue = other.getModifyts();
        setModifyts(ModifytsValue == null ? null : (YTimestamp)ModifytsValue.clone());

        String CreateuseridValue = other.getCreateuserid();
        setCreateuserid(CreateuseridValue);

        String ModifyuseridValue = other.getModifyuserid();
        setModifyuserid(ModifyuseridValue);

        String CreateprogidValue = other.getCreateprogid();
        setCreateprogid(CreateprogidValue);

        String ModifyprogidValue = other.getModifyprogid();
        setModifyprogid(ModifyprogidValue);
    }


    public boolean equals(Object o) {
        boolean retVal = false;
        if (o != null && o instanceof YFS_Task_Type_Res_PoolBase){
            YFS_Task_Type_Res_PoolBase other = (YFS_Task_Type_Res_PoolBase)o;
            // When both sides have a primary key, only the keys are compared; a getter here may
            // run loadRest on either side.
            if (getTask_Type_Res_Pool_Key() != null && other.getTask_Type_Res_Pool_Key() != null) {
                return equals(getTask_Type_Res_Pool_Key(), other.getTask_Type_Res_Pool_Key());
            }
            // Without both primary keys, a side with neither foreign key set can equal nothing,
            // not even itself. Otherwise both foreign keys must match: for example a keyless
            // entity with task "T1" and pool "P1" equals a keyed one with the same two values.
            if ((getTask_Type_Key() == null && getResource_Pool_Key() == null) || (other.getTask_Type_Key() == null && other.getResource_Pool_Key() == null))  {
                return false;
            }

            /*
			 * Without primary keys, compare the task type and resource pool keys
			 */
            retVal = equals(getTask_Type_Key(), other.getTask_Type_Key()) && equals(getResource_Pool_Key(), other.getResource_Pool_Key());

        }
        return retVal;
    }

    public boolean equals(YFCElement element) {
        // A temporary entity in the same context is filled from the element, which also runs the
        // set-attributes extension hooks on it, and compared with the rules above.
        YFS_Task_Type_Res_Pool other = YFS_Task_Type_Res_Pool.newInstance(getDBContext());
        other.setAttributes(element);
        return equals(other);
    }

    public int hashCode() {
        // Hashes the primary key when it is present and otherwise falls back to the inherited
        // hash.
        if (getTask_Type_Res_Pool_Key() != null) {
            return getTask_Type_Res_Pool_Key().hashCode();
        }
        return super.hashCode();
    }


    public YFCElement getXML(YFCDocument doc, YFCElement template) {
        return getXML(doc, template, TASK_TYPE_RES_POOL_XMLNAME);
    }

    public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName) {
        // epdata is created early only when a BEFORE_GET_XML extension exists; otherwise it is
        // made just before the AFTER hook.
        YFCEPGetXMLContent epdata = null;
        if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_GET_XML)) {
            epdata = new YFCEPGetXMLContent(this,doc,template);
            YFCExtensionPointRegistry.getInstance().invokeExtensions(
                    getDBContext(), EP_BEFORE_GET_XML, epdata);
        }
        YFCElement retVal = doc.createElement(elementName);

        // Attributes are written first, filtered by the template, and only then are the template's
        // child elements used to add parents.
        getMyXML(retVal, template);

        // A child "ResourcePool" or "TaskType" in the template adds that parent, which may query
        // the database, using the child element as the parent's own template; other child tags are
        // ignored here.
        if (template != null) {
            for (Iterator i=template.getChildren();i.hasNext();) {
                YFCElement tmpNode = (YFCElement)i.next();
                String tagName = tmpNode.getTagName();

                /*
	             * Add ResourcePool
	             */
                if ("ResourcePool".equals(tagName)) {
                    getResourcePoolXML(retVal, tmpNode);
                }
                /*
	             * Add TaskType
	             */
                else if ("TaskType".equals(tagName)) {
                    getTaskTypeXML(retVal, tmpNode);
                }


            }
        }
        // The stored extension element is copied in when there is no template, or when the
        // template has an "ExtnDataElement" child; a template with only attributes leaves it out.
        if (getExtnDataElement() != null && (template ==null || template.getChildElement("ExtnDataElement") != null)) {
            retVal.importNode(getExtnDataElement());
        }

        if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_GET_XML)) {
            if (epdata == null) {
                epdata = new YFCEPGetXMLContent(this,doc,template);
            }
            // The AFTER hook may replace the result by assigning epdata.retVal, and the element it
            // leaves there is what this method returns.
            epdata.retVal = retVal;
            YFCExtensionPointRegistry.getInstance().invokeExtensions(
                    getDBContext(), EP_AFTER_GET_XML, epdata);
            retVal = epdata.retVal;
        }

        return retVal;
    }

    public YFCElement basicGetXML(YFCDocument doc) {
        // Passing allowUnloaded as true writes every attribute and lets the getters load missing
        // columns.
        YFCElement retVal = doc.createElement(TASK_TYPE_RES_POOL_XMLNAME);
        writeXML(retVal, null, null, true);
        return retVal;
    }

    public YFCElement basicGetLoadedXML(YFCDocument doc) {
        // With allowUnloaded false, only attributes whose loaded bit is already set are written.
        YFCElement retVal = doc.createElement(TASK_TYPE_RES_POOL_XMLNAME);
        writeXML(retVal, null, null, false);
        return retVal;
    }

    protected void getMyXML(YFCElement retVal, YFCElement template) {
        // A null group name selects the main-tag branch of writeXML.
        writeXML(retVal, null, template, true);

        if (template != null) {
            for (Iterator i=template.getChildren();i.hasNext();) {
                YFCElement tmpNode = (YFCElement)i.next();
                String tagName = tmpNode.getTagName();


            }
        }
    }

    /*
	 * Read only Parent
	 */
    protected void getResourcePoolXML(YFCElement retVal, YFCElement template) {
        // No parent means nothing is appended; otherwise the parent is rendered with the element
        // name "ResourcePool" under the same owner document.
        YFS_Res_Pool res_Pool = getRes_Pool();
        if(res_Pool == null) {
            return ;
        }
        YFCElement child = getRes_Pool().getXML(retVal.getOwnerDocument(),template, "ResourcePool");
        retVal.appendChild(child);
    }
    /*
	 * Read only Parent
	 */
    protected void getTaskTypeXML(YFCElement retVal, YFCElement template) {
        // Same pattern for the task type parent, rendered with the element name "TaskType".
        YFS_Task_Type task_Type = getTask_Type();
        if(task_Type == null) {
            return ;
        }
        YFCElement child = getTask_Type().getXML(retVal.getOwnerDocument(),template, "TaskType");
        retVal.appendChild(child);
    }

    private void writeXML(YFCElement aElement, String groupName, YFCElement template, boolean allowUnloaded) {

        YFCElement element = aElement;
        // includeAll is true when there is no template or the template has no attributes; example:
        // a template carrying only Lockid and Createts writes just those two.
        boolean includeAll = false;
        Map amap = (template == null) ? null : template.getAttributes();
        if(amap == null || amap.size() == 0) {
            includeAll = true;
        }
        if (groupName == null) {

            // includeAll is tested first, so hasAttribute is never called on a null template.
            if((includeAll || template.hasAttribute(TASK_TYPE_RES_POOL_KEY)) && (allowUnloaded || loadedFlags.get(0))) {
                element.setAttribute(TASK_TYPE_RES_POOL_KEY, getTask_Type_Res_Pool_Key());
            }

            // The two foreign keys are written only when non-null; the primary key and the other
            // attributes are passed to setAttribute even when their value is null.
            if((includeAll || template.hasAttribute(RESOURCE_POOL_KEY)) && (null != getResource_Pool_Key()) && (allowUnloaded || loadedFlags.get(1))) {
                element.setAttribute(RESOURCE_POOL_KEY, getResource_Pool_Key());
            }

            if((includeAll || template.hasAttribute(TASK_TYPE_KEY)) && (null != getTask_Type_Key()) && (allowUnloaded || loadedFlags.get(2))) {
                element.setAttribute(TASK_TYPE_KEY, getTask_Type_Key());
            }

            if((includeAll || template.hasAttribute(LOCKID)) && (allowUnloaded || loadedFlags.get(3))) {
                element.setAttribute(LOCKID, getLockid());
            }

            if((includeAll || template.hasAttribute(CREATETS)) && (allowUnloaded || loadedFlags.get(4))) {
                element.setAttribute(CREATETS, getCreatets());
            }

            if((includeAll || template.hasAttribute(MODIFYTS)) && (allowUnloaded || loadedFlags.get(5))) {
                element.setAttribute(MODIFYTS, getModifyts());
            }

            if((includeAll || template.hasAttribute(CREATEUSERID)) && (allowUnloaded || loadedFlags.get(6))) {
                element.setAttribute(CREATEUSERID, getCreateuserid());
            }

            if((includeAll || template.hasAttribute(MODIFYUSERID)) && (allowUnloaded || loadedFlags.get(7))) {
                element.setAttribute(MODIFYUSERID, getModifyuserid());
            }

            if((includeAll || template.hasAttribute(CREATEPROGID)) && (allowUnloaded || loadedFlags.get(8))) {
                element.setAttribute(CREATEPROGID, getCreateprogid());
            }

            if((includeAll || template.hasAttribute(MODIFYPROGID)) && (allowUnloaded || loadedFlags.get(9))) {
                element.setAttribute(MODIFYPROGID, getModifyprogid());
            }
        }
        else {
            YFCElement el = element.getOwnerDocument().createElement(groupName);
            element.appendChild(el);
            element = el;
        }

    }

    public final YFS_Task_Type_Res_PoolBase basicReadXML(YFCElement element) {
        // The clone is taken before any attribute is applied, so the returned object holds the
        // state from before the read while this object receives the new values.
        YFS_Task_Type_Res_PoolBase retVal = (YFS_Task_Type_Res_PoolBase)clone();
        setAttributes(element);

        /* Read Parent
	     */
        readResourcePoolXML(element, retVal);
        // Parents are read after the attributes, and the extension element is read last.
        readTaskTypeXML(element, retVal);

        readExtnDataElement(element);

        return retVal;
    }
    public YFS_Task_Type_Res_Pool readXML(YFCElement element) {
        YFCEPReadXMLContent epdata = null;
        if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_READ_XML)) {
            epdata = new YFCEPReadXMLContent(this,element,null);
            YFCExtensionPointRegistry.getInstance().invokeExtensions(
                    getDBContext(), EP_BEFORE_READ_XML, epdata);
        }
        // The value returned is the copy of the state before reading, which the AFTER hook also
        // receives as its old value.
        YFS_Task_Type_Res_Pool oldVal = (YFS_Task_Type_Res_Pool)basicReadXML(element);
        if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_READ_XML)) {
            epdata = new YFCEPReadXMLContent(this,element,oldVal);
            YFCExtensionPointRegistry.getInstance().invokeExtensions(
                    getDBContext(), EP_AFTER_READ_XML, epdata);
        }
        return oldVal;
    }

    public final void customReadXML(YFCElement element) {
    }

    protected void readResourcePoolXML(YFCElement element, YFS_Task_Type_Res_PoolBase retVal) {
        // Without a "ResourcePool" child the cached parent and the returned copy are left as they
        // were.
        YFCElement ResourcePoolElement = element.getChildElement("ResourcePool");
        if (ResourcePoolElement != null) {

            // getRes_Pool may run the lookup query first so an existing parent is updated rather
            // than replaced.
            YFS_Res_Pool res_Pool = getRes_Pool();
            YFS_Res_Pool newRes_Pool = null;
            // With no parent, a new one in this context reads the element and becomes the parent,
            // and the returned copy keeps its own parent fields.
            if (res_Pool == null) {
                newRes_Pool = YFS_Res_Pool.newInstance(getDBContext());
                newRes_Pool.readXML(ResourcePoolElement);
            }
            else {
                // An existing parent reads the element in place, and the returned copy is given
                // the parent's own pre-read copy, so old and new states stay paired.
                YFS_Res_Pool temp = res_Pool.readXML(ResourcePoolElement);
                newRes_Pool = res_Pool;
                retVal.res_PoolLoaded = true;
                retVal.res_Pool = temp;
            }
            setRes_Pool(newRes_Pool);
        }
    }


    protected void readTaskTypeXML(YFCElement element, YFS_Task_Type_Res_PoolBase retVal) {
        // Same handling for a "TaskType" child and the task type parent.
        YFCElement TaskTypeElement = element.getChildElement("TaskType");
        if (TaskTypeElement != null) {

            YFS_Task_Type task_Type = getTask_Type();
            YFS_Task_Type newTask_Type = null;
            if (task_Type == null) {
                newTask_Type = YFS_Task_Type.newInstance(getDBContext());
                newTask_Type.readXML(TaskTypeElement);
            }
            else {
                YFS_Task_Type temp = task_Type.readXML(TaskTypeElement);
                newTask_Type = task_Type;
                retVal.task_TypeLoaded = true;
                retVal.task_Type = temp;
            }
            setTask_Type(newTask_Type);
        }
    }

    /**
     * get attr for xml name
     */
    public Object getAttrForXMLName(String attrName) {
        if (TASK_TYPE_RES_POOL_KEY.equals(attrName)) {
            return getTask_Type_Res_Pool_Key();
        }
        if (RESOURCE_POOL_KEY.equals(attrName)) {
            return getResource_Pool_Key();
        }
        if (TASK_TYPE_KEY.equals(attrName)) {
            return getTask_Type_Key();
        }
        // The primitive lockid is boxed to Long here.
        if (LOCKID.equals(attrName)) {
            return getLockid();
        }
        if (CREATETS.equals(attrName)) {
            return getCreatets();
        }
        if (MODIFYTS.equals(attrName)) {
            return getModifyts();
        }
        if (CREATEUSERID.equals(attrName)) {
            return getCreateuserid();
        }
        if (MODIFYUSERID.equals(attrName)) {
            return getModifyuserid();
        }
        if (CREATEPROGID.equals(attrName)) {
            return getCreateprogid();
        }
        if (MODIFYPROGID.equals(attrName)) {
            return getModifyprogid();
        }
        // Unknown names return null, the same as an attribute whose value is null, so the two
        // cases cannot be told apart here.
        return null;
    }

    /**
     * set attr for xml name
     */
    public void setAttrForXMLName(String attrName, Object o) {
        // Values are cast to the field type, so a wrong type for a String or YTimestamp attribute
        // throws ClassCastException; unknown names are ignored.
        if (TASK_TYPE_RES_POOL_KEY.equals(attrName)) {
            setTask_Type_Res_Pool_Key((String)o);
            return;
        }
        if (RESOURCE_POOL_KEY.equals(attrName)) {
            setResource_Pool_Key((String)o);
            return;
        }
        if (TASK_TYPE_KEY.equals(attrName)) {
            setTask_Type_Key((String)o);
            return;
        }
        if (LOCKID.equals(attrName)) {
            // Only a Long is accepted for Lockid; any other type, such as an Integer 5, is ignored
            // without error.
            if(o instanceof Long)
            {
                setLockid((Long)o);
            }
            return;
        }
        if (CREATETS.equals(attrName)) {
            setCreatets((YTimestamp)o);
            return;
        }
        if (MODIFYTS.equals(attrName)) {
            setModifyts((YTimestamp)o);
            return;
        }
        if (CREATEUSERID.equals(attrName)) {
            setCreateuserid((String)o);
            return;
        }
        if (MODIFYUSERID.equals(attrName)) {
            setModifyuserid((String)o);
            return;
        }
        if (CREATEPROGID.equals(attrName)) {
            setCreateprogid((String)o);
            return;
        }
        if (MODIFYPROGID.equals(attrName)) {
            setModifyprogid((String)o);
            return;
        }
    }

    public static Class getAttributeType(String attrName) {
        if (TASK_TYPE_RES_POOL_KEY.equals(attrName)) {
            return String.class;
        }
        if (RESOURCE_POOL_KEY.equals(attrName)) {
            return String.class;
        }
        if (TASK_TYPE_KEY.equals(attrName)) {
            return String.class;
        }
        // Lockid is reported as Long.class to match the boxed value from getAttrForXMLName;
        // getMyAudit writes Class.toString, for example "class java.lang.Long".
        if (LOCKID.equals(attrName)) {
            return Long.class;
        }
        if (CREATETS.equals(attrName)) {
            return YTimestamp.class;
        }
        if (MODIFYTS.equals(attrName)) {
            return YTimestamp.class;
        }
        if (CREATEUSERID.equals(attrName)) {
            return String.class;
        }
        if (MODIFYUSERID.equals(attrName)) {
            return String.class;
        }
        if (CREATEPROGID.equals(attrName)) {
            return String.class;
        }
        if (MODIFYPROGID.equals(attrName)) {
            return String.class;
        }
        return null;
    }

    public YFS_Task_Type_Res_Pool applyRecordFilter(YFCDBContext yfcdbcontext, YFS_Task_Type_Res_Pool anObject) {
        // Returns the given object unchanged, applying no filtering.
        return anObject;
    }

    public Object clone() {
        try {
            // Object.clone copies fields shallowly, so cloneFields then replaces the BitSets and
            // timestamps with copies; without that the clone and the original would share dirty
            // and loaded bits.
            YFS_Task_Type_Res_PoolBase obj = (YFS_Task_Type_Res_PoolBase) super.clone();
            cloneFields(obj);
            return obj;
        }
        catch (CloneNotSupportedException ex) {
            // The class implements Cloneable, so this branch is only for the checked exception
            // Object.clone declares.
            return null;
        }
    }

    public final YFS_Task_Type_Res_PoolBase getBaseCopy() {
        // Builds a plain base instance that keeps the new-record state and the context; the
        // parents and extension element start empty because cloneFields does not copy them.
        YFS_Task_Type_Res_PoolBase obj = new YFS_Task_Type_Res_PoolBase();
        obj.setNewRecord(isNewRecord());
        obj.setDBContext(getDBContext());
        cloneFields(obj);
        return obj;
    }

    private final void cloneFields(YFS_Task_Type_Res_PoolBase obj) {
        // Fields are copied directly rather than through setters, so no loadRest runs, no events
        // fire, and the copy's dirty bits are exactly the source's.
        obj.flags = (BitSet)this.flags.clone();
        obj.loadedFlags = (BitSet)this.loadedFlags.clone();
        obj.task_Type_Res_Pool_Key = this.task_Type_Res_Pool_Key;
        obj.resource_Pool_Key = this.resource_Pool_Key;
        obj.task_Type_Key = this.task_Type_Key;
        obj.lockid = this.lockid;
        // Strings are shared because they are immutable, while each timestamp is cloned.
        obj.createts = this.createts == null ?null : (YTimestamp)createts.clone();
        obj.modifyts = this.modifyts == null ?null : (YTimestamp)modifyts.clone();
        obj.createuserid = this.createuserid;
        obj.modifyuserid = this.modifyuserid;
        obj.createprogid = this.createprogid;
        obj.modifyprogid = this.modifyprogid;

    }
    public void update() {
        // If the BEFORE hook or the home update throws, the AFTER hook does not run; updateNoCheck
        // skips both hooks.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(
                getDBContext(), EP_BEFORE_UPDATE, this);
        YFS_Task_Type_Res_PoolDBHome.getInstance().update(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(
                getDBContext(), EP_AFTER_UPDATE, this);
    }
    public void updateRecursive() {
        // Same hook pattern around the DB home's recursive update.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(
                getDBContext(), EP_BEFORE_UPDATE_RECURSIVE, this);
        YFS_Task_Type_Res_PoolDBHome.getInstance().updateRecursive(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(
                getDBContext(), EP_AFTER_UPDATE_RECURSIVE, this);
    }

    /*
	 * Update without invoking the extension points
	 */
    public void updateNoCheck() {
        // Calls the DB home directly with no extension hooks.
        YFS_Task_Type_Res_PoolDBHome.getInstance().updateNoCheck(getDBContext(), this);
    }

    public void insert() {
        // Plain insert runs only the two insert hooks; insertNoKeyGen below also runs the
        // data-security "beforeInsert" extensions.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(
                getDBContext(), EP_BEFORE_INSERT, this);
        YFS_Task_Type_Res_PoolDBHome.getInstance().insert(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(
                getDBContext(), EP_AFTER_INSERT, this);
    }


    public void insertNoKeyGen() {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(
                getDBContext(), EP_BEFORE_INSERT_NO_KEY_GEN, this);
        // Data-security extensions run after the BEFORE_INSERT_NO_KEY_GEN hook and before the row
        // is written.
        invokeDataSecurityExtensions(getDBContext(), "beforeInsert");
        YFS_Task_Type_Res_PoolDBHome.getInstance().insertNoKeyGen(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(
                getDBContext(), EP_AFTER_INSERT_NO_KEY_GEN, this);
    }

    public void deleteRecursive() {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(
                getDBContext(), EP_BEFORE_DELETE_RECURSIVE, this);
        // The recursive delete validates first, so a validation failure stops the delete; plain
        // delete does not call validateDelete.
        validateDelete();
        YFS_Task_Type_Res_PoolDBHome.getInstance().deleteRecursive(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(
                getDBContext(), EP_AFTER_DELETE_RECURSIVE, this);
    }

    /*
	 * Delete without invoking the extension points
	 */
    public void deleteNoCheck() {
        // Skips every hook and the validation step.
        YFS_Task_Type_Res_PoolDBHome.getInstance().deleteNoCheck(getDBContext(), this);
    }

    public void delete() {
        // Plain delete runs its two hooks around the DB home call.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(
                getDBContext(), EP_BEFORE_DELETE, this);
        YFS_Task_Type_Res_PoolDBHome.getInstance().delete(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(
                getDBContext(), EP_AFTER_DELETE, this);
    }

    public void validateDelete() throws YFCDBException {
        // No checks of its own run between the two hooks, so a delete can only be rejected by an
        // extension that throws.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(
                getDBContext(), EP_BEFORE_VALIDATE_DELETE, this);

        YFCExtensionPointRegistry.getInstance().invokeExtensions(
                getDBContext(), EP_AFTER_VALIDATE_DELETE, this);
    }

    /*
	 * Audit
	 */

    public YFCElement getMyAudit(YFCDocument doc, String sElementName, String sModificationType, boolean bAuditAllAttr) {
        String name = "Name";
        String dataType = "DataType";
        String value = "Value";
        String elementName = sElementName;
        String sAttr = null;
        String[] sAuditedAttr = null;
        Set cAuditedAttr=null;
        // The full audited set bounds what is reported: either all audited names, or only those
        // changed since the "AuditCheckpoint" checkpoint.
        Set cFullAuditedAttr=getAuditXMLAttributeNames();
        if(bAuditAllAttr) {
            cAuditedAttr=cFullAuditedAttr;
            sAuditedAttr=new String[cAuditedAttr.size()];
            cAuditedAttr.toArray(sAuditedAttr);
        }
        else {
            cAuditedAttr=getChangedAttributesForAudit("AuditCheckpoint");
            sAuditedAttr=new String[cAuditedAttr.size()];
            cAuditedAttr.toArray(sAuditedAttr);
        }
        Object sOldVal = null;
        // An empty element name falls back to "AuditDetail".
        if (YFCCommon.isVoid(elementName)) {
            elementName = "AuditDetail";
        }
        YFCElement eAuditDetail = doc.createElement(elementName);
        eAuditDetail.setAttribute("AuditType", TASK_TYPE_RES_POOL_XMLNAME);
        // With nothing to audit, the element carries only its AuditType and has no IDs or
        // Attributes children.
        if ((sAuditedAttr == null) || (sAuditedAttr.length == 0))
               return eAuditDetail;

        YFCElement ids = eAuditDetail.createChild("IDs");
        YFCElement id = null;

                // The IDs section identifies the row by the task type and resource pool keys
                // rather than by the primary key.
                id = ids.createChild("ID");
                id.setAttribute(name,"TaskTypeKey");
                id.setAttribute(value,String.valueOf((Object)getValue("TaskTypeKey")));
                id.setAttribute(dataType,getAttributeType("TaskTypeKey").toString());

                id = ids.createChild("ID");
                id.setAttribute(name,"ResourcePoolKey");
                id.setAttribute(value,String.valueOf((Object)getValue("ResourcePoolKey")));
                id.setAttribute(dataType,getAttributeType("ResourcePoolKey").toString());


        YFCElement attributes = eAuditDetail.createChild("Attributes");

        for (int i = 0; i < sAuditedAttr.length; i++) {

            sAttr = sAuditedAttr[i];
            // A changed name that is not in the audited set gets no Attribute element.
            if (cFullAuditedAttr.contains(sAttr)) {

                YFCElement attribute = attributes.createChild("Attribute");
                            // OldValue is written only when the checkpoint holds a non-null old
                            // value.
                            sOldVal = getOldValue("AuditCheckpoint",sAttr);
                            if(sOldVal !=null) {
                       attribute.setAttribute("OldValue", String.valueOf(sOldVal));
               }
            // String.valueOf turns a null value into the text "null"; for example a cleared task
            // type key gives NewValue="null".
            attribute.setAttribute("NewValue", String.valueOf((Object)getValue(sAttr)));

                if (!YFCCommon.isVoid(sModificationType)) {
                    attribute.setAttribute("ModificationType", sModificationType);
                }


                // DataType is the Class.toString text, such as "class java.lang.String".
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

    /*
	 * This method will return a list of column names of changed attributes
	 * for this checkpoint
	 */
    public Set getChangedAttributesForAudit(String sCheckPointId) {
        // Delegates to the inherited changed-attribute tracking for the given checkpoint id.
        return getChangedAttributes(sCheckPointId);
    }

    /*
	 * This method will return audit detail element, if any updates to 1:1 or 1:M.
	 */
    public boolean getAuditForHangoffTables(YFCElement retVal, String sElementName, boolean bAuditAllAttr) {
        String elementName = sElementName;
        boolean bAuditGenearated = false;
        YFCDocument doc = retVal.getOwnerDocument();
        YFCElement el = doc.createElement("CustomAuditDetails");
        if (YFCCommon.isVoid(elementName)) {
            elementName = "AuditDetail";
        }
        if(bAuditGenearated) {
            retVal.appendChild(el);
        }
        return bAuditGenearated;
    }

    /**
     * The entity is audited and lists no audit references, returning an empty array rather than
     * null.
     */
    public boolean isAudited() {
        return true;
    }

    public String [] getAuditReferences(){
        String auditReferences[] = {
        };
        return auditReferences;
    }

    public void purge(YFCDocument doc, YFCElement retVal) {
        /*
		 * Purge information from current table.
		 */
        YFCExtensionPointRegistry.getInstance().invokeExtensions(
                getDBContext(), EP_BEFORE_PURGE, this);
        // An empty template has no attributes or children, so getXML writes all attributes and no
        // parents under the element name "Purge".
        YFCElement template  = doc.createElement(TASK_TYPE_RES_POOL_XMLNAME);
        // The XML is built before the row is purged, so getters can still load missing columns
        // from the database.
        YFCElement ePurge = getXML(doc, template, "Purge");
        ePurge.setAttribute("TableName",getTableCode());
        YFS_Task_Type_Res_PoolDBHome.getInstance().purge(getDBContext(), this);
        // The purge element is appended only after the DB home purge returns; if that call throws,
        // nothing is appended and the AFTER hook is skipped.
        retVal.appendChild(ePurge);
          YFCExtensionPointRegistry.getInstance().invokeExtensions(
                getDBContext(), EP_AFTER_PURGE, this);
    }

    public void restore() {
    }
    /*
     * This function indicates if any changes to 1:M or 1:1 (non-Attribute Group) have changed.
     */
    public boolean hasAnyHangoffChanged() {
            return false;
    }
    public boolean isHistory() {
        return false;
    }

    /*
     * load rest of the attributes from DB
     */
    protected void loadRest() {
        // Hands this entity to the DB home; every getter and setter calls this when its
        // attribute's loaded bit is clear on a non-new record.
        YFS_Task_Type_Res_PoolDBHome.getInstance().loadRest(this);
    }

    public void internStrings() {
        // Key strings are interned only when their length is at most the inherited
        // internThreshold; fields are read directly, so no loadRest runs and no events fire.
        if (task_Type_Res_Pool_Key != null && task_Type_Res_Pool_Key.length() <= internThreshold) task_Type_Res_Pool_Key = task_Type_Res_Pool_Key.intern();
        if (resource_Pool_Key != null && resource_Pool_Key.length() <= internThreshold) resource_Pool_Key = resource_Pool_Key.intern();
        if (task_Type_Key != null && task_Type_Key.length() <= internThreshold) task_Type_Key = task_Type_Key.intern();
        // The user and program ids are interned whenever non-null, and timestamps are left as they
        // are.
        if (createuserid != null) createuserid = createuserid.intern();
        if (modifyuserid != null) modifyuserid = modifyuserid.intern();
        if (createprogid != null) createprogid = createprogid.intern();
        if (modifyprogid != null) modifyprogid = modifyprogid.intern();
    }
    
    public void addToBatch(YFCDBContext ctx) throws YFCDBException {
    	// The batch calls use the context passed in, not the entity's own context.
    	YFS_Task_Type_Res_PoolDBHome.getInstance().addToBatch(ctx, this);
    }

    public void executeBatch(YFCDBContext ctx) throws YFCDBException {
    	// Executes through the DB home with the given context, pairing with addToBatch.
    	YFS_Task_Type_Res_PoolDBHome.getInstance().executeBatch(ctx, this);
    }

    /*
     * Fixed estimate of the in-memory size of this entity
     */
    public int getObjectSize() {
        // Returns one constant for every instance, whatever its field contents.
        int size = 0;
        size += 411;
        return size;
    }
}
