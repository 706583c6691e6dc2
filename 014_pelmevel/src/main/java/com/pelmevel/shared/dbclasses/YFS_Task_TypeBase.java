/*
 * Holds one YFS_TASK_TYPE row with 49 column fields, three related records and five related lists,
 * and moves it between memory, XML and the database home. Most column accessors call loadRest
 * first on a persisted record whose bit in loadedFlags is clear. A setter that changes a value
 * marks the column loaded, usually marks it dirty in flags, and fires a property-change event.
 * Related records and lists load on first access and stay cached behind their own loaded booleans.
 * readXML snapshots the record with clone, applies the element and its children, and returns the
 * snapshot, while getXML renders what a template selects.
 */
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
import com.pelmevel.shared.dbi.YFS_Batch;
import com.pelmevel.shared.dbi.YFS_Batch_Rule;
import com.pelmevel.shared.dbi.YFS_Equip_Type_Task_Type;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Productivity_Type;
import com.pelmevel.shared.dbi.YFS_Task;
import com.pelmevel.shared.dbi.YFS_Task_Type_Res_Pool;
import com.pelmevel.shared.dbi.YFS_User_Task_Type;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCAttrType;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEPGetXMLContent;
import com.pelmevel.yfc.dblayer.YFCEPReadXMLContent;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Class representing a row in table YFS_TASK_TYPE
 *
 * @see YFS_Task_Type 
 * 
 */
public class YFS_Task_TypeBase extends YFCEntity implements Cloneable, IYFS_Task_Type, IObjectSize {
	
    //1.1 Public Static Methods 
    // 
    public static String getTableCode() {
        return "YFS_TASK_TYPE";
    }
    public String getTableName() {
        return "YFS_TASK_TYPE";
    }

    boolean updateInProgress = false;
    boolean updateHangoffInProgress = false;

    //1.2 XML Group Names  
    public static final String TASK_TYPE_XMLNAME = "TaskType";
    
    // 1.3 Event point IDs
    public static final String EP_BEFORE_DELETE = "dbclasses.YFS_Task_Type.BEFORE_DELETE";
    /**
     * The methods further down pass these same IDs to the extension registry as string literals,
     * not through these constants, so an ID edited here must also be edited at its call site for
     * the two to keep matching.
     */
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
    /**
     * These XML names are the keys of attributeGroupMap and the names matched by setAttributes,
     * writeXML, getAttrForXMLName, setAttrForXMLName and getAttributeType, which all spell them as
     * literals. Only the first nine column setters pass the constant to firePropertyChange; the
     * rest pass the same text as a literal, so a renamed constant would split the two.
     */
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
		// Returns whatever YFS_Task_TypeDBHome.getInstance() gives, the same accessor that
		// loadRest, update, insert, delete, purge and the batch methods in this class call
		// directly, so all of them reach the same home object.
		return YFS_Task_TypeDBHome.getInstance();
	}
	

    /************************************************************************
 * These flags denote whether all data has been loaded
*************************************************************************/
    // One bit per attribute, in attribute order, set once the attribute has been loaded.
    // Sized 49 to match the 49 column fields below. loadedFlags and flags are separate sets with
    // one bit per column. Both are copied, not shared, in cloneFields, so a copy tracks its own
    // state.
	//3.2 Load Flags 

    BitSet loadedFlags = new BitSet(49);
	
    /**
     * Returns the live BitSet rather than a copy, so a caller that sets or clears bits changes
     * which columns this record will lazily reload and which ones writeXML treats as loaded when
     * allowUnloaded is false.
     */
    public BitSet getLoadedFlags() {
        return loadedFlags;
    }

    /**
     * Dirty bits, one per column in the same order as loadedFlags. Setters set bit n only when the
     * new value differs from the current one, and hasChanged reports whether any of bits 0 to 48
     * is set; within this class only setFlags(false) clears them.
     */
    BitSet flags = new BitSet(49);
    /**
     * Sets or clears every dirty bit from 0 to 48 in one pass; after setFlags(false) hasChanged
     * returns false until a setter stores a different value.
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
     * With true every column counts as loaded, so no accessor that checks its bit calls loadRest
     * again; with false the next such access on a persisted record triggers loadRest, and writeXML
     * with allowUnloaded false writes none of the top-level attributes.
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
     * Scans bits 0 to 48 and returns at the first set bit. Because setters leave flags untouched
     * when the new value equals the current one, a record whose setters only received the same
     * values reports false.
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

    /**
     * Creates the entity reflectively from the fully qualified class named in the literal, so the
     * concrete subclass is chosen by that name at run time; any failure there, including a missing
     * class, a constructor problem or a failed cast, is rethrown wrapped in YFCException. The
     * result is marked new, which stops the getters from calling loadRest, and takes ctx as given,
     * including null.
     */
    public static YFS_Task_Type newInstance(YFCDBContext     ctx){
        YFS_Task_Type retVal = null;
        try {
            retVal = (YFS_Task_Type) Class.forName("com.pelmevel.ysc.customdb.YFS_Task_TypeImpl").newInstance();
        } catch(Exception ex) {
            throw new YFCException(ex);
        }
        retVal.setNewRecord(true);
        retVal.setDBContext(ctx);
        return retVal;
    }

    /**
   * Maps each attribute name to its XML group. NULL_XML_GROUP marks an attribute that belongs to
   * no named group, and only IsGranularityVariance is put in the "Count" group.
   */
    //6.2 attributeGroupMap
    private static Map attributeGroupMap = new HashMap();
    /**
     * Filled by the second static block with the same 49 names and groups as attributeGroupMap;
     * getAuditXMLAttributeNames and getMyAudit read its key set to decide which attributes may
     * appear in an audit entry.
     */
    private static Map auditAttributeGroupMap = new HashMap();
    /**
     * Marker stored instead of a group string. getXMLGroup turns it into "TaskType", and the
     * instanceof String tests in the name queries below treat it as belonging to no named group.
     */
    private static Object NULL_XML_GROUP = new Object();
    /**
     * Returns the static map itself, so a put or remove by any caller changes the groups, names
     * and audit-independent XML behaviour seen by every instance of this class.
     */
    public static Map getAttributeGroupMap(){
        return attributeGroupMap;
    }

    /**
     * Returns null rather than an empty map, like the other extended-attribute queries here, so
     * callers must check for null before iterating.
     */
    public static Map getExtendAttributeGroupMap(){
        return null;
    }

    
    /**
     * The key set is a live view of the static map; as filled by the static block it holds all 49
     * XML attribute names in hash order.
     */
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
     * Looks the name up once per branch. Example: "Lockid" maps to the marker and yields
     * "TaskType", "IsGranularityVariance" yields "Count", and a name not in the map yields null
     * because the marker does not equal a missing value and the cast of null succeeds.
     */
    public String getXMLGroup(String xmlName){
        if (NULL_XML_GROUP.equals(attributeGroupMap.get(xmlName))) {
            return TASK_TYPE_XMLNAME;
        } else {
            return (String)attributeGroupMap.get(xmlName); 
        }
    }

    /**
     * Three cases: null returns all names, "Extn" returns null, anything else collects names whose
     * group is that exact string. Example: "Count" yields a set holding only
     * "IsGranularityVariance"; "TaskType" yields null, because the other 48 entries hold the
     * marker object, not the string, and an empty result is turned into null.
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
     * Drops only names whose group string is "NOT_SHOWN"; entries mapped to the marker take the
     * else branch and are kept. With the map as the static blocks fill it no entry uses that
     * value, so the result holds all 49 names; it becomes null only if the map is emptied.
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
    /**
     * Primary-key getter at bit 0. On a persisted record whose bit is clear it first calls
     * loadRest, which hands this record to the home's loadRest; on a new record it returns the
     * field as set, null until a setter or setAttributes runs.
     */
    @Override
    public String getTask_Type_Key() {
        if (!isNewRecord() && !(loadedFlags.get(0))) {
            loadRest();
        }
        return this.task_Type_Key;
    }

    /**
     * Calls loadRest before comparing so that the equality test and the old value given to
     * property-change listeners use the stored key rather than the initial null. A value equal to
     * the current one sets no bits and fires nothing.
     */
    @Override
    public void setTask_Type_Key(String aValue) {
        if (!isNewRecord() && !(loadedFlags.get(0))) {
            loadRest();
        }
        if (!equals(this.task_Type_Key,aValue)) {
            String oldValue = this.task_Type_Key;
            this.task_Type_Key = aValue;
            flags.set(0);
            loadedFlags.set(0);
            propertySupport.firePropertyChange(TASK_TYPE_KEY,oldValue,this.task_Type_Key);
        }
    }

    
    /**
     * Same field and same lazy load as getTask_Type_Key. The entity has a single-column key, which
     * is why the two compound-key methods below return null.
     */
    public String getPrimaryKey() {
        if (!isNewRecord() && !(loadedFlags.get(0))) {
            loadRest();
        }
        return this.task_Type_Key;
    }

    
    public Object[] getCompoundPrimaryKey() {
         return null;
    }

    public String[] getCompoundPrimaryKeyType() {
         return null;
    }
    protected String organization_Code = null;
    /**
     * Organization code at bit 1. Besides being stored, it decides whether loadorganization
     * queries at all, is the first bound value in loadproductivityType, filters the batch, task
     * and user task type lists together with task_Type, and drives the natural-key branch of
     * equals.
     */
    @Override
    public String getOrganization_Code() {
        if (!isNewRecord() && !(loadedFlags.get(1))) {
            loadRest();
        }
        return this.organization_Code;
    }

    /**
     * Changing the code leaves organizationLoaded, productivityTypeLoaded and any loaded lists as
     * they are, so relations fetched under the old code stay cached until their own setters or
     * loaded flags are used.
     */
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
    /**
     * Task type code at bit 2. It is the TaskType parameter of the batch, task and user task type
     * list queries, the TaskType id written by getMyAudit, and the value the matching XML readers
     * copy onto each child element.
     */
    @Override
    public String getTask_Type() {
        if (!isNewRecord() && !(loadedFlags.get(2))) {
            loadRest();
        }
        return this.task_Type;
    }

    /**
     * basicReadXML calls setAttributes before the child readers, so a TaskType carried by the same
     * element is stored here before those readers stamp it onto the child elements.
     */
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
    /**
     * Plain string column at bit 3; setAttributes turns a null read into a single space before
     * calling the setter, so after an XML read this field holds a space rather than null.
     */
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
    /**
     * Plain string column at bit 4, read and written under the XML name "ActivityCode" with no
     * special null handling beyond the space substitution in setAttributes.
     */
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
    /**
     * Plain string column at bit 5 under the XML name "TaskTypeName"; writeXML includes it
     * whenever the template asks for it or has no attributes.
     */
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
     * Long column at bit 6 that starts at 0 rather than null, so a new record with no priority set
     * still writes TaskTypePriority as 0 in getXML. setAttrForXMLName only accepts it when the
     * value is a Long.
     */
    protected long task_Type_Priority = 0;
    @Override
    public long getTask_Type_Priority() {
        if (!isNewRecord() && !(loadedFlags.get(6))) {
            loadRest();
        }
        return this.task_Type_Priority;
    }

    /**
     * The inherited equals helper compares the two longs; calling the setter with the number
     * already held leaves bits 6 untouched and fires no event.
     */
    @Override
    public void setTask_Type_Priority(long aValue) {
        if (!isNewRecord() && !(loadedFlags.get(6))) {
            loadRest();
        }
        if (!equals(this.task_Type_Priority,aValue)) {
            long oldValue = this.task_Type_Priority;
            this.task_Type_Priority = aValue;
            // Both the dirty bit and the loaded bit for index 6 are set here.
            flags.set(6);
            loadedFlags.set(6);
            propertySupport.firePropertyChange(TASK_TYPE_PRIORITY,oldValue,this.task_Type_Priority);
        }
    }
    protected String exec_Tasks_Thru_Dropoff = null;
    /**
     * String column at bit 7; the getter and setter follow the same load-then-compare order as the
     * key, so the event's old value is the stored one.
     */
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
    /**
     * String column at bit 8 under "AllowOverPicking"; like the other flag-style columns it is
     * stored as given, with no validation of its content in this class.
     */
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
    /**
     * String column at bit 9. From here on the setters pass the property name to
     * firePropertyChange as a literal rather than through the constant, with the same text.
     */
    @Override
    public String getIs_Ad_Hoc_Move() {
        if (!isNewRecord() && !(loadedFlags.get(9))) {
            loadRest();
        }
        return this.is_Ad_Hoc_Move;
    }

	public void setIs_Ad_Hoc_Move(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(9)) {
			loadRest();
		}
		if (!equals(is_Ad_Hoc_Move, aValue)) {
			String oldValue = is_Ad_Hoc_Move;

			is_Ad_Hoc_Move = aValue;
			flags.set(9);
			loadedFlags.set(9);

			propertySupport.firePropertyChange("IsAdHocMove", oldValue,
					is_Ad_Hoc_Move);
		}
	}

	/**
	 * String column at bit 10 under "AllowMultipleUsers"; cloneFields copies the reference, which
	 * is enough because strings cannot be changed in place.
	 */
	protected String allow_Multiple_Users = null;

	public String getAllow_Multiple_Users() {
		if (!isNewRecord() && !loadedFlags.get(10)) {
			loadRest();
		}
		return (allow_Multiple_Users);
	}

	public void setAllow_Multiple_Users(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(10)) {
			loadRest();
		}
		if (!equals(allow_Multiple_Users, aValue)) {
			String oldValue = allow_Multiple_Users;

			allow_Multiple_Users = aValue;
			flags.set(10);
			loadedFlags.set(10);

			propertySupport.firePropertyChange("AllowMultipleUsers", oldValue,
					allow_Multiple_Users);
		}
	}

	/**
	 * String column at bit 11 under "SourceTaskSuggestion".
	 */
	protected String source_Task_Suggestion = null;

	public String getSource_Task_Suggestion() {
		if (!isNewRecord() && !loadedFlags.get(11)) {
			loadRest();
		}
		return (source_Task_Suggestion);
	}

	public void setSource_Task_Suggestion(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(11)) {
			loadRest();
		}
		if (!equals(source_Task_Suggestion, aValue)) {
			String oldValue = source_Task_Suggestion;

			source_Task_Suggestion = aValue;
			flags.set(11);
			loadedFlags.set(11);

			propertySupport.firePropertyChange("SourceTaskSuggestion",
					oldValue, source_Task_Suggestion);
		}
	}

	/**
	 * String column at bit 12 under "SourceTaskOrderBy".
	 */
	protected String source_Task_Order_By = null;

	public String getSource_Task_Order_By() {
		if (!isNewRecord() && !loadedFlags.get(12)) {
			loadRest();
		}
		return (source_Task_Order_By);
	}

	public void setSource_Task_Order_By(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(12)) {
			loadRest();
		}
		if (!equals(source_Task_Order_By, aValue)) {
			String oldValue = source_Task_Order_By;

			source_Task_Order_By = aValue;
			flags.set(12);
			loadedFlags.set(12);

			propertySupport.firePropertyChange("SourceTaskOrderBy", oldValue,
					source_Task_Order_By);
		}
	}

	/**
	 * String column at bit 13 under "TargetTaskSuggestion".
	 */
	protected String target_Task_Suggestion = null;

	public String getTarget_Task_Suggestion() {
		if (!isNewRecord() && !loadedFlags.get(13)) {
			loadRest();
		}
		return (target_Task_Suggestion);
	}

	public void setTarget_Task_Suggestion(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(13)) {
			loadRest();
		}
		if (!equals(target_Task_Suggestion, aValue)) {
			String oldValue = target_Task_Suggestion;

			target_Task_Suggestion = aValue;
			flags.set(13);
			loadedFlags.set(13);

			propertySupport.firePropertyChange("TargetTaskSuggestion",
					oldValue, target_Task_Suggestion);
		}
	}

	/**
	 * String column at bit 14 under "TargetTaskOrderBy".
	 */
	protected String target_Task_Order_By = null;

	public String getTarget_Task_Order_By() {
		if (!isNewRecord() && !loadedFlags.get(14)) {
			loadRest();
		}
		return (target_Task_Order_By);
	}

	public void setTarget_Task_Order_By(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(14)) {
			loadRest();
		}
		if (!equals(target_Task_Order_By, aValue)) {
			String oldValue = target_Task_Order_By;

			target_Task_Order_By = aValue;
			flags.set(14);
			loadedFlags.set(14);

			propertySupport.firePropertyChange("TargetTaskOrderBy", oldValue,
					target_Task_Order_By);
		}
	}

	/**
	 * String column at bit 15 under "BatchRequired"; nothing in this class ties its value to
	 * batchRule or the batch list.
	 */
	protected String batch_Required = null;

	public String getBatch_Required() {
		if (!isNewRecord() && !loadedFlags.get(15)) {
			loadRest();
		}
		return (batch_Required);
	}

	public void setBatch_Required(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(15)) {
			loadRest();
		}
		if (!equals(batch_Required, aValue)) {
			String oldValue = batch_Required;

			batch_Required = aValue;
			flags.set(15);
			loadedFlags.set(15);

			propertySupport.firePropertyChange("BatchRequired", oldValue,
					batch_Required);
		}
	}

	/**
	 * String column at bit 16 under "HoldTaskOnCreation".
	 */
	protected String hold_Task_On_Creation = null;

	public String getHold_Task_On_Creation() {
		if (!isNewRecord() && !loadedFlags.get(16)) {
			loadRest();
		}
		return (hold_Task_On_Creation);
	}

	public void setHold_Task_On_Creation(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(16)) {
			loadRest();
		}
		if (!equals(hold_Task_On_Creation, aValue)) {
			String oldValue = hold_Task_On_Creation;

			hold_Task_On_Creation = aValue;
			flags.set(16);
			loadedFlags.set(16);

			propertySupport.firePropertyChange("HoldTaskOnCreation", oldValue,
					hold_Task_On_Creation);
		}
	}

	/**
	 * Batch rule key at bit 17. loadbatchRule binds it as its one parameter and skips the query
	 * when YFCCommon.isVoid reports it void; changing it through the setter leaves an already
	 * loaded batchRule cached.
	 */
	protected String batch_Rule_Key = null;

	public String getBatch_Rule_Key() {
		if (!isNewRecord() && !loadedFlags.get(17)) {
			loadRest();
		}
		return (batch_Rule_Key);
	}

	public void setBatch_Rule_Key(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(17)) {
			loadRest();
		}
		if (!equals(batch_Rule_Key, aValue)) {
			String oldValue = batch_Rule_Key;

			batch_Rule_Key = aValue;
			flags.set(17);
			loadedFlags.set(17);

			propertySupport.firePropertyChange("BatchRuleKey", oldValue,
					batch_Rule_Key);
		}
	}

	/**
	 * Long column at bit 18 with default 0; setAttrForXMLName ignores it unless the value is a
	 * Long, and getAttrForXMLName returns it boxed.
	 */
	protected long max_Users_Allowed = 0;

	public long getMax_Users_Allowed() {
		if (!isNewRecord() && !loadedFlags.get(18)) {
			loadRest();
		}
		return (max_Users_Allowed);
	}

	public void setMax_Users_Allowed(long aValue) {
		if (!isNewRecord() && !loadedFlags.get(18)) {
			loadRest();
		}
		if (!equals(max_Users_Allowed, aValue)) {
			long oldValue = max_Users_Allowed;

			max_Users_Allowed = aValue;
			flags.set(18);
			loadedFlags.set(18);

			propertySupport.firePropertyChange("MaxUsersAllowed", oldValue,
					max_Users_Allowed);
		}
	}

	/**
	 * String column at bit 19 under "PrimaryTaskReference".
	 */
	protected String primary_Task_Reference = null;

	public String getPrimary_Task_Reference() {
		if (!isNewRecord() && !loadedFlags.get(19)) {
			loadRest();
		}
		return (primary_Task_Reference);
	}

	public void setPrimary_Task_Reference(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(19)) {
			loadRest();
		}
		if (!equals(primary_Task_Reference, aValue)) {
			String oldValue = primary_Task_Reference;

			primary_Task_Reference = aValue;
			flags.set(19);
			loadedFlags.set(19);

			propertySupport.firePropertyChange("PrimaryTaskReference",
					oldValue, primary_Task_Reference);
		}
	}

	protected long standard_Rate = 0;

	public long getStandard_Rate() {
		return (standard_Rate);
	}

	public void setStandard_Rate(long aValue) {
		if (!equals(standard_Rate, aValue)) {
			long oldValue = standard_Rate;

			standard_Rate = aValue;
			loadedFlags.set(20);

			propertySupport.firePropertyChange("StandardRate", oldValue,
					standard_Rate);
		}
	}

	protected String standard_Rate_Uom = null;

	public String getStandard_Rate_Uom() {
		return (standard_Rate_Uom);
	}

	public void setStandard_Rate_Uom(String aValue) {
		if (!equals(standard_Rate_Uom, aValue)) {
			String oldValue = standard_Rate_Uom;

			standard_Rate_Uom = aValue;
			loadedFlags.set(21);

			propertySupport.firePropertyChange("StandardRateUom", oldValue,
					standard_Rate_Uom);
		}
	}

	/**
	 * Bit 22, the one column in the "Count" group: writeXML emits it only inside a Count element
	 * built by the group branch, never among the top-level attributes, and the top-level pass
	 * skips bit 22.
	 */
	protected String is_Granularity_Variance = null;

	public String getIs_Granularity_Variance() {
		if (!isNewRecord() && !loadedFlags.get(22)) {
			loadRest();
		}
		return (is_Granularity_Variance);
	}

	public void setIs_Granularity_Variance(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(22)) {
			loadRest();
		}
		if (!equals(is_Granularity_Variance, aValue)) {
			String oldValue = is_Granularity_Variance;

			is_Granularity_Variance = aValue;
			flags.set(22);
			loadedFlags.set(22);

			propertySupport.firePropertyChange("IsGranularityVariance",
					oldValue, is_Granularity_Variance);
		}
	}

	/**
	 * String column at bit 23 under "PickIntoOutboundContainer".
	 */
	protected String pick_Into_Outbound_Container = null;

	public String getPick_Into_Outbound_Container() {
		if (!isNewRecord() && !loadedFlags.get(23)) {
			loadRest();
		}
		return (pick_Into_Outbound_Container);
	}

	public void setPick_Into_Outbound_Container(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(23)) {
			loadRest();
		}
		if (!equals(pick_Into_Outbound_Container, aValue)) {
			String oldValue = pick_Into_Outbound_Container;

			pick_Into_Outbound_Container = aValue;
			flags.set(23);
			loadedFlags.set(23);

			propertySupport.firePropertyChange("PickIntoOutboundContainer",
					oldValue, pick_Into_Outbound_Container);
		}
	}

	/**
	 * String column at bit 24 under "PickIntoInventoryContainer".
	 */
	protected String pick_Into_Inventory_Container = null;

	public String getPick_Into_Inventory_Container() {
		if (!isNewRecord() && !loadedFlags.get(24)) {
			loadRest();
		}
		return (pick_Into_Inventory_Container);
	}

	public void setPick_Into_Inventory_Container(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(24)) {
			loadRest();
		}
		if (!equals(pick_Into_Inventory_Container, aValue)) {
			String oldValue = pick_Into_Inventory_Container;

			pick_Into_Inventory_Container = aValue;
			flags.set(24);
			loadedFlags.set(24);

			propertySupport.firePropertyChange("PickIntoInventoryContainer",
					oldValue, pick_Into_Inventory_Container);
		}
	}

	/**
	 * String column at bit 25 under "ContainerizationScheme".
	 */
	protected String containerization_Scheme = null;

	public String getContainerization_Scheme() {
		if (!isNewRecord() && !loadedFlags.get(25)) {
			loadRest();
		}
		return (containerization_Scheme);
	}

	public void setContainerization_Scheme(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(25)) {
			loadRest();
		}
		if (!equals(containerization_Scheme, aValue)) {
			String oldValue = containerization_Scheme;

			containerization_Scheme = aValue;
			flags.set(25);
			loadedFlags.set(25);

			propertySupport.firePropertyChange("ContainerizationScheme",
					oldValue, containerization_Scheme);
		}
	}

	/**
	 * String column at bit 26 under "PickStrategy".
	 */
	protected String pick_Strategy = null;

	public String getPick_Strategy() {
		if (!isNewRecord() && !loadedFlags.get(26)) {
			loadRest();
		}
		return (pick_Strategy);
	}

	public void setPick_Strategy(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(26)) {
			loadRest();
		}
		if (!equals(pick_Strategy, aValue)) {
			String oldValue = pick_Strategy;

			pick_Strategy = aValue;
			flags.set(26);
			loadedFlags.set(26);

			propertySupport.firePropertyChange("PickStrategy", oldValue,
					pick_Strategy);
		}
	}

	/**
	 * Bit 27. Its setter compares with equalsForNullable instead of equals, setAttributes turns an
	 * empty XML value into null instead of a space, and writeXML omits the attribute while the
	 * value is null; perf_Task_Using_Equip_Type follows the same three rules.
	 */
	protected String voice_Work_Flow_Id = null;

	public String getVoice_Work_Flow_Id() {
		if (!isNewRecord() && !loadedFlags.get(27)) {
			loadRest();
		}
		return (voice_Work_Flow_Id);
	}

	public void setVoice_Work_Flow_Id(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(27)) {
			loadRest();
		}
		if (!equalsForNullable(voice_Work_Flow_Id, aValue)) {
			String oldValue = voice_Work_Flow_Id;

			voice_Work_Flow_Id = aValue;
			flags.set(27);
			loadedFlags.set(27);

			propertySupport.firePropertyChange("VoiceWorkFlowId", oldValue,
					voice_Work_Flow_Id);
		}
	}

	/**
	 * Long at bit 28 with default 0, read from XML with getLongAttribute and accepted by
	 * setAttrForXMLName only as a Long.
	 */
	protected long lockid = 0;

	public long getLockid() {
		if (!isNewRecord() && !loadedFlags.get(28)) {
			loadRest();
		}
		return (lockid);
	}

	public void setLockid(long aValue) {
		if (!isNewRecord() && !loadedFlags.get(28)) {
			loadRest();
		}
		if (!equals(lockid, aValue)) {
			long oldValue = lockid;

			lockid = aValue;
			flags.set(28);
			loadedFlags.set(28);

			propertySupport.firePropertyChange("Lockid", oldValue, lockid);
		}
	}

	/**
	 * Fires a Lockid change from the current field value to newValue but stores nothing, so
	 * getLockid and both flag sets still report the old value afterwards.
	 */
	void fireLockIdChange(long newValue) {
		propertySupport.firePropertyChange("Lockid", lockid, newValue);
	}

	/**
	 * Timestamps are held as YTimestamp objects. copyFrom and cloneFields give the copy its own
	 * clone, while the getter returns the held object itself, so a caller that changes it changes
	 * this record without setting any bit.
	 */
	protected com.pelmevel.yfc.date.YTimestamp createts = null;

	public com.pelmevel.yfc.date.YTimestamp getCreatets() {
		if (!isNewRecord() && !loadedFlags.get(29)) {
			loadRest();
		}
		return (createts);
	}

	public void setCreatets(com.pelmevel.yfc.date.YTimestamp aValue) {
		if (!isNewRecord() && !loadedFlags.get(29)) {
			loadRest();
		}
		if (!equals(createts, aValue)) {
			com.pelmevel.yfc.date.YTimestamp oldValue = createts;

			createts = aValue;
			flags.set(29);
			loadedFlags.set(29);

			propertySupport.firePropertyChange("Createts", oldValue, createts);
		}
	}

	/**
	 * Converts a YFCDate into a new YTimestamp from its getTime value and delegates to the typed
	 * setter. The explicit cast on null is needed because a bare null would match both overloads
	 * and fail to compile.
	 */
	public void setCreatets(com.pelmevel.yfc.util.YFCDate aValue) {
		if (aValue == null) {
			setCreatets((com.pelmevel.yfc.date.YTimestamp) null);
		} else {
			setCreatets(com.pelmevel.yfc.date.YTimestamp.newTimestamp(aValue
					.getTime()));
		}
	}

	protected com.pelmevel.yfc.date.YTimestamp modifyts = null;

	public com.pelmevel.yfc.date.YTimestamp getModifyts() {
		if (!isNewRecord() && !loadedFlags.get(30)) {
			loadRest();
		}
		return (modifyts);
	}

	public void setModifyts(com.pelmevel.yfc.date.YTimestamp aValue) {
		if (!isNewRecord() && !loadedFlags.get(30)) {
			loadRest();
		}
		if (!equals(modifyts, aValue)) {
			com.pelmevel.yfc.date.YTimestamp oldValue = modifyts;

			modifyts = aValue;
			flags.set(30);
			loadedFlags.set(30);

			propertySupport.firePropertyChange("Modifyts", oldValue, modifyts);
		}
	}

	/**
	 * Same conversion as the YFCDate overload of setCreatets, feeding the typed setModifyts so its
	 * load, compare and flag steps still apply.
	 */
	public void setModifyts(com.pelmevel.yfc.util.YFCDate aValue) {
		if (aValue == null) {
			setModifyts((com.pelmevel.yfc.date.YTimestamp) null);
		} else {
			setModifyts(com.pelmevel.yfc.date.YTimestamp.newTimestamp(aValue
					.getTime()));
		}
	}

	protected String createuserid = null;

	public String getCreateuserid() {
		if (!isNewRecord() && !loadedFlags.get(31)) {
			loadRest();
		}
		return (createuserid);
	}

	public void setCreateuserid(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(31)) {
			loadRest();
		}
		if (!equals(createuserid, aValue)) {
			String oldValue = createuserid;

			createuserid = aValue;
			flags.set(31);
			loadedFlags.set(31);

			propertySupport.firePropertyChange("Createuserid", oldValue,
					createuserid);
		}
	}

	protected String modifyuserid = null;

	public String getModifyuserid() {
		if (!isNewRecord() && !loadedFlags.get(32)) {
			loadRest();
		}
		return (modifyuserid);
	}

	public void setModifyuserid(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(32)) {
			loadRest();
		}
		if (!equals(modifyuserid, aValue)) {
			String oldValue = modifyuserid;

			modifyuserid = aValue;
			flags.set(32);
			loadedFlags.set(32);

			propertySupport.firePropertyChange("Modifyuserid", oldValue,
					modifyuserid);
		}
	}

	protected String createprogid = null;

	public String getCreateprogid() {
		if (!isNewRecord() && !loadedFlags.get(33)) {
			loadRest();
		}
		return (createprogid);
	}

	public void setCreateprogid(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(33)) {
			loadRest();
		}
		if (!equals(createprogid, aValue)) {
			String oldValue = createprogid;

			createprogid = aValue;
			flags.set(33);
			loadedFlags.set(33);

			propertySupport.firePropertyChange("Createprogid", oldValue,
					createprogid);
		}
	}

	protected String modifyprogid = null;

	public String getModifyprogid() {
		if (!isNewRecord() && !loadedFlags.get(34)) {
			loadRest();
		}
		return (modifyprogid);
	}

	public void setModifyprogid(String aValue) {
		if (!isNewRecord() && !loadedFlags.get(34)) {
			loadRest();
		}
		if (!equals(modifyprogid, aValue)) {
			String oldValue = modifyprogid;

			modifyprogid = aValue;
			flags.set(34);
			loadedFlags.set(34);

			propertySupport.firePropertyChange("Modifyprogid", oldValue,
					modifyprogid);
		}
	}

	protected String node_Key = null;

	public String getNode_Key() {
		return (node_Key);
	}

	public void setNode_Key(String aValue) {
		if (!equals(node_Key, aValue)) {
			String oldValue = node_Key;

			node_Key = aValue;
			loadedFlags.set(35);

			propertySupport.firePropertyChange("Node", oldValue, node_Key);
		}
	}

	/**
	 * Productivity type code at bit 36, the second of the three values loadproductivityType binds,
	 * after the organization code and before the primary equipment type.
	 */
	protected String productivity_Type = null;

	public String getProductivity_Type() {
		if (!isNewRecord() && !loadedFlags.get(36)) {
			loadRest();
		}
		return (productivity_Type);
	}

                        
    /**
     * setProductivity_Type
     */
    @Override
    public void setProductivity_Type(String aValue) {
        // Loads first, then stores and flags only a differing value. Changing it does not reset
        // productivityTypeLoaded, so a productivity type fetched under the old code stays cached.
        if ( !isNewRecord() && !loadedFlags.get(36) ) { loadRest(); }
        if ( !equals(productivity_Type, aValue) ) {
            String oldValue = productivity_Type;
            productivity_Type = aValue;            
            flags.set(36);
            loadedFlags.set(36);
            propertySupport.firePropertyChange("ProductivityType", oldValue, productivity_Type);            
        }
    }


	/**
	 * String column at bit 37 under "PickToTargetZone"; from here the accessors put the load check
	 * on one line but follow the same order as the earlier ones.
	 */
	protected String pick_To_Target_Zone= null;

                        
    /**
     * getPick_To_Target_Zone
     */
    @Override
    public String getPick_To_Target_Zone() {
        if ( !isNewRecord() && !loadedFlags.get(37) ) { loadRest(); }
        return pick_To_Target_Zone;
    }


                        
    /**
     * setPick_To_Target_Zone
     */
    @Override
    public void setPick_To_Target_Zone(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(37) ) { loadRest(); }
        if ( !equals(pick_To_Target_Zone, aValue) ) {
            String oldValue = pick_To_Target_Zone;
            pick_To_Target_Zone = aValue;            
            flags.set(37);
            loadedFlags.set(37);
            propertySupport.firePropertyChange("PickToTargetZone", oldValue, pick_To_Target_Zone);            
        }
    }


	/**
	 * String column at bit 38 under "ExecutionDevice".
	 */
	protected String execution_Device= null;

                        
    /**
     * getExecution_Device
     */
    @Override
    public String getExecution_Device() {
        if ( !isNewRecord() && !loadedFlags.get(38) ) { loadRest(); }
        return execution_Device;
    }


                        
    /**
     * setExecution_Device
     */
    @Override
    public void setExecution_Device(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(38) ) { loadRest(); }
        if ( !equals(execution_Device, aValue) ) {
            String oldValue = execution_Device;
            execution_Device = aValue;            
            flags.set(38);
            loadedFlags.set(38);
            propertySupport.firePropertyChange("ExecutionDevice", oldValue, execution_Device);            
        }
    }


	/**
	 * String column at bit 39 under "PackWhilePick".
	 */
	protected String pack_While_Pick= null;

                        
    /**
     * getPack_While_Pick
     */
    @Override
    public String getPack_While_Pick() {
        if ( !isNewRecord() && !loadedFlags.get(39) ) { loadRest(); }
        return pack_While_Pick;
    }


                        
    /**
     * setPack_While_Pick
     */
    @Override
    public void setPack_While_Pick(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(39) ) { loadRest(); }
        if ( !equals(pack_While_Pick, aValue) ) {
            String oldValue = pack_While_Pick;
            pack_While_Pick = aValue;            
            flags.set(39);
            loadedFlags.set(39);
            propertySupport.firePropertyChange("PackWhilePick", oldValue, pack_While_Pick);            
        }
    }


	/**
	 * String column at bit 40 under "ApplyIdentificationLabel".
	 */
	protected String apply_Identification_Label= null;

                        
    /**
     * getApply_Identification_Label
     */
    @Override
    public String getApply_Identification_Label() {
        if ( !isNewRecord() && !loadedFlags.get(40) ) { loadRest(); }
        return apply_Identification_Label;
    }


                        
    /**
     * setApply_Identification_Label
     */
    @Override
    public void setApply_Identification_Label(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(40) ) { loadRest(); }
        if ( !equals(apply_Identification_Label, aValue) ) {
            String oldValue = apply_Identification_Label;
            apply_Identification_Label = aValue;            
            flags.set(40);
            loadedFlags.set(40);
            propertySupport.firePropertyChange("ApplyIdentificationLabel", oldValue, apply_Identification_Label);            
        }
    }


	/**
	 * String column at bit 41 under "PickIntoContainer".
	 */
	protected String pick_Into_Container= null;

                        
    /**
     * getPick_Into_Container
     */
    @Override
    public String getPick_Into_Container() {
        if ( !isNewRecord() && !loadedFlags.get(41) ) { loadRest(); }
        return pick_Into_Container;
    }


                        
    /**
     * setPick_Into_Container
     */
    @Override
    public void setPick_Into_Container(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(41) ) { loadRest(); }
        if ( !equals(pick_Into_Container, aValue) ) {
            String oldValue = pick_Into_Container;
            pick_Into_Container = aValue;            
            flags.set(41);
            loadedFlags.set(41);
            propertySupport.firePropertyChange("PickIntoContainer", oldValue, pick_Into_Container);            
        }
    }


	/**
	 * String column at bit 42 under "OutStagingTaskType".
	 */
	protected String out_Staging_Task_Type= null;

                        
    /**
     * getOut_Staging_Task_Type
     */
    @Override
    public String getOut_Staging_Task_Type() {
        if ( !isNewRecord() && !loadedFlags.get(42) ) { loadRest(); }
        return out_Staging_Task_Type;
    }


                        
    /**
     * setOut_Staging_Task_Type
     */
    @Override
    public void setOut_Staging_Task_Type(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(42) ) { loadRest(); }
        if ( !equals(out_Staging_Task_Type, aValue) ) {
            String oldValue = out_Staging_Task_Type;
            out_Staging_Task_Type = aValue;            
            flags.set(42);
            loadedFlags.set(42);
            propertySupport.firePropertyChange("OutStagingTaskType", oldValue, out_Staging_Task_Type);            
        }
    }


	/**
	 * String column at bit 43 under "InStagingTaskType".
	 */
	protected String in_Staging_Task_Type= null;

                        
    /**
     * getIn_Staging_Task_Type
     */
    @Override
    public String getIn_Staging_Task_Type() {
        if ( !isNewRecord() && !loadedFlags.get(43) ) { loadRest(); }
        return in_Staging_Task_Type;
    }


                        
    /**
     * setIn_Staging_Task_Type
     */
    @Override
    public void setIn_Staging_Task_Type(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(43) ) { loadRest(); }
        if ( !equals(in_Staging_Task_Type, aValue) ) {
            String oldValue = in_Staging_Task_Type;
            in_Staging_Task_Type = aValue;            
            flags.set(43);
            loadedFlags.set(43);
            propertySupport.firePropertyChange("InStagingTaskType", oldValue, in_Staging_Task_Type);            
        }
    }


	/**
	 * String column at bit 44 under "SuppressWarnOnLocnOverride".
	 */
	protected String suppress_Warn_On_Locn_Override= null;

                        
    /**
     * getSuppress_Warn_On_Locn_Override
     */
    @Override
    public String getSuppress_Warn_On_Locn_Override() {
        if ( !isNewRecord() && !loadedFlags.get(44) ) { loadRest(); }
        return suppress_Warn_On_Locn_Override;
    }


                        
    /**
     * setSuppress_Warn_On_Locn_Override
     */
    @Override
    public void setSuppress_Warn_On_Locn_Override(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(44) ) { loadRest(); }
        if ( !equals(suppress_Warn_On_Locn_Override, aValue) ) {
            String oldValue = suppress_Warn_On_Locn_Override;
            suppress_Warn_On_Locn_Override = aValue;            
            flags.set(44);
            loadedFlags.set(44);
            propertySupport.firePropertyChange("SuppressWarnOnLocnOverride", oldValue, suppress_Warn_On_Locn_Override);            
        }
    }


	/**
	 * Primary equipment type at bit 45, bound as the EquipmentType parameter, the third value, in
	 * loadproductivityType.
	 */
	protected String primary_Equipment_Type= null;

                        
    /**
     * getPrimary_Equipment_Type
     */
    @Override
    public String getPrimary_Equipment_Type() {
        if ( !isNewRecord() && !loadedFlags.get(45) ) { loadRest(); }
        return primary_Equipment_Type;
    }


                        
    /**
     * setPrimary_Equipment_Type
     */
    @Override
    public void setPrimary_Equipment_Type(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(45) ) { loadRest(); }
        if ( !equals(primary_Equipment_Type, aValue) ) {
            String oldValue = primary_Equipment_Type;
            primary_Equipment_Type = aValue;            
            flags.set(45);
            loadedFlags.set(45);
            propertySupport.firePropertyChange("PrimaryEquipmentType", oldValue, primary_Equipment_Type);            
        }
    }


	/**
	 * String column at bit 46 under "ResourceIdOverride".
	 */
	protected String resource_Id_Override= null;

                        
    /**
     * getResource_Id_Override
     */
    @Override
    public String getResource_Id_Override() {
        if ( !isNewRecord() && !loadedFlags.get(46) ) { loadRest(); }
        return resource_Id_Override;
    }


                        
    /**
     * setResource_Id_Override
     */
    @Override
    public void setResource_Id_Override(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(46) ) { loadRest(); }
        if ( !equals(resource_Id_Override, aValue) ) {
            String oldValue = resource_Id_Override;
            resource_Id_Override = aValue;            
            flags.set(46);
            loadedFlags.set(46);
            propertySupport.firePropertyChange("ResourceIdOverride", oldValue, resource_Id_Override);            
        }
    }


	/**
	 * Bit 47, handled like voice_Work_Flow_Id: nullable comparison in the setter, empty XML values
	 * turned into null, and no attribute written while it is null.
	 */
	protected String perf_Task_Using_Equip_Type= null;

                        
    /**
     * getPerf_Task_Using_Equip_Type
     */
    @Override
    public String getPerf_Task_Using_Equip_Type() {
        if ( !isNewRecord() && !loadedFlags.get(47) ) { loadRest(); }
        return perf_Task_Using_Equip_Type;
    }


                        
    /**
     * setPerf_Task_Using_Equip_Type
     */
    @Override
    public void setPerf_Task_Using_Equip_Type(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(47) ) { loadRest(); }
        if ( !equalsForNullable(perf_Task_Using_Equip_Type, aValue) ) {
            String oldValue = perf_Task_Using_Equip_Type;
            perf_Task_Using_Equip_Type = aValue;            
            flags.set(47);
            loadedFlags.set(47);
            propertySupport.firePropertyChange("PerfTaskUsingEquipType", oldValue, perf_Task_Using_Equip_Type);            
        }
    }


	/**
	 * Bit 48, the last column and the highest index covered by the 49-bit loops in setFlags,
	 * setLoadedFlags and hasChanged.
	 */
	protected String display_Each_Sku= null;

                        
    /**
     * getDisplay_Each_Sku
     */
    @Override
    public String getDisplay_Each_Sku() {
        if ( !isNewRecord() && !loadedFlags.get(48) ) { loadRest(); }
        return display_Each_Sku;
    }


                        
    /**
     * setDisplay_Each_Sku
     */
    @Override
    public void setDisplay_Each_Sku(String aValue) {
        if ( !isNewRecord() && !loadedFlags.get(48) ) { loadRest(); }
        if ( !equals(display_Each_Sku, aValue) ) {
            String oldValue = display_Each_Sku;
            display_Each_Sku = aValue;            
            flags.set(48);
            loadedFlags.set(48);
            propertySupport.firePropertyChange("DisplayEachSku", oldValue, display_Each_Sku);            
        }
    }


	/*************************************************************************
* Support for Property batchRule
**************************************************************************/
boolean batchRuleLoaded = false;
/**
 * Cached related batch rule. Null is a valid cached answer once batchRuleLoaded is true, so that
 * flag, not a null test, decides whether loadbatchRule runs.
 */
protected YFS_Batch_Rule batchRule;
                        
public boolean isBatchRuleLoaded() {
    return batchRuleLoaded;
}
                        
/**
 * getbatchRule
 */
@Override
public YFS_Batch_Rule getBatchRule() {
    if ( ! batchRuleLoaded ) { loadbatchRule(); }
    return batchRule;    
}

/**
 * Stores the relation and marks it loaded, so passing null caches "no batch rule" and prevents any
 * later query. It does not change batch_Rule_Key.
 */
public void setBatchRule(YFS_Batch_Rule aValue) {
    batchRule = aValue;        
    batchRuleLoaded = true;
    
}

/**
 * When the key is void the relation is cached as null and no query runs. Otherwise the key, passed
 * through fixDBStringForPS, is bound to the one placeholder of getBatchRuleWhereClausePS and the
 * home's single-entity select result is cached through setBatchRule.
 */
protected void loadbatchRule() {
    if ( YFCCommon.isVoid(getBatch_Rule_Key()) ) {
        setBatchRule(null);
    } else {
        String whereClause = getBatchRuleWhereClausePS();
        Object[] arr = new Object[] { new YFCAttrType("BatchRuleKey",  YFCEntityDBHome.fixDBStringForPS(getBatch_Rule_Key()) ,"String"), 
             };
        setBatchRule((YFS_Batch_Rule) YFS_Batch_RuleDBHome.getInstance().
                        selectEntityWithWhereClausePS(getDBContext(), 
                        whereClause, false, false, null, arr));
                            
    }
}

/**
 * Yields " WHERE (YFS_BATCH_RULE.BATCH_RULE_KEY = ? )"; its one placeholder lines up with the one
 * YFCAttrType in loadbatchRule, so adding a condition here needs a matching array entry there.
 */
protected String getBatchRuleWhereClausePS() {    
    StringBuffer sbuf = new StringBuffer();
    
    sbuf.append(" WHERE (");
    sbuf.append("YFS_BATCH_RULE.BATCH_RULE_KEY = ? ");
    sbuf.append(')');    
    return sbuf.toString();
}
	/*************************************************************************
* Support for Property organization
**************************************************************************/
boolean organizationLoaded = false;
/**
 * Cached related organization, guarded by organizationLoaded the same way batchRule is guarded by
 * batchRuleLoaded.
 */
protected YFS_Organization organization;
                        
public boolean isOrganizationLoaded() {
    return organizationLoaded;
}
                        
/**
 * getorganization
 */
@Override
public YFS_Organization getOrganization() {
    if ( ! organizationLoaded ) { loadorganization(); }
    return organization;    
}

public void setOrganization(YFS_Organization aValue) {
    organization = aValue;        
    organizationLoaded = true;
    
}

/**
 * Skips the query and caches null when the organization code is void; otherwise binds the code to
 * the single placeholder in getOrganizationWhereClausePS and caches the selected entity.
 */
protected void loadorganization() {
    if ( YFCCommon.isVoid(getOrganization_Code()) ) {
        setOrganization(null);
    } else {
        String whereClause = getOrganizationWhereClausePS();
        Object[] arr = new Object[] { new YFCAttrType("OrganizationCode",  YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()) ,"String"), 
             };
        setOrganization((YFS_Organization) (Object) YFS_OrganizationDBHome.getInstance().
                        selectEntityWithWhereClausePS(getDBContext(), 
                        whereClause, false, false, null, arr));
                            
    }
}

protected String getOrganizationWhereClausePS() {    
    StringBuffer sbuf = new StringBuffer();
    
    sbuf.append(" WHERE (");
    sbuf.append("YFS_ORGANIZATION.ORGANIZATION_CODE = ? ");
    sbuf.append(')');    
    return sbuf.toString();
}
	/*************************************************************************
* Support for Property productivityType
**************************************************************************/
boolean productivityTypeLoaded = false;
/**
 * Cached related productivity type, matched on three columns rather than one key.
 */
protected YFS_Productivity_Type productivityType;
                        
public boolean isProductivityTypeLoaded() {
    return productivityTypeLoaded;
}
                        
/**
 * getproductivityType
 */
@Override
public YFS_Productivity_Type getProductivityType() {
    if ( ! productivityTypeLoaded ) { loadproductivityType(); }
    return productivityType;    
}

public void setProductivityType(YFS_Productivity_Type aValue) {
    productivityType = aValue;        
    productivityTypeLoaded = true;
    
}

/**
 * Returns null without a query only when all three values are void. Example: organization "A",
 * productivity type void and equipment type "E" still queries, binding the void value as the
 * second parameter alongside "A" and "E".
 */
protected void loadproductivityType() {
    if ( YFCCommon.isVoid(getOrganization_Code()) && 
YFCCommon.isVoid(getProductivity_Type()) && 
YFCCommon.isVoid(getPrimary_Equipment_Type()) ) {
        setProductivityType(null);
    } else {
        String whereClause = getProductivityTypeWhereClausePS();
        Object[] arr = new Object[] { new YFCAttrType("OrganizationCode",  YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()) ,"String"), 
             new YFCAttrType("ProductivityType",  YFCEntityDBHome.fixDBStringForPS(getProductivity_Type()) ,"String"), 
             new YFCAttrType("EquipmentType",  YFCEntityDBHome.fixDBStringForPS(getPrimary_Equipment_Type()) ,"String"), 
             };
        setProductivityType((YFS_Productivity_Type) YFS_Productivity_TypeDBHome.getInstance().
                        selectEntityWithWhereClausePS(getDBContext(), 
                        whereClause, false, false, null, arr));
                            
    }
}

/**
 * Three placeholders joined with AND, in the order organization code, productivity type, equipment
 * type, which must match the order of the YFCAttrType array in loadproductivityType.
 */
protected String getProductivityTypeWhereClausePS() {    
    StringBuffer sbuf = new StringBuffer();
    
    sbuf.append(" WHERE (");
    sbuf.append("YFS_PRODUCTIVITY_TYPE.ORGANIZATION_CODE = ? ");
    sbuf.append("  AND  ");
    sbuf.append("YFS_PRODUCTIVITY_TYPE.PRODUCTIVITY_TYPE = ? ");
    sbuf.append("  AND  ");
    sbuf.append("YFS_PRODUCTIVITY_TYPE.EQUIPMENT_TYPE = ? ");
    sbuf.append(')');    
    return sbuf.toString();
}

	/*************************************************************************
* Support for Property BatchList
**************************************************************************/
protected boolean BatchListLoaded = false;

/**
 * Returns flag indicating whether array is loaded
 * @return 
 */
public boolean isBatchListLoaded() { 
    return BatchListLoaded; 
}

/**
 * Sets the BatchListLoaded flag
 */
public void setBatchListLoaded(boolean aBool) { 
    BatchListLoaded = aBool; 
}

/**
 * Null until loaded. loadBatchList replaces a null result with an empty list, so getBatchList
 * returns a list afterwards unless setBatchList was given null, which also marks it loaded.
 */
protected List BatchList = null;

/**
 * Filled by readBatchesXML with children taken out of the list; it can be left null there, and
 * getDeletedBatchList then substitutes a fresh empty list.
 */
protected List deletedBatchList = null;



/**
 * setDeletedBatchList
 */
public void setDeletedBatchList(List aList) {
    deletedBatchList = aList;
}

/**
 * Creates and keeps an empty list on first call when none is set, so callers can add to the
 * returned list and see it again on the next call.
 */
public List getDeletedBatchList() {
    if ( deletedBatchList == null ) {
        deletedBatchList = new java.util.ArrayList();
    }
    return deletedBatchList;
}



/**
 * add Batch to list
 */
public void addBatch(YFS_Batch anObj) {
    // Goes through getBatchList, so on a persisted record the stored batches are loaded first and
    // anObj is appended to them rather than to an empty list. It does not set the back-reference
    // on anObj.
    getBatchList().add(anObj);
}

/**
 * getBatchList
 */
@Override
public List getBatchList() {
    if ( !BatchListLoaded ) { loadBatchList(); }
    return BatchList;
}

/**
 * setBatchList
 */
public void setBatchList(List  aList) {
    // Replaces the list and marks it loaded, so a later getBatchList never queries; the deleted
    // list is left as it was.
    BatchList = aList;
    BatchListLoaded = true;
}

/**
 * loadBatchList
 */
protected void loadBatchList() {    

    // A new record has no stored children, so no query runs and the list ends up empty. For a
    // persisted record the batches with this task type and organization code are listed with
    // Integer.MAX_VALUE as the row limit, and each one's task type relation is pointed back at
    // this object.
    if ( ! isNewRecord() ) {
        String whereClause = getBatchListWhereClause();
        Object[] arr = new Object[] { new YFCAttrType("TaskType",  YFCEntityDBHome.fixDBStringForPS(getTask_Type()) ,"String"), 
             new YFCAttrType("OrganizationCode",  YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()) ,"String"), 
             };
        BatchList = YFS_BatchDBHome.getInstance().
                        listEntitiesWithWhereClausePS_NODSG(getDBContext(), 
                        whereClause, Integer.MAX_VALUE, null, arr);
        // Back associations
        Iterator i = BatchList.iterator();
        YFS_Batch o;
        
        while ( i.hasNext() ) {
            o = (YFS_Batch) i.next();
            o.setTaskType((YFS_Task_Type) this);            
        }
    } 
    if ( BatchList == null ) {
        BatchList = new ArrayList();
    }
    BatchListLoaded = true;        
}

/**
 * Two placeholders in the order TASK_TYPE then ORGANIZATION_CODE, matching the TaskType then
 * OrganizationCode entries built in loadBatchList.
 */
protected String getBatchListWhereClause() {
	StringBuffer sbuf = new StringBuffer();		
    sbuf.append(" WHERE ");
    sbuf.append("YFS_BATCH.TASK_TYPE=  ? ");
    sbuf.append("  AND  ");
    sbuf.append("YFS_BATCH.ORGANIZATION_CODE=  ? ");

	
	return sbuf.toString();
}

	/*************************************************************************
* Support for Property TaskList
**************************************************************************/
protected boolean TaskListLoaded = false;

/**
 * Returns flag indicating whether array is loaded
 * @return 
 */
public boolean isTaskListLoaded() { 
    return TaskListLoaded; 
}

/**
 * Sets the TaskListLoaded flag
 */
public void setTaskListLoaded(boolean aBool) { 
    TaskListLoaded = aBool; 
}

/**
 * Null until loaded, with the same null-to-empty rule and setter behaviour as BatchList.
 */
protected List TaskList = null;

protected List deletedTaskList = null;



/**
 * setDeletedTaskList
 */
public void setDeletedTaskList(List aList) {
    deletedTaskList = aList;
}

public List getDeletedTaskList() {
    if ( deletedTaskList == null ) {
        deletedTaskList = new java.util.ArrayList();
    }
    return deletedTaskList;
}



/**
 * add Task to list
 */
public void addTask(YFS_Task anObj) {
    // Loads the stored tasks first through getTaskList, then appends; the back-reference on anObj
    // is not set here.
    getTaskList().add(anObj);
}

/**
 * getTaskList
 */
@Override
public List getTaskList() {
    if ( !TaskListLoaded ) { loadTaskList(); }
    return TaskList;
}

/**
 * setTaskList
 */
public void setTaskList(List  aList) {
    TaskList = aList;
    TaskListLoaded = true;
}

/**
 * loadTaskList
 */
protected void loadTaskList() {    

    // Same steps as loadBatchList against the task home: no query for a new record, otherwise
    // tasks filtered by task type and organization code, each pointed back at this object, and an
    // empty list when nothing is set.
    if ( ! isNewRecord() ) {
        String whereClause = getTaskListWhereClause();
        Object[] arr = new Object[] { new YFCAttrType("TaskType",  YFCEntityDBHome.fixDBStringForPS(getTask_Type()) ,"String"), 
             new YFCAttrType("OrganizationCode",  YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()) ,"String"), 
             };
        TaskList = YFS_TaskDBHome.getInstance().
                        listEntitiesWithWhereClausePS_NODSG(getDBContext(), 
                        whereClause, Integer.MAX_VALUE, null, arr);
        // Back associations
        Iterator i = TaskList.iterator();
        YFS_Task o;
        
        while ( i.hasNext() ) {
            o = (YFS_Task) i.next();
            o.setTaskType((YFS_Task_Type) this);            
        }
    } 
    if ( TaskList == null ) {
        TaskList = new ArrayList();
    }
    TaskListLoaded = true;        
}
  static {
    // Runs once at class load. HashMap keeps no order, so every name set built from this map comes
    // out in hash order rather than in column order.
    attributeGroupMap.put("TaskTypeKey",NULL_XML_GROUP);
    attributeGroupMap.put("OrganizationCode",NULL_XML_GROUP);
    attributeGroupMap.put("TaskType",NULL_XML_GROUP);
    attributeGroupMap.put("ActivityGroupId",NULL_XML_GROUP);
    attributeGroupMap.put("ActivityCode",NULL_XML_GROUP);
    attributeGroupMap.put("TaskTypeName",NULL_XML_GROUP);
    attributeGroupMap.put("TaskTypePriority",NULL_XML_GROUP);
    attributeGroupMap.put("ExecTasksThruDropoff",NULL_XML_GROUP);
    attributeGroupMap.put("AllowOverPicking",NULL_XML_GROUP);
    attributeGroupMap.put("IsAdHocMove",NULL_XML_GROUP);
    attributeGroupMap.put("AllowMultipleUsers",NULL_XML_GROUP);
    attributeGroupMap.put("SourceTaskSuggestion",NULL_XML_GROUP);
    attributeGroupMap.put("SourceTaskOrderBy",NULL_XML_GROUP);
    attributeGroupMap.put("TargetTaskSuggestion",NULL_XML_GROUP);
    attributeGroupMap.put("TargetTaskOrderBy",NULL_XML_GROUP);
    attributeGroupMap.put("BatchRequired",NULL_XML_GROUP);
    attributeGroupMap.put("HoldTaskOnCreation",NULL_XML_GROUP);
    attributeGroupMap.put("BatchRuleKey",NULL_XML_GROUP);
    attributeGroupMap.put("MaxUsersAllowed",NULL_XML_GROUP);
    attributeGroupMap.put("PrimaryTaskReference",NULL_XML_GROUP);
    attributeGroupMap.put("StandardRate",NULL_XML_GROUP);
    attributeGroupMap.put("StandardRateUom",NULL_XML_GROUP);
    attributeGroupMap.put("IsGranularityVariance","Count");
    attributeGroupMap.put("PickIntoOutboundContainer",NULL_XML_GROUP);
    attributeGroupMap.put("PickIntoInventoryContainer",NULL_XML_GROUP);
    attributeGroupMap.put("ContainerizationScheme",NULL_XML_GROUP);
    attributeGroupMap.put("PickStrategy",NULL_XML_GROUP);
    attributeGroupMap.put("VoiceWorkFlowId",NULL_XML_GROUP);
    attributeGroupMap.put("Lockid",NULL_XML_GROUP);
    attributeGroupMap.put("Createts",NULL_XML_GROUP);
    attributeGroupMap.put("Modifyts",NULL_XML_GROUP);
    attributeGroupMap.put("Createuserid",NULL_XML_GROUP);
    attributeGroupMap.put("Modifyuserid",NULL_XML_GROUP);
    attributeGroupMap.put("Createprogid",NULL_XML_GROUP);
    attributeGroupMap.put("Modifyprogid",NULL_XML_GROUP);
    attributeGroupMap.put("Node",NULL_XML_GROUP);
    attributeGroupMap.put("ProductivityType",NULL_XML_GROUP);
    attributeGroupMap.put("PickToTargetZone",NULL_XML_GROUP);
    attributeGroupMap.put("ExecutionDevice",NULL_XML_GROUP);
    attributeGroupMap.put("PackWhilePick",NULL_XML_GROUP);
    attributeGroupMap.put("ApplyIdentificationLabel",NULL_XML_GROUP);
    attributeGroupMap.put("PickIntoContainer",NULL_XML_GROUP);
    attributeGroupMap.put("OutStagingTaskType",NULL_XML_GROUP);
    attributeGroupMap.put("InStagingTaskType",NULL_XML_GROUP);
    attributeGroupMap.put("SuppressWarnOnLocnOverride",NULL_XML_GROUP);
    attributeGroupMap.put("PrimaryEquipmentType",NULL_XML_GROUP);
    attributeGroupMap.put("ResourceIdOverride",NULL_XML_GROUP);
    attributeGroupMap.put("PerfTaskUsingEquipType",NULL_XML_GROUP);
    attributeGroupMap.put("DisplayEachSku",NULL_XML_GROUP);
  }

  static {
    // Mirrors attributeGroupMap entry for entry. A new column has to be added to both blocks:
    // missing here it is skipped by getMyAudit, missing above it is left out of the XML name
    // queries.
    auditAttributeGroupMap.put("TaskTypeKey",NULL_XML_GROUP);
    auditAttributeGroupMap.put("OrganizationCode",NULL_XML_GROUP);
    auditAttributeGroupMap.put("TaskType",NULL_XML_GROUP);
    auditAttributeGroupMap.put("ActivityGroupId",NULL_XML_GROUP);
    auditAttributeGroupMap.put("ActivityCode",NULL_XML_GROUP);
    auditAttributeGroupMap.put("TaskTypeName",NULL_XML_GROUP);
    auditAttributeGroupMap.put("TaskTypePriority",NULL_XML_GROUP);
    auditAttributeGroupMap.put("ExecTasksThruDropoff",NULL_XML_GROUP);
    auditAttributeGroupMap.put("AllowOverPicking",NULL_XML_GROUP);
    auditAttributeGroupMap.put("IsAdHocMove",NULL_XML_GROUP);
    auditAttributeGroupMap.put("AllowMultipleUsers",NULL_XML_GROUP);
    auditAttributeGroupMap.put("SourceTaskSuggestion",NULL_XML_GROUP);
    auditAttributeGroupMap.put("SourceTaskOrderBy",NULL_XML_GROUP);
    auditAttributeGroupMap.put("TargetTaskSuggestion",NULL_XML_GROUP);
    auditAttributeGroupMap.put("TargetTaskOrderBy",NULL_XML_GROUP);
    auditAttributeGroupMap.put("BatchRequired",NULL_XML_GROUP);
    auditAttributeGroupMap.put("HoldTaskOnCreation",NULL_XML_GROUP);
    auditAttributeGroupMap.put("BatchRuleKey",NULL_XML_GROUP);
    auditAttributeGroupMap.put("MaxUsersAllowed",NULL_XML_GROUP);
    auditAttributeGroupMap.put("PrimaryTaskReference",NULL_XML_GROUP);
    auditAttributeGroupMap.put("StandardRate",NULL_XML_GROUP);
    auditAttributeGroupMap.put("StandardRateUom",NULL_XML_GROUP);
    auditAttributeGroupMap.put("IsGranularityVariance","Count");
    auditAttributeGroupMap.put("PickIntoOutboundContainer",NULL_XML_GROUP);
    auditAttributeGroupMap.put("PickIntoInventoryContainer",NULL_XML_GROUP);
    auditAttributeGroupMap.put("ContainerizationScheme",NULL_XML_GROUP);
    auditAttributeGroupMap.put("PickStrategy",NULL_XML_GROUP);
    auditAttributeGroupMap.put("VoiceWorkFlowId",NULL_XML_GROUP);
    auditAttributeGroupMap.put("Lockid",NULL_XML_GROUP);
    auditAttributeGroupMap.put("Createts",NULL_XML_GROUP);
    auditAttributeGroupMap.put("Modifyts",NULL_XML_GROUP);
    auditAttributeGroupMap.put("Createuserid",NULL_XML_GROUP);
    auditAttributeGroupMap.put("Modifyuserid",NULL_XML_GROUP);
    auditAttributeGroupMap.put("Createprogid",NULL_XML_GROUP);
    auditAttributeGroupMap.put("Modifyprogid",NULL_XML_GROUP);
    auditAttributeGroupMap.put("Node",NULL_XML_GROUP);
    auditAttributeGroupMap.put("ProductivityType",NULL_XML_GROUP);
    auditAttributeGroupMap.put("PickToTargetZone",NULL_XML_GROUP);
    auditAttributeGroupMap.put("ExecutionDevice",NULL_XML_GROUP);
    auditAttributeGroupMap.put("PackWhilePick",NULL_XML_GROUP);
    auditAttributeGroupMap.put("ApplyIdentificationLabel",NULL_XML_GROUP);
    auditAttributeGroupMap.put("PickIntoContainer",NULL_XML_GROUP);
    auditAttributeGroupMap.put("OutStagingTaskType",NULL_XML_GROUP);
    auditAttributeGroupMap.put("InStagingTaskType",NULL_XML_GROUP);
    auditAttributeGroupMap.put("SuppressWarnOnLocnOverride",NULL_XML_GROUP);
    auditAttributeGroupMap.put("PrimaryEquipmentType",NULL_XML_GROUP);
    auditAttributeGroupMap.put("ResourceIdOverride",NULL_XML_GROUP);
    auditAttributeGroupMap.put("PerfTaskUsingEquipType",NULL_XML_GROUP);
    auditAttributeGroupMap.put("DisplayEachSku",NULL_XML_GROUP);
  }

  /**
   * Same two placeholders, in the same order, as the batch list clause but against YFS_TASK.
   */
  protected String getTaskListWhereClause() {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append(" WHERE ");
    sbuf.append("YFS_TASK.TASK_TYPE=  ? ");
    sbuf.append("  AND  ");
    sbuf.append("YFS_TASK.ORGANIZATION_CODE=  ? ");
    return sbuf.toString();
  }

  /**
   * Loaded flag for the user task type list; validateDelete reads this list through its getter, so
   * deleting can trigger the load.
   */
  protected boolean User_Task_TypeListLoaded = false;
  public boolean isUser_Task_TypeListLoaded() { return User_Task_TypeListLoaded; }
  public void setUser_Task_TypeListLoaded( boolean aBool ) { User_Task_TypeListLoaded = aBool; }

  protected List User_Task_TypeList = null;
  protected List deletedUser_Task_TypeList = null;
  public void setDeletedUser_Task_TypeList( List aList ) { deletedUser_Task_TypeList = aList;  }
  /**
   * Lazily creates the deleted list the same way as getDeletedBatchList.
   */
  public List getDeletedUser_Task_TypeList() { if ( deletedUser_Task_TypeList == null ) { deletedUser_Task_TypeList = new ArrayList(); }
                                 return deletedUser_Task_TypeList; }
  /**
   * Loads first through the getter, then appends without setting the back-reference.
   */
  public void addUser_Task_Type( com.pelmevel.shared.dbi.YFS_User_Task_Type anObj ) { getUser_Task_TypeList().add(anObj); }
  @Override
  public java.util.List getUser_Task_TypeList() {
    if (!User_Task_TypeListLoaded) {
      loadUser_Task_TypeList();
    }
    return User_Task_TypeList;
  }
  public void setUser_Task_TypeList( java.util.List aList ) {
    User_Task_TypeList = aList;
    User_Task_TypeListLoaded = true;
  }

  /**
   * Same pattern as loadBatchList: user task types filtered by task type and organization code,
   * each pointed back at this object through setTaskType, and an empty list for a new record.
   */
  protected void loadUser_Task_TypeList() {
    if (!isNewRecord()) {
      String whereClause = getUser_Task_TypeListWhereClause();

       Object [] arr = { new com.pelmevel.yfc.dblayer.YFCAttrType("TaskType", com.pelmevel.yfc.dblayer.YFCEntityDBHome.fixDBStringForPS(getTask_Type()),"String"), new com.pelmevel.yfc.dblayer.YFCAttrType("OrganizationCode", com.pelmevel.yfc.dblayer.YFCEntityDBHome.fixDBStringForPS(getOrganization_Code()),"String")};
       User_Task_TypeList = (java.util.List)YFS_User_Task_TypeDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG(getDBContext(), whereClause,Integer.MAX_VALUE,null,arr);

      java.util.Iterator i = User_Task_TypeList.iterator();
      while(i.hasNext()) {
        com.pelmevel.shared.dbi.YFS_User_Task_Type o = (com.pelmevel.shared.dbi.YFS_User_Task_Type)i.next();
        o.setTaskType((com.pelmevel.shared.dbi.YFS_Task_Type)this);  
      }
    }
    if (User_Task_TypeList == null) {
      User_Task_TypeList = new java.util.ArrayList();
    }
    User_Task_TypeListLoaded = true;
  }

  protected String getUser_Task_TypeListWhereClause() {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append(" WHERE ");
    sbuf.append("YFS_USER_TASK_TYPE.TASK_TYPE=  ? ");
    sbuf.append("  AND  ");
    sbuf.append("YFS_USER_TASK_TYPE.ORGANIZATION_CODE=  ? ");
    return sbuf.toString();
  }


  /**
   * Loaded flag for the equipment type list, which is filtered by this record's key rather than by
   * its type and organization.
   */
  protected boolean Equip_Type_Task_TypeListLoaded = false;
  public boolean isEquip_Type_Task_TypeListLoaded() { return Equip_Type_Task_TypeListLoaded; }
  public void setEquip_Type_Task_TypeListLoaded( boolean aBool ) { Equip_Type_Task_TypeListLoaded = aBool; }

  protected List Equip_Type_Task_TypeList = null;
  protected List deletedEquip_Type_Task_TypeList = null;
  public void setDeletedEquip_Type_Task_TypeList( List aList ) { deletedEquip_Type_Task_TypeList = aList;  }
  public List getDeletedEquip_Type_Task_TypeList() { if ( deletedEquip_Type_Task_TypeList == null ) { deletedEquip_Type_Task_TypeList = new ArrayList(); }
                                 return deletedEquip_Type_Task_TypeList; }
  public void addEquip_Type_Task_Type( com.pelmevel.shared.dbi.YFS_Equip_Type_Task_Type anObj ) { getEquip_Type_Task_TypeList().add(anObj); }
  @Override
  public java.util.List getEquip_Type_Task_TypeList() {
    if (!Equip_Type_Task_TypeListLoaded) {
      loadEquip_Type_Task_TypeList();
    }
    return Equip_Type_Task_TypeList;
  }
  public void setEquip_Type_Task_TypeList( java.util.List aList ) {
    Equip_Type_Task_TypeList = aList;
    Equip_Type_Task_TypeListLoaded = true;
  }

  /**
   * Binds getTask_Type_Key as the only parameter, so on a persisted record the key is loaded
   * first; the back-reference is set through setTask_Type, not setTaskType as for the other three
   * lists.
   */
  protected void loadEquip_Type_Task_TypeList() {
    if (!isNewRecord()) {
      String whereClause = getEquip_Type_Task_TypeListWhereClause();

       Object [] arr = { new com.pelmevel.yfc.dblayer.YFCAttrType("TaskTypeKey", com.pelmevel.yfc.dblayer.YFCEntityDBHome.fixDBStringForPS(getTask_Type_Key()),"String")};
       Equip_Type_Task_TypeList = (java.util.List)YFS_Equip_Type_Task_TypeDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG(getDBContext(), whereClause,Integer.MAX_VALUE,null,arr);

      java.util.Iterator i = Equip_Type_Task_TypeList.iterator();
      while(i.hasNext()) {
        com.pelmevel.shared.dbi.YFS_Equip_Type_Task_Type o = (com.pelmevel.shared.dbi.YFS_Equip_Type_Task_Type)i.next();
        o.setTask_Type((com.pelmevel.shared.dbi.YFS_Task_Type)this);  
      }
    }
    if (Equip_Type_Task_TypeList == null) {
      Equip_Type_Task_TypeList = new java.util.ArrayList();
    }
    Equip_Type_Task_TypeListLoaded = true;
  }

  /**
   * One placeholder on YFS_EQUIP_TYPE_TASK_TYPE.TASK_TYPE_KEY, matching the single TaskTypeKey
   * entry in the load method.
   */
  protected String getEquip_Type_Task_TypeListWhereClause() {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append(" WHERE ");
    sbuf.append("YFS_EQUIP_TYPE_TASK_TYPE.TASK_TYPE_KEY=  ? ");
    return sbuf.toString();
  }


  /**
   * Loaded flag for the resource pool list, also keyed on TaskTypeKey.
   */
  protected boolean Task_Type_Resource_PoolListLoaded = false;
  public boolean isTask_Type_Resource_PoolListLoaded() { return Task_Type_Resource_PoolListLoaded; }
  public void setTask_Type_Resource_PoolListLoaded( boolean aBool ) { Task_Type_Resource_PoolListLoaded = aBool; }

  protected List Task_Type_Resource_PoolList = null;
  protected List deletedTask_Type_Resource_PoolList = null;
  public void setDeletedTask_Type_Resource_PoolList( List aList ) { deletedTask_Type_Resource_PoolList = aList;  }
  public List getDeletedTask_Type_Resource_PoolList() { if ( deletedTask_Type_Resource_PoolList == null ) { deletedTask_Type_Resource_PoolList = new ArrayList(); }
                                 return deletedTask_Type_Resource_PoolList; }
  public void addTask_Type_Resource_Pool( com.pelmevel.shared.dbi.YFS_Task_Type_Res_Pool anObj ) { getTask_Type_Resource_PoolList().add(anObj); }
  @Override
  public java.util.List getTask_Type_Resource_PoolList() {
    if (!Task_Type_Resource_PoolListLoaded) {
      loadTask_Type_Resource_PoolList();
    }
    return Task_Type_Resource_PoolList;
  }
  public void setTask_Type_Resource_PoolList( java.util.List aList ) {
    Task_Type_Resource_PoolList = aList;
    Task_Type_Resource_PoolListLoaded = true;
  }

  /**
   * Same key-based load as the equipment type list, using the resource pool home and setTask_Type
   * for the back-reference.
   */
  protected void loadTask_Type_Resource_PoolList() {
    if (!isNewRecord()) {
      String whereClause = getTask_Type_Resource_PoolListWhereClause();

       Object [] arr = { new com.pelmevel.yfc.dblayer.YFCAttrType("TaskTypeKey", com.pelmevel.yfc.dblayer.YFCEntityDBHome.fixDBStringForPS(getTask_Type_Key()),"String")};
       Task_Type_Resource_PoolList = (java.util.List)YFS_Task_Type_Res_PoolDBHome.getInstance().listEntitiesWithWhereClausePS_NODSG(getDBContext(), whereClause,Integer.MAX_VALUE,null,arr);

      java.util.Iterator i = Task_Type_Resource_PoolList.iterator();
      while(i.hasNext()) {
        com.pelmevel.shared.dbi.YFS_Task_Type_Res_Pool o = (com.pelmevel.shared.dbi.YFS_Task_Type_Res_Pool)i.next();
        o.setTask_Type((com.pelmevel.shared.dbi.YFS_Task_Type)this);  
      }
    }
    if (Task_Type_Resource_PoolList == null) {
      Task_Type_Resource_PoolList = new java.util.ArrayList();
    }
    Task_Type_Resource_PoolListLoaded = true;
  }

  /**
   * One placeholder on YFS_TASK_TYPE_RES_POOL.TASK_TYPE_KEY.
   */
  protected String getTask_Type_Resource_PoolListWhereClause() {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append(" WHERE ");
    sbuf.append("YFS_TASK_TYPE_RES_POOL.TASK_TYPE_KEY=  ? ");
    return sbuf.toString();
  }

  /**
   * Returns null whatever relationship name is passed.
   */
  public YFCEntity getParentDataSecurityEntity(String relationshipName){
    return null;
  }

  /**
   * The record names itself as its locking entity rather than a parent row.
   */
  public YFCEntity getLockingEntity() {
    return this;
  }

  /**
   * Set only by readExtnDataElement and read back by getXML; a later read whose element lacks an
   * ExtnDataElement child keeps the previously stored element.
   */
  private YFCElement aExtnDataElement = null;

  /**
   * Imports the child deeply into a newly created document, so the stored element is held apart
   * from the caller's document and survives changes to it.
   */
  private void readExtnDataElement(YFCElement inputElement) {
    if (null == inputElement) {
      return;
    }

    YFCElement aElem = inputElement.getChildElement("ExtnDataElement");
    if (null != aElem) {
      YFCDocument aDoc = YFCDocument.createDocument();
      YFCElement aElm = aDoc.importNode(aElem, true);
      aExtnDataElement = aElm;
    }
  }

  private YFCElement getExtnDataElement() {
    return aExtnDataElement;
  }

  /**
   * Sets the value of each Attribute associated with this instance of class YFS_Task_Type
   *
   */
  public void setAttributes(YFCElement YFS_Task_Type) {
    // The BEFORE extension runs before any attribute is applied and the AFTER extension after the
    // last one, including Operation and ValidateDeleteCascade.
    YFCExtensionPointRegistry.getInstance().invokeExtensions(
        getDBContext(),
        "dbclasses.YFS_Task_Type.BEFORE_SET_ATTRIBUTES",
        this
        );

    // Only attributes present on the element are applied; anything absent keeps its current value
    // and bits, so a partial element updates just the named columns.
    if (YFS_Task_Type.hasAttribute("TaskTypeKey")) {
      String Task_Type_KeyValue = YFS_Task_Type.getAttribute("TaskTypeKey");

      // A null read becomes a single space before the setter runs. This substitution repeats for
      // every plain string attribute below, while long and timestamp attributes are passed on as
      // read.
      Task_Type_KeyValue = (Task_Type_KeyValue == null ? " " : Task_Type_KeyValue);
      setTask_Type_Key(Task_Type_KeyValue);

    }

    if (YFS_Task_Type.hasAttribute("OrganizationCode")) {
      String Organization_CodeValue = YFS_Task_Type.getAttribute("OrganizationCode");

      Organization_CodeValue = (Organization_CodeValue == null ? " " : Organization_CodeValue);
      setOrganization_Code(Organization_CodeValue);

    }

    if (YFS_Task_Type.hasAttribute("TaskType")) {
      String Task_TypeValue = YFS_Task_Type.getAttribute("TaskType");

      Task_TypeValue = (Task_TypeValue == null ? " " : Task_TypeValue);
      setTask_Type(Task_TypeValue);

    }

    if (YFS_Task_Type.hasAttribute("ActivityGroupId")) {
      String Activity_Group_IdValue = YFS_Task_Type.getAttribute("ActivityGroupId");

      Activity_Group_IdValue = (Activity_Group_IdValue == null ? " " : Activity_Group_IdValue);
      setActivity_Group_Id(Activity_Group_IdValue);

    }

    if (YFS_Task_Type.hasAttribute("ActivityCode")) {
      String Activity_CodeValue = YFS_Task_Type.getAttribute("ActivityCode");

      Activity_CodeValue = (Activity_CodeValue == null ? " " : Activity_CodeValue);
      setActivity_Code(Activity_CodeValue);

    }

    if (YFS_Task_Type.hasAttribute("TaskTypeName")) {
      String Task_Type_NameValue = YFS_Task_Type.getAttribute("TaskTypeName");

      Task_Type_NameValue = (Task_Type_NameValue == null ? " " : Task_Type_NameValue);
      setTask_Type_Name(Task_Type_NameValue);

    }

    if (YFS_Task_Type.hasAttribute("TaskTypePriority")) {
      // Long attributes are read with getLongAttribute and passed straight to the setter, with no
      // substitution for a missing value.
      long Task_Type_PriorityValue = YFS_Task_Type.getLongAttribute("TaskTypePriority");

      setTask_Type_Priority(Task_Type_PriorityValue);

    }

    if (YFS_Task_Type.hasAttribute("ExecTasksThruDropoff")) {
      String Exec_Tasks_Thru_DropoffValue = YFS_Task_Type.getAttribute("ExecTasksThruDropoff");

      Exec_Tasks_Thru_DropoffValue = (Exec_Tasks_Thru_DropoffValue == null ? " " : Exec_Tasks_Thru_DropoffValue);
      setExec_Tasks_Thru_Dropoff(Exec_Tasks_Thru_DropoffValue);

    }

    if (YFS_Task_Type.hasAttribute("AllowOverPicking")) {
      String Allow_Over_PickingValue = YFS_Task_Type.getAttribute("AllowOverPicking");

      Allow_Over_PickingValue = (Allow_Over_PickingValue == null ? " " : Allow_Over_PickingValue);
      setAllow_Over_Picking(Allow_Over_PickingValue);

    }

    if (YFS_Task_Type.hasAttribute("IsAdHocMove")) {
      String Is_Ad_Hoc_MoveValue = YFS_Task_Type.getAttribute("IsAdHocMove");

      Is_Ad_Hoc_MoveValue = (Is_Ad_Hoc_MoveValue == null ? " " : Is_Ad_Hoc_MoveValue);
      setIs_Ad_Hoc_Move(Is_Ad_Hoc_MoveValue);

    }

    if (YFS_Task_Type.hasAttribute("AllowMultipleUsers")) {
      String Allow_Multiple_UsersValue = YFS_Task_Type.getAttribute("AllowMultipleUsers");

      Allow_Multiple_UsersValue = (Allow_Multiple_UsersValue == null ? " " : Allow_Multiple_UsersValue);
      setAllow_Multiple_Users(Allow_Multiple_UsersValue);

    }

    if (YFS_Task_Type.hasAttribute("SourceTaskSuggestion")) {
      String Source_Task_SuggestionValue = YFS_Task_Type.getAttribute("SourceTaskSuggestion");

      Source_Task_SuggestionValue = (Source_Task_SuggestionValue == null ? " " : Source_Task_SuggestionValue);
      setSource_Task_Suggestion(Source_Task_SuggestionValue);

    }

    if (YFS_Task_Type.hasAttribute("SourceTaskOrderBy")) {
      String Source_Task_Order_ByValue = YFS_Task_Type.getAttribute("SourceTaskOrderBy");

      Source_Task_Order_ByValue = (Source_Task_Order_ByValue == null ? " " : Source_Task_Order_ByValue);
      setSource_Task_Order_By(Source_Task_Order_ByValue);

    }

    if (YFS_Task_Type.hasAttribute("TargetTaskSuggestion")) {
      String Target_Task_SuggestionValue = YFS_Task_Type.getAttribute("TargetTaskSuggestion");

      Target_Task_SuggestionValue = (Target_Task_SuggestionValue == null ? " " : Target_Task_SuggestionValue);
      setTarget_Task_Suggestion(Target_Task_SuggestionValue);

    }

    if (YFS_Task_Type.hasAttribute("TargetTaskOrderBy")) {
      String Target_Task_Order_ByValue = YFS_Task_Type.getAttribute("TargetTaskOrderBy");

      Target_Task_Order_ByValue = (Target_Task_Order_ByValue == null ? " " : Target_Task_Order_ByValue);
      setTarget_Task_Order_By(Target_Task_Order_ByValue);

    }

    if (YFS_Task_Type.hasAttribute("BatchRequired")) {
      String Batch_RequiredValue = YFS_Task_Type.getAttribute("BatchRequired");

      Batch_RequiredValue = (Batch_RequiredValue == null ? " " : Batch_RequiredValue);
      setBatch_Required(Batch_RequiredValue);

    }

    if (YFS_Task_Type.hasAttribute("HoldTaskOnCreation")) {
      String Hold_Task_On_CreationValue = YFS_Task_Type.getAttribute("HoldTaskOnCreation");

      Hold_Task_On_CreationValue = (Hold_Task_On_CreationValue == null ? " " : Hold_Task_On_CreationValue);
      setHold_Task_On_Creation(Hold_Task_On_CreationValue);

    }

    if (YFS_Task_Type.hasAttribute("BatchRuleKey")) {
      String Batch_Rule_KeyValue = YFS_Task_Type.getAttribute("BatchRuleKey");

      Batch_Rule_KeyValue = (Batch_Rule_KeyValue == null ? " " : Batch_Rule_KeyValue);
      setBatch_Rule_Key(Batch_Rule_KeyValue);

    }

    if (YFS_Task_Type.hasAttribute("MaxUsersAllowed")) {
      long Max_Users_AllowedValue = YFS_Task_Type.getLongAttribute("MaxUsersAllowed");

      setMax_Users_Allowed(Max_Users_AllowedValue);

    }

    if (YFS_Task_Type.hasAttribute("PrimaryTaskReference")) {
      String Primary_Task_ReferenceValue = YFS_Task_Type.getAttribute("PrimaryTaskReference");

      Primary_Task_ReferenceValue = (Primary_Task_ReferenceValue == null ? " " : Primary_Task_ReferenceValue);
      setPrimary_Task_Reference(Primary_Task_ReferenceValue);

    }

    if (YFS_Task_Type.hasAttribute("StandardRate")) {
      long Standard_RateValue = YFS_Task_Type.getLongAttribute("StandardRate");

      setStandard_Rate(Standard_RateValue);

    }

    if (YFS_Task_Type.hasAttribute("StandardRateUom")) {
      String Standard_Rate_UomValue = YFS_Task_Type.getAttribute("StandardRateUom");

      Standard_Rate_UomValue = (Standard_Rate_UomValue == null ? " " : Standard_Rate_UomValue);
      setStandard_Rate_Uom(Standard_Rate_UomValue);

    }

    if (YFS_Task_Type.hasAttribute("PickIntoOutboundContainer")) {
      String Pick_Into_Outbound_ContainerValue = YFS_Task_Type.getAttribute("PickIntoOutboundContainer");

      Pick_Into_Outbound_ContainerValue = (Pick_Into_Outbound_ContainerValue == null ? " " : Pick_Into_Outbound_ContainerValue);
      setPick_Into_Outbound_Container(Pick_Into_Outbound_ContainerValue);

    }

    if (YFS_Task_Type.hasAttribute("PickIntoInventoryContainer")) {
      String Pick_Into_Inventory_ContainerValue = YFS_Task_Type.getAttribute("PickIntoInventoryContainer");

      Pick_Into_Inventory_ContainerValue = (Pick_Into_Inventory_ContainerValue == null ? " " : Pick_Into_Inventory_ContainerValue);
      setPick_Into_Inventory_Container(Pick_Into_Inventory_ContainerValue);

    }

    if (YFS_Task_Type.hasAttribute("ContainerizationScheme")) {
      String Containerization_SchemeValue = YFS_Task_Type.getAttribute("ContainerizationScheme");

      Containerization_SchemeValue = (Containerization_SchemeValue == null ? " " : Containerization_SchemeValue);
      setContainerization_Scheme(Containerization_SchemeValue);

    }

    if (YFS_Task_Type.hasAttribute("PickStrategy")) {
      String Pick_StrategyValue = YFS_Task_Type.getAttribute("PickStrategy");

      Pick_StrategyValue = (Pick_StrategyValue == null ? " " : Pick_StrategyValue);
      setPick_Strategy(Pick_StrategyValue);

    }

    if (YFS_Task_Type.hasAttribute("VoiceWorkFlowId")) {
      String Voice_Work_Flow_IdValue = YFS_Task_Type.getAttribute("VoiceWorkFlowId");

      // Unlike the other strings, both null and an empty value become null here. Example: "" is
      // stored as null and then left out by writeXML, while a single space is kept as a space.
      Voice_Work_Flow_IdValue = (Voice_Work_Flow_IdValue == null
          || Voice_Work_Flow_IdValue.length() == 0
              ? (String) null
                  : Voice_Work_Flow_IdValue);
      setVoice_Work_Flow_Id(Voice_Work_Flow_IdValue);

    }

    if (YFS_Task_Type.hasAttribute("Lockid")) {
      long LockidValue = YFS_Task_Type.getLongAttribute("Lockid");

      setLockid(LockidValue);

    }

    if (YFS_Task_Type.hasAttribute("Createts")) {
      // Timestamps come from getYTimestampAttribute and go to the typed setter, so a null read
      // clears the column rather than becoming a space.
      YTimestamp CreatetsValue = YFS_Task_Type.getYTimestampAttribute("Createts");

      setCreatets(CreatetsValue);

    }

    if (YFS_Task_Type.hasAttribute("Modifyts")) {
      YTimestamp ModifytsValue = YFS_Task_Type.getYTimestampAttribute("Modifyts");

      setModifyts(ModifytsValue);

    }

    if (YFS_Task_Type.hasAttribute("Createuserid")) {
      String CreateuseridValue = YFS_Task_Type.getAttribute("Createuserid");

      CreateuseridValue = (CreateuseridValue == null ? " " : CreateuseridValue);
      setCreateuserid(CreateuseridValue);

    }

    if (YFS_Task_Type.hasAttribute("Modifyuserid")) {
      String ModifyuseridValue = YFS_Task_Type.getAttribute("Modifyuserid");

      ModifyuseridValue = (ModifyuseridValue == null ? " " : ModifyuseridValue);
      setModifyuserid(ModifyuseridValue);

    }

    if (YFS_Task_Type.hasAttribute("Createprogid")) {
      String CreateprogidValue = YFS_Task_Type.getAttribute("Createprogid");

      CreateprogidValue = (CreateprogidValue == null ? " " : CreateprogidValue);
      setCreateprogid(CreateprogidValue);

    }

    if (YFS_Task_Type.hasAttribute("Modifyprogid")) {
      String ModifyprogidValue = YFS_Task_Type.getAttribute("Modifyprogid");

      ModifyprogidValue = (ModifyprogidValue == null ? " " : ModifyprogidValue);
      setModifyprogid(ModifyprogidValue);

    }

    // The node key is read from the "Node" attribute
    if (YFS_Task_Type.hasAttribute("Node")) {
      String Node_KeyValue = YFS_Task_Type.getAttribute("Node");

      Node_KeyValue = (Node_KeyValue == null ? " " : Node_KeyValue);
      setNode_Key(Node_KeyValue);

    }

    if (YFS_Task_Type.hasAttribute("ProductivityType")) {
      String Productivity_TypeValue = YFS_Task_Type.getAttribute("ProductivityType");

      Productivity_TypeValue = (Productivity_TypeValue == null ? " " : Productivity_TypeValue);
      setProductivity_Type(Productivity_TypeValue);

    }

    if (YFS_Task_Type.hasAttribute("PickToTargetZone")) {
      String Pick_To_Target_ZoneValue = YFS_Task_Type.getAttribute("PickToTargetZone");

      Pick_To_Target_ZoneValue = (Pick_To_Target_ZoneValue == null ? " " : Pick_To_Target_ZoneValue);
      setPick_To_Target_Zone(Pick_To_Target_ZoneValue);

    }

    if (YFS_Task_Type.hasAttribute("ExecutionDevice")) {
      String Execution_DeviceValue = YFS_Task_Type.getAttribute("ExecutionDevice");

      Execution_DeviceValue = (Execution_DeviceValue == null ? " " : Execution_DeviceValue);
      setExecution_Device(Execution_DeviceValue);

    }

    if (YFS_Task_Type.hasAttribute("PackWhilePick")) {
      String Pack_While_PickValue = YFS_Task_Type.getAttribute("PackWhilePick");

      Pack_While_PickValue = (Pack_While_PickValue == null ? " " : Pack_While_PickValue);
      setPack_While_Pick(Pack_While_PickValue);

    }

    if (YFS_Task_Type.hasAttribute("ApplyIdentificationLabel")) {
      String Apply_Identification_LabelValue = YFS_Task_Type.getAttribute("ApplyIdentificationLabel");

      Apply_Identification_LabelValue = (Apply_Identification_LabelValue == null ? " " : Apply_Identification_LabelValue);
      setApply_Identification_Label(Apply_Identification_LabelValue);

    }

    if (YFS_Task_Type.hasAttribute("PickIntoContainer")) {
      String Pick_Into_ContainerValue = YFS_Task_Type.getAttribute("PickIntoContainer");

      Pick_Into_ContainerValue = (Pick_Into_ContainerValue == null ? " " : Pick_Into_ContainerValue);
      setPick_Into_Container(Pick_Into_ContainerValue);

    }

    if (YFS_Task_Type.hasAttribute("OutStagingTaskType")) {
      String Out_Staging_Task_TypeValue = YFS_Task_Type.getAttribute("OutStagingTaskType");

      Out_Staging_Task_TypeValue = (Out_Staging_Task_TypeValue == null ? " " : Out_Staging_Task_TypeValue);
      setOut_Staging_Task_Type(Out_Staging_Task_TypeValue);

    }

    if (YFS_Task_Type.hasAttribute("InStagingTaskType")) {
      String In_Staging_Task_TypeValue = YFS_Task_Type.getAttribute("InStagingTaskType");

      In_Staging_Task_TypeValue = (In_Staging_Task_TypeValue == null ? " " : In_Staging_Task_TypeValue);
      setIn_Staging_Task_Type(In_Staging_Task_TypeValue);

    }

    if (YFS_Task_Type.hasAttribute("SuppressWarnOnLocnOverride")) {
      String Suppress_Warn_On_Locn_OverrideValue = YFS_Task_Type.getAttribute("SuppressWarnOnLocnOverride");

      Suppress_Warn_On_Locn_OverrideValue = (Suppress_Warn_On_Locn_OverrideValue == null ? " " : Suppress_Warn_On_Locn_OverrideValue);
      setSuppress_Warn_On_Locn_Override(Suppress_Warn_On_Locn_OverrideValue);

    }

    if (YFS_Task_Type.hasAttribute("PrimaryEquipmentType")) {
      String Primary_Equipment_TypeValue = YFS_Task_Type.getAttribute("PrimaryEquipmentType");

      Primary_Equipment_TypeValue = (Primary_Equipment_TypeValue == null ? " " : Primary_Equipment_TypeValue);
      setPrimary_Equipment_Type(Primary_Equipment_TypeValue);

    }

    if (YFS_Task_Type.hasAttribute("ResourceIdOverride")) {
      String Resource_Id_OverrideValue = YFS_Task_Type.getAttribute("ResourceIdOverride");

      Resource_Id_OverrideValue = (Resource_Id_OverrideValue == null ? " " : Resource_Id_OverrideValue);
      setResource_Id_Override(Resource_Id_OverrideValue);

    }

    if (YFS_Task_Type.hasAttribute("PerfTaskUsingEquipType")) {
      String Perf_Task_Using_Equip_TypeValue = YFS_Task_Type.getAttribute("PerfTaskUsingEquipType");

      Perf_Task_Using_Equip_TypeValue = (Perf_Task_Using_Equip_TypeValue == null
          || Perf_Task_Using_Equip_TypeValue.length() == 0
              ? (String) null
                  : Perf_Task_Using_Equip_TypeValue);
      setPerf_Task_Using_Equip_Type(Perf_Task_Using_Equip_TypeValue);

    }

    if (YFS_Task_Type.hasAttribute("DisplayEachSku")) {
      String Display_Each_SkuValue = YFS_Task_Type.getAttribute("DisplayEachSku");

      Display_Each_SkuValue = (Display_Each_SkuValue == null ? " " : Display_Each_SkuValue);
      setDisplay_Each_Sku(Display_Each_SkuValue);

    }

    // The granularity variance flag lives on the child "Count" element
    YFCElement Count = YFS_Task_Type.getChildElement("Count");
    // Without a Count child the granularity value is left as it is, even if a top-level
    // IsGranularityVariance attribute is present, because the top-level checks above never look
    // for it.
    if (Count != null) {
      if (Count.hasAttribute("IsGranularityVariance")) {
        String Is_Granularity_VarianceValue = Count.getAttribute("IsGranularityVariance");

        Is_Granularity_VarianceValue = (Is_Granularity_VarianceValue == null ? " " : Is_Granularity_VarianceValue);
        setIs_Granularity_Variance(Is_Granularity_VarianceValue);
      }
    }

    // The Operation attribute becomes the DB action; the child list readers compare that action
    // with "Delete" to decide which children to drop.
    if (YFS_Task_Type.hasAttribute("Operation")) {
      setDBAction(YFS_Task_Type.getAttribute("Operation"));
    }

    // Sets the flag that validateDelete combines with a non-empty user task type list to refuse a
    // delete.
    if (YFS_Task_Type.hasAttribute("ValidateDeleteCascade")) {
      setValidateDeleteCascade(
          YFS_Task_Type.getBooleanAttribute(
              "ValidateDeleteCascade"));
    }

    YFCExtensionPointRegistry.getInstance().invokeExtensions(
        getDBContext(),
        "dbclasses.YFS_Task_Type.AFTER_SET_ATTRIBUTES",
        this
        );

  }

  public void setExtendedAttributes(YFCElement YFS_Task_Type) {
  }

    /**
     * Copies the other record's context when it has one, then every column through getter and
     * setter, so the source may lazily load and this record gets dirty bits and change events only
     * for columns whose values differ. Relations and lists are not copied.
     */
    public void copyFrom(YFS_Task_TypeBase obj){
        YFCDBContext dbc = obj.getDBContext();
        if (dbc != null)
        {
            setDBContext(dbc);
        }
        String valObj;
        valObj = obj.getTask_Type_Key();
        setTask_Type_Key(valObj);
        valObj = obj.getOrganization_Code();
        setOrganization_Code(valObj);
        valObj = obj.getTask_Type();
        setTask_Type(valObj);
        valObj = obj.getActivity_Group_Id();
        setActivity_Group_Id(valObj);
        valObj = obj.getActivity_Code();
        setActivity_Code(valObj);
        valObj = obj.getTask_Type_Name();
        setTask_Type_Name(valObj);
        long longObj;
        longObj = obj.getTask_Type_Priority();
        setTask_Type_Priority(longObj);
        valObj = obj.getExec_Tasks_Thru_Dropoff();
        setExec_Tasks_Thru_Dropoff(valObj);
        valObj = obj.getAllow_Over_Picking();
        setAllow_Over_Picking(valObj);
        valObj = obj.getIs_Ad_Hoc_Move();
        setIs_Ad_Hoc_Move(valObj);
        valObj = obj.getAllow_Multiple_Users();
        setAllow_Multiple_Users(valObj);
        valObj = obj.getSource_Task_Suggestion();
        setSource_Task_Suggestion(valObj);
        valObj = obj.getSource_Task_Order_By();
        setSource_Task_Order_By(valObj);
        valObj = obj.getTarget_Task_Suggestion();
        setTarget_Task_Suggestion(valObj);
        valObj = obj.getTarget_Task_Order_By();
        setTarget_Task_Order_By(valObj);
        valObj = obj.getBatch_Required();
        setBatch_Required(valObj);
        valObj = obj.getHold_Task_On_Creation();
        setHold_Task_On_Creation(valObj);
        valObj = obj.getBatch_Rule_Key();
        setBatch_Rule_Key(valObj);
        longObj = obj.getMax_Users_Allowed();
        setMax_Users_Allowed(longObj);
        valObj = obj.getPrimary_Task_Reference();
        setPrimary_Task_Reference(valObj);
        longObj = obj.getStandard_Rate();
        setStandard_Rate(longObj);
        valObj = obj.getStandard_Rate_Uom();
        setStandard_Rate_Uom(valObj);
        valObj = obj.getIs_Granularity_Variance();
        setIs_Granularity_Variance(valObj);
        valObj = obj.getPick_Into_Outbound_Container();
        setPick_Into_Outbound_Container(valObj);
        valObj = obj.getPick_Into_Inventory_Container();
        setPick_Into_Inventory_Container(valObj);
        valObj = obj.getContainerization_Scheme();
        setContainerization_Scheme(valObj);
        valObj = obj.getPick_Strategy();
        setPick_Strategy(valObj);
        valObj = obj.getVoice_Work_Flow_Id();
        setVoice_Work_Flow_Id(valObj);
        longObj = obj.getLockid();
        setLockid(longObj);
        YTimestamp tmObj;
        tmObj = obj.getCreatets();
        // The source's timestamps are cloned so the two records do not share mutable YTimestamp
        // objects.
        setCreatets((tmObj==null?null:(YTimestamp)tmObj.clone()));
        tmObj = obj.getModifyts();
        setModifyts((tmObj==null?null:(YTimestamp)tmObj.clone()));
        valObj = obj.getCreateuserid();
        setCreateuserid(valObj);
        valObj = obj.getModifyuserid();
        setModifyuserid(valObj);
        valObj = obj.getCreateprogid();
        setCreateprogid(valObj);
        valObj = obj.getModifyprogid();
        setModifyprogid(valObj);
        valObj = obj.getNode_Key();
        setNode_Key(valObj);
        valObj = obj.getProductivity_Type();
        setProductivity_Type(valObj);
        valObj = obj.getPick_To_Target_Zone();
        setPick_To_Target_Zone(valObj);
        valObj = obj.getExecution_Device();
        setExecution_Device(valObj);
        valObj = obj.getPack_While_Pick();
        setPack_While_Pick(valObj);
        valObj = obj.getApply_Identification_Label();
        setApply_Identification_Label(valObj);
        valObj = obj.getPick_Into_Container();
        setPick_Into_Container(valObj);
        valObj = obj.getOut_Staging_Task_Type();
        setOut_Staging_Task_Type(valObj);
        valObj = obj.getIn_Staging_Task_Type();
        setIn_Staging_Task_Type(valObj);
        valObj = obj.getSuppress_Warn_On_Locn_Override();
        setSuppress_Warn_On_Locn_Override(valObj);
        valObj = obj.getPrimary_Equipment_Type();
        setPrimary_Equipment_Type(valObj);
        valObj = obj.getResource_Id_Override();
        setResource_Id_Override(valObj);
        valObj = obj.getPerf_Task_Using_Equip_Type();
        setPerf_Task_Using_Equip_Type(valObj);
        valObj = obj.getDisplay_Each_Sku();
        setDisplay_Each_Sku(valObj);
    }
  
    /**
     * Compares keys when both sides have one. Otherwise false if either side has both organization
     * code and task type null, else both of those must match. Example: keys null on both sides,
     * each with "A" and "T", gives true; "A" with a null type against "A" with "T" gives false.
     */
    public boolean equals(Object o){
        if(o==null || !(o instanceof YFS_Task_TypeBase))         {
            return false;
        }
        YFS_Task_TypeBase bo = ((YFS_Task_TypeBase)o);
        if(getTask_Type_Key()!=null &&  bo.getTask_Type_Key()!=null)         { 
            return equals(getTask_Type_Key(),bo.getTask_Type_Key());
          
        }
        else if ((getOrganization_Code()==null && getTask_Type()==null) ||  (bo.getOrganization_Code()==null && bo.getTask_Type()==null)){
        return false;
        }
        else {
         return equals(getOrganization_Code(),bo.getOrganization_Code()) && equals(getTask_Type(),bo.getTask_Type())  ;
        }
       
    }

    /**
     * Determine equality when a element is passed in
     */
    public boolean equals(YFCElement yfcE){
          // Builds a throwaway new instance on the same context and applies the element to it, so
          // the comparison follows equals(Object). The throwaway's setAttributes also runs the
          // SET_ATTRIBUTES extensions, and because it is new its getters never call loadRest.
          YFS_Task_Type bo = YFS_Task_Type.newInstance(getDBContext());
          bo.setAttributes(yfcE);
          return equals(bo);
    }

    /**
     * Return a hash code by following the equals implementation 
     */
    public int hashCode(){
        // getTask_Type_Key may call loadRest on a persisted record, so computing the hash can
        // reach the database.
        if(getTask_Type_Key()!=null) return getTask_Type_Key().hashCode();
        else {
            return super.hashCode();
        }
    }        
    public YFCElement getXML(YFCDocument doc, YFCElement template) {
        // Uses "TaskType" as the element name; purge passes "Purge" through the three-argument
        // form instead.
        return getXML(doc, template, "TaskType");
    }

    public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName) {
      YFCEPGetXMLContent epdata = null;      
      // The BEFORE hook is called only when registered; its epdata object is reused by the AFTER
      // hook below, which creates one only if this branch did not.
      if (YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Task_Type.BEFORE_GET_XML")) {
        epdata = new YFCEPGetXMLContent(this, doc, template);
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),"dbclasses.YFS_Task_Type.BEFORE_GET_XML", epdata);        
      }        
        YFCElement retVal = doc.createElement(elementName);
        getMyXML(retVal, template);
        //auto child objects if template is null
        if (template == null)
        {
            // With no template all five lists are written, each loading on demand, while the batch
            // rule, organization and productivity type appear only when a template names them.
            getBatchesXML(retVal, null);
            getTasksXML(retVal, null);
            getUserTaskTypeListXML(retVal, null);
            getEquipTypeTaskTypesXML(retVal, null);
            getTaskTypeResourcePoolsXML(retVal, null);
        }
        else
        {
            // Template children choose relations by tag name; unknown tags are ignored, and the
            // matching template child is passed down so it shapes the nested output in turn.
            Iterator i = template.getChildren();
            while (i.hasNext())
            {
                YFCElement tmpNode = (YFCElement) i.next();
                String tagName = tmpNode.getTagName();
				if ("BatchRule".equals(tagName)) {
                    getBatchRuleXML(retVal, tmpNode);
				} else if ("Organization".equals(tagName)) {
                    getOrganizationXML(retVal, tmpNode);
				} else if ("ProductivityType".equals(tagName)) {
                    getProductivityTypeXML(retVal, tmpNode);
				} else if ("Batches".equals(tagName)) {
					getBatchesXML(retVal, tmpNode);
				} else if ("Tasks".equals(tagName)) {
					getTasksXML(retVal, tmpNode);
				} else if ("UserTaskTypeList".equals(tagName)) {
					getUserTaskTypeListXML(retVal, tmpNode);
				} else if ("EquipTypeTaskTypes".equals(tagName)) {
					getEquipTypeTaskTypesXML(retVal, tmpNode);
				} else if ("TaskTypeResourcePools".equals(tagName)) {
					getTaskTypeResourcePoolsXML(retVal, tmpNode);
				}
            }
        }

        // The extension data element goes out only when one has been read and either there is no
        // template or the template has an ExtnDataElement child.
        if (getExtnDataElement() != null && (template == null || template.getChildElement("ExtnDataElement") != null))
        {
            retVal.importNode(getExtnDataElement());
        }
       
      // The AFTER hook sees the built element in epdata.retVal and may replace it; whatever it
      // leaves there is what getXML returns.
      if (YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Task_Type.AFTER_GET_XML")) {
        if (epdata == null) epdata = new YFCEPGetXMLContent(this, doc, template);
        epdata.retVal = retVal;
        YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),"dbclasses.YFS_Task_Type.AFTER_GET_XML", epdata);
        retVal = epdata.retVal;
      }      
        
        return retVal;
    }

    /**
     * Generate xml without any loading, recursion
     */
    public YFCElement basicGetXML(YFCDocument doc)
    {
        // Writes all top-level attributes plus a Count element with allowUnloaded true, so getters
        // on a persisted record with clear bits still call loadRest; no relations or lists are
        // written.
        YFCElement retVal = doc.createElement("TaskType");
        writeXML(retVal, null, null, true);
        writeXML(retVal, "Count", null, true);
        return retVal;
    }
    public YFCElement basicGetLoadedXML(YFCDocument doc)
    {
        YFCElement retVal = doc.createElement("TaskType");
        // With allowUnloaded false only attributes whose loaded bit is set are written, so nothing
        // is loaded; the Count element is still appended, empty if bit 22 is clear.
        writeXML(retVal, null, null, false);
        writeXML(retVal, "Count", null, false);
        return retVal;
    }

    protected void getMyXML(YFCElement retVal, YFCElement template)
    {

        // Top-level attributes follow the template's attributes; the Count group is written for a
        // null template, or only when the template has a Count child.
        writeXML(retVal, null, template, true);

        if (template == null)
        {
            writeXML(retVal, "Count", null, true);
        }
        else
        {
            //consider complex types...
            Iterator i = template.getChildren();
            while (i.hasNext())
            {
                YFCElement tmpNode = (YFCElement) i.next();
                String tagName = tmpNode.getTagName();
				if ("Count".equals(tagName)) {
                    writeXML(retVal, "Count", tmpNode, true);
				}
            }
        }
    }

    protected void getBatchRuleXML(YFCElement retVal, YFCElement template)
    {   
        // getBatchRule may query first; when the relation is null nothing is appended, not even an
        // empty BatchRule element.
        if (getBatchRule() == null)
        {
            return;
        }
        YFCElement child = getBatchRule().getXML(retVal.getOwnerDocument(), template, "BatchRule");
        retVal.appendChild(child);
    }

    protected void getOrganizationXML(YFCElement retVal, YFCElement template)
    {   
        // Same pattern as getBatchRuleXML: a null organization adds nothing.
        if (getOrganization() == null)
        {
            return;
        }
        YFCElement child = getOrganization().getXML(retVal.getOwnerDocument(), template, "Organization");
        retVal.appendChild(child);
    }

    protected void getProductivityTypeXML(YFCElement retVal, YFCElement template)
    {   
        // Same pattern; the lookup may query on the three productivity type values.
        if (getProductivityType() == null)
        {
            return;
        }
        YFCElement child = getProductivityType().getXML(retVal.getOwnerDocument(), template, "ProductivityType");
        retVal.appendChild(child);
    }

    protected void getBatchesXML(YFCElement retVal, YFCElement template)
    {
        // The Batches wrapper is appended even when the list is empty. TotalNumberOfRecords is
        // written for a null template or when the template asks for it; example: three batches
        // give TotalNumberOfRecords="3".
        YFCElement listChild = retVal.getOwnerDocument().createElement("Batches");
        retVal.appendChild(listChild);
        YFCElement Batch = (template == null? null : template.getChildElement("Batch", true));
        Collection col = getBatchList();
        
        if (template == null || template.hasAttribute("TotalNumberOfRecords"))
        {
            listChild.setAttribute("TotalNumberOfRecords", col.size());
        }
        Iterator i = col.iterator();
        while (i.hasNext())
        {
            YFS_BatchBase anObj = (YFS_BatchBase) i.next();
            YFCElement child = anObj.getXML(listChild.getOwnerDocument(), Batch, "Batch");
            listChild.appendChild(child);
        }
    }

    protected void getTasksXML(YFCElement retVal, YFCElement template)
    {
        YFCElement listChild = retVal.getOwnerDocument().createElement("Tasks");
        retVal.appendChild(listChild);
        // Same wrapper and count rules as getBatchesXML, for the Tasks list and Task children.
        YFCElement Task = (template == null? null : template.getChildElement("Task", true));
        Collection col = getTaskList();
        
        if (template == null || template.hasAttribute("TotalNumberOfRecords"))
        {
            listChild.setAttribute("TotalNumberOfRecords", col.size());
        }
        Iterator i = col.iterator();
        while (i.hasNext())
        {
            YFS_TaskBase anObj = (YFS_TaskBase) i.next();
            YFCElement child = anObj.getXML(listChild.getOwnerDocument(), Task, "Task");
            listChild.appendChild(child);
        }
    }

    protected void getUserTaskTypeListXML(YFCElement retVal, YFCElement template)
    {
        YFCElement listChild = retVal.getOwnerDocument().createElement("UserTaskTypeList");
        retVal.appendChild(listChild);
        // Same wrapper and count rules, with UserTaskTypeList as the wrapper and UserTaskType as
        // each child.
        YFCElement UserTaskType = (template == null? null : template.getChildElement("UserTaskType", true));
        Collection col = getUser_Task_TypeList();
        
        if (template == null || template.hasAttribute("TotalNumberOfRecords"))
        {
            listChild.setAttribute("TotalNumberOfRecords", col.size());
        }
        Iterator i = col.iterator();
        while (i.hasNext())
        {
            YFS_User_Task_TypeBase anObj = (YFS_User_Task_TypeBase) i.next();
            YFCElement child = anObj.getXML(listChild.getOwnerDocument(), UserTaskType, "UserTaskType");
            listChild.appendChild(child);
        }
    }

    protected void getEquipTypeTaskTypesXML(YFCElement retVal, YFCElement template)
    {
        YFCElement listChild = retVal.getOwnerDocument().createElement("EquipTypeTaskTypes");
        retVal.appendChild(listChild);
        // Same wrapper and count rules for EquipTypeTaskTypes.
        YFCElement EquipTypeTaskType = (template == null? null : template.getChildElement("EquipTypeTaskType", true));
        Collection col = getEquip_Type_Task_TypeList();
        
        if (template == null || template.hasAttribute("TotalNumberOfRecords"))
        {
            listChild.setAttribute("TotalNumberOfRecords", col.size());
        }
        Iterator i = col.iterator();
        while (i.hasNext())
        {
            YFS_Equip_Type_Task_TypeBase anObj = (YFS_Equip_Type_Task_TypeBase) i.next();
            YFCElement child = anObj.getXML(listChild.getOwnerDocument(), EquipTypeTaskType, "EquipTypeTaskType");
            listChild.appendChild(child);
        }
    }

    protected void getTaskTypeResourcePoolsXML(YFCElement retVal, YFCElement template)
    {
        YFCElement listChild = retVal.getOwnerDocument().createElement("TaskTypeResourcePools");
        retVal.appendChild(listChild);
        // Same wrapper and count rules for TaskTypeResourcePools.
        YFCElement TaskTypeResourcePool = (template == null? null : template.getChildElement("TaskTypeResourcePool", true));
        Collection col = getTask_Type_Resource_PoolList();
        
        if (template == null || template.hasAttribute("TotalNumberOfRecords"))
        {
            listChild.setAttribute("TotalNumberOfRecords", col.size());
        }
        Iterator i = col.iterator();
        while (i.hasNext())
        {
            YFS_Task_Type_Res_PoolBase anObj = (YFS_Task_Type_Res_PoolBase) i.next();
            YFCElement child = anObj.getXML(listChild.getOwnerDocument(), TaskTypeResourcePool, "TaskTypeResourcePool");
            listChild.appendChild(child);
        }
    }

	/**
	 * With groupName null it writes the top-level attributes onto aElement; otherwise it appends a
	 * child named groupName and writes that group's attributes into it. Each attribute needs both
	 * a template match and either allowUnloaded or its loaded bit.
	 */
	private void writeXML(YFCElement aElement, String groupName,
			YFCElement template,boolean allowUnloaded) {

		YFCElement element = aElement;
		boolean includeAll = false;
		Map amap = (template==null)? null : template.getAttributes();
		// A null template, or one with no attributes, selects every attribute; a template with
		// even one attribute selects only the names it lists.
		if(amap == null || amap.size() == 0) {
			includeAll = true;
		}

		if(groupName == null) {
			if((includeAll || template.hasAttribute("TaskTypeKey")) &&
					(allowUnloaded || loadedFlags.get(0))) {
				element.setAttribute("TaskTypeKey", getTask_Type_Key());
			}
			if((includeAll || template.hasAttribute("OrganizationCode")) &&
					(allowUnloaded || loadedFlags.get(1))) {
				element.setAttribute("OrganizationCode", getOrganization_Code());
			}
			if((includeAll || template.hasAttribute("TaskType")) &&
					(allowUnloaded || loadedFlags.get(2))) {
				element.setAttribute("TaskType", getTask_Type());
			}
			if((includeAll || template.hasAttribute("ActivityGroupId")) &&
					(allowUnloaded || loadedFlags.get(3))) {
				element.setAttribute("ActivityGroupId", getActivity_Group_Id());
			}
			if((includeAll || template.hasAttribute("ActivityCode")) &&
					(allowUnloaded || loadedFlags.get(4))) {
				element.setAttribute("ActivityCode", getActivity_Code());
			}
			if((includeAll || template.hasAttribute("TaskTypeName")) &&
					(allowUnloaded || loadedFlags.get(5))) {
				element.setAttribute("TaskTypeName", getTask_Type_Name());
			}
			if((includeAll || template.hasAttribute("TaskTypePriority")) &&
					(allowUnloaded || loadedFlags.get(6))) {
				element.setAttribute("TaskTypePriority", getTask_Type_Priority());
			}
			if((includeAll || template.hasAttribute("ExecTasksThruDropoff")) &&
					(allowUnloaded || loadedFlags.get(7))) {
				element.setAttribute("ExecTasksThruDropoff", getExec_Tasks_Thru_Dropoff());
			}
			if((includeAll || template.hasAttribute("AllowOverPicking")) &&
					(allowUnloaded || loadedFlags.get(8))) {
				element.setAttribute("AllowOverPicking", getAllow_Over_Picking());
			}
			if((includeAll || template.hasAttribute("IsAdHocMove")) &&
					(allowUnloaded || loadedFlags.get(9))) {
				element.setAttribute("IsAdHocMove", getIs_Ad_Hoc_Move());
			}
			if((includeAll || template.hasAttribute("AllowMultipleUsers")) &&
					(allowUnloaded || loadedFlags.get(10))) {
				element.setAttribute("AllowMultipleUsers", getAllow_Multiple_Users());
			}
			if((includeAll || template.hasAttribute("SourceTaskSuggestion")) &&
					(allowUnloaded || loadedFlags.get(11))) {
				element.setAttribute("SourceTaskSuggestion", getSource_Task_Suggestion());
			}
			if((includeAll || template.hasAttribute("SourceTaskOrderBy")) &&
					(allowUnloaded || loadedFlags.get(12))) {
				element.setAttribute("SourceTaskOrderBy", getSource_Task_Order_By());
			}
			if((includeAll || template.hasAttribute("TargetTaskSuggestion")) &&
					(allowUnloaded || loadedFlags.get(13))) {
				element.setAttribute("TargetTaskSuggestion", getTarget_Task_Suggestion());
			}
			if((includeAll || template.hasAttribute("TargetTaskOrderBy")) &&
					(allowUnloaded || loadedFlags.get(14))) {
				element.setAttribute("TargetTaskOrderBy", getTarget_Task_Order_By());
			}
			if((includeAll || template.hasAttribute("BatchRequired")) &&
					(allowUnloaded || loadedFlags.get(15))) {
				element.setAttribute("BatchRequired", getBatch_Required());
			}
			if((includeAll || template.hasAttribute("HoldTaskOnCreation")) &&
					(allowUnloaded || loadedFlags.get(16))) {
				element.setAttribute("HoldTaskOnCreation", getHold_Task_On_Creation());
			}
			if((includeAll || template.hasAttribute("BatchRuleKey")) &&
					(allowUnloaded || loadedFlags.get(17))) {
				element.setAttribute("BatchRuleKey", getBatch_Rule_Key());
			}
			if((includeAll || template.hasAttribute("MaxUsersAllowed")) &&
					(allowUnloaded || loadedFlags.get(18))) {
				element.setAttribute("MaxUsersAllowed", getMax_Users_Allowed());
			}
			if((includeAll || template.hasAttribute("PrimaryTaskReference")) &&
					(allowUnloaded || loadedFlags.get(19))) {
				element.setAttribute("PrimaryTaskReference", getPrimary_Task_Reference());
			}
			if((includeAll || template.hasAttribute("StandardRate")) &&
					(allowUnloaded || loadedFlags.get(20))) {
				element.setAttribute("StandardRate", getStandard_Rate());
			}
			if((includeAll || template.hasAttribute("StandardRateUom")) &&
					(allowUnloaded || loadedFlags.get(21))) {
				element.setAttribute("StandardRateUom", getStandard_Rate_Uom());
			}
			// Bit 22 has no check here; IsGranularityVariance is written only by the group branch
			// below.
			if((includeAll || template.hasAttribute("PickIntoOutboundContainer")) &&
					(allowUnloaded || loadedFlags.get(23))) {
				element.setAttribute("PickIntoOutboundContainer", getPick_Into_Outbound_Container());
			}
			if((includeAll || template.hasAttribute("PickIntoInventoryContainer")) &&
					(allowUnloaded || loadedFlags.get(24))) {
				element.setAttribute("PickIntoInventoryContainer", getPick_Into_Inventory_Container());
			}
			if((includeAll || template.hasAttribute("ContainerizationScheme")) &&
					(allowUnloaded || loadedFlags.get(25))) {
				element.setAttribute("ContainerizationScheme", getContainerization_Scheme());
			}
			if((includeAll || template.hasAttribute("PickStrategy")) &&
					(allowUnloaded || loadedFlags.get(26))) {
				element.setAttribute("PickStrategy", getPick_Strategy());
			}
			// Null values are skipped for this column before the loaded bit is considered;
			// getVoice_Work_Flow_Id itself may call loadRest during that null test.
			if((includeAll || template.hasAttribute("VoiceWorkFlowId")) && null != getVoice_Work_Flow_Id()  &&
					(allowUnloaded || loadedFlags.get(27))) {
				element.setAttribute("VoiceWorkFlowId", getVoice_Work_Flow_Id());
			}
			if((includeAll || template.hasAttribute("Lockid")) &&
					(allowUnloaded || loadedFlags.get(28))) {
				element.setAttribute("Lockid", getLockid());
			}
			if((includeAll || template.hasAttribute("Createts")) &&
					(allowUnloaded || loadedFlags.get(29))) {
				element.setAttribute("Createts", getCreatets());
			}
			if((includeAll || template.hasAttribute("Modifyts")) &&
					(allowUnloaded || loadedFlags.get(30))) {
				element.setAttribute("Modifyts", getModifyts());
			}
			if((includeAll || template.hasAttribute("Createuserid")) &&
					(allowUnloaded || loadedFlags.get(31))) {
				element.setAttribute("Createuserid", getCreateuserid());
			}
			if((includeAll || template.hasAttribute("Modifyuserid")) &&
					(allowUnloaded || loadedFlags.get(32))) {
				element.setAttribute("Modifyuserid", getModifyuserid());
			}
			if((includeAll || template.hasAttribute("Createprogid")) &&
					(allowUnloaded || loadedFlags.get(33))) {
				element.setAttribute("Createprogid", getCreateprogid());
			}
			if((includeAll || template.hasAttribute("Modifyprogid")) &&
					(allowUnloaded || loadedFlags.get(34))) {
				element.setAttribute("Modifyprogid", getModifyprogid());
			}
			if((includeAll || template.hasAttribute("Node")) &&
					(allowUnloaded || loadedFlags.get(35))) {
				element.setAttribute("Node", getNode_Key());
			}
			if((includeAll || template.hasAttribute("ProductivityType")) &&
					(allowUnloaded || loadedFlags.get(36))) {
				element.setAttribute("ProductivityType", getProductivity_Type());
			}
			if((includeAll || template.hasAttribute("PickToTargetZone")) &&
					(allowUnloaded || loadedFlags.get(37))) {
				element.setAttribute("PickToTargetZone", getPick_To_Target_Zone());
			}
			if((includeAll || template.hasAttribute("ExecutionDevice")) &&
					(allowUnloaded || loadedFlags.get(38))) {
				element.setAttribute("ExecutionDevice", getExecution_Device());
			}
			if((includeAll || template.hasAttribute("PackWhilePick")) &&
					(allowUnloaded || loadedFlags.get(39))) {
				element.setAttribute("PackWhilePick", getPack_While_Pick());
			}
			if((includeAll || template.hasAttribute("ApplyIdentificationLabel")) &&
					(allowUnloaded || loadedFlags.get(40))) {
				element.setAttribute("ApplyIdentificationLabel", getApply_Identification_Label());
			}
			if((includeAll || template.hasAttribute("PickIntoContainer")) &&
					(allowUnloaded || loadedFlags.get(41))) {
				element.setAttribute("PickIntoContainer", getPick_Into_Container());
			}
			if((includeAll || template.hasAttribute("OutStagingTaskType")) &&
					(allowUnloaded || loadedFlags.get(42))) {
				element.setAttribute("OutStagingTaskType", getOut_Staging_Task_Type());
			}
			if((includeAll || template.hasAttribute("InStagingTaskType")) &&
					(allowUnloaded || loadedFlags.get(43))) {
				element.setAttribute("InStagingTaskType", getIn_Staging_Task_Type());
			}
			if((includeAll || template.hasAttribute("SuppressWarnOnLocnOverride")) &&
					(allowUnloaded || loadedFlags.get(44))) {
				element.setAttribute("SuppressWarnOnLocnOverride", getSuppress_Warn_On_Locn_Override());
			}
			if((includeAll || template.hasAttribute("PrimaryEquipmentType")) &&
					(allowUnloaded || loadedFlags.get(45))) {
				element.setAttribute("PrimaryEquipmentType", getPrimary_Equipment_Type());
			}
			if((includeAll || template.hasAttribute("ResourceIdOverride")) &&
					(allowUnloaded || loadedFlags.get(46))) {
				element.setAttribute("ResourceIdOverride", getResource_Id_Override());
			}
			// The same null test as VoiceWorkFlowId, so this attribute is never written with a
			// null value.
			if((includeAll || template.hasAttribute("PerfTaskUsingEquipType")) && null != getPerf_Task_Using_Equip_Type() &&
					(allowUnloaded || loadedFlags.get(47))) {
				element.setAttribute("PerfTaskUsingEquipType", getPerf_Task_Using_Equip_Type());
			}
			if((includeAll || template.hasAttribute("DisplayEachSku")) &&
					(allowUnloaded || loadedFlags.get(48))) {
				element.setAttribute("DisplayEachSku", getDisplay_Each_Sku());
			}

		}
		else {
			// The group element is appended before any attribute check, so it appears even when
			// nothing is written into it.
			YFCElement el = element.getOwnerDocument().createElement(groupName);
			element.appendChild(el);
			element = el;
			if(groupName.equals("Count")) {
				if((includeAll || template.hasAttribute("IsGranularityVariance")) &&
							(allowUnloaded || loadedFlags.get(22)) ) {
					element.setAttribute("IsGranularityVariance", getIs_Granularity_Variance());
				}
			}
		}
	}

	@Override
	final public YFS_Task_TypeBase basicReadXML(YFCElement element) {
 
		// The clone is taken before any change, so it holds the state as it was; the element is
		// then applied to this object, and the clone is what the caller gets back.
		YFS_Task_TypeBase retVal =  (YFS_Task_TypeBase)clone();

		// Columns are set before the child readers run, so the task type, organization code and
		// key they stamp onto child elements come from the same element.
		setAttributes(element);
		readBatchRuleXML(element,retVal);
		readOrganizationXML(element,retVal);
		readProductivityTypeXML(element,retVal);
		readBatchesXML(element,retVal);
		readTasksXML(element,retVal);
		readUserTaskTypeListXML(element,retVal);
		readEquipTypeTaskTypesXML(element,retVal);
		readTaskTypeResourcePoolsXML(element,retVal);
		readExtnDataElement(element);
		return retVal;
	}

	/**
	 * Both hooks run only when registered; the AFTER hook receives the pre-read snapshot as the
	 * old value alongside this updated record.
	 */
	public YFS_Task_Type readXML(YFCElement element) {
		if (YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Task_Type.BEFORE_READ_XML")) {
				YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(
						this, element, null);
				YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.BEFORE_READ_XML", epdata);
		}
		YFS_Task_Type oldVal = (YFS_Task_Type)basicReadXML(element);
		if (YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Task_Type.AFTER_READ_XML")) {
				YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(
						this, element,oldVal);
				YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.AFTER_READ_XML", epdata);
		}
		return oldVal;
	}
	public final void customReadXML(YFCElement element) {}

	/**
	 * Without a BatchRule child nothing changes. With no current rule a new one is read and
	 * becomes the relation while the snapshot keeps its cloned state; with a current rule it is
	 * updated in place and the snapshot gets the rule's own pre-read copy.
	 */
	protected void readBatchRuleXML(YFCElement element,YFS_Task_TypeBase retVal) {
		YFCElement BatchRuleElement = element.getChildElement("BatchRule");
		if(BatchRuleElement != null) {
			YFS_Batch_Rule batchRule = getBatchRule();
			YFS_Batch_Rule newBatchRule = null;
			if (batchRule == null) {
				newBatchRule = YFS_Batch_Rule.newInstance(getDBContext());
				newBatchRule.readXML(BatchRuleElement);
			} else {
				YFS_Batch_Rule temp = batchRule.readXML(BatchRuleElement);
				newBatchRule = batchRule;
				retVal.batchRuleLoaded = true;
				retVal.batchRule = temp;
			}
			setBatchRule(newBatchRule);
		}
	}

	/**
	 * Same flow as readBatchRuleXML for the Organization child.
	 */
	protected void readOrganizationXML(YFCElement element,YFS_Task_TypeBase retVal) {
		YFCElement OrganizationElement = element.getChildElement("Organization");
		if(OrganizationElement != null) {
			YFS_Organization organization = getOrganization();
			YFS_Organization newOrganization = null;
			if (organization == null) {
				newOrganization = YFS_Organization.newInstance(getDBContext());
				newOrganization.readXML(OrganizationElement);
			} else {
				YFS_Organization temp = organization.readXML(OrganizationElement);
				newOrganization = organization;
				retVal.organizationLoaded = true;
				retVal.organization = temp;
			}
			setOrganization(newOrganization);
		}
	}

	/**
	 * Same flow for the ProductivityType child; getProductivityType may query before the element
	 * is applied.
	 */
	protected void readProductivityTypeXML(YFCElement element,YFS_Task_TypeBase retVal) {
		YFCElement ProductivityTypeElement = element.getChildElement("ProductivityType");
		if(ProductivityTypeElement != null) {
			YFS_Productivity_Type productivityType = getProductivityType();
			YFS_Productivity_Type newProductivityType = null;
			if (productivityType == null) {
				newProductivityType = YFS_Productivity_Type.newInstance(getDBContext());
				newProductivityType.readXML(ProductivityTypeElement);
			} else {
				YFS_Productivity_Type temp = productivityType.readXML(ProductivityTypeElement);
				newProductivityType = productivityType;
				retVal.productivityTypeLoaded = true;
				retVal.productivityType = temp;
			}
			setProductivityType(newProductivityType);
		}
	}

	/**
	 * Merges the Batches child into the current list. Matched persisted batches are updated in
	 * place, unmatched Batch children become new linked batches, then unmatched persisted ones are
	 * dropped under Reset and any "Delete" is removed otherwise.
	 */
	protected void readBatchesXML(YFCElement element,YFS_Task_TypeBase retVal) {
		YFCElement BatchListElement = element.getChildElement("Batches");
		if(BatchListElement != null) {
			boolean resetFlag = BatchListElement.getBooleanAttribute("Reset");
			List deletedItems = resetFlag? new ArrayList() : null;
			List newList = (List)getBatchList();
			List oldList = new ArrayList();
			Set oldKeySet = new HashSet();
			Iterator i = BatchListElement.getChildren();
			while(i.hasNext()) {
				YFCElement BatchElement = (YFCElement)i.next();
				YFS_Batch Batch = null;
				//From parent
				BatchElement.setAttribute("TaskType",getTask_Type());
				BatchElement.setAttribute("OrganizationCode",getOrganization_Code());
				// Only children tagged Batch are processed; other tags still receive the two
				// parent attributes above but are then skipped.
				if(BatchElement.getTagName().equals("Batch")) {
					Iterator j = newList.iterator();
						while(j.hasNext()) {
							YFS_Batch temp = (YFS_Batch)j.next();
						// New records are never matched, and matching goes through
						// equals(YFCElement), so an element with a TaskTypeKey-style key or with
						// the stamped task type and organization finds the persisted batch it
						// describes.
						if(!temp.isNewRecord() && temp.equals(BatchElement)) {
							Batch = temp;
							break;
						}
					}
					if(Batch!=null) {
						// oldList collects the pre-read snapshot returned by each batch's readXML,
						// and the key goes into oldKeySet so the second pass knows this batch was
						// mentioned.
						oldList.add(Batch.readXML(BatchElement));
						oldKeySet.add(Batch.getPrimaryKey());
					}
					else {
						// A new batch gets its back-reference before readXML so that reading its
						// element already sees its task type relation.
						Batch = YFS_Batch.newInstance(getDBContext());
						Batch.setTaskType((YFS_Task_Type)this);
						Batch.readXML(BatchElement);
						newList.add(Batch);
					}
				}
			}
			// Second pass over every batch, old and new: each is validated, then persisted batches
			// not named in the XML are handled. Example with Reset true and stored batches B1 and
			// B2 where only B1 is in the XML: B2 is removed from the list and added to both
			// deletedItems and oldList.
			Iterator i1 = newList.iterator();
			while(i1.hasNext()) {
				YFS_Batch temp = (YFS_Batch)i1.next();
					temp.validateYFCEntity("Batch");
				if(!temp.isNewRecord() && !oldKeySet.contains(temp.getPrimaryKey())) {
					if(resetFlag) {
						i1.remove();
						deletedItems.add(temp);
					}
					oldList.add(temp);
				}
				// Without Reset, any batch whose DB action is "Delete" is removed and collected;
				// under Reset this test is skipped, so a "Delete" action stays on a batch that
				// remains in the list.
				if (!resetFlag && "Delete".equals(temp.getDBAction())) {
					i1.remove();
					if(deletedItems == null)
						deletedItems = new ArrayList();
					deletedItems.add(temp);
				}
			}
			// The collected deletions replace deletedBatchList outright, null when Reset is false
			// and nothing was marked; the snapshot receives the old entries and this record keeps
			// the merged list.
			deletedBatchList = deletedItems;
			retVal.setBatchList(oldList);
			setBatchList(newList);
		}
	}

  /**
   * Same merge rules as readBatchesXML for the Tasks child and Task elements, including stamping
   * TaskType and OrganizationCode onto each child.
   */
  protected void readTasksXML(YFCElement element, YFS_Task_TypeBase retVal) {
    YFCElement TaskListElement = element.getChildElement("Tasks");

    if (TaskListElement != null) {
      boolean resetFlag = TaskListElement.getBooleanAttribute("Reset");
      List deletedItems = resetFlag ? new ArrayList() : null;
      List newList = getTaskList();
      List oldList = new ArrayList();
      Set oldKeySet = new HashSet();

      Iterator i = TaskListElement.getChildren();
      while (i.hasNext()) {
        YFCElement TaskElement = (YFCElement) i.next();
        TaskElement.setAttribute("TaskType", getTask_Type());
        TaskElement.setAttribute("OrganizationCode", getOrganization_Code());

        if (TaskElement.getTagName().equals("Task")) {
          YFS_Task Task = null;
          Iterator j = newList.iterator();
          while (j.hasNext()) {
            YFS_Task temp = (YFS_Task) j.next();
            if (temp.isNewRecord() == false) {
              if (temp.equals(TaskElement)) {
                Task = temp;
                break;
              }
            }
          }
          if (Task != null) {
            oldList.add(Task.readXML(TaskElement));
            oldKeySet.add(Task.getPrimaryKey());
          } else {
            Task = YFS_Task.newInstance(getDBContext());
            Task.setTaskType((YFS_Task_Type) this);
            Task.readXML(TaskElement);
            newList.add(Task);
          }
        }
      }
      Iterator i1 = newList.iterator();
      while (i1.hasNext()) {
        YFS_Task temp = (YFS_Task) i1.next();
        temp.validateYFCEntity("Task");

        if (temp.isNewRecord() == false && !oldKeySet.contains(temp.getPrimaryKey())) {
          if (resetFlag) {
            i1.remove();
            deletedItems.add(temp);
          }
          oldList.add(temp);
        }
        if (!resetFlag) {
          if ("Delete".equals(temp.getDBAction()) == true) {
            i1.remove();
            if ( deletedItems == null )
            	deletedItems = new ArrayList();
            deletedItems.add(temp);
          }
        }
      }
      deletedTaskList = deletedItems;
      retVal.setTaskList(oldList);
      setTaskList(newList);
    }
  }

  /**
   * Same merge rules for UserTaskTypeList and its UserTaskType elements.
   */
  protected void readUserTaskTypeListXML(YFCElement element, YFS_Task_TypeBase retVal) {
    YFCElement User_Task_TypeListElement = element.getChildElement("UserTaskTypeList");

    if (User_Task_TypeListElement != null) {
      boolean resetFlag = User_Task_TypeListElement.getBooleanAttribute("Reset");
      List deletedItems = resetFlag ? new ArrayList() : null;
      List newList = getUser_Task_TypeList();
      List oldList = new ArrayList();
      Set oldKeySet = new HashSet();

      Iterator i = User_Task_TypeListElement.getChildren();
      while (i.hasNext()) {
        YFCElement User_Task_TypeElement = (YFCElement) i.next();
        User_Task_TypeElement.setAttribute("TaskType", getTask_Type());
        User_Task_TypeElement.setAttribute("OrganizationCode", getOrganization_Code());

        if (User_Task_TypeElement.getTagName().equals("UserTaskType")) {
          YFS_User_Task_Type User_Task_Type = null;
          Iterator j = newList.iterator();
          while (j.hasNext()) {
            YFS_User_Task_Type temp = (YFS_User_Task_Type) j.next();
            if (temp.isNewRecord() == false) {
              if (temp.equals(User_Task_TypeElement)) {
                User_Task_Type = temp;
                break;
              }
            }
          }
          if (User_Task_Type != null) {
            oldList.add(User_Task_Type.readXML(User_Task_TypeElement));
            oldKeySet.add(User_Task_Type.getPrimaryKey());
          } else {
            User_Task_Type = YFS_User_Task_Type.newInstance(getDBContext());
            User_Task_Type.setTaskType((YFS_Task_Type) this);
            User_Task_Type.readXML(User_Task_TypeElement);
            newList.add(User_Task_Type);
          }
        }
      }
      Iterator i1 = newList.iterator();
      while (i1.hasNext()) {
        YFS_User_Task_Type temp = (YFS_User_Task_Type) i1.next();
        temp.validateYFCEntity("User_Task_Type");

        if (temp.isNewRecord() == false && !oldKeySet.contains(temp.getPrimaryKey())) {
          if (resetFlag) {
            i1.remove();
            deletedItems.add(temp);
          }
          oldList.add(temp);
        }
        if (!resetFlag) {
          if ("Delete".equals(temp.getDBAction()) == true) {
            i1.remove();
            if ( deletedItems == null )
            	deletedItems = new ArrayList();
            deletedItems.add(temp);
          }
        }
      }
      deletedUser_Task_TypeList = deletedItems;
      retVal.setUser_Task_TypeList(oldList);
      setUser_Task_TypeList(newList);
    }
  }

  /**
   * Same merge rules, but each child is stamped only with TaskTypeKey, matching how this list is
   * loaded.
   */
  protected void readEquipTypeTaskTypesXML(YFCElement element, YFS_Task_TypeBase retVal) {
    YFCElement Equip_Type_Task_TypeListElement = element.getChildElement("EquipTypeTaskTypes");

    if (Equip_Type_Task_TypeListElement != null) {
      boolean resetFlag = Equip_Type_Task_TypeListElement.getBooleanAttribute("Reset");
      List deletedItems = resetFlag ? new ArrayList() : null;
      List newList = getEquip_Type_Task_TypeList();
      List oldList = new ArrayList();
      Set oldKeySet = new HashSet();

      Iterator i = Equip_Type_Task_TypeListElement.getChildren();
      while (i.hasNext()) {
        YFCElement Equip_Type_Task_TypeElement = (YFCElement) i.next();
        Equip_Type_Task_TypeElement.setAttribute("TaskTypeKey", getTask_Type_Key());

        if (Equip_Type_Task_TypeElement.getTagName().equals("EquipTypeTaskType")) {
          YFS_Equip_Type_Task_Type Equip_Type_Task_Type = null;
          Iterator j = newList.iterator();
          while (j.hasNext()) {
            YFS_Equip_Type_Task_Type temp = (YFS_Equip_Type_Task_Type) j.next();
            if (temp.isNewRecord() == false) {
              if (temp.equals(Equip_Type_Task_TypeElement)) {
                Equip_Type_Task_Type = temp;
                break;
              }
            }
          }
          if (Equip_Type_Task_Type != null) {
            oldList.add(Equip_Type_Task_Type.readXML(Equip_Type_Task_TypeElement));
            oldKeySet.add(Equip_Type_Task_Type.getPrimaryKey());
          } else {
            Equip_Type_Task_Type = YFS_Equip_Type_Task_Type.newInstance(getDBContext());
            Equip_Type_Task_Type.setTask_Type((YFS_Task_Type) this);
            Equip_Type_Task_Type.readXML(Equip_Type_Task_TypeElement);
            newList.add(Equip_Type_Task_Type);
          }
        }
      }
      Iterator i1 = newList.iterator();
      while (i1.hasNext()) {
        YFS_Equip_Type_Task_Type temp = (YFS_Equip_Type_Task_Type) i1.next();
        // The entity name passed to validateYFCEntity differs per list; here it is
        // "Equip_Type_Task_Type".
        temp.validateYFCEntity("Equip_Type_Task_Type");

        if (temp.isNewRecord() == false && !oldKeySet.contains(temp.getPrimaryKey())) {
          if (resetFlag) {
            i1.remove();
            deletedItems.add(temp);
          }
          oldList.add(temp);
        }
        if (!resetFlag) {
          if ("Delete".equals(temp.getDBAction()) == true) {
            i1.remove();
            if ( deletedItems == null )
            	deletedItems = new ArrayList();
            deletedItems.add(temp);
          }
        }
      }
      deletedEquip_Type_Task_TypeList = deletedItems;
      retVal.setEquip_Type_Task_TypeList(oldList);
      setEquip_Type_Task_TypeList(newList);
    }
  }

  /**
   * Same key-based merge for TaskTypeResourcePools; new pools are linked through setTask_Type
   * before reading.
   */
  protected void readTaskTypeResourcePoolsXML(YFCElement element, YFS_Task_TypeBase retVal) {
    YFCElement Task_Type_Resource_PoolListElement = element.getChildElement("TaskTypeResourcePools");

    if (Task_Type_Resource_PoolListElement != null) {
      boolean resetFlag = Task_Type_Resource_PoolListElement.getBooleanAttribute("Reset");
      List deletedItems = resetFlag ? new ArrayList() : null;
      List newList = getTask_Type_Resource_PoolList();
      List oldList = new ArrayList();
      Set oldKeySet = new HashSet();

      Iterator i = Task_Type_Resource_PoolListElement.getChildren();
      while (i.hasNext()) {
        YFCElement Task_Type_Resource_PoolElement = (YFCElement) i.next();
        Task_Type_Resource_PoolElement.setAttribute("TaskTypeKey", getTask_Type_Key());

        if (Task_Type_Resource_PoolElement.getTagName().equals("TaskTypeResourcePool")) {
          YFS_Task_Type_Res_Pool Task_Type_Resource_Pool = null;
          Iterator j = newList.iterator();
          while (j.hasNext()) {
            YFS_Task_Type_Res_Pool temp = (YFS_Task_Type_Res_Pool) j.next();
            if (temp.isNewRecord() == false) {
              if (temp.equals(Task_Type_Resource_PoolElement)) {
                Task_Type_Resource_Pool = temp;
                break;
              }
            }
          }
          if (Task_Type_Resource_Pool != null) {
            oldList.add(Task_Type_Resource_Pool.readXML(Task_Type_Resource_PoolElement));
            oldKeySet.add(Task_Type_Resource_Pool.getPrimaryKey());
          } else {
            Task_Type_Resource_Pool = YFS_Task_Type_Res_Pool.newInstance(getDBContext());
            Task_Type_Resource_Pool.setTask_Type((YFS_Task_Type) this);
            Task_Type_Resource_Pool.readXML(Task_Type_Resource_PoolElement);
            newList.add(Task_Type_Resource_Pool);
          }
        }
      }
      Iterator i1 = newList.iterator();
      while (i1.hasNext()) {
        YFS_Task_Type_Res_Pool temp = (YFS_Task_Type_Res_Pool) i1.next();
        temp.validateYFCEntity("Task_Type_Res_Pool");

        if (temp.isNewRecord() == false && !oldKeySet.contains(temp.getPrimaryKey())) {
          if (resetFlag) {
            i1.remove();
            deletedItems.add(temp);
          }
          oldList.add(temp);
        }
        if (!resetFlag) {
          if ("Delete".equals(temp.getDBAction()) == true) {
            i1.remove();
            if ( deletedItems == null )
            	deletedItems = new ArrayList();
            deletedItems.add(temp);
          }
        }
      }
      deletedTask_Type_Resource_PoolList = deletedItems;
      retVal.setTask_Type_Resource_PoolList(oldList);
      setTask_Type_Resource_PoolList(newList);
    }
  }

  /**
   * Maps each XML name to its getter, so a value may be lazily loaded; longs come back boxed, and
   * an unknown name returns null.
   */
  public Object getAttrForXMLName(String attrName) {
    if ("TaskTypeKey".equals(attrName)) {
      return getTask_Type_Key();
    }
    if ("OrganizationCode".equals(attrName)) {
      return getOrganization_Code();
    }
    if ("TaskType".equals(attrName)) {
      return getTask_Type();
    }
    if ("ActivityGroupId".equals(attrName)) {
      return getActivity_Group_Id();
    }
    if ("ActivityCode".equals(attrName)) {
      return getActivity_Code();
    }
    if ("TaskTypeName".equals(attrName)) {
      return getTask_Type_Name();
    }
    if ("TaskTypePriority".equals(attrName)) {
      return getTask_Type_Priority();
    }
    if ("ExecTasksThruDropoff".equals(attrName)) {
      return getExec_Tasks_Thru_Dropoff();
    }
    if ("AllowOverPicking".equals(attrName)) {
      return getAllow_Over_Picking();
    }
    if ("IsAdHocMove".equals(attrName)) {
      return getIs_Ad_Hoc_Move();
    }
    if ("AllowMultipleUsers".equals(attrName)) {
      return getAllow_Multiple_Users();
    }
    if ("SourceTaskSuggestion".equals(attrName)) {
      return getSource_Task_Suggestion();
    }
    if ("SourceTaskOrderBy".equals(attrName)) {
      return getSource_Task_Order_By();
    }
    if ("TargetTaskSuggestion".equals(attrName)) {
      return getTarget_Task_Suggestion();
    }
    if ("TargetTaskOrderBy".equals(attrName)) {
      return getTarget_Task_Order_By();
    }
    if ("BatchRequired".equals(attrName)) {
      return getBatch_Required();
    }
    if ("HoldTaskOnCreation".equals(attrName)) {
      return getHold_Task_On_Creation();
    }
    if ("BatchRuleKey".equals(attrName)) {
      return getBatch_Rule_Key();
    }
    if ("MaxUsersAllowed".equals(attrName)) {
      return getMax_Users_Allowed();
    }
    if ("PrimaryTaskReference".equals(attrName)) {
      return getPrimary_Task_Reference();
    }
    if ("StandardRate".equals(attrName)) {
      return getStandard_Rate();
    }
    if ("StandardRateUom".equals(attrName)) {
      return getStandard_Rate_Uom();
    }
    if ("IsGranularityVariance".equals(attrName)) {
      return getIs_Granularity_Variance();
    }
    if ("PickIntoOutboundContainer".equals(attrName)) {
      return getPick_Into_Outbound_Container();
    }
    if ("PickIntoInventoryContainer".equals(attrName)) {
      return getPick_Into_Inventory_Container();
    }
    if ("ContainerizationScheme".equals(attrName)) {
      return getContainerization_Scheme();
    }
    if ("PickStrategy".equals(attrName)) {
      return getPick_Strategy();
    }
    if ("VoiceWorkFlowId".equals(attrName)) {
      return getVoice_Work_Flow_Id();
    }
    if ("Lockid".equals(attrName)) {
      return getLockid();
    }
    if ("Createts".equals(attrName)) {
      return getCreatets();
    }
    if ("Modifyts".equals(attrName)) {
      return getModifyts();
    }
    if ("Createuserid".equals(attrName)) {
      return getCreateuserid();
    }
    if ("Modifyuserid".equals(attrName)) {
      return getModifyuserid();
    }
    if ("Createprogid".equals(attrName)) {
      return getCreateprogid();
    }
    if ("Modifyprogid".equals(attrName)) {
      return getModifyprogid();
    }
    if ("Node".equals(attrName)) {
      return getNode_Key();
    }
    if ("ProductivityType".equals(attrName)) {
      return getProductivity_Type();
    }
    if ("PickToTargetZone".equals(attrName)) {
      return getPick_To_Target_Zone();
    }
    if ("ExecutionDevice".equals(attrName)) {
      return getExecution_Device();
    }
    if ("PackWhilePick".equals(attrName)) {
      return getPack_While_Pick();
    }
    if ("ApplyIdentificationLabel".equals(attrName)) {
      return getApply_Identification_Label();
    }
    if ("PickIntoContainer".equals(attrName)) {
      return getPick_Into_Container();
    }
    if ("OutStagingTaskType".equals(attrName)) {
      return getOut_Staging_Task_Type();
    }
    if ("InStagingTaskType".equals(attrName)) {
      return getIn_Staging_Task_Type();
    }
    if ("SuppressWarnOnLocnOverride".equals(attrName)) {
      return getSuppress_Warn_On_Locn_Override();
    }
    if ("PrimaryEquipmentType".equals(attrName)) {
      return getPrimary_Equipment_Type();
    }
    if ("ResourceIdOverride".equals(attrName)) {
      return getResource_Id_Override();
    }
    if ("PerfTaskUsingEquipType".equals(attrName)) {
      return getPerf_Task_Using_Equip_Type();
    }
    if ("DisplayEachSku".equals(attrName)) {
      return getDisplay_Each_Sku();
    }
    return null;
  }


    /**
     * Strings and timestamps are cast directly, so a value of the wrong type throws
     * ClassCastException; an unknown name is ignored silently.
     */
    public void setAttrForXMLName(String name, Object value) {

        if ("TaskTypeKey".equals(name)) {
            setTask_Type_Key((String) value);
            return;
        }
        if ("OrganizationCode".equals(name)) {
            setOrganization_Code((String) value);
            return;
        }
        if ("TaskType".equals(name)) {
            setTask_Type((String) value);
            return;
        }
        if ("ActivityGroupId".equals(name)) {
            setActivity_Group_Id((String) value);
            return;
        }
        if ("ActivityCode".equals(name)) {
            setActivity_Code((String) value);
            return;
        }
        if ("TaskTypeName".equals(name)) {
            setTask_Type_Name((String) value);
            return;
        }
        // Long columns are set only when the value is a Long. Example: an Integer 5 for
        // TaskTypePriority fails this test, matches no later name and is dropped without error.
        if ("TaskTypePriority".equals(name) && value instanceof Long) {
            setTask_Type_Priority((Long) value);
            return;
        }
        if ("ExecTasksThruDropoff".equals(name)) {
            setExec_Tasks_Thru_Dropoff((String) value);
            return;
        }
        if ("AllowOverPicking".equals(name)) {
            setAllow_Over_Picking((String) value);
            return;
        }
        if ("IsAdHocMove".equals(name)) {
            setIs_Ad_Hoc_Move((String) value);
            return;
        }
        if ("AllowMultipleUsers".equals(name)) {
            setAllow_Multiple_Users((String) value);
            return;
        }
        if ("SourceTaskSuggestion".equals(name)) {
            setSource_Task_Suggestion((String) value);
            return;
        }
        if ("SourceTaskOrderBy".equals(name)) {
            setSource_Task_Order_By((String) value);
            return;
        }
        if ("TargetTaskSuggestion".equals(name)) {
            setTarget_Task_Suggestion((String) value);
            return;
        }
        if ("TargetTaskOrderBy".equals(name)) {
            setTarget_Task_Order_By((String) value);
            return;
        }
        if ("BatchRequired".equals(name)) {
            setBatch_Required((String) value);
            return;
        }
        if ("HoldTaskOnCreation".equals(name)) {
            setHold_Task_On_Creation((String) value);
            return;
        }
        if ("BatchRuleKey".equals(name)) {
            setBatch_Rule_Key((String) value);
            return;
        }
        if ("MaxUsersAllowed".equals(name) && value instanceof Long) {
            setMax_Users_Allowed((Long) value);
            return;
        }
        if ("PrimaryTaskReference".equals(name)) {
            setPrimary_Task_Reference((String) value);
            return;
        }
        if ("StandardRate".equals(name) && value instanceof Long) {
            setStandard_Rate((Long) value);
            return;
        }
        if ("StandardRateUom".equals(name)) {
            setStandard_Rate_Uom((String) value);
            return;
        }
        if ("IsGranularityVariance".equals(name)) {
            setIs_Granularity_Variance((String) value);
            return;
        }
        if ("PickIntoOutboundContainer".equals(name)) {
            setPick_Into_Outbound_Container((String) value);
            return;
        }
        if ("PickIntoInventoryContainer".equals(name)) {
            setPick_Into_Inventory_Container((String) value);
            return;
        }
        if ("ContainerizationScheme".equals(name)) {
            setContainerization_Scheme((String) value);
            return;
        }
        if ("PickStrategy".equals(name)) {
            setPick_Strategy((String) value);
            return;
        }
        if ("VoiceWorkFlowId".equals(name)) {
            setVoice_Work_Flow_Id((String) value);
            return;
        }
        if ("Lockid".equals(name) && value instanceof Long) {
            setLockid((Long) value);
            return;
        }
        if ("Createts".equals(name)) {
            setCreatets((YTimestamp) value);
            return;
        }
        if ("Modifyts".equals(name)) {
            setModifyts((YTimestamp) value);
            return;
        }
        if ("Createuserid".equals(name)) {
            setCreateuserid((String) value);
            return;
        }
        if ("Modifyuserid".equals(name)) {
            setModifyuserid((String) value);
            return;
        }
        if ("Createprogid".equals(name)) {
            setCreateprogid((String) value);
            return;
        }
        if ("Modifyprogid".equals(name)) {
            setModifyprogid((String) value);
            return;
        }
        if ("Node".equals(name)) {
            setNode_Key((String) value);
            return;
        }
        if ("ProductivityType".equals(name)) {
            setProductivity_Type((String) value);
            return;
        }
        if ("PickToTargetZone".equals(name)) {
            setPick_To_Target_Zone((String) value);
            return;
        }
        if ("ExecutionDevice".equals(name)) {
            setExecution_Device((String) value);
            return;
        }
        if ("PackWhilePick".equals(name)) {
            setPack_While_Pick((String) value);
            return;
        }
        if ("ApplyIdentificationLabel".equals(name)) {
            setApply_Identification_Label((String) value);
            return;
        }
        if ("PickIntoContainer".equals(name)) {
            setPick_Into_Container((String) value);
            return;
        }
        if ("OutStagingTaskType".equals(name)) {
            setOut_Staging_Task_Type((String) value);
            return;
        }
        if ("InStagingTaskType".equals(name)) {
            setIn_Staging_Task_Type((String) value);
            return;
        }
        if ("SuppressWarnOnLocnOverride".equals(name)) {
            setSuppress_Warn_On_Locn_Override((String) value);
            return;
        }
        if ("PrimaryEquipmentType".equals(name)) {
            setPrimary_Equipment_Type((String) value);
            return;
        }
        if ("ResourceIdOverride".equals(name)) {
            setResource_Id_Override((String) value);
            return;
        }
        if ("PerfTaskUsingEquipType".equals(name)) {
            setPerf_Task_Using_Equip_Type((String) value);
            return;
        }
        if ("DisplayEachSku".equals(name)) {
            setDisplay_Each_Sku((String) value);
            return;
        }
    }

    /**
     * Returns the data type of the specified XML name
     *
     * @param attribute Name of the Attribute
     * @return The data type's class, or null for an unknown name
     */
    public static Class getAttributeType(String attribute) {

        // Static lookup used by getMyAudit for its DataType attribute; an unknown name returns
        // null.
        if ("TaskTypeKey".equals(attribute))
            return String.class;

        if ("OrganizationCode".equals(attribute))
            return String.class;

        if ("TaskType".equals(attribute))
            return String.class;

        if ("ActivityGroupId".equals(attribute))
            return String.class;

        if ("ActivityCode".equals(attribute))
            return String.class;

        if ("TaskTypeName".equals(attribute))
            return String.class;

        if ("TaskTypePriority".equals(attribute))
            return Long.class;

        if ("ExecTasksThruDropoff".equals(attribute))
            return String.class;

        if ("AllowOverPicking".equals(attribute))
            return String.class;

        if ("IsAdHocMove".equals(attribute))
            return String.class;

        if ("AllowMultipleUsers".equals(attribute))
            return String.class;

        if ("SourceTaskSuggestion".equals(attribute))
            return String.class;

        if ("SourceTaskOrderBy".equals(attribute))
            return String.class;

        if ("TargetTaskSuggestion".equals(attribute))
            return String.class;

        if ("TargetTaskOrderBy".equals(attribute))
            return String.class;

        if ("BatchRequired".equals(attribute))
            return String.class;

        if ("HoldTaskOnCreation".equals(attribute))
            return String.class;

        if ("BatchRuleKey".equals(attribute))
            return String.class;

        if ("MaxUsersAllowed".equals(attribute))
            return Long.class;

        if ("PrimaryTaskReference".equals(attribute))
            return String.class;

        if ("StandardRate".equals(attribute))
            return Long.class;

        if ("StandardRateUom".equals(attribute))
            return String.class;

        if ("IsGranularityVariance".equals(attribute))
            return String.class;

        if ("PickIntoOutboundContainer".equals(attribute))
            return String.class;

        if ("PickIntoInventoryContainer".equals(attribute))
            return String.class;

        if ("ContainerizationScheme".equals(attribute))
            return String.class;

        if ("PickStrategy".equals(attribute))
            return String.class;

        if ("VoiceWorkFlowId".equals(attribute))
            return String.class;

        if ("Lockid".equals(attribute))
            return Long.class;

        if ("Createts".equals(attribute))
            return YTimestamp.class;

        if ("Modifyts".equals(attribute))
            return YTimestamp.class;

        if ("Createuserid".equals(attribute))
            return String.class;

        if ("Modifyuserid".equals(attribute))
            return String.class;

        if ("Createprogid".equals(attribute))
            return String.class;

        if ("Modifyprogid".equals(attribute))
            return String.class;

        if ("Node".equals(attribute))
            return String.class;

        if ("ProductivityType".equals(attribute))
            return String.class;

        if ("PickToTargetZone".equals(attribute))
            return String.class;

        if ("ExecutionDevice".equals(attribute))
            return String.class;

        if ("PackWhilePick".equals(attribute))
            return String.class;

        if ("ApplyIdentificationLabel".equals(attribute))
            return String.class;

        if ("PickIntoContainer".equals(attribute))
            return String.class;

        if ("OutStagingTaskType".equals(attribute))
            return String.class;

        if ("InStagingTaskType".equals(attribute))
            return String.class;

        if ("SuppressWarnOnLocnOverride".equals(attribute))
            return String.class;

        if ("PrimaryEquipmentType".equals(attribute))
            return String.class;

        if ("ResourceIdOverride".equals(attribute))
            return String.class;

        if ("PerfTaskUsingEquipType".equals(attribute))
            return String.class;

        if ("DisplayEachSku".equals(attribute))
            return String.class;

        return null;
    }

    public YFS_Task_Type applyRecordFilter(YFCDBContext dbContext, YFS_Task_Type pYFS_Task_Type) {

        // Returns the given record unchanged, ignoring dbContext.
        return pYFS_Task_Type;
    }

    //========================================================================
    // standard overridden methods
    //========================================================================

    /**
     * Clone the object
     *
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        // cloneFields gives the copy its own flag sets and timestamp clones; fields it does not
        // assign keep what super.clone provided. CloneNotSupportedException makes the method
        // return null.
        try {
            YFS_Task_TypeBase lObject = (YFS_Task_TypeBase) super.clone();
            cloneFields(lObject);

            return lObject;

        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    /**
     * Create a copy of this class.
     */
    public final YFS_Task_TypeBase getBaseCopy() {
        // Builds the base class directly, not the subclass newInstance would create, copying the
        // new-record flag, context and columns; relations and lists start unloaded on the copy.
        YFS_Task_TypeBase lObject = new com.pelmevel.shared.dbclasses.YFS_Task_TypeBase();
        lObject.setNewRecord(this.isNewRecord());
        lObject.setDBContext(this.getDBContext());
        cloneFields(lObject);

        return lObject;
    }

    /**
     * The BitSets are cloned so later setter calls on either record do not change the other's
     * flags; strings and longs are assigned directly, and timestamps are cloned when not null.
     */
    private final void cloneFields(YFS_Task_TypeBase iTo) {

        iTo.flags = (BitSet) flags.clone();
        iTo.loadedFlags = (BitSet) loadedFlags.clone();
        iTo.task_Type_Key = task_Type_Key;
        iTo.organization_Code = organization_Code;
        iTo.task_Type = task_Type;
        iTo.activity_Group_Id = activity_Group_Id;
        iTo.activity_Code = activity_Code;
        iTo.task_Type_Name = task_Type_Name;
        iTo.task_Type_Priority = task_Type_Priority;
        iTo.exec_Tasks_Thru_Dropoff = exec_Tasks_Thru_Dropoff;
        iTo.allow_Over_Picking = allow_Over_Picking;
        iTo.is_Ad_Hoc_Move = is_Ad_Hoc_Move;
        iTo.allow_Multiple_Users = allow_Multiple_Users;
        iTo.source_Task_Suggestion = source_Task_Suggestion;
        iTo.source_Task_Order_By = source_Task_Order_By;
        iTo.target_Task_Suggestion = target_Task_Suggestion;
        iTo.target_Task_Order_By = target_Task_Order_By;
        iTo.batch_Required = batch_Required;
        iTo.hold_Task_On_Creation = hold_Task_On_Creation;
        iTo.batch_Rule_Key = batch_Rule_Key;
        iTo.max_Users_Allowed = max_Users_Allowed;
        iTo.primary_Task_Reference = primary_Task_Reference;
        iTo.standard_Rate = standard_Rate;
        iTo.standard_Rate_Uom = standard_Rate_Uom;
        iTo.is_Granularity_Variance = is_Granularity_Variance;
        iTo.pick_Into_Outbound_Container = pick_Into_Outbound_Container;
        iTo.pick_Into_Inventory_Container = pick_Into_Inventory_Container;
        iTo.containerization_Scheme = containerization_Scheme;
        iTo.pick_Strategy = pick_Strategy;
        iTo.voice_Work_Flow_Id = voice_Work_Flow_Id;
        iTo.lockid = lockid;
        iTo.createts = createts == null ? null : (com.pelmevel.yfc.date.YTimestamp) createts.clone();
        iTo.modifyts = modifyts == null ? null : (com.pelmevel.yfc.date.YTimestamp) modifyts.clone();
        iTo.createuserid = createuserid;
        iTo.modifyuserid = modifyuserid;
        iTo.createprogid = createprogid;
        iTo.modifyprogid = modifyprogid;
        iTo.node_Key = node_Key;
        iTo.productivity_Type = productivity_Type;
        iTo.pick_To_Target_Zone = pick_To_Target_Zone;
        iTo.execution_Device = execution_Device;
        iTo.pack_While_Pick = pack_While_Pick;
        iTo.apply_Identification_Label = apply_Identification_Label;
        iTo.pick_Into_Container = pick_Into_Container;
        iTo.out_Staging_Task_Type = out_Staging_Task_Type;
        iTo.in_Staging_Task_Type = in_Staging_Task_Type;
        iTo.suppress_Warn_On_Locn_Override = suppress_Warn_On_Locn_Override;
        iTo.primary_Equipment_Type = primary_Equipment_Type;
        iTo.resource_Id_Override = resource_Id_Override;
        iTo.perf_Task_Using_Equip_Type = perf_Task_Using_Equip_Type;
        iTo.display_Each_Sku = display_Each_Sku;
    }

    /**
     * The BEFORE and AFTER UPDATE extensions wrap the home's update; an exception from the home
     * skips the AFTER call.
     */
    public void update() {
        //invoke extension points for BEFORE_UPDATE event
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.BEFORE_UPDATE", this);

        com.pelmevel.shared.dbclasses.YFS_Task_TypeDBHome.getInstance().update(getDBContext(), this);

        //invoke extension points for AFTER_UPDATE event
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.AFTER_UPDATE", this);
    }

    /**
     * Same wrapping as update with the recursive extension points and the home's updateRecursive.
     */
    public void updateRecursive() {
        //invoke extension points for BEFORE_UPDATE_RECURSIVE event
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.BEFORE_UPDATE_RECURSIVE", this);

        //perform update
        com.pelmevel.shared.dbclasses.YFS_Task_TypeDBHome.getInstance().updateRecursive(getDBContext(), this);

        //invoke extension points for AFTER_UPDATE_RECURSIVE event
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.AFTER_UPDATE_RECURSIVE", this);
    }

    /**
     * Calls the home with no extension points.
     */
    public void updateNoCheck() {
        com.pelmevel.shared.dbclasses.YFS_Task_TypeDBHome.getInstance().updateNoCheck(getDBContext(), this);
    }

    /**
     * The BEFORE and AFTER INSERT extensions wrap the home's insert.
     */
    public void insert() {
        //invoke extension points for BEFORE_INSERT event
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.BEFORE_INSERT", this);

        com.pelmevel.shared.dbclasses.YFS_Task_TypeDBHome.getInstance().insert(getDBContext(), this);

        //invoke extension points for AFTER_INSERT event
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.AFTER_INSERT", this);
    }

    /**
     * Adds the data-security "beforeInsert" extensions between the BEFORE hook and the home call,
     * which insert does not.
     */
    public void insertNoKeyGen() {
        //invoke extension points for BEFORE_INSERT_NO_KEY_GEN event
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.BEFORE_INSERT_NO_KEY_GEN", this);

        invokeDataSecurityExtensions(getDBContext(), "beforeInsert");

        com.pelmevel.shared.dbclasses.YFS_Task_TypeDBHome.getInstance().insertNoKeyGen(getDBContext(), this);

        //invoke extension points for AFTER_INSERT_NO_KEY_GEN event
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.AFTER_INSERT_NO_KEY_GEN", this);
    }

    /**
     * Runs validateDelete, with its own extension points and checks, after the BEFORE hook and
     * before the home's recursive delete; a failed check throws and nothing is deleted.
     */
    public void deleteRecursive() {

        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.BEFORE_DELETE_RECURSIVE", this);
        validateDelete();
        YFS_Task_TypeDBHome.getInstance().deleteRecursive(getDBContext(), this);
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.AFTER_DELETE_RECURSIVE", this);

    }

    /**
     * Calls the home's deleteNoCheck with no extension points and no validateDelete.
     */
    public void deleteNoCheck() {
        YFS_Task_TypeDBHome.getInstance().deleteNoCheck(getDBContext(), this);
    }

    /**
     * Wraps the home's delete in the BEFORE and AFTER DELETE extensions but does not call
     * validateDelete.
     */
    public void delete() {
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.BEFORE_DELETE", this);
        YFS_Task_TypeDBHome.getInstance().delete(getDBContext(), this);
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.AFTER_DELETE", this);
    }

    /**
     * Runs two checks between its own BEFORE and AFTER hooks; either one throws a YFCException
     * carrying the table name and the key, and then the AFTER hook does not run.
     */
    public void validateDelete() throws YFCDBException {
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.BEFORE_VALIDATE_DELETE", this);
        
        // The hierarchy check loads the user task type list if needed and throws YDB100146 only
        // when that list is non-empty and isValidateDeleteCascade() is true.
        final int intZERO = 0;
        // Begin hierarchy check
        if ((getUser_Task_TypeList().size() > intZERO) && isValidateDeleteCascade()) {
            YFCException ex = new YFCException("YDB100146");
            ex.setAttribute("Table Name", "YFS_TASK_TYPE");
            ex.setAttribute("Primary Key", getKey().toString());
            throw ex;
        }

        //End hierarchy check

        //Begin constraints check
        StringBuffer sbuf = new StringBuffer();

        // Counts YFS_USER_TRAN_CONSTRAINTS rows whose task type and organization code equal this
        // record's values, each passed through fixDBString and quoted; any count above zero throws
        // YDB100150.
        sbuf = new StringBuffer();
        sbuf.append(" WHERE (");
        sbuf.append("YFS_USER_TRAN_CONSTRAINTS.TASK_TYPE = ");
        sbuf.append('\'');
        sbuf.append(YFCEntityDBHome.fixDBString(this.getTask_Type()));
        sbuf.append('\'');
        sbuf.append("  AND  ");
        sbuf.append("YFS_USER_TRAN_CONSTRAINTS.ORGANIZATION_CODE = ");
        sbuf.append('\'');
        sbuf.append(YFCEntityDBHome.fixDBString(this.getOrganization_Code()));
        sbuf.append('\'');
        sbuf.append(')');
        if ((com.pelmevel.shared.dbclasses.YFS_User_Tran_ConstraintsDBHome.getInstance().countWithWhere(getDBContext(), sbuf.toString())) > intZERO) {
            YFCException ex = new YFCException("YDB100150");
            ex.setAttribute("Table Name", "YFS_TASK_TYPE");
            ex.setAttribute("Primary Key", getKey().toString());
            throw ex;
        }

        //End constraints check 
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.AFTER_VALIDATE_DELETE", this);
    }

    /**
     * Builds one audit element: all audited attributes, or those changed since the
     * "AuditCheckpoint" checkpoint. Organization code and task type go under IDs, then one
     * Attribute per audited name with old and new values. An empty selection returns the bare
     * element.
     */
    public YFCElement getMyAudit(YFCDocument doc, String sElementName, String sModificationType, boolean bAuditAllAttr) {
        final String name = "Name", dataType = "DataType", value = "Value";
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
        // A void element name falls back to "AuditDetail".
        if (com.pelmevel.yfc.util.YFCCommon.isVoid(sElementName))
            sElementName = "AuditDetail";
        YFCElement eAuditDetail = doc.createElement(sElementName);
        eAuditDetail.setAttribute("AuditType", "TaskType");
        if (sAuditedAttr == null || sAuditedAttr.length == 0)
            return eAuditDetail;
        YFCElement ids = eAuditDetail.createChild("IDs");
        YFCElement id = null;
        id = ids.createChild("ID");
        id.setAttribute(name, "OrganizationCode");
        // getValue and getAttributeType supply the value and the type. Example: DataType becomes
        // "class java.lang.String", the text Class.toString gives.
        id.setAttribute(value, String.valueOf(getValue("OrganizationCode")));
        id.setAttribute(dataType, getAttributeType("OrganizationCode").toString());
        id = ids.createChild("ID");
        id.setAttribute(name, "TaskType");
        id.setAttribute(value, String.valueOf(getValue("TaskType")));
        id.setAttribute(dataType, getAttributeType("TaskType").toString());
        YFCElement attributes = eAuditDetail.createChild("Attributes");
        for (int i = 0; i < sAuditedAttr.length; i++) {
            String sAttr = sAuditedAttr[i];
            // Changed names that are not in the audit map are skipped, so only the 49 known
            // columns can appear.
            if (cFullAuditedAttr.contains(sAttr)) {
                YFCElement attribute = attributes.createChild("Attribute");
                // OldValue is written only when the checkpoint holds a non-null old value;
                // NewValue is always written, as the text "null" when the value is null.
                Object sOldVal = getOldValue("AuditCheckpoint", sAttr);
                if (sOldVal != null)
                    attribute.setAttribute("OldValue", String.valueOf(sOldVal));
                attribute.setAttribute("NewValue", String.valueOf(getValue(sAttr)));
                if (!com.pelmevel.yfc.util.YFCCommon.isVoid(sModificationType))
                    attribute.setAttribute("ModificationType", sModificationType);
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
     * Delegates to getChangedAttributes with the same checkpoint id.
     */
    public Set getChangedAttributesForAudit(String sCheckPointId) {
        return getChangedAttributes(sCheckPointId);
    }

    public boolean getAuditForHangoffTables(YFCElement retVal, String sElementName, boolean bAuditAllAttr) {
        boolean bAuditGenearated = false;
        YFCDocument doc = retVal.getOwnerDocument();
        YFCElement el = doc.createElement("CustomAuditDetails");
        if (com.pelmevel.yfc.util.YFCCommon.isVoid(sElementName))
            sElementName = "AuditDetail";
        if (bAuditGenearated)
            retVal.appendChild(el);
        return bAuditGenearated;
    }

    public boolean isAudited() {
        return true;
    }

    public String[] getAuditReferences() {
        return new String[0];
    }

    /**
     * Trace: the template is an empty TaskType element, so getXML writes every top-level attribute
     * under a Purge element but no Count group, relations, lists or extension data. TableName is
     * added, the home purges, and the element is appended to retVal between the two hooks.
     */
    public void purge(YFCDocument doc, YFCElement retVal) {
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.BEFORE_PURGE", this);
        YFCElement template = doc.createElement("TaskType");
        YFCElement ePurge = getXML(doc, template, "Purge");
        ePurge.setAttribute("TableName", getTableCode());
        com.pelmevel.shared.dbclasses.YFS_Task_TypeDBHome.getInstance().purge(getDBContext(), this);
        retVal.appendChild(ePurge);
        com.pelmevel.yfc.util.YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), "dbclasses.YFS_Task_Type.AFTER_PURGE", this);
    }

    public void restore() {

    }

    public boolean hasAnyHangoffChanged() {
        boolean bGeneratedAudit = false;
        return bGeneratedAudit;
    }

    public boolean isHistory() {
        return false;
    }

    /**
     * Every lazy getter and setter funnels through here when its bit is clear on a persisted
     * record, so unless the home's loadRest sets those bits each such access calls it again.
     */
    protected void loadRest() {
         com.pelmevel.shared.dbclasses.YFS_Task_TypeDBHome.getInstance().loadRest(this);
    }

    /**
     * Replaces short strings with their interned copies; only strings no longer than
     * internThreshold are interned, longs and timestamps are skipped, and no bits change.
     */
    public void internStrings() {

        if (task_Type_Key != null && task_Type_Key.length() <= internThreshold)
            task_Type_Key = task_Type_Key.intern();

        if (organization_Code != null && organization_Code.length() <= internThreshold)
            organization_Code = organization_Code.intern();

        if (task_Type != null && task_Type.length() <= internThreshold)
            task_Type = task_Type.intern();

        if (activity_Group_Id != null && activity_Group_Id.length() <= internThreshold)
            activity_Group_Id = activity_Group_Id.intern();

        if (activity_Code != null && activity_Code.length() <= internThreshold)
            activity_Code = activity_Code.intern();

        if (task_Type_Name != null && task_Type_Name.length() <= internThreshold)
            task_Type_Name = task_Type_Name.intern();

        if (exec_Tasks_Thru_Dropoff != null && exec_Tasks_Thru_Dropoff.length() <= internThreshold)
            exec_Tasks_Thru_Dropoff = exec_Tasks_Thru_Dropoff.intern();

        if (allow_Over_Picking != null && allow_Over_Picking.length() <= internThreshold)
            allow_Over_Picking = allow_Over_Picking.intern();

        if (is_Ad_Hoc_Move != null && is_Ad_Hoc_Move.length() <= internThreshold)
            is_Ad_Hoc_Move = is_Ad_Hoc_Move.intern();

        if (allow_Multiple_Users != null && allow_Multiple_Users.length() <= internThreshold)
            allow_Multiple_Users = allow_Multiple_Users.intern();

        if (source_Task_Suggestion != null && source_Task_Suggestion.length() <= internThreshold)
            source_Task_Suggestion = source_Task_Suggestion.intern();

        if (source_Task_Order_By != null && source_Task_Order_By.length() <= internThreshold)
            source_Task_Order_By = source_Task_Order_By.intern();

        if (target_Task_Suggestion != null && target_Task_Suggestion.length() <= internThreshold)
            target_Task_Suggestion = target_Task_Suggestion.intern();

        if (target_Task_Order_By != null && target_Task_Order_By.length() <= internThreshold)
            target_Task_Order_By = target_Task_Order_By.intern();

        if (batch_Required != null && batch_Required.length() <= internThreshold)
            batch_Required = batch_Required.intern();

        if (hold_Task_On_Creation != null && hold_Task_On_Creation.length() <= internThreshold)
            hold_Task_On_Creation = hold_Task_On_Creation.intern();

        if (batch_Rule_Key != null && batch_Rule_Key.length() <= internThreshold)
            batch_Rule_Key = batch_Rule_Key.intern();

        if (primary_Task_Reference != null && primary_Task_Reference.length() <= internThreshold)
            primary_Task_Reference = primary_Task_Reference.intern();

        if (standard_Rate_Uom != null && standard_Rate_Uom.length() <= internThreshold)
            standard_Rate_Uom = standard_Rate_Uom.intern();

        if (is_Granularity_Variance != null && is_Granularity_Variance.length() <= internThreshold)
            is_Granularity_Variance = is_Granularity_Variance.intern();

        if (pick_Into_Outbound_Container != null && pick_Into_Outbound_Container.length() <= internThreshold)
            pick_Into_Outbound_Container = pick_Into_Outbound_Container.intern();

        if (pick_Into_Inventory_Container != null && pick_Into_Inventory_Container.length() <= internThreshold)
            pick_Into_Inventory_Container = pick_Into_Inventory_Container.intern();

        if (containerization_Scheme != null && containerization_Scheme.length() <= internThreshold)
            containerization_Scheme = containerization_Scheme.intern();

        if (pick_Strategy != null && pick_Strategy.length() <= internThreshold)
            pick_Strategy = pick_Strategy.intern();

        if (voice_Work_Flow_Id != null && voice_Work_Flow_Id.length() <= internThreshold)
            voice_Work_Flow_Id = voice_Work_Flow_Id.intern();

        // The four user and program ids are interned whatever their length.
        if (createuserid != null)
            createuserid = createuserid.intern();

        if (modifyuserid != null)
            modifyuserid = modifyuserid.intern();

        if (createprogid != null)
            createprogid = createprogid.intern();

        if (modifyprogid != null)
            modifyprogid = modifyprogid.intern();

        if (node_Key != null && node_Key.length() <= internThreshold)
            node_Key = node_Key.intern();

        if (productivity_Type != null && productivity_Type.length() <= internThreshold)
            productivity_Type = productivity_Type.intern();

        if (pick_To_Target_Zone != null && pick_To_Target_Zone.length() <= internThreshold)
            pick_To_Target_Zone = pick_To_Target_Zone.intern();

        if (execution_Device != null && execution_Device.length() <= internThreshold)
            execution_Device = execution_Device.intern();

        if (pack_While_Pick != null && pack_While_Pick.length() <= internThreshold)
            pack_While_Pick = pack_While_Pick.intern();

        if (apply_Identification_Label != null && apply_Identification_Label.length() <= internThreshold)
            apply_Identification_Label = apply_Identification_Label.intern();

        if (pick_Into_Container != null && pick_Into_Container.length() <= internThreshold)
            pick_Into_Container = pick_Into_Container.intern();

        if (out_Staging_Task_Type != null && out_Staging_Task_Type.length() <= internThreshold)
            out_Staging_Task_Type = out_Staging_Task_Type.intern();

        if (in_Staging_Task_Type != null && in_Staging_Task_Type.length() <= internThreshold)
            in_Staging_Task_Type = in_Staging_Task_Type.intern();

        if (suppress_Warn_On_Locn_Override != null && suppress_Warn_On_Locn_Override.length() <= internThreshold)
            suppress_Warn_On_Locn_Override = suppress_Warn_On_Locn_Override.intern();

        if (primary_Equipment_Type != null && primary_Equipment_Type.length() <= internThreshold)
            primary_Equipment_Type = primary_Equipment_Type.intern();

        if (resource_Id_Override != null && resource_Id_Override.length() <= internThreshold)
            resource_Id_Override = resource_Id_Override.intern();

        if (perf_Task_Using_Equip_Type != null && perf_Task_Using_Equip_Type.length() <= internThreshold)
            perf_Task_Using_Equip_Type = perf_Task_Using_Equip_Type.intern();

        if (display_Each_Sku != null && display_Each_Sku.length() <= internThreshold)
            display_Each_Sku = display_Each_Sku.intern();

    }

    /**
     * Hands this record to the home's addToBatch with the given context, not with getDBContext().
     */
    public void addToBatch(YFCDBContext ctx) throws YFCDBException {
        YFS_Task_TypeDBHome.getInstance().addToBatch(ctx, this);
    }

    /**
     * Hands this record to the home's executeBatch with the given context.
     */
    public void executeBatch(YFCDBContext ctx) throws YFCDBException {
        YFS_Task_TypeDBHome.getInstance().executeBatch(ctx, this);
    }

    /**
     * Returns a fixed figure that does not grow with string lengths or loaded lists.
     */
    public int getObjectSize() {
        int size = 0;
        size += 1416; //this class
        return size;
    }
}
