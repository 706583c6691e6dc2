/*
 * Maps one row of the YFS_TASK_STATUS_AUDIT table to a Java entity with fourteen columns, and
 * gives it lazy loading, change tracking, XML conversion, audit output and database operations.
 * Each column has a fixed bit index from 0 to 13 in two BitSets: loadedFlags records which fields
 * already hold a value, and flags records which fields a setter has changed. On a stored record,
 * getters and setters first call loadRest() to fill unloaded fields, and setters fire property
 * change events. XML comes in through setAttributes and readXML and goes out through getXML and
 * writeXML. Insert, update, delete and purge hand the entity to YFS_Task_Status_AuditDBHome, most
 * of them between registered before and after extension-point calls.
 */
package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task_Status_Audit;
import com.pelmevel.shared.dbi.YFS_Task;
import com.pelmevel.shared.dbi.YFS_Task_Status_Audit;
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
 * Implements Cloneable so clone() can rely on super.clone() and then deep-copy the mutable parts.
 * getObjectSize() from IObjectSize reports a fixed estimate instead of measuring the fields.
 */
public class YFS_Task_Status_AuditBase extends YFCEntity implements Cloneable, IYFS_Task_Status_Audit, IObjectSize
{

/**
 * The same code is written to the TableName attribute of the element that purge() builds.
 */
public static String getTableCode(){
    return "YFS_TASK_STATUS_AUDIT";
}

public String getTableName(){
    return "YFS_TASK_STATUS_AUDIT";
}

 boolean updateInProgress = false;  

 boolean updateHangoffInProgress = false;  

    /**
     * Default element name for getXML(doc, template) and basicGetXML, and the tag of the empty
     * template that purge() passes to getXML.
     */
    public static final String TASK_STATUS_AUDIT_XMLNAME = "TaskStatusAudit";

/**
 * Event names passed to YFCExtensionPointRegistry. In the methods below, a BEFORE/AFTER pair
 * brackets the matching operation, and the argument is either this entity or a content holder
 * built for the XML events.
 */
public static final String EP_BEFORE_DELETE = "dbclasses.YFS_Task_Status_Audit.BEFORE_DELETE";
public static final String EP_AFTER_DELETE = "dbclasses.YFS_Task_Status_Audit.AFTER_DELETE";
public static final String EP_BEFORE_DELETE_RECURSIVE = "dbclasses.YFS_Task_Status_Audit.BEFORE_DELETE_RECURSIVE";
public static final String EP_AFTER_DELETE_RECURSIVE = "dbclasses.YFS_Task_Status_Audit.AFTER_DELETE_RECURSIVE";
public static final String EP_BEFORE_GET_XML = "dbclasses.YFS_Task_Status_Audit.BEFORE_GET_XML";
public static final String EP_AFTER_GET_XML = "dbclasses.YFS_Task_Status_Audit.AFTER_GET_XML";
public static final String EP_BEFORE_INSERT = "dbclasses.YFS_Task_Status_Audit.BEFORE_INSERT";
public static final String EP_AFTER_INSERT = "dbclasses.YFS_Task_Status_Audit.AFTER_INSERT";
public static final String EP_BEFORE_INSERT_NO_KEY_GEN = "dbclasses.YFS_Task_Status_Audit.BEFORE_INSERT_NO_KEY_GEN";
public static final String EP_AFTER_INSERT_NO_KEY_GEN = "dbclasses.YFS_Task_Status_Audit.AFTER_INSERT_NO_KEY_GEN";
public static final String EP_BEFORE_PURGE = "dbclasses.YFS_Task_Status_Audit.BEFORE_PURGE";
public static final String EP_AFTER_PURGE = "dbclasses.YFS_Task_Status_Audit.AFTER_PURGE";
public static final String EP_BEFORE_READ_XML = "dbclasses.YFS_Task_Status_Audit.BEFORE_READ_XML";
public static final String EP_AFTER_READ_XML = "dbclasses.YFS_Task_Status_Audit.AFTER_READ_XML";
public static final String EP_BEFORE_SET_ATTRIBUTES = "dbclasses.YFS_Task_Status_Audit.BEFORE_SET_ATTRIBUTES";
public static final String EP_AFTER_SET_ATTRIBUTES = "dbclasses.YFS_Task_Status_Audit.AFTER_SET_ATTRIBUTES";
public static final String EP_BEFORE_GET_ATTRIBUTES = "dbclasses.YFS_Task_Status_Audit.BEFORE_GET_ATTRIBUTES";
public static final String EP_AFTER_GET_ATTRIBUTES = "dbclasses.YFS_Task_Status_Audit.AFTER_GET_ATTRIBUTES";
public static final String EP_BEFORE_UPDATE = "dbclasses.YFS_Task_Status_Audit.BEFORE_UPDATE";
public static final String EP_AFTER_UPDATE = "dbclasses.YFS_Task_Status_Audit.AFTER_UPDATE";
public static final String EP_BEFORE_UPDATE_RECURSIVE = "dbclasses.YFS_Task_Status_Audit.BEFORE_UPDATE_RECURSIVE";
public static final String EP_AFTER_UPDATE_RECURSIVE = "dbclasses.YFS_Task_Status_Audit.AFTER_UPDATE_RECURSIVE";
public static final String EP_BEFORE_VALIDATE_DELETE = "dbclasses.YFS_Task_Status_Audit.BEFORE_VALIDATE_DELETE";
public static final String EP_AFTER_VALIDATE_DELETE = "dbclasses.YFS_Task_Status_Audit.AFTER_VALIDATE_DELETE";
public static final String EP_BEFORE_SET_BEAN = "dbclasses.YFS_Task_Status_Audit.BEFORE_SET_BEAN";
public static final String EP_AFTER_SET_BEAN = "dbclasses.YFS_Task_Status_Audit.AFTER_SET_BEAN";
public static final String EP_BEFORE_GET_BEAN = "dbclasses.YFS_Task_Status_Audit.BEFORE_GET_BEAN";
public static final String EP_AFTER_GET_BEAN = "dbclasses.YFS_Task_Status_Audit.AFTER_GET_BEAN";

    /**
     * XML attribute names for the fourteen columns. The same strings key attributeGroupMap and
     * auditAttributeGroupMap, select attributes in setAttributes and writeXML, and dispatch
     * getAttrForXMLName, setAttrForXMLName and getAttributeType.
     */
    public static final String TASK_STATUS_AUDIT_KEY = "TaskStatusAuditKey";
public static final String TASK_KEY = "TaskKey";
public static final String OLD_STATUS = "OldStatus";
public static final String NEW_STATUS = "NewStatus";
public static final String REASON_CODE = "ReasonCode";
public static final String REASON_TEXT = "ReasonText";
public static final String USER_ID = "UserId";
public static final String LOCKID = "Lockid";
public static final String CREATETS = "Createts";
public static final String MODIFYTS = "Modifyts";
public static final String CREATEUSERID = "Createuserid";
public static final String MODIFYUSERID = "Modifyuserid";
public static final String CREATEPROGID = "Createprogid";
public static final String MODIFYPROGID = "Modifyprogid";
    
public String getEntityMetaName(){
    return "Task_Status_Audit";
}

public String getEntityClassName(){
    return "YFS_Task_Status_Audit";
}

public YFCEntityDBHome getDBHomeInstance(){
    return YFS_Task_Status_AuditDBHome.getInstance();
}

    /**
     * Bit i is set once field i holds a usable value, so its getter can return the field without
     * calling loadRest(). Bit order: key 0, task key 1, old status 2, new status 3, reason code 4,
     * reason text 5, user id 6, lockid 7, createts 8, modifyts 9, then the create and modify user
     * and program ids 10 to 13.
     */
    BitSet loadedFlags = new BitSet(14);
public BitSet getLoadedFlags(){
    return loadedFlags;
}
    
/**
 * Change bits with the same indexes as loadedFlags. A setter sets a bit only when the new value
 * differs from the current one, and hasChanged() reads these bits.
 */
BitSet flags = new BitSet(14);

    /**
     * Sets or clears all fourteen change bits at once, so hasChanged() then returns value.
     */
    public void setFlags(boolean value){
        for(int i = 0; i<14; ++i){
            if(value){
                flags.set(i);
            }else{
                flags.clear(i);
            }
        }
    }

/**
 * With value true every getter and setter skips loadRest() from then on. With false, a stored
 * record reloads on its next field access.
 */
public void setLoadedFlags(boolean value) {
    for(int i = 0; i<14; ++i){
        if(value){
            loadedFlags.set(i);
        }else{
            loadedFlags.clear(i);
        }
    }
}

/**
 * Returns true as soon as any change bit is set. For example, calling setNew_Status("X") on a
 * record whose new status is "Y" sets bit 3, so this returns true; calling it again with "X"
 * changes nothing.
 */
public boolean hasChanged() {
    for (int i = 0; i < 14; ++i) {
        if (flags.get(i)) {
            return true;
        }
    }
    return false;
}

/**
 * Same as newInstance(null, false): a new record with no database context.
 */
public static YFS_Task_Status_Audit newInstance(){
    return newInstance(null);
}

    /**
     * Loads the concrete class by name, the history implementation when history is true, and wraps
     * any reflection failure in YFCException. The result is marked as a new record, so its getters
     * return fields directly instead of loading from the database.
     */
    public static YFS_Task_Status_Audit newInstance(YFCDBContext ctx, boolean history) {
        YFS_Task_Status_Audit retVal = null;
        try {
            if (history) {
                retVal = (YFS_Task_Status_Audit) Class.forName("com.pelmevel.ysc.customdb.history.impl.YFS_Task_Status_Audit_HImpl").newInstance();
            } else {
               retVal = (YFS_Task_Status_Audit) Class.forName("com.pelmevel.ysc.customdb.YFS_Task_Status_AuditImpl").newInstance();
            }
        } catch(Exception ex) {
            throw new YFCException(ex);
        }
        retVal.setNewRecord(true);
        retVal.setDBContext(ctx);
        return retVal;
    }

public static YFS_Task_Status_Audit newInstance(YFCDBContext ctx){
    return newInstance(ctx, false);
}

 /**
  * Each attribute name maps to the NULL_XML_GROUP sentinel (see the static block), and
  * auditAttributeGroupMap holds the same fourteen names, whose key set is the full audited set
  * used by getMyAudit.
  */
 private static Map attributeGroupMap = new HashMap();
private static Map auditAttributeGroupMap = new HashMap();
    /**
     * A plain Object rather than a String, so the instanceof String tests below tell it apart from
     * real group names.
     */
    private static Object NULL_XML_GROUP = new Object();

    public static Map getAttributeGroupMap(){
        return attributeGroupMap;
    }

    public static Map getExtendAttributeGroupMap(){
        return null;
    }

    public static Set getXMLAttributeNames(){
        return attributeGroupMap.keySet();
    }

    public static Set getXMLExtendedAttributeNames(){
        return null;
    }

    public static Set getAuditXMLAttributeNames() {
        return auditAttributeGroupMap.keySet();
    }

        /**
         * For a known name such as "NewStatus" the stored sentinel matches, so the result is
         * "TaskStatusAudit". For an unknown name the lookup yields null, the equals test fails,
         * and null is returned.
         */
        public String getXMLGroup(String xmlName) {
        if(NULL_XML_GROUP.equals(attributeGroupMap.get(xmlName))) {
            return "TaskStatusAudit";
        }
        return (String)attributeGroupMap.get(xmlName);
    }

    /**
     * A null group returns all names, and "Extn" returns null. Any other group keeps only keys
     * whose value is a String equal to it. As the static block fills the map, every value is the
     * sentinel, so such calls return null, because an empty result also becomes null.
     */
    public static Set getXMLAttributeNames(String xmlGroupName){
    if (xmlGroupName == null) return getXMLAttributeNames();
        if (YFCCommon.equals("Extn", xmlGroupName)) return getXMLExtendedAttributeNames();
    Set oSet = new HashSet();
    Iterator i = attributeGroupMap.keySet().iterator();
    while(i.hasNext()){
        String key = (String)i.next();
        Object o = attributeGroupMap.get(key);
            if ((o instanceof String) && YFCCommon.equals(xmlGroupName, (String)o)) {
            oSet.add(key);
            }
    }
    return oSet.size() == 0 ? null : oSet;
}

        /**
         * Keys with a non-String value count as visible, and only a String value of "NOT_SHOWN"
         * hides a key. With the sentinel mapped to every key, all fourteen names are returned.
         */
        public static Set getVisibleXMLAttributeNames(){
    Set oSet = new HashSet();
    Iterator i = attributeGroupMap.keySet().iterator();
    while(i.hasNext()){
        String key = (String)i.next();
        Object o = attributeGroupMap.get(key);
        if (o instanceof String) {
            if (!YFCCommon.equals("NOT_SHOWN", (String)o)) {
                oSet.add(key);
            }
        }
        else {
            oSet.add(key);
    }
    }
    return oSet.size() == 0 ? null : oSet;
}

    public static Set getVisibleXMLExtendedAttributeNames(){
        return null;
    }

    /**
     * Primary key, bit 0.
     */
    protected String task_Status_Audit_Key = null;
/**
 * Lazy-read pattern shared by all fourteen getters. A new record, or a set loaded bit, returns the
 * field as is. Otherwise loadRest() asks the DB home to fill the entity, and the field is read
 * again afterwards.
 */
public String getTask_Status_Audit_Key(){
    if(isNewRecord() || loadedFlags.get(0))
        return task_Status_Audit_Key;
    else{
        loadRest();
        return task_Status_Audit_Key;
    }
}

/**
 * Write pattern shared by all setters. Loading first makes the comparison and the event's old
 * value reflect the stored value, not the unloaded default. An equal value is a no-op. A different
 * value sets both the change bit and the loaded bit and notifies listeners with the old and new
 * value.
 */
public void setTask_Status_Audit_Key(String aValue) {

    if(!isNewRecord() && !loadedFlags.get(0)) {
        loadRest();
    }

    if (!equals(task_Status_Audit_Key, aValue)) {
        String oldValue = task_Status_Audit_Key;
        task_Status_Audit_Key = aValue;
        flags.set(0);
        loadedFlags.set(0);
        propertySupport.firePropertyChange(TASK_STATUS_AUDIT_KEY, oldValue, task_Status_Audit_Key);
    }
}

/**
 * Returns the same single-column key as getTask_Status_Audit_Key, with the same lazy load.
 */
public String getPrimaryKey(){
    if(isNewRecord() || loadedFlags.get(0))
        return task_Status_Audit_Key;
    else{
        loadRest();
        return task_Status_Audit_Key;
    }
}

/**
 * The key is one string column, so there are no compound key parts or types to report.
 */
public Object [] getCompoundPrimaryKey(){
    return null;
}

public String [] getCompoundPrimaryKeyType(){
    return null;
}

/**
 * Bit 1. loadtask() uses this value to find the parent YFS_Task row.
 */
protected String task_Key = null;
public String getTask_Key(){
    if(isNewRecord() || loadedFlags.get(1))
        return task_Key;
    else{
        loadRest();
        return task_Key;
    }
}

public void setTask_Key(String aValue) {

    if(!isNewRecord() && !loadedFlags.get(1)) {
        loadRest();
    }

    if (!equals(task_Key, aValue)) {
        String oldValue = task_Key;
        task_Key = aValue;
        flags.set(1);
        loadedFlags.set(1);
        propertySupport.firePropertyChange(TASK_KEY, oldValue, task_Key);
    }
}

/**
 * Bits 2 and 3 hold the status before and after the recorded change. They use the same load and
 * change rules as the key.
 */
protected String old_Status = null;
public String getOld_Status(){
    if(isNewRecord() || loadedFlags.get(2))
        return old_Status;
    else{
        loadRest();
        return old_Status;
    }
}

public void setOld_Status(String aValue) {

    if(!isNewRecord() && !loadedFlags.get(2)) {
        loadRest();
    }

    if (!equals(old_Status, aValue)) {
        String oldValue = old_Status;
        old_Status = aValue;
        flags.set(2);
        loadedFlags.set(2);
        propertySupport.firePropertyChange(OLD_STATUS, oldValue, old_Status);
    }
}

protected String new_Status = null;
public String getNew_Status(){
    if(isNewRecord() || loadedFlags.get(3))
        return new_Status;
    else{
        loadRest();
        return new_Status;
    }
}

public void setNew_Status(String aValue) {

    if(!isNewRecord() && !loadedFlags.get(3)) {
        loadRest();
    }

    if (!equals(new_Status, aValue)) {
        String oldValue = new_Status;
        new_Status = aValue;
        flags.set(3);
        loadedFlags.set(3);
        propertySupport.firePropertyChange(NEW_STATUS, oldValue, new_Status);
    }
}

/**
 * Bits 4 to 6 follow the same lazy-load and change-bit rules.
 */
protected String reason_Code = null;
public String getReason_Code(){
    if(isNewRecord() || loadedFlags.get(4))
        return reason_Code;
    else{
        loadRest();
        return reason_Code;
    }
}

public void setReason_Code(String aValue) {

    if(!isNewRecord() && !loadedFlags.get(4)) {
        loadRest();
    }

    if (!equals(reason_Code, aValue)) {
        String oldValue = reason_Code;
        reason_Code = aValue;
        flags.set(4);
        loadedFlags.set(4);
        propertySupport.firePropertyChange(REASON_CODE, oldValue, reason_Code);
    }
}

protected String reason_Text = null;
public String getReason_Text(){
    if(isNewRecord() || loadedFlags.get(5))
        return reason_Text;
    else{
        loadRest();
        return reason_Text;
    }
}

public void setReason_Text(String aValue) {

    if(!isNewRecord() && !loadedFlags.get(5)) {
        loadRest();
    }

    if (!equals(reason_Text, aValue)) {
        String oldValue = reason_Text;
        reason_Text = aValue;
        flags.set(5);
        loadedFlags.set(5);
        propertySupport.firePropertyChange(REASON_TEXT, oldValue, reason_Text);
    }
}

protected String user_Id = null;
public String getUser_Id(){
    if(isNewRecord() || loadedFlags.get(6))
        return user_Id;
    else{
        loadRest();
        return user_Id;
    }
}

public void setUser_Id(String aValue) {

    if(!isNewRecord() && !loadedFlags.get(6)) {
        loadRest();
    }

    if (!equals(user_Id, aValue)) {
        String oldValue = user_Id;
        user_Id = aValue;
        flags.set(6);
        loadedFlags.set(6);
        propertySupport.firePropertyChange(USER_ID, oldValue, user_Id);
    }
}

/**
 * Primitive, so an unset value reads as 0 rather than null. Bit 7.
 */
protected long lockid = 0;
public long getLockid(){
    if(isNewRecord() || loadedFlags.get(7))
        return lockid;
    else{
        loadRest();
        return lockid;
    }
}

public void setLockid(long aValue) {

    if(!isNewRecord() && !loadedFlags.get(7)) {
        loadRest();
    }

    if (!equals(lockid, aValue)) {
        long oldValue = lockid;
        lockid = aValue;
        flags.set(7);
        loadedFlags.set(7);
        propertySupport.firePropertyChange(LOCKID, oldValue, lockid);
    }
}

/**
 * Notifies LOCKID listeners of a move from the current lockid to newValue, but stores nothing and
 * sets no change or loaded bit. Listeners therefore see a value that the field does not hold.
 */
void fireLockIdChange(long newValue) {    propertySupport.firePropertyChange(LOCKID, lockid, newValue);
}
/**
 * Bit 8. The clone and copy paths duplicate this mutable timestamp instead of sharing it.
 */
protected YTimestamp createts = null;
public YTimestamp getCreatets(){
    if(isNewRecord() || loadedFlags.get(8))
        return createts;
    else{
        loadRest();
        return createts;
    }
}

public void setCreatets(YTimestamp aValue) {

    if(!isNewRecord() && !loadedFlags.get(8)) {
        loadRest();
    }

    if (!equals(createts, aValue)) {
        YTimestamp oldValue = createts;
        createts = aValue;
        flags.set(8);
        loadedFlags.set(8);
        propertySupport.firePropertyChange(CREATETS, oldValue, createts);
    }
}

/**
 * Converts a YFCDate through its millisecond time into a new YTimestamp. Null clears the field,
 * and both cases go through the YTimestamp setter, so they share its load and change checks.
 */
public void setCreatets(YFCDate aValue){
    if(aValue == null){
        setCreatets((YTimestamp)null);
    }else{
        setCreatets(YTimestamp.newTimestamp(aValue.getTime()));
    }
}
/**
 * Bit 9. purge() and restore() overwrite it with the database's current time on the copy they
 * insert.
 */
protected YTimestamp modifyts = null;
public YTimestamp getModifyts(){
    if(isNewRecord() || loadedFlags.get(9))
        return modifyts;
    else{
        loadRest();
        return modifyts;
    }
}

public void setModifyts(YTimestamp aValue) {

    if(!isNewRecord() && !loadedFlags.get(9)) {
        loadRest();
    }

    if (!equals(modifyts, aValue)) {
        YTimestamp oldValue = modifyts;
        modifyts = aValue;
        flags.set(9);
        loadedFlags.set(9);
        propertySupport.firePropertyChange(MODIFYTS, oldValue, modifyts);
    }
}

/**
 * Same conversion as the YFCDate overload of setCreatets, applied to modifyts.
 */
public void setModifyts(YFCDate aValue){
    if(aValue == null){
        setModifyts((YTimestamp)null);
    }else{
        setModifyts(YTimestamp.newTimestamp(aValue.getTime()));
    }
}
/**
 * Bits 10 to 13. internStrings() interns these four ids whatever their length.
 */
protected String createuserid = null;
public String getCreateuserid(){
    if(isNewRecord() || loadedFlags.get(10))
        return createuserid;
    else{
        loadRest();
        return createuserid;
    }
}

public void setCreateuserid(String aValue) {

    if(!isNewRecord() && !loadedFlags.get(10)) {
        loadRest();
    }

    if (!equals(createuserid, aValue)) {
        String oldValue = createuserid;
        createuserid = aValue;
        flags.set(10);
        loadedFlags.set(10);
        propertySupport.firePropertyChange(CREATEUSERID, oldValue, createuserid);
    }
}

protected String modifyuserid = null;
public String getModifyuserid(){
    if(isNewRecord() || loadedFlags.get(11))
        return modifyuserid;
    else{
        loadRest();
        return modifyuserid;
    }
}

public void setModifyuserid(String aValue) {

    if(!isNewRecord() && !loadedFlags.get(11)) {
        loadRest();
    }

    if (!equals(modifyuserid, aValue)) {
        String oldValue = modifyuserid;
        modifyuserid = aValue;
        flags.set(11);
        loadedFlags.set(11);
        propertySupport.firePropertyChange(MODIFYUSERID, oldValue, modifyuserid);
    }
}

protected String createprogid = null;
public String getCreateprogid(){
    if(isNewRecord() || loadedFlags.get(12))
        return createprogid;
    else{
        loadRest();
        return createprogid;
    }
}

public void setCreateprogid(String aValue) {

    if(!isNewRecord() && !loadedFlags.get(12)) {
        loadRest();
    }

    if (!equals(createprogid, aValue)) {
        String oldValue = createprogid;
        createprogid = aValue;
        flags.set(12);
        loadedFlags.set(12);
        propertySupport.firePropertyChange(CREATEPROGID, oldValue, createprogid);
    }
}

protected String modifyprogid = null;
public String getModifyprogid(){
    if(isNewRecord() || loadedFlags.get(13))
        return modifyprogid;
    else{
        loadRest();
        return modifyprogid;
    }
}

public void setModifyprogid(String aValue) {

    if(!isNewRecord() && !loadedFlags.get(13)) {
        loadRest();
    }

    if (!equals(modifyprogid, aValue)) {
        String oldValue = modifyprogid;
        modifyprogid = aValue;
        flags.set(13);
        loadedFlags.set(13);
        propertySupport.firePropertyChange(MODIFYPROGID, oldValue, modifyprogid);
    }
}

    /**
     * Tracks whether task has been fetched, separately from loadedFlags. A true flag with a null
     * task means the lookup found nothing, or no key was set.
     */
    boolean taskLoaded = false;
  protected YFS_Task task;
  public boolean isTaskLoaded() {
      return taskLoaded;
  }
  /**
   * Only the first call queries the database, and later calls return the cached object.
   * setTask_Key does not reset taskLoaded, so changing the key afterwards does not refetch the
   * parent.
   */
  public YFS_Task getTask() {
      if (!taskLoaded) {
          loadtask();
      }
      return task;
  }
  /**
   * Marks the relation as loaded even when aValue is null, so getTask() will not query again.
   */
  public void setTask(YFS_Task aValue) {
    task = aValue;
    taskLoaded  = true;
  }
  /**
   * A void task key gives a null parent without a query. Otherwise the row is selected with a
   * prepared-statement where clause, and the key is passed as a bound String parameter rather than
   * concatenated into the SQL.
   */
  protected void loadtask() {
      if (YFCCommon.isVoid(getTask_Key())) {
          setTask(null);
          return;
      }
      String whereClause = getTaskWhereClausePS();
      Object[] arr = { new YFCAttrType(TASK_KEY,
        YFCEntityDBHome.fixDBStringForPS(getTask_Key()), "String") };
      setTask((YFS_Task) YFS_TaskDBHome.getInstance().selectEntityWithWhereClausePS(
          getDBContext(), whereClause, false, false, null, arr));
  }

  /**
   * Produces " WHERE (YFS_TASK.TASK_KEY = ? )". The single placeholder must match the one-element
   * parameter array built in loadtask().
   */
  protected String getTaskWhereClausePS() {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append(" WHERE (");
    sbuf.append("YFS_TASK.TASK_KEY = ? ");
    sbuf.append(')');
    return sbuf.toString();
  }

        
    /**
     * "Task" is the only relationship name recognised, and resolving it may load the parent from
     * the database. Every other name gives null.
     */
    public YFCEntity getParentDataSecurityEntity(String relationshipName) {
        if("Task".equals(relationshipName)) {
            return getTask();
        }
       return null;
    }

  /**
   * The entity is its own locking entity, so locking works on this row and not on its parent task.
   */
  public YFCEntity getLockingEntity()
  {        
		return this;
  }

	/**
	 * Copy of the ExtnDataElement child read from the input XML.
	 */
  private YFCElement aExtnDataElement = null;

  /**
   * A null element, or one without an ExtnDataElement child, leaves any earlier copy in place.
   * Importing with deep copy into a fresh document detaches the stored copy from the caller's
   * tree, so later edits to the input do not change it.
   */
  private void readExtnDataElement(YFCElement element)
  {
		if (element == null)
				return;

		YFCElement extnElement = element.getChildElement("ExtnDataElement");

		if (extnElement != null)
		{
			// clone passed element
			YFCDocument aDoc = YFCDocument.createDocument();
			YFCElement aElm = aDoc.importNode(extnElement, true);

			aExtnDataElement = aElm;
		}
  }

  private YFCElement getExtnDataElement()
  {
  		return aExtnDataElement;
  }

     static{
        // Registers every column in both maps under the sentinel. A new column needs entries here
        // as well as in setAttributes, writeXML, copyFrom, cloneFields and the name-dispatch
        // methods.
        attributeGroupMap.put(TASK_STATUS_AUDIT_KEY, NULL_XML_GROUP);
        attributeGroupMap.put(TASK_KEY, NULL_XML_GROUP);
        attributeGroupMap.put(OLD_STATUS, NULL_XML_GROUP);
        attributeGroupMap.put(NEW_STATUS, NULL_XML_GROUP);
        attributeGroupMap.put(REASON_CODE, NULL_XML_GROUP);
        attributeGroupMap.put(REASON_TEXT, NULL_XML_GROUP);
        attributeGroupMap.put(USER_ID, NULL_XML_GROUP);
        attributeGroupMap.put(LOCKID, NULL_XML_GROUP);
        attributeGroupMap.put(CREATETS, NULL_XML_GROUP);
        attributeGroupMap.put(MODIFYTS, NULL_XML_GROUP);
        attributeGroupMap.put(CREATEUSERID, NULL_XML_GROUP);
        attributeGroupMap.put(MODIFYUSERID, NULL_XML_GROUP);
        attributeGroupMap.put(CREATEPROGID, NULL_XML_GROUP);
        attributeGroupMap.put(MODIFYPROGID, NULL_XML_GROUP);
            auditAttributeGroupMap.put(TASK_STATUS_AUDIT_KEY, NULL_XML_GROUP);
        auditAttributeGroupMap.put(TASK_KEY, NULL_XML_GROUP);
        auditAttributeGroupMap.put(OLD_STATUS, NULL_XML_GROUP);
        auditAttributeGroupMap.put(NEW_STATUS, NULL_XML_GROUP);
        auditAttributeGroupMap.put(REASON_CODE, NULL_XML_GROUP);
        auditAttributeGroupMap.put(REASON_TEXT, NULL_XML_GROUP);
        auditAttributeGroupMap.put(USER_ID, NULL_XML_GROUP);
        auditAttributeGroupMap.put(LOCKID, NULL_XML_GROUP);
        auditAttributeGroupMap.put(CREATETS, NULL_XML_GROUP);
        auditAttributeGroupMap.put(MODIFYTS, NULL_XML_GROUP);
        auditAttributeGroupMap.put(CREATEUSERID, NULL_XML_GROUP);
        auditAttributeGroupMap.put(MODIFYUSERID, NULL_XML_GROUP);
        auditAttributeGroupMap.put(CREATEPROGID, NULL_XML_GROUP);
        auditAttributeGroupMap.put(MODIFYPROGID, NULL_XML_GROUP);
        }

/**
 * Applies only the attributes present on the element, each through its setter, so only values that
 * differ set change bits. The extension points run before and after the whole batch. For example,
 * an element with NewStatus="C" and no other attributes changes new_Status alone and leaves the
 * other fields as they were.
 */
public void setAttributes(YFCElement element) {
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_SET_ATTRIBUTES, this);
    if(element.hasAttribute(TASK_STATUS_AUDIT_KEY)) {
        String Task_Status_Audit_KeyValue = element.getAttribute(TASK_STATUS_AUDIT_KEY);
            // A null attribute value becomes a single space before it reaches the setter. The same
            // substitution is applied to every String column below.
            Task_Status_Audit_KeyValue = (Task_Status_Audit_KeyValue == null) ? " " : Task_Status_Audit_KeyValue;
        setTask_Status_Audit_Key(Task_Status_Audit_KeyValue);
    }
    if(element.hasAttribute(TASK_KEY)) {
        String Task_KeyValue = element.getAttribute(TASK_KEY);
            Task_KeyValue = (Task_KeyValue == null) ? " " : Task_KeyValue;
        setTask_Key(Task_KeyValue);
    }
    if(element.hasAttribute(OLD_STATUS)) {
        String Old_StatusValue = element.getAttribute(OLD_STATUS);
            Old_StatusValue = (Old_StatusValue == null) ? " " : Old_StatusValue;
        setOld_Status(Old_StatusValue);
    }
    if(element.hasAttribute(NEW_STATUS)) {
        String New_StatusValue = element.getAttribute(NEW_STATUS);
            New_StatusValue = (New_StatusValue == null) ? " " : New_StatusValue;
        setNew_Status(New_StatusValue);
    }
    if(element.hasAttribute(REASON_CODE)) {
        String Reason_CodeValue = element.getAttribute(REASON_CODE);
            Reason_CodeValue = (Reason_CodeValue == null) ? " " : Reason_CodeValue;
        setReason_Code(Reason_CodeValue);
    }
    if(element.hasAttribute(REASON_TEXT)) {
        String Reason_TextValue = element.getAttribute(REASON_TEXT);
            Reason_TextValue = (Reason_TextValue == null) ? " " : Reason_TextValue;
        setReason_Text(Reason_TextValue);
    }
    if(element.hasAttribute(USER_ID)) {
        String User_IdValue = element.getAttribute(USER_ID);
            User_IdValue = (User_IdValue == null) ? " " : User_IdValue;
        setUser_Id(User_IdValue);
    }
    // Lockid and the two timestamps are read through typed accessors instead of the string path,
    // so they get no space substitution.
    if(element.hasAttribute(LOCKID)) {
        long LockidValue = element.getLongAttribute(LOCKID);
        setLockid(LockidValue);
    }
    if(element.hasAttribute(CREATETS)) {
        YTimestamp CreatetsValue = element.getYTimestampAttribute(CREATETS);
        setCreatets(CreatetsValue);
    }
    if(element.hasAttribute(MODIFYTS)) {
        YTimestamp ModifytsValue = element.getYTimestampAttribute(MODIFYTS);
        setModifyts(ModifytsValue);
    }
    if(element.hasAttribute(CREATEUSERID)) {
        String CreateuseridValue = element.getAttribute(CREATEUSERID);
            CreateuseridValue = (CreateuseridValue == null) ? " " : CreateuseridValue;
        setCreateuserid(CreateuseridValue);
    }
    if(element.hasAttribute(MODIFYUSERID)) {
        String ModifyuseridValue = element.getAttribute(MODIFYUSERID);
            ModifyuseridValue = (ModifyuseridValue == null) ? " " : ModifyuseridValue;
        setModifyuserid(ModifyuseridValue);
    }
    if(element.hasAttribute(CREATEPROGID)) {
        String CreateprogidValue = element.getAttribute(CREATEPROGID);
            CreateprogidValue = (CreateprogidValue == null) ? " " : CreateprogidValue;
        setCreateprogid(CreateprogidValue);
    }
    if(element.hasAttribute(MODIFYPROGID)) {
        String ModifyprogidValue = element.getAttribute(MODIFYPROGID);
            ModifyprogidValue = (ModifyprogidValue == null) ? " " : ModifyprogidValue;
        setModifyprogid(ModifyprogidValue);
    }
        // Operation sets the database action for this entity, and ValidateDeleteCascade sets a
        // boolean flag. Neither is a column.
        if(element.hasAttribute("Operation")){
        setDBAction(element.getAttribute("Operation"));
    }
    if(element.hasAttribute("ValidateDeleteCascade")){
            setValidateDeleteCascade(element.getBooleanAttribute("ValidateDeleteCascade"));
    }
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_SET_ATTRIBUTES, this);
    }

public void setExtendedAttributes(YFCElement element){
    }

        /**
         * Takes over the other entity's context only when it has one. Reading through other's
         * getters may trigger loadRest() on other. Writing through this entity's setters marks a
         * change bit only where the values differ. Timestamps are cloned so the two entities never
         * share one, and the task relation is not copied.
         */
        public void copyFrom(YFS_Task_Status_AuditBase other){
		YFCDBContext ctx = other.getDBContext();
		if(ctx != null){
			this.setDBContext(ctx);
		}
        String Task_Status_Audit_KeyValue = other.getTask_Status_Audit_Key();
        this.setTask_Status_Audit_Key(Task_Status_Audit_KeyValue);
        String Task_KeyValue = other.getTask_Key();
        this.setTask_Key(Task_KeyValue);
        String Old_StatusValue = other.getOld_Status();
        this.setOld_Status(Old_StatusValue);
        String New_StatusValue = other.getNew_Status();
        this.setNew_Status(New_StatusValue);
        String Reason_CodeValue = other.getReason_Code();
        this.setReason_Code(Reason_CodeValue);
        String Reason_TextValue = other.getReason_Text();
        this.setReason_Text(Reason_TextValue);
        String User_IdValue = other.getUser_Id();
        this.setUser_Id(User_IdValue);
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
 * Two entities are equal only when both have a non-null key and the keys match. The other columns
 * are not compared, and an entity whose key is null is never equal to anything, including itself.
 */
public boolean equals(Object o){
    if(o==null|| !(o instanceof YFS_Task_Status_AuditBase))
        return false;
    else{
        YFS_Task_Status_AuditBase other = (YFS_Task_Status_AuditBase)o;
        if(getTask_Status_Audit_Key() == null || other.getTask_Status_Audit_Key() == null) {
            return false;
        }
        return equals(this.getTask_Status_Audit_Key(), other.getTask_Status_Audit_Key());
    }
}

/**
 * Builds a throwaway instance in the same context, fills it from the element and compares keys. An
 * element without TaskStatusAuditKey leaves that key null, so the result is then false.
 */
public boolean equals(YFCElement element) {
    YFS_Task_Status_Audit other = YFS_Task_Status_Audit.newInstance(getDBContext());
    other.setAttributes(element);
    return equals(other);
}

    /**
     * Hashes the key so that it agrees with equals. A null key falls back to the inherited hash.
     */
    public int hashCode(){
        if(getTask_Status_Audit_Key() != null){
            return this.getTask_Status_Audit_Key().hashCode();
        }
        return super.hashCode();
    }

public YFCElement getXML(YFCDocument doc, YFCElement template){
    return getXML(doc, template, TASK_STATUS_AUDIT_XMLNAME);
}

/**
 * The content holder for the extension points is built only when one of them is registered. An
 * AFTER_GET_XML extension can replace the returned element by assigning epdata.retVal.
 */
public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName){
	YFCEPGetXMLContent epdata = null;        
	if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_GET_XML)) {
		epdata = new YFCEPGetXMLContent(this,doc,template);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_GET_XML, epdata);
	}
    YFCElement retVal = doc.createElement(elementName);
    getMyXML(retVal, template);
    // Only template children tagged "Task" are expanded here, each into a nested Task element.
    // Other child tags are ignored by this method.
    if( template != null ){
        Iterator i = template.getChildren();
        while(i.hasNext()){
            YFCElement tmpNode = (YFCElement)i.next();
            String tagName = tmpNode.getTagName();
                if("Task".equals(tagName)){
                getTaskXML(retVal, tmpNode);
            }
        }
    }    
    // The stored ExtnDataElement copy is appended when there is no template, or when the template
    // has an ExtnDataElement child.
    if (getExtnDataElement() != null && (template == null || template.getChildElement("ExtnDataElement") != null)){
    	retVal.importNode(getExtnDataElement());
    }
	if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_GET_XML)) {
		if (epdata == null) {
			epdata = new YFCEPGetXMLContent(this,doc,template);
		}
		epdata.retVal = retVal;
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_GET_XML, epdata); 
		retVal = epdata.retVal;
	}
    return retVal;
}

/**
 * Writes every column with no template, loading the rest of the record if needed.
 * basicGetLoadedXML below passes false, so it writes only columns whose loaded bit is set and
 * never triggers a load.
 */
public YFCElement basicGetXML(YFCDocument doc) {
    YFCElement retVal = doc.createElement(TASK_STATUS_AUDIT_XMLNAME);
    writeXML(retVal, null, null, true);
    return retVal;
}

    public YFCElement basicGetLoadedXML(YFCDocument doc) {
        YFCElement retVal = doc.createElement(TASK_STATUS_AUDIT_XMLNAME);
        writeXML(retVal, null, null, false);
        return retVal;
    }

/**
 * Writes the columns the template selects, without the Task child or extension points that getXML
 * adds around it.
 */
protected void getMyXML(YFCElement retVal,  YFCElement template){
    writeXML(retVal, null, template, true);
    if(template != null){
        Iterator i = template.getChildren();
        while(i.hasNext()){
            YFCElement tmpNode = (YFCElement)i.next();
            tmpNode.getTagName();
        }
    }
}
        /**
         * getTask() may query the database first. A missing parent adds nothing. The nested
         * element takes the template child as its own template.
         */
        protected void getTaskXML(YFCElement retVal,  YFCElement template) {
    if(getTask() == null){
        return;
    }
    YFCElement child = getTask().getXML(retVal.getOwnerDocument(), template, "Task");
    retVal.appendChild(child);
}

   /**
    * A null template, or one with no attributes, selects every column. Otherwise only the
    * attributes named on the template are written. For example, the template <TaskStatusAudit
    * NewStatus=""/> yields only NewStatus and omits isHistory. When allowUnloaded is false, a
    * column also needs its loaded bit, which keeps the getters from calling loadRest().
    */
   private void writeXML(YFCElement aElement, String groupName,  YFCElement template, boolean allowUnloaded ){
    YFCElement element = aElement;    
    boolean includeAll = false;    
    Map amap = template == null ? null : template.getAttributes();

    if (amap == null || amap.size() == 0)
        includeAll = true;    
    
    if (groupName == null) {
        if((includeAll || template.hasAttribute(TASK_STATUS_AUDIT_KEY)) && (allowUnloaded || loadedFlags.get(0))) {
            element.setAttribute(TASK_STATUS_AUDIT_KEY,getTask_Status_Audit_Key());
        }
        if((includeAll || template.hasAttribute(TASK_KEY)) && (allowUnloaded || loadedFlags.get(1))) {
            element.setAttribute(TASK_KEY,getTask_Key());
        }
        if((includeAll || template.hasAttribute(OLD_STATUS)) && (allowUnloaded || loadedFlags.get(2))) {
            element.setAttribute(OLD_STATUS,getOld_Status());
        }
        if((includeAll || template.hasAttribute(NEW_STATUS)) && (allowUnloaded || loadedFlags.get(3))) {
            element.setAttribute(NEW_STATUS,getNew_Status());
        }
        if((includeAll || template.hasAttribute(REASON_CODE)) && (allowUnloaded || loadedFlags.get(4))) {
            element.setAttribute(REASON_CODE,getReason_Code());
        }
        if((includeAll || template.hasAttribute(REASON_TEXT)) && (allowUnloaded || loadedFlags.get(5))) {
            element.setAttribute(REASON_TEXT,getReason_Text());
        }
        if((includeAll || template.hasAttribute(USER_ID)) && (allowUnloaded || loadedFlags.get(6))) {
            element.setAttribute(USER_ID,getUser_Id());
        }
        if((includeAll || template.hasAttribute(LOCKID)) && (allowUnloaded || loadedFlags.get(7))) {
            element.setAttribute(LOCKID,getLockid());
        }
        if((includeAll || template.hasAttribute(CREATETS)) && (allowUnloaded || loadedFlags.get(8))) {
            element.setAttribute(CREATETS,getCreatets());
        }
        if((includeAll || template.hasAttribute(MODIFYTS)) && (allowUnloaded || loadedFlags.get(9))) {
            element.setAttribute(MODIFYTS,getModifyts());
        }
        if((includeAll || template.hasAttribute(CREATEUSERID)) && (allowUnloaded || loadedFlags.get(10))) {
            element.setAttribute(CREATEUSERID,getCreateuserid());
        }
        if((includeAll || template.hasAttribute(MODIFYUSERID)) && (allowUnloaded || loadedFlags.get(11))) {
            element.setAttribute(MODIFYUSERID,getModifyuserid());
        }
        if((includeAll || template.hasAttribute(CREATEPROGID)) && (allowUnloaded || loadedFlags.get(12))) {
            element.setAttribute(CREATEPROGID,getCreateprogid());
        }
        if((includeAll || template.hasAttribute(MODIFYPROGID)) && (allowUnloaded || loadedFlags.get(13))) {
            element.setAttribute(MODIFYPROGID,getModifyprogid());
        }
            // isHistory is written like a column, so with no template it always appears in the
            // output.
            if (includeAll || template.hasAttribute("isHistory")) {
                element.setAttribute("isHistory", isHistory());
            }
        }
        else {
            // With a group name, only an empty child element of that name is appended. This
            // class's own callers all pass null.
            YFCElement el = element.getOwnerDocument().createElement(groupName);
            element.appendChild(el);
            element = el;
        }

    }

		/**
		 * The clone is taken before any change, so the returned object holds the state from before
		 * the read, while this entity holds the new values, the updated task and the extension
		 * element.
		 */
		final public YFS_Task_Status_AuditBase basicReadXML(YFCElement element) {
        YFS_Task_Status_AuditBase retVal = (YFS_Task_Status_AuditBase)this.clone();
        setAttributes(element);
        readTaskXML(element, retVal);
				readExtnDataElement(element);
        return retVal;
    }

        /**
         * Returns the snapshot from before the read, not this entity. The after extension receives
         * both this entity and that snapshot, so it can compare old and new values.
         */
        public YFS_Task_Status_Audit readXML(YFCElement element){
    if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_READ_XML)) {
        YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this,element,null);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_BEFORE_READ_XML,epdata);
    }
    YFS_Task_Status_Audit oldVal = (YFS_Task_Status_Audit) basicReadXML(element);
    if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_READ_XML)) {
        YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this,element,oldVal);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),EP_AFTER_READ_XML,epdata);
    }
    return oldVal;
    }
        public final void customReadXML(YFCElement element){
    }
        /**
         * Acts only when a Task child exists. With no current parent, a new task of the same
         * history kind is created and filled. With an existing parent, that task is updated in
         * place, and the pre-read copy it returns goes into the snapshot retVal so the snapshot
         * keeps the old parent state.
         */
        protected void readTaskXML(YFCElement element, YFS_Task_Status_AuditBase retVal) {
                YFCElement TaskElement = element.getChildElement("Task");
        if(TaskElement != null){
            YFS_Task task = getTask();
            YFS_Task newTask = null;
            if(task == null ) {
                newTask = YFS_Task.newInstance(getDBContext(), isHistory());
                newTask.readXML(TaskElement);
            } else {
                YFS_Task temp = task.readXML(TaskElement);
                newTask = task;
                retVal.taskLoaded = true;
                retVal.task = temp;
            }
            setTask(newTask);
        }
    }
    /**
     * Lockid is returned as a boxed Long. An unrecognised name gives null.
     */
    public Object getAttrForXMLName(String attrName){
        if(TASK_STATUS_AUDIT_KEY.equals(attrName)) {
            return getTask_Status_Audit_Key();
        }
        if(TASK_KEY.equals(attrName)) {
            return getTask_Key();
        }
        if(OLD_STATUS.equals(attrName)) {
            return getOld_Status();
        }
        if(NEW_STATUS.equals(attrName)) {
            return getNew_Status();
        }
        if(REASON_CODE.equals(attrName)) {
            return getReason_Code();
        }
        if(REASON_TEXT.equals(attrName)) {
            return getReason_Text();
        }
        if(USER_ID.equals(attrName)) {
            return getUser_Id();
        }
        if(LOCKID.equals(attrName)) {
            return getLockid();
        }
        if(CREATETS.equals(attrName)) {
            return getCreatets();
        }
        if(MODIFYTS.equals(attrName)) {
            return getModifyts();
        }
        if(CREATEUSERID.equals(attrName)) {
            return getCreateuserid();
        }
        if(MODIFYUSERID.equals(attrName)) {
            return getModifyuserid();
        }
        if(CREATEPROGID.equals(attrName)) {
            return getCreateprogid();
        }
        if(MODIFYPROGID.equals(attrName)) {
            return getModifyprogid();
        }
        return null;
    }

    /**
     * String and timestamp values are cast, so a value of the wrong type throws
     * ClassCastException. A Lockid value that is not a Long, and any unknown name, is ignored
     * without error.
     */
    public void setAttrForXMLName(String attrName, Object o){
        if(TASK_STATUS_AUDIT_KEY.equals(attrName)) {
            setTask_Status_Audit_Key((String)o);
            return;
        }
        if(TASK_KEY.equals(attrName)) {
            setTask_Key((String)o);
            return;
        }
        if(OLD_STATUS.equals(attrName)) {
            setOld_Status((String)o);
            return;
        }
        if(NEW_STATUS.equals(attrName)) {
            setNew_Status((String)o);
            return;
        }
        if(REASON_CODE.equals(attrName)) {
            setReason_Code((String)o);
            return;
        }
        if(REASON_TEXT.equals(attrName)) {
            setReason_Text((String)o);
            return;
        }
        if(USER_ID.equals(attrName)) {
            setUser_Id((String)o);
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
         * Static type lookup that getMyAudit uses for its DataType attributes. An unknown name
         * gives null.
         */
        public static Class getAttributeType(String attrName){
            if(TASK_STATUS_AUDIT_KEY.equals(attrName)) {
            return String.class;
        }
        if(TASK_KEY.equals(attrName)) {
            return String.class;
        }
        if(OLD_STATUS.equals(attrName)) {
            return String.class;
        }
        if(NEW_STATUS.equals(attrName)) {
            return String.class;
        }
        if(REASON_CODE.equals(attrName)) {
            return String.class;
        }
        if(REASON_TEXT.equals(attrName)) {
            return String.class;
        }
        if(USER_ID.equals(attrName)) {
            return String.class;
        }
        if(LOCKID.equals(attrName)) {
            return Long.class;
        }
        if(CREATETS.equals(attrName)) {
            return YTimestamp.class;
        }
        if(MODIFYTS.equals(attrName)) {
            return YTimestamp.class;
        }
        if(CREATEUSERID.equals(attrName)) {
            return String.class;
        }
        if(MODIFYUSERID.equals(attrName)) {
            return String.class;
        }
        if(CREATEPROGID.equals(attrName)) {
            return String.class;
        }
        if(MODIFYPROGID.equals(attrName)) {
            return String.class;
        }
            return null;
    }

	/**
	 * Returns the given entity unchanged, so no record filter is applied at this level.
	 */
	public YFS_Task_Status_Audit applyRecordFilter(
			YFCDBContext yfcdbcontext,
			YFS_Task_Status_Audit anObject) {
		return anObject;
	}

    /**
     * super.clone() copies field references. cloneFields then gives the copy its own BitSets and
     * timestamps, so changing flags or timestamps on one object does not affect the other. If
     * cloning is refused, the result is null.
     */
    public Object clone(){
        try{
            YFS_Task_Status_AuditBase obj = (YFS_Task_Status_AuditBase)super.clone();
            cloneFields(obj);
            return obj;
        }catch(CloneNotSupportedException ex){
            return null;
        }
    }

    /**
     * Produces a plain base-class object rather than the concrete implementation, carrying over
     * the new-record state, the context and the column values. The task relation and extension
     * element are not carried over.
     */
    public final YFS_Task_Status_AuditBase getBaseCopy(){
    	YFS_Task_Status_AuditBase obj = new YFS_Task_Status_AuditBase();
        obj.setNewRecord(isNewRecord());
        obj.setDBContext(getDBContext());
        cloneFields(obj);
        return obj;
    }

    /**
     * Strings are shared because they are immutable. BitSets and YTimestamps are mutable, so they
     * are copied.
     */
    private final void cloneFields(YFS_Task_Status_AuditBase obj) {
        obj.flags = (BitSet)(this.flags.clone());
        obj.loadedFlags = (BitSet)(this.loadedFlags.clone());
            obj.task_Status_Audit_Key = this.task_Status_Audit_Key;
        obj.task_Key = this.task_Key;
        obj.old_Status = this.old_Status;
        obj.new_Status = this.new_Status;
        obj.reason_Code = this.reason_Code;
        obj.reason_Text = this.reason_Text;
        obj.user_Id = this.user_Id;
        obj.lockid = this.lockid;
        obj.createts = (this.createts == null) ? null : (YTimestamp)this.createts.clone();
        obj.modifyts = (this.modifyts == null) ? null : (YTimestamp)this.modifyts.clone();
        obj.createuserid = this.createuserid;
        obj.modifyuserid = this.modifyuserid;
        obj.createprogid = this.createprogid;
        obj.modifyprogid = this.modifyprogid;
    }

    /**
     * The extension points run around the DB home update. updateNoCheck below calls the DB home
     * without them.
     */
    public void update(){
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_UPDATE, this);
        YFS_Task_Status_AuditDBHome.getInstance().update(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_UPDATE, this);
    }   

        public void updateRecursive() {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_UPDATE_RECURSIVE, this);
        YFS_Task_Status_AuditDBHome.getInstance().updateRecursive(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_UPDATE_RECURSIVE, this);
    }
        public void updateNoCheck() {
        YFS_Task_Status_AuditDBHome.getInstance().updateNoCheck(getDBContext(), this);
    }

    /**
     * The data-security "beforeInsert" check runs after the BEFORE_INSERT extensions and before
     * the row is written. A failure in either step stops the insert.
     */
    public void insert(){
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_INSERT, this);
        invokeDataSecurityExtensions(getDBContext(),"beforeInsert");
        YFS_Task_Status_AuditDBHome.getInstance().insert(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_INSERT, this);
    }

/**
 * Runs the data-security "beforeInsert" check, as insert() does. The key must
 * already be set, since this path does not generate one.
 */
public void insertNoKeyGen(){
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_INSERT_NO_KEY_GEN, this);
    invokeDataSecurityExtensions(getDBContext(),"beforeInsert");
    YFS_Task_Status_AuditDBHome.getInstance().insertNoKeyGen(getDBContext(), this);
    YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_INSERT_NO_KEY_GEN, this);
}

    /**
     * validateDelete() runs its extension points before the recursive delete, so any failure there
     * prevents the delete.
     */
    public void deleteRecursive(){
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_DELETE_RECURSIVE, this);
        validateDelete();
        YFS_Task_Status_AuditDBHome.getInstance().deleteRecursive(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_DELETE_RECURSIVE, this);
    }	
    /**
     * Deletes directly, with no extension points and no validation.
     */
    public void deleteNoCheck(){
        YFS_Task_Status_AuditDBHome.getInstance().deleteNoCheck(getDBContext(), this);
    }

    public void delete(){
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_DELETE, this);
        YFS_Task_Status_AuditDBHome.getInstance().delete(getDBContext(), this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_DELETE, this);
    }  

        /**
         * Does no checks of its own here; it only fires the validate-delete extension points.
         */
        public void validateDelete() throws YFCDBException {
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_VALIDATE_DELETE, this);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_VALIDATE_DELETE, this);
   }
    

/**
 * Builds an audit element whose type is TaskStatusAudit. It has an IDs block with the key and an
 * Attributes block with one entry per audited column, each giving old and new value, modification
 * type and data type. bAuditAllAttr chooses between all fourteen audited names and only those
 * changed since the "AuditCheckpoint" checkpoint.
 */
public YFCElement getMyAudit(YFCDocument doc, String sElementName, String sModificationType,
                      boolean bAuditAllAttr)
{

        final String name = "Name";
	final String dataType = "DataType";
	final String value = "Value";
    String elementName = sElementName;
    String[] sAuditedAttr = null;
	Set cFullAuditedAttr = getAuditXMLAttributeNames();

	// Either all audited attributes or only the changed ones
        if (bAuditAllAttr)
        {
            Set cAuditedAttr = cFullAuditedAttr;
            sAuditedAttr = new String[cAuditedAttr.size()];
            cAuditedAttr.toArray(sAuditedAttr);
        }
    else
    {
        // Get attributes that have been changed
 	        Set cAuditedAttr = getChangedAttributesForAudit("AuditCheckpoint");
            sAuditedAttr = new String[cAuditedAttr.size()];
	        cAuditedAttr.toArray(sAuditedAttr);        
    }

    

    // A void name falls back to "AuditDetail".
    if (YFCCommon.isVoid(elementName))
        elementName = "AuditDetail";
 
    YFCElement eAuditDetail = doc.createElement(elementName);
    eAuditDetail.setAttribute("AuditType", "TaskStatusAudit");

    // No need to populate detail if no attribute was audited
    if ((null != sAuditedAttr) && (0 != sAuditedAttr.length))
    {

        YFCElement ids = eAuditDetail.createChild("IDs");
        YFCElement id = null;

        id = ids.createChild("ID");
        id.setAttribute(name, "TaskStatusAuditKey");
        // The value is joined to an empty string, so a null key is written as the text "null". The
        // data type string comes from the Class object, for example "class java.lang.String".
        id.setAttribute( value, ((Object)getValue("TaskStatusAuditKey")) + "");
        id.setAttribute( dataType,getAttributeType("TaskStatusAuditKey").toString());


        
            YFCElement attributes = eAuditDetail.createChild("Attributes");
        for (int i=0; i<sAuditedAttr.length; i++)
        {

            String sAttr = sAuditedAttr[i];

            // Names that are not in the full audited set are skipped. This also keeps
            // getAttributeType from returning null for them.
            if (cFullAuditedAttr.contains(sAttr))
            {                            
                YFCElement attribute = attributes.createChild("Attribute");
                // OldValue is left out when no old value is recorded for the checkpoint, while
                // NewValue is always written and may be the text "null".
                Object sOldVal = getOldValue("AuditCheckpoint", sAttr);

                if (sOldVal != null)  
                attribute.setAttribute("OldValue", sOldVal + "");                
                attribute.setAttribute( "NewValue", ((Object)getValue(sAttr)) + "" );    
                
                if (!YFCCommon.isVoid(sModificationType))
                    attribute.setAttribute("ModificationType", sModificationType);                                     
                attribute.setAttribute("DataType", getAttributeType(sAttr).toString());            
                // remove prefix if it is extended attribute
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
     * Delegates to the inherited changed-attribute tracking for the given checkpoint ID.
     */
    public Set getChangedAttributesForAudit(String sCheckPointId)
    {
        return getChangedAttributes(sCheckPointId);
    }

    /**
     * bAuditGenearated stays false throughout, so this returns false and never appends the
     * CustomAuditDetails element it creates.
     */
    public boolean getAuditForHangoffTables(YFCElement retVal,
                      String sElementName, boolean bAuditAllAttr)
    {
        String elementName = sElementName;
        boolean bAuditGenearated = false;
        YFCDocument doc = retVal.getOwnerDocument();

        final YFCElement el = doc.createElement("CustomAuditDetails");

        if (YFCCommon.isVoid(elementName))
            elementName = "AuditDetail";

        if (bAuditGenearated)
            retVal.appendChild(el);

        return bAuditGenearated;
    }

    /**
     * Reports the entity as not audited, and getAuditReferences returns an empty array.
     */
    public boolean isAudited(){
        return false;
    }

    public String[] getAuditReferences() {
        return new String[] {};
    }

    /**
     * For a live record, a history copy with the same key and a current database modify time is
     * inserted before the row is purged. The column values are captured as a "Purge" element,
     * appended to retVal after the database purge, and the extension points run at the start and
     * end.
     */
    public void purge(YFCDocument doc, YFCElement retVal)    {

        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_BEFORE_PURGE, this);

        if (!isHistory()) {
            //Copy To History Table
            YFS_Task_Status_Audit historyObj = newInstance(getDBContext(), true);
            historyObj.copyFrom(this);
            // set modifyts to current db time
            historyObj.setModifyts(YTimestamp.newTimestamp(getDBContext().getDBDate().getTime()));
            historyObj.insertNoKeyGen();
        }

        // An attribute-less template makes writeXML include every column, so the purge element
        // records the complete row.
        YFCElement template = doc.createElement(TASK_STATUS_AUDIT_XMLNAME);
        YFCElement ePurge = getXML(doc, template, "Purge");
        ePurge.setAttribute("TableName", getTableCode());

        YFS_Task_Status_AuditDBHome.getInstance().purge(getDBContext(), this);

        retVal.appendChild(ePurge);

        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_AFTER_PURGE, this);
    }

    public void restore() {

        // isHistory() returns false here, so this method does nothing unless the instance reports
        // itself as history.
        if (!isHistory()) return;

        // Copies into a new live instance, stamps the current database time, and inserts with the
        // existing key before removing the history row. A failed insert therefore leaves the
        // history row in place.
        YFS_Task_Status_Audit obj = newInstance(getDBContext(), false);
        obj.copyFrom(this);
        // set modifyts to be current db time
        obj.setModifyts(YTimestamp.newTimestamp(getDBContext().getDBDate().getTime()));
        obj.insertNoKeyGen();

        //delete from history table
        YFS_Task_Status_Audit_HDBHome.getInstance().delete(getDBContext(), this, false);

        //restore custom table
        restoreCustomTables();

    }

    private void restoreCustomTables() {
        
    }

    public boolean hasAnyHangoffChanged()
    {
        return false;
    }

    /**
     * This entity reports itself as live, so purge() copies it to history and restore() leaves it
     * untouched.
     */
    public boolean isHistory() {
        return false;
    }

/**
 * Asks the DB home to fill the unloaded columns of this stored record. Every lazy getter and
 * setter above depends on it.
 */
protected void loadRest(){
    YFS_Task_Status_AuditDBHome.getInstance().loadRest(this);
}

    /**
     * Interns the first seven string columns only when they are no longer than the inherited
     * internThreshold. For example, with a threshold of 10, a twelve-character status stays a
     * separate string. The four user and program id fields are interned at any length.
     */
    public void internStrings() {
        if( task_Status_Audit_Key != null ) {
            if( task_Status_Audit_Key.length() <= internThreshold )
                task_Status_Audit_Key  = task_Status_Audit_Key.intern();
        }
        if( task_Key != null ) {
            if( task_Key.length() <= internThreshold )
                task_Key  = task_Key.intern();
        }
        if( old_Status != null ) {
            if( old_Status.length() <= internThreshold )
                old_Status  = old_Status.intern();
        }
        if( new_Status != null ) {
            if( new_Status.length() <= internThreshold )
                new_Status  = new_Status.intern();
        }
        if( reason_Code != null ) {
            if( reason_Code.length() <= internThreshold )
                reason_Code  = reason_Code.intern();
        }
        if( reason_Text != null ) {
            if( reason_Text.length() <= internThreshold )
                reason_Text  = reason_Text.intern();
        }
        if( user_Id != null ) {
            if( user_Id.length() <= internThreshold )
                user_Id  = user_Id.intern();
        }
        if( createuserid != null ) {
            createuserid  = createuserid.intern();
        }
        if( modifyuserid != null ) {
            modifyuserid  = modifyuserid.intern();
        }
        if( createprogid != null ) {
            createprogid  = createprogid.intern();
        }
        if( modifyprogid != null ) {
            modifyprogid  = modifyprogid.intern();
        }

    }

    /**
     * Queues this entity in the context's batch through the DB home. executeBatch below passes the
     * same context and entity for the batch to be run.
     */
    public void addToBatch(YFCDBContext ctx) throws YFCDBException {
        YFS_Task_Status_AuditDBHome.getInstance().addToBatch(ctx, this);
    }

    public void executeBatch(YFCDBContext ctx) throws YFCDBException {
        YFS_Task_Status_AuditDBHome.getInstance().executeBatch(ctx, this);
    }

    // Object Size
    public int getObjectSize() {
        // The size is a fixed estimate and does not depend on the field contents.
        int size = 0;

        // fixed estimate for this entity
        size += 903;

        return size;
    }

     
    
}
