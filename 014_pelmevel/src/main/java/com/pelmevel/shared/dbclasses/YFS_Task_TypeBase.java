package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Task_Type;
import com.pelmevel.shared.dbi.YFS_Task_Type;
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

public class YFS_Task_TypeBase extends YFCEntity implements Cloneable, IYFS_Task_Type, IObjectSize {
	
    //1.1 Public Static Methods 
    // 
    public static String getTableCode() {
        return "YFS_TASK_TYPE";
    }
    public String getTableName() {
        return "YFS_TASK_TYPE";
    }

    /**
     * Instance state with package access. It is not read anywhere in this part of the class.
     */
    boolean updateInProgress = false;
    boolean updateHangoffInProgress = false;

    //1.2 XML Group Names  
    public static final String TASK_TYPE_XMLNAME = "TaskType";
    
    // 1.3 Event point IDs
    public static final String EP_BEFORE_DELETE = "dbclasses.YFS_Task_Type.BEFORE_DELETE";
    public static final String EP_AFTER_DELETE = "dbclasses.YFS_Task_Type.AFTER_DELETE";
    public static final String EP_BEFORE_DELETE_RECURSIVE = "dbclasses.YFS_Task_Type.BEFORE_DELETE_RECURSIVE";
    public static final String EP_AFTER_DELETE_RECURSIVE = "dbclasses.YFS_Task_Type.AFTER_DELETE_RECURSIVE";
    public static final String EP_BEFORE_GET_XML = "dbclasses.YFS_Task_Type.BEFORE_GET_XML";
    public static final String EP_AFTER_GET_XML = "dbclasses.YFS_Task_Type.AFTER_GET_XML";
    public static final String EP_BEFORE_INSERT = "dbclasses.YFS_Task_Type.BEFORE_INSERT";
    public static final String EP_AFTER_INSERT = "dbclasses.YFS_Task_Type.AFTER_INSERT";
    public static final String EP_BEFORE_INSERT_NO_KEY_GEN = "dbclasses.YFS_Task_Type.BEFORE_INSERT_NO_KEY_GEN";
    public static final String EP_AFTER_INSERT_NO_KEY_GEN = "dbclasses.YFS_Task_Type.AFTER_INSERT_NO_KEY_GEN";
    public static final String EP_BEFORE_PURGE = "dbclasses.YFS_Task_Type.BEFORE_PURGE";
    public static final String EP_AFTER_PURGE = "dbclasses.YFS_Task_Type.AFTER_PURGE";
    public static final String EP_BEFORE_READ_XML = "dbclasses.YFS_Task_Type.BEFORE_READ_XML";
    public static final String EP_AFTER_READ_XML = "dbclasses.YFS_Task_Type.AFTER_READ_XML";
    public static final String EP_BEFORE_SET_ATTRIBUTES = "dbclasses.YFS_Task_Type.BEFORE_SET_ATTRIBUTES";
    public static final String EP_AFTER_SET_ATTRIBUTES = "dbclasses.YFS_Task_Type.AFTER_SET_ATTRIBUTES";
    public static final String EP_BEFORE_GET_ATTRIBUTES = "dbclasses.YFS_Task_Type.BEFORE_GET_ATTRIBUTES";
    public static final String EP_AFTER_GET_ATTRIBUTES = "dbclasses.YFS_Task_Type.AFTER_GET_ATTRIBUTES";
    public static final String EP_BEFORE_UPDATE = "dbclasses.YFS_Task_Type.BEFORE_UPDATE";
    public static final String EP_AFTER_UPDATE = "dbclasses.YFS_Task_Type.AFTER_UPDATE";
    public static final String EP_BEFORE_UPDATE_RECURSIVE = "dbclasses.YFS_Task_Type.BEFORE_UPDATE_RECURSIVE";
    public static final String EP_AFTER_UPDATE_RECURSIVE = "dbclasses.YFS_Task_Type.AFTER_UPDATE_RECURSIVE";
    public static final String EP_BEFORE_VALIDATE_DELETE = "dbclasses.YFS_Task_Type.BEFORE_VALIDATE_DELETE";
    public static final String EP_AFTER_VALIDATE_DELETE = "dbclasses.YFS_Task_Type.AFTER_VALIDATE_DELETE";
    public static final String EP_BEFORE_SET_BEAN = "dbclasses.YFS_Task_Type.BEFORE_SET_BEAN";
    public static final String EP_AFTER_SET_BEAN = "dbclasses.YFS_Task_Type.AFTER_SET_BEAN";
    public static final String EP_BEFORE_GET_BEAN = "dbclasses.YFS_Task_Type.BEFORE_GET_BEAN";
    public static final String EP_AFTER_GET_BEAN = "dbclasses.YFS_Task_Type.AFTER_GET_BEAN";

    // 2.1 Attribute Names 
    public static final String TASK_TYPE_KEY = "TaskTypeKey";
    public static final String ORGANIZATION_CODE = "OrganizationCode";
    public static final String TASK_TYPE = "TaskType";
    public static final String ACTIVITY_GROUP_ID = "ActivityGroupId";
    public static final String ACTIVITY_CODE = "ActivityCode";
    public static final String TASK_TYPE_NAME = "TaskTypeName";
    public static final String TASK_TYPE_PRIORITY = "TaskTypePriority";
    public static final String EXEC_TASKS_THRU_DROPOFF = "ExecTasksThruDropoff";
    public static final String ALLOW_OVER_PICKING = "AllowOverPicking";
    public static final String IS_AD_HOC_MOVE = "IsAdHocMove";
    public static final String ALLOW_MULTIPLE_USERS = "AllowMultipleUsers";
    public static final String SOURCE_TASK_SUGGESTION = "SourceTaskSuggestion";
    public static final String SOURCE_TASK_ORDER_BY = "SourceTaskOrderBy";
    public static final String TARGET_TASK_SUGGESTION = "TargetTaskSuggestion";
    public static final String TARGET_TASK_ORDER_BY = "TargetTaskOrderBy";
    public static final String BATCH_REQUIRED = "BatchRequired";
    public static final String HOLD_TASK_ON_CREATION = "HoldTaskOnCreation";
    public static final String BATCH_RULE_KEY = "BatchRuleKey";
    public static final String MAX_USERS_ALLOWED = "MaxUsersAllowed";
    public static final String PRIMARY_TASK_REFERENCE = "PrimaryTaskReference";
    public static final String STANDARD_RATE = "StandardRate";
    public static final String STANDARD_RATE_UOM = "StandardRateUom";
    public static final String IS_GRANULARITY_VARIANCE = "IsGranularityVariance";
    public static final String PICK_INTO_OUTBOUND_CONTAINER = "PickIntoOutboundContainer";
    public static final String PICK_INTO_INVENTORY_CONTAINER = "PickIntoInventoryContainer";
    public static final String CONTAINERIZATION_SCHEME = "ContainerizationScheme";
    public static final String PICK_STRATEGY = "PickStrategy";
    public static final String VOICE_WORK_FLOW_ID = "VoiceWorkFlowId";
    public static final String LOCKID = "Lockid";
    public static final String CREATETS = "Createts";
    public static final String MODIFYTS = "Modifyts";
    public static final String CREATEUSERID = "Createuserid";
    public static final String MODIFYUSERID = "Modifyuserid";
    public static final String CREATEPROGID = "Createprogid";
    public static final String MODIFYPROGID = "Modifyprogid";
    public static final String NODE_KEY = "Node";
    public static final String PRODUCTIVITY_TYPE = "ProductivityType";
    public static final String PICK_TO_TARGET_ZONE = "PickToTargetZone";
    public static final String EXECUTION_DEVICE = "ExecutionDevice";
    public static final String PACK_WHILE_PICK = "PackWhilePick";
    public static final String APPLY_IDENTIFICATION_LABEL = "ApplyIdentificationLabel";
    public static final String PICK_INTO_CONTAINER = "PickIntoContainer";
    public static final String OUT_STAGING_TASK_TYPE = "OutStagingTaskType";
    public static final String IN_STAGING_TASK_TYPE = "InStagingTaskType";
    public static final String SUPPRESS_WARN_ON_LOCN_OVERRIDE = "SuppressWarnOnLocnOverride";
    public static final String PRIMARY_EQUIPMENT_TYPE = "PrimaryEquipmentType";
    public static final String RESOURCE_ID_OVERRIDE = "ResourceIdOverride";
    public static final String PERF_TASK_USING_EQUIP_TYPE = "PerfTaskUsingEquipType";
    public static final String DISPLAY_EACH_SKU = "DisplayEachSku";



    //1.2 Utility Methods 
    public String getEntityMetaName() {
        return "Task_Type";
    }

    /**
     * Return the name of the database class that implements this dbobject.
     *
     * Derived classes can override.
     *
     */
    public String getEntityClassName() {
        return "YFS_Task_Type";
    }
    /**
     * This method returns a reference to the database home for a class.
     * Useful if a generic function needs to be invoked on a particular dbobject
     using a static method.
     *
     * This method will be overridden in derived classes to return the instance of the database home
     * for that particular dbobject
     */
    
	public YFCEntityDBHome getDBHomeInstance() {
		return YFS_Task_TypeDBHome.getInstance();
	}
	

	//3.2 Load Flags 

    BitSet loadedFlags = new BitSet(49);
	
    public BitSet getLoadedFlags() {
        return loadedFlags;
    }

    /**
     * Dirty bits, with the same indices as loadedFlags. A bit is set only when a setter stores a
     * value different from the current one.
     */
    BitSet flags = new BitSet(49);
    /**
     * Sets or clears all 49 dirty bits, for example to mark a record as clean so that hasChanged
     * returns false.
     */
    public void setFlags(boolean value){
        for (int i =0 ;i < 49; i++){
            if (value){
                flags.set(i);
            } else {
                flags.clear(i);
            }
        }
    }

    /**
     * Sets or clears every loaded bit at once. After setLoadedFlags(true), getters on a stored
     * record stop calling loadRest.
     */
    public void setLoadedFlags(boolean value){
        for (int i =0 ;i < 49; i++){
            if (value){
                loadedFlags.set(i);
            } else {
                loadedFlags.clear(i);
            }
        }
    }

    /**
     * Reports true if any of the 49 dirty bits is set, so a record whose setters only received
     * equal values counts as unchanged.
     */
    public boolean hasChanged(){
        for (int i =0 ;i < 49; i++){
            if (flags.get(i)) return true;
        }
        return false;
    }

    //6.1 newInstance method 
    public static YFS_Task_Type newInstance() {
        return newInstance(null);
    }

    public static YFS_Task_Type newInstance(YFCDBContext     ctx){
        YFS_Task_Type retVal = null;
        try {
            // The implementation class is loaded by name at run time, so this base class needs no
            // compile-time reference to it. Any failure to find, load or construct it, or a result
            // that is not a YFS_Task_Type, is rethrown as an unchecked YFCException.
            retVal = (YFS_Task_Type) Class.forName("com.pelmevel.ysc.customdb.YFS_Task_TypeImpl").newInstance();
        } catch(Exception ex) {
            throw new YFCException(ex);
        }
        // Marking the record new makes every lazy getter and setter skip loadRest, so a fresh
        // instance never reads from the database.
        retVal.setNewRecord(true);
        retVal.setDBContext(ctx);
        return retVal;
    }

    //6.2 attributeGroupMap
    private static Map attributeGroupMap = new HashMap();
    private static Map auditAttributeGroupMap = new HashMap();
    /**
     * The marker stands for "the entity's own element". An identity object is used so it cannot
     * collide with any real group name.
     */
    private static Object NULL_XML_GROUP = new Object();
    public static Map getAttributeGroupMap(){
        return attributeGroupMap;
    }

    /**
     * Always null. Callers must check for null before iterating.
     */
    public static Map getExtendAttributeGroupMap(){
        return null;
    }

    
    public static Set getXMLAttributeNames(){
      return attributeGroupMap.keySet();
    }

    
    public static Set getXMLExtendedAttributeNames(){
      return null;
    }

    
    public static Set getAuditXMLAttributeNames(){
        return auditAttributeGroupMap.keySet();
    }

    /**
     * Names mapped to the marker resolve to TASK_TYPE_XMLNAME. A name absent from the map returns
     * null.
     */
    public String getXMLGroup(String xmlName){
        if (NULL_XML_GROUP.equals(attributeGroupMap.get(xmlName))) {
            return TASK_TYPE_XMLNAME;
        } else {
            return (String)attributeGroupMap.get(xmlName); 
        }
    }

    /**
     * A null group returns every attribute name and "Extn" returns null, since this entity defines
     * no extended attributes. Any other group returns only the names mapped to that exact String,
     * and null rather than an empty set when none match.
     */
    public static Set getXMLAttributeNames(String xmlGroupName){
        if (xmlGroupName == null){
            return (Set)getXMLAttributeNames();
        } else if (YFCCommon.equals("Extn",xmlGroupName)){
            return (Set)getXMLExtendedAttributeNames();
        } else {
            Set oSet = new HashSet();
            Iterator i = (attributeGroupMap.keySet()).iterator();
            while (i.hasNext()){
                String key = (String)i.next();
                Object o = attributeGroupMap.get(key);
                if (o instanceof String && 
                YFCCommon.equals(xmlGroupName,(String)o)){
                    oSet.add(key);
                }
            }
            return (oSet.size() == 0 ? null: oSet);
        }
    }

    
    /**
     * Names mapped to the marker count as visible. Only String groups equal to "NOT_SHOWN" are
     * left out. An empty result is returned as null, not as an empty set.
     */
    public static Set getVisibleXMLAttributeNames() {
        Set oSet = new HashSet();
        Iterator i = attributeGroupMap.keySet().iterator();
        while (i.hasNext()){
            String key = (String)i.next();
            Object o = attributeGroupMap.get(key);
            if (o instanceof String){
                if (!YFCCommon.equals("NOT_SHOWN",(String)o)){
                    oSet.add(key);
                }
            } else {
                    oSet.add(key);
            }
        }
        return (oSet.size() == 0 ? null: oSet);
    }
    

    
    public static Set getVisibleXMLExtendedAttributeNames() {
         return null;
    }
    
    //2.3 Persistent Instance Variables 
    protected String task_Type_Key = null;
    @Override
    public String getTask_Type_Key() {
        // A record read from the database may be only partly loaded. The first access to an
        // unloaded column calls loadRest to fill it in.
        if (!isNewRecord() && !(loadedFlags.get(0))) {
            loadRest();
        }
        return this.task_Type_Key;
    }

    @Override
    public void setTask_Type_Key(String aValue) {
        // Loading before the comparison makes the check below compare against the stored value,
        // not the default null. Without it, a set on a partly loaded record could look like a
        // change, or hide one.
        if (!isNewRecord() && !(loadedFlags.get(0))) {
            loadRest();
        }
        // Setting an equal value is a no-op: no dirty bit, no loaded bit and no property change
        // event.
        if (!equals(this.task_Type_Key,aValue)) {
            String oldValue = this.task_Type_Key;
            this.task_Type_Key = aValue;
            flags.set(0);
            // The loaded bit is set too, so a later getter will not call loadRest and overwrite
            // the value just assigned.
            loadedFlags.set(0);
            // Listeners receive the old and new values after the field has been updated.
            propertySupport.firePropertyChange(TASK_TYPE_KEY,oldValue,this.task_Type_Key);
        }
    }

    
    /**
     * Returns the same column as getTask_Type_Key, with the same lazy load. This entity has a
     * single-column key, which is why the compound-key methods return null.
     */
    public String getPrimaryKey() {
        if (!isNewRecord() && !(loadedFlags.get(0))) {
            loadRest();
        }
        return this.task_Type_Key;
    }

    
    /**
     * Always null because the key is the single column task_Type_Key.
     */
    public Object[] getCompoundPrimaryKey() {
         return null;
    }

    public String[] getCompoundPrimaryKeyType() {
         return null;
    }
    protected String organization_Code = null;
    @Override
    public String getOrganization_Code() {
        if (!isNewRecord() && !(loadedFlags.get(1))) {
            loadRest();
        }
        return this.organization_Code;
    }

    @Override
    public void setOrganization_Code(String aValue) {
        if (!isNewRecord() && !(loadedFlags.get(1))) {
            loadRest();
        }
        if (!equals(this.organization_Code,aValue)) {
            String oldValue = this.organization_Code;
            this.organization_Code = aValue;
            flags.set(1);
            loadedFlags.set(1);
            propertySupport.firePropertyChange(ORGANIZATION_CODE,oldValue,this.organization_Code);
        }
    }
    protected String task_Type = null;
    @Override
    public String getTask_Type() {
        if (!isNewRecord() && !(loadedFlags.get(2))) {
            loadRest();
        }
        return this.task_Type;
    }

    @Override
    public void setTask_Type(String aValue) {
        if (!isNewRecord() && !(loadedFlags.get(2))) {
            loadRest();
        }
        if (!equals(this.task_Type,aValue)) {
            String oldValue = this.task_Type;
            this.task_Type = aValue;
            flags.set(2);
            loadedFlags.set(2);
            propertySupport.firePropertyChange(TASK_TYPE,oldValue,this.task_Type);
        }
    }
    protected String activity_Group_Id = null;
    @Override
    public String getActivity_Group_Id() {
        if (!isNewRecord() && !(loadedFlags.get(3))) {
            loadRest();
        }
        return this.activity_Group_Id;
    }

    @Override
    public void setActivity_Group_Id(String aValue) {
        if (!isNewRecord() && !(loadedFlags.get(3))) {
            loadRest();
        }
        if (!equals(this.activity_Group_Id,aValue)) {
            String oldValue = this.activity_Group_Id;
            this.activity_Group_Id = aValue;
            flags.set(3);
            loadedFlags.set(3);
            propertySupport.firePropertyChange(ACTIVITY_GROUP_ID,oldValue,this.activity_Group_Id);
        }
    }
    protected String activity_Code = null;
    @Override
    public String getActivity_Code() {
        if (!isNewRecord() && !(loadedFlags.get(4))) {
            loadRest();
        }
        return this.activity_Code;
    }

    @Override
    public void setActivity_Code(String aValue) {
        if (!isNewRecord() && !(loadedFlags.get(4))) {
            loadRest();
        }
        if (!equals(this.activity_Code,aValue)) {
            String oldValue = this.activity_Code;
            this.activity_Code = aValue;
            flags.set(4);
            loadedFlags.set(4);
            propertySupport.firePropertyChange(ACTIVITY_CODE,oldValue,this.activity_Code);
        }
    }
    protected String task_Type_Name = null;
    @Override
    public String getTask_Type_Name() {
        if (!isNewRecord() && !(loadedFlags.get(5))) {
            loadRest();
        }
        return this.task_Type_Name;
    }

    @Override
    public void setTask_Type_Name(String aValue) {
        if (!isNewRecord() && !(loadedFlags.get(5))) {
            loadRest();
        }
        if (!equals(this.task_Type_Name,aValue)) {
            String oldValue = this.task_Type_Name;
            this.task_Type_Name = aValue;
            flags.set(5);
            loadedFlags.set(5);
            propertySupport.firePropertyChange(TASK_TYPE_NAME,oldValue,this.task_Type_Name);
        }
    }
    /**
     * A primitive column that defaults to 0 instead of null, so an unset priority cannot be told
     * apart from an explicit 0.
     */
    protected long task_Type_Priority = 0;
    @Override
    public long getTask_Type_Priority() {
        // Unlike the String columns, this returns the field directly without calling loadRest.
        return this.task_Type_Priority;
    }

    @Override
    public void setTask_Type_Priority(long aValue) {
        if (!equals(this.task_Type_Priority,aValue)) {
            long oldValue = this.task_Type_Priority;
            this.task_Type_Priority = aValue;
            // Only the loaded bit for index 6 is set here. The dirty bit for index 6 is left
            // unchanged.
            loadedFlags.set(6);
            propertySupport.firePropertyChange(TASK_TYPE_PRIORITY,oldValue,this.task_Type_Priority);
        }
    }
    protected String exec_Tasks_Thru_Dropoff = null;
    @Override
    public String getExec_Tasks_Thru_Dropoff() {
        if (!isNewRecord() && !(loadedFlags.get(7))) {
            loadRest();
        }
        return this.exec_Tasks_Thru_Dropoff;
    }

    @Override
    public void setExec_Tasks_Thru_Dropoff(String aValue) {
        if (!isNewRecord() && !(loadedFlags.get(7))) {
            loadRest();
        }
        if (!equals(this.exec_Tasks_Thru_Dropoff,aValue)) {
            String oldValue = this.exec_Tasks_Thru_Dropoff;
            this.exec_Tasks_Thru_Dropoff = aValue;
            flags.set(7);
            loadedFlags.set(7);
            propertySupport.firePropertyChange(EXEC_TASKS_THRU_DROPOFF,oldValue,this.exec_Tasks_Thru_Dropoff);
        }
    }
    protected String allow_Over_Picking = null;
    @Override
    public String getAllow_Over_Picking() {
        if (!isNewRecord() && !(loadedFlags.get(8))) {
            loadRest();
        }
        return this.allow_Over_Picking;
    }

    @Override
    public void setAllow_Over_Picking(String aValue) {
        if (!isNewRecord() && !(loadedFlags.get(8))) {
            loadRest();
        }
        if (!equals(this.allow_Over_Picking,aValue)) {
            String oldValue = this.allow_Over_Picking;
            this.allow_Over_Picking = aValue;
            flags.set(8);
            loadedFlags.set(8);
            propertySupport.firePropertyChange(ALLOW_OVER_PICKING,oldValue,this.allow_Over_Picking);
        }
    }
    protected String is_Ad_Hoc_Move = null;
    @Override
    public String getIs_Ad_Hoc_Move() {
        if (!isNewRecord() && !(loadedFlags.get(9))) {
            loadRest();
        }
        return this.is_Ad_Hoc_Move;
    }
}
